/*
 * Shows one page of eight checkboxes and a free-text field for the Bewertung passed in the
 * "BEWERTUNG" extra. Answers are written back into that object as "1"/"0" strings plus the text,
 * then saved with saveDB. Back returns the object to the caller. Next checks that box 8 and the
 * text agree, then opens BewertungslisteActivity with the object. For a read-only Bewertung every
 * input is disabled and nothing is written or checked. A GO_STANDPLATZLISTE result from the list
 * screen is passed straight back to this screen's caller, so the whole chain of screens closes.
 */
package at.ixmevel.stoco.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.backend.messages.ReturnStammdatenMessage;
import at.ixmevel.stoco.backend.messages.getStammdatenMessage;
import at.ixmevel.stoco.backend.messages.postLogoutMessage;
import at.ixmevel.stoco.objects.Alert;
import at.ixmevel.stoco.objects.Bewertung;

import java.io.Serializable;

public class StandplatzFragen3Activity extends StocActivity {

    /**
     * Public, mutable request code that callers pass to startActivityForResult when opening this
     * page.
     */
    public static int REQUEST_CODE = 903;

    private ImageButton btnBack;
    private ImageButton btnNext;

    private CheckBox cbx_v1;
    private CheckBox cbx_v2;
    private CheckBox cbx_v3;
    private CheckBox cbx_v4;
    private CheckBox cbx_v5;
    private CheckBox cbx_v6;
    private CheckBox cbx_v7;
    private CheckBox cbx_v8;
    private EditText et_sonstiges;

    /**
     * The assessment being edited. It is replaced by the copy that BewertungslisteActivity returns
     * in onActivityResult.
     */
    private Bewertung bewertung;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standplatz_fragen3);

        baseInit();

        // From API 33 the typed getSerializableExtra overload is used; older releases need the
        // untyped call and a cast. The caller must supply the extra, because the code below
        // dereferences bewertung without a null check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bewertung = getIntent().getSerializableExtra("BEWERTUNG", Bewertung.class);
        }
        else {
            bewertung = (Bewertung) getIntent().getSerializableExtra("BEWERTUNG");
        }

        btnBack = (ImageButton) findViewById(R.id.btn_back_alt);
        btnNext = (ImageButton) findViewById(R.id.btn_next);

        cbx_v1 = (CheckBox) findViewById(R.id.cbx_standplatz_fragen_1);
        cbx_v2 = (CheckBox) findViewById(R.id.cbx_standplatz_fragen_2);
        cbx_v3 = (CheckBox) findViewById(R.id.cbx_standplatz_fragen_3);
        cbx_v4 = (CheckBox) findViewById(R.id.cbx_standplatz_fragen_4);
        cbx_v5 = (CheckBox) findViewById(R.id.cbx_standplatz_fragen_5);
        cbx_v6 = (CheckBox) findViewById(R.id.cbx_standplatz_fragen_6);
        cbx_v7 = (CheckBox) findViewById(R.id.cbx_standplatz_fragen_7);
        cbx_v8 = (CheckBox) findViewById(R.id.cbx_standplatz_fragen_8);
        et_sonstiges = (EditText) findViewById(R.id.et_sonstiges);

        // Only the exact string "1" ticks a box; any other value leaves it unchecked. vb_1 to vb_8
        // and vb_sonst must be non-null, since equals is called on each of them.
        if (bewertung.vb_1.equals("1")) {
            cbx_v1.setChecked(true);
        }
        if (bewertung.vb_2.equals("1")) {
            cbx_v2.setChecked(true);
        }
        if (bewertung.vb_3.equals("1")) {
            cbx_v3.setChecked(true);
        }
        if (bewertung.vb_4.equals("1")) {
            cbx_v4.setChecked(true);
        }
        if (bewertung.vb_5.equals("1")) {
            cbx_v5.setChecked(true);
        }
        if (bewertung.vb_6.equals("1")) {
            cbx_v6.setChecked(true);
        }
        if (bewertung.vb_7.equals("1")) {
            cbx_v7.setChecked(true);
        }
        if (bewertung.vb_8.equals("1")) {
            cbx_v8.setChecked(true);
        }
        // An empty stored text leaves the field as the layout defines it.
        if (!bewertung.vb_sonst.equals("")) {
            et_sonstiges.setText(bewertung.vb_sonst);
        }

        // Read-only mode disables all nine inputs, so stored answers are shown but cannot be
        // changed.
        cbx_v1.setEnabled(!bewertung.isReadonly());
        cbx_v2.setEnabled(!bewertung.isReadonly());
        cbx_v3.setEnabled(!bewertung.isReadonly());
        cbx_v4.setEnabled(!bewertung.isReadonly());
        cbx_v5.setEnabled(!bewertung.isReadonly());
        cbx_v6.setEnabled(!bewertung.isReadonly());
        cbx_v7.setEnabled(!bewertung.isReadonly());
        cbx_v8.setEnabled(!bewertung.isReadonly());
        et_sonstiges.setEnabled(!bewertung.isReadonly());

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// In read-only mode the object goes back unchanged, skipping setData and its saveDB call.
if(!bewertung.isReadonly()){
                setData();}

                Intent returnIntent = new Intent();
                returnIntent.putExtra("BEWERTUNG", bewertung);
                setResult(Activity.RESULT_OK,returnIntent);
                finish();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
// The answers are saved before they are checked, so a failed check keeps the user on the page but
// the invalid state is already stored.
if(!bewertung.isReadonly()){
                setData();

                // Box 8 and the text must go together. Example: vb_8 "1" with vb_sonst "" shows
                // the first alert; vb_8 "0" with any non-empty text, including only spaces since
                // nothing is trimmed, shows the second.
                if (bewertung.vb_8.equals("1") && bewertung.vb_sonst.equals("")) {
                    Alert.alertCancel(activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_fragen_sonstiges);
                    return;
                }

                if (bewertung.vb_8.equals("0") && !bewertung.vb_sonst.equals("")) {
                    Alert.alertCancel(activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_fragen_sonstiges_cbx);
                    return;
                }

                Intent intent = new Intent(activity, BewertungslisteActivity.class);
                intent.putExtra("BEWERTUNG", bewertung);
                // Started for a result so the possibly changed Bewertung comes back through
                // onActivityResult.
                activity.startActivityForResult(intent, BewertungslisteActivity.REQUEST_CODE);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);


            }else{
                // Read-only path: no validation, just move on with the unchanged object.
                Intent intent = new Intent(activity, BewertungslisteActivity.class);
                intent.putExtra("BEWERTUNG", bewertung);
                activity.startActivityForResult(intent, BewertungslisteActivity.REQUEST_CODE);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }}
        });

    }

    /**
     * Copies the UI state into bewertung: the text verbatim and each checkbox as "1" or "0". It
     * then persists the object. It runs before any navigation in editable mode, so the next screen
     * or the caller gets the same values as the database.
     */
    public void setData() {
        bewertung.vb_sonst = et_sonstiges.getText().toString();

        if (cbx_v1.isChecked()) {
            bewertung.vb_1 = "1";
        } else {
            bewertung.vb_1 = "0";
        }

        if (cbx_v2.isChecked()) {
            bewertung.vb_2 = "1";
        } else {
            bewertung.vb_2 = "0";
        }
        if (cbx_v3.isChecked()) {
            bewertung.vb_3 = "1";
        } else {
            bewertung.vb_3 = "0";
        }
        if (cbx_v4.isChecked()) {
            bewertung.vb_4 = "1";
        } else {
            bewertung.vb_4 = "0";
        }
        if (cbx_v5.isChecked()) {
            bewertung.vb_5 = "1";
        } else {
            bewertung.vb_5 = "0";
        }
        if (cbx_v6.isChecked()) {
            bewertung.vb_6 = "1";
        } else {
            bewertung.vb_6 = "0";
        }
        if (cbx_v7.isChecked()) {
            bewertung.vb_7 = "1";
        } else {
            bewertung.vb_7 = "0";
        }
        if (cbx_v8.isChecked()) {
            bewertung.vb_8 = "1";
        } else {
            bewertung.vb_8 = "0";
        }

        bewertung.saveDB();
    }

    @Override
    public void onRESTResult(int code, String result, int messageCode, Serializable data, String... param) {
        // The progress indicator is hidden before any other handling, so every response ends it.
        showProgress(false);

        // If checkGlobalError returns false, nothing more is done with this response.
        if (!StartActivity.backend.checkGlobalError(this, code, result, messageCode)) {
            return;
        }

        // After logout, EXIT=true is returned so the caller can unwind as well.
        if (messageCode == postLogoutMessage.messageCode) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("EXIT", true);
            setResult(Activity.RESULT_OK,returnIntent);
            finish();
            return;
        }

        if (messageCode == getStammdatenMessage.messageCode) {
            // 204 is ignored. A 200 body is parsed and stored only if parsing yields an object.
            // Any other code goes to handleStammdatenError.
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
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only RESULT_OK from the list screen is handled; on cancel the current bewertung stays as
        // it is.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == BewertungslisteActivity.REQUEST_CODE) {
                if (intent != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        // The returned copy replaces the held object, so a later Back or Next
                        // works with the list screen's changes.
                        this.bewertung = intent.getSerializableExtra("BEWERTUNG", Bewertung.class);
                    }
                    else {
                        this.bewertung = (Bewertung) intent.getSerializableExtra("BEWERTUNG");
                    }

                    // The GO_STANDPLATZLISTE request is forwarded to this screen's caller together
                    // with the current Bewertung, and this screen finishes.
                    if (intent.getBooleanExtra("GO_STANDPLATZLISTE", false)) {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("BEWERTUNG", this.bewertung);
                        returnIntent.putExtra("GO_STANDPLATZLISTE", true);
                        setResult(Activity.RESULT_OK,returnIntent);

                        finish();
                    }
                }
            }
        }
    }
}
