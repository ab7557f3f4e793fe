/*
 * Checks a user's password against an LDAP server through its own LDAPBackend, connected
 * anonymously with protocol version 3 when the object is built; auth searches under base, by uid
 * or, with admin credentials, by samAccountName.
 */
package us.selraro.ldap;

public class LDAPAuth {
	private LDAPBackend	ld		= null;
	private String			base	= null;

	public LDAPAuth(String host, String a_base, int timeout) {
		ld = new LDAPBackend( );
		// Set before connect so it governs this connection attempt.
		ld.setTimeout( timeout );
		ld.connect( host, 3 );
		base = a_base;
	}

	public boolean isConnected( ) {
		return ld.isConnected( );
	}

	public LDAPAuth(String host, String a_base) {
		ld = new LDAPBackend( );
		ld.setTimeout( 60 );
		ld.connect( host, 3 );
		base = a_base;
	}

	public boolean auth( String username, String password ) {
		if( ld.auth( username, password, base ) ) {
			System.out.println( "True" );
			return true;
		} else {
			System.out.println( "False" );
			return false;
		}
	}

	public boolean auth( String username, String password, String admin_dn, String admin_password ) {
		if( ld.authAD( username, password, base, admin_dn, admin_password ) ) {
			System.out.println( "True" );
			return true;
		} else {
			System.out.println( "False" );
			return false;
		}
	}

}
