package com.lorlevex.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.lorlevex.ShaderRes;
import com.lorlevex.render.gl.ShaderCompiler;

public final class ShaderProgram2 {
    private int mvpMatrixLocation;
    private int textureLocation;
    private int mvMatrixLocation;
    private int positionLocation;
    private int texCoordLocation;
    private int programHandle;
    private int initialHandle;

    public ShaderProgram2(int initialHandle) {
        this.initialHandle = initialHandle;
    }

    /**
     * Needs a current GL context on the calling thread. Throws if the program cannot be created or
     * linked, and leaves the fields unchanged in that case.
     */
    public final void load(Context context) {
        String vertexShaderSource = ShaderCompiler.readShaderSource(context, ShaderRes.RawShaders.per_pixel_vertex_shader);
        int vertexShaderHandle = initialHandle;
        String fragmentShaderSource = ShaderCompiler.readShaderSource(context, ShaderRes.RawShaders.per_pixel_fragment_shader);
        // 35633 and 35632 are GL_VERTEX_SHADER and GL_FRAGMENT_SHADER.
        int vertexShader = ShaderCompiler.compileShader(35633, vertexShaderSource);
        int fragmentShader = ShaderCompiler.compileShader(35632, fragmentShaderSource);
        String[] attributes = new String[]{"a_Position", "a_TexCoordinate"};
        int programHandle = GLES20.glCreateProgram();
        if (programHandle != 0) {
            GLES20.glAttachShader(programHandle, vertexShader);
            GLES20.glAttachShader(programHandle, fragmentShader);


            // Bindings only take effect if made before glLinkProgram. a_Position goes to 0 and
            // a_TexCoordinate to 1.
            for (int i = 0; i < 2; ++i) {
                GLES20.glBindAttribLocation(programHandle, i, attributes[i]);
            }

            GLES20.glLinkProgram(programHandle);
            int[] linkStatus = new int[1];
            // 35714 is GL_LINK_STATUS.
            GLES20.glGetProgramiv(programHandle, 35714, linkStatus, 0);
            // Deleting and zeroing here lets the single check below handle both creation and link
            // failure.
            if (linkStatus[0] == 0) {
                Log.e("GLUtil", "Error compiling program: " + GLES20.glGetProgramInfoLog(programHandle));
                GLES20.glDeleteProgram(programHandle);
                programHandle = 0;
            }
        }

        if (programHandle == 0) {
            throw new RuntimeException("Error creating program.");
        } else {
            this.programHandle = programHandle;
            // A name missing from the shader, or optimized away, yields -1. GL silently ignores
            // uniform uploads to -1.
            this.mvpMatrixLocation = GLES20.glGetUniformLocation(this.programHandle, "u_MVPMatrix");
            this.mvMatrixLocation = GLES20.glGetUniformLocation(this.programHandle, "u_MVMatrix");
            this.textureLocation = GLES20.glGetUniformLocation(this.programHandle, "u_Texture");
            this.positionLocation = GLES20.glGetAttribLocation(this.programHandle, "a_Position");
            this.texCoordLocation = GLES20.glGetAttribLocation(this.programHandle, "a_TexCoordinate");
        }
    }

    public final void use() {
        GLES20.glUseProgram(this.programHandle);
    }

    public final int getMvpMatrixLocation() {
        return this.mvpMatrixLocation;
    }

    public final int getMvMatrixLocation() {
        return this.mvMatrixLocation;
    }

    public final int getTextureLocation() {
        return this.textureLocation;
    }

    public final int getPositionLocation() {
        return this.positionLocation;
    }

    public final int getTexCoordLocation() {
        return this.texCoordLocation;
    }
}
