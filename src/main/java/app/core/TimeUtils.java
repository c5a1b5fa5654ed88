/*
 * Static helpers whose only shared state is one SecureRandom. Offset strings are parsed to minutes
 * and written back as a signed "±HH:MM", and getCalendar builds a calendar at that GMT offset. The
 * remaining helpers build request values and delete files by name.
 */
package app.core;

import java.io.File;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/** Time-zone offsets of saved locations ("+05:30" form), request helpers and file clean-up. */
public final class TimeUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    private TimeUtils() {
    }

    /**
     * Strips GMT/UTC, takes the sign, then reads "H:MM" or decimal hours. "GMT+5.5" gives 330
     * minutes and "+05:30"; "UTC-3:00" gives "-03:00". Any parse failure, null included, yields
     * "+00:00".
     */
    public static String normalizeOffset(String offset) {
        try {
            String s = offset.replace("GMT", "").replace("UTC", "").trim();
            int sign = 1;
            if (s.startsWith("-") || s.startsWith("+")) {
                sign = s.startsWith("-") ? -1 : 1;
                s = s.substring(1).trim();
            }
            int minutes;
            if (s.contains(":")) {
                String[] p = s.split(":");
                // Minutes over 59 carry into the hour: "5:75" becomes 375 minutes, "+06:15".
                minutes = Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
            } else {
                minutes = (int) Math.round(Double.parseDouble(s) * 60);
            }
            return String.format(Locale.US, "%s%02d:%02d", sign < 0 ? "-" : "+", minutes / 60, minutes % 60);
        } catch (Exception e) {
            return "+00:00";
        }
    }

    public static String formatOffset(String hours) {
        return hours == null ? null : normalizeOffset(hours);
    }

    public static Calendar getCalendar(String offset) {
        // A null offset follows the same failure path to "+00:00", so the calendar is in
        // GMT+00:00.
        return Calendar.getInstance(TimeZone.getTimeZone("GMT" + normalizeOffset(offset == null ? "" : offset)));
    }

    public static void clearFilesWithTag(File dir, String tag) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Matches the tag anywhere in the file name; directories are skipped.
            if (f.isFile() && f.getName().contains(tag)) {
                f.delete();
            }
        }
    }

    public static String randomString(int length) {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    public static int getTimeout(int type) {
        // Milliseconds: type 1 gives 5000, type 2 gives 15000, and any other value 30000.
        return type == 1 ? 5000 : type == 2 ? 15000 : 30000;
    }

    public static String getCode(int type) {
        // One lower-case letter counted from 'a': type 0 gives "a", type 2 gives "c".
        return String.valueOf((char) ('a' + type));
    }
}
