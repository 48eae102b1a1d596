/*
 * Base for screens that track connectivity. onCreate builds a broadcast receiver and a
 * connectivity-action filter. onResume registers the receiver and reports the current state at
 * once, and onPause unregisters it. Each subclass implements onNetworkchanged, which receives the
 * result of isOnline both on resume and on every connectivity broadcast.
 */
package at.ixmevel.stoco.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {

    private BroadcastReceiver mReceiverBroadcast;
    private IntentFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setReceiverBroadcast(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast re-queries the active network instead of reading the intent
                // extras, so subclasses always get the state as it is now.
                onNetworkchanged(isOnline());
            }
        });

        // Kept as a field because onResume registers with this same filter every time the screen
        // comes back.
        filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    }


    @Override
    protected void onResume() {
        super.onResume();
        registerReceiver(mReceiverBroadcast, filter);
        // Reported right away so the subclass sees the state as of this resume without waiting for
        // a broadcast.
        onNetworkchanged(isOnline());
    }

    /**
     * Wenn die Activity nicht mehr im Vordergrund ist, BroadCastReceiver loeschen
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register in onResume, so a screen that finishes without being resumed
        // does not unregister twice; the receiver is kept for the next onResume.
        if (mReceiverBroadcast != null) {
            unregisterReceiver(mReceiverBroadcast);
        }
    }


    public BroadcastReceiver getReceiverBroadcast() {
        return mReceiverBroadcast;
    }

    public void setReceiverBroadcast(BroadcastReceiver receiverBroadcast) {
        mReceiverBroadcast = receiverBroadcast;
    }

    /**
     * Update the Network status in all Activities
     *
     * @param isOnline
     */
    public abstract void onNetworkchanged(boolean isOnline);


    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        // On API 23 and newer, the active network counts as online only if it has a Wi-Fi,
        // cellular, ethernet or bluetooth transport; any other transport yields false, and
        // internet validation is not checked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network nw = cm.getActiveNetwork();
            if (nw == null) return false;

            NetworkCapabilities actNw = cm.getNetworkCapabilities(nw);
            return actNw != null && (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || (actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) || (actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)));
        } else {
            // Below API 23 the device is online when an active NetworkInfo exists and reports
            // connected.
            NetworkInfo nwInfo = cm.getActiveNetworkInfo();
            return nwInfo != null && nwInfo.isConnected();
        }
    }


    public void exit() {
        this.finish();
    }
}
