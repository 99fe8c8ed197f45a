/*
 * Displays one position on a Google map with a rounded photo marker, and lets the user send their
 * own position as a chat message. onCreate reads Lat, Lon, SenderID and PhotoURL from the intent.
 * When Lat is absent it uses MainActivity.p values instead, then requests the map. onMapReady
 * later reads those same fields to place the marker and move the camera. The share button writes
 * into the static MainActivity.FeedParameter map and posts it before closing the activity.
 */
package adn.moncharme.com;

import adn.moncharme.com.model.APICall;
import adn.moncharme.com.model.PicassoMarker;
import adn.moncharme.com.model.RoundedTransformation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

/**
 * Shows the position given by the Lat/Lon extras (a shared location), or else the user's own
 * stored position, on a map. The share button appears only when the opening
 * intent carries an "Action" extra.
 */
public class MyLocationActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private PicassoMarker target;
    private PicassoMarker target2;
    /**
     * Set in onCreate and read in onMapReady. Lat and Lon must parse as doubles there, or no
     * marker is drawn and the camera stays put.
     */
    private String Lon,Lat,SenderID,PhotoURL;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_maps);
        Button btnShare = (Button)findViewById(R.id.btnShare);
        Intent myIntent = getIntent();
        String Action = myIntent.getStringExtra("Action");
        Lon = myIntent.getStringExtra("Lon");
        Lat = myIntent.getStringExtra("Lat");
        SenderID = myIntent.getStringExtra("SenderID");
        PhotoURL = myIntent.getStringExtra("PhotoURL");
        // Only Lat is tested. When it is absent, Lat, Lon and PhotoURL are replaced by
        // MainActivity.p values (empty string if unset), while SenderID keeps the intent's value,
        // possibly null.
        if (Lat == null) {
            Lat = MainActivity.p.getString("MyLat", "");
            Lon = MainActivity.p.getString("MyLon", "");
            PhotoURL = MainActivity.p.getString("PhotoURL", "");
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later with the ready map, by which time the fields above are set.
        mapFragment.getMapAsync(this);

        if (Action==null){btnShare.setVisibility(View.GONE);}
        else{btnShare.setVisibility(View.VISIBLE);btnShare.bringToFront();}

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values go into the shared MainActivity.FeedParameter, so any keys already in
                // it are sent along. The position sent is the one under MyLat/MyLon, not the
                // Lat/Lon being displayed.
                MainActivity.FeedParameter.put("Message", "Mon emplacement");
                MainActivity.FeedParameter.put("Lon", MainActivity.p.getString("MyLon", ""));
                MainActivity.FeedParameter.put("Lat", MainActivity.p.getString("MyLat", ""));
                new APICall.Chatlist(null,"https://www.dating.example/api/Addmessage", MainActivity.FeedParameter).execute();
                // finish() is called right after execute() returns, without waiting for the call's
                // outcome.
                finish();

            }
        });

    }
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.getUiSettings().setMapToolbarEnabled(true);

        // A null or non-numeric Lat or Lon makes parseDouble throw. The catch prints it, and the
        // map stays without a marker or camera move.
        try {


            LatLng MyPosition = new LatLng(Double.parseDouble(Lat), Double.parseDouble(Lon));

            MarkerOptions markerOne = new MarkerOptions()
                    .position(MyPosition)
                    .title("Moi");

            //Add marker
            if (!MainActivity.p.getString("MemberID", "").equals(SenderID))
            {
                // The marker is added only when the viewer is not the sender. The
                // PicassoMarker is kept in a field so it stays reachable until Picasso finishes
                // loading the photo into it.
                target = new PicassoMarker(mMap.addMarker(markerOne));
                // Requests a 200 by 200 center-cropped image, passed through
                // RoundedTransformation(200, 0), and hands the result to target.
                Picasso.with(this)
                        .load(PhotoURL)// the URL of the image
                        .resize(200, 200)                 // optional
                        .transform(new RoundedTransformation(200, 0))
                        .centerCrop()
                        .into(target); // Target
            }

            // Runs whether or not a marker was added, so the camera also centres when the viewer
            // is the sender.
            moveToCurrentLocation(MyPosition);
        }
        catch (Exception ex){ex.printStackTrace();}



    }

    /**
     * Jumps without animation to zoom 15 at the position, so the two animations below start from
     * there.
     */
    private void moveToCurrentLocation(LatLng currentLocation)
    {
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 15));
        // Zoom in, animating the camera.
        mMap.animateCamera(CameraUpdateFactory.zoomIn());
        // Zoom out to zoom level 12, animating with a duration of 2 seconds.
        mMap.animateCamera(CameraUpdateFactory.zoomTo(12), 2000, null);
    }

    /**
     * Paints a Drawable at its intrinsic size into a new ARGB_8888 bitmap and wraps it as a marker
     * icon. A drawable with no intrinsic size (width or height -1 or 0) makes createBitmap throw.
     */
    private BitmapDescriptor getMarkerIconFromDrawable(Drawable drawable) {
        Canvas canvas = new Canvas();
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        // Without bounds the drawable paints into an empty rectangle, and the bitmap would stay
        // blank.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }
}
