package com.syrodex.familycloud.utils;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builds the app's simple message dialogs.
 */
public class Dialogs {

    /**
     * The caller adds its own buttons and listeners before showing it.
     */
    public static AlertDialog.Builder getDialogBuilder(Context context, String title, String message) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message);
    }

    // A message with an OK button that only closes it.
    public static AlertDialog getDialog(Context context, String title, String message) {
        return getDialogBuilder(context, title, message)
                .setPositiveButton("OK", null)
                .create();
    }
}
