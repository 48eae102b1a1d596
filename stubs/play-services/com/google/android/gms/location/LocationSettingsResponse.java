// Stand-in for Google Play services' LocationSettingsResponse (no machine here has Play services).
package com.google.android.gms.location;

public class LocationSettingsResponse {

    public void getLocationSettingsStates() {
    }
}
