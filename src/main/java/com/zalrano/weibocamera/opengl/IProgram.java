/*
 * Contract for a shader program wrapper: several ways to load and link shaders, get the program
 * handle, and draw a frame.
 */
package com.zalrano.weibocamera.opengl;

import javax.microedition.khronos.opengles.GL10;

public interface IProgram {
    void doDrawFrame(GL10 gl);
    void load(String vertShaderSrc, String fragShaderSrc);    
    void load(int vertShaderObj, int fragShaderObj);
    void loadFile(String fileVertShader, String fileFragShader);
    void loadRaw2File(int vertRawId, String fragFilePath);
    int getProgram();
    void load();
}
