/*
 * Formats bytes as two-digit lowercase hex joined by colons; masking with 0xFF makes {10, -1} come
 * out as 0a:ff.
 */
package us.selraro.text;

public class BytetoHex{

	public static String toHex(byte[] input){
		String hex_buffer = "";
		String tmp = null;
		for(int i=0; i < input.length ;i++){
			tmp = Integer.toHexString( 0xFF&input[i]);
			if(tmp.length() == 1){
				tmp = "0"+tmp;
			}
			hex_buffer = hex_buffer +tmp;
			if(( i + 1) < input.length){
				hex_buffer = hex_buffer + ":";
			}
		}
		return hex_buffer;
	}
}
