/*
 * Final compositing pass over up to three textures on units 1, 2 and 3. The first input is drawn
 * every frame. A second input, weighted by the level uniform, and a third, switched on through the
 * nblend flag, take part only when set to a non-negative id. loadProgram loads the built-in
 * encoded shader pair through load(int, int) and links it with setupProgram2, after which
 * doDrawFrame can run each frame.
 */
package com.zalrano.weibocamera.opengl;

import android.opengl.GLES20;

import com.zalrano.weibocamera.R;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class FinalProgram extends AbstractProgram {
	private static final String TAG = FinalProgram.class.getSimpleName();
	private static final int MAX_TEXTURE_SIZE = 3;
	/**
	 * -1 marks an unset texture, but draw checks for it only on the second and third inputs.
	 */
	private int inputImageTexture = -1;
	private int inputImageTexture2 = -1;
	private int inputImageTexture3 = -1;

	private int inputImageTextureLoc;
	private int inputImageTexture2Loc;
	private int inputImageTexture3Loc;

	private int positionLoc;
	private int inputTextureCoordinateLoc;
	/**
	 * Blend strength sent to the level uniform while a second texture is set; with no second
	 * texture, 0 is sent instead.
	 */
	private float level = 1.0f;
	private int nblend = 0;
	private int nblendLoc;
	private int levelLoc;

	@SuppressWarnings("unused")
	private List<String> filterTexturs;

	@Override
	public void doDrawFrame(GL10 gl10) {
		GLES20.glUseProgram(getProgram());
		checkGlError("glUseProgram");

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputImageTexture);
		GLES20.glUniform1i(inputImageTextureLoc, 1);

		// A negative id leaves unit 2 unbound and sends a level of 0 to the shader.
		if (inputImageTexture2 >= 0) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 2);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputImageTexture2);
			GLES20.glUniform1i(inputImageTexture2Loc, 2);

			GLES20.glUniform1f(levelLoc, level);

		} else {
			GLES20.glUniform1f(levelLoc, 0.f);
		}

		// nblend tells the shader whether unit 3 holds a texture: 1 when one is set, 0 otherwise.
		if (inputImageTexture3 >= 0) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 3);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputImageTexture3);
			GLES20.glUniform1i(inputImageTexture3Loc, 3);

			GLES20.glUniform1i(nblendLoc, 1);
		} else {
			GLES20.glUniform1i(nblendLoc, 0);
		}

		mVertices.position(0);
		GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 20, mVertices);
		checkGlError("position pointer");

		mVertices.position(3);
		GLES20.glVertexAttribPointer(inputTextureCoordinateLoc, 2, GLES20.GL_FLOAT, false, 20, mVertices);
		checkGlError("inputTextureCoordinate pointer");

		GLES20.glEnableVertexAttribArray(positionLoc);
		checkGlError("positionLoc");
		GLES20.glEnableVertexAttribArray(inputTextureCoordinateLoc);
		checkGlError("inputTextureCoordinateLoc");

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	@Override
	protected void initFields() {

		inputImageTextureLoc = GLHelper.getHandle(getProgram(), "inputImageTexture");

		inputImageTexture2Loc = GLHelper.getHandle(getProgram(), "inputImageTexture2");

		inputImageTexture3Loc = GLHelper.getHandle(getProgram(), "inputImageTexture3");

		positionLoc = GLHelper.getHandle(getProgram(), "position");

		inputTextureCoordinateLoc = GLHelper.getHandle(getProgram(), "inputTextureCoordinate");

		nblendLoc = GLHelper.getHandle(getProgram(), "nblend");
		levelLoc = GLHelper.getHandle(getProgram(), "level");
	}

	public void loadProgram() {
		// The raw resources go through load(int, int), which decodes them with AESCodec before
		// storing them.
		load(R.raw.vshaderdefault_enc, R.raw.fshaderlast_enc);

		setupProgram2();
	}

	public void setLevle(float l) {
		this.level = l;
	}

	public void setInputImageTexture(int input) {
		this.inputImageTexture = input;
	}

	/**
	 * Passing a negative id takes the second texture out of the blend again.
	 */
	public void setInputImageTexture2(int input) {
		this.inputImageTexture2 = input;

	}

	public void setInputImageTexture3(int input) {
		this.inputImageTexture3 = input;
	}
}
