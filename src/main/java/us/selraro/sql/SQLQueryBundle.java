/*
 * Runs one statement on a shared connection and keeps the statement, result set and update count
 * together, so a caller can read them and then close the bundle. runQuery runs a select through a
 * plain Statement, and executeUpdate binds string parameters into a PreparedStatement. Both hold
 * the given semaphore only while the statement runs and return a bundle even when it fails. When
 * the error message mentions sqlite3_interrupt, they retry with a fresh bundle. A failure leaves
 * the result set null and the update count at -1, which is how callers detect it.
 */
package us.selraro.sql;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.Semaphore;

public class SQLQueryBundle
{

    private String query = null;
    private Statement sql_statment = null;
    private ResultSet result_set = null;
    private Connection sql_conn = null;
    //DB Manipulation functions have a return value, usually the number of rows affected.
    private int update_value = -1;
    private Semaphore mutex = null;

    public SQLQueryBundle(Connection sql, Semaphore mtx)
    {
        sql_conn = sql;
        mutex = mtx;

    }

    /**
     * Closes the statement, and JDBC closes its result set with it, then clears every reference,
     * so getResultSet returns null afterwards.
     */
    public void close()
    {
        try
        {
            if (sql_statment != null)
                if (sql_statment.isClosed() == false)
                {
                    sql_statment.clearBatch();
                    sql_statment.cancel();
                    sql_statment.clearWarnings();
                    sql_statment.close();
                }
            if (result_set != null)
                if (result_set.isClosed() == false)
                {
                    result_set.close();
                }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        query = null;
        sql_statment = null;
        result_set = null;
        sql_conn = null;
    }

    /**
     * Each ? in q takes the next of params, as a string.
     */
    public static SQLQueryBundle executeUpdate(Connection sql_con, Semaphore mtx, String q, int try_no, String... params)
    {
        SQLQueryBundle sql_bundle = new SQLQueryBundle(sql_con, mtx);
        try
        {
            // Waits even if the thread is interrupted, so an interrupt cannot skip the matching
            // release.
            sql_bundle.mutex.acquireUninterruptibly();

            sql_bundle.query = q;
            PreparedStatement statment = sql_bundle.sql_conn.prepareStatement(sql_bundle.query);
            for (int i = 0; i < params.length; i++)
            {
                // JDBC parameters are numbered from 1, so params[0] fills the first ?.
                statment.setString(i + 1, params[i]);
            }
            sql_bundle.sql_statment = statment;
            // The timeout is in seconds, per JDBC.
            sql_bundle.sql_statment.setQueryTimeout(30);

            sql_bundle.update_value = statment.executeUpdate();
            System.out.println(" done");
        }
        catch (Exception ex)
        {
            System.out.println(ex.getMessage());
            // Retry a few times when the statement was interrupted.
            if (ex.getMessage() != null && ex.getMessage().contains("sqlite3_interrupt"))
            {
                // Every caller shown passes 0, so tries 0 through 5 each retry once, for up to
                // seven attempts in all.
                if (try_no <= 5)
                {
                    System.out.print("Retrying update: ");
                    // The permit is returned before the recursive call because the retry acquires
                    // it again, and a single permit would otherwise block the retry.
                    sql_bundle.mutex.release();
                    sql_bundle.close();
                    return SQLQueryBundle.executeUpdate(sql_con, mtx, q, try_no + 1, params);
                }
            }
        }
        // Reached on success and on failures that are not retried; the retry path released the
        // permit and returned earlier.
        sql_bundle.mutex.release();
        return sql_bundle;
    }

    public static SQLQueryBundle runQuery(Connection sql_con, Semaphore mtx, String q, int try_no)
    {
        SQLQueryBundle sql_bundle = new SQLQueryBundle(sql_con, mtx);
        try
        {

            sql_bundle.mutex.acquireUninterruptibly();

            sql_bundle.query = q;
            sql_bundle.sql_statment = sql_bundle.sql_conn.createStatement();
            sql_bundle.sql_statment.setQueryTimeout(30);

            // The result set stays open after the permit is released, until the caller calls
            // close.
            sql_bundle.result_set = sql_bundle.sql_statment.executeQuery(sql_bundle.query);
        }
        catch (Exception ex)
        {
            System.out.println(ex.getMessage());
            // Retry a few times when the statement was interrupted.
            if (ex.getMessage() != null && ex.getMessage().contains("sqlite3_interrupt"))
            {
                if (try_no <= 5)
                {
                    System.out.print("Retrying update: ");
                    sql_bundle.mutex.release();
                    sql_bundle.close();
                    return SQLQueryBundle.runQuery(sql_con, mtx, q, try_no + 1);
                }
            }

        }
        sql_bundle.mutex.release();
        return sql_bundle;
    }

    public int getUpdateValue()
    {
        return update_value;
    }

    public ResultSet getResultSet()
    {
        return result_set;
    }
}
