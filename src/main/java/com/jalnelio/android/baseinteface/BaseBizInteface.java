/*
 * Callback that receives the outcome of a business operation as an android.os.Message.
 */
package com.jalnelio.android.baseinteface;

import android.os.Message;

public interface BaseBizInteface
{
	void onBizFinish(Message msg);
}
