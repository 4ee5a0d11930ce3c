package com.app.core.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.eawapps.livefxfull.R;

/**
 * A simple dialog that asks for confirmation before deleting.
 */
public abstract class DeleteConfirmDialog extends AlertDialog.Builder implements
        DialogInterface.OnClickListener {
    public DeleteConfirmDialog(Context context, int titleResId, int messageResId) {
        super(context);
        setTitle(R.string.delete_custom_title);
        setMessage(R.string.delete_custom_message);
        setPositiveButton(android.R.string.yes, this);
        setNegativeButton(android.R.string.no, this);
    }

    /**
     * Both buttons route here. Only the positive button runs onConfirm, and its return value is
     * not checked. The dialog is dismissed in every case, after onConfirm has returned.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            onConfirm();
            dialog.dismiss();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Called when the user has confirmed the deletion. The dialog is
     * dismissed afterwards whatever is returned.
     */
    public abstract boolean onConfirm();
}
