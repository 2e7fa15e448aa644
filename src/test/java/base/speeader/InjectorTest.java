/*
 * Checks that a feed row of recommended users fills its views once its data is set. The holder is
 * built on a live Activity, and the text, divider and follow button are read back from its root
 * view. An account is saved first, because the holder is created with a signed-in user.
 */
package base.speeader;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import base.utils.GsonUtils;

import com.zalrano.activity.event.EventRecommendUserViewHolder;
import com.zalrano.model.response.DAccount;
import com.zalrano.model.response.DFeedRecommendUser;
import com.zalrano.model.response.DFeedRecommendUserList;
import com.zalrano.weibocamera.R;
import com.zalrano.weibocamera.WBCameraApplication;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Issues 2/3: the feed's recommended-user row draws through views injected into its superclass's fields. */
@RunWith(RobolectricTestRunner.class)
public class InjectorTest {

	@Test
	public void fieldsDeclaredInTheSuperclassAreInjected() throws Exception {
		// The signed-in user has id 1000001 and the recommended user has id 7, so the row shows
		// someone other than the viewer.
		WBCameraApplication.getInstance().getAccountManager().saveAccount(
				GsonUtils.convert(new JSONObject("{\"User\":{\"id\":\"1000001\"},\"sid\":\"s\"}"), DAccount.class));
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Built with null as its second argument; the Activity from setup() supplies the context
		// the row is inflated in.
		EventRecommendUserViewHolder holder = new EventRecommendUserViewHolder(activity, null);

		DFeedRecommendUser user = GsonUtils.convert(new JSONObject("{\"reason\":\"Likes #sea#\",\"User\":{\"id\":\"7\","
				+ "\"sina_display_name\":\"Mia\",\"is_camera_logined\":true}}"), DFeedRecommendUser.class);
		DFeedRecommendUserList row = new DFeedRecommendUserList();
		row.setRecommendList(new ArrayList<DFeedRecommendUser>(Collections.singletonList(user)));
		// Updated at position 3 with a list of one user. The divider is then expected hidden and
		// the follow button shown.
		holder.updateView(row, 3);

		View root = holder.getRootView();
		// The name comes from sina_display_name and the tips line from reason, both taken from the
		// recommended user's JSON.
		assertEquals("Mia", ((TextView) root.findViewById(R.id.item_name)).getText().toString());
		assertEquals("Likes #sea#", ((TextView) root.findViewById(R.id.item_tips)).getText().toString());
		assertEquals(View.GONE, root.findViewById(R.id.list_divider).getVisibility());
		assertEquals(View.VISIBLE, root.findViewById(R.id.focus_btn).getVisibility());
	}
}
