/*
 * Maps SQLRecord objects to table rows: reads rows into new record instances, counts rows, lists
 * distinct column values, and inserts, updates and deletes, all through SQLQueryBundle on one JDBC
 * connection. Each public operation holds reset_mutex across its work, while the bundle holds
 * sql_mutex only while a statement runs; close waits for both. Where text comes from strings,
 * SQLWhereCondition or SQLSelectConitions, and the string overload of getSQLRecords decides
 * whether to add the where keyword. Read failures are printed and give an empty list or -1; write
 * methods throw SQLException when no update count comes back. A subclass such as MySQLConnection
 * must set the connection and both semaphores before any call.
 */
package us.selraro.sql;

import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;
import java.util.concurrent.Semaphore;

public class SQLConnection {

    protected Connection sql_connection = null;
    protected String db_path = null;
    /**
     * Single permit, taken by SQLQueryBundle only while a statement is prepared and run.
     */
    protected Semaphore sql_mutex = null;
    /**
     * Single permit, held by each operation across its query and result reading, and by close.
     */
    protected Semaphore reset_mutex = null;
    protected int trasnaction_counter = 0;
    /**
     * Set by subclass constructors when connecting fails.
     */
    protected String sql_connection_error_msg;

    /**
     * Takes both permits so the connection is not closed while an operation or a statement is
     * running.
     */
    public void close() {
        try {
            sql_mutex.acquireUninterruptibly();
            reset_mutex.acquireUninterruptibly();
            sql_connection.close();
            sql_mutex.release();
            reset_mutex.release();
        } catch (Exception ex) {
            ex.printStackTrace();
            // If closing throws, both permits are still returned so later calls do not block.
            sql_mutex.release();
            reset_mutex.release();
        }
    }

    // Called after each statement; does nothing here.
    protected void transactionCounter() {}

    /**
     * Counts rows with restrictions placed after where, so restrictions must be non-empty
     * condition text such as age > 3; returns -1 when the query fails or yields no row.
     */
    public long getQuerySize(String table, String restrictions) {
        String query = "select COUNT( * ) from " + table + " where " + restrictions;
        long count = -1;
        try {
            reset_mutex.acquire();
            ResultSet rs = null;
            SQLQueryBundle sql_bundle = SQLQueryBundle.runQuery(sql_connection, sql_mutex, query, 0);
            rs = sql_bundle.getResultSet();
            if (rs.next()) {
                count = rs.getLong(1);
            }
            reset_mutex.release();

            sql_bundle.close();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
            reset_mutex.release();
        }
        return count;
    }

    /**
     * The cond text follows the table name directly, so it must carry its own where keyword if it
     * has conditions.
     */
    public long getQuerySize(SQLRecord rec, SQLSelectConitions cond) {
        String query = "select COUNT( * ) from " + rec.getTableName() + " " + cond.getCompundSelectStatment();
        long count = -1;
        try {
            reset_mutex.acquire();
            ResultSet rs = null;
            SQLQueryBundle sql_bundle = SQLQueryBundle.runQuery(sql_connection, sql_mutex, query, 0);
            rs = sql_bundle.getResultSet();
            if (rs.next()) {
                count = rs.getLong(1);
            }
            reset_mutex.release();

            sql_bundle.close();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
            reset_mutex.release();
        }
        return count;
    }

    /**
     * The where text and the sort text, with its ORDER BY prefix from toString, are joined by a
     * space, and the string overload adds where if the text lacks it.
     */
    public LinkedList<SQLRecord> getSQLRecords(SQLRecord rec, SQLWhereCondition where, SQLOrderByStatment sort) throws SQLException {
        return getSQLRecords(rec, where.toString() + " " + sort);
    }

    public LinkedList<SQLRecord> getSQLRecords(SQLRecord rec, SQLWhereCondition where, String sort) throws SQLException {
        return getSQLRecords(rec, where.toString() + " " + sort);
    }

    public LinkedList<SQLRecord> getSQLRecords(SQLRecord rec, SQLWhereCondition where) throws SQLException {
        return getSQLRecords(rec, where.toString());
    }

    /**
     * Looks up a row by the record's primary key and returns the first match, or null when none
     * matches or the read fails.
     */
    public SQLRecord getSQLRecordByID(SQLRecord rec, int id) {
        System.out.println("getSQLRecordByID(SQLRecord rec, int id)");
        String id_name = rec.getPrimaryKeyField();
        // The text contains where, so getSQLRecords uses it as is; for key id and 7 it is where
        // id= '7'.
        String where_str = " where " + id_name + "= '" + id + "'";

        try {
            LinkedList<SQLRecord> rec_list = getSQLRecords(rec, where_str);
            if (rec_list.size() == 0) {
                return null;
            } else {
                return rec_list.getFirst();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }

    }

    /**
     * The condition text is passed unchanged, so the string overload decides whether where is
     * added.
     */
    public LinkedList<SQLRecord> getSQLRecords(SQLRecord rec, SQLSelectConitions cond) throws SQLException {
        System.out.println("getSQLRecords(SQLRecord rec, SQLSelectConitions cond)");
        return getSQLRecords(rec, cond.getCompundSelectStatment());
    }

    /**
     * Runs select * on the record's table and, for each row, makes a new instance of rec's class
     * and fills every listed field according to its declared type; rec itself serves only as a
     * template.
     */
    public LinkedList<SQLRecord> getSQLRecords(SQLRecord rec, String where) throws SQLException {
        System.out.println("getSQLRecords(SQLRecord rec, String where)");

        LinkedList<SQLRecord> rv = new LinkedList<SQLRecord>();
        Class column_class = null;
        Vector columns = rec.getFields();
        String column_name = null;
        String table = rec.getTableName();
        String query = null;
        SQLRecord new_rec = null;

        // Four shapes: empty text reads all rows; text starting with ORDER BY or LIMIT follows the
        // table directly; text without where or WHERE gets where added; any other text is used as
        // is.
        if (where.trim().compareTo("") == 0) {
            query = "select * from " + table + ";";
        } else if (where.trim().startsWith("ORDER BY ") || where.trim().startsWith("LIMIT ")) {
            // Conditions with only an order or a limit have no where clause to add.
            query = "select * from " + table + " " + where.trim() + ";";
        } else if (where.contains("where ") == false && where.contains("WHERE ") == false) {
            // For name = 'x' the query is select * from users where name = 'x';.
            query = "select * from " + table + " where " + where + ";";
        } else {
            query = "select * from " + table + " " + where + ";";
        }
        try {

            System.out.println(query);
            reset_mutex.acquire();
            ResultSet rs = null;
            SQLQueryBundle sql_bundle = SQLQueryBundle.runQuery(sql_connection, sql_mutex, query, 0);
            rs = sql_bundle.getResultSet();
            Iterator column_it;
            // rs is null when runQuery failed, and then no rows are read and an empty list is
            // returned.
            while (rs != null && rs.next()) {
                column_it = columns.iterator();
                // Needs an accessible no-argument constructor in the record class; otherwise the
                // Instantiation or IllegalAccess branch below rethrows as SQLException.
                new_rec = rec.getClass().newInstance();
                while (column_it.hasNext()) {
                    column_name = (String) column_it.next();
                    // Field types not listed below leave that field unset on the new record.
                    column_class = rec.getFieldType(column_name);

                    if (column_class == String.class) {
                        new_rec.updateValue(column_name, rs.getString(column_name));
                    } else if (column_class == Integer.class) {
                        // JDBC numeric and boolean getters return 0 or false for SQL NULL, so
                        // these fields never receive null.
                        new_rec.updateValue(column_name, rs.getInt(column_name));
                    } else if (column_class == Float.class) {
                        new_rec.updateValue(column_name, rs.getFloat(column_name));
                    } else if (column_class == Boolean.class) {
                        new_rec.updateValue(column_name, rs.getBoolean(column_name));
                    } else if (column_class == Short.class) {
                        new_rec.updateValue(column_name, rs.getShort(column_name));
                    } else if (column_class == Long.class) {
                        new_rec.updateValue(column_name, rs.getLong(column_name));
                    } else if (column_class == Timestamp.class) {
                        // Date and time columns are read as text and parsed with valueOf, which
                        // needs the JDBC escape format; a null column stays null because valueOf
                        // is skipped.
                        new_rec.updateValue(column_name, rs.getString(column_name) == null ? null : Timestamp.valueOf(rs.getString(column_name)));
                    } else if (column_class == Date.class) {
                        new_rec.updateValue(column_name, rs.getString(column_name) == null ? null : Date.valueOf(rs.getString(column_name)));
                    } else if (column_class == Time.class) {
                        new_rec.updateValue(column_name, rs.getString(column_name) == null ? null : Time.valueOf(rs.getString(column_name)));
                    }

                }
                rv.add(new_rec);
                column_it = null;
                new_rec = null;
            }
            if (rs != null) {
                rs.close();
            }
            rs = null;
            reset_mutex.release();
            transactionCounter();
            sql_bundle.close();

        } catch (InterruptedException ex) {
            System.out.println("column_name: " + column_name);
            System.out.println("column_class: " + column_class);
            System.out.println("rv: " + rv.size());
            ex.printStackTrace();

            // An interrupted acquire holds no permit, so the whole read starts over with the same
            // arguments.
            return getSQLRecords(rec, where);
        } catch (InstantiationException ex) {
            System.out.println("column_name: " + column_name);
            System.out.println("column_class: " + column_class);
            System.out.println("rv: " + rv.size());
            ex.printStackTrace();

            // The permit was taken, so it is released before the error is passed on as
            // SQLException.
            reset_mutex.release();
            throw new SQLException(ex);
        } catch (IllegalAccessException ex) {
            System.out.println("column_name: " + column_name);
            System.out.println("column_class: " + column_class);
            System.out.println("rv: " + rv.size());
            ex.printStackTrace();

            reset_mutex.release();
            throw new SQLException(ex);
        } catch (Exception ex) {
            ex.printStackTrace();
            reset_mutex.release();
        }
        column_class = null;
        columns = null;
        column_name = null;
        table = null;
        query = null;
        new_rec = null;
        return rv;
    }

    /**
     * Returns each distinct value of one column as a string, in the order the database yields
     * them; a null value is added as null, and the list is empty when the query fails.
     */
    public LinkedList<String> getUniqueColumnStringValues(String table_name, String col_name) {
        LinkedList<String> return_list = new LinkedList<String>();

        String query = "SELECT DISTINCT " + col_name + " FROM " + table_name;
        try {

            System.out.println(query);
            reset_mutex.acquire();
            ResultSet rs = null;
            SQLQueryBundle sql_bundle = SQLQueryBundle.runQuery(sql_connection, sql_mutex, query, 0);
            rs = sql_bundle.getResultSet();
            String col_value = null;

            while (rs != null && rs.next()) {

                col_value = rs.getString(col_name);
                return_list.add(col_value);
            }
            if (rs != null) {
                rs.close();
            }
            rs = null;
            reset_mutex.release();
            transactionCounter();
            sql_bundle.close();

        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
            reset_mutex.release();
        }
        return return_list;
    }

    /**
     * Empty where text, so every row of the table is read.
     */
    public LinkedList<SQLRecord> getSQLRecords(SQLRecord rec) throws SQLException {
        return getSQLRecords(rec, "");
    }

    /**
     * Writes each non-null field to the row whose primary key equals the record's id, binding
     * values as string parameters. A record without an id is skipped without an error, and a
     * statement that does not run throws SQLException with the query text.
     */
    public void updateSQLRecord(SQLRecord rec) throws SQLException {
        Vector columns = rec.getFields();
        String column_name = null;
        String table = rec.getTableName();
        String query = null;
        Iterator it = columns.iterator();
        String id_name = rec.getPrimaryKeyField();
        int id_value = -1;
        String conjunction = "";
        LinkedList<String> values = new LinkedList<String>();
        int update_value = -1;
        //Get the ID, or other Primary Key Field
        try {
            // The key value must be an Integer; a null value fails on unboxing with
            // NullPointerException, which skips the update.
            id_value = (Integer) rec.getValue(id_name);
        } catch (NullPointerException ex) {
            System.out.println("updateSQLRecord: id_value is null");
            return;
        }
        query = "update " + table + " set ";
        while (it.hasNext()) {
            column_name = (String) it.next();
            if (rec.getValue(column_name) == null) {
                //Columns without a value are left out of the update.
            } else {
                query += conjunction;
                // The separator depends on whether any field follows; for fields a and b this
                // builds update t set a=? , b=? where id='3';.
                query += column_name + "=? ";
                // Values are bound through their string form, such as 2.5 or true, and the
                // database converts them to the column type.
                values.add(rec.getValue(column_name) + "");
                if (it.hasNext()) {
                    conjunction = ", ";
                } else {
                    conjunction = "";
                }
            }
        }
        try {
            // The key is quoted into the text instead of being bound.
            query += "where " + id_name + "='" + id_value + "';";
            System.out.println(query);
            reset_mutex.acquire();
            SQLQueryBundle sql_bundle = SQLQueryBundle.executeUpdate(sql_connection, sql_mutex, query, 0, values.toArray(new String[0]));
            // The update count is already in the bundle, so the permit can be returned before
            // reading it.
            reset_mutex.release();
            update_value = sql_bundle.getUpdateValue();
            transactionCounter();
            sql_bundle.close();

        } catch (InterruptedException ex) {
            // No permit was taken; update_value stays -1, so the exception below is thrown.
            System.out.println(ex.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
            reset_mutex.release();
        }
        // A completed executeUpdate returns zero or more, so -1 means the statement did not run; a
        // key that matches no row gives 0 and no exception.
        if (update_value == -1) {
            throw new SQLException("Update failed: " + query);
        }

    }

    /**
     * Deletes the row whose primary key equals the record's id, with the same rules as
     * updateSQLRecord: a null id skips the delete, and a statement that does not run throws.
     */
    public void deleteSQLRecord(SQLRecord rec) throws SQLException {
        String id_name = rec.getPrimaryKeyField();
        int id_value = -1;
        int update_value = -1;
        String query = null;
        try {
            id_value = (Integer) rec.getValue(id_name);
        } catch (NullPointerException ex) {
            System.out.println("updateSQLRecord: id_value is null");
            return;
        }
        try {

            String table = rec.getTableName();
            query = "delete from " + table;
            query += " where " + id_name + "='" + id_value + "';";
            System.out.println(query);
            reset_mutex.acquire();
            SQLQueryBundle sql_bundle = SQLQueryBundle.executeUpdate(sql_connection, sql_mutex, query, 0);
            reset_mutex.release();
            update_value = sql_bundle.getUpdateValue();
            transactionCounter();
            sql_bundle.close();

        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
            reset_mutex.release();
        }
        if (update_value == -1) {
            throw new SQLException("Delete failed: " + query);
        }
        id_name = null;
    }

    /**
     * Inserts the non-null fields, leaving out the primary key when autoIncrementID is true. Two
     * passes apply the same skip rules in the same field order, so each column name lines up with
     * its ? and its bound value.
     */
    public void addSQLRecord(SQLRecord rec) throws SQLException {
        Vector columns = rec.getFields();
        String column_name = null;
        String table = rec.getTableName();
        String query = null;
        LinkedList<String> values = new LinkedList<String>();
        int update_value = -1;

        query = "INSERT INTO " + table + " (";

        Iterator it = columns.iterator();
        String conjunction = "";
        while (it.hasNext()) {
            column_name = (String) it.next();

            if (rec.autoIncrementID()) {
                if (rec.getValue(column_name) == null) {
                    ;
                } else if (column_name.compareTo(rec.getPrimaryKeyField()) == 0) {
                    // The database generates the primary key.
                    ;
                } else {
                    query += conjunction;
                    query += column_name;
                    if (it.hasNext()) {
                        conjunction = ", ";
                    } else {
                        conjunction = "";
                    }
                }
            } else {
                if (rec.getValue(column_name) == null) {
                    ;
                } else {
                    query += conjunction;
                    query += column_name;
                    if (it.hasNext()) {
                        conjunction = ", ";
                    } else {
                        conjunction = "";
                    }
                }
            }
        }
        query += ") values (";

        it = columns.iterator();
        conjunction = "";
        while (it.hasNext()) {
            column_name = (String) it.next();
            if (rec.autoIncrementID()) {
                if (rec.getValue(column_name) == null) {
                    ;
                } else if (column_name.compareTo(rec.getPrimaryKeyField()) == 0) {
                    ;
                } else {
                    query += conjunction;
                    query += "?";
                    values.add(rec.getValue(column_name) + "");

                    if (it.hasNext()) {
                        conjunction = ", ";
                    } else {
                        conjunction = "";
                    }
                }
            } else {
                if (rec.getValue(column_name) == null) {
                    ;
                } else {
                    query += conjunction;
                    query += "?";
                    values.add(rec.getValue(column_name) + "");

                    if (it.hasNext()) {
                        conjunction = ", ";

                    } else {
                        conjunction = "";

                    }
                }
            }
        }
        query += ");";
        try {
            reset_mutex.acquire();
            System.out.println(query);
            SQLQueryBundle sql_bundle = SQLQueryBundle.executeUpdate(sql_connection, sql_mutex, query, 0, values.toArray(new String[0]));
            reset_mutex.release();
            update_value = sql_bundle.getUpdateValue();
            transactionCounter();
            sql_bundle.close();

        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
            reset_mutex.release();
        }
        // -1 remains only when executeUpdate did not complete.
        if (update_value == -1) {
            throw new SQLException("Insert failed: " + query);
        }
    }

    public String getDBPath() {
        return db_path;
    }

    public void setDb_path(String db_path) {
        this.db_path = db_path;
    }

    /**
     * Returns false for a closed connection and for any error, including a connection that was
     * never opened.
     */
    public boolean isConnected() {
        try {
            boolean rv = false;
            rv = sql_connection.isClosed();
            return !rv;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    protected void setConnectionErrorMsg(String msg) {
        sql_connection_error_msg = msg;
    }

    public String getConnectionErrorMsg() {
        return sql_connection_error_msg;
    }

    /**
     * The cond text follows the table name directly, so it must carry its own where keyword; text
     * with no where clause removes every row.
     */
    public void deleteSQLRecords(String table, SQLSelectConitions cond) throws SQLException {
        String query = null;
        int update_value = -1;

        query = "delete from " + table + " " + cond.getCompundSelectStatment() + ";";

        try {
            System.out.println(query);
            reset_mutex.acquire();
            SQLQueryBundle sql_bundle = SQLQueryBundle.executeUpdate(sql_connection, sql_mutex, query, 0);
            reset_mutex.release();
            update_value = sql_bundle.getUpdateValue();
            transactionCounter();
            sql_bundle.close();
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
            reset_mutex.release();
        }
        if (update_value == -1) {
            throw new SQLException("Delete failed: " + query);
        }
        table = null;
        query = null;
    }
}
