/*
 * Guards against saved values showing differently from how they were saved, and against entries
 * listed twice after a list is filled a second time. Each test logs in as a seeded member, or
 * onboards a new one through the splash pages. It then drives screens by clicks and reads
 * spinners, list rows and the profile's hashtag view. The texts helper counts visible section
 * headers as rows, so a repeated fill shows up as a duplicate.
 */
package adn.moncharme.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Saved values show again as saved, and lists filled twice show each entry once. */
@RunWith(RobolectricTestRunner.class)
public class SlipsTest {

    @Before
    public void setUp() {
        App.start();
    }

    @Test
    public void chosenEthnicityShowsWhenTheBasicProfileReopens() {
        App.loginAs(7);
        App.click(MainActivity.rootView5.findViewById(R.id.btnEditProfile));
        EditProfileBasicActivity edit = App.opened(EditProfileBasicActivity.class);
        App.choose((Spinner) edit.findViewById(R.id.ddlNationality), "Asiatique");
        // Saving returns to the main screen. The editor is then opened anew, so the spinner is
        // filled from the saved value.
        App.click(edit.findViewById(R.id.btnEdit));

        App.click(MainActivity.rootView5.findViewById(R.id.btnEditProfile));
        edit = App.opened(EditProfileBasicActivity.class);
        assertEquals("Asiatique", ((Spinner) edit.findViewById(R.id.ddlNationality)).getSelectedItem());
    }

    @Test
    public void settingsOfANewlyOnboardedMemberShowAndSaveTheAgeRange() {
        App.loginNew();
        App.click(SplashActivity.rootView2.findViewById(R.id.btnNext));
        ((EditText) SplashActivity.rootView3.findViewById(R.id.editFirstname)).setText("Léa");
        App.click(SplashActivity.rootView3.findViewById(R.id.editBirthday));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months in the picker are zero-based, so 2 is the third month.
        picker.updateDate(1995, 2, 9);
        App.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        App.click(SplashActivity.rootView3.findViewById(R.id.btnNext));
        App.click(SplashActivity.rootView4.findViewById(R.id.btnFemme));
        App.click(SplashActivity.rootView4.findViewById(R.id.btnHommeb));
        App.click(SplashActivity.rootView4.findViewById(R.id.btnNext));
        App.click(SplashActivity.rootView5.findViewById(R.id.btnChoice2));
        App.click(SplashActivity.rootView5.findViewById(R.id.btnFinish));
        App.opened(MainActivity.class);

        App.click(MainActivity.rootView5.findViewById(R.id.btnParameters));
        ParametersActivity settings = App.opened(ParametersActivity.class);
        // A member who never opened settings gets the full range of 18 to 99, and saving it
        // unchanged closes the screen.
        assertEquals("18", ((Spinner) settings.findViewById(R.id.spAgeMin)).getSelectedItem());
        assertEquals("99", ((Spinner) settings.findViewById(R.id.spAgeMax)).getSelectedItem());
        App.click(settings.findViewById(R.id.btnEdit));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void subscriptionsAreListedOnceAfterTheOwnProfileLoaded() {
        App.loginAs(7);
        App.click(MainActivity.editSearch);
        HashtagActivity picker = App.opened(HashtagActivity.class);
        List<String> rows = texts((ListView) picker.findViewById(R.id.List), R.id.txtHashtag);
        assertTrue(rows.toString(), rows.contains("Mes abonnements"));
        // The section header must appear, and the subscribed tag must appear exactly once; the
        // whole list is the failure message.
        assertEquals(rows.toString(), 1, Collections.frequency(rows, "Cuisine"));
    }

    @Test
    public void hashtagsOfAProfileShowOnceAfterAGiftIsSent() {
        App.loginAs(7);
        ListView members = (ListView) MainActivity.rootView1.findViewById(R.id.list);
        // no idle: the profile screen is up before its memberview answer comes, as on a phone
        App.row(members, R.id.txtFullname, "Thomas").performClick();
        ProfileActivity profile = App.opened(ProfileActivity.class);
        App.click(profile.findViewById(R.id.btnGift));
        GridView gifts = (GridView) App.opened(GiftActivity.class).findViewById(R.id.list);
        // The first gift of the grid is sent, and idleFor(1000) lets the delayed close and the
        // profile reload run.
        App.click(gifts.getAdapter().getView(0, null, gifts));
        GiftSendActivity send = App.opened(GiftSendActivity.class);
        App.click(send.findViewById(R.id.btnSend));
        App.idleFor(1000);

        List<String> tags = new ArrayList<>();
        for (int i = 0; i < ProfileActivity.HashtagView.getChildCount(); i++)
            tags.add(((TextView) ProfileActivity.HashtagView.getChildAt(i)).getText().toString());
        // After the reload, ProfileActivity.HashtagView must hold the single tag once, not
        // repeated.
        assertEquals(Collections.singletonList("Sport"), tags);
    }

    /** What each row of the list shows in that view (headers included, as txtHeader). */
    private static List<String> texts(ListView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView header = (TextView) row.findViewById(R.id.txtHeader);
            // A visible header replaces the row's own text, so "Mes abonnements" counts as an
            // entry.
            texts.add((header != null && header.getVisibility() == View.VISIBLE ? header : (TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
