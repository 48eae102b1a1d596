/*
 * Holds one rating position as gson reads it from the stammdaten reply and writes it in the
 * upload; the field names are the JSON keys.
 */
package at.ixmevel.stoco.backend.element;

/**
 * Rating position (table STOC_BEWERTUNGSPOS). foto1..foto3 are the photos as Base64 text or "".
 */
public class StocBewertungsPos {
    /**
     * Key that StocBewertungsPosContainer.bwp_id refers to.
     */
    public int bwp_id;
    public int bwk_id;
    public int etikette;
    public String rollen;
    public int zustand;
    public int anzahl_container;
    public String einwurf_ohne_splitterschutz;
    public int baujahr;
    public String opt1;
    public String opt2;
    public String opt3;
    public String opt4;
    public String opt5;
    public String opt6;
    public String opt7;
    public String opt8;
    public String foto1;
    public String foto2;
    public String foto3;
}
