// Stand-in for the Android Support Library class of this name, which no registry here serves:
// it hands on to androidx.core's ColorUtils.
package android.support.v4.graphics;

/**
 * Only two of the library's methods exist.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    public static void RGBToHSL(int r, int g, int b, float[] outHsl) {
        androidx.core.graphics.ColorUtils.RGBToHSL(r, g, b, outHsl);
    }

    public static int HSLToColor(float[] hsl) {
        return androidx.core.graphics.ColorUtils.HSLToColor(hsl);
    }
}
