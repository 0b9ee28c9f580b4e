/*
 * Bitmap and colour helpers for widgets. Colour values at or next to the ends of the int range act
 * as markers for a palette's warm, cold and reversed gradients. resolvePaletteIndex swaps a marker
 * for one end colour of its gradient. findNearestPaletteColor and findPaletteColorAt instead map a
 * value's place between min and max onto the gradient, blending neighbouring steps with
 * blendColors. ShadowHelper blurs bitmaps into shadows, using RenderScript where it can and a
 * mask-filter drawing path otherwise, and its Context doubles as the released flag checked before
 * each shadow request.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ids.ZenbefenLog;
import app.theme.palette.WidgetPalette;

public abstract class ImageUtils {

    /**
     * Builds a glow-style shadow: the alpha mask is drawn with an OUTER blur so only the halo
     * outside the shape is coloured, then the original bitmap is drawn on top. The input bitmap is
     * recycled here, so callers must not draw it afterwards.
     */
    private static Bitmap drawBlurShadow(@NonNull Bitmap bitmap, float radius, int shadowColor) {
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Bitmap extractBitmap = bitmap.extractAlpha();
        BlurMaskFilter maskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.OUTER);

        Paint paint = new Paint();
        paint.setMaskFilter(maskFilter);
        paint.setColor(shadowColor);

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(extractBitmap, 0, 0, paint);
        canvas.drawBitmap(bitmap, 0, 0, null);

        extractBitmap.recycle();
        bitmap.recycle();

        return resultBitmap;
    }

    /**
     * Resolve palette color from palette or return #color.
     *
     * @param port         color or gradient marker
     * @param invertColors take the first gradient color instead of the last one
     * @return #color
     */
    @ColorInt
    public static int resolvePaletteIndex(@Nullable WidgetPalette widgetPalette, @ColorInt int port, boolean invertColors) {
        // Without a palette the result is -1, which as an ARGB int is opaque white.
        if (widgetPalette == null) {
            return -1;
        }

        // values at the ends of the int range select a palette gradient
        if (port == Integer.MAX_VALUE) {
            int[] warmGradient = widgetPalette.getWarmGradient();
            if (warmGradient != null) {
                // invertColors picks the first gradient entry and otherwise the last; a null
                // gradient leaves the marker value itself as the result.
                port = invertColors ? warmGradient[0] : warmGradient[warmGradient.length - 1];
            }
        } else if (port == Integer.MIN_VALUE) {
            int[] coldGradient = widgetPalette.getColdGradient();
            if (coldGradient != null) {
                port = invertColors ? coldGradient[0] : coldGradient[coldGradient.length - 1];
            }
        } else if (port == 2147483646) {
            int[] reversedWarmGradient = widgetPalette.getReversedWarmGradient();
            if (reversedWarmGradient != null) {
                port = invertColors ? reversedWarmGradient[0] : reversedWarmGradient[reversedWarmGradient.length - 1];
            }
        } else if (port == -2147483647) {
            int[] reversedColdGradient = widgetPalette.getReversedColdGradient();
            if (reversedColdGradient != null) {
                port = invertColors ? reversedColdGradient[0] : reversedColdGradient[reversedColdGradient.length - 1];
            }
        }

        return port;
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // Non-positive sizes yield null before the drawable is touched.
        if (width <= 0 || height <= 0) {
            return null;
        }

        // A BitmapDrawable's own bitmap is returned as is, ignoring width and height, so the
        // result can differ in size from the request and is shared with the drawable.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        // Other drawables are rendered into a new ARGB bitmap after their bounds are set to the
        // requested size, and those bounds stay on the drawable afterwards.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Darkens by scaling the HSV value to 70% while keeping hue and saturation, so a value of 1.0
     * becomes 0.7; the input's alpha is not carried over, so the result is opaque.
     */
    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.7f;
        return Color.HSVToColor(hsv);
    }

    /**
     * Replaces a gradient marker with the colour at value's place between min and max; any other
     * colour, or any colour when the palette has no gradients, is returned unchanged.
     */
    public static int findNearestPaletteColor(float min, float max, float value,
                                              @ColorInt int color, @NonNull WidgetPalette widgetPalette) {
        if (widgetPalette.hasGradients()) {
            if (color == Integer.MAX_VALUE) {
                color = findNearestColorByDistance(min, max, value, widgetPalette.getWarmGradient());
            } else if (color == Integer.MIN_VALUE) {
                color = findNearestColorByDistance(min, max, value, widgetPalette.getColdGradient());
            } else if (color == -2147483647) {
                color = findNearestColorByDistance(min, max, value, widgetPalette.getReversedColdGradient());
            } else if (color == 2147483646) {
                color = findNearestColorByDistance(min, max, value, widgetPalette.getReversedWarmGradient());
            }
        }
        return color;
    }

    @ColorInt
    private static int findNearestColorByDistance(float min, float max, float value, @ColorInt int[] steps) {
        // Distance is measured from min and the span is unsigned, so min and max may come in
        // either order; with non-inverted interpolation, values near min get the gradient's last
        // colour.
        float maxDistance = Math.abs(max - min);
        float distance = Math.abs(value - min);
        return interpolatePaletteColor(maxDistance, distance, steps, false);
    }

    /**
     * Divides range into steps.length equal bands and blends the two entries around the band that
     * holds distance, reading the array backwards unless inverted. For example, range 100 with 4
     * steps gives bands of 25; distance 60 falls in band 2 with factor 10/25 = 0.4, so steps[2] is
     * blended 40% towards steps[1], while distance 10 returns steps[3] and distance 80 returns
     * steps[0].
     */
    @ColorInt
    private static int interpolatePaletteColor(float range, float distance, @ColorInt int[] steps,
                                               boolean invertColors) {
        if (Float.compare(range, 0f) < 0) {
            throw new IllegalArgumentException("size should be 0 or larger");
        }

        int length = steps.length;
        // A one-entry gradient yields that entry for every distance.
        if (length < 2) {
            return steps[0];
        }

        // Distances at or beyond either end clamp to the end colours without blending.
        if (distance <= 0) {
            return invertColors ? steps[0] : steps[length - 1];
        } else if (distance >= range) {
            return invertColors ? steps[length - 1] : steps[0];
        }

        float step = range / length;

        if (step == 0.f) {
            return invertColors ? steps[0] : steps[length - 1];
        }

        int position = (int) Math.abs(distance / step);

        // The first and last bands return the end colour directly, so only the interior bands
        // interpolate.
        if (position == 0) {
            return invertColors ? steps[0] : steps[length - 1];
        } else if (position >= length - 1) {
            return invertColors ? steps[length - 1] : steps[0];
        }

        // factor is the fraction of the way through the current band, in the range from 0 up to
        // but not including 1.
        float factor = (distance % step) / step;

        if (invertColors) {
            return ImageUtils.blendColors(steps[position], steps[position + 1], factor);
        }

        return ImageUtils.blendColors(steps[length - position], steps[length - (position + 1)], factor);
    }

    /**
     * Uses the same banding as interpolatePaletteColor but with an int range, and returns steps[0]
     * for a negative range instead of throwing.
     */
    @ColorInt
    private static int interpolatePaletteColorInt(int range, float distance, @ColorInt int[] steps,
                                                  boolean invertColors) {
        if (range < 0) {
            return steps[0];
        }

        int length = steps.length;
        if (length < 2) {
            return steps[0];
        }

        if (distance <= 0.f) {
            return invertColors ? steps[0] : steps[length - 1];
        } else if (distance >= range) {
            return invertColors ? steps[length - 1] : steps[0];
        }

        float step = ((float) range) / length;

        if (step == 0.f) {
            return invertColors ? steps[0] : steps[length - 1];
        }

        int position = (int) Math.abs(distance / step);
        if (position == 0) {
            return invertColors ? steps[0] : steps[length - 1];
        } else if (position >= length - 1) {
            return invertColors ? steps[length - 1] : steps[0];
        }

        float factor = (distance % step) / step;

        if (invertColors) {
            return ImageUtils.blendColors(steps[position], steps[position + 1], factor);
        }

        return ImageUtils.blendColors(steps[length - position], steps[length - (position + 1)], factor);
    }

    /**
     * Returns color for given value.
     *
     * @param min          min value
     * @param max          max value
     * @param value        value for return color conversion
     * @param color        palette color
     * @param palette      palette
     * @return color i.e #color
     */
    public static int findPaletteColorAt(int min, int max, float value, int color,
                                         @NonNull WidgetPalette palette) {
        // Integer counterpart of findNearestPaletteColor: min and max are ints and interpolation
        // goes through interpolatePaletteColorInt.
        if (palette.hasGradients()) {
            if (color == Integer.MAX_VALUE) {
                color = findPaletteColorByDistance(min, max, value, palette.getWarmGradient());
            } else if (color == Integer.MIN_VALUE) {
                color = findPaletteColorByDistance(min, max, value, palette.getColdGradient());
            } else if (color == -2147483647) {
                color = findPaletteColorByDistance(min, max, value, palette.getReversedColdGradient());
            } else if (color == 2147483646) {
                color = findPaletteColorByDistance(min, max, value, palette.getReversedWarmGradient());
            }
        }
        return color;
    }

    /**
     * For example, min 0, max 100 and value 30 give a span of 100 and a distance of 30; with four
     * steps that lands in band 1 with factor 0.2, blending steps[3] 20% towards steps[2].
     */
    private static int findPaletteColorByDistance(int min, int max, float value, @ColorInt int[] steps) {
        int maxDistance = Math.abs(max - min);
        float distance = Math.abs(value - min);
        return interpolatePaletteColorInt(maxDistance, distance, steps, false);
    }

    /**
     * Recolours a shape with a vertical gradient. The source is first scaled into a width × height
     * bitmap, then a top-to-bottom gradient rectangle is drawn with SRC_IN, so it shows only where
     * the source has pixels and takes the source's alpha. Colours are spaced evenly because
     * positions are null, and CLAMP repeats the edge colours past the gradient line.
     */
    public static Bitmap createGradientBitmap(Bitmap sourceBitmap, int width, int height,
            int[] gradientColors) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        LinearGradient currentGradient = new LinearGradient(0, 0, 0, height, gradientColors, null,
                Shader.TileMode.CLAMP);
        paint.setShader(currentGradient);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));


        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(resultBitmap);

        canvas.drawBitmap(sourceBitmap, new Rect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
                new Rect(0, 0, width, height), null);
        canvas.drawRect(0, 0, width, height, paint);
        return resultBitmap;
    }

    /**
     * Mixes each RGB channel linearly, where ratio 0 gives color1 and ratio 1 gives color2; red
     * channels of 200 and 100 at ratio 0.25 give 175. Channels are truncated and both inputs'
     * alpha is dropped, so the result is opaque.
     */
    @ColorInt
    private static int blendColors(@ColorInt int color1, @ColorInt int color2, float ratio) {
        final float inverseRatio = 1.f - ratio;
        float r = Color.red(color2) * ratio + Color.red(color1) * inverseRatio;
        float g = Color.green(color2) * ratio + Color.green(color1) * inverseRatio;
        float b = Color.blue(color2) * ratio + Color.blue(color1) * inverseRatio;
        return Color.rgb((int)r, (int)g, (int)b);
    }

    /**
     * Makes blurred shadow bitmaps for one Context. After release the helper returns its inputs
     * unchanged. Once RenderScript creation fails, renderScriptFailed stays set and every later
     * blur takes the mask-filter path.
     */
    public static class ShadowHelper {
        private Context context;
        private boolean renderScriptFailed;

        public ShadowHelper(Context context) {
            this.renderScriptFailed = false;
            this.context = context;
        }

        /**
         * The SRC_IN colour filter paints every visible pixel in the given colour while keeping
         * its alpha, turning the bitmap into a solid silhouette.
         */
        private Paint createTintPaint(@ColorInt int color) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
            return paint;
        }

        private Bitmap blurBitmap(@NonNull Bitmap bitmap, float radius, @ColorInt int shadowColor) {
            if (radius <= 0.f) {
                return bitmap;
            }

            // ScriptIntrinsicBlur accepts radii only up to 25, so larger radii go through the
            // drawing path.
            if (radius > 25.f || renderScriptFailed) {
                return blurBitmapWithoutRenderScript(bitmap, radius, shadowColor);
            }

            RenderScript renderScript;

            // A RenderScript context is created for each call and destroyed at the end; a failure
            // to create one is remembered so it is not retried.
            try {
                renderScript = RenderScript.create(context);
            } catch (Throwable throwable) {
                ZenbefenLog.logError("ShadowHelper", "innerMakeShadow", throwable);
                renderScriptFailed = true;
                return blurBitmapWithoutRenderScript(bitmap, radius, shadowColor);
            }

            // This path leaves the input bitmap intact, while the fallback path recycles it.
            Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Allocation inputAllocation = Allocation.createFromBitmap(renderScript, bitmap);
            Allocation outputAllocation = Allocation.createFromBitmap(renderScript, resultBitmap);
            // U8_4 matches ARGB_8888 pixels, which are four unsigned bytes each.
            ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

            scriptIntrinsicBlur.setInput(inputAllocation);
            scriptIntrinsicBlur.setRadius(radius);
            scriptIntrinsicBlur.forEach(outputAllocation);

            // The blurred pixels are copied back into resultBitmap before the RenderScript objects
            // are destroyed.
            outputAllocation.copyTo(resultBitmap);

            scriptIntrinsicBlur.destroy();
            inputAllocation.destroy();
            outputAllocation.destroy();
            renderScript.destroy();

            return resultBitmap;
        }

        /**
         * Pads the bitmap by radius on every side so the blur is not clipped, draws it there as a
         * silhouette in shadowColor, then blurs the padded copy through makeShadow. For example, a
         * 100 × 50 bitmap with radius 10 becomes 120 × 70 with the shape at (10, 10).
         */
        private Bitmap createOffsetShadow(@NonNull Bitmap bitmap, float radius, @ColorInt int shadowColor) {
            final float diameter = radius * 2;
            Bitmap outputBitmap = Bitmap.createBitmap((int) (bitmap.getWidth() + diameter),
                    (int) (bitmap.getHeight() + diameter), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(outputBitmap);

            final Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final RectF dst = new RectF(radius, radius, bitmap.getWidth() + radius,
                    bitmap.getHeight() + radius);
            canvas.drawBitmap(bitmap, src, dst, createTintPaint(shadowColor));

            return makeShadow(outputBitmap, radius, shadowColor);
        }

        /**
         * Raises the shadow alpha before the mask-filter blur. Below 120 it doubles, so 100
         * becomes 200; otherwise it grows by half, up to 255, so 150 becomes 225.
         */
        private Bitmap blurBitmapWithoutRenderScript(Bitmap bitmap, float radius, @ColorInt int shadowColor) {
            final int defaultAlpha = 120;
            final int shadowAlpha = Color.alpha(shadowColor);
            shadowColor = Color.argb(shadowAlpha < defaultAlpha ?
                            shadowAlpha * 2 : Math.min(255, shadowAlpha * 3 / 2),
                            Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor));
            return drawBlurShadow(bitmap, radius, shadowColor);
        }

        /**
         * Clearing the Context makes makeShadow and makeShadowAndOffset return their input
         * unchanged. On API 23 and above it also calls RenderScript.releaseAllContexts, which
         * affects every RenderScript context in the process.
         */
        public void release() {
            if (context != null) {
                context = null;
            }
            if (Build.VERSION.SDK_INT >= 23) {
                RenderScript.releaseAllContexts();
            }
        }

        public boolean isReleased() {
            return context == null;
        }

        /**
         * Make shadow of given bitmap.
         *
         * @param bitmap     bitmap for creating shadow
         * @param radius     blur radius
         * @param color      color
         * @return shadow bitmap or same bitmap
         */
        public Bitmap makeShadow(@NonNull Bitmap bitmap, float radius, @ColorInt int color) {
            if (context == null) {
                return bitmap;
            }

            if (radius <= 0) {
                return bitmap;
            }

            try {
                return blurBitmap(bitmap, radius, color);
            } catch (OutOfMemoryError outOfMemoryError) {
                ZenbefenLog.logError("ShadowHelper", "makeShadow", outOfMemoryError);
                System.gc();
                return bitmap;
            }
        }

        /**
         * Make shadow of given bitmap drawn tinted and offset by the blur radius.
         *
         * @param bitmap     bitmap for creating shadow
         * @param radius     blur radius
         * @param color      color
         * @return shadow bitmap or same bitmap
         */
        public Bitmap makeShadowAndOffset(@NonNull Bitmap bitmap, float radius, @ColorInt int color) {
            if (context == null) {
                return bitmap;
            }

            if (radius <= 0) {
                return bitmap;
            }

            try {
                return createOffsetShadow(bitmap, radius, color);
            } catch (OutOfMemoryError outOfMemoryError) {
                ZenbefenLog.logError("ShadowHelper", "makeShadowAndOffset", outOfMemoryError);
                System.gc();
                return bitmap;
            }
        }
    }

}
