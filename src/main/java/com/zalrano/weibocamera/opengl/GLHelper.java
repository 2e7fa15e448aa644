/*
 * Loads GLSL source text from raw resources, assets or filesystem paths, then compiles shaders and
 * links them into GLES 2.0 programs. Every loader passes its stream through
 * loadContentFromInputStream and returns null on failure. The compile and link helpers return 0 on
 * failure and log the GL info log under the tag ESShader. loadProgram(String, String) calls
 * loadShader twice before linking, and getHandle then resolves attribute or uniform locations in a
 * linked program.
 */
package com.zalrano.weibocamera.opengl;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.util.Log;

import com.zalrano.weibocamera.WBCameraApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GLHelper {
    
    
    
    /**
     * Reads the whole stream line by line and adds a '\n' after every line, including the last, so
     * "a\r\nb" becomes "a\nb\n". An IOException during the read returns null and drops any partial
     * text. The stream is not closed here, so each caller closes it. Text is decoded with the
     * platform default charset.
     */
    private static String loadContentFromInputStream( InputStream inputStream )  {
        InputStreamReader in = new InputStreamReader(inputStream);
        BufferedReader bufferedReader = new BufferedReader(in);
        StringBuilder strBuilder = new StringBuilder();
        String line = null;
        String content = null;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                strBuilder.append(line);
                strBuilder.append('\n');
            }
        } catch (IOException e) {
            return content;
        }

        content = strBuilder.toString();
        return content;

    }
    
    /**
     * Returns the resource text, or null if opening fails or any exception escapes. Read errors
     * already come back as null from loadContentFromInputStream, so close is still reached in that
     * case.
     */
    public static String loadShaderFromRawRes(Context context, int rawResID) {

        String content = null;
        try {
            InputStream inputStream = context.getResources().openRawResource(rawResID);
            content = loadContentFromInputStream(inputStream);
            inputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return content;
    }
   
    /**
     * Uses the application singleton's context, so callers need no Context of their own.
     */
    public static String loadShaderFromRawRes(int rawResID)  {
        return loadShaderFromRawRes(WBCameraApplication.getInstance().getApplicationContext(), rawResID);
    }
    
    /**
     * Returns null for a null or empty path, a missing AssetManager, or an asset that cannot be
     * opened. Otherwise it returns the asset text as normalised by loadContentFromInputStream.
     */
    public static String loadShaderFromAssets( String path ) {
        if (!TextUtils.isEmpty(path)) {
            AssetManager asset = WBCameraApplication.getInstance().getApplicationContext().getAssets();
            if (asset != null) {
                InputStream inputStream =  null;
                try {
                    inputStream = asset.open(path);
                    String content = loadContentFromInputStream(inputStream);
                    inputStream.close();
                    return content;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } 
        return null;
    }
    
    /**
     * An empty path or any failure, such as a missing file, yields null rather than an exception.
     */
    public static String loadShaderFromCommonFile(String filePath) {
        String content = null;
        if (!TextUtils.isEmpty(filePath)){
            try {
                File file = new File(filePath);
                InputStream inputStream = new FileInputStream(file);
                content = loadContentFromInputStream(inputStream);
                inputStream.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        
        return content;
    }
    
    /**
     * Creates, compiles and checks one shader of the given GL type, reusing the type parameter to
     * hold the new shader handle. It returns 0 when creation or compilation fails. On a compile
     * failure the log is written and the shader deleted first, so callers never receive a handle
     * to a shader that failed to compile.
     */
    public static int loadShader(int type, String shaderSrc) {
        int[] compiled = new int[1];

        // Create the shader object
        type = GLES20.glCreateShader(type);
        if (type == 0) {
            return 0;
        }
        // Load the shader source
        GLES20.glShaderSource(type, shaderSrc);

        // Compile the shader
        GLES20.glCompileShader(type);

        // Check the compile status
        GLES20.glGetShaderiv(type, GLES20.GL_COMPILE_STATUS, compiled, 0);

        if (compiled[0] == 0) {
            Log.e("ESShader", GLES20.glGetShaderInfoLog(type));
            GLES20.glDeleteShader(type);
            type = 0;
        }
        
        // return the shader object
        return type;
    }

    /**
     * Load a vertex and fragment shader, create a program object, link program.
     * Errors output to log.
     * 
     * @param vertShaderSrc Vertex shader source code
     * @param fragShaderSrc Fragment shader source code
     * @return A new program object linked with the vertex/fragment shader pair. 0 on failure
     */
    public static int loadProgram(String vertShaderSrc, String fragShaderSrc) {

        int[] linked = new int[1];

        // Load the vertex/fragment shaders
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertShaderSrc);
        if (vertexShader == 0) {
            return 0;
        }
        
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragShaderSrc);
        if (fragmentShader == 0){
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }

        // Create the program object
        int programObject = GLES20.glCreateProgram();

        if (programObject == 0) {
            return 0;
        }

        GLES20.glAttachShader(programObject, vertexShader);
        GLES20.glAttachShader(programObject, fragmentShader);

        // Link the program
        GLES20.glLinkProgram(programObject);

        // Check the link status
        GLES20.glGetProgramiv(programObject, GLES20.GL_LINK_STATUS, linked, 0);

        if (linked[0] == 0) {
            Log.e("ESShader", "Error linking program:");
            Log.e("ESShader", GLES20.glGetProgramInfoLog(programObject));
            GLES20.glDeleteProgram(programObject);
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return 0;

        } 
        // After a successful link, deletion only flags the attached shaders, and GL frees them
        // together with the program, so the returned program becomes their only owner.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return programObject;
    }
    
    /**
     * Attach compiled vertex and fragment shaders to a new program object and link it.
     * Errors output to log.
     * 
     * @param vertShaderObj Compiled vertex shader object
     * @param fragShaderObj Compiled fragment shader object
     * @return A new program object linked with the vertex/fragment shader pair. 0 on failure
     */
    public static int loadProgram(int vertShaderObj, int fragShaderObj) {
        // Handles of 0 or below are rejected before any GL object is created. A failed link
        // deletes only the program and leaves both shaders to the caller. A successful link flags
        // both shaders for deletion, which hands them to the returned program.
        if (vertShaderObj <= 0 || fragShaderObj <= 0){
            return 0;
        }
        
        int[] linked = new int[1];

        // Create the program object
        int programObject = GLES20.glCreateProgram();

        if (programObject == 0) {
            return 0;
        }

        GLES20.glAttachShader(programObject, vertShaderObj);
        GLES20.glAttachShader(programObject, fragShaderObj);

        // Link the program
        GLES20.glLinkProgram(programObject);

        // Check the link status
        GLES20.glGetProgramiv(programObject, GLES20.GL_LINK_STATUS, linked, 0);

        if (linked[0] == 0) {
            Log.e("ESShader", "Error linking program:");
            Log.e("ESShader", GLES20.glGetProgramInfoLog(programObject));
            GLES20.glDeleteProgram(programObject);
            return 0;

        } 
        GLES20.glDeleteShader(vertShaderObj);
        GLES20.glDeleteShader(fragShaderObj);
        return programObject;
    }
    
    /**
     * Tries the name as a vertex attribute first and falls back to a uniform when
     * glGetAttribLocation returns -1. It returns -1 when the linked program has neither, and
     * callers can test for that before using the location.
     */
    public static int getHandle(int programObj, String arributeStr ) {
        int handle = GLES20.glGetAttribLocation(programObj,  arributeStr );
        if (handle == -1) {
            handle = GLES20.glGetUniformLocation(programObj, arributeStr);
        }
        return handle;
    }
}
