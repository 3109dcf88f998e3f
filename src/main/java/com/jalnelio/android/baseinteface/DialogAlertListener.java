/*
 * Listener for an alert dialog choice that receives the dialog, the option string and its index.
 */
package com.jalnelio.android.baseinteface;

import android.app.Dialog;

public interface DialogAlertListener
{
	void onClick(Dialog dialog, String option, int index);
}
