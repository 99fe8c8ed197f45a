/*
 * Tests InterestActivity, the screen of one discussion. Its list holds the discussion header at
 * position 0 and the comments after it, and it shows llEmpty while there are none. Discussions are
 * created through App.api as member 5, and a nanoTime suffix makes each text unique, so App.row
 * can find it in the feed on rootView2. Each change made on the discussion screen is checked on
 * the header, on the feed row, and again after btnPopulaires reloads the feed.
 */
package adn.moncharme.com;

import static adn.moncharme.com.App.row;
import static adn.moncharme.com.App.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A discussion: its header and comments, commenting, liking, the author's delete, the author's profile. */
@RunWith(RobolectricTestRunner.class)
public class InterestTest {

    @Test
    public void commentLikeAndDeleteOwnDiscussion() throws Exception {
        App.start();
        // The second post serves only to show that commenting on the first does not narrow the
        // page to its hashtag.
        String text = post("Musique", "Un concert de jazz ce soir? ");
        String recipe = post("Cuisine", "Ma tarte au sucre ");
        ListView feed = discussionsPage();
        App.click(row(feed, R.id.txtFeed, text));
        InterestActivity discussion = App.opened(InterestActivity.class);
        ListView list = discussion.listView;
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("Aïcha", text(header, R.id.txtFullname));
        assertEquals("Musique", text(header, R.id.txtHashtag));
        // The header shows a bare comment count, while the feed row shows it with a word, as in "1
        // commentaire".
        assertEquals("0", text(header, R.id.txtComment));
        assertEquals(View.VISIBLE, discussion.llEmpty.getVisibility());

        // Spaces only: nothing is sent or counted.
        discussion.txtCommentAdd.setText("   ");
        App.click(discussion.btnSend);
        assertEquals("0", text(header, R.id.txtComment));
        // A count of 1 is the header alone: the blank comment added no row.
        assertEquals(1, list.getAdapter().getCount());

        discussion.txtCommentAdd.setText("J'y serai!");
        App.click(discussion.btnSend);
        assertEquals("1", text(header, R.id.txtComment));
        assertEquals(View.GONE, discussion.llEmpty.getVisibility());
        // Position 1 is the first comment, right after the header.
        assertEquals("J'y serai!", text(list.getAdapter().getView(1, null, list), R.id.txtComment));
        // The page still shows all discussions, not only those of Musique.
        assertTrue(row(feed, R.id.txtFeed, recipe) != null);

        // Like, and the feed row follows.
        App.click(header.findViewById(R.id.btnLike));
        assertEquals("1", text(header, R.id.txtLike));
        // The feed row shows the like without a reload, so the discussion screen also updates the
        // row it came from.
        assertEquals("1", text(row(feed, R.id.txtFeed, text), R.id.txtLike));

        // Reloaded from the backend: the comment and the like are stored.
        App.click(MainActivity.rootView2.findViewById(R.id.btnPopulaires));
        View stored = row(feed, R.id.txtFeed, text);
        assertEquals("1", text(stored, R.id.txtLike));
        // The feed's count uses the singular word for both 1 and 0, as the other test shows.
        assertEquals("1 commentaire", text(stored, R.id.txtComment));

        // Opened again: the comment loads; unlike, then the author deletes the discussion.
        App.click(stored);
        list = App.opened(InterestActivity.class).listView;
        header = list.getAdapter().getView(0, null, list);
        assertEquals("J'y serai!", text(list.getAdapter().getView(1, null, list), R.id.txtComment));
        App.click(header.findViewById(R.id.btnLike));
        // A second click on btnLike undoes the like: the count goes from 1 back to 0, on the
        // header and on the feed row.
        assertEquals("0", text(header, R.id.txtLike));
        assertEquals("0", text(row(feed, R.id.txtFeed, text), R.id.txtLike));
        App.click(header.findViewById(R.id.btnEdit));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // App.idle runs before the reload, so the delete is done before the feed asks again.
        App.idle();
        App.click(MainActivity.rootView2.findViewById(R.id.btnPopulaires));
        assertNull(row(feed, R.id.txtFeed, text));

        // The author photo opens the author's profile (its answer comes once the screen is up, as over a network).
        App.click(row(feed, R.id.txtFeed, "Quelqu'un a déjà visité le Japon au printemps?"));
        list = App.opened(InterestActivity.class).listView;
        // performClick returns true only when a click listener is set, so the photo must be
        // clickable.
        assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.memberphoto).performClick());
        ProfileActivity profile = App.opened(ProfileActivity.class);
        assertEquals("Mei", text(profile.getWindow().getDecorView(), R.id.txtFullname));
        // Another member's profile offers btnLike.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btnLike).getVisibility());
    }

    @Test
    public void backOnAnEarlierDiscussionTheCommentAndLikeGoToIt() throws Exception {
        App.start();
        String first = post("Musique", "Qui vient au festival? ");
        String second = post("Cuisine", "Une bonne pâtisserie? ");
        ListView feed = discussionsPage();
        App.click(row(feed, R.id.txtFeed, first));
        InterestActivity earlier = App.opened(InterestActivity.class);
        // A second discussion opens on top, then the member goes back.
        App.click(row(feed, R.id.txtFeed, second));
        App.opened(InterestActivity.class).finish();

        // The comment is sent from the earlier screen's own fields after another discussion was
        // opened over it, so it must reach the earlier discussion.
        earlier.txtCommentAdd.setText("Moi!");
        App.click(earlier.btnSend);
        View header = earlier.listView.getAdapter().getView(0, null, earlier.listView);
        assertEquals("1", text(header, R.id.txtComment));
        App.click(header.findViewById(R.id.btnLike));

        App.click(MainActivity.rootView2.findViewById(R.id.btnPopulaires));
        assertEquals("1 commentaire", text(row(feed, R.id.txtFeed, first), R.id.txtComment));
        assertEquals("1", text(row(feed, R.id.txtFeed, first), R.id.txtLike));
        // The second discussion keeps 0 comments and 0 likes, so nothing went to the discussion
        // opened last.
        assertEquals("0 commentaire", text(row(feed, R.id.txtFeed, second), R.id.txtComment));
        assertEquals("0", text(row(feed, R.id.txtFeed, second), R.id.txtLike));
    }

    /** Aïcha (seeded member 5) posts a discussion under that hashtag, made unique; gives its text. */
    private static String post(String hashtag, String text) throws Exception {
        // The callers' texts end with a space, which separates the nanoTime suffix.
        text += System.nanoTime();
        // After the method name, the arguments come as alternating keys and values.
        App.api("PostDiscusions", "MemberID", "5", "HashtagID", "", "Hashtag", hashtag, "Feed", text, "strPhotoB64", "");
        return text;
    }

    /** Aïcha's discussions page, after her stored session logs in. */
    private static ListView discussionsPage() {
        // Logs in member 5, switches to the discussions tab and returns its list from rootView2.
        MainActivity main = App.loginAs(5);
        App.click(main.findViewById(R.id.btnDiscussions));
        return (ListView) MainActivity.rootView2.findViewById(R.id.list);
    }
}
