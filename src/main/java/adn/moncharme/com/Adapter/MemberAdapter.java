/*
 * Holds a member's profile and account data as one flat object, filled by setters and read by
 * getters. Nothing is validated, and no field is computed from another. Most values are strings;
 * mLookingForGender, mAge and mPoint are ints that read 0 until set, and mOnboarding is a Date. A
 * few accessors are named differently from their fields: callers reach mOnboarding through
 * getmDate and setmDate, and store mChoice through a setter whose parameter is named mHearAbout.
 */
package adn.moncharme.com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.Date;

public class MemberAdapter {
	
	private Context context;
	private String mMemberID;
	private String mDeviceID;
	private String mPhotoID;
	private String mPassword;
	private String mFullname;
	private String mFacebookID;
	private String mFacebookToken;
	private String mFirstname;
	private String mLastname;
	private String mEmail;
	private String mOrientation;
	private String mEthnic;
	private String mApparance;
	private String mStatutMarital;
	private String mGender;
	/**
	 * mLookingForGender is an int while mLookingForGenderValue is a String. The two are set
	 * separately, and nothing here keeps them consistent.
	 */
	private int mLookingForGender;
	private String mLookingForGenderValue;
	/**
	 * mLookingForAgeRange is a single string, so any lower and upper bound must be encoded and
	 * parsed by the caller.
	 */
	private String mLookingForAgeRange;
	private String mLookingForDisplay;
	/**
	 * setmDate stores the Date object passed in, so later changes the caller makes to that Date
	 * show through getmDate.
	 */
	private Date mOnboarding;	
	private String mChoice;
	private String mBioGraphy;	
	/**
	 * mBirthday is text and mAge is an int. Nothing here derives the age from the birthday, so
	 * both must be set.
	 */
	private String mBirthday;
	private String mCity;	
	private int mAge;
	private String mOccupation;
	private String mScolarity;
	/**
	 * mHeight is a String, so its units and format are whatever the caller stored.
	 */
	private String mHeight; 
	/**
	 * mPoint starts at 0 and changes only through setmPoint; no method adds to it.
	 */
	private int mPoint;
	
	private LayoutInflater inflater = null;
	
	public String getmLookingForGenderValue() {
		return mLookingForGenderValue;
	}

	public void setmLookingForGenderValue(String mLookingForGenderValue) {
		this.mLookingForGenderValue = mLookingForGenderValue;
	}
	
	public String getmLookingForAgeRange() {
		return mLookingForAgeRange;
	}

	public void setmLookingForAgeRange(String mLookingForAgeRange) {
		this.mLookingForAgeRange = mLookingForAgeRange;
	}

	public String getmLookingForDisplay() {
		return mLookingForDisplay;
	}

	public void setmLookingForDisplay(String mLookingForDisplay) {
		this.mLookingForDisplay = mLookingForDisplay;
	}

	public String getmOccupation() {
		return mOccupation;
	}
	
	public void setmOccupation(String mOccupation) {
		this.mOccupation = mOccupation;
	}
	
	public String getmScolarity() {
		return mScolarity;
	}
	
	public void setmScolarity(String mScolarity) {
		this.mScolarity = mScolarity;
	}
	
	public String getmHeight() {
		return mHeight;
	}
	
	public void setmHeight(String mHeight) {
		this.mHeight = mHeight;
	}

	public String getmDeviceID() {
		return mDeviceID;
	}
	
	public void setmDeviceID(String mDeviceID) {
		this.mDeviceID = mDeviceID;
	}
	
	public String getmMemberID() {
		return mMemberID;
	}
	
	public void setmMemberID(String mMemberID) {
		this.mMemberID = mMemberID;
	}
	
	public String getmPhotoID() {
		return mPhotoID;
	}
	
	public void setmPhotoID(String mPhotoID) {
		this.mPhotoID = mPhotoID;
	}
	
	public String getmCity() {
		return mCity;
	}
	
	public void setmCity(String mCity) {
		this.mCity = mCity;
	}
	
	public String getmPassword() {
		return mPassword;
	}
	
	public void setmPassword(String mPassword) {
		this.mPassword = mPassword;
	}
	
	public String getmFullname() {
		return mFullname;
	}
	
	public void setmFullname(String mFullname) {
		this.mFullname = mFullname;
	}
	
	public String getmFacebookID() {
		return mFacebookID;
	}
	
	public void setmFacebookID(String mFacebookID) {
		this.mFacebookID = mFacebookID;
	}
	
	public String getmFacebookToken() {
		return mFacebookToken;
	}
	
	public void setmFacebookToken(String mFacebookToken) {
		this.mFacebookToken = mFacebookToken;
	}
	
	public String getmFirstname() {
		return mFirstname;
	}
	
	public void setmFirstname(String mFirstname) {
		this.mFirstname = mFirstname;
	}
	
	public String getmLastname() {
		return mLastname;
	}
	
	public void setmLastname(String mLastname) {
		this.mLastname = mLastname;
	}
	
	public String getmEmail() {
		return mEmail;
	}
	
	public void setmEmail(String mEmail) {
		this.mEmail = mEmail;
	}
	
	public String getmOrientation() {
		return mOrientation;
	}
	public void setmOrientation(String mOrientation) {
		this.mOrientation = mOrientation;
	}
	
	public String getmEthnic() {
		return mEthnic;
	}
	
	public void setmEthnic(String mEthnic) {
		this.mEthnic = mEthnic;
	}
	
	public String getmApparance() {
		return mApparance;
	}

	public void setmApparance(String mApparance) {
		this.mApparance = mApparance;
	}
	
	public String getmStatutMarital() {
		return mStatutMarital;
	}
	
	public void setmStatutMarital(String mStatutMarital) {
		this.mStatutMarital = mStatutMarital;
	}
	
	public String getmGender() {
		return mGender;
	}
	
	public void setmGender(String mGender) {
		this.mGender = mGender;
	}
	
	public int getmLookingForGender() {
		return mLookingForGender;
	}
	
	/**
	 * Takes an int code whose meaning is decided outside this class.
	 */
	public void setmLookingForGender(int mLookingForGender) {
		this.mLookingForGender = mLookingForGender;
	}
	
	/**
	 * Returns mOnboarding; this class has no field named mDate.
	 */
	public Date getmDate() {
		return mOnboarding;
	}

	public void setmDate(Date mDate) {
		this.mOnboarding = mDate;
	}

	public String getmChoice() {
		return mChoice;
	}

	/**
	 * The parameter name differs from the field, but the value is stored in mChoice and returned
	 * by getmChoice.
	 */
	public void setmChoice(String mHearAbout) {
		this.mChoice = mHearAbout;
	}

	public String getmBioGraphy() {
		return mBioGraphy;
	}

	public void setmBioGraphy(String mBioGraphy) {
		this.mBioGraphy = mBioGraphy;
	}
	
	public String getmBirthday() {
		return mBirthday;
	}

	public void setmBirthday(String mBirthday) {
		this.mBirthday = mBirthday;
	}
	
	public int getmAge() {
		return mAge;
	}
	
	public void setmAge(int mAge) {
		this.mAge = mAge;
	}
	
	public int getmPoint() {
		return mPoint;
	}

	public void setmPoint(int mPoint) {
		this.mPoint = mPoint;
	}
}
