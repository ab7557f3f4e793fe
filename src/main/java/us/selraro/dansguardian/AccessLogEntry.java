package us.selraro.dansguardian;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import us.selraro.net.URLUtil;

/**
 * Encapsulates each record in the DansGuardian access.log file
 * @note The object is not smart enough to handle lines without a
 * @note fully qualified URL
 */
public class AccessLogEntry implements Serializable {

  /**
  * Declare entry variables
  */
  private String timestamp;
  private String src_ip = "";
  private String url = "";
  private String domain = "";
  private String url_file = "";
  private String req_type = "";
  private boolean is_denied;
  private boolean is_exception;
  private String username = "";
  private String reason = "";
  private String size = "";



  /** 
   * Constructor. Takes space delimited line as input. Processes the input to extract domain and
   * @note reason out of URL provided in the line. This only works if request is in fully qualified
   * @note URL format. Otherwise keep the original URL
   *
   * @param line String of space delimited access log entry
   */
  public AccessLogEntry(String line) {
    // Any exception, such as a line with too few tokens, is swallowed. Fields set before it keep
    // their values, the rest stay at their defaults, and timestamp stays null.
    try {
      is_exception = false;
      is_denied = false;
      // Splitting on a single space means two adjacent spaces give an empty token and shift every
      // later index.
      String tokens[] = line.split(" ");
      // The timestamp spans the first two tokens, joined back with one space.
      timestamp = tokens[0] + " " + tokens[1];
      username = tokens[2].trim();
      src_ip = tokens[3].trim();
      url = tokens[4];
      domain = URLUtil.getDomain(url);
      reason = "";
      url_file = getURLFile(url);
      /**
       * Get indicator is request is denied or exception. 
       * Arrays indices adjust if entry has a reason for matching filter/exception
       */
      if(tokens[5].contains("DENIED")) {
        // A DENIED or EXCEPTION flag is followed by three reason tokens (6 to 8), which moves
        // request type and size from positions 6 and 7 to 9 and 10. DENIED is tested first, so a
        // token holding both words counts only as denied.
        is_denied = true;
        reason = tokens[6] + " " + tokens[7] + " " + tokens[8];
        req_type = tokens[9];
        size = tokens[10];
      }
      else if(tokens[5].contains("EXCEPTION")) {
        is_exception = true;
        reason = tokens[6] + " " + tokens[7] + " " + tokens[8];
        req_type = tokens[9];
        size = tokens[10];
      }
      else {
        req_type = tokens[6];
        size = tokens[7];
      }
    }
    catch(Exception e) {}

  }



  
  /**
   * Extract the "final resource" from the entire URL. Strips request parameters from final resource.
   * @param url Fully qualified URL of request
   * @return URL without request parameters
   */
  public static String getURLFile(String url) {
    String[] tokens = url.split("\\?");
    return tokens[0];
  }

  public boolean isDenied() {
    return this.is_denied;
  }

  public boolean isException() {
    return this.is_exception;
  }

  /**
   * Returns 0 when size is empty, not numeric or too large for an int.
   */
  public int getSize() {
    try {
      int tmp = Integer.parseInt(size);
      return tmp ;
    }
    catch(Exception ex) {
      return 0;
    }
  }

  public String getType() {
    return req_type;
  }

  /** 
   * Returns the domain associated with fully qualified URL. Check the object constructor presence of domain in line
   * @return domain or IP address of fully qualified URL. If no URL provided, then empty string is returned
   */
  public String getDomain() {
    return domain;
  }

  public String getURLFile() {
    return url_file;
  }

  
  /**
  * Print all attributes of the object instance.
  */
  public void display() {
    System.out.println("timestamp:\t|" + getTimestamp());
    System.out.println("usernamet:\t|" + getUsername());
    System.out.println("src_ip:\t|" + getSrcIP());
    System.out.println("url:\t\t|" + url);
    System.out.println("req_type:\t|" + req_type);
    System.out.println("size:\t\t|" + size);
    System.out.println("is_denied:\t|" + is_denied);
    System.out.println("is_exception:\t|" + is_exception);
    System.out.println("reason:\t\t|" + reason);
    System.out.println();
  }

  public static void main(String args[]) {
  }

  public String getTimestamp() {
    return this.timestamp;
  }

  public String getSrcIP() {
    return this.src_ip;
  }

  public String getUsername() {
    return this.username;
  }



  /**
   * Default serialization covers every field, all of them strings and booleans.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
  }

}
