// Stand-in for the Lorlevex SDK's resource ids (served by no registry): its shaders, shipped as raw
// resources of the app (src/main/res/raw).
package com.lorlevex;

import com.dradario.realpiano.appinchina.R;

public final class ShaderRes {
    public static final class RawShaders {
        public static final int per_pixel_vertex_shader = R.raw.per_pixel_vertex_shader;
        public static final int per_pixel_fragment_shader = R.raw.per_pixel_fragment_shader;
    }
}
