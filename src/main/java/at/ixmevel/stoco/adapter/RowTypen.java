/*
 * A Serializable record with four string fields, typ_id, typ_name, system_art and bewertungs_art,
 * each empty by default.
 */
package at.ixmevel.stoco.adapter;

import java.io.Serializable;

public class RowTypen implements Serializable {
	
	private static final long serialVersionUID = -5835289368940224997L;

	public String typ_id    = "";
	public String typ_name  = "";
    public String system_art = "";
    public String bewertungs_art = "";

	public RowTypen() {
		
	}
}
