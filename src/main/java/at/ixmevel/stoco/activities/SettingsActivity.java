/*
 * Shows the general preferences in a fragment placed in the activity's content view. The fragment
 * labels the radius preference with the current value in km and checks each new entry. An accepted
 * value updates the static setting, is saved and is shown in the summary, while a rejected one
 * changes nothing.
 */
package at.ixmevel.stoco.activities;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.AppCompatActivity;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.objects.Einstellungen;

/**
 * Settings screen (R.xml.pref_general). The search radius is kept in Einstellungen, so a changed
 * value is written there and saved; StartActivity fills the preference from it at start.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a first creation, because after recreation the fragment manager restores
        // the fragment itself and a second copy would be stacked.
        if (savedInstanceState == null)
            getFragmentManager().beginTransaction().replace(android.R.id.content, new GeneralPreferenceFragment()).commit();
    }

    public static class GeneralPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_general);

            Preference radius = findPreference("PREF_RADIUS_STANDPLATZSUCHE");
            radius.setSummary(Einstellungen.PREF_RADIUS_STANDPLATZSUCHE + " km");
            radius.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Ein nicht lesbarer Wert oder einer unter dem Minimum wird nicht übernommen.
                    double wert;
                    try {
                        // Accepts a decimal comma and surrounding spaces, so " 2,5 " is read as
                        // 2.5.
                        wert = Double.parseDouble(newValue.toString().trim().replace(',', '.'));
                    } catch (NumberFormatException e) {
                        return false;
                    }
                    // Returning false makes the framework keep the old preference value.
                    if (wert < Einstellungen.PREF_RADIUS_STANDPLATZSUCHE_MIN) return false;
                    Einstellungen.PREF_RADIUS_STANDPLATZSUCHE = wert;
                    Einstellungen.saveEinstellungen();
                    preference.setSummary(wert + " km");
                    return true;
                }
            });
        }
    }
}
