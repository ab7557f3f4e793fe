package us.selraro.webapp;

import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;

import us.selraro.Config;

/**
 * Singleton holding the web app settings, which Config stores in the file named by
 * getConfigPath().
 */
public class WebAppConfigVirtual extends Config
	{
	private static WebAppConfigVirtual instance = null;
	
	private WebAppConfigVirtual()
		{
		}
	
	/**
	 * The first call fills in missing settings and writes the file before anyone reads the
	 * database values.
	 */
	public static WebAppConfigVirtual getInstance()
		{
		if( instance == null )
			{
			instance = new WebAppConfigVirtual();
			instance.defaults();
			}
		
		return instance;
		}
	
	/**
	 * Only null settings are replaced with empty strings, so existing values survive. The file is
	 * saved even when nothing changed.
	 */
	public void defaults()
		{
		if( getDatabaseAddress() == null )
			{
			setDatabaseAddress( "" );
			}
		
		if( getAdminEmail() == null )
			{
			setAdminEmail( "" );
			}

		if( getGoogleClientID() == null )
			{
			setGoogleClientID( "" );
			}
		
		if( getDatabaseUsername() == null )
			{
			setDatabaseUsername( "" );
			}
		
		if( getDatabasePassword() == null )
			{
			setDatabasePassword( "" );
			}
		
		saveConfig();
		}
	
	public void setDatabaseAddress( String value )
		{
		setValue( "database_address", value );
		}
	
	public String getDatabaseAddress()
		{
		return getValue( "database_address" );
		}
	
	public void setDatabaseUsername( String value )
		{
		setValue( "database_username", value );
		}
	
	public String getDatabaseUsername()
		{
		return getValue( "database_username" );
		}
	
	public void setDatabasePassword( String value )
		{
		setValue( "database_password", value );
		}
	
	public String getDatabasePassword()
		{
		return getValue( "database_password" );
		}
	
	public void setAdminEmail( String value )
		{
		setValue( "admin_email", value );
		}
	
	public String getAdminEmail()
		{
		return getValue( "admin_email" );
		}
	
	/**
	 * Reads the same admin_email key as getAdminEmail() as a list through getCDLList, and prints
	 * each entry.
	 */
	public Vector getAdminEmailList()
		{
		
		Vector  rv = getCDLList( "admin_email" );

		Iterator it = rv.iterator();
		while( it.hasNext()  )
			{
			System.out.println( "Email: " + it.next() );
			}

		return rv;
		}
	
	public void setGoogleClientID( String value )
		{
		setValue( "google_client_id", value );
		}
	
	public String getGoogleClientID()
		{
		return getValue( "google_client_id" );
		}
	
	/**
	 * Picks the file by OS name: any name containing "Windows" uses the C: path, and all others
	 * use /etc.
	 */
	@Override
	public String getConfigPath()
		{
		System.out.println( System.getProperty( "os.name" ) );
		if( System.getProperty( "os.name" ).contains("Windows") )
			{
			return "c:\\etc\\phisingnet.conf";
			}
		else
			{
			return "/etc/phisingnet.conf";
			}
		}
	
	public static void main(String[] args) throws JSONException 
		{
		// Running this creates or updates the config file with empty defaults.
		WebAppConfigVirtual pref = WebAppConfigVirtual.getInstance();

		pref.saveConfig();
		}
	}
