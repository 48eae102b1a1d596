package at.ixmevel.stoco.backend.element;

/**
 * Link of a rating position to a container (table STOC_MATCH_BWPCON).
 */
public class StocBewertungsPosContainer {
    public int con_id;
    public int bwp_id;
}
