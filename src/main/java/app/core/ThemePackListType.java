package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Gson type of the built-in theme pack catalogue. */
public final class ThemePackListType extends TypeToken<List<WeatherThemePack>> {
}
