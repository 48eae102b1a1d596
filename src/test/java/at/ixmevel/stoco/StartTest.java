/*
 * Covers starting the app and logging in: start asks the backend for its version and help URL, and
 * an online login loads master data and records mode ON. An offline login is checked against the
 * last online login and records mode OFF. Refusals show a dialog or a field error, and no next
 * screen is started.
 */
package at.ixmevel.stoco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import at.ixmevel.stoco.activities.StandplatzSucheActivity;
import at.ixmevel.stoco.activities.StartActivity;
import at.ixmevel.stoco.objects.Einstellungen;

/** J1 start and version check, J2 log in online and offline. */
public class StartTest extends AppTestBase {

    @Test
    public void startAsksTheBackendForItsVersion() {
        startApp();
        assertEquals("http://localhost:18080/stoco/handbuch.pdf", StartActivity.backend.UrlHelpfile);
        assertEquals(start.getString(R.string.title_tv_connected) + start.getString(R.string.urlBackend),
                ((TextView) start.findViewById(R.id.textViewConnected)).getText().toString());
    }

    @Test
    public void onlineLoginDownloadsTheMasterData() {
        StandplatzSucheActivity suche = login();
        assertNotNull(suche);
        assertNotEquals("", StartActivity.backend.token);
        // All 8 sites of the master data are stored after the online login.
        assertEquals(8, StartActivity.db.getStandorte(0, "", "", "", "").size());
        assertNotNull(Einstellungen.getLastSync());
        assertEquals("ON", Einstellungen.PREF_LASTLOGIN_MODE);
    }

    @Test
    public void testAccessButtonFillsALoginThatWorks() {
        startApp();
        // The test-access button fills in a login before btn_login is tapped; services must run
        // before the search screen exists.
        click(start, R.id.btn_qr, R.id.btn_login);
        Host.runServices();
        next(start, StandplatzSucheActivity.class);
        assertEquals("Übungsgasse 1", StartActivity.db.dbAdapter.getStandort(34000).strasse);
        // That login sees only 2 sites, 34000 among them.
        assertEquals(2, StartActivity.db.getStandorte(0, "", "", "", "").size());
    }

    @Test
    public void wrongPasswordIsRefusedOnline() {
        startApp();
        enterLogin("4711", "pruefer", "falsch");
        assertNull(shadowOf(start).getNextStartedActivity());
        assertEquals(start.getString(R.string.msg_alertdialog_login_noaccess), dialogMessage());
    }

    @Test
    public void emptyPartnerNumberIsAFieldError() {
        startApp();
        enterLogin("", "pruefer", "stoco");
        // The partner number goes into edit_pwd_orig, so the required-field error appears on that
        // field.
        assertEquals(start.getString(R.string.error_field_required_partnernummer),
                ((EditText) start.findViewById(R.id.edit_pwd_orig)).getError().toString());
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void offlineLoginTakesTheLastOnlineLogin() {
        login();
        // The password of the online login is not stored as plain text.
        assertFalse(Einstellungen.dbadapter.getEinstellungenString("LASTLOGIN", "PWD", "").contains("stoco"));
        start.finish();
        Host.online(false);
        startApp();
        enterLogin("4711", "pruefer", "falsch");
        // Offline, a wrong password gets msg_alertdialog_login_wrong_pwd, not the online refusal.
        assertEquals(start.getString(R.string.msg_alertdialog_login_wrong_pwd), dialogMessage());
        enterLogin("4711", "pruefer", "stoco");
        // The search screen reached offline shows its subtitle line.
        assertTrue(next(start, StandplatzSucheActivity.class).findViewById(R.id.tv_subtitle).getVisibility() == View.VISIBLE);
        assertEquals("OFF", Einstellungen.PREF_LASTLOGIN_MODE);
    }
}
