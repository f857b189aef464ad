/*
 * Shows a grid of eight preset color themes, plus save and load buttons for one stored theme, and
 * reports the chosen ThemeConfig to the hosting context through ThemeSelectListener. onAttach
 * captures that listener, newInstance packs the FROM and IS_LICENSED arguments, and onCreateDialog
 * builds parallel ThemeConfig and ThemePreview arrays that the grid adapter and click listeners
 * index by the same position. A FROM of 0 copies from AgendaPreferences and uses agenda previews,
 * some of which lock when unlicensed; any other value uses CalendarPreferences and calendar
 * previews. ThemeConfig.saveToPrefs and loadFromPrefs keep the stored theme in one private
 * SharedPreferences file, and the grid click, save and load paths each end by calling the listener
 * and dismissing the dialog.
 */
package calendar.theme;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.DialogFragment;
import config.AgendaPreferences;
import app.clicklisteners.CalendarPreferences;

public class SelectThemeDialog
  extends DialogFragment
{
  /**
   * Set in onAttach and read by the grid click, save and load paths, so the fragment has to be
   * attached to a listener-implementing host before any of them run.
   */
  private ThemeSelectListener listener;
  
  // Entry point for the grid's item click listener
  public static void dispatchItemClick(SelectThemeDialog paramSelectThemeDialog, ThemePreview[] paramArrayOfThemePreview, ThemeConfig[] paramArrayOfThemeConfig, AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // paramInt is the grid position, and it indexes both the preview array and the theme array
    // that the click listener was built with.
    paramSelectThemeDialog.onThemeItemClick(paramArrayOfThemePreview, paramArrayOfThemeConfig, paramAdapterView, paramView, paramInt, paramLong);
  }
  
  // Entry point for the save button's click listener
  public static void dispatchSaveClick(SelectThemeDialog dialog, int from, View view)
  {
    // from is the FROM value handed to SaveClickListener in onCreateDialog, so it decides which
    // preferences object onSaveClick copies from.
    dialog.onSaveClick(from, view);
  }
  
  /**
   * A locked entry is ignored and the dialog stays open; an unlocked one hands the ThemeConfig at
   * the same position to the listener and then closes the dialog. This relies on both arrays
   * sharing one order, as built in onCreateDialog.
   */
  private void onThemeItemClick(ThemePreview[] paramArrayOfThemePreview, ThemeConfig[] paramArrayOfThemeConfig, AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (!paramArrayOfThemePreview[paramInt].locked)
    {
      this.listener.onThemeSelected(paramArrayOfThemeConfig[paramInt]);
      requireDialog().dismiss();
    }
  }
  
  // Copies the current widget colors into the saved theme
  private void onSaveClick(int from, View view)
  {
    // Starts from the theme already stored, so any field the chosen branch does not assign keeps
    // its saved value: the agenda branch leaves currentDayIndicator as it was, and the other
    // branch leaves the in-progress, all-day and daySeparator fields as they were. The name also
    // comes from loadFromPrefs, so it is the saved-theme string.
    ThemeConfig theme = ThemeConfig.loadFromPrefs(requireActivity());
    // Only FROM 0 reads AgendaPreferences; every other value, including the default of 1 set in
    // onCreateDialog, takes the CalendarPreferences branch.
    if (from == 0)
    {
      AgendaPreferences agendaPreferences = AgendaPreferences.getInstance(requireActivity());
      theme.weekdayTextColor = agendaPreferences.weekdayColor;
      theme.dayBackgroundColor = agendaPreferences.dayBackgroundColor;
      theme.headerTextEnabled = agendaPreferences.headerTextColorEnabled;
      theme.headerTextColor = agendaPreferences.headerColor;
      theme.headerBackgroundEnabled = agendaPreferences.headerBackgroundColorEnabled;
      theme.headerBackgroundColor = agendaPreferences.headerBackgroundColor;
      theme.weekendTextEnabled = agendaPreferences.weekendTextColorEnabled;
      theme.weekendTextColor = agendaPreferences.weekendColor;
      theme.weekendBackgroundEnabled = agendaPreferences.weekendBackgroundColorEnabled;
      theme.weekendBackgroundColor = agendaPreferences.weekendBackgroundColor;
      theme.currentDayTextEnabled = agendaPreferences.currentDayTextColorEnabled;
      theme.currentDayTextColor = agendaPreferences.currentDayTextColor;
      theme.currentDayBackgroundEnabled = agendaPreferences.currentDayBackgroundColorEnabled;
      theme.currentDayBackgroundColor = agendaPreferences.currentDayBackgroundColor;
      theme.inProgressEventsEnabled = agendaPreferences.inProgressTextColorEnabled;
      theme.inProgressEventsColor = agendaPreferences.inProgressEventsColor;
      theme.allDayEventsEnabled = agendaPreferences.allDayEventsTextColorEnabled;
      theme.allDayEventsColor = agendaPreferences.allDayEventsTextColor;
      theme.font = agendaPreferences.font;
      theme.daySeparator = agendaPreferences.daySeparator;
      // The agenda roundCorners flag stored here is the same boolean that DimensionTables reads to
      // double the day padding.
      theme.showDayDivider = agendaPreferences.roundCorners;
    }
    else
    {
      // This branch copies the same color pairs plus font and currentDayIndicator, but no
      // in-progress or all-day event colors.
      CalendarPreferences calendarPreferences = CalendarPreferences.getInstance(requireActivity());
      theme.weekdayTextColor = calendarPreferences.weekdayColor;
      theme.dayBackgroundColor = calendarPreferences.dayBackgroundColor;
      theme.headerTextEnabled = calendarPreferences.headerTextColorEnabled;
      theme.headerTextColor = calendarPreferences.headerColor;
      theme.headerBackgroundEnabled = calendarPreferences.headerBackgroundColorEnabled;
      theme.headerBackgroundColor = calendarPreferences.headerBackgroundColor;
      theme.weekendTextEnabled = calendarPreferences.weekendTextColorEnabled;
      theme.weekendTextColor = calendarPreferences.weekendColor;
      theme.weekendBackgroundEnabled = calendarPreferences.weekendBackgroundColorEnabled;
      theme.weekendBackgroundColor = calendarPreferences.weekendBackgroundColor;
      theme.currentDayTextEnabled = calendarPreferences.currentDayTextColorEnabled;
      theme.currentDayTextColor = calendarPreferences.currentDayTextColor;
      theme.currentDayBackgroundEnabled = calendarPreferences.currentDayBackgroundColorEnabled;
      theme.currentDayBackgroundColor = calendarPreferences.currentDayBackgroundColor;
      theme.font = calendarPreferences.font;
      theme.currentDayIndicator = calendarPreferences.currentDayIndicator;
      theme.showDayDivider = calendarPreferences.roundCorners;
    }
    // saveToPrefs ends with apply, so the disk write happens in the background, but a later
    // loadFromPrefs in this process already sees the new values in memory.
    theme.saveToPrefs(requireActivity());
    // The theme is stored and confirmed before the listener is told and the dialog closes, so the
    // listener receives the same object that was just persisted.
    Toast.makeText(getActivity(), app.agenda.StringIds.cfg_theme_saved_msg, Toast.LENGTH_SHORT).show();
    this.listener.onThemeSelected(theme);
    requireDialog().dismiss();
  }
  
  /**
   * Passes the stored theme to the listener unchanged. If nothing was ever saved, loadFromPrefs
   * fills every field from its defaults, taking colors from the alpha light resources, so loading
   * still yields a complete theme.
   */
  private void onLoadClick(View view)
  {
    ThemeConfig theme = ThemeConfig.loadFromPrefs(requireActivity());
    this.listener.onThemeSelected(theme);
    requireDialog().dismiss();
  }
  
  /**
   * paramInt becomes FROM and paramBoolean becomes IS_LICENSED. The values go in the arguments
   * bundle because the fragment framework restores it when the fragment is re-created, unlike
   * plain fields. For example, newInstance(0, false) opens agenda previews with five of eight
   * entries locked and save and load disabled.
   */
  public static SelectThemeDialog newInstance(int paramInt, boolean paramBoolean)
  {
    SelectThemeDialog localSelectThemeDialog = new SelectThemeDialog();
    Bundle localBundle = new Bundle();
    localBundle.putInt("FROM", paramInt);
    localBundle.putBoolean("IS_LICENSED", paramBoolean);
    localSelectThemeDialog.setArguments(localBundle);
    return localSelectThemeDialog;
  }
  
  /**
   * A host that does not implement ThemeSelectListener fails here with a ClassCastException naming
   * the context, instead of failing at the first click that uses the listener.
   */
  public void onAttach(Context context)
  {
    super.onAttach(context);
    try
    {
      this.listener = (ThemeSelectListener) context;
      return;
    }
    catch (ClassCastException e)
    {
      throw new ClassCastException(context + " must implement SelectThemeDialogListener");
    }
  }
  
  /**
   * Builds the dialog in three steps: it reads the arguments, builds the eight themes and their
   * matching previews, and then inflates the grid and enables or disables the save and load
   * buttons from FROM and the license flag.
   */
  @Override
  public Dialog onCreateDialog(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Resources resources = getResources();
    // With no arguments, FROM defaults to 1 and the license flag to true, which gives calendar
    // previews with nothing locked and both buttons enabled.
    paramBundle = getArguments();
    int i;
    boolean bool1;
    if (paramBundle != null) {
      i = paramBundle.getInt("FROM");
    } else {
      i = 1;
    }
    if (paramBundle != null) {
      bool1 = paramBundle.getBoolean("IS_LICENSED");
    } else {
      bool1 = true;
    }
    // Themes and previews share indexes 0 to 7 in the same order. Changing one array without the
    // other would make a click apply the wrong theme or lock the wrong entry.
    ThemeConfig[] arrayOfThemeConfig = new ThemeConfig[8];
    // Arguments follow the ThemeConfig constructor order, and the last four are font,
    // daySeparator, currentDayIndicator and showDayDivider, so alpha light has font 0, separator
    // 1, indicator 2 and the divider on. Passing null as the Resources theme resolves each color
    // without a theme.
    arrayOfThemeConfig[0] = new ThemeConfig(resources.getString(app.agenda.StringIds.theme_alpha_light), resources.getColor(app.agenda.ColorRes.theme_alpha_light_text_color, null), resources.getColor(app.agenda.ColorRes.theme_alpha_light_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_alpha_light_header_text_color, null), true, resources.getColor(app.agenda.ColorRes.theme_alpha_light_header_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_alpha_light_weekend_text_color, null), false, resources.getColor(app.agenda.ColorRes.theme_alpha_light_weekend_background_color, null), false, resources.getColor(app.agenda.ColorRes.theme_alpha_light_current_day_text_color, null), true, resources.getColor(app.agenda.ColorRes.theme_alpha_light_current_day_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_alpha_light_in_progress_text_color, null), false, resources.getColor(app.agenda.ColorRes.theme_alpha_light_all_day_events_text_color, null), 0, 1, 2, true);
    arrayOfThemeConfig[1] = new ThemeConfig(resources.getString(app.agenda.StringIds.theme_alpha_dark), resources.getColor(app.agenda.ColorRes.theme_alpha_dark_text_color, null), resources.getColor(app.agenda.ColorRes.theme_alpha_dark_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_alpha_dark_header_text_color, null), true, resources.getColor(app.agenda.ColorRes.theme_alpha_dark_header_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_alpha_dark_weekend_text_color, null), false, resources.getColor(app.agenda.ColorRes.theme_alpha_dark_weekend_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_alpha_dark_current_day_text_color, null), true, resources.getColor(app.agenda.ColorRes.theme_alpha_dark_current_day_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_alpha_dark_in_progress_text_color, null), false, resources.getColor(app.agenda.ColorRes.theme_alpha_dark_all_day_events_text_color, null), 0, 1, 2, true);
    // The transparent theme differs from the alpha pair in its tail: its currentDayIndicator is 0
    // instead of 2.
    arrayOfThemeConfig[2] = new ThemeConfig(resources.getString(app.agenda.StringIds.theme_transparent), resources.getColor(app.agenda.ColorRes.theme_transparent_text_color, null), resources.getColor(app.agenda.ColorRes.theme_transparent_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_transparent_header_text_color, null), true, resources.getColor(app.agenda.ColorRes.theme_transparent_header_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_transparent_weekend_text_color, null), false, resources.getColor(app.agenda.ColorRes.theme_transparent_weekend_background_color, null), false, resources.getColor(app.agenda.ColorRes.theme_transparent_current_day_text_color, null), true, resources.getColor(app.agenda.ColorRes.theme_transparent_current_day_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_transparent_in_progress_text_color, null), false, resources.getColor(app.agenda.ColorRes.theme_transparent_all_day_events_text_color, null), 0, 1, 0, true);
    arrayOfThemeConfig[3] = new ThemeConfig(resources.getString(app.agenda.StringIds.theme_mist), resources.getColor(app.agenda.ColorRes.theme_mist_text_color, null), resources.getColor(app.agenda.ColorRes.theme_mist_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_mist_header_text_color, null), true, resources.getColor(app.agenda.ColorRes.theme_mist_header_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_mist_weekend_text_color, null), false, resources.getColor(app.agenda.ColorRes.theme_mist_weekend_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_mist_current_day_text_color, null), true, resources.getColor(app.agenda.ColorRes.theme_mist_current_day_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_mist_in_progress_text_color, null), false, resources.getColor(app.agenda.ColorRes.theme_mist_all_day_events_text_color, null), 0, 2, 2, true);
    arrayOfThemeConfig[4] = new ThemeConfig(resources.getString(app.agenda.StringIds.theme_material_light), resources.getColor(app.agenda.ColorRes.theme_material_light_text_color, null), resources.getColor(app.agenda.ColorRes.theme_material_light_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_material_light_header_text_color, null), true, resources.getColor(app.agenda.ColorRes.theme_material_light_header_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_material_light_weekend_text_color, null), false, resources.getColor(app.agenda.ColorRes.theme_material_light_weekend_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_material_light_current_day_text_color, null), true, resources.getColor(app.agenda.ColorRes.theme_material_light_current_day_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_material_light_in_progress_text_color, null), false, resources.getColor(app.agenda.ColorRes.theme_material_light_all_day_events_text_color, null), 2, 3, 2, true);
    // Material dark and holo dark pass false as the fourth argument, so their header text color is
    // off, while each light variant and alpha dark pass true.
    arrayOfThemeConfig[5] = new ThemeConfig(resources.getString(app.agenda.StringIds.theme_material_dark), resources.getColor(app.agenda.ColorRes.theme_material_dark_text_color, null), resources.getColor(app.agenda.ColorRes.theme_material_dark_background_color, null), false, resources.getColor(app.agenda.ColorRes.theme_material_dark_header_text_color, null), true, resources.getColor(app.agenda.ColorRes.theme_material_dark_header_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_material_dark_weekend_text_color, null), false, resources.getColor(app.agenda.ColorRes.theme_material_dark_weekend_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_material_dark_current_day_text_color, null), true, resources.getColor(app.agenda.ColorRes.theme_material_dark_current_day_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_material_dark_in_progress_text_color, null), false, resources.getColor(app.agenda.ColorRes.theme_material_dark_all_day_events_text_color, null), 2, 3, 2, true);
    // Both holo themes end with false, turning showDayDivider off, and among the last four values
    // holo dark differs from holo light only in font, 1 against 2.
    arrayOfThemeConfig[6] = new ThemeConfig(resources.getString(app.agenda.StringIds.theme_holo_light), resources.getColor(app.agenda.ColorRes.theme_holo_light_text_color, null), resources.getColor(app.agenda.ColorRes.theme_holo_light_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_holo_light_header_text_color, null), true, resources.getColor(app.agenda.ColorRes.theme_holo_light_header_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_holo_light_weekend_text_color, null), false, resources.getColor(app.agenda.ColorRes.theme_holo_light_weekend_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_holo_light_current_day_text_color, null), true, resources.getColor(app.agenda.ColorRes.theme_holo_light_current_day_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_holo_light_in_progress_text_color, null), false, resources.getColor(app.agenda.ColorRes.theme_holo_light_all_day_events_text_color, null), 2, 2, 2, false);
    arrayOfThemeConfig[7] = new ThemeConfig(resources.getString(app.agenda.StringIds.theme_holo_dark), resources.getColor(app.agenda.ColorRes.theme_holo_dark_text_color, null), resources.getColor(app.agenda.ColorRes.theme_holo_dark_background_color, null), false, resources.getColor(app.agenda.ColorRes.theme_holo_dark_header_text_color, null), true, resources.getColor(app.agenda.ColorRes.theme_holo_dark_header_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_holo_dark_weekend_text_color, null), false, resources.getColor(app.agenda.ColorRes.theme_holo_dark_weekend_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_holo_dark_current_day_text_color, null), true, resources.getColor(app.agenda.ColorRes.theme_holo_dark_current_day_background_color, null), true, resources.getColor(app.agenda.ColorRes.theme_holo_dark_in_progress_text_color, null), false, resources.getColor(app.agenda.ColorRes.theme_holo_dark_all_day_events_text_color, null), 1, 2, 2, false);
    ThemePreview[] arrayOfThemePreview;
    // bool1 ^ true is the negated license flag, so an unlicensed user gets locked entries. For
    // FROM 0 without a license, entries 1, 2, 3, 6 and 7 are locked and 0, 4 and 5 stay open;
    // calendar previews are never locked.
    if (i == 0) {
      arrayOfThemePreview = new ThemePreview[] { new ThemePreview(app.agenda.DrawableRes.preview_agenda_alpha_light, false), new ThemePreview(app.agenda.DrawableRes.preview_agenda_alpha_dark, bool1 ^ true), new ThemePreview(app.agenda.DrawableRes.preview_agenda_transparent, bool1 ^ true), new ThemePreview(app.agenda.DrawableRes.preview_agenda_mist, bool1 ^ true), new ThemePreview(app.agenda.DrawableRes.preview_agenda_material_light, false), new ThemePreview(app.agenda.DrawableRes.preview_agenda_material_dark, false), new ThemePreview(app.agenda.DrawableRes.preview_agenda_holo_light, bool1 ^ true), new ThemePreview(app.agenda.DrawableRes.preview_agenda_holo_dark, bool1 ^ true) };
    } else {
      arrayOfThemePreview = new ThemePreview[] { new ThemePreview(app.agenda.DrawableRes.preview_calendar_alpha_light, false), new ThemePreview(app.agenda.DrawableRes.preview_calendar_alpha_dark, false), new ThemePreview(app.agenda.DrawableRes.preview_calendar_transparent, false), new ThemePreview(app.agenda.DrawableRes.preview_calendar_mist, false), new ThemePreview(app.agenda.DrawableRes.preview_calendar_material_light, false), new ThemePreview(app.agenda.DrawableRes.preview_calendar_material_dark, false), new ThemePreview(app.agenda.DrawableRes.preview_calendar_holo_light, false), new ThemePreview(app.agenda.DrawableRes.preview_calendar_holo_dark, false) };
    }
    // Inflated with a null parent because AlertDialog.Builder.setView attaches the view to the
    // dialog itself.
    View contentView = requireActivity().getLayoutInflater().inflate(app.agenda.LayoutRes.select_theme_list, null);
    GridView gridView = contentView.findViewById(app.agenda.ViewRes.theme_list);
    // The adapter takes its count from the theme array, so the preview array must be at least as
    // long.
    gridView.setAdapter(new ThemeAdapter(getActivity(), arrayOfThemeConfig, arrayOfThemePreview));
    // The listener receives both arrays so that onThemeItemClick can check the lock and pick the
    // theme at the same position.
    gridView.setOnItemClickListener(new ThemeItemClickListener(this, arrayOfThemePreview, arrayOfThemeConfig));
    Button button = contentView.findViewById(app.agenda.ViewRes.save);
    // Save and load are disabled only when FROM is not 1 and the user is unlicensed. For example,
    // FROM 0 unlicensed disables both, and FROM 1 unlicensed enables both. A disabled button gets
    // no click listener.
    if ((i != 1) && (!bool1)) {
      button.setEnabled(false);
    } else {
      button.setEnabled(true);
      // SaveClickListener carries FROM so that onSaveClick knows which preferences to copy.
      button.setOnClickListener(new SaveClickListener(this, i));
    }
    button = contentView.findViewById(app.agenda.ViewRes.load);
    if ((i != 1) && (!bool1)) {
      button.setEnabled(false);
    } else {
      button.setEnabled(true);
      // Load needs no FROM because it only reads the stored theme.
      button.setOnClickListener(view -> onLoadClick(view));
    }
    // The dialog has only a custom view and a title and no positive or negative buttons, so it
    // closes through the dismiss calls in the handlers or through a normal cancel.
    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    builder.setView(contentView).setTitle(app.agenda.StringIds.cfg_theme_selection);
    return builder.create();
  }
  
  /**
   * Implemented by the hosting context, as enforced in onAttach. It receives either a preset
   * ThemeConfig or the stored one.
   */
  public interface ThemeSelectListener
  {
    void onThemeSelected(ThemeConfig theme);
  }
  
  /**
   * Supplies the grid with one cell per theme, each showing its preview image and either the theme
   * name or an upgrade prompt.
   */
  private static class ThemeAdapter
    extends ArrayAdapter
  {
    private Context context;
    private SelectThemeDialog.ThemeConfig[] themes;
    private SelectThemeDialog.ThemePreview[] previews;
    
    public ThemeAdapter(Context context, SelectThemeDialog.ThemeConfig[] themes, SelectThemeDialog.ThemePreview[] previews)
    {
      super(context, app.agenda.LayoutRes.select_theme_item, themes);
      this.context = context;
      this.themes = themes;
      this.previews = previews;
    }
    
    public int getCount()
    {
      return this.themes.length;
    }
    
    /**
     * Reuses a recycled convertView when one is given and inflates only otherwise. The preview is
     * decoded on a background thread each time a cell is bound, so scrolling starts a new decode
     * per bind.
     */
    public View getView(int paramInt, View convertView, ViewGroup parent)
    {
      LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      if (convertView == null) {
        convertView = inflater.inflate(app.agenda.LayoutRes.select_theme_item, parent, false);
      }
      // imageView and previewResId are final so the anonymous AsyncTask can capture them.
      final ImageView imageView = convertView.findViewById(app.agenda.ViewRes.theme_preview);
      final int previewResId = this.previews[paramInt].previewResId;
      // Decode the preview image off the main thread
      new AsyncTask()
      {
        protected Bitmap doInBackground(Object... params)
        {
          // Runs off the main thread, where decoding a full drawable resource does not block the
          // grid.
          return BitmapFactory.decodeResource(SelectThemeDialog.ThemeAdapter.this.context.getResources(), previewResId);
        }
        
        protected void showBitmap(Bitmap bitmap)
        {
          // BitmapFactory returns null when decoding fails, and in that case the ImageView is left
          // as it was.
          if ((bitmap != null) && (imageView != null)) {
            imageView.setImageBitmap(bitmap);
          }
        }
        
        // onPostExecute runs on the main thread, which is why the view is touched only here and
        // never in doInBackground.
        protected void onPostExecute(Object result)
        {
          showBitmap((Bitmap) result);
        }
      }.execute(new Object[0]);
      TextView textView = convertView.findViewById(app.agenda.ViewRes.theme_name);
      // Locked cells show the upgrade text in place of the name and are disabled. The grid click
      // handler still checks locked itself before applying a theme.
      if (this.previews[paramInt].locked)
      {
        textView.setText(getContext().getResources().getString(app.agenda.StringIds.upgrade_to_unlock));
        convertView.setEnabled(false);
      }
      else
      {
        textView.setText(this.themes[paramInt].name);
        convertView.setEnabled(true);
      }
      return convertView;
    }
  }
  
  /**
   * Holds one complete theme. The static strings are the keys that saveToPrefs writes each field
   * under and loadFromPrefs reads it back from, so renaming a key leaves values stored under the
   * old name unread.
   */
  public static class ThemeConfig
  {
    public static String headerTextColorKey = "SAVED_HEADER_COLOR";
    public static String headerBackgroundEnabledKey = "SAVED_HEADER_BACKGROUND_COLOR_ENABLED";
    public static String headerBackgroundColorKey = "SAVED_HEADER_BACKGROUND_COLOR";
    public static String weekendTextEnabledKey = "SAVED_WEEKEND_TEXT_COLOR_ENABLED";
    public static String weekendColorKey = "SAVED_WEEKEND_COLOR";
    public static String weekendBackgroundEnabledKey = "SAVED_WEEKEND_BACKGROUND_COLOR_ENABLED";
    public static String weekendBackgroundColorKey = "SAVED_WEEKEND_BACKGROUND_COLOR";
    public static String currentDayTextEnabledKey = "SAVED_CURRENT_DAY_TEXT_COLOR_ENABLED";
    public static String currentDayTextColorKey = "SAVED_CURRENT_DAY_TEXT_COLOR";
    public static String currentDayBackgroundEnabledKey = "SAVED_CURRENT_DAY_BACKGROUND_COLOR_ENABLED";
    public static String currentDayBackgroundColorKey = "SAVED_CURRENT_DAY_BACKGROUND_COLOR";
    public static String inProgressEventsEnabledKey = "SAVED_IN_PROGRESS_EVENTS_COLOR_ENABLED";
    public static String inProgressEventsColorKey = "SAVED_IN_PROGRESS_EVENTS_COLOR";
    public static String allDayEventsEnabledKey = "SAVED_ALL_DAY_EVENTS_TEXT_COLOR_ENABLED ";
    public static String allDayEventsColorKey = "SAVED_ALL_DAY_EVENTS_TEXT_COLOR";
    public static String fontKey = "SAVED_FONT";
    public static String showDayDividerKey = "SAVED_SHOW_DAY_DIVIDER";
    public static String daySeparatorKey = "SAVED_DAY_SEPARATOR";
    public static String currentDayIndicatorKey = "SAVED_CURRENT_DAY_INDICATOR";
    public static String showDayDividerEnabledKey = "SAVED_CURRENT_DAY_INDICATOR = \"SAVED_CURRENT_DAY_INDICATOR\"";
    public static String weekdayColorKey = "SAVED_WEEKDAY_COLOR";
    public static String dayBackgroundColorKey = "SAVED_DAY_BACKGROUND_COLOR";
    public static String headerTextEnabledKey = "SAVED_HEADER_TEXT_COLOR_ENABLED";
    /**
     * Shown in the grid and returned by toString. saveToPrefs does not write it; loaded themes
     * always take the saved-theme string.
     */
    public String name;
    public int weekdayTextColor;
    public int dayBackgroundColor;
    public boolean headerTextEnabled;
    public int headerTextColor;
    public boolean headerBackgroundEnabled;
    public int headerBackgroundColor;
    public boolean weekendTextEnabled;
    public int weekendTextColor;
    public boolean weekendBackgroundEnabled;
    public int weekendBackgroundColor;
    public boolean currentDayTextEnabled;
    public int currentDayTextColor;
    public boolean currentDayBackgroundEnabled;
    public int currentDayBackgroundColor;
    public boolean inProgressEventsEnabled;
    public int inProgressEventsColor;
    public boolean allDayEventsEnabled;
    public int allDayEventsColor;
    public int font;
    public int daySeparator;
    public int currentDayIndicator;
    public boolean showDayDivider;
    
    /**
     * Takes every field in declaration order. With 23 positional parameters, adjacent booleans or
     * ints can be swapped without a compile error, so callers must follow this order exactly.
     */
    public ThemeConfig(String name, int weekdayTextColor, int dayBackgroundColor, boolean headerTextEnabled, int headerTextColor, boolean headerBackgroundEnabled, int headerBackgroundColor, boolean weekendTextEnabled, int weekendTextColor, boolean weekendBackgroundEnabled, int weekendBackgroundColor, boolean currentDayTextEnabled, int currentDayTextColor, boolean currentDayBackgroundEnabled, int currentDayBackgroundColor, boolean inProgressEventsEnabled, int inProgressEventsColor, boolean allDayEventsEnabled, int allDayEventsColor, int font, int daySeparator, int currentDayIndicator, boolean showDayDivider)
    {
      this.name = name;
      this.weekdayTextColor = weekdayTextColor;
      this.dayBackgroundColor = dayBackgroundColor;
      this.headerTextEnabled = headerTextEnabled;
      this.headerTextColor = headerTextColor;
      this.headerBackgroundEnabled = headerBackgroundEnabled;
      this.headerBackgroundColor = headerBackgroundColor;
      this.weekendTextEnabled = weekendTextEnabled;
      this.weekendTextColor = weekendTextColor;
      this.weekendBackgroundEnabled = weekendBackgroundEnabled;
      this.weekendBackgroundColor = weekendBackgroundColor;
      this.currentDayTextEnabled = currentDayTextEnabled;
      this.currentDayTextColor = currentDayTextColor;
      this.currentDayBackgroundEnabled = currentDayBackgroundEnabled;
      this.currentDayBackgroundColor = currentDayBackgroundColor;
      this.inProgressEventsEnabled = inProgressEventsEnabled;
      this.inProgressEventsColor = inProgressEventsColor;
      this.allDayEventsEnabled = allDayEventsEnabled;
      this.allDayEventsColor = allDayEventsColor;
      this.font = font;
      this.daySeparator = daySeparator;
      this.currentDayIndicator = currentDayIndicator;
      this.showDayDivider = showDayDivider;
    }
    
    /**
     * Every read has a default, so a file that was never written still yields a full theme: alpha
     * light colors, font 0, indicator 0 and the divider on.
     */
    public static ThemeConfig loadFromPrefs(Context context)
    {
      SharedPreferences preferences = context.getSharedPreferences("com.mivilix.eventflowwidget.common.SAVED_THEME", Context.MODE_PRIVATE);
      Resources resources = context.getResources();
      // The day separator defaults to 1, or to 0 when the boolean stored under showDayDividerKey
      // is false.
      int defaultDaySeparator = preferences.getBoolean(showDayDividerKey, true) ? 1 : 0;
      return new ThemeConfig(context.getString(app.agenda.StringIds.theme_saved), preferences.getInt(weekdayColorKey, resources.getColor(app.agenda.ColorRes.theme_alpha_light_text_color, null)), preferences.getInt(dayBackgroundColorKey, resources.getColor(app.agenda.ColorRes.theme_alpha_light_background_color, null)), preferences.getBoolean(headerTextEnabledKey, true), preferences.getInt(headerTextColorKey, resources.getColor(app.agenda.ColorRes.theme_alpha_light_header_text_color, null)), preferences.getBoolean(headerBackgroundEnabledKey, true), preferences.getInt(headerBackgroundColorKey, resources.getColor(app.agenda.ColorRes.theme_alpha_light_header_background_color, null)), preferences.getBoolean(weekendTextEnabledKey, true), preferences.getInt(weekendColorKey, resources.getColor(app.agenda.ColorRes.theme_alpha_light_weekend_text_color, null)), preferences.getBoolean(weekendBackgroundEnabledKey, false), preferences.getInt(weekendBackgroundColorKey, resources.getColor(app.agenda.ColorRes.theme_alpha_light_weekend_background_color, null)), preferences.getBoolean(currentDayTextEnabledKey, false), preferences.getInt(currentDayTextColorKey, resources.getColor(app.agenda.ColorRes.theme_alpha_light_current_day_text_color, null)), preferences.getBoolean(currentDayBackgroundEnabledKey, false), preferences.getInt(currentDayBackgroundColorKey, resources.getColor(app.agenda.ColorRes.theme_alpha_light_current_day_background_color, null)), preferences.getBoolean(inProgressEventsEnabledKey, true), preferences.getInt(inProgressEventsColorKey, resources.getColor(app.agenda.ColorRes.theme_alpha_light_in_progress_text_color, null)), preferences.getBoolean(allDayEventsEnabledKey, false), preferences.getInt(allDayEventsColorKey, resources.getColor(app.agenda.ColorRes.theme_alpha_light_all_day_events_text_color, null)), preferences.getInt(fontKey, 0), preferences.getInt(daySeparatorKey, defaultDaySeparator), preferences.getInt(currentDayIndicatorKey, 0), preferences.getBoolean(showDayDividerEnabledKey, true));
    }
    
    /**
     * Writes every field except name into the same file that loadFromPrefs reads. The editor is
     * applied once at the end, so all values are committed together.
     */
    public void saveToPrefs(Context context)
    {
      SharedPreferences.Editor editor = context.getSharedPreferences("com.mivilix.eventflowwidget.common.SAVED_THEME", Context.MODE_PRIVATE).edit();
      editor.putInt(weekdayColorKey, this.weekdayTextColor);
      editor.putInt(dayBackgroundColorKey, this.dayBackgroundColor);
      editor.putBoolean(headerTextEnabledKey, this.headerTextEnabled);
      editor.putInt(headerTextColorKey, this.headerTextColor);
      editor.putBoolean(headerBackgroundEnabledKey, this.headerBackgroundEnabled);
      editor.putInt(headerBackgroundColorKey, this.headerBackgroundColor);
      editor.putBoolean(weekendTextEnabledKey, this.weekendTextEnabled);
      editor.putInt(weekendColorKey, this.weekendTextColor);
      editor.putBoolean(weekendBackgroundEnabledKey, this.weekendBackgroundEnabled);
      editor.putInt(weekendBackgroundColorKey, this.weekendBackgroundColor);
      editor.putBoolean(currentDayTextEnabledKey, this.currentDayTextEnabled);
      editor.putInt(currentDayTextColorKey, this.currentDayTextColor);
      editor.putBoolean(currentDayBackgroundEnabledKey, this.currentDayBackgroundEnabled);
      editor.putInt(currentDayBackgroundColorKey, this.currentDayBackgroundColor);
      editor.putBoolean(inProgressEventsEnabledKey, this.inProgressEventsEnabled);
      editor.putInt(inProgressEventsColorKey, this.inProgressEventsColor);
      editor.putBoolean(allDayEventsEnabledKey, this.allDayEventsEnabled);
      editor.putInt(allDayEventsColorKey, this.allDayEventsColor);
      editor.putInt(fontKey, this.font);
      editor.putInt(daySeparatorKey, this.daySeparator);
      editor.putInt(currentDayIndicatorKey, this.currentDayIndicator);
      editor.putBoolean(showDayDividerEnabledKey, this.showDayDivider);
      editor.apply();
    }
    
    /**
     * Gives the display name wherever the theme is turned into text.
     */
    public String toString()
    {
      return this.name;
    }
  }
  
  /**
   * Pairs a preview drawable with a lock flag. Each instance sits at the same index as its
   * ThemeConfig.
   */
  public static class ThemePreview
  {
    public int previewResId;
    public boolean locked;
    
    public ThemePreview(int paramInt, boolean paramBoolean)
    {
      this.previewResId = paramInt;
      this.locked = paramBoolean;
    }
  }
}
