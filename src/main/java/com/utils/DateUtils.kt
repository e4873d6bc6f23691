/*
 * Converts between epoch-millisecond times, Date and Calendar values, and display strings, using
 * the device's default time zone and locale. Each method builds its own Calendar through
 * calendarFrom or Calendar.getInstance, so calls share no state and can run in any order. Day
 * boundaries come from setting the current time's hour, minute, second and millisecond to zero.
 * Year counts compare month and day, so a date not yet at its anniversary counts one year less.
 */
package com.utils

import android.content.Context
import mini.video.chat.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    /**
     * Subtracts the given years from the current date and returns it as a DateModel.
     * Calendar.MONTH is zero-based, so 1 is added to give a month from 1 to 12: for March,
     * Calendar.MONTH is 2 and the result holds 3. If the same day does not exist in the target
     * year, Calendar.add clamps it to that month's last day.
     */
    fun dateYearsAgo(years: Int): DateModel {
        val previousTime = Date()
        val calendar = calendarFrom(previousTime)
        calendar.add(Calendar.YEAR, -years)
        return DateModel(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH))
    }

    /**
     * Returns a new Calendar in the default zone, set to the given date, so callers can change it
     * without touching the Date.
     */
    fun calendarFrom(date: Date): Calendar {
        val calendar = Calendar.getInstance()
        return calendar.apply {
            time = date
        }
    }

    /**
     * Compares against midnight at the start of the current local day. Date.after is strict, so a
     * time exactly at that midnight returns false.
     */
    fun detectIfToday(longPrevTime: Long): Boolean {
        // calendar for set today at 00:00 am (needs for detect 'today')
        val today = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        val previousTime = Date(longPrevTime)

        // True when the time is before today's start, so despite the name it means "not today".
        return today.time.after(previousTime)
    }

    /**
     * Picks a label by comparing against two midnights. Times after today's start get one string
     * resource, times after yesterday's start get another, and older times are formatted as
     * dd.MM.yyyy. Future times also take the today branch. A time exactly at a midnight is not
     * before it, so it falls through to the older branch.
     */
    fun localizedStringDateFromInt(timeInMilliseconds: Long, context: Context): String {
        // calendar for set today at 00:00 am (needs for detect 'today')
        val calendar = Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }

        val today = calendar.time

        // one day back, yesterday at 00:00 am (needs for detect 'yesterday')
        calendar.add(Calendar.DAY_OF_YEAR, -1)
        val yesterday = calendar.time

        val previousTime = Date(timeInMilliseconds)

        val currentDateTime: String = if (today.before(previousTime)) {
            context.getString(R.string.sieghodnia)
        } else {
            if (yesterday.before(previousTime)) context.getString(R.string.vchiera) else {
                SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(previousTime)
            }
        }

        return currentDateTime
    }

    fun stringDateFromInt(timeInMilliseconds: Long): String {

        val previousTime = Date(timeInMilliseconds)

        val currentDateTime: String = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(previousTime)
        return currentDateTime
    }

    /**
     * Gives only a 24-hour clock time, for example 14:05, with no date part.
     */
    fun stringLabelTimeDateFromInt(timeInMilliseconds: Long): String {
        val previousTime = Date(timeInMilliseconds)

        val currentDateTime: String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(previousTime)
        return currentDateTime
    }

    /**
     * Counts whole years. The raw year difference is lowered by one when the later date has not
     * reached the earlier date's month and day. For example, earlier is month 5 day 10 and later
     * is month 5 day 9 three years on: 3 − 1 = 2. Time of day is ignored. If laterDate comes
     * first, the result can be negative.
     */
    fun yearsCountBetween(earlierDate: Date, laterDate: Date): Int {
        val earlier = calendarFrom(earlierDate)
        val later = calendarFrom(laterDate)

        var difference = later.get(Calendar.YEAR) - earlier.get(Calendar.YEAR)

        if (earlier.get(Calendar.MONTH) > later.get(Calendar.MONTH) ||
            earlier.get(Calendar.MONTH) == later.get(Calendar.MONTH) && earlier.get(Calendar.DAY_OF_MONTH) > later.get(Calendar.DAY_OF_MONTH)) {
            difference -= 1
        }
        return difference
    }

    /**
     * The month here runs from 1 to 12, unlike Calendar.MONTH.
     */
    data class DateModel(val year: Int,
                         val month: Int,
                         val day: Int)
}
