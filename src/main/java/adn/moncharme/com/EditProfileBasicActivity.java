/*
 * Edits the basic profile: birthday, ethnicity, marital status and build. It also shows the first
 * name, gender and current city. onCreate fills the fields from MainActivity.p, attaches a date
 * picker to the birthday box and restores the spinner choices. It then calls askForPermission;
 * when fine location is already granted, that method puts the last known network coordinates into
 * MainActivity.FeedParameter and shows the city name. Save writes the edited values into
 * FeedParameter and MainActivity.p and sends FeedParameter to the profile-update URL through
 * APICall.updatesilence. The picker, its callback and updateBirthday all share myCalendar.
 */
package adn.moncharme.com;

import adn.moncharme.com.model.APICall;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsResult;
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class EditProfileBasicActivity extends Activity {
    GoogleApiClient client;
    int isVisible = 0;
    static String MessageID;
    static int Position;
    private static LocationManager locationManager;
    static Calendar myCalendar;
    LocationRequest mLocationRequest;
    static final Integer LOCATION = 1;
    PendingResult<LocationSettingsResult> result;
    static Spinner ddlSexe, ddlNationality, ddlStatus, ddlApparance;
    static TextView txtMinAge, editLocation;
    static EditText editBirthday, editFirstname, editLastname;
    static RangeSeekBar ageSeeker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_profilebasic);


        editFirstname = (EditText) findViewById(R.id.editFirstname);

        editBirthday = (EditText) findViewById(R.id.editBirthday);
        editLocation = (TextView) findViewById(R.id.editLocation);
        // Firstname and Birthday are shown as stored, and are blank when nothing is stored.
        String Firstname = MainActivity.p.getString("Firstname", "");
        String Birthday = MainActivity.p.getString("Birthday", "");
        editFirstname.setText(Firstname);
        editBirthday.setText(Birthday);

        ddlNationality = (Spinner) findViewById(R.id.ddlNationality);
        ddlStatus = (Spinner) findViewById(R.id.ddlStatus);
        ddlSexe = (Spinner) findViewById(R.id.ddlSexe);
        ddlApparance = (Spinner) findViewById(R.id.ddlApparance);


        // These lists must stay identical to those in EditPersonalActivity. Both screens store the
        // chosen full strings under the same keys and restore them with exact-text getPosition
        // lookups.
        String[] itemsEthnique = {"--- veuillez choisir ---", "Arabe", "Asiatique", "Autochtone", "Blanc/Blanche", "Hispanique", "Indien/Indienne", "Noir/Noire", "Autre"};
        String[] itemsStatus = {"--- veuillez choisir ---", "Célibataire", "En relation", "Engagé/Engagée", "Marié/Mariée", "C’est compliqué", "En relation ouverte", "Divorcé/Divorcée", "Veuf/Veuve"};
        String[] itemsApparance = {"--- veuillez choisir ---", "Mince", "Moyen/Moyenne", "Athlétique", "Musclé/Musclée", "En surpoids", "Rond/Ronde"};

        String[] itemsSexe = {"Femme", "Homme"};

        ArrayAdapter<String> adapterSexe = new ArrayAdapter<String>(getBaseContext(),
                android.R.layout.simple_spinner_dropdown_item, itemsSexe);

        ddlSexe.setAdapter(adapterSexe);

        ArrayAdapter<String> adapterEtnic = new ArrayAdapter<String>(getBaseContext(),
                android.R.layout.simple_spinner_dropdown_item, itemsEthnique);

        ddlNationality.setAdapter(adapterEtnic);


        ArrayAdapter<String> adapterStatus = new ArrayAdapter<String>(getBaseContext(),
                android.R.layout.simple_spinner_dropdown_item, itemsStatus);

        ddlStatus.setAdapter(adapterStatus);


        ArrayAdapter<String> adapterApparance = new ArrayAdapter<String>(getBaseContext(),
                android.R.layout.simple_spinner_dropdown_item, itemsApparance);

        ddlApparance.setAdapter(adapterApparance);

        Button btnBack = (Button) findViewById(R.id.btnBack);
        Button btnEdit = (Button) findViewById(R.id.btnEdit);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // This request sends the same five keys as EditBiographyActivity to the same
                // profile-update URL. Four come from this screen and BioGraphy from
                // MainActivity.p, so each request carries current values for all five.
                MainActivity.FeedParameter.put("Ethnic", ddlNationality.getSelectedItem().toString());
                MainActivity.FeedParameter.put("StatutMarital", ddlStatus.getSelectedItem().toString());
                MainActivity.FeedParameter.put("Apparance", ddlApparance.getSelectedItem().toString());
                MainActivity.FeedParameter.put("Birthday", editBirthday.getText().toString());
                MainActivity.FeedParameter.put("BioGraphy", MainActivity.p.getString("BioGraphy", ""));


                MainActivity.p.edit().putString("Ethnic", ddlNationality.getSelectedItem().toString()).commit();
                MainActivity.p.edit().putString("StatutMarital", ddlStatus.getSelectedItem().toString()).commit();
                MainActivity.p.edit().putString("Apparance", ddlApparance.getSelectedItem().toString()).commit();
                // Birthday is stored as the box's text. After a pick, updateBirthday has written
                // that text in yyyy-MM-dd form; if no date was picked, it is the previously stored
                // text.
                MainActivity.p.edit().putString("Birthday", editBirthday.getText().toString()).commit();


                (new APICall.updatesilence(arg0.getContext(), "https://www.app.example/api/profileupdate", MainActivity.FeedParameter)).execute();
                Toast.makeText(arg0.getContext(), "Sauvegarder", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // The picker starts 18 years before the current date. After a pick, myCalendar keeps the
        // chosen date, so reopening the picker shows it. The stored birthday text is not parsed
        // into myCalendar.
        myCalendar = Calendar.getInstance();
        myCalendar.add(Calendar.YEAR, -18);

        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // monthOfYear is zero-based, the same as Calendar.MONTH, so it is set without
                // adjustment. A picked January arrives as 0 and prints as 01.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateBirthday();
            }

        };

        editBirthday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(EditProfileBasicActivity.this, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // Only a stored Gender of exactly "M" selects "Homme" at position 1. Anything else,
        // including no value, selects "Femme" at position 0.
        String Gender = "Femme";
        if (MainActivity.p.getString("Gender", "").equals("M")) Gender = "Homme";
        int spinnerPosition = adapterSexe.getPosition(Gender);
        ddlSexe.setSelection(spinnerPosition);


        // The stored values are the full item strings saved by either edit screen. For example, a
        // stored "Rond/Ronde" restores index 6 of the build list.
        int intEthnic = adapterEtnic.getPosition(MainActivity.p.getString("Ethnic", ""));
        int intStatutMarital = adapterStatus.getPosition(MainActivity.p.getString("StatutMarital", ""));
        int intApparance = adapterApparance.getPosition(MainActivity.p.getString("Apparance", ""));
        ddlNationality.setSelection(intEthnic);
        ddlStatus.setSelection(intStatutMarital);
        ddlApparance.setSelection(intApparance);


        client = new GoogleApiClient.Builder(this)
                .addApi(AppIndex.API).addApi(LocationServices.API).build();


        // This runs last in onCreate, after editLocation is bound, because a granted permission
        // leads straight to writing the city into editLocation.
        askForPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, LOCATION);


    }


    /**
     * Requests the given permission if it is missing; otherwise it looks up the location at once.
     * When the permission has to be requested, no location is read in this call. Both branches of
     * the rationale check make the same request.
     */
    private void askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {

            //This is called if user has denied the permission before
            //In this case I am just asking the permission again
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);

            } else {

                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else {
            locationManager = (LocationManager) this
                    .getSystemService(Context.LOCATION_SERVICE);

            mLocationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(10000)
                    .setFastestInterval(1000);
            // The location used is the network provider's last known fix, which is null when the
            // device has none; the null check skips all updates in that case.
            Location location = locationManager
                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (location != null) {
                double currentLatitude = location.getLatitude();
                double currentLongitude = location.getLongitude();

                // Coordinates are stored as decimal strings in the shared FeedParameter. The Save
                // button here passes that whole object, so they go with the next profile update
                // from this screen.
                MainActivity.FeedParameter.put("Lat", String.valueOf(currentLatitude));

                MainActivity.FeedParameter.put("Lon", String.valueOf(currentLongitude));


                // Reverse geocoding asks for one address and shows its locality. An IOException,
                // for example when no network is available, is printed and the location box keeps
                // its current text.
                Geocoder gcd = new Geocoder(this, Locale.getDefault());
                try {
                    List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses.size() > 0) {
                        System.out.println(addresses.get(0).getLocality());
                        editLocation.setText(addresses.get(0).getLocality());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Formats myCalendar as a four-digit year, two-digit month and two-digit day joined by
     * hyphens. Locale.US keeps the digits ASCII whatever the device locale, and this text is what
     * Save stores as Birthday.
     */
    private void updateBirthday() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);


        editBirthday.setText(sdf.format(myCalendar.getTime()));


    }
}
