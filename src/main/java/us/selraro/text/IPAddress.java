/*
 * Parses a dotted IPv4 string into four integer octets so addresses sort numerically rather than
 * as text; the original string is kept for display and for JSON output.
 */
package us.selraro.text;

import org.json.JSONObject;

public class IPAddress 
	implements Comparable< IPAddress >{

	private int oct_1;	
	private int oct_2;	
	private int oct_3;	
	private int oct_4;	

	private String ip_address_string;

	public IPAddress(String ip_str){
			String[] tokens;
		try{
			ip_address_string = ip_str;
			tokens = ip_address_string.split("\\.");

			if( tokens[3].contains("/")){
				String[] sub = tokens[3].split("/");
				tokens[3] = sub[0];
			}

			//check token length
			if( tokens.length == 4 ){
				try{
					oct_1 = Integer.parseInt(tokens[0]);
					oct_2 = Integer.parseInt(tokens[1]);
					oct_3 = Integer.parseInt(tokens[2]);
					oct_4 = Integer.parseInt(tokens[3]);
				}catch(Exception ex){
					// A non-numeric part leaves that octet and any later ones at 0, while the
					// string is kept.
					ex.printStackTrace();
				}
			}
		}catch(Exception ex){
			ip_address_string = "0.0.0.0";
			oct_1 = 0;
			oct_2 = 0;
			oct_3 = 0;
			oct_4 = 0;

			ex.printStackTrace();
		}
	}


	public String toString(){
		try{
			JSONObject jo = new JSONObject();
			jo.put("oct_1", oct_1);
			jo.put("oct_2", oct_2);
			jo.put("oct_3", oct_3);
			jo.put("oct_4", oct_4);
			jo.put("ip_address_string", ip_address_string);

			return jo.toString();
		}catch(Exception e){

		}
		return "";
	}



	public String  getAddressString(){
		return ip_address_string;
	}

	public int compareTo( IPAddress  ip){
		//IP OCT 1
		if( oct_1 == ip.oct_1 ){
			//IP OCT 2
			if( oct_2 == ip.oct_2 ){
				//IP OCT 3
				if( oct_3 == ip.oct_3 ){
					//IP OCT 4
					if( oct_4 == ip.oct_4 ){
						return 0;
					}else{
						return ( oct_4 > ip.oct_4 )?1:-1;
					}
				}else{
					return ( oct_3 > ip.oct_3 )?1:-1;
				}
			}else{
				return ( oct_2 > ip.oct_2 )?1:-1;
			}
		}else{
			return ( oct_1 > ip.oct_1 )?1:-1;
		}
		
	}

	public static void main( String[] args){

		//stupid unit test
		IPAddress ip1 = new IPAddress("10.1.0.100");
		IPAddress ip2 = new IPAddress("10.1.0.99");

		System.out.println(ip1.compareTo(ip2));



	}
}
