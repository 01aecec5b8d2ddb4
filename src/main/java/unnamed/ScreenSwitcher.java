package unnamed;

import engine.Engine;

import javax.microedition.lcdui.Canvas;

/**
 * Shows a canvas on the display. The three flags are the caller's transition options; this
 * program draws no transition, so the canvas is shown at once.
 */
public final class ScreenSwitcher
{
	public static void switchTo(Canvas canvas, boolean option1, boolean option2, boolean option3) {
		Engine.display.setCurrent(canvas);
	}
}
