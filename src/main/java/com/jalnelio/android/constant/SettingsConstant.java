/*
 * Holds a refresh color palette and the name and keys for a preferences store.
 */
package com.jalnelio.android.constant;

import android.graphics.Color;

public class SettingsConstant {
	/**
	 * Six colors, in this order; final fixes the array reference, not its elements.
	 */
	public static final int[] REFRESH_COLOR = new int[] {
		Color.BLUE, Color.CYAN, Color.GREEN,
		Color.RED, Color.YELLOW, Color.BLACK
	};
	
	public static final String PREFERENCES_KEY = "SKXX-USER-SETTINGS";
	
	public static final String WC_UPDATE_KEY = "WC_UPDATE";
	
	public static final String VOICE_KEY = "VOICE";
	
	public static final String VIBRATION_KEY = "VIBRATION";
}
