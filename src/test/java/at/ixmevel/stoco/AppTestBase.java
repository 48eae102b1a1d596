package at.ixmevel.stoco;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

import at.ixmevel.stoco.activities.StandplatzSucheActivity;
import at.ixmevel.stoco.activities.StartActivity;

/**
 * The app as a user runs it: the backend stand-in, the device online, the permissions granted,
 * and the screens started and answered the way Android does it (Host).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StartActivity start;

    @Before
    public void device() {
        Host.backend();
        Host.online(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * androidx FileProvider caches its roots statically per authority; a new test has new app folders
     * (a new process on a device), so the cache is emptied.
     */
    @Before
    public void freshFileProvider() throws ReflectiveOperationException {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Starts the launcher screen; the version check is answered. */
    protected StartActivity startApp() {
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Host.runServices();
        return start;
    }

    /** Types the credentials into the login form and taps "Anmelden". */
    protected void enterLogin(String partner, String user, String password) {
        ((EditText) start.findViewById(R.id.edit_pwd_orig)).setText(partner);
        ((EditText) start.findViewById(R.id.edit_pwd_neu)).setText(user);
        ((EditText) start.findViewById(R.id.edit_pwd_verify)).setText(password);
        start.findViewById(R.id.btn_login).performClick();
        Host.runServices();
    }

    /** Starts the app and logs in as the seed's inspector; returns the search screen. */
    protected StandplatzSucheActivity login() {
        startApp();
        enterLogin("4711", "pruefer", "stoco");
        return next(start, StandplatzSucheActivity.class);
    }

    /** The screen that `from` started last, created as Android creates it. */
    protected <T extends Activity> T next(Activity from, Class<T> type) {
        return started(from, type).get();
    }

    /** As next, with the controller that plays the screen's further lifecycle. */
    protected <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, parcelled(intent)).setup();
        Host.runServices();
        return controller;
    }

    /** Hands the result of the finished screen `child` back to `parent`. */
    protected void back(Activity child, Activity parent) {
        Intent result = shadowOf(child).getResultIntent();
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), result == null ? null : parcelled(result));
        Host.runServices();
    }

    /**
     * Android parcels every intent between screens, so each screen holds its own copy of the
     * Bewertung; Robolectric hands the same objects on, which the screens' code does not expect.
     */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** Taps the screen's "Menü" button (showPopup) and then the popup item itemId. */
    protected void menu(Activity screen, int itemId) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, "Menü", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) list.performItemClick(null, i, i);
        }
        Host.runServices();
    }

    /** Taps the button labelled textId on the dialog shown last. */
    protected void dialogButton(int textId) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = dialog.getButton(which);
            if (button != null && button.getText().toString().equals(dialog.getContext().getString(textId))) button.performClick();
        }
        Host.runServices();
    }

    /** The device's GPS is on and reports a fix. */
    protected static void fix(double lat, double lon) {
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
        Host.idle();
    }

    protected static void click(Activity activity, int... ids) {
        for (int id : ids) activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the dialog shown last. */
    protected static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }
}
