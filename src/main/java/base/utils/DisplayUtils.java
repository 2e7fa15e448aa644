/*
 * Converts between dip and pixels and maps picture-relative positions and fractional rectangles
 * onto the current screen. Screen size and density are read once, when the class loads, from the
 * application's display metrics. All later math uses those fixed values, so a later rotation or
 * resize does not change them. Further helpers measure window frames, view bounds and visible
 * heights, read the physical screen size through reflection, and set fixed system UI visibility
 * flags.
 */
package base.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.AbsListView;

import base.application.BApplication;

import java.lang.reflect.Method;
import java.util.Locale;

public class DisplayUtils {
    private static final String TAG = "DisplayHelper";
    /**
     * Taken from the application instance during static init, so BApplication must exist before
     * this class is first touched.
     */
    public static final DisplayMetrics DISPLAY_METRICS = BApplication.getInstance().getResources().getDisplayMetrics();
    public static final float DISPLAY_WIDTH = DISPLAY_METRICS.widthPixels;
    public static final float DISPLAY_HEIGHT = DISPLAY_METRICS.heightPixels;
    public static final float DISPLAY_SCALE = DISPLAY_METRICS.density;
    /**
     * Width-relative scale against a 320 reference length, for example 1080 / 320 = 3.375. The
     * referenced constant is a compile-time constant and is inlined, so its later declaration does
     * not leave it zero here.
     */
    public static final float DISPLAY_SCALE_SELF = DISPLAY_WIDTH / DisplayUtils.STANDARD_REFER_DISPLAY_LENGTH;

    public static final int STANDARD_REFER_DISPLAY_HEIGHT = 320;
    public static final int STANDARD_REFER_DISPLAY_WIDTH = 240;
    public static final int STANDARD_REFER_DISPLAY_LENGTH = 320;

    public DisplayUtils() {
    }

    public static int convertDipToPiex(int dip) {
        return convertDipToPiex(dip, false);
    }

    public static int convertPiexToDip(int piex) {
        return convertPiexToDip(piex, false);
    }

    /**
     * convert dip to piex
     */
    public static int convertDipToPiex(int dip, boolean isUseSelfScale) {
        // The result is truncated, not rounded. For example, 10 dip at density 2.625 gives 26.25,
        // which becomes 26.
        float toReturn = dip * getScale(isUseSelfScale, false);
        return (int) toReturn;
    }

    /**
     * convert piex to dip
     */
    public static int convertPiexToDip(int piex, boolean isUseSelfScale) {
        float toReturn = 0;
        // Guards the division. With a zero density the result is 0 instead of a float infinity
        // cast to int.
        if (DISPLAY_SCALE != 0) {
            toReturn = piex / getScale(isUseSelfScale, false);
        }
        return (int) toReturn;
    }

    /**
     * With isAuto, the width-relative scale is used only on screens wider than 640 pixels.
     * Otherwise the caller's flag picks between the width-relative scale and the system density.
     * Both public converters pass isAuto as false.
     */
    private static float getScale(boolean isUserSelfScale, boolean isAuto) {
        float valueToReturn = DISPLAY_SCALE;
        if (isAuto) {
            if (DISPLAY_WIDTH > STANDARD_REFER_DISPLAY_LENGTH * 2) {
                valueToReturn = DISPLAY_SCALE_SELF;
            }
        } else {
            if (isUserSelfScale) {
                valueToReturn = DISPLAY_SCALE_SELF;
            }
        }

        return valueToReturn;
    }

    /**
     * according to locationX & locationY which is on source picture. to find
     * out correspond location on current device.
     * 
     * @param isFormatToDip
     *            whether to format the result to dip.
     * @param pictureWidth
     *            source picture width
     * @param pictureHeight
     *            source picture height
     * @param locationX
     *            location in X vector
     * @param locationY
     *            location in Y vector
     * @return if error input happened, will return null. else return an
     *         {x,y} location.
     */
    public static int[] getLocationByPictureLocation(boolean isFormatToDip, int pictureWidth, int pictureHeight,
            int locationX, int locationY) {
        int[] location = null;
        // Zero or negative coordinates fail this check, so a point on the picture's top or left
        // edge yields null.
        if (pictureWidth > 0 && pictureHeight > 0 && locationX > 0 && locationY > 0) {
            // Keeps the point's fraction of the picture and stretches it to the screen. For
            // example, x 360 on a 720-wide picture on a 1080-wide screen gives 540 px, or 180 dip
            // at density 3.
            float xLoc = locationX / (float) pictureWidth;
            xLoc *= DISPLAY_WIDTH;

            float yLoc = locationY / (float) pictureHeight;
            yLoc *= DISPLAY_HEIGHT;

            if (isFormatToDip) { // get location in dip;
                xLoc = convertPiexToDip((int) xLoc);
                yLoc = convertPiexToDip((int) yLoc);
            }
            location = new int[] { (int) xLoc, (int) yLoc };
        }
        return location;
    }

    /**
     * compute according to source picture and destination picture
     * 
     * @param isWidth
     *            if compute for {@code delta} . if true use width computation,
     *            else use hight computation
     * 
     * @param pictureTotal
     *            picture total length ( width / hight)
     * @param pictureDelta
     *            picture delta length ( deltawidth/ deltahight)
     * @return computerd result: delta of manipulation on device.
     */
    public static int getDeltaByPictureDelta(boolean isFormatToDip, boolean isWidth, int pictureTotal, int pictureDelta) {
        int delta = 0;
        if (pictureTotal > 0 && pictureDelta > 0) {
            float displayTotal;
            if (isWidth) {
                displayTotal = DISPLAY_WIDTH;
            } else {
                displayTotal = DISPLAY_HEIGHT;
            }
            // Scales the delta by the screen-to-picture ratio. For example, 72 of 720 on a
            // 1080-wide screen gives 108.
            delta = (int) ((pictureDelta / (float) pictureTotal) * displayTotal);
        }
        return delta;
    }

    public static boolean isLanguageChinese() {
        Locale local = Locale.getDefault();
        // Compares only the language code, so any region or script of Chinese matches.
        return local.getLanguage().toLowerCase().equals("zh");
    }

    /**
     * Returns the top of the window's visible frame, which is taken here as the height of the
     * status bar.
     */
    public static int getNotificationBarHeight(View viewInwindow) {
        Rect rect = new Rect();
        viewInwindow.getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    /**
     * Fills rect with the view's bounds in window coordinates. The left edge is offset by 2
     * pixels, and right is still computed from the unshifted x.
     */
    public static void getViewRectInWindows(View view, Rect rect) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        rect.left = location[0] + 2;
        rect.top = location[1];
        rect.right = location[0] + view.getWidth();
        rect.bottom = location[1] + view.getHeight();
    }

    /**
     * The location array holds left, top, right and bottom as screen fractions. Rect is changed
     * only when there are exactly four values, right exceeds left and bottom exceeds top. For
     * example, {0.1, 0.2, 0.5, 0.6} on a 1080×1920 screen without the bar (bar 60, height 1860)
     * gives 108, 372, 540, 1116.
     */
    public static void getDisplayLocationWithPercentageLocation(float[] location, Rect rect,
            boolean isContainedNotificatonBar, View viewInWindow) {
        if (location != null && location.length == 4 && !(location[2] <= location[0]) && !(location[3] <= location[1])) {
            float displayHeight = DISPLAY_HEIGHT;
            if (!isContainedNotificatonBar) {
                if (viewInWindow == null) {
                    // Removing the bar needs a view to measure it, so without one rect is left
                    // unchanged.
                    return;
                }
                displayHeight = DISPLAY_HEIGHT - getNotificationBarHeight(viewInWindow);
            }

            rect.left = (int) (location[0] * DISPLAY_WIDTH);
            rect.top = (int) (location[1] * displayHeight);
            rect.right = (int) (location[2] * DISPLAY_WIDTH);
            rect.bottom = (int) (location[3] * displayHeight);
        }
    }

    /**
     * Returns how many pixels of the view are on screen now, or 0 for a null view.
     */
    public static int getViewVisiableHeightWeight(View view) {
        int height = 0;
        if (view != null) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            height = rect.bottom - rect.top;
        }
        return height;
    }

    /**
     * Scans only the currently attached children. Ties keep the earlier child, and it returns null
     * when no child has a positive visible height.
     */
    public static View getListViewMaxHeightView(AbsListView view) {
        View maxView = null;
        if (view != null) {
            int visibleItemCount = view.getChildCount();
            int maxHeightWeight = 0;
            for (int i = 0; i < visibleItemCount; i++) {
                View child = view.getChildAt(i);
                int temp = getViewVisiableHeightWeight(child);
                if (temp > maxHeightWeight) {
                    maxHeightWeight = temp;
                    maxView = child;
                }
            }
        }
        return maxView;
    }

    /**
     * Calls Display.getRealMetrics through reflection so that the system bars are included in the
     * size. Any failure is logged and yields an empty 0×0 rect.
     */
    public static Rect getScreenRealMetrics(Activity ctx) {
        Display display = ctx.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();

        int w = 0;
        int h = 0;
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);

            w = dm.widthPixels;
            h = dm.heightPixels;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return new Rect(0, 0, w, h);
    }

    /**
     * Reports a navigation bar when the real screen height exceeds the height in the cached
     * application metrics. This is false when the reflection lookup fails.
     */
    public static boolean hasSystemNavigationUi(Activity ctx) {
        boolean bret = false;
        if (ctx != null) {
            Rect rect = getScreenRealMetrics(ctx);
            if (rect.height() > DisplayUtils.DISPLAY_METRICS.heightPixels) {
                bret = true;
            }
        }
        return bret;
    }

    /**
     * Applies a fixed flag value only on API 14 and above, and does nothing on older devices.
     */
    public static void hideSystemUi(View decorView) {
        if (Build.VERSION.SDK_INT >= 14) {
            int mSystemUiVisibility = 774;
            decorView.setSystemUiVisibility(mSystemUiVisibility);
        }
    }

    /**
     * Clears the 0x2 bit from the base value before applying it, on API 14 and above only.
     */
    public static void showSystemUi(View decorView) {
        if (Build.VERSION.SDK_INT >= 14) {
            int mSystemUiVisibility = 0x00000600;
            mSystemUiVisibility &= ~0x00000002;
            decorView.setSystemUiVisibility(mSystemUiVisibility);
        }
    }

    /**
     * Unlike convertDipToPiex, this reads the current density on every call and rounds to the
     * nearest pixel. For example, 11 dip at density 1.5 gives 16.5 + 0.5, which becomes 17, not
     * 16.
     */
    public static int convertDipToPixel(float dip) {
        // Get the screen's density scale
        final float scale = BApplication.getInstance()
                .getResources()
                .getDisplayMetrics().density;
        
        // Convert the dps to pixels, based on density scale
        int gestureThreshold = (int)(dip * scale + 0.5f);
        return gestureThreshold;
    }
}
