/*
 * Lets the user change the password through three fields for old, new and confirmation, each with
 * an eye icon on the right that toggles whether the text is visible. changePwd checks the input
 * locally and then sends a postChangePwdMessage with the backend token while progress is shown.
 * onRESTResult receives the reply; on success it stores the hash of the new password in
 * Einstellungen, saves the settings and shows a dialog whose button leaves the screen. The action
 * bar's up arrow also leaves through onBackPressed.
 */
package at.ixmevel.stoco.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import at.ixmevel.stoco.R;
import at.ixmevel.stoco.backend.messages.ReturnChangePwdMessage;
import at.ixmevel.stoco.backend.messages.postChangePwdMessage;
import at.ixmevel.stoco.backend.messages.postLogoutMessage;
import at.ixmevel.stoco.objects.Alert;
import at.ixmevel.stoco.objects.Einstellungen;

import java.io.Serializable;

public class ChangepwdActivity extends StocActivity {
    public static int REQUEST_CODE = 1100;
    /**
     * Set to this in onCreate before any click can reach changePwd; used as the context for the
     * message and the dialogs.
     */
    private StocActivity activity;
    public Button btnChange;
    public EditText mPasswordOld;
    public EditText  mPasswordNeu;
    public EditText  mPasswordVerify;

    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepwd);

        setupActionBar();
        activity = this;
        baseInit();

        // Buttons
        btnChange =  (Button) findViewById(R.id.btn_change);
        mPasswordOld = (EditText) findViewById(R.id.edit_pwd_orig);
        mPasswordNeu =  (EditText) findViewById(R.id.edit_pwd_neu);
        mPasswordVerify =  (EditText) findViewById(R.id.edit_pwd_verify);

        btnChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    changePwd();
            }

        });


       //password1
        mPasswordOld.setOnTouchListener(new View.OnTouchListener() {
            // On finger release the touch hits the icon when its x, measured from the field's left
            // edge, is at least the field width minus the width of the right drawable (index 2 in
            // left, top, right, bottom order). Example: a 600 px field with a 48 px icon toggles
            // for x ≥ 552. The layout must set a right drawable, as its bounds are read here.
            // Returning true consumes the touch so the EditText does not handle it as well.
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_UP) {

                    if(event.getX() >= (mPasswordOld.getWidth() - mPasswordOld.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                        // Input type 129 switches to plain TYPE_CLASS_TEXT with the eye-slash
                        // icon; any other type is set to 129 with the eye icon, so the two icons
                        // alternate with each tap.
                        if( mPasswordOld.getInputType() == 	129){

                            mPasswordOld.setInputType(InputType.TYPE_CLASS_TEXT);
                            mPasswordOld.setCompoundDrawablesWithIntrinsicBounds( null, null, ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_eye_slash), null );
                        }else {
                            mPasswordOld.setInputType(129);
                            mPasswordOld.setCompoundDrawablesWithIntrinsicBounds( null, null, ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_eye), null );
                        }

                        return true;
                    }
                }
                return false;

            }
        });

        //password2
        mPasswordNeu.setOnTouchListener(new View.OnTouchListener() {
            // Same icon hit test and toggle as the first field, applied to the new password.
            public boolean onTouch(View v, MotionEvent event) {
                final int DRAWABLE_RIGHT = 2;

                if(event.getAction() == MotionEvent.ACTION_UP) {

                    if(event.getX() >= (mPasswordNeu.getWidth() - mPasswordNeu.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                        if( mPasswordNeu.getInputType() == 	129){

                            mPasswordNeu.setInputType(InputType.TYPE_CLASS_TEXT);
                            mPasswordNeu.setCompoundDrawablesWithIntrinsicBounds( null, null, ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_eye_slash), null );
                        }else {
                            mPasswordNeu.setInputType(129);
                            mPasswordNeu.setCompoundDrawablesWithIntrinsicBounds( null, null, ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_eye), null );

                        }
                        return true;
                    }
                }
                return false;
            }


        });

        //password3
        mPasswordVerify.setOnTouchListener(new View.OnTouchListener() {
            // Same icon hit test and toggle again, applied to the confirmation field.
            public boolean onTouch(View v, MotionEvent event) {
            final int DRAWABLE_RIGHT = 2;

            if(event.getAction() == MotionEvent.ACTION_UP) {

                if(event.getX() >= (mPasswordVerify.getWidth() - mPasswordVerify.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {

                    if( mPasswordVerify.getInputType() == 	129){

                        mPasswordVerify.setInputType(InputType.TYPE_CLASS_TEXT);
                        mPasswordVerify.setCompoundDrawablesWithIntrinsicBounds( null, null, ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_eye_slash), null );
                    }else {
                        mPasswordVerify.setInputType(129);
                        mPasswordVerify.setCompoundDrawablesWithIntrinsicBounds( null, null, ContextCompat.getDrawable(getBaseContext(), R.drawable.ic_eye), null );
                    }

                    return true;
                }
            }
            return false;
            }

        });

    }

    /**
     * Set up the {@link androidx.appcompat.app.ActionBar}, if the API is available.
     */
    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }


    /**
     * Checks run in a fixed order and stop at the first failure with an error dialog and false:
     * old password via Einstellungen.checkPwd, then new must differ from old, then confirmation
     * must equal new. Example: correct old "a" with new "a" reports wrongneu even if the
     * confirmation also differs. There is no check for an empty new password. True means only that
     * the request was sent; the outcome arrives in onRESTResult.
     */
    public boolean changePwd() {

        String pwdOld =  mPasswordOld.getText().toString();
        String pwdNew = mPasswordNeu.getText().toString();
        String pwdVerify = mPasswordVerify.getText().toString();

        if (!Einstellungen.checkPwd(pwdOld)) {
            Alert.alertCancel(this, R.string.title_alertdialog_error, R.string.msg_alertdialog_changepwd_wrongorig);
            return false;
        }

        if (pwdOld.equals(pwdNew)) {
            Alert.alertCancel(this, R.string.title_alertdialog_error, R.string.msg_alertdialog_changepwd_wrongneu);
            return false;
        }

        if (!pwdNew.equals(pwdVerify)) {
            Alert.alertCancel(this, R.string.title_alertdialog_error, R.string.msg_alertdialog_changepwd_wrongverify);
            return false;
        }

        postChangePwdMessage msg = new postChangePwdMessage(activity, StartActivity.backend.token, pwdNew);
        activity.showProgress(true);
        msg.send(0);
        return true;
    }


    @Override
    public void onRESTResult(int responseCode, String responseText, int messageCode, Serializable obj, String... parameters) {
        // Progress is hidden first so it disappears for every reply; a false from checkGlobalError
        // ends handling.
        showProgress(false);
        if (!StartActivity.backend.checkGlobalError(this, responseCode, responseText, messageCode))
            return;
        // A logout reply closes the screen with EXIT so the caller can react as well.
        if (messageCode == postLogoutMessage.messageCode) {
            Intent resultData = new Intent();
            resultData.putExtra("EXIT", true);
            this.setResult(Activity.RESULT_OK, resultData);
            finish();
            return;
        }
        if (messageCode == postChangePwdMessage.messageCode) {
            // 204 carries no body and is ignored; any other code except 200 goes to the backend's
            // handleStammdatenError.
            if(responseCode == 204) {
                return;
            }
            if (responseCode == 200) {

                ReturnChangePwdMessage msg = ReturnChangePwdMessage.fromJson(responseText);
                if (msg != null) {
                    if (msg.ok) {
                        // The new password is read from the field again when the reply arrives,
                        // not taken from the request, then hashed with pwdHash and stored before
                        // the settings are saved.
                        Einstellungen.PREF_LASTLOGIN_PWD = Einstellungen.pwdHash(mPasswordNeu.getText().toString());
                        Einstellungen.saveEinstellungen();
                        // The dialog's button leaves through onBackPressed, so the screen stays
                        // open until the user confirms.
                        Alert.alertNeg(activity, R.string.title_alertdialog_hinweis, R.string.msg_alertdialog_changepwd_ok,
                                R.string.btn_alertdialog_login_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        onBackPressed();
                                    }
                                });
                    } else {
                        // A parsed reply with ok false shows the server's errortext; a body that
                        // fails to parse (null) ends without any message.
                        Alert.alertCancel(this, R.string.title_alertdialog_error, msg.errortext);
                    }
                }
            } else {
                StartActivity.backend.handleStammdatenError(responseCode);
            }
            return;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * The up arrow enabled in setupActionBar arrives as android.R.id.home and acts like the back
     * button; any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
