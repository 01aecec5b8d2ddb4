package engine;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Draws text with the MIDP system font. Styles 0 and 2 are light, for black bars; style 1 is
 * dark, for menu rows and white lists. Accepts the image anchors (VCENTER), which drawString on
 * its own refuses.
 */
public class GameFont
{
	private static final int[] COLORS = {0xffffff, 0x202020, 0xffffff};

	private final Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private int style;

	public void setStyle(int style) {
		this.style = style;
	}

	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		if ((anchor & Graphics.VCENTER) != 0) {
			anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
			y -= font.getHeight() / 2;
		}
		if (anchor == 0) {
			anchor = Graphics.TOP | Graphics.LEFT;
		}
		g.setFont(font);
		g.setColor(COLORS[style]);
		g.drawString(text, x, y, anchor);
	}
}
