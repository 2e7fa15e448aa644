/*
 * Resolves app, shared and cache directories on external or internal storage, and creates or
 * deletes files inside them. It also copies files, writes and reads cache entries named by MD5,
 * and pads numbers and strings with zeros. Each "Auto" resolver uses external storage when
 * Environment reports it mounted and otherwise falls back to the app's private cache dir. getFile
 * then creates the file (optionally recreating it) under whatever root was chosen. writeCacheFile
 * and readCacheFile agree on a location only because both hash the caller's name and resolve
 * getCacheDirAuto on each call, so a mount-state change between them points them at different
 * directories.
 */
package base.file;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import base.application.BApplication;
import base.utils.SystemUtils;

import com.zalrano.voice.Settings;
import com.zalrano.weibocamera.camera.Storage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class FileManager {

	private static final String TAG = FileManager.class.getSimpleName();
	/**
	 * Filled lazily by getContext and kept for the life of the process, so every caller shares one
	 * application context.
	 */
	private static Context mContext = null;
	private static final String FILE_NAME_FORMAT = "yyyyMMddHHmmss";
	private static final String FILE_PATH_ROOT_NAME = "weibocamera";
	
	/**
	 * Asks BApplication only on the first call; later calls return the cached context.
	 */
	public static Context getContext() {
		if (mContext == null) {
			mContext = BApplication.getInstance().getApplicationContext();
		}
		return mContext;
	}

	/**
	 * True only for MEDIA_MOUNTED, so a card mounted read-only counts as unmounted and the Auto
	 * methods fall back to internal storage.
	 */
	public static boolean isExternalCardMouted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static File getApplicationRootDirAuto() {
		return isExternalCardMouted() ? getApplicationRootDirExternal() : getApplicationRootDirInternal();
	}

	public static File getApplicationRootDirExternal() {
		final File file = Environment.getExternalStorageDirectory();
		return file;
	}

	public static File getApplicationRootDirInternal() {
		final File file = getContext().getCacheDir();
		return file;
	}

	public static File getSharedRootDirAuto() {
		// With no card mounted this falls back to the private cache dir, so "shared" files are
		// then visible only to this app.
		return isExternalCardMouted() ? getSharedRootDirExternal() : getApplicationRootDirInternal();
	}

	public static File getSharedRootDirExternal() {
		File file = null;
		// API level 8 (Froyo) added the public directory call
		if (SystemUtils.getSystemApiLevelInt() >= 8) {
			// Resolves a public directory named weibocamera at the top of external storage.
			file = (Environment.getExternalStoragePublicDirectory(FILE_PATH_ROOT_NAME));
		} else {
			file = Environment.getExternalStorageDirectory();
		}
		// mkdir creates only the last path level and its result is ignored, so the returned File
		// may still not exist.
		if (file != null && !file.exists()) {
			file.mkdir();
		}
		return file;
	}

	public static File getCacheDirAuto() {
		return isExternalCardMouted() ? getCacheDirExternal() : getCacheDirInternal();
	}

	public static File getCacheDirExternal() {
		// first try to use api call
		File file = null;
		if (SystemUtils.getSystemApiLevelInt() >= 8) {
			// getExternalCacheDir can return null when storage is unavailable; getFile then
			// returns null because it rejects a null root.
			file = getContext().getExternalCacheDir();
		} else {
			file = Environment.getExternalStorageDirectory();
		}
		return file;
	}

	public static File getCacheDirInternal() {
		final File file = getContext().getCacheDir();
		return file;
	}

	public static File getApplicationFileAuto(String fileName) {
		return getFile(getApplicationRootDirAuto(), fileName);
	}

	public static File getApplicationFileExternal(String fileName) {
		return getFile(getApplicationRootDirExternal(), fileName);
	}

	public static File getApplicationFileInternal(String fileName) {
		return getFile(getApplicationRootDirInternal(), fileName);
	}

	public static File getSharedFileAuto(String fileName) {
		return getFile(getSharedRootDirAuto(), fileName);
	}

	public static File getSharedFileExternal(String fileName) {
		return getFile(getSharedRootDirExternal(), fileName);
	}

	// internal(no-shared)

	public static File getCacheFileAuto(String fileName) {
		return getFile(getCacheDirAuto(), fileName);
	}

	public static File getCacheFileExternal(String fileName) {
		return getFile(getCacheDirExternal(), fileName);
	}

	public static File getCacheFileInternal(String fileName) {
		final File rootPath = getCacheDirInternal();
		return getFile(rootPath, fileName);
	}

	public static File getFile(File rootPath, String fileName) {
		return getFile(rootPath, fileName, false);
	}

	/**
	 * Returns null when the root is null or the name is empty; otherwise it returns the File even
	 * if creation failed, because IOException is only printed. With deleteExisted, an existing
	 * file is deleted and recreated empty; for example, a 10-byte file comes back 0 bytes long.
	 */
	public static File getFile(File rootPath, String fileName, boolean deleteExisted) {
		File file = null;
		if (rootPath != null && !TextUtils.isEmpty(fileName)) {
			file = new File(rootPath, fileName);
			if (file != null) {
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else if (deleteExisted) {
					file.delete();
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return file;
	}

	// shared folder
	public static File getMyRoot() {
		return getSharedRootDirAuto();
	}
	public static File getMyFile(String filename) {
		return getFile(getMyRoot(), filename);
	}
	/**
	 * Unlike getMyFile, this replaces any existing file with an empty one.
	 */
	public static File getMyNewFile(String filename) {
		return getFile(getMyRoot(), filename, true);
	}
	public static void testAll() {
	}

	/**
	 * Deletes children first, because File.delete fails on a non-empty directory; a null listFiles
	 * result skips straight to deleting the directory itself.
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

	public static class VERSION {
		/**
		 * API level 11 is Honeycomb.
		 */
		public static final boolean isSDKHoneyCombLater() {
			return android.os.Build.VERSION.SDK_INT >= 11;
		}

		public static final boolean hasIceCreamSandwich() {
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
			// Can use static final constants like HONEYCOMB, declared in later versions
			// of the OS since they are inlined at compile time. This is guaranteed behavior.
		}

		public static final boolean hasJellyBean() {
			return Build.VERSION.SDK_INT >= 16;
		}

		public static final boolean hasJellyBeanMR2() {
			return Build.VERSION.SDK_INT >= 18;
		}
	}

	public static boolean isStringInvalid(String string, boolean isClearSpaceCharacter) {
		// With isClearSpaceCharacter true, all whitespace is stripped before the length test, so "
		// \t" is invalid. With false, only null or "" is invalid. The pattern is compiled on every
		// call.
		return string == null || (isClearSpaceCharacter ? Pattern.compile("[\\s]").matcher(string).replaceAll("") : string).length() <= 0;
	}

	/**
	 * Returns true for a null array or at the first invalid element, and stops there. An empty
	 * array leaves invalid false, so it returns false.
	 */
	public static boolean isStringsInvalid(boolean isClearSpaceCharacter, String... strings) {
		boolean invalid = strings == null;
		if (strings != null) {
			for (String s : strings) {
				invalid = isStringInvalid(s, isClearSpaceCharacter);
				if (invalid) {
					break;
				}
			}
		}
		return invalid;
	}

	/**
	 * Paths that are empty or only whitespace are rejected. copyFile(File, File) catches its own
	 * exceptions, so success is true only when the target has the source's length.
	 */
	public static boolean copyFile(String sourcePath, String destPath, boolean isDeleteSource) {
		boolean success = false;
		try {
			if (!isStringsInvalid(true, sourcePath, destPath)) {
				File sourceFile = new File(sourcePath);
				if (sourceFile.exists()) {
					File targetFile = new File(destPath);
					// FileOutputStream in copyFile truncates the target anyway; creating it here
					// only ensures the file exists first.
					if (!targetFile.exists()) {
						targetFile.createNewFile();
					}
					FileManager.copyFile(sourceFile, targetFile);
					success = targetFile.length() == sourceFile.length();
					// The source is deleted only after the lengths match, so a short copy leaves
					// the source in place.
					if (isDeleteSource && success) {
						sourceFile.delete();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Copies through channels in a single transferFrom call for ifc.size() bytes. Errors are
	 * printed, not thrown, so the caller cannot tell failure from success. In finally, both
	 * channels are forced to storage and closed before the streams are closed.
	 */
	public static final void copyFileNIO_1(File sourceFile, File targetFile) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel ifc = null;
		FileChannel ofc = null;
		try {
			fis = new FileInputStream(sourceFile);
			fos = new FileOutputStream(targetFile);
			ifc = fis.getChannel();
			ofc = fos.getChannel();
			ofc.transferFrom(ifc, 0, ifc.size());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ifc != null) {
				try {
					ifc.force(true);
					ifc.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (ofc != null) {
				try {
					ofc.force(true);
					ofc.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static final void copyFileNIO(File sourceFile, File targetFile) {
		FileInputStream fis = null;
		FileOutputStream fos = null;
		FileChannel ifc = null;
		FileChannel ofc = null;
		ByteBuffer buffer = null;
		try {
			fis = new FileInputStream(sourceFile);
			fos = new FileOutputStream(targetFile);
			ifc = fis.getChannel();
			ofc = fos.getChannel();
			// Allocates a 2 MiB heap buffer for each call.
			buffer = ByteBuffer.allocate(2 * 1024 * 1024);

			// Each round fills the buffer, flips it for writing and writes it. compact then moves
			// any bytes the write left behind to the front for the next round; for example, if 1.5
			// MiB was read and 1 MiB written, 0.5 MiB moves to the start.
			while (ifc.read(buffer) != -1) {
				buffer.flip();
				ofc.write(buffer);
				buffer.compact();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ifc != null) {
				try {
					ifc.force(true);
					ifc.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (ofc != null) {
				try {
					ofc.force(true);
					ofc.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (buffer != null) {
				buffer.clear();
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Streams the file in 8 KiB chunks through buffered streams. Closing out in finally flushes
	 * its buffer, and any exception there is ignored.
	 */
	public static final void copyFile(File sourceFile, File targetFile) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(new FileInputStream(sourceFile));
			out = new BufferedOutputStream(new FileOutputStream(targetFile));

			// Transfer bytes from in to out
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Returns the MD5 digest of 'input' as a lowercase hexadecimal string,
	 * left-padded with '0' to 32 characters, or null if MD5 is unavailable.
	 */
	public static final String getMd5Hash(byte[] input) {
		if (input == null) {
			throw new IllegalArgumentException("input");
		}

		// Generate message digest instance
		String output = null;
		try {
			MessageDigest msgDigest = MessageDigest.getInstance("MD5");

			// Create the digest from the input
			byte[] digest = msgDigest.digest(input);

			// Create an unsigned number from the complete digest byte array, and
			// output it
			BigInteger bigInt = new BigInteger(1, digest);
			// BigInteger with signum 1 drops leading zero digits. A digest whose first byte is
			// 0x0a yields 31 hex characters, and padding to 32 restores the leading '0'.
			String hashStr = bigInt.toString(16);
			output = FileManager.getPaddedString(hashStr, 32);
		} catch (NoSuchAlgorithmException e) {
			// MD5 is supposed to be supported by all Java VM implementations.
		}
		return output;
	}

	public static String getMd5Hash(String input) {
		String md5Text = null;
		if (input == null) {
			throw new IllegalArgumentException("input");
		}
		try {

			// getBytes uses the platform default charset, so callers must hash the same string the
			// same way for names to match.
			md5Text = getMd5Hash(input.getBytes());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5Text;
	}

	public static Uri writeCacheUri(String filename, byte[] data) {
		File file = writeCacheFile(filename, data);
		// Null when the cache write failed or was skipped.
		return file != null ? Uri.fromFile(file) : null;
	}

	/**
	 * Names the cache file by the MD5 of filename, so any name, even one containing slashes, maps
	 * to a flat 32-character name. A null or empty name or empty data returns null without
	 * writing, and an existing entry is overwritten. Any exception during the write returns null.
	 */
	public static File writeCacheFile(String filename, byte[] data) {
		File file = null;
		if (!TextUtils.isEmpty(filename)) {
			if (data != null && data.length > 0) {
				String finalName = getMd5Hash(filename);
				OutputStream os = null;
				try {
					file = new File(getCacheDirAuto(), finalName);
					os = new FileOutputStream(file);
					os.write(data);
				} catch (Exception e) {
					e.printStackTrace();
					file = null;
				} finally {
					if (os != null) {
						try {
							os.close();
						} catch (IOException e) {
						}
					}
				}
			}
		}
		return file;
	}

	public static Uri readCacheUri(String filename) {
		File file = readCacheFile(filename);
		return (file != null && file.exists()) ? Uri.fromFile(file) : null;

	}

	/**
	 * Rebuilds the same hashed name as writeCacheFile and returns null unless that file exists.
	 */
	public static File readCacheFile(String filename) {
		File file = null;
		if (!TextUtils.isEmpty(filename)) {
			String finalName = getMd5Hash(filename);
			file = new File(getCacheDirAuto(), finalName);
			if (file == null || !file.exists()) {
				file = null;
			}
		}
		return file;
	}

	/**
	 * Converts 'nr' to a hexadecimal string. The result will be padded with leading '0'
	 * characters until a minimum length of 'minLen' is reached.
	 * 
	 * For example, getPaddedHex (15, 4) results in the String "000f".
	 */
	public static final String getPaddedHex(int nr, int minLen) {
		String inLetters = Integer.toHexString(nr);
		return getPaddedString(inLetters, minLen);
	}

	/**
	 * Zeros go before the sign, so getPaddedInt(-5, 4) gives "00-5".
	 */
	public static final String getPaddedInt(int nr, int minLen) {
		String inLetters = Integer.toString(nr);
		return getPaddedString(inLetters, minLen);
	}

	/**
	 * A null input is treated as "", so getPaddedString(null, 3) gives "000". When the input is
	 * already at least minLen long, zeroesCount is zero or negative and nothing is added, so
	 * ("abcde", 3) stays "abcde".
	 */
	public static final String getPaddedString(String inLetters, int minLen) {
		if (inLetters == null) {
			inLetters = "";
		}

		StringBuilder output = new StringBuilder(minLen);

		int zeroesCount = minLen - inLetters.length();
		for (int i = 0; i < zeroesCount; i++) {
			output.append('0');
		}
		output.append(inLetters);

		return output.toString();
	}

	/**
	 * Evaluated when the class loads, so the first use of any FileManager member queries external
	 * storage.
	 */
	public static final String DMUSIC = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString();
	public static final String DIRECTORY = DMUSIC + "/wibocamera";

	/**
	 * Builds DIRECTORY/<14-digit local timestamp><Settings.mFileTail> without creating the
	 * directory. Two calls within the same second return the same path. The getAvailableSpace
	 * result is discarded.
	 */
	public static final String creatNewFilePath() {
		Storage.getAvailableSpace(DIRECTORY);
		String filedir = DIRECTORY;
		String base = new SimpleDateFormat(FILE_NAME_FORMAT, Locale.getDefault()).format(new Date());
		String filename = base + Settings.mFileTail;
		return filedir + "/" + filename;
	}
}
