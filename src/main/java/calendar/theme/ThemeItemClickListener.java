/*
 * Binds a dialog and two arrays when built and forwards every grid item click, with all of its
 * AdapterView arguments, to the dialog's static item handler.
 */
package calendar.theme;

import android.view.View;
import android.widget.AdapterView;

/**
 * Sends grid item clicks to SelectThemeDialog.dispatchItemClick with the captured dialog and
 * arrays.
 */
public final class ThemeItemClickListener implements AdapterView.OnItemClickListener
{
  public final SelectThemeDialog dialog;
  /**
   * The arrays are kept by reference as given, so any later change to their elements is seen on
   * the next click.
   */
  public final SelectThemeDialog.ThemePreview[] previews;
  public final SelectThemeDialog.ThemeConfig[] themes;

  public ThemeItemClickListener(SelectThemeDialog dialog, SelectThemeDialog.ThemePreview[] previews, SelectThemeDialog.ThemeConfig[] themes)
  {
    this.dialog = dialog;
    this.previews = previews;
    this.themes = themes;
  }

  @Override public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    SelectThemeDialog.dispatchItemClick(this.dialog, this.previews, this.themes, parent, view, position, id);
  }
}
