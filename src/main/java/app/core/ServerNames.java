package app.core;

/** The name of a "weatherServer" setting value, as the attribution links name the sources. */
public final class ServerNames {
    private ServerNames() {
    }

    public static String getName(int server) {
        switch (server) {
            case 2:
            case 7:
                return "OpenWeatherMap";
            case 6:
                return "yr.no";
            case 11:
                return "Weather Underground";
            case 12:
                return "NWS";
            default:
                return "Foreca";
        }
    }
}
