package com.zalrano.weibocamera.opengl;

import android.opengl.GLES20;

/**
 * One framebuffer with a set of RGBA textures of the same size. A pass binds the framebuffer,
 * attaches one texture as its colour buffer and draws into it; a later pass samples that texture.
 * Every call needs the GL context current on the calling thread.
 */
public class FBOHelper {
	private int[] mFrameBuffer = new int[1];
	private int[] mTextures;

	/**
	 * Creates the framebuffer and textureCount empty textures of width x height.
	 */
	public void init(int width, int height, int textureCount) {
		GLES20.glGenFramebuffers(1, mFrameBuffer, 0);

		mTextures = new int[textureCount];
		GLES20.glGenTextures(textureCount, mTextures, 0);
		for (int i = 0; i < textureCount; i++) {
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
			GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
					GLES20.GL_UNSIGNED_BYTE, null);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		}
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	/** Makes the framebuffer the drawing target. */
	public void bind() {
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer[0]);
	}

	/** Attaches texture number index as the framebuffer's colour buffer. */
	public void bindTexture(int index) {
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
				mTextures[index], 0);
	}

	/** The GL name of texture number index. */
	public int getTexture(int index) {
		return mTextures[index];
	}
}
