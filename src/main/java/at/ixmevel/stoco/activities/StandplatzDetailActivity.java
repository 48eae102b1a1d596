/*
 * Edits one location record. In new mode it starts from an empty StocStandort with a dummy key; in
 * change mode (MODE_CHANGE_STREET) it loads the record from the intent and locks postal code and
 * place. While resumed, the screen receives high-accuracy fused location updates and keeps the
 * latest fix. The GPS button copies that fix into the record and reverse-geocodes it into the
 * address fields. Edits set textchanges and colour Save as pending. saveStandplatz validates the
 * form and stores the record, after which Next returns its stp_id.
 */
package at.ixmevel.stoco.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.backend.element.StocStandort;
import at.ixmevel.stoco.backend.messages.ReturnStammdatenMessage;
import at.ixmevel.stoco.backend.messages.getStammdatenMessage;
import at.ixmevel.stoco.backend.messages.postLogoutMessage;
import at.ixmevel.stoco.objects.Alert;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.Serializable;
import java.util.ArrayList;

public class StandplatzDetailActivity  extends StocActivity {

    private StocActivity activity;
    private EditText mStrasse;
    private EditText mOrt;
    private EditText mPlz;
    private EditText mHinweis;
    private Button btnSave;
    private Button btnGps;
    private ImageButton btnNext;
    private ImageButton btnBack;
    private ImageButton btnDelete;
    private TextView tv_lon, tv_lat, tv_title;

    private StocStandort standort;

    /**
     * True while the form holds edits that are not yet saved. Typing, clearing or taking a GPS fix
     * sets it, and a successful save clears it. Back checks it before discarding the form.
     */
    private boolean textchanges = false;
    /**
     * True when an existing record is edited: postal code and place stay locked, and reverse
     * geocoding leaves them untouched.
     */
    private boolean bModeChangeStreet = false;

    public static int REQUEST_CODE = 510;
    public static int REQUEST_CHECK_SETTINGS = 512;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    /**
     * Latest non-null fix delivered by mLocationCallback. It stays null until the first update
     * arrives, and in that case the GPS button does nothing.
     */
    private Location mBestLocation;
    /**
     * Prevents registering or removing the callback twice. Only startLocationUpdates and
     * stopLocationUpdates toggle it, and it is kept in the saved instance state.
     */
    private boolean updateServiceStartet  = false;
    // Keys for storing activity state in the Bundle.
    public static String REQUESTING_LOCATION_UPDATES_KEY = "REQUESTING_LOCATION_UPDATES_KEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standplatz_detail);
        bModeChangeStreet = getIntent().getBooleanExtra("MODE_CHANGE_STREET", false);

        baseInit();

        activity = this;

        btnBack = findViewById(R.id.btn_back_alt);
        btnNext = findViewById(R.id.btn_next);
        btnDelete = findViewById(R.id.btn_delete);
        btnSave = findViewById(R.id.btn_save);
        btnGps  = findViewById(R.id.btn_gps);

        mPlz = (EditText) findViewById(R.id.edit_plz);
        mOrt = (EditText) findViewById(R.id.edit_ort);
        mStrasse = (EditText) findViewById(R.id.edit_strasse);
        mHinweis = (EditText) findViewById(R.id.edit_hinweis);
        tv_lon = (TextView) findViewById(R.id.tv_lon);
        tv_lat = (TextView) findViewById(R.id.tv_lat);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // New mode gives the fresh record a dummy primary key and sets its neu and check fields to
        // "1".
        if (!bModeChangeStreet) {
            standort = new StocStandort();

            standort.createDummyPk();
            standort.neu = "1";
            standort.check = "1";
        } else {
            // Change mode prefills the fields from the passed record and disables postal code and
            // place. Next stays hidden for the whole session, because no later step shows it again
            // in this mode.
            standort = (StocStandort) getIntent().getSerializableExtra("STOC_STANDPLATZ");
            mPlz.setText(standort.plz);
            mPlz.setEnabled(false);
            mOrt.setText(standort.ort);
            mOrt.setEnabled(false);
            mStrasse.setText(standort.strasse);
            mHinweis.setText(standort.hinweis);
            tv_lon.setText(String.valueOf(standort.lon));
            tv_lat.setText(String.valueOf(standort.lat));
            btnNext.setVisibility(View.GONE);
            tv_title.setText(getResources().getString(R.string.tv_title_standplatzdetail_changes));
        }

        // A non-zero longitude means coordinates are already present, so the GPS button gets the
        // dark colour. Otherwise it gets the accent colour, which also marks pending changes on
        // Save.
        if ((standort.lon != null) && (!(standort.lon == 0))) {
            btnGps.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
        } else {
            btnGps.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // With unsaved edits the user must confirm first: the positive answer calls
                // onBackPressed, and the negative one keeps the screen open.
                if (textchanges) {
                    Alert.alertNegPos(activity, R.string.title_hinweis_save, R.string.msg_lost_data, R.string.msg_lost_data_ja,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    onBackPressed();
                                }
                            }, R.string.msg_lost_data_nein, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // do nothing.
                                }
                            });
                } else {
                    // Without edits the screen closes with RESULT_OK.
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                    returnIntent.putExtra("SHOW_STANDPLATZ", false);
                    finish();
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing counts as an edit, so Back will ask before leaving.
                clearEingaben();
                textchanges = true;
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only a successful save resets textchanges, and Next reappears only in new mode.
                if (saveStandplatz()) {
                    textchanges = false;
                    if (!bModeChangeStreet) btnNext.setVisibility(View.VISIBLE);
                }
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                setResult(RESULT_OK, returnIntent);
                // Hands the record's stp_id back to the caller, together with SHOW_STANDPLATZ
                // true.
                returnIntent.putExtra("SHOW_STANDPLATZ_STP_ID", standort.stp_id);
                returnIntent.putExtra("SHOW_STANDPLATZ", true);
                finish();
            }
        });

        btnGps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // saveLonLat returns false when no fix has arrived yet or when a coordinate is
                // exactly 0. In that case the button colour, the change flag and the address
                // fields are left as they are.
                if (saveLonLat(mBestLocation)) {
                    textchanges = true;
                    btnGps.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                    // setAddress reads the coordinates back from tv_lon and tv_lat, which
                    // saveLonLat has just filled.
                    setAddress();
                }
            }
        });

        // These watchers are attached after the change-mode prefill, so loading the stored values
        // does not count as an edit. Later setText calls, such as those from setAddress or
        // clearEingaben, do count.
        mPlz.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable p1) {
            }

            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
                changesInput();
            }
        });

        mOrt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable p1) {
            }

            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
                changesInput();
            }
        });
        mStrasse.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable p1) {
            }

            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
                changesInput();
            }
        });
        mHinweis.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable p1) {
            }

            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
                changesInput();
            }
        });
        tv_lon.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable p1) {
            }

            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }
        });
        tv_lat.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable p1) {
            }

            public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }

            public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {
            }
        });

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        // Each result may carry several fixes; the last non-null entry overwrites mBestLocation.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        mBestLocation = location;
                    }
                }
            }
        };
        // Requests high-accuracy fixes about every 2 s and accepts them as often as every 1 s.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(2000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // The device settings are checked against this request before updates start. On success,
        // updates begin; a resolvable failure opens the system dialog that lets the user change
        // the settings.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this)
                .checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // All location settings are satisfied. The client can initialize
                // location requests here.
                locationSettingsResponse.getLocationSettingsStates();
                // onResume may already have registered the callback; in that case the
                // updateServiceStartet guard makes this call do nothing.
                startLocationUpdates();
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed
                    // by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult().
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        // The dialog's answer arrives in onActivityResult under
                        // REQUEST_CHECK_SETTINGS, and that method only forwards it to the
                        // superclass.
                        resolvable.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
        // Restores updateServiceStartet when the activity is recreated.
        updateValuesFromBundle(savedInstanceState);
    }

    /**
     * Runs on every text change in the four input fields. It marks the form as edited, hides Next
     * until the next successful save and gives Save the accent colour that marks pending changes.
     */
    public void changesInput() {
        textchanges = true;
        btnNext.setVisibility(View.GONE);
        btnSave.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
    }

    @Override
    public void onRESTResult(int statusCode, String response, int messageCode, Serializable postData, String... urlParameters) {
        // The progress indicator is hidden first, so it disappears on every response, errors
        // included.
        showProgress(false);

        // When checkGlobalError returns false, handling ends here.
        if (!StartActivity.backend.checkGlobalError(this, statusCode, response, messageCode)) return;

        // A logout response closes this screen with EXIT true in the result.
        if (messageCode == postLogoutMessage.messageCode){
            Intent returnIntent = new Intent();             // then finish this Activity
            returnIntent.putExtra("EXIT", true);
            setResult(RESULT_OK, returnIntent);
            finish();
            return;
        }
        if (messageCode == getStammdatenMessage.messageCode) {
            // Status 204 is ignored. Status 200 is parsed and stored in the database when parsing
            // yields an object. Any other status goes to handleStammdatenError.
            if ((statusCode != 204)) {
                if (statusCode == 200) {
                    ReturnStammdatenMessage rt = ReturnStammdatenMessage.fromJson(response);
                    if (rt != null) {
                        StartActivity.db.setStammdaten(rt);
                    }
                } else {
                    StartActivity.backend.handleStammdatenError(statusCode);
                }
            }
            return;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Copies a fix into the record and the coordinate views, e.g. lon 16.37 and lat 48.21 are
     * stored and shown as "16.37" and "48.21". A null fix returns false. A longitude of exactly 0
     * resets standort.lon to 0.0 and returns false; otherwise a latitude of exactly 0 resets
     * standort.lat. After either reset, saveStandplatz refuses the record.
     */
    public boolean saveLonLat(Location location){
        if (location == null) {
            return false;
        }

        double lon = location.getLongitude();
        double lat = location.getLatitude();
        if (lon == 0) {
            standort.lon = 0.0;
            return false;
        } else if (lat == 0) {
            standort.lat = 0.0;
            return false;
        }

        standort.lon = lon;
        standort.lat = lat;

        tv_lon.setText(String.valueOf(lon));
        tv_lat.setText(String.valueOf(lat));
        Log.i("stoc", "saveLonLat lon(" + String.valueOf(lon) + "), lat(" + String.valueOf(lat) + ")");

        return true;
    }

    /**
     * Reverse-geocodes the coordinates shown in tv_lon and tv_lat into postal code, place and
     * street. It returns false when offline (after showing a toast) or when no address is found.
     */
    public boolean setAddress() {
        Address address = null;

        Double lon = Double.valueOf(tv_lon.getText().toString());

        Double lat = Double.valueOf(tv_lat.getText().toString());

        if (!(activity.isOnline())) {
            Toast toast = Toast.makeText(activity, R.string.msg_alertdialog_bewertung_gps_notgeotagging, Toast.LENGTH_SHORT);
            toast.show();
            return false;
        }
        address = StartActivity.GpsManager.getAddress(lon, lat);

        if (address == null) return false;

        if (!(bModeChangeStreet)) {
            // Postal code and locality are only filled in for a new location.
            String plz = address.getPostalCode();
            if (plz != null && !(plz.equals(""))) {
                mPlz.setText(plz);
            }

            String ort = address.getLocality();
            if (ort != null && !(ort.equals(""))) {
                mOrt.setText(ort);
            }
        }
        // The street field is written only when both the thoroughfare and a house number are
        // non-empty, e.g. "Main Street" and "5" become "Main Street 5". A street without a number
        // leaves the field unchanged.
        String strasse = (address.getThoroughfare());
        if (strasse != null && !(strasse.equals(""))) {
            String hausnummer = (address.getSubThoroughfare());
            if (hausnummer != null && !(hausnummer.equals(""))) {
                strasse += " " + hausnummer;
                mStrasse.setText(strasse);
            }
        }

        return true;
    }

    /**
     * Empties the input views and coordinate views; the coordinates in standort keep their values.
     * In change mode postal code and place are kept because they are locked, and focus goes to the
     * first editable field.
     */
    public void clearEingaben() {
        mStrasse.setText("");
        mHinweis.setText("");
        tv_lon.setText("");
        tv_lat.setText("");

        btnNext.setVisibility(View.GONE);
        if (!bModeChangeStreet) {
            mPlz.setText("");
            mOrt.setText("");
            mPlz.requestFocus();
        } else {
            mStrasse.requestFocus();
        }
        btnSave.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
    }

    /**
     * Validates postal code, place and street in that order and stops at the first error, setting
     * its message and focus on that field. It then requires non-zero coordinates in the record.
     * Only after that are the inputs copied into the record, which is saved as a one-element list.
     */
    public boolean saveStandplatz() {
        String plz = mPlz.getText().toString();
        String ort = mOrt.getText().toString();
        String strasse = mStrasse.getText().toString();

        // Reset errors.
        mPlz.setError(null);
        mOrt.setError(null);
        mStrasse.setError(null);
        mHinweis.setError(null);

        if (TextUtils.isEmpty(plz)) {
            mPlz.setError(getString(R.string.error_field_required_plz));
            mPlz.requestFocus();
            return false;
        }
        // Accepts codes from 1000 to 9999: "1010" passes, while "999" and "0999" (parsed to 999)
        // fail.
        if (!(Integer.valueOf(plz) >= 1000) || !(Integer.valueOf(plz) <= 9999)) {
            mPlz.setError(getString(R.string.error_field_wrong_plz));
            mPlz.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(ort)) {
            mOrt.setError(getString(R.string.error_field_required_ort));
            mOrt.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(strasse)) {
            mStrasse.setError(getString(R.string.error_field_required_strasse));
            mStrasse.requestFocus();
            return false;
        }

        standort.hinweis = mHinweis.getText().toString();

        // The coordinates come from saveLonLat or from the passed record, so a zero here means no
        // usable fix has been taken.
        if (standort.lon.equals((double) 0) || standort.lat.equals((double) 0)) {
            Alert.alertCancel(activity
                    , R.string.title_alertdialog_error
                    , R.string.msg_alertdialog_bewertung_nogps);
            return false;
        }
        standort.ort = mOrt.getText().toString();
        standort.plz = mPlz.getText().toString();
        standort.strasse = mStrasse.getText().toString();
        standort.check = "1";
        ArrayList<StocStandort> standorte = new ArrayList<StocStandort>();
        standorte.add(standort);
        StartActivity.db.dbAdapter.saveStandorte(standorte, false);
        // The dark Save colour marks the stored state, and the next edit in changesInput resets
        // it.
        btnSave.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
        return true;
    }

    /**
     * Registers the callback at most once. With a null Looper, results are delivered on the
     * calling thread's looper.
     */
    private void startLocationUpdates() {
        if (!updateServiceStartet) {
            if (mFusedLocationClient != null) {
                Log.i("stoc", "startLocationUpdates");
                mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null /* Looper */);
                updateServiceStartet = true;
            }
        }
    }

    private void stopLocationUpdates() {
        if (updateServiceStartet) {
            if (mFusedLocationClient != null) {
                Log.i("stoc", "stopLocationUpdates");
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
                updateServiceStartet = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates run only while the screen is in the foreground: pausing removes the callback,
        // and onResume registers it again.
        stopLocationUpdates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startLocationUpdates();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves whether updates were registered, so the flag survives recreation.
        outState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, updateServiceStartet);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
            updateServiceStartet = savedInstanceState.getBoolean(REQUESTING_LOCATION_UPDATES_KEY);
        }
    }

    /**
     * Restores the same flag as onRestoreInstanceState, but during onCreate. A null bundle means a
     * fresh start and leaves the flag false.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        // Update the value of updateServiceStartet from the Bundle.
        if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
            updateServiceStartet = savedInstanceState.getBoolean(REQUESTING_LOCATION_UPDATES_KEY);
        }
    }
}
