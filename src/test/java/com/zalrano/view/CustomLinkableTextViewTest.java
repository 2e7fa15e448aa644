/*
 * Checks that CustomLinkableTextView turns #tags# and given strings into clickable spans. With a
 * listener, each click passes the span's text on; without one, a tag click opens TagDetailActivity
 * with the tag name. Each test works on a fresh view inside a bare activity built before it, and
 * clicks are collected in mClicked in order.
 */
package com.zalrano.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import com.zalrano.activity.square.TagDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issues 2/3: #tags# (and given strings) become clickable spans that hand their text on. */
@RunWith(RobolectricTestRunner.class)
public class CustomLinkableTextViewTest {

	private Activity mActivity;

	private CustomLinkableTextView mView;

	private final List<String> mClicked = new ArrayList<String>();

	private final CustomLinkableTextView.TextLinkClickListener mListener = new CustomLinkableTextView.TextLinkClickListener() {
		@Override
		public void onTextLinkClick(android.view.View textView, String clickedString) {
			mClicked.add(clickedString);
		}
	};

	@Before
	public void createView() {
		mActivity = Robolectric.buildActivity(Activity.class).setup().get();
		mView = new CustomLinkableTextView(mActivity);
	}

	/** Clicks the span that covers the text, failing when there is none. */
	private void click(String part) {
		Spanned text = (Spanned) mView.getText();
		// indexOf takes the first occurrence, so the part must appear only once in the text for
		// this to click the right span.
		int start = text.toString().indexOf(part);
		ClickableSpan[] spans = text.getSpans(start, start + part.length(), ClickableSpan.class);
		// Exactly one span may cover the part, and its start and end must equal the part's bounds,
		// so a span that is wider or narrower fails here.
		assertEquals(1, spans.length);
		assertEquals(start, text.getSpanStart(spans[0]));
		assertEquals(start + part.length(), text.getSpanEnd(spans[0]));
		spans[0].onClick(mView);
	}

	@Test
	public void tagAndGivenStringGoToTheListener() {
		// With the final flag true, both the tag and the given "Ann:" become spans.
		mView.setContent(new String[] { "Ann:" }, mListener, "Ann: sunset at #Blue Sea# !", false, Color.BLUE, false, true);
		click("#Blue Sea#");
		click("Ann:");
		// The tag reaches the listener with its # signs kept.
		assertEquals("[#Blue Sea#, Ann:]", mClicked.toString());

		// Without parsing (the sign-in screen's register link) only the given string is a link.
		mView.setContent(new String[] { "Register" }, mListener, "No #account#? Register", false, Color.WHITE, false,
				false);
		// With the final flag false, #account# gets no span, so the given string leaves exactly
		// one.
		assertEquals(1, ((Spanned) mView.getText()).getSpans(0, mView.getText().length(), ClickableSpan.class).length);
		click("Register");
		// Index 2, because the first two clicks are still in the list.
		assertEquals("Register", mClicked.get(2));
	}

	@Test
	public void tagWithoutListenerOpensTheTag() {
		// As a feed row shows a picture's title.
		mView.updateView("sunset at #Blue Sea#");
		click("#Blue Sea#");
		Intent next = shadowOf(mActivity).getNextStartedActivity();
		assertEquals(TagDetailActivity.class.getName(), next.getComponent().getClassName());
		// The extra holds the tag without its # signs, and tag_id stays null because the text
		// gives only the name.
		assertEquals("Blue Sea", next.getStringExtra("tag_name"));
		assertNull(next.getStringExtra("tag_id"));
	}
}
