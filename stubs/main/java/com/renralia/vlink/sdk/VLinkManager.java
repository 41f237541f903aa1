/*
 * Stand-in for the maker's link SDK (not available here). It keeps the one call the app makes
 * and does its plain job: opening the link in the browser.
 */
package com.renralia.vlink.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class VLinkManager {

	/**
	 * Opens url in the browser. The platform, contents and user IDs are what the real SDK sends
	 * along for its own tracking; the stand-in has no use for them.
	 */
	public static void openStoreLink(Activity activity, String url, String platformId, String contentsId, String uid) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
