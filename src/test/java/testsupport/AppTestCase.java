package testsupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;
import standin.State;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: Robolectric creates the manifest's Application for each test; the server
 * stand-in runs in the same process and starts each test from its starter data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	@Before
	public void startServer() {
		StandInServer.start();
		StandInServer.reset();
	}

	/** Robolectric binds services with a null binder unless told the service's own: the feed binds UploadService. */
	@Before
	public void bindUploadService() {
		android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, com.zalrano.upload.UploadService.class),
				Robolectric.setupService(com.zalrano.upload.UploadService.class).onBind(null));
	}

	/**
	 * SearchModel keeps in statics the local tables of the Application that first loaded it and what it
	 * found; each test has a new Application (a device process has one), so they are set to this one's.
	 */
	@Before
	public void resetSearchModel() throws ReflectiveOperationException {
		com.zalrano.weibocamera.WBCameraDataBaseHelper db = com.zalrano.weibocamera.WBCameraApplication.getInstance().getDataBaseHelper();
		Object[] values = {"mInstance", null, "mTagTable", db.getLocalTagTable(), "mUserTable", db.getLocalUserTable(),
				"mLocalUserListSearch", null, "mLocalTagListSearch", null, "mTagHistoryList", null};
		for (int i = 0; i < values.length; i += 2) {
			java.lang.reflect.Field f = com.zalrano.model.SearchModel.class.getDeclaredField((String) values[i]);
			f.setAccessible(true);
			f.set(null, values[i + 1]);
		}
	}

	protected static State server() {
		return StandInServer.state();
	}

	/**
	 * Runs the main looper, moving its clock on, until the condition holds: the app's network answers
	 * arrive from Volley's threads in real time.
	 */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Signs in as the test account (Weibo uid 1000001) through the login screen, as a user does, and
	 * returns that screen; the account is stored when this returns.
	 */
	protected static Activity signIn() {
		Activity login = start(com.zalrano.activity.lead.LeadLoginActivity.class, new Intent());
		login.findViewById(com.zalrano.weibocamera.R.id.lead_login_btn).performClick();
		waitUntil(() -> com.zalrano.weibocamera.WBCameraApplication.getInstance().getAccount() != null);
		return login;
	}

	/**
	 * Signs in as signIn does, then forgets the screens signing in started, so that only the
	 * screens the test opens are seen as started.
	 */
	protected static Activity signedIn() {
		Activity login = signIn();
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return login;
	}

	/** A picture of owner on the server stand-in, as an upload leaves it, with free tags. */
	protected static State.Pic picture(String owner, String title, String... tags) {
		State s = server();
		synchronized (s) {
			State.Pic p = new State.Pic();
			p.id = s.next();
			p.owner = owner;
			p.title = title;
			p.blob = s.image(owner, 64, 64, "pic " + p.id).id;
			p.time = System.currentTimeMillis();
			p.tags.addAll(java.util.Arrays.asList(tags));
			s.pics.put(p.id, p);
			return p;
		}
	}

	/** Lets the main looper's clock run on by the given time. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** The activity the given one started last, started in turn. */
	protected static Activity startNext(Activity from) throws ClassNotFoundException {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertTrue("no activity was started from " + from.getClass().getSimpleName(), next != null);
		Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		return start(cls, next);
	}
}
