/*
 * Computes today's sunrise or sunset for the held SolarPosition. It starts from the fractional
 * year, derives the equation of time and the solar declination, and finds the hour angle at which
 * the sun crosses the horizon. That angle is turned into minutes after UTC midnight. Both getters
 * share compute and differ only in the sign of the hour angle, and setLocation swaps the position
 * that later calls use. "Today" means the current date in the position's time zone.
 */
package app.core;

import java.util.Calendar;
import java.util.Date;

/** Today's sunrise and sunset at a place (NOAA's simplified equations, about a minute off). */
public class SunCalculator {
    private SolarPosition position;

    public SunCalculator(SolarPosition position) {
        this.position = position;
    }

    public void setLocation(SolarPosition position) {
        this.position = position;
    }

    public Date getSunrise() {
        return compute(true);
    }

    public Date getSunset() {
        return compute(false);
    }

    private Date compute(boolean rise) {
        Calendar day = Calendar.getInstance(position.timeZone);
        int n = day.get(Calendar.DAY_OF_YEAR);
        // Fractional year in radians: 1 January gives 0, and day 183 gives about π.
        double gamma = 2 * Math.PI / 365 * (n - 1);
        double eqTime = 229.18 * (0.000075 + 0.001868 * Math.cos(gamma) - 0.032077 * Math.sin(gamma)
                - 0.014615 * Math.cos(2 * gamma) - 0.040849 * Math.sin(2 * gamma));
        double decl = 0.006918 - 0.399912 * Math.cos(gamma) + 0.070257 * Math.sin(gamma)
                - 0.006758 * Math.cos(2 * gamma) + 0.000907 * Math.sin(2 * gamma)
                - 0.002697 * Math.cos(3 * gamma) + 0.00148 * Math.sin(3 * gamma);
        double lat = Math.toRadians(position.latitude);
        // Cosine of the hour angle for a zenith of 90.833°, which puts the event slightly before
        // the geometric horizon crossing.
        double cosH = Math.cos(Math.toRadians(90.833)) / (Math.cos(lat) * Math.cos(decl)) - Math.tan(lat) * Math.tan(decl);
        // Outside [-1, 1] there is no crossing that day (polar day or night), so both getters
        // return null.
        if (cosH < -1 || cosH > 1) {
            return null;
        }
        double ha = Math.toDegrees(Math.acos(cosH)) * (rise ? 1 : -1);
        // Minutes after UTC midnight, with longitude positive to the east. At longitude 0 with ha
        // 90 and eqTime 0, 720 - 360 = 360, so sunrise is at 06:00 UTC. The value may fall below 0
        // or go past 1440 and still lands on the right instant.
        double utcMinutes = 720 - 4 * (position.longitude + ha) - eqTime;
        Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        utc.clear();
        // UTC midnight of the local calendar date, so the minute offset counts from that date.
        utc.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        return new Date(utc.getTimeInMillis() + Math.round(utcMinutes * 60000));
    }
}
