/*
 * Exercises the members page as seeded members, through clicks: filtering the list, opening a
 * profile, liking, messaging, viewing one's own profile from a discussion, and buying a gift.
 * Screens are reached from the static views MainActivity exposes. Helpers rebuild list rows
 * straight from adapters, so assertions read the data behind a list rather than what is laid out
 * on screen. Several checks reopen a screen or log in again to show that a change was kept and not
 * only drawn.
 */
package adn.moncharme.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The members page: filtering, a member's profile, sending a gift (as David, seeded member 4, and Mei, 3). */
@RunWith(RobolectricTestRunner.class)
public class MembersTest {

    @Before
    public void setUp() {
        App.start();
    }

    @Test
    public void filterKeepsOnlyMatchingMembers() {
        App.loginAs(4);
        ListView members = (ListView) MainActivity.rootView1.findViewById(R.id.list);
        // Before filtering, the list also holds other members, so the later single-entry result
        // shows that the filter narrowed it.
        assertTrue(texts(members, R.id.txtFullname).contains("Sophie"));

        App.click(MainActivity.txtFilter);
        FilterActivity filter = App.opened(FilterActivity.class);
        ((Spinner) filter.findViewById(R.id.ddlNationality)).setSelection(2);
        @SuppressWarnings("unchecked")
        RangeSeekBar<Integer> ages = (RangeSeekBar<Integer>) filter.findViewById(R.id.ageSeeker);
        // The bounds 25 and 30 appear in the label as "25-30". Together with the ddlNationality
        // spinner at index 2, they keep only the one member whose age row reads 27.
        ages.setSelectedMinValue(25);
        ages.setSelectedMaxValue(30);
        App.click(filter.findViewById(R.id.btnEdit));

        // Submitting closes the filter screen and reloads the list with the chosen criteria.
        assertTrue(filter.isFinishing());
        assertEquals("Femme, Asiatique,25-30 de montreal", MainActivity.txtFilter.getText().toString());
        assertEquals(Arrays.asList("Mei"), texts(members, R.id.txtFullname));
        assertEquals(Arrays.asList("27, Montréal"), texts(members, R.id.txtAge));

        // Reopened, the screen shows the ages applied; without network the list stays as it was.
        App.click(MainActivity.txtFilter);
        FilterActivity again = App.opened(FilterActivity.class);
        assertEquals("25", ((TextView) again.findViewById(R.id.txtMinAge)).getText().toString());
        assertEquals("30", ((TextView) again.findViewById(R.id.txtMaxAge)).getText().toString());
        ((Spinner) again.findViewById(R.id.ddlNationality)).setSelection(0);
        // The spinner is reset and the form is submitted while offline. The progress dialog must
        // end up closed, the connection toast must show, and the earlier single result must stay
        // in place.
        App.offline(() -> App.click(again.findViewById(R.id.btnEdit)));
        assertFalse(MainActivity.dialog.isShowing());
        assertEquals("Connexion impossible, réessayez plus tard", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Mei"), texts(members, R.id.txtFullname));
    }

    @Test
    public void profileShowsTheMemberAndIsLiked() {
        App.loginAs(4);
        ProfileActivity profile = openMember("Mei");
        // The pager label reads the first of one page.
        assertEquals("1/1", text(profile, R.id.pager));
        assertEquals("Mei", text(profile, R.id.txtFullname));
        assertEquals("27, Montréal", text(profile, R.id.txtAgeCity));
        assertEquals("Femme célibataire recherche un homme  entre 25 et 35 pour amitié, relation sérieuse.", text(profile, R.id.txtDescription));
        assertEquals("Graphiste", text(profile, R.id.txtOccupation));
        assertEquals("160cm", text(profile, R.id.txtTaille));
        assertEquals(Arrays.asList("Voyages", "Musique"), children(profile.findViewById(R.id.HashtagView)));
        assertTrue(texts((AdapterView<?>) profile.findViewById(R.id.lstGift), R.id.txtGift).contains("Chocolats"));

        TextView like = (TextView) profile.findViewById(R.id.btnLike);
        // shown() applies the button's transformation, so the capitals compared here are what is
        // drawn, not the stored text.
        assertEquals("J'AIME", shown(like));
        App.click(like);
        assertEquals("J'AI AIMÉ", shown(like));

        // Reopening the profile from the list shows the like was kept: the button is selected and
        // carries the liked label.
        profile = openMember("Mei");
        like = (TextView) profile.findViewById(R.id.btnLike);
        assertTrue(like.isSelected());
        assertEquals("J'AI AIMÉ", shown(like));

        App.click(profile.findViewById(R.id.btnMessage));
        ChatActivity chat = App.opened(ChatActivity.class);
        // The chat opened from the profile names the member on its back button.
        assertEquals("Mei", text(chat, R.id.btnBack));
    }

    @Test
    public void ownProfileFromADiscussionHidesItsActions() {
        App.loginAs(3);
        ProfileActivity profile = openOwnProfile();
        assertEquals("Mei", text(profile, R.id.txtFullname));
        // On one's own profile, the gift, like and message buttons are not shown.
        assertFalse(profile.findViewById(R.id.btnGift).isShown());
        assertFalse(profile.findViewById(R.id.btnLike).isShown());
        assertFalse(profile.findViewById(R.id.btnMessage).isShown());
        back(profile);

        // Also once another member's profile has been seen.
        back(openMember("David"));
        profile = openOwnProfile();
        assertFalse(profile.findViewById(R.id.btnGift).isShown());
        assertFalse(profile.findViewById(R.id.btnLike).isShown());
    }

    @Test
    public void giftIsSentAndPaid() {
        App.loginAs(4);
        // The balance is read first, and later checks compare against it. Starting from 100, for
        // example, the label must read 80 after the 20-charm gift.
        int coins = Integer.parseInt(MainActivity.txtCoins.getText().toString());
        ProfileActivity profile = openMember("Mei");
        App.click(profile.findViewById(R.id.btnGift));
        GiftActivity catalogue = App.opened(GiftActivity.class);
        AdapterView<?> grid = (AdapterView<?>) catalogue.findViewById(R.id.list);
        int rose = texts(grid, R.id.txtGift).indexOf("Rose");
        // The cell is built from the adapter at the Rose's position, so its price label can be
        // read without scrolling.
        View cell = grid.getAdapter().getView(rose, null, grid);
        assertEquals("20 charmes", ((TextView) cell.findViewById(R.id.txtValue)).getText().toString());
        App.click(cell);

        GiftSendActivity send = App.opened(GiftSendActivity.class);
        assertEquals("Voulez-vous envoyer cette Rose à Mei pour 20 charmes?", text(send, R.id.txtGift));
        App.click(send.findViewById(R.id.btnSend));
        assertEquals(View.VISIBLE, send.findViewById(R.id.txtGiftSended).getVisibility());
        // The balance drops by the price as soon as the send is done, before any reload.
        assertEquals(String.valueOf(coins - 20), MainActivity.txtCoins.getText().toString());
        // Both gift screens close only after a delay, so one second of scheduled work is run
        // before checking that they are finishing.
        App.idleFor(1000);
        assertTrue(send.isFinishing() && catalogue.isFinishing());

        // Back on her profile, reloaded: the gift is among those she received.
        assertTrue(texts((AdapterView<?>) profile.findViewById(R.id.lstGift), R.id.txtGift).contains("Rose"));
        // Logging in again reloads the balance, which shows the deduction was stored and not only
        // displayed.
        App.loginAs(4);
        assertEquals(String.valueOf(coins - 20), MainActivity.txtCoins.getText().toString());
    }

    /** Taps the author's photo of the member's own discussion on the discussions page. */
    private static ProfileActivity openOwnProfile() {
        ListView discussions = (ListView) MainActivity.rootView2.findViewById(R.id.list);
        // The own discussion is the row whose name equals the value under "Firstname" in
        // MainActivity.p, read with an empty default.
        int mine = texts(discussions, R.id.txtFullname).indexOf(MainActivity.p.getString("Firstname", ""));
        App.click(discussions.getAdapter().getView(mine, null, discussions));
        // The author's photo in InterestActivity is the way to the profile from a discussion.
        App.tap(App.opened(InterestActivity.class).findViewById(R.id.memberphoto));
        return App.opened(ProfileActivity.class);
    }

    /** Taps that member's row on the members page. */
    private static ProfileActivity openMember(String name) {
        ListView members = (ListView) MainActivity.rootView1.findViewById(R.id.list);
        int row = texts(members, R.id.txtFullname).indexOf(name);
        // getView builds the row afresh for that position, and tapping it opens that member's
        // profile.
        App.tap(members.getAdapter().getView(row, null, members));
        return App.opened(ProfileActivity.class);
    }

    /** Back: the screen closes and the system takes its window away. */
    private static void back(android.app.Activity screen) {
        screen.finish();
        // removeViewImmediate detaches the decor view at once, so the closed screen's views are
        // off the window before the next screen is checked.
        screen.getWindowManager().removeViewImmediate(screen.getWindow().getDecorView());
    }

    /** That text of each row of the list. */
    private static List<String> texts(AdapterView<?> list, int id) {
        List<String> texts = new ArrayList<>();
        // Each row is built with a null convertView, so every position is inflated anew and rows
        // off screen are read too. A row without a TextView of that id fails the cast or the
        // lookup.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
        return texts;
    }

    private static List<String> children(View group) {
        List<String> texts = new ArrayList<>();
        // Every child is taken to be a TextView; for the hashtag view this yields the tags in
        // display order.
        for (int i = 0; i < ((ViewGroup) group).getChildCount(); i++)
            texts.add(((TextView) ((ViewGroup) group).getChildAt(i)).getText().toString());
        return texts;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The text as drawn (buttons show it in capitals). */
    private static String shown(TextView view) {
        CharSequence text = view.getText();
        // With an all-caps transformation, a text such as "J'aime" comes back as "J'AIME". With no
        // transformation, the text is returned unchanged.
        return (view.getTransformationMethod() == null ? text : view.getTransformationMethod().getTransformation(text, view)).toString();
    }
}
