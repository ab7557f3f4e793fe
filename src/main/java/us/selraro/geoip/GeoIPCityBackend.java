/*
 * Wraps a MaxMind City database opened from a file path. It looks up an IP string as a
 * CityResponse, then turns responses into FlatGeoIPRecord objects or their display strings using
 * the stored locale. Lookup failures are logged through SelraroExceptionToJSON and yield null.
 */
package us.selraro.geoip;

import com.maxmind.geoip2.DatabaseReader;
import com.maxmind.geoip2.exception.GeoIp2Exception;
import com.maxmind.geoip2.model.AsnResponse;
import com.maxmind.geoip2.model.CityResponse;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;

import us.selraro.SelraroExceptionToJSON;

public class GeoIPCityBackend {

  private File database_file;
  private DatabaseReader maxmind_city_database;
  /**
   * Key into each names map of the response; it stays "en" unless the two-argument constructor
   * sets another.
   */
  private String locale = "en";

  /** 
   * Constructor will load provided MaxMind City database
   * @param db_file_path string, full path to database file
   * @throws IOException
   */
  public GeoIPCityBackend(String db_file_path) throws IOException {
    this.database_file = new File(db_file_path);
    // build() throws IOException if the file cannot be opened or read as a database, and the
    // constructor passes that exception on.
    this.maxmind_city_database = new DatabaseReader.Builder(database_file).build();
  }

  public GeoIPCityBackend(String db_file_path, String a_locale) throws IOException {
    this.database_file = new File(db_file_path);
    this.maxmind_city_database = new DatabaseReader.Builder(database_file).build();
    this.locale = a_locale;
  }



  /**
   * Return a CityResponse object for provided IP address.
   * @param ip_addr string. Both IPv4 and IPv6 are valid
   * @return CityResponse object generated from MaxMind library
   */
  public CityResponse getCityRecordByIP(String ip_addr) {
    try {
      // A literal IPv4 or IPv6 address is parsed directly, while a host name is resolved. An
      // unknown host throws UnknownHostException, an IOException caught below.
      InetAddress ipAddress = InetAddress.getByName(ip_addr);
      CityResponse response = this.maxmind_city_database.city(ipAddress);
      return response;
    }

    catch (GeoIp2Exception ex) {
      SelraroExceptionToJSON.JSONExceptionHandlerLogError(ex, GeoIPCityBackend.class);
    }

    catch (IOException ex) {
      SelraroExceptionToJSON.JSONExceptionHandlerLogError(ex, GeoIPCityBackend.class);
    }
    return null;
  }

  public FlatGeoIPRecord getFlatCityRecord(CityResponse city_record) {
   
    // city_record must not be null, since the FlatGeoIPRecord constructor dereferences it.
    FlatGeoIPRecord c_rec = new FlatGeoIPRecord(city_record, locale);

    return c_rec;
  }

  public String CityRecordToString(CityResponse city_record) {
    FlatGeoIPRecord c_rec = new FlatGeoIPRecord(city_record, locale);
    
    return c_rec.toString();

  }

  /**
   * Runs the whole path: city and ASN lookups, flattening, ASN merge, then a JSON round trip,
   * printing both records.
   */
  public static void main(String args[]) throws IOException {
      String lookup_ip = "203.0.113.20";
      GeoIPCityBackend city_db = new GeoIPCityBackend("/etc/tomcat-webapp/GeoLite2-City.mmdb");
      GeoIPASNBackend asn_db = new GeoIPASNBackend("/etc/tomcat-webapp/GeoLite2-ASN.mmdb");
      CityResponse city_result =  city_db.getCityRecordByIP(lookup_ip);
      AsnResponse asn_result = asn_db.getASNRecordByIP(lookup_ip);

      FlatGeoIPRecord flat_rec = city_db.getFlatCityRecord(city_result);
      flat_rec.loadASNRecord(asn_result);
      FlatGeoIPRecord rec2 = FlatGeoIPRecord.fromJSON(flat_rec.toJSON());
     
      System.out.println(flat_rec.toJSON());
      System.out.println(flat_rec);
      System.out.println(rec2.toJSON());
      System.out.println(rec2);
  }
}
