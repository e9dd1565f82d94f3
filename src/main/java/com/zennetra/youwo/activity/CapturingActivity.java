package com.zennetra.youwo.activity;

import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.zennetra.youwo.R;
import com.zennetra.youwo.utils.CameraUtils;
import com.zennetra.youwo.views.CameraPreview;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * Front camera preview. Each capture writes the JPEG bytes to a new file under the public
 * Pictures/youwo directory.
 */
@ContentView(R.layout.capturing_layout)
public class CapturingActivity extends TAActivity {
    private Camera mCamera;
    private CameraPreview mCameraPreview;
    @ViewInject(R.id.fl_capturing_container)
    private FrameLayout mCapturingContainer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getCameraInstance returns null when the camera is unavailable; the screen then closes.
        mCamera = getCameraInstance();
        if (mCamera == null) {
            finish();
            return;
        }
        mCameraPreview = new CameraPreview(this, mCamera);
        mCapturingContainer.addView(mCameraPreview);

        Camera.Parameters parameters = CameraUtils.getParameters(mCamera);
        List<String> whiteBalances = parameters.getSupportedAntibanding();
        List<String> colorEffects = parameters.getSupportedColorEffects();
        List<String> flashModes = parameters.getSupportedFlashModes();
        List<String> focusModes = parameters.getSupportedFocusModes();
        List<String> sceneModes = parameters.getSupportedSceneModes();
        List<String> supportedWhiteBalance = parameters.getSupportedWhiteBalance();
        List<Camera.Size> supportedJpegThumbnailSizes = parameters.getSupportedJpegThumbnailSizes();
        List<Integer> supportedPictureFormats = parameters.getSupportedPictureFormats();
        List<int[]> supportedPreviewFpsRange = parameters.getSupportedPreviewFpsRange();
        List<Camera.Size> supportedVideoSizes = parameters.getSupportedVideoSizes();
    }

    @OnClick(R.id.iv_capturing)
    public void capturingClick(View view) {
        // Only the JPEG callback is given; no shutter sound hook or raw data is requested.
        mCamera.takePicture(null, null, mPictureCallBack);
    }

    private Camera.PictureCallback mPictureCallBack = new Camera.PictureCallback() {
        public static final String TAG = "PictureCallback---";
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // Taking a picture stops the preview; it starts again for the next one.
            camera.startPreview();
            // A null file means storage is unmounted or the directory could not be created; the
            // picture is then dropped.
            File pictureFile = CapturingActivity.getOutputMediaFile(CapturingActivity.Type.PICTURE);
            if (pictureFile == null) {
                return;
            }
            try {
                // The bytes are written as received, into a file name without an extension.
                FileOutputStream fos = new FileOutputStream(pictureFile);
                fos.write(data);
                fos.close();
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }
    };

    /**
     * A safe way to get an instance of the Camera object.
     */
    public static Camera getCameraInstance(){
        Camera c = null;
        try {
            // Camera.open throws a RuntimeException when the camera is busy or missing; it is
            // caught here so callers get null.
            c = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT); // attempt to get a Camera instance
        } catch (Exception e){
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }


    /** Create a file Uri for saving an image or video */
    private static Uri getOutputMediaFileUri(CapturingActivity.Type type){
        return Uri.fromFile(getOutputMediaFile(type));
    }
    /** Create a File for saving an image or video */
    private static File getOutputMediaFile(CapturingActivity.Type type){
        File mediaFile = null;
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // This location works best if you want the created images to be shared
            // between applications and persist after your app has been uninstalled.
            File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "youwo");
            // Create the storage directory if it does not exist
            if (! mediaStorageDir.exists()){
                if (! mediaStorageDir.mkdirs()){
                    return null;
                }
            }
            // Create a media file name
            if (type == CapturingActivity.Type.PICTURE) {
                // A random UUID keeps successive captures from overwriting each other.
                mediaFile = new File(mediaStorageDir.getPath() + File.separator+ "IMG_"+ getRandomId());
            } else if (type == CapturingActivity.Type.VIDEO) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator+ "VIDEO_"+ getRandomId());
            } else {
                return null;
            }
        }
        // This returns null when external storage is not mounted.
        return mediaFile;
    }

    private static String getRandomId(){
        return UUID.randomUUID().toString();
    }
     enum Type{
        PICTURE, VIDEO
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The camera stays locked to this activity until it is destroyed.
        if (mCamera != null) {
            mCamera.release();
        }
    }
}
