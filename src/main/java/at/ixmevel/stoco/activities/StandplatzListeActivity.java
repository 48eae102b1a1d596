/*
 * Lists Standorte from the local database, filtered either by a GPS position or by postcode,
 * place, street and note text, plus a status. All filters are read once from intent extras in
 * onCreate. Once the list is built, a backend sync chain runs, each step started from onRESTResult
 * by the previous response. Pending keys (StocPk) go first via postCreatePkMessage, then pending
 * Bewertungen via postStammdatenMessage, then master data are fetched via getStammdatenMessage.
 * The list is reloaded with the same filters after master data arrive, after keys are stored, and
 * when child screens return. The add button opens StandplatzDetailActivity, whose result can lead
 * straight into BewertungStartActivity.
 */
package at.ixmevel.stoco.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.adapter.RowStandort;
import at.ixmevel.stoco.adapter.StandplatzAdapter;
import at.ixmevel.stoco.backend.element.StocBewertung;
import at.ixmevel.stoco.backend.element.StocPk;
import at.ixmevel.stoco.backend.element.StocStandort;
import at.ixmevel.stoco.backend.messages.ReturnCreatePkMessage;
import at.ixmevel.stoco.backend.messages.ReturnStammdatenMessage;
import at.ixmevel.stoco.backend.messages.getStammdatenMessage;
import at.ixmevel.stoco.backend.messages.postCreatePkMessage;
import at.ixmevel.stoco.backend.messages.postLogoutMessage;
import at.ixmevel.stoco.backend.messages.postStammdatenMessage;
import at.ixmevel.stoco.objects.Alert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class StandplatzListeActivity extends StocActivity {

    /**
     * Public, mutable request code that callers use when starting this list for a result.
     */
    public static int REQUEST_CODE = 400;

    private ImageButton btnBack;
    private ImageButton btnAdd;

    /**
     * Created in onCreate. Later responses and child results only call refreshList on it, so it
     * must exist before sync() starts.
     */
    StandplatzAdapter adapter;

    /**
     * Filter values stay fixed for the activity's lifetime and are reused for every reload of the
     * list.
     */
    String filterStrasse;
    String filterHinweis;
    String filterPlz;
    String filterOrt;
    private int filterStatus;
    boolean filterGps;
    Double filterLon;
    Double filterLat;

    private TextView tv_title2;
    boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standplatzliste);

        baseInit();

        filterStatus = getIntent().getIntExtra("FILTER_STATUS", 0);
        filterGps = getIntent().getBooleanExtra("FILTER_GPS", false);
        filterPlz = getIntent().getStringExtra("FILTER_PLZ");
        filterOrt = getIntent().getStringExtra("FILTER_ORT");
        filterStrasse = getIntent().getStringExtra("FILTER_STRASSE");
        filterHinweis = getIntent().getStringExtra("FILTER_HINWEIS");
        // Missing coordinates default to 0.0 (the long literal 0L widens to double) and are boxed
        // into the Double fields.
        filterLon = getIntent().getDoubleExtra("FILTER_LON", 0L);
        filterLat = getIntent().getDoubleExtra("FILTER_LAT", 0L);

        btnBack = (ImageButton) findViewById(R.id.btn_back_alt);
        btnAdd = (ImageButton) findViewById(R.id.btn_add);

        tv_title2 = findViewById(R.id.tv_title2);

        // The GPS subtitle shows latitude then longitude to six decimals in the default locale.
        // Example: 48.2 and 16.37 become "48.200000, 16.370000" with a dot separator, or
        // "48,200000, 16,370000" in a comma-decimal locale.
        if (filterGps) {
            tv_title2.setVisibility(View.VISIBLE);
            tv_title2.setText(String.format(Locale.getDefault(), "%.6f", filterLat) + ", " + String.format(Locale.getDefault(), "%.6f", filterLon));
        }
        else {
            tv_title2.setVisibility(View.GONE);
        }


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through onBackPressed, so no result is set here.
                onBackPressed();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, StandplatzDetailActivity.class);
                startActivityForResult(intent, StandplatzDetailActivity.REQUEST_CODE);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        // Without a database, EXIT=true is returned and onCreate stops. The return is needed
        // because finish() does not end the method, and the code below uses the database.
        if (StartActivity.db == null) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("EXIT", true);
            setResult(Activity.RESULT_OK,returnIntent);

            finish();
            return;
        }

        ArrayList<RowStandort> alstandorte;
        // GPS mode takes precedence: the text filters are ignored when filterGps is true.
        if (filterGps) {
            alstandorte = StartActivity.db.getStandorteGps(filterStatus, filterLon, filterLat);
        }
        else {
            alstandorte = StartActivity.db.getStandorte(filterStatus, filterPlz, filterOrt, filterStrasse, filterHinweis);
        }

        adapter = new StandplatzAdapter(alstandorte, this);

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.standplatzliste_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);

        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.horizontal_divider));
        mRecyclerView.addItemDecoration(mDividerItemDecoration);
        mRecyclerView.setAdapter(adapter);

        // Sync is started only after the adapter is attached, because its responses call
        // adapter.refreshList.
        sync();
    }

    /**
     * Does nothing when offline. A null or empty token shows an alert instead of syncing. Pending
     * keys are posted first, otherwise the chain goes straight to syncBewertungen.
     */
    public void sync() {
        if (activity.isOnline()) {
            if (StartActivity.backend.token == null || StartActivity.backend.token.equals("")) {
                Alert.alertCancel(activity, R.string.title_alertdialog_hinweis, R.string.msg_alertdialog_notoken);
            }
            else {
                ArrayList<StocPk> al_pk = StartActivity.db.dbAdapter.getPkData();
                if (al_pk.isEmpty()) {
                    syncBewertungen();
                }
                else {
                    postCreatePkMessage msg = new postCreatePkMessage(activity, StartActivity.backend.token);
                    activity.showProgress(true);
                    msg.createpklist.addAll(al_pk);
                    // onRESTResult reads back postStammdatenMessage.messageCode as param[0],
                    // meaning "continue with the upload", and 1 as param[1], the attempt count.
                    msg.send(postStammdatenMessage.messageCode, 1);
                }
            }
        }
    }

    /**
     * Calls reopenBewertungenNochzuSendenOhneFotos, then loads the pending Bewertungen with
     * argument -1. If there are none, or loadStammdaten returns false, nothing is sent and the
     * chain stops here without fetching master data. Otherwise each bwk_id in the loaded message
     * is collected and sent. The IDs come back as data in onRESTResult, where they are marked as
     * sent.
     */
    public void syncBewertungen() {
        StartActivity.db.dbAdapter.reopenBewertungenNochzuSendenOhneFotos();
        ArrayList<StocStandort> al_bewertungen = StartActivity.db.dbAdapter.getStandorteBewertungenNochzuSenden(-1);
        if (!al_bewertungen.isEmpty()) {
            postStammdatenMessage msg = new postStammdatenMessage(activity, StartActivity.backend.token);
            if (StartActivity.db.loadStammdaten(activity, msg)) {
                ArrayList<Integer> reopenlist = new ArrayList<>();
                for (StocBewertung bew : msg.bewertung) {
                    reopenlist.add(bew.bwk.bwk_id);
                }
                showProgress(true);
                msg.send(reopenlist);
            }
        }
    }

    /**
     * Last step of the chain: fetches master data. Its response reloads the list.
     */
    public void syncStammdaten() {
        getStammdatenMessage msg = new getStammdatenMessage(activity, StartActivity.backend.token);
        showProgress(true);
        msg.send(0);
    }

    @Override
    public void onRESTResult(int code, String result, int requestMessageCode, Serializable data, String... param) {
        showProgress(false);

        // If the global check fails on a Bewertung upload, ReOpenBewertungen is called and a toast
        // reports the failure. Whatever the message type, the chain stops on such a failure.
        if (!StartActivity.backend.checkGlobalError(this, code, result, requestMessageCode)) {
            if (requestMessageCode == postStammdatenMessage.messageCode) {
                StartActivity.db.ReOpenBewertungen();
                Toast.makeText(StandplatzListeActivity.this, "Bewertung wurde nicht übertragen...", Toast.LENGTH_SHORT).show();
            }

            return;
        }

        if (requestMessageCode == postLogoutMessage.messageCode) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("EXIT", true);
            setResult(Activity.RESULT_OK,returnIntent);
            finish();
            return;
        }

        if (requestMessageCode == getStammdatenMessage.messageCode) {
            // The list is reloaded after every master-data response, including 204 and error
            // codes, once any 200 result has been stored.
            if (code != 204) {
                if (code == 200) {
                    ReturnStammdatenMessage stammdaten = ReturnStammdatenMessage.fromJson(result);
                    if (stammdaten != null) {
                        StartActivity.db.setStammdaten(stammdaten);
                    }
                }
                else {
                    StartActivity.backend.handleStammdatenError(code);
                }
            }

            ArrayList<RowStandort> alstandorte;
            if (filterGps) {
                alstandorte = StartActivity.db.getStandorteGps(filterStatus, filterLon, filterLat);
            }
            else {
                alstandorte = StartActivity.db.getStandorte(filterStatus, filterPlz, filterOrt, filterStrasse, filterHinweis);
            }
            adapter.refreshList(alstandorte);
        }

        if (requestMessageCode == postCreatePkMessage.messageCode) {
            // Only a 200 key response is handled; any other code ends the chain with no message.
            // The returned keys are stored with setPkData before the list reloads.
            if (code == 200) {
                ReturnCreatePkMessage msg = ReturnCreatePkMessage.fromJson(result);
                StartActivity.db.dbAdapter.setPkData(msg, true);

                ArrayList<RowStandort> alstandorte;
                if (filterGps) {
                    alstandorte = StartActivity.db.getStandorteGps(filterStatus, filterLon, filterLat);
                }
                else {
                    alstandorte = StartActivity.db.getStandorte(filterStatus, filterPlz, filterOrt, filterStrasse, filterHinweis);
                }
                adapter.refreshList(alstandorte);

                // A param[0] equal to the upload message code marks this key exchange as part of
                // the upload chain. If no keys remain pending, the upload follows. Otherwise the
                // exchange is retried with an incremented count. Trace: sync sends 1; replies
                // raise it to 2, 3 and 4, each resent; the fourth reply gives 5, which stops with
                // a toast. That makes at most four posts. A missing or empty param[1] counts as 0,
                // so the next attempt is 1.
                if (param.length > 0) {
                    if (!param[0].equals("")) {
                        if (Integer.valueOf(param[0]) == postStammdatenMessage.messageCode) {
                            ArrayList<StocPk> al_pk = StartActivity.db.dbAdapter.getPkData();
                            if (al_pk.isEmpty()) {
                                syncBewertungen();
                            }
                            else {
                                Integer tryCounter = 0;
                                if (param.length > 1) {
                                    if (!param[1].equals("")) {
                                        tryCounter = Integer.valueOf(param[1]);
                                    }
                                }
                                tryCounter++;
                                if (tryCounter < 5) {
                                    postCreatePkMessage msg_pk = new postCreatePkMessage(activity, StartActivity.backend.token);
                                    activity.showProgress(true);
                                    msg_pk.createpklist.addAll(al_pk);
                                    msg_pk.send(postStammdatenMessage.messageCode, tryCounter);
                                }
                                else {
                                    Toast.makeText(StandplatzListeActivity.this, "Austausch der Schlüssel mit dem Backend fehlgeschlagen...", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                }
            }
        }

        if (requestMessageCode == postStammdatenMessage.messageCode) {
            // data is the ID list that syncBewertungen passed to send. Each ID is marked as sent.
            ArrayList<Integer> reopenlist = (ArrayList<Integer>)data;
            for (Integer item : reopenlist) {
                StartActivity.db.dbAdapter.setSendedBewertung(item);
            }

            // A list of zero or one gives the singular toast; otherwise the count is shown, for
            // example "3 Bewertungen übertragen...".
            if (reopenlist.size() <= 1) {
                Toast.makeText(StandplatzListeActivity.this, "Bewertung übertragen...", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(StandplatzListeActivity.this, String.valueOf(reopenlist.size()) + " Bewertungen übertragen...", Toast.LENGTH_SHORT).show();
            }

            // Checks for Bewertungen still pending, with argument 1. If none remain, master data
            // are fetched. Otherwise keys are exchanged again or the next batch is sent. The loop
            // runs until nothing is pending or a step fails.
            ArrayList<StocStandort> al_bewertungen = StartActivity.db.dbAdapter.getStandorteBewertungenNochzuSenden(1);
            if (al_bewertungen.isEmpty()) {
                syncStammdaten();
            }
            else {
                ArrayList<StocPk> al_pk = StartActivity.db.dbAdapter.getPkData();
                if (al_pk.isEmpty()) {
                    syncBewertungen();
                }
                else {
                    postCreatePkMessage msg_pk = new postCreatePkMessage(activity, StartActivity.backend.token);
                    activity.showProgress(true);
                    msg_pk.createpklist.addAll(al_pk);
                    msg_pk.send(postStammdatenMessage.messageCode, 1);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == StandplatzDetailActivity.REQUEST_CODE) {
                // Detail screen reported SHOW_STANDPLATZ with a non-zero id: that Standort is
                // loaded from the database and BewertungStartActivity opens for it. The list is
                // not reloaded on this path, only when that screen returns. An unknown id silently
                // does nothing.
                if (intent != null && intent.getBooleanExtra("SHOW_STANDPLATZ", false)) {

                    int stpId = intent.getIntExtra("SHOW_STANDPLATZ_STP_ID", 0);
                    if (stpId != 0) {

                        StocStandort stocStandort = StartActivity.db.dbAdapter.getStandort(stpId);
                        if (stocStandort != null) {
                            Intent intent2 = new Intent(activity, BewertungStartActivity.class);
                            intent2.putExtra("STOC_STANDPLATZ", stocStandort);
                            activity.startActivityForResult(intent2, BewertungStartActivity.REQUEST_CODE);
                            activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        }
                    }
                }
                else {
                    // Any other OK result from the detail screen, for example a new entry, reloads
                    // the list with the current filters.
                    ArrayList<RowStandort> alstandorte;
                    if (filterGps) {
                        alstandorte = StartActivity.db.getStandorteGps(filterStatus, filterLon, filterLat);
                    }
                    else {
                        alstandorte = StartActivity.db.getStandorte(filterStatus, filterPlz, filterOrt, filterStrasse, filterHinweis);
                    }
                    adapter.refreshList(alstandorte);
                }
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == StandplatzFragen1Activity.REQUEST_CODE) {
                if (intent != null) {
                    if (intent.getBooleanExtra("GO_STANDPLATZLISTE", false)) {

                    }
                }
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            // When the assessment flow returns GO_STANDPLATZLISTE, a sync starts. The list reloads
            // immediately either way, before any sync response, and reloads again when master data
            // arrive.
            if (requestCode == BewertungStartActivity.REQUEST_CODE) {
                if (intent != null) {
                    if (intent.getBooleanExtra("GO_STANDPLATZLISTE", false)) {
                        sync();
                    }
                }

                ArrayList<RowStandort> alstandorte;
                if (filterGps) {
                    alstandorte = StartActivity.db.getStandorteGps(filterStatus, filterLon, filterLat);
                }
                else {
                    alstandorte = StartActivity.db.getStandorte(filterStatus, filterPlz, filterOrt, filterStrasse, filterHinweis);
                }
                adapter.refreshList(alstandorte);
            }
        }

        if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled assessment flow also reloads the list, so it shows whatever is now in
            // the local database.
            if (requestCode == BewertungStartActivity.REQUEST_CODE) {
                ArrayList<RowStandort> alstandorte;
                if (filterGps) {
                    alstandorte = StartActivity.db.getStandorteGps(filterStatus, filterLon, filterLat);
                }
                else {
                    alstandorte = StartActivity.db.getStandorte(filterStatus, filterPlz, filterOrt, filterStrasse, filterHinweis);
                }
                adapter.refreshList(alstandorte);
            }
        }
    }
}
