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

/**
 * Dialog that lists eight built-in themes plus the saved theme, and reports the chosen ThemeConfig
 * to the hosting context. The ThemeConfig and ThemePreview arrays are indexed in parallel, so
 * entry i of one always describes entry i of the other.
 */
public class SelectThemeDialog
  extends DialogFragment
{
  /**
   * Assigned in onAttach from the host context; it is null until the fragment is attached.
   */
  private ThemeSelectListener listener;
  
  // Entry point for the grid's item click listener
  public static void dispatchItemClick(SelectThemeDialog paramSelectThemeDialog, ThemePreview[] paramArrayOfThemePreview, ThemeConfig[] paramArrayOfThemeConfig, AdapterView paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    paramSelectThemeDialog.onThemeItemClick(paramArrayOfThemePreview, paramArrayOfThemeConfig, paramAdapterView, paramView, paramInt, paramLong);
  }
  
  // Entry point for the save button's click listener
  public static void dispatchSaveClick(SelectThemeDialog paramSelectThemeDialog, int paramInt, View paramView)
  {
    paramSelectThemeDialog.onSaveClick(paramInt, paramView);
  }
  
  /**
   * The grid position indexes both arrays directly. Clicking a locked preview does nothing, and
   * the dialog stays open.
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
  private void onSaveClick(int paramInt, View paramView)
  {
    // Starting from the stored theme means any field the chosen branch does not copy keeps its
    // stored value.
    ThemeConfig localThemeConfig = ThemeConfig.loadFromPrefs(requireActivity());
    // A FROM value of 0 copies the agenda widget's settings. Every other value copies the calendar
    // settings.
    if (paramInt == 0)
    {
      AgendaPreferences localAgendaPreferences = AgendaPreferences.getInstance(requireActivity());
      localThemeConfig.weekdayTextColor = localAgendaPreferences.weekdayColor;
      localThemeConfig.dayBackgroundColor = localAgendaPreferences.dayBackgroundColor;
      localThemeConfig.headerTextEnabled = localAgendaPreferences.headerTextColorEnabled;
      localThemeConfig.headerTextColor = localAgendaPreferences.headerColor;
      localThemeConfig.headerBackgroundEnabled = localAgendaPreferences.headerBackgroundColorEnabled;
      localThemeConfig.headerBackgroundColor = localAgendaPreferences.headerBackgroundColor;
      localThemeConfig.weekendTextEnabled = localAgendaPreferences.weekendTextColorEnabled;
      localThemeConfig.weekendTextColor = localAgendaPreferences.weekendColor;
      localThemeConfig.weekendBackgroundEnabled = localAgendaPreferences.weekendBackgroundColorEnabled;
      localThemeConfig.weekendBackgroundColor = localAgendaPreferences.weekendBackgroundColor;
      localThemeConfig.currentDayTextEnabled = localAgendaPreferences.currentDayTextColorEnabled;
      localThemeConfig.currentDayTextColor = localAgendaPreferences.currentDayTextColor;
      localThemeConfig.currentDayBackgroundEnabled = localAgendaPreferences.currentDayBackgroundColorEnabled;
      localThemeConfig.currentDayBackgroundColor = localAgendaPreferences.currentDayBackgroundColor;
      // Only this branch carries the in-progress, all-day and daySeparator values. The calendar
      // branch leaves the stored ones in place.
      localThemeConfig.inProgressEventsEnabled = localAgendaPreferences.inProgressTextColorEnabled;
      localThemeConfig.inProgressEventsColor = localAgendaPreferences.inProgressEventsColor;
      localThemeConfig.allDayEventsEnabled = localAgendaPreferences.allDayEventsTextColorEnabled;
      localThemeConfig.allDayEventsColor = localAgendaPreferences.allDayEventsTextColor;
      localThemeConfig.font = localAgendaPreferences.font;
      localThemeConfig.daySeparator = localAgendaPreferences.daySeparator;
      // The saved showDayDivider takes the widget's roundCorners value.
      localThemeConfig.showDayDivider = localAgendaPreferences.roundCorners;
    }
    else
    {
      CalendarPreferences localCalendarPreferences = CalendarPreferences.getInstance(requireActivity());
      localThemeConfig.weekdayTextColor = localCalendarPreferences.weekdayColor;
      localThemeConfig.dayBackgroundColor = localCalendarPreferences.dayBackgroundColor;
      localThemeConfig.headerTextEnabled = localCalendarPreferences.headerTextColorEnabled;
      localThemeConfig.headerTextColor = localCalendarPreferences.headerColor;
      localThemeConfig.headerBackgroundEnabled = localCalendarPreferences.headerBackgroundColorEnabled;
      localThemeConfig.headerBackgroundColor = localCalendarPreferences.headerBackgroundColor;
      localThemeConfig.weekendTextEnabled = localCalendarPreferences.weekendTextColorEnabled;
      localThemeConfig.weekendTextColor = localCalendarPreferences.weekendColor;
      localThemeConfig.weekendBackgroundEnabled = localCalendarPreferences.weekendBackgroundColorEnabled;
      localThemeConfig.weekendBackgroundColor = localCalendarPreferences.weekendBackgroundColor;
      localThemeConfig.currentDayTextEnabled = localCalendarPreferences.currentDayTextColorEnabled;
      localThemeConfig.currentDayTextColor = localCalendarPreferences.currentDayTextColor;
      localThemeConfig.currentDayBackgroundEnabled = localCalendarPreferences.currentDayBackgroundColorEnabled;
      localThemeConfig.currentDayBackgroundColor = localCalendarPreferences.currentDayBackgroundColor;
      localThemeConfig.font = localCalendarPreferences.font;
      // Only this branch carries currentDayIndicator. The agenda branch leaves the stored value in
      // place.
      localThemeConfig.currentDayIndicator = localCalendarPreferences.currentDayIndicator;
      localThemeConfig.showDayDivider = localCalendarPreferences.roundCorners;
    }
    // The theme is stored before the listener sees it, so the listener and a later load both get
    // the same values.
    localThemeConfig.saveToPrefs(requireActivity());
    Toast.makeText(getActivity(), app.agenda.StringIds.cfg_theme_saved_msg, 0).show();
    this.listener.onThemeSelected(localThemeConfig);
    requireDialog().dismiss();
  }
  
  /**
   * Hands back the stored theme as it is. The widget's current settings are not read.
   */
  private void onLoadClick(View paramView)
  {
    ThemeConfig localThemeConfig = ThemeConfig.loadFromPrefs(requireActivity());
    this.listener.onThemeSelected(localThemeConfig);
    requireDialog().dismiss();
  }
  
  /**
   * The two argument keys are read back in onCreateDialog under the same names. Renaming one side
   * alone makes it fall back to its default.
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
   * The host context must implement ThemeSelectListener. If it does not, attaching fails with a
   * ClassCastException.
   */
  public void onAttach(Context paramContext)
  {
    super.onAttach(paramContext);
    try
    {
      this.listener = ((ThemeSelectListener)paramContext);
      return;
    }
    catch (ClassCastException localClassCastException)
    {
      throw new ClassCastException(paramContext + " must implement SelectThemeDialogListener");
    }
  }
  
  @Override
  public Dialog onCreateDialog(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Resources localResources = getResources();
    // The saved-state parameter is reused to hold the fragment arguments. The saved state is not
    // needed after super.onCreate.
    paramBundle = getArguments();
    int i;
    boolean bool1;
    if (paramBundle != null) {
      i = paramBundle.getInt("FROM");
    } else {
      // With no arguments the dialog acts as if opened with FROM 1, which gives the calendar
      // previews with save and load enabled.
      i = 1;
    }
    if (paramBundle != null) {
      bool1 = paramBundle.getBoolean("IS_LICENSED");
    } else {
      // With no arguments the dialog is treated as licensed, so nothing is locked.
      bool1 = true;
    }
    // The order here must match both preview arrays below. For example, index 4 is material light
    // in every array.
    ThemeConfig[] arrayOfThemeConfig = new ThemeConfig[8];
    // The last four arguments are font, daySeparator, currentDayIndicator and showDayDivider. Here
    // that gives font 0, daySeparator 1, indicator 2 and divider true.
    arrayOfThemeConfig[0] = new ThemeConfig(localResources.getString(app.agenda.StringIds.theme_alpha_light), localResources.getColor(app.agenda.ColorRes.theme_alpha_light_text_color, null), localResources.getColor(app.agenda.ColorRes.theme_alpha_light_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_alpha_light_header_text_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_alpha_light_header_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_alpha_light_weekend_text_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_alpha_light_weekend_background_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_alpha_light_current_day_text_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_alpha_light_current_day_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_alpha_light_in_progress_text_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_alpha_light_all_day_events_text_color, null), 0, 1, 2, true);
    arrayOfThemeConfig[1] = new ThemeConfig(localResources.getString(app.agenda.StringIds.theme_alpha_dark), localResources.getColor(app.agenda.ColorRes.theme_alpha_dark_text_color, null), localResources.getColor(app.agenda.ColorRes.theme_alpha_dark_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_alpha_dark_header_text_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_alpha_dark_header_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_alpha_dark_weekend_text_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_alpha_dark_weekend_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_alpha_dark_current_day_text_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_alpha_dark_current_day_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_alpha_dark_in_progress_text_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_alpha_dark_all_day_events_text_color, null), 0, 1, 2, true);
    arrayOfThemeConfig[2] = new ThemeConfig(localResources.getString(app.agenda.StringIds.theme_transparent), localResources.getColor(app.agenda.ColorRes.theme_transparent_text_color, null), localResources.getColor(app.agenda.ColorRes.theme_transparent_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_transparent_header_text_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_transparent_header_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_transparent_weekend_text_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_transparent_weekend_background_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_transparent_current_day_text_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_transparent_current_day_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_transparent_in_progress_text_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_transparent_all_day_events_text_color, null), 0, 1, 0, true);
    arrayOfThemeConfig[3] = new ThemeConfig(localResources.getString(app.agenda.StringIds.theme_mist), localResources.getColor(app.agenda.ColorRes.theme_mist_text_color, null), localResources.getColor(app.agenda.ColorRes.theme_mist_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_mist_header_text_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_mist_header_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_mist_weekend_text_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_mist_weekend_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_mist_current_day_text_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_mist_current_day_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_mist_in_progress_text_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_mist_all_day_events_text_color, null), 0, 2, 2, true);
    arrayOfThemeConfig[4] = new ThemeConfig(localResources.getString(app.agenda.StringIds.theme_material_light), localResources.getColor(app.agenda.ColorRes.theme_material_light_text_color, null), localResources.getColor(app.agenda.ColorRes.theme_material_light_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_material_light_header_text_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_material_light_header_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_material_light_weekend_text_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_material_light_weekend_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_material_light_current_day_text_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_material_light_current_day_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_material_light_in_progress_text_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_material_light_all_day_events_text_color, null), 2, 3, 2, true);
    arrayOfThemeConfig[5] = new ThemeConfig(localResources.getString(app.agenda.StringIds.theme_material_dark), localResources.getColor(app.agenda.ColorRes.theme_material_dark_text_color, null), localResources.getColor(app.agenda.ColorRes.theme_material_dark_background_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_material_dark_header_text_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_material_dark_header_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_material_dark_weekend_text_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_material_dark_weekend_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_material_dark_current_day_text_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_material_dark_current_day_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_material_dark_in_progress_text_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_material_dark_all_day_events_text_color, null), 2, 3, 2, true);
    arrayOfThemeConfig[6] = new ThemeConfig(localResources.getString(app.agenda.StringIds.theme_holo_light), localResources.getColor(app.agenda.ColorRes.theme_holo_light_text_color, null), localResources.getColor(app.agenda.ColorRes.theme_holo_light_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_holo_light_header_text_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_holo_light_header_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_holo_light_weekend_text_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_holo_light_weekend_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_holo_light_current_day_text_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_holo_light_current_day_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_holo_light_in_progress_text_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_holo_light_all_day_events_text_color, null), 2, 2, 2, false);
    arrayOfThemeConfig[7] = new ThemeConfig(localResources.getString(app.agenda.StringIds.theme_holo_dark), localResources.getColor(app.agenda.ColorRes.theme_holo_dark_text_color, null), localResources.getColor(app.agenda.ColorRes.theme_holo_dark_background_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_holo_dark_header_text_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_holo_dark_header_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_holo_dark_weekend_text_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_holo_dark_weekend_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_holo_dark_current_day_text_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_holo_dark_current_day_background_color, null), true, localResources.getColor(app.agenda.ColorRes.theme_holo_dark_in_progress_text_color, null), false, localResources.getColor(app.agenda.ColorRes.theme_holo_dark_all_day_events_text_color, null), 1, 2, 2, false);
    ThemePreview[] arrayOfThemePreview;
    // Agenda previews lock five themes when unlicensed, because `bool1 ^ true` equals `!bool1`.
    // Alpha light and the two material themes are never locked.
    if (i == 0) {
      arrayOfThemePreview = new ThemePreview[] { new ThemePreview(app.agenda.DrawableRes.preview_agenda_alpha_light, false), new ThemePreview(app.agenda.DrawableRes.preview_agenda_alpha_dark, bool1 ^ true), new ThemePreview(app.agenda.DrawableRes.preview_agenda_transparent, bool1 ^ true), new ThemePreview(app.agenda.DrawableRes.preview_agenda_mist, bool1 ^ true), new ThemePreview(app.agenda.DrawableRes.preview_agenda_material_light, false), new ThemePreview(app.agenda.DrawableRes.preview_agenda_material_dark, false), new ThemePreview(app.agenda.DrawableRes.preview_agenda_holo_light, bool1 ^ true), new ThemePreview(app.agenda.DrawableRes.preview_agenda_holo_dark, bool1 ^ true) };
    } else {
      // Every FROM value other than 0 shows calendar previews, and none of them are ever locked.
      arrayOfThemePreview = new ThemePreview[] { new ThemePreview(app.agenda.DrawableRes.preview_calendar_alpha_light, false), new ThemePreview(app.agenda.DrawableRes.preview_calendar_alpha_dark, false), new ThemePreview(app.agenda.DrawableRes.preview_calendar_transparent, false), new ThemePreview(app.agenda.DrawableRes.preview_calendar_mist, false), new ThemePreview(app.agenda.DrawableRes.preview_calendar_material_light, false), new ThemePreview(app.agenda.DrawableRes.preview_calendar_material_dark, false), new ThemePreview(app.agenda.DrawableRes.preview_calendar_holo_light, false), new ThemePreview(app.agenda.DrawableRes.preview_calendar_holo_dark, false) };
    }
    View localView = requireActivity().getLayoutInflater().inflate(app.agenda.LayoutRes.select_theme_list, null);
    GridView localGridView = (GridView)localView.findViewById(app.agenda.ViewRes.theme_list);
    // The adapter's count comes from the theme array, so the preview array must be at least as
    // long.
    localGridView.setAdapter(new ThemeAdapter(getActivity(), arrayOfThemeConfig, arrayOfThemePreview));
    localGridView.setOnItemClickListener(new ThemeItemClickListener(this, arrayOfThemePreview, arrayOfThemeConfig));
    Button localButton = (Button)localView.findViewById(app.agenda.ViewRes.save);
    // Save and load are disabled only when FROM is not 1 and the user is unlicensed. With FROM 1
    // they are always enabled.
    if ((i != 1) && (!bool1)) {
      localButton.setEnabled(false);
    } else {
      localButton.setEnabled(true);
      // The FROM value is passed on so that onSaveClick copies from the matching preference set.
      localButton.setOnClickListener(new SaveClickListener(this, i));
    }
    localButton = (Button)localView.findViewById(app.agenda.ViewRes.load);
    if ((i != 1) && (!bool1)) {
      localButton.setEnabled(false);
    } else {
      localButton.setEnabled(true);
      localButton.setOnClickListener(view -> onLoadClick(view));
    }
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(getActivity());
    localBuilder.setView(localView).setTitle(app.agenda.StringIds.cfg_theme_selection);
    return localBuilder.create();
  }
  
  public static abstract interface ThemeSelectListener
  {
    public abstract void onThemeSelected(SelectThemeDialog.ThemeConfig paramThemeConfig);
  }
  
  /**
   * Grid adapter that draws one preview image and label for each theme, using the same index into
   * both arrays.
   */
  private static class ThemeAdapter
    extends ArrayAdapter
  {
    private Context context;
    private SelectThemeDialog.ThemeConfig[] themes;
    private SelectThemeDialog.ThemePreview[] previews;
    
    public ThemeAdapter(Context paramContext, SelectThemeDialog.ThemeConfig[] paramArrayOfThemeConfig, SelectThemeDialog.ThemePreview[] paramArrayOfThemePreview)
    {
      super(paramContext, app.agenda.LayoutRes.select_theme_item, paramArrayOfThemeConfig);
      this.context = paramContext;
      this.themes = paramArrayOfThemeConfig;
      this.previews = paramArrayOfThemePreview;
    }
    
    public int getCount()
    {
      return this.themes.length;
    }
    
    /**
     * Each call starts a new background decode with no caching. Scrolling back to an item decodes
     * its image again.
     */
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      LayoutInflater localLayoutInflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
      if (paramView == null) {
        paramView = localLayoutInflater.inflate(app.agenda.LayoutRes.select_theme_item, paramViewGroup, false);
      }
      final ImageView localImageView = (ImageView)paramView.findViewById(app.agenda.ViewRes.theme_preview);
      final int previewResId = this.previews[paramInt].previewResId;
      // Decode the preview image off the main thread
      new AsyncTask()
      {
        protected Bitmap doInBackground(Object... paramAnonymousVarArgs)
        {
          return BitmapFactory.decodeResource(SelectThemeDialog.ThemeAdapter.this.context.getResources(), previewResId);
        }
        
        protected void showBitmap(Bitmap paramAnonymousBitmap)
        {
          // decodeResource returns null when the resource cannot be decoded, and in that case the
          // image view is left unchanged.
          if ((paramAnonymousBitmap != null) && (localImageView != null)) {
            localImageView.setImageBitmap(paramAnonymousBitmap);
          }
        }
        
        protected void onPostExecute(Object paramAnonymousObject)
        {
          showBitmap((Bitmap)paramAnonymousObject);
        }
      }.execute(new Object[0]);
      TextView localTextView = (TextView)paramView.findViewById(app.agenda.ViewRes.theme_name);
      // A locked item shows the upgrade text in place of the theme name.
      if (this.previews[paramInt].locked)
      {
        localTextView.setText(getContext().getResources().getString(app.agenda.StringIds.upgrade_to_unlock));
        paramView.setEnabled(false);
      }
      else
      {
        localTextView.setText(this.themes[paramInt].name);
        paramView.setEnabled(true);
      }
      return paramView;
    }
  }
  
  /**
   * A full set of widget appearance values. The static keys are the names used in the saved-theme
   * preferences file.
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
    /**
     * The trailing space is part of this key. Stored values are found only under this exact
     * string, so trimming it would lose them.
     */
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
     * Argument order is name, weekday text, day background, then enabled/color pairs for header
     * text, header background, weekend text, weekend background, current-day text, current-day
     * background, in-progress events and all-day events. After these come font, daySeparator,
     * currentDayIndicator and showDayDivider.
     */
    public ThemeConfig(String paramString, int paramInt1, int paramInt2, boolean paramBoolean1, int paramInt3, boolean paramBoolean2, int paramInt4, boolean paramBoolean3, int paramInt5, boolean paramBoolean4, int paramInt6, boolean paramBoolean5, int paramInt7, boolean paramBoolean6, int paramInt8, boolean paramBoolean7, int paramInt9, boolean paramBoolean8, int paramInt10, int paramInt11, int paramInt12, int paramInt13, boolean paramBoolean9)
    {
      this.name = paramString;
      this.weekdayTextColor = paramInt1;
      this.dayBackgroundColor = paramInt2;
      this.headerTextEnabled = paramBoolean1;
      this.headerTextColor = paramInt3;
      this.headerBackgroundEnabled = paramBoolean2;
      this.headerBackgroundColor = paramInt4;
      this.weekendTextEnabled = paramBoolean3;
      this.weekendTextColor = paramInt5;
      this.weekendBackgroundEnabled = paramBoolean4;
      this.weekendBackgroundColor = paramInt6;
      this.currentDayTextEnabled = paramBoolean5;
      this.currentDayTextColor = paramInt7;
      this.currentDayBackgroundEnabled = paramBoolean6;
      this.currentDayBackgroundColor = paramInt8;
      this.inProgressEventsEnabled = paramBoolean7;
      this.inProgressEventsColor = paramInt9;
      this.allDayEventsEnabled = paramBoolean8;
      this.allDayEventsColor = paramInt10;
      this.font = paramInt11;
      this.daySeparator = paramInt12;
      this.currentDayIndicator = paramInt13;
      this.showDayDivider = paramBoolean9;
    }
    
    /**
     * Any key that is absent falls back to alpha light colors and the boolean and int defaults
     * given here. The name always comes from the theme_saved string because it is never stored.
     */
    public static ThemeConfig loadFromPrefs(Context paramContext)
    {
      SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivilix.eventflowwidget.common.SAVED_THEME", 0);
      Resources localResources = paramContext.getResources();
      // The daySeparator default depends on another stored flag. If that flag is true or absent
      // the default is 1, otherwise it is 0. saveToPrefs never writes this flag.
      boolean bool = localSharedPreferences.getBoolean(showDayDividerKey, true);
      int i;
      if (bool) {
        i = 1;
      } else {
        i = 0;
      }
      return new ThemeConfig(paramContext.getString(app.agenda.StringIds.theme_saved), localSharedPreferences.getInt(weekdayColorKey, localResources.getColor(app.agenda.ColorRes.theme_alpha_light_text_color, null)), localSharedPreferences.getInt(dayBackgroundColorKey, localResources.getColor(app.agenda.ColorRes.theme_alpha_light_background_color, null)), localSharedPreferences.getBoolean(headerTextEnabledKey, true), localSharedPreferences.getInt(headerTextColorKey, localResources.getColor(app.agenda.ColorRes.theme_alpha_light_header_text_color, null)), localSharedPreferences.getBoolean(headerBackgroundEnabledKey, true), localSharedPreferences.getInt(headerBackgroundColorKey, localResources.getColor(app.agenda.ColorRes.theme_alpha_light_header_background_color, null)), localSharedPreferences.getBoolean(weekendTextEnabledKey, true), localSharedPreferences.getInt(weekendColorKey, localResources.getColor(app.agenda.ColorRes.theme_alpha_light_weekend_text_color, null)), localSharedPreferences.getBoolean(weekendBackgroundEnabledKey, false), localSharedPreferences.getInt(weekendBackgroundColorKey, localResources.getColor(app.agenda.ColorRes.theme_alpha_light_weekend_background_color, null)), localSharedPreferences.getBoolean(currentDayTextEnabledKey, false), localSharedPreferences.getInt(currentDayTextColorKey, localResources.getColor(app.agenda.ColorRes.theme_alpha_light_current_day_text_color, null)), localSharedPreferences.getBoolean(currentDayBackgroundEnabledKey, false), localSharedPreferences.getInt(currentDayBackgroundColorKey, localResources.getColor(app.agenda.ColorRes.theme_alpha_light_current_day_background_color, null)), localSharedPreferences.getBoolean(inProgressEventsEnabledKey, true), localSharedPreferences.getInt(inProgressEventsColorKey, localResources.getColor(app.agenda.ColorRes.theme_alpha_light_in_progress_text_color, null)), localSharedPreferences.getBoolean(allDayEventsEnabledKey, false), localSharedPreferences.getInt(allDayEventsColorKey, localResources.getColor(app.agenda.ColorRes.theme_alpha_light_all_day_events_text_color, null)), localSharedPreferences.getInt(fontKey, 0), localSharedPreferences.getInt(daySeparatorKey, i), localSharedPreferences.getInt(currentDayIndicatorKey, 0), localSharedPreferences.getBoolean(showDayDividerEnabledKey, true));
    }
    
    /**
     * Writes every field except name into the same preferences file that loadFromPrefs reads.
     */
    public void saveToPrefs(Context paramContext)
    {
      SharedPreferences.Editor localEditor = paramContext.getSharedPreferences("com.mivilix.eventflowwidget.common.SAVED_THEME", 0).edit();
      localEditor.putInt(weekdayColorKey, this.weekdayTextColor);
      localEditor.putInt(dayBackgroundColorKey, this.dayBackgroundColor);
      localEditor.putBoolean(headerTextEnabledKey, this.headerTextEnabled);
      localEditor.putInt(headerTextColorKey, this.headerTextColor);
      localEditor.putBoolean(headerBackgroundEnabledKey, this.headerBackgroundEnabled);
      localEditor.putInt(headerBackgroundColorKey, this.headerBackgroundColor);
      localEditor.putBoolean(weekendTextEnabledKey, this.weekendTextEnabled);
      localEditor.putInt(weekendColorKey, this.weekendTextColor);
      localEditor.putBoolean(weekendBackgroundEnabledKey, this.weekendBackgroundEnabled);
      localEditor.putInt(weekendBackgroundColorKey, this.weekendBackgroundColor);
      localEditor.putBoolean(currentDayTextEnabledKey, this.currentDayTextEnabled);
      localEditor.putInt(currentDayTextColorKey, this.currentDayTextColor);
      localEditor.putBoolean(currentDayBackgroundEnabledKey, this.currentDayBackgroundEnabled);
      localEditor.putInt(currentDayBackgroundColorKey, this.currentDayBackgroundColor);
      localEditor.putBoolean(inProgressEventsEnabledKey, this.inProgressEventsEnabled);
      localEditor.putInt(inProgressEventsColorKey, this.inProgressEventsColor);
      localEditor.putBoolean(allDayEventsEnabledKey, this.allDayEventsEnabled);
      localEditor.putInt(allDayEventsColorKey, this.allDayEventsColor);
      localEditor.putInt(fontKey, this.font);
      localEditor.putInt(daySeparatorKey, this.daySeparator);
      localEditor.putInt(currentDayIndicatorKey, this.currentDayIndicator);
      localEditor.putBoolean(showDayDividerEnabledKey, this.showDayDivider);
      // apply updates the in-memory preferences at once and writes to disk in the background, so
      // an immediate loadFromPrefs already sees these values.
      localEditor.apply();
    }
    
    public String toString()
    {
      return this.name;
    }
  }
  
  /**
   * Preview drawable for one grid entry. locked stops the entry from being chosen and replaces its
   * label.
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
