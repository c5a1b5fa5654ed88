/*
 * getDefaultOrder builds the stored form for cards 1 to 13, all shown, and getCards parses the
 * stored string, or that default, back into a list in stored order.
 */
package app.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * One card of the forecast page with its place and whether it is shown. The order is stored as
 * "cardId:1,cardId:0,..." under "weather_cards" (1 shown, 0 hidden); without it the default order
 * shows every card.
 */
public class CardSetting {
    public final String cardId;
    public final boolean isEnabled;

    public CardSetting(String cardId, boolean isEnabled) {
        this.cardId = cardId;
        this.isEnabled = isEnabled;
    }

    public static String getDefaultOrder(Activity activity) {
        StringBuilder sb = new StringBuilder();
        // Commas go only between items, so the result has 13 entries and no trailing comma.
        for (int id = 1; id <= 13; id++) {
            sb.append(id > 1 ? "," : "").append(StringUtils.cardId(id)).append(":1");
        }
        return sb.toString();
    }

    public static List<CardSetting> getCards(Activity activity, String defaultOrder) {
        String order = AppPreferences.getInstance().getString(activity, "weather_cards", defaultOrder);
        List<CardSetting> cards = new ArrayList<>();
        for (String item : order.split(",")) {
            // lastIndexOf lets a card id that contains a colon still parse. An item with no colon,
            // or a colon at position 0 (an empty id), is skipped.
            int colon = item.lastIndexOf(':');
            if (colon > 0) {
                // Any ending other than ":1", whether ":0" or anything else, means hidden;
                // duplicate ids are kept as they are.
                cards.add(new CardSetting(item.substring(0, colon), item.endsWith(":1")));
            }
        }
        return cards;
    }
}
