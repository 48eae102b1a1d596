/*
 * Keeps app settings in static fields and persists them through a DBAdapter as key pairs, for
 * example ("LASTLOGIN","LOGIN"). setEinstellungenDb must run before any other method, since they
 * all use dbadapter, and it loads the stored values right away. The last-sync time is read from
 * and written to the database directly rather than kept in a field. The stored login password is a
 * salted PBKDF2 string.
 */
package at.ixmevel.stoco.objects;

import android.util.Base64;
import android.util.Log;

import at.ixmevel.stoco.db.DBAdapter;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Date;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class Einstellungen {
    public static DBAdapter dbadapter;

    public static Double PREF_RADIUS_STANDPLATZSUCHE;
    /**
     * Only reset by clearEinstellungen and never saved or loaded, so it stays in memory only.
     */
    public static Double PREF_RADIUS_STANDPLATZSUCHE_MIN = .5;

    public static String PREF_LASTLOGIN_MODE;
    public static String PREF_LASTLOGIN_PARTNERNR;
    public static String PREF_LASTLOGIN_LOGIN;
    /**
     * Never the password itself: pwdHash makes the stored form and checkPwd compares against it.
     */
    public static String PREF_LASTLOGIN_PWD;
    public static Long PREF_LASTLOGIN_ONLINETIME;

    public static void setEinstellungenDb(DBAdapter dbadapter) {
        Einstellungen.dbadapter = dbadapter;
        loadEinstellungen();
    }

    public static void clearEinstellungen() {
        PREF_RADIUS_STANDPLATZSUCHE = 1.0;
        PREF_RADIUS_STANDPLATZSUCHE_MIN = .5;
        PREF_LASTLOGIN_MODE = "";
        PREF_LASTLOGIN_PARTNERNR = "";
        PREF_LASTLOGIN_LOGIN = "";
        PREF_LASTLOGIN_PWD = "";
        PREF_LASTLOGIN_ONLINETIME = Long.valueOf(0);
        saveEinstellungen();
        // Stores 0, which getLastSync reports as null, meaning no sync yet.
        setLastSync(PREF_LASTLOGIN_ONLINETIME);
    }

    public static Date getLastSync()
    {
        Long myLong = dbadapter.getEinstellungenLong("LASTSYNC","STAMMDATEN", Long.valueOf(0));
        // A value of 0, which is also the default when nothing is stored, returns null instead of
        // the 1970 epoch date.
        if (myLong.equals(Long.valueOf(0))) {
            Log.i("stoc","0 = getLastSync()");
            return null;
        }
        Log.i("stoc",myLong + " = getLastSync()");
        return new Date(myLong);
    }

    public static void setLastSync(Long dateTime)
    {
        Log.i("stoc","setLastSync(" + dateTime + ")");
        dbadapter.setEinstellungen("LASTSYNC","STAMMDATEN",dateTime);
    }


    /**
     * PBKDF2 with a random salt, stored as "salt:hash" in Base64.
     */
    public static String pwdHash(String pwd) {
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        return pwdHash(pwd, salt);
    }

    public static boolean checkPwd(String pwd) {
        String[] teile = PREF_LASTLOGIN_PWD.split(":");
        // Re-derives with the stored salt and compares the whole salt:hash string. An empty stored
        // value splits into one part, so it fails.
        return teile.length == 2 && PREF_LASTLOGIN_PWD.equals(pwdHash(pwd, Base64.decode(teile[0], Base64.NO_WRAP)));
    }

    /**
     * 10000 iterations of HMAC-SHA1 give a 256-bit key; a missing algorithm surfaces as an
     * unchecked IllegalStateException.
     */
    private static String pwdHash(String pwd, byte[] salt) {
        try {
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).getEncoded();
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void saveEinstellungen() {
        dbadapter.setEinstellungen("STANDPLATZSUCHE", "RADIUS", PREF_RADIUS_STANDPLATZSUCHE);
        dbadapter.setEinstellungen("LASTLOGIN","MODE",PREF_LASTLOGIN_MODE);
        dbadapter.setEinstellungen("LASTLOGIN","PARTNERNR",PREF_LASTLOGIN_PARTNERNR);
        dbadapter.setEinstellungen("LASTLOGIN","LOGIN",PREF_LASTLOGIN_LOGIN);
        dbadapter.setEinstellungen("LASTLOGIN","PWD",PREF_LASTLOGIN_PWD);
        dbadapter.setEinstellungen("LASTLOGIN","ONLINETIME",PREF_LASTLOGIN_ONLINETIME);
    }

    public static void loadEinstellungen() {
        // Each value falls back to the given default when it is not stored, for example a radius
        // of 1.0.
        PREF_RADIUS_STANDPLATZSUCHE = dbadapter.getEinstellungenDouble("STANDPLATZSUCHE", "RADIUS", 1.0);
        PREF_LASTLOGIN_MODE = dbadapter.getEinstellungenString("LASTLOGIN","MODE","");
        PREF_LASTLOGIN_PARTNERNR = dbadapter.getEinstellungenString("LASTLOGIN","PARTNERNR","");
        PREF_LASTLOGIN_LOGIN = dbadapter.getEinstellungenString("LASTLOGIN","LOGIN","");
        PREF_LASTLOGIN_PWD = dbadapter.getEinstellungenString("LASTLOGIN","PWD","");
        PREF_LASTLOGIN_ONLINETIME = dbadapter.getEinstellungenLong("LASTLOGIN","ONLINETIME",Long.valueOf(0));
    }

}
