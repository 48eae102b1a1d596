package at.ixmevel.stoco.backend.messages;

import at.ixmevel.stoco.activities.StocActivity;

/**
 * Body of a 400 reply: {"errorcode":400,"errortext":"..."}. RESTService sends the defaults when
 * the server's 400 has no body.
 */
public class ReturnErrorMessage {
    public int errorcode = 400;
    public String errortext = "";

    public ReturnErrorMessage(StocActivity activity) {
    }

    public static ReturnErrorMessage fromJson(String json) {
        return StocMessage.fromJson(json, ReturnErrorMessage.class);
    }
}
