package at.ixmevel.stoco.backend.element;

import java.io.Serializable;

/**
 * Container type (table TYPEN). system_art is "H" (Hub) or "S" (Schütt). TYP_NAME is NOT NULL and
 * deleted is equals-ed when saved, so both have defaults.
 */
public class StocTyp implements Serializable {

    private static final long serialVersionUID = 1L;

    public String typ_id;
    public String typ_name = "";
    public String system_art;
    public String bewertungs_art;
    public String deleted = "0";
}
