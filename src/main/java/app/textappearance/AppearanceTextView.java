/*
 * Text view that takes its line height from a text appearance. On construction, if the theme flag
 * textAppearanceLineHeightEnabled allows it and the view's attributes set no line height, it reads
 * the android:textAppearance id and applies that appearance's line height. setTextAppearance does
 * the same for a later appearance change. Line heights are looked up as android:lineHeight first,
 * then the app lineHeight attribute.
 */
package app.textappearance;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.b0_2;

import o3.k_2;

public class AppearanceTextView extends b0_2 {
    public AppearanceTextView(Context context, AttributeSet attrs) {
        // Uses android.R.attr.textViewStyle as the default style attribute.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public AppearanceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(i4.a_2.c(context, attrs, defStyleAttr, 0), attrs, defStyleAttr);
        // Runs after the superclass constructor has applied attrs, so the line height from the
        // appearance can be checked against what the view itself declares.
        applyTextAppearanceAttrs(attrs, defStyleAttr, 0);
    }

    @Override
    public void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // The flag is read from the context passed in, not from the view's own context.
        if (isLineHeightEnabled(context)) {
            applyTextAppearance(context.getTheme(), resId);
        }
    }

    /**
     * Negative lineHeight means neither attribute gave a value, so the current line height is left
     * unchanged; the TypedArray is recycled before setLineHeight.
     */
    private void applyTextAppearance(Resources.Theme theme, int resId) {
        TypedArray appearance = theme.obtainStyledAttributes(resId, k_2.MaterialTextAppearance);
        int lineHeight = readLineHeight(getContext(), appearance, k_2.MaterialTextAppearance_android_lineHeight, k_2.MaterialTextAppearance_lineHeight);
        appearance.recycle();
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    private void applyTextAppearanceAttrs(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        Context context = getContext();
        if (isLineHeightEnabled(context)) {
            Resources.Theme theme = context.getTheme();
            // A line height set on the view or its style wins, and the text appearance is then
            // ignored.
            if (!hasLineHeightAttr(context, theme, attrs, defStyleAttr, defStyleRes)) {
                int textAppearanceId = readTextAppearanceId(theme, attrs, defStyleAttr, defStyleRes);
                // -1 means the attributes name no text appearance.
                if (textAppearanceId != -1) {
                    applyTextAppearance(theme, textAppearanceId);
                }
            }
        }
    }

    private static boolean isLineHeightEnabled(Context context) {
        return c4.b_2.b(context, o3.a_2.textAppearanceLineHeightEnabled, true);
    }

    /**
     * Checks android:lineHeight and then lineHeight in the view's MaterialTextView attributes,
     * with the given default style.
     */
    private static boolean hasLineHeightAttr(
            Context context,
            Resources.Theme theme,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        TypedArray values = theme.obtainStyledAttributes(
                attrs,
                k_2.MaterialTextView,
                defStyleAttr,
                defStyleRes
        );
        int lineHeight = readLineHeight(
                context,
                values,
                k_2.MaterialTextView_android_lineHeight,
                k_2.MaterialTextView_lineHeight
        );
        values.recycle();
        return lineHeight != -1;
    }

    // Returns the first non-negative value among the given attribute indices, or -1.
    private static int readLineHeight(Context context, TypedArray attributes, int... attrIndices) {
        int lineHeight = -1;
        int index = 0;
        // With indices {a, b}: if a yields -1, b is tried; if a yields 16, b is never read. When
        // every index yields -1, or when none is given, the result stays -1.
        while (index < attrIndices.length && lineHeight < 0) {
            lineHeight = c4.c_2.c(
                    context,
                    attributes,
                    attrIndices[index],
                    -1
            );
            index++;
        }
        return lineHeight;
    }

    /**
     * Resource id of android:textAppearance from the view's attributes and default style, or -1
     * when unset.
     */
    private static int readTextAppearanceId(
            Resources.Theme theme,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        TypedArray values = theme.obtainStyledAttributes(
                attrs,
                k_2.MaterialTextView,
                defStyleAttr,
                defStyleRes
        );
        int textAppearanceId = values.getResourceId(
                k_2.MaterialTextView_android_textAppearance,
                -1
        );
        // Recycled before returning; the id stays valid after recycling.
        values.recycle();
        return textAppearanceId;
    }
}
