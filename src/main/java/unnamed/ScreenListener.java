package unnamed;

/**
 * Receives the device's key codes from the canvas that the display shows.
 */
public interface ScreenListener
{
	void onKeyAction(int keyCode);

	void onKeyRelease(int keyCode);
}
