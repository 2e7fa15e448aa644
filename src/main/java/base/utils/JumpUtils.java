package base.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Starts an activity by class with an explicit Intent. The extras may be null.
 */
public class JumpUtils {

	public static void jumpTo(Activity activity, Class<?> target) {
		activity.startActivity(new Intent(activity, target));
	}

	public static void jumpTo(Activity activity, Fragment fragment, Class<?> target, Bundle extras) {
		activity.startActivity(buildIntent(activity, target, extras));
	}

	/**
	 * With a fragment, the result goes to the fragment's onActivityResult; without one, to the
	 * activity's.
	 */
	public static void jumpTo(Activity activity, Fragment fragment, Class<?> target, Bundle extras,
			int requestCode) {
		Intent intent = buildIntent(activity, target, extras);
		if (fragment != null) {
			fragment.startActivityForResult(intent, requestCode);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	private static Intent buildIntent(Activity activity, Class<?> target, Bundle extras) {
		Intent intent = new Intent(activity, target);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}
}
