/*
 * Time helpers: date-pattern constants, current, server and start-of-day timestamps, and
 * converters that turn seconds or milliseconds into clock strings, hour/minute lists, localized
 * durations and value/unit pairs. Date formatting goes through getDateString, which builds a new
 * SimpleDateFormat with the default locale on every call. getCurDate and getDate only work out the
 * timestamp to pass to it. The second-based formatters share unitFormat for zero padding.
 */
package com.welderex.wear.base.tools

import android.content.Context
import com.welderex.wear.R
import com.welderex.wear.base.utils.WelderexAppEnvApi
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * 时间相关工具类
 */
class LocalTimeUtil {
    companion object {

        /** 日期格式1：  20160606  */
        const val DATE_PATTERN_1 = "yyyyMMdd"

        /** 日期格式2：  2016-06-06  */
        const val DATE_PATTERN_2 = "yyyy-MM-dd"

        /** 日期格式3：  20161230 12 22 21  */
        const val DATE_PATTERN_3 = "yyyyMMdd HH mm ss"

        /** 日期格式4：  2016-12-30 12:22:21  */
        const val DATE_PATTERN_4 = "yyyy-MM-dd HH:mm:ss"

        /** 日期格式5：  12-30  */
        const val DATE_PATTERN_5 = "MM-dd"

        /** 日期格式6：  17时59分  */
        const val DATE_PATTERN_6 = "HH时mm分"

        /** 日期格式7：  2016年12月30日 17时59分   */
        const val DATE_PATTERN_7 = "yyyy年MM月dd日 HH时mm分"

        /** 日期格式8：  20:00  */
        const val DATE_PATTERN_8 = "HH:mm"

        /** 日期格式9：  2016年12月30日  */
        const val DATE_PATTERN_9 = "yyyy年MM月dd日"

        /** 日期格式10：  2016年06月  */
        const val DATE_PATTERN_10 = "yyyy年MM月"

        /** 日期格式11：  06/06  */
        const val DATE_PATTERN_11 = "MM/dd"
        /** 日期格式12：  2015/11/02  */
        const val DATE_PATTERN_12 = "yyyy/MM/dd"

        /** 日期格式13：  2015.07.03  */
        const val DATE_PATTERN_13 = "yyyy.MM.dd"

        /**
         * The twelve names are indexed 0..11 by getJapaneseYearMonthString.
         */
        val japaneseMonthName = listOf(
            "睦月", "如月", "弥生", "卯月", "皐月", "水無月", "文月", "葉月", "長月",
            "神無月", "霜月", "師走"
        )

        /**
         * @return 当前时间的0时0分0秒的时间戳
         */
        val zeroTime: Long
            get() = getZeroTime(systime)

        /**
         * @return  获取服务器时间
         */
        val serverTime: Long
            get() = WelderexAppEnvApi.getServerTime()

        /**
         * @return  获取系统时间
         */
        val systime: Long
            get() = System.currentTimeMillis()

        /**
         * @return 获取时间戳
         */
        val ts: String
            get() = WelderexAppEnvApi.ts

        /**
         * 将秒数转换成时间字符串
         * 格式为mm:ss或者h:mm:ss
         *
         * @param time
         * @return
         */
        fun secondToTime(time: Int): String {
            var timeStr: String?
            var hour = 0
            var minute: Int
            var second: Int
            timeStr =
                when {
                    // Zero or negative input gives "00:00". Under a minute only seconds are shown,
                    // so 45 becomes "00:45".
                    time <= 0 -> {
                        "00:00"
                    }
                    time / 60 == 0 -> {
                        StringBuilder("00:").append(unitFormat(time))
                            .toString()
                    }
                    else -> {
                        // Under an hour the format is minutes:seconds, so 125 gives minute 2,
                        // second 5 and "02:05".
                        minute = time / 60
                        if (minute < 60) {
                            second = time % 60
                            StringBuilder(
                                unitFormat(minute)
                            ).append(':').append(
                                unitFormat(second)
                            ).toString()
                        } else {
                            // From one hour up the format is hours:minutes:seconds, so 3725 gives
                            // hour 1, minute 2, second 5 and "01:02:05". Hours are not capped, so
                            // 90000 gives "25:00:00".
                            hour = minute / 60
                            minute %= 60
                            second = time - hour * 3600 - minute * 60
                            StringBuilder(unitFormat(hour)).append(':').append(
                                unitFormat(minute)
                            ).append(':').append(unitFormat(second)).toString()
                        }
                    }
                }
            return timeStr
        }

        /**
         * @param timeMillis 时间戳
         * @return 时间戳的0时0分0秒的时间戳
         */
        fun getZeroTime(timeMillis: Long): Long {
            // The default-zone Calendar makes the result local midnight of the day containing
            // timeMillis.
            return Calendar.getInstance().let { cal ->
                cal.timeInMillis = timeMillis
                cal.set(Calendar.HOUR_OF_DAY, 0)
                cal.set(Calendar.SECOND, 0)
                cal.set(Calendar.MINUTE, 0)
                cal.set(Calendar.MILLISECOND, 0)
                return cal.timeInMillis
            }
        }

        private fun unitFormat(i: Int): String {
            return StringBuilder().run {
                // Only 0..9 get a leading zero: 7 becomes "07", while 42 and negative values are
                // printed unchanged.
                if (i in 0 until 10) {
                    append('0')
                } else {
                    append("")
                }
                append(i)
                toString()
            }
        }

        /**
         * 根据毫秒差获取天数差
         *
         * @param date1
         * @param date2
         * @return
         */
        fun differentDaysByMillisecond(date1: Long, date2: Long): Int {
            // The absolute difference makes argument order irrelevant, and ceil counts any partial
            // day as a whole one. For example, 25 hours gives 1.04 and then 2; equal inputs give
            // 0.
            val days = abs(date2 - date1) / (60 * 60 * 1000 * 24f)
            return Math.ceil(days.toDouble()).toInt()
        }

        /**
         * 格式化时间，返回小时：分钟格式
         * @param timeMillis long
         * @return String
         */
        fun durationFormatter(context: Context, timeMillis: Long): String {
            // The input is truncated to whole seconds, and leftover seconds under a minute never
            // appear in the output.
            val totalSecond = (timeMillis / 1000).toInt()
            return when {
                // Anything under one minute, including zero or negative input, formats "00" with
                // the minutes-only string resource.
                totalSecond <= 0 -> {
                    context.getString(
                        R.string.duration_formatter03,
                        unitFormat(0)
                    )
                }
                totalSecond / 60 == 0 -> {
                    context.getString(
                        R.string.duration_formatter03,
                        unitFormat(0)
                    )
                }
                else -> {
                    // For example, 5,400,000 ms gives 5400 s and 90 minutes, so hour 1 and min 30
                    // are passed as "01" and "30" to duration_formatter02.
                    val minute = totalSecond / 60
                    if (minute < 60) {
                        context.getString(
                            R.string.duration_formatter03,
                            unitFormat(minute)
                        )
                    } else {
                        val hour = minute / 60
                        val min = minute % 60
                        context.getString(
                            R.string.duration_formatter02,
                            unitFormat(hour), unitFormat(min)
                        )
                    }
                }
            }
        }

        /**
         * 取得当日日期完整字符串
         *
         * @return
         */
        fun getCurDate(pattern: String): String {
            val curTime = System.currentTimeMillis()
            return getDateString(curTime, pattern)
        }

        /**
         * 获取指定日期
         *
         * @param curTime long
         * @param flag    int
         * @param pattern String
         * @return String
         */
        fun getDate(curTime: Long, flag: Int, pattern: String): String {
            // flag is a day offset in either direction, and each day counts as exactly 86,400,000
            // ms. A flag of -1 gives the same clock time one day earlier.
            val theTime = curTime + flag.toLong() * 3600 * 24 * 1000L
            return getDateString(theTime, pattern)
        }

        /**
         * 获取时间字符串
         *
         * @param milis   long
         * @param pattern String
         * @return String
         */
        fun getDateString(milis: Long, pattern: String?): String {
            // A null pattern falls back to DATE_PATTERN_2, e.g. "2016-06-06".
            val mPattern = pattern ?: DATE_PATTERN_2
            val sdf =
                SimpleDateFormat(mPattern, Locale.getDefault())
            return sdf.format(Date(milis))
        }

        /**
         * 获取日式时间:2016年 如月
         */

        fun getJapaneseYearMonthString(year: Int, month: Int): String {
            // The month is taken modulo 12, so (2016, 1) gives "2016 如月" and month 12 wraps to
            // index 0. A negative month throws IndexOutOfBoundsException.
            return "$year ${japaneseMonthName[(month) % 12]}"
        }

        /**
         * 功能：获取提醒时间,时间格式为24小时制 HH:mm
         * @param timeStr String
         * @return Long
         */
        @Throws(Exception::class)
        fun getNotifyTime(timeStr: String): Long {
            val calendar = Calendar.getInstance()
            val sdf =
                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val date = sdf.format(calendar.time)
            // The first 11 characters of "yyyy-MM-dd HH:mm:ss" are today's date plus the trailing
            // space. Appending "08:30" and ":00" therefore parses to today at 08:30:00 local time.
            // Text that does not fit the pattern makes parse throw, as declared by @Throws.
            val calendarTimeStr = StringBuffer().append(date.subSequence(0, 11))
                .append(timeStr).append(":00")
            val dates = sdf.parse(calendarTimeStr.toString())
            return dates.time
        }

        /**
         * 毫秒转换成分钟
         *
         * 分钟秒钟取整
         */
        fun millsecondToHM(time: Long): String {
            val timeSec = time / 1000
            // Non-positive input returns "00" with no unit.
            if (time <= 0) {
                return "00"
            }
            // Minutes are taken modulo 60 and hours modulo 24, so seconds and whole days are
            // dropped. For example, 3,720,000 ms gives "1小时2分钟", 90,000,000 ms (25 h) gives "1小时",
            // and 30,000 ms gives "0分钟".
            val minute = timeSec / 60 % 60
            val hour = timeSec / (60 * 60) % 24

            return if (hour > 0 && minute > 0) "${hour}小时${minute}分钟" else if (hour > 0) "${hour}小时" else "${minute}分钟"

        }

        /**
         * 转换成集合
         */
        fun secondToArray(time: Int): java.util.ArrayList<Int> {
            val arrayInt = java.util.ArrayList<Int>().apply {
                // The list is always [hours, minutes] with seconds dropped. Under a minute it is
                // [0, 0], 125 gives [0, 2] and 3725 gives [1, 2].
                when {
                    time <= 0 -> {
                        add(0)
                        add(0)
                    }
                    time / 60 == 0 -> {
                        add(0)
                        add(0)
                    }
                    else -> {
                        // leftMinute holds the hour count and stays 0 below one hour.
                        var leftMinute = 0
                        var minute = time / 60
                        if (minute >= 60) {
                            val hour = minute / 60
                            minute %= 60
                            leftMinute = hour
                        }
                        add(leftMinute)
                        add(minute)
                    }
                }
            }
            return arrayInt
        }

        fun secondToTimePoint(time: Int): String {
            var timeStr: String?
            var hour = 0
            var minute: Int
            var second: Int
            timeStr =
                when {
                    // The splits match secondToTime, but minutes end in ', seconds end in '' and
                    // hours end in h. So 45 gives "45''", 125 gives "02'05''" and 3725 gives
                    // "01h02'05''".
                    time <= 0 -> {
                        "00''"
                    }
                    time / 60 == 0 -> {
                        "${unitFormat(time)}''"
                    }
                    else -> {
                        minute = time / 60
                        if (minute < 60) {
                            second = time % 60
                            StringBuilder(
                                unitFormat(minute)
                            ).append('\'').append(
                                unitFormat(second)
                            ).append("''").toString()
                        } else {
                            hour = minute / 60
                            minute %= 60
                            second = time - hour * 3600 - minute * 60
                            StringBuilder(unitFormat(hour)).append('h').append(
                                unitFormat(minute)
                            ).append('\'').append(unitFormat(second)).append("''")
                                .toString()
                        }
                    }
                }
            return timeStr
        }

        /**
         * @param millseconds Long 阅读时长毫秒数，毫秒->秒
         * @return 第一个为转换后的展示时间：Long  第二个为时间转化的单位
         */
        fun transformReadingDuration(millseconds: Long): Pair<Long, String> {
            // Each threshold is strict and the division truncates. Exactly 60 s stays at 60 "秒",
            // exactly 3600 s gives 60 "分钟", and 5400 s gives 1 "小时".
            val seconds = millseconds / 1000
            return when {
                seconds > 24 * 60 * 60 -> {
                    (seconds / (24 * 60 * 60)) to "天"
                }
                seconds > 60 * 60 -> {
                    (seconds / (60 * 60)) to "小时"
                }
                seconds > 60 -> {
                    (seconds / 60) to "分钟"
                }
                else -> {
                    seconds to "秒"
                }
            }
        }
    }
}
