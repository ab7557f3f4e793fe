/*
 * Splits a string at the first occurrence of a delimiter into two trimmed halves and prints both,
 * or returns null when the delimiter is absent.
 */
package us.selraro.text;

public class Tokenize{

	//split a string by a string delimiter
	public static String[] splitOnce(String str,String delimiter){
		int index = -1;
		String[] rv = new String[2];

		index = str.indexOf(delimiter);
		if( index != -1 ){
			rv[0] = str.substring(0,index).trim();
			// For example, "a = b" split on "=" gives a and b.
			rv[1] = str.substring(index+delimiter.length(),str.length()).trim();
			System.out.println(rv[0]);
			System.out.println(rv[1]);

			return rv;
		}
		return null;
	}


	public static void main(String[] args){
		splitOnce("test fdsgag one"," ");
	}
}
