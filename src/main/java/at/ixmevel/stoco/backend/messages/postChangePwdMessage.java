/*
 * Sends the new password with the login token as the JSON body {"passwort":...}; gson skips the
 * transient activity and token, so passwort is the only key.
 */
package at.ixmevel.stoco.backend.messages;

import at.ixmevel.stoco.activities.StocActivity;

/**
 * POST changepwd with the new password. Reply 200: ReturnChangePwdMessage.
 */
public class postChangePwdMessage extends StocMessage {

    public static final int messageCode = 7;

    public String passwort;

    public postChangePwdMessage(StocActivity activity, String token, String passwort) {
        super(activity, token);
        this.passwort = passwort;
    }

    public void send(int parm) {
        send(messageCode, "POST", "changepwd", gson.toJson(this), "", new String[] { String.valueOf(parm) }, null);
    }
}
