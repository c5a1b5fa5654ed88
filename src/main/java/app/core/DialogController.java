package app.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrotra.d3senseclockweather.R;

/** The first-run setup page of InitialSetupActivity; "Continue" ends the setup. */
public class DialogController extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.initial_setup_page, container, false);
        view.findViewById(R.id.btnSetupContinue).setOnClickListener(v -> handleClick(this));
        return view;
    }

    public static void handleClick(DialogController controller) {
        controller.requireActivity().finish();
    }
}
