package us.selraro;

import org.json.JSONObject;

import us.selraro.io.SelraroLogger;

public class SelraroExceptionToJSON {

	/**
	 * Logs the exception as one JSON object at error level, under the logger of the calling class.
	 */
	public static void JSONExceptionHandlerLogError(Exception ex, Class c) {
		JSONObject jo = new JSONObject();
		jo.put("exception", ex.getClass().getName());
		jo.put("message", ex.getMessage());
		jo.put("class", c.getName());
		SelraroLogger.getLogger(c).error(jo.toString());
	}
}
