package com.ce.sdk.util;

import java.text.SimpleDateFormat;
import java.util.Date;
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
}
