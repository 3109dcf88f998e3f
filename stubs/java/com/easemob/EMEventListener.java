// Stand-in for the EaseMob chat SDK, written for this project from its callers.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
