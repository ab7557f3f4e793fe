package us.selraro.sql;

import java.io.File;
import java.sql.Date;
import java.sql.DriverManager;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.Semaphore;

public class SQLiteConnection extends SQLConnection{

	public SQLiteConnection( String path){
		try{
			//using the default value to set the connect up
			Class.forName("org.sqlite.JDBC");

			db_path= path;
			System.out.println("DB:\t" + db_path );

			sql_mutex = new Semaphore(1);
			reset_mutex = new Semaphore(1);

			sql_connection =
					DriverManager.getConnection("jdbc:sqlite:" + db_path );

			trasnaction_counter = 0;

		}catch(Exception ex){
			setConnectionErrorMsg(ex.getLocalizedMessage());
			ex.printStackTrace();
		}

	}

	protected void transactionCounter(){
		/*grab for this semaphore so no other threads can make calls
		 *until the calling thread releases the connectionResetLock
		 *XXX: must be careful when using methods that have are 
		 *recurssive, they also check on this counter, so SEMAPHORE DEADLOCK!!!!!!
		 * */

		if(trasnaction_counter >= 1){
			try{
				reset_mutex.acquire();
				reset_mutex.release();
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
		System.gc();

		trasnaction_counter++;
	}


	//use the JDBC API via JNI, check for this library
	public static boolean checkLibrary(){
		File f = new File("/usr/local/lib/libsqlitejdbc.so");

		return f.exists();
	}


	//XXX: sqlite converstion hack
	public static Date StringtoDate(String str_date){
		Calendar cal = new GregorianCalendar();
		cal.clear();
		Date rv = null;
		String[] tokens = str_date.split(" ");

		if( tokens.length > 0 ){
			tokens = tokens[0].split("-");
			if( tokens.length >= 3 ){
				cal.set(	Integer.parseInt(tokens[0])	,//year
							Integer.parseInt(tokens[1]) -1,//month
							Integer.parseInt(tokens[2]) ); //day

				cal.getTime();
				rv = new Date(cal.getTimeInMillis());
			}
		}
		return rv;
	}
}
