/*
 * Date helpers: a calendar-day comparison and formatting of millisecond timestamps into
 * day/month/year or compact year-month-day strings. Each formatter is created per call, so calls
 * share no formatter state. All of them use the default locale and time zone, so the same instant
 * can give different strings or day results on devices set to different zones.
 */
package so.wisdom.clear.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    private static final ThreadLocal<DateFormat> threadLocalFormat = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            return createFormat();
        }

        protected DateFormat createFormat() {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return format;
        }
    };

    /**
     * Compares year, month and day in the default time zone, so two instants one minute apart
     * across local midnight are different days.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        calendar1.setTime(date1);
        calendar2.setTime(date2);
        return (calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR) &&
                calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH) &&
                calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * 格式化日期
     *
     * @param dateTime 时间戳（毫秒）
     * @return 格式化后的字符串
     */
    public static String formatDate(long dateTime) {
        // A new SimpleDateFormat per call avoids sharing that non-thread-safe class; e.g. 0 ms
        // formats as 01/01/1970 in a UTC zone.
        DateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(new Date(dateTime));
    }

    /**
     * 格式化日期
     *
     * @param dateTime 时间戳（毫秒）
     * @return 格式化后的字符串
     */
    public static String formatCompactDate(long dateTime) {
        try {
            DateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            return sdf.format(new Date(dateTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned only when formatting throws.
        return "1970/01/01";
    }
}
