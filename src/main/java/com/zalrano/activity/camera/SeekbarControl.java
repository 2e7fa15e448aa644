/*
 * Drives skin smoothing and filter strength from one seek bar and applies them to
 * FilterGLSurfaceView. Index 0 means smoothing and every other index is a filter. Each index keeps
 * a confirmed level from 0 to 100, and progress is divided by 100 before it is applied. Changes
 * are queued onto the GL thread with queueEvent. OK stores the bar's progress as the confirmed
 * level, while Cancel re-applies the stored one. init must run first, because it finds the views
 * and builds the level array.
 */
package com.zalrano.activity.camera;

import android.app.Activity;
import android.view.View;
import android.widget.SeekBar;

import com.zalrano.weibocamera.R;

public class SeekbarControl {
	private FilterActivity filterActivity;
	private FilterGLSurfaceView filterGLSurfaceView;
	private View btnSmoothView;
	private SeekBar seekBar;
	
	private final int DEFAULT_FILTERS = 20;
	
	private int[] seekbarFilterLevels;
	private boolean smoothRun = false;
	private int currentFilterIndex = 0;
	
	private View cameraFilterSeekbarControlView;
	
	void init(Activity activity, FilterGLSurfaceView filterGLSurfaceView){
		filterActivity = (FilterActivity) activity;
		this.filterGLSurfaceView = filterGLSurfaceView;
		cameraFilterSeekbarControlView = activity.findViewById(R.id.camera_filter_seekbar_control);
		seekBar = (SeekBar) activity.findViewById(R.id.camera_filter_seekbar_view);
		
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// The last applied position, shared by the three callbacks. It starts at 50, the
			// default smoothing level.
			int lastPos = 50;

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				lastPos = bar.getProgress();
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
				lastPos = bar.getProgress();
			}

			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Throttles GL work by skipping moves of fewer than 10 steps since the last
				// applied value. For example, 50→58 is ignored and 50→61 is applied as 0.61.
				if (Math.abs(progress - lastPos) < 10)
					return;
				lastPos = progress;
				if (currentFilterIndex == 0) {
					filterDoSmoothLevel(true, getLevelFloat(progress));
				} else {
					filterDoFilterLevel(getLevelFloat(progress));
				}
			}
		});
		
		initFilterSeekbarLevels(DEFAULT_FILTERS);
		
	}
	
	/**
	 * Reallocates only when the array is missing or too short, and then resets every stored level:
	 * filters to 100 and smoothing to 50. A smaller size keeps the existing array and its levels.
	 */
	private void initFilterSeekbarLevels(int DEFAULT_FILTERS2) {
		if (seekbarFilterLevels == null || seekbarFilterLevels.length < DEFAULT_FILTERS2) {
			seekbarFilterLevels = new int[DEFAULT_FILTERS2];
			for (int i = 0; i < DEFAULT_FILTERS2; i++) {
				seekbarFilterLevels[i] = 100;
			}
			seekbarFilterLevels[0] = 50;

		}
		
	}

	/**
	 * pos must be within the array, whose size comes from init or setFiltersSize.
	 */
	public float getFilterLevels(int pos){
		return getLevelFloat(seekbarFilterLevels[pos]);
	}
	
	public void setBtnSmoothView(View view){
		btnSmoothView = view;
	}

	public void setFiltersSize(int size) {
		if(size>0){
			initFilterSeekbarLevels(size);
		}
	}

	public void setVisibility(int visible) {
		cameraFilterSeekbarControlView.setVisibility(visible);
	}
	
	private float getLevelFloat(int progress) {
		return ((float) progress) / 100.0f;
	}

	public void setCurrentFilterIndex(int i) {
		currentFilterIndex = i;
		// setProgress fires onProgressChanged with fromUser false. That call applies the level
		// only if it is at least 10 away from lastPos.
		seekBar.setProgress(seekbarFilterLevels[i]);
	}
	
	public void onBtnClickedSmooth(View v) {
		setCurrentFilterIndex(0);
		filterDoSmoothLevel(true, getLevelFloat(seekbarFilterLevels[0]));
	}
	
	public void onBtnClickedFilterItem(View v, int pos) {
		setCurrentFilterIndex(pos);
		filterDoFilterLevel(getLevelFloat(seekbarFilterLevels[pos]));
	}
	
	private void filterDoSmoothLevel(final boolean brun, final float level) {
		filterGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				filterGLSurfaceView.doSmooth(brun, level);
			}
		});
	}
	
	private void filterDoFilterLevel(final float level) {
		filterGLSurfaceView.queueEvent(new Runnable() {
			@Override
			public void run() {
				filterGLSurfaceView.doFilterLevel(level);
			}
		});
	}
	
	public void onBtnClickedOK(View v) {
		if (currentFilterIndex == 0) {
			// Marks smoothing as confirmed at least once. Cancel passes this flag to turn
			// smoothing on or off.
			smoothRun = true;

		}
		seekbarFilterLevels[currentFilterIndex] = seekBar.getProgress();
	}

	public void onBtnClickedCancel(View v) {
		if (currentFilterIndex == 0) {
			// Before any OK on smoothing, smoothRun is false, so Cancel turns smoothing off at the
			// stored level.
			filterDoSmoothLevel(smoothRun, getLevelFloat(seekbarFilterLevels[0]));
		} else {
			filterDoFilterLevel(getLevelFloat(seekbarFilterLevels[currentFilterIndex]));
		}
	}

	
}
