package base.model;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.zalrano.weibocamera.WBCameraApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/** Issues 2/3: a local picture's file:// URI is read from the file, not fetched. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDownloaderTest {

	@Test
	public void fileUriIsShownAtOnceFromTheFile() throws Exception {
		Bitmap picture = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.RED);
		File file = File.createTempFile("picture", ".png");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		ImageView view = new ImageView(WBCameraApplication.getInstance());
		ImageDownloader.getInstance().download(view, ImageDownloader.LocalURIUtils.getFileURI(file));

		// Set before the main looper runs: no answer from the image queue was waited for.
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(3, shown.getWidth());
		assertEquals(2, shown.getHeight());
		assertEquals(Color.RED, shown.getPixel(1, 1));
	}
}
