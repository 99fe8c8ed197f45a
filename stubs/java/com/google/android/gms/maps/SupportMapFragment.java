// Plain stand-in for the map renderer fragment com.google.android.gms.maps.SupportMapFragment:
// shows a blank view and hands its GoogleMap to getMapAsync callbacks on the main thread.
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(inflater.getContext());
        view.setBackgroundColor(Color.rgb(229, 227, 223));
        return view;
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        // Posts at once, even before onCreateView runs, unlike the real fragment, which waits
        // until its map is ready.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
