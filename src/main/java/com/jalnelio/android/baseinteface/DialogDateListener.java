/*
 * Listener for a date dialog: cancellation, or confirmation with a Date plus year, month and day.
 */
package com.jalnelio.android.baseinteface;

import android.app.Dialog;

import java.util.Date;

public interface DialogDateListener
{
	void onCancel(Dialog dialog);
	
	void onAlert(Dialog dialog, Date date, int year, int month, int day);
}
