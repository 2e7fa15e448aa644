/*
 * Checks that signing in copies the server's follows and link tags into the local database and
 * sets up both effect stores with content. Sign-in returns once the account is stored, but those
 * saves land later, so each check first waits until its data is present.
 */
package com.zalrano.weibocamera;

import com.zalrano.effect.store.wbcamera.SCFilterStore;
import com.zalrano.effect.store.wbcamera.SCWaterMarkStore;

import org.junit.Test;

import testsupport.AppTestCase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class PostLoginSyncTest extends AppTestCase {

	@Test
	public void job71_signInSavesFollowsAndTagsLocallyAndOpensEffectStores() {
		// The server data is set before signing in, since sign-in is what fetches it.
		server().add(server().follows, "1000001", "2000002");
		server().linkTags.put("sunset", "L1");
		signIn();

		WBCameraDataBaseHelper db = WBCameraApplication.getInstance().getDataBaseHelper();
		// waitUntil runs the main looper for up to ten seconds, so answers from network threads
		// get handled.
		waitUntil(() -> db.getLocalUserTable().getDataById("2000002") != null && db.getLocalTagTable().getDataById("L1") != null);
		assertEquals("Zhou Ming", db.getLocalUserTable().getDataById("2000002").getDisplayName());
		// hot tags of the login answer and the pushed tags of camera_tag_brand
		assertEquals(server().tags.size() + 1, db.getLocalTagTable().doGetAllData(null).size());
		waitUntil(() -> SCFilterStore.getInstance() != null && SCWaterMarkStore.getInstance() != null);
		assertFalse(SCFilterStore.getInstance().doGetFilter().isEmpty());
		assertFalse(SCWaterMarkStore.getInstance().doGetBar().isEmpty());
	}
}
