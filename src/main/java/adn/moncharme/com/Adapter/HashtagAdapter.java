/*
 * Stores one hashtag entry through plain getters and setters, with its id and text as strings and
 * its subscriber and total counts as ints. The counts read 0 until they are set, and no setter
 * checks its argument.
 */
package adn.moncharme.com.Adapter;

import android.content.Context;
import android.view.LayoutInflater;

public class HashtagAdapter {
	
	private Context context;
	private String HashtagID;
	private String Hashtag;
	private int Subscriber;
	private int Total;
	private LayoutInflater inflater = null;
	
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
