/*
 * Walks the rating screens the way a user does, from login and site search through the container
 * types, the site questions and the container pages to closing, reopening and repeating a rating.
 * Each test begins at open or liste, which set the shared fields sites, bs, f1 and f3. Some tests
 * later hand results back through these screens with back, in reverse order of their start. Local
 * lists are laid out on demand by list, so rows exist as view holders. Checks read both the
 * screens' in-memory Bewertung and fresh copies from the database through Bewertung.loadFromDB.
 */
package at.ixmevel.stoco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;

import at.ixmevel.stoco.activities.BehaelterWartungActivity;
import at.ixmevel.stoco.activities.BehaelterauswahlActivity;
import at.ixmevel.stoco.activities.BewertungBehaelterHub1Activity;
import at.ixmevel.stoco.activities.BewertungBehaelterHub2Activity;
import at.ixmevel.stoco.activities.BewertungBehaelterSchuett1Activity;
import at.ixmevel.stoco.activities.BewertungBehaelterSchuett2Activity;
import at.ixmevel.stoco.activities.BewertungStartActivity;
import at.ixmevel.stoco.activities.BewertungslisteActivity;
import at.ixmevel.stoco.activities.FotoActivity;
import at.ixmevel.stoco.activities.StandplatzFragen1Activity;
import at.ixmevel.stoco.activities.StandplatzFragen2Activity;
import at.ixmevel.stoco.activities.StandplatzFragen3Activity;
import at.ixmevel.stoco.activities.StandplatzListeActivity;
import at.ixmevel.stoco.activities.StandplatzSucheActivity;
import at.ixmevel.stoco.activities.StartActivity;
import at.ixmevel.stoco.adapter.BewertungsListeAdapter;
import at.ixmevel.stoco.adapter.RowBewertung;
import at.ixmevel.stoco.objects.Bewertung;

/**
 * J11 start a rating, J12 containers and their type, J13 site questions, J14 container pages and
 * copying answers, J16 closing, J17 a closed rating read-only, J18 repeating it. New ratings use
 * 33000 (hub, 2 containers) and 33001 (Schütt) locally; closing uploads 33006; 33004 holds the
 * closed rating 70000 of the seed.
 */
public class BewertungTest extends AppTestBase {
    /**
     * Screens kept between helper calls. open sets sites and bs, questions sets f1 and f3, and
     * closingNeedsTheSitePhotoAndStartsTheUpload unwinds them in reverse.
     */
    private StandplatzListeActivity sites;
    private BewertungStartActivity bs;
    private StandplatzFragen1Activity f1;
    private StandplatzFragen3Activity f3;

    @Test
    public void ratingStartsOnceTheSiteIsLocated() {
        open("Beispielstraße");
        // Before any change the hub site shows its two seed containers.
        assertEquals(2, list(bs, R.id.behaelter_liste).getAdapter().getItemCount());
        click(bs, R.id.rb_anzahl_ja);
        assertEquals(bs.getString(R.string.msg_alertdialog_bewertung_nogps), dialogMessage());
        // A refused confirmation must start no screen, so the next started activity is null.
        assertNull(shadowOf(bs).getNextStartedActivity());
        locate();
        // The longitude passed to locate appears as 15.6245 once the marker is taken.
        assertEquals("15.6245", text(bs, R.id.tv_lon));
        click(bs, R.id.rb_anzahl_ja);
        next(bs, StandplatzFragen1Activity.class);
        // The site's stored position must match the fix, compared within 1e-6 degrees.
        assertEquals(15.6245, StartActivity.db.dbAdapter.getStandort(33000).lon, 1e-6);
        assertEquals(48.2047, StartActivity.db.dbAdapter.getStandort(33000).lat, 1e-6);
        // Three entries: the two containers plus the entry that the list shows at position 0 as
        // the site photo row.
        assertEquals(3, bs.bewertung.positionen.size());
    }

    @Test
    public void aNewContainerTypeIsSavedForTheSiteAndCanBeDeletedAgain() {
        open("Beispielstraße");
        locate();
        BehaelterWartungActivity wartung = wartung();
        click(wartung, R.id.btn_add);
        BehaelterauswahlActivity auswahl = next(wartung, BehaelterauswahlActivity.class);
        // At the hub site 33000 the Schütt choice is disabled, so only hub types can be picked.
        assertFalse(auswahl.findViewById(R.id.rb_schuett).isEnabled());
        rowWith(auswahl, R.id.behaelterauswahl_liste, "HB 0,75 BG").performClick();
        back(auswahl, wartung);
        // The chosen type is written to the database as soon as the result reaches the maintenance
        // screen.
        assertTrue(StartActivity.db.dbAdapter.existsTypAmStandort(33000, "HB 0,75 BG"));
        click(wartung, R.id.btn_add);
        auswahl = next(wartung, BehaelterauswahlActivity.class);
        // The test expects HB 1,50 BG to be one of the site's existing types.
        rowWith(auswahl, R.id.behaelterauswahl_liste, "HB 1,50 BG").performClick();
        back(auswahl, wartung);
        assertEquals(wartung.getString(R.string.msg_alertdialog_typen_already_standort), dialogMessage());
        // The refused duplicate leaves three rows: the two seed types plus HB 0,75 BG.
        assertEquals(3, wartung.adapter.getItemCount());
        click(wartung, R.id.btn_back_alt);
        // The rating start screen rebuilds from the result, so both its list and its positions
        // grow by one.
        back(wartung, bs);
        assertEquals(3, list(bs, R.id.behaelter_liste).getAdapter().getItemCount());
        assertEquals(4, bs.bewertung.positionen.size());

        wartung = wartung();
        // Deleting removes the type from the database right away, before the screen is left.
        rowWith(wartung, R.id.behaelter_wartung_liste, "HB 0,75 BG").findViewById(R.id.iv_del).performClick();
        assertFalse(StartActivity.db.dbAdapter.existsTypAmStandort(33000, "HB 0,75 BG"));
        click(wartung, R.id.btn_back_alt);
        back(wartung, bs);
        assertEquals(2, list(bs, R.id.behaelter_liste).getAdapter().getItemCount());
        assertEquals(3, bs.bewertung.positionen.size());
    }

    @Test
    public void withoutContainersTheCountCannotBeConfirmed() {
        open("Beispielstraße");
        locate();
        BehaelterWartungActivity wartung = wartung();
        // One tap on each row's minus is expected to bring both containers to zero.
        for (int i = 0; i < 2; i++) row(wartung, R.id.behaelter_wartung_liste, i).findViewById(R.id.iv_minus).performClick();
        click(wartung, R.id.btn_back_alt);
        back(wartung, bs);
        click(bs, R.id.rb_anzahl_ja);
        assertEquals(bs.getString(R.string.msg_alertdialog_bewertung_standlatz_keinebehaelter), dialogMessage());
        // Without containers the count cannot be confirmed, so no question page opens.
        assertNull(shadowOf(bs).getNextStartedActivity());
    }

    @Test
    public void siteQuestionsAreCheckedAndStored() {
        open("Beispielstraße");
        locate();
        click(bs, R.id.rb_anzahl_ja);
        f1 = next(bs, StandplatzFragen1Activity.class);
        // Question 4 is left out, so the page refuses to go on.
        click(f1, R.id.rb_frage_1_ja, R.id.rb_frage_2_nein, R.id.rb_frage_3_ja, R.id.btn_next);
        assertEquals(f1.getString(R.string.msg_alertdialog_bewertung_standplatz_fragen), dialogMessage());
        assertNull(shadowOf(f1).getNextStartedActivity());
        click(f1, R.id.rb_frage_4_ja, R.id.btn_next);
        // Here page 2 follows page 1, whereas questions(), which answers all four with nein, goes
        // from page 1 straight to page 3.
        StandplatzFragen2Activity f2 = next(f1, StandplatzFragen2Activity.class);
        click(f2, R.id.btn_next);
        assertEquals(f2.getString(R.string.msg_alertdialog_bewertung_standplatz_fragen), dialogMessage());
        click(f2, R.id.rb_frage_1_ja, R.id.rb_frage_2_3, R.id.btn_next);
        f3 = next(f2, StandplatzFragen3Activity.class);
        click(f3, R.id.cbx_standplatz_fragen_8, R.id.btn_next);
        // Ticking item 8 requires the free text, so the first attempt is refused.
        assertEquals(f3.getString(R.string.msg_alertdialog_fragen_sonstiges), dialogMessage());
        ((EditText) f3.findViewById(R.id.et_sonstiges)).setText("Glasscherben");
        click(f3, R.id.btn_next);
        next(f3, BewertungslisteActivity.class);
        Bewertung b = Bewertung.loadFromDB(33000);
        // All eight stored fields are joined into one string, so a mismatch shows every one of
        // them. f_super_type is not a String, hence String.valueOf, since String.join takes
        // CharSequences.
        assertEquals("1|0|1|1|1|4|1|Glasscherben", String.join("|", b.f_befestigt, b.f_verschmutzt, b.f_winterfrei,
                b.f_super, b.f_super_offen, String.valueOf(b.f_super_type), b.vb_8, b.vb_sonst));
    }

    /** Page 2 goes back to page 1 once; the label changed on page 1 afterwards must reach the list and the DB. */
    @Test
    public void hubContainerIsRatedOnTwoPagesAndALaterPage1EditIsKept() {
        BewertungslisteActivity liste = liste("Beispielstraße");
        row(liste, R.id.behaelter_list, 1).performClick();
        BewertungBehaelterHub1Activity hub1 = next(liste, BewertungBehaelterHub1Activity.class);
        // The label is set here and changed after returning from page 2. The later choice must
        // win.
        click(hub1, R.id.rb_frage_1);
        ((EditText) hub1.findViewById(R.id.et_baujahr)).setText("1965");
        click(hub1, R.id.btn_next);
        // The year 1965 is refused with the construction-year dialog. 2015 is accepted.
        assertEquals(hub1.getString(R.string.msg_alertdialog_bewertung_behaelter_fragen_baujahr), dialogMessage());
        ((EditText) hub1.findViewById(R.id.et_baujahr)).setText("2015");
        click(hub1, R.id.btn_next);
        BewertungBehaelterHub2Activity hub2 = next(hub1, BewertungBehaelterHub2Activity.class);
        click(hub2, R.id.btn_back);
        // Going back from page 2 hands its result to page 1, which stays open for the edit.
        back(hub2, hub1);
        click(hub1, R.id.rb_frage_3, R.id.btn_next);
        hub2 = next(hub1, BewertungBehaelterHub2Activity.class);
        click(hub2, R.id.btn_next);
        assertEquals(hub2.getString(R.string.msg_alertdialog_bewertung_behaelter_fragen), dialogMessage());
        click(hub2, R.id.rb_frage_1, R.id.btn_next);
        back(hub2, hub1);
        back(hub1, liste);
        RowBewertung row = liste.bewertung.positionen.get(1);
        // The label buttons store N-1, so rb_frage_3 gives f_etikette 2. isReady is true once both
        // pages are answered.
        assertEquals("2 2015 1 true", row.f_etikette + " " + row.f_baujahr + " " + row.f_zustand + " " + row.isReady());
        // Reads the row again from the database to prove the edit was saved, not only held by the
        // screen.
        assertEquals(2, stored(33000, row.bwp_id).f_etikette);
    }

    /** Android stops page 1 while page 2 runs; page 1 then finishes on page 2's result without being resumed. */
    @Test
    public void page1FinishingOnPage2sResultIsStoppedWithoutACrash() {
        BewertungslisteActivity liste = liste("Beispielstraße");
        row(liste, R.id.behaelter_list, 1).performClick();
        // The controller is kept so the test can drive page 1's lifecycle by hand.
        ActivityController<BewertungBehaelterHub1Activity> page1 = started(liste, BewertungBehaelterHub1Activity.class);
        BewertungBehaelterHub1Activity hub1 = page1.get();
        ((EditText) hub1.findViewById(R.id.et_baujahr)).setText("2015");
        click(hub1, R.id.rb_frage_3, R.id.btn_next);
        BewertungBehaelterHub2Activity hub2 = next(hub1, BewertungBehaelterHub2Activity.class);
        // Page 1 is paused and stopped, as Android does when page 2 covers it.
        page1.pause().stop();
        click(hub2, R.id.rb_frage_1, R.id.btn_next);
        // The result arrives after restart but before any resume, the order in which Android calls
        // onActivityResult.
        page1.restart();
        back(hub2, hub1);
        assertTrue(hub1.isFinishing());
        // The finished page is stopped and destroyed. The test passes if neither step throws.
        page1.stop().destroy();
    }

    /** As above on the Schütt pages, with the count of affected containers left unchosen once. */
    @Test
    public void schuettContainersAreRatedOnTwoPagesAndALaterPage1EditIsKept() {
        BewertungslisteActivity liste = liste("Musterweg");
        // The Schütt site has one container plus the site photo row.
        assertEquals(2, liste.bewertung.positionen.size());
        row(liste, R.id.behaelter_list, 1).performClick();
        BewertungBehaelterSchuett1Activity s1 = next(liste, BewertungBehaelterSchuett1Activity.class);
        // Only the first question is answered, and the result comes back twice without changes
        // before the label is chosen.
        click(s1, R.id.rb_frage_1, R.id.btn_next);
        BewertungBehaelterSchuett2Activity s2 = next(s1, BewertungBehaelterSchuett2Activity.class);
        click(s2, R.id.btn_back_alt);
        back(s2, s1);
        click(s1, R.id.btn_next);
        s2 = next(s1, BewertungBehaelterSchuett2Activity.class);
        s2.onBackPressed();   // the device's back key returns no data
        // With no result intent, back passes null data to page 1.
        back(s2, s1);
        click(s1, R.id.rb_frage_4, R.id.btn_next);
        s2 = next(s1, BewertungBehaelterSchuett2Activity.class);
        click(s2, R.id.rb_frage_1, R.id.btn_next);
        // The count of affected containers is still unchosen, so page 2 refuses to finish.
        assertEquals(s2.getString(R.string.msg_alertdialog_bewertung_behaelter_fragen), dialogMessage());
        ((Spinner) s2.findViewById(R.id.spinner)).setSelection(2);
        click(s2, R.id.btn_next);
        back(s2, s1);
        back(s1, liste);
        RowBewertung row = liste.bewertung.positionen.get(1);
        // rb_frage_4 gives label 3. The spinner's third entry, selection 2, is expected as
        // f_anz_countainer 2.
        assertEquals("3 1 2 3", row.f_etikette + " " + row.f_zustand + " " + row.f_anz_countainer + " " + row.anzahl);
        assertEquals(3, stored(33001, row.bwp_id).f_etikette);
    }

    /** A holder that showed a container row and is bound again to the site photo row opens no editor. */
    @Test
    public void theSitePhotoRowOpensNoEditorAfterARebind() {
        BewertungslisteActivity liste = liste("Beispielstraße");
        BewertungsListeAdapter.MyViewHolder holder =
                (BewertungsListeAdapter.MyViewHolder) list(liste, R.id.behaelter_list).findViewHolderForAdapterPosition(1);
        // Binding the holder directly mimics RecyclerView reusing a container row's holder for
        // position 0.
        liste.adapter.bindViewHolder(holder, 0);
        holder.itemView.performClick();
        assertNull(shadowOf(liste).getNextStartedActivity());
    }

    /** Copying needs three container rows: 33000 gets a second container of its first type. */
    @Test
    public void copyTakesARowsAnswersIntoTheOtherRows() {
        open("Beispielstraße");
        locate();
        BehaelterWartungActivity wartung = wartung();
        // The plus on the first type adds a second container of it, giving three container rows.
        row(wartung, R.id.behaelter_wartung_liste, 0).findViewById(R.id.iv_plus).performClick();
        click(wartung, R.id.btn_back_alt);
        back(wartung, bs);
        BewertungslisteActivity liste = questions();
        assertEquals(4, liste.bewertung.positionen.size());
        // The copy icon stays hidden until its row has been rated.
        assertEquals(View.INVISIBLE, row(liste, R.id.behaelter_list, 1).findViewById(R.id.iv_copy).getVisibility());
        rateHub(liste, 1);
        View copy = row(liste, R.id.behaelter_list, 1).findViewById(R.id.iv_copy);
        assertEquals(View.VISIBLE, copy.getVisibility());
        copy.performClick();
        // The screen is left before the database is read, so the check covers everything stored by
        // then.
        click(liste, R.id.btn_back_alt);
        for (RowBewertung r : Bewertung.loadFromDB(33000).positionen) {
            // The dummy entry, the site photo row, holds no answers and is skipped.
            if (!r.dummyEintrag) assertEquals("2 2015 1", r.f_etikette + " " + r.f_baujahr + " " + r.f_zustand);
        }
    }

    @Test
    public void closingNeedsTheSitePhotoAndStartsTheUpload() throws IOException {
        // located at its seed position, so the uploaded site keeps its place in the GPS search
        open("Testgasse");
        // The arguments are longitude first, then latitude.
        locate(15.634, 48.2262);
        BewertungslisteActivity liste = questions();
        rateHub(liste, 1);
        click(liste, R.id.btn_abschluss);
        // The first close attempt is refused because the site photo is missing.
        assertEquals(liste.getString(R.string.msg_alertdialog_bewertung_standplatz_ready), dialogMessage());
        assertNull(shadowOf(liste).getNextStartedActivity());
        sitePhoto(liste);
        click(liste, R.id.btn_abschluss);
        // Each back hands a result down the stack in reverse order of start. Page 2 was never
        // started, so f3 returns straight to f1.
        back(liste, f3);
        back(f3, f1);
        back(f1, bs);
        assertTrue(bs.isFinishing());
        // The rating start screen finished after closing, and its result now reaches the site
        // list.
        back(bs, sites);
        assertEquals("Bewertung übertragen...", ShadowToast.getTextOfLatestToast());
        // After the runServices calls inside back, no closed rating is waiting to be sent.
        assertTrue(StartActivity.db.dbAdapter.getStandorteBewertungenNochzuSenden(-1).isEmpty());
        Bewertung b = Bewertung.loadFromDB(33006);
        assertNotNull(b.abschluss);
        // The closed rating carries a completion value and a positive bwk_id.
        assertTrue(b.bwk_id > 0);
    }

    @Test
    public void aClosedRatingOpensReadOnly() {
        open("Mustergasse");
        // A closed rating opens with the count already confirmed, the map disabled and the
        // change-site icon gone, and it is navigated with btn_weiter.
        assertTrue(((CompoundButton) bs.findViewById(R.id.rb_anzahl_ja)).isChecked());
        assertFalse(bs.findViewById(R.id.iv_map).isEnabled());
        assertEquals(View.GONE, bs.findViewById(R.id.iv_change_standplatz).getVisibility());
        click(bs, R.id.btn_weiter);
        f1 = next(bs, StandplatzFragen1Activity.class);
        CompoundButton befestigt = f1.findViewById(R.id.rb_frage_1_ja);
        assertTrue(befestigt.isChecked());
        assertFalse(befestigt.isEnabled());
        // With the stored answers, page 1 leads straight to page 3.
        click(f1, R.id.btn_next);
        f3 = next(f1, StandplatzFragen3Activity.class);
        click(f3, R.id.btn_next);
        BewertungslisteActivity liste = next(f3, BewertungslisteActivity.class);
        // The rated-marker icon shows on the first container row.
        assertEquals(View.VISIBLE, row(liste, R.id.behaelter_list, 1).findViewById(R.id.iv_bewertung).getVisibility());
        row(liste, R.id.behaelter_list, 1).performClick();
        BewertungBehaelterHub1Activity hub1 = next(liste, BewertungBehaelterHub1Activity.class);
        CompoundButton etikette = hub1.findViewById(R.id.rb_frage_2);
        assertTrue(etikette.isChecked());
        assertFalse(etikette.isEnabled());
        // The stored label rb_frage_2, value 1, is shown checked, while every input is disabled.
        assertFalse(hub1.findViewById(R.id.et_baujahr).isEnabled());
    }

    @Test
    public void repeatingTheClosedRatingOpensACopyForEditing() {
        open("Mustergasse");
        // Repeating writes a new open rating to the database at once, so loadFromDB already sees
        // it.
        menu(bs, R.id.action_bewertung_wiederholen);
        assertEquals(View.INVISIBLE, bs.findViewById(R.id.btn_weiter).getVisibility());
        assertTrue(bs.findViewById(R.id.iv_map).isEnabled());
        Bewertung b = Bewertung.loadFromDB(33004);
        assertNull(b.abschluss);
        // The copy has no completion value and a bwk_id other than the closed 70000. Its answers
        // and three entries are copied.
        assertNotEquals(70000, b.bwk_id);
        assertEquals("1", b.f_befestigt);
        assertEquals(3, b.positionen.size());
        assertEquals(1, b.positionen.get(1).f_etikette);
        // Page 1 opens without locate(), unlike a new rating, and keeps the copied answer as
        // editable.
        click(bs, R.id.rb_anzahl_ja);
        f1 = next(bs, StandplatzFragen1Activity.class);
        CompoundButton befestigt = f1.findViewById(R.id.rb_frage_1_ja);
        assertTrue(befestigt.isChecked() && befestigt.isEnabled());
    }

    // - - - screens as Android joins them - - -

    // - - - the walk from login to a site's rating - - -

    /** Logs in, searches the site by its street and taps it in the list: its rating start screen. */
    private void open(String strasse) {
        // The GPS provider is on from the start, but no location arrives until fix is called.
        // ratingStartsOnceTheSiteIsLocated relies on this for its no-GPS dialog.
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StandplatzSucheActivity suche = login();
        ((EditText) suche.findViewById(R.id.edit_strasse)).setText(strasse);
        click(suche, R.id.btn_suche);
        sites = next(suche, StandplatzListeActivity.class);
        // Taps the first site the search returned.
        row(sites, R.id.standplatzliste_list, 0).performClick();
        bs = next(sites, BewertungStartActivity.class);
    }

    /** A GPS fix arrives near the seed's sites; the user takes it with the red marker. */
    private void locate() {
        // Longitude 15.6245, latitude 48.2047.
        locate(15.6245, 48.2047);
    }

    private void locate(double lon, double lat) {
        // fix takes the latitude first, so the order is swapped here. Tapping the map then takes
        // the reported fix.
        fix(lat, lon);
        click(bs, R.id.iv_map);
    }

    private BehaelterWartungActivity wartung() {
        // Answering no to the count opens container maintenance.
        click(bs, R.id.rb_anzahl_nein);
        return next(bs, BehaelterWartungActivity.class);
    }

    /** Opens the site, locates it, confirms the count and answers the site questions with "nein". */
    private BewertungslisteActivity liste(String strasse) {
        open(strasse);
        locate();
        return questions();
    }

    private BewertungslisteActivity questions() {
        click(bs, R.id.rb_anzahl_ja);
        f1 = next(bs, StandplatzFragen1Activity.class);
        // Answering all four with nein leads from page 1 straight to page 3, skipping page 2.
        click(f1, R.id.rb_frage_1_nein, R.id.rb_frage_2_nein, R.id.rb_frage_3_nein, R.id.rb_frage_4_nein, R.id.btn_next);
        f3 = next(f1, StandplatzFragen3Activity.class);
        // Page 3 is left with nothing ticked, so no free text is required.
        click(f3, R.id.btn_next);
        return next(f3, BewertungslisteActivity.class);
    }

    /** Rates hub row pos: label 3 of 4 and year 2015 on page 1, condition 1 on page 2. */
    private void rateHub(BewertungslisteActivity liste, int pos) {
        row(liste, R.id.behaelter_list, pos).performClick();
        BewertungBehaelterHub1Activity hub1 = next(liste, BewertungBehaelterHub1Activity.class);
        ((EditText) hub1.findViewById(R.id.et_baujahr)).setText("2015");
        click(hub1, R.id.rb_frage_3, R.id.btn_next);
        BewertungBehaelterHub2Activity hub2 = next(hub1, BewertungBehaelterHub2Activity.class);
        click(hub2, R.id.rb_frage_1, R.id.btn_next);
        back(hub2, hub1);
        back(hub1, liste);
    }

    /** The site photo: the camera app writes a small JPEG into the file the app names. */
    private void sitePhoto(BewertungslisteActivity liste) throws IOException {
        // Row 0 is the site photo row, and its empty-photo icon opens the photo screen.
        row(liste, R.id.behaelter_list, 0).findViewById(R.id.iv_leer).performClick();
        FotoActivity foto = next(liste, FotoActivity.class);
        click(foto, R.id.iv_foto1_leer);
        // The camera intent is only read, never run. The test writes the file itself.
        Intent camera = shadowOf(foto).getNextStartedActivity();
        // StartActivity.capture.mediaFile is the file the app named for this capture.
        try (FileOutputStream out = new FileOutputStream(StartActivity.capture.mediaFile)) {
            Bitmap.createBitmap(16, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK arrives with null data, so the photo exists only in that file.
        shadowOf(foto).receiveResult(camera, Activity.RESULT_OK, null);
        click(foto, R.id.btn_back_alt);
        back(foto, liste);
    }

    // - - - small helpers - - -

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Measures and lays out at 480 x 4000 px, so the rows get view holders. A row beyond that
     * height has none, and row then fails with a NullPointerException.
     */
    private static RecyclerView list(Activity activity, int id) {
        RecyclerView rv = activity.findViewById(id);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    private static View row(Activity activity, int listId, int pos) {
        // A position that is outside the adapter or not laid out yields a null holder and throws.
        return list(activity, listId).findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The row of the list whose header (tv_header) shows text. */
    private static View rowWith(Activity activity, int listId, String text) {
        RecyclerView rv = list(activity, listId);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            // Every row is expected to have a tv_header TextView.
            if (text.equals(((TextView) row.findViewById(R.id.tv_header)).getText().toString())) return row;
        }
        // Fails the test when no row shows the text.
        throw new AssertionError("no row " + text);
    }

    private static RowBewertung stored(int stpId, int bwpId) {
        // Loads the rating afresh on each call and matches the row by bwp_id.
        for (RowBewertung r : Bewertung.loadFromDB(stpId).positionen) if (r.bwp_id == bwpId) return r;
        throw new AssertionError("row " + bwpId + " not stored");
    }
}
