/*
 * A themed SeekBar that edits the alpha of a color, with the progress inverted: progress 0 means
 * fully opaque and 255 fully transparent. The thumb is a ring layered over a round preview of the
 * color, and the track is tinted with the opaque color. setColor keeps the current progress, while
 * setColorAndProgress moves the slider to the given color's alpha. Gradient colors disable the
 * slider and show the theme's label color instead. applyTheme2 recolors the thumb ring and preview
 * border and stores the label color that disabled states use.
 */
package com.zenbefen.android.widget.themed.color;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.zenbefen.android.model.additional.Color;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemesManager;
import com.zenbefen.android.widget.ThemeListener;

import app.ids.DimenRes;
import app.ids.Drawables;

public class ColorAlphaSliderView extends AppCompatSeekBar implements ThemeListener {

    private String themeName;

    /**
     * Label color from the applied theme, used for the preview and track whenever the slider is
     * disabled or shows a gradient.
     */
    private int labelColor = -1;

    /**
     * Base color whose alpha is edited; only its RGB part matters to getColor, which replaces its
     * alpha.
     */
    private int color = -1;

    private GradientDrawable thumbDrawable;
    private Drawable trackDrawable;

    private ColorBackgroundDrawable backgroundDrawable;


    public ColorAlphaSliderView(@NonNull Context context) {
        super(context);

        init(context);
    }

    @SuppressWarnings("NullableProblems")
    private void init(Context context) {
        final int BACKGROUND_SIZE = context.getResources().getDimensionPixelSize(DimenRes.background_size_alpha_slider);
        final int THUMB_SIZE = context.getResources().getDimensionPixelSize(DimenRes.thumb_size_alpha_slider);
        final int TRACK_SIZE = context.getResources().getDimensionPixelSize(DimenRes.track_size_alpha_slider);
        final int SELECTION_BORDER_SIZE = context.getResources().getDimensionPixelSize(DimenRes.selection_border_size_alpha_slider);

        // Centers the thinner track on the thumb, for example thumb 24 and track 8 give an inset
        // of 8 px above and below.
        int trackInset = (THUMB_SIZE - TRACK_SIZE) / 2;

        trackDrawable = ContextCompat.getDrawable(context, Drawables.alpha_slider_track);

        //track
        LayerDrawable trackLayers = new LayerDrawable(new Drawable[]{trackDrawable});
        trackLayers.setLayerInset(0, 0, trackInset, 0, trackInset);
        setProgressDrawable(trackLayers);

        //color + border
        backgroundDrawable = new ColorBackgroundDrawable(BACKGROUND_SIZE);

        thumbDrawable = new GradientDrawable();
        thumbDrawable.setShape(GradientDrawable.OVAL);
        thumbDrawable.setColor(0);

        final int totalLayerSize = getResources().getDimensionPixelSize(DimenRes.thumb_size_alpha_slider);
        thumbDrawable.setBounds(0, 0, totalLayerSize, totalLayerSize);

        AppTheme appTheme = ThemesManager.getInstance().getCurrentTheme();
        // The ring contrasts with the theme: dark on light themes and light on dark ones.
        thumbDrawable.setStroke(SELECTION_BORDER_SIZE, appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor());

        // Overriding the intrinsic size keeps the thumb at THUMB_SIZE, whatever sizes its layers
        // report.
        LayerDrawable drawable = new LayerDrawable(new Drawable[]{thumbDrawable, backgroundDrawable}) {
            @Override
            public int getIntrinsicHeight() {
                return THUMB_SIZE;
            }

            @Override
            public int getIntrinsicWidth() {
                return THUMB_SIZE;
            }
        };

        drawable.setLayerInset(0, 0, 0, 0, 0);
        // Centers the preview circle inside the ring, for example thumb 24 and preview 16 give an
        // offset of 4 on each side.
        int backgroundOffset = (THUMB_SIZE - BACKGROUND_SIZE) / 2;
        drawable.setLayerInset(1, backgroundOffset, backgroundOffset, backgroundOffset, backgroundOffset);

        setThumb(drawable);

        // With a split track, the track is not drawn behind the thumb.
        setSplitTrack(true);

        setMax(255);

        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags update the preview here; programmatic progress changes rely on
                // setColor or setColorAndProgress to recolor it.
                if (fromUser) {
                    // Inverted mapping: progress 55 gives alpha 200.
                    int alpha = getMax() - progress;
                    int color = ColorUtils.setAlphaComponent(ColorAlphaSliderView.this.color, alpha);
                    backgroundDrawable.setColor(color);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Returns theme name. Can be used for checking current theme
     *
     * @return name of applied theme
     */
    public String getThemeName() {
        return themeName;
    }

    @Override
    public void applyTheme2(AppTheme appTheme) {
        if (TextUtils.equals(themeName, appTheme.getName())) {
            return;
        }
        themeName = appTheme.getName();

        backgroundDrawable.setAppTheme(getContext(), appTheme);

        final int SELECTION_BORDER_SIZE = getContext().getResources().getDimensionPixelSize(DimenRes.selection_border_size_alpha_slider);
        thumbDrawable.setStroke(SELECTION_BORDER_SIZE, appTheme.isLight() ? appTheme.getDarkColor() : appTheme.getLightColor());

        // Only stores the label color; a preview already showing the old label color keeps it
        // until setColor, setColorAndProgress or setEnabled(false) runs.
        labelColor = appTheme.parseColor(appTheme.getTextStyle(appTheme.widgetSettings.body.getLabelTextStyle()));
    }

    public void setColor(int color) {
        this.color = color;

        if (Color.isGradient(color)) {
            setProgress(0);
            setEnabled(false);

            backgroundDrawable.setColor(labelColor);
            trackDrawable.setColorFilter(labelColor, PorterDuff.Mode.SRC_IN);
        } else {
            setEnabled(true);

            int alphaColor = getColor();
            backgroundDrawable.setColor(alphaColor);
            trackDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Moves the slider to match the color's alpha, for example alpha 200 gives progress 55. The
     * track is tinted with the fully opaque color so it stays visible however transparent the
     * color is.
     */
    public void setColorAndProgress(int color) {
        this.color = color;

        if (Color.isGradient(color)) {
            setProgress(0);
            setEnabled(false);

            backgroundDrawable.setColor(labelColor);
            trackDrawable.setColorFilter(labelColor, PorterDuff.Mode.SRC_IN);
        } else {
            setProgress(255 - android.graphics.Color.alpha(color));
            setEnabled(true);

            int alphaColor = getColor();
            backgroundDrawable.setColor(alphaColor);
            trackDrawable.setColorFilter(ColorUtils.setAlphaComponent(color, 255), PorterDuff.Mode.SRC_IN);
        }
    }

    public int getColorAlpha() {
        return getMax() - getProgress();
    }

    /**
     * Combines the stored color's RGB with the alpha currently selected on the slider.
     */
    public int getColor() {
        return ColorUtils.setAlphaComponent(this.color, getColorAlpha());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Disabling always shows the label color, overriding any preview color that was set
        // earlier.
        if (!enabled) {
            backgroundDrawable.setColor(labelColor);
            trackDrawable.setColorFilter(labelColor, PorterDuff.Mode.SRC_IN);
        }
    }

    // The listener is not stored; alpha changes are not reported.
    public void setOnColorAlphaChangedListener(OnColorAlphaChangedListener onColorAlphaChangedListener) {
    }

    public interface OnColorAlphaChangedListener {
    }

}
