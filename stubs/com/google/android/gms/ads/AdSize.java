// Stand-in for the Google Mobile Ads SDK's AdSize: a width and height in dp.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.DisplayMetrics;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize FULL_BANNER = new AdSize(468, 60);
    public static final AdSize LARGE_BANNER = new AdSize(320, 100);
    public static final AdSize LEADERBOARD = new AdSize(728, 90);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Anchored adaptive banner for the current orientation: the given width (dp), and a height of
     * 15% of the screen height clamped to 50..90 dp. A width of 0 or less gives a 0x0 size.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        if (width <= 0) return new AdSize(0, 0);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int screenHeightDp = Math.round(dm.heightPixels / dm.density);
        int height = Math.max(50, Math.min(90, Math.round(screenHeightDp * 0.15f)));
        return new AdSize(width, height);
    }

    /** The size a layout's ads:adSize names, or null for an unknown name. */
    static AdSize named(String name) {
        if (name == null) return null;
        switch (name) {
            case "BANNER": return BANNER;
            case "FULL_BANNER": return FULL_BANNER;
            case "LARGE_BANNER": return LARGE_BANNER;
            case "LEADERBOARD": return LEADERBOARD;
            case "MEDIUM_RECTANGLE": return MEDIUM_RECTANGLE;
            default: return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AdSize && ((AdSize) o).width == width && ((AdSize) o).height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height + "_as";
    }
}
