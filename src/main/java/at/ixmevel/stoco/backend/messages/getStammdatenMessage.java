/*
 * Requests the master data changed since the last sync as a GET with an empty body. The caller's
 * parm goes along as REST_PARMS[0], so the reply handler gets it back.
 */
package at.ixmevel.stoco.backend.messages;

import at.ixmevel.stoco.activities.StocActivity;
import at.ixmevel.stoco.objects.Einstellungen;

import java.util.Date;

/**
 * GET stammdaten?lastrun=ms of the last sync (0 = never). Reply 200: ReturnStammdatenMessage,
 * 204: nothing changed since lastrun.
 */
public class getStammdatenMessage extends StocMessage {

    /**
     * Travels as REST_MESSAGE and comes back with the reply, so the receiver can tell which
     * request it answers.
     */
    public static final int messageCode = 4;

    public getStammdatenMessage(StocActivity activity, String token) {
        super(activity, token);
    }

    public void send(int parm) {
        Date lastSync = Einstellungen.getLastSync();
        long lastrun = (lastSync == null) ? 0 : lastSync.getTime();
        send(messageCode, "GET", "stammdaten?lastrun=" + lastrun, "", "", new String[] { String.valueOf(parm) }, null);
    }
}
