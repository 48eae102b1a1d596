/*
 * Shows a Google map with two markers, the device's last known position and the stored location
 * handed over by the caller, then moves the camera so both are in view. onCreate reads the
 * RowStandort from the intent and requests the map asynchronously. onMapReady stores the map and
 * only then asks the fused location provider for the last location. The success listener places
 * both markers and animates the camera, so it depends on mMap and Standort both being set by then.
 */
package at.ixmevel.stoco.activities;

import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.adapter.RowStandort;
import at.ixmevel.stoco.objects.GpsManager;
import at.ixmevel.stoco.objects.GpsPosition;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class MapsActivity extends FragmentActivity implements OnMapReadyCallback {

    private GoogleMap mMap;
    private GpsPosition gpsHere;
    private GpsManager gpsManager;
    /**
     * Filled in onCreate from the "ROWSTANDORT" extra and read by the location success listener,
     * whose Lat, Lon and Header_1 give the second marker.
     */
    public RowStandort Standort;

    public static int REQUEST_CODE = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maps);
        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        gpsManager = new GpsManager(this);

        // From API 33 (TIRAMISU) the typed getSerializableExtra overload is used; older releases
        // only offer the untyped one, hence the cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Standort = getIntent().getSerializableExtra("ROWSTANDORT", RowStandort.class);
        } else {
            Standort = (RowStandort) getIntent().getSerializableExtra("ROWSTANDORT");
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // The lookup starts only here so that mMap is already non-null when the success listener
        // adds markers.
        getLastLocationNewMethod();
    }

    private void getLastLocationNewMethod() {
        final Task<Location> locationResult = LocationServices.getFusedLocationProviderClient(this).getLastLocation();
        locationResult.addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // The last known location can be null, for example when no fix has been recorded
                // yet; then no marker is placed and the camera stays where it is.
                if (location != null) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    MarkerOptions options = new MarkerOptions()
                            .position(latLng)
                            .title("Aktueller Standort");
                    mMap.addMarker(options);

                    // Lat and Lon are narrowed to float before LatLng takes them as double, so
                    // this marker is placed with float precision.
                    LatLng latLng2 = new LatLng(Standort.Lat.floatValue(), Standort.Lon.floatValue());
                    MarkerOptions options2 = new MarkerOptions()
                            .position(latLng2)
                            .title("Standplatz: " + Standort.Header_1);
                    mMap.addMarker(options2);

                    // The bounds are the smallest box that contains both the device position and
                    // the stored location.
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();

                    builder.include(options.getPosition());
                    builder.include(options2.getPosition());
                    LatLngBounds latLngBounds = builder.build();

                    int screenWidth = getResources().getDisplayMetrics().widthPixels;
                    int screenHeight = getResources().getDisplayMetrics().heightPixels;
                    // The padding is a tenth of the screen height and is added around the bounds,
                    // e.g. a 2000 px high screen gives 200 px, keeping both markers away from the
                    // edges.
                    int padding = (int) (screenHeight * 0.10);

                    // Passing width and height explicitly lets the update be computed without the
                    // map view's measured size.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(
                            latLngBounds,
                            screenWidth,
                            screenHeight,
                            padding
                    );
                    mMap.animateCamera(cameraUpdate);
                }
            }

        });
        locationResult.addOnFailureListener(new OnFailureListener(
        ) {
            @Override
            public void onFailure(Exception e) {
                // A failed lookup is only logged, and the map stays without markers.
                Log.e("stoc", "Error trying to get last GPS location");
                e.printStackTrace();
            }
        });
    }
}
