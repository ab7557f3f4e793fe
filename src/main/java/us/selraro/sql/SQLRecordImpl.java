package us.selraro.sql;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONObject;

public class SQLRecordImpl implements SQLRecord{

	protected String table_name = "notificationuserstatus";
	protected String id_name = "id";
	protected HashMap column_types;
	protected HashMap value_map ;

	public SQLRecordImpl(){
		value_map = new HashMap(6);

		updateValue( "id" ,0);
	}

	public Vector getFields(){
		return SQLRecordExt.getFields(column_types);
	}

	//return the java Class type for a field name
	public Class getFieldType( String name){
		return (Class) column_types.get(name) ;
	}

	//return the name of the primary key field for the SQL Record
	public String getPrimaryKeyField(){
		return id_name;
	}

	public String getTableName(){
		return table_name;
	}

	//return the fields value
	public Object getValue( String name){
		return value_map.get(name);
	}

	//update a value for a fieldname
	public void updateValue( String name,Object value){
		value_map.put(name,value);
	}

	public boolean autoIncrementID(){return true;}

	public String toString(){
		return SQLRecordExt.toString(value_map);
	}


	public JSONObject toJSON(){
		return SQLRecordExt.getJSONObject(value_map);
	}

	public void updateFromJSON(String json_txt) {
		SQLRecordExt.updateFromJSON( json_txt,this);
	}

	protected int getIntValue( final String field_name){
		return SQLRecordExt.getIntValue(field_name,this);
	}

	protected long getLongValue( final String field_name){
		return SQLRecordExt.getLongValue(field_name,this);
	}

	protected String getStringValue( final String field_name){
		return SQLRecordExt.getStringValue(field_name,this);
	}


	//XXX: duplicate functionality of  SQLRecordExt
	public int getID(){
		return Integer.parseInt(getValue("id").toString());
	}
}
