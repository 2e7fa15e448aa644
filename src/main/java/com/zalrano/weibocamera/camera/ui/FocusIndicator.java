/*
 * Four focus feedback states an indicator can show: started, succeeded, failed and cleared.
 */
package com.zalrano.weibocamera.camera.ui;

public interface FocusIndicator {
	void showStart();

	void showSuccess();

	void showFail();

	void clear();
}
