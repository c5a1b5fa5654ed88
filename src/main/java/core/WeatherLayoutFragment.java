/*
 * Lets the user reorder the forecast cards and show or hide them. Each row has a checkbox for the
 * card and an up button. Every change rewrites the whole order as one string setting and redraws
 * the list. The cards list is the one state the adapter and save share, so each edit updates it
 * first and then calls save.
 */
package core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.zalrotra.d3senseclockweather.R;

import java.util.ArrayList;

import app.core.AppPreferences;
import app.core.CardSetting;
import app.core.StringUtils;

/** The forecast page's cards in order, shown or hidden, stored as the order WeatherCardsRenderer reads. */
public class WeatherLayoutFragment extends Fragment {

    /**
     * Row order here is the saved order. Each change replaces or moves one element and never
     * rebuilds the list.
     */
    private final ArrayList<CardSetting> cards = new ArrayList<>();
    private CardsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = (ListView) inflater.inflate(R.layout.weather_layout_cards, container, false);
        // Cleared first because the view can be created again for the same fragment, which would
        // otherwise add the cards twice.
        cards.clear();
        cards.addAll(CardSetting.getCards(requireActivity(), CardSetting.getDefaultOrder(requireActivity())));
        adapter = new CardsAdapter();
        list.setAdapter(adapter);
        return list;
    }

    private void save() {
        StringBuilder order = new StringBuilder();
        for (CardSetting card : cards) {
            // Joins id:flag pairs with commas, so two cards, the first shown and the second
            // hidden, save as <first id>:1,<second id>:0.
            order.append(order.length() > 0 ? "," : "").append(card.cardId).append(card.isEnabled ? ":1" : ":0");
        }
        AppPreferences.getInstance().putString(requireContext(), "weather_cards", order.toString());
        // Redrawing rebinds every row, so the positions captured by the row listeners match the
        // new order.
        adapter.notifyDataSetChanged();
    }

    private String getTitle(String cardId) {
        String[] titles = getResources().getStringArray(R.array.skins_card_titles);
        // Titles are matched by a number counted from 1: number 1 looks for the id
        // StringUtils.cardId(1) and takes the first title.
        for (int id = 1; id <= titles.length; id++) {
            if (StringUtils.cardId(id).equals(cardId)) {
                return titles[id - 1];
            }
        }
        // An id with no matching title shows as the raw id.
        return cardId;
    }

    private final class CardsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids change when cards move.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_layout_card_row, parent, false);
            CardSetting card = cards.get(position);
            CheckBox enabled = row.findViewById(R.id.cardEnabled);
            // Cleared before setChecked so that binding a reused row does not fire the old row's
            // listener and save a change the user never made.
            enabled.setOnCheckedChangeListener(null);
            enabled.setText(getTitle(card.cardId));
            enabled.setChecked(card.isEnabled);
            enabled.setOnCheckedChangeListener((button, checked) -> {
                // A new setting takes the old one's place at that position, with the same id and
                // the new shown flag.
                cards.set(position, new CardSetting(card.cardId, checked));
                save();
            });
            Button up = row.findViewById(R.id.btnCardUp);
            // The top card has nowhere to move, so its button is off.
            up.setEnabled(position > 0);
            up.setOnClickListener(v -> {
                // Takes the card out and puts it back one place higher, so moving position 2 turns
                // the order a,b,c into a,c,b.
                cards.add(position - 1, cards.remove(position));
                save();
            });
            return row;
        }
    }
}
