/*
 * Runs once after the first layout pass, then stores the host view's measured size on the owner
 * and signals it.
 */
package app.core;

final class ViewLayoutListener implements android.view.ViewTreeObserver.OnGlobalLayoutListener {
    final LayoutHost owner;
    final android.view.View view;

    ViewLayoutListener(LayoutHost owner, android.view.View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        // Unregistering first keeps later layout passes from repeating the size update.
        LayoutHost.getView(owner).getViewTreeObserver().removeOnGlobalLayoutListener(this);
        LayoutHost.setWidth(owner, LayoutHost.getView(owner).getMeasuredWidth());
        LayoutHost.setHeight(owner, LayoutHost.getView(owner).getMeasuredHeight());
        LayoutHost.onSizeMeasured(owner);
    }

}
