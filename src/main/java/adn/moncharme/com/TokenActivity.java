/*
 * Shows MainActivity.p's Point value as the coin count above an intro in bold-formatted HTML. Each
 * of three achievements is marked 250/250 when its flag in MainActivity.p is "1". Values are read
 * once in onCreate, so the screen does not update while open.
 */
package adn.moncharme.com;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.Spinner;
import android.widget.TextView;

import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

public class TokenActivity extends Activity {

    static TextView txtMinAge;
    static TextView txtMaxAge;
    static RangeSeekBar ageSeeker;
    static Spinner ddlNationality;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.token_main);

        final TextView txtIntro = (TextView)findViewById(R.id.txtIntro);
        final TextView txtCoins = (TextView)findViewById(R.id.txtCoins);
        final TextView txtAchievementPhoto = (TextView)findViewById(R.id.txtAchievementPhoto);
        final TextView txtAchievementBasic = (TextView)findViewById(R.id.txtAchievementBasic);
        final TextView txtAchievementBiography = (TextView)findViewById(R.id.txtAchievementBiography);

        // Any value other than "1", including the empty default for a missing key, leaves the text
        // from the layout.
        if (MainActivity.p.getString("AchivementPhoto","").equals("1")){txtAchievementPhoto.setText("250/250");}
        if (MainActivity.p.getString("AchivementBasic","").equals("1")){txtAchievementBasic.setText("250/250");}
        if (MainActivity.p.getString("AchivementBiography","").equals("1")){txtAchievementBiography.setText("250/250");}

        txtCoins.setText(MainActivity.p.getString("Point",""));
        // Html.fromHtml turns the <b> tags into bold spans.
        txtIntro.setText(Html.fromHtml("En addition de <b>25 jetons par jour</b>, voici comment vous pouvez <b>gratuitement</b> obtenir des jetons"));

    }
}
