/*
 * Tests the blacklist and feedback screens. Two blocks are put into server() before the blacklist
 * opens. row() finds a row by its item_name text after a fixed-size layout, and unblocking must
 * remove that row and that block only. The feedback tests send text through the action bar button
 * and check the stored content and user. They also send empty text through the keyboard action and
 * check that no request is loading and nothing is stored.
 */
package com.zalrano.activity.settings;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrano.model.request.RAddFeedBack;
import com.zalrano.weibocamera.R;

import org.junit.Test;

import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BlackListFeedbackTest extends AppTestCase {

	/** Lays the list out so that its rows exist. */
	private static ListView laidOut(ListView list) {
		// A tall 1600 px layout lets each row of these short lists become a child view that row()
		// can search.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 1600);
		return list;
	}

	// job 65: the blacklist shows whom I blocked; unblocking removes the row and the block
	@Test
	public void job65_unblockFromTheBlacklist() throws Exception {
		signIn();
		server().add(server().blocks, "1000001", "2000002");
		server().add(server().blocks, "1000001", "2000003");
		SettingsBlackListActivity black = start(SettingsBlackListActivity.class, new Intent());
		idleFor(400);
		ListView list = ((base.com.handmark.pulltorefresh.PullToRefreshListView) black.findViewById(R.id.listview)).getRefreshableView();
		// Waits until both seeded blocks are shown before picking a row.
		waitUntil(() -> list.getAdapter() != null && black.adapter.getCount() == 2);

		View row = row(list, "Zhou Ming");
		row.findViewById(R.id.unblack).performClick();
		waitUntil(() -> black.adapter.getCount() == 1);
		// Only the unblocked pair is gone; the other block must stay.
		assertFalse(server().blocked("1000001", "2000002"));
		assertTrue(server().blocked("1000001", "2000003"));
		// row() throws AssertionError when the name is absent, so this call is itself the check
		// that the other row remains.
		row(list, "Chen Yu");
	}

	/** The row that shows the given name, once the list is laid out. */
	private static View row(ListView list, String name) {
		// Lays the list out again on each call so the children reflect the adapter's current data.
		laidOut(list);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView shown = (TextView) list.getChildAt(i).findViewById(R.id.item_name);
			if (shown != null && name.equals(shown.getText().toString())) {
				return list.getChildAt(i);
			}
		}
		// A missing name fails the test here instead of returning null to the caller.
		throw new AssertionError(name + " is not in the list");
	}

	// job 66: written feedback reaches the server and the screen closes
	@Test
	public void job66_sendFeedback() throws Exception {
		signIn();
		SettingsFeedBackActivity feedback = start(SettingsFeedBackActivity.class, new Intent());
		feedback.mEditText.setText("The filters are lovely");
		feedback.findViewById(R.id.actionbar_right_btn_text).performClick();
		// The screen closes only after the server answers, so finishing proves the feedback was
		// accepted.
		waitUntil(() -> feedback.isFinishing());
		assertEquals(1, server().feedback.size());
		assertEquals("The filters are lovely", server().feedback.get(0).get("content").getAsString());
		assertEquals("1000001", server().feedback.get(0).get("user").getAsString());
	}

	// job 66, a harmless mistake: empty feedback sends nothing and the screen stays open
	@Test
	public void job66_emptyFeedbackSendsNothing() throws Exception {
		signIn();
		SettingsFeedBackActivity feedback = start(SettingsFeedBackActivity.class, new Intent());
		EditText text = feedback.mEditText;
		// The keyboard send action is used with no text typed.
		text.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEND);
		// The check uses a request built for the same empty content; it must not be loading, which
		// means nothing was sent.
		assertFalse(feedback.getModel().isLoading(RAddFeedBack.build("")));
		assertFalse(feedback.isFinishing());
		assertTrue(server().feedback.isEmpty());
	}
}
