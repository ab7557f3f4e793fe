/*
 * Holds one sort column and direction and prints them either as a full ORDER BY clause or as just
 * the name and direction, for joining in CompoundSelectStatment. Any sort_dir other than ASC
 * yields DESC.
 */
package us.selraro.sql;

public class SQLOrderByStatment {

    private String field_name;
    private String sort_direction;
    public static int ASC = 101;
    public static int DESC = 102;

    public SQLOrderByStatment(String name, int sort_dir) {
        field_name = name;
        if (sort_dir == ASC) {
            sort_direction = "ASC";
        } else {
            sort_direction = "DESC";
        }
    }

    public String toString() {
        String rv = "ORDER BY " + field_name + " " + sort_direction;
        return rv;
    }

    public String compoundToString() {
        String rv = field_name + " " + sort_direction;
        return rv;
    }
}
