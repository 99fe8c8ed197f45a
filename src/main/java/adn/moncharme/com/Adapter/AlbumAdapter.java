/*
 * Holds one album photo record as strings that are written and read through paired getters and
 * setters, with no logic linking the fields. Callers fill it with setters and read it back later;
 * nothing is validated, so a field stays null until it is set.
 */
package adn.moncharme.com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;

public class AlbumAdapter {

	private Context context;
	private String mMemberID;
	private String mAlbum;
	private String mPhotoURL;
	private String mPhotoID;
	/**
	 * mSelected is kept as a String, so a selected state is whatever text the caller stores.
	 */
	private String mSelected;
	private String mReceiver;
	private LayoutInflater inflater = null;
	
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

	public String getmPhotoURL() {
		return mPhotoURL;
	}
	
	public void setmPhotoURL(String mPhotoURL) {
		this.mPhotoURL = mPhotoURL;
	}
	
	public String getmAlbum() {
		return mAlbum;
	}

	public void setmAlbum(String mAlbum) {
		this.mAlbum = mAlbum;
	}
	
	public String getmSelected() {
		return mSelected;
	}
	
	public void setmSelected(String mSelected) {
		this.mSelected = mSelected;
	}
}
