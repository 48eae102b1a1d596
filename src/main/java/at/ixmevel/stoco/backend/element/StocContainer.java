package at.ixmevel.stoco.backend.element;

import at.ixmevel.stoco.activities.StartActivity;

import java.io.Serializable;
import java.util.Date;

/**
 * Container of a Standplatz (table STOC_CONTAINER). Travels in Intent extras as "STOCCONTAINER".
 * typ_id and the "1"/"0" flags must not be null when saved.
 */
public class StocContainer implements Serializable {

    private static final long serialVersionUID = 1L;

    public int con_id;
    public int stp_id;
    public String typ_id = "";
    public int anzahl;
    public Date bis;
    public String neu = "0";
    public String deleted = "0";
    public String check = "0";

    /**
     * Neuer Behälter am Gerät: lokaler negativer Schlüssel, bis der Backend-Schlüssel kommt.
     */
    public void createDummyPk() {
        con_id = StartActivity.db.dbAdapter.getKey("STOC_CONTAINER");
    }
}
