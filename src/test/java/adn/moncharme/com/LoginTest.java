/*
 * Drives the pages of SplashActivity's ViewPager, from the login page (item 0) through the photo
 * grid (item 1), name and birthday, genders on rootView4, and the choice page (item 4), up to
 * MainActivity. It then checks the profile and that the stored session signs in again on the next
 * start. Pages and fields are read through static fields of SplashActivity and MainActivity, so
 * each check sees the latest started screen. MainActivity.p holds the stored session: its MemberID
 * survives an offline start, and it holds no Password key.
 */
package adn.moncharme.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.Period;

/** Logging in with the sign-in button, onboarding a new member, and a stored session on start. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        App.start();
    }

    @Test
    public void newMemberGoesOnToImportTheSignInPhotos() {
        // An earlier start in this process, left on its login page: the next start has pages of its own.
        App.splash();
        App.loginNew();
        // A new member lands on item 1, the photo page, straight after login.
        assertEquals(1, SplashActivity.mViewPager.getCurrentItem());
        assertTrue(SplashActivity.rootView2.isShown());
        assertEquals(4, SplashActivity.gridView.getAdapter().getCount());
        TextView next = (TextView) SplashActivity.rootView2.findViewById(R.id.btnNext);
        // The label follows how many photos are chosen: "NON MERCI" with none, "SUIVANT" after
        // one.
        assertEquals("NON MERCI", next.getText().toString());
        App.click(SplashActivity.gridView.getChildAt(0).findViewById(R.id.photo));
        assertEquals("SUIVANT", next.getText().toString());

        // Signed in again after a new start: no photo is counted as chosen.
        App.loginNew();
        next = (TextView) SplashActivity.rootView2.findViewById(R.id.btnNext);
        View photo = SplashActivity.gridView.getChildAt(1).findViewById(R.id.photo);
        // Two clicks on one photo select and then unselect it. Starting from 0, that ends at 0 and
        // shows "NON MERCI". A count kept from before the login would end at 1 and show "SUIVANT".
        App.click(photo);
        App.click(photo);
        assertEquals("NON MERCI", next.getText().toString());
    }

    @Test
    public void onboardingReachesMainAndTheSessionLogsInAgain() {
        App.loginNew();
        GridView grid = SplashActivity.gridView;
        App.click(grid.getChildAt(0).findViewById(R.id.photo));
        App.click(grid.getChildAt(2).findViewById(R.id.photo));
        // A chosen photo shows its selected overlay.
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.selected).getVisibility());
        App.click(SplashActivity.rootView2.findViewById(R.id.btnNext));

        SplashActivity.editFirstname.setText("Lina");
        App.click(SplashActivity.editBirthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The date picker counts months from 0, so month 5 is June and the field reads 1995-06-20.
        picker.updateDate(1995, 5, 20);
        App.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("1995-06-20", SplashActivity.editBirthday.getText().toString());
        App.click(SplashActivity.btnNext3);

        // Whom she seeks first, then her own gender: she may go on.
        App.click(SplashActivity.btnHommeb);
        App.click(SplashActivity.btnFemme);
        assertTrue(SplashActivity.rootView4.findViewById(R.id.btnNext).isEnabled());
        App.click(SplashActivity.rootView4.findViewById(R.id.btnNext));
        assertEquals(4, SplashActivity.mViewPager.getCurrentItem());
        // btnChoice2 is the final choice, and btnFinish then ends onboarding and opens
        // MainActivity.
        App.click(SplashActivity.btnChoice2);
        App.click(SplashActivity.btnFinish);

        // Period.between counts only full years, so this expected age rises on or after 20 June
        // each year.
        String age = String.valueOf(Period.between(LocalDate.of(1995, 6, 20), LocalDate.now()).getYears());
        assertProfile(App.opened(MainActivity.class), "Lina", age);

        // Start again: the stored session logs in by itself; login answers the profile from the backend.
        App.splash();
        assertProfile(App.opened(MainActivity.class), "Lina", age);
        // The check is on the Password key of the stored session, not on its value.
        assertFalse("the password is not kept on the phone", MainActivity.p.contains("Password"));
    }

    @Test
    public void signInAndOnboardingGoOnWhileTheServerAnswersAndTakeAFutureBirthday() throws Exception {
        App.splash();
        // slowNetwork is set before the sign-in click, and answer comes after it, so the page
        // check runs only once the delayed reply is in.
        App.slowNetwork();
        App.click(SplashActivity.rootView1.findViewById(R.id.login_button));
        App.answer();
        assertEquals(1, SplashActivity.mViewPager.getCurrentItem());
        App.click(SplashActivity.rootView2.findViewById(R.id.btnNext));

        SplashActivity.editFirstname.setText("Noé");
        App.click(SplashActivity.editBirthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate future = LocalDate.now().plusYears(1);
        // Month 0 is January: the birthday is 15 January of next year, still ahead.
        picker.updateDate(future.getYear(), 0, 15);
        App.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        App.click(SplashActivity.btnNext3);
        App.click(SplashActivity.btnHomme);
        App.click(SplashActivity.btnFemmeb);
        App.click(SplashActivity.rootView4.findViewById(R.id.btnNext));
        App.click(SplashActivity.btnChoice4);
        App.slowNetwork();
        App.click(SplashActivity.btnFinish);
        App.answer();

        // A birthday to come counts as an unreadable one: 18.
        App.opened(MainActivity.class);
        // The first four characters are the age, a comma and a space.
        assertEquals("18, ", MainActivity.txtAge.getText().toString().substring(0, 4));
        assertEquals("Noé", MainActivity.txtFullname.getText().toString());
    }

    @Test
    public void aStartWithoutNetworkKeepsTheSession() {
        App.loginNew();
        String member = MainActivity.p.getString("MemberID", "");
        // The start run inside App.offline ends in the connection toast and leaves the stored
        // MemberID as it was.
        App.offline(App::splash);
        assertEquals(member, MainActivity.p.getString("MemberID", ""));
        assertEquals("Connexion impossible, réessayez plus tard", ShadowToast.getTextOfLatestToast());
        assertTrue(SplashActivity.rootView1.isShown());
        // getNextStartedActivity removes and returns each recorded intent until none is left, so
        // every start is checked; none may name a component.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            assertNull("no screen of the app starts", started.getComponent());

        // Back online, the next start signs the same member in.
        App.splash();
        // Online again, the start goes on to item 1 for the same stored member.
        assertEquals(1, SplashActivity.mViewPager.getCurrentItem());
        assertEquals(member, MainActivity.p.getString("MemberID", ""));
    }

    /**
     * Opens the profile tab and checks the name, the age before the comma, and the photo counter
     * at "1/2" with the pager on the first photo.
     */
    private static void assertProfile(MainActivity main, String name, String age) {
        App.click(main.findViewById(R.id.btnProfile));
        assertTrue(MainActivity.txtFullname.isShown());
        assertEquals(name, MainActivity.txtFullname.getText().toString());
        assertTrue(MainActivity.txtAge.getText().toString().startsWith(age + ","));
        assertEquals("1/2", MainActivity.photoPager.getText().toString());
        assertEquals(0, MainActivity.mPhotoView.getCurrentItem());
    }
}
