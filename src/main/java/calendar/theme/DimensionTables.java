package calendar.theme;

import config.AgendaPreferences;

/**
 * Size tables indexed by a level from 0 to 3. Any other index throws
 * ArrayIndexOutOfBoundsException. The getter names do not follow the table names, so each getter's
 * table is listed in its own body.
 */
public abstract class DimensionTables
{
  private static final int[] TEXT_SIZE_A = { 22, 20, 20, 16 };
  private static final int[] TEXT_SIZE_B = { 18, 16, 14, 12 };
  private static final int[] TEXT_SIZE_C = { 16, 14, 12, 12 };
  private static final int[] TEXT_SIZE_D = { 18, 16, 14, 12 };
  private static final int[] TEXT_SIZE_E = { 16, 14, 12, 12 };
  private static final int[] PADDING_A = { 8, 4, 4, 4 };
  private static final int[] MARGIN_NONE = { 0, 0, 0, 0 };
  private static final int[] MARGIN_ZERO = { 0, 0, 0, 0 };
  private static final int[] PADDING_B = { 8, 4, 4, 4 };
  private static final int[] GAP_A = { 4, 4, 4, 2 };
  private static final int[] GAP_B = { 4, 4, 4, 2 };
  private static final int[] SPACING_A = { 16, 16, 14, 12 };
  private static final int[] SPACING_B = { 20, 18, 16, 14 };
  
  /**
   * Reads SPACING_B. For example, level 0 gives 20 and level 3 gives 14.
   */
  public static int getTextSizeA(int paramInt)
  {
    return SPACING_B[paramInt];
  }
  
  /**
   * True only for level 3, the last index in every table.
   */
  public static boolean isThirdLevel(int paramInt)
  {
    boolean bool;
    if (paramInt == 3) {
      bool = true;
    } else {
      bool = false;
    }
    return bool;
  }
  
  public static int getTextSizeB(int paramInt)
  {
    return SPACING_A[paramInt];
  }
  
  public static int getTextSizeC(int paramInt)
  {
    return PADDING_B[paramInt];
  }
  
  public static int getTextSizeD(int paramInt)
  {
    return TEXT_SIZE_A[paramInt];
  }
  
  public static int getTextSizeE(int paramInt)
  {
    return TEXT_SIZE_B[paramInt];
  }
  
  public static int getPaddingA(int paramInt)
  {
    return TEXT_SIZE_C[paramInt];
  }
  
  public static int getPaddingB(int paramInt)
  {
    return TEXT_SIZE_D[paramInt];
  }
  
  public static int getMarginA(int paramInt)
  {
    return TEXT_SIZE_E[paramInt];
  }
  
  public static int getMarginB(int paramInt)
  {
    return PADDING_A[paramInt];
  }
  
  /**
   * Both gap getters return 0 at every level.
   */
  public static int getGapA(int paramInt)
  {
    return MARGIN_ZERO[paramInt];
  }
  
  public static int getGapB(int paramInt)
  {
    return MARGIN_NONE[paramInt];
  }
  
  /**
   * Returns zero whenever daySeparator is 0. Otherwise it returns GAP_B for the density, doubled
   * when roundCorners is set. For example, density 3 gives 2, or 4 with rounded corners.
   */
  public static int getVerticalPadding(AgendaPreferences agendaPreferences)
  {
    if (agendaPreferences.daySeparator == 0) {
      return 0;
    }
    if (agendaPreferences.roundCorners) {
      return GAP_B[agendaPreferences.textDensity] * 2;
    }
    return GAP_B[agendaPreferences.textDensity];
  }
  
  /**
   * Uses the same rule as getVerticalPadding but reads GAP_A. The values are currently the same,
   * so both methods give the same result.
   */
  public static int getVerticalPaddingBold(AgendaPreferences agendaPreferences)
  {
    if (agendaPreferences.daySeparator == 0) {
      return 0;
    }
    if (agendaPreferences.roundCorners) {
      return GAP_A[agendaPreferences.textDensity] * 2;
    }
    return GAP_A[agendaPreferences.textDensity];
  }
}
