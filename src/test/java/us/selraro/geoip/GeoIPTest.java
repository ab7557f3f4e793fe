/*
 * Checks the GeoIP city and ASN backends against database files at fixed paths under /etc, so the
 * tests need those files present with matching contents. One test looks up an address, flattens
 * the city response into a FlatGeoIPRecord, merges in the ASN record and round-trips the record
 * through JSON. The other covers an address the database lacks and a non-English locale.
 */
package us.selraro.geoip;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import com.maxmind.geoip2.model.AsnResponse;
import com.maxmind.geoip2.model.CityResponse;

import us.selraro.io.SelraroLoggerTest;

public class GeoIPTest {

	static final String city_db = "/etc/tomcat-webapp/GeoLite2-City.mmdb";
	static final String asn_db = "/etc/tomcat-webapp/GeoLite2-ASN.mmdb";

	@Test
	void cityRecordWithASNRoundTripsThroughJSON() throws Exception {
		GeoIPCityBackend city = new GeoIPCityBackend(city_db);
		GeoIPASNBackend asn = new GeoIPASNBackend(asn_db);

		CityResponse response = city.getCityRecordByIP("8.8.8.8");
		FlatGeoIPRecord rec = city.getFlatCityRecord(response);
		assertEquals("United States", rec.getCountry());
		// CityRecordToString lists continent, then country, inside one pair of brackets.
		assertEquals("[North America, United States]", city.CityRecordToString(response));
		// The City database has no AS number: the field stays null and out of the JSON.
		assertNull(rec.getAsn_number());
		assertFalse(new JSONObject(rec.toJSON()).has("asn_number"));

		AsnResponse asn_response = asn.getASNRecordByIP("8.8.8.8");
		rec.loadASNRecord(asn_response);
		assertEquals("15169", rec.getAsn_number());
		// Once the AS organisation is loaded, toString puts it in parentheses ahead of the
		// bracketed location.
		assertEquals("(" + asn_response.autonomousSystemOrganization() + ") [North America, United States]", rec.toString());

		FlatGeoIPRecord back = FlatGeoIPRecord.fromJSON(rec.toJSON());
		// Comparing the JSON of both records checks that fromJSON restores every field toJSON
		// wrote; the city is expected to stay null for this address.
		assertEquals(rec.toJSON(), back.toJSON());
		assertEquals(rec.toString(), back.toString());
		assertNull(back.getCity());

		// An address with an AS organisation and no location opens no bracket, so closes none.
		CityResponse no_location = city.getCityRecordByIP("1.1.1.1");
		assertEquals("", city.CityRecordToString(no_location));
		FlatGeoIPRecord org_only = city.getFlatCityRecord(no_location);
		org_only.loadASNRecord(asn.getASNRecordByIP("1.1.1.1"));
		assertEquals("(Cloudflare, Inc.)", org_only.toString());
	}

	@Test
	void addressNotInTheDatabaseGivesNullAndIsLogged() throws Exception {
		GeoIPCityBackend city = new GeoIPCityBackend(city_db, "de");
		// captureStdOut swaps System.out while the lookup runs, so the logged error can be
		// searched: it must name the exception type and the backend class.
		String out = SelraroLoggerTest.captureStdOut(() -> assertNull(city.getCityRecordByIP("203.0.113.10")));
		assertTrue(out.contains("AddressNotFoundException"), out);
		assertTrue(out.contains("\"class\":\"us.selraro.geoip.GeoIPCityBackend\""), out);
		assertNull(new GeoIPASNBackend(asn_db).getASNRecordByIP("203.0.113.10"));

		// Another locale gives the names in that language.
		assertEquals("USA", city.getFlatCityRecord(city.getCityRecordByIP("8.8.8.8")).getCountry());
	}
}
