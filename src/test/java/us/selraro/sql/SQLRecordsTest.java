/*
 * Runs one shared script of record operations, exerciseRecords, against SQLite in a temporary
 * folder and against a MySQL server on localhost. SQLite-only checks then cover failure handling:
 * a check-constraint error, interrupted waits on the connection's semaphores, a record type that
 * can't be instantiated, null timestamps and a driver that fails every call. Two more tests check
 * the SQL text built by CompoundSelectStatment and a record's JSON round trip. Each database test
 * creates the person table itself, because exerciseRecords needs it empty.
 */
package us.selraro.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class SQLRecordsTest {

	/**
	 * Reads the name column from each record in list order, so assertions on the result also check
	 * the order of the query.
	 */
	static List<String> names(LinkedList<SQLRecord> records) {
		List<String> rv = new ArrayList<>();
		for (SQLRecord r : records) {
			rv.add((String) r.getValue("name"));
		}
		return rv;
	}

	/**
	 * Every record job the library offers, on one connection with an empty person table.
	 */
	static void exerciseRecords(SQLConnection db) throws Exception {
		// type only tells the queries which table and columns to read; it is never added itself.
		Person type = new Person();
		db.addSQLRecord(Person.of("Ann", 31));
		db.addSQLRecord(Person.of("Bob", 25));
		// The apostrophe in O'Cid checks that a quote inside a value survives the insert and the
		// later lookups.
		db.addSQLRecord(Person.of("O'Cid", 31));
		assertEquals(List.of("Ann", "Bob", "O'Cid"), names(db.getSQLRecords(type)));

		SQLSelectConitions age31 = new SQLSelectConitions();
		age31.addWhereCond("age", SQLSelectConitions.EQ, "31");
		age31.addOrderBy("name", SQLOrderByStatment.DESC);
		// Age 31 matches Ann and O'Cid, and descending name order puts O'Cid first, since O sorts
		// after A.
		assertEquals(List.of("O'Cid", "Ann"), names(db.getSQLRecords(type, age31)));
		assertEquals(2, db.getQuerySize(type, age31));
		// Only Bob, at 25, is below 30.
		assertEquals(List.of("Bob"), names(db.getSQLRecords(type, new SQLWhereCondition("age", SQLWhereCondition.LT, "30"))));

		// Conditions without a where clause: only an order, only a page, or nothing.
		SQLSelectConitions by_age = new SQLSelectConitions();
		by_age.addOrderBy("age", SQLOrderByStatment.ASC);
		assertEquals("Bob", names(db.getSQLRecords(type, by_age)).get(0));
		SQLSelectConitions page2 = new SQLSelectConitions();
		// Whether the two 2s mean a page size and a page number or an offset and a limit, the call
		// skips two of the three rows and takes up to two, which leaves one.
		page2.setLimit_pager(2, 2);
		assertEquals(1, db.getSQLRecords(type, page2).size());
		assertEquals(3, db.getSQLRecords(type, new SQLSelectConitions()).size());

		SQLSelectConitions ann_or_bob = new SQLSelectConitions();
		ann_or_bob.addWhereCond("name", SQLSelectConitions.EQ, "Ann");
		// OR joins this condition to the previous one, so either name counts, which gives 2 rows.
		ann_or_bob.addWhereCond("name", SQLSelectConitions.EQ, "Bob", SQLSelectConitions.OR);
		assertEquals(2, db.getQuerySize(type, ann_or_bob));

		Person ann = (Person) db.getSQLRecords(type, new SQLWhereCondition("name", SQLWhereCondition.EQ, "Ann")).getFirst();
		Person by_id = (Person) db.getSQLRecordByID(type, ann.getID());
		assertEquals("Ann", by_id.getValue("name"));
		by_id.updateValue("age", 32);
		by_id.updateValue("name", "Ann O'Neil");
		// The update also writes a name with an apostrophe, which is read back below.
		db.updateSQLRecord(by_id);
		assertEquals(32, db.getSQLRecordByID(type, ann.getID()).getValue("age"));
		assertEquals("Ann O'Neil", db.getSQLRecordByID(type, ann.getID()).getValue("name"));
		// An id with no row gives null and not an exception.
		assertNull(db.getSQLRecordByID(type, 9999));

		// This overload takes a raw where clause as text. By now the ages are 25, 31 and 32, all
		// above 20.
		assertEquals(3, db.getQuerySize("person", "age > 20"));
		// The values come back as strings in no fixed order, so a TreeSet sorts them and drops
		// repeats before the comparison.
		assertEquals(List.of("25", "31", "32"), new ArrayList<>(new java.util.TreeSet<>(db.getUniqueColumnStringValues("person", "age"))));

		db.deleteSQLRecord(by_id);
		// 1 = 1 is a where clause that is always true, so every row is counted; deleting Ann
		// leaves 2.
		assertEquals(2, db.getQuerySize("person", "1 = 1"));
		SQLSelectConitions bob = new SQLSelectConitions();
		bob.addWhereCond("name", SQLSelectConitions.EQ, "Bob");
		// Deletes by table name and conditions, with no record object needed.
		db.deleteSQLRecords("person", bob);
		assertEquals(List.of("O'Cid"), names(db.getSQLRecords(type)));
	}

	@Test
	void recordsOnSQLite(@TempDir Path dir) throws Exception {
		// SQLite creates the database file on first connect, so only the temporary folder has to
		// exist.
		SQLiteConnection db = new SQLiteConnection(dir.resolve("people.db").toString());
		assertTrue(db.isConnected());
		// sql_connection is the raw JDBC connection, used here to build the schema that the record
		// classes expect.
		try (Statement st = db.sql_connection.createStatement()) {
			st.executeUpdate("create table person (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, age INTEGER)");
		}
		exerciseRecords(db);
		db.close();
	}

	/**
	 * A record with a time stamp column, for null values read back.
	 */
	public static class Visit extends SQLRecordImpl {
		/**
		 * seen is stored as TEXT in the SQLite table but declared here as a Timestamp, so reading
		 * it goes through a conversion.
		 */
		public Visit() {
			table_name = "visit";
			column_types = new HashMap();
			column_types.put("id", Integer.class);
			column_types.put("seen", Timestamp.class);
		}
	}

	@Test
	void failuresOnSQLiteAreReportedAndFreeTheLocks(@TempDir Path dir) throws Exception {
		SQLiteConnection db = new SQLiteConnection(dir.resolve("people.db").toString());
		try (Statement st = db.sql_connection.createStatement()) {
			// CHECK (age >= 0) makes the insert with age -1 fail, which gives the SQLException
			// expected below.
			st.executeUpdate("create table person (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, age INTEGER CHECK (age >= 0))");
			st.executeUpdate("create table visit (id INTEGER PRIMARY KEY AUTOINCREMENT, seen TEXT)");
			// One row with a time text and one with null, so that both cases are read back.
			st.executeUpdate("insert into visit (seen) values ('2024-03-05 10:00:00'), (null)");
		}
		Person type = new Person();
		assertThrows(SQLException.class, () -> db.addSQLRecord(Person.of("Neg", -1)));
		db.addSQLRecord(Person.of("Ann", 31));

		// A wait that is interrupted holds no permit, so none is given back.
		Thread.currentThread().interrupt();
		// With the interrupt flag set, the count reports -1 instead of a number.
		assertEquals(-1, db.getQuerySize("person", "1 = 1"));
		Thread.currentThread().interrupt();
		assertEquals(1, db.getSQLRecords(type).size());
		// The reset semaphore must be back at its single permit after both interrupted calls.
		assertEquals(1, db.reset_mutex.availablePermits());

		// No retry without end for a record type that can't be made.
		assertThrows(SQLException.class, () -> db.getSQLRecords(new Person() {}));
		assertEquals(1, db.reset_mutex.availablePermits());

		LinkedList<SQLRecord> visits = db.getSQLRecords(new Visit());
		assertEquals(2, visits.size());
		// The null seen in the second row is read back as null and not as a failed parse.
		assertNull(visits.get(1).getValue("seen"));

		// StringtoDate drops the time of day, so the result equals that day's local midnight.
		assertEquals(java.sql.Date.valueOf("2024-03-05").getTime(), SQLiteConnection.StringtoDate("2024-03-05 10:00").getTime());

		// A driver error without a message still frees the statement lock.
		Connection failing = (Connection) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { Connection.class },
				(proxy, method, args) -> {
					throw new SQLException();
				});
		Semaphore mutex = new Semaphore(1);
		// Both static helpers take the connection and the statement semaphore as arguments.
		// Neither call may throw, and each must give its permit back.
		SQLQueryBundle.runQuery(failing, mutex, "select 1", 0);
		SQLQueryBundle.executeUpdate(failing, mutex, "delete from person", 0);
		assertEquals(1, mutex.availablePermits());
		db.close();
	}

	@Test
	void recordsOnMySQL() throws Exception {
		// Needs a MySQL server on localhost port 3306 with the test database and user; if it is
		// missing, the connection error message is shown.
		MySQLConnection db = new MySQLConnection("localhost:3306/selraro_test", "selraro", "selraro");
		assertTrue(db.isConnected(), db.getConnectionErrorMsg());
		try (Statement st = db.sql_connection.createStatement()) {
			// Dropping the table first makes each run start empty, as exerciseRecords requires.
			st.executeUpdate("drop table if exists person");
			st.executeUpdate("create table person (id INT AUTO_INCREMENT PRIMARY KEY, name VARCHAR(40), age INT)");
		}
		exerciseRecords(db);
		db.close();
	}

	@Test
	void compoundStatementsPutOneOrderBy() {
		CompoundSelectStatment st = new CompoundSelectStatment("select * from person", false);
		st.addCondition(new SQLWhereCondition("age", SQLWhereCondition.EQ, "31"));
		st.addCondition(new SQLWhereCondition("name", SQLWhereCondition.IS_NULL, null));
		st.addSortStatment(new SQLOrderByStatment("name", SQLOrderByStatment.ASC));
		st.addSortStatment(new SQLOrderByStatment("age", SQLOrderByStatment.DESC));

		// Conditions are joined with or, the EQ value is quoted and IS_NULL takes no value. The
		// two sort statements share one order by, separated by a comma.
		assertEquals("select * from person where age = '31' or name IS NULL order by name ASC, age DESC", st.getSelectStatment());
		// The count form replaces select * with select count(*) and keeps the where and order by
		// parts.
		assertEquals("select count(*) from person where age = '31' or name IS NULL order by name ASC, age DESC", st.getCountStatment());

		// An upper-case SELECT * FROM is also turned into a lower-case count statement.
		assertEquals("select count(*) from person", new CompoundSelectStatment("SELECT * FROM person", true).getCountStatment());

		st.resetConditions();
		st.resetSortStatment();
		// After both resets, toString gives back the base statement alone.
		assertEquals("select * from person", st.toString());
	}

	@Test
	void recordJSONRoundTripRefusesAnotherId() {
		Person ann = Person.of("Ann", 31);
		// id 5 is written into the JSON and decides below which records accept it.
		ann.updateValue("id", 5);
		JSONObject jo = ann.toJSON();
		assertEquals("Ann", jo.getString("name"));

		Person same = new Person();
		same.updateValue("id", 5);
		// Same id, 5, so the name and the age are taken.
		same.updateFromJSON(jo.toString());
		assertEquals("Ann", same.getValue("name"));
		assertEquals(31, same.getValue("age"));

		Person other = new Person();
		other.updateValue("id", 6);
		// A different id, 6, so the JSON is ignored and name stays null.
		other.updateFromJSON(jo.toString());
		assertNull(other.getValue("name"));

		// An id of 0 means the record is not loaded yet, and nothing is taken.
		Person fresh = new Person();
		fresh.updateFromJSON(jo.toString());
		assertNull(fresh.getValue("name"));

		// Unlike updateFromJSON, createFromJSON fills a record that has no id yet, and the id is
		// taken too.
		SQLRecordExt.createFromJSON(jo.toString(), fresh);
		assertEquals(5, fresh.getID());
		assertEquals("Ann", fresh.getValue("name"));
	}
}
