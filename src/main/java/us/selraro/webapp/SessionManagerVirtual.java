package us.selraro.webapp;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Semaphore;

/**
 * Keeps one WebSessionVirtual per user id, with session_map guarded by a single-permit semaphore.
 */
public class SessionManagerVirtual
	{
	protected HashMap<String, WebSessionVirtual> session_map;
	protected Semaphore map_sem;
	protected static SessionManagerVirtual instance;
	
	public SessionManagerVirtual()
		{
		super();
		
		// The capacity of 100 only presizes the map; it does not limit the number of sessions.
		setSessionMap( new HashMap<String, WebSessionVirtual>( 100 ) );
		map_sem = new Semaphore( 1 );
		}
	
	/**
	 * Creates the shared instance lazily on the first call.
	 */
	public static synchronized SessionManagerVirtual getInstance()
		{
		if( instance == null )
			{
			instance = new SessionManagerVirtual();
			}
		
		return instance;
		}
	
	//-------------------------------------------
	public void addSession( String user_id, WebSessionVirtual session )
		{
		// If a session already exists for this user id, it is kept and the new one is dropped, with
		// its database connection closed.
		try
			{
			map_sem.acquire();

			if( !getSessionMap().containsKey( user_id ) )
				{
				getSessionMap().put( user_id, session );
				}
			else
				{
				session.closeDatabaseConnection();
				}
			}
		catch( Exception ex )
			{
			ex.printStackTrace();
			}
		
		map_sem.release();
		}
	//-------------------------------------------
	protected WebSessionVirtual createSession( String user_id )
		{
		// This constructor opens the session's own database connection.
		WebSessionVirtual session = new WebSessionVirtual( user_id );
		
		// This session is returned even if addSession kept an earlier one for the same user.
		addSession( user_id, session  );
		System.out.println( "Created Session for user: " + user_id );
		return session;
		}
	//-------------------------------------------
	public WebSessionVirtual getSession( String user_id )
		{
		WebSessionVirtual rv = null;
		
		try 
			{
			// create the session on first access
			map_sem.acquire();
			if( !getSessionMap().containsKey( user_id ) )
				{
				map_sem.release();
				createSession( user_id );
				}
			else
				{
				map_sem.release();
				}

			// The map is read again so the caller gets whichever session addSession actually
			// stored.
			map_sem.acquire();
			rv = getSessionMap().get( user_id );
			map_sem.release();
			}
		catch( Exception ex )
			{
			ex.printStackTrace();
			}

		return rv;
		}
	//-------------------------------------------
	public void deleteSession( String user_id )
		{
		try 
			{
			map_sem.acquire();
			
			WebSessionVirtual ws = getSessionMap().get( user_id );
			
			if( ws != null )
				{
				// Closes the connection from getDatabaseConnection() before the entry leaves the
				// map.
				ws.getDatabaseConnection().cleanUp();
				}
			
			getSessionMap().remove( user_id );
			map_sem.release();
			System.out.println( "Deleted Session for user: " + user_id );
			}
		catch( Exception ex )
			{
			ex.printStackTrace();
			}
		}

	//-------------------------------------------
	// Returns the last-modified time of this class file
	public String getClassBuildTime() 
		{
		String ret = "unknown";

		try 
			{
			// Resolves this class's own .class resource, for example
			// us/selraro/webapp/SessionManagerVirtual.class.
			URL class_path = getClass().getClassLoader().getResource(
			    getClass().getCanonicalName().replace('.', '/') + ".class");

			// Converting to a File only works for a file: URL. A class loaded from a jar goes to
			// the catch, and the method returns "unknown".
			File f = new File(class_path.toURI());

			return new Date(f.lastModified()).toString();
			}
		catch( Exception e ) 
			{
			System.out.println( "Error! FileLogger.getClassBuildTime() Exception e=" + e.getMessage() );
			e.printStackTrace();
			}    
		return ret;
		}
	//-------------------------------------------
	public HashMap<String, WebSessionVirtual> getSessionMap()
		{
		return session_map;
		}

	public void setSessionMap( HashMap<String, WebSessionVirtual> session_map )
		{
		this.session_map = session_map;
		}
	
	public static void main( String[] args )
		{
		SessionManagerVirtual sm = SessionManagerVirtual.getInstance();
		System.out.println( sm );
		sm.getSession( "admin" );
		}
	}
