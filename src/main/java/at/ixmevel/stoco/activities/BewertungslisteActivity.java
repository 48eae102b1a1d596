/*
 * Shows the containers (positionen) of one Bewertung received as an intent extra, lets the user
 * leave or close the Bewertung, and hands the updated object back to the caller as the activity
 * result. onCreate reads the Bewertung, picks the title from hub_system, wires the two buttons and
 * binds a BewertungsListeAdapter to the list. onActivityResult takes updated copies back from the
 * container and photo screens, swaps them into the field and refreshes the adapter, or forwards a
 * GO_STANDPLATZLISTE request upward by finishing. onRESTResult handles logout and Stammdaten
 * replies.
 */
package at.ixmevel.stoco.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.adapter.BewertungsListeAdapter;
import at.ixmevel.stoco.backend.messages.ReturnStammdatenMessage;
import at.ixmevel.stoco.backend.messages.getStammdatenMessage;
import at.ixmevel.stoco.backend.messages.postLogoutMessage;
import at.ixmevel.stoco.objects.Alert;
import at.ixmevel.stoco.objects.Bewertung;

import java.io.Serializable;
import java.util.Date;

public class BewertungslisteActivity extends StocActivity {

    public static int REQUEST_CODE = 910;
    /**
     * Working object, replaced whenever a child screen returns a copy, so the adapter has to be
     * given the new positionen after each swap.
     */
    public Bewertung bewertung;
    public BewertungsListeAdapter adapter;


    private ImageButton btnBack;
    private ImageButton btnAbschluss;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bewertungsliste);
        baseInit();

        // The typed getSerializableExtra exists from API 33; older versions need the untyped call
        // and a cast. Callers must put a BEWERTUNG extra, since the field is dereferenced right
        // below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bewertung = getIntent().getSerializableExtra("BEWERTUNG", Bewertung.class);
        } else {
            bewertung = (Bewertung) getIntent().getSerializableExtra("BEWERTUNG");
        }

        btnBack = (ImageButton) findViewById(R.id.btn_back_alt);
        btnAbschluss = (ImageButton) findViewById(R.id.btn_abschluss);
        tv_title = (TextView) findViewById(R.id.tv_title);

        if(bewertung.hub_system) {
            tv_title.setText(getResources().getString(R.string.tv_behaelterliste_hub_title));
        }else {
            tv_title.setText(getResources().getString(R.string.tv_behaelterliste_schuett_title));
        }

        // Back saves first, then returns the Bewertung with RESULT_OK but without
        // GO_STANDPLATZLISTE, so the caller only takes over the changes.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bewertung.saveDB();
                Intent resultData = new Intent();
                resultData.putExtra("BEWERTUNG", bewertung);
                setResult(Activity.RESULT_OK, resultData);
                finish();
            }
        });

        btnAbschluss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read-only Bewertungen skip validation and saving and are returned as they are.
                // Editable ones must pass isReady, otherwise an error dialog appears and the
                // screen stays open; on success the completion time is stamped, setFoto runs and
                // the object is saved before it is returned.
                if(!bewertung.isReadonly()) {
                    if(!bewertung.isReady()) {
                        Alert.alertCancel(activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_bewertung_standplatz_ready);
                        return;
                    } else {
                        bewertung.abschluss = new Date();
                        bewertung.setFoto();
                        bewertung.saveDB();
                    }

                }
                Intent resultData = new Intent();
                resultData.putExtra("BEWERTUNG", bewertung);
                resultData.putExtra("GO_STANDPLATZLISTE", true);

                setResult(Activity.RESULT_OK, resultData);
                finish();

            }
        });

        // The adapter gets the list from the current Bewertung; later swaps reach it only through
        // refreshList.
        adapter = new BewertungsListeAdapter(bewertung.positionen, this);
        // View
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.behaelter_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        DividerItemDecoration itemDecorator = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(itemDecorator);

        recyclerView.setAdapter(adapter);

    }


    @Override
    public void onRESTResult(int responseCode, String responseText, int messageCode, Serializable obj, String... parameters) {
        // Progress is hidden before any check so it disappears for every reply; when
        // checkGlobalError reports false nothing else is done.
        showProgress(false);
        if (!StartActivity.backend.checkGlobalError(this, responseCode, responseText, messageCode))
            return;
        // A logout reply closes this screen with EXIT so the caller can react as well.
        if (messageCode == postLogoutMessage.messageCode) {
            Intent resultData = new Intent();
            resultData.putExtra("EXIT", true);
            this.setResult(Activity.RESULT_OK, resultData);
            finish();
            return;
        }
        if (messageCode == getStammdatenMessage.messageCode) {
            // 204 has no body, so nothing is stored; a 200 body that fails to parse (null) is
            // ignored too.
            if(responseCode == 204) {
                return;
            }
            if (responseCode == 200) {
                ReturnStammdatenMessage msg = ReturnStammdatenMessage.fromJson(responseText);
                if (msg != null) {
                    StartActivity.db.setStammdaten(msg);
                }
            } else {
                StartActivity.backend.handleStammdatenError(responseCode);
            }
            return;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EXIT / GO_LOGIN (no BEWERTUNG) were passed on by super, which finished this screen.
        if (isFinishing()) return;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == BewertungBehaelterHub1Activity.REQUEST_CODE || requestCode == BewertungBehaelterSchuett1Activity.REQUEST_CODE) {
                // Any OK result from either container screen resets position_in_work to -1 on the
                // object held at that moment, before a returned copy may replace it.
                bewertung.position_in_work = -1;

                // The returned Bewertung is passed straight to this screen's caller and the screen
                // finishes; the method keeps running, so the request-code blocks below still read
                // the extra and refresh the adapter.
                if(data != null && data.getBooleanExtra("GO_STANDPLATZLISTE", false)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        bewertung = data.getSerializableExtra("BEWERTUNG", Bewertung.class);
                    } else {
                        bewertung = (Bewertung) data.getSerializableExtra("BEWERTUNG");
                    }

                    Intent resultData = new Intent();
                    resultData.putExtra("BEWERTUNG", bewertung);
                    resultData.putExtra("GO_STANDPLATZLISTE", true);

                    setResult(Activity.RESULT_OK, resultData);
                    finish();
                }

                // GO_BEWERTUNGSLISTE keeps this screen open and only reloads the list from the
                // returned copy.
                if(data != null && data.getBooleanExtra("GO_BEWERTUNGSLISTE", false)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        bewertung = data.getSerializableExtra("BEWERTUNG", Bewertung.class);
                    } else {
                        bewertung = (Bewertung) data.getSerializableExtra("BEWERTUNG");
                    }

                    adapter.refreshList(bewertung.positionen);

                }


            }
            // Independent of the flags above, each OK result with data from the Schütt or Hub
            // screen replaces the Bewertung and refreshes the list.
            if (requestCode == BewertungBehaelterSchuett1Activity.REQUEST_CODE) {

                if (data != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        bewertung = data.getSerializableExtra("BEWERTUNG", Bewertung.class);
                    } else {
                        bewertung = (Bewertung) data.getSerializableExtra("BEWERTUNG");
                    }
                    adapter.refreshList(bewertung.positionen);
                }
            }

            if (requestCode == BewertungBehaelterHub1Activity.REQUEST_CODE) {

                if (data != null) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        bewertung = data.getSerializableExtra("BEWERTUNG", Bewertung.class);
                    } else {
                        bewertung = (Bewertung) data.getSerializableExtra("BEWERTUNG");
                    }
                    adapter.refreshList(bewertung.positionen);
                }
            }

            // A photo result is saved to the database before the refresh; container results are
            // not saved here, only on Back or on closing.
            if (requestCode == FotoActivity.REQUEST_CODE) {
                if (data != null) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        bewertung = data.getSerializableExtra("BEWERTUNG", Bewertung.class);
                    } else {
                        bewertung = (Bewertung) data.getSerializableExtra("BEWERTUNG");
                    }
                    bewertung.saveDB();
                    adapter.refreshList(bewertung.positionen);
                }
            }
        }
    }



}
