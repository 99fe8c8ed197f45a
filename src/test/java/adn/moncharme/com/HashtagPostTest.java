/*
 * Exercises the hashtag picker, HashtagActivity, from two places: the search field
 * MainActivity.editSearch and the btnHashtag button of FeedPostActivity. In both, a tap on a
 * hashtag row, or btnNew for a typed name, finishes the picker and hands the name back. Search
 * writes the name into editSearch and filters the discussions list on rootView2. The post screen
 * writes it onto btnHashtag and enables btnPost. The helpers build each row's view from the
 * adapter, so they read every row, including rows not laid out on screen.
 */
package adn.moncharme.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The discussions page as Mei (seeded member 3): picking a hashtag, posting a discussion. */
@RunWith(RobolectricTestRunner.class)
public class HashtagPostTest {

    @Before
    public void setUp() {
        App.start();
        App.loginAs(3);
    }

    @Test
    public void searchListsTheHashtagsAndATapFiltersTheDiscussions() {
        // The Populaires sort is chosen first, so the filter is tested on top of a sort other than
        // the one set at login.
        App.click(MainActivity.rootView2.findViewById(R.id.btnPopulaires));
        App.click(MainActivity.editSearch);
        HashtagActivity search = App.opened(HashtagActivity.class);
        ListView hashtags = (ListView) search.findViewById(R.id.List);
        List<String> rows = labels(hashtags);
        // The first five rows come in a fixed order. The rows after them only need to include
        // Cuisine and Sport, in any order.
        assertEquals(Arrays.asList("Tous les discussions", "Mes abonnements", "Voyages", "Musique", "Suggestions"), rows.subList(0, 5));
        assertTrue(rows.subList(5, rows.size()).containsAll(Arrays.asList("Cuisine", "Sport")));

        ((TextView) search.findViewById(R.id.EditHashtag)).setText("spo");
        // "spo" leaves only "Sport", so the filter matches part of a name regardless of case and
        // drops the fixed rows too.
        assertEquals(Arrays.asList("Sport"), labels(hashtags));
        // The click goes to llView inside a freshly built row view, so the row's own listener does
        // the picking.
        App.click(hashtags.getAdapter().getView(0, null, hashtags).findViewById(R.id.llView));

        // isFinishing shows the picker closed itself once a hashtag was chosen.
        assertTrue(search.isFinishing());
        assertEquals("Sport", MainActivity.editSearch.getText().toString());
        List<String> shown = column(R.id.txtHashtag);
        // At least two rows are required, so the filter is checked against more than one
        // discussion.
        assertTrue(shown.size() >= 2);
        for (String hashtag : shown)
            assertEquals("Sport", hashtag);
    }

    @Test
    public void aHashtagPickedInSearchKeepsTheSort() {
        App.click(MainActivity.editSearch);
        HashtagActivity search = App.opened(HashtagActivity.class);
        ListView hashtags = (ListView) search.findViewById(R.id.List);
        // Voyages is found by its label, so its place in the list does not matter.
        App.click(hashtags.getAdapter().getView(labels(hashtags).indexOf("Voyages"), null, hashtags).findViewById(R.id.llView));
        List<String> shown = column(R.id.txtFeed);
        assertTrue(shown.contains("Quelqu'un a déjà visité le Japon au printemps?"));
        // "Cercle", selected since login, gives the same rows.
        App.click(MainActivity.rootView2.findViewById(R.id.btnCercle));
        // The whole column must match in order, so choosing the sort again neither clears the
        // Voyages filter nor reorders the rows.
        assertEquals(column(R.id.txtFeed), shown);
    }

    @Test
    public void noMatchOffersANewHashtag() {
        App.click(MainActivity.editSearch);
        HashtagActivity search = App.opened(HashtagActivity.class);
        ((TextView) search.findViewById(R.id.EditHashtag)).setText("Randonnée");
        // In search, a name that matches nothing shows only the txtNew message, and btnNew stays
        // hidden.
        assertEquals(0, labels((ListView) search.findViewById(R.id.List)).size());
        assertEquals(View.VISIBLE, search.findViewById(R.id.txtNew).getVisibility());
        assertNotEquals(View.VISIBLE, search.findViewById(R.id.btnNew).getVisibility());
        // Nothing was picked, so the search picker is closed by hand before the post screen opens.
        search.finish();

        FeedPostActivity post = openPost();
        ((TextView) post.findViewById(R.id.editText)).setText("Qui connaît un beau sentier?");
        App.click(post.findViewById(R.id.btnHashtag));
        HashtagActivity picker = App.opened(HashtagActivity.class);
        ((TextView) picker.findViewById(R.id.EditHashtag)).setText("Randonnée");
        assertEquals(View.VISIBLE, picker.findViewById(R.id.txtNew).getVisibility());
        // From the post screen, the same text also offers btnNew, and clicking it takes the typed
        // name as the hashtag.
        App.click(picker.findViewById(R.id.btnNew));
        assertTrue(picker.isFinishing());
        assertEquals("Randonnée", ((TextView) post.findViewById(R.id.btnHashtag)).getText().toString());
        // Text and a hashtag are now both set, which is what enables publishing.
        assertTrue(post.findViewById(R.id.btnPost).isEnabled());
    }

    @Test
    public void postWithAPhotoJoinsTheDiscussionsOfItsHashtag() throws Exception {
        FeedPostActivity post = openPost();
        View publish = post.findViewById(R.id.btnPost);
        // Publish stays disabled with no text, and still with text alone; only the chosen hashtag
        // enables it.
        assertFalse(publish.isEnabled());
        ((TextView) post.findViewById(R.id.editText)).setText("Un concert de jazz samedi, qui vient?");
        assertFalse(publish.isEnabled());

        App.click(post.findViewById(R.id.btnHashtag));
        HashtagActivity picker = App.opened(HashtagActivity.class);
        ListView hashtags = (ListView) picker.findViewById(R.id.List);
        App.click(hashtags.getAdapter().getView(labels(hashtags).indexOf("Musique"), null, hashtags).findViewById(R.id.llView));
        assertEquals("Musique", ((TextView) post.findViewById(R.id.btnHashtag)).getText().toString());
        assertTrue(publish.isEnabled());

        App.click(post.findViewById(R.id.btnPhoto));
        // clickOnItem(1) picks the second entry of the alert dialog that btnPhoto opened;
        // App.pickPhoto then gives the image to the post screen.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        App.pickPhoto(post);
        assertEquals(View.VISIBLE, post.findViewById(R.id.photoView).getVisibility());
        App.click(publish);

        assertTrue(post.isFinishing());
        // After publishing, the discussions page is left filtered on the post's hashtag.
        assertEquals("Musique", MainActivity.editSearch.getText().toString());
        assertPosted("Un concert de jazz samedi, qui vient?");
        // Sorted anew, the page asks the server again.
        App.click(MainActivity.rootView2.findViewById(R.id.btnPopulaires));
        // Checked again after the reload, so the text, hashtag and photo must all come back from
        // storage.
        assertPosted("Un concert de jazz samedi, qui vient?");
    }

    /** The discussions page shows that text under Musique, with its photo. */
    private static void assertPosted(String text) {
        // indexOf gives -1 when the text is absent, and the next assertion reports that with the
        // text.
        int row = column(R.id.txtFeed).indexOf(text);
        assertTrue(text + " is not shown", row >= 0);
        // The row found by txtFeed is used to read txtHashtag, so both columns rely on the same
        // adapter order.
        assertEquals("Musique", column(R.id.txtHashtag).get(row));
        assertEquals(View.VISIBLE, discussion(row).findViewById(R.id.feedphoto).getVisibility());
    }

    private static FeedPostActivity openPost() {
        App.click(MainActivity.rootView2.findViewById(R.id.btnPost));
        return App.opened(FeedPostActivity.class);
    }

    /** Each row of the hashtag list as shown: a section title or a hashtag. */
    private static List<String> labels(ListView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a new view for each position.
            View row = list.getAdapter().getView(i, null, list);
            TextView header = (TextView) row.findViewById(R.id.txtHeader);
            // A row is a section title when its txtHeader is visible; otherwise its txtHashtag is
            // read.
            labels.add((header.getVisibility() == View.VISIBLE ? header : (TextView) row.findViewById(R.id.txtHashtag)).getText().toString());
        }
        return labels;
    }

    private static View discussion(int row) {
        // rootView2 is static and holds the discussions page of the latest MainActivity.
        ListView list = (ListView) MainActivity.rootView2.findViewById(R.id.list);
        return list.getAdapter().getView(row, null, list);
    }

    /** That text of each row of the discussions page. */
    private static List<String> column(int id) {
        List<String> texts = new ArrayList<>();
        ListView list = (ListView) MainActivity.rootView2.findViewById(R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts.add(((TextView) discussion(i).findViewById(id)).getText().toString());
        return texts;
    }
}
