package us.selraro.sql;

import java.util.Iterator;
import java.util.LinkedList;

//hold a list of there conditions to be used 
public class SQLSelectConitions{
	private LinkedList<SQLWhereCondition> where_list = new LinkedList<SQLWhereCondition>();
	private LinkedList<SQLOrderByStatment> orderby_list = new LinkedList<SQLOrderByStatment>();
	public SQLLimitPager limit_pager = null;
	
	//constuct the conditions with putting in the right op
	public static String EQ = "=";
	public static String N_EQ = "!=";
	public static String GT = ">";
	public static String GT_EQ = ">=";
	public static String LT = "<";
	public static String LT_EQ = "<=";
	public static String LIKE = "LIKE";
	public static String IS_NULL = "is NULL";

	public static String AND = "AND";
	public static String OR = "OR";
	
	
	public SQLSelectConitions(){
	}
	
	public void addWhereCond(SQLWhereCondition cond){
			where_list.add(cond);
	}

	public void addWhereCond(String field,String op,String v){
		SQLWhereCondition cond = new SQLWhereCondition(field,op,v);
		where_list.add(cond);
	}
	
	public void addWhereCond(String field,String op,String v,String orand){
		SQLWhereCondition cond = new SQLWhereCondition(field,op,v,orand);
		where_list.add(cond);
	}

	public void addOrderBy(SQLOrderByStatment order){
			orderby_list.add(order);
	}

	public void addOrderBy(String name, int sort_dir ){
		SQLOrderByStatment order = new SQLOrderByStatment( name,sort_dir);
		orderby_list.add(order);
	}
	
	public void clearWhereList(){
		where_list.clear();
	}

	public void clearOrderByList(){
		orderby_list.clear();
	}


	//transform the where condition linked list into a string for 
	//then sql statment
	private String getWhereStatment(){
		Iterator<SQLWhereCondition>  it = null;
		SQLWhereCondition rec = null;
		if( where_list.size() == 0 ){
			return "";
		}
		it = where_list.iterator();
		int count  = 0;
		String rv = "WHERE ";
		while( it.hasNext() ){
			rec = it.next();
			count++;
			if( count > 1 ){
				rv += rec.getOrAnd();
			}
			rv += rec.compoundToString();	

		}
		return rv;
	}
	private String getOrderStatment(){
		Iterator<SQLOrderByStatment>  it = null;
		SQLOrderByStatment rec = null;
		if( orderby_list.size() == 0 ){
			return "";
		}
		it = orderby_list.iterator();
		int count  = 0;
		String rv = "ORDER BY ";
		while( it.hasNext() ){
			rec = it.next();
			count++;
			if( count > 1 ){
				rv +=", ";
			}
			rv += rec.compoundToString();
		}
		return rv;
	}	
	
	private String getLimitStatment(){
		//if limit pager is non-existant, return an empty string
		if( limit_pager == null ){
			return "";
		}
		return limit_pager.toString();
	}
	
	//Create a string that combines the where and order by list together
	//Results can be used in a WHERE DataBaseObjectType.getCompundSelectStatment()
	//statment
	public String getCompundSelectStatment(){
		String rv = null;
		
		rv = getWhereStatment()+" "+getOrderStatment()+" "+getLimitStatment();
		return rv;
	}

	/**
	 * @param limit_pager the limit_pager to set
	 */
	public void setLimit_pager(SQLLimitPager limit_pager) {
		this.limit_pager = limit_pager;
	}
	
	public void setLimit_pager( int psize,int pagenum){
		SQLLimitPager pager = new SQLLimitPager( psize,pagenum);
		limit_pager = pager;
	}
	

	//if limit is Enable the limit pager is applied to the where order statments
	boolean isPagerEnabled(){
		if( limit_pager == null ){
			return false;
		}else{
			return true;	
		}
		
	}

}
