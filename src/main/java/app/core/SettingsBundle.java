/*
 * Serializable holder for a title and seven color options, all public and mutable with no checks
 * on their values.
 */
package app.core;

import java.io.Serializable;

public final class SettingsBundle implements Serializable {
    public String title;
    public ColorOption primaryColor;
    public ColorOption secondaryColor;
    public ColorOption accentColor;
    public ColorOption backgroundColor;
    public ColorOption textColor;
    public ColorOption highlightColor;
    public ColorOption dividerColor;
}
