/*
 * Checks that Storage.addImage stores the picture bytes in the media provider and writes a row
 * with the expected name, type, orientation, size, latitude and relative path, read back through
 * the content resolver.
 */
package com.zalrano.weibocamera.camera;

import android.content.ContentResolver;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.provider.MediaStore.Images.ImageColumns;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.MediaProviderStandIn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

	// jobs 49-51: the taken, cropped or filtered picture is saved to the gallery
	@Test
	public void addImageWritesTheJpegAndItsMediaStoreRow() throws Exception {
		// Robolectric has no media provider, so a fresh in-memory one is registered; each insert
		// gets a new _id and a file under files/media.
		MediaProviderStandIn.register();
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9 };
		Location location = new Location("gps");
		location.setLatitude(39.9);
		location.setLongitude(116.4);

		// The returned Uri must name the inserted row, or openInputStream and the query below find
		// nothing.
		Uri uri = Storage.addImage(resolver, "IMG_20240101_120000", 1704110400000L, location, 90, jpeg, 720, 720);

		InputStream in = resolver.openInputStream(uri);
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		// Reads one byte at a time until -1, so the whole file is compared, not one buffer.
		for (int b; (b = in.read()) != -1;) {
			read.write(b);
		}
		in.close();
		assertArrayEquals(jpeg, read.toByteArray());
		// This provider ignores the selection and returns only the row whose _id ends the Uri.
		Cursor row = resolver.query(uri, new String[] { ImageColumns.DISPLAY_NAME, ImageColumns.MIME_TYPE,
				ImageColumns.ORIENTATION, ImageColumns.SIZE, ImageColumns.LATITUDE, ImageColumns.RELATIVE_PATH }, null, null, null);
		assertTrue(row.moveToFirst());
		assertEquals("IMG_20240101_120000.jpg", row.getString(0));
		assertEquals("image/jpeg", row.getString(1));
		assertEquals(90, row.getInt(2));
		// The size must match the byte count, eight here.
		assertEquals(jpeg.length, row.getLong(3));
		assertEquals(39.9, row.getDouble(4), 1e-9);
		assertEquals("DCIM/Camera", row.getString(5));
		row.close();
	}
}
