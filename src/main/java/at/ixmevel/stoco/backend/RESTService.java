/*
 * Runs HTTP requests for the app on a background IntentService. The caller puts the URL in the
 * Intent data and passes extras for a result receiver, a message code, the HTTP method, a token
 * and an optional body string or body file. onHandleIntent opens the connection and, for POST,
 * writes the body. It reads the body of a 200 or 400 response and sends it back through the
 * ResultReceiver with the caller's message code and parameters. Local failures come back as result
 * code 0 with negative message codes -1 to -4. The make*Message methods serialize fixed replies
 * with the shared Gson, and the Show* methods write traffic through Utilities only when the static
 * log flags are set.
 */
package at.ixmevel.stoco.backend;

import android.app.IntentService;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import at.ixmevel.stoco.backend.element.StocBewertung;
import at.ixmevel.stoco.backend.element.StocBewertungsPos;
import at.ixmevel.stoco.backend.element.StocContainer;
import at.ixmevel.stoco.backend.element.StocStandort;
import at.ixmevel.stoco.backend.element.StocTyp;
import at.ixmevel.stoco.backend.messages.ReturnErrorMessage;
import at.ixmevel.stoco.backend.messages.ReturnLoginMessage;
import at.ixmevel.stoco.backend.messages.ReturnStammdatenMessage;
import at.ixmevel.stoco.backend.messages.ReturnVersionMessage;
import at.ixmevel.stoco.backend.messages.postStammdatenMessage;
import at.ixmevel.stoco.objects.Utilities;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonIOException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each Intent is handled one at a time on the IntentService worker thread, so the blocking
 * connect, write and read calls in onHandleIntent stay off the main thread.
 */
public class RESTService extends IntentService {

    /**
     * Also used as the worker thread name through super(TAG).
     */
    private static final String TAG = RESTService.class.getName();

    //define Messages
    public static final String RESULT_RECEIVER = "at.netman.RESTService.RESULT_RECEIVER";
    /**
     * The int code the caller sends is copied into the reply so the receiver can tell which
     * request answered; on local failure it is replaced by -1, -2, -3 or -4.
     */
    public static final String REST_MESSAGE = "at.netman.RESTService.REST_MESSAGE";
    /**
     * Holds the response body string; it is only set for HTTP 200 and 400 responses.
     */
    public static final String REST_RESULT = "at.netman.RESTService.REST_RESULT";
    /**
     * An arbitrary Serializable the caller attaches; it is returned unchanged in a successful or
     * HTTP-error reply, but not in the -1 to -4 failure replies.
     */
    public static final String REST_PARMO = "at.netman.RESTService.REST_PARMO";
    public static final String REST_PARMS = "at.netman.RESTService.REST_PARMS";
    /**
     * Passed straight to setRequestMethod; only the exact string "POST" turns on the request body
     * handling.
     */
    public static final String REST_METHODE = "at.netman.RESTService.REST_METHODE";
    public static final String POST_DATA = "at.netman.RESTService.POST_DATA";
    /**
     * Path of a file whose JSON content replaces POST_DATA; the file is deleted once it has been
     * read.
     */
    public static final String POST_DATA_FILE = "at.netman.RESTService.POST_DATA_FILE";
    /**
     * A null token aborts with -4, an empty string sends no Authorization header, and any other
     * value is sent as "token " plus the value.
     */
    public static final String REST_AUTHORIZE = "at.netman.RESTService.REST_AUTHORIZE";
    public static final boolean noBackendAvailable = false;
    /**
     * Gates ShowIn; while false, response bodies are not written out.
     */
    private static boolean showLogIn = false;
    /**
     * Gates ShowOut and ShowOutPostStammdaten for request bodies.
     */
    private static boolean showLogOut = false;
    public static final boolean useGzip = false;
    //create GSON Parser
    protected static Gson gson = new GsonBuilder().setDateFormat("MMM dd, yyyy hh:mm:ss a").create();

    //called when started
    public RESTService() {
        super(TAG);
    }

    public String makepostCreatePkMessage() {
        return "1";
    }

    /**
     * Serializes a version reply whose help-document and root address fields are fixed strings.
     */
    public String makeVersionMessage() {
        ReturnVersionMessage rvm = new ReturnVersionMessage(null);
        rvm.urlhelp = "http://partner.example/stoc/handbuch_de.pdf";
        rvm.urlroot = "http://www.home.example";
        return gson.toJson(rvm);
    }

    /**
     * Serializes a login reply carrying a fixed token.
     */
    public String makeLoginMessage() {
        ReturnLoginMessage rlm = new ReturnLoginMessage(null);
        rlm.token = "123456";
        return gson.toJson(rlm);
    }

    /**
     * Builds a complete master-data reply in memory: eight locations, eight container types,
     * twelve container entries and an empty assessment list. Serializes it the same way a server
     * reply would be.
     */
    public String makeStammdatenMessage() {
        ReturnStammdatenMessage rsm = new ReturnStammdatenMessage(null);
        rsm.standort = new ArrayList<StocStandort>();
        StocStandort s = new StocStandort();
        s.stp_id = 33000;
        s.nummer = "30201/1001";
        s.plz = "3100";
        s.ort = "St. Pölten";
        s.lat = 48.253197;
        s.lon = 15.6856899;
        s.strasse = "Gewerbe Musterbetrieb A Beispielstraße 2";
        s.hinweis = "neben Parkplatz";
        rsm.standort.add(s);
        s = new StocStandort();
        s.stp_id = 33001;
        s.nummer = "30501/1001";
        s.plz = "3331";
        s.ort = "Allhartsberg";
        s.lat = 48.0447581;
        s.lon = 14.7871156;
        s.strasse = "Gewerbe Musterbetrieb B Musterweg 45";
        s.hinweis = "rechts der Kirche";
        rsm.standort.add(s);
        s = new StocStandort();
        s.stp_id = 33002;
        s.nummer = "30515/1001";
        s.plz = "4431";
        s.ort = "Haidershofen";
        s.lat = 48.0787478;
        s.lon = 14.4661148;
        s.strasse = "Gewerbe Musterbetrieb C Dorfplatz 43";
        rsm.standort.add(s);
        s = new StocStandort();
        s.stp_id = 33003;
        s.nummer = "30530/1001";
        s.plz = "3352";
        s.ort = "St. Peter in der Au";
        s.lat = 47.9884987;
        s.lon = 14.6431923;
        s.strasse = "Gewerbe Musterbetrieb D Feldweg 107";
        rsm.standort.add(s);
        s = new StocStandort();
        s.stp_id = 33004;
        s.nummer = "30600/1001";
        s.plz = "1100";
        s.ort = "Wien, Favoriten";
        s.strasse = "Mustergasse 1";
        s.lat = 48.1730355;
        s.lon = 16.3745832;
        rsm.standort.add(s);
        s = new StocStandort();
        s.stp_id = 33005;
        s.nummer = "30700/1001";
        s.plz = "2333";
        s.ort = "Leopoldsdorf bei Wien";
        s.strasse = "Parkstraße 21";
        s.lat = 48.1191436;
        s.lon = 16.3897947;
        s.hinweis = "Eingang zum Bad";
        rsm.standort.add(s);
        s = new StocStandort();
        s.stp_id = 33006;
        s.nummer = "30720/1001";
        s.plz = "1110";
        s.ort = "Wien, Simmering";
        s.strasse = "Testgasse 2";
        s.lat = 48.1779312;
        s.lon = 16.4108835;
        s.hinweis = "Vor dem Wirten";
        rsm.standort.add(s);
        s = new StocStandort();
        s.stp_id = 33007;
        s.nummer = "30730/1001";
        s.plz = "1112";
        s.ort = "Wien, Meidling";
        s.strasse = "Probegasse 4";
        s.lat = 48.1826049;
        s.lon = 16.3245847;
        s.hinweis = "Eingang Park";
        rsm.standort.add(s);


        // typ_id is the key that StocContainer.typ_id refers to below; system_art groups types by
        // their leading letter and bewertungs_art names the rating scheme.
        rsm.typ = new ArrayList<StocTyp>();
        StocTyp t = new StocTyp();
        t.typ_id = "SB 1,50 WG";
        t.system_art = "S";
        t.bewertungs_art = "SB 1,50";
        rsm.typ.add(t);
        t = new StocTyp();
        t.typ_id = "SB 1,50 BG";
        t.system_art = "S";
        t.bewertungs_art = "SB 1,50";
        rsm.typ.add(t);
        t = new StocTyp();
        t.typ_id = "SB 0,77 WG";
        t.system_art = "S";
        t.bewertungs_art = "SB 0,77";
        rsm.typ.add(t);
        t = new StocTyp();
        t.typ_id = "SB 0,77 BG";
        t.system_art = "S";
        t.bewertungs_art = "SB 0,77";
        rsm.typ.add(t);
        t = new StocTyp();
        t.typ_id = "HB 0,75 BG";
        t.system_art = "H";
        t.bewertungs_art = "HB 0,75";
        rsm.typ.add(t);
        t = new StocTyp();
        t.typ_id = "HB 0,75 WG";
        t.system_art = "H";
        t.bewertungs_art = "WB 0,75";
        rsm.typ.add(t);
        t = new StocTyp();
        t.typ_id = "HB 1,50 BG";
        t.system_art = "H";
        t.bewertungs_art = "HB 1,50";
        rsm.typ.add(t);
        t = new StocTyp();
        t.typ_id = "HB 1,50 WG";
        t.system_art = "H";
        t.bewertungs_art = "WB 1,50";
        rsm.typ.add(t);

        // Set to the moment of building, so each call yields a different lastrun in the shared
        // Gson date format.
        rsm.lastrun = new Date();
        // Each container links to a location through stp_id (one of 33000 to 33007 above) and to a
        // type through typ_id; anzahl is the count at that location, e.g. two "HB 1,50 WG" at
        // 33002.
        rsm.container = new ArrayList<StocContainer>();
        StocContainer c = new StocContainer();
        c.con_id = 53002;
        c.stp_id = 33000;
        c.typ_id = "HB 1,50 BG";
        c.anzahl = 1;
        rsm.container.add(c);
        c = new StocContainer();
        c.con_id = 53003;
        c.stp_id = 33001;
        c.typ_id = "HB 1,50 WG";
        c.anzahl = 1;
        rsm.container.add(c);
        c = new StocContainer();
        c.con_id = 53004;
        c.stp_id = 33002;
        c.typ_id = "HB 1,50 BG";
        c.anzahl = 1;
        rsm.container.add(c);
        c = new StocContainer();
        c.con_id = 53005;
        c.stp_id = 33002;
        c.typ_id = "HB 1,50 WG";
        c.anzahl = 2;
        rsm.container.add(c);
        c = new StocContainer();
        c.con_id = 53006;
        c.stp_id = 33003;
        c.typ_id = "HB 1,50 BG";
        c.anzahl = 1;
        rsm.container.add(c);
        c = new StocContainer();
        c.con_id = 53007;
        c.stp_id = 33003;
        c.typ_id = "HB 1,50 WG";
        c.anzahl = 1;
        rsm.container.add(c);
        c = new StocContainer();
        c.con_id = 53007;
        c.stp_id = 33004;
        c.typ_id = "HB 1,50 WG";
        c.anzahl = 1;
        rsm.container.add(c);
        c = new StocContainer();
        c.con_id = 53007;
        c.stp_id = 33004;
        c.typ_id = "HB 1,50 BG";
        c.anzahl = 1;
        rsm.container.add(c);
        c = new StocContainer();
        c.con_id = 53007;
        c.stp_id = 33005;
        c.typ_id = "HB 1,50 WG";
        c.anzahl = 1;
        rsm.container.add(c);
        c = new StocContainer();
        c.con_id = 53007;
        c.stp_id = 33005;
        c.typ_id = "HB 1,50 BG";
        c.anzahl = 1;
        rsm.container.add(c);
        c = new StocContainer();
        c.con_id = 53007;
        c.stp_id = 33006;
        c.typ_id = "SB 0,77 WG";
        c.anzahl = 1;
        rsm.container.add(c);
        c = new StocContainer();
        c.con_id = 53007;
        c.stp_id = 33007;
        c.typ_id = "SB 0,77 BG";
        c.anzahl = 1;
        rsm.container.add(c);

        // An empty list rather than null, so Gson writes an empty array instead of leaving the
        // field out.
        rsm.bewertung = new ArrayList<StocBewertung>();

        return gson.toJson(rsm);
    }

    //called when REST-Request is to process
    @Override
    protected void onHandleIntent(Intent intent) {

        String returnString;
        URL request_url;
        ResultReceiver receiver = null;
        Bundle bundle = null;

        //decode Message from invoking source, SWITCH App with according message field
        int message;
        Object messageobject;
        String[] messageparms;
        // Empty-string defaults let the POST body selection below compare with equals without null
        // checks.
        String postData = "";
        String postDataFile = "";

        //get extras from Intent
        if (intent != null) {
            bundle = intent.getExtras();
        }

        //only process valid requests
        if (bundle != null && bundle.containsKey(RESULT_RECEIVER) && bundle.containsKey(REST_MESSAGE)) {

            //get Messagereceiver
            receiver = bundle.getParcelable(RESULT_RECEIVER);

            message = bundle.getInt(REST_MESSAGE, -1);               //get Message Code
            messageparms = bundle.getStringArray(REST_PARMS);        //get String[] Arguments
            // From API 33 the typed getSerializable overload is used; older releases only have the
            // untyped one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                messageobject = bundle.getSerializable(REST_PARMO, Serializable.class);     //get Object Arguments
            } else {
                messageobject = bundle.getSerializable(REST_PARMO);      //get Object Arguments
            }
            postData = bundle.getString(POST_DATA, "");              //get post data
            postDataFile = bundle.getString(POST_DATA_FILE, "");     //get post data filename
            String methode = bundle.getString(REST_METHODE);         //get Methode
            String authorize = bundle.getString(REST_AUTHORIZE);     //get Token

            //get url in Intent
            Uri data = intent.getData();
            // Converts the Intent data to a URL. URI syntax errors and URL conversion errors are
            // reported separately as -1 and -2.
            try {
                //decode URL to be processed
                request_url = new URI((data != null) ? data.toString() : null).toURL();
            } catch (URISyntaxException ex) {
                // Result code 0 marks a local failure, distinct from any HTTP status a receiver
                // gets later.
                Bundle tmpBundle = new Bundle();
                tmpBundle.putInt(REST_MESSAGE, -1);
                tmpBundle.putStringArray(REST_PARMS, messageparms);
                if (receiver != null) {
                    receiver.send(0, tmpBundle);
                }
                return;
            } catch (MalformedURLException ex) {
                Bundle tmpBundle = new Bundle();
                tmpBundle.putInt(REST_MESSAGE, -2);
                tmpBundle.putStringArray(REST_PARMS, messageparms);
                if (receiver != null) {
                    receiver.send(0, tmpBundle);
                }
                return;
            }

            // A fresh bundle, so the reply carries only the fields added below and not the
            // caller's extras.
            bundle = new Bundle();

            //processing message deficted by souce of request
            bundle.putInt(REST_MESSAGE, message);             //insert message sent by calling routine
            HttpURLConnection urlConnection = null;

            try {
                if (request_url != null) {
                    urlConnection = (HttpURLConnection) request_url.openConnection();
                }
                if (urlConnection != null) {
                    urlConnection.setUseCaches(false);
                    // Both timeouts are 30 * 60 * 1000 = 1,800,000 ms; a timeout surfaces as an
                    // IOException and is reported as -3.
                    urlConnection.setConnectTimeout(30 * 60 * 1000);    //30min
                    urlConnection.setReadTimeout(30 * 60 * 1000);
                    // A method name HttpURLConnection does not accept makes this throw a
                    // ProtocolException, which is handled in the IOException branch as -3.
                    urlConnection.setRequestMethod(methode);
                    boolean isPostMethode = methode.equals("POST");

                    if (isPostMethode) {
                        // With a chunk length of 0, the body streams in chunks of the default size
                        // instead of being buffered to work out Content-Length. This must be set
                        // before connecting; a GET has no body to stream.
                        urlConnection.setChunkedStreamingMode(0);
                        // Needed before getOutputStream can be used for the body below.
                        urlConnection.setDoOutput(true);
                        urlConnection.setRequestProperty("Content-Type", "application/json");
                    }
                    // Every request carries the same fixed cookie value.
                    urlConnection.addRequestProperty("Cookie", "XDEBUG_SESSION=PHPSTORM");
                    urlConnection.setRequestProperty("Connection", "close");       //have to disconnect manually
                    //missing token: report -4 and stop
                    if (authorize == null) {
                        bundle = new Bundle();
                        bundle.putInt(REST_MESSAGE, -4);
                        bundle.putStringArray(REST_PARMS, messageparms);
                        if (receiver != null) {
                            receiver.send(0, bundle);
                        }
                        return;
                    }
                    if (!authorize.equals("")) {
                        urlConnection.setRequestProperty("Authorization", "token " + authorize);
                    }
                    // Logs the full request URL, including any query string.
                    Log.i("stoc", "HTTP-Request " + methode + " url:" + request_url.toString());

                    if (!isPostMethode) {
                        // Explicit for non-POST methods; for POST the connection opens when the
                        // output stream is requested.
                        urlConnection.connect();
                    } else {
                        //post related data to server
                        if (postData.equals("") && postDataFile.equals("")) {
                            postData = "";
                        } else if (postData.equals("") || !postDataFile.equals("")) {
                            postData = Utilities.retrieveJsonFromFile(getApplicationContext(), postDataFile);
                            File delFile = new File(postDataFile);
                            delFile.delete();
                        }
                        if (!postData.equals("")) {
                            // Master-data posts are logged through the variant that blanks photo
                            // fields; other bodies are logged as they are.
                            if (message == postStammdatenMessage.messageCode) {
                                ShowOutPostStammdaten(postData);
                            } else {
                                ShowOut(postData);
                            }
                        }
                        // Written with getBytes(), the platform default charset. An empty body
                        // still opens and closes the stream, sending a POST with no content.
                        DataOutputStream printout = new DataOutputStream(urlConnection.getOutputStream());
                        printout.write(postData.getBytes());
                        printout.flush();
                        printout.close();

                    }
                    // Reading these response headers, and the code, waits for the server's reply
                    // after the body has been sent.
                    String contentType = urlConnection.getContentType();
                    String contentEncoding = urlConnection.getContentEncoding();
                    int code = urlConnection.getResponseCode();

                    // A null encoding becomes "" so the log line and the gzip test below need no
                    // null handling.
                    contentEncoding = (contentEncoding == null ? "" : contentEncoding);
                    Log.i("stoc", "HTTP-Response " + contentType + (contentEncoding.equals("") ? "" : "," + contentEncoding) + " code:" + code);

                    // Only 200 and 400 bodies are read. Any other status, such as 201 or 500, is
                    // forwarded as the result code without REST_RESULT.
                    if (code == 200) {
                        InputStreamReader reader;
                        // A gzip Content-Encoding is decompressed before reading; any other
                        // encoding is read as raw text.
                        if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                            reader = new InputStreamReader(new GZIPInputStream(urlConnection.getInputStream()));
                        } else {
                            reader = new InputStreamReader(urlConnection.getInputStream());
                        }

                        // BufferedReader(): Konstruktor erzeugen, Pointer liegt am Anfang
                        // readLine():       liest jeweils eine Zeile und springt zur nächsten.
                        BufferedReader in = new BufferedReader(reader);
                        // String: Richtiger Datentyp zum Zusammenfassen von gelesene Zeilen
                        String line;
                        StringBuilder response = new StringBuilder();

                        while ((line = in.readLine()) != null) {
                            // Each line ends with '\r' instead of its original line break, so a
                            // one-line body "{}" becomes "{}\r". JSON parsers treat that as
                            // trailing whitespace.
                            response.append(line).append('\r');
                        }

                        in.close();                 //close Reader

                        returnString = response.toString();

                        // ShowIn parses the body as a JSON object; an array or non-JSON body
                        // throws a JSONException there, which is caught, so the result is still
                        // stored.
                        if (!returnString.equals("")) {
                            ShowIn(returnString, true);
                        }

                        bundle.putString(REST_RESULT, returnString);
                    }
                    else if (code == HttpURLConnection.HTTP_BAD_REQUEST) {
                        InputStreamReader reader;
                        if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                            reader = new InputStreamReader(new GZIPInputStream(urlConnection.getErrorStream()));
                        } else {
                            reader = new InputStreamReader(urlConnection.getErrorStream());
                        }

                        BufferedReader in = new BufferedReader(reader);
                        String line;
                        StringBuilder response = new StringBuilder();

                        while ((line = in.readLine()) != null) {
                            response.append(line).append('\r');
                        }
                        in.close();
                        returnString = response.toString();
                        // An empty 400 body is replaced by a serialized default
                        // ReturnErrorMessage, so the receiver gets a JSON error object instead of
                        // an empty string.
                        if (returnString.equals("")) {
                            ReturnErrorMessage err = new ReturnErrorMessage(null);
                            try {
                                returnString = gson.toJson(err);
                            } catch (JsonIOException ex) {
                                returnString = "";
                                Log.e("Stoc", ex.getLocalizedMessage());
                            }
                        }

                        if (!returnString.equals("")) {
                            ShowIn(returnString, true);
                        }

                        bundle.putString(REST_RESULT, returnString);

                    }

                    //put the processed parameters into the answer
                    bundle.putStringArray(REST_PARMS, messageparms);
                    // The caller's object is echoed back with the HTTP result so the receiver can
                    // match the reply to its request.
                    bundle.putSerializable(REST_PARMO, (Serializable) messageobject);
                    if (receiver != null) {
                        // The result code is the HTTP status here, so receivers can tell a server
                        // answer from the 0 of a local failure.
                        receiver.send(code, bundle);     //send code and bundle as result
                    }
                }
            } catch (MalformedURLException ex) {
                bundle.putInt(REST_MESSAGE, -2);
                bundle.putStringArray(REST_PARMS, messageparms);
                if (receiver != null) {
                    receiver.send(0, bundle);
                }
            } catch (IOException ex) {
                // Covers timeouts, refused connections, a rejected method name and read errors.
                // REST_MESSAGE is overwritten with -3, and any REST_RESULT already added stays in
                // the bundle.
                bundle.putInt(REST_MESSAGE, -3);
                bundle.putStringArray(REST_PARMS, messageparms);
                if (receiver != null) {
                    receiver.send(0, bundle);
                }
            } finally {
                // Runs on every exit from the try, including the -4 return, because the
                // Connection: close header leaves disconnecting to the client.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        } else {
            // Requests without extras, a receiver or a message code get no reply at all, so the
            // caller is never notified.
            Log.e("stoc", "You did not pass extras or data with the Intent.");
        }
    }

    /**
     * When enabled, a JSON body is re-serialized with an indent of 4 and written under the "in"
     * label; otherwise the text is written unchanged.
     */
    public void ShowIn(String text, boolean isJsonFormat) {
        if (showLogIn) {
            try {
                if (isJsonFormat) {
                    JSONObject json = new JSONObject(text);
                    Utilities.writeJson("in", json.toString(4));
                } else {
                    Utilities.writeJson("in", text);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

    }

    /**
     * Only JSON objects can be pretty-printed; any other text throws a JSONException, which is
     * printed and not written.
     */
    public void ShowOut(String text) {
        if (showLogOut) {
            try {
                JSONObject json = new JSONObject(text);
                Utilities.writeJson("out", json.toString(4));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Parses the master-data post with Gson and blanks the photo field of each assessment header
     * and the three photo fields of each position. It logs the re-serialized result, so the log
     * keeps the structure without those field values. Any exception, including a parse failure, is
     * caught and logged.
     */
    public void ShowOutPostStammdaten(String text) {
        if (showLogOut) {
            try {
                postStammdatenMessage pm = gson.fromJson(text, postStammdatenMessage.class);
                for (StocBewertung b : pm.bewertung) {
                    b.bwk.foto = "";
                    for (StocBewertungsPos bp : b.bwp) {
                        bp.foto1 = "";
                        bp.foto2 = "";
                        bp.foto3 = "";
                    }
                }
                ShowOut(gson.toJson(pm));
            } catch (Exception ex) {
                Log.e("stoc", ex.getLocalizedMessage());
            }
        }
    }

}
