/*
 * Scales one image to a new size by picking the nearest pixel, and returns the result as a new
 * opaque image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Scales images for sending.
 */
public final class ImageRenderer
{
	/** That image scaled to width x height, nearest pixel. */
	public Image render(Image source, int width, int height) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		int[] in = new int[sourceWidth * sourceHeight];
		source.getRGB(in, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		int[] out = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Integer division picks the source pixel: scaling 120 wide to 60 maps x = 10 to
				// source x 20, and x < width keeps the index inside the row.
				out[y * width + x] = in[(y * sourceHeight / height) * sourceWidth + x * sourceWidth / width];
			}
		}
		return Image.createRGBImage(out, width, height, false);
	}
}
