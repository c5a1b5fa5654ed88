package app.core;

import java.io.Serializable;

/** One colour choice of a SettingsBundle (serializable with it). */
public class ColorOption implements Serializable {
}
