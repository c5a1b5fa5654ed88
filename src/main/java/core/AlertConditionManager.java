/*
 * Builds the list of weather alert conditions from two resource arrays, and gives the name of each
 * condition's stored flag.
 */
package core;

import android.content.Context;

import com.zalrotra.d3senseclockweather.R;

/** The weather alert conditions (arrays weatherAlertConditionNames/Values) and their flag keys. */
public final class AlertConditionManager {

    private static AlertConditionManager instance;

    public static synchronized AlertConditionManager getInstance() {
        if (instance == null) {
            instance = new AlertConditionManager();
        }
        return instance;
    }

    public AlertConditions getConditions(Context context) {
        String[] names = context.getResources().getStringArray(R.array.weatherAlertConditionNames);
        String[] ids = context.getResources().getStringArray(R.array.weatherAlertConditionValues);
        AlertConditions conditions = new AlertConditions();
        // Walks the values array and reads the name at the same index, so the names array must be
        // at least as long.
        for (int i = 0; i < ids.length; i++) {
            conditions.add(ids[i], names[i]);
        }
        return conditions;
    }

    public String getPreferenceKey(int id) {
        // Ids map to keys by prefix, so id 3 is stored under alertCondition_3.
        return "alertCondition_" + id;
    }
}
