/*
 * Checked exception signalling that the camera cannot be opened for use.
 */
package com.zalrano.weibocamera.camera;

@SuppressWarnings("serial")
/**
 * 异常，指明相机不能使用。也就是说在试图使用时，相机不存在或者已经被其他程序锁定。
 * 
 */
public class CameraDisabledException extends Exception {
}
