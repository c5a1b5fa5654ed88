/*
 * View binding for the alarms screen. inflate builds the layout without a parent, looks up each
 * required child by id and hands them to the private constructor, so every field is set once and
 * is never null. A failed lookup stops construction with an exception that names the missing view.
 * The root is a CoordinatorLayout, returned by both getRoot and getRootLayout.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zalrotra.d3senseclockweather.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;

public final class AlarmsBinding implements ViewBinding {
    @NonNull
    public final FloatingActionButton createAlarmButton;
    @NonNull
    public final RecyclerView alarmList;
    @NonNull
    public final MaterialTextView disabledText;
    @NonNull
    public final MaterialTextView emptyText;
    @NonNull
    private final CoordinatorLayout rootLayout;

    private AlarmsBinding(@NonNull CoordinatorLayout coordinatorLayout, @NonNull FloatingActionButton floatingActionButton, @NonNull RecyclerView recyclerView, @NonNull MaterialTextView materialTextView, @NonNull MaterialTextView materialTextView2) {
        this.rootLayout = coordinatorLayout;
        this.createAlarmButton = floatingActionButton;
        this.alarmList = recyclerView;
        this.disabledText = materialTextView;
        this.emptyText = materialTextView2;
    }

    @NonNull
    public static AlarmsBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // A null parent with attachToRoot false leaves the caller to attach the root, so no parent
        // layout params are applied here.
        View inflate = layoutInflater.inflate(R.layout.alarms_activity, (ViewGroup) null, false);
        // i is updated to the id of each view before its lookup, so when a lookup returns null,
        // the exception at the end can name that id.
        int i = R.id.btnCreateAlarm;
        FloatingActionButton floatingActionButton = (FloatingActionButton) ViewBindings.findChildViewById(inflate, R.id.btnCreateAlarm);
        if (floatingActionButton != null) {
            // The inflated root is cast to CoordinatorLayout; a layout with a different root type
            // throws ClassCastException here instead of the missing-view error.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) inflate;
            i = R.id.emptyView;
            // emptyView must be present, but it is not kept in any field.
            ConstraintLayout constraintLayout = (ConstraintLayout) ViewBindings.findChildViewById(inflate, R.id.emptyView);
            if (constraintLayout != null) {
                i = R.id.recycler;
                RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(inflate, R.id.recycler);
                if (recyclerView != null) {
                    i = R.id.txtAlarmsDisabled;
                    MaterialTextView materialTextView = (MaterialTextView) ViewBindings.findChildViewById(inflate, R.id.txtAlarmsDisabled);
                    if (materialTextView != null) {
                        i = R.id.txtEmptyAlarms;
                        MaterialTextView materialTextView2 = (MaterialTextView) ViewBindings.findChildViewById(inflate, R.id.txtEmptyAlarms);
                        if (materialTextView2 != null) {
                            return new AlarmsBinding(coordinatorLayout, floatingActionButton, recyclerView, materialTextView, materialTextView2);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the last id stored in i
        // into a readable resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public final View getRoot() {
        return this.rootLayout;
    }

    @NonNull
    public final CoordinatorLayout getRootLayout() {
        return this.rootLayout;
    }
}
