package testsupport;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.BaseColumns;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * Stands in for the device's media provider (authority "media"), which Robolectric doesn't have:
 * each inserted row is kept in memory under a new _id, with its own file (files dir, media/_id)
 * that openFile opens and whose path is the row's _data. A query by a row's Uri gives that row;
 * selections are not read.
 */
public class MediaProviderStandIn extends ContentProvider {

	private final Map<Long, ContentValues> mRows = new LinkedHashMap<Long, ContentValues>();
	private long mNextId = 1;

	/** Registers a new, empty provider for this test. */
	public static MediaProviderStandIn register() {
		return Robolectric.setupContentProvider(MediaProviderStandIn.class, MediaStore.AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		long id = mNextId++;
		ContentValues row = new ContentValues(values);
		row.put(BaseColumns._ID, id);
		Uri item = ContentUris.withAppendedId(uri, id);
		// The device's provider fills in the file's path, which the app reads back (FileUtil, BitmapUtils).
		row.put(MediaStore.MediaColumns.DATA, file(item).getPath());
		mRows.put(id, row);
		return item;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		MatrixCursor cursor = null;
		for (ContentValues row : mRows.values()) {
			if (isRow(uri) && ContentUris.parseId(uri) != row.getAsLong(BaseColumns._ID)) {
				continue;
			}
			String[] columns = projection != null ? projection : row.keySet().toArray(new String[0]);
			if (cursor == null) {
				cursor = new MatrixCursor(columns);
			}
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) {
				values[i] = row.get(columns[i]);
			}
			cursor.addRow(values);
		}
		return cursor != null ? cursor : new MatrixCursor(projection != null ? projection : new String[] { BaseColumns._ID });
	}

	@Override
	public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		if (!isRow(uri) || !mRows.containsKey(ContentUris.parseId(uri))) {
			throw new FileNotFoundException(uri.toString());
		}
		return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
		if (!isRow(uri) || mRows.remove(ContentUris.parseId(uri)) == null) {
			return 0;
		}
		file(uri).delete();
		return 1;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public synchronized String getType(Uri uri) {
		ContentValues row = isRow(uri) ? mRows.get(ContentUris.parseId(uri)) : null;
		return row != null ? row.getAsString(MediaStore.MediaColumns.MIME_TYPE) : null;
	}

	private static boolean isRow(Uri uri) {
		String last = uri.getLastPathSegment();
		return last != null && last.matches("\\d+");
	}

	private File file(Uri uri) {
		File dir = new File(getContext().getFilesDir(), "media");
		dir.mkdirs();
		return new File(dir, String.valueOf(ContentUris.parseId(uri)));
	}
}
