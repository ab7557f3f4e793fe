/*
 * Builds SQL text from a base select, a list of where conditions and a list of order-by entries.
 * The conditions are joined either all with and or all with or, as chosen at construction. The
 * sort entries follow one order by and are separated by commas. The select form keeps the base
 * statement, while the count form uses select count(*) over the table text found after the base
 * statement's from keyword. Both forms rebuild their clauses from the lists on each call, so adds,
 * removes and resets take effect on the next call.
 */
package us.selraro.sql;

import java.util.Iterator;
import java.util.LinkedList;

public class CompoundSelectStatment {

    private String base_statment;
    private LinkedList where_conditions;
    private LinkedList sort_statments;
    /**
     * True joins conditions with and, false with or; the constructor overwrites this default.
     */
    boolean is_and = true;

    public CompoundSelectStatment(String statement, boolean type) {
        base_statment = statement.trim();
        is_and = type;
        where_conditions = new LinkedList();
        sort_statments = new LinkedList();
    }

    public void addCondition(SQLWhereCondition condition) {
        where_conditions.add(condition);
    }

    public void removeCondition(SQLWhereCondition condition) {
        where_conditions.remove(condition);
    }

    public void addSortStatment(SQLOrderByStatment statment) {
        sort_statments.add(statment);
    }

    public void removeSortStatment(SQLOrderByStatment statment) {
        sort_statments.remove(statment);
    }

    public void resetSortStatment() {
        sort_statments.clear();
    }

    public void resetConditions() {
        where_conditions.clear();
    }

    public String getCountStatment() {
        // With no conditions and no sort entries, the two joining spaces end up at the end of the
        // text and trim removes them.
        String rv = "select count(*) from " + getTable() + " " + makeWhereStatment() + " " + makeOrderStatment();
        return rv.trim();
    }

    public String getSelectStatment() {
        String rv = base_statment + " " + makeWhereStatment() + " " + makeOrderStatment();
        return rv.trim();
    }

    @Override
    public String toString() {
        return getSelectStatment();
    }

    private String getTable() {
        String rv = "";
        // Splits on the word from in any letter case; for select * from users, tokens[1] is "
        // users" and the trim below leaves users.
        String[] tokens = base_statment.split("(?i)from");
        if (tokens[1] != null) {
            rv = tokens[1];
        }
        return rv.trim();
    }

    private String makeWhereStatment() {
        Iterator it = where_conditions.iterator();
        SQLWhereCondition tmp = null;
        String rv = "where ";
        int counter = 0;
        // With no conditions no where keyword is written at all, so the caller's join adds only a
        // space.
        if (where_conditions.isEmpty()) {
            return "";
        }
        while (it.hasNext()) {
            // The joiner goes before every condition but the first; for conditions a and b with
            // is_and false the text is where a or b.
            if (counter != 0) {
                if (is_and) {
                    rv += " and ";
                } else {
                    rv += " or ";
                }
            }
            tmp = (SQLWhereCondition) it.next();
            rv += tmp;
            counter++;
        }
        return rv.trim();
    }

    private String makeOrderStatment() {
        Iterator it = sort_statments.iterator();
        SQLOrderByStatment tmp = null;
        String rv = "order by ";
        int counter = 0;
        if (sort_statments.isEmpty()) {
            return "";
        }
        while (it.hasNext()) {
            if (counter != 0) {
                rv += ", ";
            }
            tmp = (SQLOrderByStatment) it.next();
            // Uses compoundToString, which has no ORDER BY prefix, so two entries give order by
            // name ASC, id DESC.
            rv += tmp.compoundToString();

            counter++;
        }
        return rv.trim();
    }
}
