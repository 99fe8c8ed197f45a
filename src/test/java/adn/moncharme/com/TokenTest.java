/*
 * Starts the app before each test, logs in, and taps the token button found under
 * MainActivity.rootView5. It then checks that the token screen that opens shows a balance of 500
 * and a full 250/250 for each of the photo, basic and biography achievements.
 */
package adn.moncharme.com;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tokens screen, opened from the profile page. */
@RunWith(RobolectricTestRunner.class)
public class TokenTest {

    @Before
    public void setUp() {
        App.start();
    }

    @Test
    public void showsTheBalanceAndEachEarnedAchievement() {
        App.loginAs(8);
        App.click(MainActivity.rootView5.findViewById(R.id.btnToken));
        Activity tokens = App.opened(TokenActivity.class);
        assertEquals("500", text(tokens, R.id.txtCoins));
        assertEquals("250/250", text(tokens, R.id.txtAchievementPhoto));
        assertEquals("250/250", text(tokens, R.id.txtAchievementBasic));
        assertEquals("250/250", text(tokens, R.id.txtAchievementBiography));
    }

    /**
     * Throws ClassCastException when the id names a view that is not a TextView, and
     * NullPointerException when the screen has no view with that id.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
