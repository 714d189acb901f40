package com.androidhiddencamera;

import android.content.Context;

/**
 * Stand-in for the hidden-camera library, which is not available here: the camera settings.
 * The stand-in camera ignores them, so the builder only returns the same config.
 */
public class CameraConfig {

    public CameraConfig() {
    }

    public Builder getBuilder(Context context) {
        return new Builder();
    }

    public class Builder {

        /**
         * The arguments are dropped here, while the library's builder stores them in the config it
         * builds.
         */
        public Builder setCameraFacing(int cameraFacing) {
            return this;
        }

        public Builder setCameraResolution(int resolution) {
            return this;
        }

        public Builder setImageFormat(int imageFormat) {
            return this;
        }

        public Builder setImageRotation(int rotation) {
            return this;
        }

        public CameraConfig build() {
            return CameraConfig.this;
        }
    }
}
