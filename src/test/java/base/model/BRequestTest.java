/*
 * Checks the JSON envelope that request objects build and the two keys taken from a request:
 * getKey, which identifies the request itself, and getKeyForCache, which is worked out from the
 * full JSON text. Each test first saves an account as the current one, because the envelope's sid
 * and the cache key follow the signed-in user. The default locale is captured per test instance
 * and put back after every test, since the first test changes it to check the lang header.
 */
package base.model;

import base.utils.GsonUtils;

import com.zalrano.model.request.RLogin;
import com.zalrano.model.request.RUserCategoryList;
import com.zalrano.model.response.DAccount;
import com.zalrano.weibocamera.WBCameraApplication;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Issues 2/3: the request envelope the app posts, and the keys derived from it. */
@RunWith(RobolectricTestRunner.class)
public class BRequestTest {

	/**
	 * Read when the test instance is created, before any test body runs, so the after-hook
	 * restores the locale as it was before the test changed it.
	 */
	private final Locale mLocale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(mLocale);
	}

	/**
	 * Uid and sid are spliced into the JSON text unescaped, so they must not contain quotes or
	 * backslashes.
	 */
	private static void signIn(String uid, String sid) throws Exception {
		DAccount account = GsonUtils.convert(new JSONObject("{\"User\":{\"id\":\"" + uid + "\"},\"sid\":\"" + sid
				+ "\"}"), DAccount.class);
		WBCameraApplication.getInstance().getAccountManager().saveAccount(account);
	}

	@Test
	public void envelopeCarriesHeadersCommandSidAndOnlyTheNonTransientFields() throws Exception {
		signIn("1000001", "sid-1");
		// Argument order matters: the third argument lands in refresh_token and the fourth in
		// access_token, as the asserts below show.
		JSONObject json = RLogin.build("3600", "1000001", "refresh", "access").getJSONObject();

		JSONObject headers = json.getJSONObject("headers");
		assertEquals(WBCameraApplication.getInstance().getUserAgent(), headers.getString("ua"));
		assertEquals("en-us", headers.getString("lang"));
		assertEquals("camera_user_login", json.getString("cmd"));
		assertEquals("sid-1", json.getString("sid"));
		JSONObject data = json.getJSONObject("data");
		// Exactly five keys: the four arguments plus type, which is not passed in. Any other field
		// the request holds must stay out of the serialized data.
		assertEquals(5, data.length());
		assertEquals("3600", data.getString("expires_in"));
		assertEquals("1000001", data.getString("third_id"));
		assertEquals("access", data.getString("access_token"));
		assertEquals("refresh", data.getString("refresh_token"));
		assertEquals("sina", data.getString("type"));

		// The lang header is read when a request is built, so a request built after the switch
		// carries the new value.
		Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
		assertEquals("zh-chs", RLogin.build("1", "2", "3", "4").getJSONObject().getJSONObject("headers")
				.getString("lang"));
	}

	@Test
	public void listRequestAddsPagingAndKeysSplitByTypeDataAndUser() throws Exception {
		signIn("1000001", "sid-1");
		RUserCategoryList babes = RUserCategoryList.build(RUserCategoryList.TYPE_BABE);
		JSONObject data = babes.getJSONObject().getJSONObject("data");
		// Besides ntype, the list request adds three paging fields: a page size of 18, an offset
		// of 0 and an empty since_id.
		assertEquals(4, data.length());
		assertEquals("2", data.getString("ntype"));
		assertEquals(18, data.getInt("num"));
		assertEquals(0, data.getInt("offset"));
		assertEquals("", data.getString("since_id"));

		String cacheKey = cacheKey(babes);
		RUserCategoryList sameType = RUserCategoryList.build(RUserCategoryList.TYPE_BABE);
		assertEquals(babes.getKey(), sameType.getKey());
		assertEquals(cacheKey, cacheKey(sameType));

		RUserCategoryList stars = RUserCategoryList.build(RUserCategoryList.TYPE_STAR);
		assertNotEquals(babes.getKey(), stars.getKey());
		assertNotEquals(cacheKey, cacheKey(stars));

		// Another page of the same list is the same request in flight but another cache entry.
		sameType.setSince_id("42");
		assertEquals(babes.getKey(), sameType.getKey());
		assertNotEquals(cacheKey, cacheKey(sameType));

		// The same request made by another user doesn't read the first user's cache entry.
		signIn("1000002", "sid-2");
		assertNotEquals(cacheKey, cacheKey(babes));

		// A first-page list request reads the cache; once it is turned into a load-more request it
		// neither reads nor writes the cache.
		assertTrue(babes.shouldUseCache());
		babes.setToLoadMore();
		assertFalse(babes.shouldUseCache() || babes.shouldCacheData());
	}

	/**
	 * The whole serialized envelope feeds the cache key, so since_id and the signed-in user's sid
	 * change it. getKey stays the same across pages.
	 */
	private static String cacheKey(BRequest request) {
		return BRequest.getKeyForCache(request.getJSONObject().toString());
	}
}
