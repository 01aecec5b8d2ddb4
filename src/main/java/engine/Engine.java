package engine;

import javax.microedition.lcdui.Display;

import unnamed.BaseCanvas;
import unnamed.ImageRenderer;
import unnamed.MainEngine;
import unnamed.MakeupCanvas;

/**
 * The game's shared state, filled by MainEngine when the MIDlet starts.
 */
public final class Engine
{
	public static GameFont font;
	public static String userName;
	public static String userEmail;
	public static String userData;
	public static MainEngine midlet;
	public static Display display;
	public static MakeupCanvas makeupCanvas;
	/** The canvas that the display shows; in this program the MakeupCanvas. */
	public static BaseCanvas gameCanvas;
	public static Settings settings;
	public static ImageRenderer imageRenderer;
}
