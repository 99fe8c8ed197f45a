/*
 * Holds the text fields of one photo, its sender and its message, each set and read through plain
 * accessors. PhotoAdapter reads six of them (photo URL, main photo URL, member ID, full name,
 * formatted date and photo ID) to fill the Intent extras for the photo viewer, and it uses the
 * photo URL to load the image. The setters store values without checks, so a field left unset
 * stays null.
 */
package adn.moncharme.com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;

import org.json.JSONArray;

public class PhotoItem {
    private String mPhotoID;
    private String mMemberID;
    private String mMainPhotoURL;
    private String mPhotoURL;
    private String mSenderID;
    private String mChaterID;
    private String mFullname;
    private String mMessage;
    private String mDate;
    private String mReceiver;
    private JSONArray mChatArray;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Kept apart from mDate, and this is the value the adapter sends as "ReceiveDate".
     */
    private String mDateFormating;

    public String getmDateFormating() {
        return mDateFormating;
    }

    public void setmDateFormating(String mDateFormating) {
        this.mDateFormating = mDateFormating;
    }




    /**
     * Passed to the viewer as the "PhotoID" extra.
     */
    public String getmPhotoID() {
        return mPhotoID;
    }

    public void setmPhotoID(String mPhotoID) {
        this.mPhotoID = mPhotoID;
    }

    public String getmMemberID() {
        return mMemberID;
    }

    public void setmMemberID(String mMemberID) {
        this.mMemberID = mMemberID;
    }

    /**
     * Sent under the "SenderURL" extra, not as the photo itself.
     */
    public String getmMainPhotoURL() {
        return mMainPhotoURL;
    }

    public void setmMainPhotoURL(String mMainPhotoURL) {
        this.mMainPhotoURL = mMainPhotoURL;
    }

    /**
     * Serves as both the Picasso load source and the "PhotoURL" extra, so a null here leaves the
     * page with no image.
     */
    public String getmPhotoURL() {
        return mPhotoURL;
    }

    public void setmPhotoURL(String mPhotoURL) {
        this.mPhotoURL = mPhotoURL;
    }

    public String getmSenderID() {
        return mSenderID;
    }

    public void setmSenderID(String mSenderID) {
        this.mSenderID = mSenderID;
    }

    public String getmChaterID() {
        return mChaterID;
    }

    public void setmChaterID(String mChaterID) {
        this.mChaterID = mChaterID;
    }

    public String getmFullname() {
        return mFullname;
    }

    public void setmFullname(String mFullname) {
        this.mFullname = mFullname;
    }

    public String getmMessage() {
        return mMessage;
    }

    public void setmMessage(String mMessage) {
        this.mMessage = mMessage;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }
}
