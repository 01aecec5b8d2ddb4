package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The menu, list and vote images, loaded by MakeupCanvas.loadImages.
 */
public final class ButtonImages
{
	public static Image btn1, btn2, btn3;
	public static Image arrowDown, arrowRight, dot;
	public static Image star0, star1;
	public static Image top0, top1, latest0, latest1, myDesign0, myDesign1;
	public static Image sel;
}
