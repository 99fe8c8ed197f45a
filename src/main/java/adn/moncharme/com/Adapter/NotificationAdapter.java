/*
 * Holds one notification record. It stores the sender and receiver ids and names, message text,
 * icon, photo, date and its formatted form, plus integer gift, category, gift value and unseen
 * fields. Each setter stores its argument as given and each getter returns it, with no checks or
 * conversions.
 */
package adn.moncharme.com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;

public class NotificationAdapter {
	
	private Context context;
	private String mNotificationID;
	private String mSenderID;
	private String mSender;
	private String mReceiverID;
	private String mReceiver;
	/**
	 * mGiftID, mCategoryID, mGiftValue and mUnSeen are ints that read 0 until set, so an unset
	 * gift id cannot be told apart from an id of 0.
	 */
	private int mGiftID;
	private int mCategoryID;
	private int mGiftValue;
	private String mPhotoURL;
	private String mGift;
	/**
	 * mDate and DateFormating are separate fields; setting mDate does not update the formatted
	 * text.
	 */
	private String mDate;
	private String mNotification;
	private String mIcon;
	private int mUnSeen;
	private String DateFormating;

	private LayoutInflater inflater = null;

	/**
	 * Reads the field DateFormating, which has no m prefix despite this accessor's name.
	 */
	public String getmDateFormating() {
		return DateFormating;
	}
	
	public void setmDateFormating(String mDateFormating) {
		this.DateFormating = mDateFormating;
	}
	
	public String getmGift() {
		return mGift;
	}

	public void setmGift(String mGift) {
		this.mGift = mGift;
	}
	public String getmNotificationID() {
		return mNotificationID;
	}
	/**
	 * The parameter is named mMessageID, but the value goes into mNotificationID.
	 */
	public void setmNotificationID(String mMessageID) {
		this.mNotificationID = mMessageID;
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
	public String getmIcon() {
		return mIcon;
	}
	public void setmIcon(String mIcon) {
		this.mIcon = mIcon;
	}
	public String getmNotification() {
		return mNotification;
	}
	public void setmNotification(String mNotification) {
		this.mNotification = mNotification;
	}
	public int getmCategoryID() {
		return mCategoryID;
	}
	public void setmCategoryID(int mCategoryID) {
		this.mCategoryID = mCategoryID;
	}
	public int getmGiftID() {
		return mGiftID;
	}
	public void setmGiftID(int mGiftID) {
		this.mGiftID = mGiftID;
	}
	public int getmGiftValue() {
		return mGiftValue;
	}
	public void setmGiftValue(int mGiftValue) {
		this.mGiftValue = mGiftValue;
	}
	public int getmUnSeen() {
		return mUnSeen;
	}
	public void setmUnSeen(int mUnSeen) {
		this.mUnSeen = mUnSeen;
	}
	public String getmDate() {
		return mDate;
	}
	public void setmDate(String mDate) {
		this.mDate = mDate;
	}
}
