/*
 * Static helpers that let SQLRecord implementations read typed field values, turn a value map into
 * JSON or text, and fill a record from a JSON string. The typed getters read through
 * rec_type.getValue and then either parse its toString form or cast it. When a null value trips a
 * NullPointerException, the field name is logged to stdout and a sentinel is returned. The JSON
 * loaders write each key back through rec_type.updateValue, so the record's own map decides how
 * values are stored.
 */
package us.selraro.sql;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class SQLRecordExt{

	public static int getIntValue(final String field_name,SQLRecord rec_type){
		int rv = -1;
		try{
			// A null value throws inside toString and makes the method return -1 below; a
			// non-numeric value throws NumberFormatException, which is not caught here.
			rv = Integer.parseInt(rec_type.getValue(field_name).toString());
		}catch(NullPointerException ex){
			System.out.println(rec_type.getClass().getCanonicalName()+".getIntValue(String), " + ex.getClass().getName() +": "+field_name);
		}
		return rv;
	}
	
	public static long getLongValue(final String field_name,SQLRecord rec_type){
		long rv = -1;
		try{
			// Same as getIntValue: a null value gives -1, and a non-numeric value throws
			// NumberFormatException out of the method.
			rv = Long.parseLong(rec_type.getValue(field_name).toString());
		}catch(NullPointerException ex){
			System.out.println(rec_type.getClass().getCanonicalName()+".getIntValue(String), " + ex.getClass().getName() +": "+field_name);
		}
		
		return rv;
	}

	public static String getStringValue(final String field_name,SQLRecord rec_type){
		String rv = null;
		try{
			// Returns null when the field's value is null, after logging the field name.
			rv = rec_type.getValue(field_name).toString();
		}catch(NullPointerException ex){
			System.out.println(rec_type.getClass().getCanonicalName()+".getStringValue(String), " + ex.getClass().getName() +": " +field_name);
		}
		
		return rv;
	}


	public static Date getDateValue(final String field_name,SQLRecord rec_type){
		Date rv = null;
		try{
			// A null value casts to null without an exception; a value of another type throws
			// ClassCastException out of this method.
			rv = (Date) rec_type.getValue(field_name);
		}catch(NullPointerException ex){
			System.out.println(rec_type.getClass().getCanonicalName()+".getDateValue(String), " + ex.getClass().getName() +": "+field_name);
		}
		return rv;
	}


	public static Timestamp getTimestampValue(final String field_name,SQLRecord rec_type){
		Timestamp rv = null;
		try{
			rv = (Timestamp) rec_type.getValue(field_name);
		}catch(NullPointerException ex){
			System.out.println(rec_type.getClass().getCanonicalName()+".getTimestampValue(String), " + ex.getClass().getName() +": "+field_name);
		}
		return rv;
	}

	public static JSONObject getJSONObject(HashMap value_map){
		JSONObject jo = new JSONObject();

		try{
			// Copies every map entry into a fresh JSONObject; on any failure it prints the trace
			// and returns the entries copied so far.
			Iterator<String> it = value_map.keySet().iterator();
			String key = null;
			while ( it.hasNext() ) {
				key = it.next();
				jo.put( key ,value_map.get(key) );
			}
		}catch( Exception ex ){
			ex.printStackTrace();
		}
		return jo;
	}

		public static void updateFromJSON(String json_string,SQLRecord rec_type) {

		try{
			JSONObject jo = new JSONObject(json_string);

			//id attribute should be there 'cos its the primary key right
			if( rec_type.getID() == 0 ){
				System.out.println(rec_type.getClass().getCanonicalName()+".updateFromJSON: primary key is uninitialized" );
				System.out.println(rec_type.getClass().getCanonicalName() +" "+ json_string);
				return;
			}else if ( rec_type.getID() != jo.getInt("id") ){
				System.out.println(rec_type.getClass().getCanonicalName()+".updateFromJSON: primary key mismatch" );
				return;
			}
			// Every key, including id, is copied; an exception partway through leaves the record
			// partly updated.
			Iterator<String> it = jo.keys();
			while(it.hasNext()){
				String key_str = it.next();
				rec_type.updateValue( key_str , jo.get(key_str) );
			}
		}catch( Exception ex ){
			ex.printStackTrace();
		}
	}

	public static void createFromJSON(String json_string,SQLRecord rec_type) {

		try{
			// Unlike updateFromJSON, no id check is made, so a JSON "id" key overwrites the
			// record's id.
			JSONObject jo = new JSONObject(json_string);
			Iterator<String> it = jo.keys();
			while(it.hasNext()){
				String key_str = it.next();
				rec_type.updateValue( key_str , jo.get(key_str) );
			}
		}catch( Exception ex ){
			ex.printStackTrace();
		}

	}

	public static String toString(HashMap value_map){
		JSONObject jo = new JSONObject();
		String key = null;

		try{
			Iterator<String> it = value_map.keySet().iterator();
			while ( it.hasNext() ) {
				key = it.next();
				jo.put( key ,value_map.get(key) );
			}
		}catch( JSONException ex ){
			ex.printStackTrace();
		}
		return  jo.toString();
	}

	//return a Vector of Strings that have the filed names in a SQL record
	public static Vector getFields(HashMap column_types){
		// Names come out in the HashMap's iteration order, which HashMap does not tie to insertion
		// order.
		Vector rv = new Vector(column_types.size());
		Iterator it = column_types.keySet().iterator();
		while( it.hasNext() ){
			String tmp = (String) it.next();
			rv.add(tmp);
		}
		return rv;
	}
}
