/*
 * Runs ServerCore and SSLServerCore on real sockets with a director that echoes each object back.
 * The tests check the replies, the connection list, the dropping of closed or unreadable peers, a
 * port already in use, and that shutdown ends the accept loop. Each test starts init on its own
 * thread through serve and talks to the server with Java object streams through ask. It then calls
 * shutdown and joins that thread for up to 5 s. The SSL test builds a throwaway PKCS12 keystore
 * with keytool and points the JVM-wide trust store at it.
 */
package us.selraro.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;

import javax.net.ssl.SSLSocketFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ServerCoreTest {

	/**
	 * Answers each object with "echo:" and the object.
	 */
	static class EchoDirector implements ServerCoreDirectorIF {
		/**
		 * Called for each object read from a client; the reply goes back over the same connection,
		 * so the test sees it as the answer from ask.
		 */
		public void readAction(ServerCoreConnection c, Object o) {
			c.write("echo:" + o);
		}

		/**
		 * Nothing happens after a write; the tests check only the replies.
		 */
		public void writeAction(ServerCoreConnection c, Object o) {
		}
	}

	/**
	 * Sends one object and reads one back, with a 10 s read timeout so that a silent server fails
	 * the test instead of hanging it. The input stream sits in a one-slot array so it is made once
	 * per socket and then reused. Constructing it reads the peer's stream header, and a second
	 * stream on the same socket would expect another header.
	 */
	static Object ask(Socket s, ObjectOutputStream os, ObjectInputStream[] is, Object question) throws Exception {
		s.setSoTimeout(10000);
		os.writeObject(question);
		os.flush();
		if (is[0] == null) {
			is[0] = new ObjectInputStream(s.getInputStream());
		}
		return is[0].readObject();
	}

	/**
	 * init runs the accept loop and does not return until shutdown, so it gets its own thread; the
	 * thread is returned so the test can join it at the end.
	 */
	static Thread serve(ServerCore server) {
		Thread t = new Thread(server::init);
		t.start();
		return t;
	}

	@Test
	void serverAnswersTwoClientsListsThemAndShutsDown() throws Exception {
		// Port 0 asks the system for a free port, and the clients then connect to listen_port.
		ServerCore server = new ServerCore(0, new EchoDirector(), 10, "127.0.0.1");
		Thread accept_loop = serve(server);

		Socket one = new Socket("127.0.0.1", server.listen_port);
		ObjectOutputStream one_out = new ObjectOutputStream(one.getOutputStream());
		ObjectInputStream[] one_in = new ObjectInputStream[1];
		assertEquals("echo:a", ask(one, one_out, one_in, "a"));
		assertEquals(1, server.getConnections().length);

		// getConnections must leave the list unlocked, or the next client is never added.
		Socket two = new Socket("127.0.0.1", server.listen_port);
		ObjectOutputStream two_out = new ObjectOutputStream(two.getOutputStream());
		assertEquals("echo:b", ask(two, two_out, new ObjectInputStream[1], "b"));
		assertEquals(2, server.getConnections().length);
		// Entry 0 is the first client: its local port equals the remote port seen on the server
		// side.
		assertEquals(one.getLocalPort(), server.getConnections()[0].getConnection().getRemotePort());

		// A client that leaves is dropped by the monitor.
		one.close();
		// Polls up to 50 times at 100 ms, about 5 s, for the server to notice the closed socket.
		for (int i = 0; i < 50 && server.getConnections().length > 1; i++) {
			Thread.sleep(100);
		}
		assertEquals(1, server.getConnections().length);

		server.shutdown();
		accept_loop.join(5000);
		assertFalse(accept_loop.isAlive());
		two.close();
	}

	@Test
	void serverClosesPeersItCannotReadAndSkipsATakenPort() throws Exception {
		ServerCore server = new ServerCore(0, new EchoDirector(), 10, "127.0.0.1");
		Thread accept_loop = serve(server);

		// A stream header that is not one: the server closes the socket after its own header.
		Socket junk = new Socket("127.0.0.1", server.listen_port);
		junk.setSoTimeout(5000);
		junk.getOutputStream().write("junk".getBytes());
		// Exactly 4 bytes arrive, the length of a Java serialization stream header, and then read
		// gives -1 for end of stream.
		assertEquals(4, junk.getInputStream().readNBytes(4).length);
		assertEquals(-1, junk.getInputStream().read());

		// An object of a class outside the allowed ones is not read, and the connection ends.
		Socket other = new Socket("127.0.0.1", server.listen_port);
		ObjectOutputStream other_out = new ObjectOutputStream(other.getOutputStream());
		// File is the class sent; ask fails with an IOException once the server drops the
		// connection.
		assertThrows(IOException.class, () -> ask(other, other_out, new ObjectInputStream[1], new File("/tmp")));

		// The port is taken: init and shutdown of the second server return quietly.
		ServerCore taken = new ServerCore(server.listen_port, new EchoDirector(), 10, "127.0.0.1");
		taken.init();
		taken.shutdown();

		server.shutdown();
		accept_loop.join(5000);
		assertFalse(accept_loop.isAlive());
	}

	@Test
	void sslServerAnswersWithAKeystore(@TempDir Path dir) throws Exception {
		File keystore = dir.resolve("server.p12").toFile();
		// The keystore is also used as the trust store below, so the default client factory
		// accepts its self-signed certificate.
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "server", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2",
				"-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "secret1").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		// These JVM-wide properties are read when the default SSL context is first built, so they
		// must be set before SSLSocketFactory.getDefault is called.
		System.setProperty("javax.net.ssl.trustStore", keystore.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", "secret1");

		int port;
		// SSLServerCore gets a fixed port here, so a free one is found by briefly binding a
		// ServerSocket to port 0 and closing it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		SSLServerCore server = new SSLServerCore(port, new EchoDirector(), keystore.getPath(), "secret1");
		Thread accept_loop = serve(server);

		Socket client = SSLSocketFactory.getDefault().createSocket("localhost", port);
		ObjectOutputStream out = new ObjectOutputStream(client.getOutputStream());
		assertEquals("echo:secure", ask(client, out, new ObjectInputStream[1], "secure"));

		server.shutdown();
		accept_loop.join(5000);
		assertFalse(accept_loop.isAlive());
		client.close();
	}
}
