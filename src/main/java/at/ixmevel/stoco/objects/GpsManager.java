package at.ixmevel.stoco.objects;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reverse geocoding and distances in km. The context is also the one Utilities uses for the
 * photo folder (through StartActivity.GpsManager).
 */
public class GpsManager {

    private static final double ERDRADIUS_KM = 6371.0;

    final Context context;
    /** One geocoder per GpsManager (tests give it its answers through the Robolectric shadow). */
    public final Geocoder geocoder;

    public GpsManager(Context context) {
        this.context = context;
        geocoder = new Geocoder(context);
    }

    /**
     * Note the order (longitude, latitude). Returns null when nothing is found or the geocoder
     * fails.
     */
    public Address getAddress(double lon, double lat) {
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
            if (addresses == null || addresses.isEmpty()) return null;
            return addresses.get(0);
        } catch (IOException e) {
            return null;
        }
    }

    /** Great-circle distance in km (haversine). */
    public double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * ERDRADIUS_KM * Math.asin(Math.sqrt(a));
    }

    /** Box around the circle of radiusKm: [lon_min, lat_min, lon_max, lat_max]. */
    public ArrayList<Double> getBoundingBoxDouble(LatLng center, Double radiusKm) {
        double d = radiusKm / ERDRADIUS_KM;
        double dLat = Math.toDegrees(d);
        double dLon = Math.toDegrees(Math.asin(Math.min(1, Math.sin(d) / Math.cos(Math.toRadians(center.latitude)))));
        ArrayList<Double> box = new ArrayList<Double>();
        box.add(center.longitude - dLon);
        box.add(center.latitude - dLat);
        box.add(center.longitude + dLon);
        box.add(center.latitude + dLat);
        return box;
    }
}
