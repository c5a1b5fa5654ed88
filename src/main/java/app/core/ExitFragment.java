package app.core;

import androidx.fragment.app.Fragment;

/** A page whose exit button leaves the app (ViewClickHandler kind 0). */
public class ExitFragment extends Fragment {
}
