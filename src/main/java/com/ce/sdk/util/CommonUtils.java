package com.ce.sdk.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the SDK's services.
 */
public class CommonUtils {

	/**
	 * Today's date on the device, as the catalog endpoints take it.
	 */
	public static String generateLocalDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * True unless a foreground process of the device runs this app's package.
	 */
	public static boolean isAppIsInBackground(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo process : processes) {
				if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& Arrays.asList(process.pkgList).contains(context.getPackageName())) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Sets the screen's brightness while the activity is shown, from 0 (dark) to 1 (full).
	 */
	public static void setScreenBrightness(Activity activity, float brightness) {
		WindowManager.LayoutParams params = activity.getWindow().getAttributes();
		params.screenBrightness = brightness;
		activity.getWindow().setAttributes(params);
	}
}
