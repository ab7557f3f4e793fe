/*
 * Turns a month, day and year into whole seconds since the Unix epoch at midnight in the JVM's
 * default time zone. The two parse helpers split a month-day-year string on "/" or "-" and return
 * -1 unless there are exactly three parts.
 */
package us.selraro.date;

import java.util.GregorianCalendar;

public class DateUtil {

  public static int DatetoCtime(int month, int date, int year) {
    // GregorianCalendar months start at zero, so month 1 becomes index 0. The calendar is lenient,
    // so an out-of-range month or day rolls into the following period.
    GregorianCalendar calendar = new GregorianCalendar(year, month - 1, date, 0, 0);
    long millis = calendar.getTimeInMillis();
    int cTime = (int) (millis / 1000);
    return cTime;

  }

  public static int parseSlashDateToCtime(String slash_date) {
    String tokens[] = slash_date.split("/");
    if(tokens.length == 3) {
      int month = Integer.parseInt(tokens[0]);
      int day = Integer.parseInt(tokens[1]);
      int year = Integer.parseInt(tokens[2]);
      return DatetoCtime(month, day, year);
    }
    else {
      return -1;
    }
  }

  public static int parseDashDateToCtime(String dash_date) {
    String tokens[] = dash_date.split("-");
    if(tokens.length == 3) {
      int month = Integer.parseInt(tokens[0]);
      int day = Integer.parseInt(tokens[1]);
      int year = Integer.parseInt(tokens[2]);
      return DatetoCtime(month, day, year);
    }
    else {
      return -1;
    }
  }
 

  
  public static void main(String args[]) {
    DateUtil.DatetoCtime(9, 15, 2021);
    DateUtil.parseSlashDateToCtime("09/15/2021");
    DateUtil.parseDashDateToCtime("09-15-2021");
  }

}
