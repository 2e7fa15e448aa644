/*
 * Base for GLES 2.0 shader programs that draw one full-screen quad. Shader source comes first,
 * from raw resources passed through AESCodec.decode, from asset or file-system paths, or from
 * strings, and is kept in two fields. setupProgram or setupProgram2 then builds the interleaved
 * vertex buffers, links the stored sources through GLHelper and calls the subclass's initFields to
 * look up handles. Subclasses draw in doDrawFrame from mVertices, so a load must come before setup
 * and setup before drawing, all on a thread with a current GL context.
 */
package com.zalrano.weibocamera.opengl;

import android.annotation.SuppressLint;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import com.zalrano.utils.AESCodec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

@SuppressLint("NewApi")
public abstract class AbstractProgram implements IProgram {

	public static final float SIZE_FACTOR = 1 / 720.0f;
	/**
	 * Four interleaved vertices, x y z then u v, in triangle-strip order covering clip space from
	 * -1 to 1. Here v is 1 on the bottom edge, which flips the image vertically against
	 * mVerticesData2, where v is 0 on the bottom edge.
	 */
	private float[] mVerticesData = { -1.f, -1.f, 0.0f, 0f, 1f, 1.f, -1.f, 0f, 1f, 1f, -1.f, 1.f, 0.0f, 0f, 0f, 1.f, 1.f, 0.0f, 1f, 0f};
	private float[] mVerticesData2 = { -1.f, -1.f, 0.0f, 0f, 0f, 1.f, -1.f, 0f, 1f, 0f, -1.f, 1.f, 0.0f, 0f, 1f, 1.f, 1.f, 0.0f, 1f, 1f};
	private static final int FLOAT_SIZE_BYTES = 4;
	/**
	 * Five floats of four bytes each make 20 bytes per vertex, the stride that subclasses pass as
	 * a literal to glVertexAttribPointer.
	 */
	private static final int VERTICES_DATA_STRIDE_BYTES = 5 * FLOAT_SIZE_BYTES;
	private static final int VERTICES_DATA_POS_OFFSET = 0;
	private static final int VERTICES_DATA_UV_OFFSET = 3;

	protected FloatBuffer mVertices, mVertices2;

	private String mVertexShader, mFragmentShader;

	@Override
	public void load(int vertextRawRes, int fragmentRawRes) {
		// A resource id of 0 or below skips loading and keeps the previously stored sources.
		if (vertextRawRes > 0 && fragmentRawRes > 0) {
			String vShader = AESCodec.decode(GLHelper.loadShaderFromRawRes(vertextRawRes));
			String fshader = AESCodec.decode(GLHelper.loadShaderFromRawRes(fragmentRawRes));

			load(vShader, fshader);
		}
	}

	@Override
	public void load(String vertextfile, String fragmentfile) {
		// An empty or null source in either slot leaves both stored sources unchanged; the path
		// loaders produce null for paths they do not recognise.
		if (TextUtils.isEmpty(vertextfile) || TextUtils.isEmpty(fragmentfile))
			return;

		mVertexShader = vertextfile;
		mFragmentShader = fragmentfile;
	}

	public String getShaderFromFile(String file) {
		String shader = "";
		if (file.startsWith("file:///android_asset/")) {
			shader = GLHelper.loadShaderFromAssets(file.substring("file:///android_asset/".length()));
		} else {
			if (file.startsWith("file://")) {
				file = file.substring("file://".length());
			}
			shader = GLHelper.loadShaderFromCommonFile(file);
		}

		return shader;
	}

	public String getShaderFromResourceRaw(int resid) {
		return GLHelper.loadShaderFromRawRes(resid);
	}

	@Override
	public void loadRaw2File(int vertexResId, String fragFile) {

		// The raw vertex resource is read without the AESCodec step that load(int, int) applies.
		String vShader = getShaderFromResourceRaw(vertexResId);
		String fShader = getShaderFromFile(fragFile);

		load(vShader, fShader);
	}

	@Override
	public void loadFile(String vertextfile, String fragFile) {
		if (TextUtils.isEmpty(vertextfile) || TextUtils.isEmpty(fragFile))
			return;

		String vPath = vertextfile;
		String fPath = fragFile;

		String vShader = null;
		String fShader = null;
		if (vPath.startsWith("file:///android_asset/")) {
			vShader = GLHelper.loadShaderFromAssets(vPath.substring("file:///android_asset/".length()));
		} else if (vPath.startsWith("file://")) {
			vShader = GLHelper.loadShaderFromCommonFile(vPath.substring("file://".length()));
		}

		if (fPath.startsWith("file:///android_asset/")) {
			fShader = GLHelper.loadShaderFromAssets(fPath.substring("file:///android_asset/".length()));
		} else if (fPath.startsWith("file://")) {
			fShader = GLHelper.loadShaderFromCommonFile(fPath.substring("file://".length()));
		}

		load(vShader, fShader);
	}

	@Override
	public void load() {
	}

	private int mProgram;

	@Override
	public int getProgram() {

		return mProgram;
	}

	public void setupProgram() {

		// GLES reads client-side vertex arrays from native memory, so the buffers are direct and
		// in native byte order.
		mVertices = ByteBuffer.allocateDirect(mVerticesData.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mVertices.put(mVerticesData).position(0);

		mVertices2 = ByteBuffer.allocateDirect(mVerticesData2.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mVertices2.put(mVerticesData2).position(0);

		// Links the sources stored by the last successful load; before any load both are still
		// null.
		mProgram = GLHelper.loadProgram(mVertexShader, mFragmentShader);

		checkGlError("doSurfaceCreated");

		initFields();
	}

	public void setupProgram2() {

		// Only mVertices is rebuilt, with the second vertex layout, and mVertices2 keeps whatever
		// an earlier setupProgram stored there.
		mVertices = ByteBuffer.allocateDirect(mVerticesData2.length * FLOAT_SIZE_BYTES).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mVertices.put(mVerticesData2).position(0);

		mProgram = GLHelper.loadProgram(mVertexShader, mFragmentShader);

		checkGlError("doSurfaceCreated");

		initFields();
	}

	protected abstract void initFields();

	protected void checkGlError(String op) {
		int error;
		// Throws on the first pending GL error and names the step in op, so a failed call stops
		// setup or drawing at once.
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			Log.e("checkGlError", op + ": glError " + error);
			throw new RuntimeException(op + ": glError " + error);
		}
	}
}
