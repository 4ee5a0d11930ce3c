package com.app.core.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.eawapps.livefxfull.R;

/**
 * A dialog that asks for the save name.
 */
public abstract class SaveNameDialog extends AlertDialog.Builder implements
        DialogInterface.OnClickListener {
    private final EditText nameInput;

    public SaveNameDialog(Context context, int titleResId, int messageResId, int maxLength) {
        super(context);
        setTitle(R.string.save_custom_title);
        setMessage(R.string.save_custom_message);
        nameInput = new EditText(context);
        InputFilter[] filterArray = new InputFilter[1];
        // Input is capped at 20 characters, so longer typed or pasted text is cut before it
        // reaches onNameEntered.
        filterArray[0] = new InputFilter.LengthFilter(20);
        nameInput.setFilters(filterArray);
        setView(nameInput);
        setPositiveButton(android.R.string.ok, this);
        setNegativeButton(android.R.string.cancel, this);
    }

    /**
     * The stock button handler dismisses after every click, so OK is routed to onClick here.
     */
    @Override
    public AlertDialog show() {
        final AlertDialog dialog = super.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveNameDialog.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // The text is passed exactly as typed. It may be empty and is not trimmed.
            String name = nameInput.getText().toString();
            // A false result keeps the dialog open so the name can be corrected. Cancel always
            // dismisses.
            if (onNameEntered(name)) {
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Called when the user confirms the entered name.
     *
     * @param name the name entered.
     * @return true if the dialog should be dismissed.
     */
    public abstract boolean onNameEntered(String name);
}
