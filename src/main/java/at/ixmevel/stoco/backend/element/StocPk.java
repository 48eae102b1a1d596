package at.ixmevel.stoco.backend.element;

/**
 * Key exchange entry: refid is the local (negative) key of a row in tablename ("standort",
 * "container", "bewertungskopf", "bewertungspos"), pkid the key that replaces it.
 */
public class StocPk {
    public String tablename;
    public int refid;
    public int pkid;
}
