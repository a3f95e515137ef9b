/*
 * Host stand-in, not the app's code: drives the game's GL renderer on the main thread (the part of
 * a device's GL thread the shadows leave out).
 */
package com.dradario.host;

import android.opengl.GLSurfaceView;
import android.view.View;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

public final class Renderers {

    /** A GL10 that answers glGetString with "" and does nothing else. */
    private static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
            new Class<?>[]{GL10.class},
            (proxy, method, args) -> method.getReturnType() == String.class ? "" : null);

    private Renderers() {
    }

    public static GLSurfaceView.Renderer of(View glView) {
        ShadowGLSurfaceView shadow = Shadow.extract(glView);
        return shadow.getRenderer();
    }

    /** Creates the surface (the game's create and resize) at width x height. */
    public static void createSurface(View glView, int width, int height) {
        GLSurfaceView.Renderer renderer = of(glView);
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, width, height);
    }

    /**
     * Draws frames for the given time, letting the main looper run between them. Robolectric's
     * clock (which libGDX's frame time reads) moves on with the real time.
     */
    public static void drawFrames(View glView, long millis) {
        drawFramesUntil(glView, () -> false, millis);
    }

    /** Draws frames as drawFrames does until done answers true or the time is up. */
    public static void drawFramesUntil(View glView, BooleanSupplier done, long millis) {
        GLSurfaceView.Renderer renderer = of(glView);
        long last = System.currentTimeMillis();
        long end = last + millis;
        do {
            // The frame is drawn on the calling thread with the do-nothing GL above, about every
            // 16 ms; on a device GLSurfaceView calls onDrawFrame on its own GL thread.
            renderer.onDrawFrame(GL);
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            long now = System.currentTimeMillis();
            ShadowLooper.idleMainLooper(now - last, TimeUnit.MILLISECONDS);
            last = now;
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }
}
