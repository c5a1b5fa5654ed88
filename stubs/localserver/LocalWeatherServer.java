// Stand-in for the weather (OpenWeatherMap), Aeris and LocationIQ servers: answers their requests on 127.0.0.1, each answer computed from the request.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** A small HTTP server for the requests the app makes: OpenWeatherMap one call (forecast) and current weather (UTC offset), Aeris tropical cyclones and alerts, LocationIQ reverse geocoding and search. */
public final class LocalWeatherServer {
    public static final String PROPERTY = "d3sense.server";

    private static HttpServer server;

    private LocalWeatherServer() {
    }

    public static synchronized String start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", LocalWeatherServer::handle);
            server.start();
        }
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty(PROPERTY, url);
        return url;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        System.clearProperty(PROPERTY);
    }

    public static void main(String[] args) throws IOException {
        String url = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Local weather server on " + url + " (run the app with -D" + PROPERTY + "=" + url + ")");
    }

    private static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            String path = ex.getRequestURI().getPath();
            // No key parameter is read, so a request succeeds without one, whereas the real
            // services reject a request that has no valid key.
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            long now = System.currentTimeMillis() / 1000L;
            if (path.endsWith("/onecall")) {
                body = oneCall(lat(q.get("lat")), lon(q.get("lon")), now);
            } else if (path.endsWith("/weather")) {
                body = currentWeather(lat(q.get("lat")), lon(q.get("lon")), now);
            } else if (path.startsWith("/tropicalcyclones")) {
                body = cyclones(now);
            } else if (path.startsWith("/alerts/")) {
                String[] p = path.substring(8).split(",");
                body = alerts(lat(p[0]), lon(p.length > 1 ? p[1] : null), now);
            } else if (path.contains("reverse")) {
                body = place(lat(q.get("lat")), lon(q.get("lon")), null);
            } else if (path.contains("search") || path.contains("autocomplete")) {
                String name = q.get("q");
                if (name == null || name.trim().isEmpty()) {
                    throw new IllegalArgumentException("missing q");
                }
                // Search always gives one result, with coordinates taken from a hash of the name,
                // so any text finds a place, unlike LocationIQ, which returns only real matches.
                body = "[" + place(nameLat(name), nameLon(name), name.trim()) + "]";
            } else {
                status = 404;
                body = "{\"cod\":404,\"message\":\"not found\"}";
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = "{\"cod\":400,\"message\":\"" + e.getMessage() + "\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static double lat(String s) {
        double v = number(s, "lat");
        if (v < -90 || v > 90) {
            throw new IllegalArgumentException("wrong latitude");
        }
        return v;
    }

    private static double lon(String s) {
        double v = number(s, "lon");
        if (v < -180 || v > 180) {
            throw new IllegalArgumentException("wrong longitude");
        }
        return v;
    }

    private static double number(String s, String name) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("missing or bad " + name);
        }
    }


    private static int offset(double lon) {
        return (int) Math.round(lon / 15.0) * 3600;
    }

    private static int dayOfYear(long t) {
        return (int) ((t / 86400L) % 365L);
    }

    private static double sky(double lat, double lon, long t) {
        double day = t / 86400.0;
        return (Math.sin(lat * 0.7 + lon * 0.3 + day * 1.3) + Math.sin(lon * 0.11 - day * 0.7) * 0.5 + 1.5) / 3.0;
    }

    private static double temperature(double lat, double lon, long t) {
        double season = Math.cos(2 * Math.PI * (dayOfYear(t) - 172) / 365.0) * Math.signum(lat);
        double mean = 28 - 0.45 * Math.abs(lat) + 0.2 * Math.abs(lat) * season;
        double localHour = ((t + offset(lon)) % 86400L) / 3600.0;
        return mean + 5 * Math.sin(2 * Math.PI * (localHour - 9) / 24.0) - 4 * sky(lat, lon, t);
    }

    private static int conditionId(double sky, double temp) {
        if (sky < 0.3) return 800;
        if (sky < 0.42) return 801;
        if (sky < 0.54) return 802;
        if (sky < 0.64) return 803;
        if (sky < 0.74) return 804;
        if (sky < 0.86) return temp < 0 ? 600 : 500;
        if (sky < 0.94 || temp < 15) return temp < 0 ? 601 : 501;
        return 211;
    }

    private static String description(int id) {
        switch (id) {
            case 800: return "clear sky";
            case 801: return "few clouds";
            case 802: return "scattered clouds";
            case 803: return "broken clouds";
            case 804: return "overcast clouds";
            case 500: return "light rain";
            case 501: return "moderate rain";
            case 600: return "light snow";
            case 601: return "snow";
            default: return "thunderstorm";
        }
    }

    private static long sun(double lat, double lon, long t, boolean rise) {
        double decl = Math.toRadians(-23.44 * Math.cos(2 * Math.PI * (dayOfYear(t) + 10) / 365.0));
        double cosH = (Math.sin(Math.toRadians(-0.83)) - Math.sin(Math.toRadians(lat)) * Math.sin(decl))
                / (Math.cos(Math.toRadians(lat)) * Math.cos(decl));
        if (cosH < -1 || cosH > 1) {
            return 0;
        }
        double halfDayHours = Math.toDegrees(Math.acos(cosH)) / 15.0;
        double noonUtc = 12 - lon / 15.0;
        long dateAtUtcMidnight = (t + offset(lon)) / 86400L * 86400L;
        return dateAtUtcMidnight + Math.round((noonUtc + (rise ? -halfDayHours : halfDayHours)) * 3600);
    }

    private static String weatherArray(int id, boolean day) {
        return "[{\"id\":" + id + ",\"main\":\"" + description(id).split(" ")[description(id).split(" ").length - 1]
                + "\",\"description\":\"" + description(id) + "\",\"icon\":\"" + icon(id) + (day ? "d" : "n") + "\"}]";
    }

    private static String icon(int id) {
        if (id == 800) return "01";
        if (id == 801) return "02";
        if (id == 802) return "03";
        if (id < 300) return "11";
        if (id < 600) return "10";
        if (id < 700) return "13";
        return "04";
    }

    private static String f(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private static String conditions(double lat, double lon, long t, double temp) {
        double s = sky(lat, lon, t);
        double humidity = Math.min(100, 35 + 60 * s);
        double dew = temp - (100 - humidity) / 5.0;
        long rise = sun(lat, lon, t, true);
        long set = sun(lat, lon, t, false);
        boolean day = rise == 0 ? Math.cos(Math.toRadians(lat)) > 0.3 : t >= rise && t < set;
        int id = conditionId(s, temp);
        return "\"dt\":" + t + ",\"pressure\":" + Math.round(1013 + 12 * Math.cos(lat + t / 86400.0) - 10 * s)
                + ",\"humidity\":" + Math.round(humidity) + ",\"dew_point\":" + f(dew)
                + ",\"uvi\":" + f(day ? Math.max(0, 11 * (1 - s) * Math.cos(Math.toRadians(lat))) : 0)
                + ",\"clouds\":" + Math.round(100 * Math.min(1, s * 1.3))
                + ",\"wind_speed\":" + f(1 + 12 * s * s) + ",\"wind_deg\":" + Math.floorMod(Math.round(lat * 10 + lon * 7 + t / 3600.0 * 3), 360)
                + ",\"pop\":" + f(id >= 700 || id == 211 ? 0 : Math.min(1, (s - 0.6) * 3))
                + (id < 700 ? ",\"rain\":{\"1h\":" + f((s - 0.7) * 10) + "}" : "")
                + ",\"weather\":" + weatherArray(id, day);
    }

    static String oneCall(double lat, double lon, long now) {
        StringBuilder sb = new StringBuilder();
        // Every temperature in this answer is in degrees Celsius, whatever the units parameter
        // says, while OpenWeatherMap answers in Kelvin unless units asks for metric or imperial.
        double temp = temperature(lat, lon, now);
        sb.append("{\"lat\":").append(f(lat)).append(",\"lon\":").append(f(lon))
                .append(",\"timezone\":\"Etc/GMT").append(offset(lon) > 0 ? "-" : "+").append(Math.abs(offset(lon) / 3600))
                .append("\",\"timezone_offset\":").append(offset(lon))
                .append(",\"current\":{").append(conditions(lat, lon, now, temp))
                .append(",\"sunrise\":").append(sun(lat, lon, now, true)).append(",\"sunset\":").append(sun(lat, lon, now, false))
                .append(",\"temp\":").append(f(temp)).append(",\"feels_like\":").append(f(temp - 2 * sky(lat, lon, now)))
                .append(",\"visibility\":").append(Math.round(10000 * (1 - 0.7 * sky(lat, lon, now)))).append("},\"hourly\":[");
        long hour = now / 3600L * 3600L;
        for (int i = 0; i < 48; i++) {
            long t = hour + i * 3600L;
            double ht = temperature(lat, lon, t);
            sb.append(i > 0 ? "," : "").append("{").append(conditions(lat, lon, t, ht))
                    .append(",\"temp\":").append(f(ht)).append(",\"feels_like\":").append(f(ht - 2 * sky(lat, lon, t))).append("}");
        }
        sb.append("],\"daily\":[");
        long midnight = (now + offset(lon)) / 86400L * 86400L - offset(lon);
        for (int d = 0; d < 8; d++) {
            long noon = midnight + d * 86400L + 12 * 3600L;
            double min = Double.MAX_VALUE;
            double max = -Double.MAX_VALUE;
            for (int h = -12; h < 12; h++) {
                double ht = temperature(lat, lon, noon + h * 3600L);
                min = Math.min(min, ht);
                max = Math.max(max, ht);
            }
            sb.append(d > 0 ? "," : "").append("{").append(conditions(lat, lon, noon, max))
                    .append(",\"sunrise\":").append(sun(lat, lon, noon, true)).append(",\"sunset\":").append(sun(lat, lon, noon, false))
                    .append(",\"temp\":{\"min\":").append(f(min)).append(",\"max\":").append(f(max)).append(",\"day\":").append(f(max)).append("}}");
        }
        return sb.append("]}").toString();
    }

    static String currentWeather(double lat, double lon, long now) {
        // The temperature is always sent in Kelvin, with units ignored, though OpenWeatherMap
        // converts it when units is set.
        double temp = temperature(lat, lon, now);
        return "{\"coord\":{\"lon\":" + f(lon) + ",\"lat\":" + f(lat) + "},\"weather\":" + weatherArray(conditionId(sky(lat, lon, now), temp), true)
                + ",\"main\":{\"temp\":" + f(temp + 273.15) + "},\"dt\":" + now + ",\"timezone\":" + offset(lon)
                + ",\"name\":\"" + placeName(lat, lon) + "\",\"cod\":200}";
    }


    private static String iso(long t, int offset) {
        java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);
        fmt.setTimeZone(java.util.TimeZone.getTimeZone(java.time.ZoneOffset.ofTotalSeconds(offset)));
        return fmt.format(new java.util.Date(t * 1000L));
    }

    /**
     * Always reports exactly one active storm, and its name and track depend only on the current
     * week, not on any storm Aeris actually tracks.
     */
    static String cyclones(long now) {
        long born = now / (7 * 86400L) * (7 * 86400L);
        String[] names = {"Alda", "Boris", "Calla", "Doran", "Edda", "Fenn", "Gala", "Hollis"};
        String name = names[(int) ((born / (7 * 86400L)) % names.length)];
        StringBuilder track = new StringBuilder();
        StringBuilder forecast = new StringBuilder();
        double minLat = 90, maxLat = -90, minLon = 180, maxLon = -180;
        for (long t = born; t <= now + 2 * 86400L; t += 6 * 3600L) {
            double hours = (t - born) / 3600.0;
            double lat = 12 + hours * 0.08;
            double lon = -35 - hours * 0.25;
            minLat = Math.min(minLat, lat);
            maxLat = Math.max(maxLat, lat);
            minLon = Math.min(minLon, lon);
            maxLon = Math.max(maxLon, lon);
            int cat = (int) Math.min(5, hours / 30);
            StringBuilder sb = t <= now ? track : forecast;
            sb.append(sb.length() > 0 ? "," : "").append("{\"dateTimeISO\":\"").append(iso(t, 0))
                    .append("\",\"location\":{\"type\":\"Point\",\"coordinates\":[").append(f(lon)).append(",").append(f(lat))
                    .append("]},\"details\":{\"stormType\":\"").append(cat == 0 ? "TS" : "H").append("\",\"stormCat\":\"")
                    .append(cat == 0 ? "TS" : "H" + cat).append("\",\"stormName\":\"").append(name)
                    .append("\",\"windSpeedKPH\":").append(Math.round(65 + hours)).append(",\"pressureMB\":").append(Math.round(1005 - hours / 3))
                    .append(",\"windRadii\":[{\"windField\":{\"coordinates\":[[[").append(f(lon - 1)).append(",").append(f(lat))
                    .append("],[").append(f(lon)).append(",").append(f(lat + 1)).append("],[").append(f(lon + 1)).append(",").append(f(lat))
                    .append("],[").append(f(lon)).append(",").append(f(lat - 1)).append("]]]}}],\"movement\":{\"directionDEG\":290,\"direction\":\"WNW\",\"speedKPH\":30}}}");
        }
        return "{\"success\":true,\"error\":null,\"response\":[{\"id\":\"" + name.toLowerCase(Locale.US) + born / 86400L
                + "\",\"profile\":{\"name\":\"" + name + "\",\"basinOrigin\":\"AL\",\"event\":\"" + name + "\",\"isActive\":true"
                + ",\"lifespan\":{\"startDateTimeISO\":\"" + iso(born, 0) + "\",\"endDateTimeISO\":\"" + iso(now, 0) + "\"}"
                + ",\"maxStormType\":\"H\",\"maxStormCat\":\"H" + Math.min(5, (now - born) / 3600 / 30) + "\""
                + ",\"windSpeed\":{\"maxKPH\":" + Math.round(65 + (now - born) / 3600.0) + "},\"pressure\":{\"minMB\":"
                + Math.round(1005 - (now - born) / 3600.0 / 3) + ",\"minDateTimeISO\":\"" + iso(now, 0) + "\"}"
                + ",\"boundingBox\":[" + f(minLat) + "," + f(minLon) + "," + f(maxLat) + "," + f(maxLon) + "]}"
                + ",\"track\":[" + track + "],\"forecast\":[" + forecast + "]}]}";
    }

    /**
     * At most one alert comes back, chosen from this server's own sky and temperature values,
     * where Aeris returns every alert in force for the place.
     */
    static String alerts(double lat, double lon, long now) {
        double temp = temperature(lat, lon, now);
        double s = sky(lat, lon, now);
        String name = s > 0.9 ? "SEVERE THUNDERSTORM WARNING" : temp > 38 ? "EXCESSIVE HEAT WARNING"
                : temp < -25 ? "EXTREME COLD WARNING" : null;
        if (name == null) {
            return "{\"success\":true,\"error\":{\"code\":\"warn_no_data\",\"description\":\"No data\"},\"response\":[]}";
        }
        String type = s > 0.9 ? "SV.W" : temp > 38 ? "EH.W" : "EC.W";
        return "{\"success\":true,\"error\":null,\"response\":[{\"id\":\"" + Math.abs((lat + "," + lon).hashCode()) + now / 3600
                + "\",\"loc\":{\"lat\":" + f(lat) + ",\"long\":" + f(lon) + "},\"details\":{\"type\":\"" + type
                + "\",\"name\":\"" + name + "\",\"loc\":\"" + placeName(lat, lon) + "\",\"emergency\":false,\"body\":\"" + name
                + " for " + placeName(lat, lon) + " until " + iso(now + 3 * 3600L, offset(lon)) + ". Temperature " + Math.round(temp)
                + " C.\"},\"timestamps\":{\"issued\":" + now + ",\"begins\":" + now + ",\"expires\":" + (now + 3 * 3600L) + "}}]}";
    }


    private static final String[] SYLLABLES = {"ka", "lo", "mi", "ren", "to", "sa", "vel", "dor", "an", "be", "ri", "mon"};

    /**
     * Town names are built from syllables and match no real place; every point in the same
     * tenth-of-a-degree cell gets the same name.
     */
    static String placeName(double lat, double lon) {
        int cell = (int) Math.floor(lat * 10) * 3600 + (int) Math.floor(lon * 10);
        int h = Math.abs(cell * 31 + 7);
        String name = SYLLABLES[h % 12] + SYLLABLES[(h / 12) % 12] + SYLLABLES[(h / 144) % 12];
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }

    private static double nameLat(String name) {
        return (Math.floorMod(name.trim().toLowerCase(Locale.US).hashCode(), 12000) - 6000) / 100.0;
    }

    private static double nameLon(String name) {
        return (Math.floorMod(name.trim().toLowerCase(Locale.US).hashCode() / 12000, 34000) - 17000) / 100.0;
    }

    /**
     * Any point outside these three boxes is reported as France, and each country always gets the
     * same state, where LocationIQ gives the real address.
     */
    private static String[] country(double lat, double lon) {
        if (lat > 24 && lat < 50 && lon > -125 && lon < -66) return new String[]{"us", "United States of America", "California"};
        if (lat > 49.9 && lat < 59 && lon > -8 && lon < 2) return new String[]{"gb", "United Kingdom", "England"};
        if (lat > 47 && lat < 55 && lon > 6 && lon < 15) return new String[]{"de", "Germany", "Bavaria"};
        return new String[]{"fr", "France", "Occitanie"};
    }

    static String place(double lat, double lon, String name) {
        String city = name != null ? name : placeName(lat, lon);
        String[] c = country(lat, lon);
        String postcode = String.valueOf(10000 + Math.floorMod((int) (lat * 100 + lon * 1000), 89999));
        return "{\"place_id\":\"" + Math.abs((f(lat) + f(lon)).hashCode()) + "\",\"lat\":\"" + f(lat) + "\",\"lon\":\"" + f(lon)
                + "\",\"display_name\":\"" + city + ", " + c[2] + ", " + postcode + ", " + c[1] + "\",\"address\":{\"city\":\"" + city
                + "\",\"state\":\"" + c[2] + "\",\"postcode\":\"" + postcode + "\",\"country\":\"" + c[1]
                + "\",\"country_code\":\"" + c[0] + "\"}}";
    }
}
