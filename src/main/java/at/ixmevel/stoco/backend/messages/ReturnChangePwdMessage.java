package at.ixmevel.stoco.backend.messages;

/**
 * Reply to postChangePwdMessage: ok, or the reason in errortext.
 */
public class ReturnChangePwdMessage {
    public boolean ok;
    public String errortext;

    public static ReturnChangePwdMessage fromJson(String json) {
        return StocMessage.fromJson(json, ReturnChangePwdMessage.class);
    }
}
