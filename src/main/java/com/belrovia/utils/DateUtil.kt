/*
 * Converts between date text and Date objects with SimpleDateFormat in the default locale and time
 * zone, and counts whole days between two dates.
 */
package com.belrovia.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

class DateUtil {
    companion object {
        /**
         * Parses with fromDf, then formats with toDf, so "HH:mm" to "hh:mm a" turns "14:05" into
         * "02:05 PM"; text fromDf cannot read throws ParseException.
         */
        fun convertDate(date: String, fromDf: String, toDf: String): String {
            val sdf = SimpleDateFormat(fromDf)
            val dateObj = sdf.parse(date)

            val sdf2 = SimpleDateFormat(toDf)

            return sdf2.format(dateObj)
        }

        fun getCurrentDate(): String {
            val date: Date = Date()
            val df: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            return df.format(date)
        }

        fun getCurrentDateFileDirectory(): String {
            val date: Date = Date()
            val df = SimpleDateFormat("yyyyMMdd")
            return df.format(date)
        }

        @Throws(ParseException::class)
        fun stringToDate(date: String, format: String): Date {
            val df: SimpleDateFormat = SimpleDateFormat(format)
            return df.parse(date)
        }

        /**
         * Computes from minus to, so the result is positive when from is later; conversion
         * truncates toward zero, so 36 hours gives 1 and minus 36 hours gives -1.
         */
        fun getdaysBetween(from: Date, to: Date): Int {
            var rs = 0
            try {
                val diff = from.time - to.time
                val days = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
                rs = days.toInt()
            } catch (e: ParseException) {
                e.printStackTrace()
            }
            return rs
        }

    }
}
