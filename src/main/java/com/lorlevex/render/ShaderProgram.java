/*
 * Builds the per-pixel GL program from two raw shader resources and caches its uniform and
 * attribute locations. load must succeed on a thread with a current GL context before use or the
 * getters give meaningful values. Until then, every location and the program handle read 0.
 */
package com.lorlevex.render;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;

import com.lorlevex.ShaderRes;
import com.lorlevex.render.gl.ShaderCompiler;

public final class ShaderProgram {
    private int mvpMatrixLocation;
    private int textureLocation;
    private int mvMatrixLocation;
    private int positionLocation;
    private int texCoordLocation;
    private int programHandle;
    private int initialHandle;

    public ShaderProgram(int initialHandle) {
        this.initialHandle = initialHandle;
    }

    /**
     * Needs a current GL context on the calling thread. Throws if the program cannot be created or
     * linked, and leaves the fields unchanged in that case.
     */
    public final void load(Context context) {
        // Both sources are read before any GL object is made.
        String vertexShaderSource = ShaderCompiler.readShaderSource(context, ShaderRes.RawShaders.per_pixel_vertex_shader);
        String fragmentShaderSource = ShaderCompiler.readShaderSource(context, ShaderRes.RawShaders.per_pixel_fragment_shader);
        int vertexShader = ShaderCompiler.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderSource);
        int fragmentShader = ShaderCompiler.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderSource);
        // The array order sets the binding indices, so a_Position gets 0 and a_TexCoordinate gets
        // 1. Reordering it swaps them.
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
            // glGetProgramiv writes its result into a one-element array, because Java has no
            // out-parameters.
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS, linkStatus, 0);
            // Deleting and zeroing here lets the single check below handle both creation and link
            // failure.
            if (linkStatus[0] == 0) {
                Log.e("GLUtil", "Error compiling program: " + GLES20.glGetProgramInfoLog(programHandle));
                GLES20.glDeleteProgram(programHandle);
                programHandle = 0;
            }
        }

        // This one check covers both glCreateProgram returning 0 and a failed link.
        if (programHandle == 0) {
            throw new RuntimeException("Error creating program.");
        } else {
            // The fields are set only on this path, so a failed load leaves an earlier successful
            // program in place.
            this.programHandle = programHandle;
            // A name missing from the shader, or optimized away, yields -1. GL silently ignores
            // uniform uploads to -1.
            this.mvpMatrixLocation = GLES20.glGetUniformLocation(this.programHandle, "u_MVPMatrix");
            this.mvMatrixLocation = GLES20.glGetUniformLocation(this.programHandle, "u_MVMatrix");
            this.textureLocation = GLES20.glGetUniformLocation(this.programHandle, "u_Texture");
            // After the bindings above, these two should read 0 and 1 if the attributes survived
            // linking. They are queried rather than assumed.
            this.positionLocation = GLES20.glGetAttribLocation(this.programHandle, "a_Position");
            this.texCoordLocation = GLES20.glGetAttribLocation(this.programHandle, "a_TexCoordinate");
        }
    }

    public final void use() {
        // If load never succeeded, this installs program 0, which means no program is in use.
        GLES20.glUseProgram(this.programHandle);
    }

    /**
     * The getters below return 0 before load, and -1 for a name the linked program does not
     * expose.
     */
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
