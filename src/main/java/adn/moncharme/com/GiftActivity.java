/*
 * Shows the gift catalogue in a grid using MainActivity's adapter, and stores itself in the static
 * ma so GiftSendActivity can finish it after a gift is sent.
 */
package adn.moncharme.com;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.GridView;

public class GiftActivity extends AppCompatActivity {

	private GridView mListView;
	public static Activity ma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ma = this;

		setContentView(R.layout.giftitem_main);
		mListView = (GridView) findViewById(R.id.list);
		mListView.setAdapter(MainActivity.allGiftAdapter);


	}


}
