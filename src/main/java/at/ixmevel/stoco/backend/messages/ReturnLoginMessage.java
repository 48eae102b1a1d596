package at.ixmevel.stoco.backend.messages;

import at.ixmevel.stoco.activities.StocActivity;

/**
 * Reply to postLoginMessage: the token for all further requests.
 */
public class ReturnLoginMessage {
    public String token;

    public ReturnLoginMessage(StocActivity activity) {
    }

    public static ReturnLoginMessage fromJson(String json) {
        return StocMessage.fromJson(json, ReturnLoginMessage.class);
    }
}
