/*
 * Opens a MySQL connection for the SQLConnection base, setting the path and two single-permit
 * semaphores before connecting, and records any failure as an error message instead of throwing.
 */
package us.selraro.sql;

import java.sql.DriverManager;
import java.util.concurrent.Semaphore;

public class MySQLConnection extends SQLConnection
{

    public MySQLConnection(String path, String username, String password)
    {
        try
        {
            Object driver_obj = Class.forName("com.mysql.cj.jdbc.Driver");
            if (driver_obj == null)
            {
                driver_obj = Class.forName("com.mysql.jdbc.Driver");
            }
            db_path = path;
            sql_mutex = new Semaphore(1);
            reset_mutex = new Semaphore(1);

            sql_connection = DriverManager.getConnection("jdbc:mysql://" + db_path, username, password);

        }
        catch (Exception ex)
        {
            setConnectionErrorMsg(ex.getLocalizedMessage());
            ex.printStackTrace();
        }
    }
}
