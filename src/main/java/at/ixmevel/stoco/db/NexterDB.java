/*
 * Wraps a DBAdapter, opened in the constructor, and groups its calls into app-level operations.
 * Bulk writes run inside one SQLite transaction, and exceptions are logged rather than thrown.
 * Master data from the backend is stored and stale marked rows are deleted, and unsent assessments
 * are collected into an outgoing message. Location queries forward fixed defaults for either the
 * address search or the GPS search.
 */
package at.ixmevel.stoco.db;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;

import at.ixmevel.stoco.activities.StocActivity;
import at.ixmevel.stoco.adapter.RowStandort;
import at.ixmevel.stoco.backend.element.StocBewertung;
import at.ixmevel.stoco.backend.element.StocBewertungskopf;
import at.ixmevel.stoco.backend.element.StocContainer;
import at.ixmevel.stoco.backend.element.StocStandort;
import at.ixmevel.stoco.backend.messages.ReturnStammdatenMessage;
import at.ixmevel.stoco.backend.messages.postStammdatenMessage;
import at.ixmevel.stoco.objects.Einstellungen;
import at.ixmevel.stoco.objects.Utilities;

import java.util.ArrayList;

public class NexterDB {

    /**
     * Public so other classes can reach the adapter directly, for example
     * StartActivity.db.dbAdapter in Bewertung.
     */
    public DBAdapter dbAdapter;
    private Activity activity;

    private boolean online;

    public NexterDB(Activity activity) {
        dbAdapter = new DBAdapter(activity);
        dbAdapter.open();
        this.activity = activity;
    }

    public void deleteDoppelteBewertungen() {
        dbAdapter.sqlite.beginTransaction();
        try {
            // Finds every STP_ID that has more than one assessment head row, and drops each one's
            // heads.
            Cursor c = dbAdapter.rawquery("select STP_ID FROM STOC_BEWERTUNGSKOPF GROUP BY STP_ID HAVING count(*) > 1 ", null);
            if (c.getCount()>0) {
                c.moveToFirst();
                do {
                    int stp_id = c.getInt(0);
                    dbAdapter.delBewertungsKopfFromStandort(stp_id, true);
                } while (c.moveToNext());
            }
            c.close();
            // On an exception this line is skipped, so endTransaction rolls back every delete made
            // so far.
            dbAdapter.sqlite.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            Log.e("Stoc",ex.getLocalizedMessage());
        }
        finally
        {
            dbAdapter.sqlite.endTransaction();
        }
    }

    public void reInit() {
        if (dbAdapter.sqlite.isOpen() == false) return;
        dbAdapter.sqlite.beginTransaction();
        // Drop and create run in one transaction; the image folder is deleted only after the
        // transaction ends.
        dbAdapter.dropDB();
        dbAdapter.createDB();
        Einstellungen.clearEinstellungen();
        dbAdapter.sqlite.setTransactionSuccessful();
        dbAdapter.sqlite.endTransaction();
        Utilities.delFolder();
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public void setStammdaten(ReturnStammdatenMessage message) {
        if (dbAdapter.sqlite.isOpen() == false) return;
        dbAdapter.sqlite.beginTransaction();
        try
        {
            dbAdapter.saveTypen(message.typ);
            dbAdapter.saveStandorte(message.standort, true);
            dbAdapter.saveContainer(message.container);
            // saveBewertungsKopfFromBackend takes a list, so each single head is wrapped in a
            // one-element list.
            for (StocBewertung b:message.bewertung) {
                ArrayList <StocBewertungskopf> bwk = new ArrayList<StocBewertungskopf>();
                bwk.add(b.bwk);
                dbAdapter.saveBewertungsKopfFromBackend(bwk);
                dbAdapter.saveBewertungsPosFromBackend(b.bwp);
                dbAdapter.saveBewertungsPosContainer(b.bwpc);
            }

            // Rows marked during the saves above are deleted only after all saves, in the same
            // transaction.
            dbAdapter.delTypenMarked();
            dbAdapter.delStandorteMarked();
            dbAdapter.delContainerMarked();

            dbAdapter.sqlite.setTransactionSuccessful();
            // Reached only when no save threw, so a failed sync leaves the previous last-sync time
            // in place.
            Einstellungen.setLastSync(message.lastrun.getTime());
        }
        catch (Exception ex)
        {
            Log.e("Stoc",ex.getLocalizedMessage());
        }
        finally
        {
            dbAdapter.sqlite.endTransaction();
        }
    }

    public void ReOpenBewertungen() {
        // Uses the -1 selector, where loadStammdaten uses 1; each listed location's pending head
        // ids are reopened one by one.
        ArrayList<StocStandort> standorte = dbAdapter.getStandorteBewertungenNochzuSenden(-1);
        for (StocStandort standort : standorte) {
            ArrayList<Integer> bewertungen = dbAdapter.getStandorteBewertungenNochzuSendenIds(standort.stp_id);
            for (int bwk_id : bewertungen) {
                dbAdapter.reopenBewertung(bwk_id);
            }
        }
    }

    public boolean loadStammdaten(StocActivity activity, postStammdatenMessage message) {
        ArrayList<StocStandort> standorte = dbAdapter.getStandorteBewertungenNochzuSenden(1);
        // The location list is put on the message even when it is empty and false is returned.
        message.standort = standorte;
        if (standorte.isEmpty()) {
            return false;
        }

        for (StocStandort standort : standorte) {
            ArrayList<StocContainer> container = dbAdapter.getStandplatzContainer(standort.stp_id);
            // Containers are added before the emptiness check below, so a location with no
            // positions still adds its containers.
            message.container.addAll(container);
            StocBewertung bewertung = dbAdapter.loadBewertung(activity,standort.stp_id);
            if (bewertung.bwp.isEmpty()) continue;
            message.bewertung.add(bewertung);
        }
        // True only if at least one location produced an assessment with positions.
        return !message.bewertung.isEmpty();
    }

    public ArrayList<RowStandort> getStandorte(int statuscode, String plz, String ort, String strasse, String hinweis) {
        // The false flag and 0.0 coordinates select the address search; the GPS variants pass true
        // and empty strings instead.
        return dbAdapter.getStandorte(false, statuscode, plz, ort, strasse, hinweis, 0.0,0.0);
    }

    public boolean hasStandorte(int statuscode, String plz, String ort, String strasse, String hinweis) {
        // Runs the full query and only checks whether the result is empty.
        return !dbAdapter.getStandorte(false, statuscode, plz, ort, strasse, hinweis, 0.0,0.0).isEmpty();
    }

    public ArrayList<RowStandort> getStandorteGps(int statuscode, Double lon, Double lat) {
        return dbAdapter.getStandorte(true, statuscode, "", "", "", "", lon, lat);
    }

    public boolean hasStandorteGps(int statuscode, Double lon, Double lat) {
        return !dbAdapter.getStandorte(true, statuscode, "", "", "", "", lon, lat).isEmpty();
    }

}
