/*
 * Extracts the lowercase host name from an http, https or ftp URL by splitting on the scheme
 * marker, then on the first slash, then dropping any port; anything else yields null.
 */
package us.selraro.net;

public class URLUtil {

    public static String getDomain(String url) {
        String rv = null;
        url = url.toLowerCase();

        rv = getHTTPDomain(url);
        if (rv != null) {
            return rv;
        }
        rv = getFTPDomain(url);
        if (rv != null) {
            return rv;
        }

        return null;
    }

    private static String getHTTPDomain(String url) {
        String tmp = null;
        String[] tokens = url.split("https?://");
        if (tokens.length > 1) {
            tmp = tokens[1];
            tokens = tmp.split("/");
            if (tokens.length >= 1) {
                tmp = tokens[0].split(":")[0];
                return tmp;
            }
        }
        return null;
    }

    private static String getFTPDomain(String url) {
        String tmp = null;
        String[] tokens = url.split("ftp://");
        if (tokens.length > 1) {
            tmp = tokens[1];
            tokens = tmp.split("/");
            if (tokens.length >= 1) {
                tmp = tokens[0].split(":")[0];
                return tmp;
            }
        }
        return null;
    }
}
