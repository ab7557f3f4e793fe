/*
 * Splits a string into lines by pulling one character at a time from a StringReader. ready
 * compares the count of characters read with the string's length, so callers loop while ready and
 * call readLine. Each line starts in a buffer of max_length characters (4096 by default), which
 * doubles when a line outgrows it.
 */
package us.selraro.text;

import java.io.StringReader;
import java.util.Arrays;

public class BufferedStringReader{
	
	private StringReader sr = null;
	private int max_length =MAX_LENGTH;
	private static int MAX_LENGTH = 4096;
	private int str_length = -1;
	private int read_bytes = 0;
	
	public BufferedStringReader(String str)
	{
		sr = new StringReader(str);
		str_length = str.length();
	
	}

	public BufferedStringReader(String str,int max)
	{
		sr = new StringReader(str);
		str_length = str.length();
		max_length = max;

	}

	//read everything until a new line
	public String readLine( ){
		String rv = "||";
		int last_char = -1;
		char c;
		char[] buffer = new char[max_length];
		int current_index = 0;
		
		try{
				while( ready()){
					last_char = read();
					c = (char)last_char;
				
					if( c == '\n'){
						// The newline is consumed but not returned, so a\nb gives a, then b, and a
						// trailing newline yields no empty last line.
						rv = new String(buffer,0,current_index);				
						return rv;
					}else{
						// a line longer than the buffer grows it
						if( current_index == buffer.length ){
							// For example, with max 4 the fifth character of a line grows the
							// buffer to 8.
							buffer = Arrays.copyOf(buffer, buffer.length * 2);
						}
						buffer[current_index]= c;
					}
					current_index++;
				}	

			// Input that ends without a newline returns the remaining characters; calling when
			// nothing is left returns an empty string.
			rv = new String(buffer,0,current_index);				
		}catch(Exception ex){
			ex.printStackTrace();

		}

		

		return rv;
	}

	public boolean ready(){
		if( read_bytes >= str_length ){
			return false;
		}else{
			return true;
		}
	}
	
	public void close(){
		sr.close();
	}


	private int read(){
		int rv = -1;
		try{
			rv = sr.read();
			read_bytes++;
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return rv;
	}
	
	public static void main(String[] args)
	{
		BufferedStringReader bsr = new BufferedStringReader(
		"Well-known\n game developer David Braben is a little bit fed up with the state of computer science education these days, which seems to have shifted away from learning programming to some sort of computer-oriented \"life skills\" class.\n As the father of eleven and nine year-old boys, I can attest that so far, despite a massive investment on the part of their school in computer equipment, their computer education has consisted mostly of \"play this math game\" and \"don't be victimized by cyber-perverts.\"\n Braben's idea to stem this tide: a very, very cheap computer that students can learn to program on. ");
		while(bsr.ready()){
			String line = bsr.readLine();
			System.out.println("|"+line+"|");
		}


	}
}
