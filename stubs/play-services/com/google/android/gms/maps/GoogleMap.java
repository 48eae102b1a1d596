// Stand-in for Google Play services' GoogleMap (no machine here has Play services): keeps its markers and camera and describes them as text.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class GoogleMap {

    private final List<MarkerOptions> markers = new ArrayList<>();
    private CameraUpdate camera;
    private final Runnable onChange;

    GoogleMap(Runnable onChange) {
        this.onChange = onChange;
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        onChange.run();
    }

    /**
     * Unlike the real map, which animates the view, this stub only stores the update and redraws
     * its text.
     */
    public void animateCamera(CameraUpdate update) {
        camera = update;
        onChange.run();
    }

    String text() {
        StringBuilder text = new StringBuilder("Karte");
        for (MarkerOptions marker : markers) {
            text.append('\n').append(marker.getTitle()).append(": ").append(text(marker.getPosition()));
        }
        if (camera != null) {
            text.append("\nAusschnitt: ").append(text(camera.bounds.southwest))
                    .append(" bis ").append(text(camera.bounds.northeast));
        }
        return text.toString();
    }

    private static String text(LatLng latLng) {
        return String.format(Locale.ROOT, "%.6f, %.6f", latLng.latitude, latLng.longitude);
    }
}
