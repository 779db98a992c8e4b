package com.ce.android.base.app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.ce.android.base.app.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Helpers of the menu and the order history written in Kotlin (CommonUtils.java holds the rest).
 */
object CommonUtilsKt {

    /**
     * A backend date-time ("yyyy-MM-dd'T'HH:mm:ss", a trailing zone letter ignored) in the given
     * format; with a time zone both are read in it, else in the device's. An unreadable date is
     * given back as it is.
     */
    fun getDateTimeString(dateTime: String?, format: SimpleDateFormat, timeZone: String? = null): String? {
        val parser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
        timeZone?.let {
            parser.timeZone = TimeZone.getTimeZone(it)
            format.timeZone = TimeZone.getTimeZone(it)
        }
        return try {
            format.format(parser.parse(dateTime ?: return null)!!)
        } catch (e: ParseException) {
            dateTime
        }
    }

    /** Opens the mail app on a message to the brand's contact address with this subject. */
    fun contactUsViaEmail(context: Context, subject: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.contact_us_email)))
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /** One dot a page in the layout, the one at position in the brand's colour. */
    fun setDotsLayout(activity: Activity, layout: LinearLayout, count: Int, position: Int) {
        layout.removeAllViews()
        for (i in 0 until count) {
            val dot = TextView(activity)
            dot.text = "\u2022"
            dot.textSize = 24f
            dot.setTextColor(ContextCompat.getColor(activity, if (i == position) R.color.colorPrimary else android.R.color.darker_gray))
            layout.addView(dot)
        }
    }
}
