/*
 * Shows one checkbox for the forecast notification and a Continue button. The checkbox state lives
 * in a view model scoped to the activity and is seeded once from the stored setting, so it
 * survives recreation of the fragment. Continue writes the state back to the setting and finishes
 * the setup activity.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.zalrotra.d3senseclockweather.R;
import com.zalrotra.d3senseclockweather.ui.setup.InitialSetupViewModel;

/**
 * The first-run setup page of InitialSetupActivity: the forecast notification, held
 * by InitialSetupViewModel; "Continue" saves it to the settings and ends the setup.
 */
public class InitialSetupFragment extends Fragment {
    private InitialSetupViewModel model;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.initial_setup_page, container, false);
        Context context = requireContext();
        // The model is scoped to the activity, not the fragment, so its value outlives this view
        // and is shared with anything else in that activity.
        model = new ViewModelProvider(requireActivity()).get(InitialSetupViewModel.class);
        // Only an unset value is seeded from the stored setting, which defaults to false, so after
        // a rotation the user's unsaved choice is kept.
        if (model.getNotificationsEnabled().getValue() == null) {
            model.setNotificationsEnabled(AppPreferences.getInstance()
                    .getBoolean(context, "displayWeatherForecastNotification", false));
        }
        CheckBox notification = view.findViewById(R.id.chkSetupForecastNotification);
        notification.setChecked(Boolean.TRUE.equals(model.getNotificationsEnabled().getValue()));
        notification.setOnCheckedChangeListener((b, checked) -> model.setNotificationsEnabled(checked));
        view.findViewById(R.id.btnSetupContinue).setOnClickListener(v -> handleClick(this));
        return view;
    }

    /**
     * This method is static and reaches its state through the fragment argument. A null value in
     * the model is saved as false.
     */
    public static void handleClick(InitialSetupFragment fragment) {
        Context context = fragment.requireContext().getApplicationContext();
        AppPreferences.getInstance().putBoolean(context, "displayWeatherForecastNotification",
                Boolean.TRUE.equals(fragment.model.getNotificationsEnabled().getValue()));
        fragment.requireActivity().finish();
    }
}
