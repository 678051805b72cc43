/*
 * Compiles OpenGL ES 2.0 shaders and links a vertex and fragment pair into a program, with 0
 * meaning failure at every step. linkProgram calls compileShader twice and deletes what it created
 * when a later step fails. Every call needs a GL context current on the calling thread.
 */
package com.zenvavex.coffeelife.util;

import android.opengl.GLES20;
import android.util.Log;

//着色器编译与程序链接工具，失败时返回0
public class ShaderUtil {

    /**
     * Returns 0 both when the shader cannot be created and when it fails to compile; a failed
     * shader is deleted after its log is written.
     */
    public static int compileShader(int type, String shaderCode){
        final int[] compileStatus = new int[1];
        //创建指定类型（顶点或片段）的着色器，OpenGL ES用int引用它
        int shader=GLES20.glCreateShader(type);
        if(shader==0){
            return 0;
        }
        //使用之前，要将源码附着在着色器上
        GLES20.glShaderSource(shader, shaderCode);
        //编译着色器，并通过GLES20.GL_COMPILE_STATUS检查是否编译成功，
        // 失败时用glGetShaderInfoLog()取得错误信息
        GLES20.glCompileShader(shader);
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        if(compileStatus[0]==0){
            Log.e("ESShader", GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            shader=0;
        }

        return shader;
    }

    //编译着色器后，链接成着色程序
    public static int linkProgram(String vertexShader, String fragmentShader){
        final int[] linkStatus=new int[1];
        int vertexShaderId=compileShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        if(vertexShaderId==0){
            return 0;
        }
        // If the fragment shader fails, the vertex shader that was already compiled is deleted so
        // that it is not left behind.
        int fragmentShaderId=compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);
        if(fragmentShaderId==0){
            GLES20.glDeleteShader(vertexShaderId);
            return 0;
        }
        int programId=GLES20.glCreateProgram();
        if(programId==0){
            return 0;
        }else{
            GLES20.glAttachShader(programId, vertexShaderId);//把顶点着色器附着给程序
            GLES20.glAttachShader(programId, fragmentShaderId);//把片段着色器附着给程序
            GLES20.glLinkProgram(programId);//链接程序
            //通过GLES20.GL_LINK_STATUS检查链接结果，失败时记录日志并用toast展示错误信息；
            // 链接成功后删除着色器
            GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if(linkStatus[0]==0){
                Log.e("ESShader", "Error linking program:");
                Log.e("ESShader", GLES20.glGetProgramInfoLog(programId));
                // AppUtils.showToast logs instead of throwing on a thread without a Looper, as the GL
                // thread is.
                AppUtils.showToast(ContextUtil.getContext(), GLES20.glGetProgramInfoLog(programId));
                GLES20.glDeleteProgram(programId);
                programId=0;
                return programId;//链接失败，销毁程序，返回0
            }
            // GL frees shaders marked for deletion only once they are detached, and the linked
            // program keeps its executable.
            GLES20.glDeleteShader(vertexShaderId);
            GLES20.glDeleteShader(fragmentShaderId);
        }
        return programId;//返回链接好的着色程序
    }

}
