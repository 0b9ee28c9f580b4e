/*
 * A radio button that can tint its button with colours taken from the current theme. The
 * constructor wraps the context with the Material theme overlay, reads the styled attributes,
 * applies any explicit buttonTint at once and stores the useMaterialThemeColors flag.
 * onAttachedToWindow later applies the theme tint only if no tint list is set by then. The theme
 * tint list is built on first use and cached in materialTintList.
 */
package material.radio;

import com.google.android.material.R;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.internal.ThemeEnforcement;

/**
 * An extension of {@link AppCompatRadioButton} that uses a {@link ColorStateList} that can change based on
 * this widget's view state.
 */
public class MaterialRadioButton extends AppCompatRadioButton
{
    /**
     * Fallback style used both for the theme overlay and for reading attributes.
     */
    private static final int defStyleRes = R.style.Widget_MaterialComponents_CompoundButton_RadioButton;
    /**
     * The four enabled and checked combinations, where a minus sign means the state must be
     * absent. The order must match the colour array built in getMaterialThemeColorsTintList, index
     * for index.
     */
    private static final int[][] stateSets =
        new int[][]{
            new int[]{android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked},
            new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}
        };

    /**
     * Built on first use and kept for the life of the view; nothing in this class clears it.
     */
    private ColorStateList materialTintList;
    private boolean useMaterialThemeColors;

    public MaterialRadioButton(Context context)
    {
        this(context, null);
    }

    public MaterialRadioButton(Context context, AttributeSet attrs)
    {
        // The theme's radioButtonStyle attribute is the default style.
        this(context, attrs, R.attr.radioButtonStyle);
    }

    public MaterialRadioButton(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(
            MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, defStyleRes),
            attrs,
            defStyleAttr);

        // Ensure we are using the correctly themed context rather than the context that was passed in.
        context = getContext();

        // Attributes are read with the themed context, so the overlay's values apply. The array is
        // recycled once both attributes have been read.
        TypedArray a =
            ThemeEnforcement.obtainStyledAttributes(
                context,
                attrs,
                R.styleable.MaterialRadioButton,
                defStyleAttr,
                defStyleRes);

        // An explicit buttonTint makes the tint list non-null, so onAttachedToWindow then skips
        // the theme colours.
        if(a.hasValue(R.styleable.MaterialRadioButton_buttonTint))
        {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(context, a, R.styleable.MaterialRadioButton_buttonTint));
        }

        // Defaults to false. The value is only stored here and takes effect once the view is
        // attached.
        useMaterialThemeColors = a.getBoolean(R.styleable.MaterialRadioButton_useMaterialThemeColors, false);

        a.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList()
    {
        if(materialTintList == null)
        {
            int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);

            int[] radioButtonColors = new int[stateSets.length];
            // Enabled and checked uses the activated colour at full opacity over the surface.
            // Enabled and unchecked blends onSurface at 54 percent, and both disabled states use
            // onSurface at 38 percent.
            radioButtonColors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1f);
            radioButtonColors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54f);
            radioButtonColors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);
            radioButtonColors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38f);

            materialTintList = new ColorStateList(stateSets, radioButtonColors);
        }
        return materialTintList;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Applies the flag read in the constructor. This is skipped when CompoundButtonCompat.getButtonTintList
        // returns a non-null value.
        if(useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null)
        {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Sets whether this MaterialRadioButton should use a ColorStateList generated from the current
     * theme's Material colors.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors)
    {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Turning the flag off clears the tint entirely, including a tint that came from
        // buttonTint.
        if(this.useMaterialThemeColors)
        {
            CompoundButtonCompat.setButtonTintList(this, getMaterialThemeColorsTintList());
        }
        else
        {
            CompoundButtonCompat.setButtonTintList(this, null);
        }
    }
}
