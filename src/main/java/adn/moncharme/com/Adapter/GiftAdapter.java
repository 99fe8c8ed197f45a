/*
 * Carries one gift record: its id, photo and name as strings, plus an integer value and received
 * count. Each field has a getter and setter that perform no checks.
 */
package adn.moncharme.com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;

public class GiftAdapter {
	
	private Context context;
	private String mGiftID;
	private String mGiftPhoto;
	private String mGift;
	/**
	 * Integer fields default to 0 until set, so a fresh object reports a value and received count
	 * of 0.
	 */
	private int mGiftValue;
	private int mReceived;
	private LayoutInflater inflater = null;
	
	public String getmGiftID() {
		return mGiftID;
	}
	
	public void setmGiftID(String mGiftID) {
		this.mGiftID = mGiftID;
	}
	public String getmGift() {
		return mGift;
	}
	
	public void setmGift(String mGift) {
		this.mGift = mGift;
	}
	
	public String getmGiftPhoto() {
		return mGiftPhoto;
	}
	
	public void setmGiftPhoto(String mGiftPhoto) {
		this.mGiftPhoto = mGiftPhoto;
	}
	
	public int getmGiftValue() {
		return mGiftValue;
	}
	
	public void setmGiftValue(int mGiftValue) {
		this.mGiftValue = mGiftValue;
	}
	
	public int getmReceived() {
		return mReceived;
	}
	
	public void setmReceived(int mReceived) {
		this.mReceived = mReceived;
	}
}
