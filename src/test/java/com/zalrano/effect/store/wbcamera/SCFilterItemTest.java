/*
 * Checks that an SCFilterItem taken from the filter store and written to a Parcel comes back with
 * the same id, shaders, textures and getcronerPath value.
 */
package com.zalrano.effect.store.wbcamera;

import android.os.Parcel;

import base.model.BRequest;

import com.zalrano.weibocamera.WBCameraApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class SCFilterItemTest {

	// job 51: FilterActivity keeps the selected filter in its saved state
	@Test
	public void aFilterOfTheStoreSurvivesAParcel() throws Exception {
		WBCameraApplication app = WBCameraApplication.getInstance();
		SCFilterStore store = SCFilterStore.getInstance(app.getApplicationContext(), app.getUserId_2(), app.getSid(),
				app.getUrl(), BRequest.getHeader());
		SCFilterItem item = null;
		// Keeps the last item that has textures, so the round trip covers a non-empty texture
		// list.
		for (SCFilterItem each : store.doGetFilter()) {
			if (!each.getFilterTextures().isEmpty()) {
				item = each;
			}
		}
		assertNotNull("no filter with textures in the store", item);

		Parcel parcel = Parcel.obtain();
		item.writeToParcel(parcel, 0);
		// The read position must go back to 0, or createFromParcel would start after the written
		// data.
		parcel.setDataPosition(0);
		SCFilterItem copy = SCFilterItem.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		assertEquals(item.getFilterId(), copy.getFilterId());
		assertEquals(item.getvShader(), copy.getvShader());
		assertEquals(item.getfShader(), copy.getfShader());
		assertEquals(item.getFilterTextures(), copy.getFilterTextures());
		assertEquals(item.getcronerPath(), copy.getcronerPath());
	}
}
