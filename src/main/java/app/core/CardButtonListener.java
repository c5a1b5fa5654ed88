/*
 * Forwards each click to a CardActionListener built for a MinuteForecastCard. Any type other than
 * 0, 1 or 2 leads to the minute-forecast premium action; 0 to 2 would cast the card to another
 * class and throw.
 */
package app.core;

import android.view.View;

/** The minute forecast card's "try" button: the try-premium flow through the page's listener. */
public final class CardButtonListener implements View.OnClickListener {
    private final CardActionListener handler;

    public CardButtonListener(MinuteForecastCard card, int type) {
        handler = new CardActionListener(card, type);
    }

    @Override
    public void onClick(View v) {
        handler.onClick(v);
    }
}
