/*
 * A Serializable holder for one container entry, with public fields that default to "Stk", zeros,
 * empty strings, false and null. isReadOnly only reports the neu flag.
 */
package at.ixmevel.stoco.adapter;

import java.io.Serializable;
import java.util.Date;

public class RowBehaelter implements Serializable {
	
	private static final long serialVersionUID = -5835289368940224997L;

    public String einheit   = "Stk";
    public int    con_id    = 0;
    public int    stp_id    = 0;
	public String typ_id    = "";

	public String typ_name  = "";

    public Date bis = null;
    public int anzahl = 0;
    public boolean check = false;
    public boolean neu = false;

    public String system_art = "";

    public String bewertungs_art = "";

	public RowBehaelter() {

	}

    public boolean isReadOnly() {
        return neu;
    }

}
