/*
 * Runs the app's launch and onboarding flow. It resets the shared state held in MainActivity's
 * static fields, records location and a push token, and then either logs a stored member back in
 * or walks a new user through five pager pages that cannot be swiped. Page 1 logs in with the
 * Facebook login button. Page 2 lets the user pick among up to 24 profile pictures fetched from
 * the Graph API. Pages 3 to 5 collect first name, birthday, own gender, wanted gender and what the
 * user is looking for. The pages share buttons, lists and cached views through this activity's
 * static fields, so onCreate must reset them before any page is inflated; Finish on the last page
 * sends the answers with APICall.update, stores them in the preferences held by MainActivity.p and
 * opens MainActivity.
 */
package adn.moncharme.com;

import adn.moncharme.com.Adapter.AlbumAdapter;
import adn.moncharme.com.Adapter.CustomViewPager;
import adn.moncharme.com.model.APICall;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the onboarding pager. Pages move through button handlers that call setCurrentItem with an
 * offset from getItem, because onCreate turns paging off with setPagingEnabled(false).
 */
public class SplashActivity extends AppCompatActivity {

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory. If this becomes too memory intensive, it
     * may be best to switch to a
     * {@link android.support.v4.app.FragmentStatePagerAdapter}.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Static so the static page fragment's button handlers can change pages; it is assigned in
     * onCreate before the adapter creates any page.
     */
    public static CustomViewPager mViewPager;
    /**
     * Grid on page 2 that shows ImportAdapter's photos.
     */
    public static GridView gridView;
    public static boolean initialized;
    /**
     * Play services client, built and connected in onCreate and disconnected in onDestroy;
     * askForGPS checks location settings through it.
     */
    GoogleApiClient client;
    public static ProgressDialog dialog;
    /**
     * Date the birthday picker opens on and writes back to; onCreate seeds it from the stored
     * Birthday, or from today minus 18 years when none is stored.
     */
    public static Calendar myCalendar;
    public static ArrayList<String> years;
    public static ArrayAdapter<String> adapter;
    public static LinearLayout videoViewLayout;
    /**
     * Photos appended by GetFacebookImages; each entry's mSelected is either null or "1", and
     * Finish sends the URLs of the "1" entries.
     */
    public static ArrayList<AlbumAdapter> importPhoto;
    /**
     * Adapter over importPhoto, created in onCreate and attached to gridView when page 2 is
     * inflated.
     */
    public static ImportPhotoAdapter ImportAdapter;
    /**
     * Listener for the birthday picker opened from page 3; it writes the chosen date into
     * myCalendar and editBirthday.
     */
    public static DatePickerDialog.OnDateSetListener dpdate;
    public static ArrayList<AlbumAdapter> importAlbum;
    public static LinearLayout llLogin;
    /**
     * Receives every activity result through onActivityResult so the login button's flow can
     * complete; created in onCreate and needed before page 1 registers its callback.
     */
    static CallbackManager callbackManager;
    static Animation anim;
    /**
     * Each page's view is inflated once and cached in these fields; onCreate sets all five to null
     * so a new activity instance inflates fresh views whose listeners use the new static buttons.
     */
    static View rootView1;
    static View rootView2;
    static View rootView3;
    static View rootView4;
    static View rootView5;
    /**
     * Page 3 fields, assigned when that page is inflated and also written by page 2's Next handler
     * and by dpdate.
     */
    public static EditText editFirstname;
    public static EditText editBirthday;
    public static EditText btnMyLocation;
    static Button btnFinish;
    static Button btnChoice1;
    static Button btnChoice2;
    static Button btnChoice3;
    static Button btnChoice4;
    static Button btnChoice5;
    /**
     * On page 4 btnHomme and btnFemme give the user's own gender with at most one selected, while
     * btnHommeb and btnFemmeb give the wanted gender, where both may be selected.
     */
    static Button btnHomme;
    static Button btnHommeb;
    static Button btnFemme;
    static Button btnFemmeb;
    /**
     * Set from the birthday text when Finish is tapped, falling back to 18 when that text can't be
     * parsed or is later than today; saved as the Age preference.
     */
    static int Age = 0;

    /**
     * Permission request code; its value 1 matches the case in onRequestPermissionsResult that
     * goes on to askForGPS.
     */
    static final Integer LOCATION = 1;
    /**
     * Request code passed to startResolutionForResult, so the settings dialog's result arrives in
     * onActivityResult.
     */
    static final Integer GPS_SETTINGS = 7;
    /**
     * Number of photos on page 2 currently marked selected; taps raise or lower it, it sets the
     * Next label, and onCreate resets it to 0.
     */
    public static int PhotoSelected = 0;
    static Button btnNextImport;
    /**
     * Page 3 Next button; enabled only when both first name and birthday are non-empty, a rule
     * applied by page 2's Next, page 3's setup and watcher, and dpdate.
     */
    public static Button btnNext3;

    /**
     * Built by the choice handlers on page 5: the first element is "1" or "0" for choice 1,
     * followed by ";n" for each other selected choice, for example "1;3;5" or "0;2;4".
     */
    static String LookingFor;
    com.google.android.gms.common.api.PendingResult<LocationSettingsResult> result;
    static LocationRequest mLocationRequest;
    private static LocationManager locationManager;


    /**
     * Binds each AlbumAdapter to an importphoto_item view. The selected look (selected border,
     * visible tick, full opacity) follows whether the item's mSelected is null.
     */
    public class ImportPhotoAdapter extends ArrayAdapter<AlbumAdapter> {

        ImportPhotoAdapter(ArrayList<AlbumAdapter> Feed) {
            // With a TextView id, ArrayAdapter writes each item's toString into R.id.txt; the
            // photo and tick are handled in getView.
            super(SplashActivity.this, R.layout.importphoto_item, R.id.txt, Feed);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // super.getView may hand back a recycled convertView, so both branches below set
            // border, tick and alpha to undo whatever the previous item left.
            View view = super.getView(position, convertView, parent);
            AlbumAdapter m = getItem(position);
            final ImageButton Logo = (ImageButton) view.findViewById(R.id.photo);
            final ImageView Selected = (ImageView) view.findViewById(R.id.selected);
            // A null mSelected means not chosen: white border, no tick and 60% opacity.
            if (m.getmSelected() == null) {
                Logo.setBackgroundResource(R.drawable.borderselectedwhite);
                Selected.setVisibility(View.GONE);
                Logo.setAlpha(0.6f);
            } else {
                Logo.setBackgroundResource(R.drawable.borderselected);
                Selected.setVisibility(View.VISIBLE);
                Logo.setAlpha(1f);
            }
            // A new listener is set on every bind, so a recycled view acts on its current
            // position; it re-reads the item instead of using the m captured at bind time.
            Logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumAdapter m = getItem(position);
                    if (m.getmSelected() == null) {
                        Logo.setBackgroundResource(R.drawable.borderselected);
                        // The counter tracks taps, for example selecting two photos and clearing
                        // one leaves 1 and the label stays SUIVANT, while clearing the last gives
                        // 0 and NON MERCI.
                        PhotoSelected++;
                        m.setmSelected("1");
                        Selected.setVisibility(View.VISIBLE);
                        Logo.setAlpha(1f);
                    } else {
                        Logo.setBackgroundResource(R.drawable.borderselectedwhite);
                        PhotoSelected--;
                        m.setmSelected(null);
                        Selected.setVisibility(View.GONE);
                        Logo.setAlpha(0.6f);
                    }
                    // btnNextImport is assigned when page 2 is inflated, which happens before its
                    // grid can show any item.
                    if (PhotoSelected > 0) {
                        btnNextImport.setText("SUIVANT");
                    } else
                        btnNextImport.setText("NON MERCI");
                }
            });
            // Picasso loads the URL asynchronously into the button, so the image can appear after
            // getView has returned.
            Picasso.with(getContext()).load(m.getmPhotoURL()).into(Logo);
            return view;
        }
    }

    /**
     * When the permission is missing it only asks for it, and the answer arrives later in
     * onRequestPermissionsResult. When it is already held, it reads the last network-provider fix
     * and stores MyLon and MyLat as strings plus a Location place name in preferences, where the
     * login calls read them.
     */
    private void askForPermission(String permission, Integer requestCode) {
        // Both branches below send the same request; the rationale check does not change what is
        // asked.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else {

            locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(10 * 1000)             // Set the update interval to 10 seconds
                    .setFastestInterval(1000);          // Set the fastest update interval to 1 second
            // getLastKnownLocation returns null when no fix is cached; then nothing is stored and
            // earlier preference values stay.
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                double currentLatitude = location.getLatitude();
                double currentLongitude = location.getLongitude();
                MainActivity.p.edit().putString("MyLon", String.valueOf(currentLongitude)).commit();
                MainActivity.p.edit().putString("MyLat", String.valueOf(currentLatitude)).commit();
                // Reverse geocoding uses the device's default locale, so the stored place name
                // follows the phone's language.
                Geocoder gcd = new Geocoder(this, Locale.getDefault());
                try {
                    // Asks for at most one address. Locality is preferred, sublocality is the
                    // fallback, and when both are null Location keeps its old value.
                    List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses.size() > 0) {
                        if (addresses.get(0).getLocality() == null) {
                            if (addresses.get(0).getSubLocality() != null)
                                MainActivity.p.edit().putString("Location", addresses.get(0).getSubLocality()).commit();
                        } else
                            MainActivity.p.edit().putString("Location", addresses.get(0).getLocality()).commit();
                    }
                } catch (IOException e) {
                    // Geocoder throws IOException when its service is unreachable; the coordinates
                    // are already saved at that point, only Location is left unchanged.
                    e.printStackTrace();
                }
            }
        }
    }

    //Method to get the permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only the first permission is checked, since each request made here names a single
        // permission.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            // Code 1 (LOCATION) continues to the device settings check; code 4 opens the gallery
            // picker with request code 11; other codes only show the toast.
            switch (requestCode) {
                case 1:
                    askForGPS();
                    break;
                case 4:
                    Intent imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(imageIntent, 11);
                    break;
                default:
                    break;
            }
            // Shown after either case, once the permission is confirmed granted.
            Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks Play services whether the device's location settings allow a high-accuracy request at a
     * 30 s interval and 5 s fastest interval. It also sets mLocationRequest, replacing the one
     * askForPermission may have built.
     */
    private void askForGPS() {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(30 * 1000);        // 30 seconds, in milliseconds
        mLocationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(mLocationRequest);
        // setAlwaysShow(true) asks for the resolution dialog to be offered whenever settings need
        // changing.
        builder.setAlwaysShow(true);
        // The pending result is kept in a field; the callback runs once the check finishes.
        result = LocationServices.SettingsApi.checkLocationSettings(client, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    // Only RESOLUTION_REQUIRED leads to action: the system dialog opens and
                    // returns under GPS_SETTINGS. Every other status leaves settings as they are.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            // Show the dialog by calling startResolutionForResult().
                            status.startResolutionForResult(SplashActivity.this, GPS_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, including GPS_SETTINGS and gallery code 11, goes to the Facebook callback
        // manager, which completes the login button's flow.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Pairs with client.connect() in onCreate.
        client.disconnect();
        super.onDestroy();
    }

    /**
     * Page index at offset i from the current page; for example on page 2 (index 1), getItem(1) is
     * 2 and getItem(-1) is 0. The fragment's handlers call this static method.
     */
    private static int getItem(int i) {
        return mViewPager.getCurrentItem() + i;
    }

    /**
     * Public entry that repeats the permission check and location capture for the fine location
     * permission.
     */
    public void updategps() {
        askForPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, LOCATION);
    }

    /** This integer will uniquely define the dialog to be used for displaying date picker.*/
    private static final int DATE_DIALOG_ID = 999;

    private int year;
    private int month;
    private int day;
    private Calendar calendar;
    private DatePicker datePicker;

    /**
     * Passed to the dialog built in onCreateDialog; its body is empty, so a date picked in that
     * dialog changes no state.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0,
                              int arg1, int arg2, int arg3) {

        }
    };

    /**
     * showDialog goes through the activity's managed dialogs, which call onCreateDialog the first
     * time this id is shown and reuse that dialog afterwards.
     */
    public void setDate(View view) {
        showDialog(DATE_DIALOG_ID);
        Toast.makeText(getApplicationContext(), "ca",
                Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Stays null for any id other than DATE_DIALOG_ID, so no dialog is shown for those.
        DatePickerDialog _date = null;

        switch(id) {

            // The dialog opens on year 1990 with the month and day instance fields, which the code
            // here leaves at their default 0.
            case DATE_DIALOG_ID:

                // create a new DatePickerDialog with values you want to show
                _date = new DatePickerDialog(this, android.R.style.Theme_Holo_Dialog,
                        myDateListener, 1990, month, day);
                // Hides the calendar view so only the spinner-style picker appears.
                _date.getDatePicker().setCalendarViewShown(false);
                _date.setTitle("Pick a date");
                break;
        }

        return _date;
    }

    public void onDateSet(DatePicker view, int year, int monthOfYear,
                          int dayOfMonth) {
    }

    /**
     * One fragment class serves all five onboarding pages; the section number argument, 1 to 5,
     * picks the layout and the handlers in onCreateView.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number goes into the argument Bundle because the framework keeps
            // arguments when it re-creates a fragment, unlike constructor parameters.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The framework needs a public no-argument constructor to re-create the fragment.
         */
        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Each case inflates and wires its layout only while its static cache is null, so
            // handlers are attached once per activity instance and later calls return the cached
            // view. Any other number falls through to return null.
            switch (getArguments().getInt(ARG_SECTION_NUMBER)) {
                case 1:

                    if (rootView1 == null) {
                        rootView1 = inflater.inflate(R.layout.activity_login, container, false);
                        llLogin = (LinearLayout)rootView1.findViewById(R.id.llLogin);
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        LoginButton loginButton = (LoginButton) rootView1.findViewById(R.id.login_button);
                        // Read permissions requested at login, including birthday and photos,
                        // which the album and photo requests below depend on.
                        loginButton.setReadPermissions(Arrays.asList("basic_info", "email", "user_birthday", "user_photos", "user_likes"));
                        // The login result reaches this callback only because onActivityResult
                        // forwards results to callbackManager.
                        loginButton.registerCallback(callbackManager,
                                new FacebookCallback<LoginResult>() {
                                    @Override
                                    public void onSuccess(LoginResult loginResult) {
                                        // The token is stored first because the map below reads it
                                        // back from preferences.
                                        MainActivity.p.edit().putString("AccessToken", loginResult.getAccessToken().getToken()).commit();
                                         // DeviceID, MyLon, MyLat and Location are added only when
                                         // non-empty, so the server receives only fields that are
                                         // known.
                                         HashMap<String, String> myMap = new HashMap<>();
                                        if (!MainActivity.p.getString("DeviceID", "").equals(""))
                                            myMap.put("DeviceID", MainActivity.p.getString("DeviceID", ""));
                                        if (!MainActivity.p.getString("MyLon", "").equals(""))
                                            myMap.put("MyLon", MainActivity.p.getString("MyLon", ""));
                                        if (!MainActivity.p.getString("MyLat", "").equals(""))
                                            myMap.put("MyLat", MainActivity.p.getString("MyLat", ""));
                                        if (!MainActivity.p.getString("Location", "").equals(""))
                                            myMap.put("Location", MainActivity.p.getString("Location", ""));
                                        myMap.put("AccessToken", MainActivity.p.getString("AccessToken", ""));
                                        // Requests the logged-in user's album list; the callback
                                        // runs when the response arrives, independently of the
                                        // login post below.
                                        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + AccessToken.getCurrentAccessToken().getUserId() + "/albums", null, HttpMethod.GET,
                                                new GraphRequest.Callback() {
                                                    public void onCompleted(GraphResponse response) {
                                                        try {

                                                            // An error response is ignored, so no photos are
                                                            // added and page 2 stays empty.
                                                            if (response.getError() != null) {

                                                            } else {
                                                                JSONObject joMain = response.getJSONObject();
                                                                if (joMain.has("data")) {
                                                                    JSONArray jaData = joMain.optJSONArray("data");
                                                                    int iNumberOfAlbums = jaData.length();
                                                                    for (int i = 0; i < iNumberOfAlbums; i++) {
                                                                        JSONObject joAlbum = jaData.getJSONObject(i);
                                                                        String albumName = joAlbum.getString("name");
                                                                        // Only an album named exactly "Profile Pictures"
                                                                        // leads to a photo fetch; every matching album calls
                                                                        // GetFacebookImages, which appends to importPhoto.
                                                                        if (albumName.equals("Profile Pictures"))
                                                                        {
                                                                            GetFacebookImages(joAlbum.optString("id"));
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                        );
                                        // Both the album request and the login post run
                                        // asynchronously, so their completion order is not fixed.
                                        request.executeAsync();
                                        new APICall.post(getContext(), "https://www.app.example/api/login", myMap).execute();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onError(FacebookException exception) {
                                        // Shown on a login error; a cancelled login does nothing
                                        // and the user stays on page 1.
                                        Toast.makeText(getContext(), "Connexion impossible, réessayez plus tard", Toast.LENGTH_SHORT).show();
                                    }
                                });
                    }
                    return rootView1;

                case 2:
                    if (rootView2 == null) {
                        rootView2 = inflater.inflate(R.layout.onboarding_step1, container, false);
                        gridView = (GridView) rootView2.findViewById(R.id.list);
                        Button btnBack = (Button)rootView2.findViewById(R.id.btnBack);
                        btnNextImport = (Button)rootView2.findViewById(R.id.btnNext);
                        // ImportAdapter is created in onCreate, so it already exists when this
                        // page is built.
                        gridView.setAdapter(ImportAdapter);
                        btnBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The SDK is initialised with the view's context before
                                // LoginManager logs out; then the pager returns to the login page.
                                FacebookSdk.sdkInitialize(v.getContext());
                                LoginManager.getInstance().logOut();
                                mViewPager.setCurrentItem(getItem(-1), true);
                            }
                        });
                        btnNextImport.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Moves to page 3 and refills its fields from preferences, whose
                                // values may have changed since page 3 was first inflated. This
                                // depends on page 3's views existing, and ViewPager by default
                                // creates the page next to the current one in advance.
                                mViewPager.setCurrentItem(getItem(1), true);
                                editFirstname.setText(MainActivity.p.getString("Firstname", ""));
                                btnMyLocation.setText(MainActivity.p.getString("Location", ""));
                                editBirthday.setText(MainActivity.p.getString("Birthday", ""));
                                // Same rule as on page 3: Next is enabled and shown in its active
                                // colour only when both first name and birthday are non-empty;
                                // otherwise it is disabled and grey.
                                if (editFirstname.getText().toString().length() > 0 && editBirthday.getText().toString().length() > 0) {
                                    btnNext3.setEnabled(true);
                                    btnNext3.setTextColor(Color.parseColor("#2274f7"));
                                } else {
                                    btnNext3.setEnabled(false);
                                    btnNext3.setTextColor(Color.parseColor("#808080"));
                                }
                            }
                        });
                    }
                    return rootView2;
                case 3:
                    if (rootView3 == null) {
                        rootView3 = inflater.inflate(R.layout.onboarding_step2, container, false);
                        Button btnBack = (Button)rootView3.findViewById(R.id.btnBack);
                        btnNext3 = (Button)rootView3.findViewById(R.id.btnNext);
                        btnMyLocation = (EditText)rootView3.findViewById(R.id.btnMyLocation);
                        editFirstname = (EditText)rootView3.findViewById(R.id.editFirstname);
                        editBirthday = (EditText)rootView3.findViewById(R.id.editBirthday);
                        // Prefilled from preferences, which may hold values from an earlier run.
                        editFirstname.setText(MainActivity.p.getString("Firstname", ""));
                        btnMyLocation.setText(MainActivity.p.getString("Location", ""));
                        editBirthday.setText(MainActivity.p.getString("Birthday", ""));
                        // The location field opens MyLocationActivity instead of accepting typing;
                        // page 2's Next re-reads Location when the user arrives here again.
                        btnMyLocation.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent i = new Intent(v.getContext(), MyLocationActivity.class);
                                v.getContext().startActivity(i);
                            }
                        });
                        // Sets Next's starting state from the prefilled values.
                        if (editFirstname.getText().toString().length() > 0 && editBirthday.getText().toString().length() > 0) {
                            btnNext3.setEnabled(true);
                            btnNext3.setTextColor(Color.parseColor("#2274f7"));
                        } else {
                            btnNext3.setEnabled(false);
                            btnNext3.setTextColor(Color.parseColor("#808080"));
                        }
                        // Only the first name is watched, since the birthday field changes only
                        // through dpdate, which applies the same check.
                        editFirstname.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                if (editFirstname.getText().toString().length() > 0 && editBirthday.getText().toString().length() > 0) {
                                    btnNext3.setEnabled(true);
                                    btnNext3.setTextColor(Color.parseColor("#2274f7"));
                                } else {
                                    btnNext3.setEnabled(false);
                                    btnNext3.setTextColor(Color.parseColor("#808080"));
                                }
                            }
                        });
                        editBirthday.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The picker opens on myCalendar's date and reports the chosen
                                // date to dpdate.
                                new DatePickerDialog(getContext(), dpdate, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                            }
                        });
                        btnBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Back skips page 2 when no photos were fetched; for example, with
                                // an empty importPhoto on page index 2, getItem(-2) returns to the
                                // login page at index 0.
                                if (importPhoto.size() > 0)
                                    mViewPager.setCurrentItem(getItem(-1), true);
                                else
                                    mViewPager.setCurrentItem(getItem(-2), true);
                            }
                        });
                        btnNext3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mViewPager.setCurrentItem(getItem(1), true);
                            }
                        });
                    }
                    return rootView3;
                // Page 4: Next starts disabled and is enabled once the user has chosen an own
                // gender and at least one wanted gender.
                case 4:                if (rootView4 == null) {

                        rootView4 = inflater.inflate(R.layout.onboarding_step3, container, false);
                        Button btnBack = (Button)rootView4.findViewById(R.id.btnBack);
                        final Button btnNext = (Button)rootView4.findViewById(R.id.btnNext);
                        btnNext.setEnabled(false);
                        btnNext.setTextColor(Color.parseColor("#808080"));

                        btnBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mViewPager.setCurrentItem(getItem(-1), true);
                            }
                        });
                        btnNext.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mViewPager.setCurrentItem(getItem(1), true);
                            }
                        });
                        btnHomme = (Button)rootView4.findViewById(R.id.btnHomme);
                        btnFemme = (Button)rootView4.findViewById(R.id.btnFemme);
                        btnHommeb = (Button)rootView4.findViewById(R.id.btnHommeb);
                        btnFemmeb = (Button)rootView4.findViewById(R.id.btnFemmeb);
                        btnHomme.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Selecting Homme clears Femme, and tapping an already selected
                                // Homme does nothing, so once chosen one own gender always stays
                                // selected. Next is enabled only if a wanted gender is already
                                // chosen.
                                if (!btnHomme.isSelected()) {
                                    btnHomme.setSelected(true);
                                    if (btnFemmeb.isSelected() || btnHommeb.isSelected()) {
                                        btnNext.setEnabled(true);
                                        btnNext.setTextColor(Color.parseColor("#2274f7"));
                                    } else {
                                        btnNext.setEnabled(false);
                                        btnNext.setTextColor(Color.parseColor("#808080"));
                                    }
                                    if (btnFemme.isSelected())
                                        btnFemme.setSelected(false);
                                }
                            }
                        });
                        btnFemme.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Mirror of the Homme handler with the roles of Homme and Femme
                                // swapped.
                                if (!btnFemme.isSelected()) {
                                    btnFemme.setSelected(true);
                                    if (btnFemmeb.isSelected() || btnHommeb.isSelected()) {
                                        btnNext.setEnabled(true);
                                        btnNext.setTextColor(Color.parseColor("#2274f7"));
                                    } else {
                                        btnNext.setEnabled(false);
                                        btnNext.setTextColor(Color.parseColor("#808080"));
                                    }
                                    if (btnHomme.isSelected())
                                        btnHomme.setSelected(false);
                                }
                            }
                        });
                        btnHommeb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A selected wanted-gender button is cleared only when the other
                                // is also selected, so at least one wanted gender stays on. For
                                // example, with both on, tapping Hommeb leaves only Femmeb; Next
                                // needs no recheck because a wanted gender remains.
                                if (btnHommeb.isSelected()) {
                                    if (btnFemmeb.isSelected())
                                        btnHommeb.setSelected(false);
                                } else {
                                    btnHommeb.setSelected(true);
                                    if (btnFemme.isSelected() || btnHomme.isSelected()) {
                                        btnNext.setEnabled(true);
                                        btnNext.setTextColor(Color.parseColor("#2274f7"));
                                    } else {
                                        btnNext.setEnabled(false);
                                        btnNext.setTextColor(Color.parseColor("#808080"));
                                    }
                                }
                            }
                        });
                        btnFemmeb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Mirror of the Hommeb handler with the roles swapped.
                                if (btnFemmeb.isSelected()) {
                                    if (btnHommeb.isSelected())
                                        btnFemmeb.setSelected(false);
                                } else {
                                    btnFemmeb.setSelected(true);
                                    if (btnFemme.isSelected() || btnHomme.isSelected()) {
                                        btnNext.setEnabled(true);
                                        btnNext.setTextColor(Color.parseColor("#2274f7"));
                                    } else {
                                        btnNext.setEnabled(false);
                                        btnNext.setTextColor(Color.parseColor("#808080"));
                                    }
                                }
                            }
                        });
                    }
                    return rootView4;

                case 5:
                    if (rootView5 == null) {
                        rootView5 = inflater.inflate(R.layout.onboarding_step4, container, false);
                        Button btnBack = (Button)rootView5.findViewById(R.id.btnBack);
                        btnFinish = (Button)rootView5.findViewById(R.id.btnFinish);
                        btnBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mViewPager.setCurrentItem(getItem(-1), true);
                            }
                        });
                        btnChoice1 = (Button)rootView5.findViewById(R.id.btnChoice1);
                        btnChoice2 = (Button)rootView5.findViewById(R.id.btnChoice2);
                        btnChoice3 = (Button)rootView5.findViewById(R.id.btnChoice3);
                        btnChoice4 = (Button)rootView5.findViewById(R.id.btnChoice4);
                        btnChoice5 = (Button)rootView5.findViewById(R.id.btnChoice5);
                        // Finish stays disabled until checklookingfor is called after a choice has
                        // been selected.
                        btnFinish.setEnabled(false);
                        btnFinish.setTextColor(Color.parseColor("#808080"));

                        // Each choice handler first rebuilds lf and the count s from all five
                        // buttons' current states. For example, choices 1, 3 and 5 give "1;3;5"
                        // with s = 3, and choices 2 and 4 give "0;2;4" with s = 2.
                        btnChoice1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int s = 0;
                                String lf = "0";
                                if (btnChoice1.isSelected()) {
                                    s++;
                                    lf = "1";
                                }
                                if (btnChoice2.isSelected()) {
                                    s++;
                                    lf += ";2";
                                }
                                if (btnChoice3.isSelected()) {
                                    s++;
                                    lf += ";3";
                                }
                                if (btnChoice4.isSelected()) {
                                    s++;
                                    lf += ";4";
                                }
                                if (btnChoice5.isSelected()) {
                                    s++;
                                    lf += ";5";
                                }
                                // A selected choice is cleared only if another stays selected (s >
                                // 1), so once any choice is picked at least one remains. Clearing
                                // choice 1 swaps the leading flag, for example "1;3" becomes
                                // "0;3".
                                if (btnChoice1.isSelected()) {
                                    if (s > 1) {
                                        btnChoice1.setSelected(false);
                                        LookingFor = "0" + lf.substring(1);
                                        checklookingfor(s - 1);
                                    }

                                } else {
                                    // Selecting choice 1 replaces the leading flag, for example
                                    // "0;2" becomes "1;2", and Finish is enabled.
                                    btnChoice1.setSelected(true);
                                    LookingFor = "1" + lf.substring(1);
                                    checklookingfor(1);
                                }
                            }
                        });
                        btnChoice2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int s = 0;
                                String lf = "0";
                                if (btnChoice1.isSelected()) {
                                    s++;
                                    lf = "1";
                                }
                                if (btnChoice2.isSelected()) {
                                    s++;
                                    lf += ";2";
                                }
                                if (btnChoice3.isSelected()) {
                                    s++;
                                    lf += ";3";
                                }
                                if (btnChoice4.isSelected()) {
                                    s++;
                                    lf += ";4";
                                }
                                if (btnChoice5.isSelected()) {
                                    s++;
                                    lf += ";5";
                                }
                                // Clearing removes ";2" from lf, for example "1;2;4" becomes
                                // "1;4". Selecting appends ";2" to an lf that lacked it, for
                                // example "0;4" becomes "0;4;2", so LookingFor can be out of
                                // button order.
                                if (btnChoice2.isSelected()) {
                                    if (s > 1) {
                                        btnChoice2.setSelected(false);
                                        LookingFor = lf.replace(";2", "");
                                        // s is above 1 here, so s - 1 is at least 1 and Finish
                                        // stays enabled.
                                        checklookingfor(s - 1);
                                    }

                                } else {
                                    btnChoice2.setSelected(true);
                                    LookingFor = lf + ";2";
                                    checklookingfor(1);
                                }
                            }
                        });
                        btnChoice3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int s = 0;
                                String lf = "0";
                                if (btnChoice1.isSelected()) {
                                    s++;
                                    lf = "1";
                                }
                                if (btnChoice2.isSelected()) {
                                    s++;
                                    lf += ";2";
                                }
                                if (btnChoice3.isSelected()) {
                                    s++;
                                    lf += ";3";
                                }
                                if (btnChoice4.isSelected()) {
                                    s++;
                                    lf += ";4";
                                }
                                if (btnChoice5.isSelected()) {
                                    s++;
                                    lf += ";5";
                                }
                                // Same rules as choice 2 for choice 3, for example "1;3;5" becomes
                                // "1;5" when choice 3 is cleared.
                                if (btnChoice3.isSelected()) {
                                    if (s > 1) {
                                        btnChoice3.setSelected(false);
                                        LookingFor = lf.replace(";3", "");
                                        checklookingfor(s - 1);
                                    }

                                } else {
                                    btnChoice3.setSelected(true);
                                    LookingFor = lf + ";3";
                                    checklookingfor(1);
                                }
                            }
                        });
                        btnChoice4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int s = 0;
                                String lf = "0";
                                if (btnChoice1.isSelected()) {
                                    s++;
                                    lf = "1";
                                }
                                if (btnChoice2.isSelected()) {
                                    s++;
                                    lf += ";2";
                                }
                                if (btnChoice3.isSelected()) {
                                    s++;
                                    lf += ";3";
                                }
                                if (btnChoice4.isSelected()) {
                                    s++;
                                    lf += ";4";
                                }
                                if (btnChoice5.isSelected()) {
                                    s++;
                                    lf += ";5";
                                }
                                // Same rules as choice 2 for choice 4.
                                if (btnChoice4.isSelected()) {
                                    if (s > 1) {
                                        btnChoice4.setSelected(false);
                                        LookingFor = lf.replace(";4", "");
                                        checklookingfor(s - 1);
                                    }

                                } else {
                                    btnChoice4.setSelected(true);
                                    LookingFor = lf + ";4";
                                    checklookingfor(1);
                                }
                            }
                        });
                        btnChoice5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int s = 0;
                                String lf = "0";
                                if (btnChoice1.isSelected()) {
                                    s++;
                                    lf = "1";
                                }
                                if (btnChoice2.isSelected()) {
                                    s++;
                                    lf += ";2";
                                }
                                if (btnChoice3.isSelected()) {
                                    s++;
                                    lf += ";3";
                                }
                                if (btnChoice4.isSelected()) {
                                    s++;
                                    lf += ";4";
                                }
                                if (btnChoice5.isSelected()) {
                                    s++;
                                    lf += ";5";
                                }
                                // Same rules as choice 2 for choice 5; as the last choice,
                                // appending ";5" keeps button order.
                                if (btnChoice5.isSelected()) {
                                    if (s > 1) {
                                        btnChoice5.setSelected(false);
                                        LookingFor = lf.replace(";5", "");
                                        checklookingfor(s - 1);
                                    }
                                } else {
                                    btnChoice5.setSelected(true);
                                    LookingFor = lf + ";5";
                                    checklookingfor(1);
                                }
                            }
                        });

                        // Collects the answers from every page, sends them to the onboarding
                        // endpoint, saves them in preferences and hands over to MainActivity.
                        // Gender is "M", "F" or empty; the wanted gender is "A" when both buttons
                        // are on, otherwise "M" or "F".
                        btnFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String Gender = "";
                                String LookingForGender = "";
                                String AgeMin = "18";
                                String AgeMax = "99";
                                Boolean error = false;
                                if (btnHomme.isSelected())
                                    Gender = "M";
                                else if (btnFemme.isSelected())
                                    Gender = "F";
                                if (btnHommeb.isSelected() && btnFemmeb.isSelected())
                                    LookingForGender = "A";
                                else if (btnHommeb.isSelected())
                                    LookingForGender = "M";
                                else if (btnFemmeb.isSelected())
                                    LookingForGender = "F";
                                else
                                    error = true;
                                // lf is rebuilt from the buttons rather than taken from
                                // LookingFor, so the sent value is always in button order, for
                                // example "0;2;4".
                                int s = 0;
                                String lf = "0";
                                if (btnChoice1.isSelected()) {
                                    s++;
                                    lf = "1";
                                }
                                if (btnChoice2.isSelected()) {
                                    s++;
                                    lf += ";2";
                                }
                                if (btnChoice3.isSelected()) {
                                    s++;
                                    lf += ";3";
                                }
                                if (btnChoice4.isSelected()) {
                                    s++;
                                    lf += ";4";
                                }
                                if (btnChoice5.isSelected()) {
                                    s++;
                                    lf += ";5";
                                }
                                // Parses the "yyyy-MM-dd" text written by updateBirthday. Empty or
                                // malformed text throws ParseException, and a date later than
                                // today makes getAge throw IllegalArgumentException; both cases
                                // set Age to 18.
                                try {
                                    String dtStart = editBirthday.getText().toString();
                                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                    Calendar c = Calendar.getInstance();
                                    c.setTime(format.parse(dtStart));
                                    Age = getAge(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

                                } catch (ParseException | IllegalArgumentException e){
                                    Age = 18;
                                }
                                HashMap<String, String> myMap = new HashMap<>();
                                myMap.put("AccessToken", MainActivity.p.getString("AccessToken", ""));
                                myMap.put("DeviceID", MainActivity.p.getString("DeviceID", ""));
                                myMap.put("FacebookID", MainActivity.p.getString("FacebookID", ""));
                                myMap.put("MemberID", MainActivity.p.getString("MemberID", ""));
                                myMap.put("Location", MainActivity.p.getString("Location", ""));
                                myMap.put("Gender", Gender);
                                myMap.put("LookingFor", lf);
                                myMap.put("LookingForGender", LookingForGender);
                                // The age range 18 to 99 and the distance 500 are fixed values,
                                // not user input.
                                myMap.put("AgeMin", "18");
                                myMap.put("AgeMax", "99");
                                myMap.put("Distance", "500");
                                myMap.put("Firstname", editFirstname.getText().toString());
                                myMap.put("Birthday", editBirthday.getText().toString());
                                // The same answers are saved to preferences, one commit each, so
                                // MainActivity can read them without waiting for the server.
                                MainActivity.p.edit().putString("AgeMin", AgeMin).commit();
                                MainActivity.p.edit().putString("AgeMax", AgeMax).commit();
                                MainActivity.p.edit().putString("Gender", Gender).commit();
                                MainActivity.p.edit().putString("LookingForGender", LookingForGender).commit();
                                MainActivity.p.edit().putString("LookingFor", lf).commit();
                                MainActivity.p.edit().putString("Firstname", editFirstname.getText().toString()).commit();
                                MainActivity.p.edit().putString("Birthday", editBirthday.getText().toString()).commit();
                                MainActivity.p.edit().putString("Age", String.valueOf(Age)).commit();
                                // Coordinates are sent only when known, matching the login call on
                                // page 1.
                                if (!MainActivity.p.getString("MyLon", "").equals(""))
                                    myMap.put("MyLon", MainActivity.p.getString("MyLon", ""));
                                if (!MainActivity.p.getString("MyLat", "").equals(""))
                                    myMap.put("MyLat", MainActivity.p.getString("MyLat", ""));
                                if (!MainActivity.p.getString("DeviceID", "").equals(""))
                                    myMap.put("DeviceID", MainActivity.p.getString("DeviceID", ""));
                                // Photos is "Photo" followed by ";" and the URL of each selected
                                // photo, for example "Photo;<url1>;<url2>" for two, or just
                                // "Photo" when none is selected.
                                String PhotoToImport = "Photo";
                                for (int i = 0; i < importPhoto.size(); i++) {
                                    if (importPhoto.get(i).getmSelected() != null && importPhoto.get(i).getmSelected().equals("1")) {
                                        PhotoToImport += ";" + importPhoto.get(i).getmPhotoURL();
                                    }
                                }
                                myMap.put("Photos", PhotoToImport);
                                // The update runs asynchronously, so the activity may finish
                                // before the request completes.
                                new APICall.update(getContext(), "https://www.app.example/api/onboarding", myMap).execute();
                                // getActivity() is null when the fragment is detached, so
                                // finishing is skipped in that case.
                                if (getActivity() != null)
                                    getActivity().finish();
                                // mainintent is prepared in onCreate with
                                // FLAG_ACTIVITY_REORDER_TO_FRONT, so an existing MainActivity in
                                // the task is brought forward instead of a second being started.
                                startActivity(MainActivity.mainintent);
                            }
                        });
                    }
                    return rootView5;
            }
            // Reached only for a section number outside 1 to 5.
            return null;
        }
    }

    /**
     * Fetches the photos of album Id with only the images field and appends one URL per photo to
     * importPhoto, for the first 24 entries of the response page, then refreshes the grid. It
     * appends rather than replacing, so calls for two albums add both sets.
     */
    public static void GetFacebookImages(String Id)
    {
        Bundle parameters = new Bundle();
        parameters.putString("fields", "images");
        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/"+Id+"/photos", parameters, HttpMethod.GET,
                new GraphRequest.Callback()
                {
                    public void onCompleted(GraphResponse response)
                    {
                        try {

                            if (response.getError() != null)
                            {

                            }
                            else
                            {
                                JSONObject joMain = response.getJSONObject();
                                // A photo's images entry is read only at index 0, and its "source"
                                // is stored as the URL.
                                JSONArray jaImages = new JSONArray();
                                if (joMain.has("data"))
                                {
                                    JSONArray jaData = joMain.optJSONArray("data");
                                    int iNumberOfPhotos = jaData.length();
                                    JSONObject joImage = new JSONObject();
                                    for (int i = 0; i < iNumberOfPhotos; i++) {

                                        JSONObject joPhoto = jaData.getJSONObject(i);
                                        jaImages = joPhoto.getJSONArray("images");
                                        if (jaImages.length() > 0)
                                        {
                                            // The index counts every photo in the page, including
                                            // ones with an empty images array, so such a photo
                                            // still uses one of the 24 slots.
                                            if (i < 24)
                                            {
                                                joImage = jaImages.getJSONObject(0);
                                                AlbumAdapter photo = new AlbumAdapter();
                                                photo.setmPhotoURL(joImage.getString("source"));
                                                importPhoto.add(photo);
                                            }
                                        }
                                    }
                                    // Callbacks from executeAsync are delivered on the main
                                    // thread, so the adapter can be notified here directly.
                                    ImportAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            // Any exception, such as a photo without "images" or "source", stops
                            // the loop; photos added before it stay in the list, but the grid is
                            // not notified for them.
                            e.printStackTrace();
                        }
                    }
                }
        );
        request.executeAsync();
    }

    /**
     * Enables Finish in its active colour when ok is positive, otherwise disables it and shows it
     * grey. The callers here pass 1 or s - 1 with s above 1, so each call enables it.
     */
    public static void checklookingfor(int ok)
    {
        if (ok > 0)
        {
            btnFinish.setEnabled(true);
            btnFinish.setTextColor(Color.parseColor("#2274f7"));
        }
        else
        {
            btnFinish.setEnabled(false);
            btnFinish.setTextColor(Color.parseColor("#808080"));
        }
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        /**
         * FragmentPagerAdapter keeps created fragments in the fragment manager and calls getItem
         * only for a position that has none yet.
         */
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Maps pager positions 0 to 4 to section numbers 1 to 5, which onCreateView switches on.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class).
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            // Show 5 total pages.
            return 5;
        }

        /**
         * No page titles, since the pager shows no tab strip.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }

    /**
     * Writes myCalendar into the birthday field as "yyyy-MM-dd". Locale.US keeps the digits ASCII
     * whatever the device locale, so Finish's parser and onCreate's split on "-" can read the
     * text.
     */
    private static void updateBirthday() {

        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        editBirthday.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * Subtracts the birth year from the current year, then takes one more off when today falls
     * before the birth month and day. Calendar months are zero-based on both sides. For example,
     * born on day 20 of month index 6, today day 10 of the same month and 30 years later gives 30
     * and then 29. A negative result throws.
     */
    public static int getAge(int _year, int _month, int _day) {

        GregorianCalendar cal = new GregorianCalendar();
        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH);
        int d = cal.get(Calendar.DAY_OF_MONTH);
        // The calendar is reused for the birth date only after today's year, month and day have
        // been read from it.
        cal.set(_year, _month, _day);
        int a = y - cal.get(Calendar.YEAR);
        // Birthday not reached yet this year
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal.get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }
        if (a < 0)
            throw new IllegalArgumentException("Age < 0");
        return a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Order matters here: preferences and shared lists are reset first, then cached views and
        // adapters, then location, pager, receiver and login setup.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_main);
        initialized = true;
        // MainActivity.p must be set before anything below or in the pages reads preferences.
        MainActivity.p = PreferenceManager.getDefaultSharedPreferences(this);
        MainActivity.allgiftList = new ArrayList<>();
        MainActivity.giftList = new ArrayList<>();
        MainActivity.ugiftList = new ArrayList<>();
        MainActivity.arrFeeds = new ArrayList<>();
        MainActivity.arrFeedsAll = new ArrayList<>();
        // Resets the feed filters and API marker stored in preferences to their starting values on
        // every launch.
        MainActivity.p.edit().putString("lastAPICall", "").commit();
        MainActivity.p.edit().putString("HashtagID", "all").commit();
        MainActivity.p.edit().putString("Hashtag", "Tous les discussions").commit();
        MainActivity.p.edit().putString("SortBy", "Populaires").commit();
        MainActivity.lstHashtag = new ArrayList<>();
        MainActivity.lstInterest = new ArrayList<>();
        MainActivity.lstInterestAll = new ArrayList<>();
        MainActivity.myInterestList = new ArrayList<>();
        MainActivity.lstInterestComment = new ArrayList<>();
        MainActivity.dialog = new ProgressDialog(this);
        MainActivity.mMessages = new ArrayList<>();
        MainActivity.chatList = new ArrayList<>();
        MainActivity.chatListAll = new ArrayList<>();
        MainActivity.chatListActive = new ArrayList<>();
        MainActivity.notificationList = new ArrayList<>();
        MainActivity.notificationListAll = new ArrayList<>();
        MainActivity.myphotolist = new ArrayList<>();
        MainActivity.youphotolist = new ArrayList<>();
        MainActivity.youInterestList = new ArrayList<>();

        // The first launch only builds the intent. A later one also finishes the previous
        // MainActivity and clears its cached views, so a fresh instance rebuilds them.
        if (MainActivity.mainintent == null) {
            MainActivity.mainintent = new Intent(this, MainActivity.class);
            MainActivity.mainintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        } else {
            if (MainActivity.ma != null)
                MainActivity.ma.finish();
            MainActivity.mainintent = new Intent(this, MainActivity.class);
            MainActivity.mainintent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            MainActivity.rootView1 = null;
            MainActivity.rootView2 = null;
            MainActivity.rootView3 = null;
            MainActivity.rootView4 = null;
            MainActivity.rootView5 = null;
        }
        // Clearing the cached page views makes each page inflate again and bind its listeners to
        // this activity's new static fields.
        rootView1 = null;
        rootView2 = null;
        rootView3 = null;
        rootView4 = null;
        rootView5 = null;
        PhotoSelected = 0;
        importPhoto = new ArrayList<>();
        // ImportAdapter wraps the same list that GetFacebookImages appends to, so notifying it is
        // enough to show new photos.
        ImportAdapter = new ImportPhotoAdapter(importPhoto);
        years = new ArrayList<String>();
        adapter = new ArrayAdapter<>(SplashActivity.this, android.R.layout.simple_spinner_item, years);

        myCalendar = Calendar.getInstance();
        // A stored Birthday in "yyyy-MM-dd" form is split into three parts, and the month is
        // reduced by one because Calendar months start at 0, so "07" becomes 6; without a stored
        // birthday the picker opens 18 years before today.
        if (!MainActivity.p.getString("Birthday", "").equals("")) {
            String Year = MainActivity.p.getString("Birthday", "").split("-")[0];
            String Month = MainActivity.p.getString("Birthday", "").split("-")[1];
            String Day = MainActivity.p.getString("Birthday", "").split("-")[2];
            myCalendar.set(Integer.parseInt(Year), (Integer.parseInt(Month) - 1), Integer.parseInt(Day));
        } else
            myCalendar.add(Calendar.YEAR, -18);
        // Updates myCalendar and the birthday text, then re-checks page 3's Next; only the first
        // name needs testing because a birthday was just set.
        dpdate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateBirthday();
                if (editFirstname.getText().toString().length() > 0) {
                    btnNext3.setEnabled(true);
                    btnNext3.setTextColor(Color.parseColor("#2274f7"));
                } else {
                    btnNext3.setEnabled(false);
                    btnNext3.setTextColor(Color.parseColor("#808080"));
                }
            }

        };
        dialog = new ProgressDialog(this);
        // Built with AppIndex and LocationServices; askForGPS uses this client for its settings
        // check.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).addApi(LocationServices.API).build();
        client.connect();
        // Location capture runs before the settings check so a granted permission stores
        // coordinates straight away.
        askForPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, LOCATION);
        // Marks this run as a first login in preferences.
        MainActivity.p.edit().putString("FirstLogin", "1").commit();
        askForGPS();

        // Create the adapter that will return a fragment for each of the five
        // onboarding sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        videoViewLayout = (LinearLayout) findViewById(R.id.videolayout);
        anim = AnimationUtils.loadAnimation(this, R.anim.fadein);
        // Set up the ViewPager with the sections adapter.
        mViewPager = (CustomViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Swiping is turned off, so pages change only through the button handlers.
        mViewPager.setPagingEnabled(false);

        // On a local broadcast that carries extras, reloads the chat list and notifications with
        // the stored member credentials; a broadcast without extras is ignored.
        MainActivity.mReciever = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                //following code for getting data from Intent
                Bundle bundle = intent.getExtras();
                if (bundle != null)
                {
                    String title = bundle.getString("title");
                    String message = bundle.getString("message");
                    String icon = bundle.getString("icon");
                    HashMap<String, String> fparam = new HashMap<>();
                    fparam.put("MemberID", MainActivity.p.getString("MemberID", ""));
                    fparam.put("DeviceID", MainActivity.p.getString("DeviceID", ""));
                    fparam.put("AccessToken", MainActivity.p.getString("AccessToken", ""));
                    new APICall.Chatlist(getBaseContext(), "https://www.app.example/api/messagelist", fparam).execute();
                    new APICall.Notification(getBaseContext(), "https://www.app.example/api/notification", fparam).execute();
                }
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app with the
        // action "broadcaster" arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(MainActivity.mReciever,
                new IntentFilter("broadcaster"));
        // The Firebase instance token is stored as DeviceID only when none is saved, and later
        // launches reuse it.
        if (MainActivity.p.getString("DeviceID", "").equals(""))
            MainActivity.p.edit().putString("DeviceID", FirebaseInstanceId.getInstance().getToken()).commit();

        // The SDK is initialised before the callback manager is created and before the login page
        // registers its callback.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        // After one second, a stored member (non-empty MemberID and AccessToken) is logged in
        // again and the profile photos are fetched again; otherwise the video layout is hidden.
        videoViewLayout.postDelayed(new Runnable() {
            public void run() {
                if (MainActivity.p.getString("MemberID", "").length() > 0 && !MainActivity.p.getString("AccessToken", "").equals("")) {
                    HashMap<String, String> myMap = new HashMap<>();
                    myMap.put("DeviceID", MainActivity.p.getString("DeviceID", ""));
                    myMap.put("AccessToken", MainActivity.p.getString("AccessToken", ""));
                    myMap.put("FacebookID", MainActivity.p.getString("FacebookID", ""));
                    myMap.put("MemberID", MainActivity.p.getString("MemberID", ""));
                    myMap.put("Password", MainActivity.p.getString("Password", ""));
                    myMap.put("Email", MainActivity.p.getString("Email", ""));
                    myMap.put("MyLon", MainActivity.p.getString("MyLon", ""));
                    myMap.put("MyLat", MainActivity.p.getString("MyLat", ""));
                    myMap.put("Location", MainActivity.p.getString("Location", ""));
                    new APICall.post(SplashActivity.this, "https://www.app.example/api/login", myMap).execute();
                    // The album fetch runs only when the Facebook SDK holds a current token, since
                    // the request path needs its user id.
                    if (AccessToken.getCurrentAccessToken() != null)
                    {
                        GraphRequest request = new GraphRequest(AccessToken.getCurrentAccessToken(), "/" + AccessToken.getCurrentAccessToken().getUserId() + "/albums", null, HttpMethod.GET,
                                new GraphRequest.Callback() {
                                    public void onCompleted(GraphResponse response) {
                                        try {

                                            if (response.getError() != null) {

                                            } else {
                                                JSONObject joMain = response.getJSONObject();
                                                if (joMain.has("data")) {
                                                    JSONArray jaData = joMain.optJSONArray("data");
                                                    int iNumberOfAlbums = jaData.length();
                                                    for (int i = 0; i < iNumberOfAlbums; i++) {

                                                        JSONObject joAlbum = jaData.getJSONObject(i);
                                                        String albumName = joAlbum.getString("name");
                                                        if (albumName.equals("Profile Pictures"))
                                                        {
                                                            GetFacebookImages(joAlbum.optString("id"));
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                        );
                        request.executeAsync();
                    }
                } else {
                    // For users with no stored login, hiding this layout is the only change here;
                    // the onboarding pager was already set up above.
                    videoViewLayout.setVisibility(View.GONE);
                }

            }
        }, 1000);
    }
}
