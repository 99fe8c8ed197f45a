/*
 * Shows one conversation with another member and lets the user send text, photos and a location,
 * or delete, report or block. onCreate reads the member and chat partner from intent extras into
 * static fields, binds the list to MainActivity's shared adapter and starts an asynchronous
 * history request. The click handlers, the delete dialogs and onActivityResult read those static
 * fields, so onCreate must run first. New rows are added to MainActivity.chatListActive before
 * their request is sent, and removals happen locally before the server call. The delete handlers
 * remove the row at Position and send MessageID, so both must name the chosen message before a
 * delete is confirmed.
 */
package adn.moncharme.com;

import adn.moncharme.com.Adapter.MessageAdapter;
import adn.moncharme.com.model.APICall;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements View.OnClickListener so that both send views, the frame and the button, route to the
 * single onClick below.
 */
public class ChatActivity extends ActionBarActivity implements View.OnClickListener {
    /**
     * Keys for the map that saveMessage builds from a message.
     */
    private static final String COLUMN_SENDER = "sender";
    private static final String COLUMN_TEXT = "text";
    private static final String TAG = "MessageDataSource";
    public static final String USER_EXTRA = "USER";

    private String mConvoId;
    private String mRecipient;


    private Date mLastMessageDate = new Date();

    /**
     * Index into MainActivity.chatListActive that both delete handlers remove.
     */
    static int Position;
    /**
     * Message id sent with the delete request after the row at Position is removed.
     */
    public static String MessageID;
    static Button btnCopy;
    public static Button btnDelete;
    /**
     * Custom delete dialog built in onCreate; its button removes the row at Position and posts the
     * delete.
     */
    public static Dialog dialog_message_delete;
    /**
     * Chat partner's name from the "Chater" extra, shown on the back button, used as receiver name
     * and in the report and block toasts.
     */
    static String Chater;
    /**
     * Name from the "Sender" extra, stored as sender on every outgoing row.
     */
    static String Sender;
    static SwipeRefreshLayout rootView1;
    /**
     * Yes/no confirmation built in onCreate; "Oui" deletes the row at Position.
     */
    public static AlertDialog.Builder builderdelete;
    public static ArrayList<MessageAdapter> chatListActive;
    static EditText newMessageView;

    private static Button sendMessage2;

    /**
     * Request codes passed to startActivityForResult; onActivityResult checks CAMERA_CODE only
     * when the result carries no data Uri.
     */
    private static final int CAMERA_CODE = 101;
    private static final int GALLERY_CODE = 201;
    private static final int CROPING_CODE = 301;

    /**
     * File Uri the camera writes to, read back in onActivityResult because a camera result with
     * EXTRA_OUTPUT set comes with no data Uri; a picked image's Uri replaces it.
     */
    private Uri mImageCaptureUri;

    private File outPutFile = null;

    static FrameLayout btnPhoto;
    static Button btnPhoto2;

    /**
     * Labels of the photo menu; the handlers match the chosen label text, so renaming an entry
     * here needs the same change in each equals check.
     */
    final CharSequence[] items = {
            "Prendre une photo", "Choisir une photo", "Partager mon emplacement","Annuler"
    };

    /**
     * Labels of the action menu, matched by text in the btnAction handler.
     */
    final CharSequence[] itemsAction = {
            "Supprimer tous les messages", "Dénoncer", "Bloquer","Annuler"
    };

    /**
     * Labels of the delete confirmation, matched by text in builderdelete's listener.
     */
    final CharSequence[] itemsdelete = {
            "Oui", "Non"
    };



    /**
     * Ids from the intent extras; ChaterID is sent as ReceiverID in each request below.
     */
    static String MemberID;
    static String ChaterID;
    static String DeviceID;
    /**
     * This activity's own request map, created in onCreate; the action menu swaps in a fresh map
     * per request, while text sends and location sharing add keys to the current one.
     */
    public static HashMap<String, String> FeedParameter;


    public static ListView mListView;
    int x, y;

    /**
     * The only request code onRequestPermissionsResult reacts to.
     */
    private static final int REQUEST_PERMISSION_REQ_CODE = 34;

    /**
     * Needs MainActivity's static adapter, preferences and request map to exist, since it calls
     * methods on them without null checks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_main);
        FeedParameter = new HashMap<String, String>();
        // Empty badge text becomes "0" so the parseInt calls below always get a number; with no
        // main screen there is no badge to lower.
        if (MainActivity.badgeMessage != null) {
            if (MainActivity.badgeMessage.getText().equals("")) {
                MainActivity.badgeMessage.setText("0");

            }

            // Opening a chat lowers the unread badge by one: "3" becomes "2" and stays visible,
            // "1" becomes "0" and is hidden, "0" is only hidden.
            if (Integer.parseInt(MainActivity.badgeMessage.getText().toString()) > 1) {
                MainActivity.badgeMessage.setVisibility(View.VISIBLE);
                MainActivity.badgeMessage.setText(Integer.toString(Integer.parseInt(MainActivity.badgeMessage.getText().toString()) - 1));
            } else if (Integer.parseInt(MainActivity.badgeMessage.getText().toString()) > 0) {
                MainActivity.badgeMessage.setVisibility(View.INVISIBLE);
                MainActivity.badgeMessage.setText(Integer.toString(Integer.parseInt(MainActivity.badgeMessage.getText().toString()) - 1));
            } else {
                MainActivity.badgeMessage.setVisibility(View.INVISIBLE);
            }
        }
        outPutFile = new File(Environment.getExternalStorageDirectory(), "temp.jpg");
        final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(this);
        Intent myIntent = getIntent();
        // A missing extra leaves the field null.
        MemberID = myIntent.getStringExtra("MemberID");
        ChaterID = myIntent.getStringExtra("ChaterID");
        Sender = myIntent.getStringExtra("Sender");
        Chater = myIntent.getStringExtra("Chater");
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Empty string when no DeviceID was ever saved.
        DeviceID=p.getString("DeviceID", "");
        btnPhoto = (FrameLayout) findViewById(R.id.btnPhoto);
        btnPhoto2=(Button)findViewById(R.id.btnPhoto2);
        mListView = (ListView) findViewById(R.id.message_list);
        Button btnBack = (Button) findViewById(R.id.btnBack);
        Button btnAction = (Button) findViewById(R.id.btnAction);
        btnBack.setText(Chater);
        // Shares MainActivity's adapter, so each add or remove below is followed by its
        // notifyDataSetChanged.
        mListView.setAdapter(MainActivity.mChatAdapter);
        // History request parameters go into MainActivity's map, where they stay for the later
        // photo upload.
        MainActivity.FeedParameter.put("ReceiverID", ChaterID);
        MainActivity.FeedParameter.put("Fullname", Chater);
        MainActivity.FeedParameter.put("MemberID", MainActivity.p.getString("MemberID", ""));

        // Runs asynchronously with this activity as context; the rows it loads arrive after
        // onCreate returns.
        APICall.ChatMessage asyncTask = new APICall.ChatMessage(this, "https://www.chat-service.example/api/MessageForReceiver",
                MainActivity.FeedParameter);
        asyncTask.execute();

        newMessageView = (EditText) findViewById(R.id.new_message);
        FrameLayout sendMessage = (FrameLayout) findViewById(R.id.send_message);
        sendMessage2 = (Button) findViewById(R.id.send_message2);
        sendMessage.setOnClickListener(this);
        sendMessage2.setOnClickListener(this);
        newMessageView.addTextChangedListener(new TextWatcher() {

            @Override

            public void afterTextChanged(Editable s) {

            }

            @Override

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                // The send icon turns active only when the text holds a character other than a
                // space: "  " has length 2 but 0 after removing spaces, so it stays inactive; tabs
                // and newlines still count.
                if(s.length() != 0) {
                    if (newMessageView.getText().toString().replace(" ", "").length() > 0) {
                        sendMessage2.setBackgroundResource(R.drawable.keyboard_send_active);
                    } else {
                        sendMessage2.setBackgroundResource(R.drawable.keyboard_send);
                    }
                }else{
                    sendMessage2.setBackgroundResource(R.drawable.keyboard_send);
                }
            }

        });
        // Opens the photo menu; btnPhoto2 below does the same except for the camera file name.
        btnPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        if (items[item].equals("Prendre une photo")) {
                            // The camera writes the full image to the file named by
                            // mImageCaptureUri instead of returning it in the result intent.
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            File f = new File(Environment.getExternalStorageDirectory(), "temp1.jpg");
                            mImageCaptureUri = Uri.fromFile(f);

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

                            startActivityForResult(intent, CAMERA_CODE);

                        } else if (items[item].equals("Choisir une photo")) {
                            // The gallery returns the chosen image as a content Uri in the result
                            // intent.
                            Intent i = new Intent(
                                    Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                            startActivityForResult(i, GALLERY_CODE);
                        } else if (items[item].equals("Partager mon emplacement")) {
                            // Only prepares this activity's map and opens MyLocationActivity with
                            // the saved coordinates; an empty string is passed when none were
                            // saved.
                            FeedParameter.put("Message", "Mon emplacement");
                            FeedParameter.put("ReceiverID", ChaterID);
                            Intent i = new Intent(ChatActivity.this, MyLocationActivity.class);
                            i.putExtra("Action","Share");
                            i.putExtra("Lon", MainActivity.p.getString("MyLon", ""));
                            i.putExtra("Lat", MainActivity.p.getString("MyLat", ""));
                            i.putExtra("PhotoURL", MainActivity.p.getString("PhotoURL", ""));
                            startActivity(i);
                        } else if (items[item].equals("Annuler")) {
                            dialog.dismiss();
                        }
                    }

                });

                builder.show();
            }
        });

        btnPhoto2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        if (items[item].equals("Prendre une photo")) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // Uses a different file name from btnPhoto's handler, so the two
                            // buttons write to separate files.
                            File f = new File(Environment.getExternalStorageDirectory(), "temp1chat.jpg");
                            mImageCaptureUri = Uri.fromFile(f);

                            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

                            startActivityForResult(intent, CAMERA_CODE);

                        } else if (items[item].equals("Choisir une photo")) {
                            Intent i = new Intent(
                                    Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                            startActivityForResult(i, GALLERY_CODE);
                        } else if (items[item].equals("Partager mon emplacement")) {
                            FeedParameter.put("Message", "Mon emplacement");
                            FeedParameter.put("ReceiverID", ChaterID);
                            Intent i = new Intent(ChatActivity.this, MyLocationActivity.class);
                            i.putExtra("Action","Share");
                            i.putExtra("Lon", MainActivity.p.getString("MyLon", ""));
                            i.putExtra("Lat", MainActivity.p.getString("MyLat", ""));
                            i.putExtra("PhotoURL", MainActivity.p.getString("PhotoURL", ""));
                            startActivity(i);
                        } else if (items[item].equals("Annuler")) {
                            dialog.dismiss();
                        }
                    }

                });

                builder.show();
            }
        });
        // Action menu: each server request below gets a fresh map so no earlier keys such as
        // Message or Lon go along.
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                AlertDialog.Builder builder = new AlertDialog.Builder(ChatActivity.this);
                builder.setItems(itemsAction, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {

                        if (itemsAction[item].equals("Supprimer tous les messages")) {
                            // Empties the shared list and refreshes it at once, before the server
                            // request finishes.
                            MainActivity.chatListActive.clear();
                            MainActivity.mChatAdapter.notifyDataSetChanged();
                            FeedParameter=new HashMap<String, String>();
                            FeedParameter.put("MemberID", MainActivity.p.getString("MemberID", ""));
                            FeedParameter.put("DeviceID", MainActivity.p.getString("DeviceID", ""));
                            FeedParameter.put("ReceiverID", ChaterID);
                            // Started with a null context.
                            APICall.updatesilence asyncTask = new APICall.updatesilence(null, "https://www.chat-service.example/api/messagedeleteall",
                                    FeedParameter);
                            asyncTask.execute();
                            Toast.makeText(
                                    getApplicationContext(),
                                    "Messages supprimés", Toast.LENGTH_SHORT)
                                    .show();
                            dialog.dismiss();
                        } else if (itemsAction[item].equals("Dénoncer")) {
                            FeedParameter=new HashMap<String, String>();
                            FeedParameter.put("MemberID", MainActivity.p.getString("MemberID", ""));
                            FeedParameter.put("DeviceID", MainActivity.p.getString("DeviceID", ""));
                            FeedParameter.put("ReceiverID", ChaterID);
                            FeedParameter.put("Reason","100");
                            FeedParameter.put("ReasonDetail","Message section");
                            APICall.updatesilence asyncTask = new APICall.updatesilence(null, "https://www.chat-service.example/api/reporting",
                                    FeedParameter);
                            asyncTask.execute();
                            Toast.makeText(
                                    getApplicationContext(),
                                    "Vous avez dénoncé " + Chater , Toast.LENGTH_SHORT)
                                    .show();
                            dialog.dismiss();
                        } else if (itemsAction[item].equals("Bloquer")) {
                            FeedParameter=new HashMap<String, String>();
                            FeedParameter.put("MemberID", MainActivity.p.getString("MemberID", ""));
                            FeedParameter.put("DeviceID", MainActivity.p.getString("DeviceID", ""));
                            FeedParameter.put("ReceiverID", ChaterID);
                            APICall.updatesilence asyncTask = new APICall.updatesilence(null, "https://www.chat-service.example/api/blocking",
                                    FeedParameter);
                            asyncTask.execute();

                            Toast.makeText(
                                    getApplicationContext(),
                                    "Vous avez bloqué " + Chater , Toast.LENGTH_SHORT)
                                    .show();
                            dialog.dismiss();
                        }
                        else if (itemsAction[item].equals("Annuler")) {
                            dialog.dismiss();
                        }

                    }

                });

                builder.show();
            }
        });

        // Selects the last row already in the shared adapter; rows from the history request arrive
        // later.
        mListView.setSelection(mListView.getAdapter().getCount() - 1);
        // Only builds the confirmation; this method does not show it.
        builderdelete = new AlertDialog.Builder(this);
        builderdelete.setTitle("Supprimer?");
        builderdelete.setItems(itemsdelete, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (itemsdelete[item].equals("Oui")) {
                    // Removes the row locally first, then posts the delete.
                    MainActivity.chatListActive.remove(Position);
                    MainActivity.mChatAdapter.notifyDataSetChanged();
                    // Added to MainActivity's shared map, so keys put there earlier are sent along
                    // too.
                    MainActivity.FeedParameter.put("MessageID", MessageID);
                    MainActivity.FeedParameter.put("MemberID", MainActivity.p.getString("MemberID", ""));
                    MainActivity.FeedParameter.put("Fullname", MainActivity.p.getString("username", ""));
                    APICall.update asyncTask = new APICall.update(getApplicationContext(), "https://www.chat-service.example/api/messagedelete",
                            MainActivity.FeedParameter);
                    asyncTask.execute();
                    dialog.dismiss();
                } else if (itemsdelete[item].equals("Non")) {

                    dialog.dismiss();
                }

            }

        });
        // Title-less dialog with a fixed 600 by 420 pixel window.
        dialog_message_delete = new Dialog(this);
        dialog_message_delete.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_message_delete.setContentView(R.layout.delete_message);
        dialog_message_delete.getWindow().setBackgroundDrawableResource(R.drawable.txtmessageyou);
        dialog_message_delete.getWindow().setLayout(600, 420);
        Button btnDelete = (Button) dialog_message_delete.findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same local removal and delete request as the "Oui" choice of builderdelete.
                MainActivity.chatListActive.remove(Position);
                MainActivity.mChatAdapter.notifyDataSetChanged();
                MainActivity.FeedParameter.put("MessageID", MessageID);
                MainActivity.FeedParameter.put("MemberID", MainActivity.p.getString("MemberID", ""));
                MainActivity.FeedParameter.put("Fullname", MainActivity.p.getString("username", ""));
                APICall.update asyncTask = new APICall.update(getApplicationContext(), "https://www.chat-service.example/api/messagedelete",
                        MainActivity.FeedParameter);
                asyncTask.execute();
                dialog_message_delete.dismiss();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes this chat and returns to the previous screen.
                finish();
            }
        });
    }
    /**
     * Static listener that works on MainActivity's text field, message list and list view, not on
     * this activity's views; it adds a ChatMessage row locally and sends no request.
     */
    public static View.OnClickListener mChatAddListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reads DeviceID from the preferences of the clicked view's context, so no activity
            // instance is needed.
            final SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(v.getContext());
            DeviceID=p.getString("DeviceID", "");
            String value=MainActivity.txtMessage.getText().toString();
            Date now = new Date();
            sDateFormat.format(now);

            ChatMessage message = new ChatMessage();
            message.setmDate(new Date());
            message.setmText(value);
            message.setmSender("nou");

            MainActivity.txtMessage.setText("");
            MainActivity.mMessages.add(message);
            MainActivity.mChatAdapter.notifyDataSetChanged();

            // Selects the newly added last row.
            MainActivity.mListView.setSelection(MainActivity.mListView.getAdapter().getCount() - 1);

            switch (v.getId()) {

            }
        }
    };
    /**
     * Handles both send views; text with no character other than a space is ignored.
     */
    @Override
    public void onClick(View v) {
        if (newMessageView.getText().toString().replace(" ", "").length() > 0) {
            String newMessage = newMessageView.getText().toString();
            // Clearing the field fires the TextWatcher, which resets the send icon.
            newMessageView.setText("");
            MessageAdapter m;

            m = new MessageAdapter();
            m.setmSenderID(MemberID);
            m.setmReceiverID(ChaterID);
            m.setmChaterID(ChaterID);
            m.setmMemberID(MemberID);
            m.setmSender(Sender);
            m.setmReceiver(Chater);
            m.setmMessage(newMessage);
            m.setmChater(Chater);
            // The row is shown before the server confirms it.
            MainActivity.chatListActive.add(m);
            // Keys go into this activity's map, so a Message left by a location share is
            // overwritten here.
            FeedParameter.put("Message", newMessage);
            FeedParameter.put("MemberID", MainActivity.p.getString("MemberID", ""));
            FeedParameter.put("ReceiverID", ChaterID);
            FeedParameter.put("Fullname", MainActivity.p.getString("username", ""));

            // Text messages are sent with both coordinates as "0".
            FeedParameter.put("Lon", "0");
            FeedParameter.put("Lat", "0");
            APICall.Chatlist asyncTask = new APICall.Chatlist(this, "https://www.chat-service.example/api/Addmessage",
                    FeedParameter);
            asyncTask.execute();
            MainActivity.mChatAdapter.notifyDataSetChanged();
            mListView.invalidateViews();
            // Selects the new last row.
            mListView.setSelection(mListView.getAdapter().getCount() - 1);
        }
    }
    static private SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddmmss");
    /**
     * Appends the message to MainActivity's list and refreshes its adapter; the map built here is
     * not passed on.
     */
    public static void saveMessage(ChatMessage message, String convoId) {

        Date date = message.getmDate();
        sDateFormat.format(date);

        HashMap<String, String> msg = new HashMap<>();
        msg.put(COLUMN_TEXT, message.getmText());
        msg.put(COLUMN_SENDER, "Jordan");

        MainActivity.mMessages.add(message);
        MainActivity.mChatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults)
    {
        switch (requestCode) {
            case REQUEST_PERMISSION_REQ_CODE:
                // An empty grantResults array, which a cancelled request yields, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(ChatActivity.this, "Permission granted.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ChatActivity.this, "Permission denied.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, goes to SplashActivity's callback manager
        // before photo handling.
        SplashActivity.callbackManager.onActivityResult(requestCode, resultCode, data);
        int Ok = 0;
        Bitmap bitmap=null;
        // Any result with a data Uri is taken as a picked image, whatever its request code or
        // result code.
        if (data != null && data.getData() != null) {

            mImageCaptureUri = data.getData();

            Ok = 1;

            try {
                 bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (requestCode == CAMERA_CODE && resultCode == RESULT_OK) {
            Ok = 1;

            try {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mImageCaptureUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // A placeholder row with the photo flag set is shown while the Base64 JPEG uploads. The
        // upload uses MainActivity's map, so ReceiverID is the one put there in onCreate. A picture
        // that could not be read is not sent.
        if(Ok>0 && bitmap != null){
            // Scaled to 512 pixels wide and Base64-encoded by setPhoto.
            String photoString=setPhoto(bitmap);
            MessageAdapter m;

            m = new MessageAdapter();
            m.setmSenderID(MemberID);
            m.setmReceiverID(ChaterID);
            m.setmChaterID(ChaterID);
            m.setmMemberID(MemberID);
            m.setmSender(Sender);
            m.setmReceiver(Chater);
            m.setmMessage("Chargement en cours...");
            m.setmChater(Chater);
            // Marks the placeholder as a photo row.
            m.setmPhoto(1);
            MainActivity.chatListActive.add(m);
            MainActivity.FeedParameter.put("PhotoPrivate", photoString);
            MainActivity.FeedParameter.put("Message", "Photo");
            MainActivity.FeedParameter.put("MemberID", MainActivity.p.getString("MemberID", ""));
            // Photo uploads send the "Firstname" preference as Fullname, while text sends use
            // "username".
            MainActivity.FeedParameter.put("Fullname", MainActivity.p.getString("Firstname",""));
            APICall.Chatlist asyncTask = new APICall.Chatlist(this, "https://www.chat-service.example/api/Addmessage",
                    MainActivity.FeedParameter);
            asyncTask.execute();
            MainActivity.mChatAdapter.notifyDataSetChanged();
            mListView.invalidateViews();
            mListView.setSelection(mListView.getAdapter().getCount() - 1);
        }
    }


    /**
     * Decodes a JPEG in two passes to limit memory; a missing file yields null.
     */
    private Bitmap decodeFile(File f) {
        Bitmap b = null;

        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Fills outWidth and outHeight without decoding pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(f), null, o);

            // Double the sample size while both halved sides stay at least 512 px
            int width_tmp = o.outWidth;
            int height_tmp = o.outHeight;
            int scale = 1;
            while (width_tmp / 2 >= 512 && height_tmp / 2 >= 512) {
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // A power-of-two sample size makes the decoder keep every scale-th pixel in each
            // direction.
            o2.inSampleSize = scale;
            b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return b;
    }
    /**
     * Scales the bitmap to 512 pixels wide keeping its aspect ratio, compresses it as JPEG at
     * quality 90 and returns the Base64 text, or "" if encoding throws.
     */
    private String setPhoto(Bitmap bitmapmOriginal) {


        float wOLD=bitmapmOriginal.getWidth();
        float hOLD=bitmapmOriginal.getHeight();
        int w=512;
        int h;

        // Height follows the ratio: 4000x3000 gives 384, and 3000x4000 gives 682 after truncating
        // 682.67.
        h = (int) (hOLD / wOLD * w);

            // Scaling with filter false skips smoothing between pixels.
            Bitmap bitmapm = Bitmap.createScaledBitmap(bitmapmOriginal, w, h, false);
        String imagebase64string="";

            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmapm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
                byte[] b = baos.toByteArray();
                 // DEFAULT flags insert line breaks into the Base64 output.
                 imagebase64string = Base64.encodeToString(b, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();

            }

        return imagebase64string;


    }
}
