package at.ixmevel.stoco.backend.element;

import java.util.Date;

/**
 * Rating head (table STOC_BEWERTUNGSKOPF), same names as objects.Bewertung. foto is the head photo
 * as Base64 text or "". vb_sonst must not be null when saved.
 */
public class StocBewertungskopf {
    public int bwk_id;
    public int stp_id;
    public String f_befestigt;
    public String f_verschmutzt;
    public String f_winterfrei;
    public String f_super;
    public String f_super_offen;
    public int f_super_type;
    public String vb_1;
    public String vb_2;
    public String vb_3;
    public String vb_4;
    public String vb_5;
    public String vb_6;
    public String vb_7;
    public String vb_8;
    public String vb_sonst = "";
    public String foto;
    public Date abschluss;
}
