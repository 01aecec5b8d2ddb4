/*
 * A form that shows the given text and an address field. Send posts the canvas's rendered image to
 * the score server, and either command returns to the canvas.
 */
package unnamed;

import engine.Engine;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * SEND TO FRIEND: shows its text, asks for the friend's phone number or e-mail and sends the
 * rendered design there through the score server.
 */
public final class MessageScreen extends Form implements CommandListener
{
	final TextField address = new TextField("Phone number or e-mail", "", 40, TextField.ANY);
	final Command send = new Command("Send", Command.OK, 1);
	final Command back = new Command("Back", Command.BACK, 2);

	public MessageScreen(String text) {
		super("SEND TO FRIEND");
		append(text);
		append(address);
		addCommand(send);
		addCommand(back);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == send) {
			// renderedImage must be set before Send is pressed; its pixels are read as ARGB ints.
			Image image = Engine.makeupCanvas.renderedImage;
			int width = image.getWidth();
			int height = image.getHeight();
			int[] pixels = new int[width * height];
			image.getRGB(pixels, 0, width, 0, 0, width, height);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			try {
				// Each pixel becomes four big-endian bytes, so the body holds 4 × width × height
				// bytes, and width and height go in the query so the rows can be rebuilt.
				for (int i = 0; i < pixels.length; i++) {
					out.writeInt(pixels[i]);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The POST runs on HttpPoster's thread, so the screen returns to the canvas without
			// waiting for it.
			new HttpPoster("http://scores.example/rdscore/send.asp?to=" + MakeupCanvas.urlEncode(address.getString())
					+ "&width=" + width + "&height=" + height, bytes.toByteArray());
		}
		Engine.display.setCurrent(Engine.makeupCanvas);
	}
}
