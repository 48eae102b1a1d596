package at.ixmevel.stoco.backend.messages;

import at.ixmevel.stoco.activities.StocActivity;
import at.ixmevel.stoco.backend.element.StocBewertung;
import at.ixmevel.stoco.backend.element.StocContainer;
import at.ixmevel.stoco.backend.element.StocStandort;
import at.ixmevel.stoco.backend.element.StocTyp;

import java.util.ArrayList;
import java.util.Date;

/**
 * Reply to getStammdatenMessage. The lists are never null (gson uses the no-arg constructor, so
 * missing keys keep the empty lists); lastrun is the server time of this answer.
 */
public class ReturnStammdatenMessage {
    public ArrayList<StocStandort> standort = new ArrayList<StocStandort>();
    public ArrayList<StocTyp> typ = new ArrayList<StocTyp>();
    public ArrayList<StocContainer> container = new ArrayList<StocContainer>();
    public ArrayList<StocBewertung> bewertung = new ArrayList<StocBewertung>();
    public Date lastrun;

    public ReturnStammdatenMessage(StocActivity activity) {
    }

    private ReturnStammdatenMessage() {
    }

    public static ReturnStammdatenMessage fromJson(String json) {
        return StocMessage.fromJson(json, ReturnStammdatenMessage.class);
    }
}
