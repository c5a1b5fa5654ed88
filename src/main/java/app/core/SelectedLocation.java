package app.core;

/** The saved location whose page the forecast screen shows. */
public final class SelectedLocation {
    public static int index = 0;

    private SelectedLocation() {
    }
}
