/*
 * Keeps ten design slots in three MIDP record stores and turns a face plus five stroke lists into
 * the text that is saved and sent. openStore must run before any slot, name or record call,
 * because those calls use the static handles it sets; loadGameData calls it itself. A design goes
 * through encodeDesign, toBytes and saveRecord on the way in, and through loadRecord and decode on
 * the way back, with its name and rank kept under the same slot index. As a Form it also asks for
 * a name and e-mail, posts them with the design and rewrites the game data record.
 */
package unnamed;

import engine.Engine;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/**
 * The saved designs and the game data in the phone's record store, the design codec, and the
 * submit screen that sends a design to the score server.
 *
 * Record stores: "makeup" holds the slot ranks (record 1, 10 bytes, 0 = empty) and the game data
 * (record 2); "names" and "designs" hold slot N in record N + 1. A design is text: the face
 * index, then one ";x,y,kind,colour" a stroke.
 */
public final class DesignStore extends Form implements CommandListener
{
	private static final int SLOTS = 10;

	/**
	 * These stay null until openStore succeeds; open returns null on failure, so a failed open is
	 * tried again on the next openStore call.
	 */
	private static RecordStore store, names, designs;
	public static String gameData;

	/**
	 * The caller must set this before Submit is pressed, because commandAction calls toString on
	 * it.
	 */
	public StringBuffer designData;
	final TextField nameField = new TextField("Your name", Engine.userName, 20, TextField.ANY);
	final TextField emailField = new TextField("Your e-mail", Engine.userEmail, 40, TextField.EMAILADDR);
	final Command submit = new Command("Submit", Command.OK, 1);
	final Command back = new Command("Back", Command.BACK, 2);

	public DesignStore() {
		super("SUBMIT YOUR DESIGN");
		append(nameField);
		append(emailField);
		addCommand(submit);
		addCommand(back);
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if (c == submit) {
			Engine.userName = nameField.getString();
			Engine.userEmail = emailField.getString();
			// HttpPoster's constructor starts its own thread, so this returns before the server
			// answers.
			new HttpPoster("http://scores.example/rdscore/submit.asp?name=" + MakeupCanvas.urlEncode(Engine.userName)
					+ "&email=" + MakeupCanvas.urlEncode(Engine.userEmail)
					+ "&title=" + MakeupCanvas.urlEncode(Engine.makeupCanvas.submitDesignName)
					+ "&design=" + MakeupCanvas.urlEncode(designData.toString()));
			// The game data is saved once the request has started, whether or not it later
			// succeeds.
			saveGameData();
		}
		// Submit and Back both end here, so the form never stays on screen after a command.
		Engine.display.setCurrent(Engine.makeupCanvas);
	}

	// writes the ranks and the player in the form that the MakeupCanvas constructor parses
	private static void saveGameData() {
		// The marks alternate between a name mark and a score mark: rank 0 is written as name '@'
		// score '/', rank 1 as name '*' score '~', and so on up to rank 4's '#' and '%'.
		String marks = "@/*~^()!#%";
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < 5; i++) {
			sb.append(Engine.makeupCanvas.rankNames[i]).append(marks.charAt(2 * i));
			sb.append(Engine.makeupCanvas.rankScores[i]).append(marks.charAt(2 * i + 1));
		}
		// The player section follows the ranks as name '&' e-mail '$' data '+', and missing user
		// data is written as nothing.
		sb.append(Engine.userName).append('&').append(Engine.userEmail).append('$');
		sb.append(Engine.userData == null ? "" : Engine.userData).append('+');
		gameData = sb.toString();
		writeText(store, 2, gameData);
	}

	/** Opens the record stores, laying out their empty records the first time. */
	public static void openStore() {
		// Only the first successful call opens anything; later calls reuse the handles.
		if (store == null) {
			store = open("makeup", 2);
			names = open("names", SLOTS);
			designs = open("designs", SLOTS);
		}
	}

	private static RecordStore open(String name, int records) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name, true);
			// Empty records are appended until the count is reached, so ids 1..records exist (a
			// fresh MIDP store numbers from 1) and setRecord can overwrite any slot without an
			// addRecord.
			while (rs.getNumRecords() < records) {
				rs.addRecord(null, 0, 0);
			}
			return rs;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Any exception, including one from a null store handle, is printed and turned into null.
	 */
	private static byte[] read(RecordStore rs, int id) {
		try {
			return rs.getRecord(id);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Failures are printed and dropped, so a caller can't tell whether the write happened.
	 */
	private static void write(RecordStore rs, int id, byte[] data) {
		try {
			rs.setRecord(id, data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static String readText(RecordStore rs, int id) {
		byte[] data = read(rs, id);
		try {
			// The bytes are decoded as UTF-8 to match writeText, and an unreadable record comes
			// back as an empty string rather than null.
			return data == null ? "" : new String(data, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	private static void writeText(RecordStore rs, int id, String text) {
		try {
			write(rs, id, text.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void loadGameData() {
		openStore();
		gameData = readText(store, 2);
	}

	/** The rank of each slot, 0 for an empty one. */
	public static int[] loadSlots() {
		int[] slots = new int[SLOTS];
		byte[] data = read(store, 1);
		// A null record leaves every slot at 0, meaning every slot reads as empty.
		for (int i = 0; data != null && i < SLOTS; i++) {
			slots[i] = data[i];
		}
		return slots;
	}

	public static void saveSlots(int[] slots) {
		byte[] data = new byte[SLOTS];
		for (int i = 0; i < SLOTS; i++) {
			data[i] = (byte) slots[i];
		}
		write(store, 1, data);
	}

	public static String[] loadNames() {
		String[] result = new String[SLOTS];
		for (int i = 0; i < SLOTS; i++) {
			result[i] = readText(names, i + 1);
		}
		return result;
	}

	public static void saveName(String name, int slot) {
		writeText(names, slot + 1, name);
	}

	public static byte[] loadRecord(int slot) {
		return read(designs, slot + 1);
	}

	public static void saveRecord(byte[] data, int slot) {
		write(designs, slot + 1, data);
	}

	/** Row 0 holds the face; every other row {x, y, kind, colour}, kind 0..4 in list order. */
	public static StringBuffer encodeDesign(int face, Vector eyeshadow, Vector blush, Vector lipstick, Vector eyeliner, Vector mascara) {
		Vector[] lists = {eyeshadow, blush, lipstick, eyeliner, mascara};
		int count = 1;
		for (int kind = 0; kind < lists.length; kind++) {
			count += lists[kind].size();
		}
		int[][] rows = new int[count][];
		rows[0] = new int[] {face};
		// The first pass sized the array as one face row plus every stroke; count now restarts at
		// 1 and serves as the next free row index.
		count = 1;
		for (int kind = 0; kind < lists.length; kind++) {
			for (int i = 0; i < lists[kind].size(); i++) {
				StrokeRecord stroke = (StrokeRecord) lists[kind].elementAt(i);
				// Visibility is not stored: only the position, the list index as the kind, and the
				// colour.
				rows[count++] = new int[] {stroke.x, stroke.y, kind, stroke.color};
			}
		}
		return encode(rows);
	}

	public static StringBuffer encode(int[][] rows) {
		StringBuffer sb = new StringBuffer();
		// For example, rows {{3},{85,43,0,13}} give "3;85,43,0,13", with no separator before the
		// first row or the first value.
		for (int i = 0; i < rows.length; i++) {
			if (i > 0) {
				sb.append(';');
			}
			for (int j = 0; j < rows[i].length; j++) {
				if (j > 0) {
					sb.append(',');
				}
				sb.append(rows[i][j]);
			}
		}
		return sb;
	}

	public static byte[] toBytes(StringBuffer design) {
		// This uses the platform default charset, the same one that decode's new String(data)
		// uses.
		return design.toString().getBytes();
	}

	/** Reads what encode wrote; throws IOException for a missing or malformed design. */
	public static int[][] decode(byte[] data) throws IOException {
		if (data == null || data.length == 0) {
			throw new IOException("no design");
		}
		String text = new String(data);
		Vector rows = new Vector();
		int start = 0;
		// Because the test is <=, a trailing ';' yields one more, empty segment, which parseRow
		// refuses; after the last segment start becomes length + 1 and the loop ends.
		while (start <= text.length()) {
			int end = text.indexOf(';', start);
			if (end < 0) {
				end = text.length();
			}
			rows.addElement(parseRow(text.substring(start, end), rows.isEmpty() ? 1 : 4));
			start = end + 1;
		}
		int[][] result = new int[rows.size()][];
		rows.copyInto(result);
		return result;
	}

	private static int[] parseRow(String row, int length) throws IOException {
		int[] values = new int[length];
		int start = 0;
		for (int i = 0; i < length; i++) {
			// The last value takes the rest of the row, so extra fields fail to parse ("2,3,0,1,5"
			// ends in "1,5"). With too few fields indexOf returns -1 and substring throws.
			int end = (i == length - 1) ? row.length() : row.indexOf(',', start);
			try {
				values[i] = Integer.parseInt(row.substring(start, end));
			} catch (RuntimeException e) {
				throw new IOException("bad design row " + row);
			}
			start = end + 1;
		}
		return values;
	}
}
