package at.ixmevel.stoco.backend.messages;

import at.ixmevel.stoco.activities.StocActivity;
import at.ixmevel.stoco.backend.element.StocPk;

import java.util.ArrayList;

/**
 * POST createpk: asks for backend keys for the local (negative) keys in createpklist.
 * Reply 200: ReturnCreatePkMessage.
 */
public class postCreatePkMessage extends StocMessage {

    public static final int messageCode = 6;

    public ArrayList<StocPk> createpklist = new ArrayList<StocPk>();

    public postCreatePkMessage(StocActivity activity, String token) {
        super(activity, token);
    }

    /**
     * nextMessageCode and tryCounter come back as REST_PARMS[0] and [1].
     */
    public void send(int nextMessageCode, int tryCounter) {
        send(messageCode, "POST", "createpk", gson.toJson(this), "",
                new String[] { String.valueOf(nextMessageCode), String.valueOf(tryCounter) }, null);
    }
}
