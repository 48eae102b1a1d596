/*
 * Lets the user pick a container type for the StocContainer passed in, with the types filtered by
 * system "H" or "S" through two radio buttons. A non-empty SYSTEM_ART extra preselects that system
 * and locks both buttons. A missing or empty extra defaults to "H" and leaves the buttons usable.
 * The type list comes from the local database via getTypenSystem and is reloaded on each radio
 * click. container_typ_system holds the system currently shown.
 */
package at.ixmevel.stoco.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.adapter.BehaelterAuswahlAdapter;
import at.ixmevel.stoco.adapter.RowBehaelter;
import at.ixmevel.stoco.adapter.RowTypen;
import at.ixmevel.stoco.backend.element.StocContainer;
import at.ixmevel.stoco.backend.messages.ReturnStammdatenMessage;
import at.ixmevel.stoco.backend.messages.getStammdatenMessage;
import at.ixmevel.stoco.backend.messages.postLogoutMessage;

import java.io.Serializable;
import java.util.ArrayList;

public class BehaelterauswahlActivity extends StocActivity {

    private ImageButton btnBack;
    private RadioGroup rb_hub_grp;
    private RadioGroup rb_schuett_grp;

    private RadioButton rb_hub;
    private RadioButton rb_schuett;

    public BehaelterAuswahlAdapter adapter;
    /**
     * The current filter, "H" or "S". It is read when the list is first built and replaced by the
     * radio click handlers.
     */
    private String container_typ_system = "H";

    public RowBehaelter param_container = null;
    /**
     * Holds the container the caller passed under STOCCONTAINER.
     */
    public StocContainer con = null;


    public static int REQUEST_CODE = 800;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behaelterauswahl);
        baseInit();

        btnBack = (ImageButton)findViewById(R.id.btn_back_alt);
        rb_hub_grp = (RadioGroup) findViewById(R.id.rg_hub);
        rb_schuett_grp = (RadioGroup) findViewById(R.id.rg_schuett);

        rb_hub = (RadioButton)findViewById(R.id.rb_hub);
        rb_schuett = (RadioButton)findViewById(R.id.rb_schuett);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            con = getIntent().getSerializableExtra("STOCCONTAINER", StocContainer.class);
        } else {
            con = (StocContainer)getIntent().getSerializableExtra("STOCCONTAINER");
        }

        // With null or "" the system becomes "H" and both radios stay enabled. Any other value is
        // kept and disables both radios so the system cannot change. For example, "S" from
        // BehaelterWartungActivity checks the Schuett button and filters by "S".
        container_typ_system = getIntent().getStringExtra("SYSTEM_ART");
        if ((container_typ_system == null) || (container_typ_system.equals(""))) {
            container_typ_system = "H";
        } else {
            rb_hub.setEnabled(false);
            rb_schuett.setEnabled(false);
        }

        // Every value other than "H" takes the Schuett branch, including unexpected strings.
        if (container_typ_system.equals("H")) {
            rb_hub.setChecked(true);
            rb_hub_grp.setBackground(getDrawable(R.drawable.rb_bewertung_green));
            rb_schuett_grp.setBackground(getDrawable(R.drawable.rb_bewertung_gray));
        } else {
            rb_schuett.setChecked(true);
            rb_hub_grp.setBackground(getDrawable(R.drawable.rb_bewertung_gray));
            rb_schuett_grp.setBackground(getDrawable(R.drawable.rb_bewertung_green));
        }


        // Back returns RESULT_OK with no extras; BehaelterWartungActivity then finds no container
        // and ignores the result.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The two radios sit in separate RadioGroups, so each handler unchecks the other button
        // and swaps the backgrounds by hand before reloading the types.
        rb_hub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_schuett.setChecked(false);
                rb_hub_grp.setBackground(getDrawable(R.drawable.rb_bewertung_green));
                rb_schuett_grp.setBackground(getDrawable(R.drawable.rb_bewertung_gray));
                container_typ_system = "H";
                adapter.refreshList(StartActivity.db.dbAdapter.getTypenSystem(container_typ_system));
            }
        });

        rb_schuett.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rb_hub.setChecked(false);
                rb_schuett_grp.setBackground(getDrawable(R.drawable.rb_bewertung_green));
                rb_hub_grp.setBackground(getDrawable(R.drawable.rb_bewertung_gray));
                container_typ_system = "S";
                adapter.refreshList(StartActivity.db.dbAdapter.getTypenSystem(container_typ_system));
            }
        });

        // The click handlers above use adapter, which works because they only run on a click,
        // after onCreate has assigned it here.
        ArrayList<RowTypen> container = StartActivity.db.dbAdapter.getTypenSystem(container_typ_system);
        adapter = new BehaelterAuswahlAdapter(container, this);

        RecyclerView rv = (RecyclerView)findViewById(R.id.behaelterauswahl_liste);
        rv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        DividerItemDecoration dividerItem = new DividerItemDecoration(rv.getContext(),DividerItemDecoration.VERTICAL);
        dividerItem.setDrawable(ContextCompat.getDrawable(getBaseContext(), R.drawable.horizontal_divider));

        rv.addItemDecoration(dividerItem);
        rv.setAdapter(adapter);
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
        // Same handling as in BehaelterWartungActivity: a logout finishes the screen with EXIT, a
        // 204 reply is ignored, a 200 reply is stored, and other statuses go to the error handler.
        showProgress(false);
        if (!StartActivity.backend.checkGlobalError(this, status, receivedString, messageCode) ) return;
        if (messageCode == postLogoutMessage.messageCode ) {
            Intent intent = new Intent();
            intent.putExtra("EXIT", true);
            setResult(RESULT_OK, intent);
            finish();
            return;
        }

        if (messageCode == getStammdatenMessage.messageCode ) {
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
}
