// Plain stand-in for the tag list view com.greenfrvr.hashtagview.HashtagView: one TextView per
// item, one under the other.
package com.greenfrvr.hashtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class HashtagView extends LinearLayout {

    public interface DataTransform<T> {
        CharSequence prepare(T item);
    }

    public HashtagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public <T> void setData(List<T> list, DataTransform<T> transformer) {
        removeAllViews();
        for (T item : list) {
            TextView label = new TextView(getContext());
            label.setText(transformer.prepare(item));
            addView(label);
        }
    }
}
