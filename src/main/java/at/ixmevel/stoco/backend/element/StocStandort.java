package at.ixmevel.stoco.backend.element;

import at.ixmevel.stoco.activities.StartActivity;
import at.ixmevel.stoco.adapter.RowStandort;

import java.io.Serializable;
import java.util.Date;

/**
 * Standplatz as exchanged with the backend (JSON key = field name) and stored in STOC_STANDPLATZ.
 * Travels in Intent extras as "STOC_STANDPLATZ". The flags are "1"/"0" and must not be null,
 * because the save methods call equals on them.
 */
public class StocStandort implements Serializable {

    private static final long serialVersionUID = 1L;

    public int stp_id;
    public String plz = "";
    public String ort = "";
    public String strasse = "";
    public String hinweis = "";
    public String nummer = "";
    public Double lon = 0.0;
    public Double lat = 0.0;
    public Date bis;
    public String neu = "0";
    public String deleted = "0";
    public String check = "0";

    /**
     * Neuer Standplatz am Gerät: lokaler negativer Schlüssel, bis der Backend-Schlüssel kommt.
     */
    public void createDummyPk() {
        stp_id = StartActivity.db.dbAdapter.getKey("STOC_STANDPLATZ");
    }

    /**
     * Adresszeile wie in der Standplatzliste (RowStandort.setHeader): Plz, Ort Strasse, Hinweis.
     */
    public String getHeader() {
        RowStandort row = new RowStandort();
        row.Plz = plz;
        row.Ort = ort;
        row.Strasse = strasse;
        row.Hinweis = hinweis;
        row.setHeader();
        return row.Header_1;
    }
}
