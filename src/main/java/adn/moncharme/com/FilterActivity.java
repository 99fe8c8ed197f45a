/*
 * Edits the feed filter, which is a nationality and an age range, kept in the shared map
 * MainActivity.FeedParameter, then reloads the feed with it. onCreate fills the spinner from a
 * fixed list and restores any earlier choice and age range from that map. It also keeps the age
 * labels in step with the seek bar. The edit button writes the choices back into the same map,
 * updates MainActivity's filter summary, shows its dialog, starts the feed request and closes.
 */
package adn.moncharme.com;

import adn.moncharme.com.model.APICall;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

public class FilterActivity extends Activity {

	Spinner ddlNationality;
	TextView txtMinAge;
	TextView txtMaxAge;
	RangeSeekBar ageSeeker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedfilter_main);


		ddlNationality = (Spinner) findViewById(R.id.ddlNationality);
		ageSeeker = (RangeSeekBar) findViewById(R.id.ageSeeker);
		Button btnEdit = (Button) findViewById(R.id.btnEdit);
		txtMinAge = (TextView) findViewById(R.id.txtMinAge);
		txtMaxAge = (TextView) findViewById(R.id.txtMaxAge);


		// A stored FilterNationality is found again by getPosition using its exact text, so
		// renaming a choice breaks the restore of values saved under the old label.
		String[] nationality = new String[]{
				"Québecoise",
				"Canadienne",
				"Asiatique",
				"Noir",
				"Européenne"
		};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, nationality);

		ddlNationality.setAdapter(adapter);

		if (MainActivity.FeedParameter.get("FilterNationality") != null) {
			int spinnerPosition = adapter.getPosition(MainActivity.FeedParameter.get("FilterNationality"));
			ddlNationality.setSelection(spinnerPosition);
		}

		// The range is restored only when MaxAge is set; MinAge is then parsed as well, so both
		// must be stored together, as the edit button does.
		if (MainActivity.FeedParameter.get("MaxAge") != null) {
			ageSeeker.setSelectedMinValue(Integer.valueOf(MainActivity.FeedParameter.get("MinAge")));
			ageSeeker.setSelectedMaxValue(Integer.valueOf(MainActivity.FeedParameter.get("MaxAge")));
			txtMinAge.setText(MainActivity.FeedParameter.get("MinAge"));
			txtMaxAge.setText(MainActivity.FeedParameter.get("MaxAge"));
		}


		btnEdit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The thumb values are stored as strings, e.g. min 25 and max 40 become "25" and
				// "40".
				String FilterNationality = ddlNationality.getSelectedItem().toString();
				String getMin = ageSeeker.getSelectedMinValue().toString();
				String getMax = ageSeeker.getSelectedMaxValue().toString();

				MainActivity.FeedParameter.put("MinAge", getMin);
				MainActivity.FeedParameter.put("MaxAge", getMax);
				MainActivity.FeedParameter.put("FilterNationality", FilterNationality);
				// With a nationality chosen the summary reads, for example, "Femme,
				// Canadienne,25-40 de montreal".
				if (MainActivity.FeedParameter.get("FilterNationality").length() > 0) {
					MainActivity.txtFilter.setText("Femme, " + MainActivity.FeedParameter.get("FilterNationality") + "," + MainActivity.FeedParameter.get("MinAge") + "-" + MainActivity.FeedParameter.get("MaxAge") + " de montreal");
				} else if (MainActivity.FeedParameter.get("MaxAge").length() > 0) {
					MainActivity.txtFilter.setText("Femme, 18+ de montreal");
				} else {
					MainActivity.txtFilter.setText("Femme, " + MainActivity.FeedParameter.get("MinAge") + "-" + MainActivity.FeedParameter.get("MaxAge") + " de montreal");
				}
				MainActivity.dialog.setMessage("Filtrer, filter, trouver!");
				MainActivity.dialog.show();
				// The request sends the whole shared map, so any other keys MainActivity stored
				// there go along with the filter.
				new APICall.Feed(v.getContext(), "https://www.datingservice.example/api/list", MainActivity.FeedParameter).execute();
				FilterActivity.this.finish();
			}
		});

		// Only updates the labels while dragging; the values are saved only when the edit button
		// is pressed.
		ageSeeker.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Integer>() {

			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, Integer minValue, Integer maxValue) {
				txtMinAge.setText(String.valueOf(minValue));
				txtMaxAge.setText(String.valueOf(maxValue));
			}
		});

	}

}
