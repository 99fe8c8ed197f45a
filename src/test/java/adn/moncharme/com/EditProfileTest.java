/*
 * Fills three edit screens for member 7, each opened from a button on the profile page and saved
 * by its own btnEdit. It then checks the saved values three times: on the profile page right away,
 * in the reopened edit screens, and after a new login. Every helper reads the static
 * MainActivity.rootView5, so it works only after App.loginAs has built a main screen, and it
 * always sees the latest one.
 */
package adn.moncharme.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Editing the biography, the basic profile and the personal details from the profile page. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {

    @Before
    public void setUp() {
        App.start();
    }

    @Test
    public void savedBiographyAndDetailsShowOnTheProfileAgainAndAfterLogin() {
        App.loginAs(7);
        // Fields are set directly on the views, then the screen's btnEdit saves them.
        Activity bio = open(R.id.btnEditBiography, EditBiographyActivity.class);
        ((EditText) bio.findViewById(R.id.editBiography)).setText("Randonneuse, j'aime les marchés.");
        App.click(bio.findViewById(R.id.btnEdit));

        Activity basic = open(R.id.btnEditProfile, EditProfileBasicActivity.class);
        App.choose((Spinner) basic.findViewById(R.id.ddlStatus), "Célibataire");
        App.choose((Spinner) basic.findViewById(R.id.ddlApparance), "Athlétique");
        App.click(basic.findViewById(R.id.btnEdit));

        Activity personal = open(R.id.btnEditPersonal, EditPersonalActivity.class);
        ((EditText) personal.findViewById(R.id.editOccupation)).setText("Chimiste");
        ((EditText) personal.findViewById(R.id.editScolarity)).setText("Université Laval");
        ((EditText) personal.findViewById(R.id.editTaille)).setText("170");
        App.choose((Spinner) personal.findViewById(R.id.ddlNationality), "Noir/Noire");
        App.choose((Spinner) personal.findViewById(R.id.ddlOrientation), "Hétérosexuelle");
        App.click(personal.findViewById(R.id.btnEdit));
        // Checked before any reload, so the page must already show what all three screens saved.
        assertProfileShows();

        // Reopened, each edit screen must come prefilled with the stored values rather than empty
        // fields.
        bio = open(R.id.btnEditBiography, EditBiographyActivity.class);
        assertEquals("Randonneuse, j'aime les marchés.", ((EditText) bio.findViewById(R.id.editBiography)).getText().toString());
        personal = open(R.id.btnEditPersonal, EditPersonalActivity.class);
        assertEquals("Chimiste", ((EditText) personal.findViewById(R.id.editOccupation)).getText().toString());
        assertEquals("Université Laval", ((EditText) personal.findViewById(R.id.editScolarity)).getText().toString());
        assertEquals("170", ((EditText) personal.findViewById(R.id.editTaille)).getText().toString());
        // getSelectedItem gives the adapter's own item, so this passes only if the spinner items
        // are Strings equal to the label.
        assertEquals("Noir/Noire", ((Spinner) personal.findViewById(R.id.ddlNationality)).getSelectedItem());
        assertEquals("Hétérosexuelle", ((Spinner) personal.findViewById(R.id.ddlOrientation)).getSelectedItem());

        // A second login rebuilds rootView5, so the same checks now show values read back from
        // storage, not the views left on screen.
        App.loginAs(7);
        assertProfileShows();
        // The status chosen on the basic screen shows up in the description; the shown text is
        // passed as the failure message, so a mismatch prints it.
        assertTrue(text(R.id.txtDescription), text(R.id.txtDescription).startsWith("Femme célibataire recherche"));
    }

    private static void assertProfileShows() {
        assertEquals("Randonneuse, j'aime les marchés.", text(R.id.txtBiography));
        assertEquals("Chimiste", text(R.id.txtOccupation));
        assertEquals("Université Laval", text(R.id.txtScolarity));
        // Shown values are formatted from the entries: "170" typed shows as "170cm", and
        // "Noir/Noire" chosen in the spinner shows as "Noire".
        assertEquals("170cm", text(R.id.txtTaille));
        assertEquals("Noire", text(R.id.txtEthnic));
        assertEquals("Hétérosexuelle", text(R.id.txtOrientation));
        assertEquals("Athlétique", text(R.id.txtApparance));
    }

    private static String text(int id) {
        return ((TextView) MainActivity.rootView5.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a button of the profile page and returns the screen it started, typed by the class
     * given.
     */
    private static <T extends Activity> T open(int button, Class<T> screen) {
        App.click(MainActivity.rootView5.findViewById(button));
        return App.opened(screen);
    }
}
