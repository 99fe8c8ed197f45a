/*
 * Shows the member's settings screen, pre-fills it from the shared preferences in MainActivity.p,
 * and saves the edited values back. onCreate binds the views, loads the stored values into fields,
 * toggle buttons, age spinners and a birthday calendar, and attaches listeners that keep each
 * toggle group in a valid state. The Edit button runs update(), which validates the form, commits
 * every value to the preferences, rebuilds the profile text views that MainActivity exposes as
 * static fields, sends the same values through APICall.update and closes the screen. The logout
 * button clears the stored member id, logs out of the Facebook SDK and ends the process.
 */
package adn.moncharme.com;

import adn.moncharme.com.model.APICall;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResult;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Most form state is not kept in fields: gender, sought gender and the choices live in each
 * button's selected flag, and update() reads those flags directly when saving.
 */
public class ParametersActivity extends Activity {
    LocationRequest mLocationRequest;
    PendingResult<LocationSettingsResult> result;
    GoogleApiClient client;
    /**
     * Filled in onCreate with the strings "18" to "99" (82 entries), so that list position equals
     * age minus 18 for both spinners.
     */
    ArrayList<String> years= new ArrayList<String>();
    /**
     * Set by update() from the parsed birthday and stored as the "Age" preference before the
     * profile text is rebuilt.
     */
    static int Age=0;
    int isVisible=0;
    TextView btnMyLocation;
    CheckBox chPhone,chEmail;
    Spinner spAgeMin, spAgeMax;
    Button btnFemme,btnHomme,btnHommeb,btnFemmeb;
    Button btnChoice1,btnChoice2,btnChoice3,btnChoice4,btnChoice5;
    Button btnEdit;
    EditText editBirthday,editFirstname,editDistance;
    /**
     * Holds the birthday being edited; onCreate seeds it, the date picker writes into it and
     * updateBirthday() formats it into the field.
     */
    static Calendar myCalendar;
    /**
     * Codes string that the choice listeners write on each toggle; update() builds its own codes
     * from the button states instead of reading this field.
     */
    static String LookingFor;

    static int init=0;
    /**
     * Views are bound and filled before listeners are attached, and spinner selections are set
     * only after the shared adapter is in place.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.parameters_main);
        init=0;
        // Seeded from the stored codes so it starts in step with the choice buttons, which are
        // selected from the same preference below.
        LookingFor = MainActivity.p.getString("LookingFor", "");

        final Button btnBack = ( Button ) findViewById( R.id.btnBack );
        editFirstname = ( EditText ) findViewById( R.id.editFirstname );
        btnMyLocation= ( TextView ) findViewById( R.id.btnMyLocation );
        TextView txtEmail= ( TextView ) findViewById( R.id.txtEmail );

        editBirthday = ( EditText ) findViewById( R.id.editBirthday );
        editDistance = ( EditText ) findViewById( R.id.editDistance );
        chPhone = ( CheckBox ) findViewById( R.id.chPhone );
        chEmail = ( CheckBox ) findViewById( R.id.chEmail );


        btnEdit = ( Button ) findViewById( R.id.btnEdit );
        btnHomme = ( Button ) findViewById( R.id.btnHomme );
        btnFemme = ( Button ) findViewById( R.id.btnFemme );
        btnHommeb = ( Button ) findViewById( R.id.btnHommeb );
        btnFemmeb = ( Button ) findViewById( R.id.btnFemmeb );

        btnChoice1 = ( Button ) findViewById( R.id.btnChoice1 );
        btnChoice2 = ( Button ) findViewById( R.id.btnChoice2 );
        btnChoice3= ( Button ) findViewById( R.id.btnChoice3 );
        btnChoice4 = ( Button ) findViewById( R.id.btnChoice4 );
        btnChoice5 = ( Button ) findViewById( R.id.btnChoice5 );
        Button btnLogout=( Button ) findViewById( R.id.btnLogout );

        // getString returns "" for a missing key, so a fresh profile shows empty fields rather
        // than failing.
        editFirstname.setText( MainActivity.p.getString( "Firstname", "" ) );
        btnMyLocation.setText( MainActivity.p.getString( "Location", "" ) );
        editBirthday.setText( MainActivity.p.getString( "Birthday", "" ) );
        editDistance.setText( MainActivity.p.getString( "Distance", "" ) );
        txtEmail.setText( MainActivity.p.getString( "Email", "" ) );



        // MemberID is committed synchronously as "" before the process exits, so the next launch
        // finds no member; sdkInitialize runs first so the login manager can be used from this
        // screen. Any exception from these steps is caught and ignored, leaving the screen open.
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    MainActivity.p.edit().putString("MemberID","").commit();
                    FacebookSdk.sdkInitialize(view.getContext());
                    LoginManager.getInstance().logOut();
                    MainActivity.ma.finish();
                    System.exit(0);


                }catch(Exception ex){

                }
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update();
            }
        });

        // "0" stored under this key means the box is checked; any other value, including a missing
        // key, leaves it unchecked, matching what update() writes.
        if( MainActivity.p.getString( "NoNotificationPhone", "" ).equals( "0" ) ) {
            chPhone.setChecked( true );
        } else {
            chPhone.setChecked( false );
        }

        if( MainActivity.p.getString( "NoNotificationEmail", "" ).equals( "0" ) ) {
            chEmail.setChecked( true );
        } else {
            chEmail.setChecked( false );
        }
        for ( int i = 18; i <= 99; i++ ) {
            years.add( Integer.toString( i ) );
        }
        // One adapter is shared by both spinners, so the same age string maps to the same position
        // in each.
        ArrayAdapter < String > adapter = new ArrayAdapter < String > ( this,
                android.R.layout.simple_spinner_dropdown_item, years );
        spAgeMin = ( Spinner ) findViewById( R.id.spAgeMin );
        spAgeMax = ( Spinner ) findViewById( R.id.spAgeMax );
        spAgeMin.setAdapter(adapter);
        spAgeMax.setAdapter(adapter);

         // Opens MyLocationActivity from the location label; this screen sets the label's text
         // only from the stored "Location" value in onCreate.
         btnMyLocation.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent( view.getContext(), MyLocationActivity.class );
                view.getContext().startActivity( i );
            }
        } );



        // A stored "0" stands for no limit and is shown as the bound 18 or 99; any other stored
        // value is used as is, and a value not in the list makes getPosition return -1.
        String AgeMin= ( MainActivity.p.getString( "AgeMin", "" ).equals( "0" ) ? "18" : MainActivity.p.getString( "AgeMin", "" ) );
        String AgeMax= ( MainActivity.p.getString( "AgeMax", "" ).equals( "0" ) ? "99" : MainActivity.p.getString( "AgeMax", "" ) );

        // Only "M" selects Homme; any other value, including empty, selects Femme, so exactly one
        // of the pair starts selected.
        if( MainActivity.p.getString( "Gender", "" ).equals( "M" ) ) {
            btnFemme.setSelected( false );
            btnHomme.setSelected(true );
        } else {
            btnFemme.setSelected( true );
            btnHomme.setSelected( false );
        }

        // "A" selects both, "M" only Hommeb, anything else only Femmeb, so at least one of this
        // pair is always selected.
        if( MainActivity.p.getString( "LookingForGender", "" ).equals( "A" ) ) {
            btnFemmeb.setSelected(true );
            btnHommeb.setSelected(true );
        } else if( MainActivity.p.getString( "LookingForGender", "" ).equals( "M" ) ) {
            btnFemmeb.setSelected(false );
            btnHommeb.setSelected(true );
        } else {
            btnFemmeb.setSelected( true );
            btnHommeb.setSelected( false );
        }

        // contains() on the raw codes string, so "1;3" selects choices 1 and 3; codes are single
        // digits, so one code never matches another, and a bare "0" selects none.
        if( MainActivity.p.getString( "LookingFor", "" ).contains( "1" ) ) {
            btnChoice1.setSelected(true );
        }
        if( MainActivity.p.getString( "LookingFor", "" ).contains( "2" ) ) {
            btnChoice2.setSelected(true );
        }
        if( MainActivity.p.getString( "LookingFor", "" ).contains( "3" ) ) {
            btnChoice3.setSelected(true );
        }
        if( MainActivity.p.getString( "LookingFor", "" ).contains( "4" ) ) {
            btnChoice4.setSelected(true );
        }
        if( MainActivity.p.getString( "LookingFor", "" ).contains( "5" ) ) {
            btnChoice5.setSelected(true );
        }
        // Homme and Femme act as a radio pair: clicking the selected one does nothing and clicking
        // the other moves the selection, keeping exactly one selected.
        btnHomme.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( !btnHomme.isSelected() ) {
                    btnHomme.setSelected(true );

                    if (btnFemme.isSelected()) {
                        btnFemme.setSelected(false );
                    }
                }
            }
        } );

        btnFemme.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( !btnFemme.isSelected() ) {
                    btnFemme.setSelected(true );


                    if (btnHomme.isSelected()) {
                        btnHomme.setSelected(false );
                    }

                }
            }
        } );

        // Hommeb and Femmeb act as checkboxes that cannot both be off: a selected one is cleared
        // only while the other is also selected. For example, with only Hommeb on, clicking it
        // leaves it on.
        btnHommeb.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if( btnHommeb.isSelected() ) {
                    if (btnFemmeb.isSelected()) {
                        btnHommeb.setSelected(false );
                    }
                } else {
                    btnHommeb.setSelected( true );

                }
            }
        } );

        btnFemmeb.setOnClickListener( new View.OnClickListener() {



            @Override
            public void onClick(View view) {
                if( btnFemmeb.isSelected() ) {
                    if (btnHommeb.isSelected()) {
                        btnFemmeb.setSelected(false );
                    }
                } else {
                    btnFemmeb.setSelected( true );
                }


            }
        } );

         btnBack.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        } );

        // Each choice listener first records the state before the toggle: how many choices are on
        // and a codes string that starts as "0", becomes "1" when choice 1 is on, and gets ";n"
        // appended for each other selected choice. For example, choices 1 and 3 give "1;3", and
        // only choice 2 gives "0;2".
        btnChoice1.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selected=0;
                String codes="0";
                if( btnChoice1.isSelected() ) {
                    selected++;
                    codes = "1";
                }
                if( btnChoice2.isSelected() ) {
                    selected++;
                    codes += ";2";
                }
                if( btnChoice3.isSelected() ) {
                    selected++;
                    codes += ";3";
                }
                if( btnChoice4.isSelected() ) {
                    selected++;
                    codes += ";4";
                }
                if( btnChoice5.isSelected() ) {
                    selected++;
                    codes += ";5";
                }
                // The count includes this button, so selected > 1 means another choice stays on
                // and the last selected choice cannot be cleared. Clearing turns "1;3" into "0;3";
                // selecting turns "0;2" into "1;2".
                if( btnChoice1.isSelected() ) {
                    if (selected > 1) {
                        btnChoice1.setSelected(false );
                        LookingFor = "0" + codes.substring( 1 );
                    }
                } else {
                    btnChoice1.setSelected( true );
                    LookingFor = "1" + codes.substring( 1 );
                }
            }
        } );

        // Same state scan as choice 1; code 2 is removed as ";2" when cleared or appended at the
        // end when selected, so "0;4" becomes "0;4;2". Order does not matter because the codes are
        // read back with contains().
        btnChoice2.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selected=0;
                String codes="0";
                if( btnChoice1.isSelected() ) {
                    selected++;
                    codes = "1";
                }
                if( btnChoice2.isSelected() ) {
                    selected++;
                    codes += ";2";
                }
                if( btnChoice3.isSelected() ) {
                    selected++;
                    codes += ";3";
                }
                if( btnChoice4.isSelected() ) {
                    selected++;
                    codes += ";4";
                }
                if( btnChoice5.isSelected() ) {
                    selected++;
                    codes += ";5";
                }
                if( btnChoice2.isSelected() ) {
                    if (selected > 1) {
                        btnChoice2.setSelected(false );
                        LookingFor = codes.replace( ";2", "" );
                    }
                } else {
                    btnChoice2.setSelected( true );
                    LookingFor = codes + ";2";
                }
            }
        } );

        // Same toggle rule as choice 2, for code 3.
        btnChoice3.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selected=0;
                String codes="0";
                if( btnChoice1.isSelected() ) {
                    selected++;
                    codes = "1";
                }
                if( btnChoice2.isSelected() ) {
                    selected++;
                    codes += ";2";
                }
                if( btnChoice3.isSelected() ) {
                    selected++;
                    codes += ";3";
                }
                if( btnChoice4.isSelected() ) {
                    selected++;
                    codes += ";4";
                }
                if( btnChoice5.isSelected() ) {
                    selected++;
                    codes += ";5";
                }
                if( btnChoice3.isSelected() ) {
                    if (selected > 1) {
                        btnChoice3.setSelected(false );
                        LookingFor = codes.replace( ";3", "" );
                    }
                } else {
                    btnChoice3.setSelected( true );
                    LookingFor = codes + ";3";
                }
            }
        } );
        // Same toggle rule as choice 2, for code 4.
        btnChoice4.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selected=0;
                String codes="0";
                if( btnChoice1.isSelected() ) {
                    selected++;
                    codes = "1";
                }
                if( btnChoice2.isSelected() ) {
                    selected++;
                    codes += ";2";
                }
                if( btnChoice3.isSelected() ) {
                    selected++;
                    codes += ";3";
                }
                if( btnChoice4.isSelected() ) {
                    selected++;
                    codes += ";4";
                }
                if( btnChoice5.isSelected() ) {
                    selected++;
                    codes += ";5";
                }
                if( btnChoice4.isSelected() ) {
                    if (selected > 1) {
                        btnChoice4.setSelected(false );
                        LookingFor = codes.replace( ";4", "" );
                    }
                } else {
                    btnChoice4.setSelected( true );
                    LookingFor = codes + ";4";
                }
            }
        } );

        // Same toggle rule as choice 2, for code 5.
        btnChoice5.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int selected=0;
                String codes="0";
                if( btnChoice1.isSelected() ) {
                    selected++;
                    codes = "1";
                }
                if( btnChoice2.isSelected() ) {
                    selected++;
                    codes += ";2";
                }
                if( btnChoice3.isSelected() ) {
                    selected++;
                    codes += ";3";
                }
                if( btnChoice4.isSelected() ) {
                    selected++;
                    codes += ";4";
                }
                if( btnChoice5.isSelected() ) {
                    selected++;
                    codes += ";5";
                }
                if( btnChoice5.isSelected() ) {
                    if (selected > 1) {
                        btnChoice5.setSelected(false );
                        LookingFor = codes.replace( ";5", "" );
                    }
                } else {
                    btnChoice5.setSelected( true );
                    LookingFor = codes + ";5";
                }
            }
        } );


        // Position comes from the age string, for example "25" gives position 7 (25 minus 18).
        spAgeMin.setSelection( adapter.getPosition( AgeMin ) );
        spAgeMax.setSelection( adapter.getPosition( AgeMax ) );


        // The stored birthday has the form year-month-day; the month is lowered by one because
        // Calendar months start at 0, so "1990-05-17" sets year 1990, month index 4, day 17. The
        // time of day stays at the current time. Without a stored birthday, the picker starts 18
        // years before today.
        myCalendar = Calendar.getInstance();
        if( !MainActivity.p.getString( "Birthday", "" ).equals("") ) {
            String Year = MainActivity.p.getString( "Birthday", "" ).split("-")[0];
            String Month = MainActivity.p.getString( "Birthday", "" ).split("-")[1];
            String Day = MainActivity.p.getString( "Birthday", "" ).split("-")[2];
            myCalendar.set( Integer.parseInt( Year ), Integer.parseInt( Month ) - 1, Integer.parseInt( Day ) );
        } else {
            myCalendar.add( Calendar.YEAR, -18 );
        }

        // monthOfYear from the picker is zero-based like Calendar.MONTH, so it is stored unchanged
        // before the field is reformatted.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateBirthday();
            }

        };

        // The dialog opens on the calendar's current value, so reopening it shows the last date
        // picked.
        editBirthday.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                new DatePickerDialog( ParametersActivity.this, date, myCalendar
                        .get( Calendar.YEAR ), myCalendar.get( Calendar.MONTH ),
                        myCalendar.get( Calendar.DAY_OF_MONTH ) ).show();
            }
        } );

    }

    /**
     * Writes the calendar as yyyy-MM-dd in Locale.US, so the digits match the pattern update()
     * parses and the split on "-" in onCreate.
     */
    private void updateBirthday() {
        String myFormat = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat( myFormat, Locale.US );

        editBirthday.setText( sdf.format( myCalendar.getTime() ) );
    }

    /**
     * Request code passed along with the location permission request.
     */
    static final Integer LOCATION = 0x1;
    private static LocationManager locationManager;
    /**
     * If the permission is not granted, both branches make the same request and nothing else
     * happens here. If it is granted, the last known network location is stored as strings under
     * MyLat and MyLon in MainActivity.FeedParameter, and its locality is shown on the location
     * label.
     */
    private void askForPermission(String permission, Integer requestCode) {
        if (ContextCompat.checkSelfPermission( this, permission ) != PackageManager.PERMISSION_GRANTED ) {

            //This is called if user has denied the permission before
            //In this case I am just asking the permission again
            if ( ActivityCompat.shouldShowRequestPermissionRationale( this, permission ) ) {
                ActivityCompat.requestPermissions( this, new String[]{ permission }, requestCode );
            } else {

                ActivityCompat.requestPermissions( this, new String[]{ permission }, requestCode );
            }
        } else {
           locationManager = ( LocationManager ) getSystemService( Context.LOCATION_SERVICE );
            mLocationRequest = LocationRequest.create()
                    .setPriority( LocationRequest.PRIORITY_HIGH_ACCURACY )
                    .setInterval( 10 * 1000 )        // 10 seconds, in milliseconds
                    .setFastestInterval( 1 * 1000 ); // 1 second, in milliseconds

            // getLastKnownLocation can return null when the network provider has no fix; then no
            // coordinates are stored and the label is left unchanged.
            Location location = locationManager.getLastKnownLocation( LocationManager.NETWORK_PROVIDER );
            if( location != null ) {
                double currentLatitude = location.getLatitude();
                double currentLongitude = location.getLongitude();
                MainActivity.FeedParameter.put("MyLat", String.valueOf(currentLatitude) );
                MainActivity.FeedParameter.put("MyLon", String.valueOf(currentLongitude) );

                Geocoder gcd = new Geocoder(this, Locale.getDefault());
                try {
                    // Asks for at most one address; if the geocoder throws IOException, the trace
                    // is printed and the label keeps its text.
                    List<Address> addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses.size() > 0)  {

                        System.out.println(addresses.get(0).getLocality());
                        btnMyLocation.setText(addresses.get(0).getLocality());

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Validation only raises a flag, so every check runs; only a missing name and an age under 18
     * show a message, while other failures keep the screen open silently. Nothing is saved or sent
     * unless every check passes.
     */
    private void update()
    {

        String Gender="";
        String LookingForGender="";
        Boolean Error=false;
        // Gender is "M" or "F"; given the radio listeners, the error branch is reached only if
        // neither button is selected.
        if( btnHomme.isSelected() ) {
            Gender = "M";
        } else if( btnFemme.isSelected() ) {
            Gender = "F";
        } else {
            Error = true;
        }
        // "A" when both are selected, otherwise the single selected gender.
        if( btnHommeb.isSelected() && btnFemmeb.isSelected() ) {
            LookingForGender = "A";
        } else if( btnHommeb.isSelected() ) {
            LookingForGender = "M";
        } else if( btnFemmeb.isSelected() ) {
            LookingForGender = "F";
        } else {

            Error = true;
        }
        // Rebuilds the codes from the button states with the same rule as the listeners, for
        // example choices 2 and 5 give "0;2;5".
        int selected=0;
        String codes="0";
        if( btnChoice1.isSelected() ) {
            selected++;
            codes = "1";
        }
        if( btnChoice2.isSelected() ) {
            selected++;
            codes += ";2";
        }
        if( btnChoice3.isSelected() ) {
            selected++;
            codes += ";3";
        }
        if( btnChoice4.isSelected() ) {
            selected++;
            codes += ";4";
        }
        if( btnChoice5.isSelected() ) {
            selected++;
            codes += ";5";
        }
        if( selected==0) {
            Error = true;
        }
        // Only an empty field is rejected; the text itself is not checked to be a number.
        if( editDistance.getText().length()==0 ) {
            Error = true;

        }
        String AgeMin= "";
        String AgeMax= "";
        // The spinners are compared as numbers and swapped if crossed, so a minimum of 40 with a
        // maximum of 25 saves AgeMin "25" and AgeMax "40".
        if( Integer.parseInt(spAgeMin.getSelectedItem().toString()) > Integer.parseInt(spAgeMax.getSelectedItem().toString()) ) {
            AgeMin = spAgeMax.getSelectedItem().toString();
            AgeMax= spAgeMin.getSelectedItem().toString();
        } else {
            AgeMin = spAgeMin.getSelectedItem().toString();
            AgeMax = spAgeMax.getSelectedItem().toString();
        }

        if( editFirstname.getText().length()==0 ){
            Error = true;
            Toast.makeText(this, "Entrer votre nom", Toast.LENGTH_SHORT).show();
        }
        try {

            // An empty or unparsable birthday raises ParseException and is rejected without a
            // message. Calendar.MONTH is zero-based, which is what getAge expects, since it hands
            // the month straight to Calendar.set.
            String dtStart=editBirthday.getText().toString();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar c= Calendar.getInstance();
            c.setTime(format.parse(dtStart));

            Age = getAge(c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DATE));
            if( Age<18 ) {
                Error=true;
                Toast.makeText(this, "Vous devez avoir au moins 18ans", Toast.LENGTH_SHORT).show();
            }
        } catch(ParseException e) {
            Error=true;
        } catch(IllegalArgumentException e) {
            // birthday in the future
            Error=true;
        }

        // On success the same values go into the request map and into the preferences; each
        // preference put is committed on its own.
        if( !Error ) {
            Toast.makeText(this, "Sauvegarder", Toast.LENGTH_SHORT).show();
            HashMap<String, String> myMap = new HashMap<String, String>();
            myMap.put("DeviceID",MainActivity.p.getString("DeviceID",""));
            myMap.put("MemberID",MainActivity.p.getString("MemberID",""));
            myMap.put("Gender",Gender);
            myMap.put("LookingFor",codes);
            myMap.put("LookingForGender",LookingForGender);
            myMap.put("AgeMin",AgeMin);
            myMap.put("AgeMax",AgeMax);
            myMap.put("Distance",editDistance.getText().toString());
            myMap.put("Firstname",editFirstname.getText().toString());
            myMap.put("Birthday",editBirthday.getText().toString());

            // A checked box is saved as "0" both locally and in the request, matching how onCreate
            // reads it back.
            if( chPhone.isChecked() ) {
                MainActivity.p.edit().putString("NoNotificationPhone","0").commit();
                myMap.put("NoNotificationPhone", "0");
            } else {
                MainActivity.p.edit().putString("NoNotificationPhone","1").commit();
                myMap.put("NoNotificationPhone", "1");
            }

            if( chEmail.isChecked() ) {
                MainActivity.p.edit().putString("NoNotificationEmail","0").commit();
                myMap.put("NoNotificationEmail", "0");
            } else {
                MainActivity.p.edit().putString("NoNotificationEmail","1").commit();
                myMap.put("NoNotificationEmail", "1");
            }
            // All values are committed before the profile views are rebuilt, because the code
            // below reads them back from the preferences rather than from local variables.
            MainActivity.p.edit().putString("AgeMin",AgeMin).commit();
            MainActivity.p.edit().putString("AgeMax",AgeMax).commit();
            MainActivity.p.edit().putString("Gender",Gender).commit();
            MainActivity.p.edit().putString("LookingForGender",LookingForGender).commit();
            MainActivity.p.edit().putString("LookingFor",codes).commit();
            MainActivity.p.edit().putString("Distance",editDistance.getText().toString()).commit();
            MainActivity.p.edit().putString("Firstname",editFirstname.getText().toString()).commit();
            MainActivity.p.edit().putString("Birthday",editBirthday.getText().toString()).commit();
            MainActivity.p.edit().putString("Age",String.valueOf( Age )).commit();
            // The first name is also saved under "username", which fills the full-name view below.
            MainActivity.p.edit().putString("username",editFirstname.getText().toString()).commit();
            //description
            String[] arrLookingFor = { "Aventure", "Amitié", "Sexe","Relation Sérieuse", "Charmer" };
            // This local variable hides the static field of the same name. It collects " pour "
            // plus each label and ", ", then the trailing ", " is cut and the text lowercased, so
            // codes "1;3" give " pour aventure, sexe".
            String LookingFor=" pour ";
            for( int i=1;i<6;i++ ) {
                if( MainActivity.p.getString( "LookingFor", "" ).contains( String.valueOf( i ) ) ) {
                    LookingFor+= arrLookingFor[i-1] + ", ";
                }
            }
            if( LookingFor.length()>2 ) {
                LookingFor = LookingFor.substring( 0, LookingFor.length() - 2 ).toLowerCase();
            } else {
                LookingFor = "";
            }
            // Shows the age and the stored location joined by ", ", for example "30, " followed by
            // the location text.
            MainActivity.txtAge.setText(MainActivity.p.getString("Age", "" ) + ", " + MainActivity.p.getString("Location", "" ) );
            MainActivity.txtOccupation.setText( MainActivity.p.getString( "Occupation", "" ) );
            MainActivity.txtScolarity.setText( MainActivity.p.getString( "Scolarity", "" ) );
            MainActivity.txtApparance.setText( MainActivity.p.getString( "Apparance", "" ) );
            // The stored height gets a "cm" suffix.
            MainActivity.txtTaille.setText( MainActivity.p.getString( "Height", "" ) +  "cm");
            MainActivity.txtEthnic.setText( MainActivity.p.getString( "Ethnic", "" ) );
            MainActivity.txtAge.setText(MainActivity.p.getString("Age", "" ) + ", " + MainActivity.p.getString("Location", "" ) );
            MainActivity.txtFullname.setText( MainActivity.p.getString( "username", "" ) );
            String StatutMarital;
            String Orientation;
            // Gender is reused here as the French label with a trailing space. A stored marital
            // status such as "a/b" gives "a" for a man; for a woman it gives "b", or "a" when
            // there is no slash. Orientation is derived from the user's own gender together with
            // the sought gender.
            if( MainActivity.p.getString( "Gender", "" ).equals( "M" ) ) {
                Gender = "Homme ";
                StatutMarital = MainActivity.p.getString( "StatutMarital", "" ).split( "/" )[0];
                if( MainActivity.p.getString( "LookingForGender", "" ).equals( "A" ) ) {
                    Orientation = "Bisexuel";
                } else if( MainActivity.p.getString( "LookingForGender", "" ).equals( "M" ) ) {
                    Orientation = "Homosexuel";
                } else {
                    Orientation = "Hétérosexuel";
                }
            } else {
                Gender = "Femme ";
                StatutMarital=MainActivity.p.getString( "StatutMarital", "" ).split( "/" ).length>1?MainActivity.p.getString( "StatutMarital", "" ).split( "/" )[1] : MainActivity.p.getString( "StatutMarital", "" ).split( "/" )[0];
                if( MainActivity.p.getString( "LookingForGender", "" ).equals( "A" ) ) {
                    Orientation = "Bisexuelle";
                } else if( MainActivity.p.getString( "LookingForGender", "" ).equals( "M" ) ) {
                    Orientation = "Hétérosexuelle";
                } else {
                    Orientation = "Lesbienne";
                }
            }
            MainActivity.txtOrientation.setText(Orientation);
            // Turns the sought-gender code into the phrase used in the description.
            if( MainActivity.p.getString( "LookingForGender", "" ).equals( "A" ) ) {
                LookingForGender = " un homme ou une femme ";
            } else if(MainActivity.p.getString("LookingForGender", "").equals("M")) {
                LookingForGender = " un homme ";
            }
            else {
                LookingForGender = " une femme ";
            }

            // "0" would mean no range; AgeMax was just committed from the spinner as "18" to "99",
            // so the range text is included here.
            String AgeRange=MainActivity.p.getString( "AgeMax", "" ).equals("0")?"":" entre " + MainActivity.p.getString( "AgeMin", "" ) + " et " + MainActivity.p.getString( "AgeMax", "" );

            // The pieces are joined in order, for example "Homme " + status + " recherche" + " une
            // femme " + " entre 25 et 40" + " pour aventure" + ".".
            MainActivity.txtDescription.setText( Gender + StatutMarital.toLowerCase() +
                    " recherche"
                    + LookingForGender
                    + AgeRange
                    + LookingFor + "." );

            // The screen closes at once; the update task goes on without it.
            new APICall.update(null,"https://www.app.example/api/parametersupdate",myMap).execute();
            finish();



        }



    }
    /**
     * Returns full years between the given date and today, taking a zero-based month; it subtracts
     * one when this year's month and day have not yet reached the birth month and day.
     */
    public int getAge (int _year, int _month, int _day) {

        GregorianCalendar cal = new GregorianCalendar();
        int y, m, d, a;

        // Today's fields are read before cal.set overwrites the same calendar with the birth date.
        y = cal.get(Calendar.YEAR);
        m = cal.get(Calendar.MONTH);
        d = cal.get(Calendar.DAY_OF_MONTH);
        cal.set(_year, _month, _day);
        a = y - cal.get(Calendar.YEAR);
        // Example: a year difference of 30, current month index 2 and day 10, birth month index 2
        // and day 11, gives 29.
        if ((m < cal.get(Calendar.MONTH))
                || ((m == cal.get(Calendar.MONTH)) && (d < cal
                .get(Calendar.DAY_OF_MONTH)))) {
            --a;
        }
        // A birth date after today gives a negative result, which is thrown as
        // IllegalArgumentException; update() catches it and rejects the form.
        if(a < 0)
            throw new IllegalArgumentException("Age < 0");
        return a;
    }

}
