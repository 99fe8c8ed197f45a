/*
 * Builds the logged-in home screen as a five-page pager whose pages are fragments inflated once
 * into static views, and holds in static fields the lists, adapters and widgets that other screens
 * and APICall fill and refresh. onCreate must run first: it reads preferences into p, creates
 * every adapter over its static list, builds the pager with all pages kept alive, wires the tab
 * buttons, then fires the first requests. Row adapters load pictures through photo, build request
 * maps through own and open other screens with extras. Profile helpers turn stored preference
 * values into the profile page's text.
 */
package adn.moncharme.com;

import adn.moncharme.com.Adapter.EndlessScrollChatlist;
import adn.moncharme.com.Adapter.EndlessScrollDiscusions;
import adn.moncharme.com.Adapter.EndlessScrollFeed;
import adn.moncharme.com.Adapter.EndlessScrollNotification;
import adn.moncharme.com.Adapter.GiftAdapter;
import adn.moncharme.com.Adapter.HashtagAdapter;
import adn.moncharme.com.Adapter.InterestAdapter;
import adn.moncharme.com.Adapter.MemberAdapter;
import adn.moncharme.com.Adapter.MessageAdapter;
import adn.moncharme.com.Adapter.NotificationAdapter;
import adn.moncharme.com.Adapter.PhotoAdapter;
import adn.moncharme.com.Adapter.PhotoItem;
import adn.moncharme.com.model.APICall;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The main screen once logged in: five pages (members, discussions, messages, notifications,
 * profile) chosen by swiping or by the tab buttons under the pager. Its static lists and adapters
 * are shared with every other screen and with APICall, which fills them.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code for the gallery pick started from the profile page; onActivityResult acts only
     * on this value, and only with RESULT_OK and non-null data.
     */
    private static final int GALLERY_CODE = 201;

    /**
     * Default shared preferences, set in onCreate; every helper and adapter reads the member's ids
     * and profile values from it, so none of them may run before onCreate.
     */
    public static SharedPreferences p;
    /**
     * Shared request map seeded with MemberID and DeviceID in onCreate and sent with the first
     * members list request; openProfile also writes vMemberID into it, and that key stays in the
     * map for later users of it.
     */
    public static HashMap<String, String> FeedParameter = new HashMap<>();
    /**
     * The live activity instance, set in onCreate.
     */
    public static Activity ma;
    public static Intent mainintent;
    public static BroadcastReceiver mReciever;
    /**
     * Each page's view is built once by PlaceholderFragment and reused; onCreate resets all five
     * to null so a new activity builds them over its own adapters.
     */
    public static View rootView1;
    public static View rootView2;
    public static View rootView3;
    public static View rootView4;
    public static View rootView5;
    /**
     * Same object as rootView2, cast to the refresh layout that is the discussions page's root.
     */
    public static SwipeRefreshLayout rootView2b;
    /**
     * One progress dialog tied to the activity, created in onCreate; the photo upload shows it.
     */
    public static ProgressDialog dialog;

    // Members page
    public static ArrayList<MemberAdapter> arrFeeds = new ArrayList<>();
    public static ArrayList<MemberAdapter> arrFeedsAll = new ArrayList<>();
    public static FeedAdapter mFeedAdapter;
    public static TextView txtFilter;
    /**
     * Backs both the match pager and the match photo grid, and decides whether the match block
     * shows at all.
     */
    public static ArrayList<MemberAdapter> arrMatch = new ArrayList<>();
    public static MatchAdapter mMatchAdapter;
    public static MatchPhotoAdapter mMatchPhotoAdapter;

    // Discussions page and InterestActivity
    public static ArrayList<InterestAdapter> lstInterest = new ArrayList<>();
    public static ArrayList<InterestAdapter> lstInterestAll = new ArrayList<>();
    public static InterestListAdapter lstInterestAdapter;
    public static View emptyFeed;
    public static TextView emptyFeedType;
    public static TextView editSearch;
    public static Button btnSubscribed;
    public static ArrayList<HashtagAdapter> lstHashtag = new ArrayList<>();
    public static ArrayList<HashtagAdapter> myInterestList = new ArrayList<>();
    public static ArrayList<InterestAdapter> lstInterestComment = new ArrayList<>();
    public static CommentAdapter lstInterestCommentAdapter;
    public static TextView commentCount;

    // Messages page and ChatActivity
    public static ArrayList<MessageAdapter> chatList = new ArrayList<>();
    public static ArrayList<MessageAdapter> chatListAll = new ArrayList<>();
    public static ChatListAdapter chatlistAdapter;
    public static TextView badgeMessage;
    public static TextView badgeNotification;
    /**
     * Messages of the conversation open in ChatActivity; a tap on a conversation row empties it
     * before the screen opens.
     */
    public static ArrayList<MessageAdapter> chatListActive = new ArrayList<>();
    public static ChatAdapter mChatAdapter;
    public static ArrayList<ChatMessage> mMessages = new ArrayList<>();
    public static EditText txtMessage;
    public static ListView mListView;

    // Notifications page
    public static ArrayList<NotificationAdapter> notificationList = new ArrayList<>();
    public static ArrayList<NotificationAdapter> notificationListAll = new ArrayList<>();
    public static NotificationListAdapter mNotificationAdapter;

    // Profile page
    public static ArrayList<PhotoItem> myphotolist = new ArrayList<>();
    public static PhotoAdapter mPhotoAdapter;
    public static ViewPager mPhotoView;
    /**
     * Counter under the profile photos, written as position/total.
     */
    public static TextView photoPager;
    public static TextView txtFullname, txtAge, txtDescription, txtBiography, txtOccupation, txtScolarity,
            txtTaille, txtOrientation, txtApparance, txtEthnic, txtCoins;
    public static ArrayList<GiftAdapter> giftList = new ArrayList<>();
    public static GiftListAdapter mGiftAdapter;

    // GiftActivity and ProfileActivity
    public static ArrayList<GiftAdapter> allgiftList = new ArrayList<>();
    public static GiftListAdapter allGiftAdapter;
    public static ArrayList<GiftAdapter> ugiftList = new ArrayList<>();
    public static GiftListAdapter uGiftAdapter;
    public static ArrayList<PhotoItem> youphotolist = new ArrayList<>();
    public static ArrayList<InterestAdapter> youInterestList = new ArrayList<>();
    public static PhotoAdapter vPhotoAdapter;

    /** Loads a picture through Picasso; an empty address leaves the view blank. */
    private static void photo(ImageView view, String url) {
        // Null and empty both count as no picture. Cancelling first matters for reused rows: a
        // load still pending from the row's earlier item would otherwise land after the view was
        // blanked.
        if (url != null && url.length() > 0) {
            Picasso.with(view.getContext()).load(url).into(view);
        } else {
            Picasso.with(view.getContext()).cancelRequest(view);
            view.setImageDrawable(null);
        }
    }

    /** A new request map holding the member's MemberID and DeviceID. */
    private static HashMap<String, String> own() {
        // A fresh map on every call, so callers may add their own keys without touching other
        // requests; a missing preference is sent as an empty string.
        HashMap<String, String> myMap = new HashMap<>();
        myMap.put("MemberID", p.getString("MemberID", ""));
        myMap.put("DeviceID", p.getString("DeviceID", ""));
        return myMap;
    }

    /** Opens another member's profile, as InterestActivity does for its author photo. */
    private static void openProfile(Context context, String vMemberID) {
        // The lists are emptied before the request so ProfileActivity never shows the last
        // member's photos or interests; the screen opens at once and the request fills them when
        // it answers.
        youphotolist.clear();
        youInterestList.clear();
        FeedParameter.put("vMemberID", vMemberID);
        new APICall.MemberView(context, "https://www.app-backend.example/api/memberview", FeedParameter).execute();
        context.startActivity(new Intent(context, ProfileActivity.class));
    }

    /** Reloads the discussions of the stored hashtag and sort, and the hashtags. */
    private static void reloadDiscussions(Context context) {
        HashMap<String, String> myMap = own();
        // Without a stored hashtag the request asks for all discussions.
        myMap.put("HashtagID", p.getString("HashtagID", "all"));
        myMap.put("SortBy", p.getString("SortBy", ""));
        // The spinner is hidden after 1000 ms whether or not the answer has come.
        rootView2b.setRefreshing(true);
        rootView2b.postDelayed(new Runnable() {
            @Override
            public void run() {
                rootView2b.setRefreshing(false);
            }
        }, 1000);
        new APICall.ListFeed(context, "https://www.app-backend.example/api/listfeed", myMap).execute();
        new APICall.hashtag(context, "https://www.dating.example/api/hashtag", own()).execute();
    }

    /** Reloads the member's photos and received gifts. */
    private static void refreshProfile(Context context) {
        new APICall.photolist(context, "https://www.dating.example/api/photolist", own()).execute();
        new APICall.GiftList(context, "https://www.dating.example/api/giftlist", own()).execute();
    }

    /** The profile page's texts, from what is stored. */
    private static void showProfile() {
        // Reads preference values only, so it can run again at any time, as onResume does, but the
        // profile page's text views must have been found first.
        txtFullname.setText(p.getString("Firstname", ""));
        // E.g. Age 30 and Location Paris give "30, Paris"; missing values leave just ", ".
        txtAge.setText(p.getString("Age", "") + ", " + p.getString("Location", ""));
        txtDescription.setText(description());
        txtBiography.setText(p.getString("BioGraphy", ""));
        txtOccupation.setText(p.getString("Occupation", ""));
        txtScolarity.setText(p.getString("Scolarity", ""));
        txtTaille.setText(p.getString("Height", "") + "cm");
        txtOrientation.setText(p.getString("Orientation", ""));
        txtApparance.setText(gendered(p.getString("Apparance", "")));
        txtEthnic.setText(gendered(p.getString("Ethnic", "")));
        txtCoins.setText(p.getString("Point", ""));
    }

    /** The masculine or feminine half of a "masculine/feminine" label, after the member's gender. */
    private static String gendered(String label) {
        // An empty label splits into one empty part, so parts is never empty.
        String[] parts = label.split("/");
        // || binds before ?:, so part 0 is taken for Gender M or a one-part label. E.g.
        // "Blond/Blonde" gives "Blond" for M and "Blonde" otherwise; a label with no slash, or an
        // empty one, comes back whole.
        return p.getString("Gender", "").equals("M") || parts.length < 2 ? parts[0] : parts[1];
    }

    /** The profile sentence, e.g. "Homme célibataire recherche une femme entre 18 et 40 pour amitié." */
    private static String description() {
        String[] arrLookingFor = {"Aventure", "Amitié", "Sexe", "Relation Sérieuse", "Charmer"};
        String LookingFor = "";
        // LookingFor holds digit codes 1 to 5, each tested with contains against its 1-based place
        // in arrLookingFor; e.g. "25" adds ", Amitié" then ", Charmer".
        for (int i = 1; i < 6; i++) {
            if (p.getString("LookingFor", "").contains(String.valueOf(i)))
                LookingFor += ", " + arrLookingFor[i - 1];
        }
        // substring(2) drops the leading ", " of the first entry: ", Amitié, Charmer" becomes "
        // pour amitié, charmer". With no code matched the phrase is left out.
        if (LookingFor.length() > 0)
            LookingFor = " pour " + LookingFor.substring(2).toLowerCase();
        String LookingForGender;
        // Any value other than A or M, including none, reads as a woman.
        if (p.getString("LookingForGender", "").equals("A"))
            LookingForGender = " un homme ou une femme";
        else if (p.getString("LookingForGender", "").equals("M"))
            LookingForGender = " un homme";
        else
            LookingForGender = " une femme";
        String AgeMax = p.getString("AgeMax", "");
        // An AgeMax that is empty or 0 means no range; otherwise e.g. 18 and 40 give " entre 18 et
        // 40".
        String AgeRange = AgeMax.equals("") || AgeMax.equals("0") ? "" : " entre " + p.getString("AgeMin", "") + " et " + AgeMax;
        // The marital label is chosen by gender like the others; an empty one adds nothing to the
        // sentence.
        String StatutMarital = gendered(p.getString("StatutMarital", "")).toLowerCase();
        // E.g. Gender F, StatutMarital "Marié/Mariée", LookingForGender M, ages 25 to 35 and
        // LookingFor "4" give "Femme mariée recherche un homme entre 25 et 35 pour relation
        // sérieuse."
        return (p.getString("Gender", "").equals("M") ? "Homme" : "Femme")
                + (StatutMarital.length() > 0 ? " " + StatutMarital : "")
                + " recherche" + LookingForGender + AgeRange + LookingFor + ".";
    }

    /** Members list row: photo, name, age and city; a tap opens the profile. */
    public class FeedAdapter extends ArrayAdapter<MemberAdapter> {

        FeedAdapter(ArrayList<MemberAdapter> Feed) {
            super(MainActivity.this, R.layout.main_member_item, R.id.txtFullname, Feed);
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            // super inflates main_member_item or reuses convertView and writes the item's toString
            // into txtFullname; every field and the tap listener are then set again, since a
            // reused row still holds its last item's values.
            View view = super.getView(position, convertView, parent);
            final MemberAdapter m = getItem(position);
            ((TextView) view.findViewById(R.id.txtFullname)).setText(m.getmFullname());
            ((TextView) view.findViewById(R.id.txtAge)).setText(m.getmAge() + ", " + m.getmCity());
            photo((ImageView) view.findViewById(R.id.photo), m.getmPhotoID());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(parent.getContext(), m.getmMemberID());
                }
            });
            return view;
        }
    }

    /** Matches pager: a page per match (photo, name); a tap opens the profile. */
    public class MatchAdapter extends PagerAdapter {

        /**
         * Set to arrMatch in onCreate, the same list MatchPhotoAdapter wraps; until then the pager
         * reports no pages.
         */
        private ArrayList<MemberAdapter> Myphotolist;

        public void setmMyphotolist(ArrayList<MemberAdapter> photolist) {
            Myphotolist = photolist;
        }

        @Override
        public int getCount() {
            return Myphotolist != null ? Myphotolist.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity is the test.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Rebuild every page on notifyDataSetChanged, so a reload shows the new matches.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            // Inflated without attaching and added by hand below, because the page must be in the
            // container when instantiateItem returns.
            View itemView = getLayoutInflater().inflate(R.layout.main_match_item, container, false);
            final MemberAdapter m = Myphotolist.get(position);
            ((TextView) itemView.findViewById(R.id.txtFullname)).setText(m.getmFullname());
            photo((ImageView) itemView.findViewById(R.id.photo), m.getmPhotoID());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(container.getContext(), m.getmMemberID());
                }
            });
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key is the view returned by instantiateItem, so it can be removed directly.
            container.removeView((View) object);
        }
    }

    /** Row of match photos; a tap opens the profile. */
    public class MatchPhotoAdapter extends ArrayAdapter<MemberAdapter> {

        MatchPhotoAdapter(ArrayList<MemberAdapter> Feed) {
            super(MainActivity.this, R.layout.main_matchphoto_item, R.id.txtFullname, Feed);
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            final MemberAdapter m = getItem(position);
            ((TextView) view.findViewById(R.id.txtFullname)).setText(m.getmFullname());
            photo((ImageView) view.findViewById(R.id.photo), m.getmPhotoID());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openProfile(parent.getContext(), m.getmMemberID());
                }
            });
            return view;
        }
    }

    /** Discussions row; a tap loads the comments and opens InterestActivity. */
    public class InterestListAdapter extends ArrayAdapter<InterestAdapter> {

        InterestListAdapter(ArrayList<InterestAdapter> Feed) {
            super(MainActivity.this, R.layout.main_interest_item, R.id.txtFeed, Feed);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            final InterestAdapter m = getItem(position);
            photo((ImageView) view.findViewById(R.id.memberphoto), m.getMemberPhoto());
            ((TextView) view.findViewById(R.id.txtFullname)).setText(m.getMember());
            ((TextView) view.findViewById(R.id.txtTitle)).setText(m.getAge() + ", " + m.getLocation());
            ((TextView) view.findViewById(R.id.txtDate)).setText(m.getDateFormating());
            ((TextView) view.findViewById(R.id.txtHashtag)).setText(m.getHashtag());
            ((TextView) view.findViewById(R.id.txtFeed)).setText(m.getFeedContent());
            // The feed photo shows only when the item has an address, and GONE also frees its
            // space. Below, a Liked of "0" gives the plain like icon and any other value the
            // active one; counts of "0" and "1" take the singular "commentaire".
            ImageView feedphoto = (ImageView) view.findViewById(R.id.feedphoto);
            if (m.getFeedPhoto() != null && m.getFeedPhoto().length() > 0) {
                feedphoto.setVisibility(View.VISIBLE);
                photo(feedphoto, m.getFeedPhoto());
            } else
                feedphoto.setVisibility(View.GONE);
            ((ImageView) view.findViewById(R.id.imgLike)).setImageResource(
                    "0".equals(m.getLiked()) ? R.drawable.discussions_like : R.drawable.discussions_like_active);
            ((TextView) view.findViewById(R.id.txtLike)).setText(m.getLikeCount());
            ((TextView) view.findViewById(R.id.txtComment)).setText(m.getCommentCount()
                    + ("0".equals(m.getCommentCount()) || "1".equals(m.getCommentCount()) ? " commentaire" : " commentaires"));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Everything InterestActivity shows is passed as extras, so it can draw the
                    // discussion before the comments arrive.
                    Context context = parent.getContext();
                    HashMap<String, String> myMap = own();
                    myMap.put("HashtagID", m.getHashtagID());
                    myMap.put("FeedID", m.getFeedID());
                    // Emptied and redrawn before the request so the previous discussion's comments
                    // never show; this needs lstInterestCommentAdapter, created in onCreate.
                    lstInterestComment.clear();
                    lstInterestCommentAdapter.notifyDataSetChanged();
                    new APICall.interestcomment(context, "https://www.app-backend.example/api/interestcomment/" + m.getFeedID(), myMap).execute();
                    Intent i = new Intent(context, InterestActivity.class);
                    i.putExtra("MemberID", m.getMemberID());
                    // The hashtag passed is the stored filter, not the item's own HashtagID sent
                    // in the request above.
                    i.putExtra("HashtagID", p.getString("HashtagID", "all"));
                    i.putExtra("FeedID", m.getFeedID());
                    i.putExtra("Liked", m.getLiked());
                    // Position travels as a String.
                    i.putExtra("Position", String.valueOf(position));
                    i.putExtra("CommentCount", m.getCommentCount());
                    i.putExtra("Member", m.getMember());
                    i.putExtra("Title", m.getAge() + ", " + m.getLocation());
                    i.putExtra("Feed", m.getFeedContent());
                    i.putExtra("Hashtag", m.getHashtag());
                    i.putExtra("Date", m.getDateFormating());
                    i.putExtra("LikeCount", m.getLikeCount());
                    i.putExtra("MemberPhoto", m.getMemberPhoto());
                    i.putExtra("FeedPhoto", m.getFeedPhoto());
                    context.startActivity(i);
                }
            });
            return view;
        }
    }

    /** InterestActivity's comment row. */
    public class CommentAdapter extends ArrayAdapter<InterestAdapter> {

        CommentAdapter(ArrayList<InterestAdapter> Feed) {
            super(MainActivity.this, R.layout.main_comment_item, R.id.txtComment, Feed);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            InterestAdapter m = getItem(position);
            photo((ImageView) view.findViewById(R.id.memberphoto), m.getMemberPhoto());
            ((TextView) view.findViewById(R.id.txtFullname)).setText(m.getMember());
            ((TextView) view.findViewById(R.id.txtComment)).setText(m.getComment());
            ((TextView) view.findViewById(R.id.txtDate)).setText(m.getDateFormating());
            return view;
        }
    }

    /** Conversation row, in bold while unread; a tap opens ChatActivity. */
    public class ChatListAdapter extends ArrayAdapter<MessageAdapter> {

        ChatListAdapter(ArrayList<MessageAdapter> Feed) {
            super(MainActivity.this, R.layout.main_chatlist_item, R.id.txtMessage, Feed);
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            final MessageAdapter m = getItem(position);
            TextView Fullname = (TextView) view.findViewById(R.id.txtFullname);
            TextView Message = (TextView) view.findViewById(R.id.txtMessage);
            photo((ImageView) view.findViewById(R.id.photo), m.getmPhotoURL());
            Fullname.setText(m.getmChater());
            Message.setText(m.getmMessage());
            ((TextView) view.findViewById(R.id.txtDate)).setText(m.getmDateFormating());
            // Unread rows are bold; the style is set on every bind so a reused row loses an
            // earlier row's boldness.
            Fullname.setTypeface(null, m.getReaded() ? Typeface.NORMAL : Typeface.BOLD);
            Message.setTypeface(null, m.getReaded() ? Typeface.NORMAL : Typeface.BOLD);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marked read locally and redrawn at once, so the row is no longer bold on
                    // return.
                    m.setReaded(true);
                    notifyDataSetChanged();
                    // Emptied so the last conversation does not show while this one loads.
                    chatListActive.clear();
                    mChatAdapter.notifyDataSetChanged();
                    Intent i = new Intent(parent.getContext(), ChatActivity.class);
                    // One's own id and first name come from preferences; the other member's id and
                    // name come from the row.
                    i.putExtra("MemberID", p.getString("MemberID", ""));
                    i.putExtra("ChaterID", m.getmChaterID());
                    i.putExtra("Sender", p.getString("Firstname", ""));
                    i.putExtra("Chater", m.getmChater());
                    parent.getContext().startActivity(i);
                }
            });
            return view;
        }
    }

    /**
     * ChatActivity's message row: one's own on the right, the other's on the left with their
     * photo. A photo opens PhotoViewActivity, a location MyLocationActivity; a long press on one's
     * own message asks ChatActivity's delete question.
     */
    public class ChatAdapter extends ArrayAdapter<MessageAdapter> {

        ChatAdapter(ArrayList<MessageAdapter> Feed) {
            super(MainActivity.this, R.layout.main_chat_item, R.id.txtMessage, Feed);
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            final MessageAdapter m = getItem(position);
            // A message is one's own when its sender id equals the stored MemberID; this picks the
            // side, background, photo and long press.
            boolean mine = p.getString("MemberID", "").equals(m.getmSenderID());
            // A photo message carries the picture's address as its text; both a photo flag of 1
            // and a leading "http" are needed, otherwise it shows as text.
            final boolean isPhoto = m.getmPhoto() == 1 && m.getmMessage() != null && m.getmMessage().startsWith("http");
            ((LinearLayout) view.findViewById(R.id.llRow)).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
            View llMessage = view.findViewById(R.id.llMessage);
            // Own messages get a flat colour, the other member's the txtmessageyou drawable.
            if (mine)
                llMessage.setBackgroundColor(Color.parseColor("#DCE8FD"));
            else
                llMessage.setBackgroundResource(R.drawable.txtmessageyou);
            ImageView memberphoto = (ImageView) view.findViewById(R.id.memberphoto);
            memberphoto.setVisibility(mine ? View.GONE : View.VISIBLE);
            if (!mine)
                photo(memberphoto, m.getmPhotoURL());
            TextView Message = (TextView) view.findViewById(R.id.txtMessage);
            ImageView Photo = (ImageView) view.findViewById(R.id.photo);
            // Text and picture swap by visibility; the text is still set on the hidden view.
            Message.setVisibility(isPhoto ? View.GONE : View.VISIBLE);
            Photo.setVisibility(isPhoto ? View.VISIBLE : View.GONE);
            Message.setText(m.getmMessage());
            if (isPhoto)
                photo(Photo, m.getmMessage());
            ((TextView) view.findViewById(R.id.txtDate)).setText(m.getmDateFormating());
            // Only photo and location messages react to taps; mGps 1 marks a location, and a photo
            // takes precedence if both are set.
            if (isPhoto || m.getmGps() == 1) {
                llMessage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i;
                        if (isPhoto) {
                            i = new Intent(parent.getContext(), PhotoViewActivity.class);
                            i.putExtra("PhotoURL", m.getmMessage());
                            i.putExtra("SenderURL", m.getmPhotoURL());
                            i.putExtra("MemberID", m.getmSenderID());
                            i.putExtra("Sender", m.getmSender());
                            i.putExtra("ReceiveDate", m.getmDateFormating());
                            i.putExtra("MessageID", m.getmMessageID());
                            // Position travels as a String, with the photo's sender and MessageID.
                            i.putExtra("Position", String.valueOf(position));
                        } else {
                            i = new Intent(parent.getContext(), MyLocationActivity.class);
                            i.putExtra("Lon", m.getmLon());
                            i.putExtra("Lat", m.getmLat());
                            i.putExtra("SenderID", m.getmSenderID());
                            i.putExtra("PhotoURL", m.getmPhotoURL());
                        }
                        parent.getContext().startActivity(i);
                    }
                });
            } else {
                // The listener is cleared for reused rows; setOnClickListener makes a view
                // clickable even with null, so clickable is reset by hand.
                llMessage.setOnClickListener(null);
                llMessage.setClickable(false);
            }
            if (mine) {
                llMessage.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Position and MessageID are stored on ChatActivity before its
                        // builderdelete dialog is shown; returning true consumes the press so no
                        // click follows it.
                        ChatActivity.Position = position;
                        ChatActivity.MessageID = m.getmMessageID();
                        ChatActivity.builderdelete.show();
                        return true;
                    }
                });
            } else {
                // Others' messages cannot be long-pressed; the explicit reset undoes what a reused
                // own-message row set.
                llMessage.setOnLongClickListener(null);
                llMessage.setLongClickable(false);
            }
            return view;
        }
    }

    /** Notification row, in bold while unseen. */
    public class NotificationListAdapter extends ArrayAdapter<NotificationAdapter> {

        NotificationListAdapter(ArrayList<NotificationAdapter> Feed) {
            super(MainActivity.this, R.layout.main_notification_item, R.id.txtNotification, Feed);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            NotificationAdapter m = getItem(position);
            TextView Notification = (TextView) view.findViewById(R.id.txtNotification);
            photo((ImageView) view.findViewById(R.id.photo), m.getmPhotoURL());
            ((TextView) view.findViewById(R.id.txtFullname)).setText(m.getmSender());
            Notification.setText(m.getmNotification());
            // Any unseen count above zero makes the notification bold.
            Notification.setTypeface(null, m.getmUnSeen() > 0 ? Typeface.BOLD : Typeface.NORMAL);
            ((TextView) view.findViewById(R.id.txtDate)).setText(m.getmDateFormating());
            return view;
        }
    }

    /** Gift cell; in the catalogue it shows the price and a tap opens GiftSendActivity. */
    public class GiftListAdapter extends ArrayAdapter<GiftAdapter> {

        /**
         * Fixed per adapter: true only for allGiftAdapter; giftList and ugiftList are shown with
         * false.
         */
        private boolean catalogue;

        GiftListAdapter(ArrayList<GiftAdapter> Feed, boolean catalogue) {
            super(MainActivity.this, R.layout.main_gift_item, R.id.txtGift, Feed);
            this.catalogue = catalogue;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            final GiftAdapter m = getItem(position);
            photo((ImageView) view.findViewById(R.id.photo), m.getmGiftPhoto());
            ((TextView) view.findViewById(R.id.txtGift)).setText(m.getmGift());
            TextView Value = (TextView) view.findViewById(R.id.txtValue);
            // The price is always written but shown only in the catalogue.
            Value.setVisibility(catalogue ? View.VISIBLE : View.GONE);
            Value.setText(m.getmGiftValue() + " charmes");
            if (catalogue) {
                // Only catalogue cells open GiftSendActivity, with the gift's id, photo, name and
                // value as extras.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(parent.getContext(), GiftSendActivity.class);
                        i.putExtra("GiftID", m.getmGiftID());
                        i.putExtra("GiftPhoto", m.getmGiftPhoto());
                        i.putExtra("Gift", m.getmGift());
                        i.putExtra("GiftValue", m.getmGiftValue());
                        parent.getContext().startActivity(i);
                    }
                });
            }
            return view;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A photo picked from the gallery: scaled to 800 wide and sent as Base64 JPEG, as
        // FeedPostActivity sends its photo.
        if (requestCode == GALLERY_CODE && resultCode == RESULT_OK && null != data) {
            try {
                // The full picture is read from the chosen content address; a read failure lands
                // in the catch below and nothing is sent.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
                // Scaled to a width of 800 with the aspect ratio kept: e.g. 2400x1800 gives ratio
                // 3 and height 600; a narrower picture is scaled up the same way.
                double ratio = bitmap.getWidth() / 800.0;
                int height = (int) (bitmap.getHeight() / ratio);
                Bitmap resized = Bitmap.createScaledBitmap(bitmap, 800, height, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 80, then Base64 text so it fits in the string map.
                resized.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                HashMap<String, String> myMap = own();
                myMap.put("strPhotoB64", Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT));
                // The progress dialog is shown before the request starts and is not dismissed in
                // this method.
                dialog.setMessage("Envoi de la photo...");
                dialog.show();
                new APICall.uploadphoto(this, "https://www.dating.example/api/uploadphoto", myMap).execute();
                // The upload's answer lacks the photos' owner; the list brings it back whole.
                new APICall.photolist(this, "https://www.dating.example/api/photolist", own()).execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static class PlaceholderFragment extends Fragment {

        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * The section number goes into the arguments bundle, which the framework keeps when it
         * re-creates the fragment.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Fragments need a public no-argument constructor so the framework can re-create them.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Sections 1 to 5 come from SectionsPagerAdapter; each case builds its view only the
            // first time and afterwards returns the cached one, so adapters and listeners are
            // wired once per activity.
            switch (getArguments().getInt(ARG_SECTION_NUMBER)) {
                case 1:
                    if (rootView1 == null) {
                        rootView1 = inflater.inflate(R.layout.main_members, container, false);
                        txtFilter = (TextView) rootView1.findViewById(R.id.txtFilter);
                        final View llMatch = rootView1.findViewById(R.id.llMatch);
                        ((ViewPager) rootView1.findViewById(R.id.matchPager)).setAdapter(mMatchAdapter);
                        ((GridView) rootView1.findViewById(R.id.matchList)).setAdapter(mMatchPhotoAdapter);
                        // The match block shows only while arrMatch has entries; the observer
                        // hears notifyDataSetChanged on mMatchPhotoAdapter and is called once by
                        // hand for the state at build time.
                        DataSetObserver matchObserver = new DataSetObserver() {
                            @Override
                            public void onChanged() {
                                llMatch.setVisibility(arrMatch.size() > 0 ? View.VISIBLE : View.GONE);
                            }
                        };
                        mMatchPhotoAdapter.registerDataSetObserver(matchObserver);
                        matchObserver.onChanged();
                        ListView list = (ListView) rootView1.findViewById(R.id.list);
                        list.setAdapter(mFeedAdapter);
                        list.setOnScrollListener(new EndlessScrollFeed());
                        txtFilter.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.getContext().startActivity(new Intent(v.getContext(), FilterActivity.class));
                            }
                        });
                    }
                    return rootView1;
                case 2:
                    if (rootView2 == null) {
                        rootView2 = inflater.inflate(R.layout.main_discussions, container, false);
                        // The layout's root is the refresh layout itself, so the same view is kept
                        // under both names.
                        rootView2b = (SwipeRefreshLayout) rootView2;
                        editSearch = (TextView) rootView2.findViewById(R.id.editSearch);
                        btnSubscribed = (Button) rootView2.findViewById(R.id.btnSubscribed);
                        emptyFeed = rootView2.findViewById(R.id.emptyFeed);
                        emptyFeedType = (TextView) rootView2.findViewById(R.id.emptyFeedType);
                        final Button btnPopulaires = (Button) rootView2.findViewById(R.id.btnPopulaires);
                        final Button btnCercle = (Button) rootView2.findViewById(R.id.btnCercle);
                        Button btnPost = (Button) rootView2.findViewById(R.id.btnPost);
                        final ListView list = (ListView) rootView2.findViewById(R.id.list);
                        list.setAdapter(lstInterestAdapter);
                        list.setOnScrollListener(new EndlessScrollDiscusions());
                        // Shows the stored hashtag name, or the all-discussions label when none is
                        // stored.
                        editSearch.setText(p.getString("Hashtag", "Tous les discussions"));
                        // The discussions came with login; say so when there are none.
                        if (lstInterest.size() == 0) {
                            emptyFeed.setVisibility(View.VISIBLE);
                            // The empty text depends on the stored sort: Cercle asks for more
                            // likes, any other sort asks for a first post.
                            if (p.getString("SortBy", "").equals("Cercle"))
                                emptyFeedType.setText("Élargir votre cercle en aimant plus de profil");
                            else
                                emptyFeedType.setText("Fait le premier pas et poster une discussion");
                        }
                        // Exactly one sort button is selected: Cercle when stored, else
                        // Populaires, which also covers no stored sort.
                        btnCercle.setSelected(p.getString("SortBy", "").equals("Cercle"));
                        btnPopulaires.setSelected(!btnCercle.isSelected());
                        View.OnClickListener sort = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                btnCercle.setSelected(v == btnCercle);
                                btnPopulaires.setSelected(v == btnPopulaires);
                                // commit writes synchronously, so reloadDiscussions, which reads
                                // SortBy from preferences, already sends the new sort.
                                p.edit().putString("SortBy", v == btnCercle ? "Cercle" : "Populaires").commit();
                                reloadDiscussions(v.getContext());
                            }
                        };
                        btnPopulaires.setOnClickListener(sort);
                        btnCercle.setOnClickListener(sort);
                        btnPost.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.getContext().startActivity(new Intent(v.getContext(), FeedPostActivity.class));
                            }
                        });
                        editSearch.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(v.getContext(), HashtagActivity.class);
                                i.putExtra("Action", "Search");
                                v.getContext().startActivity(i);
                            }
                        });
                        rootView2b.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                reloadDiscussions(getContext());
                            }
                        });
                        // Pull to refresh only from the top of the list.
                        rootView2b.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
                            @Override
                            public boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
                                // Direction -1 asks about scrolling up: while the list is not at
                                // its top, a downward drag scrolls it instead of starting a
                                // refresh.
                                return list.canScrollVertically(-1);
                            }
                        });
                    }
                    return rootView2;
                case 3:
                    if (rootView3 == null) {
                        rootView3 = inflater.inflate(R.layout.main_messages, container, false);
                        ListView list = (ListView) rootView3.findViewById(R.id.list);
                        list.setAdapter(chatlistAdapter);
                        list.setOnScrollListener(new EndlessScrollChatlist());
                    }
                    return rootView3;
                case 4:
                    if (rootView4 == null) {
                        rootView4 = inflater.inflate(R.layout.main_notifications, container, false);
                        ListView list = (ListView) rootView4.findViewById(R.id.list);
                        list.setAdapter(mNotificationAdapter);
                        list.setOnScrollListener(new EndlessScrollNotification());
                    }
                    return rootView4;
                case 5:
                    if (rootView5 == null) {
                        rootView5 = inflater.inflate(R.layout.main_profile, container, false);
                        mPhotoView = (ViewPager) rootView5.findViewById(R.id.photos);
                        photoPager = (TextView) rootView5.findViewById(R.id.pager);
                        mPhotoView.setAdapter(mPhotoAdapter);
                        // Starts at 1/n, or 0/0 with no photos yet; afterwards only page changes
                        // rewrite it.
                        photoPager.setText(myphotolist.size() > 0 ? "1/" + myphotolist.size() : "0/0");
                        mPhotoView.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                            @Override
                            public void onPageSelected(int position) {
                                // Positions are 0-based, so the first page reads 1/n.
                                photoPager.setText((position + 1) + "/" + myphotolist.size());
                            }
                        });
                        txtFullname = (TextView) rootView5.findViewById(R.id.txtFullname);
                        txtAge = (TextView) rootView5.findViewById(R.id.txtAge);
                        txtDescription = (TextView) rootView5.findViewById(R.id.txtDescription);
                        txtBiography = (TextView) rootView5.findViewById(R.id.txtBiography);
                        txtOccupation = (TextView) rootView5.findViewById(R.id.txtOccupation);
                        txtScolarity = (TextView) rootView5.findViewById(R.id.txtScolarity);
                        txtTaille = (TextView) rootView5.findViewById(R.id.txtTaille);
                        txtOrientation = (TextView) rootView5.findViewById(R.id.txtOrientation);
                        txtApparance = (TextView) rootView5.findViewById(R.id.txtApparance);
                        txtEthnic = (TextView) rootView5.findViewById(R.id.txtEthnic);
                        txtCoins = (TextView) rootView5.findViewById(R.id.txtCoins);
                        // Runs after every text view is found, since showProfile writes to all of
                        // them.
                        showProfile();

                        // The gift grid sits in a scroll view: give it the height of all its rows.
                        final GridView lstGift = (GridView) rootView5.findViewById(R.id.lstGift);
                        // 100 dp per row, converted to pixels by the screen density.
                        final int rowHeight = (int) (100 * getResources().getDisplayMetrics().density);
                        lstGift.setAdapter(mGiftAdapter);
                        DataSetObserver giftObserver = new DataSetObserver() {
                            @Override
                            public void onChanged() {
                                // Rows hold 3 gifts, rounded up: 7 gifts give (7+2)/3 = 3 rows, so
                                // 3 times rowHeight; 0 gifts give height 0. It is called once by
                                // hand for the gifts already loaded.
                                lstGift.getLayoutParams().height = (mGiftAdapter.getCount() + 2) / 3 * rowHeight;
                                lstGift.requestLayout();
                            }
                        };
                        mGiftAdapter.registerDataSetObserver(giftObserver);
                        giftObserver.onChanged();

                        opens(rootView5, R.id.btnEditBiography, EditBiographyActivity.class);
                        opens(rootView5, R.id.btnEditPersonal, EditPersonalActivity.class);
                        opens(rootView5, R.id.btnEditProfile, EditProfileBasicActivity.class);
                        opens(rootView5, R.id.btnParameters, ParametersActivity.class);
                        opens(rootView5, R.id.btnToken, TokenActivity.class);
                        rootView5.findViewById(R.id.btnAddPhoto).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                // Started from the activity, not the fragment, so the result
                                // arrives in MainActivity.onActivityResult, which matches
                                // GALLERY_CODE.
                                getActivity().startActivityForResult(i, GALLERY_CODE);
                            }
                        });
                    }
                    return rootView5;
            }
            // Any other section number gets no view.
            return null;
        }

        /** A tap on that view opens that screen. */
        private static void opens(View root, int id, final Class<?> screen) {
            // Static helper: the screen class is captured, and the context comes from the tapped
            // view.
            root.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.getContext().startActivity(new Intent(v.getContext(), screen));
                }
            });
        }
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Pager positions 0 to 4 map to sections 1 to 5, the cases in onCreateView.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Show 5 total pages.
            return 5;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        // ma and p are set before anything else, since own, the adapters and the fragments all
        // read them.
        ma = this;
        p = PreferenceManager.getDefaultSharedPreferences(this);
        dialog = new ProgressDialog(this);
        // FeedParameter is a static map that outlives the activity; these two keys are overwritten
        // on each creation.
        FeedParameter.put("MemberID", p.getString("MemberID", ""));
        FeedParameter.put("DeviceID", p.getString("DeviceID", ""));
        // Cleared so the fragments inflate fresh pages bound to this activity's adapters, not
        // views left from an earlier instance.
        rootView1 = null;
        rootView2 = null;
        rootView3 = null;
        rootView4 = null;
        rootView5 = null;

        // Every adapter wraps its static list, so filling the list and calling
        // notifyDataSetChanged updates the screen; they must all exist before the pager builds its
        // pages.
        mFeedAdapter = new FeedAdapter(arrFeeds);
        mMatchAdapter = new MatchAdapter();
        mMatchAdapter.setmMyphotolist(arrMatch);
        mMatchPhotoAdapter = new MatchPhotoAdapter(arrMatch);
        lstInterestAdapter = new InterestListAdapter(lstInterest);
        lstInterestCommentAdapter = new CommentAdapter(lstInterestComment);
        chatlistAdapter = new ChatListAdapter(chatList);
        // The chat adapter lives here but is shown by ChatActivity, as the comment adapter above
        // is by InterestActivity.
        mChatAdapter = new ChatAdapter(chatListActive);
        mNotificationAdapter = new NotificationListAdapter(notificationList);
        mPhotoAdapter = new PhotoAdapter(this);
        mPhotoAdapter.setmMyphotolist(myphotolist);
        vPhotoAdapter = new PhotoAdapter(this);
        vPhotoAdapter.setmMyphotolist(youphotolist);
        // Only allGiftAdapter is the catalogue; the member's own gifts and another member's gifts
        // are display only.
        mGiftAdapter = new GiftListAdapter(giftList, false);
        allGiftAdapter = new GiftListAdapter(allgiftList, true);
        uGiftAdapter = new GiftListAdapter(ugiftList, false);

        badgeMessage = (TextView) findViewById(R.id.badgeMessage);
        badgeNotification = (TextView) findViewById(R.id.badgeNotification);

        // Every page stays built, so the other screens always find the views they update.
        final ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        // A limit of 4 on each side covers all 5 pages from any position.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        final Button[] tabs = {
                (Button) findViewById(R.id.btnMembers),
                (Button) findViewById(R.id.btnDiscussions),
                (Button) findViewById(R.id.btnMessages),
                (Button) findViewById(R.id.btnNotifications),
                (Button) findViewById(R.id.btnProfile)};
        for (int i = 0; i < tabs.length; i++) {
            final int page = i;
            // The pager starts on page 0, so the first tab starts highlighted and the rest grey.
            tabs[i].setTextColor(Color.parseColor(i == 0 ? "#2274f7" : "#808080"));
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // page is a final copy of i, since the listener runs after the loop has ended.
                    mViewPager.setCurrentItem(page);
                }
            });
        }
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Recolours every tab so only the selected one is highlighted, whether it was
                // reached by swipe or by tab.
                for (int i = 0; i < tabs.length; i++)
                    tabs[i].setTextColor(Color.parseColor(i == position ? "#2274f7" : "#808080"));
                // Index 4 is the profile page; its photos and gifts reload each time it is
                // selected.
                if (position == 4)
                    refreshProfile(MainActivity.this);
            }
        });

        // The requests are fired in this order without waiting on one another; each fills its
        // static list.
        new APICall.Feed(this, "https://www.datingservice.example/api/list", FeedParameter).execute();
        new APICall.Match(this, "https://www.dating.example/api/match", own()).execute();
        HashMap<String, String> myMap = own();
        // Only the messages and notifications requests carry the AccessToken, through one shared
        // map.
        myMap.put("AccessToken", p.getString("AccessToken", ""));
        new APICall.Chatlist(this, "https://www.app.example/api/messagelist", myMap).execute();
        new APICall.Notification(this, "https://www.app.example/api/notification", myMap).execute();
        // photolist before memberview: both fill myphotolist, and only photolist tells the pager.
        new APICall.photolist(this, "https://www.dating.example/api/photolist", own()).execute();
        HashMap<String, String> meMap = own();
        // vMemberID is set to one's own id, so this loads one's own profile.
        meMap.put("vMemberID", p.getString("MemberID", ""));
        new APICall.iMemberView(this, "https://www.app-backend.example/api/memberview", meMap).execute();
        // memberview fills giftList without the gifts' photos; giftlist brings them.
        new APICall.GiftList(this, "https://www.dating.example/api/giftlist", own()).execute();
    }

    @Override
    protected void onResume() {
        // txtFullname stays null until the profile page is built; before that there is nothing to
        // refresh.
        super.onResume();
        // What the edit screens saved shows on the profile page on return.
        if (txtFullname != null)
            showProfile();
    }
}
