/*
 * Drives the app's screens and local database under Robolectric to check that closed ratings, new
 * sites and corrected streets reach the backend on localhost:18080 and come back through the
 * download. Helpers put closed ratings with photos and negative-key sites straight into the local
 * database. They then open the site list and either let its sync finish or step each queued
 * RESTService request with schritt(). server() and zeile() read the backend's full master data
 * over plain HTTP to check what arrived there. Every test starts with anmelden(), because the
 * other steps read the database and backend token held statically in StartActivity.
 */
package at.ixmevel.stoco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.LocationManager;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import at.ixmevel.stoco.activities.BewertungStartActivity;
import at.ixmevel.stoco.activities.StandplatzDetailActivity;
import at.ixmevel.stoco.activities.StandplatzListeActivity;
import at.ixmevel.stoco.activities.StandplatzSucheActivity;
import at.ixmevel.stoco.activities.StartActivity;
import at.ixmevel.stoco.adapter.RowBewertung;
import at.ixmevel.stoco.backend.RESTService;
import at.ixmevel.stoco.backend.element.StocContainer;
import at.ixmevel.stoco.backend.element.StocStandort;
import at.ixmevel.stoco.backend.messages.postCreatePkMessage;
import at.ixmevel.stoco.backend.messages.postStammdatenMessage;
import at.ixmevel.stoco.db.DBAdapter;
import at.ixmevel.stoco.objects.Bewertung;
import at.ixmevel.stoco.objects.Utilities;

/**
 * J7 upload (key exchange, ratings, master data), J9 create a site, J10 correct a site's street.
 * Uploads go to sites no other test relies on: 33007 (J7), 33003 (J10, same coordinates) and 33005.
 */
public class UploadTest extends AppTestBase {

    /**
     * After the list opens, key exchange, upload and download run to the end: no pending keys
     * remain, nothing is left to send, and the photos now live under the server's bwk_id and
     * bwp_id instead of the local keys.
     */
    @Test
    public void uploadExchangesKeysSendsTheRatingAndDownloads() throws IOException {
        StandplatzSucheActivity suche = anmelden();
        Bewertung b = geschlossen(33007);
        // Position 1 is the one geschlossen() gave a container photo, so its photo path can be
        // checked after the upload.
        RowBewertung pos = b.positionen.get(1);
        liste(suche, "Probegasse");

        assertEquals("Bewertung übertragen...", ShadowToast.getTextOfLatestToast());
        DBAdapter db = StartActivity.db.dbAdapter;
        // getPkData lists local records still waiting for a server key; empty means the key
        // exchange finished.
        assertTrue(db.getPkData().isEmpty());
        assertTrue(db.getStandorteBewertungenNochzuSenden(-1).isEmpty());
        // After the download the rating is the server's copy (BWK_NEU '0'), under its server keys.
        Bewertung neu = Bewertung.loadFromDB(33007);
        assertTrue(neu.bwk_id > 0 && neu.isReadonly());
        assertEquals("0", wert("select BWK_NEU from STOC_BEWERTUNGSKOPF where BWK_ID = ?", neu.bwk_id));
        int bwpNeu = neu.positionen.get(1).bwp_id;
        assertTrue(bwpNeu > 0);
        // Neither file written under the local keys survives the upload.
        assertFalse(new File(b.foto_pfad).exists() || new File(pos.foto1_pfad).exists());
        assertTrue(new File(Utilities.getImagePath(neu.bwk_id, 0, 1)).exists());
        assertTrue(new File(Utilities.getImagePath(neu.bwk_id, bwpNeu, 1)).exists());

        // zeile() matches bwk_id inside the row's "bwk" object, and the site key and photo are
        // read from that same object.
        JsonObject bwk = zeile(server().getAsJsonArray("bewertung"), "bwk_id", neu.bwk_id).getAsJsonObject("bwk");
        assertEquals(33007, bwk.get("stp_id").getAsInt());
        assertFalse(bwk.get("foto").getAsString().isEmpty());
    }

    /** The download after an upload brings only the sites that changed; local work on the others stays. */
    @Test
    public void downloadAfterAnUploadKeepsOpenWorkOnOtherSites() throws IOException {
        StandplatzSucheActivity suche = anmelden();
        DBAdapter db = StartActivity.db.dbAdapter;
        // Only 33005 gets a closed rating; 33001 carries an edited street and an open rating that
        // the download must not overwrite.
        StocStandort offen = db.getStandort(33001);
        offen.strasse = "Musterweg 47";
        offen.check = "1";
        db.saveStandorte(new ArrayList<>(List.of(offen)), false);
        Bewertung b = Bewertung.create(33001);
        b.f_befestigt = "1";
        b.saveDB();
        geschlossen(33005);
        // An empty street search lists all sites, so 33001 and 33005 are both in the synced list.
        liste(suche, "");

        assertTrue(db.getStandorteBewertungenNochzuSenden(-1).isEmpty());
        Bewertung neu = Bewertung.loadFromDB(33001);
        assertEquals("1", neu.f_befestigt);
        // abschluss still null shows the open local rating was kept, not replaced by a server
        // copy.
        assertNull(neu.abschluss);
        // Both fields are joined into one string, "Musterweg 47 1" being strasse plus check, so
        // one assert covers both.
        assertEquals("Musterweg 47 1", db.getStandort(33001).strasse + " " + db.getStandort(33001).check);
        zeile(server().getAsJsonArray("bewertung"), "stp_id", 33005);   // the closed rating is on the server
    }

    @Test
    public void refusedUploadReopensTheRating() throws IOException {
        StandplatzSucheActivity suche = anmelden();
        // The site and its container get negative keys, so the upload must first ask createpk for
        // server keys.
        geschlossen(neuerStandplatz("Testweg 1", true));
        listeOhneAntwort(suche);
        assertEquals(postCreatePkMessage.messageCode, schritt().getIntExtra(RESTService.REST_MESSAGE, 0));
        // Meanwhile the server ends the session: the upload is refused with 403.
        http("POST", "logout", StartActivity.backend.token, "");
        assertEquals(postStammdatenMessage.messageCode, schritt().getIntExtra(RESTService.REST_MESSAGE, 0));

        assertEquals(suche.getString(R.string.msg_alertdialog_backend_403),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("Bewertung wurde nicht übertragen...", ShadowToast.getTextOfLatestToast());
        // The refused rating is reopened: nothing waits to be sent and exactly one rating counts
        // as incomplete.
        assertTrue(StartActivity.db.dbAdapter.getStandorteBewertungenNochzuSenden(-1).isEmpty());
        assertEquals(1, StartActivity.db.dbAdapter.getStandorteBewertungenUnvollstandig().size());
    }

    @Test
    public void keyExchangeGivesUpAfterFourTries() {
        StandplatzSucheActivity suche = anmelden();
        neuerStandplatz("Testweg 1", false);
        listeOhneAntwort(suche);
        for (int versuch = 1; versuch <= 4; versuch++) {
            Intent anfrage = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
            assertEquals(postCreatePkMessage.messageCode, anfrage.getIntExtra(RESTService.REST_MESSAGE, 0));
            // The second request parameter carries the try count, here 1 to 4.
            assertEquals(String.valueOf(versuch), anfrage.getStringArrayExtra(RESTService.REST_PARMS)[1]);
            // A new site saved while the keys are on their way leaves a negative key after the answer.
            neuerStandplatz("Testweg " + (versuch + 1), false);
            schritt();
        }
        // After the fourth answer no further request is queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        assertEquals("Austausch der Schlüssel mit dem Backend fehlgeschlagen...", ShadowToast.getTextOfLatestToast());
        // The site saved during the fourth try never gets a server key, so one key row remains.
        assertEquals(1, StartActivity.db.dbAdapter.getPkData().size());
    }

    @Test
    public void newSiteTakesGpsAndAddressAndGetsAServerKey() {
        StandplatzSucheActivity suche = anmelden();
        StandplatzListeActivity liste = liste(suche, "");
        liste.findViewById(R.id.btn_add).performClick();
        StandplatzDetailActivity detail = next(liste, StandplatzDetailActivity.class);
        // The shadow geocoder is given this address; btn_gps builds "Neugasse 7" from thoroughfare
        // and sub-thoroughfare.
        Address adresse = new Address(Locale.GERMANY);
        adresse.setPostalCode("3100");
        adresse.setLocality("St. Pölten");
        adresse.setThoroughfare("Neugasse");
        adresse.setSubThoroughfare("7");
        shadowOf(StartActivity.GpsManager.geocoder).setFromLocation(List.of(adresse));
        // These coordinates reappear in tv_lat and later in the saved site's lon.
        fix(48.2051, 15.6199);
        detail.findViewById(R.id.btn_gps).performClick();
        assertEquals("48.2051", text(detail, R.id.tv_lat));
        assertEquals("Neugasse 7", text(detail, R.id.edit_strasse));

        // The required fields, in screen order; nothing is saved until all are filled.
        detail.findViewById(R.id.btn_delete).performClick();
        assertFeldFehler(detail, R.id.edit_plz, R.string.error_field_required_plz);
        eingeben(detail, R.id.edit_plz, "999");
        // "999" passes the required check but fails the postal-code check, so a second error
        // message appears for the same field.
        assertFeldFehler(detail, R.id.edit_plz, R.string.error_field_wrong_plz);
        eingeben(detail, R.id.edit_plz, "3100");
        assertFeldFehler(detail, R.id.edit_ort, R.string.error_field_required_ort);
        eingeben(detail, R.id.edit_ort, "St. Pölten");
        assertFeldFehler(detail, R.id.edit_strasse, R.string.error_field_required_strasse);
        // No key row exists yet, proving the refused saves wrote nothing.
        assertTrue(StartActivity.db.dbAdapter.getPkData().isEmpty());

        eingeben(detail, R.id.edit_strasse, "Neugasse 7");
        detail.findViewById(R.id.btn_save).performClick();
        // Saving a new site records its negative local key in the key table for the next exchange.
        int stpId = StartActivity.db.dbAdapter.getPkData().get(0).refid;
        assertTrue(stpId < 0);
        StocStandort neu = StartActivity.db.dbAdapter.getStandort(stpId);
        assertEquals(15.6199, neu.lon, 1e-9);
        detail.findViewById(R.id.btn_next).performClick();
        back(detail, liste);
        BewertungStartActivity start = next(liste, BewertungStartActivity.class);
        assertEquals(neu.getHeader(), text(start, R.id.tv_bezeichnung));

        // The next upload (the list opens again) exchanges the key.
        liste(suche, "Neugasse");
        assertTrue(StartActivity.db.dbAdapter.getPkData().isEmpty());
        // The site found by its street now has a positive key; the backend's createpk hands out
        // the highest standort key it knows, or has handed out, plus one.
        assertTrue(StartActivity.db.getStandorte(0, "", "", "Neugasse 7", "").get(0).StpId > 0);
    }

    @Test
    public void correctedStreetIsSavedAndUploaded() throws IOException {
        StandplatzSucheActivity suche = anmelden();
        StandplatzListeActivity liste = liste(suche, "Feldweg");
        RecyclerView rv = liste.findViewById(R.id.standplatzliste_list);
        rv.getChildAt(0).performClick();
        BewertungStartActivity start = next(liste, BewertungStartActivity.class);
        fix(48.2077, 15.6285);
        start.findViewById(R.id.iv_map).performClick();
        start.findViewById(R.id.iv_change_standplatz).performClick();
        StandplatzDetailActivity detail = next(start, StandplatzDetailActivity.class);
        // For an existing site the postal code is locked, so only the street is edited here.
        assertFalse(detail.findViewById(R.id.edit_plz).isEnabled());
        eingeben(detail, R.id.edit_strasse, "");
        assertFeldFehler(detail, R.id.edit_strasse, R.string.error_field_required_strasse);
        eingeben(detail, R.id.edit_strasse, "Feldweg 109");
        detail.findViewById(R.id.btn_save).performClick();
        StocStandort s = StartActivity.db.dbAdapter.getStandort(33003);
        assertEquals("Feldweg 109", s.strasse);
        // The save sets check to "1", the same value the other tests set by hand on changed or new
        // sites.
        assertEquals("1", s.check);
        detail.findViewById(R.id.btn_back_alt).performClick();
        back(detail, start);
        assertEquals(s.getHeader(), text(start, R.id.tv_bezeichnung));

        // Uploaded with the site's next closed rating.
        geschlossen(33003);
        liste(suche, "Feldweg");
        // The backend stores a posted site row as it came, only setting "neu" to "0", so strasse
        // and check come back unchanged.
        JsonObject stp = zeile(server().getAsJsonArray("standort"), "stp_id", 33003);
        assertEquals("Feldweg 109", stp.get("strasse").getAsString());
        assertEquals("1", stp.get("check").getAsString());
    }

    /** Login with the device's GPS on (the location-settings check then passes). */
    private StandplatzSucheActivity anmelden() {
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return login();
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Searches by street; opening the list runs its upload sync. */
    private StandplatzListeActivity liste(StandplatzSucheActivity suche, String strasse) {
        eingeben(suche, R.id.edit_strasse, strasse);
        suche.findViewById(R.id.btn_suche).performClick();
        return next(suche, StandplatzListeActivity.class);
    }

    /** Opens the whole list; its requests wait for schritt(). */
    private static void listeOhneAntwort(StandplatzSucheActivity suche) {
        suche.findViewById(R.id.btn_suche).performClick();
        // setup() takes the list activity through create, start and resume, so its sync begins
        // here and leaves its service intents queued in the shadow application.
        Robolectric.buildActivity(StandplatzListeActivity.class, shadowOf(suche).getNextStartedActivity()).setup();
    }

    /** The host runs the next request the app started and delivers its answer. */
    private static Intent schritt() {
        // getNextStartedService removes the intent from the queue, unlike peekNextStartedService
        // in the key-exchange test, so each call handles exactly one request.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // handleIntent runs the request on the test thread; Host.idle() follows so the answer is
        // processed before the caller asserts.
        Robolectric.buildIntentService(RESTService.class, intent).create().handleIntent();
        Host.idle();
        return intent;
    }

    /**
     * A site with negative key as StandplatzDetailActivity saves it, and with a container as
     * BehaelterWartungActivity saves it (both screens are tested through the UI elsewhere).
     */
    private static int neuerStandplatz(String strasse, boolean mitBehaelter) {
        StocStandort s = new StocStandort();
        // The key must exist before the container below copies s.stp_id.
        s.createDummyPk();
        s.neu = "1";
        s.check = "1";
        s.plz = "3100";
        s.ort = "St. Pölten";
        s.strasse = strasse;
        s.lon = 15.62;
        s.lat = 48.2;
        StartActivity.db.dbAdapter.saveStandorte(new ArrayList<>(List.of(s)), false);
        if (mitBehaelter) {
            StocContainer c = new StocContainer();
            c.createDummyPk();
            c.stp_id = s.stp_id;
            c.typ_id = "HB 1,50 BG";
            c.anzahl = 1;
            c.neu = "1";
            c.check = "1";
            StartActivity.db.dbAdapter.saveContainer(c);
        }
        return s.stp_id;
    }

    /**
     * A closed rating with a site photo and one container photo, prepared through the app's own
     * Bewertung object as the rating screens fill it (trating drives those screens); closing is what
     * BewertungslisteActivity's btn_abschluss does. The photos are written where the camera writes them.
     */
    private static Bewertung geschlossen(int stpId) throws IOException {
        Bewertung b = Bewertung.create(stpId);
        b.f_befestigt = "1";
        b.f_verschmutzt = "0";
        b.f_winterfrei = "1";
        b.f_super = "0";
        // Dummy rows are skipped; only real container rows get their three marks.
        for (RowBewertung r : b.positionen) {
            if (r.dummyEintrag) continue;
            r.f_etikette = 1;
            r.f_zustand = 1;
            r.f_anz_countainer = 1;
        }
        // The site photo uses position key 0 and the container photo the bwp_id of position 1,
        // both under the local bwk_id.
        foto(Utilities.getImagePath(b.bwk_id, 0, 1));
        foto(Utilities.getImagePath(b.bwk_id, b.positionen.get(1).bwp_id, 1));
        // setFoto runs only after both files exist, and isReady must hold before the rating is
        // closed.
        b.setFoto();
        assertTrue(b.isReady());
        // A non-null abschluss marks the rating closed; the open rating in the second test keeps
        // it null.
        b.abschluss = new Date();
        b.saveDB();
        return b;
    }

    private static void foto(String pfad) throws IOException {
        try (FileOutputStream out = new FileOutputStream(pfad)) {
            // An 8 by 8 bitmap compressed to JPEG at quality 80 gives a real, tiny image file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    private static String wert(String sql, int id) {
        // The id is bound as a string to the query's single placeholder, and the first column of
        // the first row is returned.
        try (Cursor c = StartActivity.db.dbAdapter.rawquery(sql, new String[] { String.valueOf(id) })) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /** The partner's master data as the server holds it (a second download with the app's token). */
    private static JsonObject server() throws IOException {
        // With lastrun=0 every site's change time is at or after it, so the backend returns all
        // rows of the token's partner rather than a delta.
        return JsonParser.parseString(http("GET", "stammdaten?lastrun=0", StartActivity.backend.token, null)).getAsJsonObject();
    }

    private static JsonObject zeile(Iterable<JsonElement> zeilen, String schluessel, int wert) {
        for (JsonElement e : zeilen) {
            JsonObject o = e.getAsJsonObject();
            // Rating rows keep their keys inside "bwk"; other tables are matched at top level, and
            // the whole row is returned either way.
            JsonObject k = o.has("bwk") ? o.getAsJsonObject("bwk") : o;
            if (k.get(schluessel).getAsInt() == wert) return o;
        }
        // No matching row fails the test with the key name and value in the message.
        throw new AssertionError(schluessel + " " + wert + " nicht am Server");
    }

    private static String http(String methode, String pfad, String token, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:18080/stoco/" + pfad).openConnection();
        c.setRequestMethod(methode);
        // The backend strips the "token " prefix and looks up the rest.
        c.setRequestProperty("Authorization", "token " + token);
        // A null body sends no output at all; logout passes an empty string, which still opens the
        // output stream.
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try {
            // Any status other than 200, such as 204 from logout or a delta with nothing changed,
            // yields an empty string.
            return c.getResponseCode() == 200 ? new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8) : "";
        } finally {
            // The connection is closed even when reading the response throws.
            c.disconnect();
        }
    }

    private static void eingeben(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Save shows the field's error. */
    private static void assertFeldFehler(StandplatzDetailActivity detail, int feld, int fehler) {
        detail.findViewById(R.id.btn_save).performClick();
        assertEquals(detail.getString(fehler), ((EditText) detail.findViewById(feld)).getError().toString());
    }
}
