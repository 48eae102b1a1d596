package at.ixmevel.stoco.backend.messages;

import android.content.Intent;
import android.net.Uri;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.activities.StocActivity;
import at.ixmevel.stoco.backend.RESTService;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.Serializable;

/**
 * Base of the request messages. The non-transient fields of a subclass are its JSON body; the
 * reply goes to the receiver of the sending activity.
 */
abstract class StocMessage {

    // gson format as in RESTService
    static final Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();

    transient StocActivity activity;
    transient String token;

    StocMessage(StocActivity activity, String token) {
        this.activity = activity;
        this.token = token;
    }

    /**
     * Starts RESTService for urlBackend + path. parms and parmo come back unchanged in the reply.
     */
    void send(int messageCode, String methode, String path, String postData, String postDataFile, String[] parms, Serializable parmo) {
        Intent intent = new Intent(activity, RESTService.class);
        intent.setData(Uri.parse(activity.getString(R.string.urlBackend) + path));
        intent.putExtra(RESTService.REST_METHODE, methode);
        intent.putExtra(RESTService.REST_AUTHORIZE, token);
        intent.putExtra(RESTService.POST_DATA, postData);
        intent.putExtra(RESTService.POST_DATA_FILE, postDataFile);
        intent.putExtra(RESTService.RESULT_RECEIVER, activity.getResultReceiver());
        intent.putExtra(RESTService.REST_MESSAGE, messageCode);
        intent.putExtra(RESTService.REST_PARMS, parms);
        intent.putExtra(RESTService.REST_PARMO, parmo);
        activity.startService(intent);
    }

    /**
     * Reply parsing for the Return...Message classes: null when the text is no valid JSON.
     */
    static <T> T fromJson(String json, Class<T> c) {
        try {
            return gson.fromJson(json, c);
        } catch (JsonParseException ex) {
            return null;
        }
    }
}
