package im.fir.sdk.crash;

import java.io.File;

/**
 * Deletes the cached report files/crashLog/&lt;requestId&gt; once the server has taken it. Runs on
 * its own thread, started by CrashUploadCallback.
 */
final class CrashLogCleanupTask implements Runnable {

	final CrashHandler owner;
	final String requestId;

	CrashLogCleanupTask(CrashHandler owner, String requestId) {
		this.owner = owner;
		this.requestId = requestId;
	}

	@Override
	public final void run() {
		File file = new File(this.owner.context.getFilesDir() + "/crashLog/" + this.requestId);
		if (file.exists()) {
			file.delete();
		}
	}
}
