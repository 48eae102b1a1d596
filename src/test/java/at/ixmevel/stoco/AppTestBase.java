package at.ixmevel.stoco;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.runServices();
        return activity;
    }

    /** Hands the result of the finished screen `child` back to `parent`. */
    protected void back(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Host.runServices();
    }
}
