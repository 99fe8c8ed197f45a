/*
 * Opens the app through its launcher intent inside a Robolectric sandbox fixed at a 360x640dp
 * xhdpi screen with native graphics. It first checks that the launch intent resolves to
 * SplashActivity. It then builds that activity from the same intent and finds the login button
 * shown with its French label. Last, it prints every text a user can see and saves a PNG of the
 * whole window for manual inspection.
 */
package adn.moncharme.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/** The start, as the README runs it: the launcher screen shows the login page and its button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void launcherShowsTheLoginPage() throws Exception {
        App.start();
        // The intent is resolved through the package manager, as a home screen would do it, so the
        // next assertion checks the manifest's launcher entry rather than an intent built by hand.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        App.idleFor(1100);

        View screen = splash.getWindow().getDecorView();
        TextView login = (TextView) screen.findViewById(R.id.login_button);
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window, so a button hidden behind a GONE parent fails here.
        assertTrue(login.isShown());
        assertEquals("Continuer avec Facebook", login.getText().toString());

        StringBuilder texts = new StringBuilder();
        collectTexts(screen, texts);
        System.out.println("First screen shows:" + texts);
        // The bitmap takes the decor view's laid-out size in pixels, so xhdpi doubles the
        // 360x640dp qualifiers. The view must already be laid out by setup, or a zero width makes
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path resolves against the working directory, and FileOutputStream throws
        // when the target folder does not exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the view tree depth first in child order, so texts come out in layout order, one per
     * line.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        // A text counts only when it is shown, has some part inside the window
        // (getGlobalVisibleRect is false when fully clipped) and is not empty.
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new android.graphics.Rect()) && ((TextView) view).getText().length() > 0)
            texts.append("\n  ").append(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
