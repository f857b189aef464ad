/*
 * Defers a call on a SideSheetBehavior: the runnable keeps the behavior and an int state, and run
 * passes both to the static SideSheetBehavior.F whenever the runnable is executed.
 */
package app.sidesheet;

import com.google.android.material.sidesheet.SideSheetBehavior;

public final class SideSheetSettleRunnable implements Runnable {
    public final SideSheetBehavior behavior;
    public final int state;

    public SideSheetSettleRunnable(SideSheetBehavior behavior, int i) {
        this.behavior = behavior;
        this.state = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        SideSheetBehavior.F(this.behavior, this.state);
    }
}
