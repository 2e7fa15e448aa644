package im.fir.sdk.crash;

import com.google.gson.JsonObject;
import com.zalrano.weibocamera.WBCameraApplication;

import im.fir.sdk.FIR;

import java.io.File;

import org.junit.Test;

import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CrashReportTest extends AppTestCase {

	// job 72: an uncaught exception is kept in files/crashLog and sent at the next start, then removed
	@Test
	public void job72_crashIsSavedThenSentAtNextStartAndRemoved() throws Exception {
		WBCameraApplication app = WBCameraApplication.getInstance();
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("camera went away");
		});
		crashing.start();
		crashing.join();
		File dir = new File(app.getFilesDir(), "crashLog");
		assertEquals(1, dir.list().length);
		assertTrue(server().crashes.isEmpty());

		FIR.init(app); // what the next start of the app does first
		waitUntil(() -> dir.list().length == 0);
		assertEquals(1, server().crashes.size());
		JsonObject report = server().crashes.get(0);
		assertEquals("com.zalrano.weibocamera", report.getAsJsonObject("app").get("package_name").getAsString());
		assertTrue(report.getAsJsonObject("crash").get("title").getAsString().contains("camera went away"));
	}
}
