package at.ixmevel.stoco.backend.messages;

import at.ixmevel.stoco.activities.StocActivity;

/**
 * Reply to postVersionMessage: links to the help file and the home page.
 */
public class ReturnVersionMessage {
    public String urlhelp;
    public String urlroot;

    public ReturnVersionMessage(StocActivity activity) {
    }

    public static ReturnVersionMessage fromJson(String json) {
        return StocMessage.fromJson(json, ReturnVersionMessage.class);
    }
}
