/*
 * Runs one GLES 2.0 pass that draws a textured quad from an input texture, with a float level
 * uniform and fixed texel-step uniforms. loadProgram builds the program from two raw resources
 * through the inherited loader. initFields resolves the shader locations, and doDrawFrame binds
 * the texture, uniforms and interleaved vertices before drawing.
 */
package com.zalrano.weibocamera.opengl;

import android.opengl.GLES20;

import com.zalrano.weibocamera.R;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL10;

public class SmoothProgram extends AbstractProgram {

    private static final String TAG = SmoothProgram.class.getSimpleName();
    private int imageWidthFactorLoc;
    private int imageHeightFactorLoc;
    private int inputImageTextureLoc;
    private int inputTextureCoordinateLoc;
    private int positionLoc;
    private int levelLoc;
    private int inputImageTexture;

    private float level = 0.5f;
    
    private boolean bRun = false;
    
    @Override
    public void doDrawFrame( GL10 l10 ) {
        GLES20.glUseProgram(getProgram());
        checkGlError("glUseProgram");

        // The texture is bound to unit 1 and the sampler uniform is given 1 to match, so changing
        // one without the other samples the wrong unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputImageTexture);
        GLES20.glUniform1i(inputImageTextureLoc, 1);

        GLES20.glUniform1f(levelLoc, level);

        ((Buffer) mVertices).position(0);
        // Each vertex in mVertices is 5 floats (20 bytes): x, y, z, then u, v. Position reads 3
        // floats from offset 0, and the texture coordinate reads 2 floats from buffer position 3
        // with the same stride.
        GLES20.glVertexAttribPointer(positionLoc, 3, GLES20.GL_FLOAT, false, 20, mVertices);
        checkGlError("position pointer");

        ((Buffer) mVertices).position(3);
        GLES20.glVertexAttribPointer(inputTextureCoordinateLoc, 2, GLES20.GL_FLOAT, false, 20,
                mVertices);
        checkGlError("inputTextureCoordinate pointer");

        GLES20.glEnableVertexAttribArray(positionLoc);
        checkGlError("positionLoc");
        GLES20.glEnableVertexAttribArray(inputTextureCoordinateLoc);
        checkGlError("inputTextureCoordinateLoc");

        // Skipped unless getHandle resolved both names, since it returns -1 for a missing one.
        // Each factor gets 1/720, about 0.00139.
        if (imageWidthFactorLoc >= 0 && imageHeightFactorLoc >= 0) {
            // texel step for a 720-pixel image
            GLES20.glUniform1f(imageWidthFactorLoc, 1.0f / 720);
            GLES20.glUniform1f(imageHeightFactorLoc, 1.0f / 720);
        }

        // Four vertices drawn as a triangle strip form two triangles covering one quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        

    }

    @Override
    protected void initFields() {

        // Each lookup queries the current program, so this must run after the program has been
        // linked.
        inputImageTextureLoc = GLHelper.getHandle(getProgram(), "inputImageTexture");
        positionLoc = GLHelper.getHandle(getProgram(), "position");
        inputTextureCoordinateLoc = GLHelper.getHandle(getProgram(), "inputTextureCoordinate");

        imageWidthFactorLoc = GLHelper.getHandle(getProgram(), "imageWidthFactor");
        imageHeightFactorLoc = GLHelper.getHandle(getProgram(), "imageHeightFactor");

        levelLoc = GLHelper.getHandle(getProgram(), "level");

    }
    
    public void loadProgram() {
        load(
                R.raw.vshaderr_enc, 
                R.raw.fshaderr_enc);
        setupProgram2();
        
    }

    public void setInputImageTexture( int tex ) {
        inputImageTexture = tex;
    }

    public void setLevel( float level ) {
        this.level = level;
    }

    public float getLevel() {
        return this.level;
    }
    
    /**
     * bRun is only stored and returned here; drawing never reads it.
     */
    public boolean isRun () {
        return bRun;
    }
    
    public void setRun (boolean bval) {
        this.bRun = bval;
    }
}
