/*
 * End-to-end chat tests on the user with member id 5. Messages are first arranged on the backend
 * as another member, then the user opens the conversation and acts through the UI. The checks
 * cover both the open chat list and what the conversation list or a fresh reopening shows, so that
 * changes are known to reach the backend. ReadingMediaStore makes picture reads go through the
 * content resolver, so unreadable content is really refused.
 */
package adn.moncharme.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/** Chat: earlier messages, sending text, photo and location, deleting, and the options menu. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = ChatTest.ReadingMediaStore.class)
    public void sendTextPhotoAndLocationThenDeleteOne() throws Exception {
        App.start();
        String lea = App.newMember("Léa");
        // This seeded message is the first row of the chat. Later counts build on it.
        App.api("Addmessage", "MemberID", lea, "ReceiverID", "5", "Message", "Bonjour Aïcha!", "Lon", "0", "Lat", "0");
        // The phone knows where it is.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        // These coordinates come back later as the shared location's Lat extra, 45.53.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(45.53);
        here.setLongitude(-73.52);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        MainActivity main = App.loginAs(5);
        // The conversation list lives in rootView3, which is filled once the messages tab is
        // clicked.
        App.click(main.findViewById(R.id.btnMessages));
        ListView conversations = (ListView) MainActivity.rootView3.findViewById(R.id.list);
        App.click(App.row(conversations, R.id.txtFullname, "Léa"));
        ChatActivity chat = App.opened(ChatActivity.class);
        ListView list = ChatActivity.mListView;
        assertEquals("Bonjour Aïcha!", last(list, R.id.txtMessage));

        // Spaces only: nothing is sent.
        ChatActivity.newMessageView.setText("   ");
        App.click(chat.findViewById(R.id.send_message2));
        // Still 1 row: text made only of spaces is rejected before anything is sent.
        assertEquals(1, list.getAdapter().getCount());

        ChatActivity.newMessageView.setText("Salut Léa!");
        App.click(chat.findViewById(R.id.send_message2));
        assertEquals("Salut Léa!", last(list, R.id.txtMessage));
        // The conversation row takes the newest message as its preview.
        assertEquals("Salut Léa!", App.text(App.row(conversations, R.id.txtFullname, "Léa"), R.id.txtMessage));

        // A picture that cannot be read, from the camera or the gallery, is not sent.
        int rows = list.getAdapter().getCount();
        // For the camera item the result carries null data.
        photoMenu(chat, 0, null);
        Uri notAPicture = Uri.parse("content://media/external/images/media/0");
        // The stream holds plain text, so decoding it as a picture fails.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(notAPicture, new ByteArrayInputStream("texte".getBytes()));
        photoMenu(chat, 1, new Intent().setData(notAPicture));
        // Neither unreadable picture added a row.
        assertEquals(rows, list.getAdapter().getCount());

        // A photo from the gallery.
        App.click(chat.findViewById(R.id.btnPhoto2));
        // Item 1 of the photo menu is the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        App.pickPhoto(chat);
        // A photo row shows the image and hides the text view.
        View photo = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.photo).getVisibility());
        assertEquals(View.GONE, photo.findViewById(R.id.txtMessage).getVisibility());

        // The location, shared from the map.
        App.click(chat.findViewById(R.id.btnPhoto2));
        // Item 2 opens the map screen, whose share button posts the location as a message.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        MyLocationActivity map = App.opened(MyLocationActivity.class);
        App.click(map.findViewById(R.id.btnShare));
        assertEquals("Mon emplacement", last(list, R.id.txtMessage));
        // Tapping the location message opens a screen that is given the stored coordinates.
        App.click(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.llMessage));
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("45.53", shown.getStringExtra("Lat"));

        // A long press deletes one message, for good.
        assertTrue(App.row(list, R.id.txtMessage, "Salut Léa!").findViewById(R.id.llMessage).performLongClick());
        // Item 0 of the long-press dialog deletes the message.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        App.idle();
        assertNull(App.row(list, R.id.txtMessage, "Salut Léa!"));
        chat.finish();
        App.click(App.row(conversations, R.id.txtFullname, "Léa"));
        App.opened(ChatActivity.class);
        // 3 rows remain after reopening: the seeded message, the photo and the location. The two
        // unreadable pictures were never sent, and the deleted text is gone on the backend too.
        assertEquals(3, ChatActivity.mListView.getAdapter().getCount());
        assertNull(App.row(ChatActivity.mListView, R.id.txtMessage, "Salut Léa!"));
    }

    @Test
    public void optionsDeleteAllReportAndBlock() throws Exception {
        App.start();
        String zoe = App.newMember("Zoé");
        App.api("Addmessage", "MemberID", zoe, "ReceiverID", "5", "Message", "Coucou!", "Lon", "0", "Lat", "0");
        MainActivity main = App.loginAs(5);
        // rootView1 holds the members list and rootView3 the conversations. Both are checked again
        // after blocking.
        ListView members = (ListView) MainActivity.rootView1.findViewById(R.id.list);
        ListView conversations = (ListView) MainActivity.rootView3.findViewById(R.id.list);
        assertTrue(App.row(members, R.id.txtFullname, "Zoé") != null);
        App.click(App.row(conversations, R.id.txtFullname, "Zoé"));
        ChatActivity chat = App.opened(ChatActivity.class);
        assertEquals(1, ChatActivity.mListView.getAdapter().getCount());

        // The options menu items are 0 to delete all, 1 to report and 2 to block.
        option(chat, 0);
        assertEquals("Messages supprimés", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ChatActivity.mListView.getAdapter().getCount());
        option(chat, 1);
        assertEquals("Vous avez dénoncé Zoé", ShadowToast.getTextOfLatestToast());
        chat.finish();
        // Opened again, the conversation stays empty.
        App.click(App.row(conversations, R.id.txtFullname, "Zoé"));
        chat = App.opened(ChatActivity.class);
        assertEquals(0, ChatActivity.mListView.getAdapter().getCount());
        option(chat, 2);
        assertEquals("Vous avez bloqué Zoé", ShadowToast.getTextOfLatestToast());

        // Blocked: Zoé is in no list any more, and her new messages do not come through.
        App.api("Addmessage", "MemberID", zoe, "ReceiverID", "5", "Message", "Tu es là?", "Lon", "0", "Lat", "0");
        App.loginAs(5);
        assertNull(App.row((ListView) MainActivity.rootView1.findViewById(R.id.list), R.id.txtFullname, "Zoé"));
        assertNull(App.row((ListView) MainActivity.rootView3.findViewById(R.id.list), R.id.txtFullname, "Zoé"));
    }

    /** The host answers a picture for any address given to MediaStore; this reads the address, as a phone does. */
    @Implements(MediaStore.Images.Media.class)
    public static class ReadingMediaStore {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            return reflector(Media.class).getBitmap(resolver, uri);
        }

        @ForType(MediaStore.Images.Media.class)
        interface Media {
            @Static
            @Direct
            Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException;
        }
    }

    /** Picks that item of the photo menu; the camera or gallery it opens answers with that data. */
    private static void photoMenu(ChatActivity chat, int item, Intent data) {
        // Works for any menu item: the item's started-for-result intent is answered with RESULT_OK
        // and the given data.
        App.click(chat.findViewById(R.id.btnPhoto2));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        App.idle();
    }

    private static void option(ChatActivity chat, int item) {
        App.click(chat.findViewById(R.id.btnAction));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        App.idle();
    }

    /**
     * Builds the row at the last position. This throws if the list is empty.
     */
    private static String last(ListView list, int id) {
        return App.text(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), id);
    }
}
