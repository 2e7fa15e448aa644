/*
 * Receives indicator events as integer ids: 0 and 1 mean entering and leaving the second-level
 * bar, and 2 and 3 mean entering and leaving zoom control.
 */
package com.zalrano.weibocamera.camera.ui;

/**
 * 指示条事件通知
 */
public interface OnIndicatorEventListener {
	static final int	EVENT_ENTER_SECOND_LEVEL_INDICATOR_BAR	= 0;
	static final int	EVENT_LEAVE_SECOND_LEVEL_INDICATOR_BAR	= 1;

	static final int	EVENT_ENTER_ZOOM_CONTROL				= 2;
	static final int	EVENT_LEAVE_ZOOM_CONTROL				= 3;

	void onIndicatorEvent(int eventID);
}
