package com.ce.android.base.app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.ce.android.base.app.R
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * Helpers of the order history screens.
 */
object CommonUtilsKt {

    /**
     * The server's date and time in that format, in the given zone or, with none, the format's own.
     */
    fun getDateTimeString(dateTime: String, format: SimpleDateFormat, timeZone: String? = null): String {
        if (timeZone != null) format.timeZone = TimeZone.getTimeZone(timeZone)
        return format.format(CommonUtils.getDate(dateTime))
    }

    /**
     * Opens an e-mail to the brand's contact address with that subject.
     */
    fun contactUsViaEmail(context: Context, subject: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.contact_us_email_address)))
        context.startActivity(intent.putExtra(Intent.EXTRA_SUBJECT, subject))
    }
}
