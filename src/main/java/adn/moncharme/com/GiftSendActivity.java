/*
 * Confirms and sends one gift from the signed-in member to the profile being viewed. The gift's
 * ID, photo, name and price arrive as intent extras, and the receiver's ID and photo are read from
 * ProfileActivity's static fields. Sending is disabled when the receiver is the member themself.
 * On send, the point balance drops locally, a send-gift request and then a member-view request
 * start, and one second later this screen and GiftActivity close.
 */
package adn.moncharme.com;

import adn.moncharme.com.model.APICall;
import adn.moncharme.com.model.RoundImageView;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class GiftSendActivity extends AppCompatActivity {

	static HashMap<String, String> FeedParameter;
	private RoundImageView photoSender;
	private RoundImageView photoReceiver;
	private RoundImageView photoGift;

	private static ImageView imageSended;
	private static TextView txtSended;

	public static String GiftID;
	public static String GiftPhoto;
	public static int GiftPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giftsend_main);
		Intent myIntent = getIntent();
		GiftID = myIntent.getStringExtra("GiftID");
		GiftPhoto = myIntent.getStringExtra("GiftPhoto");
		String Gift = myIntent.getStringExtra("Gift");
		// A missing GiftValue extra defaults to 0, so the text would offer the gift for 0 charmes
		// and no points would be deducted.
		String GiftValue = Integer.toString(myIntent.getIntExtra("GiftValue", 0));
		GiftPrice = myIntent.getIntExtra("GiftValue", 0);

		photoSender = (RoundImageView) findViewById(R.id.photoSender);
		photoReceiver = (RoundImageView) findViewById(R.id.photoReceiver);
		photoGift = (RoundImageView) findViewById(R.id.photoGift);
		imageSended = (ImageView) findViewById(R.id.imageGiftSended);
		txtSended = (TextView) findViewById(R.id.txtGiftSended);
		final Button btnSend = (Button) findViewById(R.id.btnSend);
		TextView txtGift = (TextView) findViewById(R.id.txtGift);

		Picasso.with(getBaseContext()).load(MainActivity.p.getString("PhotoURL", "")).into(photoSender);

		Picasso.with(getBaseContext()).load(ProfileActivity.PhotoID).into(photoReceiver);

		Picasso.with(getBaseContext()).load(GiftPhoto).into(photoGift);
		// The stored MemberID matching the profile's ID means a gift to oneself, so the button
		// stays disabled.
		if (MainActivity.p.getString("MemberID", "").equals(ProfileActivity.MemberID)) {
			txtGift.setText("Vous ne pouvez pas envoyer un cadeau à vous-même.");
			btnSend.setEnabled(false);
		} else {
			txtGift.setText("Voulez-vous envoyer cette " + Gift + " à " + MainActivity.p.getString("Chater", "") + " pour " + GiftValue + " charmes?");
			btnSend.setEnabled(true);
		}
		photoGift.bringToFront();
		btnSend.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The confirmation replaces the button at once; an invisible button takes no
				// clicks, so a second tap cannot resend.
				imageSended.setVisibility(View.VISIBLE);
				txtSended.setVisibility(View.VISIBLE);
				btnSend.setVisibility(View.INVISIBLE);
				// The balance is updated before any reply arrives, e.g. 120 points minus a
				// 30-point gift stores "90" and shows it in MainActivity.txtCoins.
				int pointLeft = Integer.parseInt(MainActivity.p.getString("Point", "")) - GiftPrice;
				MainActivity.p.edit().putString("Point", Integer.toString(pointLeft)).commit();
				MainActivity.txtCoins.setText(MainActivity.p.getString("Point", ""));
				// Each request gets a fresh map: one for the gift send and a separate one for
				// recording the member view.
				FeedParameter = new HashMap<String, String>();
				FeedParameter.put("MemberID", MainActivity.p.getString("MemberID", ""));
				FeedParameter.put("ReceiverID", ProfileActivity.MemberID);
				FeedParameter.put("DeviceID", MainActivity.p.getString("DeviceID", ""));
				FeedParameter.put("GiftID", GiftID);

				new APICall.updatesilence(v.getContext(), "https://www.datingservice.example/api/sendgift", FeedParameter).execute();
				FeedParameter = new HashMap<String, String>();
				FeedParameter.put("DeviceID", MainActivity.p.getString("DeviceID", ""));
				FeedParameter.put("MemberID", MainActivity.p.getString("MemberID", ""));
				FeedParameter.put("vMemberID", ProfileActivity.MemberID);
				new APICall.MemberView(GiftSendActivity.this.getApplicationContext(), "https://www.datingservice.example/api/memberview", FeedParameter).execute();
				// The one-second delay keeps the confirmation visible, then GiftActivity, reached
				// through its static ma, and this screen are finished.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						GiftActivity.ma.finish();
						GiftSendActivity.this.finish();
					}
				}, 1000);
			}
		});
	}

}
