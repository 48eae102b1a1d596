/*
 * Lets the user answer a four-choice condition question for one row of a Bewertung that arrives as
 * the "BEWERTUNG" intent extra. For answers 3 and 4 the user also ticks which of several items
 * apply. onCreate picks the row by position_in_work and restores its f_zustand and opt1–opt7
 * values into the views; setZustand then decides which checkbox set is visible and paints the
 * highlight colors. Each radio click goes back through setZustand, each checkbox change recolors
 * its own label, and setData copies the view state into the row and saves the whole Bewertung.
 * Both navigation buttons finish with the Bewertung as the activity result, while onRESTResult
 * handles logout and Stammdaten replies.
 */
package at.ixmevel.stoco.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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
 * baseInit, showProgress and the activity field are not declared here, so they come through
 * StocActivity, which also declares the onRESTResult callback overridden at the bottom.
 */
public class BewertungBehaelterHub2Activity extends StocActivity {
	public static int REQUEST_CODE = 923;
	/**
	 * The field has the same name as its class. In expressions such as Bewertung.positionen or
	 * Bewertung.isReadonly() the simple name means this field, because Java lets a variable
	 * obscure a type. Bewertung.class and the cast on the next lines still mean the type.
	 */
	private Bewertung Bewertung;
	/**
	 * This is the list element itself, not a copy taken by this class. Because setData writes into
	 * it, the Bewertung that is put into the result intent carries the edited answers.
	 */
	private RowBewertung rowBewertung;
	/**
	 * Each question has one group and one button. setZustand keeps only one of the four checked by
	 * calling clearCheck on the three groups that were not chosen.
	 */
	private RadioGroup rg_frage_1, rg_frage_2, rg_frage_3, rg_frage_4;
	private RadioButton rb_frage_1, rb_frage_2, rb_frage_3, rb_frage_4;
	private ImageButton btnBack, btnNext;
	/**
	 * The six checkboxes used for answer 3. They map onto opt1 to opt6 in setData.
	 */
	private CheckBox cbx_waende, cbx_boden, cbx_deckel, cbx_bremsen,cbx_rollen,cbx_einwurf;
	/**
	 * The seven checkboxes used for answer 4. The first six share opt1 to opt6 with the answer-3
	 * set, and cbx_aussen4 alone feeds opt7.
	 */
	private CheckBox cbx_waende4, cbx_boden4, cbx_deckel4, cbx_bremsen4,cbx_rollen4,cbx_einwurf4,cbx_aussen4;
	/**
	 * Each checkbox has a label next to it, and the label's background mirrors the tick:
	 * colorPrimaryDark when ticked, colorAccent when not. The tv_frage_*_sub texts are colored
	 * white together with their chosen answer.
	 */
	private TextView tv_spacerlinks_1, tv_frage_2_sub, tv_frage_3_sub, tv_frage_4_sub, tv_title, tv_waende, tv_boden, tv_deckel, tv_bremsen,tv_rollen,tv_einwurf;
	private TextView tv_waende4, tv_boden4, tv_deckel4, tv_bremsen4,tv_rollen4,tv_einwurf4,tv_aussen4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bewertung_behaelter_hub2);

		baseInit();

		// From API 33 on, the typed getSerializableExtra overload is used; older versions need the
		// untyped call plus a cast. The extra must be present, since the next line dereferences
		// the result straight away.
		Bewertung = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? getIntent().getSerializableExtra("BEWERTUNG", Bewertung.class) : (Bewertung) getIntent().getSerializableExtra("BEWERTUNG");
		// position_in_work must be a valid index into positionen, or this lookup throws before any
		// view is set up.
		rowBewertung = Bewertung.positionen.get(Bewertung.position_in_work);

		tv_spacerlinks_1 = (TextView) findViewById(R.id.tv_spacer_links_1);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnNext = (ImageButton) findViewById(R.id.btn_next);

		rb_frage_1 = (RadioButton) findViewById(R.id.rb_frage_1);
		rb_frage_2 = (RadioButton) findViewById(R.id.rb_frage_2);
		rb_frage_3 = (RadioButton) findViewById(R.id.rb_frage_3);
		rb_frage_4 = (RadioButton) findViewById(R.id.rb_frage_4);

		rg_frage_1 = (RadioGroup) findViewById(R.id.rg_frage_1);
		rg_frage_2 = (RadioGroup) findViewById(R.id.rg_frage_2);
		rg_frage_3 = (RadioGroup) findViewById(R.id.rg_frage_3);
		rg_frage_4 = (RadioGroup) findViewById(R.id.rg_frage_4);

		cbx_waende = (CheckBox) findViewById(R.id.cbx_waende);
		cbx_boden = (CheckBox) findViewById(R.id.cbx_boden);
		cbx_bremsen = (CheckBox) findViewById(R.id.cbx_bremsen);
		cbx_deckel = (CheckBox) findViewById(R.id.cbx_deckel);
		cbx_rollen = (CheckBox) findViewById(R.id.cbx_rollen);
		cbx_einwurf = (CheckBox) findViewById(R.id.cbx_einwurf);

		tv_waende = (TextView) findViewById(R.id.tv_opt1);
		tv_boden = (TextView) findViewById(R.id.tv_opt2);
		tv_deckel = (TextView) findViewById(R.id.tv_deckel);
		tv_bremsen = (TextView) findViewById(R.id.tv_bremsen);
		tv_rollen = (TextView) findViewById(R.id.tv_rollen);
		tv_einwurf = (TextView) findViewById(R.id.tv_einwurf);

		cbx_waende4 = (CheckBox) findViewById(R.id.cbx_waende4);
		cbx_boden4 = (CheckBox) findViewById(R.id.cbx_boden4);
		cbx_deckel4 = (CheckBox) findViewById(R.id.cbx_deckel4);
		cbx_bremsen4 = (CheckBox) findViewById(R.id.cbx_bremsen4);
		cbx_rollen4 = (CheckBox) findViewById(R.id.cbx_rollen4);
		cbx_einwurf4 = (CheckBox) findViewById(R.id.cbx_einwurf4);
		cbx_aussen4 = (CheckBox) findViewById(R.id.cbx_aussen4);

		tv_waende4 = (TextView) findViewById(R.id.tv_deformiert4);
		tv_boden4 = (TextView) findViewById(R.id.tv_beschaedigt4);
		tv_deckel4 = (TextView) findViewById(R.id.tv_deckel4);
		tv_bremsen4 = (TextView) findViewById(R.id.tv_bremsen4);
		tv_rollen4 = (TextView) findViewById(R.id.tv_rollen4);
		tv_einwurf4 = (TextView) findViewById(R.id.tv_einwurf4);
		tv_aussen4 = (TextView) findViewById(R.id.tv_aussen4);


		tv_frage_2_sub = (TextView) findViewById(R.id.tv_frage_2_sub);
		tv_frage_3_sub = (TextView) findViewById(R.id.tv_frage_3_sub);
		tv_frage_4_sub = (TextView) findViewById(R.id.tv_frage_4_sub);

		tv_title.setText("Fragen zu Behälter "+rowBewertung.typ_name);

		// Ticks are restored only into the set that matches the stored answer. Each opt field
		// compared here must be non-null, because equals is called on it; for answer 3 that means
		// opt1–opt6, for answer 4 opt1–opt7. Any value other than "1" counts as unticked.
		if(rowBewertung.f_zustand == 3) {

			cbx_waende.setChecked(rowBewertung.opt1.equals("1"));
			cbx_boden.setChecked(rowBewertung.opt2.equals("1"));
			cbx_deckel.setChecked(rowBewertung.opt3.equals("1"));
			cbx_bremsen.setChecked(rowBewertung.opt4.equals("1"));
			cbx_rollen.setChecked(rowBewertung.opt5.equals("1"));
			cbx_einwurf.setChecked(rowBewertung.opt6.equals("1"));
		} else if(rowBewertung.f_zustand == 4) {
			cbx_waende4.setChecked(rowBewertung.opt1.equals("1"));
			cbx_boden4.setChecked(rowBewertung.opt2.equals("1"));
			cbx_deckel4.setChecked(rowBewertung.opt3.equals("1"));
			cbx_bremsen4.setChecked(rowBewertung.opt4.equals("1"));
			cbx_rollen4.setChecked(rowBewertung.opt5.equals("1"));
			cbx_einwurf4.setChecked(rowBewertung.opt6.equals("1"));
			cbx_aussen4.setChecked(rowBewertung.opt7.equals("1"));
		}

		// This runs after the ticks are restored and before the checkbox listeners are attached
		// below. That makes this call the one that paints the initial label colors and highlights
		// the stored answer. For -1 or any value outside 1–4, no case matches and the views keep
		// their layout defaults.
		setZustand(rowBewertung.f_zustand);


		// A read-only Bewertung disables every answer control. The two navigation buttons stay
		// usable but then skip setData, so nothing is written back.
		cbx_waende.setEnabled(!Bewertung.isReadonly());
		cbx_boden.setEnabled(!Bewertung.isReadonly());
		cbx_deckel.setEnabled(!Bewertung.isReadonly());
		cbx_bremsen.setEnabled(!Bewertung.isReadonly());
		cbx_rollen.setEnabled(!Bewertung.isReadonly());
		cbx_einwurf.setEnabled(!Bewertung.isReadonly());

		cbx_waende4.setEnabled(!Bewertung.isReadonly());
		cbx_boden4.setEnabled(!Bewertung.isReadonly());
		cbx_deckel4.setEnabled(!Bewertung.isReadonly());
		cbx_bremsen4.setEnabled(!Bewertung.isReadonly());
		cbx_rollen4.setEnabled(!Bewertung.isReadonly());
		cbx_einwurf4.setEnabled(!Bewertung.isReadonly());
		cbx_aussen4.setEnabled(!Bewertung.isReadonly());

		rb_frage_1.setEnabled(!Bewertung.isReadonly());
		rb_frage_2.setEnabled(!Bewertung.isReadonly());
		rb_frage_3.setEnabled(!Bewertung.isReadonly());
		rb_frage_4.setEnabled(!Bewertung.isReadonly());


		// Clicking an answer re-runs setZustand with that value. Moving from 4 to 3, for example,
		// unticks every answer-4 box, and choosing 1 or 2 unticks both sets.
		rb_frage_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setZustand(1);

			}
		});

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

		rb_frage_4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setZustand(4);

			}
		});

		// Each checkbox listener only recolors its own label. These listeners also fire when
		// setZustand calls setChecked(false) on a ticked box, because the state changes.
		cbx_waende.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					tv_waende.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_waende.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}
           }
        });
		cbx_waende4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					tv_waende4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_waende4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}
           }
        });

		     cbx_boden.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					tv_boden.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_boden.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}
           }
        });

		cbx_boden4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					tv_boden4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_boden4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}
			}
		});

		cbx_deckel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					tv_deckel.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_deckel.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}
           }
        });

		cbx_deckel4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					tv_deckel4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_deckel4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}
			}
		});

		cbx_bremsen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					tv_bremsen.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_bremsen.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}
           }
        });

		cbx_bremsen4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					tv_bremsen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_bremsen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}
			}
		});

		cbx_rollen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					tv_rollen.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_rollen.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}
           }
        });

		cbx_rollen4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					tv_rollen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_rollen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}
			}
		});

		cbx_einwurf.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					tv_einwurf.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_einwurf.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}
           }
        });

		cbx_einwurf4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					tv_einwurf4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_einwurf4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}
			}
		});

		cbx_aussen4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
					tv_aussen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_aussen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}
			}
		});


		// Going back saves without validating, so an incomplete answer such as f_zustand -1 is
		// stored. The result carries the Bewertung but not the GO_BEWERTUNGSLISTE flag.
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Skipped when read-only, so neither the row nor the database is touched.
				if(!Bewertung.isReadonly()) {
					setData();
				}
				Intent result = new Intent();
				result.putExtra("BEWERTUNG", Bewertung);
				setResult(Activity.RESULT_OK, result);
				finish();
			}

		});

		// Moving on requires a valid answer unless the Bewertung is read-only. Only after that
		// check does it finish with the GO_BEWERTUNGSLISTE flag set.
		btnNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(!Bewertung.isReadonly()) {
					// setData saves before the checks below run. A rejected state is therefore
					// already stored, and the user stays on this screen to correct it.
					setData();
					// -1 is what setData writes when none of the four radio buttons is checked.
					if (rowBewertung.f_zustand == -1) {
						Alert.alertCancel(activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_bewertung_behaelter_fragen);
						return;
					} else if (rowBewertung.f_zustand == 3 && rowBewertung.opt1.equals("0") && rowBewertung.opt2.equals("0") && rowBewertung.opt3.equals("0") && rowBewertung.opt4.equals("0") && rowBewertung.opt5.equals("0") && rowBewertung.opt6.equals("0")) {
						Alert.alertCancel(activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_bewertung_behaelter_fragen_hub_option);
						return;
					} else if (rowBewertung.f_zustand == 4 && rowBewertung.opt1.equals("0") && rowBewertung.opt2.equals("0") && rowBewertung.opt3.equals("0") && rowBewertung.opt4.equals("0") && rowBewertung.opt5.equals("0") && rowBewertung.opt6.equals("0") && rowBewertung.opt7.equals("0")) {
						Alert.alertCancel(activity, R.string.title_alertdialog_error, R.string.msg_alertdialog_bewertung_behaelter_fragen_hub_option);
						return;
					}
				}
				// Read-only mode reaches this point directly, with no validation.
				Intent result = new Intent();
				result.putExtra("BEWERTUNG", Bewertung);
				result.putExtra("GO_BEWERTUNGSLISTE", true);
				setResult(Activity.RESULT_OK, result);
				finish();
			}
		});

	}

	/**
	 * Writes the visible answers into rowBewertung and persists the whole Bewertung through
	 * saveDB. Both navigation buttons call it; for read-only data they skip it.
	 */
	public void setData() {
		// The first checked button in order 1 to 4 wins, and none checked gives -1. setZustand
		// normally leaves at most one checked.
		if(rb_frage_1.isChecked()) {
			rowBewertung.f_zustand = 1;
		} else if(rb_frage_2.isChecked()) {
			rowBewertung.f_zustand = 2;
		} else if(rb_frage_3.isChecked()) {
			rowBewertung.f_zustand = 3;
		} else if(rb_frage_4.isChecked()) {
			rowBewertung.f_zustand = 4;
		} else {
			rowBewertung.f_zustand = -1;
		}

		// The two sets are ORed per item. This works because setZustand unticks the hidden set, so
		// only the visible set can contribute. Example: answer 3 with cbx_waende and cbx_einwurf
		// ticked gives opt1 = "1", opt6 = "1", opt2–opt5 = "0" and opt7 = "0".
		if(cbx_waende.isChecked()||cbx_waende4.isChecked()) {
			rowBewertung.opt1 = "1";
		} else {
			rowBewertung.opt1 = "0";
		}

		if(cbx_boden.isChecked()||cbx_boden4.isChecked()) {
			rowBewertung.opt2 = "1";
		} else {
			rowBewertung.opt2 = "0";
		}

		if(cbx_deckel.isChecked()||cbx_deckel4.isChecked()) {
			rowBewertung.opt3 = "1";
		} else {
			rowBewertung.opt3 = "0";
		}

		if(cbx_bremsen.isChecked()||cbx_bremsen4.isChecked()) {
			rowBewertung.opt4 = "1";
		} else {
			rowBewertung.opt4 = "0";
		}

		if(cbx_rollen.isChecked()||cbx_rollen4.isChecked()) {
			rowBewertung.opt5 = "1";
		} else {
			rowBewertung.opt5 = "0";
		}

		if(cbx_einwurf.isChecked()||cbx_einwurf4.isChecked()) {
			rowBewertung.opt6 = "1";
		} else {
			rowBewertung.opt6 = "0";
		}

		// Only the answer-4 set has this item, so for answers 1–3 opt7 is always "0".
		if(cbx_aussen4.isChecked()) {
			rowBewertung.opt7 = "1";
		} else {
			rowBewertung.opt7 = "0";
		}

		// f_anz_countainer is set to 1 on every save, whatever the answer.
		rowBewertung.f_anz_countainer = 1;

		// Persisting happens here, on every setData call, including the one made before validation
		// in the next button.
		Bewertung.saveDB();
	}

	/**
	 * Applies answer 1 to 4 to the views. It hides or shows the two checkbox sets and unticks the
	 * set or sets that do not belong to the answer. It also checks the chosen radio button, clears
	 * the other groups and highlights the chosen group and texts. A value outside 1–4 changes
	 * nothing.
	 */
	public void setZustand(int zustand) {
		switch (zustand) {
			case 1:

				// Answers 1 and 2 hide both checkbox sets and all their labels.
				cbx_waende.setVisibility(View.GONE);
				cbx_boden.setVisibility(View.GONE);
				cbx_deckel.setVisibility(View.GONE);
				cbx_bremsen.setVisibility(View.GONE);
				cbx_rollen.setVisibility(View.GONE);
				cbx_einwurf.setVisibility(View.GONE);

				cbx_waende4.setVisibility(View.GONE);
				cbx_boden4.setVisibility(View.GONE);
				cbx_deckel4.setVisibility(View.GONE);
				cbx_bremsen4.setVisibility(View.GONE);
				cbx_rollen4.setVisibility(View.GONE);
				cbx_einwurf4.setVisibility(View.GONE);
				cbx_aussen4.setVisibility(View.GONE);

				tv_waende.setVisibility(View.GONE);
				tv_boden.setVisibility(View.GONE);
				tv_deckel.setVisibility(View.GONE);
				tv_bremsen.setVisibility(View.GONE);
				tv_rollen.setVisibility(View.GONE);
				tv_einwurf.setVisibility(View.GONE);

				tv_waende4.setVisibility(View.GONE);
				tv_boden4.setVisibility(View.GONE);
				tv_deckel4.setVisibility(View.GONE);
				tv_bremsen4.setVisibility(View.GONE);
				tv_rollen4.setVisibility(View.GONE);
				tv_einwurf4.setVisibility(View.GONE);
				tv_aussen4.setVisibility(View.GONE);


				// Unticking here keeps hidden boxes from reaching setData's OR; without it, a box
				// ticked under answer 3 or 4 would survive a switch to 1.
				cbx_waende.setChecked(false);
				cbx_boden.setChecked(false);
				cbx_deckel.setChecked(false);
				cbx_bremsen.setChecked(false);
				cbx_rollen.setChecked(false);
				cbx_einwurf.setChecked(false);

				tv_waende.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_boden.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_deckel.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_bremsen.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_rollen.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_einwurf.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

				cbx_waende4.setChecked(false);
				cbx_boden4.setChecked(false);
				cbx_deckel4.setChecked(false);
				cbx_bremsen4.setChecked(false);
				cbx_rollen4.setChecked(false);
				cbx_einwurf4.setChecked(false);
				cbx_aussen4.setChecked(false);

				tv_waende4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_boden4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_deckel4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_bremsen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_rollen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_einwurf4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_aussen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

				// Needed when this is called from onCreate with a stored answer. After a click the
				// button is already checked.
				rb_frage_1.setChecked(true);
				tv_spacerlinks_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				rg_frage_1.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				// Only the chosen group gets the dark background; the other three become
				// transparent so a previous highlight does not remain.
				rg_frage_2.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
				rg_frage_3.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));
				rg_frage_4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), android.R.color.transparent));

				// Clearing the other groups gives the one-answer-at-a-time behavior across four
				// separate groups.
				rg_frage_2.clearCheck();
				rg_frage_3.clearCheck();
				rg_frage_4.clearCheck();

				// The chosen answer's text turns white on the dark background, and the rest use
				// colorEditText.
				rb_frage_1.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
				rb_frage_2.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
				rb_frage_3.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
				rb_frage_4.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
				// Question 1 has no sub text, so answer 1 sets all three sub texts to
				// colorEditText.
				tv_frage_2_sub.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
				tv_frage_3_sub.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
				tv_frage_4_sub.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
				break;
			case 2:

				cbx_waende.setVisibility(View.GONE);
				cbx_boden.setVisibility(View.GONE);
				cbx_deckel.setVisibility(View.GONE);
				cbx_bremsen.setVisibility(View.GONE);
				cbx_rollen.setVisibility(View.GONE);
				cbx_einwurf.setVisibility(View.GONE);

				cbx_waende4.setVisibility(View.GONE);
				cbx_boden4.setVisibility(View.GONE);
				cbx_deckel4.setVisibility(View.GONE);
				cbx_bremsen4.setVisibility(View.GONE);
				cbx_rollen4.setVisibility(View.GONE);
				cbx_einwurf4.setVisibility(View.GONE);
				cbx_aussen4.setVisibility(View.GONE);

				tv_waende.setVisibility(View.GONE);
				tv_boden.setVisibility(View.GONE);
				tv_deckel.setVisibility(View.GONE);
				tv_bremsen.setVisibility(View.GONE);
				tv_rollen.setVisibility(View.GONE);
				tv_einwurf.setVisibility(View.GONE);

				tv_waende4.setVisibility(View.GONE);
				tv_boden4.setVisibility(View.GONE);
				tv_deckel4.setVisibility(View.GONE);
				tv_bremsen4.setVisibility(View.GONE);
				tv_rollen4.setVisibility(View.GONE);
				tv_einwurf4.setVisibility(View.GONE);
				tv_aussen4.setVisibility(View.GONE);


				cbx_waende.setChecked(false);
				cbx_boden.setChecked(false);
				cbx_deckel.setChecked(false);
				cbx_bremsen.setChecked(false);
				cbx_rollen.setChecked(false);
				cbx_einwurf.setChecked(false);

				tv_waende.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_boden.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_deckel.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_bremsen.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_rollen.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_einwurf.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

				cbx_waende4.setChecked(false);
				cbx_boden4.setChecked(false);
				cbx_deckel4.setChecked(false);
				cbx_bremsen4.setChecked(false);
				cbx_rollen4.setChecked(false);
				cbx_einwurf4.setChecked(false);
				cbx_aussen4.setChecked(false);

				tv_waende4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_boden4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_deckel4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_bremsen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_rollen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_einwurf4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_aussen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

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
				// The sub text that goes with the chosen answer turns white like its radio button.
				tv_frage_2_sub.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
				tv_frage_3_sub.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
				tv_frage_4_sub.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
				break;
			case 3:

				// Answer 3 shows only the six-box set and its labels and hides the answer-4 set.
				cbx_waende.setVisibility(View.VISIBLE);
				cbx_boden.setVisibility(View.VISIBLE);
				cbx_deckel.setVisibility(View.VISIBLE);
				cbx_bremsen.setVisibility(View.VISIBLE);
				cbx_rollen.setVisibility(View.VISIBLE);
				cbx_einwurf.setVisibility(View.VISIBLE);

				cbx_waende4.setVisibility(View.GONE);
				cbx_boden4.setVisibility(View.GONE);
				cbx_deckel4.setVisibility(View.GONE);
				cbx_bremsen4.setVisibility(View.GONE);
				cbx_rollen4.setVisibility(View.GONE);
				cbx_einwurf4.setVisibility(View.GONE);
				cbx_aussen4.setVisibility(View.GONE);

				tv_waende.setVisibility(View.VISIBLE);
				tv_boden.setVisibility(View.VISIBLE);
				tv_deckel.setVisibility(View.VISIBLE);
				tv_bremsen.setVisibility(View.VISIBLE);
				tv_rollen.setVisibility(View.VISIBLE);
				tv_einwurf.setVisibility(View.VISIBLE);

				tv_waende4.setVisibility(View.GONE);
				tv_boden4.setVisibility(View.GONE);
				tv_deckel4.setVisibility(View.GONE);
				tv_bremsen4.setVisibility(View.GONE);
				tv_rollen4.setVisibility(View.GONE);
				tv_einwurf4.setVisibility(View.GONE);
				tv_aussen4.setVisibility(View.GONE);

				// The six labels are reset first and then recolored from the current ticks. Boxes
				// ticked earlier, for example those restored in onCreate, keep their dark label.
				tv_waende.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_boden.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_deckel.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_bremsen.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_rollen.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_einwurf.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

				if (cbx_waende.isChecked()) {
					tv_waende.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_waende.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}

				if (cbx_boden.isChecked()) {
					tv_boden.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_boden.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}

				if (cbx_deckel.isChecked()) {
					tv_deckel.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_deckel.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}

				if (cbx_bremsen.isChecked()) {
					tv_bremsen.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_bremsen.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}

				if (cbx_rollen.isChecked()) {
					tv_rollen.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_rollen.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}

				if (cbx_einwurf.isChecked()) {
					tv_einwurf.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_einwurf.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}

				// Switching to answer 3 drops every answer-4 tick, including cbx_aussen4.
				cbx_waende4.setChecked(false);
				cbx_boden4.setChecked(false);
				cbx_deckel4.setChecked(false);
				cbx_bremsen4.setChecked(false);
				cbx_rollen4.setChecked(false);
				cbx_einwurf4.setChecked(false);
				cbx_aussen4.setChecked(false);


				tv_waende4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_boden4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_deckel4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_bremsen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_rollen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_einwurf4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_aussen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));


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
				tv_frage_3_sub.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
				tv_frage_2_sub.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
				tv_frage_4_sub.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
				break;
			case 4:

				// Answer 4 shows only the seven-box set and its labels. It unticks the answer-3
				// set and recolors the answer-4 labels from their current ticks.
				cbx_waende.setVisibility(View.GONE);
				cbx_boden.setVisibility(View.GONE);
				cbx_deckel.setVisibility(View.GONE);
				cbx_bremsen.setVisibility(View.GONE);
				cbx_rollen.setVisibility(View.GONE);
				cbx_einwurf.setVisibility(View.GONE);

				cbx_waende4.setVisibility(View.VISIBLE);
				cbx_boden4.setVisibility(View.VISIBLE);
				cbx_deckel4.setVisibility(View.VISIBLE);
				cbx_bremsen4.setVisibility(View.VISIBLE);
				cbx_rollen4.setVisibility(View.VISIBLE);
				cbx_einwurf4.setVisibility(View.VISIBLE);
				cbx_aussen4.setVisibility(View.VISIBLE);

				tv_waende.setVisibility(View.GONE);
				tv_boden.setVisibility(View.GONE);
				tv_deckel.setVisibility(View.GONE);
				tv_bremsen.setVisibility(View.GONE);
				tv_rollen.setVisibility(View.GONE);
				tv_einwurf.setVisibility(View.GONE);

				tv_waende4.setVisibility(View.VISIBLE);
				tv_boden4.setVisibility(View.VISIBLE);
				tv_deckel4.setVisibility(View.VISIBLE);
				tv_bremsen4.setVisibility(View.VISIBLE);
				tv_rollen4.setVisibility(View.VISIBLE);
				tv_einwurf4.setVisibility(View.VISIBLE);
				tv_aussen4.setVisibility(View.VISIBLE);

				cbx_waende.setChecked(false);
				cbx_boden.setChecked(false);
				cbx_deckel.setChecked(false);
				cbx_bremsen.setChecked(false);
				cbx_rollen.setChecked(false);
				cbx_einwurf.setChecked(false);

				tv_waende.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_boden.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_deckel.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_bremsen.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_rollen.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				tv_einwurf.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));

				if (cbx_waende4.isChecked()) {
					tv_waende4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_waende4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}

				if (cbx_boden4.isChecked()) {
					tv_boden4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_boden4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}

				if (cbx_deckel4.isChecked()) {
					tv_deckel4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_deckel4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}

				if (cbx_bremsen4.isChecked()) {
					tv_bremsen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_bremsen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}

				if (cbx_rollen4.isChecked()) {
					tv_rollen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_rollen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}

				if (cbx_einwurf4.isChecked()) {
					tv_einwurf4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_einwurf4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}

				if (cbx_aussen4.isChecked()) {
					tv_aussen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorPrimaryDark));
				} else {
					tv_aussen4.setBackgroundColor(ContextCompat.getColor(getBaseContext(), R.color.colorAccent));
				}

				// Same highlighting pattern as the other cases, with question 4 chosen and groups
				// 1 to 3 cleared.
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
				tv_frage_4_sub.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorWhite));
				tv_frage_2_sub.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
				tv_frage_3_sub.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.colorEditText));
				break;
		}
	}

	/**
	 * Callback for backend replies. It hides the progress indicator, lets the backend's global
	 * error check stop further handling, and then handles logout and Stammdaten messages; other
	 * message codes are ignored.
	 */
	@Override
	public void onRESTResult(int statusCode, String resultString, int messageCode, Serializable message, String... args) {
		showProgress(false);
		// When checkGlobalError returns false, handling stops here.
		if(!StartActivity.backend.checkGlobalError(this, statusCode, resultString, messageCode)) return;
		// After a logout reply the activity finishes with EXIT set to true and returns no
		// Bewertung.
		if(messageCode == postLogoutMessage.messageCode) {
			Intent intent = new Intent();
			intent.putExtra("EXIT", true);
			setResult(Activity.RESULT_OK, intent);
			finish();
			return;
		}

		if(messageCode == getStammdatenMessage.messageCode) {
			// A 204 reply has no body to parse, so nothing is stored.
			if(statusCode == 204) {
				//Unterbrechung
			} else if(statusCode == 200){
				// fromJson can return null, which the check below handles by keeping the existing
				// Stammdaten.
				ReturnStammdatenMessage stammdaten = ReturnStammdatenMessage.fromJson(resultString);
				if(stammdaten != null) {
					StartActivity.db.setStammdaten(stammdaten);
				}
			} else {
				// Any status other than 200 or 204 goes to the backend's handleStammdatenError.
				StartActivity.backend.handleStammdatenError(statusCode);
			}
		}

	}
}
