/*
 * Renders one SQL comparison, such as price >= '10', from a field, an operator and a value. It
 * also holds the AND/OR connector that goes before it when several conditions are chained.
 */
package us.selraro.sql;

public class SQLWhereCondition{
	private String operator;
	private String field_name;
	private String value;
	public String or_and;

	//construct the conditions with putting in the right op
	public static String EQ = "=";
	public static String N_EQ = "!=";
	public static String GT = ">";
	public static String GT_EQ = ">=";
	public static String LT = "<";
	public static String LT_EQ = "<=";
	public static String LIKE = "LIKE";
	public static String IS_NULL = "IS NULL";

	//keyword
	public static String AND = "AND";
	public static String OR = "OR";

	
	public SQLWhereCondition(String field,String op,String v){
		field_name = field;
		operator = op;
		value = v;
		// Conditions built with three arguments join the previous one with AND.
		or_and = AND;
	}

	public SQLWhereCondition(String field,String op,String v,String orand){
		field_name = field;
		operator = op;
		value = v;
		or_and = orand;
	}

	public String toString(){
		String rv = null;
		
		// IS NULL takes no operand, so the value is left out.
		if( IS_NULL.equalsIgnoreCase(operator) ){
			rv = field_name+" "+operator;	
		}else{
			//double single quotes so the value stays inside the SQL string literal
			String escaped = (value == null) ? null : value.replace("'", "''");
			// For example, the value it's renders as note = 'it''s'; a null value becomes the text
			// null inside the quotes.
			rv = field_name+" "+operator+" '"+escaped+"'";	
		}
		
		return rv;
	}
	
	
	public String compoundToString(){
		return toString();
	}
	
	public String getOrAnd(){
		return " "+or_and+" ";
	}


}
