package unnamed;

import engine.Engine;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * NAME YOUR DESIGN: a text box holding the current design name. OK keeps the new name, Back
 * keeps the old one; both return to the canvas.
 */
public final class MenuAction extends TextBox implements CommandListener
{
	final Command ok = new Command("OK", Command.OK, 1);
	final Command back = new Command("Back", Command.BACK, 2);

	public MenuAction() {
		super("NAME YOUR DESIGN", Engine.makeupCanvas.designName, 20, TextField.ANY);
		addCommand(ok);
		addCommand(back);
		setCommandListener(this);
		Engine.display.setCurrent(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == ok) {
			Engine.makeupCanvas.designName = getString();
		}
		Engine.display.setCurrent(Engine.makeupCanvas);
	}
}
