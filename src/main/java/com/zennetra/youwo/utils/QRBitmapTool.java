/*
 * Encodes text as a QR code with ZXing, converts the module matrix into a black-and-white ARGB
 * bitmap pixel by pixel, and optionally draws a logo scaled into a centered square. The high
 * error-correction level is what lets the code still decode with its center covered. A
 * WriterException for content that cannot be encoded goes to the caller.
 */
package com.zennetra.youwo.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片，中间叠一个 logo。
 */
public class QRBitmapTool {
    private static final int QR_SIZE = 400;

    /**
     * 400×400 的黑白二维码（容错级别 H，所以中间盖住 1/5 宽的 logo 也能识别）；logo 为 null 时不画。
     */
    public static Bitmap cretaeBitmap(String content, Bitmap logo) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // Margin 1 keeps the quiet zone to one module, so the code fills more of the 400-pixel
        // square.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE, hints);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row-major, matching setPixels with a stride of width.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            // With the 400-pixel matrix, the logo is 80×80 at offset (160,160). The null source
            // rect takes the whole logo, and the destination Rect scales it to fit whatever its
            // own size.
            int logoSize = width / 5;
            int left = (width - logoSize) / 2;
            int top = (height - logoSize) / 2;
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(logo, null, new Rect(left, top, left + logoSize, top + logoSize), null);
        }
        return bitmap;
    }
}
