/*
 * Starts the replacement servers (part of stubs/, not of the app) on this machine: HTTP on 5678
 * (/HJ_Nutz_Cloud_Mobile, /Cloud_Mobile) and 8988 (/XX), and the chat server, all on one store
 * read from the seed (system property stubserver.seed, default stubs/server/seed.json).
 */
package stubserver;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Servers {

	private static Store store;

	/** Starts everything and blocks. */
	public static void main(String[] args) throws InterruptedException {
		ensure();
		if (store == null) {
			System.err.println("port 5678 already answers: servers not started");
			System.exit(1);
		}
		System.out.println("servers started: http 5678, 8988");
		Thread.currentThread().join();
	}

	/** Starts everything once in this JVM, unless port 5678 already answers. */
	public static synchronized void ensure() {
		if (store != null || answers(5678)) return;
		try {
			Store s = Store.load(System.getProperty("stubserver.seed", "stubs/server/seed.json"));
			HttpServerStub http = new HttpServerStub(s);
			http.start(5678, "/HJ_Nutz_Cloud_Mobile", "/Cloud_Mobile");
			http.start(8988, "/XX");
			ChatServer.start(s);
			store = s;
		} catch (Exception e) {
			throw new IllegalStateException("servers not started", e);
		}
	}

	/** The store of the servers this JVM started, or null. */
	public static synchronized Store store() {
		return store;
	}

	private static boolean answers(int port) {
		try (Socket so = new Socket()) {
			so.connect(new InetSocketAddress("127.0.0.1", port), 500);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
