/*
 * Covers the search screen and what it opens: sync from the menu, search by address and status,
 * GPS search and the site list, the map on long press, the search radius from the settings, and
 * the offline line. Sites are read through the list's StandplatzAdapter, and seedSites keeps only
 * ids 33000 to 33007, so sites other tests created do not change the expected lists. gpsSuche sets
 * a position fix before tapping the location search, and row finds a site's view holder by its
 * adapter position. Host.idle() after taps lets queued work settle before the screen is checked.
 */
package at.ixmevel.stoco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import at.ixmevel.stoco.activities.BewertungStartActivity;
import at.ixmevel.stoco.activities.MapsActivity;
import at.ixmevel.stoco.activities.SettingsActivity;
import at.ixmevel.stoco.activities.StandplatzListeActivity;
import at.ixmevel.stoco.activities.StandplatzSucheActivity;
import at.ixmevel.stoco.adapter.RowStandort;
import at.ixmevel.stoco.adapter.StandplatzAdapter;
import at.ixmevel.stoco.backend.element.StocStandort;
import at.ixmevel.stoco.objects.Einstellungen;

/**
 * J3 sync from the menu, J4 search by address and status, J5 search near the position, J6 site list,
 * J8 site on the map, J23 search radius, J26 offline line.
 */
public class SucheTest extends AppTestBase {
    /**
     * With the default radius, a fix here lists sites 33000 to 33003; a 3 km radius adds 33005 and
     * 33006.
     */
    private static final double LAT = 48.2040, LON = 15.6230;

    @Test
    public void syncFromTheMenuFindsNothingNew() throws InterruptedException {
        // lastrun is exact to the second: a second after earlier tests' uploads the server has nothing new.
        Thread.sleep(1000);
        StandplatzSucheActivity suche = login();
        Date lastSync = Einstellungen.getLastSync();
        menu(suche, R.id.action_sync);
        // Takes the last log line under the tag "stoc" that starts with "HTTP-Response"; get()
        // fails the test if the sync logged none.
        String reply = ShadowLog.getLogsForTag("stoc").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("HTTP-Response")).reduce((a, b) -> b).get();
        // 204 means the server sent nothing new, so the last sync time must stay the same and no
        // alert may appear.
        assertTrue(reply, reply.endsWith("code:204"));
        assertEquals(View.GONE, suche.findViewById(R.id.loading_progress).getVisibility());
        assertEquals(lastSync, Einstellungen.getLastSync());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void syncNeedsTheNetworkAndAnOnlineLogin() {
        login();
        start.finish();
        Host.online(false);
        startApp();
        // The login made offline holds no token, which matters once the network is back.
        enterLogin("4711", "pruefer", "stoco");
        StandplatzSucheActivity suche = next(start, StandplatzSucheActivity.class);
        menu(suche, R.id.action_sync);
        assertEquals(suche.getString(R.string.msg_alertdialog_offline), dialogMessage());
        Host.online(true);
        menu(suche, R.id.action_sync);
        // Back online, sync still refuses for lack of a token, and no sync service was started.
        assertEquals(suche.getString(R.string.msg_alertdialog_notoken), dialogMessage());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void searchByAddressListsTheSites() {
        StandplatzSucheActivity suche = login();
        ((EditText) suche.findViewById(R.id.edit_ort)).setText("St. Pölten-");
        ((EditText) suche.findViewById(R.id.edit_strasse)).setText("gasse");
        suche.findViewById(R.id.btn_suche).performClick();
        StandplatzListeActivity liste = next(suche, StandplatzListeActivity.class);
        assertEquals(List.of(33004, 33006), seedSites(liste));

        View row = row(liste, 33004);
        assertEquals("3100, St. Pölten-Spratzern Mustergasse 1, vor dem Supermarkt", text(row, R.id.tv_header));
        assertEquals("Nr. 30202/1001", text(row, R.id.tv_standplatzliste_header_2));
        assertEquals("2", text(row, R.id.tv_count));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_bewertung).getVisibility());

        row.performClick();
        Intent intent = shadowOf(liste).getNextStartedActivity();
        assertEquals(BewertungStartActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped row passes its site to BewertungStartActivity as the serializable extra
        // STOC_STANDPLATZ.
        assertEquals(33004, ((StocStandort) intent.getSerializableExtra("STOC_STANDPLATZ")).stp_id);
    }

    @Test
    public void searchWithoutAMatchShowsAnAlert() {
        StandplatzSucheActivity suche = login();
        ((EditText) suche.findViewById(R.id.edit_ort)).setText("Spratzern");
        ((Spinner) suche.findViewById(R.id.spinner_status)).setSelection(StandplatzSucheActivity.STATUS_NUR_NICHT_BEWERTETE);
        suche.findViewById(R.id.btn_suche).performClick();
        assertEquals(suche.getString(R.string.msg_alertdialog_standplatz_suche_leer), dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // btn_delete clears the search before the next try; the postal code "0000" then matches no
        // site either.
        suche.findViewById(R.id.btn_delete).performClick();
        ((EditText) suche.findViewById(R.id.edit_plz)).setText("0000");
        suche.findViewById(R.id.btn_suche).performClick();
        // The first alert was dismissed, so a showing latest dialog is a new one from the second
        // search.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(suche.getString(R.string.msg_alertdialog_standplatz_suche_leer), dialogMessage());
        assertNull(shadowOf(suche).getNextStartedActivity());
    }

    @Test
    public void searchNearThePositionSortsByDistance() {
        StandplatzSucheActivity suche = login();
        StandplatzListeActivity liste = gpsSuche(suche, LAT, LON);
        assertEquals(List.of(33000, 33001, 33002, 33003), seedSites(liste));
        // Row 33000 is the nearest; its distance is shown in km with two decimals.
        assertTrue(text(row(liste, 33000), R.id.tv_standplatzliste_header_3).endsWith(", Distanz: 0.09 km"));
    }

    @Test
    public void searchNearThePositionWithoutAMatch() {
        StandplatzSucheActivity suche = login();
        // Without a fix, the location search ends its progress indicator and shows
        // msg_alertdialog_no_gps.
        suche.findViewById(R.id.btn_suchelocation).performClick();
        Host.idle();
        assertEquals(View.GONE, suche.findViewById(R.id.loading_progress).getVisibility());
        assertEquals(suche.getString(R.string.msg_alertdialog_no_gps), dialogMessage());
        assertNull(shadowOf(suche).getNextStartedActivity());

        // With a fix but no site inside the radius, the same empty-search alert as for the address
        // search appears.
        fix(48.2082, 16.3738);
        suche.findViewById(R.id.btn_suchelocation).performClick();
        Host.idle();
        assertEquals(suche.getString(R.string.msg_alertdialog_standplatz_suche_leer), dialogMessage());
        assertNull(shadowOf(suche).getNextStartedActivity());
    }

    @Test
    public void longPressShowsTheSiteOnTheMap() {
        StandplatzListeActivity liste = gpsSuche(login(), LAT, LON);
        View row = row(liste, 33001);
        long down = SystemClock.uptimeMillis();
        // The DOWN event is held past the long-press timeout plus 100 ms so the long press fires
        // before UP is sent.
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        Host.idle();

        MapsActivity map = next(liste, MapsActivity.class);
        // Only the map is started, so the UP did not also count as a tap that opens a rating.
        assertNull(shadowOf(liste).getNextStartedActivity());
        String karte = ((TextView) map.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getText().toString();
        // The map view is read as text; it lists the current position and the site with six
        // decimals each.
        assertTrue(karte, karte.contains("\nAktueller Standort: 48.204000, 15.623000"));
        assertTrue(karte, karte.contains("\nStandplatz: " + map.Standort.Header_1 + ": 48.205799, 15.626200"));
    }

    @Test
    public void radiusFromTheSettingsWidensTheGpsSearch() {
        StandplatzSucheActivity suche = login();
        menu(suche, R.id.action_settings);
        SettingsActivity settings = next(suche, SettingsActivity.class);
        // Entering "0,2" leaves the summary at "1.0 km", while "3" is taken as 3.0 km.
        assertEquals("1.0 km", radius(settings, "0,2"));
        assertEquals("3.0 km", radius(settings, "3"));
        settings.finish();
        assertEquals(List.of(33000, 33001, 33002, 33003, 33005, 33006), seedSites(gpsSuche(suche, LAT, LON)));
    }

    @Test
    public void offlineLineFollowsTheNetwork() {
        startApp();
        enterLogin("4711", "pruefer", "stoco");
        ActivityController<StandplatzSucheActivity> suche =
                Robolectric.buildActivity(StandplatzSucheActivity.class, shadowOf(start).getNextStartedActivity()).setup();
        View line = suche.get().findViewById(R.id.tv_subtitle);
        assertEquals(View.GONE, line.getVisibility());
        network(false);
        assertEquals(View.VISIBLE, line.getVisibility());
        // another screen covers the search and closes again
        suche.pause().stop().restart().start().resume();
        network(true);
        assertEquals(View.GONE, line.getVisibility());
        network(false);
        assertEquals(View.VISIBLE, line.getVisibility());
    }

    private StandplatzListeActivity gpsSuche(StandplatzSucheActivity suche, double lat, double lon) {
        fix(lat, lon);
        suche.findViewById(R.id.btn_suchelocation).performClick();
        Host.idle();
        return next(suche, StandplatzListeActivity.class);
    }

    /** Types the radius into the settings' radius dialog; returns what the setting then shows. */
    private static String radius(SettingsActivity settings, String value) {
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        ((ListView) fragment.getView().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        EditTextPreference preference = (EditTextPreference) fragment.findPreference("PREF_RADIUS_STANDPLATZSUCHE");
        preference.getEditText().setText(value);
        // The positive button stores the typed value, and the summary read afterwards shows how it
        // was taken.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        return preference.getSummary().toString();
    }

    /** The device's network changes; Android announces it. */
    private static void network(boolean online) {
        Host.online(online);
        // Host.online changes only the network state; the CONNECTIVITY_ACTION broadcast makes
        // registered receivers react, and idling delivers it.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Host.idle();
    }

    /** The list's seed sites (33000-33007) in the order shown; sites other tests created are left out. */
    private static List<Integer> seedSites(StandplatzListeActivity liste) {
        List<Integer> ids = new ArrayList<>();
        for (RowStandort row : adapter(liste).getList()) {
            if (row.StpId >= 33000 && row.StpId <= 33007) ids.add(row.StpId);
        }
        return ids;
    }

    private static View row(StandplatzListeActivity liste, int stpId) {
        List<RowStandort> rows = adapter(liste).getList();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).StpId == stpId) {
                // findViewHolderForAdapterPosition returns null for a row that has no view laid
                // out, so this works only for rows on screen.
                return ((RecyclerView) liste.findViewById(R.id.standplatzliste_list)).findViewHolderForAdapterPosition(i).itemView;
            }
        }
        // A site not in the adapter's list fails the test with its id.
        throw new AssertionError("site " + stpId + " not listed");
    }

    private static StandplatzAdapter adapter(StandplatzListeActivity liste) {
        return (StandplatzAdapter) ((RecyclerView) liste.findViewById(R.id.standplatzliste_list)).getAdapter();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
