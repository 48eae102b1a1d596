/*
 * Shows one container entry of a Bewertung received under the intent extra "BEWERTUNG" and lets
 * the user answer three questions about it: a state chosen by one of three radio buttons,
 * state-specific option checkboxes, and a container count picked from a spinner. onCreate takes
 * the entry at position_in_work, restores its stored answers into the widgets, lets setZustand lay
 * out the screen for the stored state, and wires the listeners. The Back and Next buttons call
 * setData, which copies the widget state into that entry and saves the whole Bewertung, then
 * return the Bewertung to the caller as the activity result. Next also checks that the answers are
 * complete, and in read-only mode both buttons skip saving and checking. onRESTResult handles
 * replies to logout and Stammdaten requests.
 */
package at.ixmevel.stoco.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class BewertungBehaelterSchuett2Activity extends StocActivity {

    public static int REQUEST_CODE = 924;
    /**
     * The Bewertung received in the intent; it is saved by setData through saveDB and is sent back
     * to the caller under the same "BEWERTUNG" key by both buttons.
     */
    private Bewertung bewertung;
    /**
     * The entry of bewertung.positionen at index position_in_work, the same object held in that
     * list, so answers written here by setData travel back inside bewertung.
     */
    private RowBewertung rowBewertung;

    /**
     * tv_spacerlinks_1 is highlighted by every branch of setZustand; tv_spacerlinks_2 follows the
     * spinner and is highlighted once a real count is chosen.
     */
    private TextView tv_title, tv_spacerlinks_1, tv_spacerlinks_2;
    /**
     * Each radio button sits in its own RadioGroup, so the groups do not exclude each other by
     * themselves; setZustand clears the other two groups to keep only one answer checked.
     */
    private RadioButton rb_frage_1, rb_frage_2, rb_frage_3;
    private RadioGroup rg_frage_1, rg_frage_2, rg_frage_3;

    /**
     * cbx_opt1 and cbx_opt2 are the options for state 2 and the *_3 boxes are the seven options
     * for state 3; both sets are stored in the same opt1 to opt7 fields of the entry.
     */
    private CheckBox cbx_opt1,cbx_opt2, cbx_opt1_3, cbx_opt2_3, cbx_opt3_3, cbx_opt4_3, cbx_opt5_3, cbx_opt6_3, cbx_opt7_3;
    /**
     * Each label belongs to the checkbox with the same suffix and is coloured dark when that box
     * is ticked and in the accent colour otherwise.
     */
    private TextView tv_opt1, tv_opt2, tv_opt1_3, tv_opt2_3, tv_opt3_3, tv_opt4_3, tv_opt5_3, tv_opt6_3, tv_opt7_3;

    /**
     * Sub-texts of questions 2 and 3, highlighted together with their radio button by setZustand.
     */
    private TextView tv_frage_2_sub, tv_frage_3_sub;
    private Spinner spinner;
    /**
     * Holds a prompt at index 0 followed by the counts 1 to anzahl, so a list index equals the
     * count it shows.
     */
    private ArrayAdapter<String> adapter;

    private ImageButton btnBack, btnNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_bewertung_behaelter_schuett2);
        baseInit();

        // From Android 13 the typed overload of getSerializableExtra is used, and older versions
        // fall back to the untyped call with a cast; the caller must put a Bewertung under
        // "BEWERTUNG", because the next step dereferences it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            bewertung = this.getIntent().getSerializableExtra("BEWERTUNG", Bewertung.class);
        } else {
            bewertung = (Bewertung) this.getIntent().getSerializableExtra("BEWERTUNG");
        }

        // position_in_work must be a valid index into positionen, or List.get throws and the
        // screen never opens.
        rowBewertung = bewertung.positionen.get(bewertung.position_in_work);

        btnBack = (ImageButton) findViewById(R.id.btn_back_alt);
        btnNext = (ImageButton) findViewById(R.id.btn_next);

        tv_spacerlinks_1 = (TextView) findViewById(R.id.tv_spacer_links_1);
        tv_spacerlinks_2 = (TextView) findViewById(R.id.tv_spacer_links_2);
        tv_title = (TextView) findViewById(R.id.tv_title);

        rb_frage_1 = (RadioButton) findViewById(R.id.rb_frage_1);
        rb_frage_2 = (RadioButton) findViewById(R.id.rb_frage_2);
        rb_frage_3 = (RadioButton) findViewById(R.id.rb_frage_3);

        rg_frage_1 = (RadioGroup) findViewById(R.id.rg_frage_1);
        rg_frage_2 = (RadioGroup) findViewById(R.id.rg_frage_2);
        rg_frage_3 = (RadioGroup) findViewById(R.id.rg_frage_3);

        cbx_opt1 = (CheckBox) findViewById(R.id.cbx_opt1);
        cbx_opt2 = (CheckBox) findViewById(R.id.cbx_opt2);
        cbx_opt1_3 = (CheckBox) findViewById(R.id.cbx_opt1_3);
        cbx_opt2_3 = (CheckBox) findViewById(R.id.cbx_opt2_3);
        cbx_opt3_3 = (CheckBox) findViewById(R.id.cbx_opt3_3);
        cbx_opt4_3 = (CheckBox) findViewById(R.id.cbx_opt4_3);
        cbx_opt5_3 = (CheckBox) findViewById(R.id.cbx_opt5_3);
        cbx_opt6_3 = (CheckBox) findViewById(R.id.cbx_opt6_3);
        cbx_opt7_3 = (CheckBox) findViewById(R.id.cbx_opt7_3);

        tv_opt1 = (TextView) findViewById(R.id.tv_opt1);
        tv_opt2 = (TextView) findViewById(R.id.tv_opt2);
        tv_opt1_3 = (TextView) findViewById(R.id.tv_opt1_3);
        tv_opt2_3 = (TextView) findViewById(R.id.tv_opt2_3);
        tv_opt3_3 = (TextView) findViewById(R.id.tv_opt3_3);
        tv_opt4_3 = (TextView) findViewById(R.id.tv_opt4_3);
        tv_opt5_3 = (TextView) findViewById(R.id.tv_opt5_3);
        tv_opt6_3 = (TextView) findViewById(R.id.tv_opt6_3);
        tv_opt7_3 = (TextView) findViewById(R.id.tv_opt7_3);

        tv_frage_2_sub = (TextView) findViewById(R.id.tv_frage_2_sub);
        tv_frage_3_sub = (TextView) findViewById(R.id.tv_frage_3_sub);

        spinner  = (Spinner)findViewById(R.id.spinner);
        // The title joins the fixed question text with the type name of the entry.
        tv_title.setText("Fragen zu Behälter " + rowBewertung.typ_name);

        // Stored options are restored only into the checkbox set of the stored state, and this
        // happens before setZustand, which reads these check states to colour the labels; opt
        // fields hold "1" for ticked, and any other value leaves the box unticked.
        if (rowBewertung.f_zustand == 2) {
            cbx_opt1.setChecked(rowBewertung.opt1.equals("1"));
            cbx_opt2.setChecked(rowBewertung.opt2.equals("1"));
        } else if (rowBewertung.f_zustand == 3) {
            cbx_opt1_3.setChecked(rowBewertung.opt1.equals("1"));
            cbx_opt2_3.setChecked(rowBewertung.opt2.equals("1"));
            cbx_opt3_3.setChecked(rowBewertung.opt3.equals("1"));
            cbx_opt4_3.setChecked(rowBewertung.opt4.equals("1"));
            cbx_opt5_3.setChecked(rowBewertung.opt5.equals("1"));
            cbx_opt6_3.setChecked(rowBewertung.opt6.equals("1"));
            cbx_opt7_3.setChecked(rowBewertung.opt7.equals("1"));
        }

        // Lays the screen out for the stored state; for -1 or any value other than 1, 2 or 3
        // setZustand changes nothing, so no radio button is checked and the layout defaults stay.
        setZustand(rowBewertung.f_zustand);

        // In read-only mode every input is disabled, so the widgets only display the stored
        // answers and the buttons skip setData.
        cbx_opt1.setEnabled(!bewertung.isReadonly());
        cbx_opt2.setEnabled(!bewertung.isReadonly());
        cbx_opt1_3.setEnabled(!bewertung.isReadonly());
        cbx_opt2_3.setEnabled(!bewertung.isReadonly());
        cbx_opt3_3.setEnabled(!bewertung.isReadonly());
        cbx_opt4_3.setEnabled(!bewertung.isReadonly());
        cbx_opt5_3.setEnabled(!bewertung.isReadonly());
        cbx_opt6_3.setEnabled(!bewertung.isReadonly());
        cbx_opt7_3.setEnabled(!bewertung.isReadonly());

        spinner.setEnabled(!bewertung.isReadonly());

        rb_frage_1.setEnabled(!bewertung.isReadonly());
        rb_frage_2.setEnabled(!bewertung.isReadonly());
        rb_frage_3.setEnabled(!bewertung.isReadonly());

        // A click only switches the screen through setZustand; the entry itself is not changed
        // until setData runs from Back or Next.
        rb_frage_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setZustand(1);
            }
        });

        // Choosing state 2 hides the seven state-3 boxes and unticks them, so ticks made under
        // state 3 are gone from the screen after switching.
        rb_frage_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setZustand(2);
            }
        });

        rb_frage_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setZustand(3);
            }
        });

        // These listeners are attached after the stored answers are restored, so the starting
        // label colours come from setZustand, and from here on each tick or untick recolours its
        // label at once.
        cbx_opt1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tv_opt1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                }
                else  {
                    tv_opt1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                }
            }
        });

        cbx_opt2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tv_opt2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                }
                else  {
                    tv_opt2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                }
            }
        });

        cbx_opt1_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tv_opt1_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                }
                else  {
                    tv_opt1_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                }
            }
        });

        cbx_opt2_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tv_opt2_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                }
                else  {
                    tv_opt2_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                }
            }
        });

        cbx_opt3_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tv_opt3_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                }
                else  {
                    tv_opt3_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                }
            }
        });

        cbx_opt4_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tv_opt4_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                }
                else  {
                    tv_opt4_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                }
            }
        });

        cbx_opt5_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tv_opt5_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                }
                else  {
                    tv_opt5_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                }
            }
        });

        cbx_opt6_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tv_opt6_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                }
                else  {
                    tv_opt6_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                }
            }
        });

        cbx_opt7_3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    tv_opt7_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                }
                else  {
                    tv_opt7_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                }
            }
        });

        // Back saves the current answers without checking them and returns the Bewertung with
        // RESULT_OK but without the GO_BEWERTUNGSLISTE flag that Next adds.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!bewertung.isReadonly()) { setData(); }
                Intent i = new Intent();
                i.putExtra("BEWERTUNG", bewertung);
                setResult(RESULT_OK, i);
                finish();
            }
        });

        // Next saves first and then checks the saved entry, so an incomplete answer is already
        // stored when an error alert is shown and the screen stays open.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bewertung.isReadonly()) {
                    setData();

                    // ArrayAdapter uses the position as item id, so 0 here means the prompt entry
                    // is still selected.
                    int selectedPos = (int)spinner.getSelectedItemId();
                    String selectedText = spinner.getSelectedItem().toString();

                    // f_zustand is -1 after setData when no radio button is checked; a missing
                    // state or a missing count both give the same error and keep the screen open.
                    if (rowBewertung.f_zustand == -1 || selectedPos == 0) {
                        Alert.alertCancel(activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_bewertung_behaelter_fragen);
                        return;
                    }

                    // State 2 needs at least one of its two options ticked; for example opt1 "0"
                    // and opt2 "1" passes, both "0" shows the option error.
                    if (rowBewertung.f_zustand == 2) {
                        if (rowBewertung.opt1.equals("0") && rowBewertung.opt2.equals("0")) {
                            Alert.alertCancel(activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_bewertung_behaelter_fragen_hub_option);
                            return;
                        }
                    } else if (rowBewertung.f_zustand == 3) {
                        // State 3 needs at least one of all seven options ticked, while state 1
                        // has no options and passes after the count check alone.
                        if (rowBewertung.opt1.equals("0") && rowBewertung.opt2.equals("0") && rowBewertung.opt3.equals("0") && rowBewertung.opt4.equals("0")
                                && rowBewertung.opt5.equals("0") && rowBewertung.opt6.equals("0") && rowBewertung.opt7.equals("0")) {
                            Alert.alertCancel(activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_bewertung_behaelter_fragen_hub_option);
                            return;
                        }
                    }
                }

                // Reached after the checks pass, or at once in read-only mode; the
                // GO_BEWERTUNGSLISTE flag tells the caller this result came from Next rather than
                // Back.
                Intent i = new Intent();
                i.putExtra("BEWERTUNG", bewertung);
                i.putExtra("GO_BEWERTUNGSLISTE", true);
                setResult(RESULT_OK, i);
                finish();
            }
        });


        // The prompt string sits at index 0 and the counts follow, so for anzahl 3 the list is
        // prompt, "1", "2", "3"; with anzahl 0 or less only the prompt exists and Next can never
        // pass its checks outside read-only mode.
        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.spinner_bitte_auswaehlen));
        for (int i = 1; i <= rowBewertung.anzahl; i++) {
            list.add(String.valueOf(i));
        }

        // The adapter overrides both views so the closed spinner and the drop-down list show black
        // text whatever the theme gives.
        adapter = new ArrayAdapter<String>(this.activity, R.layout.sort_spinner_item, list) {
            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                View view = super.getDropDownView(position, convertView, parent);
                TextView tv = (TextView) view;
                tv.setTextColor(ContextCompat.getColor(getBaseContext(), android.R.color.black));
                return view;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The closed spinner view is built fresh on every call, ignoring convertView and
                // the item layout passed to the constructor; padding is in pixels, text size 16 is
                // in scaled pixels, and the arrow drawable sits on the right.
                TextView v = new TextView(activity);
                v.setGravity(Gravity.LEFT);
                v.setPadding(16, 16, 16, 16);
                v.setTextSize(16);
                v.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_angle_down, 0);

                String item = getItem(position);
                v.setText(item);
                v.setTextColor(ContextCompat.getColor(getBaseContext(), android.R.color.black));

                return v;
            }
        };

        // Drop-down rows use the platform's standard layout, and getDropDownView above only
        // recolours their text.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // The stored count is used directly as the list index because of the prompt offset; for
        // example f_anz_countainer 2 with anzahl 3 selects index 2, "2", while -1 or a count above
        // anzahl, such as 5 with anzahl 3, falls back to the prompt.
        if (rowBewertung.f_anz_countainer == -1 || rowBewertung.f_anz_countainer > rowBewertung.anzahl) {
            spinner.setSelection(0);
        } else {
            spinner.setSelection(rowBewertung.f_anz_countainer);
        }

        // Keeps the second spacer in step with the spinner: accent colour while the prompt is
        // selected, dark for any chosen count.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    tv_spacerlinks_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
                } else {
                    tv_spacerlinks_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Copies the screen into rowBewertung and saves the whole Bewertung; it reads the radio
     * buttons, the spinner and the checkbox set of the chosen state, and is called only when the
     * Bewertung is not read-only, by both Back and Next before any check.
     */
    public void setData() {

        int selectedPos = (int)spinner.getSelectedItemId();
        String selectedText = spinner.getSelectedItem().toString();

        // The checked radio button gives the state, and -1 marks that none is checked, which Next
        // rejects.
        if (rb_frage_1.isChecked()) {
            rowBewertung.f_zustand = 1;
        } else if (rb_frage_2.isChecked()) {
            rowBewertung.f_zustand = 2;
        } else if (rb_frage_3.isChecked()) {
            rowBewertung.f_zustand = 3;
        } else {
            rowBewertung.f_zustand = -1;
        }

        // Count entries "1" to anzahl parse back to their number; an entry with any non-digit
        // character stores -1, the same value onCreate treats as no selection.
        if (TextUtils.isDigitsOnly(selectedText)) {
            rowBewertung.f_anz_countainer = Integer.valueOf(selectedText);
        } else {
            rowBewertung.f_anz_countainer = -1;
        }

        // State 2 writes opt1 and opt2 and resets opt3 to opt7 to "0". State 3 writes all seven.
        // Every other state resets all seven to "0".
        if (rowBewertung.f_zustand == 2) {
            if (cbx_opt1.isChecked()) {
                rowBewertung.opt1 = "1";
            } else {
                rowBewertung.opt1 = "0";
            }
            if (cbx_opt2.isChecked()) {
                rowBewertung.opt2 = "1";
            } else {
                rowBewertung.opt2 = "0";
            }
            rowBewertung.opt3 = "0";
            rowBewertung.opt4 = "0";
            rowBewertung.opt5 = "0";
            rowBewertung.opt6 = "0";
            rowBewertung.opt7 = "0";
        } else if (rowBewertung.f_zustand == 3) {
            if (cbx_opt1_3.isChecked()) {
                rowBewertung.opt1 = "1";
            } else {
                rowBewertung.opt1 = "0";
            }
            if (cbx_opt2_3.isChecked()) {
                rowBewertung.opt2 = "1";
            } else {
                rowBewertung.opt2 = "0";
            }
            if (cbx_opt3_3.isChecked()) {
                rowBewertung.opt3 = "1";
            } else {
                rowBewertung.opt3 = "0";
            }
            if (cbx_opt4_3.isChecked()) {
                rowBewertung.opt4 = "1";
            } else {
                rowBewertung.opt4 = "0";
            }
            if (cbx_opt5_3.isChecked()) {
                rowBewertung.opt5 = "1";
            } else {
                rowBewertung.opt5 = "0";
            }
            if (cbx_opt6_3.isChecked()) {
                rowBewertung.opt6 = "1";
            } else {
                rowBewertung.opt6 = "0";
            }
            if (cbx_opt7_3.isChecked()) {
                rowBewertung.opt7 = "1";
            } else {
                rowBewertung.opt7 = "0";
            }
        } else {
            rowBewertung.opt1 = "0";
            rowBewertung.opt2 = "0";
            rowBewertung.opt3 = "0";
            rowBewertung.opt4 = "0";
            rowBewertung.opt5 = "0";
            rowBewertung.opt6 = "0";
            rowBewertung.opt7 = "0";
        }

        // Persists the whole Bewertung, not only this entry, every time setData runs.
        bewertung.saveDB();
    }

    /**
     * Switches the screen to state 1, 2 or 3: it shows only that state's checkboxes and labels,
     * unticks the boxes of the other set, recolours labels from the current ticks, checks the
     * state's radio button, clears the other two radio groups and highlights the chosen question.
     * Any other value matches no branch and leaves the screen unchanged. It is called once from
     * onCreate with the stored state and on each radio click, and it never writes to the entry.
     */
    public void setZustand(int zustand) {
        if (zustand == 1) {
            cbx_opt1.setVisibility(View.GONE);
            cbx_opt2.setVisibility(View.GONE);
            cbx_opt1_3.setVisibility(View.GONE);
            cbx_opt2_3.setVisibility(View.GONE);
            cbx_opt3_3.setVisibility(View.GONE);
            cbx_opt4_3.setVisibility(View.GONE);
            cbx_opt5_3.setVisibility(View.GONE);
            cbx_opt6_3.setVisibility(View.GONE);
            cbx_opt7_3.setVisibility(View.GONE);

            // State 1 has no options, so every box is unticked and every label reset to the accent
            // colour; the explicit colours also cover the first call from onCreate, before the
            // checkbox listeners exist.
            cbx_opt1.setChecked(false);
            cbx_opt2.setChecked(false);
            cbx_opt1_3.setChecked(false);
            cbx_opt2_3.setChecked(false);
            cbx_opt3_3.setChecked(false);
            cbx_opt4_3.setChecked(false);
            cbx_opt5_3.setChecked(false);
            cbx_opt6_3.setChecked(false);
            cbx_opt7_3.setChecked(false);

            tv_opt1.setVisibility(View.GONE);
            tv_opt2.setVisibility(View.GONE);
            tv_opt1_3.setVisibility(View.GONE);
            tv_opt2_3.setVisibility(View.GONE);
            tv_opt3_3.setVisibility(View.GONE);
            tv_opt4_3.setVisibility(View.GONE);
            tv_opt5_3.setVisibility(View.GONE);
            tv_opt6_3.setVisibility(View.GONE);
            tv_opt7_3.setVisibility(View.GONE);

            tv_opt1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            tv_opt2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            tv_opt1_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            tv_opt2_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            tv_opt3_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            tv_opt4_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            tv_opt5_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            tv_opt6_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            tv_opt7_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

            // Needed for the first call from onCreate, where the stored state rather than a click
            // decides which button is checked.
            rb_frage_1.setChecked(true);

            tv_spacerlinks_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));

            rg_frage_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rg_frage_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
            rg_frage_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));

            // The three buttons are in separate groups, so without these calls an earlier choice
            // would stay checked next to the new one.
            rg_frage_2.clearCheck();
            rg_frage_3.clearCheck();

            rb_frage_1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
            rb_frage_2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            rb_frage_3.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));

            tv_frage_2_sub.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
            tv_frage_3_sub.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
            tv_frage_2_sub.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            tv_frage_3_sub.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));



        } else if (zustand == 2) {
            cbx_opt1.setVisibility(View.VISIBLE);
            cbx_opt2.setVisibility(View.VISIBLE);
            cbx_opt1_3.setVisibility(View.GONE);
            cbx_opt2_3.setVisibility(View.GONE);
            cbx_opt3_3.setVisibility(View.GONE);
            cbx_opt4_3.setVisibility(View.GONE);
            cbx_opt5_3.setVisibility(View.GONE);
            cbx_opt6_3.setVisibility(View.GONE);
            cbx_opt7_3.setVisibility(View.GONE);

            tv_opt1.setVisibility(View.VISIBLE);
            tv_opt2.setVisibility(View.VISIBLE);
            tv_opt1_3.setVisibility(View.GONE);
            tv_opt2_3.setVisibility(View.GONE);
            tv_opt3_3.setVisibility(View.GONE);
            tv_opt4_3.setVisibility(View.GONE);
            tv_opt5_3.setVisibility(View.GONE);
            tv_opt6_3.setVisibility(View.GONE);
            tv_opt7_3.setVisibility(View.GONE);

            // State 2 unticks only the state-3 set and keeps any ticks on its own two boxes, so
            // switching 2 to 1 and back loses them but switching 3 to 2 does not touch them.
            cbx_opt1_3.setChecked(false);
            cbx_opt2_3.setChecked(false);
            cbx_opt3_3.setChecked(false);
            cbx_opt4_3.setChecked(false);
            cbx_opt5_3.setChecked(false);
            cbx_opt6_3.setChecked(false);
            cbx_opt7_3.setChecked(false);

            // Colours are taken from the current ticks because on the first call the boxes were
            // set from stored answers before any listener was attached.
            if (cbx_opt1.isChecked()) {
                tv_opt1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            } else {
                tv_opt1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            }
            if (cbx_opt2.isChecked()) {
                tv_opt2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            } else {
                tv_opt2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            }

            tv_opt1_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            tv_opt2_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            tv_opt3_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            tv_opt4_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            tv_opt5_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            tv_opt6_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            tv_opt7_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

            rb_frage_2.setChecked(true);

            tv_spacerlinks_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rg_frage_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rg_frage_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
            rg_frage_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));

            rg_frage_1.clearCheck();
            rg_frage_3.clearCheck();

            rb_frage_2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
            rb_frage_1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            rb_frage_3.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));

            tv_frage_2_sub.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
            tv_frage_2_sub.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));

            tv_frage_3_sub.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            tv_frage_3_sub.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));

        } else if (zustand == 3) {
            cbx_opt1.setVisibility(View.GONE);
            cbx_opt2.setVisibility(View.GONE);
            cbx_opt1_3.setVisibility(View.VISIBLE);
            cbx_opt2_3.setVisibility(View.VISIBLE);
            cbx_opt3_3.setVisibility(View.VISIBLE);
            cbx_opt4_3.setVisibility(View.VISIBLE);
            cbx_opt5_3.setVisibility(View.VISIBLE);
            cbx_opt6_3.setVisibility(View.VISIBLE);
            cbx_opt7_3.setVisibility(View.VISIBLE);

            tv_opt1.setVisibility(View.GONE);
            tv_opt2.setVisibility(View.GONE);
            tv_opt1_3.setVisibility(View.VISIBLE);
            tv_opt2_3.setVisibility(View.VISIBLE);
            tv_opt3_3.setVisibility(View.VISIBLE);
            tv_opt4_3.setVisibility(View.VISIBLE);
            tv_opt5_3.setVisibility(View.VISIBLE);
            tv_opt6_3.setVisibility(View.VISIBLE);
            tv_opt7_3.setVisibility(View.VISIBLE);

            // State 3 unticks the two state-2 boxes and resets their labels, keeping any ticks
            // already on its own seven boxes.
            cbx_opt1.setChecked(false);
            cbx_opt2.setChecked(false);

            tv_opt1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            tv_opt2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

            // Same reasoning as for state 2: labels must match ticks restored in onCreate, since
            // no listener coloured them then.
            if (cbx_opt1_3.isChecked()) {
                tv_opt1_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            } else {
                tv_opt1_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            }
            if (cbx_opt2_3.isChecked()) {
                tv_opt2_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            } else {
                tv_opt2_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            }
            if (cbx_opt3_3.isChecked()) {
                tv_opt3_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            } else {
                tv_opt3_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            }
            if (cbx_opt4_3.isChecked()) {
                tv_opt4_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            } else {
                tv_opt4_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            }
            if (cbx_opt5_3.isChecked()) {
                tv_opt5_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            } else {
                tv_opt5_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            }
            if (cbx_opt6_3.isChecked()) {
                tv_opt6_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            } else {
                tv_opt6_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            }
            if (cbx_opt7_3.isChecked()) {
                tv_opt7_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            } else {
                tv_opt7_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
            }

            // Checks the state-3 button, which matters on the first call from onCreate.
            rb_frage_3.setChecked(true);


            // The first spacer is highlighted in every state branch, so it marks that some state
            // is chosen.
            tv_spacerlinks_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rg_frage_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            rg_frage_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
            rg_frage_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));

            rg_frage_1.clearCheck();
            rg_frage_2.clearCheck();

            rb_frage_3.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
            rb_frage_1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
            rb_frage_2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));

            tv_frage_3_sub.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
            tv_frage_2_sub.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));

            tv_frage_3_sub.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
            tv_frage_2_sub.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
        }
    }

    /**
     * Backend callback: hides the progress indicator, lets the global error check stop processing
     * on common failures, and then handles only two message types; results for any other message
     * code are ignored.
     */
    @Override
    public void onRESTResult(int statusCode, String json, int messageCode, Serializable message_obj, String... args) {
        showProgress(false);

        // common network errors
        if (!StartActivity.backend.checkGlobalError(this, statusCode, json, messageCode)) return;

        // A finished logout closes this screen with the EXIT flag so the caller can close as well.
        if (messageCode == postLogoutMessage.messageCode) {
            Intent i = new Intent();
            i.putExtra("EXIT", true);
            setResult(RESULT_OK, i);
            finish();
            return;
        }
        if (messageCode == getStammdatenMessage.messageCode) {
            // 204 means nothing new to store; 200 replaces the stored Stammdaten only when the
            // JSON parses to a message, and any other status goes to the shared error handler.
            if (statusCode == HttpURLConnection.HTTP_NO_CONTENT) return;
            if (statusCode == HttpURLConnection.HTTP_OK) {
                ReturnStammdatenMessage msg = ReturnStammdatenMessage.fromJson(json);
                if (msg != null) {
                    StartActivity.db.setStammdaten(msg);
                }
            }
            else StartActivity.backend.handleStammdatenError(statusCode);
        }
    }
}
