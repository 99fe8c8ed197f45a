/*
 * Shows a member's profile: photo pager, details and gifts, plus like, gift and message actions.
 * onCreate stores its views in public static fields, attaches MainActivity.vPhotoAdapter to the
 * pager and wires the buttons. Most of the buttons read member IDs from the static
 * MainActivity.FeedParameter map. When the viewer's MemberID from MainActivity.p equals that map's
 * vMemberID, the actions are hidden. The static setListViewHeightBasedOnChildren uses lstGift and
 * scrollView, so it can run only after onCreate has assigned them.
 */
package adn.moncharme.com;

import adn.moncharme.com.Adapter.CustomViewPager;
import adn.moncharme.com.Adapter.PhotoAdapter;
import adn.moncharme.com.Adapter.PhotoItem;
import adn.moncharme.com.model.APICall;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.greenfrvr.hashtagview.HashtagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ProfileActivity extends AppCompatActivity {
    static PhotoAdapter PhotoAdapter;
    static ArrayList<PhotoItem> arrPhotos;
    public static String MemberID,PhotoID;
    /**
     * Rebuilt on every like tap, so each profilelike request carries only the four keys put there.
     */
    static HashMap<String, String> FeedParameter;
    public static Context mContext;
    public static LinearLayout btnGift;
    public static GridView lstGift;
    public static RelativeLayout mainL;
    public static final List<String> DATA = Arrays.asList(
            "android", "library", "collection", "hashtags", "min14sdk", "UI", "view", "github", "opensource", "project", "widget");
    static View rootView1;

    public static Button btnLike;
    public static FloatingActionButton btnMessage;
    /**
     * True until the first setListViewHeightBasedOnChildren scroll. It is static, so once false it
     * stays false for later instances; nothing in this class sets it back.
     */
    public static boolean FirstCreate = true;

    public static TextView fullName, txtAge, txtDescription, txtBiography,pager;
    public static ListView lstInterest;
    public static HashtagView HashtagView;
    public static LinearLayout llOccupation, llScolarity,llEthnic,llApparance,llTaille;
    public static TextView txtOccupation,txtScolarity,txtTaille,txtOrientation,txtApparance,txtEthnic,txtInterest,txtAboutme,txtFullname;

    CustomViewPager mViewPager;
    static CustomViewPager mAdapter;
    public static ScrollView scrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_main);

        llOccupation = (LinearLayout)findViewById(R.id.llOccupation);
        llScolarity = (LinearLayout)findViewById(R.id.llScolarity);
        llEthnic = (LinearLayout)findViewById(R.id.llEthnic);
        llApparance = (LinearLayout)findViewById(R.id.llApparance);
        llTaille = (LinearLayout)findViewById(R.id.llTaille);


        lstGift = (GridView) findViewById(R.id.lstGift);

        mainL = (RelativeLayout) findViewById(R.id.main);
        mainL.requestFocus();

        btnMessage = (FloatingActionButton) findViewById(R.id.btnMessage);
        btnLike = (Button) findViewById(R.id.btnLike);

        mViewPager = (CustomViewPager) findViewById(R.id.container);
        scrollView = (ScrollView) findViewById(R.id.scroll);

        fullName = (TextView) findViewById(R.id.txtFullname);
        txtAge = (TextView) findViewById(R.id.txtAgeCity);
        txtDescription = (TextView) findViewById(R.id.txtDescription);
        txtBiography = (TextView) findViewById(R.id.txtBiography);

        btnGift = (LinearLayout) findViewById(R.id.btnGift);
        pager = (TextView) findViewById(R.id.pager);

        HashtagView = (HashtagView) findViewById(R.id.HashtagView);
        TextView  txtGift = (TextView) findViewById(R.id.txtGift);
        // The gift heading shows only when MainActivity.ugiftList exists and holds at least one
        // entry.
        if(MainActivity.ugiftList==null)
        {txtGift.setVisibility(View.GONE);}
        else
        {
            if (MainActivity.ugiftList.size()==0){ txtGift.setVisibility(View.GONE);}
            else{ txtGift.setVisibility(View.VISIBLE);}
        }

        txtFullname = (TextView) findViewById(R.id.txtFullname);
        txtOccupation = (TextView) findViewById(R.id.txtOccupation);
        txtScolarity = (TextView) findViewById(R.id.txtScolarity);
        txtTaille = (TextView) findViewById(R.id.txtTaille);
        txtOrientation = (TextView) findViewById(R.id.txtOrientation);
        txtApparance = (TextView) findViewById(R.id.txtApparance);
        txtEthnic = (TextView) findViewById(R.id.txtEthnic);
        txtInterest = (TextView) findViewById(R.id.txtInterest);
        txtAboutme = (TextView) findViewById(R.id.txtAboutme);

        //Photo Main
        mViewPager.setAdapter(MainActivity.vPhotoAdapter);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // position is zero-based, so selecting the second of five photos shows "2/5".
                pager.setText((position + 1) + "/" +MainActivity.youphotolist.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



        btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(view.getContext(), GiftActivity.class);

                // A failed startActivity is caught and discarded. e.toString() has no effect, so
                // nothing is logged or shown.
                try {
                    view.getContext().startActivity(i);
                } catch (Exception e) {
                    e.toString();

                }


            }

        });

        btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                FeedParameter = new HashMap<String, String>();


                FeedParameter.put("MemberID", MainActivity.p.getString("MemberID",""));
                FeedParameter.put("PhotoURL",  MainActivity.p.getString("PhotoURL",""));
                FeedParameter.put("DeviceID", MainActivity.p.getString("DeviceID", ""));
                // Read from MainActivity.FeedParameter's ChaterID entry. If that entry is absent,
                // ReceiverID is stored as null.
                FeedParameter.put("ReceiverID", MainActivity.FeedParameter.get("ChaterID"));

                // The same request is sent on every tap before the button flips, so liking and
                // unliking both post to profilelike. The selected flag only drives the label and
                // colour.
                new APICall.update(getApplicationContext(),"https://www.dating.example/api/profilelike", FeedParameter).execute();

                // Selected means liked. A tap on a liked button restores the accent colour and
                // J'AIME; otherwise the button turns white with J'AI AIMÉ.
                if (btnLike.isSelected())
                {
                    btnLike.setSelected(false);
                    btnLike.setTextColor(getResources().getColor(R.color.colorAccent));
                    btnLike.setText("J'AIME");

                    //Remove from like

                }
                else
                {
                    btnLike.setSelected(true);
                    btnLike.setTextColor(Color.WHITE);
                    btnLike.setText("J'AI AIM\u00c9");
                    //Add like


                }
            }
        });

        btnMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chat screen gets its IDs straight from MainActivity.FeedParameter, and a
                // missing entry arrives as a null extra.
                Intent i = new Intent(view.getContext(),ChatActivity.class);
                i.putExtra("MemberID",MainActivity.FeedParameter.get("MemberID"));
                i.putExtra("ChaterID",MainActivity.FeedParameter.get("ChaterID"));
                i.putExtra("Chater",MainActivity.FeedParameter.get("Chater"));
                view.getContext().startActivity(i);
            }
        });


        // When viewing one's own profile, gift, like and message are hidden and the gift grid is
        // disabled so its items do nothing.
        if (MainActivity.p.getString("MemberID", "").equals(MainActivity.FeedParameter.get("vMemberID")))
        {
            btnGift.setVisibility(View.GONE);
            btnLike.setVisibility(View.GONE);
            btnMessage.setVisibility(View.GONE);
            //Not Clickable
            lstGift.setClickable(false);
            lstGift.setEnabled(false);
            lstGift.setFocusable(false);
        }

        // Starts at the top. The posted scroll in setListViewHeightBasedOnChildren repeats this
        // once after the grid height changes.
        scrollView.smoothScrollTo(0,0);
    }



    /**
     * Gives lstGift a fixed height so the whole grid shows inside the ScrollView. It sums the
     * heights of items 0, 3, 6 and so on, taking one item per row of three. For 7 gifts it
     * measures items 0, 3 and 6, giving three rows of height.
     */
    public static void setListViewHeightBasedOnChildren() {
        ListAdapter listAdapter = lstGift.getAdapter();
        // With no adapter there is nothing to measure, and the height is left as is.
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;

        for (int i = 0; i < listAdapter.getCount(); i=i+3) {
            View listItem = listAdapter.getView(i, null, lstGift);
            // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural height,
            // unconstrained by the grid.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = lstGift.getLayoutParams();
        params.height = totalHeight;
        // Setting the params makes the grid lay out again at the summed height.
        lstGift.setLayoutParams(params);

        // Posted so the scroll runs after the resized layout, and guarded by FirstCreate so it
        // happens only the first time.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if(FirstCreate) {
                    scrollView.smoothScrollTo(0, 0);
                    FirstCreate = false;
                }
            }
        });
    }
}
