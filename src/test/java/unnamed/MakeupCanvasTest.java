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
		assertSame(canvas, Engine.display.getCurrent());
	}

	@Test
	public void choosesAModel() throws Exception {
		restart(true);
		frames(1);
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
		assertEquals(face, pixel(100, 77));
	}

	@Test
	public void previewAndBack() throws Exception {
		restart(true);
		keys(new int[] {STAR});
		assertTrue(keys(new int[] {STAR}).contains("Back(*)|"));
		assertTrue(keys(new int[] {STAR}).contains("Preview(*)|"));
	}

	@Test
	public void doneOpensTheMenus() throws Exception {
		restart(true);
		String text = keys(new int[] {STAR, HASH});
		assertTrue(text, text.contains("(*)|") && text.contains("(#)|") && !text.contains("Done(#)|"));
		keys(new int[] {STAR});
		frames(30);
		assertEquals(0xd8d8d8, pixel(5, 60));
		keys(new int[] {STAR, HASH});
		frames(20);
		assertEquals(0xd8d8d8, pixel(120, 90));
		assertTrue(pixel(5, 60) != 0xd8d8d8);
	}
}
