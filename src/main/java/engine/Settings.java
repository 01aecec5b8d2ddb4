package engine;

/**
 * The player's options.
 */
public final class Settings
{
	public boolean soundOn = true;
}
