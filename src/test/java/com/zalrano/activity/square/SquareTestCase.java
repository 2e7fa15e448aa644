package com.zalrano.activity.square;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.State;
import testsupport.AppTestCase;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps shared by the square, tag and search tests. */
abstract class SquareTestCase extends AppTestCase {

	/**
	 * Lets the screens' last answers (pictures still loading) arrive while this test's app runs, not
	 * during the next test's set-up.
	 */
	@After
	public void letLastAnswersArrive() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			idleFor(50);
			Thread.sleep(30);
		}
	}

	/** A picture on the server stand-in, owned by a user, with an official tag (may be null) and free tags. */
	static State.Pic officialTagPicture(String owner, String officialTag, String... tags) {
		State.Pic p = picture(owner, "", tags);
		if (officialTag != null) {
			p.sysTags.add(officialTag);
		}
		return p;
	}

	/** Lays the screen out as a phone would (lists at full length, so all their rows exist). */
	static void layOut(View v) {
		if (v instanceof ListView || v.getParent() == null) {
			v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(v instanceof ListView ? 4000 : 1600, View.MeasureSpec.EXACTLY));
			v.layout(0, 0, 480, v.getMeasuredHeight());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				layOut(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** The visible text view showing exactly this text, or null. */
	static TextView shown(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView t = shown(((ViewGroup) root).getChildAt(i), text);
				if (t != null) {
					return t;
				}
			}
		}
		return null;
	}

	/** Waits until the screen shows the text (its answers come from the server stand-in). */
	static TextView waitShown(Activity a, String text) {
		View root = a.getWindow().getDecorView();
		waitUntil(() -> {
			layOut(root);
			return shown(root, text) != null;
		});
		layOut(root);
		return shown(root, text);
	}

	/** A view of the screen, list rows included. */
	static View view(Activity a, int id) {
		layOut(a.getWindow().getDecorView());
		return a.findViewById(id);
	}

	static boolean shows(Activity a, String text) {
		layOut(a.getWindow().getDecorView());
		return shown(a.getWindow().getDecorView(), text) != null;
	}

	/** Starts the activity the given one started for a result, with the given one as its caller. */
	static Activity startForResult(Activity from) throws ClassNotFoundException {
		org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(from).peekNextStartedActivityForResult();
		assertTrue("nothing was started for a result", next != null);
		return startCalledBy(next.intent, from.getClass());
	}

	/** Starts a screen as startActivityForResult from the caller would. */
	@SuppressWarnings("unchecked")
	static Activity startCalledBy(Intent intent, Class<?> caller) throws ClassNotFoundException {
		Class<Activity> cls = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<Activity> c = Robolectric.buildActivity(cls, intent);
		shadowOf(c.get()).setCallingActivity(new ComponentName(c.get().getPackageName(), caller.getName()));
		c.setup();
		shadowOf(Looper.getMainLooper()).idle();
		return c.get();
	}

	/** Hands the result of a screen started by startForResult back to its caller. */
	static void returnResult(Activity from, Activity to) {
		assertTrue(from.isFinishing());
		shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent, shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
	}
}
