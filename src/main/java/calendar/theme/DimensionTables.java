package calendar.theme;

import config.AgendaPreferences;

/**
 * Size tables indexed by a level from 0 to 3. Any other index throws
 * ArrayIndexOutOfBoundsException.
 */
public abstract class DimensionTables
{
  private static final int[] TEXT_SIZE_A = { 22, 20, 20, 16 };
  private static final int[] PRIMARY_TEXT_SIZE = { 18, 16, 14, 12 };
  private static final int[] HEADER_TEXT_SIZE = { 16, 14, 12, 12 };
  private static final int[] TEXT_SIZE_D = { 18, 16, 14, 12 };
  private static final int[] SECONDARY_TEXT_SIZE = { 16, 14, 12, 12 };
  private static final int[] PADDING_A = { 8, 4, 4, 4 };
  private static final int[] BOTTOM_PADDING = { 0, 0, 0, 0 };
  private static final int[] SECONDARY_TOP_PADDING = { 0, 0, 0, 0 };
  private static final int[] PADDING_B = { 8, 4, 4, 4 };
  private static final int[] DAY_BOTTOM_PADDING = { 4, 4, 4, 2 };
  private static final int[] DAY_TOP_PADDING = { 4, 4, 4, 2 };
  private static final int[] SIDE_PRIMARY_TEXT_SIZE = { 16, 16, 14, 12 };
  private static final int[] SIDE_SECONDARY_TEXT_SIZE = { 20, 18, 16, 14 };
  
  /**
   * For example, level 0 gives 20 and level 3 gives 14.
   */
  public static int getSideSecondaryTextSize(int level)
  {
    return SIDE_SECONDARY_TEXT_SIZE[level];
  }
  
  /**
   * True only for level 3, the last index in every table.
   */
  public static boolean isThirdLevel(int level)
  {
    return level == 3;
  }
  
  public static int getSidePrimaryTextSize(int level)
  {
    return SIDE_PRIMARY_TEXT_SIZE[level];
  }
  
  public static int getTextSizeC(int level)
  {
    return PADDING_B[level];
  }
  
  public static int getTextSizeD(int level)
  {
    return TEXT_SIZE_A[level];
  }
  
  public static int getPrimaryTextSize(int level)
  {
    return PRIMARY_TEXT_SIZE[level];
  }
  
  public static int getHeaderTextSize(int level)
  {
    return HEADER_TEXT_SIZE[level];
  }
  
  public static int getPaddingB(int level)
  {
    return TEXT_SIZE_D[level];
  }
  
  public static int getSecondaryTextSize(int level)
  {
    return SECONDARY_TEXT_SIZE[level];
  }
  
  public static int getMarginB(int level)
  {
    return PADDING_A[level];
  }
  
  /**
   * Both padding getters return 0 at every level.
   */
  public static int getSecondaryTopPadding(int level)
  {
    return SECONDARY_TOP_PADDING[level];
  }
  
  public static int getBottomPadding(int level)
  {
    return BOTTOM_PADDING[level];
  }
  
  /**
   * Returns zero whenever daySeparator is 0. Otherwise it returns DAY_TOP_PADDING for the density,
   * doubled when roundCorners is set. For example, density 3 gives 2, or 4 with rounded corners.
   */
  public static int getDayTopPadding(AgendaPreferences agendaPreferences)
  {
    if (agendaPreferences.daySeparator == 0) {
      return 0;
    }
    if (agendaPreferences.roundCorners) {
      return DAY_TOP_PADDING[agendaPreferences.textDensity] * 2;
    }
    return DAY_TOP_PADDING[agendaPreferences.textDensity];
  }
  
  /**
   * Uses the same rule as getDayTopPadding but reads DAY_BOTTOM_PADDING. The values are currently
   * the same, so both methods give the same result.
   */
  public static int getDayBottomPadding(AgendaPreferences agendaPreferences)
  {
    if (agendaPreferences.daySeparator == 0) {
      return 0;
    }
    if (agendaPreferences.roundCorners) {
      return DAY_BOTTOM_PADDING[agendaPreferences.textDensity] * 2;
    }
    return DAY_BOTTOM_PADDING[agendaPreferences.textDensity];
  }
}
