package us.selraro.geoip;

import com.maxmind.geoip2.DatabaseReader;
import com.maxmind.geoip2.exception.GeoIp2Exception;
import com.maxmind.geoip2.model.AsnResponse;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

import us.selraro.SelraroExceptionToJSON;

public class GeoIPASNBackend {
  private File database_file;
  private DatabaseReader maxmind_asn_database;

  /** 
   * Constructor will load provided MaxMind ASN database
   * @param db_file_path string, full path to database file
   * @throws IOException
   */
  public GeoIPASNBackend(String db_file_path) throws IOException {
    this.database_file = new File(db_file_path);
    // The reader is built once and reused for every lookup; a missing or unreadable file throws
    // IOException here.
    this.maxmind_asn_database = new DatabaseReader.Builder(database_file).build();
  }

  /**
   * Return an AsnResponse object for provided IP address. This response looks the same
   * for both IPv4 and IPv6 addresses.
   * @param ip_addr string. Both IPv4 and IPv6 are valid
   * @return AsnResponse object generated from MaxMind library
   */
  public AsnResponse getASNRecordByIP(String ip_addr) {
    try {
      // A host name instead of an address triggers a DNS lookup. An unresolvable name throws
      // UnknownHostException, an IOException caught below.
      InetAddress ipAddress = InetAddress.getByName(ip_addr);
      AsnResponse response = this.maxmind_asn_database.asn(ipAddress);
      return response;
    }
    catch (GeoIp2Exception ex) {
      SelraroExceptionToJSON.JSONExceptionHandlerLogError(ex, GeoIPASNBackend.class);
    } 
    catch (IOException ex) {
      SelraroExceptionToJSON.JSONExceptionHandlerLogError(ex, GeoIPASNBackend.class);
    }
    // null on any failure, including an address absent from the database, which the library
    // reports as a GeoIp2Exception.
    return null;
  }

  public static void main(String args[]) throws IOException {
      GeoIPASNBackend db = new GeoIPASNBackend("/etc/tomcat-webapp/GeoLite2-ASN.mmdb");

      AsnResponse result =  db.getASNRecordByIP("203.0.113.10");
      System.out.println(result);
  }
}
