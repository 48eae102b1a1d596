/*
 * Shows the first question page for one container position of an assessment and writes the answers
 * back into it. onCreate reads the serialized Bewertung from the launching intent, takes the row
 * at position_in_work from its positionen list, fills four single-choice options, two check boxes
 * and a year field from that row, and disables them when the assessment is read-only. setData
 * copies the widgets back into that row and saves. Back returns the assessment with RESULT_OK, and
 * Next validates the answers and opens BewertungBehaelterHub2Activity. onActivityResult takes the
 * assessment that page returns and, when it is flagged for a list screen, passes it up with the
 * same flag and closes.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.adapter.RowBewertung;
import at.ixmevel.stoco.backend.messages.ReturnStammdatenMessage;
import at.ixmevel.stoco.backend.messages.getStammdatenMessage;
import at.ixmevel.stoco.backend.messages.postLogoutMessage;
import at.ixmevel.stoco.objects.Alert;
import at.ixmevel.stoco.objects.Bewertung;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BewertungBehaelterHub1Activity extends StocActivity {
    /**
     * Request code under which a caller can match this screen's result; it is public and not
     * final.
     */
    public static int REQUEST_CODE = 921;

    private ImageButton btnBack, btnNext;

    /**
     * The row of Bewertung.positionen being edited; setData writes into this object, so its
     * changes travel with Bewertung when it is put into a result or the next intent.
     */
    private RowBewertung rowBewertung;

    private TextView tv_title, tv_spacerlinks_1;
    private RadioButton rb_frage_1, rb_frage_2, rb_frage_3, rb_frage_4;
    private RadioGroup rg_frage_1, rg_frage_2, rg_frage_3, rg_frage_4;

    private CheckBox cbx_rollen, cbx_splitterschutz;
    private EditText et_baujahr;

    /**
     * The field has the same name as its type: in Bewertung.isReadonly() or Bewertung.positionen
     * the name means this field, while Bewertung.class still names the type.
     */
    private Bewertung Bewertung;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bewertung_behaelter_hub1);

        baseInit();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From Android 13 (TIRAMISU) the type-checked getSerializableExtra overload is used,
            // and older versions fall back to the deprecated untyped call plus a cast; the same
            // split recurs in onActivityResult.
            Bewertung = getIntent().getSerializableExtra("BEWERTUNG", Bewertung.class);
        } else {
            Bewertung = (Bewertung) getIntent().getSerializableExtra("BEWERTUNG");
        }
        // position_in_work must be a valid index into positionen when this screen starts, since
        // every widget is filled from this row.
        rowBewertung = Bewertung.positionen.get(Bewertung.position_in_work);

        btnBack = (ImageButton) findViewById(R.id.btn_back_alt);
        btnNext = (ImageButton) findViewById(R.id.btn_next);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_spacerlinks_1 = (TextView) findViewById(R.id.tv_spacer_links_1);

        rb_frage_1 = (RadioButton) findViewById(R.id.rb_frage_1);
        rb_frage_2 = (RadioButton) findViewById(R.id.rb_frage_2);
        rb_frage_3 = (RadioButton) findViewById(R.id.rb_frage_3);
        rb_frage_4 = (RadioButton) findViewById(R.id.rb_frage_4);

        rg_frage_1 = (RadioGroup) findViewById(R.id.rg_frage_1);
        rg_frage_2 = (RadioGroup) findViewById(R.id.rg_frage_2);
        rg_frage_3 = (RadioGroup) findViewById(R.id.rg_frage_3);
        rg_frage_4 = (RadioGroup) findViewById(R.id.rg_frage_4);

        cbx_rollen = (CheckBox) findViewById(R.id.cbx_rollen);
        cbx_splitterschutz = (CheckBox) findViewById(R.id.cbx_splitterschutz);
        et_baujahr = (EditText) findViewById(R.id.et_baujahr);

        tv_title.setText("Fragen zu Behälter " + rowBewertung.typ_name);
        // Values 0 to 3 select the matching option; -1, the value setData stores when nothing is
        // checked, matches no case, so all options stay unchecked.
        selectEtikette(rowBewertung.f_etikette);

        // The flags are stored as the strings "1" and "0"; only "1" checks the box.
        cbx_rollen.setChecked(rowBewertung.f_rollen.equals("1") ? true : false);
        cbx_splitterschutz.setChecked(rowBewertung.f_einwurf_ohne_splitterschutz.equals("1") ? true : false);

        // A year of 0 or below, including the -1 that setData stores for an empty field, is shown
        // as a blank field.
        if(rowBewertung.f_baujahr > 0){
            et_baujahr.setText(String.valueOf(rowBewertung.f_baujahr));
        } else {
            et_baujahr.setText("");
        }

        // In read-only mode the inputs are disabled, and both buttons below skip setData, so the
        // stored row is left unchanged.
        rb_frage_1.setEnabled(!Bewertung.isReadonly());
        rb_frage_2.setEnabled(!Bewertung.isReadonly());
        rb_frage_3.setEnabled(!Bewertung.isReadonly());
        rb_frage_4.setEnabled(!Bewertung.isReadonly());
        et_baujahr.setEnabled(!Bewertung.isReadonly());
        cbx_rollen.setEnabled(!Bewertung.isReadonly());
        cbx_splitterschutz.setEnabled(!Bewertung.isReadonly());

        // Each option button sits in its own RadioGroup, so Android does not uncheck the others;
        // selectEtikette does that and updates the highlight colours.
        rb_frage_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                selectEtikette(0);
            }
        });

        rb_frage_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                selectEtikette(1);
            }
        });

        rb_frage_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                selectEtikette(2);
            }
        });

        rb_frage_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                selectEtikette(3);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Unsaved edits are written and saved before leaving, and the caller always gets
                // RESULT_OK with the current assessment, even when it is read-only.
                if (!Bewertung.isReadonly()) {
                    setData();
                }

                Intent data = new Intent();
                data.putExtra("BEWERTUNG", Bewertung);
                setResult(Activity.RESULT_OK, data);

                finish();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!Bewertung.isReadonly()) {
                    setData();

                    // setData has just stored -1 if no option is checked, so an answer is required
                    // before moving on.
                    if (rowBewertung.f_etikette == -1) {
                        Alert.alertCancel(activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_bewertung_behaelter_fragen);
                        return;
                    }

                    if (!et_baujahr.getText().equals("")) {
                        String buf = et_baujahr.getText().toString();
                        // An empty year is allowed and skips the range check; setData has already
                        // stored -1 for it.
                        if (!buf.equals("")) {
                            int baujahr = Integer.valueOf(buf);
                            String currentYear = new SimpleDateFormat("yyyy").format(new Date());
                            int current = Integer.valueOf(currentYear);

                            // The valid range is 1971 up to the current year, both included: 1970
                            // is rejected, 1971 passes, and the current year passes but the next
                            // one does not.
                            if (baujahr <= 1970 || baujahr > current) {
                                Alert.alertCancel(activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_bewertung_behaelter_fragen_baujahr);
                                return;
                            }
                        }
                    }

                }

                // A read-only assessment reaches here without saving or validation; the result of
                // the next page arrives in onActivityResult under that page's request code.
                Intent intent = new Intent(activity, BewertungBehaelterHub2Activity.class);
                intent.putExtra("BEWERTUNG", Bewertung);
                activity.startActivityForResult(intent, BewertungBehaelterHub2Activity.REQUEST_CODE);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

    }

    /**
     * Maps the checked option to f_etikette 0 to 3 (or -1), the year text to f_baujahr (or -1 when
     * empty), and each check box to "1" or "0", then saves the whole assessment through saveDB.
     */
    public void setData() {
        // Selektiere Aktuelles Radio Button
        if (rb_frage_1.isChecked()) {
            rowBewertung.f_etikette = 0;
        } else if (rb_frage_2.isChecked()) {
            rowBewertung.f_etikette = 1;
        } else if (rb_frage_3.isChecked()) {
            rowBewertung.f_etikette = 2;
        } else if (rb_frage_4.isChecked()) {
            rowBewertung.f_etikette = 3;
        } else {
            rowBewertung.f_etikette = -1;
        }

        if(!et_baujahr.getText().equals("")) {
            String buf = et_baujahr.getText().toString();
            if (!buf.equals("")) {
                int baujahr = Integer.valueOf(buf);
                rowBewertung.f_baujahr = baujahr;
            } else {
                rowBewertung.f_baujahr = -1;
            }
        } else {
            rowBewertung.f_baujahr = -1;
        }

        if(cbx_rollen.isChecked()){
            rowBewertung.f_rollen = "1";
        } else {
            rowBewertung.f_rollen = "0";
        }

        if(cbx_splitterschutz.isChecked()){
            rowBewertung.f_einwurf_ohne_splitterschutz = "1";
        } else {
            rowBewertung.f_einwurf_ohne_splitterschutz = "0";
        }

        Bewertung.saveDB();

    }

    /**
     * Checks the option for position, clears the three other groups, gives the chosen group the
     * dark primary background and white text, and resets the others to a transparent background
     * and edit-text colour; the left spacer is highlighted for every case. Values outside 0 to 3
     * change nothing.
     */
    public void selectEtikette(int position) {
        switch (position) {
            case 0:
                rb_frage_1.setChecked(true);
                tv_spacerlinks_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2.clearCheck();
                rg_frage_3.clearCheck();
                rg_frage_4.clearCheck();
                rb_frage_1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_frage_2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_3.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_4.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                break;
            case 1:
                rb_frage_2.setChecked(true);
                tv_spacerlinks_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_1.clearCheck();
                rg_frage_3.clearCheck();
                rg_frage_4.clearCheck();
                rb_frage_2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_frage_1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_3.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_4.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                break;
            case 2:
                rb_frage_3.setChecked(true);
                tv_spacerlinks_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_1.clearCheck();
                rg_frage_2.clearCheck();
                rg_frage_4.clearCheck();
                rb_frage_3.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_frage_1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_4.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                break;
            case 3:
                rb_frage_4.setChecked(true);
                tv_spacerlinks_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_1.clearCheck();
                rg_frage_2.clearCheck();
                rg_frage_3.clearCheck();
                rb_frage_4.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_frage_1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_3.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                break;
        }
    }

    @Override
    public void onRESTResult(int code, String result, int messageCode, Serializable serializeObject, String... args) {
        showProgress(false);

        // When checkGlobalError returns false, the reply is not handled any further here.
        if (!StartActivity.backend.checkGlobalError(this, code, result, messageCode)) {
            return;
        }

        // Message postLogout
        if (messageCode == postLogoutMessage.messageCode) {
            // On logout the screen closes with an EXIT flag in its result instead of the
            // assessment.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("EXIT", true);
            setResult(Activity.RESULT_OK, returnIntent);

            finish();
            return;
        }

        // Message getStammdaten
        if (messageCode == getStammdatenMessage.messageCode) {
            // A 204 reply changes nothing; a 200 reply whose JSON parses is stored as master data,
            // and any other code goes to handleStammdatenError.
            if (code == 204) {
                return;
            }

            // gefunden und ermittelt
            if (code == 200) {
                ReturnStammdatenMessage returnMessage = ReturnStammdatenMessage.fromJson(result);
                if (returnMessage != null) {
                    StartActivity.db.setStammdaten(returnMessage);
                }
            } else { // Fehler ist aufgetreten
                StartActivity.backend.handleStammdatenError(code);
            }

        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == Activity.RESULT_OK && requestCode == BewertungBehaelterHub2Activity.REQUEST_CODE) {
            // Clears the working position on the assessment held here; the two branches below
            // replace this field with the one returned by the next page.
            Bewertung.position_in_work = -1;

            // The two flags are checked separately, and finish() does not leave this method, so if
            // both are set the later branch sets the result that is returned.
            if (data.getBooleanExtra("GO_STANDPLATZLISTE", false)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Bewertung = data.getSerializableExtra("BEWERTUNG", Bewertung.class);
                } else {
                    Bewertung = (Bewertung) data.getSerializableExtra("BEWERTUNG");
                }

                // Passes the assessment and the same flag up to this screen's caller so that it
                // can go on to the requested list.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("BEWERTUNG", Bewertung);
                returnIntent.putExtra("GO_STANDPLATZLISTE", true);
                setResult(Activity.RESULT_OK, returnIntent);

                finish();
            }

            if (data.getBooleanExtra("GO_BEWERTUNGSLISTE", false)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Bewertung = data.getSerializableExtra("BEWERTUNG", Bewertung.class);
                } else {
                    Bewertung = (Bewertung) data.getSerializableExtra("BEWERTUNG");
                }

                Intent returnIntent = new Intent();
                returnIntent.putExtra("BEWERTUNG", Bewertung);
                returnIntent.putExtra("GO_BEWERTUNGSLISTE", true);
                setResult(Activity.RESULT_OK, returnIntent);

                finish();
            }
        }

        // Runs for every RESULT_OK from the next page, after the flag branches too, and reloads
        // the assessment and its working row from the returned data. The row is looked up with the
        // position_in_work of the returned object, which must be a valid index in its positionen
        // list.
        if (resultCode == Activity.RESULT_OK && requestCode == BewertungBehaelterHub2Activity.REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Bewertung = data.getSerializableExtra("BEWERTUNG", Bewertung.class);
            } else {
                Bewertung = (Bewertung) data.getSerializableExtra("BEWERTUNG");
            }
            rowBewertung = Bewertung.positionen.get(Bewertung.position_in_work);
        }
    }

}
