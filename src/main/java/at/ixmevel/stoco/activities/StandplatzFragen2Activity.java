/*
 * Shows the second question page of a Standplatz rating and writes the answers into a Bewertung
 * passed between activities as the "BEWERTUNG" extra. onCreate reads that object, checks and
 * highlights the stored answers, and wires click listeners that keep one choice per question
 * across separate RadioGroups. Back and Next both call setData in editable mode, then either
 * return the object to the caller or pass it on to StandplatzFragen3Activity. onActivityResult
 * takes the object back from page 3 and can pass a "GO_STANDPLATZLISTE" request further up.
 * onRESTResult handles logout and Stammdaten replies.
 */
package at.ixmevel.stoco.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.backend.messages.ReturnStammdatenMessage;
import at.ixmevel.stoco.backend.messages.getStammdatenMessage;
import at.ixmevel.stoco.backend.messages.postLogoutMessage;
import at.ixmevel.stoco.objects.Alert;
import at.ixmevel.stoco.objects.Bewertung;

import java.io.Serializable;

public class StandplatzFragen2Activity extends StocActivity {

    //Eindeutige ID für activity_standplatz_fragen2.
    //Wichtig -> kein anderes startACTResult sollte die Gleiche ID verwenden
    public static int REQUEST_CODE = 902;

    /**
     * Each answer option has its own RadioGroup, so a group cannot clear the options in the other
     * groups; the click listeners do that with clearCheck on every other group of the same
     * question.
     */
    private RadioGroup rg_frage_1_ja, rg_frage_1_nein, rg_frage_2_1,rg_frage_2_2,rg_frage_2_3,rg_frage_2_4,
            rg_frage_2_5,rg_frage_2_6,rg_frage_2_7;

    /**
     * The checked states of these buttons are what setData reads, so they are the only source for
     * the saved answers.
     */
    private RadioButton rb_frage_1_nein,rb_frage_1_ja,rb_frage_2_1,rb_frage_2_2,rb_frage_2_3,rb_frage_2_4,
            rb_frage_2_5,rb_frage_2_6,rb_frage_2_7;

    /**
     * Left-hand markers, one per question, turned to the dark primary colour once that question
     * has an answer, either from stored data or from a click.
     */
    private TextView tv_spacer_links_1, tv_spacer_links_2;
    /**
     * The rating being edited: set from the start intent, changed and saved by setData, sent to
     * page 3 and replaced by the object page 3 returns.
     */
    private Bewertung bewertung;
    /**
     * Back returns to the caller with the current rating; Next checks the answers and opens page
     * 3.
     */
    private ImageButton btnBack, btnNext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standplatz_fragen2);
        baseInit();


        // From API 33 (TIRAMISU) on, the typed getSerializableExtra overload is used; older
        // devices fall back to the untyped call plus a cast, which yields the same object type.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bewertung = getIntent().getSerializableExtra("BEWERTUNG", Bewertung.class);
        }
        else{
            bewertung = (Bewertung) getIntent().getSerializableExtra("BEWERTUNG");
        }

        //In Variablen mit den Views von activity_standplatz_fragen2.xml speichern
        btnBack = (ImageButton)findViewById(R.id.btn_back_alt);
        btnNext = (ImageButton)findViewById(R.id.btn_next);

        // Yes and No for question 1 sit in two separate groups, which is why each listener below
        // clears the other one.
        rg_frage_1_ja = (RadioGroup)findViewById(R.id.rg_frage_1_ja);
        rg_frage_1_nein = (RadioGroup)findViewById(R.id.rg_frage_1_nein);

        // The first five groups of question 2 use layout ids without the "2_" part, while groups 6
        // and 7 use ids with it; the field names, not the ids, set the order used in the switch
        // and in setData.
        rg_frage_2_1 = (RadioGroup)findViewById(R.id.rg_frage_1);
        rg_frage_2_2 = (RadioGroup)findViewById(R.id.rg_frage_2);
        rg_frage_2_3 = (RadioGroup)findViewById(R.id.rg_frage_3);
        rg_frage_2_4 = (RadioGroup)findViewById(R.id.rg_frage_4);
        rg_frage_2_5 = (RadioGroup)findViewById(R.id.rg_frage_5);
        rg_frage_2_6 = (RadioGroup)findViewById(R.id.rg_frage_2_6);
        rg_frage_2_7 = (RadioGroup)findViewById(R.id.rg_frage_2_7);

        rb_frage_1_ja = (RadioButton)findViewById(R.id.rb_frage_1_ja);
        rb_frage_1_nein = (RadioButton)findViewById(R.id.rb_frage_1_nein);

        rb_frage_2_1 = (RadioButton)findViewById(R.id.rb_frage_2_1);
        rb_frage_2_2 = (RadioButton)findViewById(R.id.rb_frage_2_2);
        rb_frage_2_3 = (RadioButton)findViewById(R.id.rb_frage_2_3);
        rb_frage_2_4 = (RadioButton)findViewById(R.id.rb_frage_2_4);
        rb_frage_2_5 = (RadioButton)findViewById(R.id.rb_frage_2_5);
        rb_frage_2_6 = (RadioButton)findViewById(R.id.rb_frage_2_6);
        rb_frage_2_7 = (RadioButton)findViewById(R.id.rb_frage_2_7);

        // Both spacer views are looked up before the pre-selection below, which colours them.
        tv_spacer_links_1 = (TextView)findViewById(R.id.tv_spacer_links_1);
        tv_spacer_links_2 = (TextView)findViewById(R.id.tv_spacer_links_2);

        //Frage 1 - checked
        if(bewertung.f_super_offen.equals("1") ){
            // Stored value "1" means Yes: the button is checked and its spacer, group background
            // and text colour get the same highlight that a click gives.
            rb_frage_1_ja.setChecked(true);
            tv_spacer_links_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rg_frage_1_ja.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rb_frage_1_ja.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
        }

        if(bewertung.f_super_offen.equals("0")){
            // Stored value "0" means No. Any other value, for example the "" that setData writes
            // when neither is checked, matches neither branch and leaves question 1 unanswered.
            rb_frage_1_nein.setChecked(true);
            tv_spacer_links_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rg_frage_1_nein.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rb_frage_1_nein.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
        }


        //---------------Frage2 - checked---------------//

        switch(bewertung.f_super_type){
            // Stored code 1 selects the seventh button, and codes 2 to 7 select buttons 1 to 6;
            // setData uses the same mapping in reverse. Example: f_super_type 4 checks
            // rb_frage_2_3. Any other code checks nothing, so Next rejects the page until an
            // option is clicked.
            case 1:
                rb_frage_2_7.setChecked(true);
                tv_spacer_links_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_2_7.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rb_frage_2_7.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                break;

            case 2:
                rb_frage_2_1.setChecked(true);
                tv_spacer_links_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_2_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rb_frage_2_1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                break;

            case 3:
                rb_frage_2_2.setChecked(true);
                tv_spacer_links_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_2_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rb_frage_2_2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                break;

            case 4:
                rb_frage_2_3.setChecked(true);
                tv_spacer_links_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_2_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rb_frage_2_3.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                break;

            case 5:
                rb_frage_2_4.setChecked(true);
                tv_spacer_links_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_2_4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rb_frage_2_4.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                break;

            case 6:
                rb_frage_2_5.setChecked(true);
                tv_spacer_links_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_2_5.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rb_frage_2_5.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                break;

            case 7:
                rb_frage_2_6.setChecked(true);
                tv_spacer_links_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_2_6.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rb_frage_2_6.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                break;
        }


        //------------------- Listeners//--------------------//

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // In read-only mode nothing is written back; otherwise the current answers are
                // stored and saved. Back does not validate, so a partly answered page is saved as
                // it is.
                if(!bewertung.isReadonly()){
                    setData();
                }

                // The caller always gets RESULT_OK with the rating, changed or not, so it can keep
                // working with the latest object.
                Intent intent = new Intent();
                intent.putExtra("BEWERTUNG",bewertung);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });


        btnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(!bewertung.isReadonly()){
                    // Both questions must have one checked button. Example: Yes checked but no
                    // option in question 2 makes the second half true, so the alert is shown. In
                    // read-only mode this check is skipped entirely.
                    if((!rb_frage_1_ja.isChecked() && !rb_frage_1_nein .isChecked()) || (!rb_frage_2_1.isChecked() && !rb_frage_2_2.isChecked() && !rb_frage_2_3.isChecked() &&
                            !rb_frage_2_4.isChecked() && !rb_frage_2_5.isChecked() && !rb_frage_2_6.isChecked() && !rb_frage_2_7.isChecked())){
                        // Returning here keeps the user on the page and leaves the rating unsaved.
                        Alert.alertCancel(StandplatzFragen2Activity.this.activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_bewertung_standplatz_fragen);
                        return;
                    }

                    // Saving before starting page 3 means the object sent in the intent already
                    // holds this page's answers.
                    setData();
                }
                // Page 3 is started for a result with its own request code, so onActivityResult
                // can tell its reply apart and take back the updated rating.
                Intent intent = new Intent(StandplatzFragen2Activity.this.activity, StandplatzFragen3Activity.class);
                intent.putExtra("BEWERTUNG",bewertung);
                StandplatzFragen2Activity.this.activity.startActivityForResult(intent, StandplatzFragen3Activity.REQUEST_CODE);
                // Replaces the default transition with a fade for the move to page 3.
                StandplatzFragen2Activity.this.activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        //disable radiobuttons changes in readOnly mode
        rb_frage_1_ja.setEnabled(!bewertung.isReadonly());
        // In read-only mode every option is disabled, so the click listeners below never fire and
        // the answers shown from the stored data cannot change.
        rb_frage_1_nein.setEnabled(!bewertung.isReadonly());
        rb_frage_2_1.setEnabled(!bewertung.isReadonly());
        rb_frage_2_2.setEnabled(!bewertung.isReadonly());
        rb_frage_2_3.setEnabled(!bewertung.isReadonly());
        rb_frage_2_4.setEnabled(!bewertung.isReadonly());
        rb_frage_2_5.setEnabled(!bewertung.isReadonly());
        rb_frage_2_6.setEnabled(!bewertung.isReadonly());
        rb_frage_2_7.setEnabled(!bewertung.isReadonly());

        //----------Frage1 - Listeners----------//

        rb_frage_1_ja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A click on Yes has already checked it inside its own group; the listener marks
                // the question as answered, clears No in the other group and swaps the highlight
                // from No to Yes.
                tv_spacer_links_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));

                rg_frage_1_nein.clearCheck();

                rg_frage_1_ja.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_1_nein.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rb_frage_1_ja.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_frage_1_nein.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            }
        });

        rb_frage_1_nein.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The mirror of the Yes listener: No keeps the highlight, and Yes is cleared and
                // reset to the normal text colour with a transparent background.
                tv_spacer_links_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));

                rg_frage_1_ja.clearCheck();

                rg_frage_1_nein.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_1_ja.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rb_frage_1_nein.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_frage_1_ja.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            }
        });


        //----------Frage2 - Listeners----------//

        rb_frage_2_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the seven option listeners follows the same pattern: colour the
                // question's spacer, clear the six other groups so only the clicked option stays
                // checked, highlight the clicked group and reset the other six. This one selects
                // option 1, stored as code 2.
                tv_spacer_links_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));

                rg_frage_2_2.clearCheck();
                rg_frage_2_3.clearCheck();
                rg_frage_2_4.clearCheck();
                rg_frage_2_5.clearCheck();
                rg_frage_2_6.clearCheck();
                rg_frage_2_7.clearCheck();

                rg_frage_2_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_2_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_5.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_6.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_7.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));

                rb_frage_2_1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_frage_2_2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_3.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_4.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_5.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_6.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_7.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            }
        });


        rb_frage_2_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects option 2, which setData stores as code 3; every group except
                // rg_frage_2_2 is cleared and reset.
                tv_spacer_links_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));

                rg_frage_2_1.clearCheck();
                rg_frage_2_3.clearCheck();
                rg_frage_2_4.clearCheck();
                rg_frage_2_5.clearCheck();
                rg_frage_2_6.clearCheck();
                rg_frage_2_7.clearCheck();

                rg_frage_2_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_2_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_5.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_6.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_7.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));

                rb_frage_2_2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_frage_2_1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_3.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_4.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_5.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_6.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_7.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            }
        });


        rb_frage_2_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects option 3, stored as code 4; clearing all other groups keeps the
                // one-answer rule that setData depends on.
                tv_spacer_links_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));

                rg_frage_2_1.clearCheck();
                rg_frage_2_2.clearCheck();
                rg_frage_2_4.clearCheck();
                rg_frage_2_5.clearCheck();
                rg_frage_2_6.clearCheck();
                rg_frage_2_7.clearCheck();

                rg_frage_2_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_2_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_5.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_6.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_7.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));

                rb_frage_2_3.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_frage_2_1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_4.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_5.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_6.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_7.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            }
        });


        rb_frage_2_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects option 4, stored as code 5; the other six groups lose their check and
                // their highlight.
                tv_spacer_links_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));

                rg_frage_2_1.clearCheck();
                rg_frage_2_2.clearCheck();
                rg_frage_2_3.clearCheck();
                rg_frage_2_5.clearCheck();
                rg_frage_2_6.clearCheck();
                rg_frage_2_7.clearCheck();

                rg_frage_2_4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_2_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_5.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_6.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_7.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));

                rb_frage_2_4.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_frage_2_1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_3.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_5.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_6.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_7.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            }
        });


        rb_frage_2_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects option 5, stored as code 6; the same clear-and-highlight steps as the
                // other options.
                tv_spacer_links_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));

                rg_frage_2_1.clearCheck();
                rg_frage_2_2.clearCheck();
                rg_frage_2_3.clearCheck();
                rg_frage_2_4.clearCheck();
                rg_frage_2_6.clearCheck();
                rg_frage_2_7.clearCheck();

                rg_frage_2_5.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_2_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_6.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_7.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));

                rb_frage_2_5.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_frage_2_1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_3.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_4.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_6.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_7.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            }
        });


        rb_frage_2_6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects option 6, stored as code 7; rg_frage_2_6 is highlighted and the other
                // groups are reset.
                tv_spacer_links_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));

                rg_frage_2_1.clearCheck();
                rg_frage_2_2.clearCheck();
                rg_frage_2_3.clearCheck();
                rg_frage_2_4.clearCheck();
                rg_frage_2_5.clearCheck();
                rg_frage_2_7.clearCheck();

                rg_frage_2_6.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_2_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_5.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_7.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));

                rb_frage_2_6.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_frage_2_1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_3.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_4.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_5.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_7.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            }
        });


        rb_frage_2_7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selects option 7, the one stored as code 1; the other six groups are cleared and
                // reset like in the other listeners.
                tv_spacer_links_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));

                rg_frage_2_1.clearCheck();
                rg_frage_2_2.clearCheck();
                rg_frage_2_3.clearCheck();
                rg_frage_2_4.clearCheck();
                rg_frage_2_5.clearCheck();
                rg_frage_2_6.clearCheck();

                rg_frage_2_7.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_frage_2_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_5.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rg_frage_2_6.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));

                rb_frage_2_7.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_frage_2_1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_3.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_4.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_5.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
                rb_frage_2_6.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            }
        });
    }

    //Daten werden im Objekt Bewertung gespeichert und mit saveDB() in die DB geschrieben
    public void setData()
    {
        // Yes gives "1", No gives "0", and neither gives "", which onCreate shows as unanswered.
        bewertung.f_super_offen = rb_frage_1_ja.isChecked() ? "1" : rb_frage_1_nein.isChecked() ? "0" : "";

        // Each check is a separate if, so if more than one button were checked, the last match
        // would win. The listeners prevent that. If none is checked, f_super_type keeps its
        // earlier value. Example: rb_frage_2_3 checked sets code 4.
        if(rb_frage_2_7.isChecked()){
            bewertung.f_super_type = 1;
        }

        if(rb_frage_2_1.isChecked()){
            bewertung.f_super_type = 2;
        }

        if(rb_frage_2_2.isChecked()){
            bewertung.f_super_type = 3;
        }

        if(rb_frage_2_3.isChecked()){
            bewertung.f_super_type = 4;
        }

        if(rb_frage_2_4.isChecked()){
            bewertung.f_super_type = 5;
        }

        if(rb_frage_2_5.isChecked()){
            bewertung.f_super_type = 6;
        }

        if(rb_frage_2_6.isChecked()){
            bewertung.f_super_type = 7;
        }

        // Runs on every Back or Next press in editable mode, so the stored record follows the page
        // even if the user later leaves page 3 some other way.
        bewertung.saveDB();
    }


    @Override
    public void onRESTResult(int statusCode, String jsonResult, int messageCode, Serializable postMessage, String... params) {
        // The progress indicator is hidden first so it goes away for every reply, including the
        // error cases that return early.
        showProgress(false);

        // If the shared backend reports a global error for this reply, it has already been handled
        // there and nothing else is done here.
        if(!StartActivity.backend.checkGlobalError(this,statusCode, jsonResult, messageCode)){
            return;
        }

        // After a logout reply this page closes and passes "EXIT" true to its caller, so the
        // activities below can close in turn.
        if(messageCode == postLogoutMessage.messageCode) {
            Intent intent = new Intent();
            intent.putExtra("EXIT", true);
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }

        if (messageCode == getStammdatenMessage.messageCode) {
            // Status 204 means there are no Stammdaten to store, so the local data is left as it
            // is.
            if(statusCode == 204){
                return;
            }
            if(statusCode == 200){
                // Only a reply that parses is stored; a null result from fromJson leaves the local
                // Stammdaten unchanged.
                ReturnStammdatenMessage returnStammdatenMessage = ReturnStammdatenMessage.fromJson(jsonResult);
                if(returnStammdatenMessage != null){
                    StartActivity.db.setStammdaten(returnStammdatenMessage);
                }
            }else {
                // Every status other than 200 or 204 goes to the backend's Stammdaten error
                // handling.
                StartActivity.backend.handleStammdatenError(statusCode);
            }
            return;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful reply from page 3 that carries data is used; cancelled results and
        // other request codes leave the rating and the page as they are.
        if(resultCode == RESULT_OK && requestCode == StandplatzFragen3Activity.REQUEST_CODE && data != null){
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // The rating from page 3 replaces the field, so a later Back or setData works on
                // the record that includes page 3's answers. The radio buttons are not refreshed
                // from it.
                bewertung = data.getSerializableExtra("BEWERTUNG", Bewertung.class);
            }
            else{
                bewertung = (Bewertung) data.getSerializableExtra("BEWERTUNG");
            }

            // When page 3 asks to go to the Standplatz list, this page passes the request and the
            // rating on to its own caller and closes; without the flag the user stays on this
            // page.
            if(data.getBooleanExtra("GO_STANDPLATZLISTE", false)){
                Intent intent = new Intent();
                intent.putExtra("BEWERTUNG",bewertung);
                intent.putExtra("GO_STANDPLATZLISTE", true);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }
}
