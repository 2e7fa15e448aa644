package base.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

/**
 * Keeps one blurred picture of a screen so that the next screen can show it as its background.
 * doPrepare runs on the covered screen before the jump, doBlur in the new screen's onCreate, and
 * onDestory when that screen goes away.
 */
public class BlurUtils {

	/**
	 * The picture is taken at 1/SCALE of the view's size; the blur then works on the small copy
	 * and the drawable stretches it back.
	 */
	private static final int SCALE = 8;

	private static final int RADIUS = 2;

	private static Bitmap sBlurred;

	/**
	 * Draws the root view as it is now (it is not measured or laid out again) and keeps a blurred
	 * copy. A view that has no size yet keeps nothing.
	 */
	public static void doPrepare(View root) {
		int width = root.getWidth() / SCALE;
		int height = root.getHeight() / SCALE;
		if (width <= 0 || height <= 0) {
			sBlurred = null;
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.scale(1f / SCALE, 1f / SCALE);
		root.draw(canvas);
		blur(bitmap);
		sBlurred = bitmap;
	}

	/**
	 * Does nothing when no picture is kept.
	 */
	public static void doBlur(View target) {
		if (sBlurred != null) {
			target.setBackground(new BitmapDrawable(target.getResources(), sBlurred));
		}
	}

	/**
	 * Drops the kept picture. It is not recycled: a screen that goes away may finish only after
	 * the next one has put a newer picture on, and each screen still draws its own picture until
	 * it is gone, so the collector frees it then.
	 */
	public static void onDestory() {
		sBlurred = null;
	}

	/**
	 * A box blur, once across and once down, in place.
	 */
	private static void blur(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] out = new int[pixels.length];
		boxBlur(pixels, out, width, height, 1, width);
		boxBlur(out, pixels, height, width, width, 1);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
	}

	/**
	 * Averages each pixel with RADIUS neighbours on either side along one direction. A line has
	 * length pixels spaced step apart; lines start lineStep apart.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, count = 0;
				for (int k = Math.max(0, i - RADIUS), end = Math.min(length - 1, i + RADIUS); k <= end; k++) {
					int color = in[start + k * step];
					a += color >>> 24;
					r += (color >> 16) & 0xff;
					g += (color >> 8) & 0xff;
					b += color & 0xff;
					count++;
				}
				out[start + i * step] = (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | (b / count);
			}
		}
	}
}
