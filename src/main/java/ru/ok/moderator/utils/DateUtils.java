/*
 * Provides two time helpers: an hh:mm:ss formatter and the countdown in milliseconds to the next
 * 04:00 local time.
 */
package ru.ok.moderator.utils;

import android.annotation.SuppressLint;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class DateUtils {

    @SuppressLint("DefaultLocale")
    public static String formatTime(final long millis) {
        // Hours are not wrapped at 24, while minutes and seconds are remainders, so 3,725,000 ms
        // gives 01:02:05.
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    public static long getLeftTimeForNextBonus() {
        Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        long secondsInHour = TimeUnit.HOURS.toSeconds(1);
        long totalSeconds;

        // Before 04:00 the target is today's 04:00, so 01:00:00 leaves 10,800 s; otherwise it is
        // tomorrow's, so 22:30:00 gives 86,400 − 81,000 + 14,400 = 19,800 s.
        if (hours < 4) {
            totalSeconds = secondsInHour * 4 - (secondsInHour * hours + minutes * 60 + seconds);
        } else {
            long secondsSinceMidnight = secondsInHour * hours + minutes * 60 + seconds;
            totalSeconds = secondsInHour * 24 - secondsSinceMidnight + secondsInHour * 4;
        }
        return totalSeconds * 1000;
    }
}
