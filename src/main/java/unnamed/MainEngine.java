package unnamed;

import engine.Engine;
import engine.GameFont;
import engine.Settings;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: fills Engine, shows the MakeupCanvas and repaints it about 12 times a second while
 * it is shown, since the canvas advances its animations and timers inside paint.
 */
public final class MainEngine extends MIDlet implements Runnable
{
	/** The saved design last handed to the submit screen. */
	public static int[][] data;
	public DesignStore submitScreen;
	private Thread frameLoop;

	protected void startApp() {
		if (Engine.midlet != this) {
			Engine.midlet = this;
			Engine.display = Display.getDisplay(this);
			Engine.font = new GameFont();
			Engine.settings = new Settings();
			Engine.makeupCanvas = new MakeupCanvas();
			Engine.gameCanvas = Engine.makeupCanvas;
			Engine.makeupCanvas.loadImages();
			Engine.display.setCurrent(Engine.makeupCanvas);
		}
		frameLoop = new Thread(this);
		frameLoop.start();
	}

	public void run() {
		while (frameLoop == Thread.currentThread()) {
			// screenMode 5 is the exit: the next paint destroys the MIDlet
			boolean exiting = Engine.makeupCanvas.screenMode == 5;
			if (Engine.makeupCanvas.isShown()) {
				Engine.makeupCanvas.repaint();
				Engine.makeupCanvas.serviceRepaints();
			}
			if (exiting) {
				return;
			}
			try {
				Thread.sleep(80);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	protected void pauseApp() {
		frameLoop = null;
	}

	protected void destroyApp(boolean unconditional) {
		frameLoop = null;
	}
}
