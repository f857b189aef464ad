/*
 * Binds a dialog and an int when built and, on each click, forwards both with the clicked view to
 * the dialog's static save handler.
 */
package calendar.theme;

import android.view.View;

/**
 * Sends save button clicks to SelectThemeDialog.dispatchSaveClick with the captured FROM value.
 */
public final class SaveClickListener implements View.OnClickListener
{
  public final SelectThemeDialog dialog;
  public final int from;

  public SaveClickListener(SelectThemeDialog dialog, int from)
  {
    this.dialog = dialog;
    this.from = from;
  }

  @Override public final void onClick(View view)
  {
    SelectThemeDialog.dispatchSaveClick(this.dialog, this.from, view);
  }
}
