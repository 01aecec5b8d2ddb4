/*
 * Each constructor call clears loaded and starts a thread. That thread waits for the newest
 * HttpPoster request, downloads the list, and publishes it into the static arrays and the canvas's
 * voteList. voteOk records whether the download and parse succeeded, and loaded turns true at the
 * end in every case; ClosePopupTask reads both.
 */
package unnamed;

import engine.Engine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Fetches a list of submitted designs in a thread of its own. The server answers four lines an
 * entry: id, name, score and the encoded design. An entry whose design can't be decoded is
 * flagged 1 and drawn without name or stars.
 */
public final class ScoreFetcher implements Runnable
{
	public static boolean loaded;
	public static String[] ids, names, scores;
	public static int[] flags;
	private final String url;

	public ScoreFetcher(String url) {
		this.url = url;
		loaded = false;
		new Thread(this).start();
	}

	public void run() {
		MakeupCanvas canvas = Engine.makeupCanvas;
		try {
			// Joining the latest poster thread means a list fetched right after a vote is only
			// requested once the vote's request has finished.
			Thread poster = HttpPoster.sending;
			if (poster != null) {
				poster.join();
			}
			read(fetch(url), canvas);
			canvas.voteOk = true;
		} catch (Exception e) {
			e.printStackTrace();
			canvas.voteOk = false;
		}
		loaded = true;
	}

	private static String fetch(String url) throws IOException {
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.open(url);
			// Any status other than 200 becomes an IOException, which run reports as voteOk false.
			if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.openInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				out.write(buffer, 0, n);
			}
			in.close();
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			close(connection);
		}
	}

	static void read(String text, MakeupCanvas canvas) {
		Vector lines = new Vector();
		// The text is split on '\n'; a trailing newline adds no empty line, because the loop stops
		// once start reaches the length.
		for (int start = 0, end; start < text.length(); start = end + 1) {
			end = text.indexOf('\n', start);
			if (end < 0) {
				end = text.length();
			}
			lines.addElement(text.substring(start, end));
		}
		// Lines beyond a multiple of four are dropped: nine lines give two entries.
		int count = lines.size() / 4;
		String[] newIds = new String[count], newNames = new String[count], newScores = new String[count];
		int[] newFlags = new int[count];
		Vector list = new Vector();
		for (int i = 0; i < count; i++) {
			newIds[i] = (String) lines.elementAt(4 * i);
			newNames[i] = (String) lines.elementAt(4 * i + 1);
			newScores[i] = (String) lines.elementAt(4 * i + 2);
			try {
				list.addElement(DesignStore.decode(((String) lines.elementAt(4 * i + 3)).getBytes()));
			} catch (IOException e) {
				newFlags[i] = 1;
				// The placeholder keeps list positions aligned with ids, names and scores.
				list.addElement(new int[][] {{-1}});
			}
		}
		// The static arrays are replaced only after every entry has been parsed.
		ids = newIds;
		names = newNames;
		scores = newScores;
		flags = newFlags;
		canvas.voteList = list;
	}

	static void close(Connection connection) {
		if (connection != null) {
			try {
				connection.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
