/*
 * Holds one shared shader for distance-field textures. Vertices pass through u_projTrans, and each
 * fragment keeps the vertex colour with alpha = smoothstep(u_lower, u_upper, texture alpha) ×
 * u_alpha. A compile failure throws with the GL log. The static setters write uniforms through
 * libGDX, so the program must be bound when they are called. dispose clears the instance, so the
 * next getInstance compiles a new program.
 */
package com.dradario.graphics.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;

public final class DistanceFieldShader extends ShaderProgram {

	private static DistanceFieldShader instance;

	private DistanceFieldShader() {
		super("uniform mat4 u_projTrans;\r\n\r\nattribute vec4 a_position;\r\nattribute vec2 a_texCoord0;\r\nattribute vec4 a_color;\r\n\r\nvarying vec4 v_color;\r\nvarying vec2 v_texCoord;\r\n\r\nvoid main() {\r\ngl_Position = u_projTrans * a_position;\r\nv_texCoord = a_texCoord0;\r\nv_color = a_color;\r\n}",
				"#ifdef GL_ES\r\n#define LOWP lowp\r\nprecision mediump float;\r\n#else\r\n#define LOWP\r\n#endif\r\n\r\nuniform sampler2D u_texture;\r\nuniform float u_lower;\r\nuniform float u_upper;\r\nuniform float u_alpha;\r\n\r\nvarying LOWP vec4 v_color;\r\nvarying vec2 v_texCoord;\r\n\r\nvoid main() {\r\nfloat distance = texture2D(u_texture, v_texCoord).a;\r\nfloat alpha = smoothstep(u_lower, u_upper, distance);\r\ngl_FragColor = vec4(v_color.rgb, alpha * u_alpha);\r\n}");
		if (!isCompiled()) {
			throw new RuntimeException("Shader compilation failed:\n" + getLog());
		}
	}

	/**
	 * Not synchronized; the first call compiles the program and so needs the GL context.
	 */
	public static DistanceFieldShader getInstance() {
		if (instance == null) {
			instance = new DistanceFieldShader();
		}
		return instance;
	}

	// Spreads the smoothstep edges symmetrically around 0.5
	public static void setSmoothing(float smoothing) {
		DistanceFieldShader shader = getInstance();
		// Smoothing is clamped to 0..1: 0.2 gives edges 0.4 and 0.6, 0 gives a hard edge at 0.5,
		// and 1 or more gives 0 and 1.
		float halfSpread = MathUtils.clamp(smoothing, 0.0F, 1.0F) * 0.5F;
		shader.setUniformf("u_lower", 0.5F - halfSpread);
		shader.setUniformf("u_upper", halfSpread + 0.5F);
	}

	public static void setAlpha(float alpha) {
		getInstance().setUniformf("u_alpha", alpha);
	}

	@Override
	public final void dispose() {
		super.dispose();
		instance = null;
	}
}
