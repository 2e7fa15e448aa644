/*
 * Checked exception that keeps the underlying cause when the camera hardware fails, so it shows up
 * in stack traces.
 */
package com.zalrano.weibocamera.camera;

/**
 * 相机硬件出错，相机不能使用。
 *
 */

@SuppressWarnings("serial")
public class CameraHardwareException extends Exception {
    public CameraHardwareException(Throwable cause) {
        super(cause);
    }
}
