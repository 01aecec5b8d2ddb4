/*
 * Exercises the game's popular-makeup screens end to end by pressing keys and reading painted
 * frame text and pixels, while a ScoreServer process answers its HTTP requests as a proxy. The
 * process is started once for the whole class, so its in-memory design list grows across tests;
 * tests therefore check order and filtering among their own submissions rather than exact list
 * contents. Submitting and sending wait on HttpPoster.sending to finish, and list fetches are
 * awaited by polling ScoreFetcher.loaded in fetched.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.Phone.*;

import engine.Engine;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Submitting, listing, voting and sending, against the score server stand-in in stubs/. */
public class PopularMakeupTest
{
	static final File OUTBOX = new File("target/outbox");
	private static Process server;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port "0" lets the server take a free port and print it as its first output line, which
		// readLine blocks for; stderr is merged into the same stream.
		server = new ProcessBuilder("java", "stubs/ScoreServer.java", "0", OUTBOX.getPath()).redirectErrorStream(true).start();
		String port = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
		// With these proxy properties, the program's plain HTTP requests go to the local process,
		// which answers only paths under /rdscore/.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", port);
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	/** Waits for the list being fetched, then paints a frame. */
	static String fetched() throws Exception {
		// Polls at most 250 times, 20 ms apart, for about 5 s in all; on timeout it paints anyway,
		// and the caller's assertions then fail.
		for (int i = 0; i < 250 && !ScoreFetcher.loaded; i++) {
			Thread.sleep(20);
		}
		return frames(2);
	}

	/** A new design, submitted from the design menu by that player. */
	static void submitNew(String name, String player) throws Exception {
		restart(true);
		keys(new int[] {STAR});
		designMenu(name);
		keys(new int[] {DOWN, '5'});
		DesignStore screen = (DesignStore) shown();
		screen.nameField.setString(player);
		screen.emailField.setString(player.toLowerCase() + "@example.com");
		// Fires the submit command directly; the canvas must be shown again at once while the post
		// runs on HttpPoster.sending, which is then joined.
		screen.commandAction(screen.submit, screen);
		assertSame(canvas, shown());
		HttpPoster.sending.join();
	}

	/** From the design menu, the main menu's POPULAR MAKEUP. */
	static String popular() throws Exception {
		keys(new int[] {HASH, STAR});
		mainMenu(3);
		return fetched();
	}

	/** Holds the next fetch back for a while, as a slow network would. */
	static void slowNetwork() {
		// The replacement thread only sleeps 1.5 s, so the frame painted next can still show the
		// in-progress message.
		HttpPoster.sending = new Thread() {
			public void run() {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
				}
			}
		};
		HttpPoster.sending.start();
	}

	@Test
	public void submitsFromTheDesignMenu() throws Exception {
		submitNew("Fresh", "Ann");
		assertEquals("Ann", Engine.userName);
		keys(new int[] {HASH, STAR});
		slowNetwork();
		assertTrue(mainMenu(3).contains("DOWNLOADING....|"));
		String text = fetched();
		assertTrue(text, text.contains("Fresh|") && text.contains("VOTE(*)|"));
		assertEquals(0xf1c8a8, pixel(75, 20));
		restart(false);
		assertEquals("ann@example.com", Engine.userEmail);
		keys(new int[] {STAR, HASH, STAR, DOWN, DOWN, '5'});
		assertTrue(frames(1).contains("Fresh|"));
		restart(true);
		keys(new int[] {STAR});
		designMenu("Kept");
		keys(new int[] {DOWN, DOWN, '5'});
		frames(25);
		keys(new int[] {'5'});
		frames(25);
		keys(new int[] {HASH, STAR});
		mainMenu(1);
		keys(new int[] {STAR});
		designMenu("New");
		keys(new int[] {DOWN, '5'});
		DesignStore screen = (DesignStore) shown();
		screen.commandAction(screen.back, screen);
		assertEquals("Kept", DesignStore.loadNames()[0]);
	}

	@Test
	public void submitsASavedDesignFromMyMakeup() throws Exception {
		restart(true);
		storeDesigns(new int[] {0, 0, 1, 0, 0, 0, 0, 0, 0, 0}, new String[] {"", "", "Stored"}, "1;60,70,1,3");
		keys(new int[] {STAR, HASH, STAR, DOWN, DOWN, '5', STAR, DOWN, '5'});
		DesignStore screen = (DesignStore) shown();
		assertEquals("1;60,70,1,3", screen.designData.toString());
		screen.commandAction(screen.submit, screen);
		shown();
		HttpPoster.sending.join();
		keys(new int[] {HASH, HASH});
		String text = popular();
		assertTrue(text, text.contains("Stored|"));
	}

	@Test
	public void tabsSwitchBetweenTopLatestAndMine() throws Exception {
		submitNew("Older", "Bea");
		submitNew("Newer", "Ann");
		popular();
		keys(new int[] {'6'});
		String latest = fetched();
		// The server sorts the latest list by id descending, so the later submission comes first.
		assertTrue(latest, latest.indexOf("Newer|") < latest.indexOf("Older|"));
		assertEquals(1, MakeupCanvas.voteMode);
		keys(new int[] {'7'});
		String mine = fetched();
		// The "mine" list filters on both name and email, and the last submitNew was made as Ann.
		assertTrue(mine, mine.contains("Newer|") && !mine.contains("Older|"));
		keys(new int[] {'1'});
		fetched();
		assertEquals(0, MakeupCanvas.voteMode);
		keys(new int[] {'3'});
		fetched();
		assertEquals(1, MakeupCanvas.voteMode);
		keys(new int[] {'4'});
		fetched();
		assertEquals(0, MakeupCanvas.voteMode);
		// No design was ever submitted as Nobody, so the filtered list is empty.
		Engine.userName = "Nobody";
		keys(new int[] {'7'});
		assertTrue(fetched().contains("(NO DATA)|"));
	}

	@Test
	public void votesAndShowsTheNewScore() throws Exception {
		submitNew("Voted", "Ann");
		popular();
		keys(new int[] {'6'});
		fetched();
		assertEquals("Voted", ScoreFetcher.names[0]);
		keys(new int[] {STAR, DOWN});
		slowNetwork();
		assertTrue(keys(new int[] {'5'}).contains("YOUR VOTE IS|BEING SUBMITTED....|"));
		fetched();
		// One vote of 4 gives tenths 40, shown as "4"; a second vote of 2 averages 3.
		assertEquals("4", ScoreFetcher.scores[0]);
		assertEquals(0xffc000, pixel(30 + 3 * 12 + 2, 70));
		assertEquals(0xb0b0b0, pixel(30 + 4 * 12 + 2, 70));
		keys(new int[] {STAR, DOWN, DOWN, '5'});
		fetched();
		assertEquals("3", ScoreFetcher.scores[0]);
		keys(new int[] {STAR, UP, UP, UP, '5'});
		fetched();
		// After a third vote of 5, the total is 11 over 3 votes: 110/3 = 36.67 rounds to 37, shown
		// as "3.7", meaning 3 whole stars and 7 px of the fourth.
		assertEquals("3.7", ScoreFetcher.scores[0]);
		// Stars sit 12 px apart from x 30, so offset 7 in the fourth star falls inside its 7 px
		// part and offset 9 falls past it.
		assertEquals(0xffc000, pixel(30 + 3 * 12 + 7, 70));
		assertEquals(0xb0b0b0, pixel(30 + 3 * 12 + 9, 70));
		keys(new int[] {HASH});
		assertFalse(frames(1).contains("VOTE(*)|"));
	}

	/**
	 * Counts threads by the default "Timer-" name that java.util.Timer gives its threads.
	 */
	private static int timerThreads() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-")) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void failedConnectionClosesByItself() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// The proxy is pointed at port 1, where the fetch fails to connect.
		System.setProperty("http.proxyPort", "1");
		try {
			restart(true);
			keys(new int[] {STAR, HASH, HASH});
			int timers = timerThreads();
			assertTrue(popular().contains("CONNECTION FAILED,|PLEASE TRY AGAIN....|"));
			frames(10);
			// Repeated failed frames may add at most one Timer thread.
			assertTrue(timerThreads() <= timers + 1);
			Thread.sleep(3500);
			assertFalse(frames(1).contains("CONNECTION FAILED,|"));
			System.setProperty("http.proxyPort", port);
			keys(new int[] {'5'});
			fetched();
			assertTrue(frames(1).contains("VOTE(*)|"));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void sendsThePictureToAFriend() throws Exception {
		// The server names the PNG after the address with characters outside letters, digits and
		// @._+- replaced by '_', so this address keeps its form.
		File picture = new File(OUTBOX, "friend@example.com.png");
		picture.delete();
		restart(true);
		keys(new int[] {STAR});
		int face = pixel(24, 24);
		keys(new int[] {HASH, STAR});
		mainMenu(4);
		MessageScreen screen = (MessageScreen) shown();
		screen.address.setString("friend@example.com");
		screen.commandAction(screen.send, screen);
		assertSame(canvas, shown());
		HttpPoster.sending.join();
		java.awt.image.BufferedImage image = javax.imageio.ImageIO.read(picture);
		assertEquals(100, image.getWidth());
		assertEquals(130, image.getHeight());
		// getRGB also returns the alpha byte, which the mask drops before comparing.
		assertEquals(face, image.getRGB(10, 10) & 0xffffff);
	}

	@Test
	public void readsEntriesInOrderAndFlagsUndecodableOnes() throws Exception {
		restart(true);
		// Entries take four lines each; the trailing "4", "Cut" is incomplete and is not kept, and
		// the undecodable design is flagged 1.
		ScoreFetcher.read("7\nRose\n2.5\n1;60,70,1,3\n9\nBroken\n0\nnot a design\n4\nCut", canvas);
		assertArrayEquals(new String[] {"7", "9"}, ScoreFetcher.ids);
		assertArrayEquals(new String[] {"Rose", "Broken"}, ScoreFetcher.names);
		assertArrayEquals(new String[] {"2.5", "0"}, ScoreFetcher.scores);
		assertArrayEquals(new int[] {0, 1}, ScoreFetcher.flags);
		assertEquals(2, canvas.voteList.size());
		assertArrayEquals(new int[] {60, 70, 1, 3}, ((int[][]) canvas.voteList.elementAt(0))[1]);
		// Empty text empties the vote list.
		ScoreFetcher.read("", canvas);
		assertEquals(0, canvas.voteList.size());
	}

	@Test
	public void refusedListIsAFailedConnection() throws Exception {
		restart(true);
		// The server answers an unknown path with 404, which must count as a failed connection.
		new ScoreFetcher("http://scores.example/rdscore/nothing.asp");
		fetched();
		assertFalse(canvas.voteOk);
		new ScoreFetcher("http://scores.example/rdscore/getnew.asp");
		fetched();
		assertTrue(canvas.voteOk);
	}
}
