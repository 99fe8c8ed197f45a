// Plain stand-in for the map renderer class com.google.android.gms.maps.CameraUpdate: a new
// target and/or zoom, or a zoom step.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final Float zoom;
    private final float zoomBy;

    CameraUpdate(LatLng target, Float zoom, float zoomBy) {
        this.target = target;
        this.zoom = zoom;
        this.zoomBy = zoomBy;
    }

    /**
     * There is no zoom limit: the real map clamps zoom between its minimum and maximum, while this
     * sum can grow past them.
     */
    CameraPosition applyTo(CameraPosition position) {
        return new CameraPosition(target != null ? target : position.target,
                (zoom != null ? zoom : position.zoom) + zoomBy);
    }
}
