/*
 * Declares positive and negative button callbacks that receive the dialog and an Integer request
 * code.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs;

import android.content.DialogInterface;

public interface SimpleDialogFragmentListener {

    void onPositiveButtonClicked(DialogInterface dialog, Integer requestCode);
    void onNegativeButtonClicked(DialogInterface dialog, Integer requestCode);

}
