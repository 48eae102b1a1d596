/*
 * Shows four yes/no questions for the Bewertung passed in the "BEWERTUNG" extra. It preselects and
 * highlights the stored answers from f_befestigt, f_verschmutzt, f_winterfrei and f_super, where
 * "1" means yes and "0" means no, and writes the selection back through setData, which also
 * persists it with saveDB. Each question has a yes RadioGroup and a separate no RadioGroup, so
 * click listeners clear the opposite group by hand. Next requires all four answers when the record
 * is editable, then opens StandplatzFragen2Activity if the fourth answer is yes and
 * StandplatzFragen3Activity otherwise. onActivityResult takes the record back from those screens
 * and can unwind to the caller, and onRESTResult handles logout and master-data responses.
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

import androidx.core.content.ContextCompat;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.backend.messages.ReturnStammdatenMessage;
import at.ixmevel.stoco.backend.messages.getStammdatenMessage;
import at.ixmevel.stoco.backend.messages.postLogoutMessage;
import at.ixmevel.stoco.objects.Alert;
import at.ixmevel.stoco.objects.Bewertung;

import java.io.Serializable;

public class StandplatzFragen1Activity extends StocActivity {
    /**
     * Request code callers can use to start this screen for a result; it is public and not final,
     * so any code may reassign it.
     */
    public static int REQUEST_CODE = 901;
    /**
     * Record being answered; onActivityResult replaces it with the instance the follow-up screen
     * returns, so edits made there are kept and passed back on exit.
     */
    private Bewertung bewertung;

    private ImageButton btnBack;
    private ImageButton btnNext;

    /**
     * For question N, the rg_*_ja group holds the yes button and the rg_*_nein group the no
     * button; whichever group holds the chosen answer gets the dark background as its highlight.
     */
    public RadioGroup rg_fragen_1_ja;
    public RadioGroup rg_fragen_2_ja;
    public RadioGroup rg_fragen_3_ja;
    public RadioGroup rg_fragen_4_ja;
    public RadioGroup rg_fragen_1_nein;
    public RadioGroup rg_fragen_2_nein;
    public RadioGroup rg_fragen_3_nein;
    public RadioGroup rg_fragen_4_nein;
    public RadioButton rb_fragen_1_ja;
    public RadioButton rb_fragen_2_ja;
    public RadioButton rb_fragen_3_ja;
    public RadioButton rb_fragen_4_ja;
    public RadioButton rb_fragen_1_nein;
    public RadioButton rb_fragen_2_nein;
    public RadioButton rb_fragen_3_nein;
    public RadioButton rb_fragen_4_nein;
    /**
     * Left-hand marker per question; it turns dark once the question has an answer and is never
     * reset to another colour on this screen.
     */
    private TextView tv_spacer_links_1;
    private TextView tv_spacer_links_2;
    private TextView tv_spacer_links_3;
    private TextView tv_spacer_links_4;
    private boolean rb_fragen_1_ja_first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standplatz_fragen1);
        baseInit();
        // The typed getSerializableExtra overload exists from API 33 (TIRAMISU) on; older versions
        // need the untyped call and a cast. The caller must supply BEWERTUNG with non-null answer
        // fields, because the code below calls equals on them without null checks.
        bewertung = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? getIntent().getSerializableExtra("BEWERTUNG", Bewertung.class) : (Bewertung) getIntent().getSerializableExtra("BEWERTUNG");
        btnBack = findViewById(R.id.btn_back_alt);
        btnNext = findViewById(R.id.btn_next);
        rg_fragen_1_ja = findViewById(R.id.rg_frage_1_ja);
        rg_fragen_2_ja = findViewById(R.id.rg_frage_1);
        rg_fragen_3_ja = findViewById(R.id.rg_frage_3_ja);
        rg_fragen_4_ja = findViewById(R.id.rg_frage_4_ja);
        rg_fragen_1_nein = findViewById(R.id.rg_frage_1_nein);
        rg_fragen_2_nein = findViewById(R.id.rg_frage_2_nein);
        rg_fragen_3_nein = findViewById(R.id.rg_frage_3_nein);
        rg_fragen_4_nein = findViewById(R.id.rg_frage_4_nein);
        rb_fragen_1_ja = findViewById(R.id.rb_frage_1_ja);
        rb_fragen_2_ja = findViewById(R.id.rb_frage_2_ja);
        rb_fragen_3_ja = findViewById(R.id.rb_frage_3_ja);
        rb_fragen_4_ja = findViewById(R.id.rb_frage_4_ja);
        rb_fragen_1_nein = findViewById(R.id.rb_frage_1_nein);
        rb_fragen_2_nein = findViewById(R.id.rb_frage_2_nein);
        rb_fragen_3_nein = findViewById(R.id.rb_frage_3_nein);
        rb_fragen_4_nein = findViewById(R.id.rb_frage_4_nein);
        tv_spacer_links_1 = findViewById(R.id.tv_spacer_links_1);
        tv_spacer_links_2 = findViewById(R.id.tv_spacer_links_2);
        tv_spacer_links_3 = findViewById(R.id.tv_spacer_links_3);
        tv_spacer_links_4 = findViewById(R.id.tv_spacer_links_4);

        // Preselection: "0" checks no and "1" checks yes, while any other value, such as the ""
        // setData stores for an unanswered question, leaves both buttons unchecked and unstyled.
        // The highlight is applied inline here because setChecked does not fire the click
        // listeners, and those listeners are only attached further down anyway.
        if (bewertung.f_befestigt.equals("0")) {
            rb_fragen_1_nein.setChecked(true);
            tv_spacer_links_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rg_fragen_1_nein.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rb_fragen_1_nein.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
            rb_fragen_1_ja.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
        }
        if (bewertung.f_befestigt.equals("1")) {
            rb_fragen_1_ja.setChecked(true);
            tv_spacer_links_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rg_fragen_1_ja.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rb_fragen_1_ja.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
            rb_fragen_1_nein.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));

        }
        // Same mapping for question 2, driven by f_verschmutzt.
        if (bewertung.f_verschmutzt.equals("0")) {
            rb_fragen_2_nein.setChecked(true);
            tv_spacer_links_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rg_fragen_2_nein.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rb_fragen_2_nein.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
            rb_fragen_2_ja.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
        }
        if (bewertung.f_verschmutzt.equals("1")) {
            rb_fragen_2_ja.setChecked(true);
            tv_spacer_links_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rg_fragen_2_ja.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rb_fragen_2_ja.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
            rb_fragen_2_nein.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
        }
        // Same mapping for question 3, driven by f_winterfrei.
        if (bewertung.f_winterfrei.equals("0")) {
            rb_fragen_3_nein.setChecked(true);
            tv_spacer_links_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rg_fragen_3_nein.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rb_fragen_3_nein.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
            rb_fragen_3_ja.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
        }
        if (bewertung.f_winterfrei.equals("1")) {
            rb_fragen_3_ja.setChecked(true);
            tv_spacer_links_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rg_fragen_3_ja.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rb_fragen_3_ja.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
            rb_fragen_3_nein.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
        }
        // Same mapping for question 4; f_super also decides which screen Next opens.
        if (bewertung.f_super.equals("0")) {
            rb_fragen_4_nein.setChecked(true);
            tv_spacer_links_4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rg_fragen_4_nein.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rb_fragen_4_nein.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
            rb_fragen_4_ja.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
        }
        if (bewertung.f_super.equals("1")) {
            rb_fragen_4_ja.setChecked(true);
            tv_spacer_links_4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rg_fragen_4_ja.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rb_fragen_4_ja.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
            rb_fragen_4_nein.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
        }

        // Back saves whatever is selected unless the record is read-only, even if answers are
        // incomplete, so an unanswered question is stored as "". The record then goes back to the
        // caller with RESULT_OK.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bewertung.isReadonly()) setData();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("BEWERTUNG", bewertung);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation and saving run only for editable records; a read-only record goes
                // straight to navigation using its stored values.
                if (!bewertung.isReadonly()) {
                    // Each question needs one of its two buttons checked. For example, with
                    // questions 1 to 3 answered and question 4 open, the alert is shown and the
                    // method returns before anything is saved or opened.
                    if ((rb_fragen_1_ja.isChecked() || rb_fragen_1_nein.isChecked()) && (rb_fragen_2_ja.isChecked() || rb_fragen_2_nein.isChecked()) && (rb_fragen_3_ja.isChecked() || rb_fragen_3_nein.isChecked()) && (rb_fragen_4_ja.isChecked() || rb_fragen_4_nein.isChecked())) {
                        setData();
                    } else {
                        Alert.alertCancel(activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_bewertung_standplatz_fragen);
                        return;
                    }
                }
                // When editable, this reads f_super after setData, so it reflects the current
                // choice: yes gives "1" and opens StandplatzFragen2Activity, while no gives "0"
                // and opens StandplatzFragen3Activity. For a read-only record, any stored value
                // other than "1" leads to StandplatzFragen3Activity.
                if (bewertung.f_super.equals("1")) {
                    Intent intent = new Intent(activity, StandplatzFragen2Activity.class);
                    intent.putExtra("BEWERTUNG", bewertung);
                    // The child's result arrives in onActivityResult under
                    // StandplatzFragen2Activity.REQUEST_CODE, which is one of the two codes
                    // accepted there.
                    activity.startActivityForResult(intent, StandplatzFragen2Activity.REQUEST_CODE);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    Intent intent = new Intent(activity, StandplatzFragen3Activity.class);
                    intent.putExtra("BEWERTUNG", bewertung);
                    // Result arrives under StandplatzFragen3Activity.REQUEST_CODE, the other code
                    // onActivityResult accepts.
                    activity.startActivityForResult(intent, StandplatzFragen3Activity.REQUEST_CODE);
                    activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                }
            }
        });


        // For read-only records all eight buttons are disabled, so the preselected answers cannot
        // change; the click listeners below stay attached, but disabled buttons do not receive
        // clicks.
        rb_fragen_1_ja.setEnabled(!bewertung.isReadonly());
        rb_fragen_2_ja.setEnabled(!bewertung.isReadonly());
        rb_fragen_3_ja.setEnabled(!bewertung.isReadonly());
        rb_fragen_4_ja.setEnabled(!bewertung.isReadonly());
        rb_fragen_1_nein.setEnabled(!bewertung.isReadonly());
        rb_fragen_2_nein.setEnabled(!bewertung.isReadonly());
        rb_fragen_3_nein.setEnabled(!bewertung.isReadonly());
        rb_fragen_4_nein.setEnabled(!bewertung.isReadonly());
        // Yes for question 1. Because yes and no sit in different RadioGroups, checking one does
        // not uncheck the other automatically, so the listener clears the no group and then moves
        // the highlight and the white text to the yes side.
        rb_fragen_1_ja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spacer_links_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                // Without this, both buttons could be checked at once, and setData would store "1"
                // only because the yes test comes first.
                rg_fragen_1_nein.clearCheck();
                rg_fragen_1_ja.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                // The other group is made transparent so only the chosen side keeps the dark
                // highlight after switching answers.
                rg_fragen_1_nein.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rb_fragen_1_ja.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_fragen_1_nein.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            }
        });

        // Mirror of the yes listener: clears the yes group and moves the highlight to no.
        rb_fragen_1_nein.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spacer_links_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_fragen_1_ja.clearCheck();
                rg_fragen_1_nein.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_fragen_1_ja.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rb_fragen_1_nein.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_fragen_1_ja.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            }
        });

        // Question 2 uses the same yes/no pattern as question 1.
        rb_fragen_2_ja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spacer_links_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_fragen_2_nein.clearCheck();
                rg_fragen_2_ja.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_fragen_2_nein.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rb_fragen_2_ja.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_fragen_2_nein.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            }
        });

        // No for question 2, clearing the yes group.
        rb_fragen_2_nein.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spacer_links_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_fragen_2_ja.clearCheck();
                rg_fragen_2_nein.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_fragen_2_ja.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rb_fragen_2_nein.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_fragen_2_ja.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            }
        });

        // Question 3 uses the same yes/no pattern.
        rb_fragen_3_ja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spacer_links_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_fragen_3_nein.clearCheck();
                rg_fragen_3_ja.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_fragen_3_nein.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rb_fragen_3_ja.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_fragen_3_nein.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            }
        });

        // No for question 3, clearing the yes group.
        rb_fragen_3_nein.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spacer_links_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_fragen_3_ja.clearCheck();
                rg_fragen_3_nein.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_fragen_3_ja.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rb_fragen_3_nein.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_fragen_3_ja.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            }
        });

        // Question 4 uses the same pattern; its answer picks the next screen on Next.
        rb_fragen_4_ja.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spacer_links_4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_fragen_4_nein.clearCheck();
                rg_fragen_4_ja.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_fragen_4_nein.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rb_fragen_4_ja.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_fragen_4_nein.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            }
        });

        // No for question 4, clearing the yes group; this later leads Next to
        // StandplatzFragen3Activity.
        rb_fragen_4_nein.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_spacer_links_4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_fragen_4_ja.clearCheck();
                rg_fragen_4_nein.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                rg_fragen_4_ja.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
                rb_fragen_4_nein.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
                rb_fragen_4_ja.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            }
        });
    }

    /**
     * Converts each pair into "1" if yes is checked, "0" if no is checked, or "" if neither is
     * checked, then persists the record. After Next's validation only "1" or "0" can occur, but
     * Back may store "".
     */
    public void setData() {
        bewertung.f_befestigt = rb_fragen_1_ja.isChecked() ? "1" : rb_fragen_1_nein.isChecked() ? "0" : "";
        bewertung.f_verschmutzt = rb_fragen_2_ja.isChecked() ? "1" : rb_fragen_2_nein.isChecked() ? "0" : "";
        bewertung.f_winterfrei = rb_fragen_3_ja.isChecked() ? "1" : rb_fragen_3_nein.isChecked() ? "0" : "";
        bewertung.f_super = rb_fragen_4_ja.isChecked() ? "1" : rb_fragen_4_nein.isChecked() ? "0" : "";
        bewertung.saveDB();
    }

    /**
     * Hides the progress indicator first, so it is cleared on every path. When checkGlobalError
     * returns false, processing stops there.
     */
    @Override
    public void onRESTResult(int code, String result, int messageCode, Serializable object, String... varargs) {
        showProgress(false);
        // Allgemeine Fehler Behandlung
        if (!StartActivity.backend.checkGlobalError(this, code, result, messageCode)) {
            return;
        } else if (messageCode == postLogoutMessage.messageCode) {
            // After a logout response, EXIT=true is passed up so the calling screen can also
            // close.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("EXIT", true);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        } else if (messageCode == getStammdatenMessage.messageCode && code != 204) {
            // Status 204 was already excluded above, so nothing happens for it. A 200 response is
            // parsed from JSON and stored only if parsing yields an object; every other status
            // goes to handleStammdatenError.
            if (code == 200) {
                ReturnStammdatenMessage stammdaten = ReturnStammdatenMessage.fromJson(result);
                if (stammdaten != null) {
                    StartActivity.db.setStammdaten(stammdaten);
                }
            } else {
                StartActivity.backend.handleStammdatenError(code);
            }
        }

    }

    /**
     * Only RESULT_OK results from the two follow-up screens with a non-null Intent are used; any
     * other result leaves bewertung unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && (requestCode == StandplatzFragen2Activity.REQUEST_CODE || requestCode == StandplatzFragen3Activity.REQUEST_CODE) && data != null) {
            // Takes over the follow-up screen's record, so a later Back or Next on this screen
            // carries those changes, using the same API 33 split as onCreate.
            bewertung = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? data.getSerializableExtra("BEWERTUNG", Bewertung.class) : (Bewertung) data.getSerializableExtra("BEWERTUNG");
            // When a follow-up screen asks to return to the standplatz list, this screen forwards
            // the record and the flag with RESULT_OK and closes. That lets each screen in the
            // chain unwind in turn; without the flag the user stays on this screen.
            if (data.getBooleanExtra("GO_STANDPLATZLISTE", false)) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("BEWERTUNG", bewertung);
                returnIntent.putExtra("GO_STANDPLATZLISTE", true);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        }
    }
}
