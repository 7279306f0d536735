// Stand-in for the StartApp ad SDK's StartAppSDK: initialises nothing and reaches no network.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {
	private StartAppSDK() {
	}

	public static void init(Context context, String developerId, String appId, boolean returnAds) {
	}
}
