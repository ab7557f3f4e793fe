package us.selraro.webapp;

import java.util.Date;
import java.util.concurrent.Semaphore;

/**
 * Per-user session that keeps times in epoch seconds and recycles its database connection by age.
 */
public class WebSessionVirtual
	{
	protected boolean is_valid;
	protected String email;
	protected String user_id;
	protected int user_record_db_id;
	protected DatabaseConnectionVirtual db;
	
	/**
	 * All three times come from getCurrentTime(), and each has its own single-permit semaphore.
	 */
	protected long ct_creation_time;
	protected long ct_last_used_time;
	protected long database_connection_creation_time;
	
	protected Semaphore ct_last_used_time_sem;
	protected Semaphore database_connection_creation_sem;
	protected Semaphore ct_creation_time_sem;
	
	/**
	 * This form leaves db null; the first getDatabaseConnection() call opens it.
	 */
	public WebSessionVirtual()
		{
		is_valid = false;
		setEmail( null );
		setUser_id( null );
		
		ct_last_used_time_sem = new Semaphore( 1 );
		ct_creation_time_sem = new Semaphore( 1 );
		database_connection_creation_sem = new Semaphore( 1 );
		
		updateCtime();
		updateAtime();
		}
	
	public WebSessionVirtual( String user_id )
		{
		is_valid = false;
		
		setUser_id( user_id );
		db = new DatabaseConnectionVirtual();
		
		ct_last_used_time_sem = new Semaphore( 1 );
		ct_creation_time_sem = new Semaphore( 1 );
		database_connection_creation_sem = new Semaphore( 1 );
		
		updateCtime();
		updateAtime();
		updateDatabaseConnectionCreationtime();
		}
	
	/**
	 * Always leaves db null afterwards, so a later getDatabaseConnection() opens a fresh
	 * connection.
	 */
	public void closeDatabaseConnection()
		{
		if( db != null && db.isConnected() )
			{
			db.close();
			}
		if( db != null )
			{
			db.close();
			db = null;
			}
		db = null;
		}
	
	public boolean isValid()
		{
		return is_valid;
		}
	
	public void setValid( boolean isActive )
		{
		is_valid = isActive;
		}

	public String getEmail()
		{
		return email;
		}

	public void setEmail( String email )
		{
		this.email = email;
		}
	
	protected boolean checkDatabaseConnection()
		{
		return true;
		}
	
	/**
	 * Every call counts as use and refreshes the last-used time.
	 */
	public DatabaseConnectionVirtual getDatabaseConnection()
		{
		updateAtime();
		long db_c_time = getDatabaseConnectionCreationtime();
		
		//if the database connection isn't good, or one that has 
		//timed out is requested, recycle the connection
		if( db == null || !db.isConnected() )
			{
			// The creation time is stamped first so that the new connection's age starts from this
			// call.
			updateDatabaseConnectionCreationtime();
			db = new DatabaseConnectionVirtual();
			}
		else if( ( getCurrentTime() - db_c_time ) > 3600 )
			{
				// Ages are whole seconds, so 3600 is one hour. For example, a connection created
				// at t=1000 is replaced on the first call at t=4601 or later.
				System.out.println("DatabaseConnection age: " + ( getCurrentTime() - db_c_time) + " secs");
				System.out.println("recycling mysql connection");
				db.close();
				updateDatabaseConnectionCreationtime();
				db = new DatabaseConnectionVirtual();
			}
		return db;
		}
	
	protected void updateCtime()
		{
		try
			{
			ct_creation_time_sem.acquire();
			ct_creation_time = getCurrentTime();
			ct_creation_time_sem.release();
			}
		catch( Exception ex )
			{
			ex.printStackTrace();
			}
		}
	
	protected void updateDatabaseConnectionCreationtime()
		{
		try
			{
			database_connection_creation_sem.acquire();
			database_connection_creation_time = getCurrentTime();
			database_connection_creation_sem.release();
			}
		catch( Exception ex )
			{
			ex.printStackTrace();
			}
		}
	
	public long getDatabaseConnectionCreationtime()
		{
		long rv = -1;
		try
			{
			database_connection_creation_sem.acquire();
			rv = database_connection_creation_time;
			database_connection_creation_sem.release();
			}
		catch( Exception ex )
			{
			ex.printStackTrace();
			}
		return rv;
		}
	
	/**
	 * Whole seconds since the epoch; the milliseconds are truncated, so 1500 ms gives 1.
	 */
	public static long getCurrentTime()
		{
		return new Date().getTime() / 1000;
		}
	
	/**
	 * As in the other getters here, -1 means the wait for the semaphore was interrupted before the
	 * read.
	 */
	public long getCtime()
		{
		long rv = -1;
		try
			{
			ct_creation_time_sem.acquire();
			rv = ct_creation_time;
			ct_creation_time_sem.release();
			}
		catch( Exception ex )
			{
			ex.printStackTrace();
			}
		return rv;
		}
	
	protected void updateAtime()
		{
		try
			{
			ct_last_used_time_sem.acquire();
			ct_last_used_time = getCurrentTime();
			ct_last_used_time_sem.release();
			}
		catch( Exception ex )
			{
			ex.printStackTrace();
			}
		}
	
	public long getAtime()
		{
		long rv = -1;
		try
			{
			ct_last_used_time_sem.acquire();
			rv = ct_last_used_time;
			ct_last_used_time_sem.release();
			}
		catch( Exception ex )
			{
			ex.printStackTrace();
			}
		return rv;
		}
	public String getUser_id()
		{
		return user_id;
		}
	public void setUser_id( String user_id )
		{
		this.user_id = user_id;
		}
	
	public int getUser_record_db_id()
		{
		return user_record_db_id;
		}
	
	public void setUser_record_db_id( int user_record_db_id )
		{
		this.user_record_db_id = user_record_db_id;
		}
	}
