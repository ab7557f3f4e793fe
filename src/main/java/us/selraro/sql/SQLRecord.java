/*
 * A table row object that SQLConnection reads, writes and recreates by reflection, described by
 * named fields, their types and a primary key.
 */
package us.selraro.sql;

import java.util.Vector;

public interface SQLRecord {

    void updateValue(String column_name, Object value);

    Object getValue(String column_name);

    Vector getFields();

    Class getFieldType(String column_name);

    String getPrimaryKeyField();

    String getTableName();

    public boolean autoIncrementID();

    public int getID();
}
