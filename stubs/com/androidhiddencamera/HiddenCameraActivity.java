package com.androidhiddencamera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the hidden-camera library, which is not available here: an activity that takes
 * pictures with the front camera without a preview. There is no real camera; a "picture" is a
 * plain 64x64 grey JPEG written to the cache folder.
 *
 * Error codes passed to onCameraError(): 1122 camera cannot be opened (not started),
 * 9854 image cannot be written, 5472 no CAMERA permission. 8722 (no front camera) is never
 * produced here.
 */
public abstract class HiddenCameraActivity extends AppCompatActivity {

    private static int shotCount;

    private CameraConfig cameraConfig;

    protected void startCamera(CameraConfig config) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            onCameraError(5472);
            return;
        }
        // Only the config is kept; the library opens the camera at this call.
        cameraConfig = config;
    }

    protected void takePicture() {
        if (cameraConfig == null) {
            onCameraError(1122);
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        File imageFile = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + "_" + (++shotCount) + ".jpeg");
        try {
            FileOutputStream out = new FileOutputStream(imageFile);
            boolean written;
            try {
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            if (!written) {
                onCameraError(9854);
                return;
            }
        } catch (IOException e) {
            onCameraError(9854);
            return;
        }
        // onImageCapture() runs before takePicture() returns, unlike the library, where the
        // capture finishes later through a camera callback.
        onImageCapture(imageFile);
    }

    public abstract void onImageCapture(@NonNull File imageFile);

    public abstract void onCameraError(int errorCode);
}
