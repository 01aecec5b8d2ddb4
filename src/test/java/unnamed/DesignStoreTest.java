/*
 * Checks the codec directly, then drives the running MIDlet through Phone to check slot ranks and
 * names in the record store across restarts.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

/** The design codec, the slot ranks and the record store that saving, listing and deleting rest on. */
public class DesignStoreTest
{
	private static Vector strokes(int[][] xyColour) {
		Vector list = new Vector();
		for (int i = 0; i < xyColour.length; i++) {
			StrokeRecord stroke = new StrokeRecord();
			stroke.x = xyColour[i][0];
			stroke.y = xyColour[i][1];
			stroke.color = xyColour[i][2];
			list.addElement(stroke);
		}
		return list;
	}

	@Test
	public void codecKeepsFaceThenStrokesByKind() throws Exception {
		StringBuffer text = DesignStore.encodeDesign(3, strokes(new int[][] {{85, 43, 13}}), new Vector(),
				strokes(new int[][] {{66, 108, 2}, {-4, 110, 15}}), new Vector(), strokes(new int[][] {{80, 38, 5}}));
		int[][] rows = DesignStore.decode(DesignStore.toBytes(text));
		// The kind is the argument position: eyeshadow 0, lipstick 2, mascara 4; the empty blush
		// and eyeliner lists add no rows.
		int[][] expected = {{3}, {85, 43, 0, 13}, {66, 108, 2, 2}, {-4, 110, 2, 15}, {80, 38, 4, 5}};
		assertEquals(expected.length, rows.length);
		for (int i = 0; i < rows.length; i++) {
			assertArrayEquals(expected[i], rows[i]);
		}
		assertEquals(text.toString(), DesignStore.encode(rows).toString());
	}

	@Test
	public void codecRefusesMissingAndMalformedDesigns() {
		// In order: no bytes, an empty design, a face that isn't a number, a three-value stroke, a
		// five-value stroke, an empty field, and a trailing ';'.
		String[] bad = {null, "", "x", "1;2,3,0", "1;2,3,0,1,5", "1;2,3,,1", "1;"};
		for (int i = 0; i < bad.length; i++) {
			try {
				DesignStore.decode(bad[i] == null ? null : bad[i].getBytes());
				fail(bad[i]);
			} catch (IOException expected) {
			}
		}
	}

	@Test
	public void ranksCloseUpAfterADeleteAndANewDesignTakesTheNextOne() throws Exception {
		restart(true);
		// Slots 1, 3 and 5 hold ranks 3, 1 and 2, and the list shows them highest rank first.
		storeDesigns(new int[] {0, 3, 0, 1, 0, 2, 0, 0, 0, 0}, new String[] {"", "Third", "", "First", "", "Second"}, "0");
		keys(new int[] {STAR, HASH, STAR});
		assertTrue(mainMenu(2).contains("MY DESIGNS|Third|Second|First|"));
		keys(new int[] {DOWN, STAR, DOWN, DOWN, '5'});
		// Deleting Second empties slot 5 and clears its name, while Third drops from 3 to 2, so
		// the ranks stay 1..n without gaps.
		assertArrayEquals(new int[] {0, 2, 0, 1, 0, 0, 0, 0, 0, 0}, DesignStore.loadSlots());
		assertEquals("", DesignStore.loadNames()[5]);
		keys(new int[] {HASH, HASH, '5'});
		MenuAction box = (MenuAction) shown();
		box.setString("Fourth");
		box.commandAction(box.ok, box);
		shown();
		keys(new int[] {DOWN, DOWN, '5'});
		frames(25);
		// The new design takes the first empty slot, 0, with rank 3, one above the current
		// highest.
		assertArrayEquals(new int[] {3, 2, 0, 1, 0, 0, 0, 0, 0, 0}, DesignStore.loadSlots());
		restart(false);
		keys(new int[] {STAR, HASH, STAR});
		assertTrue(mainMenu(2).contains("MY DESIGNS|Fourth|Third|First|"));
	}

	@Test
	public void namesKeepTheirLetters() throws Exception {
		restart(true);
		// The non-ASCII letters survive because names are stored as UTF-8.
		DesignStore.saveName("Léa ☆", 9);
		assertEquals("Léa ☆", DesignStore.loadNames()[9]);
	}
}
