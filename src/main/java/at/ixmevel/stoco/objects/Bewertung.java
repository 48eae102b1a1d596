/*
 * Holds one assessment in memory: the head fields, the overall photo path, and a list of position
 * rows. New records come from create and stored ones from loadFromDB, and both read through the
 * shared adapter at StartActivity.db.dbAdapter. saveDB writes the head and then the positions,
 * while copy turns an existing record into a new one that refers to the old ids. isReady decides
 * whether the record is complete, and isReadonly whether it is closed.
 */
package at.ixmevel.stoco.objects;

import at.ixmevel.stoco.activities.StartActivity;
import at.ixmevel.stoco.adapter.RowBewertung;
import at.ixmevel.stoco.backend.element.StocPk;
import at.ixmevel.stoco.backend.messages.ReturnCreatePkMessage;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Bewertung implements Serializable {

    private static final long serialVersionUID = -5748779391308701926L;

    public int bwk_id = 0;
    /**
     * Both ids start at 0; create assigns bwk_id from getKey, while loadFromDB keeps whatever
     * loadBewertungsKopf sets.
     */
    public int stp_id = 0;

    public String f_befestigt = "";
    public String f_verschmutzt = "";
    public String f_winterfrei = "";
    public String f_super = "";

    public String f_super_offen = "";
    /**
     * -1 means no type chosen; isReady rejects it when f_super is "1".
     */
    public int f_super_type = -1;
    public String vb_1 = "";
    public String vb_2 = "";
    public String vb_3 = "";
    public String vb_4 = "";
    public String vb_5 = "";
    public String vb_6 = "";
    public String vb_7 = "";
    public String vb_8 = "";
    public String vb_sonst = "";

    public String foto_pfad = "";

    public Date abschluss = null;

    public boolean hub_system = false;

    public boolean neu = false;
    public int position_in_work = -1;
    public boolean created = false;
    public boolean copiedBewertung = false;

    /**
     * Slot 0 is always the RowBewertung(true) entry added in the constructor, and the container
     * positions follow it.
     */
    public ArrayList <RowBewertung> positionen = null;

    public Bewertung() {
        positionen = new ArrayList <RowBewertung>();
        RowBewertung r = new RowBewertung(true);
        positionen.add(r);
    }

    /**
     * hub_system is set before the head is loaded; returns null when no head row exists for the
     * location.
     */
    public static Bewertung loadFromDB(int intStpId) {
        Bewertung b = new Bewertung();
        b.stp_id = intStpId;
        b.hub_system = StartActivity.db.dbAdapter.isStandplatzHubsystem(b.stp_id);
        if (!StartActivity.db.dbAdapter.loadBewertungsKopf(b)) return null;
        // The head photo is mirrored into slot 0, so that entry carries the overall photo.
        b.positionen.get(0).foto1_pfad = b.foto_pfad;
        StartActivity.db.dbAdapter.loadStandplatzBewertungen(b);
        b.created = false;
        return b;
    }


    public boolean saveDB() {
        // With no adapter, nothing is written, yet created is still cleared and true is returned.
        if (StartActivity.db.dbAdapter != null ) {
            if (!StartActivity.db.dbAdapter.saveBewertungsKopf(this)) return false;
            if (!StartActivity.db.dbAdapter.saveBewertungsPositionen(this)) return false;
        }
        created = false;
        return true;
    }

    public void copy() {
        // Collects pairs of a fresh key (pkid) and the old id (refid) for the head and each real
        // position; setPkData then applies them.
        ReturnCreatePkMessage message = new ReturnCreatePkMessage(null);
        message.createpklist = new ArrayList<StocPk>();

        StocPk pk = new StocPk();
        pk.tablename = "bewertungskopf";
        pk.pkid = StartActivity.db.dbAdapter.getKey("STOC_BEWERTUNGSKOPF");
        pk.refid = bwk_id;
        message.createpklist.add(pk);

        // Photos are cleared for the head and the slot-0 entry, while position photos are kept
        // only if their file still exists.
        foto_pfad = "";

        for (RowBewertung p:positionen) {
            if (p.dummyEintrag == true) {
                p.foto1_pfad = "";
            }
            else
            {
                pk = new StocPk();
                pk.tablename = "bewertungspos";
                pk.pkid = StartActivity.db.dbAdapter.getKey("STOC_BEWERTUNGSPOS");
                pk.refid = p.bwp_id;
                message.createpklist.add(pk);

                if (p.foto1_pfad != "") {
                    if (!Utilities.existsFoto(p.foto1_pfad)) p.foto1_pfad = "";
                }
                if (p.foto2_pfad != "") {
                    if (!Utilities.existsFoto(p.foto2_pfad)) p.foto2_pfad = "";
                }
                if (p.foto3_pfad != "") {
                    if (!Utilities.existsFoto(p.foto3_pfad)) p.foto3_pfad = "";
                }
            }
        }

        // Clearing abschluss reopens the copy, so isReadonly returns false for it.
        abschluss = null;
        neu = true;

        // Saved first, then setPkData runs with the collected key pairs and false.
        saveDB();
        StartActivity.db.dbAdapter.setPkData(message, false);
    }

    public static Bewertung create(int intStpId) {
        Bewertung b = new Bewertung();
        b.neu = true;
        b.stp_id = intStpId;

        b.bwk_id = StartActivity.db.dbAdapter.getKey("STOC_BEWERTUNGSKOPF");

        ArrayList <RowBewertung> listC = null;
        b.hub_system = StartActivity.db.dbAdapter.isStandplatzHubsystem(b.stp_id);
        // Positions come from the hub-system query or the other container query, depending on the
        // location's flag, and are appended after slot 0.
        if (b.hub_system)
            listC = StartActivity.db.dbAdapter.getStandplatzContainerBewertungHub(b.stp_id);
        else
            listC = StartActivity.db.dbAdapter.getStandplatzContainerBewertungSchuett(b.stp_id);

        b.positionen.addAll(listC);
        b.created = true;
        b.copiedBewertung = false;
        return b;
    }

    public boolean existsFoto() {
        if (foto_pfad.equals("")) return false;
        return true;
    }

    public boolean isReady() {
        if (f_befestigt.equals(""))
            return false;

        if (f_verschmutzt.equals(""))
            return false;

        if (f_winterfrei.equals(""))
            return false;

        if (f_super.equals(""))
            return false;

        if (f_super.equals("1")) {
            if (f_super_offen.equals(""))
                return false;
            if (f_super_type == -1)
                return false;
        }

        // A size of 1 means only the slot-0 entry exists and there are no container positions.
        if(positionen.size() == 1)
            return false;

        for (RowBewertung p:positionen) {
            // Entries marked dummyEintrag only need a condition photo; every other entry must pass
            // its own isReady.
            if (p.dummyEintrag) {
                if (!p.existsFotoZustand()) {
                    return false;
                }
                continue;
            }
            if (!p.isReady()) return false;
        }

        return existsFoto();
    }

    public boolean isReadonly() {
        // A Date never equals "", so any non-null abschluss makes the record read-only.
        if (abschluss == null) return false;
        if (abschluss.equals("")) return false;
        return true;
    }

    public void setFoto() {
        // The head photo uses position 0 and image 1; positions use their bwp_id and images 1 to
        // 3. Paths are set only where the file exists and are never cleared.
        File f = new File(Utilities.getImagePath(bwk_id,0,1));
        if (f.exists()) foto_pfad = f.getAbsolutePath();

        for (RowBewertung p:positionen) {
            if (p.dummyEintrag) continue;
            f = new File(Utilities.getImagePath(bwk_id,p.bwp_id,1));
            if (f.exists()) p.foto1_pfad = f.getAbsolutePath();
            f = new File(Utilities.getImagePath(bwk_id,p.bwp_id,2));
            if (f.exists()) p.foto2_pfad = f.getAbsolutePath();
            f = new File(Utilities.getImagePath(bwk_id,p.bwp_id,3));
            if (f.exists()) p.foto3_pfad = f.getAbsolutePath();
        }
    }

}
