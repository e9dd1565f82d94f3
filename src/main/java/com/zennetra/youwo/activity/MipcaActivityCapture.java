/*
 * Decodes a QR code from a still picture, which comes either from the starting Intent or from the
 * album picker via onActivityResult. show runs decode and then branches on the text. A person code
 * opens PersonInfoActivity and closes this screen; anything else, or a failed decode, is written
 * into the result text. decode turns the bitmap's pixels into a luminance source and runs the
 * ZXing QR reader with extra effort enabled.
 */
package com.zennetra.youwo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zennetra.youwo.R;
import com.zennetra.youwo.dialog.PersonQRDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ta.TAActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫. There is no camera preview: the screen says so, and decodes the QR code in a picture: the
 * one the starting Intent names (extra "imagePath", or the Intent's data Uri), or one picked from
 * the album. A person's code (PersonQRDialog.PERSON_QR_SIGN + uid) opens that person's page; any
 * other code is shown as text. "我的二维码" shows one's own code (PersonQRDialog).
 */
@ContentView(R.layout.mipca_capture_layout)
public class MipcaActivityCapture extends TAActivity {
    /**
     * Request code that ties the album picker's answer back to onActivityResult.
     */
    private static final int REQUEST_ALBUM = 1;
    @ViewInject(R.id.tv_top_title)
    private TextView mTopTitleText;
    @ViewInject(R.id.tv_scan_result)
    private TextView mResultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTopTitleText.setText("扫一扫");
        // Null when the Intent names no picture or it cannot be read; the screen then just waits
        // for the album.
        Bitmap bitmap = loadImage();
        if (bitmap != null) {
            show(bitmap);
        }
    }

    /** 相册: a picture to decode instead of the camera's. */
    @OnClick(R.id.btn_album)
    public void albumClick(View view) {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
    }

    @OnClick(R.id.btn_my_qr)
    public void myQrClick(View view) {
        new PersonQRDialog(this).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an answer without a Uri is ignored.
        if (requestCode == REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = load(data.getData());
            if (bitmap != null) {
                show(bitmap);
            }
        }
    }

    private void show(Bitmap bitmap) {
        String text = decode(bitmap);
        if (text == null) {
            mResultText.setText("图片中没有识别到二维码");
        } else if (text.startsWith(PersonQRDialog.PERSON_QR_SIGN)) {
            try {
                // The text after the prefix must be a whole number; for example, the prefix
                // followed by "123" opens user 123's page.
                int uid = Integer.parseInt(text.substring(PersonQRDialog.PERSON_QR_SIGN.length()));
                Intent intent = new Intent(this, PersonInfoActivity.class);
                intent.putExtra("showUID", uid);
                startActivity(intent);
                // Finishing means that going back from the person's page skips this screen.
                finish();
            } catch (NumberFormatException e) {
                // A prefix followed by something other than a number is shown like any other code.
                mResultText.setText("扫描结果：" + text);
            }
        } else {
            mResultText.setText("扫描结果：" + text);
        }
    }

    private Bitmap loadImage() {
        String path = getIntent().getStringExtra("imagePath");
        if (!TextUtils.isEmpty(path)) {
            // The imagePath extra takes precedence over the Intent's data Uri.
            return BitmapFactory.decodeFile(path);
        }
        Uri uri = getIntent().getData();
        return uri == null ? null : load(uri);
    }

    private Bitmap load(Uri uri) {
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                // The stream is decoded at full size; decodeStream gives null for data that is not
                // a picture.
                return BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed even when decoding throws.
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /** Returns the QR code's text, or null when the picture holds none. */
    private static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The whole picture is copied out as ARGB ints, so a 1000x1000 picture takes one million
        // ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // TRY_HARDER trades speed for accuracy, and the character set makes byte-mode text decode
        // as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new QRCodeReader().decode(binaryBitmap, hints).getText();
        } catch (ReaderException e) {
            // ReaderException covers both a missing code and one that cannot be read, and both
            // come back as null.
            return null;
        }
    }

    @OnClick(R.id.iv_top_left)
    public void backClick(View view) {
        onBackPressed();
    }
}
