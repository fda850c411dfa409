// Stand-in for an obfuscated internal of Material Components' date picker (its UTC date helpers),
// which no served package exposes; called members only.
package com.google.android.material.datepicker

import android.icu.text.DateFormat
import android.icu.util.TimeZone as IcuTimeZone
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object B_2 {
    private val utc: TimeZone = TimeZone.getTimeZone("UTC")

    /** Today, at midnight UTC. */
    @JvmStatic
    fun d(): Calendar = c(Calendar.getInstance())

    /** A UTC calendar on the same day as [calendar], at midnight. */
    @JvmStatic
    fun c(calendar: Calendar): Calendar {
        val day = Calendar.getInstance(utc)
        day.clear()
        day.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        return day
    }

    /** A UTC date format for the skeleton (e.g. "yMMMM"), in the locale's own order. */
    @JvmStatic
    fun b(skeleton: String, locale: Locale): DateFormat {
        val format = DateFormat.getInstanceForSkeleton(skeleton, locale)
        format.timeZone = IcuTimeZone.getTimeZone("UTC")
        return format
    }
}
