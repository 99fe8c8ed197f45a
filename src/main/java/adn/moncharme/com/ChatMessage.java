/*
 * Plain holder with no logic: every field starts null and is only set or read through the
 * accessors, and the sender can be written here but has no getter.
 */
package adn.moncharme.com;

import java.util.Date;

/**
 * A chat message kept locally: its date, text and sender.
 */
public class ChatMessage {

    private Date mDate;
    private String mText;
    private String mSender;

    public Date getmDate() {
        return mDate;
    }

    public void setmDate(Date mDate) {
        this.mDate = mDate;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    public void setmSender(String mSender) {
        this.mSender = mSender;
    }
}
