// Stand-in for Google Play services' OnMapReadyCallback (no machine here has Play services).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
