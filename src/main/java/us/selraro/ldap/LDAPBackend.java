/*
 * Drives a single LDAP connection for connecting, subtree searches, password checks and entry
 * changes. A password check first finds the user's entries under a base, by uid or, after binding
 * as an admin DN, by samAccountName, then binds with each found DN until one authenticates, so
 * every check changes the connection's bind state. Errors are printed and become false or null
 * returns. host, base, username and password hold the values of the latest connect or auth call.
 */
package us.selraro.ldap;

import netscape.ldap.LDAPAttribute;
import netscape.ldap.LDAPConnection;
import netscape.ldap.LDAPEntry;
import netscape.ldap.LDAPException;
import netscape.ldap.LDAPModification;
import netscape.ldap.LDAPSearchResults;
import netscape.ldap.LDAPv3;

public class LDAPBackend {
	private String		host;
	private int				version;
	private String		base;
	private String		username;
	private String		user_dn;
	private String		password;

	private static LDAPBackend	instance;

   public static LDAPBackend getInstance(){
      if( instance == null ){
         instance = new LDAPBackend();
      }
      
      return instance;
   }
	
	/**
	 * Every method uses this one connection, so a bind done by one call remains in force for the
	 * next.
	 */
	private LDAPConnection ld = new LDAPConnection( );

	public boolean isConnected( ) {
		return ld.isConnected( );
	}
	
	public String getBase(){
		return base;
	}
	
	public String getHost(){
		return host;
	}

	/**
	 * Applies to later connect calls, so it must come first.
	 */
	public void setTimeout( int timeout ) {
		ld.setConnectTimeout( timeout );
	}

	/**
	 * Connects anonymously on the standard port 389; host and version are stored even when the
	 * connect fails.
	 */
	public boolean connect( String a_host, int a_version ) {
		host = a_host;
		version = a_version;

		try {
			ld.connect( version, host, LDAPv3.DEFAULT_PORT, null, null );
			System.out.println( "Connected to " + host );
			return true;
		} catch( Exception ex ) {
			System.out.println( ex );
			return false;
		}
	}

	/**
	 * Like connect, but binds as dn with pw during the connect.
	 */
	public boolean connect( String a_host, int a_version, String dn, String pw ) {
		host = a_host;
		version = a_version;
		password = pw;
		user_dn = dn;

		try {
			ld.connect( version, host, LDAPv3.DEFAULT_PORT, dn, pw );
			return true;
		} catch( Exception ex ) {
			System.out.println( ex );
			return false;
		}
	}

	public boolean disconnect( ) {
		try {
			ld.disconnect( );
			return true;
		} catch( Exception ex ) {
			System.out.println( ex );
			return false;
		}
	}

	/**
	 * Searches the whole subtree under search_base, fetching the listed attributes with their
	 * values. Entries that fail to arrive are printed and skipped. Returns null, never an empty
	 * array, both when the search fails and when nothing matches.
	 */
	public ExtLDAPEntry[] search( String filter, String search_base, String[] attrs ) {
		int searchScope = LDAPv3.SCOPE_SUB;
		LDAPSearchResults res = null;
		LDAPEntry ent = null;
		java.util.LinkedList list = new java.util.LinkedList( );

		try {
			res = ld.search( search_base, searchScope, filter, attrs, false );
		} catch( Exception ex ) {
			System.out.println( ex );
			return null;
		}

		while( res.hasMoreElements( ) ) {
			try {
				ent = res.next( );
				if( ent != null ) {
					ExtLDAPEntry ext_ent = new ExtLDAPEntry( ent );
					list.add( ext_ent );
				}
			} catch( Exception ex ) {
				System.out.println( ex );
			}
		}

		if( list.size( ) > 0 ) {
			Object[] tmp = list.toArray( );

			ExtLDAPEntry[] return_array = new ExtLDAPEntry[tmp.length];
			for( int i = 0; i < tmp.length; i++ ) {
				return_array[i] = ( ExtLDAPEntry )tmp[i];
			}

			return return_array;
		} else {
			return null;
		}
	}

	// Escapes characters with special meaning in LDAP search filters (RFC 4515).
	private static String escapeFilterValue( String value ) {
		if( value == null ) {
			return null;
		}
		StringBuilder sb = new StringBuilder( );
		for( int i = 0; i < value.length( ); i++ ) {
			char c = value.charAt( i );
			switch( c ) {
				case '\\':
					sb.append( "\\5c" );
					break;
				case '*':
					sb.append( "\\2a" );
					break;
				case '(':
					sb.append( "\\28" );
					break;
				case ')':
					sb.append( "\\29" );
					break;
				case '\0':
					sb.append( "\\00" );
					break;
				default:
					sb.append( c );
			}
		}
		return sb.toString( );
	}

	public ExtLDAPEntry[] searchForUser( String user, String base ) {
		String[] attrs = { "cn", "uid", "dn" };

		// The user name is escaped first, so "j*doe" becomes "j\2adoe" and the asterisk matches
		// only itself rather than any text.
		String filter = "(uid=" + escapeFilterValue( user ) + ")";

		return search( filter, base, attrs );
	}

	public ExtLDAPEntry[] searchForUserAD( String user, String base, String admin_dn, String admin_password ) {
		String[] attrs = { "cn", "uid", "dn" };

		String filter = "(samAccountName=" + escapeFilterValue( user ) + ")";

		try {
			// Binds as the admin so the search runs with its rights; a failed bind is only printed
			// and the search still runs with the current bind. After a successful bind the
			// connection stays bound as the admin.
			ld.bind( admin_dn, admin_password );
		} catch( Exception ex ) {
			ex.printStackTrace( );
		}
		return search( filter, base, attrs );
	}

	/**
	 * After a failed bind the connection would bind again with the failed DN and password before
	 * its next operation; an anonymous bind puts it back.
	 */
	private void bindAnonymous( ) {
		try {
			ld.bind( null, null );
		} catch( Exception ex ) {
			System.out.println( ex );
		}
	}

	public boolean auth( String a_username, String a_password, String a_base ) {

		// An empty password would make the simple bind unauthenticated, which a server may accept,
		// so it is refused before any network call.
		if( a_password == null || a_password.length( ) == 0 ) {
			return false;
		}

		username = a_username;
		password = a_password;
		base = a_base;

		System.out.println( "Binding to: " + host );

		ExtLDAPEntry[] ents = searchForUser( username, base );

		// Null covers both a failed search and no match.
		if( ents == null ) {
			System.out.println( "could find user: " + username );
			return false;
		}

		// Tries each matching DN with the password, and the first successful bind wins. Afterwards
		// the connection stays bound as that user, or anonymous when every bind failed.
		for( int i = 0; i < ents.length; i++ ) {

			boolean bound = false;
			try {
				ld.bind( ents[i].getDN( ), password );
				bound = true;
			} catch( Exception ex ) {
				System.out.println( "Login failed for " + ents[i].getDN( ) );
				bindAnonymous( );
			}

			// Both are required: no exception from bind and the connection reporting itself
			// authenticated.
			if( bound && ld.isAuthenticated( ) ) {
				System.out.println( "logged in as: " + ents[i].getDN( ) );
				return true;
			}
		}
		return false;
	}

	/**
	 * Same flow as auth except the lookup binds as admin_dn first; if no user entry is found, the
	 * connection is left bound as the admin.
	 */
	public boolean authAD( String a_username, String a_password, String a_base,
			String admin_dn, String admin_password ) {

		if( a_password == null || a_password.length( ) == 0 ) {
			return false;
		}

		username = a_username;
		password = a_password;
		base = a_base;

		System.out.println( "Binding to: " + host );

		ExtLDAPEntry[] ents = searchForUserAD( username, base, admin_dn,
				admin_password );
		
		
		if( ents == null ) {
			System.out.println( "could find user: " + username );
			return false;
		}

		for( int i = 0; i < ents.length; i++ ) {

			boolean bound = false;
			try {
				ld.bind( ents[i].getDN( ), password );
				bound = true;
			} catch( Exception ex ) {
				System.out.println( "Login failed for " + ents[i].getDN( ) );
				bindAnonymous( );
			}

			if( bound && ld.isAuthenticated( ) ) {
				System.out.println( "logged in as: " + ents[i].getDN( ) );
				return true;
			}
		}
		return false;

	}

	public boolean add( ExtLDAPEntry ent ) {
		try {
		ld.add( ent );
		return true;
		} catch(LDAPException ex){
			System.out.println( ex.getLDAPErrorMessage() );
			return false;
		}
	}

	public boolean delete( ExtLDAPEntry ent ) {
		try {
			ld.delete( ent.getDN( ) );
			return true;
		} catch( LDAPException ex ) {
			System.out.println( ex.getLDAPErrorMessage( ) );
			return false;
		}
	}

	public boolean deleteByDN( String dn ) {
		try {
			ld.delete( dn );
			return true;
		} catch( LDAPException ex ) {
			System.out.println( ex.getLDAPErrorMessage( ) );
			return false;
		}
	}

	/**
	 * REPLACE leaves attr_name with exactly attr_value, dropping all its other values, and creates
	 * the attribute when absent.
	 */
	public boolean modify( String dn, String attr_name, String attr_value ) {
		try {
			LDAPAttribute attr = new LDAPAttribute( attr_name, attr_value );
			LDAPModification mod = new LDAPModification( LDAPModification.REPLACE, attr );
			ld.modify( dn, mod );
			return true;
		} catch( Exception ex ) {
			ex.printStackTrace( );
			return false;
		}
	}

	/**
	 * Runs as two separate operations, so the entry is absent between the delete and the add. When
	 * the add is refused, the entry read before the delete is added back and false is returned.
	 */
	public boolean replace( ExtLDAPEntry ent ) {
		LDAPEntry old_ent = null;
		try {
			// When the read fails, for instance because the entry does not exist yet, old_ent
			// stays null and a failing add cannot be undone.
			old_ent = ld.read( ent.getDN( ) );
		} catch( LDAPException ex ) {
			System.out.println( ex.getLDAPErrorMessage( ) );
		}
		// The delete result is ignored, so for a DN not yet in the directory replace acts as a
		// plain add.
		delete( ent );
		if( add( ent ) ) {
			return true;
		}
		if( old_ent != null ) {
			add( new ExtLDAPEntry( old_ent ) );
		}
		return false;
	}

	/**
	 * Manual check against a test domain: lists the entries found for one account name, then tries
	 * to authenticate it.
	 */
	public static void main( String[] args ) {
		LDAPBackend ld = new LDAPBackend( );
		ld.connect( "192.168.1.2", 3 );
		ExtLDAPEntry[] ents = ld.searchForUserAD( "jdoe", "DC=testdom,DC=local", "cn=ldapproxy,cn=Users,DC=testdom,DC=local", "ADMIN_PASSWORD" );

		for( int i = 0; ents != null && i < ents.length; i++ ) {
			System.out.println( "Users:\t" + ents[i].getDN( ) );
		}

		if( ld.authAD( "jdoe", "USER_PASSWORD", "DC=testdom,DC=local", "cn=ldapproxy,cn=Users,DC=testdom,DC=local", "ADMIN_PASSWORD" ) )
			System.out.println( "True" );
		else
			System.out.println( "False" );
	}
}
