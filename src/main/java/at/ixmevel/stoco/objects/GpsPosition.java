/*
 * Mutable latitude/longitude pair; the constructor takes latitude first, unlike
 * GpsManager.getAddress.
 */
package at.ixmevel.stoco.objects;

/**
 * A position in degrees.
 */
public class GpsPosition {
    public double lat;
    public double lon;

    public GpsPosition(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }
}
