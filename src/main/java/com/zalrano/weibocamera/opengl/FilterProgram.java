package com.zalrano.weibocamera.opengl;

import android.opengl.GLES20;
import android.text.TextUtils;

import com.zalrano.effect.store.wbcamera.SCFilterItem;
import com.zalrano.weibocamera.R;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Applies one filter effect to a camera input texture: a shader taken from an SCFilterItem plus up
 * to seven extra textures loaded from the item's paths. Slot 0 of inputImageTextures holds the
 * input, which the caller sets. Slots 1 to 7 hold the filter textures, and each slot is bound to
 * the texture unit of the same index when drawing. loadProgram must run before doDrawFrame, and
 * each reload frees the previous filter textures.
 */
public class FilterProgram extends AbstractProgram {
	private static final String TAG = FilterProgram.class.getSimpleName();
	/**
	 * Eight sampler slots, matched by the eight inputImageTexture uniform names looked up in
	 * initFields.
	 */
	private static final int MAX_TEXTURE_SIZE = 8;
	private int[] inputImageTextures = new int[MAX_TEXTURE_SIZE];
	private int[] inputImageTextureLoc = new int[MAX_TEXTURE_SIZE];

	private int positionLoc;
	private int inputTextureCoordinateLoc;

	private List<String> filterTexturs;
	private int imageWidthFactorLoc;
	private int imageHeightFactorLoc;

	@Override
	public void doDrawFrame(GL10 gl10) {
		// filterTexturs stays null until loadProgram runs, so drawing before a filter is loaded
		// does nothing.
		if (filterTexturs == null || inputImageTextures == null)
			return;
		GLES20.glUseProgram(getProgram());
		checkGlError("glUseProgram");

		// Binds the input plus one slot per filter texture, up to eight in all: two filter
		// textures bind units 0, 1 and 2. A zero id ends binding early.
		for (int i = 0; i < MAX_TEXTURE_SIZE && i < filterTexturs.size() + 1; i++) {
			int inputImageTexture = inputImageTextures[i];
			if (inputImageTexture == 0) {
				break;
			}

			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputImageTexture);
			GLES20.glUniform1i(inputImageTextureLoc[i], i);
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

		// Both size uniforms get 1/720 only when the shader declares them; a negative handle means
		// the uniform is absent.
		if (imageWidthFactorLoc >= 0 && imageHeightFactorLoc >= 0) {
			GLES20.glUniform1f(imageWidthFactorLoc, SIZE_FACTOR);
			GLES20.glUniform1f(imageHeightFactorLoc, SIZE_FACTOR);
		}

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
	}

	@Override
	protected void initFields() {
		inputImageTextureLoc[0] = GLHelper.getHandle(getProgram(), "inputImageTexture");
		inputImageTextureLoc[1] = GLHelper.getHandle(getProgram(), "inputImageTexture2");
		inputImageTextureLoc[2] = GLHelper.getHandle(getProgram(), "inputImageTexture3");
		inputImageTextureLoc[3] = GLHelper.getHandle(getProgram(), "inputImageTexture4");
		inputImageTextureLoc[4] = GLHelper.getHandle(getProgram(), "inputImageTexture5");
		inputImageTextureLoc[5] = GLHelper.getHandle(getProgram(), "inputImageTexture6");
		inputImageTextureLoc[6] = GLHelper.getHandle(getProgram(), "inputImageTexture7");
		inputImageTextureLoc[7] = GLHelper.getHandle(getProgram(), "inputImageTexture8");
		positionLoc = GLHelper.getHandle(getProgram(), "position");
		inputTextureCoordinateLoc = GLHelper.getHandle(getProgram(), "inputTextureCoordinate");
		imageWidthFactorLoc = GLHelper.getHandle(getProgram(), "imageWidthFactor");
		imageHeightFactorLoc = GLHelper.getHandle(getProgram(), "imageHeightFactor");
	}

	public void loadProgram(SCFilterItem obj) {
		if (filterTexturs != null) {
			// Frees the ids in slots 1 onward, counted by the old list's size, so this has to run
			// before filterTexturs is replaced.
			GLES20.glDeleteTextures(filterTexturs.size(), inputImageTextures, 1);
		}

		String vShader = obj.getvShader();
		String fshader = obj.getfShader();
		filterTexturs = obj.getFilterTextures();

		// Only the vertex shader has a fallback. An empty fragment shader makes load keep the
		// previous sources, which setupProgram2 then links again.
		if (TextUtils.isEmpty(vShader)) {
			vShader = getShaderFromResourceRaw(R.raw.vshaderdefault);
		}

		load(vShader, fshader);

		// setupProgram2 links and then calls initFields, so the handles match the program just
		// linked.
		setupProgram2();

		loadInputImageTextureN();
	}

	private void loadInputImageTextureN() {
		// Filter path i goes to slot i + 1, leaving slot 0 for the input, and at most seven
		// textures are loaded.
		for (int i = 0; i < MAX_TEXTURE_SIZE - 1 && i < filterTexturs.size(); i++) {
			inputImageTextures[i + 1] = TextureHelper.loadTextureFromFilterSDKPath(filterTexturs.get(i));
		}
	}

	public void setInputImageTexture(int input) {
		this.inputImageTextures[0] = input;
	}
}
