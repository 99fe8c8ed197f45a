/*
 * Holds one discussion post and its author as a flat set of fields. Each field is written by a
 * setter and returned unchanged by its getter. Counts such as LikeCount and CommentCount and flags
 * such as Liked and Subscribed are kept as strings, so any parsing or comparison is left to the
 * caller. No method derives one field from another.
 */
package adn.moncharme.com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;

public class InterestAdapter {

	private Context context;
	private String FeedID;
	private String FeedCommentID;
	private String FeedPhoto;
	private String FeedContent;
	private String LikeCount;
	private String Liked;
	private String Subscribed;
	private String Comment;
	private String CommentCount;
	/**
	 * FeedDate and DateFormating are separate fields. Setting one does not update the other, so
	 * callers must set both if both are shown.
	 */
	private String FeedDate;
	private String DateFormating;
	/**
	 * The hashtag fields sit beside the post fields so one object can describe a post together
	 * with its hashtag. Each is set independently of the others.
	 */
	private String HashtagID;
	private String Hashtag;
	/**
	 * The member fields describe the post's author. Age is a String here, unlike the int age in
	 * MemberAdapter.
	 */
	private String MemberID;
	private String MemberPhoto;
	private String Member;
	private String Occupation;
	private String Age;
	private String Location;
	
	/**
	 * Subscriber and Total are the only numeric fields, and they read 0 until their setters are
	 * called.
	 */
	private int Subscriber;
	private int Total;
	
	private LayoutInflater inflater = null;
	

	public String getLocation() {
		return Location;
	}

	/**
	 * The field is assigned directly because the parameter name differs from the field Location
	 * only in case.
	 */
	public void setLocation(String location) {
		Location = location;
	}
	
	public String getFeedID() {
		return FeedID;
	}
	
	public void setFeedID(String FeedID) {
		this.FeedID = FeedID;
	}
	
	public String getFeedCommentID() {
		return FeedCommentID;
	}
	
	public void setFeedCommentID(String FeedCommentID) {
		this.FeedCommentID = FeedCommentID;
	}

	public String getFeedDate() {
		return FeedDate;
	}

	public void setFeedDate(String FeedDate) {
		this.FeedDate = FeedDate;
	}

	public String getFeedPhoto() {
		return FeedPhoto;
	}

	public void setFeedPhoto(String FeedPhoto) {
		this.FeedPhoto = FeedPhoto;
	}

	public String getFeedContent() {
		return FeedContent;
	}

	public void setFeedContent(String FeedContent) {
		this.FeedContent = FeedContent;
	}

	public String getLikeCount() {
		return LikeCount;
	}

	public void setLikeCount(String LikeCount) {
		this.LikeCount = LikeCount;
	}
	
	public String getComment() {
		return Comment;
	}

	public void setComment(String Comment) {
		this.Comment = Comment;
	}

	public String getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(String CommentCount) {
		this.CommentCount = CommentCount;
	}
	
	public String getSubscribed() {
		return Subscribed;
	}
	
	public void setSubscribed(String Subscribed) {
		this.Subscribed = Subscribed;
	}

	public String getLiked() {
		return Liked;
	}
	
	public void setLiked(String Liked) {
		this.Liked = Liked;
	}

	public String getDateFormating() {
		return DateFormating;
	}
	
	public void setDateFormating(String DateFormating) {
		this.DateFormating = DateFormating;
	}

	public String getHashtagID() {
		return HashtagID;
	}

	public void setHashtagID(String HashtagID) {
		this.HashtagID = HashtagID;
	}

	public void setHashtag(String Hashtag) {
		this.Hashtag = Hashtag;
	}

	public String getHashtag() {
		return Hashtag;
	}

	public String getMemberID() {
		return MemberID;
	}
	
	public void setMemberID(String MemberID) {
		this.MemberID = MemberID;
	}
	
	public String getMemberPhoto() {
		return MemberPhoto;
	}
	
	public void setMemberPhoto(String MemberPhoto) {
		this.MemberPhoto = MemberPhoto;
	}
	
	public String getMember() {
		return Member;
	}
	

	public void setMember(String Member) {
		this.Member = Member;
	}
	
	public String getOccupation() {
		return Occupation;
	}
	
	public void setOccupation(String Occupation) {
		this.Occupation = Occupation;
	}
	
	public String getAge() {
		return Age;
	}
	
	public void setAge(String Age) {
		this.Age = Age;
	}

	public void setSubscriber(int Subscriber) {
		this.Subscriber = Subscriber;
	}

	public int getSubscriber() {
		return Subscriber;
	}
	
	public void setTotal(int Total) {
		this.Total = Total;
	}
	
	public int getTotal() {
		return Total;
	}
}
