/*
 * Test support that runs the app the way a user would. start() resets shared state and makes
 * background requests run inline. splash(), loginAs() and opened() bring screens up under
 * Robolectric, and click(), choose() and pickPhoto() act on them, each idling the main looper so
 * that posted work finishes. slowNetwork() and answer() go as a pair: the first holds every
 * request on its own thread, and the second releases them and checks that no screen blocked on
 * one. api() and newMember() arrange backend data over HTTP without any screen.
 */
package adn.moncharme.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/** Test helpers: drive the app as a person does, against the backend replacement. */
final class App {

    private App() {
    }

    /** Starts the backend (once per JVM) and runs the app's requests in the calling thread; the app's shared request map starts empty, as in a new process. */
    static void start() {
        MainActivity.FeedParameter.clear();
        BackendServer.ensureStarted();
        // With Runnable::run, each AsyncTask's background work runs synchronously inside
        // execute(), on the thread that started it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /**
     * Static state shared by slowNetwork() and answer(). requests is emptied only in answer(), so
     * a test that calls slowNetwork() must finish with answer().
     */
    private static CountDownLatch server;
    private static final List<Thread> requests = new ArrayList<>();
    private static boolean waitedFor;

    /** From now on each request waits on its own thread for the server, until answer() (5 s at most), as over a slow network. */
    static void slowNetwork() {
        server = new CountDownLatch(1);
        waitedFor = false;
        ShadowPausedAsyncTask.overrideExecutor(request -> {
            Thread thread = new Thread(() -> {
                try {
                    // A timeout means the latch was not released within 5 s. The test thread never
                    // reached answer(), most likely because the screen was blocked waiting for
                    // this very request. The request still runs afterwards so that the screen can
                    // unblock.
                    if (!server.await(5, TimeUnit.SECONDS))
                        waitedFor = true;
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                request.run();
            });
            // Each thread is kept so that answer() can join it before checking the result.
            requests.add(thread);
            thread.start();
        });
    }

    /** The server answers the waiting requests, which the screen must not have waited for; later requests run at once again. */
    static void answer() throws InterruptedException {
        // Releasing the latch lets every held request run. Joining them means all of their
        // background work has finished before the flag is read and the looper is idled.
        server.countDown();
        for (Thread thread : requests)
            thread.join();
        requests.clear();
        assertFalse("the screen waited for the server", waitedFor);
        // The inline executor is restored before idle() so that requests started by the delivered
        // results do not wait again.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        idle();
    }

    /** Runs the steps while the network is down: no connection gets through. */
    static void offline(Runnable steps) {
        // The previous selector is restored in finally, so a failing step cannot leave later tests
        // offline.
        ProxySelector online = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Port 1 of this machine: nothing listens there, so each connection is refused.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            steps.run();
        } finally {
            ProxySelector.setDefault(online);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void click(View view) {
        // performClick() returns false when the view has no click listener. That case fails loudly
        // instead of passing silently.
        assertTrue("nothing listens to " + view, view.performClick());
        idle();
    }

    /** Opens the latest screen of that class that the app started, as the host would. */
    static <T extends Activity> T opened(Class<T> cls) {
        Intent intent = null;
        // This loop drains every started-activity intent and keeps the last one for the class.
        // Intents for other screens are consumed too, and later calls cannot see them.
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName()))
                intent = next;
        assertTrue(cls.getSimpleName() + " was not started", intent != null);
        // setup() takes the activity through create, start, post-create, resume and visible with
        // the intent it was started with.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** The launcher screen in a new process (the app's logout ends its process: no receiver is left from an earlier start), once its delayed start has run. */
    static SplashActivity splash() {
        try {
            // Clearing the LocalBroadcastManager singleton by reflection drops every receiver
            // registered by earlier screens. The next getInstance() builds a new, empty manager.
            Field receivers = LocalBroadcastManager.class.getDeclaredField("mInstance");
            receivers.setAccessible(true);
            receivers.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the main looper's clock by 1100 ms runs the tasks the launcher screen posted
        // with a delay up to that long.
        idleFor(1100);
        return splash;
    }

    /** A new member signs in with the login button. */
    static SplashActivity loginNew() {
        SplashActivity splash = splash();
        // rootView1 is a static field, so it holds whatever view the launcher screen last stored
        // there.
        click(SplashActivity.rootView1.findViewById(R.id.login_button));
        return splash;
    }

    /** A seeded member's stored session logs in again on start and opens the main screen. */
    static MainActivity loginAs(int memberId) {
        MainActivity.p = android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // commit() writes synchronously, so the stored id and token are already in place when the
        // launcher screen reads them.
        MainActivity.p.edit().putString("MemberID", String.valueOf(memberId)).putString("AccessToken", "seed-token-" + memberId).commit();
        splash();
        return opened(MainActivity.class);
    }

    /** A tap whose request answers only once the screen it opens is up, as over a network. */
    static void tap(View view) {
        // Unlike click(), this does not idle the looper, so whatever the click posted stays queued
        // until the test idles or calls answer().
        assertTrue("nothing listens to " + view, view.performClick());
    }

    static void choose(Spinner spinner, String item) {
        // Every item equal to the text is selected in turn, so with duplicates the last match
        // wins. If nothing matches, the selection is left as it was.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            if (spinner.getAdapter().getItem(i).equals(item))
                spinner.setSelection(i);
        idle();
    }

    /** The gallery answers the screen's pick request with a picture. */
    static void pickPhoto(Activity screen) {
        // nanoTime makes each address unique, so each call registers its own single-use input
        // stream instead of reusing one that has already been read.
        Uri uri = Uri.parse("content://media/external/images/media/" + System.nanoTime());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A blank 600×400 bitmap is compressed to JPEG at quality 90, so the screen receives real
        // decodable image bytes.
        Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // This fails if the screen's last started-for-result intent was not a gallery pick.
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
    }

    /** A new member of that first name, onboarded, arranged on the backend; gives its id. */
    static String newMember(String firstname) throws Exception {
        // A token derived from nanoTime is never reused, so each call logs in a different new
        // member. The id is read from the Member object in the JSON reply.
        String id = new JSONObject(api("login", "AccessToken", "token-" + System.nanoTime())).getJSONObject("Member").getString("MemberID");
        api("onboarding", "MemberID", id, "Firstname", firstname, "Gender", "F", "Birthday", "1996-04-02");
        return id;
    }

    /** Arrangement, as another device would do it: posts the fields (name, value, ...) to the backend's path. */
    static String api(String path, String... fields) throws Exception {
        StringBuilder form = new StringBuilder();
        // The fields alternate name and value, so ("A", "x y", "B", "1") gives "A=x+y&B=1". An odd
        // count throws when the last name has no value.
        for (int i = 0; i < fields.length; i += 2)
            form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        // setDoOutput(true) turns the request into a POST carrying the form body.
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.app.example/api/" + path).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream() throws an IOException for an error status, so a rejected arrangement
        // fails the test here.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** The list row whose view of that id shows that text, or null. */
    static View row(ListView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a new row view for each
            // position. Rows do not need to be on screen.
            View view = list.getAdapter().getView(i, null, list);
            if (text.equals(text(view, id)))
                return view;
        }
        return null;
    }

    static String text(View view, int id) {
        // This throws if no view has that id or if the view is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
