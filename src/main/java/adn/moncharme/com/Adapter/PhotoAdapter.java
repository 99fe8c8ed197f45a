/*
 * Shows a swipeable page of profile photos and opens a full-screen viewer when one is tapped. The
 * caller stores a list of PhotoItem objects through setmMyphotolist, and the list size sets the
 * page count. For each page, instantiateItem inflates profile_photo, loads that item's photo URL
 * with Picasso and adds the view to the pager. A tap packs the item's fields into an Intent for
 * PhotoViewActivity.
 */
package adn.moncharme.com.Adapter;

import adn.moncharme.com.PhotoViewActivity;
import adn.moncharme.com.R;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PhotoAdapter  extends PagerAdapter {

    // Declare Variables
    int[] mResources = {
            R.drawable.bird,
            R.drawable.food,
            R.drawable.bird,
            R.drawable.food,
            R.drawable.bird,
            R.drawable.food
    };

    /**
     * The pager reads its pages from this list, and it may be null until the setter runs.
     */
    private ArrayList<PhotoItem> Myphotolist;

    public ArrayList<PhotoItem> getmMyphotolist() {
        return Myphotolist;
    }

    /**
     * Stores the list reference as given, so the caller should tell the pager its data changed
     * after calling this.
     */
    public void setmMyphotolist(ArrayList<PhotoItem> photolist) {
        Myphotolist = photolist;

    }
    Context mContext;
    LayoutInflater mLayoutInflater;

    public PhotoAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager builds nothing before data arrives.
        return Myphotolist != null ?   Myphotolist.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast means the root of profile_photo must be a LinearLayout, or this throws
        // ClassCastException.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View itemView = mLayoutInflater.inflate(R.layout.profile_photo, container, false);
        // Locate the ImageView in profile_photo.xml
        ImageView imageView = (ImageView) itemView.findViewById(R.id.photo);

        // Open the photo viewer for this position on click
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The list is read at tap time, so a list swapped in later supplies the item at
                // this position.
                PhotoItem m = Myphotolist.get(position);

                Intent i = new Intent(v.getContext(), PhotoViewActivity.class);
                i.putExtra("PhotoURL", m.getmPhotoURL());
                i.putExtra("SenderURL", m.getmMainPhotoURL());
                i.putExtra("MemberID", m.getmMemberID());
                i.putExtra("Sender", m.getmFullname());

                i.putExtra("ReceiveDate",m.getmDateFormating());
                i.putExtra("PhotoID",m.getmPhotoID());
                // Position is sent as a String, so the viewer must read it back with
                // getStringExtra.
                i.putExtra("Position", String.valueOf(position));
                v.getContext().startActivity(i);
            }

        });


        // The view is attached before the image load starts, and Picasso fills it in later.
        container.addView(itemView);

        if (Myphotolist != null ) {

            PhotoItem p= Myphotolist.get(position);
            Picasso.with(mContext).
                    load(p.getmPhotoURL()).
                    into(imageView);
        }

        return itemView;
    }



    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Remove profile_photo.xml from ViewPager
        container.removeView((LinearLayout) object);

    }


}
