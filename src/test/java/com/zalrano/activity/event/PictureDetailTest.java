package com.zalrano.activity.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import base.com.handmark.pulltorefresh.PullToRefreshListView;
import base.view.SimpleWebView;

import com.google.gson.JsonParser;
import com.zalrano.activity.main.MainActivity;
import com.zalrano.activity.square.SearchActivity;
import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DUser;
import com.zalrano.weibocamera.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PictureDetailTest extends PictureTestCase {

	/** A picture's detail opened by its id, once its picture and comments are in. */
	static PictureDetailActivity openDetail(String picId) {
		PictureDetailActivity d = start(PictureDetailActivity.class, new Intent().putExtra(PictureDetailActivity.KEY_PIC_ID, picId));
		idleFor(500);
		waitUntil(() -> !((PullToRefreshListView) d.findViewById(R.id.listview)).isRefreshing());
		return d;
	}

	static ListView list(Activity d) {
		return ((PullToRefreshListView) d.findViewById(R.id.listview)).getRefreshableView();
	}

	/** The laid out comment row whose text contains the given text, or null. */
	static View commentRow(Activity d, String text) {
		ListView list = laidOut(list(d));
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.item_comment);
			if (t != null && t.getText().toString().contains(text) && list.getChildAt(i).findViewById(R.id.click_layout).getVisibility() == View.VISIBLE) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	// Job 13: a picture opened by its id (as links and messages do) shows its row and comments;
	// Back hands the picture back to the caller.
	@Test
	public void job13_detailByIdShowsPictureAndComments() throws Exception {
		signedIn();
		State.Pic p = picture("2000001", "by the sea");
		comment(p, "2000002", "what a view");
		PictureDetailActivity d = openDetail(p.id);
		waitUntil(() -> commentRow(d, "what a view") != null);
		View head = d.mListHeaderViewHolder.getRootView();
		assertEquals("by the sea", ((TextView) head.findViewById(R.id.event_item_content)).getText().toString());
		assertEquals("Lin Xiao", ((TextView) head.findViewById(R.id.item_name)).getText().toString());
		assertEquals("Zhou Ming", ((TextView) commentRow(d, "what a view").findViewById(R.id.item_name)).getText().toString());

		d.onBackPressed();
		assertTrue(d.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(d).getResultCode());
		assertEquals(p.id, ((DPicItem) shadowOf(d).getResultIntent().getParcelableExtra(PictureDetailActivity.KEY_PIC)).id);
	}

	// Job 14: the comment button of a feed row opens the detail for a comment; the comment sent
	// shows in the list, is stored, and comes back to the feed row.
	@Test
	public void job14_commentFromFeed() throws Exception {
		signedIn();
		follow("2000001");
		State.Pic p = picture("2000001", "comment me");
		MainActivity main = openFeed();
		row(feedList(main), p.id).findViewById(R.id.event_item_comment_btn).performClick();
		ShadowActivity.IntentForResult r = shadowOf(main).getNextStartedActivityForResult();
		PictureDetailActivity d = start(PictureDetailActivity.class, r.intent);
		idleFor(500);

		d.mInputViewHolder.mEditText.setText("Lovely light");
		d.mInputViewHolder.mEditText.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitUntil(() -> commentRow(d, "Lovely light") != null);
		assertEquals("Lovely light", server().comments(p.id).get(0).content);
		assertEquals("1000001", server().comments(p.id).get(0).user);
		assertEquals("", d.mInputViewHolder.mEditText.getText().toString());

		d.onBackPressed();
		shadowOf(main).receiveResult(r.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		View row = row(feedList(main), p.id);
		assertEquals("Test Account:Lovely light", ((TextView) row.findViewById(R.id.event_item_comment_content_1)).getText().toString());
	}

	// Job 14: tapping a comment answers its author; an emoticon from the board goes into the text,
	// and the board's send button posts the reply.
	@Test
	public void job14_replyWithEmoticon() throws Exception {
		signedIn();
		State.Pic p = picture("2000001", "reply here");
		State.Comment c = comment(p, "2000002", "first!");
		PictureDetailActivity d = openDetail(p.id);
		waitUntil(() -> commentRow(d, "first!") != null);
		commentRow(d, "first!").findViewById(R.id.click_layout).performClick();
		assertEquals(d.getString(R.string.format_comment_reply_comment, "Zhou Ming"), d.mInputViewHolder.mEditText.getHint().toString());

		d.mInputViewHolder.mEditText.setText("me too ");
		d.mInputViewHolder.mEditText.setSelection(7);
		d.findViewById(R.id.entrance_btn_layout).performClick();
		idleFor(200);
		laidOut(d.mInputViewHolder.mEmotionView);
		GridView grid = d.findViewById(R.id.emotion_grid_style_simple_gridview);
		laidOut(grid);
		grid.getChildAt(0).findViewById(R.id.emotion_grid_item_image_layout).performClick();
		String text = d.mInputViewHolder.mEditText.getText().toString();
		assertTrue(text.startsWith("me too ["));
		d.findViewById(R.id.submit_button).performClick();
		waitUntil(() -> server().comments(p.id).size() == 2);
		State.Comment reply = server().comments(p.id).get(0);
		assertEquals(c.id, reply.replyTo);
		assertTrue(reply.content, reply.content.endsWith(text));
		waitUntil(() -> commentRow(d, text) != null);
	}

	// Job 14: the @ button picks a user through search; "@name " goes into the comment sent.
	@Test
	public void job14_mentionSomeone() throws Exception {
		signedIn();
		State.Pic p = picture("2000002", "who is there");
		PictureDetailActivity d = openDetail(p.id);
		d.findViewById(R.id.at).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(d).getNextStartedActivityForResult();
		SearchActivity search = start(SearchActivity.class, pick.intent);
		EditText query = search.findViewById(R.id.edittext);
		query.setText("Lin Xiao");
		query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		View[] found = new View[1];
		waitUntil(() -> (found[0] = userRow(search, "Lin Xiao")) != null);
		found[0].performClick();
		assertTrue(search.isFinishing());
		shadowOf(d).receiveResult(pick.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertEquals("@Lin Xiao ", d.mInputViewHolder.mEditText.getText().toString());

		d.mInputViewHolder.mEditText.append("look");
		d.mInputViewHolder.mEditText.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitUntil(() -> server().comments(p.id).size() == 1);
		assertEquals("@Lin Xiao look", server().comments(p.id).get(0).content);
	}

	/** The laid out search row of the user, or null. */
	static View userRow(Activity search, String name) {
		ListView list = laidOut(list(search));
		for (int i = 0; i < list.getChildCount(); i++) {
			View people = list.getChildAt(i).findViewById(R.id.search_people_layout);
			if (people != null && people.getTag() instanceof DUser && name.equals(((DUser) people.getTag()).getDisplayName())) {
				return people;
			}
		}
		return null;
	}

	// Job 15: a long press on my comment, confirmed, takes it off the list and the server.
	@Test
	public void job15_deleteMyComment() throws Exception {
		signedIn();
		State.Pic p = picture("2000001", "oops");
		State.Comment mine = comment(p, "1000001", "typo here");
		comment(p, "2000002", "keep me");
		PictureDetailActivity d = openDetail(p.id);
		waitUntil(() -> commentRow(d, "typo here") != null);

		assertTrue(commentRow(d, "typo here").findViewById(R.id.click_layout).performLongClick());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		assertEquals(null, commentRow(d, "typo here"));
		assertTrue(commentRow(d, "keep me") != null);
		waitUntil(() -> server().comment(mine.id) == null);
	}

	// Job 16: the "comments from Weibo" row of a detail lists the Weibo comments on the picture; a
	// comment's avatar opens the commenter's Weibo page.
	@Test
	public void job16_weiboComments() throws Exception {
		signedIn();
		State.Pic p = picture("2000001", "synced");
		synchronized (server()) {
			server().weiboComments.add(JsonParser.parseString("{\"id\":\"w1\",\"place_id\":\"" + p.id + "\",\"create_time\":\"Mon, 01 Jun 2026 10:00:00 +0000\","
					+ "\"profile\":\"http://www.weibo.com/u/3000001\",\"content\":\"Seen on Weibo\",\"third_user_id\":\"3000001\","
					+ "\"third_user_name\":\"Weibo Fan\",\"avatar\":\"\"}").getAsJsonObject());
		}
		PictureDetailActivity d = openDetail(p.id);
		assertEquals(View.VISIBLE, ((View) d.findViewById(R.id.item_comment_count).getParent()).getVisibility());
		d.findViewById(R.id.sina_more_comment_root_layout).performClick();
		Activity weibo = start(SinaCommentListActivity.class, shadowOf(d).getNextStartedActivityForResult().intent);
		idleFor(500);
		waitUntil(() -> commentRow(weibo, "Seen on Weibo") != null);
		View row = commentRow(weibo, "Seen on Weibo");
		assertEquals("Weibo Fan", ((TextView) row.findViewById(R.id.item_name)).getText().toString());
		row.findViewById(R.id.imageview).performClick();
		Intent web = shadowOf(weibo).getNextStartedActivity();
		assertEquals(SimpleWebView.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getExtras().toString().contains("http://www.weibo.com/u/3000001"));
	}

	// Job 14 (rules): an edit past 140 characters is put back with a warning; an empty comment is
	// refused by the server, whose message shows, and nothing is stored.
	@Test
	public void job14_overLongEditPutBackAndEmptyCommentRefused() throws Exception {
		signedIn();
		State.Pic p = picture("2000001", "quiet");
		PictureDetailActivity d = openDetail(p.id);
		EditText box = d.mInputViewHolder.mEditText;
		String full = new String(new char[140]).replace('\0', 'a');
		box.setText(full);
		box.append("b");
		assertEquals(full, box.getText().toString());
		assertEquals(d.getString(R.string.format_camera_upload_edit_words_tips, 140), ShadowToast.getTextOfLatestToast());

		box.setText("");
		box.onEditorAction(EditorInfo.IME_ACTION_SEND);
		waitUntil(() -> "The comment is empty".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(server().comments(p.id).isEmpty());
	}

	// Job 15 (rule): a long press offers deletion only for comments I may delete: mine, or any on
	// my own picture; another's comment on another's picture keeps no menu.
	@Test
	public void job15_onlyDeletableCommentsOfferDeletion() throws Exception {
		signedIn();
		State.Pic hers = picture("2000001", "hers");
		comment(hers, "2000002", "not yours");
		PictureDetailActivity d = openDetail(hers.id);
		waitUntil(() -> commentRow(d, "not yours") != null);
		assertFalse(commentRow(d, "not yours").findViewById(R.id.click_layout).performLongClick());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		State.Pic mine = picture("1000001", "mine");
		State.Comment c = comment(mine, "2000002", "on yours");
		PictureDetailActivity d2 = openDetail(mine.id);
		waitUntil(() -> commentRow(d2, "on yours") != null);
		assertTrue(commentRow(d2, "on yours").findViewById(R.id.click_layout).performLongClick());
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idleFor(0);
		waitUntil(() -> server().comment(c.id) == null);
	}

	// Job 13 (error path): a picture deleted meanwhile shows the server's message, and Back hands
	// nothing back.
	@Test
	public void job13_deletedPictureShowsMessage() throws Exception {
		signedIn();
		State.Pic p = picture("2000001", "gone");
		synchronized (server()) {
			p.deleted = true;
		}
		PictureDetailActivity d = openDetail(p.id);
		assertEquals("The picture doesn't exist or was deleted", ShadowToast.getTextOfLatestToast());
		d.onBackPressed();
		assertTrue(d.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(d).getResultCode());
	}
}
