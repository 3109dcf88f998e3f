/*
 * Listener for an input dialog that receives the dialog, a message string and an index.
 */
package com.jalnelio.android.baseinteface;

import android.app.Dialog;

public interface DialogEditTextAlertListener
{
	void onClick(Dialog dialog, String msg, int index);
}
