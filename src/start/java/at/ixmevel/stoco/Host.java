package at.ixmevel.stoco;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.UncheckedIOException;
import java.net.BindException;

import at.ixmevel.stoco.backend.RESTService;
import at.ixmevel.stoco.stub.BackendServer;

/**
 * Plays the part the Android system plays on a device: runs the services the app starts and
 * delivers their answers on the main looper. The backend stand-in runs once per JVM.
 */
public final class Host {
    private static BackendServer server;

    private Host() {}

    /** Each Robolectric sandbox loads this class anew: a server already listening is used as it is. */
    public static synchronized void backend() {
        if (server == null) {
            try {
                server = BackendServer.start(18080);
            } catch (UncheckedIOException ex) {
                if (!(ex.getCause() instanceof BindException)) throw ex;
            }
        }
    }

    /** The device's network: Wi-Fi when online, none when offline. */
    public static void online(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Runs every started RESTService request, and those its answers start, until none is left. */
    public static void runServices() {
        Intent intent;
        idle();
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (RESTService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildIntentService(RESTService.class, intent).create().handleIntent();
            }
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
