/*
 * Shows one site (Standplatz) passed in the launching intent, with its containers and coordinates,
 * and lets the user attach a GPS fix before moving on to either the question screens or the
 * container maintenance screen. A fused-location callback keeps the newest fix in mBestLocation,
 * and tapping the map marker copies that fix into standort through saveLonLat. The verortet flag
 * opens the two radio buttons and the change-site icon, and a read-only Bewertung bypasses it.
 * initBewertung loads or creates the rating and sets the widgets for read-only or editable mode.
 * Results from child screens replace standort and bewertung, save them and refresh the view.
 * Location updates start after the settings check or on resume and stop on pause, with
 * updateServiceStartet keeping the register and remove calls paired.
 */
package at.ixmevel.stoco.activities;

import android.content.Intent;
import android.content.IntentSender;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.adapter.BewertungBehaelterAdapter;
import at.ixmevel.stoco.adapter.RowBehaelter;
import at.ixmevel.stoco.backend.element.StocStandort;
import at.ixmevel.stoco.backend.messages.ReturnStammdatenMessage;
import at.ixmevel.stoco.backend.messages.getStammdatenMessage;
import at.ixmevel.stoco.backend.messages.postLogoutMessage;
import at.ixmevel.stoco.objects.Alert;
import at.ixmevel.stoco.objects.Bewertung;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The activity reference used by the listeners and alerts is inherited from StocActivity, because
 * it is not declared in this class.
 */
public class BewertungStartActivity extends StocActivity {

    /**
     * Holds the container rows for this site, and the "yes" handler sums their anzahl values to
     * decide whether the questions may start.
     */
    BewertungBehaelterAdapter adapter;

    private ImageButton btnBack;
    private ImageButton btnWeiter;
    private TextView tv_bezeichnung;
    private TextView tv_spacer_links;
    private TextView tv_nr;
    private TextView tv_lon;
    private TextView tv_lat;
    private RadioButton rb_anzahl_ja;
    private RadioButton rb_anzahl_nein;
    private RadioGroup rg_anzahl_ja;
    private RadioGroup rg_anzahl_nein;
    private ImageView iv_map;
    private ImageView iv_change_standplatz;

    /**
     * Comes from the intent, and is replaced by the maintenance result or by a fresh database read
     * after the detail screen; saveLonLat and the "yes" handler overwrite its lon and lat.
     */
    private StocStandort standort;
    /**
     * Loaded or created in initBewertung and replaced by child results; its isReadonly value
     * decides which buttons are shown and which checks apply.
     */
    public Bewertung bewertung;
    /**
     * Gates both radio buttons and the change-site icon; it is set when standort.neu is "1", when
     * a stored Bewertung exists, after a successful saveLonLat, or after the detail screen
     * returns.
     */
    private boolean verortet = false;

    /**
     * The last non-null fix from the location callback, null until the first update arrives; while
     * null, tapping the marker changes nothing.
     */
    private Location mBestLocation;


    /**
     * Request code given to startResolutionForResult when the location-settings dialog is shown.
     */
    public static int REQUEST_CHECK_SETTINGS = 502;
    /**
     * True while updates are registered with the fused client, so start and stop each run only
     * once per cycle; it is also written to the saved-state bundle.
     */
    private boolean updateServiceStartet=false;

    /**
     * Provides access to the Fused Location Provider API.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    /**
     * Stores parameters for requests to the FusedLocationProviderApi.
     */
    private LocationRequest mLocationRequest;

    /**
     * Callback for Location events.
     */
    private LocationCallback mLocationCallback;

    // Keys for storing activity state in the Bundle.
    public static String REQUESTING_LOCATION_UPDATES_KEY = "REQUESTING_LOCATION_UPDATES_KEY";




    // - - - - - - - - LIFECYCLE - - - - - - - -
    //

    public static int REQUEST_CODE = 501;

    /**
     * Binds the views, reads the site, prepares the Bewertung and container list, wires the
     * listeners and then starts the asynchronous location-settings check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bewertung_start);

        baseInit();
        btnBack = (ImageButton) findViewById(R.id.btn_back_alt);
        btnWeiter = (ImageButton) findViewById(R.id.btn_weiter);
        tv_bezeichnung = (TextView) findViewById(R.id.tv_bezeichnung);
        tv_spacer_links = (TextView) findViewById(R.id.tv_spacer_links_1);
        tv_nr = (TextView) findViewById(R.id.tv_nr);
        tv_lon = (TextView) findViewById(R.id.tv_lon);
        tv_lat = (TextView) findViewById(R.id.tv_lat);
        rb_anzahl_ja = (RadioButton) findViewById(R.id.rb_anzahl_ja);
        rb_anzahl_nein = (RadioButton) findViewById(R.id.rb_anzahl_nein);

        rg_anzahl_ja = (RadioGroup) findViewById(R.id.rg_frage_1_ja);
        rg_anzahl_nein = (RadioGroup) findViewById(R.id.rg_anzahl_rechts);

        iv_map = (ImageView) findViewById(R.id.iv_map);
        iv_change_standplatz = (ImageView) findViewById(R.id.iv_change_standplatz);

        // From API 33 the typed getSerializableExtra overload is used, and older releases use the
        // untyped call with a cast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            standort = getIntent().getSerializableExtra("STOC_STANDPLATZ", StocStandort.class);
        }else{
            standort = (StocStandort) getIntent().getSerializableExtra("STOC_STANDPLATZ");
        }
        // Without a site there is nothing to show, so the screen leaves at once and returns before
        // any code reads standort.
        if (standort == null) {
            onBackPressed();
            return;
        }
        // A site whose neu field is "1" counts as already located: the marker turns green and the
        // GPS gate opens; otherwise a red marker shows and the user must take a fix first.
        if (standort.neu.equals("1")) {
            iv_map.setImageDrawable(getResources().getDrawable(R.drawable.ic_map_marker_alt_gruen));
            verortet = true;
        } else {
            iv_map.setImageDrawable(getResources().getDrawable(R.drawable.ic_map_marker_alt_rot));
        }

        tv_bezeichnung.setText(standort.getHeader());
        tv_nr.setText(standort.nummer);
        // These text views are parsed back with Double.valueOf in the "yes" handler, so they must
        // always hold a number in Double's string form.
        tv_lon.setText(String.valueOf(standort.lon));
        tv_lat.setText(String.valueOf(standort.lat));

        // Runs before the adapter exists, so its list-refresh step is skipped here and the list is
        // filled just below.
        initBewertung();

        // Rows come from the shared database adapter held statically on StartActivity, keyed by
        // the site's stp_id.
        ArrayList<RowBehaelter> rows = StartActivity.db.dbAdapter.getStandplatzRowBehaelter(standort.stp_id);
        adapter = new BewertungBehaelterAdapter(rows,this);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.behaelter_liste);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getBaseContext(),R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);


        // Listeners
        // --------------------------------------------------------
        //
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Acts only for a read-only Bewertung, which is also the only mode in which initBewertung
        // makes this button visible; it reopens the questions for viewing.
        btnWeiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bewertung.isReadonly()) {
                    Intent mIntent = new Intent(activity, StandplatzFragen1Activity.class);
                    mIntent.putExtra("BEWERTUNG", bewertung);
                    activity.startActivityForResult(mIntent, StandplatzFragen1Activity.REQUEST_CODE);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }

            }
        });

        // "Yes" needs a fix or a read-only rating and at least one container; for example, rows
        // with anzahl 2 and 1 give 3 and move on, while rows with 0 and 0 give 0, show an error
        // and clear the choice.
        rb_anzahl_ja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verortet || bewertung.isReadonly()) {
                    // Prüfe ob eine Behältere angelegt sind
                    int anzahlgesamt = 0;
                    // An empty list sums to 0, so it also takes the first error branch.
                    for (RowBehaelter row : adapter.getList()) {
                        anzahlgesamt = anzahlgesamt + row.anzahl;
                    }
                    if (anzahlgesamt == 0) {
                        Alert.alertCancel(activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_bewertung_standlatz_keinebehaelter);
                        rg_anzahl_ja.clearCheck();
                    } else if (adapter.getList().isEmpty()) {
                        Alert.alertCancel(activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_bewertung_standlatz_keinebehaelter);
                        rg_anzahl_ja.clearCheck();
                    } else {

                        // The coordinates stored on the site are read from the displayed text,
                        // which holds the last value from the intent, saveLonLat or the detail
                        // reload.
                        standort.lon = Double.valueOf(tv_lon.getText().toString());
                        standort.lat =  Double.valueOf(tv_lat.getText().toString());
                        // A read-only rating still opens the questions but does not write GPS data
                        // to the database.
                        if (!bewertung.isReadonly()) {
                            StartActivity.db.dbAdapter.saveStandortGps(standort);
                        }

                        Intent mIntent = new Intent(activity, StandplatzFragen1Activity.class);
                        mIntent.putExtra("BEWERTUNG", bewertung);
                        activity.startActivityForResult(mIntent, StandplatzFragen1Activity.REQUEST_CODE);
                        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    }

                } else {
                    Alert.alertCancel(activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_bewertung_nogps);
                    rg_anzahl_ja.clearCheck();
                }
            }
        });

        // "No" skips the container-count check and hands the site and rating to the maintenance
        // screen, which returns both in its result.
        rb_anzahl_nein.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (verortet || bewertung.isReadonly()) {

                    Intent mIntent = new Intent(activity, BehaelterWartungActivity.class);
                    mIntent.putExtra("STOC_STANDPLATZ", standort);
                    mIntent.putExtra("BEWERTUNG", bewertung);
                    activity.startActivityForResult(mIntent, BehaelterWartungActivity.REQUEST_CODE);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                } else {
                    rg_anzahl_nein.clearCheck();
                    Alert.alertCancel(activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_bewertung_nogps);
                }
            }
        });

        // Copies the newest fix into the site; initBewertung disables the marker for read-only
        // ratings, and a missing fix or a zero coordinate leaves it unchanged.
        iv_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveLonLat(mBestLocation)) {
                    iv_map.setImageDrawable(getResources().getDrawable(R.drawable.ic_map_marker_alt_gruen));
                    verortet = true;
                }
            }
        });


        // Initialisierungen
        //----------------------------------------------------------
        //

        // Initialize Fused Location Client
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // create LocationCallback
        mLocationCallback = new LocationCallback() {
            // Keeps the last non-null location of the batch, so the final entry in list order
            // becomes mBestLocation.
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

            @Override
            public void onLocationAvailability(LocationAvailability locationAvailability) {
                super.onLocationAvailability(locationAvailability);
                locationAvailability.isLocationAvailable();
            }
        };

        // One-second high-accuracy updates; the same request builds the settings check, so the
        // check matches what is later requested.
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        SettingsClient mSettingsClient = LocationServices.getSettingsClient(this);

        // The check runs asynchronously: success starts updates, and a resolvable failure shows
        // the system dialog.
        Task<LocationSettingsResponse> task = mSettingsClient.checkLocationSettings(builder.build());

        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // All location settings are satisfied ...
                locationSettingsResponse.getLocationSettingsStates();

                // startLocationUpdates is guarded by updateServiceStartet, so this call and the
                // one in onResume register the callback at most once.
                startLocationUpdates();
            }
        });

        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Other failures start nothing here, but onResume still calls
                // startLocationUpdates.
                if (e instanceof ResolvableApiException) {
                    // Location settings are not satisfied, but this can be fixed by showing the user a dialog.
                    try {
                        // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                        ResolvableApiException rae = (ResolvableApiException) e;
                        // Shows the system dialog for changing location settings; a
                        // SendIntentException is caught and dropped.
                        rae.startResolutionForResult(activity, REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sie) {
                        // Ignore the error.
                    }
                }
            }
        });


        // Changing the site needs a fix first; the current GPS data is saved unless the rating is
        // read-only, and the result path reloads the site from the database.
        iv_change_standplatz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!verortet) {
                    Alert.alertCancel(activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_bewertung_nogps);
                    return;
                }
                if (!bewertung.isReadonly()) {
                    StartActivity.db.dbAdapter.saveStandortGps(standort);
                }
                Intent mIntent = new Intent(activity, StandplatzDetailActivity.class);
                mIntent.putExtra("MODE_CHANGE_STREET", true);
                mIntent.putExtra("STOC_STANDPLATZ", standort);
                startActivityForResult(mIntent, StandplatzDetailActivity.REQUEST_CODE);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });


        // Update values using data stored in the Bundle.
        updateValuesFromBundle(savedInstanceState);

     }


    // - - - - - - - - CORE - - - - - - - -
    //


    public void initBewertung() {
        // Prüfbewertung ...
        bewertung = Bewertung.loadFromDB(standort.stp_id);
        // A stored Bewertung means the site was handled before, so it counts as located and gets
        // the green marker.
        if (bewertung == null) {
            bewertung = Bewertung.create(standort.stp_id);
        }else {
            iv_map.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_map_marker_alt_gruen));
            verortet = true;
        }
        // The adapter is null only during the first call from onCreate; later calls, from
        // copyBewertung or a maintenance result, reload the container rows.
        if (adapter != null ) {
            ArrayList<RowBehaelter> rows = StartActivity.db.dbAdapter.getStandplatzRowBehaelter(standort.stp_id);
            adapter.refreshList(rows);
        }
        // Read-only mode locks the marker, shows the forward button, pre-checks "yes" and hides
        // the change-site icon; editable mode clears both choices and hides the forward button.
        if (bewertung.isReadonly()) {
            iv_map.setEnabled(false);
            iv_map.setImageDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_map_marker_alt_gruen));
            btnWeiter.setVisibility(View.VISIBLE);
            tv_spacer_links.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));

            rb_anzahl_ja.setChecked(true);
            rb_anzahl_nein.setChecked(false);

            iv_change_standplatz.setVisibility(View.GONE);
        }else {
            tv_spacer_links.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

            rg_anzahl_nein.clearCheck();
            rb_anzahl_ja.setChecked(false);
            rb_anzahl_nein.setChecked(false);

            iv_map.setEnabled(true);
            btnWeiter.setVisibility(View.INVISIBLE);

            iv_change_standplatz.setVisibility(View.VISIBLE);
        }

    }

    /**
     * initBewertung replaces bewertung with the database result, so the flags are set after it, on
     * the new object; setting them earlier would leave them on the replaced instance.
     */
    public void copyBewertung() {
        bewertung.copy();
        initBewertung();
        bewertung.neu = true;
        bewertung.created = true;
        bewertung.copiedBewertung = true;
    }


    /**
     * Returns true only when both coordinates are non-zero; for example, lon 0 and lat 48.2 sets
     * standort.lon to 0.0, leaves lat unchanged and returns false, so the marker stays as it was.
     */
    public boolean saveLonLat(Location bestLocation) {
        if (bestLocation == null) {
            return false;
        }
        double _lon =  bestLocation.getLongitude();
        double _lat = bestLocation.getLatitude();
        if (_lon == 0) {
            // kein Standort ...
            standort.lon = 0.0;
            return false;
        } else if (_lat == 0) {
            // kein Standort ...
            standort.lat = 0.0;
            return false;
        }
        // On success both the site fields and the displayed text are updated, keeping the text
        // that the "yes" handler parses in step with the site.
        standort.lon = _lon;
        standort.lat = _lat;
        tv_lon.setText(String.valueOf(_lon));
        tv_lat.setText(String.valueOf(_lat));

        Log.i("stoc", "saveLonLat " + "lon(" + String.valueOf(_lon) + ")" + ", lat(" + String.valueOf(_lat) + ")");

        return true;

    }

    /**
     * Handles backend replies: the progress indicator is hidden first, and any reply that fails
     * the global error check is dropped.
     */
    @Override
    public void onRESTResult(int code, String result,  int messageCode, Serializable obj, String... params) {
        showProgress(false);
        if (StartActivity.backend.checkGlobalError(this, code, result, messageCode) == false) {
            return;
        }

        // Logout hands EXIT=true back to the calling activity and closes this screen.
        if (messageCode == postLogoutMessage.messageCode) {
            Intent mIntent = new Intent();
            mIntent.putExtra("EXIT", true);
            setResult(RESULT_OK, mIntent);
            finish();
            return;

        }

        // For master-data replies, 204 is ignored, 200 is parsed and stored unless parsing gives
        // null, and any other code goes to the backend's error handler.
        if (messageCode == getStammdatenMessage.messageCode) {
            if (code == 204) {
                // do nothing, ignore
            }else if (code == 200) {
                ReturnStammdatenMessage stammdaten = ReturnStammdatenMessage.fromJson(result);
                if (stammdaten == null) {
                    return;
                }
                StartActivity.db.setStammdaten(stammdaten);
            }else {
                StartActivity.backend.handleStammdatenError(code);
            }
        }


    }


    // - - - - - - - - ACTIVITYRESULT - - - - - - - -
    //

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Maintenance result: the returned site is saved with saveStandortCheck, and an optional
        // returned Bewertung is handled below.
        if ((resultCode == RESULT_OK) & (requestCode == BehaelterWartungActivity.REQUEST_CODE) && intent != null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                standort = intent.getSerializableExtra("STOC_STANDPLATZ", StocStandort.class);
            }else{
                standort = (StocStandort) intent.getSerializableExtra("STOC_STANDPLATZ");
            }
            if (standort != null) {
               StartActivity.db.dbAdapter.saveStandortCheck(standort);


                if (intent.getSerializableExtra("BEWERTUNG") != null) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        bewertung = intent.getSerializableExtra("BEWERTUNG", Bewertung.class);
                    }else{
                        bewertung = (Bewertung) intent.getSerializableExtra("BEWERTUNG");
                    }
                    if (bewertung != null) {
                        // hub_system selects which container-rating update runs before the rating
                        // itself is saved.
                        if (bewertung.hub_system) {
                            StartActivity.db.dbAdapter.updateStandplatzContainerBewertungHub(bewertung);
                        }else {
                            StartActivity.db.dbAdapter.updateStandplatzContainerBewertungSchuett(bewertung);
                        }
                        bewertung.saveDB();

                        // Reloads the rating just saved, so the widgets reflect what is stored in
                        // the database.
                        initBewertung();
                    }


                }

                // Reapplies the radio state: read-only pre-checks "yes", and editable clears both
                // groups so the user must choose again.
                if (bewertung.isReadonly()) {
                    tv_spacer_links.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                    rb_anzahl_ja.setChecked(true);
                    rb_anzahl_nein.setChecked(false);
                }else {
                    tv_spacer_links.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    rg_anzahl_ja.clearCheck();
                    rg_anzahl_nein.clearCheck();
                }
            }
        }
        // Question-screen result: the returned Bewertung replaces the current one.
        if ((resultCode == RESULT_OK) & (requestCode == StandplatzFragen1Activity.REQUEST_CODE) && intent != null) {


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bewertung =  intent.getSerializableExtra("BEWERTUNG", Bewertung.class);
            }else{
                bewertung = (Bewertung)intent.getSerializableExtra("BEWERTUNG");
            }
            boolean goStandPlatz = intent.getBooleanExtra("GO_STANDPLATZLISTE", false);
            // GO_STANDPLATZLISTE passes the rating on to the calling screen with the same flag and
            // closes this one, sending the user back to the site list.
            if (goStandPlatz) {
                Intent mIntent = new Intent();
                mIntent.putExtra("BEWERTUNG", bewertung);
                mIntent.putExtra("GO_STANDPLATZLISTE", true);
                setResult(RESULT_OK, mIntent);
                finish();
            }else if (bewertung != null) {
                if (bewertung.isReadonly()) {
                    tv_spacer_links.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                    rb_anzahl_ja.setChecked(true);
                }else {
                    tv_spacer_links.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                    rg_anzahl_nein.clearCheck();
                    rg_anzahl_ja.clearCheck();
                }

            }
        }
        // Detail result needs no intent; the site is reread by its stp_id, and its new header,
        // number and coordinates are shown and marked as located.
        if ((resultCode == RESULT_OK) & (requestCode == StandplatzDetailActivity.REQUEST_CODE)) {
            // Nimm die neuen Daten!
            standort = StartActivity.db.dbAdapter.getStandort(standort.stp_id);
            if (standort != null) {
                tv_bezeichnung.setText(standort.getHeader());
                tv_nr.setText(standort.nummer);
                tv_lon.setText(String.valueOf(standort.lon));
                tv_lat.setText(String.valueOf(standort.lat));
                iv_map.setImageDrawable(getResources().getDrawable(R.drawable.ic_map_marker_alt_gruen));
                verortet = true;
            }
        }

    }



    // - - - - - - - - GPS - - - - - - - -
    //

    private void startLocationUpdates() {

        // No Looper is passed, so callbacks arrive on the calling thread's looper, here the main
        // thread, where they can write mBestLocation.
        if (!updateServiceStartet && mFusedLocationClient != null) {
            Log.i("stoc", "startLocationUpdates");

            //noinspection MissingPermission
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
            updateServiceStartet=true;
        }
    }

    /**
     * Removes the callback only if it was registered, then resets the flag so the next start
     * registers it again.
     */
    private void stopLocationUpdates() {
        if (updateServiceStartet && mFusedLocationClient != null) {
            Log.i("stoc", "stopLocationUpdates");
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            updateServiceStartet=false;
        }
    }


    /**
     * Stops updates while the screen is not in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    /**
     * Restarts updates whenever the screen returns; this also runs after onCreate, alongside the
     * settings-check success path.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startLocationUpdates();

    }

    /**
     * Stores whether updates were running, under REQUESTING_LOCATION_UPDATES_KEY.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(REQUESTING_LOCATION_UPDATES_KEY, updateServiceStartet);
        super.onSaveInstanceState(outState);
    }

    /**
     * Takes the saved running flag back from the bundle when the key is present.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Update the value of updateServiceStartet from the Bundle.
        if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
            updateServiceStartet = savedInstanceState.getBoolean(
                    REQUESTING_LOCATION_UPDATES_KEY);
        }
    }


    /**
     * Updates fields based on data stored in the bundle.
     *
     * @param savedInstanceState The activity state saved in the Bundle.
     */
    private void updateValuesFromBundle(Bundle savedInstanceState) {
        // The bundle is null on a first launch, so there is nothing to restore.
        if (savedInstanceState == null) {
            return;
        }

        if (savedInstanceState.keySet().contains(REQUESTING_LOCATION_UPDATES_KEY)) {
            updateServiceStartet = savedInstanceState.getBoolean(
                    REQUESTING_LOCATION_UPDATES_KEY);
        }
    }


}
