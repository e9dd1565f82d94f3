/*
 * File storage of the backend replacement, standing in for the app's OSS bucket and its CDN.
 * The OSS stand-in uploads with PUT /files/<bucket>/<key> and copies with
 * POST /files/copy?from=<bucket>/<key>&to=<bucket>/<key>; GET /files/<bucket>/<key> serves a file back.
 * The CDN addresses the app builds (http://img.app.example/RELEASE/<uid>/orderImgs/<id>.png@300w_...)
 * reach this server through stubs/hosts and serve the "youwo" bucket's file, the image processing
 * suffix after '@' ignored. Data is kept in memory. The pictures of achievements and gifts
 * (http://tools.app.example/achievement/<id>.png, /gift/<id>.png or .webp) are placeholders drawn here:
 * one solid shape each (achievements a disc, gifts a square), its colour from the id.
 */
package server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class FileModule {
    static final String BUCKET = "youwo";
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    private FileModule() {
    }

    static void install(Backend backend) {
        backend.route("/files/", (p, body, path) -> {
            String key = path.substring("/files/".length());
            if (key.equals("copy")) {
                byte[] data = files.get(p.get("from"));
                if (data == null) return notFound(p.get("from"));
                files.put(p.get("to"), data);
                return new Backend.Reply(200, "text/plain", new byte[0]);
            }
            if (body.length > 0) {
                files.put(key, body);
                return new Backend.Reply(200, "text/plain", new byte[0]);
            }
            return serve(files.containsKey(key) ? key : BUCKET + "/" + key);
        });
        backend.route("/RELEASE/", (p, body, path) -> {
            String key = path.substring(1);
            int at = key.indexOf('@');
            return serve(BUCKET + "/" + (at < 0 ? key : key.substring(0, at)));
        });
        backend.route("/achievement/", (p, body, path) -> placeholder(path, true));
        backend.route("/gift/", (p, body, path) -> placeholder(path, false));
    }

    /** A 64 px PNG of one solid shape in a colour told apart by the id the file is named after. */
    private static Backend.Reply placeholder(String path, boolean disc) throws IOException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int id;
        try {
            id = Integer.parseInt(name.substring(0, name.indexOf('.') < 0 ? name.length() : name.indexOf('.')));
        } catch (NumberFormatException e) {
            return notFound(path);
        }
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor(id * 0.618f % 1, 0.7f, 0.9f));
        if (disc) g.fillOval(4, 4, 56, 56);
        else g.fillRect(8, 8, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Backend.Reply(200, "image/png", out.toByteArray());
    }

    private static Backend.Reply serve(String key) {
        byte[] data = files.get(key);
        if (data == null) return notFound(key);
        String type = key.endsWith(".wav") ? "audio/wav" : key.endsWith(".png") ? "image/png" : "application/octet-stream";
        return new Backend.Reply(200, type, data);
    }

    private static Backend.Reply notFound(String key) {
        return new Backend.Reply(404, "text/plain", ("no file " + key).getBytes(StandardCharsets.UTF_8));
    }
}
