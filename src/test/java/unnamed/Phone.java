package unnamed;

import static org.junit.Assert.assertSame;

import engine.Engine;
import engine.GameFont;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Starts the MIDlet in MicroEmulator's headless host once, then drives its canvas frame by
 * frame: keys in, the text of each frame out.
 */
final class Phone
{
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, STAR = 42, HASH = 35;
	private static final StringBuffer drawn = new StringBuffer();
	private static Image screen;
	static MakeupCanvas canvas;

	/** Starts the program anew on what the record store holds; wipe first empties it. */
	static void restart(boolean wipe) throws Exception {
		if (Engine.midlet == null) {
			org.microemu.app.Headless.main(new String[] {"--appclassloader", "system", "unnamed.MainEngine"});
		} else {
			if (wipe) {
				DesignStore.saveSlots(new int[10]);
			}
			MakeupCanvas.savedDesignNames.removeAllElements();
			new MainEngine().startApp();
		}
		Engine.midlet.pauseApp();
		screen = Image.createImage(240, 320);
		canvas = Engine.makeupCanvas;
		Engine.font = new GameFont() {
			public void drawString(Graphics g, String text, int x, int y, int anchor) {
				drawn.append(text).append('|');
				super.drawString(g, text, x, y, anchor);
			}
		};
	}

	/** Stores a design under each slot's name where its rank isn't 0, then restarts on them. */
	static void storeDesigns(int[] ranks, String[] names, String design) throws Exception {
		for (int slot = 0; slot < names.length; slot++) {
			if (ranks[slot] != 0) {
				DesignStore.saveName(names[slot], slot);
				DesignStore.saveRecord(design.getBytes(), slot);
			}
		}
		DesignStore.saveSlots(ranks);
		restart(false);
	}

	/** Paints n frames and returns the text of the last, each string followed by '|'. */
	static String frames(int n) {
		for (int i = 0; i < n; i++) {
			drawn.setLength(0);
			canvas.paint(screen.getGraphics());
		}
		return drawn.toString();
	}

	/** The screen on show, once the display's queued events have run. */
	static Displayable shown() throws InterruptedException {
		final Object done = new Object();
		synchronized (done) {
			Engine.display.callSerially(new Runnable() {
				public void run() {
					synchronized (done) {
						done.notify();
					}
				}
			});
			done.wait(2000);
		}
		return Engine.display.getCurrent();
	}

	static int pixel(int x, int y) {
		int[] rgb = new int[1];
		screen.getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	/** Presses and releases each key, with a few frames after each for the menus to slide. */
	static String keys(int[] codes) {
		String text = "";
		for (int i = 0; i < codes.length; i++) {
			canvas.keyPressed(codes[i]);
			canvas.keyReleased(codes[i]);
			text = frames(6);
		}
		return text;
	}

	/** From the editor into the design menu, named. */
	static void designMenu(String name) throws Exception {
		keys(new int[] {HASH, HASH});
		if (name != null) {
			nameDesign(name);
		}
	}

	/** From the open design menu, through its top row's name box. */
	static void nameDesign(String name) throws Exception {
		keys(new int[] {UP, UP, '5'});
		MenuAction box = (MenuAction) shown();
		box.setString(name);
		box.commandAction(box.ok, box);
		assertSame(canvas, shown());
	}

	/** Picks that row of the open main menu. */
	static String mainMenu(int row) {
		keys(new int[] {UP, UP, UP, UP, UP, UP});
		for (int i = 0; i < row; i++) {
			keys(new int[] {DOWN});
		}
		return keys(new int[] {'5'});
	}
}
