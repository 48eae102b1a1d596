/*
 * Lists the containers at one location and lets the user add container types to it. The location
 * and its Bewertung arrive as intent extras, and the rows are loaded from the local database by
 * stp_id. Adding launches BehaelterauswahlActivity with an unsaved container. onActivityResult
 * saves the returned container unless its type already exists at the location, then reloads the
 * list. goBack hands the location and Bewertung back to the caller. The deleteBewertung flag, set
 * in addContainer, decides whether goBack first asks for confirmation and deletes the Bewertung.
 */
package at.ixmevel.stoco.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.adapter.BehaelterWartungAdapter;
import at.ixmevel.stoco.adapter.RowBehaelter;
import at.ixmevel.stoco.adapter.RowBewertung;
import at.ixmevel.stoco.backend.element.StocContainer;
import at.ixmevel.stoco.backend.element.StocStandort;
import at.ixmevel.stoco.backend.messages.ReturnStammdatenMessage;
import at.ixmevel.stoco.backend.messages.getStammdatenMessage;
import at.ixmevel.stoco.backend.messages.postLogoutMessage;
import at.ixmevel.stoco.objects.Alert;
import at.ixmevel.stoco.objects.Bewertung;

import java.io.Serializable;
import java.util.ArrayList;

public class BehaelterWartungActivity extends StocActivity {

    private ImageButton btnBack;
    private ImageButton btnAdd;
    public BehaelterWartungAdapter adapter;

    public StocStandort standort;
    public Bewertung bewertung;

    public static int REQUEST_CODE = 700;

    public boolean deleteBewertung = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behaelterwartung);
        baseInit();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // API 33 and newer use the typed getSerializableExtra, while older versions cast. Both
            // extras are required, because standort and bewertung are dereferenced below without a
            // null check.
            standort = getIntent().getSerializableExtra("STOC_STANDPLATZ", StocStandort.class);
            bewertung = getIntent().getSerializableExtra("BEWERTUNG", Bewertung.class);
        } else {
            standort = (StocStandort)getIntent().getSerializableExtra("STOC_STANDPLATZ");
            bewertung = (Bewertung)getIntent().getSerializableExtra("BEWERTUNG");
        }

        btnBack = (ImageButton)findViewById(R.id.btn_back_alt);
        btnAdd = (ImageButton)findViewById(R.id.btn_add);

        // A read-only Bewertung hides the add button; when the list is not empty, containers can
        // then only be viewed.
        if (bewertung.isReadonly()) {
            btnAdd.setVisibility(View.GONE);
        } else {
            btnAdd.setVisibility(View.VISIBLE);
        }

        // The adapter works on this list loaded from the local database for the location's stp_id.
        ArrayList<RowBehaelter> behl = StartActivity.db.dbAdapter.getStandplatzRowBehaelter(standort.stp_id);
        adapter = new BehaelterWartungAdapter(behl, this);

        RecyclerView rv = (RecyclerView)findViewById(R.id.behaelter_wartung_liste);
        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        DividerItemDecoration dividerItem = new DividerItemDecoration(rv.getContext(),DividerItemDecoration.VERTICAL);
        dividerItem.setDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.horizontal_divider));

        rv.addItemDecoration(dividerItem);
        rv.setAdapter(adapter);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addContainer();
            }
        });

        // A location without containers opens the selection screen immediately, so the first
        // container can be chosen.
        if (adapter.getList().isEmpty()) {
            addContainer();
        }
    }


    /**
     * Builds a new container with a dummy key, a count of 1 and its neu and check flags set to
     * "1", and marks the location checked. The container is not saved here; that happens only when
     * it comes back in onActivityResult.
     */
    public void addContainer() {
        StocContainer s = new StocContainer();
        s.createDummyPk();
        s.stp_id = standort.stp_id;
        s.anzahl = 1;
        standort.check = "1";
        s.neu = "1";
        s.check = "1";
        Intent intent = new Intent(activity, BehaelterauswahlActivity.class);
        intent.putExtra("STOCCONTAINER", s);

        // For the first container SYSTEM_ART is empty, which lets the selection screen offer both
        // systems. Otherwise the system already in use is passed, which locks the choice. Adding
        // to a non-empty location whose Bewertung is not a hub system sets deleteBewertung, so
        // goBack will ask before leaving.
        if (adapter.getList().isEmpty()) {
            intent.putExtra("SYSTEM_ART", "");
        } else {
            if (!bewertung.hub_system) {
                deleteBewertung = true;
            }

            intent.putExtra("SYSTEM_ART",getSystemArt());
        }

        activity.startActivityForResult(intent, BehaelterauswahlActivity.REQUEST_CODE);
        /* ueberschreibe den Uebergang */
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Returns "S" as soon as any row has system_art "S", otherwise "H". For example, rows H, S, H
     * give "S". Each row needs a non-null system_art.
     */
    public String getSystemArt() {
        for (RowBehaelter s:adapter.getList()) {
            if (s.system_art.equals("S")) return "S";
        }
        return "H";
    }


    public void goBack() {
        // Returns directly when no deletion is pending, or when the Bewertung was created here and
        // not copied. For example, deleteBewertung true, created true and copiedBewertung false
        // takes this path. hub_system is recomputed from the database because containers may have
        // changed.
        if (!deleteBewertung || (bewertung.created == true && !bewertung.copiedBewertung)) {
            Intent intent = new Intent();
            bewertung.hub_system = StartActivity.db.dbAdapter.isStandplatzHubsystem(standort.stp_id);
            intent.putExtra("STOC_STANDPLATZ",standort);
            intent.putExtra("BEWERTUNG", bewertung);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }
        // The deletion runs in the dialog's listener, so nothing is removed until that button is
        // pressed. The Bewertung header for the location is deleted, and every non-dummy position
        // is dropped from the in-memory list, so only dummy rows reach the caller.
        Alert.alertNeg(activity, R.string.title_hinweis_save, R.string.toast_behaelter_changes, R.string.btn_alertdialog_login_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                /* das Bewertungsheft wird geloescht, nur die Dummy-Eintraege bleiben erhalten */
                StartActivity.db.dbAdapter.delBewertungsKopfFromStandort(standort.stp_id, false);
                // Matches are collected first and removed afterwards, because removing from
                // positions while iterating it would throw ConcurrentModificationException.
                ArrayList delItems = new ArrayList();
                for (RowBewertung item : bewertung.positionen) {
                    if (!item.dummyEintrag) {
                        delItems.add(item);
                    }
                }
                if (!(delItems.isEmpty())) {
                    bewertung.positionen.removeAll(delItems);
                }

                bewertung.hub_system = StartActivity.db.dbAdapter.isStandplatzHubsystem(standort.stp_id);

                Intent intent = new Intent();
                intent.putExtra("STOC_STANDPLATZ",standort);
                intent.putExtra("BEWERTUNG", bewertung);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Result from asynchronous call
     *
     * @param status         HTTP status code
     * @param receivedString String from the backend
     * @param messageCode
     * @param voidMessage
     */
    @Override
    public void onRESTResult (int status, String receivedString, final int messageCode, final Serializable voidMessage, String... params) {
        showProgress(false);
        // When checkGlobalError returns false, handling stops here.
        if (!StartActivity.backend.checkGlobalError(this, status, receivedString, messageCode) ) return;
        // After a logout, EXIT true is passed back so the calling screen can detect it and close
        // as well.
        if (messageCode == postLogoutMessage.messageCode ) {
            Intent intent = new Intent();
            intent.putExtra("EXIT", true);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        if (messageCode == getStammdatenMessage.messageCode ) {
            // A 204 reply carries no master data, so nothing is stored. A 200 reply is parsed and
            // stored only if parsing succeeds; any other status goes to handleStammdatenError.
            if (status == 204) {
                return;
            }
            if (status == 200) {
                ReturnStammdatenMessage msg = ReturnStammdatenMessage.fromJson(receivedString);
                if (msg != null) {
                    StartActivity.db.setStammdaten(msg);
                }
            } else {
                StartActivity.backend.handleStammdatenError(status);
            }
        }
    }

    /**
     * Get the Intent Result from the Behaelterauswahl Activity
     *
     * @param requestCode Integer result code
     * @param resultCode Integer result code
     * @param data Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The selection screen's back button also returns RESULT_OK, but without a STOCCONTAINER
        // extra, so con is null below and nothing happens.
        if (!(resultCode == RESULT_OK && requestCode == BehaelterauswahlActivity.REQUEST_CODE)) {
            return;
        }
        if (data == null) return;

        StocContainer con;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            con = data.getSerializableExtra("STOCCONTAINER", StocContainer.class);
        } else {
            con = (StocContainer) data.getSerializableExtra("STOCCONTAINER");
        }

        if (con != null) {
            // A type may appear only once per location: a duplicate typ_id shows an error and is
            // not saved.
            if (StartActivity.db.dbAdapter.existsTypAmStandort(standort.stp_id, con.typ_id)) {
                Alert.alertCancel(activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_typen_already_standort);
            } else {
                StartActivity.db.dbAdapter.saveContainer(con);
                // The list is reloaded from the database after saving, so the new row appears with
                // its stored data.
                adapter.refreshList(StartActivity.db.dbAdapter.getStandplatzRowBehaelter(standort.stp_id));

                // Scrolls to the row whose typ_id matches the new container, using indexOf to find
                // its position; if several rows match, the last scroll wins.
                for (RowBehaelter rbe : adapter.getList()) {
                    int pos = adapter.getList().indexOf(rbe);
                    if (rbe.typ_id.equals(con.typ_id)) {
                        RecyclerView mRecyclerView = (RecyclerView)findViewById(R.id.behaelter_wartung_liste);
                        mRecyclerView.smoothScrollToPosition(pos);
                    }
                }
            }
        }
    }

}
