/*
 * Turns a page size and a one-based page number into a LIMIT offset, count clause; size 20 and
 * page 3 give LIMIT 40, 20.
 */
package us.selraro.sql;

public class SQLLimitPager {

    private int page_size;
    private int page_number;
    private int limit_offset;
    private int limit_value;

    public SQLLimitPager(int psize, int pagenum) {
        page_size = psize;
        page_number = pagenum;
        limit_offset = (page_number -1) * page_size;
        limit_value = page_size;
    }

    public String toString() {
        String rv = "LIMIT " + limit_offset + ", " + limit_value;
        return rv;
    }
}
