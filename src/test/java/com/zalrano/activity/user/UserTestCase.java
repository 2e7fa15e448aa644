package com.zalrano.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrano.model.response.DUser;



import testsupport.AppTestCase;


/** Shared steps of the user and message tests: pictures on the stand-in, and finding rows on screen. */
public abstract class UserTestCase extends AppTestCase {

	/** A user known by id only, as UserActivity.jumpToThisByUserId passes it. */
	protected static DUser userById(String id) {
		DUser u = new DUser();
		u.setUserId(id);
		return u;
	}

	/** Another user's profile opened by id (as a link or a notification opens it), once it has loaded. */
	protected static UserActivity openProfile(String id) {
		UserActivity act = start(UserActivity.class, new Intent().putExtra("duser", userById(id)));
		idleFor(400);
		waitUntil(() -> act.homePageFragment.mAdapter.getList() != null);
		idleFor(100);
		return act;
	}

	protected static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/** The shown text view under root with exactly that text, or null. */
	protected static TextView shown(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView v = shown(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** The list row that shows the text. */
	protected static View row(View root, String text) {
		View v = shown(root, text);
		while (!(v.getParent() instanceof ListView)) {
			v = (View) v.getParent();
		}
		return v;
	}
}
