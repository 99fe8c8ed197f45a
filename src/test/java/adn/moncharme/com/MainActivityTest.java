/*
 * Checks each tab of MainActivity as seeded members 1 and 2: members and matches on rootView1,
 * discussions on rootView2, messages on rootView3, notifications on rootView4, and the profile on
 * rootView5. A message or a gift is first sent through App.api, so something is unread or unseen
 * when the tab opens. Each badge is compared with the number of bold rows counted over the whole
 * adapter, so the checks follow whatever else the lists hold.
 */
package adn.moncharme.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen's pages, as Sophie (seeded member 1) and Marc (2) use them. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        App.start();
    }

    @Test
    public void membersRowOpensThatMembersProfile() {
        App.loginAs(1);
        ListView members = (ListView) MainActivity.rootView1.findViewById(R.id.list);
        View marc = App.row(members, R.id.txtFullname, "Marc");
        // One text holds the age, a comma, then the city.
        assertEquals("32, Montréal", App.text(marc, R.id.txtAge));
        App.tap(marc);
        ProfileActivity profile = App.opened(ProfileActivity.class);
        assertEquals("Marc", text(profile.findViewById(R.id.txtFullname)));
        assertEquals("32, Montréal", text(profile.findViewById(R.id.txtAgeCity)));
        // The photo counter reads current over total: the first of three photos.
        assertEquals("1/3", text(profile.findViewById(R.id.pager)));
    }

    @Test
    public void matchPageShowsTheMutualLikeAndOpensTheProfile() {
        App.loginAs(2);
        ViewPager matches = (ViewPager) MainActivity.rootView1.findViewById(R.id.matchPager);
        assertTrue(matches.isShown());
        // Member 2 has exactly one mutual like.
        assertEquals(1, matches.getAdapter().getCount());
        View sophie = matches.getChildAt(0);
        assertEquals("Sophie", App.text(sophie, R.id.txtFullname));
        App.tap(sophie);
        ProfileActivity profile = App.opened(ProfileActivity.class);
        assertEquals("Sophie", text(profile.findViewById(R.id.txtFullname)));
        // The like button starts selected, since the mutual like already exists.
        assertTrue(profile.findViewById(R.id.btnLike).isSelected());
    }

    @Test
    public void discussionRowOpensThatDiscussion() {
        MainActivity main = App.loginAs(1);
        App.click(main.findViewById(R.id.btnDiscussions));
        ListView feed = (ListView) MainActivity.rootView2.findViewById(R.id.list);
        View mine = App.row(feed, R.id.txtFeed, "Je cherche des idées de fin de semaine en Gaspésie.");
        assertEquals("Sophie", App.text(mine, R.id.txtFullname));
        App.click(mine);
        ListView list = App.opened(InterestActivity.class).listView;
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Sophie", App.text(header, R.id.txtFullname));
        // In the discussion header, txtTitle holds the author's age and city.
        assertEquals("29, Montréal", App.text(header, R.id.txtTitle));
        assertEquals("Voyages", App.text(header, R.id.txtHashtag));
        assertEquals("Je cherche des idées de fin de semaine en Gaspésie.", App.text(header, R.id.txtFeed));
        assertNotNull(App.row(list, R.id.txtComment, "Le parc Forillon, sans hésiter."));
    }

    @Test
    public void messagesCountUnreadAndOpenTheConversation() throws Exception {
        // The nanoTime suffix makes the message unique, so finding it as the last message proves
        // this send arrived.
        String text = "On se voit au marché? " + System.nanoTime();
        App.api("Addmessage", "MemberID", "2", "ReceiverID", "1", "Message", text, "Fullname", "Marc", "Lon", "0", "Lat", "0");
        MainActivity main = App.loginAs(1);
        App.click(main.findViewById(R.id.btnMessages));
        ListView conversations = (ListView) MainActivity.rootView3.findViewById(R.id.list);
        View marc = App.row(conversations, R.id.txtFullname, "Marc");
        assertEquals(text, App.text(marc, R.id.txtMessage));
        // Unread rows are drawn bold.
        assertTrue(bold(marc, R.id.txtMessage));
        // The badge must equal the bold rows of the whole list, not only Marc's row.
        int unread = 0;
        for (int i = 0; i < conversations.getAdapter().getCount(); i++)
            unread += bold(conversations.getAdapter().getView(i, null, conversations), R.id.txtMessage) ? 1 : 0;
        assertTrue(MainActivity.badgeMessage.isShown());
        assertEquals(String.valueOf(unread), text(MainActivity.badgeMessage));

        App.click(marc);
        ChatActivity chat = App.opened(ChatActivity.class);
        assertEquals("Marc", text(chat.findViewById(R.id.btnBack)));
        assertNotNull(App.row(ChatActivity.mListView, R.id.txtMessage, text));
        // Opening the conversation marks it read: with 3 bold rows, the badge goes from 3 to 2,
        // and Marc's row loses its bold.
        assertEquals(String.valueOf(unread - 1), text(MainActivity.badgeMessage));
        assertFalse(bold(App.row(conversations, R.id.txtFullname, "Marc"), R.id.txtMessage));
    }

    @Test
    public void notificationsCountUnseen() throws Exception {
        App.api("sendgift", "MemberID", "2", "ReceiverID", "1", "GiftID", "1");
        MainActivity main = App.loginAs(1);
        App.click(main.findViewById(R.id.btnNotifications));
        ListView notifications = (ListView) MainActivity.rootView4.findViewById(R.id.list);
        View newest = notifications.getAdapter().getView(0, null, notifications);
        // Position 0 holds the newest notification, the gift just sent.
        assertEquals("Marc vous a envoyé un cadeau : Rose", App.text(newest, R.id.txtNotification));
        int unseen = 0;
        for (int i = 0; i < notifications.getAdapter().getCount(); i++)
            unseen += bold(notifications.getAdapter().getView(i, null, notifications), R.id.txtNotification) ? 1 : 0;
        assertTrue(unseen > 0);
        assertTrue(MainActivity.badgeNotification.isShown());
        assertEquals(String.valueOf(unseen), text(MainActivity.badgeNotification));

        // Listed once, they count as seen.
        App.loginAs(1);
        notifications = (ListView) MainActivity.rootView4.findViewById(R.id.list);
        // The first listing marked them seen, so after the second login the badge is hidden and
        // the newest row is plain.
        assertFalse(MainActivity.badgeNotification.isShown());
        assertFalse(bold(notifications.getAdapter().getView(0, null, notifications), R.id.txtNotification));
    }

    @Test
    public void photoFromTheGalleryIsAddedToTheProfile() {
        MainActivity main = App.loginAs(1);
        App.click(main.findViewById(R.id.btnProfile));
        // The counter splits into current and total. The expected text keeps the current at 1 and
        // adds one to the total, so "1/2" becomes "1/3".
        String[] counter = text(MainActivity.photoPager).split("/");
        assertEquals("1", counter[0]);
        String added = "1/" + (Integer.parseInt(counter[1]) + 1);

        // Without network the upload ends: its dialog goes and the member is told.
        App.click(MainActivity.rootView5.findViewById(R.id.btnAddPhoto));
        App.offline(() -> App.pickPhoto(main));
        // The upload's dialog must be closed even though the upload failed.
        assertFalse(MainActivity.dialog.isShowing());
        assertEquals("Connexion impossible, réessayez plus tard", ShadowToast.getTextOfLatestToast());

        App.click(MainActivity.rootView5.findViewById(R.id.btnAddPhoto));
        App.pickPhoto(main);
        // After a successful upload, the counter shows the new total and stays on the first photo.
        assertEquals(added, text(MainActivity.photoPager));

        App.loginAs(1);
        // The same count after a new login shows the photo was stored.
        assertEquals(added, text(MainActivity.photoPager));
    }

    private static boolean bold(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // A null typeface counts as not bold; BOLD_ITALIC also passes the bit test.
        return view.getTypeface() != null && (view.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    /**
     * The cast works only on TextView subclasses, such as btnBack and the pager counter here.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
