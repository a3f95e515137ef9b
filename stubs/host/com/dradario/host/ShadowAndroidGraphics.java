/*
 * Host stand-in (Robolectric shadow), not the app's code: libGDX's AndroidGraphics without EGL.
 * EGL cannot load under Robolectric, so the GL 2.0 check passes and onSurfaceCreated sets up only
 * what libGDX needs from the surface (its GL20 over the GLES20 shadow, and the display density).
 */
package com.dradario.host;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@Implements(value = AndroidGraphics.class, isInAndroidSdk = false)
public class ShadowAndroidGraphics {

    @RealObject
    private AndroidGraphics realGraphics;

    /**
     * Always true without asking EGL, unlike libGDX, which checks the device's EGL configs for
     * OpenGL ES 2.0 support.
     */
    @Implementation
    protected boolean checkGL20() {
        return true;
    }

    @Implementation
    protected void onSurfaceCreated(GL10 gl, EGLConfig config) {
        ReflectionHelpers.callInstanceMethod(AndroidGraphics.class, realGraphics, "setupGL",
                ClassParameter.from(GL10.class, gl));
        ReflectionHelpers.callInstanceMethod(AndroidGraphics.class, realGraphics, "updatePpi");
    }
}
