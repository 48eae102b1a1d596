/*
 * Runs the start screen: it builds the app-wide backend, database, settings, GPS and capture
 * helpers, asks for runtime permissions and, when online, checks the backend version. A login
 * either goes to the backend or, when offline, is checked against the stored last login. All
 * backend replies arrive in onRESTResult, which dispatches on the message code. A successful
 * online login stores the credentials, then requests Stammdaten, and only after that reply starts
 * the location search. Results from that screen can close the whole task. The shared objects live
 * in static fields, are set in onCreate and are cleared in onDestroy.
 */
package at.ixmevel.stoco.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.backend.Backend;
import at.ixmevel.stoco.backend.element.StocStandort;
import at.ixmevel.stoco.backend.messages.ReturnLoginMessage;
import at.ixmevel.stoco.backend.messages.ReturnStammdatenMessage;
import at.ixmevel.stoco.backend.messages.ReturnVersionMessage;
import at.ixmevel.stoco.backend.messages.getStammdatenMessage;
import at.ixmevel.stoco.backend.messages.postLoginMessage;
import at.ixmevel.stoco.backend.messages.postLogoutMessage;
import at.ixmevel.stoco.backend.messages.postVersionMessage;
import at.ixmevel.stoco.db.NexterDB;
import at.ixmevel.stoco.objects.Alert;
import at.ixmevel.stoco.objects.Einstellungen;
import at.ixmevel.stoco.objects.GpsManager;
import at.ixmevel.stoco.objects.Utilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class StartActivity extends StocActivity {

    /**
     * Static holders for the helpers created in onCreate; they stay null until then and are set
     * back to null in onDestroy.
     */
    public static Einstellungen einstellungen;
    public static NexterDB db;
    public static GpsManager GpsManager;
    public static Backend backend;
    public static Utilities.Capture capture;
    /**
     * Set to 100 and public, but this class never reads it; the location search is started with
     * StandplatzSucheActivity.REQUEST_CODE instead.
     */
    public static int REQUEST_CODE_EXIT = 100;

    private TextView mConnectedTextView;
    private Animation fadOut;
    private EditText mPartnernummer;
    private EditText mBenutzer;
    private EditText mPassword;
    private Button btnLogin;
    private ImageButton btnQr;
    /**
     * Trimmed field values from the most recent login attempt; sendLogin() reads these, so they
     * must be filled before it runs.
     */
    String benutzer;
    String partnernummer;
    String password;
    /**
     * Decides whether attemptLoginOnline sends the login at once; it is cleared while the re-init
     * dialog is pending, and the dialog's confirm button then sends the login itself.
     */
    boolean sendLogin = true;
    private TextView tv_subtitle;
    /**
     * Request code for the permission request in onCreate; this class defines no permission
     * callback, so the outcome is not handled here.
     */
    int PERMISSION_ALL = 1;
    String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA
    };


    /**
     * The order matters here: the database must exist before the settings can be given its adapter
     * and loaded, and the settings must be loaded before the last-login fields below are read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        baseInit();
        activity=this;
        backend = new Backend(this);
        db=new NexterDB(this);
        GpsManager = new GpsManager(this);
        capture = new Utilities.Capture();
        einstellungen= new Einstellungen();
        einstellungen.setEinstellungenDb(db.dbAdapter);
        einstellungen.loadEinstellungen();

        // StocPreferences setzen
        SharedPreferences.Editor spe = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        // Copies the search radius from the database settings into the default shared preferences
        // as a string, so preference-based code sees the same value.
        spe.putString("PREF_RADIUS_STANDPLATZSUCHE", String.valueOf(einstellungen.PREF_RADIUS_STANDPLATZSUCHE));
        spe.apply();

        // Set up the login form.
        mPartnernummer = (EditText) findViewById(R.id.edit_pwd_orig);
        // The form fields are taken from views with other names: partner number from
        // edit_pwd_orig, user from edit_pwd_neu and password from edit_pwd_verify.
        mBenutzer = (EditText) findViewById(R.id.edit_pwd_neu);
        mPassword = (EditText) findViewById(R.id.edit_pwd_verify);

        btnLogin = (Button) findViewById(R.id.btn_login);
        btnQr = (ImageButton) findViewById(R.id.btn_qr);

        // A non-empty last-login mode means someone has logged in before, so partner number and
        // user are filled in and only the password has to be typed.
        if (!Einstellungen.PREF_LASTLOGIN_MODE.equals("")){
            mPartnernummer.setText(Einstellungen.PREF_LASTLOGIN_PARTNERNR);
            mBenutzer.setText(Einstellungen.PREF_LASTLOGIN_LOGIN);
            mPassword.requestFocus();
        }

        // Before each login, pictures are deleted when the DB helper's flag asks for it. The
        // online or offline path is then chosen from the flag set in onCreate, not from a fresh
        // network check.
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletes pictures only when the DB helper's deletePictures flag is set.
                if (db.dbAdapter.DBHelper.deletePictures){ Utilities.delFolder();}
                if (db.isOnline()) { attemptLoginOnline();} else { attemptLoginOffline();}
            }
        });

        mPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 of getCompoundDrawables() is the right-hand drawable, which holds the
                // eye icon.
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_UP) {
                    // Only a finger lifted inside the right-hand icon area counts. For example,
                    // with a 600 px wide field and a 60 px icon, x >= 540 toggles the field.
                    // Touches elsewhere return false so normal text editing still works. A field
                    // with no right drawable would fail on getBounds().
                    if(event.getX() >= (mPassword.getWidth() - mPassword.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        // Toggles between input type 129 and plain text and swaps the icon to
                        // match; the eye-slash icon is shown while the text is readable.
                        if(mPassword.getInputType() == 129) {
                            mPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                            mPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getBaseContext(),R.drawable.ic_eye_slash), null);
                        } else {
                            mPassword.setInputType(129);
                            mPassword.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getBaseContext(),R.drawable.ic_eye), null);
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // Zugangsdaten vorbelegen
        btnQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Fills all three fields with fixed values and clears any error marks left from an
                // earlier failed check.
                mPartnernummer.setText("100000");
                mBenutzer.setText("100000");
                mPassword.setText("PASSWORD_PLACEHOLDER");
                // Errors löschen
                mBenutzer.setError(null);
                mPartnernummer.setError(null);
                mPassword.setError(null);
            }
        });

        mConnectedTextView = findViewById(R.id.textViewConnected);
        mConnectedTextView.setVisibility(View.GONE);

        // Fades the "connected" label from fully visible to invisible over 4 seconds; the listener
        // hides it again at the end so it takes no space.
        fadOut = new AlphaAnimation(1.0f, 0.0f );
        fadOut.setDuration(4000);

        fadOut.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                mConnectedTextView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });

        // Asks for the whole list at once if even one permission is missing, because
        // hasPermissions stops at the first one not granted.
        if(!hasPermissions(this, PERMISSIONS)){
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }

        // Check Internet Connection
        boolean isOnline = isOnline();
        // Stores the connection state in the database object; the login click listener reads it
        // back through db.isOnline().
        db.setOnline(isOnline);
        if (!isOnline){
            return;
        }

        // Offline starts skip the version check. Online starts show the progress indicator until
        // onRESTResult receives the version reply and hides it.
        showProgress(true);
        new postVersionMessage(this).send();

    }

    /**
     * This method will instantiate a new ContextThemeWrapper for creating a Popup Menu.
     */
    @SuppressLint("RestrictedApi")
    public static void showMainPopup(Activity activity, View view, int menuLayout, PopupMenu.OnMenuItemClickListener onMenuItemClickListener) {
        // Wraps the activity in PopupMenuStyle so the menu uses that style, then attaches the
        // click listener and inflates the given layout before showing it.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.PopupMenuStyle);
        PopupMenu menu = new PopupMenu(wrapper, view);
        menu.setOnMenuItemClickListener(onMenuItemClickListener);
        menu.getMenuInflater().inflate(menuLayout, menu.getMenu());
        menu.show();
    }


    /**
     * Checks the login against the stored values only. The checks run in a fixed order: required
     * fields, any earlier online login, partner number, user, password hash, then age. The first
     * failure returns, after marking a field or showing an alert.
     */
    private void attemptLoginOffline() {
        password = mPassword.getText().toString().trim();
        benutzer = mBenutzer.getText().toString().trim();
        partnernummer = mPartnernummer.getText().toString().trim();

        // Reset errors.
        mBenutzer.setError(null);
        mPartnernummer.setError(null);
        mPassword.setError(null);

        // Check for a valid Partnernummer.
        if (TextUtils.isEmpty(partnernummer)) {
            // Field errors use setError plus focus; the checks further down use alerts instead.
            mPartnernummer.setError(getString(R.string.error_field_required_partnernummer));
            mPartnernummer.requestFocus();
            return;
        }
        // Check for a valid Benutzer.
        if (TextUtils.isEmpty(benutzer)) {
            mBenutzer.setError(getString(R.string.error_field_required_login));
            mBenutzer.requestFocus();
            return;
        }
        // Check for a valid password.
        if (TextUtils.isEmpty(password)) {
            mPassword.setError(getString(R.string.error_field_required_passwort));
            mPassword.requestFocus();
            return;
        }

        // Check for a valid login situation.
        if ( (Einstellungen.PREF_LASTLOGIN_ONLINETIME==0)){
            // Zero online time means no online login was ever stored, so offline login cannot be
            // checked against anything.
            Alert.alertCancel(this, R.string.title_alertdialog_login, R.string.msg_alertdialog_login_offline_no_lastlogin);
            return;
        }
        // Prüfung für Partnernummer
        if (!Einstellungen.PREF_LASTLOGIN_PARTNERNR.equals(partnernummer)) {
            // Partner number and user must match the stored values exactly, case and all, after
            // trimming.
            Alert.alertCancel(this, R.string.title_alertdialog_login, R.string.msg_alertdialog_login_offline_wrong_login);
            mPartnernummer.requestFocus();
            return;
        }
        // Prüfung für Benutzer
        if (!Einstellungen.PREF_LASTLOGIN_LOGIN.equals(benutzer)) {
            Alert.alertCancel(this, R.string.title_alertdialog_login, R.string.msg_alertdialog_login_offline_wrong_login);
            mBenutzer.requestFocus();
            return;
        }
        //Prüfung für Passwort
        if (!Einstellungen.checkPwd(password)){
            // The typed password is checked by Einstellungen.checkPwd. After an online login the
            // stored value is the pwdHash of the password.
            Alert.alertCancel(this, R.string.title_alertdialog_login, R.string.msg_alertdialog_login_wrong_pwd);
            mPassword.requestFocus();
            return;
        }
        // Hat das Login zu lange zurückgelegen?
        Date now = new Date();
        // Whole hours since the last online login, rounded down by integer division. For example,
        // 50 hours and 59 minutes gives 50.
        long lastest_hours = (now.getTime()- einstellungen.PREF_LASTLOGIN_ONLINETIME)/(1000*60*60);
        // Blocks only when 48 or more hours have passed and the previous session was already
        // offline. After an online session ("ON"), one offline login is still allowed at any age.
        // That login then sets the mode to "OFF", so the next one is limited.
        if ((lastest_hours >= 48) && (einstellungen.PREF_LASTLOGIN_MODE.equals("OFF")) ){
            Alert.alertCancel(this, R.string.title_alertdialog_login, R.string.msg_alertdialog_login_offline_toolong_lastlogin);
            return;
        }
        // offline Mode
        einstellungen.PREF_LASTLOGIN_MODE="OFF";
        // Saves mode "OFF" before opening the location search, so the next offline attempt is
        // checked against the 48-hour limit.
        einstellungen.saveEinstellungen();
        // Nächste Activity
        Intent intent = new Intent(this, StandplatzSucheActivity.class);
        // Started for a result so that onActivityResult can react to the EXIT and GO_LOGIN extras
        // sent back.
        this.startActivityForResult(intent, StandplatzSucheActivity.REQUEST_CODE);
        this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    /**
     * Attempts to sign in with the account specified by the login form.
     * If fields are missing, the errors are presented and no actual
     * login attempt is made.
     */
    private void attemptLoginOnline() {

        // Reset errors.
        mBenutzer.setError(null);
        // Unlike the offline path, the required-field checks form one if/else chain, so only the
        // first empty field, in the order partner number, user, password, is marked.
        mPartnernummer.setError(null);
        mPassword.setError(null);

        // Store values at the time of the login attempt.
        benutzer = mBenutzer.getText().toString().trim();
        partnernummer = mPartnernummer.getText().toString().trim();
        password = mPassword.getText().toString().trim();

        // Check for a valid Partnernummer.
        if (TextUtils.isEmpty(partnernummer)) {
            mPartnernummer.setError(getString(R.string.error_field_required_partnernummer));
            mPartnernummer.requestFocus();
        }
        // Check for a valid Benutzer.
        else if (TextUtils.isEmpty(benutzer)) {
            mBenutzer.setError(getString(R.string.error_field_required_login));
            mBenutzer.requestFocus();
        }
        // Check for a valid password.
        else if (TextUtils.isEmpty(password)) {
            mPassword.setError(getString(R.string.error_field_required_passwort));
            mPassword.requestFocus();
        }
        else {
            // Reset on every attempt so that a dialog cancelled earlier does not block the next
            // login.
            sendLogin = true;

            // Prüfen ob neu eingeloggt wird. => komplette Reinitialisierung
            if (!einstellungen.PREF_LASTLOGIN_LOGIN.equals("")) {
                // A different user or partner number than last time means a full database re-init.
                // When no earlier login is stored, or the same account logs in again, this block
                // is skipped and the data is kept.
                if (!einstellungen.PREF_LASTLOGIN_LOGIN.equals(mBenutzer.getText().toString().trim()) ||
                        !einstellungen.PREF_LASTLOGIN_PARTNERNR.equals(mPartnernummer.getText().toString().trim())) {
                    ArrayList<StocStandort> eigeneStandorteUnvollst = db.dbAdapter.getStandorteBewertungenUnvollstandig();
                    // Prüfung auf offene Standplatzabschlüsse
                    ArrayList<StocStandort> standorteNochzusenden = db.dbAdapter.getStandorteBewertungenNochzuSenden(-1);
                    // Re-inits without asking only when there are no incomplete ratings and
                    // nothing waiting to be sent (getStandorteBewertungenNochzuSenden with -1).
                    // After db.reInit() the settings are reloaded from the fresh database.
                    if (eigeneStandorteUnvollst.isEmpty() && standorteNochzusenden.isEmpty()) {
                        Toast.makeText(this, R.string.msg_reinit_hinweis, Toast.LENGTH_SHORT).show();
                        db.reInit();
                        einstellungen.loadEinstellungen();
                    } else {
                        // Login erst nach Bestätigung im Dialog senden
                        sendLogin = false;
                        // With open or unsent data the login waits for the dialog. Ignoring the
                        // warning re-inits and sends the login. Cancel does nothing, so the data
                        // is kept and no login is sent.
                        Alert.alertNegPos(this,
                                R.string.title_alertdialog_reinit,
                                R.string.msg_alertdialog_reinit_login,
                                R.string.btn_alertdialog_reinit_ignore,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Toast.makeText(activity, R.string.msg_reinit_hinweis, Toast.LENGTH_SHORT).show();
                                        db.reInit();
                                        einstellungen.loadEinstellungen();
                                        sendLogin();
                                    }
                                },
                                R.string.btn_alertdialog_reinit_cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                    }
                }
            }
            // Sends only when no dialog took over; the fields were already set from the form
            // above.
            if (sendLogin){
                sendLogin();
            }
        }
    }


    /**
     * Hier wird die Login-Nachricht verschickt
     */
    public void sendLogin() {

        // Uses the partner number, user and password stored by attemptLoginOnline. The progress
        // indicator stays on until onRESTResult gets the reply.
        postLoginMessage loginMsg = new postLoginMessage(this, partnernummer, benutzer, password);
        showProgress(true);
        loginMsg.send();

    }

    /**
     * Each message type is handled in its own block. The progress indicator is hidden first, so a
     * block that sends another request must turn it on again.
     */
    @Override
    public void onRESTResult(int statusCode, String jsonResult, int messageCode, Serializable messageData, String... additionalParameter) {

        // <editor-fold defaultstate="collapsed" desc="default res-handling">

        showProgress(false);

        //Basis Fehlerbehandlung für alle Nachrichten, abbrechen wenn Fehler.
        if (!backend.checkGlobalError(this, statusCode,jsonResult,messageCode)){
            // Any reply that checkGlobalError rejects stops here, so none of the blocks below see
            // it.
            return;
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="POST versionCheck">
        if (messageCode== postVersionMessage.messageCode) {

            // A 200 reply stores the help and root URLs on the backend, then briefly shows the
            // backend URL with the fade-out animation. Any other status goes to the backend's
            // version error handling.
            if(statusCode == 200){
                ReturnVersionMessage resultVersion = ReturnVersionMessage.fromJson(jsonResult);

                backend.UrlHelpfile = resultVersion.urlhelp;
                backend.UrlAgr = resultVersion.urlroot;
                String connectedToText = getText(R.string.title_tv_connected).toString().
                        concat(getText(R.string.urlBackend).toString());
                mConnectedTextView.setText(connectedToText);
                mConnectedTextView.setVisibility(View.VISIBLE);
                mConnectedTextView.startAnimation(fadOut);
            }
            else{
                backend.handleVersionError(statusCode);
            }
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="POST login">
        if (messageCode== postLoginMessage.messageCode) {
            // HTTP 200, OK - Login erfolgreich
            if(statusCode == 200){
                // The token from the login reply is kept on the backend and passed to the
                // Stammdaten request below.
                ReturnLoginMessage resultLogin = ReturnLoginMessage.fromJson(jsonResult);
                backend.token =resultLogin.token;

                // Prefix MODE Online
                einstellungen.PREF_LASTLOGIN_MODE="ON";
                // Saves the login as "ON" with partner number, user, password hash and current
                // time. The offline check later compares against these fields, and the time
                // restarts its 48-hour count.
                einstellungen.PREF_LASTLOGIN_PARTNERNR = mPartnernummer.getText().toString().trim();
                einstellungen.PREF_LASTLOGIN_LOGIN = mBenutzer.getText().toString().trim();
                einstellungen.PREF_LASTLOGIN_PWD = Einstellungen.pwdHash(mPassword.getText().toString().trim());
                einstellungen.PREF_LASTLOGIN_ONLINETIME = new Date().getTime();
                einstellungen.saveEinstellungen();

                // Nun das Stammdatenupdate
                getStammdatenMessage stammdatenMessage =
                        new getStammdatenMessage(this, backend.token);
                showProgress(true);
                // Chains the Stammdaten request straight after login. Its reply, handled below, is
                // what opens the location search.
                stammdatenMessage.send(0);
            }
            else{
                backend.handleLoginError(statusCode);
            }
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="GET stammdatenaktualisieren">
        stammdaten:
        if ( messageCode == getStammdatenMessage.messageCode) {

            // HTTP 204, no_content_new => es sind keine neuen stammdaten da
            if(statusCode == 204){
            }
            // HTTP 200, Stammdaten wurden übermittelt => verarbeiten (Speichern)
            else if (statusCode == 200){
                // A 204 reply skips this branch but still reaches the screen change below; only an
                // unreadable 200 reply or an error status leaves the labelled block early.
                ReturnStammdatenMessage resultStammdaten =
                        ReturnStammdatenMessage.fromJson(jsonResult);

                // A null parse result breaks out of the labelled block, so the user stays on the
                // login screen and no data is stored.
                if(resultStammdaten!=null) {
                    db.setStammdaten(resultStammdaten);
                }
                else{
                    // Result war null
                    break stammdaten;
                }
            }
            else{
                backend.handleStammdatenError(statusCode);
                // After error handling, the break skips the screen change, so the user can retry
                // the login.
                break stammdaten;
            }
            // Reached for 204 or stored Stammdaten; opened for a result just like the offline
            // path.
            Intent intent = new Intent(this, StandplatzSucheActivity.class);
            this.startActivityForResult(intent, StandplatzSucheActivity.REQUEST_CODE);
            this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        }
        // </editor-fold>

        // <editor-fold defaultstate="collapsed" desc="Logout">
        if (messageCode== postLogoutMessage.messageCode){

            // A logout reply closes this screen with RESULT_OK and EXIT=true, the same flag
            // onActivityResult checks for results coming back to this screen.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("EXIT",true);
            setResult(Activity.RESULT_OK,returnIntent);
            finish();
        }
        // </editor-fold>

    }


    /**
     * finishAndRemoveTask needs API 21, so this callback is marked for Lollipop and above.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // EXIT=true from the location search ends the app task.
        if (resultCode == RESULT_OK && null != data) {
            if (data.getBooleanExtra("EXIT", false)) {
                finishAndRemoveTask();
            }
        }

        // GO_LOGIN=true first re-inits the database and closes its adapter, then ends the task. If
        // both extras are set, finishAndRemoveTask runs twice.
        if (resultCode == RESULT_OK && null != data) {
            if (data.getBooleanExtra("GO_LOGIN", false)) {
                db.reInit();
                db.dbAdapter.close();
                finishAndRemoveTask();
            }
        }
    }

    /**
     * Returns false at the first permission not granted. It returns true when all are granted,
     * when the list is empty, or when the context or list is null.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Clears the static helpers so they no longer keep references after this activity is gone.
     */
    @Override
    protected void onDestroy() {
        if (GpsManager!=null) GpsManager=null;
        if (backend!=null) backend=null;
        if (einstellungen!=null) einstellungen=null;
        if (capture!=null) capture=null;
        // Closes the database adapter before the reference is cleared, so db must not be null when
        // this runs.
        db.dbAdapter.close();
        if (db!=null) db=null;

        super.onDestroy();
    }
}
