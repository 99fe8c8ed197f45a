/*
 * Builds the hashtag list for this screen from MainActivity.myInterestList and
 * MainActivity.lstHashtag, adds header rows whose ID is "0", and lets the user filter the list by
 * typing. A tap either fills FeedPostActivity.btnHashtag and stores "HashtagIDPost", or writes the
 * feed filter into the MainActivity.p preferences and starts a ListFeed request before the screen
 * closes. lstHashtag is the backing list of mAdapter, so the text watcher refills it in place and
 * re-attaches the adapter. The row view reads the stored "HashtagID" to show a check mark on the
 * current filter.
 */
package adn.moncharme.com;

import adn.moncharme.com.Adapter.HashtagAdapter;
import adn.moncharme.com.model.APICall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hashtag picker with two modes chosen by the "Action" extra. "Post" sets the hashtag of the post
 * being written; any other value, or none, switches the feed filter. All fields are static, so
 * each onCreate overwrites what an earlier instance left behind.
 */
public class HashtagActivity extends Activity {

    static ListView listView;
    static TextView txtNew;
    static Button btnNew;
    /**
     * Backing list handed to mAdapter. After onCreate assigns it, it is only cleared and refilled
     * in place, never replaced.
     */
    public static ArrayList<HashtagAdapter> lstHashtag;
    public static lstInterestsAdapter mAdapter;
    /**
     * Request parameters, built as a new map before each ListFeed request.
     */
    static HashMap<String, String> FeedParameter;
    /**
     * Mode from the "Action" extra, and null when the extra is absent. It is compared as
     * "Post".equals(Action), so a null value selects the feed mode.
     */
    public static String Action;
    public static EditText editHashtag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hashtag_main);
        // One counter spans both loops below, so subscriptions and suggestions share a single cap.
        int j=0;

        listView = (ListView) findViewById(R.id.List);
        Intent myIntent = getIntent();
        Action = myIntent.getStringExtra("Action");

        lstHashtag = new ArrayList<>();

        HashtagAdapter ht=new HashtagAdapter();

        // Only Search mode gets the "all" row at the top. Its ID is "all", not "0", so it is drawn
        // as a normal clickable row.
        if (Action != null)
            if (Action.equals("Search")) {
                ht.setHashtagID("all");
                ht.setHashtag("Tous les discussions");
                lstHashtag.add(ht);
            }

        // The "Mes abonnements" header and its rows appear only when the member has at least one
        // subscription.
        if(MainActivity.myInterestList.size()>0) {
            ht = new HashtagAdapter();
            ht.setHashtagID("0");
            ht.setHashtag("Mes abonnements");
            lstHashtag.add(ht);

            for (int i = 0; i < MainActivity.myInterestList.size(); i++) {
                // The check comes before the increment, so rows are added for j = 0 through 20.
                // For example, 30 subscriptions give 21 rows, and the loop breaks at the 22nd.
                if (j <= 20) {
                    ht = new HashtagAdapter();
                    ht.setHashtagID(MainActivity.myInterestList.get(i).getHashtagID());
                    ht.setHashtag(MainActivity.myInterestList.get(i).getHashtag());
                    ht.setSubscriber(MainActivity.myInterestList.get(i).getSubscriber());
                    ht.setTotal(MainActivity.myInterestList.get(i).getTotal());
                    lstHashtag.add(ht);
                } else
                    break;
                j++;
            }
        }

        // The "Suggestions" header is always added, even when no suggestion follows it.
        ht=new HashtagAdapter();
        ht.setHashtagID("0");
        ht.setHashtag("Suggestions");
        lstHashtag.add(ht);

        // Suggest hashtags the member is not yet subscribed to
        for (int i = 0; i < MainActivity.lstHashtag.size(); i++) {
            // j carries over from the subscription loop. After 21 subscriptions j is 21, so
            // suggestions stop once j reaches 101, which is 80 suggestions. With no subscriptions,
            // up to 101 are added.
            if (j > 100)
                break;
            Boolean check = false;
            // Linear scan by HashtagID over every subscription, including those past the 21 shown,
            // so any subscribed hashtag is left out of the suggestions.
            for (int k = 0; k < MainActivity.myInterestList.size(); k++)
                if (MainActivity.myInterestList.get(k).getHashtagID().equals(MainActivity.lstHashtag.get(i).getHashtagID())) {
                    check = true;
                    break;
                }
            if (check == false) {
                // The item objects from MainActivity.lstHashtag are added by reference, whereas
                // the subscription loop builds new ones.
                lstHashtag.add(MainActivity.lstHashtag.get(i));
                j++;
            }
        }

        // The adapter is backed by lstHashtag, which the text watcher later mutates.
        mAdapter = new lstInterestsAdapter(lstHashtag);
        listView.setAdapter(mAdapter);

        editHashtag = (EditText) findViewById(R.id.EditHashtag);
        txtNew = (TextView) findViewById(R.id.txtNew);
        btnNew = (Button) findViewById(R.id.btnNew);

        // Create-new-hashtag button, shown only in Post mode when a search finds nothing. It
        // copies the typed text onto FeedPostActivity.btnHashtag and writes no preference.
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                FeedPostActivity.btnHashtag.setText(editHashtag.getText().toString());
                FeedPostActivity.checkRead();
                finish();
            }
        });

        LinearLayout layout = (LinearLayout) findViewById(R.id.llSearch);
        // Both stay hidden until a search returns no match.
        txtNew.setVisibility(View.INVISIBLE);
        btnNew.setVisibility(View.INVISIBLE);

        editHashtag.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit restarts filtering from the full MainActivity.lstHashtag. The header
                // rows and subscription section built in onCreate are dropped and not rebuilt.
                int j=0;
                lstHashtag.clear();

                for (int i = 0; i < MainActivity.lstHashtag.size(); i++) {

                    // Case-insensitive substring match that keeps at most 21 matches (j from 0 to
                    // 20). An empty query matches every hashtag, so clearing the field shows the
                    // first 21.
                    if (j <= 20) {
                        if (MainActivity.lstHashtag.get(i).getHashtag().toLowerCase().contains(editHashtag.getText().toString().toLowerCase())) {
                            lstHashtag.add(MainActivity.lstHashtag.get(i));
                            j++;
                        }
                    } else
                        break;
                }
                // j here is the local match count. With zero matches txtNew appears, and btnNew
                // appears only in Post mode.
                if (j > 0) {

                    txtNew.setVisibility(View.INVISIBLE);
                    btnNew.setVisibility(View.INVISIBLE);
                } else {
                    txtNew.setVisibility(View.VISIBLE);
                    if ("Post".equals(Action))
                        btnNew.setVisibility(View.VISIBLE);
                }
                // Re-attaching the same adapter makes the ListView rebuild its rows from the list
                // that was just cleared and refilled.
                listView.setAdapter(mAdapter);
            }
        });
    }

    /**
     * Array adapter over HashtagAdapter items using hashtag_item rows. Each row is either a
     * section header or a clickable hashtag.
     */
    public class lstInterestsAdapter extends ArrayAdapter<HashtagAdapter> {

        lstInterestsAdapter(ArrayList<HashtagAdapter> Feed) {
            super(HashtagActivity.this, R.layout.hashtag_item, R.id.txtHashtag,
                    Feed);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // super.getView inflates or recycles the row and fills txtHashtag from the item's
            // toString. The lines below overwrite that text with getHashtag.
            View view = super.getView(position, convertView, parent);

            HashtagAdapter m = getItem(position);

            LinearLayout llView = (LinearLayout) view.findViewById(R.id.llView);
            TextView txtHashtag = (TextView) view.findViewById(R.id.txtHashtag);
            TextView txtHeader = (TextView) view.findViewById(R.id.txtHeader);
            ImageView chk = (ImageView) view.findViewById(R.id.chk);
            txtHashtag.setText(m.getHashtag());

            // The check mark marks the hashtag stored as the current feed filter. With nothing
            // stored, the default "" matches no row that has a non-empty ID.
            if (MainActivity.p.getString("HashtagID", "").equals(m.getHashtagID()))
                chk.setVisibility(View.VISIBLE);
            else
                chk.setVisibility(View.GONE);

            // Items with ID "0" are section headers
            if (m.getHashtagID().equals("0")) {
                // Both branches set both visibilities because rows are recycled: a view used for a
                // header may come back for a hashtag, and the reverse.
                llView.setVisibility(View.GONE);
                txtHeader.setVisibility(View.VISIBLE);
                txtHeader.setText(m.getHashtag());
            } else {
                llView.setVisibility(View.VISIBLE);
                txtHeader.setVisibility(View.GONE);
                // A recycled header view may keep an earlier listener, but llView is GONE there,
                // so it can't be tapped.
                llView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // The item is fetched again at click time.
                        HashtagAdapter m = getItem(position);

                        // Post mode shows the picked label on the post screen's button and resets
                        // its style. It then stores the ID under "HashtagIDPost" and calls
                        // FeedPostActivity.checkRead before closing.
                        if ("Post".equals(Action)) {
                            FeedPostActivity.btnHashtag.setText(m.getHashtag());
                            FeedPostActivity.btnHashtag.setBackgroundResource(R.drawable.btndefault);
                            FeedPostActivity.btnHashtag.setTextColor(Color.parseColor("#808080"));
                            MainActivity.p.edit().putString("HashtagIDPost", m.getHashtagID() ).commit();
                            FeedPostActivity.checkRead();
                            finish();
                        } else {

                            if (m.getHashtagID().equals("Tous les discussions")) {
                                MainActivity.p.edit().putString("HashtagID", "all").commit();
                                MainActivity.p.edit().putString("HashtagIDPost", "all").commit();
                                MainActivity.p.edit().putString("Hashtag", m.getHashtagID()).commit();
                            } else {
                                // Stores the row's ID as both the feed filter and the default post
                                // hashtag, and its label as the shown name. The "all" row of
                                // Search mode also takes this path, so it stores "all" as both
                                // IDs.
                                MainActivity.p.edit().putString("HashtagID", m.getHashtagID()).commit();
                                MainActivity.p.edit().putString("HashtagIDPost", m.getHashtagID() ).commit();
                                MainActivity.p.edit().putString("Hashtag", m.getHashtag()).commit();
                            }

                            // The HashtagID parameter is read back from preferences. commit writes
                            // synchronously, so it holds the value just stored above.
                            FeedParameter = new HashMap<>();
                            FeedParameter.put("MemberID", MainActivity.p.getString("MemberID", ""));
                            FeedParameter.put("DeviceID", MainActivity.p.getString("DeviceID", ""));
                            FeedParameter.put("HashtagID", MainActivity.p.getString("HashtagID", ""));

                            // Puts the chosen label into the main screen's search field.
                            MainActivity.editSearch.setText(m.getHashtag());
                            InputMethodManager imm = (InputMethodManager) HashtagActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(editHashtag.getWindowToken(), 0);
                            // The refresh spinner is cleared after a fixed 1000 ms, not when the
                            // feed request completes.
                            MainActivity.rootView2b.setRefreshing(true);
                            (new Handler()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.rootView2b.setRefreshing(false);
                                }
                            }, 1000);
                            // Starts the feed request with the adapter's context and the chosen
                            // filter, then closes this screen.
                            new APICall.ListFeed(getContext(), "https://www.app-backend.example/api/listfeed", FeedParameter).execute();
                            finish();
                        }
                    }
                });
            }
            return view;
        }
    }

    /**
     * Applies a hashtag passed by the caller. In Post mode it only calls
     * FeedPostActivity.checkRead and closes. Otherwise it requests the feed for HashTag directly,
     * without writing it to preferences, then repeats the search-text, keyboard, spinner and
     * finish steps of a row tap.
     */
    public void update(String HashTag,final Context context) {
        if ("Post".equals(Action)) {
            FeedPostActivity.checkRead();
            finish();
        } else {
            FeedParameter = new HashMap<>();
            FeedParameter.put("MemberID", MainActivity.p.getString("MemberID", ""));
            FeedParameter.put("DeviceID", MainActivity.p.getString("DeviceID", ""));
            FeedParameter.put("HashtagID",HashTag );

            MainActivity.editSearch.setText(HashTag);
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Uses editHashtag's window token, so onCreate must have run before this call.
            imm.hideSoftInputFromWindow(editHashtag.getWindowToken(), 0);
            MainActivity.rootView2b.setRefreshing(true);
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.rootView2b.setRefreshing(false);
                }
            }, 1000);
            new APICall.ListFeed(context, "https://www.app-backend.example/api/listfeed", FeedParameter).execute();
            finish();
        }
    }
}
