import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The start-up screen: the label of the current stage and a bar that fills in three stages.
 */
public class SplashScreen extends Canvas {

	/**
	 * Set by WebClient from the restore flag; fastPath is its inverse.
	 */
	public boolean	cached, fastPath;

	private int		stage	= 0;

	/**
	 * Shows itself as soon as it is made.
	 */
	public SplashScreen(WebClient midlet) {
		midlet.display.setCurrent(this);
	}

	/**
	 * Draws the stage before start-up goes on.
	 */
	public void setStage(int stage) {
		this.stage = stage;
		repaint();
		serviceRepaints();
	}

	protected void paint(Graphics g) {
		int width = getWidth(), height = getHeight();
		new GraphicsHelper(g).fillBackground(0xffffff, 0xbfff, 0, 0, width, height, 0, false);
		g.setColor(0x00);
		g.drawString(WebClient.loadingLabels[stage], width / 2, height / 2,
			Graphics.HCENTER | Graphics.BOTTOM);
		g.fillRect(0, height / 2 + 4, width * stage / 3, 6);
	}
}
