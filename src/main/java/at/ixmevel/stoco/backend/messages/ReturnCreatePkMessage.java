package at.ixmevel.stoco.backend.messages;

import at.ixmevel.stoco.activities.StocActivity;
import at.ixmevel.stoco.backend.element.StocPk;

import java.util.ArrayList;

/**
 * Reply to postCreatePkMessage: each entry pairs a local key (refid) with its new key (pkid).
 */
public class ReturnCreatePkMessage {
    public ArrayList<StocPk> createpklist = new ArrayList<StocPk>();

    public ReturnCreatePkMessage(StocActivity activity) {
    }

    private ReturnCreatePkMessage() {
    }

    public static ReturnCreatePkMessage fromJson(String json) {
        return StocMessage.fromJson(json, ReturnCreatePkMessage.class);
    }
}
