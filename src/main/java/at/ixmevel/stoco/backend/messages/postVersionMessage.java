package at.ixmevel.stoco.backend.messages;

import at.ixmevel.stoco.BuildConfig;
import at.ixmevel.stoco.activities.StocActivity;

/**
 * POST version: sends the app version before login (no token). Reply: ReturnVersionMessage.
 */
public class postVersionMessage extends StocMessage {

    public static final int messageCode = 1;

    public int versioncode = BuildConfig.VERSION_CODE;
    public String versionname = BuildConfig.VERSION_NAME;

    public postVersionMessage(StocActivity activity) {
        super(activity, "");
    }

    public void send() {
        send(messageCode, "POST", "version", gson.toJson(this), "", new String[0], null);
    }
}
