/*
 * Groups a title, an icon and an Intent for one crop choice as public fields that callers set
 * directly.
 */
package adn.moncharme.com.Adapter;

import android.content.Intent;
import android.graphics.drawable.Drawable;

	public class CropingOption 
	{
		public CharSequence title;
		public Drawable icon;
		
		public Intent appIntent;
		
	}
