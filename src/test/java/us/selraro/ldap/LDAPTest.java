/*
 * Starts an in-memory LDAP directory on the loopback address at the default port, with an admin
 * and two people, and drives LDAPAuth and LDAPBackend against it. It covers password checks in
 * plain and admin-bound form, then adding, searching, modifying, replacing and deleting an entry.
 * ExtLDAPEntry attribute edits are tested without a server. The directory is started once for the
 * class and shut down after all tests, and the entry one test adds is deleted before that test
 * ends.
 */
package us.selraro.ldap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.listener.interceptor.InMemoryInterceptedAddRequest;
import com.unboundid.ldap.listener.interceptor.InMemoryOperationInterceptor;
import com.unboundid.ldap.sdk.ResultCode;

import netscape.ldap.LDAPAttributeSet;
import netscape.ldap.LDAPv3;

public class LDAPTest {

	/**
	 * All entries live under this base; the admin entry's password is what connect and the
	 * directory-style auth bind with.
	 */
	static final String base = "dc=example,dc=com";
	static final String admin_dn = "cn=admin," + base;
	static InMemoryDirectoryServer directory;

	/**
	 * The directory stand-in on localhost port 389, where LDAPBackend always connects.
	 */
	@BeforeAll
	static void startDirectory() throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(base);
		// With no schema the server accepts any attribute, such as samAccountName on inetOrgPerson
		// entries; the interceptor below adds back a single refusal.
		config.setSchema(null);
		// Like a directory that checks its schema, it refuses an entry with an undefined attribute.
		config.addInMemoryOperationInterceptor(new InMemoryOperationInterceptor() {
			@Override
			public void processAddRequest(InMemoryInterceptedAddRequest request) throws com.unboundid.ldap.sdk.LDAPException {
				// Only add requests carrying this exact attribute are refused, with the result
				// code a schema-checking server would give; the failing replace below depends on
				// it.
				if (request.getRequest().hasAttribute("undefinedAttribute")) {
					throw new com.unboundid.ldap.sdk.LDAPException(ResultCode.UNDEFINED_ATTRIBUTE_TYPE);
				}
			}
		});
		// Port 389 lies below 1024, which on Unix-like systems usually needs extra rights to open,
		// so the test can fail to start without them.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("default",
				java.net.InetAddress.getLoopbackAddress(), LDAPv3.DEFAULT_PORT, null));
		directory = new InMemoryDirectoryServer(config);
		directory.add("dn: " + base, "objectClass: domain", "dc: example");
		directory.add("dn: ou=people," + base, "objectClass: organizationalUnit", "ou: people");
		directory.add("dn: " + admin_dn, "objectClass: person", "cn: admin", "sn: admin", "userPassword: adminpw");
		// Each person gets uid and samAccountName equal to the name and a password of the name
		// plus "pw", so both lookup styles used by the auth tests can find the same users.
		for (String user : new String[] { "alice", "bob" }) {
			directory.add("dn: uid=" + user + ",ou=people," + base, "objectClass: inetOrgPerson", "uid: " + user,
					"cn: " + user, "sn: " + user, "samAccountName: " + user, "userPassword: " + user + "pw");
		}
		directory.startListening();
	}

	@AfterAll
	static void stopDirectory() {
		directory.shutDown(true);
	}

	@Test
	void authChecksPasswordsAndRefusesAnEmptyOne() {
		LDAPAuth auth = new LDAPAuth("localhost", base, 5);
		assertTrue(auth.isConnected());
		assertTrue(auth.auth("alice", "alicepw"));
		assertFalse(auth.auth("alice", "bobpw"));
		// A wrong password leaves the connection able to check the next one.
		assertTrue(auth.auth("alice", "alicepw"));
		// An empty password must be refused even for a real user; an LDAP simple bind with an
		// empty password is treated as an unauthenticated bind and would otherwise succeed.
		assertFalse(auth.auth("alice", ""));
		assertFalse(auth.auth("nobody", "pw"));
		// A bare asterisk as the user name must not act as a search wildcard, so it fails even
		// with a real password.
		assertFalse(auth.auth("*", "alicepw"));

		// Directory style: found through samAccountName while bound as the admin.
		assertTrue(auth.auth("bob", "bobpw", admin_dn, "adminpw"));
		assertFalse(auth.auth("bob", "alicepw", admin_dn, "adminpw"));
		assertTrue(auth.auth("alice", "alicepw"));
	}

	@Test
	void addModifyReplaceAndDeleteEntries() {
		LDAPBackend ld = new LDAPBackend();
		assertTrue(ld.connect("localhost", 3, admin_dn, "adminpw"));
		String dn = "uid=carol,ou=people," + base;

		ExtLDAPEntry carol = new ExtLDAPEntry(dn, new LDAPAttributeSet());
		carol.addAttribute("objectClass", "inetOrgPerson");
		carol.addAttribute("uid", "carol");
		carol.addAttribute("cn", "Carol");
		carol.addAttribute("sn", "C");
		assertTrue(ld.add(carol));
		// Adding the same DN a second time fails because the entry already exists.
		assertFalse(ld.add(carol));

		String[] attrs = { "cn", "uid" };
		assertEquals("Carol", ld.search("(uid=carol)", base, attrs)[0].getAttr("cn"));
		// Three inetOrgPerson entries: the two seeded people plus the one just added.
		assertEquals(3, ld.search("(objectClass=inetOrgPerson)", base, attrs).length);

		assertTrue(ld.modify(dn, "cn", "Caroline"));
		assertEquals("Caroline", ld.searchForUser("carol", base)[0].getAttr("cn"));

		carol.modifyAttribute("sn", "Cee");
		assertTrue(ld.replace(carol));
		assertEquals("Cee", ld.search("(uid=carol)", base, new String[] { "sn" })[0].getAttr("sn"));
		// A replacement the directory refuses leaves the entry as it was.
		carol.addAttribute("undefinedAttribute", "x");
		carol.modifyAttribute("sn", "Dee");
		// replace is expected to return false and leave the stored sn as it was, which the next
		// search confirms.
		assertFalse(ld.replace(carol));
		assertEquals("Cee", ld.search("(uid=carol)", base, new String[] { "sn" })[0].getAttr("sn"));

		assertTrue(ld.delete(carol));
		// A search with no match gives null rather than an empty array, and deleting the same DN
		// again fails.
		assertNull(ld.search("(uid=carol)", base, attrs));
		assertFalse(ld.deleteByDN(dn));
		assertTrue(ld.disconnect());
	}

	@Test
	void entryAttributeEdits() {
		ExtLDAPEntry ent = new ExtLDAPEntry("uid=dave," + base, new LDAPAttributeSet());
		ent.addAttribute("mail", "a@x");
		// With three arguments modifyAttribute swaps one given value for another; on an attribute
		// that does not exist yet, as with phone below, it simply adds the new value.
		ent.modifyAttribute("mail", "a@x", "b@x");
		assertEquals("b@x", ent.getAttr("mail"));
		ent.modifyAttribute("phone", "no-such", "123");
		assertEquals("123", ent.getAttr("phone"));
		// getAttr matches the attribute name exactly, so "Phone" finds nothing.
		assertNull(ent.getAttr("Phone"));

		ent.getAttribute("mail").addValue("c@x");
		// Before this call mail holds b@x and c@x; afterwards the test expects c@x then d@x, so
		// b@x is gone and the new value comes last.
		ent.modifyAttribute("mail", "d@x");
		assertEquals("c@x", ent.getAttr("mail", 0));
		assertEquals("d@x", ent.getAttr("mail", 1));

		ent.RemoveAttrValue("mail", "c@x");
		ent.RemoveAttrValue("mail", "d@x");
		// Removing both remaining values makes getAttr return null, the same as for an attribute
		// never set.
		assertNull(ent.getAttr("mail"));
		ent.removeAttr("phone");
		assertNull(ent.getAttr("phone"));
	}
}
