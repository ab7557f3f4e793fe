/*
 * An integration test that needs a reachable MariaDB at localhost:3306/selraro_test. It replaces
 * the config file with JSON that points at that database, reusing WebAppConfigVirtualTest's save
 * and restore. It then checks a bare connection, SessionManagerVirtual returning the same cached
 * session for a user, the session reusing its connection while it is open and young and replacing
 * it when it is closed or too old, deleting a session closing its connection, and a wrong password
 * leaving an unconnected connection with an error message.
 */
package us.selraro.webapp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.time.Duration;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

public class WebSessionTest {

	@BeforeAll
	static void pointConfigAtMariaDB() throws Exception {
		// Saves the real file first, because the write below replaces it and the AfterAll restore
		// needs the original bytes.
		WebAppConfigVirtualTest.saveConfigFile();
		Files.writeString(WebAppConfigVirtualTest.config_file.toPath(),
				"{\"database_address\": \"localhost:3306/selraro_test\", \"database_username\": \"selraro\", \"database_password\": \"selraro\"}");
	}

	@AfterAll
	static void restore() throws Exception {
		WebAppConfigVirtualTest.restoreConfigFile();
	}

	@Test
	void sessionOfAdminHasADatabaseConnectionAndAWrongPasswordIsReported() {
		DatabaseConnectionVirtual db = new DatabaseConnectionVirtual();
		// Passes the connection's error text as the failure message, so a missing or unreachable
		// database is reported clearly.
		assertTrue(db.isConnected(), db.getErroMsg());
		db.close();
		assertFalse(db.isConnected());

		SessionManagerVirtual sm = SessionManagerVirtual.getInstance();
		WebSessionVirtual session = sm.getSession("admin");
		assertNotNull(session);
		assertEquals("admin", session.getUser_id());
		assertSame(session, sm.getSession("admin"));
		// One free permit shows that getSession released the map semaphore after creating the
		// session and after returning the cached one.
		assertEquals(1, sm.map_sem.availablePermits());
		// The connection that the session opened is young, so it is handed out, not recycled.
		DatabaseConnectionVirtual opened = session.db;
		assertSame(opened, session.getDatabaseConnection());
		assertTrue(opened.isConnected());

		// A closed connection is replaced on the next request.
		session.closeDatabaseConnection();
		assertTrue(session.getDatabaseConnection().isConnected());

		// A connection older than an hour is closed as it is replaced.
		DatabaseConnectionVirtual young = session.db;
		// Moving the creation time back by 7200 makes the connection count as older than the hour
		// limit, so the next request must close it and open a new one.
		session.database_connection_creation_time -= 7200;
		assertNotSame(young, session.getDatabaseConnection());
		assertFalse(young.isConnected());

		// The preemptive timeout makes a deleteSession that blocks, for example on the map
		// semaphore, fail the test after ten seconds instead of hanging it.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> sm.deleteSession("admin"));
		assertFalse(sm.getSessionMap().containsKey("admin"));
		assertFalse(session.db.isConnected());

		// The new connection takes its password from the singleton's changed value, so the
		// database refuses it and getErroMsg holds the reason.
		WebAppConfigVirtual.getInstance().setDatabasePassword("wrong");
		DatabaseConnectionVirtual refused = new DatabaseConnectionVirtual();
		assertFalse(refused.isConnected());
		assertNotNull(refused.getErroMsg());
		refused.close();
	}
}
