package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * The game's canvas: hands key presses and releases on to its ScreenListener methods and holds
 * the rank table read from the game data.
 */
public abstract class BaseCanvas extends Canvas implements ScreenListener
{
	public String[] rankNames = {"-", "-", "-", "-", "-"};
	public int[] rankScores = new int[5];
	public int frameCount;
	public int transitionStep;
	public int state;

	protected BaseCanvas() {
		setFullScreenMode(true);
	}

	public void setState(int state) {
		this.state = state;
	}

	protected void keyPressed(int keyCode) {
		onKeyAction(keyCode);
	}

	protected void keyReleased(int keyCode) {
		onKeyRelease(keyCode);
	}
}
