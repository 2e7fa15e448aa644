package com.zalrano.weibocamera.opengl;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Draws one input texture as a full-screen quad, rotated about the view axis, with an integer
 * mirror flag for the shader. Callers set the texture, the rotation in degrees and the mirror and
 * up-down flags, and doDrawFrame turns these into uniforms each frame. The up-down flag picks both
 * the vertex buffer and the direction of rotation. initFields requires the linked shader to expose
 * the pmatrix and tmatrix uniforms.
 */
public class BaseProgram extends AbstractProgram {
	private int inputImageTexture;
	private int inputImageTextureLoc;
	private int positionLoc;
	private int nVerticalMirrorLoc;
	@SuppressWarnings("unused")
	private static final String TAG = FilterProgram.class.getSimpleName();
	private int inputTextureCoordinateLoc;
	private int mRotation = 0;
	private int mMirrorRevert = 0;
	private int mMVPMatrixLoc;
	private int mSTMatrixLoc;
	private float[] mMVPMatrix = new float[16];
	private float[] mSTMatrix = new float[16];
	private boolean bRevertUpDown = false;

	@Override
	public void doDrawFrame(GL10 gl) {
		GLES20.glUseProgram(getProgram());
		checkGlError("glUseProgram");

		// The input is bound on texture unit 1, and the sampler uniform is given the same unit
		// number.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 1);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputImageTexture);

		GLES20.glUniform1i(inputImageTextureLoc, 1);
		GLES20.glUniform1i(nVerticalMirrorLoc, mMirrorRevert);
		// Only setupProgram fills mVertices2, so the default false path needs setupProgram rather
		// than setupProgram2.
		FloatBuffer vertices = bRevertUpDown ? mVertices : mVertices2;
		vertices.position(0);
		GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 20, vertices);
		checkGlError("position pointer");

		// An offset of 3 floats into each 5-float vertex reaches u v, and the stride stays 20
		// bytes.
		vertices.position(3);
		GLES20.glVertexAttribPointer(inputTextureCoordinateLoc, 2, GLES20.GL_FLOAT, false, 20, vertices);
		checkGlError("inputTextureCoordinate pointer");

		GLES20.glEnableVertexAttribArray(positionLoc);
		checkGlError("positionLoc");
		GLES20.glEnableVertexAttribArray(inputTextureCoordinateLoc);
		checkGlError("inputTextureCoordinateLoc");

		Matrix.setIdentityM(mMVPMatrix, 0);
		// Without the up-down revert the angle is mirrored into 0 to 359: an mRotation of 90
		// rotates by 270, and 0 gives 360, which wraps to 0.
		if (bRevertUpDown) {
			Matrix.rotateM(mMVPMatrix, 0, mRotation, 0, 0, 1);
		} else {
			int rotation = 360 - mRotation;
			rotation = rotation >= 360 ? rotation - 360 : rotation;

			Matrix.rotateM(mMVPMatrix, 0, rotation, 0, 0, 1);
		}

		if (mMVPMatrixLoc != -1)
			GLES20.glUniformMatrix4fv(mMVPMatrixLoc, 1, false, mMVPMatrix, 0);
		if (mSTMatrixLoc != -1)
			GLES20.glUniformMatrix4fv(mSTMatrixLoc, 1, false, mSTMatrix, 0);
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	@Override
	protected void initFields() {
		Matrix.setIdentityM(mMVPMatrix, 0);
		// The texture matrix stays identity, and no code shown here changes it after this point.
		Matrix.setIdentityM(mSTMatrix, 0);

		inputImageTextureLoc = GLHelper.getHandle(getProgram(), "inputImageTexture");
		checkGlError("inputImageTextureLoc");

		positionLoc = GLHelper.getHandle(getProgram(), "position");
		checkGlError("positionLoc");

		inputTextureCoordinateLoc = GLHelper.getHandle(getProgram(), "inputTextureCoordinate");
		checkGlError("inputTextureCoordinateLoc");

		// Unlike the two matrix handles, a missing nVerticalMirror is not checked.
		nVerticalMirrorLoc = GLHelper.getHandle(getProgram(), "nVerticalMirror");

		mMVPMatrixLoc = GLHelper.getHandle(getProgram(), "pmatrix");
		checkGlError("glGetUniformLocation uMVPMatrix");
		// A shader without either matrix uniform fails setup here instead of drawing
		// untransformed.
		if (mMVPMatrixLoc == -1) {
			throw new RuntimeException("Could not get attrib location for uMVPMatrix");
		}

		mSTMatrixLoc = GLHelper.getHandle(getProgram(), "tmatrix");
		checkGlError("glGetUniformLocation uSTMatrix");
		if (mSTMatrixLoc == -1) {
			throw new RuntimeException("Could not get attrib location for uSTMatrix");
		}
	}

	public void setInputImageTexture(int imagetexutre) {
		this.inputImageTexture = imagetexutre;
	}

	public void setRotaionDegree(int rotation) {
		this.mRotation = rotation;
	}

	public int getRotaionDegree() {

		return mRotation;
	}

	public void setMirrorRevert(boolean bRevert) {
		// Stored as 0 or 1 because it is sent to the shader as an integer uniform.
		this.mMirrorRevert = bRevert ? 1 : 0;
	}

	public boolean isMirrorRevert() {

		return mMirrorRevert == 1;
	}

	@Override
	public void load(int vertextRawRes, int fragmentRawRes) {
		super.load(vertextRawRes, fragmentRawRes);
	}

	public void setRevertUpDown(boolean bRevert) {
		bRevertUpDown = bRevert;

	}

}
