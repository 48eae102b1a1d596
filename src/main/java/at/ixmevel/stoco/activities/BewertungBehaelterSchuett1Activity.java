/*
 * Shows the first question screen for one container row of a Bewertung passed in as a serializable
 * intent extra, where the user picks one of four answers that are stored in the row's f_etikette
 * as 0 to 3. setEtikette draws a stored code as a checked, highlighted answer, and setData reads
 * the checked button back into the row and saves the whole Bewertung. Back returns the object to
 * the caller, while Next requires an answer unless the object is read-only and then opens
 * BewertungBehaelterSchuett2Activity. Results from that screen replace the held object, and the
 * GO_STANDPLATZLISTE and GO_BEWERTUNGSLISTE flags are passed on up to this screen's caller.
 */
package at.ixmevel.stoco.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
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

/**
 * Relies on StocActivity for baseInit, showProgress and the activity field used as context when
 * starting the next screen and showing alerts.
 */
public class BewertungBehaelterSchuett1Activity extends StocActivity {

    /**
     * Public request code for this screen, matching how
     * BewertungBehaelterSchuett2Activity.REQUEST_CODE is used below to recognise that screen's
     * result.
     */
    public static int REQUEST_CODE = 922;

    /**
     * The evaluation being edited; it is replaced by the object each returning screen sends back,
     * and it is put into every result this screen sets.
     */
    private Bewertung Bewertung;
    /**
     * The element of Bewertung.positionen at position_in_work, so writes to its f_etikette land
     * inside Bewertung and are covered by saveDB and by the object returned to the caller.
     */
    private RowBewertung rowBewertung;
    private ImageButton btnBack, btnNext;
    private TextView tv_spacerlinks_1, tv_title;
    private RadioButton rb_frage_1, rb_frage_2, rb_frage_3, rb_frage_4;
    private RadioGroup rg_frage_1,rg_frage_2,rg_frage_3,rg_frage_4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bewertung_behaelter_schuett1);

        baseInit();
        //Receive Bewertungsobjekt

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 and later use the typed getSerializableExtra overload; older versions
            // only have the untyped one, hence the cast in the else branch.
            Bewertung = getIntent().getSerializableExtra("BEWERTUNG", at.ixmevel.stoco.objects.Bewertung.class);
        } else {
            Bewertung = (Bewertung) getIntent().getSerializableExtra("BEWERTUNG");
        }
        // Requires the extra to be present and position_in_work to be a valid index into
        // positionen, otherwise this throws before any view is set up.
        rowBewertung = Bewertung.positionen.get(Bewertung.position_in_work);

        btnBack = (ImageButton)findViewById(R.id.btn_back_alt);
        btnNext = (ImageButton)findViewById(R.id.btn_next);

        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_spacerlinks_1 = (TextView)findViewById(R.id.tv_spacer_links_1);
        rb_frage_1 = (RadioButton) findViewById(R.id.rb_frage_1);
        rb_frage_2 = (RadioButton) findViewById(R.id.rb_frage_2);
        rb_frage_3 = (RadioButton) findViewById(R.id.rb_frage_3);
        rb_frage_4 = (RadioButton) findViewById(R.id.rb_frage_4);
        rg_frage_1 = (RadioGroup)findViewById(R.id.rg_frage_1);
        rg_frage_2 = (RadioGroup)findViewById(R.id.rg_frage_2);
        rg_frage_3 = (RadioGroup)findViewById(R.id.rg_frage_3);
        rg_frage_4 = (RadioGroup)findViewById(R.id.rg_frage_4);

        tv_title.setText("Fragen zu Behälter " + rowBewertung.typ_name);

        //Etikette setzen
        setEtikette(rowBewertung.f_etikette);

        //Set Readonly
        rb_frage_1.setEnabled(!Bewertung.isReadonly());
        rb_frage_2.setEnabled(!Bewertung.isReadonly());
        rb_frage_3.setEnabled(!Bewertung.isReadonly());
        rb_frage_4.setEnabled(!Bewertung.isReadonly());


        // The four answer handlers only check and restyle; nothing reaches the row until setData
        // runs on Back or Next. In read-only mode the buttons are disabled, so only the stored
        // answer drawn by setEtikette is shown.
        rb_frage_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEtikette(0);
            }
        });
        rb_frage_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEtikette(1);
            }
        });
        rb_frage_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEtikette(2);
            }
        });
        rb_frage_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEtikette(3);
            }
        });

        // Back saves whatever is checked without requiring an answer, so leaving with nothing
        // selected stores -1, and it still returns RESULT_OK with the object.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!Bewertung.isReadonly()) {
                    setData();
                }
                Intent i = new Intent();
                i.putExtra("BEWERTUNG", Bewertung);
                setResult(RESULT_OK, i);
                finish();
            }
        });

        // In read-only mode both the save and the answer check are skipped and the next screen
        // opens directly.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!Bewertung.isReadonly()) {
                    setData();
                    //Mussdaten prüfen
                    if(rowBewertung.f_etikette == -1){
                        // The -1 that setData stores for no checked button means no answer, so the
                        // user stays on this screen; the row has already been saved with -1 at
                        // this point.
                        Alert.alertCancel(activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_bewertung_behaelter_fragen);
                        return;
                    }
                }
                Intent intent = new Intent(activity, BewertungBehaelterSchuett2Activity.class);
                intent.putExtra("BEWERTUNG", Bewertung);
                // The result comes back in onActivityResult under this request code, which is
                // where the updated Bewertung is picked up.
                activity.startActivityForResult(intent, BewertungBehaelterSchuett2Activity.REQUEST_CODE);
                activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
    }

    /**
     * Tests the buttons in order 1 to 4 and takes the first checked one, so with rb_frage_3
     * checked the row gets 2; with none checked it gets -1.
     */
    public void setData(){
        if(rb_frage_1.isChecked()){
            rowBewertung.f_etikette = 0;
        }
        else if(rb_frage_2.isChecked()){
            rowBewertung.f_etikette = 1;
        }
        else if(rb_frage_3.isChecked()){
            rowBewertung.f_etikette = 2;
        }
        else if(rb_frage_4.isChecked()){
            rowBewertung.f_etikette = 3;
        }
        else{
            rowBewertung.f_etikette = -1;
        }
        // Persists the whole Bewertung each time one answer is written, not only this row.
        Bewertung.saveDB();
    }

    /**
     * Codes 0 to 3 check the matching button, give it and its group the dark highlight with white
     * text, and reset the other three to transparent and the edit-text colour. Any other value,
     * such as -1 for no answer, matches no case and leaves the views as they are.
     */
    public void setEtikette(int code){
        switch(code){
            case 0:
                rb_frage_1.setChecked(true);
                tv_spacerlinks_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                // Clearing the other groups keeps a single answer checked across them; if an
                // earlier choice stayed checked, setData would pick whichever button comes first,
                // e.g. 0 instead of the newly chosen 2.
                rg_frage_2.clearCheck();
                rg_frage_3.clearCheck();
                rg_frage_4.clearCheck();
                rb_frage_1. setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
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


    /**
     * Hides the progress indicator first, then lets the backend's global error check decide
     * whether the reply is handled here at all.
     */
    @Override
    public void onRESTResult(int statusCode, String result, int messageCode, Serializable data, String... params) {
        showProgress(false);
        if (!StartActivity.backend.checkGlobalError(this, statusCode, result, messageCode)) {
            return;
        }

        // Logging out finishes this screen with EXIT set to true so the caller can close its own
        // screen as well.
        if(messageCode == postLogoutMessage.messageCode){
            Intent i = new Intent();
            i.putExtra("EXIT", true);
            setResult(RESULT_OK, i);
            finish();
            return;
        }

        // Only the master-data reply changes stored state; other message codes fall through with
        // nothing done.
        if(messageCode == getStammdatenMessage.messageCode) {
            // 204 is ignored, 200 is parsed and the master data stored if parsing gives a message,
            // and any other status goes to handleStammdatenError.
            if (statusCode != 204) {
                if (statusCode == 200) {
                    ReturnStammdatenMessage message = ReturnStammdatenMessage.fromJson(result);
                    if(message != null){
                        StartActivity.db.setStammdaten(message);
                    }
                }
                else{
                    StartActivity.backend.handleStammdatenError(statusCode);
                }
            }
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The device's back key returns without data.
        if (data == null) return;
        // A request to jump back to the location list is passed up with the object the child
        // returned, so each screen in the chain finishes and forwards the flag.
        if(data.getBooleanExtra("GO_STANDPLATZLISTE", false) == true){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Bewertung = data.getSerializableExtra("BEWERTUNG", at.ixmevel.stoco.objects.Bewertung.class);
            } else {
                Bewertung = (Bewertung) data.getSerializableExtra("BEWERTUNG");
            }
            Intent intent = new Intent();
            intent.putExtra("BEWERTUNG", Bewertung);
            intent.putExtra("GO_STANDPLATZLISTE", true);
            setResult(RESULT_OK, intent);
            finish();
        }

        // Same forwarding for a jump back to the evaluation list.
        if(data.getBooleanExtra("GO_BEWERTUNGSLISTE", false) == true){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Bewertung = data.getSerializableExtra("BEWERTUNG", at.ixmevel.stoco.objects.Bewertung.class);
            } else {
                Bewertung = (Bewertung) data.getSerializableExtra("BEWERTUNG");
            }
            Intent intent = new Intent();
            intent.putExtra("BEWERTUNG", Bewertung);
            intent.putExtra("GO_BEWERTUNGSLISTE", true);
            setResult(RESULT_OK, intent);
            finish();
        }

        // On a normal return from the second screen, its Bewertung replaces the held one so that a
        // later Back or Next writes into the current object rather than the old one.
        if(resultCode == RESULT_OK){
            if (requestCode == BewertungBehaelterSchuett2Activity.REQUEST_CODE) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    Bewertung = data.getSerializableExtra("BEWERTUNG", at.ixmevel.stoco.objects.Bewertung.class);
                } else {
                    Bewertung = (Bewertung) data.getSerializableExtra("BEWERTUNG");
                }
                // The row is looked up again in the new object, so setData edits the row that gets
                // saved and returned.
                rowBewertung = Bewertung.positionen.get(Bewertung.position_in_work);
            }
        }
    }
}
