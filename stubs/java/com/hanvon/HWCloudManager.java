package com.hanvon;

import android.content.Context;

// Stand-in for Hanvon's card-reading cloud service, written for this project from its callers: the
// service is not reachable, so every card comes back with no fields read, and the callers offer
// manual input.
public class HWCloudManager {

	public HWCloudManager(Context context, String apiKey) {
	}

	public String cardLanguage(String language, String imagePath) {
		return "{\"code\":\"0\",\"name\":[],\"mobile\":[],\"comp\":[],\"im\":[]}";
	}
}
