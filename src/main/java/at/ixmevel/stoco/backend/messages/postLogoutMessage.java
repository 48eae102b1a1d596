package at.ixmevel.stoco.backend.messages;

import at.ixmevel.stoco.activities.StocActivity;

/**
 * POST logout with an empty body: ends the token. Reply 204.
 */
public class postLogoutMessage extends StocMessage {

    public static final int messageCode = 3;

    public postLogoutMessage(StocActivity activity, String token) {
        super(activity, token);
    }

    public void send() {
        send(messageCode, "POST", "logout", "", "", new String[0], null);
    }
}
