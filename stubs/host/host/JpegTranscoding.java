/*
 * The host's part for Fresco 0.9.0's JPEG transcoder (robolectric.properties, for the tests and the
 * start): on the phone JpegTranscoder's native method comes from its library libimagepipeline.so
 * (libjpeg-turbo), which the JVM cannot load; Fresco resizes and rotates JPEGs through it when a
 * view asks for a smaller picture. Here the JDK's own JPEG codec (javax.imageio, headless java.awt)
 * does the same: decode, scale by scaleNumerator/8, turn clockwise by the angle, encode at the quality.
 */
package host;

import com.facebook.imagepipeline.nativecode.JpegTranscoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

@Implements(value = JpegTranscoder.class, isInAndroidSdk = false)
public class JpegTranscoding {
    /** Loads no library: the method below is the transcoder's native part. */
    @Implementation
    public static void __staticInitializer__() {
    }

    @Implementation
    protected static void nativeTranscodeJpeg(InputStream in, OutputStream out, int rotationAngle,
                                              int scaleNumerator, int quality) throws IOException {
        BufferedImage image = ImageIO.read(new MemoryCacheImageInputStream(in));
        if (image == null) throw new IOException("not a JPEG");
        // sizes rounded up, as libjpeg scales
        int width = (image.getWidth() * scaleNumerator + 7) / 8;
        int height = (image.getHeight() * scaleNumerator + 7) / 8;
        boolean across = rotationAngle % 180 != 0;
        BufferedImage result = new BufferedImage(across ? height : width, across ? width : height,
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = result.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.translate(result.getWidth() / 2.0, result.getHeight() / 2.0);
        g.rotate(Math.toRadians(rotationAngle));
        g.translate(-width / 2.0, -height / 2.0);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(quality / 100f);
        try (ImageOutputStream stream = new MemoryCacheImageOutputStream(out)) {
            writer.setOutput(stream);
            writer.write(null, new IIOImage(result, null, null), param);
        } finally {
            writer.dispose();
        }
    }
}
