/*
 * Drives the app under Robolectric from login to the Bewertungsliste of site 33002 and opens the
 * photo screen of a list row. The camera app is played by writing a JPEG into the file the app
 * named in StartActivity.capture.mediaFile and then returning RESULT_OK. The tests check how the
 * site photo is scaled, stored and shown, how a container takes it over and deletes its copy,
 * which files the delete-photos menu keeps, and how reinit unwinds the screens. Each test calls
 * bewertungsliste() first, because that call fills chain, which the reinit test walks back from
 * the newest screen.
 */
package at.ixmevel.stoco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import at.ixmevel.stoco.activities.BewertungStartActivity;
import at.ixmevel.stoco.activities.BewertungslisteActivity;
import at.ixmevel.stoco.activities.FotoActivity;
import at.ixmevel.stoco.activities.StandplatzFragen1Activity;
import at.ixmevel.stoco.activities.StandplatzFragen3Activity;
import at.ixmevel.stoco.activities.StandplatzListeActivity;
import at.ixmevel.stoco.activities.StandplatzSucheActivity;
import at.ixmevel.stoco.activities.StartActivity;
import at.ixmevel.stoco.objects.Bewertung;
import at.ixmevel.stoco.objects.Utilities;

/** J15 photos of a rating in progress (site 33002, hub), J20 delete photos, J21 reinit with an open rating. */
public class FotoTest extends AppTestBase {
    /** The screens from the search screen down to the Bewertungsliste, in the order they were opened. */
    private final ArrayList<Activity> chain = new ArrayList<>();

    @Test
    public void sitePhotoIsTakenScaledStoredAndShown() throws IOException {
        BewertungslisteActivity liste = bewertungsliste();
        FotoActivity foto = foto(liste, 0);
        // A 2048 x 1024 frame with a 2:1 shape; the stored file is expected at 1024 x 512, so both
        // sides are halved and the ratio is kept.
        String pfad = camera(foto, 2048, 1024);

        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile loads no pixels and only fills outWidth and
        // outHeight, which is all the size check needs.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pfad, o);
        assertEquals(1024, o.outWidth);
        assertEquals(512, o.outHeight);
        // The path is read back from the database, so this checks that the rating itself records
        // the site photo in foto_pfad, not just the screen.
        assertEquals(pfad, Bewertung.loadFromDB(33002).foto_pfad);
        Drawable preview = ((ImageView) foto.findViewById(R.id.iv_foto1)).getDrawable();
        assertTrue(preview.getIntrinsicWidth() > preview.getIntrinsicHeight());   // keeps the photo's shape
        assertEquals(View.VISIBLE, foto.findViewById(R.id.iv_delete1).getVisibility());

        // Tapping the preview hands the file to an outside viewer through the app's content
        // provider, so the URI authority must be provider_name.
        foto.findViewById(R.id.iv_foto1).performClick();
        Intent view = shadowOf(foto).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(foto.getString(R.string.provider_name), view.getData().getAuthority());
        assertEquals("image/*", view.getType());

        foto.findViewById(R.id.btn_back_alt).performClick();
        back(foto, liste);
        // Row 0 must show its photo icon only after the photo screen has returned to the list.
        assertEquals(View.VISIBLE, row(liste, 0).findViewById(R.id.iv_foto).getVisibility());
    }

    @Test
    public void sitePhotoIsTakenOverForAContainerAndDeleted() throws IOException {
        BewertungslisteActivity liste = bewertungsliste();
        FotoActivity foto = foto(liste, 0);
        camera(foto, 400, 300);
        foto.findViewById(R.id.btn_back_alt).performClick();
        back(foto, liste);

        // Row 1 is a container of the same rating; because the site now has a photo, its screen
        // offers the takeover checkbox.
        foto = foto(liste, 1);
        View cbx = foto.findViewById(R.id.cbx_uebernahme_foto);
        assertEquals(View.VISIBLE, cbx.getVisibility());
        cbx.performClick();
        // Utilities.getImagePath(bwk, bwp, 1) is where slot 1 of this container is stored, so the
        // takeover must have copied the site photo to exactly that path.
        int bwk = foto.Bewertung.bwk_id, bwp = foto.Bewertung.positionen.get(1).bwp_id;
        File kopie = new File(Utilities.getImagePath(bwk, bwp, 1));
        assertTrue(kopie.exists());
        assertEquals(View.VISIBLE, foto.findViewById(R.id.iv_foto1).getVisibility());
        assertEquals(View.GONE, cbx.getVisibility());

        // Deleting slot 1 removes only the container's copy and brings back the empty-slot icon.
        foto.findViewById(R.id.iv_delete1).performClick();
        assertFalse(kopie.exists());
        assertEquals(View.VISIBLE, foto.findViewById(R.id.iv_foto1_leer).getVisibility());
        foto.findViewById(R.id.btn_back_alt).performClick();
        back(foto, liste);
        // The container's slot path is cleared to an empty string, while the site photo it was
        // copied from stays on disk.
        assertEquals("", Bewertung.loadFromDB(33002).positionen.get(1).foto1_pfad);
        assertTrue(new File(Bewertung.loadFromDB(33002).foto_pfad).exists());
    }

    @Test
    public void deletePhotosKeepsThoseOfUnsentRatings() throws IOException {
        BewertungslisteActivity liste = bewertungsliste();
        FotoActivity foto = foto(liste, 0);
        File offen = new File(camera(foto, 400, 300));
        File gesendet = new File(Utilities.getImagePath(70000, 80000, 1));   // left by a sent rating
        // createNewFile returns false if the file already existed, so this assert also proves the
        // file was absent before.
        assertTrue(gesendet.createNewFile());

        // "nein" must leave every file in place; "ja" then removes the sent rating's file but
        // keeps the photo of the rating that is still open.
        menu(foto, R.id.action_del_fotos);
        dialogButton(R.string.msg_del_foto_nein);
        assertTrue(gesendet.exists());
        menu(foto, R.id.action_del_fotos);
        dialogButton(R.string.msg_del_foto_ja);
        assertFalse(gesendet.exists());
        assertTrue(offen.exists());
    }

    @Test
    public void reinitFromThePhotoScreenWarnsOfTheOpenRatingThenUnwindsToStart() {
        BewertungslisteActivity liste = bewertungsliste();
        FotoActivity foto = foto(liste, 0);
        // With a rating open, the first "ja" does not reinit: a second dialog warns with
        // msg_alertdialog_reinit_menu, and cancel leaves the photo screen running.
        menu(foto, R.id.action_reinit);
        dialogButton(R.string.msg_reinit_ja);
        assertEquals(foto.getString(R.string.msg_alertdialog_reinit_menu), dialogMessage());
        dialogButton(R.string.btn_alertdialog_reinit_cancel);
        assertFalse(foto.isFinishing());

        menu(foto, R.id.action_reinit);
        dialogButton(R.string.msg_reinit_ja);
        dialogButton(R.string.btn_alertdialog_reinit_ignore);
        File ordner = new File(Utilities.getFotoPath());
        Activity child = foto;
        // Walks chain from the newest screen down to the search screen; each screen must be
        // finishing once its child has come back to it, and the start screen must finish last.
        for (int i = chain.size() - 1; i >= 0; i--) {
            back(child, chain.get(i));
            assertTrue(chain.get(i).isFinishing());
            child = chain.get(i);
        }
        back(child, start);
        assertTrue(start.isFinishing());
        assertFalse(ordner.exists());
    }

    /** Shortest way to the Bewertungsliste of site 33002: search, list, locate, "ja", questions 1 and 3. */
    private BewertungslisteActivity bewertungsliste() {
        // Searching the street "Dorfplatz" must list site 33002 as row 0, because the next step
        // taps that row.
        StandplatzSucheActivity suche = login();
        ((EditText) suche.findViewById(R.id.edit_strasse)).setText("Dorfplatz");
        suche.findViewById(R.id.btn_suche).performClick();
        StandplatzListeActivity liste = next(suche, StandplatzListeActivity.class);
        ((RecyclerView) liste.findViewById(R.id.standplatzliste_list)).getChildAt(0).performClick();
        BewertungStartActivity bs = next(liste, BewertungStartActivity.class);
        // fix() sets the device position before the map icon is tapped, which is the locate step;
        // the "ja" answer then opens question screen 1.
        fix(48.2034, 15.6178);
        bs.findViewById(R.id.iv_map).performClick();
        bs.findViewById(R.id.rb_anzahl_ja).performClick();
        StandplatzFragen1Activity f1 = next(bs, StandplatzFragen1Activity.class);
        for (int id : new int[] {R.id.rb_frage_1_ja, R.id.rb_frage_2_nein, R.id.rb_frage_3_ja, R.id.rb_frage_4_nein}) {
            f1.findViewById(id).performClick();
        }
        f1.findViewById(R.id.btn_next).performClick();
        StandplatzFragen3Activity f3 = next(f1, StandplatzFragen3Activity.class);
        f3.findViewById(R.id.btn_next).performClick();
        BewertungslisteActivity bl = next(f3, BewertungslisteActivity.class);
        // JUnit creates a new FotoTest for each test, so chain starts empty and holds only this
        // test's screens, in the order they were opened.
        chain.addAll(List.of(suche, liste, bs, f1, f3, bl));
        return bl;
    }

    private static View row(BewertungslisteActivity liste, int position) {
        // getChildAt counts the attached rows, so the index matches the adapter position only
        // while the list is unscrolled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));   // lets the list lay out its rows
        return ((RecyclerView) liste.findViewById(R.id.behaelter_list)).getChildAt(position);
    }

    /** Taps the empty-photo icon of a row of the Bewertungsliste. */
    private FotoActivity foto(BewertungslisteActivity liste, int position) {
        row(liste, position).findViewById(R.id.iv_leer).performClick();
        return next(liste, FotoActivity.class);
    }

    /** Taps the empty slot 1 and plays the camera app: a w x h JPEG into the file it was given, RESULT_OK. */
    private static String camera(FotoActivity foto, int w, int h) throws IOException {
        foto.findViewById(R.id.iv_foto1_leer).performClick();
        Intent cam = shadowOf(foto).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.getAction());
        // The app keeps the capture's target file in StartActivity.capture.mediaFile; the test
        // writes there just as a camera app writes to the output file it was given.
        File file = StartActivity.capture.mediaFile;
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data, as with a camera that wrote to the given file;
        // Host.runServices() then runs what the result started, so the stored photo exists before
        // the path is returned.
        shadowOf(foto).receiveResult(cam, Activity.RESULT_OK, null);
        Host.runServices();
        return file.getAbsolutePath();
    }
}
