/*
 * Drives the location screen through the UI under Robolectric and checks the markers and camera of
 * the map it shows. Each test starts from App.start() and logs in as a seeded member, and screens
 * are reached by clicks. The map() helper waits for the map fragment's asynchronous callback
 * before any marker is read. Opened from settings, the screen shows the device's last known
 * position; opened from a received message, it shows the position carried by that message.
 */
package adn.moncharme.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The map: one's own position from the settings (location field) and from a chat (share), a received location. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Before
    public void setUp() {
        App.start();
    }

    @Test
    public void mapMarksTheStoredPositionAndSharesOnlyFromAChat() {
        App.loginAs(8);
        // No last known location is set and no permission is granted yet, so the settings route
        // shows an empty map.
        assertTrue(map(openFromSettings()).getMarkers().isEmpty());

        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(45.4);
        here.setLongitude(-71.89);
        // The permission and the last known network position must both be in place before the
        // screen is opened again, because the markers are read from a newly opened screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        App.loginAs(8);
        MyLocationActivity screen = openFromSettings();
        // Reached from settings, the share button is gone; only the chat route, checked at the
        // end, shows it.
        assertEquals(View.GONE, screen.findViewById(R.id.btnShare).getVisibility());
        GoogleMap map = map(screen);
        assertEquals(1, map.getMarkers().size());
        Marker me = map.getMarkers().get(0);
        assertEquals("Moi", me.getTitle());
        // The marker sits exactly on the stubbed position, and the camera targets the same point.
        assertEquals(new LatLng(45.4, -71.89), me.getPosition());
        assertEquals(new LatLng(45.4, -71.89), map.getCameraPosition().target);

        // no idle: the profile screen is up before its memberview answer comes, as on a phone
        App.row((ListView) MainActivity.rootView1.findViewById(R.id.list), R.id.txtFullname, "Claire").performClick();
        App.click(App.opened(ProfileActivity.class).findViewById(R.id.btnMessage));
        ChatActivity chat = App.opened(ChatActivity.class);
        App.click(chat.findViewById(R.id.btnPhoto2));
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        // Index 2 is the dialog entry that leads to the location screen, as the assertion after
        // idling shows. App.idle() lets that screen open before it is checked.
        shadowOf(choices).clickOnItem(2);
        App.idle();
        assertTrue(App.opened(MyLocationActivity.class).findViewById(R.id.btnShare).isShown());
    }

    @Test
    public void aReceivedLocationShowsWhereItsSenderIs() throws Exception {
        String nadia = App.newMember("Nadia");
        // The message carries Lon -73.57 and Lat 45.5. LatLng takes latitude first, so the
        // expected point is (45.5, -73.57).
        App.api("Addmessage", "MemberID", nadia, "ReceiverID", "8", "Message", "Mon emplacement", "Lon", "-73.57", "Lat", "45.5");
        MainActivity main = App.loginAs(8);
        App.click(main.findViewById(R.id.btnMessages));
        App.click(App.row((ListView) MainActivity.rootView3.findViewById(R.id.list), R.id.txtFullname, "Nadia"));
        App.opened(ChatActivity.class);
        App.click(App.row(ChatActivity.mListView, R.id.txtMessage, "Mon emplacement").findViewById(R.id.llMessage));
        GoogleMap map = map(App.opened(MyLocationActivity.class));
        assertEquals(1, map.getMarkers().size());
        assertEquals(new LatLng(45.5, -73.57), map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(45.5, -73.57), map.getCameraPosition().target);
    }

    private static MyLocationActivity openFromSettings() {
        App.click(MainActivity.rootView5.findViewById(R.id.btnParameters));
        App.click(App.opened(ParametersActivity.class).findViewById(R.id.btnMyLocation));
        return App.opened(MyLocationActivity.class);
    }

    private static GoogleMap map(FragmentActivity screen) {
        // A one-element array lets the anonymous callback hand the map back, since it can only
        // capture effectively final locals.
        final GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map[0] = googleMap;
            }
        });
        // getMapAsync answers through a callback, so App.idle() must run before map[0] is read. If
        // the callback never ran, null is returned and the caller's first use fails.
        App.idle();
        return map[0];
    }
}
