/*
 * Binds a SideSheetBehavior to an int state at construction; each call to a forwards both, with
 * the view and action, to the static SideSheetBehavior.E and returns its boolean result.
 */
package app.sidesheet;

import android.view.View;

import b0.c0_2;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetAccessibilityAction implements c0_2 {
    public final SideSheetBehavior behavior;
    public final int state;

    public SideSheetAccessibilityAction(SideSheetBehavior behavior, int i) {
        this.behavior = behavior;
        this.state = i;
    }

    @Override
    public final boolean a(View view, c0_2.a_2 action) {
        return SideSheetBehavior.E(this.behavior, this.state, view, action);
    }
}
