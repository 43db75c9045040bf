/*
 * Turns epoch-millisecond timestamps into day, hour and month boundaries, day and month
 * differences, and display strings, all in the device's default time zone through Calendar. Most
 * methods build a fresh Calendar on each call. getHourOfDay and isSameHour instead reuse the
 * static CALENDAR, overwriting its time and reading fields right after setting it.
 * getSavedStartTime reads the stored start time from AppConfig and falls back to today's midnight.
 * Formatting uses SimpleDateFormat, with the English locale in formatTime and the device default
 * locale elsewhere.
 */
package app.common;

import android.text.TextUtils;

import com.hg.fitkeep.walk.fit.statistics.utils.AppConfig;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {
    //定义的一些常量
    public static String MONTH_DAY_PATTERN = "MM/dd";
    public static String ISO_DATE_PATTERN = "yyyy-MM-dd";
    public static String SLASH_DATE_PATTERN = "yyyy/MM/dd";
    public static String TIME_PATTERN = "HH:mm";
    public static String MONTH_ABBR_PATTERN = "MMM";
    public static String MINUTE_SECOND_PATTERN = "mm:ss";

    // 静态日历实例，用于时间计算
    public static Calendar CALENDAR = Calendar.getInstance();

    /*
     *获取当天开始时间的毫秒值
     */
    public static long getTodayStartMillis() {
        // Every time field below the day is cleared, so 15:42:10.500 becomes 00:00:00.000 of the
        // same local date.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();//获取当天开始时间
    }

    /*
    判断起止时间内每秒的数值是否不超过3（时长为0或数值不大于0时也视为有效）
    */

    public static boolean isWithinRange(long startTime, long endTime, int value) {
        // The span is in whole seconds by integer division, so 2.5 s gives 2. The zero test comes
        // first so a sub-second span never reaches the division and cannot throw. Example: value
        // 10 over 3 s gives 10/3 = 3, within range, while 12 gives 4, out of range. If endTime is
        // before startTime, the quotient is never above 3 for a positive value, so the check
        // passes.
        long timeDiffSec = (endTime - startTime) / 1000;
        return timeDiffSec == 0 || (value / timeDiffSec) <= 3 || value <= 0;
    }


    //按指定格式格式化时间
    public static String formatTime(long time, String pattern) {
        // Locale.ENGLISH fixes month and weekday names, so "MMM" gives "Mar" whatever the device
        // language is. A new formatter is built per call because SimpleDateFormat keeps mutable
        // state.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
        return sdf.format(new Date(time));
    }

    //获取相应给时间的小时，转换为24小时进制
    public static int getHourOfDay(long time) {

        // Reads the hour from the shared CALENDAR straight after setting it, so 14:30 returns 14
        // and 00:05 returns 0.
        CALENDAR.setTimeInMillis(time);
        return CALENDAR.get(Calendar.HOUR_OF_DAY);
    }

    //获取7天后的格式化日期
    public static String getFormattedDateInSevenDays() {
        // Calendar.add carries into the next month, so seven days after the 28th of a 31-day month
        // gives the 4th of the following month as "MM/dd".
        SimpleDateFormat dateFormat = new SimpleDateFormat(MONTH_DAY_PATTERN);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        return dateFormat.format(calendar.getTime());
    }

    /**
     * Compares only the year and month fields and ignores the day. The last day of one month and
     * the first day of the next give 1, while the first and last day of the same month give 0.
     * Math.abs makes the argument order irrelevant.
     */
    public static int getMonthsBetween(long startTime, long endTime) {

        //取起始时间精确到天的毫秒值
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(startTime);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        //取结束时间精确到天的毫秒值
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endTime);
        endCalendar.set(Calendar.HOUR_OF_DAY, 0);
        endCalendar.set(Calendar.MINUTE, 0);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
        //取起始时间和结束时间的差值(以月为单位)
        int month = endCalendar.get(Calendar.MONTH) - startCalendar.get(Calendar.MONTH);
        int year = endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR);
        // Example: start in November (MONTH 10), end in February (MONTH 1) of the next year gives
        // month = -9 and year = 1, so 12 - 9 = 3.
        return Math.abs(year * 12 + month);
    }

    //获取月的简写
    public static String getMonthAbbreviation(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);

        // Calendar.MONTH is zero-based, so adding 1 maps January to case 1. June and July come
        // back as four-letter forms, while the other months are three letters.
        int monthValue = calendar.get(Calendar.MONTH) + 1;
        String month;

        switch (monthValue) {
            case 1:
                month = "Jan";
                break;
            case 2:
                month = "Feb";
                break;
            case 3:
                month = "Mar";
                break;
            case 4:
                month = "Apr";
                break;
            case 5:
                month = "May";
                break;
            case 6:
                month = "June";
                break;
            case 7:
                month = "July";
                break;
            case 8:
                month = "Aug";
                break;
            case 9:
                month = "Sep";
                break;
            case 10:
                month = "Oct";
                break;
            case 11:
                month = "Nov";
                break;
            case 12:
                month = "Dec";
                break;
            default:
                month = "";
        }

        return month;
    }

    //获取保存的开始时间所在日的零点，未保存时返回今天零点
    public static long getSavedStartTime() {
        Calendar calendar = Calendar.getInstance();
        long mStartTime;
        try {
            // Any exception from AppConfig is handled as if nothing were saved: the value becomes
            // 0 and the today fallback below applies.
            mStartTime = AppConfig.getInstance().getStartTime();
        } catch (Exception e) {
            e.printStackTrace();
            mStartTime = 0;
        }
        // 给日历设置时间（例如，12:56:33.123）
        calendar.setTimeInMillis(mStartTime);
        // 将日历设置到凌晨 00:00:00.000
        calendar.set(Calendar.HOUR_OF_DAY, 0); // 设置小时为0
        calendar.set(Calendar.MINUTE, 0);      // 设置分钟为0
        calendar.set(Calendar.SECOND, 0);      // 设置秒为0
        calendar.set(Calendar.MILLISECOND, 0); // 设置毫秒为0
        // The test uses the raw stored value, so 0 returns today's midnight instead of the
        // truncated day near the epoch.
        if (mStartTime == 0) {
            return getTodayStartMillis();
        }
        return calendar.getTimeInMillis();
    }

    /**
     * 获取当前时间戳
     */
    public static long getCurrentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前日期-yyyy/MM/dd
     */
    public static String getCurrentDateString() {

        Date date = new Date();
        // This slash pattern is the date key HeartRateRepository saves and queries by, so it must
        // stay the same as the one in getYesterdayDateString.
        SimpleDateFormat formatter = new SimpleDateFormat(SLASH_DATE_PATTERN);
        return formatter.format(date);
    }

    /**
     * Today's date as the number yyyyMMdd, e.g. 20240315, for keeping a day in an int preference.
     */
    public static int getTodayDateNumber() {
        // The eight digits fit in an int and sort in date order, because year, month and day are
        // fixed-width and the most significant part comes first.
        return Integer.parseInt(formatTime(System.currentTimeMillis(), "yyyyMMdd"));
    }

    /**
     * Maps comma-separated digits 1 to 7 to Chinese weekday names and silently drops any other
     * token, including ones with spaces such as " 2". Example: "1,3" builds "周一,周三," and the
     * trailing comma is then cut, while "1,3,7" ends with 周日, which is appended without a comma.
     * Null or empty input returns "".
     */
    public static String convertWeekdayNumbersToNames(String weekdayNumbers) {
        if (!TextUtils.isEmpty(weekdayNumbers)) {
            // 用逗号拆分为每一天
            String[] days = weekdayNumbers.split(",");

            // 构建结果字符串，添加逗号分隔
            StringBuilder weekdayNamesBuilder = new StringBuilder();
            for (String day : days) {
                switch (day) {
                    case "1":
                        weekdayNamesBuilder.append("周一,");
                        break;
                    case "2":
                        weekdayNamesBuilder.append("周二,");
                        break;
                    case "3":
                        weekdayNamesBuilder.append("周三,");
                        break;
                    case "4":
                        weekdayNamesBuilder.append("周四,");
                        break;
                    case "5":
                        weekdayNamesBuilder.append("周五,");
                        break;
                    case "6":
                        weekdayNamesBuilder.append("周六,");
                        break;
                    case "7":
                        weekdayNamesBuilder.append("周日");
                        break;
                }

            }

            if (weekdayNamesBuilder.toString().endsWith(",")) {
                // 去掉最后一个逗号
                return weekdayNamesBuilder.toString().substring(0, weekdayNamesBuilder.length() - 1);
            }
            return weekdayNamesBuilder.toString();
        } else {

            return "";
        }
    }

    /**
     * @param startTamp 起始时间戳
     * @param endTamp   结束时间戳
     * @return 获取两个时间戳相差的天数（绝对值）
     */
    public static int getDaysBetween(long startTamp, long endTamp) {
//取起始时间精确到天的毫秒值
        Calendar startCalendar = Calendar.getInstance();
        // Both ends are cut to local midnight, so 23:00 one day to 01:00 the next counts as 1.
        // Rounding the millisecond difference absorbs the 23- or 25-hour days around
        // daylight-saving changes.
        startCalendar.setTimeInMillis(startTamp);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        //取结束时间精确到天的毫秒值
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(endTamp);
        endCalendar.set(Calendar.HOUR_OF_DAY, 0);
        endCalendar.set(Calendar.MINUTE, 0);
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
//取起始时间和结束时间的差值（以天为单位）
        return Math.abs((int) Math.round((endCalendar.getTime().getTime() - startCalendar.getTime().getTime()) / (1000d * 60 * 60 * 24)));
    }

    //判断毫秒值是否是几点整
    public static boolean isWholeHour(long timestamp) {
        // Milliseconds are not checked, so 10:00:00.750 still counts as a whole hour.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        return minute == 0 && second == 0;
    }

    public static String getYesterdayDateString() {
        // Goes back exactly 24 hours from now and uses the same pattern as getCurrentDateString.
        // The product 86,400,000 fits in an int before it is widened.
        Date yesterdayDate = new Date(System.currentTimeMillis() - (1000 * 60 * 60 * 24));
        SimpleDateFormat formatter = new SimpleDateFormat(SLASH_DATE_PATTERN);
        return formatter.format(yesterdayDate);
    }


    //判断两个时间是否为同一天
    public static boolean isSameDay(long time1, long time2) {
        // Only the day-of-month is compared, so the time gap check below is what rules out the
        // same day number in different months.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(time1);
        int day1 = calendar1.get(Calendar.DAY_OF_MONTH);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(time2);
        int day2 = calendar2.get(Calendar.DAY_OF_MONTH);
        // Two instants under 24 hours apart with equal day numbers must fall on one local date.
        // 23:00 and 01:00 the next day are 2 hours apart but have different day numbers, so the
        // result is false.
        return day1 == day2 && Math.abs(time2 - time1) < (24 * 60 * 60 * 1000);
    }

    //判断两个时间是否为同一小时
    public static boolean isSameHour(long time1, long time2) {
        // CALENDAR is public and non-final, so it is rebuilt if something has set it to null.
        if (CALENDAR == null) {
            CALENDAR = Calendar.getInstance();
        }
        // Each hour is read right after its time is set, because the one shared CALENDAR holds
        // only one time at a time.
        CALENDAR.setTimeInMillis(time1);
        int hour1 = CALENDAR.get(Calendar.HOUR_OF_DAY);
        CALENDAR.setTimeInMillis(time2);
        int hour2 = CALENDAR.get(Calendar.HOUR_OF_DAY);
        // 10:59 and 11:01 are 2 minutes apart but have different hours, so the result is false.
        // The same hour on different days fails the one-hour gap check.
        return hour1 == hour2 && Math.abs(time2 - time1) < (60 * 60 * 1000);
    }

    /**
     * 将毫秒数格式化为“小时:分钟”的字符串。
     *
     * @param mills 毫秒数
     * @return 格式化后的时间字符串
     */
    public static String formatHoursMinutes(long mills) {

        // 将毫秒转换为秒
        long seconds = mills / 1000;

        // 计算小时数
        long hours = seconds / 3600;

        // 计算分钟数
        long minutes = (seconds % 3600) / 60;

        // 计算秒数
        long remainingSeconds = seconds % 60;

        // 不足两位时补0
        String minutesStr = String.valueOf(minutes);
        String hoursStr = String.valueOf(hours);
        // Hours are never wrapped into days and are padded only below 10. Example: 90,061,000 ms
        // is 90,061 s, which is 25 h and 1 min, shown as "25:01".
        if (hours < 10) {
            hoursStr = "0" + hoursStr;
        }
        if (minutes < 10) {
            minutesStr = "0" + minutesStr;
        }

        return hoursStr + ":" + minutesStr;
    }

    //判断两个时间戳是否是同一个月份的
    public static boolean isSameMonth(long mSystemCurrentTime, long otherTime) {
        // The year is compared as well, so the same month in different years gives false.
        Calendar startCalendar = Calendar.getInstance();
        Calendar endCalendar = Calendar.getInstance();
//设置起始时间和结束时间
        startCalendar.setTimeInMillis(mSystemCurrentTime);
        endCalendar.setTimeInMillis(otherTime);
//判断两个日期是否为同一个月
        boolean isSameMonth = startCalendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)
                && startCalendar.get(Calendar.MONTH) == endCalendar.get(Calendar.MONTH);
        return isSameMonth;
    }

    //格式化时长为“xhymin”
    public static String formatDurationHoursMinutes(long durationMillis) {

        // No zero padding and no cap on hours. Example: 3,780,000 ms is 63 minutes, which gives 1
        // h and 3 min, so "1h3min".
        long minutes = (durationMillis / 1000) / 60;
        long hours = minutes / 60;
        minutes = minutes % 60;
        return String.format("%sh%smin", hours, minutes);
    }

    //获取小时的开始时间戳
    public static long startOfHour(long timestamp) {
        // Only the fields below the hour are cleared, so 14:37:12.345 becomes 14:00:00.000 of the
        // same day.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(timestamp);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);

        return startCalendar.getTimeInMillis();
    }

    //格式化小时和分钟
    public static String formatHourMinute(long timeMillis) {
        // DateFormat.format accepts the long because it is boxed to a Number. The 24-hour pattern
        // uses the device default locale.
        SimpleDateFormat formatter = new SimpleDateFormat(DateTimeUtils.TIME_PATTERN);
        String formattedTime = formatter.format(timeMillis);
        return formattedTime;
    }

    //格式化小时、分钟和秒
    public static String formatDurationHoursMinutesSeconds(long mills) {
        // Same split as formatHoursMinutes, plus seconds. Example: 3,725,000 ms is 3,725 s, which
        // is 1 h, 2 min and 5 s, giving "01:02:05".
        long second = mills / 1000;
        long hour = second / 3600;
        long minute = (second % 3600) / 60;
        second = second % 60;

        String minuteStr = String.valueOf(minute);
        String secondStr = String.valueOf(second);
        String hourStr = String.valueOf(hour);
        if (hour < 10) {
            hourStr = "0" + hourStr;
        }
        if (minute < 10) {
            minuteStr = "0" + minuteStr;
        }
        if (second < 10) {
            secondStr = "0" + secondStr;
        }
        return hourStr + ":" + minuteStr + ":" + secondStr;
    }

    //取小时的结束数
    public static long endOfHour(long timestamp) {
        // Gives the last millisecond of the hour, so 14:37 gives 14:59:59.999. With startOfHour it
        // bounds an inclusive range.
        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTimeInMillis(timestamp);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);
        endCalendar.set(Calendar.MILLISECOND, 999);
        return endCalendar.getTimeInMillis();
    }

    //获取一天的开始时间戳
    public static long startOfDay(long timestamp) {
        // The same truncation as getTodayStartMillis, applied to any timestamp.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(timestamp);
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);

        return startCalendar.getTimeInMillis();
    }

    public static long addDays(long timestamp, int daysToAdd) {
        // The result is always a midnight, because the time of day is dropped before shifting. A
        // day past the month's end rolls over through the lenient Calendar, so the 30th of a
        // 30-day month plus 3 becomes the 3rd of the next month, and negative counts go back the
        // same way.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Add days to the date
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + daysToAdd);
        return calendar.getTimeInMillis();
    }

    //根据时间戳添加月份
    public static long addMonths(long timestamp, int monthsToAdd) {
        // Keeps the time of day. Calendar.add clamps the day when the target month is shorter, so
        // the 31st plus one month into a 30-day month gives the 30th.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.add(Calendar.MONTH, monthsToAdd);
        return calendar.getTimeInMillis();
    }

    /**
     * Follows the same steps as addDays, so both return equal results for equal arguments.
     */
    public static long addDaysFromStartOfDay(long timestamp, int daysToAdd) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // Add days to the date
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + daysToAdd);
        return calendar.getTimeInMillis();
    }
}
