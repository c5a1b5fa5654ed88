/*
 * Shows one location's coming precipitation as a plain list of text rows. onCreate inflates the
 * layout, wraps it in the hand-written Binding, asks the view model to load the rows, and only
 * then hands the model to the binding. The binding copies the title, subtitle and rows once. It
 * does not observe later changes. RowAdapter renders each row as a bare TextView.
 */
package com.zalrotra.weatherinterface.minuteforecast;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.d3senseclockweather.R;

import java.util.ArrayList;
import java.util.List;

import app.core.MinuteForecastBinding;
import app.core.ViewClickHandler;

/**
 * Minute-by-minute precipitation (extras locationIndex, conditionId).
 */
public class MinuteForecastActivity extends AppCompatActivity {
    MinuteForecastBinding binding;

    /**
     * Finishes the activity. It is static and takes the activity as a parameter.
     */
    public static void handleClick(MinuteForecastActivity activity) {
        activity.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(R.layout.activity_minute_forecast, null, false);
        binding = new Binding(root);
        setContentView(root);
        binding.iconStart.setOnClickListener(new ViewClickHandler(this, 7));
        // ViewModelProvider gives back the same model after a rotation, and load runs again each
        // time, so the rows are rebuilt from the stored weather.
        MinuteForecastViewModel model = new ViewModelProvider(this).get(MinuteForecastViewModel.class);
        // load must come before setViewModel. The binding reads the rows only once, so without it
        // the list would be empty and the empty icon would show.
        model.load(this, getIntent().getIntExtra("locationIndex", 0), getIntent().getIntExtra("conditionId", 0));
        binding.setViewModel(model);
    }

    /** The binding of activity_minute_forecast: title, subtitle and the rows of the view model. */
    static final class Binding extends MinuteForecastBinding {
        /**
         * A single adapter is attached in the constructor. Later view models only swap its rows.
         */
        final RowAdapter adapter = new RowAdapter();

        Binding(View root) {
            super(null, root, root.findViewById(R.id.minfToolbar), root.findViewById(R.id.minfIconStart),
                    root.findViewById(R.id.minfIconEnd), root.findViewById(R.id.minfContent),
                    root.findViewById(R.id.minfTitle), root.findViewById(R.id.minfSubtitle),
                    root.findViewById(R.id.minfContainer), root.findViewById(R.id.minfEmpty),
                    root.findViewById(R.id.minfLoading), root.findViewById(R.id.minfList));
            forecastList.setLayoutManager(new LinearLayoutManager(root.getContext()));
            forecastList.setAdapter(adapter);
        }

        /**
         * Copies the model's values into the views instead of binding them. A null model returns
         * early and leaves the views as they were.
         */
        @Override
        public void setViewModel(@Nullable MinuteForecastViewModel minuteForecastViewModel) {
            viewModel = minuteForecastViewModel;
            if (viewModel == null) {
                return;
            }
            titleText.setText(viewModel.title);
            subtitleText.setText(viewModel.subtitle);
            List<String> rows = viewModel.rows.getValue();
            // A rows value that was never set counts as an empty list, so the adapter never holds
            // null.
            adapter.rows = rows == null ? new ArrayList<>() : rows;
            adapter.notifyDataSetChanged();
            // Once rows are assigned, the loading bar is hidden. The empty icon shows exactly when
            // there are no rows.
            loadingBar.setVisibility(View.GONE);
            emptyIcon.setVisibility(adapter.rows.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    static final class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<String> rows = new ArrayList<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
            // TextView.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(rows.get(position));
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }
    }
}
