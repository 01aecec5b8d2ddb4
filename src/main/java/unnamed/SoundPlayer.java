package unnamed;

import javax.microedition.media.Manager;

/**
 * Plays the menu click.
 */
public final class SoundPlayer
{
	/** A short tone; a phone without sound plays nothing. */
	public static void playSound() {
		try {
			Manager.playTone(72, 60, 60);
		} catch (Exception e) {
			System.out.println("no sound: " + e);
		}
	}
}
