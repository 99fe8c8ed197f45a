package adn.moncharme.com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

import backend.BackendServer;

/** Test helpers: drive the app as a person does, against the backend replacement. */
final class App {

    private App() {
    }

    /** Starts the backend (once per JVM) and runs the app's requests in the calling thread. */
    static void start() {
        BackendServer.ensureStarted();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(View view) {
        assertTrue("nothing listens to " + view, view.performClick());
        idle();
    }

    /** Opens the latest screen of that class that the app started, as the host would. */
    static <T extends Activity> T opened(Class<T> cls) {
        Intent intent = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()))
                intent = next;
        assertTrue(cls.getSimpleName() + " was not started", intent != null);
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** The launcher screen in a new process (the app's logout ends its process), once its delayed start has run. */
    static SplashActivity splash() {
        SplashActivity.rootView1 = SplashActivity.rootView2 = SplashActivity.rootView3 = null;
        SplashActivity.rootView4 = SplashActivity.rootView5 = null;
        SplashActivity.PhotoSelected = 0;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(1100);
        return splash;
    }

    /** A new member signs in with the login button. */
    static SplashActivity loginNew() {
        SplashActivity splash = splash();
        click(SplashActivity.rootView1.findViewById(R.id.login_button));
        return splash;
    }

    /** A seeded member's stored session logs in again on start and opens the main screen. */
    static MainActivity loginAs(int memberId) {
        MainActivity.p = android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        MainActivity.p.edit().putString("MemberID", String.valueOf(memberId)).putString("AccessToken", "seed-token-" + memberId).commit();
        splash();
        return opened(MainActivity.class);
    }
}
