/*
 * A Serializable record for one entry of the rating list, either a dummy photo entry or a real
 * entry that takes its bwp_id from the database at construction. Integer answers start at -1,
 * meaning not yet answered. isStarted, isReady and the photo checks turn these answers into the
 * list's status marker.
 */
package at.ixmevel.stoco.adapter;

import at.ixmevel.stoco.activities.StartActivity;

import java.io.Serializable;
import java.util.ArrayList;

public class RowBewertung implements Serializable {

    private static final long serialVersionUID = -5835289368940224997L;

    public int bwp_id          = 0;
    public String typ_name     = "";
    public int anzahl          = 0;
    public boolean hub_system  = false;
    public boolean dummyEintrag = false;

    public int f_etikette = -1;
    public String f_rollen = "";
    public int f_zustand = -1;
    public String f_einwurf_ohne_splitterschutz = "";
    public int f_baujahr = -1;
    public int f_anz_countainer = -1;

    public String opt1 = "";
    public String opt2 = "";
    public String opt3 = "";
    public String opt4 = "";
    public String opt5 = "";
    public String opt6 = "";
    public String opt7 = "";
    public String opt8 = "";

    public String foto1_pfad = "";
    public String foto2_pfad = "";
    public String foto3_pfad = "";

    public ArrayList<Integer> bwpc = null;

    /**
     * A non-dummy row needs StartActivity.db to be ready because its key is fetched here; a dummy
     * row uses no database. Both kinds get an empty bwpc.
     */
    public RowBewertung(boolean dummy) {
        if (dummy) {
            dummyEintrag = true;
            typ_name = "Standplatz - Foto";
        }
        else {
            dummyEintrag = false;
            bwp_id = StartActivity.db.dbAdapter.getKey("STOC_BEWERTUNGSPOS");
        }
        bwpc = new ArrayList<>();
    }

    /**
     * Only f_zustand 3 or 4 requires a photo; any other value, including the unset -1, passes
     * without one.
     */
    public boolean existsFotoZustand() {
        if (f_zustand != 3 && f_zustand != 4) {
            return true;
        }
        return existsFoto();
    }

    public boolean existsFoto() {
        if (!foto1_pfad.equals("") || !foto2_pfad.equals("") || !foto3_pfad.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Example: f_etikette 0, f_zustand 3, f_anz_countainer 2 and no photo paths give false,
     * because state 3 needs a photo; setting foto2_pfad makes the result true.
     */
    public boolean isReady() {
        if (f_etikette == -1) {
            return false;
        }
        if (f_zustand == -1) {
            return false;
        }
        if (f_anz_countainer == -1) {
            return false;
        }
        return existsFotoZustand();
    }

    public boolean isStarted() {
        if (f_etikette != -1) {
            return true;
        }
        if (f_zustand != -1) {
            return true;
        }
        // For hub rows, f_anz_countainer alone does not count as started.
        if (!hub_system && f_anz_countainer != -1) {
            return true;
        }
        return false;
    }

    /**
     * Photo paths, anzahl, ids and bwpc are not copied, so each row keeps its own photos and
     * identity.
     */
    public void copyFrom(RowBewertung row) {
        this.f_etikette  = row.f_etikette;
        this.f_rollen    = row.f_rollen;
        this.f_zustand   = row.f_zustand;
        this.f_einwurf_ohne_splitterschutz = row.f_einwurf_ohne_splitterschutz;
        this.f_baujahr = row.f_baujahr;
        this.f_anz_countainer   = row.f_anz_countainer;
        this.opt1 = row.opt1;
        this.opt2 = row.opt2;
        this.opt3 = row.opt3;
        this.opt4 = row.opt4;
        this.opt5 = row.opt5;
        this.opt6 = row.opt6;
        this.opt7 = row.opt7;
        this.opt8 = row.opt8;
    }

    /**
     * Compares by Integer value through equals; bwpc must not be null.
     */
    public boolean existsCon(Integer con_id) {
        for (Integer row : this.bwpc) {
            if (row.equals(con_id)) {
                return true;
            }
        }
        return false;
    }
}
