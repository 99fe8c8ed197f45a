// Plain stand-in for the map renderer class com.google.android.gms.maps.model.Marker.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final String title;

    public Marker(LatLng position, String title) {
        this.position = position;
        this.title = title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    // Nothing is drawn, so the icon is not kept.
    public void setIcon(BitmapDescriptor icon) {
    }
}
