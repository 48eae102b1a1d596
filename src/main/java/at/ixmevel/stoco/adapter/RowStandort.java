/*
 * A Serializable location record whose setHeader builds three display strings from the address
 * parts, the location number and the GPS position. The headers are not updated when fields change,
 * so setHeader must run after the fields are filled.
 */
package at.ixmevel.stoco.adapter;

import java.io.Serializable;
import java.util.Locale;

public class RowStandort implements Serializable {
	
	private static final long serialVersionUID = 4428811615584889166L;

    public static String CONST_TRENN = ", ";
    public static String CONST_DISTANZ = ", Distanz: ";
    public static String CONST_NR = "Nr. ";

    public int StpId = 0;
    public String Plz = "";
    public String Ort = "";
    public String Strasse = "";
    public String Hinweis = "";
    public String Standplatznummer = "";
    public String System = "";

    public Float Lon  = 0.0f;
    public Float Lat  = 0.0f;
    public Double Entfernung_km = 0.0;

    public int Count = 0;
    public int BewertungStatuscode = 0;

    public String Header_1 = "";
    public String Header_2 = "";
    public String Header_3 = "";

	public RowStandort() {

	}

    /**
     * Resets all three headers first, so repeated calls rebuild them and never append twice.
     */
    public void setHeader() {

        Header_1 = "";
        Header_2 = "";
        Header_3 = "";

        /*
        * Header für Standplatzadresse
        * */
        // PLZ
        if (Header_1.equals("")) {
            // Joins Plz, Ort, Strasse and Hinweis in that order and skips null or empty parts. Ort
            // and Hinweis get a ", " prefix and Strasse gets a space, except when the header is
            // still empty. Example: Plz "1010", Ort "Wien", Strasse "Hauptplatz 1" and an empty
            // Hinweis give "1010, Wien Hauptplatz 1".
            if (Plz != null && !Plz.equals("")) {
                Header_1 = Plz;
            }
        } else {
            if (Plz != null && !Plz.equals("")) {
                Header_1 += " " + Plz;
            }
        }
        // Ort
        if (Header_1.equals("")) {
            if (Ort != null && !Ort.equals("")) {
                Header_1 =  Ort;
            }
        } else {
            if (Ort != null && !Ort.equals("")) {
                Header_1 += CONST_TRENN + Ort;
            }
        }
        // Straße
        if (Header_1.equals("")) {
            if (Strasse != null && !Strasse.equals("")) {
                Header_1 =  Strasse;
            }
        } else {
            if (Strasse != null && !Strasse.equals("")) {
                Header_1 += " " + Strasse;
            }
        }
        // Hinweis
        if (Header_1.equals("")) {
            if (Hinweis != null && !Hinweis.equals("")) {
                Header_1 =  Hinweis;
            }
        } else {
            if (Hinweis != null && !Hinweis.equals("")) {
                Header_1 += CONST_TRENN + Hinweis;
            }
        }

        /*
         * Header für Nr. des Standplatzes
         * */
        if (Header_2.equals("")) {
            // Example: Standplatznummer "12" gives "Nr. 12".
            if (Standplatznummer != null && !Standplatznummer.equals("")) {
                Header_2 =  CONST_NR + Standplatznummer;
            }
        } else {
            if (Standplatznummer != null && !Standplatznummer.equals("")) {
                Header_2 += " " + CONST_NR + Standplatznummer;
            }
        }

        /*
         * Header für GPS Koord.
         * */
        if (Header_3.equals("")) {
            // Shown only when both Lon and Lat are non-zero, so a point with a zero coordinate is
            // omitted; both must be non-null because they are unboxed here. Example: Lat 48.2, Lon
            // 16.37 and Entfernung_km 1.5 give "48.2, 16.37, Distanz: 1.50 km", with the distance
            // using the default locale's decimal separator.
            if (Lon != 0.0 && Lat != 0.0) {
                Header_3 =  Lat.toString() + CONST_TRENN + Lon.toString();
                if (Entfernung_km != 0) {
                    Header_3 += CONST_DISTANZ + String.format(Locale.getDefault(),"%.2f", Entfernung_km) + " km";
                }
            }
        } else {
            if (Lon != 0.0 && Lat != 0.0) {
                Header_3 += " " + Lat.toString() + CONST_TRENN + Lon.toString();
                if (Entfernung_km != 0) {
                    Header_3 += CONST_DISTANZ + String.format(Locale.getDefault(),"%.2f", Entfernung_km) + " km";
                }
            }
        }


    }
}
