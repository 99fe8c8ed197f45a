/*
 * Represents one chat message or conversation row. It holds the sender, receiver and chat partner
 * ids and names, the text, a date and its formatted form, location strings and a JSONArray of chat
 * data. Every field is written by a setter and read back unchanged, and no field is derived from
 * another.
 */
package adn.moncharme.com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;

import org.json.JSONArray;

public class MessageAdapter {
	
	private Context context;
	private String mMessageID;
	private String mSenderID;
	private String mSender;
	private String mReceiverID;
	private String mReceiver;
	private String mChaterID;
	private String mChater;
	private String mMemberID;
	private String mPhotoURL;
	private String mDate;
	/**
	 * mGps and mPhoto are ints that read 0 until set; the meaning of each value is decided by the
	 * code that fills them.
	 */
	private int mGps;
	private int mPhoto;	
	private String Lon;
	private String Lat;
	private String mMessage;
	/**
	 * setmChatArray keeps the JSONArray reference it is given, so later edits to that array are
	 * visible through getmChatArray.
	 */
	private JSONArray mChatArray;
	/**
	 * Defaults to false, so a new object reads as unread until setReaded(true) is called.
	 */
	private boolean mMessageReaded;
	private LayoutInflater inflater = null;

	/**
	 * mDateFormating is stored separately from mDate and is not produced from it here.
	 */
	private String mDateFormating;
	
	public boolean getReaded() {
		return mMessageReaded;
	}
	
	public void setReaded(boolean Readed) {
		this.mMessageReaded = Readed;
	}
	
	public JSONArray getmChatArray() {
		return mChatArray;
	}
	
	public void setmChatArray(JSONArray mChatArray) {
		this.mChatArray = mChatArray;
	}
	
	public String getmDateFormating() {
		return mDateFormating;
	}
	
	public void setmDateFormating(String mDateFormating) {
		this.mDateFormating = mDateFormating;
	}
	public String getmMessageID() {
		return mMessageID;
	}
	public void setmMessageID(String mMessageID) {
		this.mMessageID = mMessageID;
	}
	public String getmPhotoURL() {
		return mPhotoURL;
	}
	public void setmPhotoURL(String mPhotoURL) {
		this.mPhotoURL = mPhotoURL;
	}
	public String getmReceiver() {
		return mReceiver;
	}
	public void setmReceiver(String mReceiver) {
		this.mReceiver = mReceiver;
	}
	public String getmSender() {
		return mSender;
	}
	public void setmSender(String mSender) {
		this.mSender = mSender;
	}
	public String getmMemberID() {
		return mMemberID;
	}
	public void setmMemberID(String mMemberID) {
		this.mMemberID = mMemberID;
	}
	public String getmReceiverID() {
		return mReceiverID;
	}
	public void setmReceiverID(String mReceiverID) {
		this.mReceiverID = mReceiverID;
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
	public String getmChater() {
		return mChater;
	}
	public void setmChater(String mChater) {
		this.mChater = mChater;
	}
	/**
	 * Lon and Lat are fields without the m prefix, reached only through these getmLon, setmLon,
	 * getmLat and setmLat accessors.
	 */
	public String getmLon() {
		return Lon;
	}
	public void setmLon(String lon) {
		Lon = lon;
	}
	public String getmLat() {
		return Lat;
	}
	public void setmLat(String lat) {
		Lat = lat;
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
	public int getmPhoto() {
		return mPhoto;
	}
	public void setmPhoto(int mPhoto) {
		this.mPhoto = mPhoto;
	}
	public int getmGps() {
		return mGps;
	}
	public void setmGps(int mGps) {
		this.mGps = mGps;
	}

}
