/*
 * Fills ten fixed header/detail text-view pairs with status details once in onCreate: last sync
 * time, backend URL from resources, install and last-update dates from the package manager, a
 * fixed version text, build time, current login and partner number, and counts of incomplete and
 * not yet sent Bewertungen. The counts come from StartActivity.db, so that database must be set up
 * before this screen opens.
 */
package at.ixmevel.stoco.activities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import at.ixmevel.stoco.BuildConfig;
import at.ixmevel.stoco.R;
import at.ixmevel.stoco.objects.Einstellungen;
import at.ixmevel.stoco.objects.Utilities;

public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        TextView tv_info_header_1 = findViewById(R.id.tv_info_header_1);
        TextView tv_info_header_2 = findViewById(R.id.tv_info_header_2);
        TextView tv_info_header_3 = findViewById(R.id.tv_info_header_3);
        TextView tv_info_header_4 = findViewById(R.id.tv_info_header_4);
        TextView tv_info_header_5 = findViewById(R.id.tv_info_header_5);
        TextView tv_info_header_6 = findViewById(R.id.tv_info_header_6);
        TextView tv_info_header_7 = findViewById(R.id.tv_info_header_7);
        TextView tv_info_header_8 = findViewById(R.id.tv_info_header_8);
        TextView tv_info_header_9 = findViewById(R.id.tv_info_header_9);
        TextView tv_info_header_10 = findViewById(R.id.tv_info_header_10);
        TextView tv_info_detail_1 = findViewById(R.id.tv_info_detail_1);
        TextView tv_info_detail_2 = findViewById(R.id.tv_info_detail_2);
        TextView tv_info_detail_3 = findViewById(R.id.tv_info_detail_3);
        TextView tv_info_detail_4 = findViewById(R.id.tv_info_detail_4);
        TextView tv_info_detail_5 = findViewById(R.id.tv_info_detail_5);
        TextView tv_info_detail_6 = findViewById(R.id.tv_info_detail_6);
        TextView tv_info_detail_7 = findViewById(R.id.tv_info_detail_7);
        TextView tv_info_detail_8 = findViewById(R.id.tv_info_detail_8);
        TextView tv_info_detail_9 = findViewById(R.id.tv_info_detail_9);
        TextView tv_info_detail_10 = findViewById(R.id.tv_info_detail_10);

        tv_info_header_1.setText("zuletzt synchronisiert");
        tv_info_detail_1.setText(Utilities.date2Str(Einstellungen.getLastSync(), "dd.MM.yyyy HH:mm:ss"));

        tv_info_header_2.setText("Backend");
        tv_info_detail_2.setText(getText(R.string.urlBackend).toString());

        Context context = getApplicationContext();
        // If the package lookup fails, only rows 3 and 4 keep their layout text; the other rows
        // are still filled.
        try {
            PackageInfo packageInfo;
            // The PackageInfoFlags overload is needed from API 33; older versions take the plain
            // int flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.PackageInfoFlags.of(0));
            else
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            tv_info_header_3.setText("installiert");
            tv_info_detail_3.setText(Utilities.date2Str(packageInfo.firstInstallTime, "dd.MM.yyyy"));
            tv_info_header_4.setText("letztes Update");
            tv_info_detail_4.setText(Utilities.date2Str(packageInfo.lastUpdateTime, "dd.MM.yyyy"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        tv_info_header_5.setText("Version");
        // The version is a fixed string, not read from the package info fetched above.
        tv_info_detail_5.setText("glassfuture 1.1 V43");

        tv_info_header_6.setText("erstellt am");
        // The build time comes from BuildConfig and uses the same date format as the last sync
        // time.
        tv_info_detail_6.setText(Utilities.date2Str(BuildConfig.buildTime, "dd.MM.yyyy HH:mm:ss"));

        tv_info_header_7.setText("aktueller Benutzer");
        tv_info_detail_7.setText(Einstellungen.PREF_LASTLOGIN_LOGIN);

        tv_info_header_8.setText("aktuelle Partnernummer");
        tv_info_detail_8.setText(Einstellungen.PREF_LASTLOGIN_PARTNERNR);

        // Both counts are sizes of lists loaded from the local DB adapter, so each opening of this
        // screen runs both queries.
        Integer count_unvollstaendig = StartActivity.db.dbAdapter.getStandorteBewertungenUnvollstandig().size();
        Integer count_noch_zu_senden = StartActivity.db.dbAdapter.getStandorteBewertungenNochzuSenden(-1).size();

        tv_info_header_9.setText("Bewertungen unvollständig");
        tv_info_detail_9.setText(String.valueOf(count_unvollstaendig));

        tv_info_header_10.setText("Bewertungen noch zu senden");
        tv_info_detail_10.setText(String.valueOf(count_noch_zu_senden));
    }
}
