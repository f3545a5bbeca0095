/*
 * Formats values as Chinese display labels. A "yyyy-MM-dd HH:mm" timestamp becomes a relative age,
 * and a play count becomes a "播放:" label abbreviated in units of ten thousand.
 */
package com.yg.wz.multibase.uitls;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatUtil {

    public static String formatTimeAgo(String dateTimeStr) {
        try {
            // A parse failure, a null result or a time in the future all return the input string
            // unchanged.
            SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            Date dateTime = isoFormat.parse(dateTimeStr);
            if (dateTime == null) {
                return dateTimeStr;
            }
            long postTime = dateTime.getTime();
            long currentTime = System.currentTimeMillis();
            if (currentTime < postTime) {
                return dateTimeStr;
            }
            long diffInSeconds = (currentTime - postTime) / 1000;
            if (diffInSeconds < 60) {
                return "刚刚";
            }
            if (diffInSeconds < 60 * 60) {
                int minutes = (int) (diffInSeconds / 60);
                return minutes + "分钟前";
            } else if (diffInSeconds < 60 * 60 * 24) {
                int hours = (int) (diffInSeconds / (60 * 60));
                return hours + "小时前";
            } else if (diffInSeconds < 60 * 60 * 24 * 30) {
                int days = (int) (diffInSeconds / (60 * 60 * 24));
                return days + "天前";
            } else if (diffInSeconds < 60 * 60 * 24 * 365) {
                // Months are 30-day blocks, so 45 days gives 1 month and 364 days gives 12.
                int months = (int) (diffInSeconds / (60 * 60 * 24 * 30));
                return months + "月前";
            } else {
                // Years are fixed 365-day blocks, ignoring leap days.
                int years = (int) (diffInSeconds / (60 * 60 * 24 * 365));
                return years + "年前";
            }
        } catch (Throwable e) {
            return dateTimeStr;
        }
    }

    public static String formatPlayCount(int playCount) {
        StringBuilder builder = new StringBuilder();
        builder.append("播放: ");

        // Negative counts are shown as 0.
        if (playCount < 0) {
            builder.append(0);
        } else if (playCount < 10000) {
            builder.append(playCount);
        } else {
            // For example, 123456 gives 12 and remainder 3456, shown as "12.3万", with the tenths
            // digit truncated. 120500 has remainder 500, so it shows "12.0万", while 120000 shows
            // "12万".
            int tenThousands = playCount / 10000;
            int remainder = playCount % 10000;
            builder.append(tenThousands);
            if (remainder > 0) {
                builder.append(".");
                builder.append(remainder / 1000);
            }
            builder.append("万");
        }
        return builder.toString();
    }


}
