// Stand-in for the app's REST API, a server that can't be had here: the images it serves are
// plain placeholders, one solid shape each, in a colour of their own.
package restapi;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

final class RestApiImages {

    private RestApiImages() {
    }

    /**
     * A flyer page is a tall sheet with a band; an offer's image is a square with a disc.
     */
    static byte[] placeholder(String path) {
        boolean page = path.startsWith("/flyers/");
        int width = page ? 400 : 200;
        int height = page ? 560 : 200;
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, width, height);
        graphics.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f));
        if (page) {
            graphics.fillRect(width / 10, height / 10, width * 8 / 10, height * 3 / 10);
        } else {
            graphics.fillOval(width / 10, height / 10, width * 8 / 10, height * 8 / 10);
        }
        graphics.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return png.toByteArray();
    }
}
