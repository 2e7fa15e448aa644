package base.file;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import base.application.BApplication;

import base.utils.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Path helpers similar to FileManager, except that getDirectory and getFile throw on a bad root or
 * name instead of returning null.
 */
public class FileManagerSimple {
	private final static String TAG = FileManagerSimple.class.getSimpleName();
	private static Context mContext = null;
	private final static String APP_ROOT_DIR;

	static {
		// APP_ROOT_DIR keeps the last dot, so for "com.example.app" it becomes ".app". It is
		// computed at class load, which needs the BApplication instance.
		String pkName = BApplication.getInstance().getPackageName();
		APP_ROOT_DIR = pkName.substring(pkName.lastIndexOf("."));
	}

	public static Context getContext() {
		if (mContext == null) {
			mContext = BApplication.getInstance().getApplicationContext();
		}
		return mContext;
	}

	public static boolean isExternalCardMouted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Gets the Android external storage directory and logs its path.
	 * 
	 * @return The external storage directory.
	 */
	public static File getExternalStorageDirectory() {
		final File file = Environment.getExternalStorageDirectory();
		Logger.debug(TAG, "file -> " + file);
		return file;
	}

	public static File getCacheDir() {
		File dir = BApplication.getInstance().getCacheDir();
		return dir;
	}

	public static File getFilesDir() {
		File dir = BApplication.getInstance().getFilesDir();
		return dir;
	}

	public static File getExternalCacheDir() {
		File dir = BApplication.getInstance().getExternalCacheDir();
		return dir;
	}

	public static File getExternalStorageApplicationDirectory() {
		File file = new File(getExternalStorageDirectory(), APP_ROOT_DIR);
		// A regular file with the directory's name is removed first; otherwise mkdirs cannot
		// create the directory there.
		if (file.isFile()) {
			FileManager.deleteFile(file);
		}
		if (!file.exists()) {
			file.mkdirs();
		}
		return file;
	}

	/**
	 * Children are deleted first because File.delete removes only empty directories.
	 */
	public static void deleteFile(File file) {
		if (file != null && file.exists()) {
			if (file.isDirectory()) {
				File[] files = file.listFiles();
				if (files != null) {
					for (File f : files) {
						deleteFile(f);
					}
				}
				file.delete();
			} else {
				file.delete();
			}
		}
	}

	/**
	 * @param root The root directory in which to search for or create the specified
	 *            directory.
	 * @param directory A relative or full directory name without a filename.
	 * @param createIfNone If true, the specified directory will be created if it does
	 *            not exist.
	 * @return The requested directory.
	 */
	public static File getDirectory(File root, String directory, boolean createIfNone) {
		// With createIfNone false, the returned File may not exist. The mkdirs result is not
		// checked either, so a plain file at that path is returned as is.
		if (root == null || !root.exists() || !root.isDirectory()) {
			throw new IllegalArgumentException("Invalid root directory -> " + root);
		}
		if (TextUtils.isEmpty(directory)) {
			throw new IllegalArgumentException("Invalid folderName -> " + directory);
		}
		final File dir = new File(root, directory);
		if (createIfNone) {
			if (!dir.exists() || !dir.isDirectory()) {
				dir.mkdirs();
			}
		}

		return dir;
	}

	/**
	 * This method does not acquire any lock files, so is not safe to use with the same
	 * file across multiple threads.
	 * 
	 * @param root The root directory in which to search for or create the specified file.
	 * @param file A relative or full file name of the file to be returned.
	 * @param createIfNone If true, the specified file will be created if it does not
	 *            exist.
	 * @param recreateIfAlreadyExist If true, an existing file is deleted and created anew.
	 * @return The requested file.
	 */
	public static File getFile(File root, String file, boolean createIfNone, boolean recreateIfAlreadyExist) {
		if (root == null || !root.exists() || !root.isDirectory()) {
			throw new IllegalArgumentException("Invalid root directory -> " + root);
		}
		if (TextUtils.isEmpty(file)) {
			throw new IllegalArgumentException("Invalid fileName -> " + file);
		}
		final File f = new File(root, file);
		if (f.exists() && !f.isDirectory()) {
			if (recreateIfAlreadyExist) {
				deleteFile(f);
				try {
					f.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (createIfNone) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return f;
	}

}
