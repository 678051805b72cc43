/*
 * Loads a vertex shader and a fragment shader from app assets, compiles and links them into a GLES
 * 2.0 program, and caches the attribute and uniform locations a model draw needs. Construction
 * needs a current GL context and also sets state for that whole context: a grey clear color,
 * back-face culling and depth testing. useProgram must be in effect before setMvpMatrix or the
 * set...Uniform methods, since glUniform calls write to whichever program is in use.
 */
package com.zenvavex.coffeelife.util.gl;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.zenvavex.coffeelife.util.ContextUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ModelShaderProgram {

    private static String logTag = "GDC11";

    private String vertexSource = "";
    private String fragmentSource = "";

    private int programId;
    private int mvpLocation;
    private int lightLocation;
    private int positionLocation;
    private int normalLocation;
    private int texCoordLocation;


    public ModelShaderProgram(String vertex, String fragment) {

        vertexSource = readAsset(vertex,ContextUtil.getContext());
        fragmentSource = readAsset(fragment,ContextUtil.getContext());

        // createProgram returns 0 when a shader object cannot be created or linking fails, and the
        // lookups below then run against program 0.
        programId = createProgram(vertexSource, fragmentSource);
        // Attribute locations are read from the program createProgram already linked. The program
        // is then linked a second time before the uniform locations are queried, and these cached
        // values are what the location getters return.
        positionLocation = GLES20.glGetAttribLocation(programId, "vertices");
        normalLocation = GLES20.glGetAttribLocation(programId, "normal");
        texCoordLocation = GLES20.glGetAttribLocation(programId, "texcoord");
        GLES20.glLinkProgram(programId);
        mvpLocation = GLES20.glGetUniformLocation(programId, "worldViewProjection");
        lightLocation = GLES20.glGetUniformLocation(programId, "enableLight");

        GLES20.glClearColor(0.7f, 0.7f, 0.7f, 1.0f);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
    }

    /**
     * Returns 0 only when glCreateShader fails. A shader that fails to compile is logged under
     * logTag but still returned, so the error then shows up as a link failure in createProgram.
     */
    private static int compileShader(String source, int type) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compileStatus = new int[] { 0 };
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
        if (compileStatus[0] == 0) {
            String message = GLES20.glGetShaderInfoLog(shader);
            Log.e(logTag, message);
        }
        return shader;
    }

    /**
     * Returns 0 when either shader object is missing or linking fails, writing the link log to the
     * error log; otherwise it returns the linked program name.
     */
    public static int createProgram(String sVshader, String sFshader) {
        int vshader = compileShader(sVshader, GLES20.GL_VERTEX_SHADER);
        int fshader = compileShader(sFshader, GLES20.GL_FRAGMENT_SHADER);

        if (vshader != 0 && fshader != 0) {
            int program = GLES20.glCreateProgram();
            GLES20.glAttachShader(program, vshader);
            GLES20.glAttachShader(program, fshader);
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[] { 0 };
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] == 0) {
                String message = GLES20.glGetProgramInfoLog(program);
                Log.e(logTag, message);
                return 0;
            } else {
                return program;
            }
        } else {
            return 0;
        }
    }

    /**
     * Reads the whole asset one byte at a time, decodes it as UTF-8 and turns each CRLF into LF.
     * Any exception, such as a missing asset, is printed and null is returned.
     */
    public static String readAsset(String inAssetFileName,Context context){
        String resStr=null;
        try {
            InputStream in = context.getAssets()
                    .open(inAssetFileName);
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            int i;
            while ((i = in.read()) != -1) {
                bout.write(i);
            }

            byte[] resArray=bout.toByteArray();
            bout.close();
            in.close();
            resStr=new String(resArray, "UTF-8");
            resStr=resStr.replaceAll("\\r\\n", "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resStr;
    }

    public static void setViewport(int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    public int getProgramId() {
        return this.programId;
    }

    public void setUniform(String name, Vector3 value) {
        setFloatUniform(name, value.x, value.y, value.z);
    }

    /**
     * Looks the location up by name on every call and chooses the call by argument count. 1 to 4
     * floats set a float or vecN, and 16 set a mat4 without transposing. Any other count, such as
     * 9, sets nothing. setUniform passes a Vector3 as three floats.
     */
    public void setFloatUniform(String name, float... values) {
        int loc = GLES20.glGetUniformLocation(programId, name);
        if (values.length == 1) {
            GLES20.glUniform1f(loc, values[0]);
        }
        else if (values.length == 2) {
            GLES20.glUniform2f(loc, values[0], values[1]);
        }
        else if (values.length == 3) {
            GLES20.glUniform3f(loc, values[0], values[1], values[2]);
        }
        else if (values.length == 4) {
            GLES20.glUniform4f(loc, values[0], values[1], values[2], values[3]);
        }
        else if (values.length == 16) {
            GLES20.glUniformMatrix4fv(loc, 1, false, values, 0);
        }
    }

    /**
     * Only one or two ints are handled, set as an int or ivec2; other counts set nothing.
     */
    public void setIntUniform(String name, int... values) {
        int loc = GLES20.glGetUniformLocation(programId, name);
        if (values.length == 1) {
            GLES20.glUniform1i(loc, values[0]);
        }
        else if (values.length == 2) {
            GLES20.glUniform2i(loc, values[0], values[1]);
        }
    }

    /**
     * Uses the location cached at construction, so no lookup by name is needed. mvpMatrix must
     * hold 16 floats in column-major order.
     */
    public void setMvpMatrix(float[] mvpMatrix) {
        GLES20.glUniformMatrix4fv(mvpLocation, 1, false, mvpMatrix, 0);
    }

    public int getPositionLocation() {
        return positionLocation;
    }

    public int getNormalLocation() {
        return normalLocation;
    }

    public int getTexCoordLocation() {
        return texCoordLocation;
    }

    public void useProgram() {
        GLES20.glUseProgram(programId);
    }

}
