package base.speeader;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the @InjectView fields of a target with the views found by id in a source, an Activity
 * or a View. Fields declared by the target's superclasses are filled too.
 */
public class Injector {
	private final Object mTarget;
	private final Activity mActivity;
	private final View mView;


	private Injector(Object target, Activity activity, View view) {
		mTarget = target;
		mActivity = activity;
		mView = view;
	}

	public static Injector get(Object target, Activity source) {
		return new Injector(target, source, null);
	}

	public static Injector get(Object target, View source) {
		return new Injector(target, null, source);
	}

	public void inject() {
		for (Class<?> clazz = mTarget.getClass(); clazz != null && clazz != Object.class; clazz = clazz
				.getSuperclass()) {
			for (Field field : clazz.getDeclaredFields()) {
				InjectView injectView = field.getAnnotation(InjectView.class);
				if (injectView == null) {
					continue;
				}
				field.setAccessible(true);
				try {
					field.set(mTarget, findViewById(injectView.value()));
				} catch (IllegalAccessException e) {
					throw new RuntimeException("Can't inject " + field.getName(), e);
				}
			}
		}
	}

	private View findViewById(int id) {
		return mActivity != null ? mActivity.findViewById(id) : mView.findViewById(id);
	}
}
