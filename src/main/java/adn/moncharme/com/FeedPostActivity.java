/*
 * Lets the signed-in member write a discussion post, optionally attach one photo, and submit it.
 * onCreate binds the views into static fields and wires the handlers. The text watcher calls
 * checkRead, which enables posting only when there is text and a topic label. The photo menu
 * starts the camera or gallery for a result. onActivityResult scales the image to 800 pixels wide,
 * shows it, and keeps it as Base64 JPEG text in photoString. The post handler sends that text,
 * clears it and finishes the screen.
 */
package adn.moncharme.com;

import adn.moncharme.com.model.APICall;
import adn.moncharme.com.model.RoundImageView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

public class FeedPostActivity extends AppCompatActivity {
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult to tell a
	 * gallery pick from a camera capture.
	 */
	private final static int GALLERY_CODE = 201;
	private final static int CAMERA_CODE = 101;
	private final static int CROPING_CODE = 69;
	/**
	 * Created in onCreate; onActivityResult passes every result to it before checking the photo
	 * request codes.
	 */
	private CallbackManager callbackManager;
	private GridView mListView;
	/**
	 * Static so the static checkRead can read the text and toggle btnPost; each onCreate replaces
	 * these with the views of the new layout.
	 */
	public static EditText editText;
	static HashMap<String, String> FeedParameter;
	public static Button btnPost;
	public static Button btnRemovePhoto;
	private static File outPutFile = null;
	private static ImageView photoView;
	/**
	 * File URI the camera app is told to write to; the camera branch of onActivityResult reads the
	 * image back from here.
	 */
	private static Uri mImageCaptureUri;

	/**
	 * Base64 JPEG of the attached photo; null or empty means no photo, and either is sent as an
	 * empty strPhotoB64.
	 */
	public static String photoString;

	static SharedPreferences p;

	private static final int REQUEST_PERMISSION_REQ_CODE = 34;

	public static ImageView attachphoto;

	public static Button btnHashtag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		p = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		setContentView(R.layout.feedpost_main);
		callbackManager = CallbackManager.Factory.create();
		LinearLayout btnPhoto = (LinearLayout) findViewById(R.id.btnPhoto);
		TextView txtFullname = (TextView) findViewById(R.id.txtFullname);
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		attachphoto = (ImageView) findViewById(R.id.attachephoto);
		RoundImageView Memberphoto = (RoundImageView) findViewById(R.id.memberphoto);
		editText = (EditText) findViewById(R.id.editText);
		btnPost = (Button) findViewById(R.id.btnPost);
		btnRemovePhoto = (Button) findViewById(R.id.btnRemovePhoto);
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnHashtag = (Button) findViewById(R.id.btnHashtag);
		photoView = (ImageView) findViewById(R.id.photoView);
		btnPost.setEnabled(false);
		btnPost.setTextColor(Color.parseColor("#808080"));

		attachphoto.setImageResource(R.drawable.attachphoto);
		txtFullname.setText(MainActivity.p.getString("Firstname", ""));
		txtTitle.setText(MainActivity.p.getString("Age", "") + ", " + MainActivity.p.getString("Location", ""));

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FeedPostActivity.this.finish();
			}
		});
		Picasso.with(this).load(MainActivity.p.getString("PhotoURL", "")).into(Memberphoto);

		// When HashtagID is not "all" and Hashtag is not the catch-all label, the stored topic is
		// put on the hashtag button and the button is restyled.
		if (!MainActivity.p.getString("HashtagID", "").equals("all") && !MainActivity.p.getString("Hashtag", "").equals("Tous les discussions")) {
			btnHashtag.setText(MainActivity.p.getString("Hashtag", ""));
			btnHashtag.setBackgroundResource(R.drawable.btndefault);
			btnHashtag.setTextColor(Color.parseColor("#808080"));
		}

		btnHashtag.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The "Post" action extra goes to HashtagActivity; the post handler later reads
				// the topic ID from the HashtagIDPost preference.
				Intent i = new Intent(v.getContext(), HashtagActivity.class);
				i.putExtra("Action", "Post");
				v.getContext().startActivity(i);
			}
		});

		btnRemovePhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing photoString makes the next post send no photo, and the views go back to
				// the no-attachment state.
				photoString = "";
				photoView.setVisibility(View.GONE);
				attachphoto.setImageResource(R.drawable.attachphoto);
				btnRemovePhoto.setVisibility(View.GONE);

			}
		});

		btnPost.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnHashtag.setText(btnHashtag.getText().toString());

				// Device, member and sort order come from p; the topic ID comes from
				// HashtagIDPost; the label, text and photo come from the views and photoString.
				FeedParameter = new HashMap<String, String>();
				FeedParameter.put("DeviceID", p.getString("DeviceID", ""));
				FeedParameter.put("MemberID", p.getString("MemberID", ""));
				FeedParameter.put("SortBy", p.getString("SortBy", ""));
				FeedParameter.put("HashtagID", MainActivity.p.getString("HashtagIDPost", ""));
				FeedParameter.put("Hashtag", btnHashtag.getText().toString());
				FeedParameter.put("Feed", editText.getText().toString());
				FeedParameter.put("strPhotoB64", photoString == null ? "" : photoString);
				// The request is started and the screen finishes without waiting for it;
				// MainActivity's dialog is shown right after the request starts.
				new APICall.ListFeed(v.getContext(), "https://www.datingservice.example/api/PostDiscusions", FeedParameter).execute();
				MainActivity.dialog.show();
				// Reset because the field is static and outlives this screen, so a later post
				// would otherwise resend the same photo.
				photoString = "";
				// Copies the posting topic into HashtagID and puts its label in the search field,
				// so the feed follows the topic just posted to; commit writes before finish runs.
				MainActivity.p.edit().putString("HashtagID", MainActivity.p.getString("HashtagIDPost", "")).commit();
				MainActivity.editSearch.setText(btnHashtag.getText().toString());
				FeedPostActivity.this.finish();
			}
		});


		btnPhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final CharSequence[] items = {"Camera", "Gallerie", "Annuler"};
				outPutFile = new File(Environment.getExternalStorageDirectory(), "feedtemp.jpg");

				AlertDialog.Builder builder = new AlertDialog.Builder(v.getContext());
				builder.setTitle("Ajouter une photo!");
				builder.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {

						// Choices are matched by their label text, so these strings must stay
						// identical to the ones in items.
						if (items[item].equals("Camera")) {
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							// The camera writes to feedtemp1.jpg on external storage, and the URI
							// is kept in a field because onActivityResult reads the image from it,
							// not from the result intent.
							File f = new File(android.os.Environment
									.getExternalStorageDirectory(), "feedtemp1.jpg");
							mImageCaptureUri = Uri.fromFile(f);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
							startActivityForResult(intent, CAMERA_CODE);
						} else if (items[item].equals("Gallerie")) {
							Intent i = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(i, GALLERY_CODE);
						} else if (items[item].equals("Annuler")) {
							dialog.dismiss();
						}

					}
				});

				builder.show();
			}
		});

		editText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				checkRead();
			}

			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start,
									  int before, int count) {

			}
		});
	}

	/**
	 * Blue and enabled only when the text is non-empty and the hashtag button shows a label other
	 * than "Tous les discussions"; otherwise grey and disabled.
	 */
	public static void checkRead() {
		if (editText.getText().length() > 0 && btnHashtag.getText().length() > 0 && !btnHashtag.getText().equals("Tous les discussions")) {
			btnPost.setEnabled(true);
			btnPost.setTextColor(Color.parseColor("#2274f7"));
		} else {
			btnPost.setEnabled(false);
			btnPost.setTextColor(Color.parseColor("#808080"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		callbackManager.onActivityResult(requestCode, resultCode, data);

		// A gallery result needs RESULT_OK and a data intent whose URI names the picked image.
		if (requestCode == GALLERY_CODE && resultCode == RESULT_OK && null != data) {
			Uri uri = data.getData();
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

				// Scale to a width of 800 keeping the aspect ratio
				double ratio = bitmap.getWidth() / 800.0;
				// Example: 1600x1200 gives ratio 2.0 and height 600; 400x300 gives ratio 0.5 and
				// height 600, so narrower images are enlarged to 800 wide.
				int height = (int) (bitmap.getHeight() / ratio);

				Bitmap resized = Bitmap.createScaledBitmap(bitmap, 800, height, true);
				photoView.setImageBitmap(resized);
				// The check icon and the visible remove button mark a photo as attached.
				photoString = setPhoto(resized);
				photoView.setVisibility(View.VISIBLE);
				attachphoto.setImageResource(R.drawable.checklistgreen);
				btnRemovePhoto.setVisibility(View.VISIBLE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (requestCode == CAMERA_CODE && resultCode == RESULT_OK) {
			try {
				// Same scaling and display as the gallery branch, but the image is read from
				// mImageCaptureUri, the file the camera was told to write.
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), mImageCaptureUri);
				double ratio = bitmap.getWidth() / 800.0;
				int height = (int) (bitmap.getHeight() / ratio);
				Bitmap resized = Bitmap.createScaledBitmap(bitmap, 800, height, true);
				photoView.setImageBitmap(resized);
				photoString = setPhoto(resized);
				photoView.setVisibility(View.VISIBLE);
				attachphoto.setImageResource(R.drawable.checklistgreen);
				btnRemovePhoto.setVisibility(View.VISIBLE);


			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Compresses to JPEG at quality 80 and Base64-encodes with DEFAULT flags, which wrap the
	 * output into lines; returns an empty string if any step throws.
	 */
	private String setPhoto(Bitmap bitmapm) {

		String imagebase64string = "";
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmapm.compress(Bitmap.CompressFormat.JPEG, 80, baos);
			byte[] b = baos.toByteArray();
			imagebase64string = Base64.encodeToString(b, Base64.DEFAULT);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return imagebase64string;
	}

	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			//Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(new FileInputStream(f), null, o);

			// Double the sample size while both halved sides stay at least 512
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
			o2.inSampleSize = scale;
			b = BitmapFactory.decodeStream(new FileInputStream(f), null, o2);
		} catch (FileNotFoundException e) {
		}
		return b;
	}
}
