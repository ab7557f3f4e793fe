/*
 * Runs StringStreamClient and HTTPUtil against a short-lived loopback server made by peer(). The
 * cases are an upper-case echo, a long answer of two-byte characters, a peer that sends nothing,
 * and an HTTP response sent in several pieces. URLUtil is checked on plain strings.
 */
package us.selraro.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

import org.junit.jupiter.api.Test;

public class ClientTest {

	/**
	 * A one-connection loopback peer: reads one chunk and writes back what answer() makes of it, one
	 * write for each part split at a NUL, 300 ms apart.
	 */
	static ServerSocket peer(java.util.function.UnaryOperator<String> answer) throws Exception {
		// Port 0 lets the system pick a free port, read back through getLocalPort(); the backlog
		// of 1 fits the single connection accepted.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket s = server.accept()) {
				InputStream in = s.getInputStream();
				byte[] buffer = new byte[4096];
				// One read is taken as the whole request, which holds for the short texts these
				// tests send.
				int n = in.read(buffer);
				OutputStream out = s.getOutputStream();
				// Splitting at NUL sends the answer in delayed pieces, so the client must keep
				// reading across separate arrivals; an empty answer splits into one empty part, so
				// the peer closes having sent nothing.
				for (String part : answer.apply(new String(buffer, 0, n)).split("\0")) {
					out.write(part.getBytes());
					out.flush();
					Thread.sleep(300);
				}
				// Keeps the socket open briefly after the last piece before try-with-resources
				// closes it.
				Thread.sleep(200);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}).start();
		return server;
	}

	@Test
	void stringStreamClientTalksToAPeer() throws Exception {
		ServerSocket server = peer(text -> text.toUpperCase());
		StringStreamClient client = new StringStreamClient("127.0.0.1", server.getLocalPort());
		assertTrue(client.isConnected());
		client.write("hello peer");
		assertEquals("HELLO PEER", client.read());
		client.close();
		server.close();

		// A two-byte character that crosses the client's 1024-byte reads stays whole.
		String long_answer = "a" + "\u00e9".repeat(600);
		server = peer(text -> long_answer);
		client = new StringStreamClient("127.0.0.1", server.getLocalPort());
		client.write("x");
		assertEquals(long_answer, client.read());
		client.close();
		server.close();

		// A peer that closes without an answer gives null instead of a wait without end.
		server = peer(text -> "");
		StringStreamClient left = new StringStreamClient("127.0.0.1", server.getLocalPort());
		left.write("x");
		// assertTimeoutPreemptively aborts read after ten seconds, so a client that blocks fails
		// the test instead of hanging it.
		assertNull(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> left.read()));
		left.close();
		server.close();
	}

	@Test
	void httpUtilFetchesThePageBodyWrittenAfterTheHeaders() throws Exception {
		// Headers come first, then the body in two writes 300 ms apart; the expected text means
		// HTTPUtil returns only the body and keeps reading until both parts arrive.
		ServerSocket server = peer(request -> "HTTP/1.0 200 OK\r\nContent-Type: text/plain\r\nContent-Length: 15\r\n\r\n\0page \0body, all");
		assertEquals("page body, all", HTTPUtil.HTTPDatatoString("http://127.0.0.1:" + server.getLocalPort() + "/x"));
		server.close();
	}

	@Test
	void urlUtilFindsTheDomain() {
		assertEquals("www.example.org", URLUtil.getDomain("HTTP://WWW.Example.org/a/b.html?q=1"));
		assertEquals("files.example.org", URLUtil.getDomain("ftp://files.example.org:21/pub"));
		// A mailto address has no host, so no domain comes back.
		assertNull(URLUtil.getDomain("mailto:someone@example.org"));
	}
}
