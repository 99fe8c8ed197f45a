/*
 * Shows one discussion, described entirely by Intent extras, as a header that can't be selected
 * above a comment list whose adapter is MainActivity.lstInterestCommentAdapter. From the header
 * the user can send comments, like or unlike, open the author's profile, and delete, block or
 * report through a menu. Each action builds a new FeedParameter map from the DeviceID and MemberID
 * stored in MainActivity.p and starts an APICall request. Shared state lives in MainActivity: the
 * comment counter view, the discussion list, and that list's adapter, which the like handler
 * updates at index Position.
 */
package adn.moncharme.com;

import adn.moncharme.com.model.APICall;
import adn.moncharme.com.model.RoundImageView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class InterestActivity extends AppCompatActivity {

    public TextView txtComment;
    public TextView txtCommentAdd;
    HashMap<String, String> FeedParameter;
    public Button btnSend;
    public LinearLayout btnSend2;
    /**
     * ID of the shown discussion. It is appended to the interestcomment URL and also sent as
     * PhotoID on delete.
     */
    public String FeedID;
    public String HashtagID;
    /**
     * Author of the discussion. It is compared with the stored MemberID to choose the menu and is
     * sent as vMemberID for the profile.
     */
    public String MemberID;
    /**
     * Index of this discussion in MainActivity.lstInterest, kept as a string and parsed on each
     * like tap.
     */
    public String Position;
    /**
     * "0" means not liked, and any other value is shown as liked. The like button flips it between
     * "0" and "1".
     */
    public String Liked;
    public ListView listView;
    public LinearLayout llEmpty;

    public AlertDialog.Builder builder;
    /**
     * Static menu labels, replaced each time the menu opens. The dialog handler reads them by the
     * tapped index, so they must match the array passed to setItems.
     */
    public static CharSequence[] items = {"Blocker", "Dénoncer", "Annuler"};
    private GridView mListView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interestcomment_main);
        final Intent myIntent = getIntent();
        builder = new AlertDialog.Builder(this);

        MemberID = myIntent.getStringExtra("MemberID");
        HashtagID = myIntent.getStringExtra("HashtagID");
        FeedID = myIntent.getStringExtra("FeedID");
        Liked = myIntent.getStringExtra("Liked");
        Position = myIntent.getStringExtra("Position");
        llEmpty=(LinearLayout) findViewById(R.id.emptyElement);
        listView = (ListView) findViewById(R.id.List);

        btnSend = (Button) findViewById(R.id.btnSend);
        btnSend2 = (LinearLayout) findViewById(R.id.btnSend2);
        txtCommentAdd = (TextView) findViewById(R.id.txtCommentAdd);

        // Inflated with the list as parent but not attached, then added as a header that can't be
        // selected. The header takes position 0, so the list's count includes it.
        View header = getLayoutInflater().inflate(R.layout.interestcomment_header, listView, false);
        listView.addHeaderView(header, null,false);
        // CommentCount must be a decimal integer string; anything else, null included, makes
        // parseInt throw. At 0 the empty-state view is shown.
        if(Integer.parseInt(myIntent.getStringExtra("CommentCount"))>0)
            llEmpty.setVisibility(View.GONE);
        else
            llEmpty.setVisibility(View.VISIBLE);

        TextView Fullname =(TextView) header.findViewById(R.id.txtFullname);
        TextView Title =(TextView) header.findViewById(R.id.txtTitle);
        TextView Feed =(TextView) header.findViewById(R.id.txtFeed);
        TextView Hashtag =(TextView) header.findViewById(R.id.txtHashtag);
        TextView Date =(TextView) header.findViewById(R.id.txtDate);
        // The send handlers later read this screen's counter text and increment it.
        MainActivity.commentCount =(TextView) header.findViewById(R.id.txtComment);
        // Final local copy for the handlers, so they keep this screen's TextView even if another
        // screen later reassigns MainActivity.commentCount.
        final TextView commentCount = MainActivity.commentCount;
        final TextView txtLike =(TextView) header.findViewById(R.id.txtLike);
        ImageButton btnEdit =(ImageButton)header. findViewById(R.id.btnEdit);
        RoundImageView memberphoto = (RoundImageView) header.findViewById(R.id.memberphoto);
        ImageView feedphoto = (ImageView) header.findViewById(R.id.feedphoto);
        final ImageButton btnLike = (ImageButton) header.findViewById(R.id.btnLike);
        Fullname.setText(myIntent.getStringExtra("Member"));
        Title.setText(myIntent.getStringExtra("Title"));
        Feed.setText(myIntent.getStringExtra("Feed"));
        Hashtag.setText(myIntent.getStringExtra("Hashtag"));
        Date.setText(myIntent.getStringExtra("Date"));
        MainActivity.commentCount.setText(myIntent.getStringExtra("CommentCount"));
        txtLike.setText(myIntent.getStringExtra("LikeCount"));

        // Liked must not be null here.
        if(Liked.equals("0"))
            btnLike.setImageResource(R.drawable.discussions_like);
        else
            btnLike.setImageResource(R.drawable.discussions_like_active);
        // The comment adapter is shared from MainActivity; this screen adds no comments to it
        // directly.
        listView.setAdapter(MainActivity.lstInterestCommentAdapter);
        txtCommentAdd.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The active icon shows only when the text has a character other than a space.
                // replace strips spaces only, so "  " stays inactive while " a" or a tab activates
                // it.
                if(s.length()!=0){
                    if (txtCommentAdd.getText().toString().replace(" ", "").length() > 0)
                        btnSend.setBackgroundResource(R.drawable.keyboard_send_active);
                    else
                        btnSend.setBackgroundResource(R.drawable.keyboard_send);
                }else{
                    btnSend.setBackgroundResource(R.drawable.keyboard_send);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        Picasso.with(getBaseContext())
            .load(myIntent.getStringExtra("MemberPhoto"))
            .into(memberphoto);

        // FeedPhoto must not be null. An empty string hides the image with GONE, so it takes no
        // space.
        if(myIntent.getStringExtra("FeedPhoto").length()>0) {
            feedphoto.setVisibility(View.VISIBLE);
            Picasso.with(getBaseContext())
                    .load(myIntent.getStringExtra("FeedPhoto"))
                    .into(feedphoto);
        }else{
            feedphoto.setVisibility(View.GONE);
        }
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same non-space test as the watcher, so nothing is sent for blank input.
                if (txtCommentAdd.getText().toString().replace(" ", "").length() > 0) {
                    llEmpty.setVisibility(View.GONE);
                    FeedParameter = new HashMap<>();
                    FeedParameter.put("DeviceID", MainActivity.p.getString("DeviceID", ""));
                    FeedParameter.put("MemberID", MainActivity.p.getString("MemberID", ""));
                    FeedParameter.put("HashtagID", HashtagID);
                    FeedParameter.put("Comment", txtCommentAdd.getText().toString());
                    FeedParameter.put("FeedID", FeedID);

                    // The comment is already in the map, so clearing the field is safe here; the
                    // clear also resets the send icon through the watcher.
                    txtCommentAdd.setText("");
                    // Each comment triggers two requests: CommentDiscussions with no context, then
                    // interestcomment for this FeedID with the button's context.
                    new APICall.ListFeed(null, "https://www.app-backend.example/api/CommentDiscussions", FeedParameter).execute();
                    new APICall.interestcomment(v.getContext(), "https://www.app-backend.example/api/interestcomment/" + FeedID, FeedParameter).execute();
                    // The counter is bumped locally without waiting for a reply, so "3" becomes
                    // "4". Its text must stay a plain integer for parseInt.
                    int myNum = Integer.parseInt(commentCount.getText().toString());
                    myNum+=1;
                    commentCount.setText(Integer.toString(myNum));

                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Jumps to the last row after 1000 ms. getAdapter returns the
                            // header-wrapping adapter, so count - 1 is the last comment, or the
                            // header when there are none.
                            listView.setSelection(listView.getAdapter().getCount() - 1);
                        }
                    }, 1000);
                }
            }
        });
        // Second send control with the same steps as btnSend; any change to one must be made to
        // both.
        btnSend2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (txtCommentAdd.getText().toString().replace(" ", "").length() > 0) {
                    llEmpty.setVisibility(View.GONE);
                    FeedParameter = new HashMap<>();
                    FeedParameter.put("DeviceID", MainActivity.p.getString("DeviceID", ""));
                    FeedParameter.put("MemberID", MainActivity.p.getString("MemberID", ""));
                    FeedParameter.put("HashtagID", HashtagID);
                    FeedParameter.put("Comment", txtCommentAdd.getText().toString());
                    FeedParameter.put("FeedID", FeedID);

                    txtCommentAdd.setText("");
                    new APICall.ListFeed(null, "https://www.app-backend.example/api/CommentDiscussions", FeedParameter).execute();
                    new APICall.interestcomment(v.getContext(), "https://www.app-backend.example/api/interestcomment/" + FeedID, FeedParameter).execute();
                    int myNum = Integer.parseInt(commentCount.getText().toString());
                    myNum+=1;
                    commentCount.setText(Integer.toString(myNum));

                    (new Handler()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.setSelection(listView.getAdapter().getCount() - 1);
                        }
                    }, 1000);
                }
            }
        });
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The author of the discussion may delete it; others may block or report
                if(MainActivity.p.getString("MemberID","").equals(MemberID))
                    items = new CharSequence[]{  "Supprimer", "Annuler"};
                else
                    items = new CharSequence[]{  "Blocker", "Dénoncer", "Annuler"};

                // A new builder with the tapped view's context. The click handler reads the items
                // array chosen just above.
                AlertDialog.Builder builder=new AlertDialog.Builder(arg0.getContext());
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        if (items[item].equals("Editer")) {
                            finish();
                        } else if (items[item].equals("Supprimer")) {
                            // Delete sends FeedID both as FeedID and as PhotoID, shows
                            // MainActivity.dialog, and closes this screen at once.
                            FeedParameter = new HashMap<>();
                            FeedParameter.put("DeviceID", MainActivity.p.getString("DeviceID", ""));
                            FeedParameter.put("MemberID", MainActivity.p.getString("MemberID", ""));
                            FeedParameter.put("HashtagID", HashtagID);
                            FeedParameter.put("PhotoID", FeedID);
                            FeedParameter.put("FeedID", FeedID);
                            new APICall.ListFeed(null, "https://www.app-backend.example/api/DeleteDiscusions", FeedParameter).execute();
                            MainActivity.dialog.show();
                            finish();
                        } else if (items[item].equals("Annuler")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();
            }
        });

       memberphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The viewed member's photo and interest lists in MainActivity are emptied before
                // the MemberView request starts and ProfileActivity opens.
                Intent i = new Intent(v.getContext(), ProfileActivity.class);
                MainActivity.youphotolist.clear();
                MainActivity.youInterestList.clear();

                FeedParameter = new HashMap<>();
                FeedParameter.put("DeviceID", MainActivity.p.getString("DeviceID", ""));
                FeedParameter.put("MemberID", MainActivity.p.getString("MemberID", ""));
                FeedParameter.put("vMemberID", MemberID);
                // vMemberID is also written into the shared MainActivity.FeedParameter map.
                MainActivity.FeedParameter.put("vMemberID", MemberID);
                new APICall.MemberView(v.getContext(), "https://www.app-backend.example/api/memberview", FeedParameter).execute();

                // ProfileActivity starts right after the request is launched.
                v.getContext().startActivity(i);
            }
        });

        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the state and shifts the shown count by one. For example, with LikeCount
                // "5" and Liked "0", a tap shows "6" and stores liked "1" with count "6"; a second
                // tap returns to "5".
                if(Liked.equals("0")) {
                    Liked="1";
                    txtLike.setText(Integer.toString(Integer.parseInt(txtLike.getText().toString())+ 1));
                    // Mirrors the new state into MainActivity.lstInterest at Position, which must
                    // be a valid index there.
                    MainActivity.lstInterest.get(Integer.parseInt(Position)).setLiked("1");
                    MainActivity.lstInterest.get(Integer.parseInt(Position)).setLikeCount(Integer.toString(Integer.parseInt(txtLike.getText().toString())));
                    btnLike.setImageResource(R.drawable.discussions_like_active);
                }else{
                    Liked="0";
                    txtLike.setText(Integer.toString(Integer.parseInt(txtLike.getText().toString()) -1));
                    MainActivity.lstInterest.get(Integer.parseInt(Position)).setLiked("0");
                    MainActivity.lstInterest.get(Integer.parseInt(Position)).setLikeCount(Integer.toString(Integer.parseInt(txtLike.getText().toString())));
                    btnLike.setImageResource(R.drawable.discussions_like);
                }

                // Redraws the feed list so it matches the updated entry.
                MainActivity.lstInterestAdapter.notifyDataSetChanged();

                FeedParameter = new HashMap<>();
                FeedParameter.put("MemberID", MainActivity.p.getString("MemberID", ""));
                FeedParameter.put("DeviceID", MainActivity.p.getString("DeviceID", ""));
                FeedParameter.put("FeedID", FeedID);
                // The same LikeDiscussions request is sent for both like and unlike, carrying only
                // the member, device and FeedID.
                new APICall.updatesilence(v.getContext(), "https://www.app-backend.example/api/LikeDiscussions", FeedParameter).execute();
            }
        });

    }
}
