/*
 * Base class for screens that talk to the REST backend and share one popup menu. onCreate builds a
 * ResultReceiver whose results are unpacked and handed to the abstract onRESTResult. Subclasses
 * must call baseInit after setting their layout, because showProgress and onNetworkchanged use the
 * views it looks up. Menu actions either open other screens, send backend messages while showing
 * the progress view, or finish with an EXIT or GO_LOGIN extra. onActivityResult passes those two
 * flags back down the stack of screens until StartActivity is reached, and the token, URLs and
 * database are read from StartActivity's static backend and db.
 */
package at.ixmevel.stoco.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.backend.RESTService;
import at.ixmevel.stoco.backend.element.StocStandort;
import at.ixmevel.stoco.backend.messages.getStammdatenMessage;
import at.ixmevel.stoco.backend.messages.postLogoutMessage;
import at.ixmevel.stoco.objects.Alert;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class StocActivity extends BaseActivity {


    /**
     * Holds this, so the anonymous listeners below can reach the activity and test its subclass,
     * such as BewertungStartActivity.
     */
    public StocActivity activity;
    /**
     * Created in onCreate and null before that; getResultReceiver hands it out so results can be
     * posted back to this screen.
     */
    public ResultReceiver mReceiver;
    /**
     * Set by baseInit; hidden while online and shown while offline, except in StartActivity and
     * ChangepwdActivity.
     */
    public TextView tv_subtitle;
    /**
     * Null until baseInit runs.
     */
    private View mProgressView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // A Handler built without arguments binds to the current thread's Looper; onCreate runs on
        // the UI thread, so onRESTResult is called there and may touch views.
        mReceiver = new ResultReceiver(new Handler()) {
            @Override
            protected void onReceiveResult(final int resultCode, final Bundle resultData) {
                // Unpacks the four extras under the RESTService keys. A missing int
                // extra reads as 0 and a missing string or array as null.
                onRESTResult(resultCode, resultData.getString(RESTService.REST_RESULT),
                        resultData.getInt(RESTService.REST_MESSAGE),
                        resultData.getSerializable(RESTService.REST_PARMO),
                        resultData.getStringArray(RESTService.REST_PARMS));
            }
        };
    }


    public ResultReceiver getResultReceiver()
    {
        return mReceiver;
    }

    /**
     * Receives every result posted to mReceiver; msgNr is 0 and parmo and parms are null when the
     * sender left those extras out.
     */
    public abstract void onRESTResult(int resultCode, String result, int msgNr, Serializable parmo, String... parms);

    /**
     * Needs baseInit to have run, since mProgressView is only set there; GONE frees the view's
     * space instead of just hiding it.
     */
    public void showProgress(boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Call after the layout holding tv_subtitle and loading_progress is set, otherwise
     * findViewById finds nothing; the progress view starts hidden.
     */
    public void baseInit() {
        tv_subtitle = (TextView) findViewById(R.id.tv_subtitle);
        mProgressView = (View) findViewById(R.id.loading_progress);
        showProgress(false);
    }

    /**
     * Opens the backend's UrlAgr in whatever app handles ACTION_VIEW for that URI.
     */
    public void showRoot(View view) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(StartActivity.backend.UrlAgr)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    public void showPopup(View view) {

        // A read-only BewertungStartActivity gets the smaller main_menu_standplatz_detail menu;
        // every other screen gets main_menu.
        int menuId = R.menu.main_menu;
        if (activity instanceof BewertungStartActivity)
            if (((BewertungStartActivity)activity).bewertung.isReadonly())
                menuId = R.menu.main_menu_standplatz_detail;

        StartActivity.showMainPopup(activity, view, menuId, new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {

                    // Asks first; on yes it checks for incomplete and still-unsent evaluations,
                    // and only when both lists are empty does it finish with GO_LOGIN at once.
                    case R.id.action_reinit:
                        Alert.alertNegPos(
                                activity,
                                R.string.title_hinweis_save,
                                R.string.msg_reinit,
                                R.string.msg_reinit_ja,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        ArrayList<StocStandort> bewertungen_unvollstaendig = StartActivity.db.dbAdapter.getStandorteBewertungenUnvollstandig();
                                        ArrayList<StocStandort> bewertungen_zu_senden = StartActivity.db.dbAdapter.getStandorteBewertungenNochzuSenden(-1);
                                        if (bewertungen_unvollstaendig.isEmpty() && bewertungen_zu_senden.isEmpty()) {
                                            Intent intent = new Intent();
                                            // GO_LOGIN is read by the calling screen's
                                            // onActivityResult, which forwards it further down.
                                            intent.putExtra("GO_LOGIN", true);
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else {    //Unvollständige oder Bewertungen zu senden
                                            // There is pending work, so a second dialog lets the
                                            // user ignore it and reinitialise anyway, or cancel
                                            // and stay.
                                            Alert.alertNegPos(
                                                    activity,
                                                    R.string.title_alertdialog_reinit,
                                                    R.string.msg_alertdialog_reinit_menu,
                                                    R.string.btn_alertdialog_reinit_ignore,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {     // ignorieren
                                                            Intent intent = new Intent();
                                                            intent.putExtra("GO_LOGIN", true);
                                                            setResult(RESULT_OK, intent);
                                                            finish();
                                                        }
                                                    },
                                                    R.string.btn_alertdialog_reinit_cancel,
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {  // abbrechen
                                                        }
                                                    });
                                        }
                                    }
                                },
                                R.string.msg_reinit_nein,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
                        return true;


                    // Sync needs a network and a non-empty token; the reply to
                    // getStammdatenMessage comes back through onRESTResult.
                    case R.id.action_sync:
                        if (activity.isOnline()) {
                            if (StartActivity.backend.token == null || StartActivity.backend.token.equals("")) {
                                Alert.alertCancel(activity, R.string.title_alertdialog_hinweis, R.string.msg_alertdialog_notoken);
                            } else {
                                getStammdatenMessage msg = new getStammdatenMessage(activity, StartActivity.backend.token);
                                showProgress(true);
                                msg.send(0);
                            }
                        } else {
                            Alert.alertCancel(activity, R.string.title_alertdialog_hinweis, R.string.msg_alertdialog_offline);
                        }
                        return true;


                    // Same network and token checks as sync; the new screen's result arrives in
                    // onActivityResult under ChangepwdActivity.REQUEST_CODE.
                    case R.id.action_changepwd:
                        if (activity.isOnline()) {
                            if (StartActivity.backend.token == null || StartActivity.backend.token.equals("")) {
                                Alert.alertCancel(activity, R.string.title_alertdialog_hinweis, R.string.msg_alertdialog_notoken);
                            } else {
                                Intent intent = new Intent(activity, ChangepwdActivity.class);
                                startActivityForResult(intent, ChangepwdActivity.REQUEST_CODE);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            }
                        } else
                            Alert.alertCancel(activity, R.string.title_alertdialog_hinweis, R.string.msg_alertdialog_offline);
                        return true;


                    // Search works offline, as there is no network or token check here.
                    case R.id.action_search:
                        Intent intent = new Intent(activity, StandplatzSucheActivity.class);
                        startActivityForResult(intent, StandplatzSucheActivity.REQUEST_CODE);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        return true;


                    // Only BewertungStartActivity copies its evaluation; on other screens the item
                    // is consumed without effect.
                    case R.id.action_bewertung_wiederholen:
                        if (activity instanceof BewertungStartActivity)
                            ((BewertungStartActivity)activity).copyBewertung();
                        return true;


                    case R.id.action_del_fotos:
                        Alert.alertNegPos(
                                activity,
                                R.string.msg_del_foto,
                                R.string.msg_del_foto_hinweis,
                                R.string.msg_del_foto_ja,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Runs only after the user confirms in the dialog.
                                        StartActivity.db.dbAdapter.delFotosFromBewertunen();
                                    }
                                },
                                R.string.msg_del_foto_nein,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                        return true;


                    // Without a network or without a token the screen finishes with EXIT at once;
                    // otherwise a logout message is sent and its reply comes through onRESTResult.
                    case R.id.action_logoff:
                        if (activity.isOnline()) {
                            if (StartActivity.backend.token == null || StartActivity.backend.token.equals("")) {
                                Intent intent1 = new Intent();
                                intent1.putExtra("EXIT", true);
                                setResult(RESULT_OK, intent1);
                                finish();
                            } else {
                                postLogoutMessage logoutMsg = new postLogoutMessage(activity, StartActivity.backend.token);
                                showProgress(true);
                                logoutMsg.send();
                            }
                        } else {
                            Intent intent1 = new Intent();
                            intent1.putExtra("EXIT", true);
                            setResult(RESULT_OK, intent1);
                            finish();
                        }
                        return true;


                    case R.id.action_settings:
                        activity.startActivity(new Intent(activity, SettingsActivity.class));
                        return true;


                    case R.id.action_help:
                        Intent iweb = new Intent(Intent.ACTION_VIEW, Uri.parse(StartActivity.backend.UrlHelpfile));
                        startActivity(iweb);
                        return true;


                    case R.id.action_info:
                        activity.startActivity(new Intent(activity, InfoActivity.class));
                        return true;
                }
                // Item ids not handled above return false, so the click counts as not consumed.
                return false;
            }
        });
    }

    /**
     * Forwards EXIT and GO_LOGIN from a child screen: for the chain StartActivity, A, B, when B
     * finishes with EXIT, A finishes with EXIT too, and StartActivity stays open because it is
     * excluded here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // EXIT is checked first and returns, so a result carrying both flags is forwarded as EXIT
        // only.
        if ((resultCode == RESULT_OK) && (data != null) && data.getBooleanExtra("EXIT", false)) {
            if (!(this instanceof StartActivity)) {
                Intent intent = new Intent();
                intent.putExtra("EXIT", true);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
        }
        // Same forwarding for GO_LOGIN; StartActivity is again left open.
        if ((resultCode == RESULT_OK) && (data != null) && data.getBooleanExtra("GO_LOGIN", false)) {
            if (!(this instanceof StartActivity)) {
                Intent intent = new Intent();
                intent.putExtra("GO_LOGIN", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onNetworkchanged(boolean online) {
        // db may not exist yet when this is called, so the online flag is only stored when it
        // does.
        if (StartActivity.db != null)
            StartActivity.db.setOnline(online);
        // tv_subtitle must already be set by baseInit here; StartActivity and ChangepwdActivity
        // skip the subtitle toggle.
        if (!(this instanceof StartActivity || this instanceof ChangepwdActivity)) {
            if (online)
                tv_subtitle.setVisibility(View.GONE);
            else
                tv_subtitle.setVisibility(View.VISIBLE);
        }
    }
}
