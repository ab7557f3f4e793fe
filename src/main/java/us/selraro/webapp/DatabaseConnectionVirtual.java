package us.selraro.webapp;

import org.json.JSONException;

import us.selraro.sql.MySQLConnection;

/**
 * Wraps one MySQLConnection built from the address, username and password in the
 * WebAppConfigVirtual settings.
 */
public class DatabaseConnectionVirtual
	{
	protected MySQLConnection database_connConnection = null;
	
	/**
	 * Connects during construction. The result is only printed, so callers check isConnected() or
	 * getErroMsg().
	 */
	public DatabaseConnectionVirtual()
		{
		WebAppConfigVirtual pref = WebAppConfigVirtual.getInstance();
		
		database_connConnection = 
				new MySQLConnection( 
					pref.getDatabaseAddress(),
					pref.getDatabaseUsername(),
					pref.getDatabasePassword() 
					);
		
		System.out.println( "Is Connected: " + database_connConnection.isConnected() );
		
		}
	
	public boolean isConnected()
		{
		return database_connConnection.isConnected();
		}
	
	public void close()
		{
		System.out.println( "Database Close" );
		database_connConnection.close();
		}
	
	/**
	 * Does the same close as close() and differs only in its log line.
	 */
	public void cleanUp()
		{
		System.out.println( "deleted sql connection" );
		database_connConnection.close();
		}
	
	public String getErroMsg()
		{
		return database_connConnection.getConnectionErrorMsg();
		}
	
	public MySQLConnection getDatabaseConnection()
		{
		return database_connConnection;
		}

	public static void main(String[] args) throws JSONException 
		{
		@SuppressWarnings("unused")
		DatabaseConnectionVirtual d = new DatabaseConnectionVirtual();
		}
	}
