/*
 * Static helpers that build and immediately show an AlertDialog with the app icon, a title and a
 * message. Every dialog is cancelable, so back or an outside tap closes it without calling any
 * button listener. The three alertCancel overloads show a single OK button whose listener does
 * nothing, so a click only closes the dialog. The alertNeg and alertNegPos variants take the
 * button texts as resource ids and hand the caller's listeners to the buttons.
 */
package at.ixmevel.stoco.objects;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import at.ixmevel.stoco.R;

public class Alert {
    public static void alertCancel(Context context, CharSequence title, CharSequence message) {
        // Only this overload sets the Material alert theme, and it takes title and message as
        // ready CharSequences.
        AlertDialog.Builder builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Dialog_Alert);
        builder.setIcon(R.mipmap.ic_launcher_agr);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok
                ,new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void alertCancel(Context context, int title, int message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_launcher_agr);
        builder.setCancelable(true);
        // Title and message are resource ids resolved through getText, so an invalid id throws
        // Resources.NotFoundException.
        builder.setTitle(context.getResources().getText(title));
        builder.setMessage(context.getResources().getText(message));
        builder.setPositiveButton(android.R.string.ok
                ,new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Mixed form: the title comes from a resource id and the message is used as given, for example
     * text built at runtime.
     */
    public static void alertCancel(Context context, int title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_launcher_agr);
        builder.setCancelable(true);
        builder.setTitle(context.getResources().getText(title));
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok
                ,new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Shows only a negative button, whose text and listener come from the caller.
     */
    public static void alertNeg(Context context, int title, int message, int buttonNegativeText, DialogInterface.OnClickListener clickButtonNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_launcher_agr);
        builder.setCancelable(true);
        builder.setTitle(context.getResources().getText(title));
        builder.setMessage(context.getResources().getText(message));

        builder.setNegativeButton(context.getResources().getText(buttonNegativeText), clickButtonNegative);

        AlertDialog alert = builder.create();
        alert.show();
    }

    public static void alertNeg(Context context, int title, String message, int buttonNegativeText, DialogInterface.OnClickListener clickButtonNegative) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_launcher_agr);
        builder.setCancelable(true);
        builder.setTitle(context.getResources().getText(title));
        builder.setMessage(message);

        builder.setNegativeButton(context.getResources().getText(buttonNegativeText), clickButtonNegative);

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Negative and positive buttons each get their own caller-supplied text and listener.
     */
    public static void alertNegPos(Context context, int title, int message, int buttonNegativeText, DialogInterface.OnClickListener clickButtonNegative, int buttonPositiveText, DialogInterface.OnClickListener clickButtonPositive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(R.mipmap.ic_launcher_agr);
        builder.setCancelable(true);
        builder.setTitle(context.getResources().getText(title));
        builder.setMessage(context.getResources().getText(message));

        builder.setNegativeButton(context.getResources().getText(buttonNegativeText), clickButtonNegative);
        builder.setPositiveButton(context.getResources().getText(buttonPositiveText), clickButtonPositive);
        AlertDialog alert = builder.create();
        alert.show();
    }
}
