/*
 * Edits the personal part of the profile. Occupation, schooling and height are free text;
 * ethnicity, marital status, build and orientation are spinners. onCreate loads the text fields
 * and the spinner choices from MainActivity.p, and the stored Gender decides which orientation
 * list is used. Save copies every field into MainActivity.FeedParameter and MainActivity.p,
 * refreshes the labels on MainActivity with shortened gendered text, sends FeedParameter to the
 * personal-update URL through APICall.updatesilence and closes. The spinner adapters must be set
 * before the saved choices are restored at the end of onCreate.
 */
package adn.moncharme.com;

import adn.moncharme.com.model.APICall;

import android.app.Activity;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

import java.util.Calendar;

public class EditPersonalActivity extends Activity {	
	int isVisible=0;
	static TextView txtMinAge;
	static RangeSeekBar ageSeeker;
	static Spinner ddlNationality, ddlStatus, ddlApparance,ddlOrientation;
	static EditText editLocation, editBirthday;    
    static String MessageID;
    static int Position;
    private static LocationManager locationManager;
    static final Integer LOCATION = 1;
    LocationRequest mLocationRequest;
    PendingResult<LocationSettingsResult> result;
    static Calendar myCalendar;
    GoogleApiClient client;
	@Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.edit_personal);
    	
    	 final EditText editOccupation = (EditText)findViewById(R.id.editOccupation);
    	 final EditText editScolarity = (EditText)findViewById(R.id.editScolarity);
    	 final EditText editTaille = (EditText)findViewById(R.id.editTaille);
    	 ddlNationality= (Spinner)findViewById(R.id.ddlNationality);
    	 ddlStatus= (Spinner)findViewById(R.id.ddlStatus);
    	 ddlApparance= (Spinner)findViewById(R.id.ddlApparance);
    	 ddlOrientation= (Spinner)findViewById(R.id.ddlOrientation);
    	 
     	  // Each read uses an empty-string default, so on a first visit the boxes are empty.
     	  String Occupation = MainActivity.p.getString("Occupation", "");
     	  String Scolarity = MainActivity.p.getString("Scolarity", "");
     	  String Height = MainActivity.p.getString("Height", "");
     	  
     	 editOccupation.setText(Occupation);
     	 editScolarity.setText(Scolarity);
     	 editTaille.setText(Height);

     	 // Gendered options are written as masculine/feminine pairs joined by a slash. The full
     	 // pair is what gets stored and sent; Save splits it only for the labels.
     	 String[] itemsEthnique= {"--- veuillez choisir ---","Arabe","Asiatique","Autochtone","Blanc/Blanche","Hispanique","Indien/Indienne","Noir/Noire","Autre"};
      	String[] itemsStatus= {"--- veuillez choisir ---","Célibataire","En relation","Engagé/Engagée","Marié/Mariée","C’est compliqué","En relation ouverte","Divorcé/Divorcée","Veuf/Veuve"};
      	String[] itemsApparance= {"--- veuillez choisir ---","Mince","Moyen/Moyenne","Athlétique","Musclé/Musclée","En surpoids","Rond/Ronde"};
      	
      	String[] itemsOrientation;
      	
         // Orientation wording depends on the stored Gender. Exactly "M" picks the masculine list;
         // any other value, including an empty one, picks the feminine list.
         if (MainActivity.p.getString("Gender", "").equals("M")){
      	  itemsOrientation= new String[]{"--- veuillez choisir ---","Hétérosexuel","Bisexuel","Homosexuel"};
      	  }else{
       	     itemsOrientation= new String[]{"--- veuillez choisir ---","Hétérosexuelle","Bisexuelle","Lesbienne"};

      	  }
      	String[] itemsSexe= {"Femme","Homme"};
      	
      	
         // Each adapter is kept in its own local because the same adapters are queried with
         // getPosition at the end of onCreate to restore the saved choices.
         ArrayAdapter<String> adapterEtnic = new ArrayAdapter<String>(getBaseContext(),
         		  android.R.layout.simple_spinner_dropdown_item, itemsEthnique);
         ddlNationality.setAdapter(adapterEtnic);

         ArrayAdapter<String> adapterStatus = new ArrayAdapter<String>(getBaseContext(),
        		  android.R.layout.simple_spinner_dropdown_item, itemsStatus);
         ddlStatus.setAdapter(adapterStatus);

         ArrayAdapter<String> adapterApparance = new ArrayAdapter<String>(getBaseContext(),
        		  android.R.layout.simple_spinner_dropdown_item, itemsApparance);
         ddlApparance.setAdapter(adapterApparance);

         ArrayAdapter<String> adapterOrientation = new ArrayAdapter<String>(getBaseContext(),
        		  android.R.layout.simple_spinner_dropdown_item, itemsOrientation);
         ddlOrientation.setAdapter(adapterOrientation);

    	 
    	Button btnBack = (Button)findViewById(R.id.btnBack);
    	 Button btnEdit = (Button)findViewById(R.id.btnEdit);
    	  // Back closes without touching MainActivity.p or FeedParameter, so any edits are
    	  // dropped.
    	  btnBack.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View arg0) {
            	  finish();
              }
          });
 
    	    btnEdit.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View arg0) {
            	  
            	  // Spinner fields send the full item text. This includes the placeholder "---
            	  // veuillez choisir ---" when nothing was picked, so the request and
            	  // MainActivity.p hold strings that match the lists exactly.
            	  MainActivity.FeedParameter.put("Occupation", editOccupation.getText().toString() );  
               	MainActivity.FeedParameter.put("Scolarity", editScolarity.getText().toString() );  
               	MainActivity.FeedParameter.put("Ethnic", ddlNationality.getSelectedItem().toString() );  
               	MainActivity.FeedParameter.put("StatutMarital", ddlStatus.getSelectedItem().toString() );
               	MainActivity.FeedParameter.put("Apparance", ddlApparance.getSelectedItem().toString() );
               	MainActivity.FeedParameter.put("Orientation", ddlOrientation.getSelectedItem().toString() );
                MainActivity.FeedParameter.put("Height", editTaille.getText().toString() );
            	  
            	  
            	  
            	    // Storing the same full strings lets the getPosition lookups at the end of
            	    // onCreate find them again on the next visit.
            	    MainActivity.p.edit().putString("Occupation", editOccupation.getText().toString()).commit();           
              	    MainActivity.p.edit().putString("Scolarity", editScolarity.getText().toString()).commit();
                    MainActivity.p.edit().putString("Ethnic", ddlNationality.getSelectedItem().toString()).commit(); 
                    MainActivity.p.edit().putString("Orientation", ddlOrientation.getSelectedItem().toString()).commit();
                    MainActivity.p.edit().putString("Height", editTaille.getText().toString()).commit();

                    MainActivity.p.edit().putString("StatutMarital", ddlStatus.getSelectedItem().toString()).commit();
              	    MainActivity.p.edit().putString("Apparance", ddlApparance.getSelectedItem().toString()).commit();

                  
               
                  MainActivity.txtOccupation.setText(editOccupation.getText().toString());
                  MainActivity.txtScolarity.setText(editScolarity.getText().toString());
                  // Height is stored as typed; only the label gets the "cm" suffix.
                  MainActivity.txtTaille.setText(editTaille.getText().toString()+"cm");
                  String Ethnic,Apparance;
                  // For "M" the text before the slash is shown, so "Blanc/Blanche" becomes
                  // "Blanc"; otherwise the text after it is shown, giving "Blanche". Items without
                  // a slash, such as "Arabe", split into one part and appear unchanged in both
                  // branches.
                  if (MainActivity.p.getString("Gender", "").equals("M")){
                	  Ethnic = ddlNationality.getSelectedItem().toString().split("/")[0];
                	  Apparance = ddlApparance.getSelectedItem().toString().split("/")[0];
                  }else{
                	  if (ddlNationality.getSelectedItem().toString().split("/").length>1) 
                	  Ethnic = ddlNationality.getSelectedItem().toString().split("/")[1]; 
                	  else  Ethnic = ddlNationality.getSelectedItem().toString().split("/")[0];
                	  
                	  if (ddlApparance.getSelectedItem().toString().split("/").length>1) 
                	  Apparance = ddlApparance.getSelectedItem().toString().split("/")[1]; 
                	  else  Apparance = ddlApparance.getSelectedItem().toString().split("/")[0];

                  }
                  // These MainActivity labels are set from the spinners before FeedParameter is
                  // sent, so the main screen reflects the edit once this activity finishes.
                  MainActivity.txtEthnic.setText(Ethnic);
                  MainActivity.txtApparance.setText(Apparance);
                  // Orientation needs no split because its lists already hold single
                  // gender-specific words.
                  MainActivity.txtOrientation.setText(ddlOrientation.getSelectedItem().toString());
                  

               
            	    (new APICall.updatesilence(arg0.getContext(), "https://www.app.example/api/personalupdate", MainActivity.FeedParameter)).execute();        	     
            	    Toast.makeText(arg0.getContext(), "Sauvegarder", Toast.LENGTH_SHORT).show();
            	    finish();
              }
          });
    	    
            // getPosition matches the stored string exactly against the adapter's items. For
            // example, a stored "Marié/Mariée" gives index 4 in the status list, because the
            // placeholder sits at 0.
            int intEthnic = adapterEtnic.getPosition(MainActivity.p.getString("Ethnic", ""));
            int intStatutMarital = adapterStatus.getPosition(MainActivity.p.getString("StatutMarital", ""));
            int intApparance = adapterApparance.getPosition(MainActivity.p.getString("Apparance", ""));
            // The orientation list depends on Gender, so a stored orientation matches only if it
            // came from the list for the same Gender.
            int intOrientation= adapterOrientation.getPosition(MainActivity.p.getString("Orientation", ""));
           ddlNationality.setSelection(intEthnic);
           ddlStatus.setSelection(intStatutMarital);
           ddlApparance.setSelection(intApparance);
           ddlOrientation.setSelection(intOrientation);
  
		
		
    }

}
