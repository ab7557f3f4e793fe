/*
 * Parses a timestamp with six fractional-second digits and a numeric offset into epoch
 * milliseconds, and builds a Date from them. A string that does not match the pattern throws
 * DateTimeParseException from the constructor.
 */
package us.selraro.text;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class RsyslogTimeStamp{

	private long epoch_time_value;
	private String syslog_str;
	private java.util.Date date_obj;

	public RsyslogTimeStamp( String input_str){

		syslog_str = input_str;
		DateTimeFormatter date_formater = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSxxx");
		
		ZonedDateTime zdt = ZonedDateTime.parse( syslog_str ,date_formater);
		epoch_time_value = zdt.toEpochSecond() * 1000L ;

		float milli_sec_float = zdt.getNano()/1e6f;
		// Microseconds are rounded to the nearest millisecond: for example, .887593 gives 887.593,
		// then 888.
		int milli_sec = (int)(milli_sec_float+0.5);
		epoch_time_value += milli_sec;
	
		//make a java date object
		date_obj = new java.util.Date(epoch_time_value);

	}

	public String toString(){
		return date_obj.toString();
	}

	public String toGMTString(){
		return date_obj.toGMTString();	
	}

	public static long uSecPerMonth(){
		long uSecPerMonth = 3600L; //seconds per hour
		uSecPerMonth *= 24; //seconds per day
		uSecPerMonth *= 32; //seconds per 32 days

		uSecPerMonth *= 1000L; //epoch millisecond

		// Returns 3600 × 24 × 32 × 1000 = 2,764,800,000, the milliseconds in 32 days, which needs
		// a long.
		return uSecPerMonth;
	}

	public long getEpochTimeValue(){
		return epoch_time_value;
	}

	public String getSyslog_str(){
		return syslog_str;
	}

	public java.util.Date getDate_obj(){
		return date_obj;
	}


	public static void main(String[] args){
		RsyslogTimeStamp r = new RsyslogTimeStamp("2024-12-09T09:17:39.887593-06:00");
		
		System.out.println(r.getSyslog_str());

		System.out.println(r);
		System.out.println(r.toGMTString());
		System.out.println(r.getEpochTimeValue());

	}
}
