/*
 * Exercises the popup menu of the search screen after an online login: changing the password,
 * reinit, log off, help and logo links, and the info screen. Password changes go through change(),
 * which fills the three fields, taps change and runs services so the answer dialog is up before it
 * is read. stammdatenStatus asks the backend directly whether a token is still accepted, which
 * shows whether log off reached the server. Tests that change the password set it back to leiter1
 * so later logins as leiter still work.
 */
package at.ixmevel.stoco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import at.ixmevel.stoco.activities.ChangepwdActivity;
import at.ixmevel.stoco.activities.InfoActivity;
import at.ixmevel.stoco.activities.StandplatzSucheActivity;
import at.ixmevel.stoco.activities.StartActivity;
import at.ixmevel.stoco.objects.Einstellungen;
import at.ixmevel.stoco.objects.Utilities;

/** The main popup menu: J19 change password, J21 reinitialise, J22 log off, J24 help and home page, J25 info. */
public class MenuTest extends AppTestBase {

    @Test
    public void changePasswordChecksTheInputAndShowsTheServersRefusal() {
        ChangepwdActivity pwd = changepwd(leiter("leiter1"));
        change(pwd, "falsch", "neu12", "neu12");
        // Each of the three refusals below must leave the stored password unchanged, which the
        // last assert checks against leiter1.
        assertEquals(pwd.getString(R.string.msg_alertdialog_changepwd_wrongorig), dialogMessage());
        change(pwd, "leiter1", "neu12", "neu13");
        assertEquals(pwd.getString(R.string.msg_alertdialog_changepwd_wrongverify), dialogMessage());
        change(pwd, "leiter1", "", "");
        // This message is compared as literal text rather than a string resource, unlike the two
        // before it.
        assertEquals("Das Passwort muss mindestens 4 Zeichen lang sein.", dialogMessage());
        assertTrue(Einstellungen.checkPwd("leiter1"));
    }

    @Test
    public void changedPasswordHoldsForTheNextOnlineLogin() {
        ChangepwdActivity pwd = changepwd(leiter("leiter1"));
        change(pwd, "leiter1", "leiter2", "leiter2");
        assertEquals(pwd.getString(R.string.msg_alertdialog_changepwd_ok), dialogMessage());
        dialogButton(R.string.btn_alertdialog_login_ok);
        assertTrue(pwd.isFinishing());
        assertTrue(Einstellungen.checkPwd("leiter2"));
        // The stored last login must not hold the new password as plain text.
        assertFalse(Einstellungen.dbadapter.getEinstellungenString("LASTLOGIN", "PWD", "").contains("leiter2"));

        start.finish();
        // After a restart, an online login with the old password is refused, so the change reached
        // the backend and not just the local check.
        startApp();
        enterLogin("4711", "leiter", "leiter1");
        assertEquals(start.getString(R.string.msg_alertdialog_login_noaccess), dialogMessage());
        pwd = changepwd(leiter("leiter2"));
        // Restores the password that the other tests log in with.
        change(pwd, "leiter2", "leiter1", "leiter1");   // back to the seed's password
        assertEquals(pwd.getString(R.string.msg_alertdialog_changepwd_ok), dialogMessage());
    }

    @Test
    public void reinitClearsTheDataAndClosesTheApp() {
        StandplatzSucheActivity suche = login();
        menu(suche, R.id.action_reinit);
        dialogButton(R.string.msg_reinit_ja);
        assertTrue(suche.isFinishing());
        back(suche, start);
        assertTrue(start.isFinishing());

        startApp();
        // Reinit leaves no login, no sites and no last sync for the restarted app.
        assertEquals("", ((EditText) start.findViewById(R.id.edit_pwd_neu)).getText().toString());
        assertEquals(0, StartActivity.db.getStandorte(0, "", "", "", "").size());
        assertNull(Einstellungen.getLastSync());
    }

    @Test
    public void logOffEndsTheTokenOnlineAndExitsOfflineWithoutRequest() throws IOException {
        StandplatzSucheActivity suche = login();
        String token = StartActivity.backend.token;
        menu(suche, R.id.action_logoff);
        back(suche, start);
        assertTrue(start.isFinishing());
        // An online log off ends the token on the server, so the same token now gets 403 for
        // master data.
        assertEquals(403, stammdatenStatus(token));

        suche = login();
        token = StartActivity.backend.token;
        Host.online(false);
        menu(suche, R.id.action_logoff);
        // Offline, log off only ends the screen with an EXIT result; the token keeps working
        // because no request was sent.
        assertTrue(shadowOf(suche).getResultIntent().getBooleanExtra("EXIT", false));
        back(suche, start);
        assertTrue(start.isFinishing());
        assertFalse(stammdatenStatus(token) == 403);
    }

    @Test
    public void helpOpensTheManualAndTheLogoTheHomePage() {
        StandplatzSucheActivity suche = login();
        menu(suche, R.id.action_help);
        Intent view = shadowOf(suche).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:18080/stoco/handbuch.pdf", view.getDataString());

        ArrayList<View> logo = new ArrayList<>();
        // The logo has no id to look up, so it is found by its content description title_agr_at.
        suche.getWindow().getDecorView().findViewsWithText(logo, suche.getString(R.string.title_agr_at),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        logo.get(0).performClick();
        assertEquals("http://localhost:18080/", shadowOf(suche).getNextStartedActivity().getDataString());
    }

    @Test
    public void infoShowsVersionBackendAndLastSync() {
        StandplatzSucheActivity suche = login();
        menu(suche, R.id.action_info);
        InfoActivity info = next(suche, InfoActivity.class);
        // The last sync is shown in the dd.MM.yyyy HH:mm:ss format; the next line rules out that
        // both sides are empty.
        assertEquals(Utilities.date2Str(Einstellungen.getLastSync(), "dd.MM.yyyy HH:mm:ss"), text(info, R.id.tv_info_detail_1));
        assertFalse(text(info, R.id.tv_info_detail_1).isEmpty());
        assertEquals("http://localhost:18080/stoco/", text(info, R.id.tv_info_detail_2));
        assertEquals("glassfuture 1.1 V43", text(info, R.id.tv_info_detail_5));
        assertEquals("pruefer", text(info, R.id.tv_info_detail_7));
    }

    /** Starts the app and logs in online as the seed's "leiter"; returns the search screen. */
    private StandplatzSucheActivity leiter(String password) {
        // Reuses the running start screen unless it is missing or already finishing.
        if (start == null || start.isFinishing()) startApp();
        enterLogin("4711", "leiter", password);
        return next(start, StandplatzSucheActivity.class);
    }

    private ChangepwdActivity changepwd(StandplatzSucheActivity suche) {
        menu(suche, R.id.action_changepwd);
        return next(suche, ChangepwdActivity.class);
    }

    private static void change(ChangepwdActivity pwd, String orig, String neu, String verify) {
        ((EditText) pwd.findViewById(R.id.edit_pwd_orig)).setText(orig);
        ((EditText) pwd.findViewById(R.id.edit_pwd_neu)).setText(neu);
        ((EditText) pwd.findViewById(R.id.edit_pwd_verify)).setText(verify);
        pwd.findViewById(R.id.btn_change).performClick();
        // The request runs in a service; running services makes the answer dialog appear before
        // the caller reads it.
        Host.runServices();
    }

    /** What the backend answers a master-data request made with this token. */
    private static int stammdatenStatus(String token) throws IOException {
        // The current time as lastrun asks for changes since now, so only the status code matters,
        // and the token goes in the Authorization header.
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:18080/stoco/stammdaten?lastrun="
                + System.currentTimeMillis()).openConnection();
        c.setRequestProperty("Authorization", "token " + token);
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }
}
