/*
 * A thin wrapper that returns the current parameters of an already opened Camera.
 */
package com.zennetra.youwo.utils;

import android.hardware.Camera;

public class CameraUtils {

    /**
     * 相机当前参数。
     */
    public static Camera.Parameters getParameters(Camera camera) {
        return camera.getParameters();
    }
}
