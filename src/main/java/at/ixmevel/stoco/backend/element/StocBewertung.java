package at.ixmevel.stoco.backend.element;

import java.util.ArrayList;

/**
 * One rating: head, positions and the links of the positions to their containers.
 */
public class StocBewertung {
    public StocBewertungskopf bwk = new StocBewertungskopf();
    public ArrayList<StocBewertungsPos> bwp = new ArrayList<StocBewertungsPos>();
    public ArrayList<StocBewertungsPosContainer> bwpc = new ArrayList<StocBewertungsPosContainer>();
}
