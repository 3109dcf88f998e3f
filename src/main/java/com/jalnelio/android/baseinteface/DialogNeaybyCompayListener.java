/*
 * Listener for an item click inside a dialog, passing the dialog along with AdapterView's usual
 * click arguments.
 */
package com.jalnelio.android.baseinteface;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

public interface DialogNeaybyCompayListener
{
	void onItemClickListener(Dialog dialog, AdapterView<?> parent, View view, int position, long id);
}
