/*
 * Wraps android.util.Log with a level switch and can also append error entries, with device info
 * and optional stack traces, to a log file on external storage, and read that file back as one
 * URL-encoded string. The static mSwitch decides which of the Log levels pass: info, verbose and
 * debug pass only at ALL, warn passes at ALL and ONLY_E_W, and error passes at every level except
 * NONE. Each file write opens the writer in append mode, writes one entry, then closes it.
 * getLogFileContent sets a flag while it reads, and writes made while that flag is set are
 * skipped; the read also deletes the file.
 */
package base.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Logger {

	public static final int ALL = 0;
	public static final int ONLY_E = 1;
	public static final int ONLY_E_W = 2;
	public static final int NONE = 3;
	/**
	 * Holds one of ALL, ONLY_E, ONLY_E_W or NONE (0 to 3); the level methods compare against these
	 * raw numbers.
	 */
	public static int mSwitch = 0;

	public static int getLoggerMode() {
		return mSwitch;
	}
	public static boolean isLoggingEnabled() {
		return mSwitch == Logger.ALL;
	}
	public static void info(String tag, String msg) {
		if (mSwitch == 0) {
			Log.i(tag, msg);
		}
	}

	public static void verbose(String tag, String msg) {
		if (mSwitch == 0) {
			Log.v(tag, msg);
		}
	}

	public static void warn(String tag, String msg) {
		// Warnings are dropped at NONE (3) and ONLY_E (1), so they reach Log only at ALL (0) or
		// ONLY_E_W (2).
		if (mSwitch == 3 || mSwitch == 1) {
			return;
		}
		Log.w(tag, msg);
	}

	public static void error(String tag, String msg) {
		if (mSwitch == 3) {
			return;
		}
		Log.e(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (mSwitch == 0) {
			Log.d(tag, msg);
		}
	}

	private static boolean _fileLogEnabled = false;

	private static PrintWriter _writer = null;
	private static String _logDir = Environment.getExternalStorageDirectory().getPath() + "/weibocamera/logs/";
	private static String _logFile = "/error.log";
	/**
	 * True only while getLogFileContent reads the file; both writeLogToFile methods return early
	 * while it is set.
	 */
	private static boolean _logReadFileLock = false;
	private static boolean mFileLogging = false;

	/**
	 * Creates the writer only when none exists, _fileLogEnabled is true and external storage is
	 * mounted. It makes the log directory if needed and opens the file for append. If opening
	 * fails, _writer stays null and callers return without writing.
	 */
	private static void open() {
		if (_writer != null) {
			return;
		}
		if (_fileLogEnabled && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File dir = new File(_logDir);
			if (!dir.exists())
				dir.mkdirs();
			mFileLogging = dir.exists();
			if (mFileLogging) {
				try {
					_writer = new PrintWriter(new BufferedWriter(new FileWriter(_logDir + _logFile, true)));
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		} else {
			mFileLogging = false;
		}
	}

	/**
	 * Returns null when the file is missing, is empty or cannot be read. Each line has its tabs
	 * turned into spaces and ends in '\n', and the whole text is URL-encoded as UTF-8. For
	 * example, the line "a\tb" becomes "a b\n" and then "a+b%0A". The finally block deletes the
	 * file even when the read failed, so its content is returned at most once.
	 */
	public static String getLogFileContent() {
		String strUrl = null;
		StringBuffer sbLogContent = null;
		File F = new File(_logDir + _logFile);
		if (F != null && F.exists()) {
			_logReadFileLock = true;
			FileReader fr = null;
			BufferedReader br = null;
			String strLine;
			try {
				fr = new FileReader(F);
				br = new BufferedReader(fr);
				sbLogContent = new StringBuffer();
				while ((strLine = br.readLine()) != null) {
					sbLogContent.append(strLine.replace('\t', ' '));
					sbLogContent.append('\n');
				}
				if (sbLogContent.length() > 0) {
					strUrl = URLEncoder.encode(sbLogContent.toString(), "UTF-8");
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException ex) {

			} finally {
				_logReadFileLock = false;
				if (fr != null) {
					try {
						fr.close();
					} catch (IOException ex) {

					}
				}
				if (br != null) {
					try {
						br.close();
					} catch (IOException ex) {

					}
				}
				F.delete();
			}
		}
		return strUrl;
	}

	public static void writeLogToFile(String tag, String msg) {
		// The Log.e call runs first and follows mSwitch, so the entry still reaches logcat when
		// the file is locked or cannot be opened.
		error(tag, msg);
		if (_logReadFileLock) {
			return;
		}
		open();
		if (_writer == null) {
			return;
		}
		try {
			// hh is the 12-hour field. Because the timestamp is printed without a newline, it sits
			// on the same line as the first device-info field.
			SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd-hh.mm.ss", Locale.getDefault());
			String strDateTime = sfd.format(new Date());
			_writer.print(strDateTime);
			_writer.println(SystemUtils.getDevInfoBrief().toString());
			_writer.print(" T: " + tag);
			_writer.println(" M: " + msg);
			_writer.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// Closing here and setting _writer to null makes the next write call open() again, so
			// no file handle stays open between entries.
			if (_writer != null) {
				_writer.close();
				_writer = null;
			}
		}
	}

	public static void writeLogToFile(String tag, String msg, Throwable tr) {
		// Logs straight to Log.e and so ignores mSwitch, unlike the two-argument overload.
		Log.e(tag, msg, tr);
		if (_logReadFileLock) {
			return;
		}
		open();
		if (_writer == null) {
			return;
		}
		try {
			SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd-hh.mm.ss", Locale.getDefault());
			String strDateTime = sfd.format(new Date());
			_writer.println(strDateTime);
			_writer.println(SystemUtils.getDevInfoBrief().toString());
			_writer.print(" T: " + tag);
			_writer.println(" M: " + msg);
			StackTraceElement[] sts = tr.getStackTrace();
			if (sts != null && sts.length > 0) {
				// Writes one line per frame as Class.File.method@line, for example
				// "a.B.B.java.run@42", ahead of the standard trace printed next.
				for (StackTraceElement st : sts) {
					_writer.print(st.getClassName());
					_writer.print('.');
					_writer.print(st.getFileName());
					_writer.print('.');
					_writer.print(st.getMethodName());
					_writer.print('@');
					_writer.println(st.getLineNumber());
				}
			}
			tr.printStackTrace(_writer);
			_writer.flush();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			if (_writer != null) {
				_writer.close();
				_writer = null;
			}
		}
	}
}
