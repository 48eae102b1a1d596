package at.ixmevel.stoco.backend;

import android.content.Context;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.backend.messages.ReturnErrorMessage;
import at.ixmevel.stoco.backend.messages.postStammdatenMessage;
import at.ixmevel.stoco.objects.Alert;

/**
 * Login state and URLs from the backend, and the error handling shared by all onRESTResult
 * implementations.
 */
public class Backend {

    public String token = "";
    public String UrlHelpfile;
    public String UrlAgr;

    // Die handle...Error-Methoden bekommen nur den Status: ihre Dialoge gehen an die Activity,
    // die zuletzt checkGlobalError aufgerufen hat.
    private Context activity;

    public Backend(Context context) {
        activity = context;
        // bis zur Antwort auf postVersionMessage
        UrlHelpfile = context.getString(R.string.urlBackend);
        UrlAgr = UrlHelpfile;
    }

    /**
     * Returns true for 200/204 and for the statuses the caller handles itself (handle...Error).
     * Local failures of RESTService (status 0) and 400, 403, 404, 405 and 500 are shown here and
     * return false, as does any non-2xx reply to postStammdatenMessage.
     */
    public boolean checkGlobalError(Context act, int status, String json, int messageCode) {
        activity = act;
        if (status == 200 || status == 204) {
            return true;
        }
        switch (status) {
            case 0:
                if (messageCode == -4) {            // kein Token
                    alert(R.string.title_alertdialog_hinweis, R.string.msg_alertdialog_notoken);
                } else if (messageCode == -3) {     // keine Verbindung zum Backend
                    alert(R.string.title_alertdialog_noconn, R.string.msg_alertdialog_noconn_noaccess);
                } else {                            // -1, -2: URL ungültig
                    alert(R.string.title_alertdialog_backend, R.string.msg_alertdialog_backend_wrong_url);
                }
                return false;
            case 400:
                ReturnErrorMessage err = ReturnErrorMessage.fromJson(json);
                if (err != null && err.errortext != null && !err.errortext.equals("")) {
                    Alert.alertCancel(act, R.string.title_alertdialog_backend, err.errortext);
                } else {
                    alert(R.string.title_alertdialog_backend, R.string.msg_alertdialog_backend_400);
                }
                return false;
            case 403:
                alert(R.string.title_alertdialog_backend, R.string.msg_alertdialog_backend_403);
                return false;
            case 404:
                alert(R.string.title_alertdialog_backend, R.string.msg_alertdialog_backend_404);
                return false;
            case 405:
                alert(R.string.title_alertdialog_backend, R.string.msg_alertdialog_backend_405);
                return false;
            case 500:
                alert(R.string.title_alertdialog_backend, R.string.msg_alertdialog_backend_500);
                return false;
        }
        // Upload: jeder Fehler öffnet die Bewertungen wieder (StandplatzListeActivity)
        return messageCode != postStammdatenMessage.messageCode || (status >= 200 && status < 300);
    }

    public void handleVersionError(int status) {
        alert(R.string.title_alertdialog_versioncontrol, R.string.msg_alertdialog_versioncontrol);
    }

    public void handleLoginError(int status) {
        if (status == 401) {
            alert(R.string.title_alertdialog_login, R.string.msg_alertdialog_login_noaccess);
        } else {
            alert(R.string.title_alertdialog_backend, R.string.msg_alertdialog_internal_error);
        }
    }

    public void handleStammdatenError(int status) {
        if (status == 401) {
            alert(R.string.title_alertdialog_backend, R.string.msg_alertdialog_backend_noaccess);
        } else {
            alert(R.string.title_alertdialog_backend, R.string.msg_alertdialog_internal_error);
        }
    }

    private void alert(int title, int message) {
        Alert.alertCancel(activity, title, message);
    }
}
