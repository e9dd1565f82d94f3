/*
 * Drives the picture flow. A chooser dialog or camera() starts the camera or the gallery, the
 * caller passes the result to crop, and the crop result comes back as a Bitmap, a file Uri, or
 * both. The chooser's camera option and the crop steps use fixed files in appDir, so each new flow
 * overwrites the files from the last one. The last cropped Bitmap stays in a static field for
 * another screen to read. Separate helpers downscale, compress and save Bitmaps as bytes or files.
 */
package com.zennetra.youwo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.zennetra.youwo.application.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 选图、拍照、裁剪和压缩。请求码：241 拍照返回，242 相册选图返回，243 裁剪返回；
 * 调用方在 onActivityResult 里 241/242 时调 crop，243 时取 getCropBitmap / getCropBitmapUri。
 */
public class PictureUtil {
    public static final int REQUEST_CAMERA = 241;
    public static final int REQUEST_ALBUM = 242;
    public static final int REQUEST_CROP = 243;

    /** 应用的图片目录（外部文件目录下的 Pictures），拍照和裁剪的文件都放这里 */
    public static File appDir;

    /** 不给尺寸时裁剪输出的边长（px） */
    private static final int DEFAULT_CROP_SIZE = 300;
    /** compressImage 限制大小时的上限 */
    private static final int MAX_BYTES = 100 * 1024;
    /** getimage 读图时长边的上限（px） */
    private static final int MAX_SIDE = 1280;

    /** 最近一次裁剪得到的图片，供下一个页面用 getCropBitmap() 取 */
    private static Bitmap cropBitmap;

    /**
     * appDir is resolved lazily, and again if the folder was removed. When getExternalFilesDir
     * returns null (external storage unavailable), a folder with the same name under the internal
     * files directory is used instead.
     */
    public static void initDir() {
        if (appDir == null || !appDir.exists()) {
            File base = MyApplication.instance.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            appDir = base != null ? base : new File(MyApplication.instance.getFilesDir(), Environment.DIRECTORY_PICTURES);
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
        }
    }

    /**
     * This fixed name is shared by the chooser's camera option and the crop overloads without a
     * Uri, so the crop step finds the photo the camera just wrote.
     */
    private static File cameraFile() {
        initDir();
        return new File(appDir, "camera_temp.jpg");
    }

    /**
     * Each crop overwrites this file; getCropBitmap and getCropBitmapUri both read from it.
     */
    private static File cropFile() {
        initDir();
        return new File(appDir, "crop_temp.jpg");
    }

    /**
     * 弹出 "拍照 / 从相册选择"，结果回到 context 这个 Activity。
     */
    public static void uploadPic(String title, Context context) {
        uploadPic(title, context, null, null);
    }

    /**
     * 同上；fragment 不为 null 时由它接收结果；取消时调 cancelListener。
     */
    public static void uploadPic(String title, final Context context, final Fragment fragment,
                                 DialogInterface.OnCancelListener cancelListener) {
        // cancelListener may be null. Item 0 of the items array is the camera and item 1 is the
        // gallery.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setItems(new String[]{"拍照", "从相册选择"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent;
                        int requestCode;
                        if (which == 0) {
                            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes the full photo to the shared temp file instead of
                            // only returning a thumbnail in the result.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile()));
                            requestCode = REQUEST_CAMERA;
                        } else {
                            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            intent.setType("image/*");
                            requestCode = REQUEST_ALBUM;
                        }
                        // Starting from the fragment routes the result to that fragment's
                        // onActivityResult. Otherwise context must be an Activity, or the cast
                        // throws.
                        if (fragment != null) {
                            fragment.startActivityForResult(intent, requestCode);
                        } else {
                            ((Activity) context).startActivityForResult(intent, requestCode);
                        }
                    }
                })
                .setOnCancelListener(cancelListener)
                .show();
    }

    /**
     * 打开相机，照片存到 appDir 下以当前时间命名的 jpg，结果为请求码 241；返回照片路径。
     */
    public static String camera(Activity activity) {
        initDir();
        // A timestamped name gives each photo from this entry point its own file. The caller must
        // keep the returned path to find the photo.
        File file = new File(appDir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
        return file.getAbsolutePath();
    }

    /** 裁剪刚拍的照片 */
    public static void crop(Context context) {
        // This crops camera_temp.jpg, which only the chooser's camera option writes, not
        // camera(Activity).
        crop(context, Uri.fromFile(cameraFile()), DEFAULT_CROP_SIZE);
    }

    /** 裁剪刚拍的照片，输出 size×size */
    public static void crop(Context context, int size) {
        crop(context, Uri.fromFile(cameraFile()), size);
    }

    public static void crop(Context context, Uri uri) {
        crop(context, uri, DEFAULT_CROP_SIZE);
    }

    /**
     * 打开系统裁剪，正方形，输出 size×size，结果为请求码 243，图片同时写到裁剪文件。
     */
    public static void crop(Context context, Uri uri, int size) {
        // context must be an Activity, and the crop result always goes to that Activity, even when
        // the pick started from a fragment.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        // Both return-data and EXTRA_OUTPUT are set, so the cropped image may come back in the
        // result extras, in the crop file, or both.
        intent.putExtra("return-data", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile()));
        ((Activity) context).startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * 裁剪结果：返回数据里的 "data" 图片，没有时读裁剪文件；读不到为 null。结果同时留给 getCropBitmap()。
     */
    public static Bitmap getCropBitmap(Bundle extras) {
        // The "data" extra takes priority. The crop file is decoded only when that extra is
        // missing.
        Bitmap bitmap = extras == null ? null : (Bitmap) extras.getParcelable("data");
        if (bitmap == null && cropFile().exists()) {
            bitmap = BitmapFactory.decodeFile(cropFile().getAbsolutePath());
        }
        // This is stored even when null, so a failed crop clears the image kept from the previous
        // one.
        cropBitmap = bitmap;
        return bitmap;
    }

    /** 最近一次 getCropBitmap(Bundle) 得到的图片 */
    public static Bitmap getCropBitmap() {
        return cropBitmap;
    }

    /** 裁剪结果的文件 Uri（返回数据里带图片时先把它写进裁剪文件） */
    public static Uri getCropBitmapUri(Bundle extras) {
        Bitmap bitmap = extras == null ? null : (Bitmap) extras.getParcelable("data");
        if (bitmap != null) {
            // The file is written only when the extras carry an image. Otherwise the Uri depends
            // on the crop activity having written the file itself.
            saveBitmap2file(bitmap, cropFile());
        }
        return Uri.fromFile(cropFile());
    }

    /**
     * 压成 JPEG；limitSize 为 true 时从质量 100 起每次降 10，直到不超过 100KB（最低 10）。
     */
    public static byte[] compressImage(Bitmap bitmap, boolean limitSize) {
        // For example, a 300 KB encoding at quality 100 is retried at 90, 80 and so on until it
        // fits in 100 KB. If even quality 10 is too large, those bytes are returned anyway.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        while (limitSize && baos.size() > MAX_BYTES && quality > 10) {
            // reset discards the previous attempt, so size() measures only the new encoding.
            baos.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        return baos.toByteArray();
    }

    /**
     * 读图片文件（长边缩到 1280 以内）再按 compressImage 压缩；读不出来时为 null。
     */
    public static byte[] getimage(String path, boolean limitSize) {
        if (path.startsWith("file://")) path = path.substring("file://".length());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles until the long side fits. For a 4000×3000 image, 4000/2=2000 is
        // still too large and 4000/4=1000 fits, so the sample is 4 (about 1000×750). An unreadable
        // file leaves the bounds at -1, so the loop ends at once and the second decode returns
        // null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : compressImage(bitmap, limitSize);
    }

    /** PNG 格式的字节 */
    public static byte[] Bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /** 存成 JPEG 文件，成功为 true */
    public static boolean saveBitmap2file(Bitmap bitmap, File file) {
        try {
            // Any existing file is overwritten. The finally block closes the stream even if
            // compress throws, and any exception, including a missing parent folder, returns
            // false.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 照片墙的图片 id 用逗号连起来，例如 ["1","2"] 为 "1,2" */
    public static String getPicwall(List<String> picIds) {
        return TextUtils.join(",", picIds);
    }
}
