/*
 * Fragment whose refresh goes to its delegate, with any exception logged instead of propagated.
 */
package app.core;

import android.os.Bundle;

public class ForecastDetailFragment extends BaseFragment {
    @Override
    public final void onRefresh() {
        try {
            this.delegate.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            // A null arguments bundle raises a NullPointerException, which is caught and logged
            // here.
            getArguments().getInt("forecast_day");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void onDayChanged(int i) {
    }
}
