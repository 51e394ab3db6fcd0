/*
 * Turns millisecond durations into zero-padded clock strings, "HH:MM:SS" from formatHMs and
 * "MM:SS" from formatMs. Both first cut the input to whole seconds and split it into hours,
 * minutes and seconds. Each part below 10 is padded with a leading zero. For example, 3,725,000 ms
 * becomes 3725 s, which is 1 h 2 m 5 s, giving "01:02:05".
 */
package com.telvoto.ccmtv.teachingaids.utils;

/**
 * 时间格式化工具类
 */

public class TimeFormater {

    public static String formatHMs(long time) {

        // Integer division drops the milliseconds, so inputs under 1000 give 0 and print
        // "00:00:00".
        int totalSeconds = (int) (time / 1000);

        int s = 0, m = 0, h = 0;
        if (totalSeconds != 0) {
            s = totalSeconds % 60;
            m = (totalSeconds / 60) % 60;
            h = totalSeconds / 3600;
        }


        StringBuilder durationStr = new StringBuilder("");
        // Hours are not capped, so 100 hours prints as "100:00:00".
        if (h > 9) {
            durationStr.append(h);
            durationStr.append(":");
        } else if (h > 0) {
            durationStr.append("0").append(h);
            durationStr.append(":");
        } else {
            durationStr.append("00");
            durationStr.append(":");
        }

        if (m > 9) {
            durationStr.append(m);
            durationStr.append(":");
        } else if (m > 0) {
            durationStr.append("0").append(m);
            durationStr.append(":");
        } else {
            durationStr.append("00");
            durationStr.append(":");
        }

        if (s > 9) {
            durationStr.append(s);
        } else if (s > 0) {
            durationStr.append("0").append(s);
        } else {
            durationStr.append("00");
        }

        return durationStr.toString();
    }


    /**
     * Minutes wrap at 60 and hours are not printed, so 3,725,000 ms gives "02:05".
     */
    public static String formatMs(long time) {

        int s = 0, m = 0, h = 0;


        int totalSeconds = (int) (time / 1000);

        if (totalSeconds != 0) {
            s = totalSeconds % 60;
            m = (totalSeconds / 60) % 60;
            h = totalSeconds / 3600;
        }

        StringBuilder durationStr = new StringBuilder("");

        if (m > 9) {
            durationStr.append(m);
            durationStr.append(":");
        } else if (m > 0) {
            durationStr.append("0").append(m);
            durationStr.append(":");
        } else {
            durationStr.append("00");
            durationStr.append(":");
        }

        if (s > 9) {
            durationStr.append(s);
        } else if (s > 0) {
            durationStr.append("0").append(s);
        } else {
            durationStr.append("00");
        }

        return durationStr.toString();
    }
}
