/*
 * Each test restarts the MIDlet through Phone, presses keys, and checks the text of a frame,
 * sampled pixels, the Displayable on show or the record store. restart(true) empties the slots
 * first, while restart(false) keeps them; the saving tests use the latter to show that a design
 * outlives the program.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import engine.Engine;

import org.junit.Test;

/** The editor's jobs, through the canvas that the MIDlet builds and shows. */
public class MakeupCanvasTest
{
	@Test
	public void startsOnModelSelection() throws Exception {
		restart(true);
		String text = frames(1);
		assertTrue(text, text.contains("Select Model:|") && text.contains("Select(*)|"));
		assertSame(canvas, shown());
	}

	@Test
	public void choosesAModel() throws Exception {
		restart(true);
		frames(1);
		// This pixel is sampled before RIGHT, so comparing it 20 frames later shows that another
		// model has been drawn.
		int first = pixel(5, 60);
		assertTrue(keys(new int[] {RIGHT}).contains("Loading New Model|"));
		frames(20);
		assertTrue(pixel(5, 60) != first);
		String text = keys(new int[] {STAR});
		assertTrue(text, text.contains("Press 0 to open|MAKEUP KIT|Preview(*)|Done(#)|"));
	}

	/** Model 1, the kit on blush, colour 0, the brush on the face; returns the bare face's colour. */
	private static int brushOnFace() throws Exception {
		restart(true);
		keys(new int[] {STAR});
		int face = pixel(100, 77);
		keys(new int[] {'0', RIGHT, DOWN, '5'});
		return face;
	}

	@Test
	public void makeupKitPicksTypeAndColour() throws Exception {
		restart(true);
		keys(new int[] {STAR, '0'});
		// The tab-strip pixel changes when RIGHT leaves eyeshadow, and white at (4,26) and then
		// (34,26) marks the colour chosen.
		int eyeshadowTab = pixel(2, 13);
		keys(new int[] {RIGHT});
		assertTrue(pixel(2, 13) != eyeshadowTab);
		keys(new int[] {DOWN});
		assertEquals(0xffffff, pixel(4, 26));
		keys(new int[] {RIGHT});
		assertEquals(0xffffff, pixel(34, 26));
		assertTrue(pixel(4, 26) != 0xffffff);
		assertTrue(keys(new int[] {'5'}).contains("Press 5 to start applying|"));
	}

	@Test
	public void appliesStrokesThatStay() throws Exception {
		brushOnFace();
		int face = pixel(100, 77);
		assertTrue(keys(new int[] {'5'}).contains("Press 5 to stop applying|"));
		// A stroke is laid by holding '6' for five frames while applying; it must stay after
		// applying stops and '8' is pressed.
		canvas.keyPressed('6');
		frames(5);
		canvas.keyReleased('6');
		frames(10);
		int stroke = pixel(100, 77);
		assertTrue(stroke != face);
		keys(new int[] {'5', '8'});
		assertEquals(stroke, pixel(100, 77));
	}

	@Test
	public void undoClearsTheStrokesOfThatType() throws Exception {
		int face = brushOnFace();
		canvas.keyPressed('5');
		canvas.keyPressed('6');
		frames(5);
		canvas.keyReleased('6');
		keys(new int[] {'0', RIGHT, DOWN, DOWN, '5', '0'});
		// The final '0' brings the pixel back to the bare-face colour sampled before the stroke.
		assertEquals(face, pixel(100, 77));
	}

	@Test
	public void previewAndBack() throws Exception {
		restart(true);
		keys(new int[] {STAR});
		// '*' toggles preview: the soft key reads Back while previewing and Preview again
		// afterwards.
		assertTrue(keys(new int[] {STAR}).contains("Back(*)|"));
		assertTrue(keys(new int[] {STAR}).contains("Preview(*)|"));
	}

	@Test
	public void doneOpensTheMenus() throws Exception {
		restart(true);
		// '#' in the editor opens the menus, whose soft keys no longer offer Done.
		String text = keys(new int[] {STAR, HASH});
		assertTrue(text, text.contains("(*)|") && text.contains("(#)|") && !text.contains("Done(#)|"));
		keys(new int[] {STAR});
		frames(30);
		// The menus slide, so frames must pass before the grey 0xd8d8d8 is checked at (5,60), and
		// later at (120,90) for the other menu.
		assertEquals(0xd8d8d8, pixel(5, 60));
		keys(new int[] {STAR, HASH});
		frames(20);
		assertEquals(0xd8d8d8, pixel(120, 90));
		assertTrue(pixel(5, 60) != 0xd8d8d8);
	}

	/** From the design menu into My makeup. */
	private static String myMakeup() {
		keys(new int[] {HASH, STAR});
		// Row 2 of the main menu is My makeup.
		return mainMenu(2);
	}


	@Test
	public void namesTheDesign() throws Exception {
		restart(true);
		keys(new int[] {STAR});
		designMenu("Party");
		assertEquals("Party", canvas.designName);
		keys(new int[] {'5'});
		MenuAction box = (MenuAction) shown();
		assertEquals("Party", box.getString());
		box.setString("Other");
		// Back discards the edit, so the earlier name stands.
		box.commandAction(box.back, box);
		assertEquals("Party", canvas.designName);
	}

	@Test
	public void savesToFolderAcrossARestart() throws Exception {
		restart(true);
		keys(new int[] {STAR});
		designMenu(null);
		// An unnamed design is refused, and the 30 frames let the message close before the next
		// restart.
		assertTrue(keys(new int[] {DOWN, DOWN, '5'}).contains("PLEASE ENTER A|DESIGN NAME FIRST..|"));
		frames(30);
		restart(true);
		keys(new int[] {STAR});
		designMenu("Party");
		assertTrue(keys(new int[] {DOWN, DOWN, '5'}).contains("SAVING....|"));
		frames(25);
		restart(false);
		keys(new int[] {STAR});
		assertTrue(myMakeup().contains("Party|"));
		// With slots 1 and 3 taken, saving C must land in slot 0, the lowest free slot; renaming
		// to D and saving twice more still leaves slot 0 named C.
		storeDesigns(new int[] {0, 2, 0, 1, 0, 0, 0, 0, 0, 0}, new String[] {"", "B", "", "A"}, "1");
		keys(new int[] {STAR});
		designMenu("C");
		keys(new int[] {DOWN, DOWN, '5'});
		frames(25);
		nameDesign("D");
		keys(new int[] {DOWN, DOWN, '5'});
		frames(25);
		keys(new int[] {'5'});
		frames(25);
		assertEquals("C", DesignStore.loadNames()[0]);
	}

	@Test
	public void refusesAnEleventhDesign() throws Exception {
		restart(true);
		// With every slot ranked there is no room, so the save is refused and Eleventh is not
		// listed after restart.
		storeDesigns(new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10}, new String[] {"D0", "D1", "D2", "D3", "D4", "D5", "D6", "D7", "D8", "D9"}, "1");
		keys(new int[] {STAR});
		designMenu("Eleventh");
		assertTrue(keys(new int[] {DOWN, DOWN, '5'}).contains("NO MEMORY SPACE |"));
		frames(30);
		// The row above Save opens the submit form, and its Back command returns to the canvas.
		keys(new int[] {UP, '5'});
		DesignStore form = (DesignStore) shown();
		form.commandAction(form.back, form);
		assertSame(canvas, shown());
		assertTrue(keys(new int[] {DOWN, '5'}).contains("NO MEMORY SPACE |"));
		frames(30);
		restart(false);
		keys(new int[] {STAR});
		assertFalse(myMakeup().contains("Eleventh|"));
	}

	@Test
	public void listsMyMakeupAndGoesBack() throws Exception {
		restart(true);
		keys(new int[] {STAR});
		designMenu(null);
		// An empty store shows a message instead of a list.
		assertTrue(myMakeup().contains("NO DESIGN|AVAIBLE!!!|"));
		frames(30);
		storeDesigns(new int[] {0, 0, 0, 1, 0, 0, 0, 0, 0, 0}, new String[] {"", "", "", "Saved"}, "1");
		keys(new int[] {STAR});
		designMenu(null);
		String text = myMakeup();
		assertTrue(text, text.contains("MY DESIGNS|Saved|"));
		assertEquals(0xe0ac80, pixel(75, 20));
		// '#' leaves the list, and '*' then brings the grey menu back within 30 frames.
		text = keys(new int[] {HASH});
		assertTrue(text, text.contains("(*)|(#)|") && !text.contains("MY DESIGNS|"));
		keys(new int[] {STAR});
		frames(30);
		assertEquals(0xd8d8d8, pixel(5, 60));
	}

	@Test
	public void editsASavedDesign() throws Exception {
		int face = brushOnFace();
		canvas.keyPressed('5');
		canvas.keyPressed('6');
		frames(5);
		canvas.keyReleased('6');
		frames(1);
		int stroke = pixel(100, 77);
		designMenu("Blush");
		// Saving, then choosing a model from row 1 of the main menu, resets the face; loading from
		// My makeup restores both the name and the stroke's pixel.
		keys(new int[] {DOWN, DOWN, '5'});
		frames(25);
		keys(new int[] {HASH, STAR});
		assertTrue(mainMenu(1).contains("Select Model:|"));
		keys(new int[] {STAR});
		frames(40);
		assertEquals(face, pixel(100, 77));
		keys(new int[] {HASH, STAR});
		mainMenu(2);
		keys(new int[] {STAR});
		assertTrue(keys(new int[] {'5'}).contains("Loading|"));
		assertTrue(frames(25).contains("Press 0 to open|"));
		assertEquals("Blush", canvas.designName);
		assertEquals(stroke, pixel(100, 77));
	}

	@Test
	public void deletesADesignForGood() throws Exception {
		restart(true);
		storeDesigns(new int[] {0, 0, 0, 0, 1, 0, 0, 2, 0, 0}, new String[] {"", "", "", "", "Kept", "", "", "Gone"}, "1");
		keys(new int[] {STAR});
		designMenu(null);
		// Gone holds rank 2, so it heads the list. The keys that follow delete it, and the
		// deletion survives restart(false).
		assertTrue(myMakeup().contains("MY DESIGNS|Gone|Kept|"));
		String text = keys(new int[] {STAR, DOWN, DOWN, '5'});
		assertTrue(text, text.contains("MY DESIGNS|Kept|") && !text.contains("Gone|"));
		restart(false);
		keys(new int[] {STAR});
		designMenu(null);
		text = myMakeup();
		assertTrue(text, text.contains("MY DESIGNS|Kept|") && !text.contains("Gone|"));
		keys(new int[] {STAR, '5'});
		assertTrue(frames(25).contains("Press 0 to open|"));
		assertEquals("Kept", canvas.designName);
	}

	@Test
	public void continueAndCloseMenuCloseTheMenu() throws Exception {
		restart(true);
		keys(new int[] {STAR, HASH, STAR});
		// Rows 0 and 5 are the two entries that close the menu.
		for (int row = 0; row <= 5; row += 5) {
			frames(30);
			assertEquals(0xd8d8d8, pixel(5, 60));
			mainMenu(row);
			frames(30);
			assertTrue(pixel(5, 60) != 0xd8d8d8);
			keys(new int[] {STAR});
		}
	}

	@Test
	public void exitEndsTheProgram() throws Exception {
		restart(true);
		keys(new int[] {STAR, HASH, STAR});
		mainMenu(6);
		// After the Exit row, the emulator no longer runs this MIDlet.
		assertNotSame(Engine.midlet, org.microemu.MIDletBridge.getCurrentMIDlet());
	}
}
