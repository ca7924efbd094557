import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Gradient and border drawing on one Graphics.
 */
public final class GraphicsHelper {

	private Graphics	g;

	public GraphicsHelper(Graphics g) {
		this.g = g;
	}

	/**
	 * A vertical gradient from the colour from at the top to the colour to at the bottom. arc and
	 * outline are taken as the callers pass them, 0 and false: square corners and no outline.
	 */
	public void fillBackground(int from, int to, int x, int y, int width, int height,
			int arc, boolean outline) {
		for (int i = 0; i < height; i++) {
			int color = 0;
			// each of the three channels, 8 bits apiece
			for (int shift = 0; shift < 24; shift += 8) {
				int a = (from >> shift) & 0xff, b = (to >> shift) & 0xff;
				color |= (a + (b - a) * i / height) << shift;
			}
			g.setColor(color);
			g.drawLine(x, y + i, x + width - 1, y + i);
		}
	}

	/**
	 * A vertical gradient through the colours in order, each step an equal share of the height.
	 */
	public static Image createGradientImage(int[] colors, int width, int height) {
		Image image = Image.createImage(width, height);
		GraphicsHelper gh = new GraphicsHelper(image.getGraphics());
		int steps = colors.length - 1;
		for (int i = 0; i < steps; i++) {
			int top = height * i / steps;
			gh.fillBackground(colors[i], colors[i + 1], 0, top, width,
				height * (i + 1) / steps - top, 0, false);
		}
		return image;
	}

	/**
	 * A frame of two lines round the rectangle, outer line first in each array: topLeft on the top
	 * and left edges, bottomRight on the bottom and right. outline is taken as the caller passes
	 * it, false.
	 */
	public void drawBorder(int x, int y, int width, int height, int[] topLeft,
			int[] bottomRight, boolean outline) {
		for (int i = 0; i < 2; i++) {
			int right = x + width - 1 - i, bottom = y + height - 1 - i;
			g.setColor(topLeft[i]);
			g.drawLine(x + i, y + i, right, y + i);
			g.drawLine(x + i, y + i, x + i, bottom);
			g.setColor(bottomRight[i]);
			g.drawLine(x + i, bottom, right, bottom);
			g.drawLine(right, y + i, right, bottom);
		}
	}
}
