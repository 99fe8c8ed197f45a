/*
 * Sends pushes as local broadcasts with the "broadcaster" action and checks what the main screen
 * refreshes. A message is first stored through the API, so it only appears once a broadcast
 * carrying a title, message and icon makes the screen reload. After that push, the conversation
 * row, the notification list and both badges must all update.
 */
package adn.moncharme.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push, as the push service passes it on ("broadcaster"), refreshes conversations, notifications and badges. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void pushRefreshesMessagesAndNotifications() throws Exception {
        App.start();
        App.loginAs(6);
        ListView conversations = (ListView) MainActivity.rootView3.findViewById(R.id.list);
        ListView notifications = (ListView) MainActivity.rootView4.findViewById(R.id.list);
        String ines = App.newMember("Inès");
        // The message is stored now but is not listed until a push triggers a reload.
        App.api("Addmessage", "MemberID", ines, "ReceiverID", "6", "Message", "Salut Julien!", "Lon", "0", "Lat", "0");

        // A push without extras refreshes nothing.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("broadcaster"));
        // Idling lets the receiver and any reload it starts run before the lists are checked.
        App.idle();
        assertNull(App.row(conversations, R.id.txtFullname, "Inès"));

        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("broadcaster")
                .putExtra("title", "Inès").putExtra("message", "Salut Julien!").putExtra("icon", "message"));
        App.idle();
        View row = App.row(conversations, R.id.txtFullname, "Inès");
        assertEquals("Salut Julien!", App.text(row, R.id.txtMessage));
        // The new message shows in bold, and each badge reads 1 and is made visible.
        assertEquals(Typeface.BOLD, ((TextView) row.findViewById(R.id.txtMessage)).getTypeface().getStyle());
        assertEquals("1", MainActivity.badgeMessage.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.badgeMessage.getVisibility());
        assertTrue(App.row(notifications, R.id.txtNotification, "Inès vous a envoyé un message") != null);
        assertEquals("1", MainActivity.badgeNotification.getText().toString());
        assertEquals(View.VISIBLE, MainActivity.badgeNotification.getVisibility());
    }
}
