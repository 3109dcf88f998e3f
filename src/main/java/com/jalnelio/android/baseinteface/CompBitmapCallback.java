/*
 * Callback for producing files: success delivers the files as varargs, and failure delivers the
 * Throwable.
 */
package com.jalnelio.android.baseinteface;

import java.io.File;

public interface CompBitmapCallback
{
	void onSucceed(File... files);
	
	void onFaild(Throwable err);
}
