/*
 * Fetches a URL's response body as one string by reading it in character chunks and concatenating
 * them, plus a small command-line check that prints a trimmed result between bar marks.
 */
package us.selraro.net;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class HTTPUtil {

    public static String HTTPDatatoString(String u){

        String buffer = "";
        
        try   {
            // Create a URL for the desired page
            URL url = new URL(u);

            // Read all the text returned by the server
            URLConnection connection = url.openConnection();
            // Without a named charset, the reader decodes bytes with the platform default.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                char[] char_buffer = new char[512];
                int size = -1;
                // Reads at most 511 characters per pass into a 512-slot array; read returns -1
                // only at end of stream.
                while ((size = br.read(char_buffer, 0, 511)) != -1) {
                    if(size > 0) {
                        String tmp_str = new String(char_buffer, 0, size);
                        buffer+=tmp_str;
                    }
                }
            }
        }catch (Exception ex) {
            // Any failure, from a malformed URL to a dropped connection, is printed and the text
            // read so far is returned, so an empty string can mean either no body or an error.
            ex.printStackTrace();
        }
        return buffer;
    }
    
    public static void main(String[] args){
        String data = HTTPUtil.HTTPDatatoString("http://www.district.example/rip.php").trim();
        System.out.println("|"+data+"|");
    }
}
