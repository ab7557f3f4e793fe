package us.selraro.webapp;

import org.json.JSONException;

import us.selraro.sql.MySQLConnection;

/**
 * Wraps one MySQLConnection built from the address, username and password in the
 * WebAppConfigVirtual settings.
 */
public class DatabaseConnectionVirtual
	{
	protected MySQLConnection database_connection = null;
	
	/**
	 * Connects during construction. The result is only printed, so callers check isConnected() or
	 * getErroMsg().
	 */
	public DatabaseConnectionVirtual()
		{
		WebAppConfigVirtual pref = WebAppConfigVirtual.getInstance();
		
		database_connection = 
				new MySQLConnection( 
					pref.getDatabaseAddress(),
					pref.getDatabaseUsername(),
					pref.getDatabasePassword() 
					);
		
		System.out.println( "Is Connected: " + database_connection.isConnected() );
		
		}
	
	public boolean isConnected()
		{
		return database_connection.isConnected();
		}
	
	public void close()
		{
		System.out.println( "Database Close" );
		database_connection.close();
		}
	
	/**
	 * Does the same close as close() and differs only in its log line.
	 */
	public void cleanUp()
		{
		System.out.println( "deleted sql connection" );
		database_connection.close();
		}
	
	public String getErroMsg()
		{
		return database_connection.getConnectionErrorMsg();
		}
	
	public MySQLConnection getDatabaseConnection()
		{
		return database_connection;
		}

	public static void main(String[] args) throws JSONException 
		{
		@SuppressWarnings("unused")
		DatabaseConnectionVirtual d = new DatabaseConnectionVirtual();
		}
	}
