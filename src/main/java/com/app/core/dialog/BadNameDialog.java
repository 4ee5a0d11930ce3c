/*
 * Builds an alert with a fixed title and message and a single OK button, and any button press
 * closes the dialog.
 */
package com.app.core.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.eawapps.livefxfull.R;

/**
 * A dialog that is presented when an invalid name is given.
 */
public abstract class BadNameDialog extends AlertDialog.Builder
        implements DialogInterface.OnClickListener {
    public BadNameDialog(Context context, int titleResId, int messageResId) {
        super(context);
        setTitle(R.string.bad_custom_name_title);
        setMessage(R.string.bad_custom_name_message);
        setPositiveButton(android.R.string.ok, this);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }
}
