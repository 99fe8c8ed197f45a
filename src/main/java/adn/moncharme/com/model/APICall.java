/*
 * Talks to the dating backend over HTTP and turns its JSON replies into the static lists,
 * preferences and views that MainActivity, ProfileActivity, ChatActivity and SplashActivity read.
 * Each nested AsyncTask is built with a Context, a URL and a map of form fields. Its
 * doInBackground runs on a worker thread, posts the fields URL-encoded and returns the raw body,
 * or an empty string on any failure. Its onPostExecute runs on the UI thread, parses that body,
 * clears and refills shared MainActivity lists, notifies their adapters and updates badges,
 * buttons or dialogs. Some tasks chain: post calls lstInterest_Create and lstHashtag_Create,
 * Chatlist may start ChatMessage, and ListFeed reuses lstInterest_Create and fires updatesilence
 * from a click.
 */
package adn.moncharme.com.model;

import adn.moncharme.com.Adapter.GiftAdapter;
import adn.moncharme.com.Adapter.HashtagAdapter;
import adn.moncharme.com.Adapter.InterestAdapter;
import adn.moncharme.com.Adapter.MemberAdapter;
import adn.moncharme.com.Adapter.MessageAdapter;
import adn.moncharme.com.Adapter.NotificationAdapter;
import adn.moncharme.com.Adapter.PhotoItem;
import adn.moncharme.com.ChatActivity;
import adn.moncharme.com.MainActivity;
import adn.moncharme.com.ProfileActivity;
import adn.moncharme.com.SplashActivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.firebase.iid.FirebaseInstanceId;
import com.greenfrvr.hashtagview.HashtagView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APICall {

    static Dialog dialog;

    /**
     * Builds an application/x-www-form-urlencoded body from the map. Each key and value is
     * percent-encoded as UTF-8 and joined by '=', and pairs are joined by '&'. Pair order is the
     * HashMap's iteration order, not the order the caller put them in. Example: {MemberID=12, q=a
     * b} can give "MemberID=12&q=a+b", because URLEncoder turns a space into '+'. An empty map
     * gives an empty string, so the POST body is empty. A null key or value makes URLEncoder throw
     * NullPointerException, which the calling doInBackground catches and logs.
     */
    private static String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        // first suppresses the separator before the first pair, so the body never starts with '&'.
        // Every later pair is preceded by exactly one '&'.
        boolean first = true;
        for(Map.Entry<String, String> entry : params.entrySet()){
            if (first)
                first = false;
            else
                result.append("&");

            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            // Values are encoded the same way as keys, so '&' or '=' inside a value cannot split
            // it into extra fields. For example, "a&b" becomes "a%26b".
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /** Tells the member that the server could not be reached. */
    private static void noAnswer(Context context) {
        // Toast.makeText must run on the UI thread. Every caller here reaches it from
        // onPostExecute, which AsyncTask runs on that thread.
        Toast.makeText(context, "Connexion impossible, réessayez plus tard", Toast.LENGTH_SHORT).show();
    }

    /**
     * Rebuilds the interest feed from a JSON array of posts. Every entry goes into lstInterestAll,
     * and only the first 20 (indexes 0 to 19) into lstInterest, so a 35-item array gives 20 shown
     * and 35 kept. Both lists are cleared first, so each call replaces the feed. Every field is
     * read with getString, which throws on a missing key. The catch then leaves the lists holding
     * only the entries parsed before that point and skips the empty-feed and adapter updates.
     * Called from post and ListFeed on the UI thread.
     */
    public static void lstInterest_Create(JSONArray jsonArray){
        try {
            MainActivity.lstInterest.clear();
            MainActivity.lstInterestAll.clear();
            for(int i = 0; i<jsonArray.length(); i++) {
                InterestAdapter m = new InterestAdapter();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                m.setFeedID(jsonObject.getString("FeedID"));
                m.setFeedDate(jsonObject.getString("FeedDate"));
                m.setFeedPhoto(jsonObject.getString("FeedPhoto"));
                m.setFeedContent(jsonObject.getString("FeedContent"));
                m.setLikeCount(jsonObject.getString("LikeCount"));
                m.setCommentCount(jsonObject.getString("CommentCount"));
                m.setSubscribed(jsonObject.getString("Subscribed"));
                m.setDateFormating(jsonObject.getString("DateFormating"));
                m.setLiked(jsonObject.getString("Liked"));
                m.setHashtagID(jsonObject.getString("HashtagID"));
                m.setHashtag(jsonObject.getString("Hashtag"));
                m.setMemberID(jsonObject.getString("MemberID"));
                m.setMemberPhoto(jsonObject.getString("MemberPhoto"));
                m.setMember(jsonObject.getString("Member"));
                m.setOccupation(jsonObject.getString("Occupation"));
                m.setLocation(jsonObject.getString("Location"));
                m.setAge(jsonObject.getString("Age"));
                // The 20-item cut limits lstInterest. Entries from index 20 on are kept only in
                // lstInterestAll.
                if(i<20) {
                    MainActivity.lstInterest.add(m);
                }
				MainActivity.lstInterestAll.add(m);
            }
            // The empty-feed view is touched only when it exists, since this method also runs from
            // the post task, where MainActivity's static views can still be null. A non-empty
            // lstInterest hides the view with GONE. An empty one shows it with a hint chosen by
            // the SortBy preference.
            if(MainActivity.emptyFeed != null && MainActivity.lstInterest != null) {
                if(MainActivity.lstInterest.size() > 0)
                    MainActivity.emptyFeed.setVisibility(View.GONE);
                else {
                    MainActivity.emptyFeed.setVisibility(View.VISIBLE);
                    // SortBy defaults to an empty string when unset, so only an exact "Cercle"
                    // picks the circle hint. Any other value gets the hint about posting first.
                    // post writes "Cercle" before it calls this method, so the first load after a
                    // session start takes the circle branch.
                    if(MainActivity.p.getString("SortBy","").equals("Cercle"))
                        MainActivity.emptyFeedType.setText("Élargir votre cercle en aimant plus de profil");
                    else
                        MainActivity.emptyFeedType.setText("Fait le premier pas et poster une discussion");
                }
            }
            // lstInterestAdapter can be null when no list has bound it yet. The lists are filled
            // either way; only the notify is skipped.
            if(MainActivity.lstInterestAdapter != null)
                MainActivity.lstInterestAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces lstHashtag with every hashtag in the array, converting Subscriber and Total from
     * strings with Integer.parseInt. Unlike lstInterest_Create, it keeps all entries with no
     * 20-item cut and notifies no adapter. A missing key stops the loop and leaves the entries
     * parsed so far.
     */
    public static  void lstHashtag_Create(JSONArray jsonArray){
        try {
            MainActivity.lstHashtag.clear();
            for(int i = 0; i < jsonArray.length(); i++) {
                HashtagAdapter m = new HashtagAdapter();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                m.setHashtagID(jsonObject.getString("HashtagID"));
                m.setHashtag(jsonObject.getString("Hashtag"));
                m.setSubscriber(Integer.parseInt(jsonObject.getString("Subscriber")));
                m.setTotal(Integer.parseInt(jsonObject.getString("Total")));
                MainActivity.lstHashtag.add(m);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the member cards for the main browse list. The server answers with a JSON array of
     * members. The first 20 go to arrFeeds and all of them to arrFeedsAll, then mFeedAdapter is
     * refreshed and MainActivity.dialog is closed. On an empty or unparsable reply the dialog is
     * still closed and the no-answer toast is shown, so the loading dialog is closed on both
     * paths.
     */
    public static class Feed extends AsyncTask<Void, Void, String> {
        private String mRequestURL;
        private HashMap<String, String> mPostDataParams;
        /**
         * In this task mContext is read only by the failure toast. It must still be a valid
         * Context when the reply arrives.
         */
        private Context mContext;

        /**
         * Only stores the request; nothing is sent until execute() runs doInBackground. The map is
         * kept by reference and read later on the worker thread, so the caller should not change
         * it after execute(). Chatlist passes a copy of FeedParameter for this reason.
         */
        public Feed(Context context, String requestURL, HashMap<String, String> postDataParams){
            mContext = context;
            mRequestURL = requestURL;
            mPostDataParams = postDataParams;
        }

        /**
         * Runs on the worker thread and returns the response body as one string. sb starts empty
         * and is always what gets returned. A non-200 status therefore yields "". An exception
         * yields whatever was read before it, usually "". onPostExecute's JSON parse turns both
         * into its failure branch.
         */
        @Override
        protected String doInBackground(Void... params) {
            StringBuilder sb = new StringBuilder();
            try {
                URL url = new URL(mRequestURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both the connect and the read waits are capped at 15000 ms (15 s). A timeout
                // throws SocketTimeoutException, which the catch below logs.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                // setDoOutput(true) allows getOutputStream() to be used for the form body. With
                // POST, the fields travel in the body, not in the URL query.
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body is written as UTF-8 text. Because getPostDataString has already
                // percent-encoded it, the text is plain ASCII.
                writer.write(getPostDataString(mPostDataParams));

                writer.flush();
                // Closing the writer and stream ends the body. getResponseCode() below then waits
                // for the server's status line.
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                // Only HTTP 200 is read. readLine drops line terminators, so a multi-line JSON
                // body is joined into one line, which the JSON parser still accepts between
                // tokens.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                else {
                    sb = new StringBuilder();
                }

            } catch (Exception e) {
                // Every failure is only logged, from a malformed URL to a timeout or an I/O error.
                // The task still finishes, and onPostExecute receives what was read so far.
                e.printStackTrace();
            }
            return sb.toString();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // new JSONArray("") throws JSONException, so an unreachable server or a non-200
                // reply lands in the catch below.
                JSONArray jsonArray = new JSONArray(s);
                // The lists are cleared only after the reply has parsed as an array. A failed
                // request therefore keeps the cards already shown.
                MainActivity.arrFeeds.clear();
                MainActivity.arrFeedsAll.clear();
                for(int i = 0; i < jsonArray.length(); i++) {
                    MemberAdapter m = new MemberAdapter();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String MemberID = jsonObject.getString("MemberID");
                    m.setmMemberID(MemberID);
                    m.setmFullname(jsonObject.getString("Fullname"));
                    m.setmGender(jsonObject.getString("Gender"));
                    m.setmPhotoID(jsonObject.getString("PhotoID"));
                    m.setmCity(jsonObject.getString("City"));
                    // Age arrives as a string and is stored as an int. A non-numeric value throws
                    // NumberFormatException.
                    m.setmAge(Integer.parseInt(jsonObject.getString("Age")));
                    m.setmOrientation(jsonObject.getString("Orientation"));
                    // The Nationality key fills the card's Ethnic field.
                    m.setmEthnic(jsonObject.getString("Nationality"));
                    m.setmStatutMarital(jsonObject.getString("StatutMarital"));
                    m.setmOccupation(jsonObject.getString("Occupation"));
                    m.setmScolarity(jsonObject.getString("Scolarity"));
                    m.setmApparance(jsonObject.getString("Apparance"));
                    m.setmBioGraphy(jsonObject.getString("BioGraphy"));
                    m.setmLookingForGenderValue(jsonObject.getString("LookingForGenderValue"));
                    m.setmLookingForAgeRange(jsonObject.getString("LookingForAgeRange"));
                    // Height is parsed as an int and turned back into text with a unit. For
                    // example, "170" becomes "170 cm".
                    m.setmHeight(Integer.parseInt(jsonObject.getString("Height"))+" cm");
                    // For 25 members, arrFeeds gets indexes 0 to 19 and arrFeedsAll all 25.
                    if(i<20)
                        MainActivity.arrFeeds.add(m);
                    MainActivity.arrFeedsAll.add(m);
                }
                // mFeedAdapter has no null check, so MainActivity must have built it before this
                // reply arrives.
                MainActivity.mFeedAdapter.notifyDataSetChanged();
                if (MainActivity.dialog != null && MainActivity.dialog.isShowing()) {
                    MainActivity.dialog.dismiss();
                }
            } catch (JSONException e) {
                // Failure path: the dialog is dismissed here too, then the no-answer toast reports
                // the failure. The previous arrFeeds contents stay in place.
                e.printStackTrace();
                if (MainActivity.dialog != null && MainActivity.dialog.isShowing()) {
                    MainActivity.dialog.dismiss();
                }
                noAnswer(mContext);
            }
        }
    }

    /**
     * Loads the member's matches into arrMatch, keeping every entry with no 20-item cut. It then
     * refreshes both mMatchPhotoAdapter and mMatchAdapter and closes MainActivity.dialog. Each
     * match gets only the basic fields: ID, name, gender, photo, city, age, orientation, ethnic
     * and marital status. Unlike Feed, the failure branch only logs the stack trace and shows no
     * toast.
     */
    public static class Match extends AsyncTask<Void, Void, String> {
        private String mRequestURL;
        private HashMap<String, String> mPostDataParams;
        private Context mContext;

        public Match(Context context, String requestURL, HashMap<String, String> postDataParams){
            mContext = context;
            mRequestURL = requestURL;
            mPostDataParams = postDataParams;
        }

        /**
         * Same form POST exchange as Feed.doInBackground: 15 s timeouts, the body read only on
         * HTTP 200, and "" otherwise.
         */
        @Override
        protected String doInBackground(Void... params) {
            StringBuilder sb = new StringBuilder();
            try {
                URL url = new URL(mRequestURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(mPostDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                else {
                    sb = new StringBuilder();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Clearing after the parse keeps the previous matches in arrMatch when the reply
                // is empty or not an array.
                JSONArray jsonArray = new JSONArray(s);
                MainActivity.arrMatch.clear();
                for(int i = 0; i < jsonArray.length(); i++) {
                    MemberAdapter m = new MemberAdapter();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String MemberID = jsonObject.getString("MemberID");
                    m.setmMemberID(MemberID);
                    m.setmFullname(jsonObject.getString("Fullname"));
                    m.setmGender(jsonObject.getString("Gender"));
                    m.setmPhotoID(jsonObject.getString("PhotoID"));
                    m.setmCity(jsonObject.getString("City"));
                    m.setmAge(Integer.parseInt(jsonObject.getString("Age")));
                    m.setmOrientation(jsonObject.getString("Orientation"));
                    m.setmEthnic(jsonObject.getString("Nationality"));
                    m.setmStatutMarital(jsonObject.getString("StatutMarital"));
                    MainActivity.arrMatch.add(m);
                }
                // Two adapters show the same matches. mMatchAdapter is handed arrMatch before it
                // is notified, so it renders the list just filled.
                MainActivity.mMatchPhotoAdapter.notifyDataSetChanged();
                MainActivity.mMatchAdapter.setmMyphotolist(MainActivity.arrMatch);
                MainActivity.mMatchAdapter.notifyDataSetChanged();
                if (MainActivity.dialog != null && MainActivity.dialog.isShowing()) {
                    MainActivity.dialog.dismiss();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the conversation list. Each array entry describes one conversation, with its messages
     * embedded in MessageAll. It fills chatList with the first 20 entries and chatListAll with all
     * of them, and counts unread incoming conversations for the message badge. When an entry's
     * ChaterID matches FeedParameter's ReceiverID, it starts one ChatMessage task for that thread.
     * The reply time is saved as lastAPICall before parsing, whether or not parsing succeeds.
     */
    public static class Chatlist extends AsyncTask<Void, Void, String> {
        private String mRequestURL;
        private HashMap<String, String> mPostDataParams;
        private Context mContext;

        public Chatlist(Context context, String requestURL, HashMap<String, String> postDataParams){
            mContext = context;
            mRequestURL = requestURL;
            mPostDataParams = postDataParams;
        }

        /**
         * Same POST exchange as Feed. The body is expected to be a JSON array, one entry per
         * conversation.
         */
        @Override
        protected String doInBackground(Void... params) {
            StringBuilder sb = new StringBuilder();
            try {
                URL url = new URL(mRequestURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(mPostDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                else {
                    sb = new StringBuilder();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The timestamp is taken and committed first, so lastAPICall moves forward even when
            // the reply is empty or malformed. commit() writes synchronously on the UI thread.
            long timeNow = System.currentTimeMillis();
            MainActivity.p.edit().putString("lastAPICall", String.valueOf(timeNow)).commit();
            // j counts incoming messages not yet read and becomes the badge number. k is a
            // one-shot flag, so at most one ChatMessage request starts per reply even if several
            // entries match.
            int j = 0;
            int k = 0;
            try {
                JSONArray jsonArray = new JSONArray(s);
                MainActivity.chatList.clear();
                MainActivity.chatListAll.clear();
                for(int i = 0; i < jsonArray.length(); i++) {
                    MessageAdapter m = new MessageAdapter();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String MemberID = jsonObject.getString("MemberID");
                    m.setmMessageID(jsonObject.getString("MessageID"));
                    String SenderID = jsonObject.getString("SenderID");
                    String ReceiverID = jsonObject.getString("ReceiverID");
                    String ChaterID = jsonObject.getString("ChaterID");
                    m.setmMemberID(MemberID);
                    m.setmSenderID(SenderID);
                    m.setmReceiverID(ReceiverID);
                    m.setmChaterID(ChaterID);
                    m.setmSender(jsonObject.getString("Sender"));
                    m.setmReceiver(jsonObject.getString("Receiver"));
                    m.setmMessage(jsonObject.getString("MessageText"));
                    m.setmDateFormating(jsonObject.getString("DateFormating"));
                    m.setmPhotoURL(jsonObject.getString("MemberPhotoURL"));
                    m.setmLon(jsonObject.getString("Lon"));
                    m.setmLat(jsonObject.getString("Lat"));
                    // Gps arrives as a string and is stored as an int.
                    m.setmGps(Integer.parseInt(jsonObject.getString("Gps")));
                    // Read date arrives as "/Date(millis)/"
                    String strReadDate = jsonObject.getString("MessageDateRead").replace("/Date(", "").replace(")/", "");
                    // Example: "/Date(123)/" is stripped to "123" and read as milliseconds since
                    // 1970. A value without the wrapper passes through unchanged and must already
                    // be a plain number, or Long.parseLong throws NumberFormatException.
                    Date ReadDate = new Date(Long.parseLong(strReadDate));

                    // MessageAll is a string that holds a JSON array, so it is parsed a second
                    // time. A malformed value aborts the whole loop through the JSONException
                    // catch.
                    JSONArray chatArray = new JSONArray(jsonObject.getString("MessageAll"));
                    m.setmChatArray(chatArray);
                    // Compared against the ReceiverID currently in FeedParameter. The first match
                    // starts ChatMessage with a copy of FeedParameter, so the PhotoPrivate put
                    // after the loop does not change what that request sends.
                    if (k == 0 && MainActivity.FeedParameter.get("ReceiverID") != null && m.getmChaterID().equals(MainActivity.FeedParameter.get("ReceiverID"))) {
                        k = 1;
                        new APICall.ChatMessage(mContext, "https://www.dating.example/api/MessageForReceiver", new HashMap<>(MainActivity.FeedParameter)).execute();
                    }
                    // When MemberID equals SenderID, the member sent the message. The other party
                    // is then the Receiver, and the entry always counts as read.
                    if (MemberID.equals(SenderID)) {
                        m.setmChater(jsonObject.getString("Receiver"));
                        m.setReaded(true);
                    }
                    else {
                        m.setmChater(jsonObject.getString("Sender"));
                        // For incoming messages, getYear() is the year minus 1900. A read date
                        // after 1900 counts as read. Any other date marks the entry unread and
                        // adds one to j.
                        if(ReadDate.getYear() > 0) {
                            m.setReaded(true);
                        }
                        else {
                            m.setReaded(false);
                            j++;
                        }
                    }
                    // First 20 conversations go to chatList; every conversation goes to
                    // chatListAll.
                    if(i<20) {
                        MainActivity.chatList.add(m);
                    }
                    MainActivity.chatListAll.add(m);
                    }
                // The badge shows j; for example, three unread incoming conversations give "3".
                // With zero it is set INVISIBLE, which keeps its space in the layout.
                MainActivity.badgeMessage.setText(Integer.toString(j));
                if(j > 0) {
                    MainActivity.badgeMessage.setVisibility(View.VISIBLE);
                }
                else
                    MainActivity.badgeMessage.setVisibility(View.INVISIBLE);
                // Reached only when the whole array parsed. PhotoPrivate in the shared
                // FeedParameter map is then reset to empty for whoever reads the map next.
                MainActivity.FeedParameter.put("PhotoPrivate", "");
                // chatlistAdapter has no null check, so the conversation list's adapter must exist
                // when the reply arrives.
                MainActivity.chatlistAdapter.notifyDataSetChanged();
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the messages of one conversation into chatListActive and refreshes mChatAdapter. When
     * ChatActivity's list view exists, it attaches that adapter and scrolls to the last row. Each
     * message's mChater is the name of the party whose ID equals ChaterID. Chatlist starts this
     * task with a copy of FeedParameter.
     */
    public static class ChatMessage extends AsyncTask<Void, Void, String> {
        private String mRequestURL;
        private HashMap<String, String> mPostDataParams;
        private Context mContext;

        public ChatMessage(Context context, String requestURL, HashMap<String, String> postDataParams){
            mContext = context;
            mRequestURL = requestURL;
            mPostDataParams = postDataParams;
        }

        /**
         * Same POST exchange as Feed. An empty reply reaches onPostExecute as "".
         */
        @Override
        protected String doInBackground(Void... params) {
            StringBuilder sb = new StringBuilder();
            try {
                URL url = new URL(mRequestURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(mPostDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                else {
                    sb = new StringBuilder();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // The parse comes before the clear, so an empty reply keeps the current thread on
                // screen.
                JSONArray jsonArray = new JSONArray(s);
                MainActivity.chatListActive.clear();
                for(int i = 0; i < jsonArray.length(); i++) {
                    MessageAdapter m = new MessageAdapter();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String SenderID = jsonObject.getString("SenderID");
                    String ReceiverID = jsonObject.getString("ReceiverID");
                    String ChaterID = jsonObject.getString("ChaterID");
                    m.setmSenderID(SenderID);
                    m.setmReceiverID(ReceiverID);
                    m.setmChaterID(ChaterID);
                    m.setmMemberID(jsonObject.getString("MemberID"));
                    m.setmMessageID(jsonObject.getString("MessageID"));
                    m.setmSender(jsonObject.getString("Sender"));
                    m.setmReceiver(jsonObject.getString("Receiver"));
                    m.setmMessage(jsonObject.getString("MessageText"));
                    m.setmDateFormating(jsonObject.getString("DateFormating"));
                    // Photo arrives as a string and is stored as an int. A non-numeric value
                    // throws NumberFormatException, which the catch below does not cover.
                    m.setmPhoto(Integer.parseInt(jsonObject.getString("Photo")));
                    m.setmPhotoURL(jsonObject.getString("MemberPhotoURL"));
                    m.setmLon(jsonObject.getString("Lon"));
                    m.setmLat(jsonObject.getString("Lat"));
                    m.setmGps(Integer.parseInt(jsonObject.getString("Gps")));
                    // When the sender is the chater, the name shown is the Sender's; otherwise it
                    // is the Receiver's. Either way it names the ChaterID side.
                    if(SenderID.equals(ChaterID))
                        m.setmChater(jsonObject.getString("Sender"));
                    else
                        m.setmChater(jsonObject.getString("Receiver"));
                    MainActivity.chatListActive.add(m);
                }
                MainActivity.mChatAdapter.notifyDataSetChanged();

                // mListView is a static on ChatActivity and is null when that list is not set. In
                // that case only the adapter data is updated.
                if (ChatActivity.mListView != null) {
                    ChatActivity.mListView.setAdapter(MainActivity.mChatAdapter);
                    ChatActivity.mListView.invalidateViews();
                    // getCount() - 1 selects the last row in server order. With ten messages, row
                    // 9 is selected.
                    ChatActivity.mListView.setSelection(ChatActivity.mListView.getAdapter().getCount() - 1);
                    ChatActivity.mListView.setSelection(ChatActivity.mListView.getAdapter().getCount() - 1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads notifications into notificationList (first 20) and notificationListAll (all). It sums
     * each entry's UnSeen value into the notification badge and refreshes mNotificationAdapter.
     * The badge covers all entries, not just the 20 listed.
     */
    public static class Notification extends AsyncTask<Void, Void, String> {
        private String mRequestURL;
        private HashMap<String, String> mPostDataParams;
        private Context mContext;

        public Notification(Context context, String requestURL, HashMap<String, String> postDataParams){
            mContext = context;
            mRequestURL = requestURL;
            mPostDataParams = postDataParams;
        }

        /**
         * Same POST exchange as Feed. The body is expected to be a JSON array of notifications.
         */
        @Override
        protected String doInBackground(Void... params) {
            StringBuilder sb = new StringBuilder();
            try {
                URL url = new URL(mRequestURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(mPostDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                else {
                    sb = new StringBuilder();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONArray jsonArray = new JSONArray(s);
                MainActivity.notificationList.clear();
                MainActivity.notificationListAll.clear();
                // j is a sum, not a count. Entries with UnSeen 1, 0 and 2 give a badge of "3".
                int j = 0;
                for(int i = 0; i < jsonArray.length(); i++) {
                    NotificationAdapter m = new NotificationAdapter();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String SenderID = jsonObject.getString("SenderID");
                    String ReceiverID = jsonObject.getString("ReceiverID");
                    m.setmSenderID(SenderID);
                    m.setmReceiverID(ReceiverID);
                    m.setmNotificationID(jsonObject.getString("NotificationID"));
                    m.setmSender(jsonObject.getString("Sender"));
                    m.setmReceiver(jsonObject.getString("Receiver"));
                    m.setmNotification(jsonObject.getString("NotificationText"));
                    m.setmIcon(jsonObject.getString("Icon"));
                    m.setmGift(jsonObject.getString("Gift"));
                    m.setmPhotoURL(jsonObject.getString("SenderPhotoURL"));
                    // UnSeen, CategoryID, GiftID and GiftValue arrive as strings and are stored as
                    // ints.
                    m.setmUnSeen(Integer.parseInt(jsonObject.getString("UnSeen")));
                    m.setmCategoryID(Integer.parseInt(jsonObject.getString("CategoryID")));
                    m.setmGiftID(Integer.parseInt(jsonObject.getString("GiftID")));
                    m.setmGiftValue(Integer.parseInt(jsonObject.getString("GiftValue")));
                    m.setmDateFormating(jsonObject.getString("DateFormating"));
                    // UnSeen is parsed a second time from the same string, for the badge sum.
                    j += Integer.parseInt(jsonObject.getString("UnSeen"));
                    if(i < 20)
                        MainActivity.notificationList.add(m);
                    MainActivity.notificationListAll.add(m);
                }
                // Zero hides the badge with INVISIBLE; any positive sum shows it.
                MainActivity.badgeNotification.setText(Integer.toString(j));
                if(j > 0)
                    MainActivity.badgeNotification.setVisibility(View.VISIBLE);
                else
                    MainActivity.badgeNotification.setVisibility(View.INVISIBLE);
                MainActivity.mNotificationAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the session reply, a single JSON object holding the member, app version info, feed,
     * hashtags and optional gifts and interests. It caches the member's profile and settings in
     * MainActivity.p and rebuilds the gift, feed, hashtag and interest lists. It then opens the
     * main screen for onboarded members, or moves SplashActivity's pager to an onboarding page. An
     * empty reply only shows the toast. Any other unparsable reply clears MemberID, logs out of
     * Facebook and relaunches the app.
     */
    public static class post extends AsyncTask<Void, Void, String> {
        private String mRequestURL;
        private HashMap<String, String> mPostDataParams;
        private Context mContext;

        public post(Context context, String requestURL, HashMap<String, String> postDataParams){
            mContext = context;
            mRequestURL = requestURL;
            mPostDataParams = postDataParams;
        }

        /**
         * Same POST exchange as Feed. Its result decides between showing the app, onboarding and
         * resetting the session.
         */
        @Override
        protected String doInBackground(Void... params) {
            StringBuilder sb = new StringBuilder();
            try {
                URL url = new URL(mRequestURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(mPostDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                else {
                    sb = new StringBuilder();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                // Member, AppVersion, lstFeed and lstHashtag are required. getJSONObject and
                // getJSONArray throw when any is missing or null, which sends the reply to the
                // session-reset branch before any list or preference is touched.
                JSONObject mObject = new JSONObject(s);
                JSONObject Member = mObject.getJSONObject("Member");
                JSONObject AppVersion = mObject.getJSONObject("AppVersion");
                JSONArray lstFeed = mObject.getJSONArray("lstFeed");
                JSONArray lstHashtag = mObject.getJSONArray("lstHashtag");

                MainActivity.giftList.clear();
                MainActivity.allgiftList.clear();
                // lstGift is optional. isNull is true for both a missing key and a JSON null, and
                // either leaves both gift lists empty after the clears above.
                if(!mObject.isNull("lstGift")) {
                    JSONArray lstGift = mObject.getJSONArray("lstGift");
                    for(int i = 0; i < lstGift.length(); i++) {
                        GiftAdapter m = new GiftAdapter();
                        JSONObject GiftObject = lstGift.getJSONObject(i);
                        m.setmGiftID(GiftObject.getString("GiftID"));
                        m.setmGift(GiftObject.getString("Gift"));
                        m.setmGiftPhoto(GiftObject.getString("GiftPhoto"));
                        m.setmGiftValue(Integer.parseInt(GiftObject.getString("GiftValue")));
                        m.setmReceived(Integer.parseInt(GiftObject.getString("Received")));
                        // giftList keeps only gifts with Received above 0, while allgiftList keeps
                        // every gift. For example, five gifts of which two were received give 2
                        // and 5 entries.
                        if(m.getmReceived() > 0)
                            MainActivity.giftList.add(m);
                        MainActivity.allgiftList.add(m);
                    }
                }

                // Each preference is committed on its own. A missing Member key midway leaves the
                // earlier keys written and the later ones unchanged before the reset branch runs.
                MainActivity.p.edit().putString("VersionIDCurrent", AppVersion.getString("AndroidID")).commit();
                MainActivity.p.edit().putString("VersionIDNext", AppVersion.getString("AndroidIDNext")).commit();
                MainActivity.p.edit().putString("MemberID",Member.getString("MemberID")).commit();
                MainActivity.p.edit().putString("FacebookID",Member.getString("FacebookID")).commit();
                // username and Firstname both take the Firstname value.
                MainActivity.p.edit().putString("username",Member.getString("Firstname")).commit();
                MainActivity.p.edit().putString("Firstname",Member.getString("Firstname")).commit();
                MainActivity.p.edit().putString("PhotoURL",Member.getString("PhotoID")).commit();
                // The password is not kept on the phone: the session rests on the access token
                MainActivity.p.edit().remove("Password").commit();
                MainActivity.p.edit().putString("StatutMarital",Member.getString("StatutMarital")).commit();
                MainActivity.p.edit().putString("Email",Member.getString("Email")).commit();
                MainActivity.p.edit().putString("Age",Member.getString("Age")).commit();
                MainActivity.p.edit().putString("AgeMin",Member.getString("AgeMin")).commit();
                MainActivity.p.edit().putString("AgeMax",Member.getString("AgeMax")).commit();
                MainActivity.p.edit().putString("Gender",Member.getString("Gender")).commit();
                MainActivity.p.edit().putString("LookingForGender",Member.getString("LookingForGender")).commit();
                MainActivity.p.edit().putString("LookingFor",Member.getString("LookingFor")).commit();
                MainActivity.p.edit().putString("Distance",Member.getString("Distance")).commit();
                MainActivity.p.edit().putString("Occupation",Member.getString("Occupation")).commit();
                MainActivity.p.edit().putString("Scolarity",Member.getString("Scolarity")).commit();
                MainActivity.p.edit().putString("Location",Member.getString("Location")).commit();
                MainActivity.p.edit().putString("Point",Member.getString("Point")).commit();
                MainActivity.p.edit().putString("BioGraphy",Member.getString("BioGraphy")).commit();
                MainActivity.p.edit().putString("Ethnic",Member.getString("Ethnic")).commit();
                MainActivity.p.edit().putString("Orientation",Member.getString("Orientation")).commit();
                MainActivity.p.edit().putString("Apparance",Member.getString("Apparance")).commit();
                MainActivity.p.edit().putString("Birthday",Member.getString("Birthday")).commit();
                MainActivity.p.edit().putString("Height",Member.getString("Height")).commit();
                MainActivity.p.edit().putString("NoNotificationPhone",Member.getString("NoNotificationPhone")).commit();
                MainActivity.p.edit().putString("NoNotificationEmail",Member.getString("NoNotificationEmail")).commit();
                MainActivity.p.edit().putString("AchivementPhoto",Member.getString("AchivementPhoto")).commit();
                MainActivity.p.edit().putString("AchivementBasic",Member.getString("AchivementBasic")).commit();
                MainActivity.p.edit().putString("AchivementBiography",Member.getString("AchivementBiography")).commit();
                // SortBy and HashtagID are reset to "Cercle" and "all" on every session start,
                // replacing earlier choices. lstInterest_Create below reads SortBy, so this write
                // must come first.
                MainActivity.p.edit().putString("SortBy","Cercle").commit();
                MainActivity.p.edit().putString("HashtagID","all").commit();
                // The Firebase token is read synchronously and stored as DeviceID. ListFeed's
                // subscribe request later sends it with MemberID.
                String DeviceID = FirebaseInstanceId.getInstance().getToken();
                MainActivity.p.edit().putString("DeviceID",DeviceID).commit();

                //Fill and Create Adapter;
                APICall.lstInterest_Create(lstFeed);
                // Both helpers clear and refill their MainActivity lists. lstInterest_Create also
                // updates the empty-feed view only when that view exists.
                APICall.lstHashtag_Create(lstHashtag);

                // myInterestList keeps at most the first 15 interests; 22 entries give indexes 0
                // to 14.
                MainActivity.myInterestList.clear();
                if(!mObject.isNull("lstInterest")) {
                    JSONArray lstInterest = mObject.getJSONArray("lstInterest");
                    int max = lstInterest.length();
                    if(max > 15)
                        max = 15;
                    for(int i = 0; i < max; i++) {
                        HashtagAdapter m = new HashtagAdapter();
                        JSONObject interestObject = lstInterest.getJSONObject(i);
                        m.setHashtagID(interestObject.getString("HashtagID"));
                        m.setHashtag(interestObject.getString("Hashtag"));
                        m.setSubscriber(Integer.parseInt(interestObject.getString("Subscriber")));
                        m.setTotal(Integer.parseInt(interestObject.getString("Total")));
                        MainActivity.myInterestList.add(m);
                    }
                }
                // Onboarded is a numeric string. Above 0, the current activity is finished and
                // MainActivity.mainintent is started. The cast requires mContext to be an
                // Activity.
                if(Integer.parseInt(Member.getString("Onboarded")) > 0) {
                    ((Activity)mContext).finish();
                    mContext.startActivity(MainActivity.mainintent);
                }
                else {
                    // Not onboarded: the splash video is hidden and the pager scrolls smoothly to
                    // page 1 when SplashActivity.importPhoto has photos, otherwise to page 2.
                    SplashActivity.videoViewLayout.setVisibility(View.GONE);
                    if(SplashActivity.importPhoto.size() > 0) {
                        SplashActivity.mViewPager.setCurrentItem(1, true);
                    }
                    else {
                        SplashActivity.mViewPager.setCurrentItem(2, true);
                    }
                }
            } catch (JSONException e) {
                // No answer at all (the network failed): the session stays and the login page shows
                if (s.length() == 0) {
                    // s is empty both when the connection failed and when the status was not 200,
                    // since doInBackground returns "" in both cases.
                    noAnswer(mContext);
                    SplashActivity.videoViewLayout.setVisibility(View.GONE);
                    // Returning here keeps the stored MemberID and skips the Facebook logout and
                    // restart below.
                    return;
                }
                // On a bad response, clear the session and log out of Facebook
                PreferenceManager.getDefaultSharedPreferences(mContext).edit().putString("MemberID", "").commit();
                // LoginManager is used only after the Facebook SDK has been initialized with the
                // application context.
                FacebookSdk.sdkInitialize(mContext.getApplicationContext());
                LoginManager.getInstance().logOut();
                mContext.startActivity(MainActivity.mainintent);

                // Restart the application from its launch activity
                Intent i = mContext.getPackageManager().getLaunchIntentForPackage( mContext.getPackageName() );
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of the
                // launch activity in the task. MainActivity.mainintent was started just before
                // this, so two starts are requested in a row.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(i);
            }
        }
    }

    /**
     * Sends a change and ignores the reply body. When it returns, whatever the outcome,
     * MainActivity.dialog is closed if it is showing.
     */
    public static class update extends AsyncTask<Void, Void, String> {
        private String mRequestURL;
        private HashMap<String, String> mPostDataParams;
        private Context mContext;

        public update(Context context, String requestURL, HashMap<String, String> postDataParams){
            mContext = context;
            mRequestURL = requestURL;
            mPostDataParams = postDataParams;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Same POST exchange as Feed. The returned string reaches onPostExecute but is not parsed.
         */
        @Override
        protected String doInBackground(Void... params) {
            StringBuilder sb = new StringBuilder();
            try {
                URL url = new URL(mRequestURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(mPostDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                else {
                    sb = new StringBuilder();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // With no parsing, success and failure look the same here: only the dialog closes.
            if (MainActivity.dialog != null && MainActivity.dialog.isShowing()) {
                MainActivity.dialog.dismiss();
            }
        }
    }

    /**
     * Fire-and-forget POST: the reply is read and discarded, and no view changes. mContext is
     * never read in this class, so callers may pass null, as ListFeed's subscribe button does.
     */
    public static class updatesilence extends AsyncTask<Void, Void, String> {
        private String mRequestURL;
        private HashMap<String, String> mPostDataParams;
        private Context mContext;

        public updatesilence(Context context, String requestURL, HashMap<String, String> postDataParams){
            mContext = context;
            mRequestURL = requestURL;
            mPostDataParams = postDataParams;
        }

        /**
         * Same POST exchange as Feed. Its only visible effect is the request the server receives.
         */
        @Override
        protected String doInBackground(Void... params) {
            StringBuilder sb = new StringBuilder();
            try {
                URL url = new URL(mRequestURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(mPostDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                else {
                    sb = new StringBuilder();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * Loads the member's own profile details. Photos go into myphotolist, up to 15 interests into
     * myInterestList and gifts into giftList. It only fills lists and notifies no adapter.
     * getJSONObject("Member") runs before the clears, so a reply without a Member object leaves
     * all three lists as they were.
     */
    public static class iMemberView extends AsyncTask<Void, Void, String> {
        private String mRequestURL;
        private HashMap<String, String> mPostDataParams;
        private Context mContext;

        public iMemberView(Context context, String requestURL, HashMap<String, String> postDataParams){
            mContext = context;
            mRequestURL = requestURL;
            mPostDataParams = postDataParams;
        }

        /**
         * Same POST exchange as Feed. The body is expected to be a JSON object.
         */
        @Override
        protected String doInBackground(Void... params) {
            StringBuilder sb = new StringBuilder();
            try {
                URL url = new URL(mRequestURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(mPostDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                else {
                    sb = new StringBuilder();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject mObject = new JSONObject(s);
                JSONObject Member = mObject.getJSONObject("Member");
                MainActivity.myphotolist.clear();
                MainActivity.myInterestList.clear();
                // lstPhoto and lstFeed are optional. A missing or null key leaves the matching
                // cleared list empty.
                if(!mObject.isNull("lstPhoto")) {
                    JSONArray lstPhoto = mObject.getJSONArray("lstPhoto");
                    for (int i = 0; i < lstPhoto.length(); i++) {
                        PhotoItem m = new PhotoItem();
                        JSONObject PhotoObject = lstPhoto.getJSONObject(i);
                        m.setmPhotoID(PhotoObject.getString("PhotoID"));
                        m.setmMemberID(PhotoObject.getString("MemberID"));
                        m.setmDateFormating(PhotoObject.getString("DateFormating"));
                        m.setmFullname(PhotoObject.getString("Fullname"));
                        m.setmPhotoURL(PhotoObject.getString("PhotoURL"));
                        m.setmMainPhotoURL(PhotoObject.getString("MainPhotoURL"));
                        MainActivity.myphotolist.add(m);
                    }
                }
                if(!mObject.isNull("lstFeed")) {
                    JSONArray lstFeed = mObject.getJSONArray("lstFeed");
                    // Interests come from lstFeed here and are capped at 15; 40 entries give 15.
                    int max = lstFeed.length();
                    if(max > 15)
                        max = 15;
                    for(int i = 0; i < max; i++) {
                        HashtagAdapter m = new HashtagAdapter();
                        JSONObject FeedObject = lstFeed.getJSONObject(i);
                        m.setHashtag(FeedObject.getString("Hashtag"));
                        m.setHashtagID(FeedObject.getString("HashtagID"));
                        m.setSubscriber(Integer.parseInt(FeedObject.getString("Subscriber")));
                        m.setTotal(Integer.parseInt(FeedObject.getString("Total")));
                        MainActivity.myInterestList.add(m);
                    }
                }
                // giftList is cleared only after photos and interests have parsed. Unlike post,
                // every gift is kept, with no Received filter and no GiftPhoto.
                MainActivity.giftList.clear();
                if(!mObject.isNull("lstGift")) {
                    JSONArray lstGift = mObject.getJSONArray("lstGift");
                    for(int i = 0; i < lstGift.length(); i++) {
                        GiftAdapter m = new GiftAdapter();
                        JSONObject GiftObject = lstGift.getJSONObject(i);
                        m.setmGiftID(GiftObject.getString("GiftID"));
                        m.setmGift(GiftObject.getString("Gift"));
                        m.setmGiftValue(Integer.parseInt(GiftObject.getString("GiftValue")));
                        MainActivity.giftList.add(m);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads myphotolist from a JSON array of photos and hands it to mPhotoAdapter. It then
     * returns the photo pager to the first page and sets the page label.
     */
    public static class photolist extends AsyncTask<Void, Void, String> {
        private String mRequestURL;
        private HashMap<String, String> mPostDataParams;
        private Context mContext;

        public photolist(Context context, String requestURL, HashMap<String, String> postDataParams){
            mContext = context;
            mRequestURL = requestURL;
            mPostDataParams = postDataParams;
        }

        /**
         * Same POST exchange as Feed. The body is expected to be a JSON array of photos.
         */
        @Override
        protected String doInBackground(Void... params) {
            StringBuilder sb = new StringBuilder();
            try {
                URL url = new URL(mRequestURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(mPostDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                else {
                    sb = new StringBuilder();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONArray jsonArray = new JSONArray(s);
                MainActivity.myphotolist.clear();
                int i = 0;
                int j = 0;
                // Walks the array by index. An entry missing a key ends the loop in the catch,
                // leaving the photos before it in myphotolist and the adapter not notified.
                while (i < jsonArray.length()) {
                    j++;
                    PhotoItem m = new PhotoItem();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    m.setmPhotoID(jsonObject.getString("PhotoID"));
                    m.setmMemberID(jsonObject.getString("MemberID"));
                    m.setmDateFormating(jsonObject.getString("DateFormating"));
                    m.setmFullname(jsonObject.getString("Fullname"));
                    m.setmPhotoURL(jsonObject.getString("PhotoURL"));
                    MainActivity.myphotolist.add(m);
                    i += 1;
                }
                MainActivity.mPhotoAdapter.setmMyphotolist(MainActivity.myphotolist);
                MainActivity.mPhotoAdapter.notifyDataSetChanged();
                // mPhotoView and photoPager can be null when their screen is not built. The
                // adapter update above still runs.
                if (MainActivity.mPhotoView != null)
                    MainActivity.mPhotoView.setCurrentItem(0);
                if(MainActivity.photoPager != null)
                    MainActivity.photoPager.setText("1/"+MainActivity.myphotolist.size());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the photo list returned after an upload. It rebuilds myphotolist with only ID and
     * URL per photo, refreshes mPhotoAdapter, moves mPhotoView to position j and closes
     * MainActivity.dialog. On an empty or bad reply it closes the dialog and shows the no-answer
     * toast.
     */
    public static class uploadphoto extends AsyncTask<Void, Void, String> {
        private String mRequestURL;
        private HashMap<String, String> mPostDataParams;
        private Context mContext;

        public uploadphoto(Context context, String requestURL, HashMap<String, String> postDataParams){
            mContext = context;
            mRequestURL = requestURL;
            mPostDataParams = postDataParams;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Same POST exchange as Feed. An upload that gets no 200 reply reaches onPostExecute as
         * "".
         */
        @Override
        protected String doInBackground(Void... params) {
            StringBuilder sb = new StringBuilder();
            try {
                URL url = new URL(mRequestURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(mPostDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                else {
                    sb = new StringBuilder();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONArray jsonArray = new JSONArray(s);
                MainActivity.myphotolist.clear();
                int i = 0;
                // j ends equal to the number of photos parsed, for example 4 after four entries.
                // That value is the position given to mPhotoView.
                int j = 0;
                while (i < jsonArray.length()) {
                    j++;
                    PhotoItem m = new PhotoItem();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    m.setmPhotoID(jsonObject.getString("PhotoID"));
                    m.setmPhotoURL(jsonObject.getString("PhotoURL"));
                    MainActivity.myphotolist.add(m);
                    i += 1;
                }
                MainActivity.mPhotoAdapter.setmMyphotolist(MainActivity.myphotolist);
                MainActivity.mPhotoAdapter.notifyDataSetChanged();
                // mPhotoView has no null check here, so the photo screen must exist when this
                // reply arrives.
                MainActivity.mPhotoView.setCurrentItem(j);
                if (MainActivity.dialog != null && MainActivity.dialog.isShowing())
                    MainActivity.dialog.dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
                if (MainActivity.dialog != null && MainActivity.dialog.isShowing())
                    MainActivity.dialog.dismiss();
                noAnswer(mContext);
            }
        }
    }

    /**
     * Refreshes lstHashtag from the lstHashtag array inside a JSON object reply. The parse comes
     * before the clear, so a failed call keeps the previous hashtags. No adapter is notified.
     */
    public static class hashtag extends AsyncTask<Void, Void, String> {
        private String mRequestURL;
        private HashMap<String, String> mPostDataParams;
        private Context mContext;

        public hashtag(Context context, String requestURL, HashMap<String, String> postDataParams){
            mContext = context;
            mRequestURL = requestURL;
            mPostDataParams = postDataParams;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Same POST exchange as Feed. The body is expected to be a JSON object with a lstHashtag
         * array.
         */
        @Override
        protected String doInBackground(Void... params) {
            StringBuilder sb = new StringBuilder();
            try {
                URL url = new URL(mRequestURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(mPostDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                else {
                    sb = new StringBuilder();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject mObject = new JSONObject(s);
                JSONArray jsonArray = mObject.getJSONArray("lstHashtag");
                MainActivity.lstHashtag.clear();
                for(int i=0;i<jsonArray.length();i++) {
                    HashtagAdapter m = new HashtagAdapter();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    m.setHashtagID(jsonObject.getString("HashtagID"));
                    m.setHashtag(jsonObject.getString("Hashtag"));
                    m.setSubscriber(Integer.parseInt(jsonObject.getString("Subscriber")));
                    m.setTotal(Integer.parseInt(jsonObject.getString("Total")));
                    MainActivity.lstHashtag.add(m);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the comments of one feed post into lstInterestComment and refreshes
     * lstInterestCommentAdapter when one exists. The list is cleared before parsing, so an empty
     * or failed reply leaves it empty.
     */
    public static class interestcomment extends AsyncTask<Void, Void, String> {
        private String mRequestURL;
        private HashMap<String, String> mPostDataParams;
        private Context mContext;

        public interestcomment(Context context, String requestURL, HashMap<String, String> postDataParams){
            mContext = context;
            mRequestURL = requestURL;
            mPostDataParams = postDataParams;
        }

        /**
         * Same POST exchange as Feed. The body is expected to be a JSON array of comments.
         */
        @Override
        protected String doInBackground(Void... params) {
            StringBuilder sb = new StringBuilder();
            try {
                URL url = new URL(mRequestURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(mPostDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                else {
                    sb = new StringBuilder();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            MainActivity.lstInterestComment.clear();
            try {
                JSONArray jsonArray = new JSONArray(s);
                for(int i = 0; i < jsonArray.length(); i++) {
                    InterestAdapter m = new InterestAdapter();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    m.setFeedID(jsonObject.getString("FeedID"));
                    // Each comment reuses InterestAdapter, filling FeedCommentID and Comment along
                    // with the author's details.
                    m.setFeedCommentID(jsonObject.getString("FeedCommentID"));
                    m.setMemberID(jsonObject.getString("MemberID"));
                    m.setMemberPhoto(jsonObject.getString("MemberPhoto"));
                    m.setMember(jsonObject.getString("Member"));
                    m.setOccupation(jsonObject.getString("Occupation"));
                    m.setComment(jsonObject.getString("Comment"));
                    m.setAge(jsonObject.getString("Age"));
                    m.setDateFormating(jsonObject.getString("DateFormating"));
                    MainActivity.lstInterestComment.add(m);
                }
                if(MainActivity.lstInterestCommentAdapter != null)
                    MainActivity.lstInterestCommentAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows another member's profile on ProfileActivity. It fills youphotolist, up to 15 interests
     * in youInterestList, and ugiftList. It stores the member's ID, first name and Liked flag in
     * FeedParameter and the Chater preference, then sets the like button, text fields and a
     * generated French description. Finally it binds photos, gifts and hashtags. It writes into
     * ProfileActivity's static views without null checks, so that screen must be built before the
     * reply arrives.
     */
    public static class MemberView extends AsyncTask<Void, Void, String> {
        private String mRequestURL;
        private HashMap<String, String> mPostDataParams;
        private Context mContext;

        public MemberView(Context context, String requestURL, HashMap<String, String> postDataParams){
            mContext = context;
            mRequestURL = requestURL;
            mPostDataParams = postDataParams;
        }

        /**
         * Same POST exchange as Feed. The body is expected to be a JSON object with a Member
         * entry.
         */
        @Override
        protected String doInBackground(Void... params) {
            StringBuilder sb = new StringBuilder();
            try {
                URL url = new URL(mRequestURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(mPostDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                else {
                    sb = new StringBuilder();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject mObject = new JSONObject(s);
                // Member is read before the clears, so a reply without it leaves the previous
                // profile's lists intact.
                JSONObject Member = mObject.getJSONObject("Member");
                MainActivity.youphotolist.clear();
                MainActivity.youInterestList.clear();
                if(!mObject.isNull("lstPhoto")) {
                    JSONArray lstPhoto = mObject.getJSONArray("lstPhoto");
                    for (int i = 0; i < lstPhoto.length(); i++) {
                        PhotoItem m = new PhotoItem();
                        JSONObject PhotoObject = lstPhoto.getJSONObject(i);
                        m.setmPhotoID(PhotoObject.getString("PhotoID"));
                        m.setmMemberID(PhotoObject.getString("MemberID"));
                        m.setmDateFormating(PhotoObject.getString("DateFormating"));
                        m.setmFullname(PhotoObject.getString("Fullname"));
                        m.setmPhotoURL(PhotoObject.getString("PhotoURL"));
                        m.setmMainPhotoURL(PhotoObject.getString("MainPhotoURL"));
                        MainActivity.youphotolist.add(m);
                    }
                }
                if(!mObject.isNull("lstFeed")) {
                    JSONArray lstFeed = mObject.getJSONArray("lstFeed");
                    int max = lstFeed.length();
                    if(max > 15)
                        max = 15;
                    // Interests come from lstFeed, capped at 15. Each InterestAdapter gets only
                    // Hashtag and HashtagID, and the HashtagView transform below reads only the
                    // Hashtag.
                    for(int i = 0; i < max; i++) {
                        InterestAdapter m = new InterestAdapter();
                        JSONObject FeedObject = lstFeed.getJSONObject(i);
                        m.setHashtag(FeedObject.getString("Hashtag"));
                        m.setHashtagID(FeedObject.getString("HashtagID"));
                        MainActivity.youInterestList.add(m);
                    }
                }
                MainActivity.ugiftList.clear();
                if(!mObject.isNull("lstGift")) {
                    JSONArray lstGift = mObject.getJSONArray("lstGift");
                    for(int i = 0; i < lstGift.length(); i++) {
                        GiftAdapter m = new GiftAdapter();
                        JSONObject GiftObject = lstGift.getJSONObject(i);
                        m.setmGiftID(GiftObject.getString("GiftID"));
                        m.setmGift(GiftObject.getString("Gift"));
                        m.setmGiftPhoto(GiftObject.getString("GiftPhoto"));
                        m.setmGiftValue(Integer.parseInt(GiftObject.getString("GiftValue")));
                        // Received is parsed but not used to filter, so every gift in lstGift
                        // appears in ugiftList.
                        m.setmReceived(Integer.parseInt(GiftObject.getString("Received")));
                        MainActivity.ugiftList.add(m);
                    }
                }

                // The gift list view is given uGiftAdapter on each load, then the adapter is
                // notified of the refilled ugiftList.
                ProfileActivity.lstGift.setAdapter(MainActivity.uGiftAdapter);
                MainActivity.uGiftAdapter.notifyDataSetChanged();
                // These puts change the shared FeedParameter map that Chatlist also reads, so the
                // values persist after this screen.
                MainActivity.FeedParameter.put("ChaterID", Member.getString("MemberID"));
                MainActivity.FeedParameter.put("Chater", Member.getString("Firstname"));
                MainActivity.FeedParameter.put("Liked", Member.getString("Liked"));
                MainActivity.p.edit().putString("Chater", Member.getString("Firstname")).commit();
                // Liked above 0 gives the selected, white "J'ai aimé" state. Zero or less gives
                // the unselected "J'aime" in #c44d3e.
                if (Integer.parseInt(Member.getString("Liked")) > 0) {
                    ProfileActivity.btnLike.setText("J'ai aimé");
                    ProfileActivity.btnLike.setTextColor(Color.parseColor("#FFFFFF"));
                    ProfileActivity.btnLike.setSelected(true);
                }
                else {
                    ProfileActivity.btnLike.setText("J'aime");
                    ProfileActivity.btnLike.setTextColor(Color.parseColor("#c44d3e"));
                    ProfileActivity.btnLike.setSelected(false);
                }

                ProfileActivity.MemberID = Member.getString("MemberID");
                ProfileActivity.PhotoID = Member.getString("PhotoID");
                ProfileActivity.txtFullname.setText(Member.getString("Firstname"));
                // Age is parsed to an int and printed before the location; Age "28" with Location
                // "X" gives "28, X".
                ProfileActivity.txtAge.setText(Integer.parseInt(Member.getString("Age"))+", "+Member.getString("Location"));
                ProfileActivity.txtBiography.setText(Member.getString("BioGraphy"));
                ProfileActivity.txtOccupation.setText(Member.getString("Occupation"));
                ProfileActivity.txtScolarity.setText(Member.getString("Scolarity"));
                // Height gets a "cm" suffix with no space before it.
                ProfileActivity.txtTaille.setText(Member.getString("Height") + "cm");
                ProfileActivity.txtApparance.setText(Member.getString("Apparance"));
                ProfileActivity.txtEthnic.setText(Member.getString("Ethnic"));
                // An empty field hides its whole row with GONE.
                if(Member.getString("Occupation").length() == 0)
                    ProfileActivity.llOccupation.setVisibility(View.GONE);
                if(Member.getString("Scolarity").length() == 0)
                    ProfileActivity.llScolarity.setVisibility(View.GONE);
                if(Member.getString("Ethnic").length() == 0)
                    ProfileActivity.llEthnic.setVisibility(View.GONE);
                if(Member.getString("Apparance").length() == 0)
                    ProfileActivity.llApparance.setVisibility(View.GONE);
                // Height is hidden when its string has one character, such as "0". A value like
                // "170" keeps the row.
                if(Member.getString("Height").length() == 1)
                    ProfileActivity.llTaille.setVisibility(View.GONE);
                // A biography shorter than 4 characters hides both the heading and the text.
                if(Member.getString("BioGraphy").length() < 4) {
                    ProfileActivity.txtAboutme.setVisibility(View.GONE);
                    ProfileActivity.txtBiography.setVisibility(View.GONE);
                }

                ProfileActivity.txtOrientation.setText(Member.getString("Orientation"));
                // With no interests, both the title and the HashtagView are hidden.
                if(MainActivity.youInterestList.size() == 0) {
                    ProfileActivity.txtInterest.setVisibility(View.GONE);
                    ProfileActivity.HashtagView.setVisibility(View.GONE);
                }
                // arrLookingFor[0..4] matches the digits 1 to 5 in the LookingFor string.
                String [] arrLookingFor = new String[] { "Aventure", "Amitié","Sexe", "Relation Sérieuse", "Charmer"};
                String LookingFor = " pour ";
                String Gender = "";
                String StatutMarital = "";
                // StatutMarital can hold two forms separated by "/". Gender "M" takes the part
                // before it; anything else takes the part after it when there is one. Example:
                // "A/B" gives "A" for "M" and "B" otherwise, while "A" alone gives "A" for both.
                if(Member.getString("Gender").equals("M")) {
                    Gender = "Homme ";
                    StatutMarital = Member.getString("StatutMarital").split("/")[0];
                }
                else {
                    Gender = "Femme ";
                    if(Member.getString("StatutMarital").split("/").length>1)
                        StatutMarital = Member.getString("StatutMarital").split("/")[1];
                    else
                        StatutMarital = Member.getString("StatutMarital").split("/")[0];
                }
                // Each digit 1-5 in LookingFor selects an entry of arrLookingFor
                for(int i = 1; i < 6; i++) {
                    // contains checks for the digit anywhere, so order and repeats do not matter.
                    // "135" and "531" both add Aventure, Sexe and Charmer, in array order.
                    if(Member.getString("LookingFor").contains(String.valueOf(i)))
                        LookingFor += arrLookingFor[i-1]+", ";
                }
                // The trailing ", " is cut and the text lowercased, so " pour Aventure, Sexe, "
                // becomes " pour aventure, sexe". When no digit matched, the phrase is dropped
                // entirely.
                if(LookingFor.length() > " pour ".length())
                    LookingFor = LookingFor.substring(0, LookingFor.length() - 2).toLowerCase();
                else
                    LookingFor = "";
                String LookingForGender = "";

                // "A" means either, "M" means a man, and any other value, including empty, reads
                // as a woman.
                if(Member.getString("LookingForGender").equals("A"))
                    LookingForGender = " un homme ou une femme ";
                else if(Member.getString("LookingForGender").equals("M"))
                    LookingForGender = " un homme ";
                else
                    LookingForGender = " une femme ";
                String AgeRange = "";
                // AgeMax "0" shows no age range. Otherwise, AgeMin 25 and AgeMax 35 give " entre
                // 25 et 35".
                if(Member.getString("AgeMax").equals("0"))
                    AgeRange = "";
                else
                    AgeRange = " entre "+Member.getString("AgeMin") + " et " + Member.getString("AgeMax");
                // Trace for Gender "M", StatutMarital "A", LookingForGender "F", AgeMax "0" and
                // LookingFor "1": "Homme " + "a" + " recherche" + " une femme " + "" + " pour
                // aventure" + ".".
                ProfileActivity.txtDescription.setText(Gender+StatutMarital.toLowerCase()+" recherche"+LookingForGender + AgeRange + LookingFor + ".");
                // The photo adapter is pointed at youphotolist and notified before the list height
                // is recomputed and the pager label set, for example "1/3" for three photos.
                MainActivity.vPhotoAdapter.setmMyphotolist(MainActivity.youphotolist);
                MainActivity.vPhotoAdapter.notifyDataSetChanged();
                ProfileActivity.setListViewHeightBasedOnChildren();
                ProfileActivity.pager.setText("1/"+MainActivity.youphotolist.size());
                // HashtagView gets the interests with a transform that colours each label grey
                // (#999999) across its full length.
                ProfileActivity.HashtagView.setData(MainActivity.youInterestList, new HashtagView.DataTransform<InterestAdapter>() {
                    @Override public CharSequence prepare(InterestAdapter item) {
                        String label = item.getHashtag();
                        SpannableString spannableString = new SpannableString(label);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        return spannableString;
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Replaces giftList with every gift in the JSON array (ID, name, photo and value), then
     * notifies mGiftAdapter. The parse comes before the clear, so a failed reply keeps the old
     * gifts.
     */
    public static class GiftList extends AsyncTask<Void, Void, String> {
        private String mRequestURL;
        private HashMap<String, String> mPostDataParams;
        private Context mContext;

        public GiftList(Context context, String requestURL, HashMap<String, String> postDataParams){
            mContext = context;
            mRequestURL = requestURL;
            mPostDataParams = postDataParams;
        }

        /**
         * Same POST exchange as Feed. The body is expected to be a JSON array of gifts.
         */
        @Override
        protected String doInBackground(Void... params) {
            StringBuilder sb = new StringBuilder();
            try {
                URL url = new URL(mRequestURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(mPostDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                else {
                    sb = new StringBuilder();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONArray jsonArray = new JSONArray(s);
                MainActivity.giftList.clear();
                for(int i = 0; i < jsonArray.length(); i++) {
                    GiftAdapter m = new GiftAdapter();
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    m.setmGiftID(jsonObject.getString("GiftID"));
                    m.setmGift(jsonObject.getString("Gift"));
                    m.setmGiftPhoto(jsonObject.getString("GiftPhoto"));
                    m.setmGiftValue(Integer.parseInt(jsonObject.getString("GiftValue")));
                    MainActivity.giftList.add(m);
                }
                MainActivity.mGiftAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads the feed for a selection. The reply object may hold a Hashtag header and a lstFeed
     * array. The header drives MainActivity.btnSubscribed: its label and selected state mirror
     * Subscribed, and its click toggles the subscription both locally and on the server. lstFeed,
     * when present, rebuilds the feed through lstInterest_Create. Success and failure both close
     * the dialog; failure changes nothing else.
     */
    public static class ListFeed extends AsyncTask<Void, Void, String> {
        private String mRequestURL;
        private HashMap<String, String> mPostDataParams;
        private Context mContext;

        public ListFeed(Context context, String requestURL, HashMap<String, String> postDataParams){
            mContext = context;
            mRequestURL = requestURL;
            mPostDataParams = postDataParams;
        }

        /**
         * Same POST exchange as Feed. The body is expected to be a JSON object.
         */
        @Override
        protected String doInBackground(Void... params) {
            StringBuilder sb = new StringBuilder();
            try {
                URL url = new URL(mRequestURL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(mPostDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if (responseCode == HttpURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        sb.append(line);
                    }
                }
                else {
                    sb = new StringBuilder();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return sb.toString();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject mObject = new JSONObject(s);
                // A missing or null Hashtag object hides the subscribe button. So does an object
                // whose own Hashtag field is null.
                if(mObject.isNull("Hashtag")) {
                    MainActivity.btnSubscribed.setVisibility(View.GONE);
                }
                else {
                    JSONObject HashtagObject = mObject.getJSONObject("Hashtag");
                    if(!HashtagObject.isNull("Hashtag")) {
                        MainActivity.btnSubscribed.setVisibility(View.VISIBLE);
                        String Subscribed =HashtagObject.getString("Subscribed");
                        // These are final so the click listener below can capture them. They stay
                        // fixed at what this reply held, even after later clicks change the
                        // subscription.
                        final String HashtagID= HashtagObject.getString("HashtagID");
                        final String Hashtag = HashtagObject.getString("Hashtag");
                        final int Total = Integer.parseInt(HashtagObject.getString("Total"));
                        final int SubTotal = Integer.parseInt(HashtagObject.getString("Subscriber"));
                        String SubscriberTxt = "";
                        if(Integer.parseInt(HashtagObject.getString("Subscriber")) > 1)
                            SubscriberTxt = " Abonnés";
                        else
                            SubscriberTxt = " Abonnée";
                        String MessageTxt = "";
                        if(Integer.parseInt(HashtagObject.getString("Total")) > 1)
                            MessageTxt = "discussions";
                        else
                            MessageTxt = "discussion";
                        // Subscribed "0" means not subscribed; any other string counts as
                        // subscribed.
                        if(HashtagObject.getString("Subscribed").equals("0")) {
                            MainActivity.btnSubscribed.setSelected(false);
                            MainActivity.btnSubscribed.setText("ABONNER");
                        }
                        else {
                            MainActivity.btnSubscribed.setSelected(true);
                            MainActivity.btnSubscribed.setText("ABONNÉ");
                        }

                        // setOnClickListener replaces the previous listener, so the button always
                        // acts on the hashtag of the latest load.
                        MainActivity.btnSubscribed.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Subscribe branch: the hashtag moves from lstHashtag into
                                // myInterestList. The lookup removes only the first entry with the
                                // same HashtagID. When none matches, j stays -1 and nothing is
                                // removed.
                                if(!MainActivity.btnSubscribed.isSelected()) {

                                    HashtagAdapter ht = new HashtagAdapter();
                                    ht.setHashtagID(HashtagID);
                                    ht.setHashtag(Hashtag);
                                    ht.setSubscriber(SubTotal);
                                    ht.setTotal(Total);
                                    MainActivity.myInterestList.add(ht);

                                    int j = -1;
                                    for(int i = 0; i < MainActivity.lstHashtag.size(); i++) {
                                        if(MainActivity.lstHashtag.get(i).getHashtagID().equals(HashtagID)) {
                                            j = i;
                                            break;
                                        }
                                    }
                                    if(j>=0)
                                        MainActivity.lstHashtag.remove(j);
                                    MainActivity.btnSubscribed.setSelected(true);
                                    MainActivity.btnSubscribed.setText("ABONNÉ");
                                }
                                else {
                                    // Unsubscribe branch, the mirror of the one above. The hashtag
                                    // goes back into lstHashtag, built from the counts captured at
                                    // load time, and its first match in myInterestList is removed.
                                    HashtagAdapter ht = new HashtagAdapter();
                                    ht.setHashtagID(HashtagID);
                                    ht.setHashtag(Hashtag);
                                    ht.setSubscriber(SubTotal);
                                    ht.setTotal(Total);
                                    MainActivity.lstHashtag.add(ht);

                                    int j = -1;
                                    for(int i = 0; i < MainActivity.myInterestList.size(); i++) {
                                        if(MainActivity.myInterestList.get(i).getHashtagID().equals(HashtagID)) {
                                            j = i;
                                            break;
                                        }
                                    }
                                    if(j>=0)
                                        MainActivity.myInterestList.remove(j);
                                    MainActivity.btnSubscribed.setSelected(false);
                                    MainActivity.btnSubscribed.setText("ABONNER");
                                }
                                // Both branches send the same request with MemberID, DeviceID and
                                // HashtagID. The local lists and the button change before the
                                // request and do not depend on its reply.
                                HashMap<String, String> FeedParameter = new HashMap<String, String>();
                                FeedParameter.put("MemberID", MainActivity.p.getString("MemberID", ""));
                                FeedParameter.put("DeviceID", MainActivity.p.getString("DeviceID",""));
                                FeedParameter.put("HashtagID",HashtagID);
                                // updatesilence gets a null Context, which it never reads.
                                new APICall.updatesilence(null, "https://www.dating.example/api/HashtagSubscribe", FeedParameter).execute();
                            }
                        });
                    }
                    else
                        MainActivity.btnSubscribed.setVisibility(View.GONE);
                }
                // lstFeed is optional. Without it, the feed already on screen stays as it is.
                if(!mObject.isNull("lstFeed")) {
                    MainActivity.lstInterest.clear();
                    MainActivity.lstInterestAll.clear();
                    APICall.lstInterest_Create(mObject.getJSONArray("lstFeed"));
                }

                // On success the dialog closes after both the button and the feed are updated.
                if (MainActivity.dialog != null && MainActivity.dialog.isShowing()) {
                    MainActivity.dialog.dismiss();
                }

            } catch (JSONException e) {
                // Any JSON problem only closes the dialog. No toast is shown, and the earlier
                // button state and feed remain.
                if (MainActivity.dialog != null && MainActivity.dialog.isShowing()) {
                    MainActivity.dialog.dismiss();
                }
            }
        }
    }
}
