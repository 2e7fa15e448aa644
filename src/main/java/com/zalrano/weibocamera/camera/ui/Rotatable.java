package com.zalrano.weibocamera.camera.ui;

/**
 * Only the degree value is passed, and no range is checked here.
 */
public interface Rotatable {
	/**
	 * Sets the degree of rotation.
	 * 
	 * @param degree the rotation in degrees.
	 */
	void setOrientation(int degree);
}
