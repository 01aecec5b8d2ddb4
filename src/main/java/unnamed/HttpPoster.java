package unnamed;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends one request to the score server in a thread of its own: a GET, or a POST of body.
 */
public final class HttpPoster implements Runnable
{
	/** The newest request's thread; a list fetched after a vote waits for it. */
	static Thread sending;
	private final String url;
	private final byte[] body;

	public HttpPoster(String url) {
		this(url, null);
	}

	public HttpPoster(String url, byte[] body) {
		this.url = url;
		this.body = body;
		sending = new Thread(this);
		sending.start();
	}

	public void run() {
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.open(url);
			if (body != null) {
				connection.setRequestMethod(HttpConnection.POST);
				OutputStream out = connection.openOutputStream();
				out.write(body);
				out.close();
			}
			System.out.println("sent " + connection.getResponseCode() + " " + url);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			ScoreFetcher.close(connection);
		}
	}
}
