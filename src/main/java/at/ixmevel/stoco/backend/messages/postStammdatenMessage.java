package at.ixmevel.stoco.backend.messages;

import android.util.Log;

import at.ixmevel.stoco.activities.StocActivity;
import at.ixmevel.stoco.backend.element.StocBewertung;
import at.ixmevel.stoco.backend.element.StocContainer;
import at.ixmevel.stoco.backend.element.StocStandort;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * POST stammdaten: upload of sites, containers and closed ratings (with Base64 photos). Reply 204.
 */
public class postStammdatenMessage extends StocMessage {

    public static final int messageCode = 5;

    public ArrayList<StocStandort> standort = new ArrayList<StocStandort>();
    public ArrayList<StocContainer> container = new ArrayList<StocContainer>();
    public ArrayList<StocBewertung> bewertung = new ArrayList<StocBewertung>();

    public postStammdatenMessage(StocActivity activity, String token) {
        super(activity, token);
    }

    /**
     * The body goes through a file in the cache dir (UTF-8), because photos make it too big for an
     * Intent extra; RESTService deletes the file. bwkIds come back as REST_PARMO.
     */
    public void send(ArrayList<Integer> bwkIds) {
        String postData = gson.toJson(this);
        String postDataFile = "";
        try {
            File file = File.createTempFile("stammdaten", ".json", activity.getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(postData.getBytes(StandardCharsets.UTF_8));
            }
            postDataFile = file.getAbsolutePath();
            postData = "";
        } catch (IOException ex) {
            // dann geht der Body direkt im Intent mit
            Log.e("stoc", "postStammdaten: " + ex.getLocalizedMessage());
        }
        send(messageCode, "POST", "stammdaten", postData, postDataFile, new String[0], bwkIds);
    }
}
