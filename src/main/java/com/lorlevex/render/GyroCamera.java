/*
 * Turns touch drags and device orientation angles into a model rotation. It combines that rotation
 * with a fixed look-at view and a frustum projection, then uploads the model-view and
 * model-view-projection matrices as shader uniforms. Alongside, it reports one-off events (swipe,
 * sensor use, facing direction) to a listener, each message at most once per instance.
 * updateProjection must run before applyMatrices: until then the projection matrix is all zeros,
 * and so is every MVP produced.
 */
package com.lorlevex.render;

import android.content.res.Resources;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.MotionEvent;

import com.lorlevex.SensorEvents;

import java.util.ArrayList;
import java.util.List;

public class GyroCamera {
    private static final String TAG = GyroCamera.class.getSimpleName();
    /**
     * Read once at class load, so touch deltas are measured in density-independent units.
     */
    private static final float displayDensity = Resources.getSystem().getDisplayMetrics().density;
    private float modelMatrix[] = new float[16];
    private float viewMatrix[] = new float[16];
    private float projectionMatrix[] = new float[16];
    private float mvMatrix[] = new float[16];
    private float mvpMatrix[] = new float[16];
    private float eyeZ = 0;
    private float eyeX = 0;
    private float eyeY = 0;
    private float aspect = 0;
    private float nearPlane = 0;
    private float centerX = 0;
    private float[] rotationMatrix = new float[16];
    private float[] rotationArray = new float[16];
    private float[] result = new float[16];
    private boolean sensorsReported;
    private float panY;

    private static final float TOUCH_SCALE_FACTOR = 0.2F;
    private float pitch;
    private float roll;
    private SensorEvents.SensorListener listener;
    private boolean gyroEnabled;
    private boolean accelEnabled;
    private float panX;
    private boolean swiping;
    private float lastTouchX;
    private float lastTouchY;
    private int direction = 0;
    private float azimuth;
    /**
     * Holds the messages already delivered; emitEvent checks it so each message reaches the
     * listener at most once over this object's lifetime.
     */
    private List<String> reportedEvents = new ArrayList<>();

    /**
     * With the builder defaults the eye sits at the origin looking toward (0,0,-1) with +Y up. The
     * eye height passed to setLookAtM is 0 whatever eyeY holds.
     */
    private GyroCamera(GyroCameraBuilder builder) {
        eyeZ = builder.eyeZ;
        aspect = builder.aspect;
        nearPlane = builder.nearPlane;
        eyeY = builder.eyeY;
        eyeX = builder.eyeX;
        centerX = builder.centerX;

        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setLookAtM(viewMatrix, 0, eyeX, 0, eyeZ, centerX, 0, -1, 0, 1, 0);
        Matrix.setIdentityM(rotationArray, 0);
        eyeY = builder.eyeY;
    }

    final void setListener(SensorEvents.SensorListener listener) {
        this.listener = listener;
    }

    /**
     * A move adds its scaled delta to the pan: a 100-pixel drag at density 2 gives 100/2*0.2 = 10
     * degrees. The last position is stored on every action, including touch-down, so the first
     * move is measured from where the finger landed. Touch-up clears sensorsReported, so the next
     * orientation update tries the ACCEL/GYRO events again. Only a null event returns false.
     */
    public final boolean onTouchEvent(MotionEvent e) {
        boolean result = true;
        if (e != null) {
            // MotionEvent reports input details from the touch screen
            // and other input controls.
            float x = e.getX();
            float y = e.getY();
            if (e.getAction() == MotionEvent.ACTION_MOVE) {
                float dx = (x - lastTouchX) / displayDensity;
                float dy = (y - lastTouchY) / displayDensity;
                dx = dx * TOUCH_SCALE_FACTOR;
                dy = dy * TOUCH_SCALE_FACTOR;
                panX += dx;
                panY += dy;
                swiping = true;
            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                if (swiping) {
                    swiping = false;
                    emitEvent("SWIPE");
                }
                sensorsReported = false;
            }
            lastTouchX = x;
            lastTouchY = y;
        } else {
            result = false;
        }

        return result;
    }

    /**
     * A repeat of the current direction emits nothing, so events fire only on a change of sector.
     */
    private void updateDirection(int dir) {
        if (direction == dir) {
            return;
        }
        direction = dir;
        String event = null;
        switch (dir) {
            case 1:
                event = "FRONT";
                break;
            case 2:
                event = "LEFT";
                break;
            case 3:
                event = "RIGHT";
                break;
            case 4:
                event = "BACK";
                break;
            default:
                break;
        }
        emitEvent(event);
    }

    /**
     * The model matrix is identity times the rotation, so it equals the rotation: pitch minus
     * vertical pan about X, then azimuth minus horizontal pan about Y. The products are
     * view×model, then projection×that. They are uploaded untransposed because
     * android.opengl.Matrix already stores column-major.
     */
    public final void applyMatrices(ShaderProgram program) {
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.rotateM(rotationMatrix, 0, -panY + pitch, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(rotationMatrix, 0, -panX + azimuth, 0.0f, 1.0f, 0.0f);
        System.arraycopy(rotationMatrix, 0, rotationArray, 0, 16);
        Matrix.multiplyMM(result, 0, modelMatrix, 0, rotationArray, 0);
        System.arraycopy(result, 0, modelMatrix, 0, 16);
        Matrix.multiplyMM(mvMatrix, 0, viewMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, mvMatrix, 0);

        // locations pass to shader program
        GLES20.glUniformMatrix4fv(program.getMvMatrixLocation(), 1, false, mvMatrix, 0);
        GLES20.glUniformMatrix4fv(program.getMvpMatrixLocation(), 1, false, mvpMatrix, 0);
    }

    /**
     * For 1920x1080 the aspect is about 1.778, so the frustum spans x from -0.889 to 0.889 and y
     * from -0.5 to 0.5, between the near plane (default 0.7) and 500. The float division means a
     * zero height yields infinity, not an exception.
     */
    public final void updateProjection(int width, int height) {
        aspect = width * 1.0f / height;
        nearPlane = nearPlane;
        float left = -aspect / 2;
        float right = aspect / 2;
        float bottom = -0.5f;
        float top = 0.5f;
        float near = nearPlane;
        float far = 500;

        Matrix.frustumM(projectionMatrix, 0, left, right, bottom, top, near, far);
    }

    /**
     * Nothing is recorded while no listener is set, so an event dropped then can still be
     * delivered after setListener.
     */
    private void emitEvent(String msg) {
        if (listener != null && !reportedEvents.contains(msg)) {
            listener.onEvent(msg);
            reportedEvents.add(msg);
        }
    }

    /**
     * The angles arrive in radians and are stored in degrees. Index 0 is used as azimuth, 1 as
     * pitch and 2 as roll.
     */
    public final void onOrientationChanged(float[] orientation) {
        roll = (float) Math.toDegrees(orientation[2]);
        azimuth = (float) Math.toDegrees(orientation[0]);
        pitch = (float) Math.toDegrees(orientation[1]);

        if (!sensorsReported) {
            if (accelEnabled) {
                emitEvent("ACCEL");
            }
            if (gyroEnabled) {
                emitEvent("GYRO");
            }
            sensorsReported = true;
        }

        // Sectors: azimuth 90 gives 3 (RIGHT), beyond ±135 gives 4 (BACK), within ±45 gives 1
        // (FRONT). Everything else, including -90 and the exact boundaries 45, 135 and -45, falls
        // to 2 (LEFT).
        if (azimuth > 45 && azimuth < 135) {
            updateDirection(3);
        } else if (Math.abs(azimuth) > 135) {
            updateDirection(4);
        } else if (Math.abs(azimuth) < 45) {
            updateDirection(1);
        } else {
            updateDirection(2);
        }
    }

    public final void setGyroEnabled(boolean state) {
        gyroEnabled = state;
    }

    public final void setAccelEnabled(boolean state) {
        accelEnabled = state;
    }

    public static GyroCameraBuilder builder() {
        return new GyroCameraBuilder();
    }

    /**
     * Defaults are aspect 1.5, near plane 0.7 and zero for every eye and centre coordinate.
     * updateProjection later overwrites the aspect from the surface size.
     */
    public static final class GyroCameraBuilder {

        private float eyeZ = 0;
        private float eyeY = 0;
        private float aspect = 1.5f;
        private float nearPlane = 0.7f;
        private float eyeX = 0;
        private float centerX = 0;

        public GyroCamera build() {
            return new GyroCamera(this);
        }
    }
}
