/*
 * Flattens a MaxMind city lookup into eight nullable strings: place names in one locale, a postal
 * code, and the autonomous system organisation and number. loadASNRecord can overwrite the last
 * two from a separate ASN lookup. toJSON and fromJSON use the same key names, so a record survives
 * a round trip. toString renders the non-null parts as one line.
 */
package us.selraro.geoip;

import com.maxmind.geoip2.model.AsnResponse;
import com.maxmind.geoip2.model.CityResponse;

import org.json.JSONObject;

public class FlatGeoIPRecord {

  /**
   * A null field means the lookup gave no value, and toJSON, fromJSON and toString all treat null
   * as absent.
   */
  private String continent = null;
  private String country = null;
  private String leastSpecificSubdivision = null;
  private String mostSpecificSubdivision = null;
  private String city = null;
  private String zip = null;
  private String org = null;
  private String asn_number = null;

  /* constructor */
  public FlatGeoIPRecord(CityResponse city_record, String locale) {

    if(city_record.continent() != null) {
      // names() maps locale codes to names, so a locale with no entry leaves the field null.
      continent = city_record.continent().names().get(locale);
    }
    if(city_record.country() != null) {
      country = city_record.country().names().get(locale);
    }
    if(city_record.leastSpecificSubdivision() != null) {
      leastSpecificSubdivision = city_record.leastSpecificSubdivision().names().get(locale);
    }

    if(city_record.mostSpecificSubdivision() != null) {
      mostSpecificSubdivision = city_record.mostSpecificSubdivision().names().get(locale);
    }

    if(city_record.city() != null) {
      city = city_record.city().names().get(locale);
    }
    if(city_record.postal() != null) {
      zip = city_record.postal().code();
    }
    if(city_record.traits() != null) {
      org = city_record.traits().autonomousSystemOrganization();
      // The number is a nullable Long; it is checked first so that concatenating it with "" never
      // produces the text "null".
      if(city_record.traits().autonomousSystemNumber() != null) {
        asn_number = city_record.traits().autonomousSystemNumber() + "";
      }
    }

    // When both subdivision levels carry the same name, as with a single-level subdivision, the
    // least specific one is dropped so toString does not print it twice.
    if(leastSpecificSubdivision != null && mostSpecificSubdivision != null) {
      if(leastSpecificSubdivision.compareTo(mostSpecificSubdivision) == 0) {
        leastSpecificSubdivision = null;
      }
    }
  }

  /**
   * Leaves every field null; fromJSON fills in the keys it finds.
   */
  public FlatGeoIPRecord() {

  }

  /**
   * Overwrites org and asn_number with the ASN lookup's values; a_rec must not be null.
   */
  public void loadASNRecord(AsnResponse a_rec) {
    org = a_rec.autonomousSystemOrganization();
    asn_number = a_rec.autonomousSystemNumber() + "";
  }

  public String toJSON() {
    // org.json drops a key when it is put with a null value, so absent fields are simply missing
    // from the output.
    JSONObject jo = new JSONObject();
    jo.put("continent", this.continent);
    jo.put("country", this.country);
    jo.put("leastSpecificSubdivision", this.leastSpecificSubdivision);
    jo.put("mostSpecificSubdivision", this.mostSpecificSubdivision);
    jo.put("city", this.city);
    jo.put("zip", this.zip);
    jo.put("org", this.org);
    jo.put("asn_number", this.asn_number);

    String json_string = jo.toString();
    return json_string;
  }


  public static FlatGeoIPRecord fromJSON(String json_string) {
    // Keys absent from the JSON leave their fields null; getString throws JSONException for a
    // value that is not a string.
    JSONObject jo = new JSONObject(json_string);
    FlatGeoIPRecord new_rec = new FlatGeoIPRecord();

    if(jo.has("continent")) {
      new_rec.continent = jo.getString("continent");
    }

    if(jo.has("country")) {
      new_rec.country = jo.getString("country");
    }

    if(jo.has("leastSpecificSubdivision")) {
      new_rec.leastSpecificSubdivision = jo.getString("leastSpecificSubdivision");
    }
 
    if(jo.has("mostSpecificSubdivision")) {
      new_rec.mostSpecificSubdivision = jo.getString("mostSpecificSubdivision");
    }

    if(jo.has("city")) {
      new_rec.city = jo.getString("city");
    }

    if(jo.has("zip")) {
      new_rec.zip = jo.getString("zip");
    }

    if(jo.has("org")) {
      new_rec.org = jo.getString("org");
    }   
 
    if(jo.has("asn_number")) {
      new_rec.asn_number = jo.getString("asn_number");
    }   
 
    return new_rec;
  }






  @Override
  public String toString() {

    // Example: org "X", country "Y" and city "Z" build "(X) [Y\tZ\t", which becomes "(X) [Y, Z]"
    // after trimming, closing the bracket and replacing tabs. With only org set the result is
    // "(X)"; with nothing set it is empty.
    String return_string = "";
    boolean first_geo_tag = true;
    if(org != null) { return_string += "(" + this.org + ") "; }
    // The first location part written opens the bracket, tracked by first_geo_tag, and every part
    // is followed by a tab.
    if(continent != null) {

      if(first_geo_tag == true) { 
        return_string += "[";
        first_geo_tag = false;
      }
      return_string += (this.continent + "\t");

    }
    if(country != null) { 

      if(first_geo_tag == true) { 
        return_string += "["; 
        first_geo_tag = false;
      }

      return_string += (this.country + "\t"); 
    }

    if(leastSpecificSubdivision != null) { 
      if(first_geo_tag == true) { 
        return_string += "["; 
        first_geo_tag = false;
      }

      return_string += (this.leastSpecificSubdivision+"\t");
    }

    if(mostSpecificSubdivision != null) { 
      if(first_geo_tag == true) { 
        return_string += "["; 
        first_geo_tag = false;
      }

      return_string += (this.mostSpecificSubdivision + "\t");
    }

    if(city != null) { 
      if(first_geo_tag == true) { 
        return_string += "["; 
        first_geo_tag = false;
      }

      return_string += (this.city + "\t");
    }

    if(zip != null) { 
      if(first_geo_tag == true) { 
        return_string += "["; 
        first_geo_tag = false;
      }

      return_string += (this.zip + "\t");
    }

    // trim removes the trailing tab before "]" closes an opened "[". The remaining tabs then
    // become ", " separators, so a tab inside a value becomes one too.
    return_string = return_string.trim();

    // first_geo_tag is false only if some location part was written, so "]" closes an opened "[".
    if(first_geo_tag == false) { return_string += "]"; }

    return_string = return_string.replace("\t", ", ");
    return return_string;

  }


  public String getContinent() {
    return this.continent;
  }

  public String getCountry() {
    return this.country;
  }

  public String getLeastSpecificSubdivision() {
    return this.leastSpecificSubdivision;
  }
 
  public String getMostSpecificSubdivision() {
    return this.mostSpecificSubdivision;
  }

  public String getCity() {
    return this.city;
  }

  public String getZip() {
    return this.zip;
  }

  public String getOrg() {
    return this.org;
  }

  public String getAsn_number() {
    return this.asn_number;
  }


  
  
}
