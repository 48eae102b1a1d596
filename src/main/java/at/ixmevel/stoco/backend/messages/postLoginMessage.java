/*
 * Posts partnernummer, benutzer and passwort as the JSON body, since they are the only
 * non-transient fields. The token is empty because none exists yet, and an empty REST_PARMS array
 * means the reply carries no caller values.
 */
package at.ixmevel.stoco.backend.messages;

import at.ixmevel.stoco.activities.StocActivity;

/**
 * POST login (no token). Reply 200: ReturnLoginMessage, 401: wrong credentials.
 */
public class postLoginMessage extends StocMessage {

    public static final int messageCode = 2;

    public String partnernummer;
    public String benutzer;
    public String passwort;

    public postLoginMessage(StocActivity activity, String partnernummer, String benutzer, String passwort) {
        super(activity, "");
        this.partnernummer = partnernummer;
        this.benutzer = benutzer;
        this.passwort = passwort;
    }

    public void send() {
        send(messageCode, "POST", "login", gson.toJson(this), "", new String[0], null);
    }
}
