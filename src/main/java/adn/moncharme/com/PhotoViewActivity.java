/*
 * Shows a single photo full screen with the sender's name, date and round avatar, and offers
 * delete, main-photo or report actions depending on whether the viewer's MemberID matches. All
 * data arrives as intent extras. PhotoID decides whether delete acts on MainActivity.myphotolist
 * or on MainActivity.chatListActive, and Position is the index removed. Tapping the photo toggles
 * an animated overlay of llMenu and the avatar, while btnOption opens llOption and each action
 * closes it. Delete and main-photo update MainActivity's adapters locally, then post
 * MainActivity.FeedParameter with the added ID.
 */
package adn.moncharme.com;

import adn.moncharme.com.model.APICall;
import adn.moncharme.com.model.RoundImageView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

public class PhotoViewActivity extends Activity {

    /**
     * Overlay toggle: 1 while llMenu and rPhoto are hidden, 0 while they show. onCreate sets it to
     * 1 to match their starting INVISIBLE state.
     */
    int isVisible =0;
    static TextView txtMinAge;
    static RangeSeekBar ageSeeker;
    static Spinner ddlNationality;
    /**
     * Static, so it holds the value from the most recent onCreate. The delete listener reads it as
     * the index to remove.
     */
    static int Position;
    static String MessageID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photoview_main);

        ImageView photo = (ImageView)findViewById(R.id.photo);
        Button btnDelete = (Button)findViewById(R.id.btnDelete);
        Button btnOption = (Button)findViewById(R.id.btnOption);
        Button btnSave = (Button)findViewById(R.id.btnSave);
        Button btnReport = (Button)findViewById(R.id.btnReport);

        TextView txtSender = (TextView)findViewById(R.id.txtSender);
        TextView txtReceiveDate = (TextView)findViewById(R.id.txtReceiveDate);

        LinearLayout llMenu = (LinearLayout)findViewById(R.id.llMenu);
        LinearLayout llOption = (LinearLayout)findViewById(R.id.llOption);
        LinearLayout llDefault = (LinearLayout)findViewById(R.id.llDefault);
        LinearLayout llDelete = (LinearLayout)findViewById(R.id.llDelete);
        LinearLayout llReport = (LinearLayout)findViewById(R.id.llReport);



        Intent myIntent = getIntent();


        final String Sender = myIntent.getStringExtra("Sender");
        final String ReceiveDate = myIntent.getStringExtra("ReceiveDate");
        final String SenderURL = myIntent.getStringExtra("SenderURL");
        final String MemberID = myIntent.getStringExtra("MemberID");
        String photoURL = myIntent.getStringExtra("PhotoURL");
        // A null PhotoID, when the intent has no PhotoID extra, sends btnDelete down the message
        // branch instead of the photo branch.
        final String PhotoID = myIntent.getStringExtra("PhotoID");
        this.MessageID = myIntent.getStringExtra("MessageID");
        // parseInt throws when the Position extra is missing or is not a decimal string such as
        // "3", so onCreate fails before the listeners are attached.
        this.Position = Integer.parseInt(myIntent.getStringExtra("Position"));

        final RoundImageView rPhoto = (RoundImageView) findViewById(R.id.rphoto);

        txtSender.setText(Sender);
        txtReceiveDate.setText(ReceiveDate);

        // When MainActivity.p's MemberID equals the MemberID extra, llDefault and llDelete show
        // and report is hidden. For any other member only llReport shows.
        if (MainActivity.p.getString("MemberID", "").equals(MemberID))
        {
            //MainProfil
            llDefault.setVisibility(View.VISIBLE);
            llReport.setVisibility(View.GONE);
            llDelete.setVisibility(View.VISIBLE);
        }
        else
        {llDefault.setVisibility(View.GONE);llReport.setVisibility(View.VISIBLE);llDelete.setVisibility(View.GONE);

        }



        // slidereset plays as the overlay appears, and slideup as it disappears.
        Animation slide_down = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slidereset);
        Animation slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slideup);



        llMenu.setVisibility(View.INVISIBLE);
        rPhoto.setVisibility(View.INVISIBLE);
        llOption.setVisibility(View.INVISIBLE);
        isVisible =1;

        // llOption is shown here and hidden again by report, save and any tap on the photo.
        btnOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                llOption.setVisibility(View.VISIBLE);


            }
        });

        btnReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(v.getContext(), "Merci, nous jeterons un coup d'oeil...", Toast.LENGTH_SHORT).show();
                llOption.setVisibility(View.INVISIBLE);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(v.getContext(), "Photo principal...", Toast.LENGTH_SHORT).show();
                llOption.setVisibility(View.INVISIBLE);

                //Set main photo
                MainActivity.mPhotoView.setAdapter(MainActivity.mPhotoAdapter);
                MainActivity.mPhotoAdapter.notifyDataSetChanged();

                // The ID is added to the shared MainActivity.FeedParameter, so any keys it already
                // holds are posted too.
                MainActivity.FeedParameter.put("PhotoID", PhotoID);


                new APICall.updatesilence(v.getContext(),"https://www.dating.example/api/mainphoto", MainActivity.FeedParameter).execute();
            }
        });

        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llOption.setVisibility(View.INVISIBLE);
                // isVisible above 0 means the overlay is hidden, so this branch reveals it and the
                // else branch hides it. Each tap flips the state.
                if (isVisible>0)
                {
                    llMenu.setVisibility(View.VISIBLE);
                    rPhoto.setVisibility(View.VISIBLE);
                    llMenu.startAnimation(slide_down);
                    rPhoto.startAnimation(slide_down);
                    isVisible=0;
                }
                else
                {
                    llMenu.setVisibility(View.INVISIBLE);
                    llMenu.startAnimation(slide_up);
                    rPhoto.startAnimation(slide_up);
                    rPhoto.setVisibility(View.INVISIBLE);
                    isVisible=1;
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Photo
                if (PhotoID!=null)
                {
                    // The item at Position is removed locally before the server is told, so the
                    // list changes whatever the request's outcome. Position must still be a valid
                    // index.
                    MainActivity.myphotolist.remove(Position);
                    MainActivity.mPhotoView.setAdapter(MainActivity.mPhotoAdapter);
                    MainActivity.mPhotoAdapter.notifyDataSetChanged();
                    MainActivity.FeedParameter.put("PhotoID", PhotoID);


                    new APICall.updatesilence(v.getContext(),"https://www.dating.example/api/photodelete", MainActivity.FeedParameter).execute();

                }

                //Message
                else
                {
                    // Message branch: the same local-first removal from chatListActive, then the
                    // MessageID is posted.
                    MainActivity.chatListActive.remove(Position);
                    MainActivity.mChatAdapter.notifyDataSetChanged();

                    MainActivity.FeedParameter.put("MessageID", MessageID);
                    new APICall.updatesilence(v.getContext(),"https://www.dating.example/api/messagedelete", MainActivity.FeedParameter).execute();

                }

                // Resets the counter to the first of the remaining photos, e.g. "1/4" after
                // deleting one of five. The counter is updated after a message delete as well.
                if (MainActivity.photoPager!=null)
                {MainActivity.photoPager.setText("1/"+ MainActivity.myphotolist.size());}
                finish();
            }
        });

        // Picasso fills photo and rPhoto as each download completes, after the listeners are
        // already in place.
        Picasso.with(getBaseContext()).load(photoURL).into(photo);
        Picasso.with(getBaseContext()).load(SenderURL).into(rPhoto);
    }

}
