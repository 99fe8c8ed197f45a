/*
 * Tests the settings screen reached from the profile page. Values saved there reach the profile
 * description and come back after a new login. Invalid entries are refused without changing what
 * MainActivity.p holds, and logout ends the session. A temporary security manager turns any
 * System.exit call made during logout into an exception.
 */
package adn.moncharme.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Calendar;

/** The settings screen, opened from the profile page. */
@RunWith(RobolectricTestRunner.class)
public class ParametersTest {

    @Before
    public void setUp() {
        App.start();
    }

    @Test
    public void savedSettingsShowInTheDescriptionAndAgainAfterLogin() throws Exception {
        App.loginAs(8);
        ParametersActivity settings = open();
        App.choose((Spinner) settings.findViewById(R.id.spAgeMin), "22");
        App.choose((Spinner) settings.findViewById(R.id.spAgeMax), "28");
        ((EditText) settings.findViewById(R.id.editDistance)).setText("40");
        App.click(settings.findViewById(R.id.btnChoice4));
        // The screen closes without waiting for the server.
        App.slowNetwork();
        App.click(settings.findViewById(R.id.btnEdit));
        assertTrue(settings.isFinishing());
        // App.answer() then lets the held reply through, so the description can update.
        App.answer();
        String description = "Homme célibataire recherche une femme entre 22 et 28 pour aventure, amitié, relation sérieuse.";
        // Runs of spaces are collapsed before comparing, because the text built on this path can
        // hold them; after a fresh login the exact text is compared.
        assertEquals(description, MainActivity.txtDescription.getText().toString().replaceAll(" +", " "));

        App.loginAs(8);
        assertEquals(description, MainActivity.txtDescription.getText().toString());
        settings = open();
        // The reopened screen reads back each saved value: 22 and 28 in the spinners, 40 in the
        // distance field, and the fourth choice selected.
        assertEquals("22", ((Spinner) settings.findViewById(R.id.spAgeMin)).getSelectedItem());
        assertEquals("28", ((Spinner) settings.findViewById(R.id.spAgeMax)).getSelectedItem());
        assertEquals("40", ((EditText) settings.findViewById(R.id.editDistance)).getText().toString());
        assertTrue(settings.findViewById(R.id.btnChoice4).isSelected());
    }

    @Test
    public void underAgeEmptyNameOrNoDistanceIsRefused() {
        App.loginAs(8);
        // This snapshot is taken before any attempt; the last assertion proves that none of the
        // three refused saves changed it.
        String stored = MainActivity.p.getAll().toString();
        ParametersActivity settings = open();
        Calendar young = Calendar.getInstance();
        // Seventeen years before today, so the age is under 18 whatever day the test runs.
        young.add(Calendar.YEAR, -17);
        App.click(settings.findViewById(R.id.editBirthday));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(young.get(Calendar.YEAR), young.get(Calendar.MONTH), young.get(Calendar.DAY_OF_MONTH));
        App.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        App.click(settings.findViewById(R.id.btnEdit));
        assertEquals("Vous devez avoir au moins 18ans", ShadowToast.getTextOfLatestToast());

        settings = open();
        ((EditText) settings.findViewById(R.id.editFirstname)).setText("");
        App.click(settings.findViewById(R.id.btnEdit));
        assertEquals("Entrer votre nom", ShadowToast.getTextOfLatestToast());

        settings = open();
        ((EditText) settings.findViewById(R.id.editDistance)).setText("");
        // An empty distance is refused silently: no new toast is counted and the screen stays
        // open.
        int toasts = ShadowToast.shownToastCount();
        App.click(settings.findViewById(R.id.btnEdit));
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertFalse(settings.isFinishing());
        assertEquals(stored, MainActivity.p.getAll().toString());
    }

    @Test
    public void logoutEndsTheSession() {
        MainActivity main = App.loginAs(8);
        ParametersActivity settings = open();
        SecurityManager before = System.getSecurityManager();
        // checkPermission is overridden empty, so every other check passes. checkExit throws, so
        // an exit call cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            App.click(settings.findViewById(R.id.btnLogout));
        } finally {
            // The previous manager is restored in finally, so the replacement never outlives the
            // click, even when the click throws.
            System.setSecurityManager(before);
        }
        // After logout, MemberID holds the empty string, not null.
        assertEquals("", MainActivity.p.getString("MemberID", null));
        assertTrue(main.isFinishing());

        // A new splash screen shows the login button again.
        App.splash();
        assertTrue(SplashActivity.rootView1.findViewById(R.id.login_button).isShown());
    }

    private static ParametersActivity open() {
        App.click(MainActivity.rootView5.findViewById(R.id.btnParameters));
        return App.opened(ParametersActivity.class);
    }
}
