// Stand-in for the app's time-sheet server (not a real server), for the app's start and tests.
// Draws the seeded users' pictures as the face picture convention (contract §5) describes.
package timesheet;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

final class FacePictures {
    static final int WIDTH = 240;
    static final int HEIGHT = 320;
    static final int BOX_WIDTH = 160;
    static final int BOX_HEIGHT = 200;

    static {
        // Drawing into a BufferedImage needs no display; keep AWT from looking for one.
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
    }

    private FacePictures() {
    }

    /** White picture with one centred face ellipse of the given fill and two open eyes, as PNG bytes. */
    static byte[] png(int[] fill) {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            // Antialiasing would blend edge pixels into extra colours; the convention wants plain ones.
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, WIDTH, HEIGHT);

            double left = (WIDTH - BOX_WIDTH) / 2.0;
            double top = (HEIGHT - BOX_HEIGHT) / 2.0;
            g.setColor(new Color(fill[0], fill[1], fill[2]));
            g.fill(new Ellipse2D.Double(left, top, BOX_WIDTH, BOX_HEIGHT));

            // Open eyes: black disks centred on the RIGHT_EYE (0.30, 0.40) and LEFT_EYE (0.70, 0.40) landmarks.
            double radius = 0.08 * BOX_WIDTH;
            g.setColor(Color.BLACK);
            for (double fx : new double[] {0.30, 0.70}) {
                double cx = left + fx * BOX_WIDTH;
                double cy = top + 0.40 * BOX_HEIGHT;
                g.fill(new Ellipse2D.Double(cx - radius, cy - radius, 2 * radius, 2 * radius));
            }
        } finally {
            g.dispose();
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
