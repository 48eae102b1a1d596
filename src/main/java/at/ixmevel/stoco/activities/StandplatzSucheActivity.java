/*
 * Lets the user search for locations either by a status filter plus postal code, place, street and
 * note fields, or by the device's last known position. Both paths first ask the local database in
 * StartActivity.db whether anything matches, show an alert if nothing does, and otherwise open
 * StandplatzListeActivity with the filter as intent extras. The GPS path runs asynchronously:
 * sucheLocation calls getLastLocationNewMethod, whose success callback hands a non-null Location
 * to getAddress. Both paths read the status from the spinner that fillStatus sets up. REST replies
 * are handled in onRESTResult, which closes the screen after a logout and stores master data.
 */
package at.ixmevel.stoco.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.backend.messages.ReturnStammdatenMessage;
import at.ixmevel.stoco.backend.messages.getStammdatenMessage;
import at.ixmevel.stoco.backend.messages.postLogoutMessage;
import at.ixmevel.stoco.objects.Alert;
import at.ixmevel.stoco.objects.GpsPosition;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.Serializable;

public class StandplatzSucheActivity extends StocActivity {
    private EditText mPlz;
    private EditText mOrt;
    private EditText mStrasse;
    private EditText mHinweis;
    private Spinner spinner_status;
    private Button btnSuche;
    private Button btnSucheLocation;
    private ImageButton btnDelete;

    /**
     * Both search paths pass the spinner's selected item id as the status, and for an ArrayAdapter
     * that id is the row position. So the order of R.array.status_array has to line up with these
     * values, and STATUS_ALL selects the first row.
     */
    public static int STATUS_ALL = 0;
    public static int STATUS_NUR_BEWERTETE = 1;
    public static int STATUS_NUR_NICHT_BEWERTETE = 2;
    public static int STATUS_BEWERTUNG_UNVOLLSTÄNDIG = 3;

    public static int BEWERTUNGSTATUS_NOT_STARTED = 0;
    public static int BEWERTUNGSTATUS_OFFEN = 1;
    public static int BEWERTUNGSTATUS_READY = 2;

    public static int REQUEST_CODE = 200;

    private ArrayAdapter<String> alStatus;
    private FusedLocationProviderClient fusedLocationClient;

    public GpsPosition gpsPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standplatzsuche);

        baseInit();

        gpsPosition = new GpsPosition(0, 0);

        btnDelete = findViewById(R.id.btn_delete);
        btnSuche = findViewById(R.id.btn_suche);
        btnSucheLocation = findViewById(R.id.btn_suchelocation);

        mPlz = findViewById(R.id.edit_plz);
        mOrt = findViewById(R.id.edit_ort);
        mStrasse = findViewById(R.id.edit_strasse);
        mHinweis = findViewById(R.id.edit_hinweis);

        // spinner_status is only assigned in fillStatus further down, but clicks arrive only after
        // onCreate returns, so the field is set by the time this listener runs.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                spinner_status.setSelection(STATUS_ALL);
                mPlz.setText("");
                mOrt.setText("");
                mStrasse.setText("");
                mHinweis.setText("");
            }
        });

        btnSuche.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                suche();
            }
        });

        btnSucheLocation.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                sucheLocation();
            }
        });

        fillStatus();

        // getLastLocationNewMethod uses this client, so it has to exist before the location button
        // can be pressed.
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

    }

    private void fillStatus() {
        spinner_status = findViewById(R.id.spinner_status);
        String[] aStatus = getResources().getStringArray(R.array.status_array);

        // getView builds a fresh TextView on every call and ignores convertView. This gives the
        // closed spinner its own padding, size, black text and a down-arrow drawable on the right,
        // while the drop-down rows use the layout below.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.sort_spinner_item, aStatus) {
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                // The cast assumes the root view of R.layout.sort_spinner_item is a TextView; any
                // other root would throw ClassCastException here.
                View v = super.getDropDownView(position, convertView, parent);
                ((TextView) v).setTextColor(ContextCompat.getColor(getBaseContext(), android.R.color.black));
                return v;
            }

            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = new TextView(StandplatzSucheActivity.this);
                tv.setGravity(Gravity.LEFT);
                tv.setPadding(16, 16, 16, 16);
                tv.setTextSize(16);
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_angle_down, 0);
                tv.setText(getItem(position));
                tv.setTextColor(ContextCompat.getColor(getBaseContext(), android.R.color.black));
                return tv;
            }
        };
        adapter.setDropDownViewResource(R.layout.sort_spinner_item);
        spinner_status.setAdapter(adapter);
    }

    private void suche() {
        // The long item id is narrowed to int. It is the row position, for example 1 for the
        // second entry, which equals STATUS_NUR_BEWERTETE.
        int status = (int) spinner_status.getSelectedItemId();

        // Without the database the button does nothing and gives no feedback.
        if (StartActivity.db == null) {
            return;
        }

        // The existence check runs first, so the list screen is never opened for a filter that has
        // no hits; the user gets the "empty" alert instead.
        boolean exist = StartActivity.db.hasStandorte(status, mPlz.getText().toString(), mOrt.getText().toString(), mStrasse.getText().toString(), mHinweis.getText().toString());

        if (exist == false) {
            Alert.alertCancel(activity, R.string.title_alertdialog_standplatz_suche, R.string.msg_alertdialog_standplatz_suche_leer);
            return;
        }

        Intent intent = new Intent(activity, StandplatzListeActivity.class);
        // The text path sends all keys, with coordinates 0.0 and FILTER_GPS false, while the GPS
        // path in getAddress sends only the GPS keys.
        intent.putExtra("FILTER_GPS", false);
        intent.putExtra("FILTER_STATUS", status);
        intent.putExtra("FILTER_PLZ", mPlz.getText().toString());
        intent.putExtra("FILTER_ORT", mOrt.getText().toString());
        intent.putExtra("FILTER_STRASSE", mStrasse.getText().toString());
        intent.putExtra("FILTER_HINWEIS", mHinweis.getText().toString());
        intent.putExtra("FILTER_LON", 0.0);
        intent.putExtra("FILTER_LAT", 0.0);

        startActivityForResult(intent, StandplatzListeActivity.REQUEST_CODE);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    private void sucheLocation() {
        getLastLocationNewMethod();
    }

    private void getLastLocationNewMethod() {
        // The indicator is switched on before the asynchronous call and switched off again in both
        // the success and the failure listener.
        showProgress(true);
        // The raw Task is given a typed OnSuccessListener<Location>, so the result is taken
        // unchecked as a Location.
        Task locationResult = fusedLocationClient.getLastLocation();
        locationResult.addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // getLastLocation can deliver null when no location is cached. Only a non-null
                // location leads on to the search; otherwise the user is told. The progress
                // indicator ends either way.
                showProgress(false);
                if (location != null) {
                    getAddress(location);
                    return;
                }
                Alert.alertCancel(activity, R.string.title_alertdialog_standplatz_suche, R.string.msg_alertdialog_no_gps);
            }
        });
        // A failed lookup ends the same way as a missing cached position: the progress indicator
        // stops and the no-GPS alert is shown. In addition, the exception is logged.
        locationResult.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.e("stoc", "Error trying to get last GPS location");
                e.printStackTrace();
                showProgress(false);
                Alert.alertCancel(activity, R.string.title_alertdialog_standplatz_suche, R.string.msg_alertdialog_no_gps);
            }
        });

    }

    /**
     * No address is resolved here; the raw longitude and latitude go straight into the database
     * check. The status is read when the location callback arrives, so a spinner change made while
     * waiting is used.
     */
    public void getAddress(Location location) {
        int status = (int) spinner_status.getSelectedItemId();

        double longitude = location.getLongitude();
        double latitude = location.getLatitude();

        // This mirrors the text search: the list is opened only if hasStandorteGps reports at
        // least one match for this status and position.
        boolean exist = StartActivity.db.hasStandorteGps(status, longitude, latitude);

        if (exist == false) {
            Alert.alertCancel(activity, R.string.title_alertdialog_standplatz_suche, R.string.msg_alertdialog_standplatz_suche_leer);
            return;
        }

        Intent intent = new Intent(activity, StandplatzListeActivity.class);
        // Only the GPS flag, status and coordinates are passed; the text fields are ignored in
        // this path.
        intent.putExtra("FILTER_GPS", true);
        intent.putExtra("FILTER_STATUS", status);
        intent.putExtra("FILTER_LON", longitude);
        intent.putExtra("FILTER_LAT", latitude);

        startActivityForResult(intent, StandplatzListeActivity.REQUEST_CODE);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from StandplatzListeActivity come back here and are only passed on to the base
        // class.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /*
     ***********************************
     ****** R E S T - R E S U L T ******
     ***********************************
     */

    @Override
    public void onRESTResult(int resultcode, String result, int messageCode, Serializable Obj, String... strings) {
        // The progress indicator is hidden for every REST reply before anything else, including
        // errors.
        showProgress(false);

        // When checkGlobalError returns false, the reply has been rejected and nothing more is
        // done.
        if (StartActivity.backend.checkGlobalError(StandplatzSucheActivity.this, resultcode, result, messageCode) == false) {
            return;
        }

        // A completed logout ends this screen with RESULT_OK and EXIT=true for the calling
        // activity to act on.
        if (messageCode == postLogoutMessage.messageCode) {
            Intent intent = new Intent();
            intent.putExtra("EXIT", true);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        if (messageCode == getStammdatenMessage.messageCode) {
            // 204 means no content, so the stored master data stay as they are.
            if (resultcode == 204)
                return;

            if (resultcode == 200) {
                ReturnStammdatenMessage returnStammdatenMessage = ReturnStammdatenMessage.fromJson(result);
                // A reply that fromJson cannot turn into an object leaves the stored master data
                // unchanged.
                if (returnStammdatenMessage != null)
                    StartActivity.db.setStammdaten(returnStammdatenMessage);

                return;
            }

            // Any status code other than 200 or 204 that got past the global check is handed to
            // the backend's master-data error handling.
            StartActivity.backend.handleStammdatenError(resultcode);
            return;
        }

    }

}
