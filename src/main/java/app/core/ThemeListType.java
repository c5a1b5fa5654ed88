package app.core;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** Gson type of the remote theme pack list (the same packs as the built-in catalogue). */
public final class ThemeListType extends TypeToken<List<WeatherThemePack>> {
}
