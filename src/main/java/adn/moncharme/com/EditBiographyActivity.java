/*
 * Lets the user edit the profile biography. onCreate fills the text box from the value stored
 * under BioGraphy in MainActivity.p. Back closes the screen. Save writes the text back to
 * MainActivity.p, copies it into MainActivity.FeedParameter and MainActivity.txtBiography, starts
 * the profile update and closes.
 */
package adn.moncharme.com;

import adn.moncharme.com.model.APICall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

public class EditBiographyActivity extends Activity {
	int isVisible=0;
	static TextView txtMinAge;
	static RangeSeekBar ageSeeker;
	static Spinner ddlNationality;
    static String MessageID;
    static int Position;
	@Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.edit_biography);
    	
    	 final EditText editBiography = (EditText)findViewById(R.id.editBiography);
    	 Button btnEdit = (Button)findViewById(R.id.btnEdit);
    	 Button btnBack = (Button)findViewById(R.id.btnBack);
    	 
    	 
     	// The empty-string default leaves the box blank when no biography has been saved yet.
     	String BioGraphy = MainActivity.p.getString("BioGraphy", "");
     	editBiography.setText(BioGraphy);


    	 
    	  btnBack.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View arg0) {
            	  finish();
              }
          });
 
  	    // Save reads editBiography again for each use, so the stored value, the request field and
  	    // the shown label all get the same text.
  	    btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
          	    MainActivity.p.edit().putString("BioGraphy", editBiography.getText().toString()).commit(); 
                MainActivity.FeedParameter.put("BioGraphy", editBiography.getText().toString() );  
              	// These four keys are copied from MainActivity.p so that the profile update
              	// carries the same five keys EditProfileBasicActivity sends. Only BioGraphy is
              	// taken from this screen.
              	MainActivity.FeedParameter.put("Ethnic", MainActivity.p.getString("Ethnic", "") );  
              	MainActivity.FeedParameter.put("StatutMarital", MainActivity.p.getString("StatutMarital", "") );
              	MainActivity.FeedParameter.put("Apparance", MainActivity.p.getString("Apparance", "") );
              	MainActivity.FeedParameter.put("Birthday", MainActivity.p.getString("Birthday", "") );
              	    
              	// The main screen's label is set before the request is started, so it shows the
              	// new text as soon as this screen closes.
              	MainActivity.txtBiography.setText(editBiography.getText().toString());               
               
          	    (new APICall.updatesilence(arg0.getContext(), "https://www.app.example/api/profileupdate", MainActivity.FeedParameter)).execute();        	     
          	    Toast.makeText(arg0.getContext(), "Sauvegarder", Toast.LENGTH_SHORT).show();
          	    finish();
            }
        });
       
		
    }
}
