/*
 * Base for cards built on one TextView: a subclass supplies the view id and the text, and render
 * tints and shows that text. When text() is null, render hides the view's parent instead, so the
 * whole row disappears rather than showing an empty line.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

/** A card whose content is a few lines of text in one TextView. */
abstract class TextCard extends BaseWeatherCard {
    TextCard(CardRenderData renderData, View rootView) {
        super(renderData, rootView);
    }

    abstract CharSequence text();

    abstract int textViewId();

    @Override
    public void render() {
        TextView view = find(textViewId());
        if (view == null) {
            return;
        }
        CharSequence text = text();
        view.setTextColor(renderData.colors.textColor);
        if (text == null) {
            ((View) view.getParent()).setVisibility(View.GONE);
        } else {
            view.setText(text);
        }
    }
}
