/*
 * Finds which time-partitioned tables exist for a time range, and creates one partition on demand.
 * Each getter turns its start and end times into calendar or 30-day units and walks every unit in
 * between. For each unit it builds a name from the base name plus a suffix and probes it with a
 * count query on the caller's Statement. Names whose probe succeeds are collected in order, and
 * probes that throw are skipped. The suffix format differs per getter, so a table is found only by
 * the getter whose format matches its name. getDailyExtension builds the suffix getDailyTableNames
 * probes, and createTableIfDontExists makes such a table from the base table;
 * Calendar.getInstance() ties every calendar field to the JVM's default time zone and locale.
 */
package util;

import java.sql.Statement;
import java.util.Calendar;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableExtensionProvider {

    static Logger logger = LoggerFactory.getLogger(TableExtensionProvider.class.getName());
    /**
     * A fixed 30-day unit of 2,592,000,000 ms. The L makes the product long, because that value is
     * beyond Integer.MAX_VALUE and would overflow in int arithmetic.
     */
    public static final long MILLIS_IN_MONTH = 30L * 24 * 60 * 60 * 1000;

    /**
     * Suffixes are whole 30-day units since the epoch, not calendar months. Example: a start of
     * 2,600,000,000 gives 1 and an end of 7,800,000,000 gives 3, so base_1, base_2 and base_3 are
     * probed. If start is after end, the loop does not run and the list is empty.
     */
    public Vector<String> getTableNames(String p_baseTableName, Statement stmt, long p_startTime, long p_endTime) {
        long startExtension = p_startTime / MILLIS_IN_MONTH;
        long endExtension = p_endTime / MILLIS_IN_MONTH;
        logger.debug("start extension:" + startExtension);
        logger.debug("End extension:" + endExtension);
        String sql = null;
        Vector<String> tableNameList = new Vector<>();
        try {
            while (startExtension <= endExtension) {
                // Extensions only rise, so this check can trigger only on the first pass. A start
                // below one unit returns an empty list even when the end time is later.
                if (startExtension <= 0) {
                    logger.debug("Start extension is less than zero for start time:" + p_startTime + " and endTime:" + p_endTime);
                    return tableNameList;
                }
                logger.debug("start extension at loop:" + startExtension);
                String tableName = p_baseTableName + "_" + startExtension;
                sql = "select count(*) from " + tableName;
                try {
                    // JDBC execute returns true when the first result is a ResultSet, which a
                    // successful count query produces, so an existing table is added. A missing
                    // table throws, is logged and skipped, and the loop goes on.
                    if (stmt.execute(sql)) {
                        tableNameList.add(tableName);
                    }
                } catch (Exception exc) {
                    logger.error("Exception at counting data:", exc);
                }
                startExtension++;
            }
            return tableNameList;
        } catch (Exception e) {
            logger.debug("Got Exception at :", e);
        }
        return tableNameList;
    }

    public Vector<String> getYearMonthTableNames(String p_baseTableName, Statement stmt, long p_startTime, long p_endTime) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(p_startTime);

        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH) + 1; // calendar months starts from 0 to 11

        calendar.setTimeInMillis(p_endTime);

        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH) + 1;

        String sql = null;
        Vector<String> tableNameList = new Vector<>();

        // Equal start and end times skip the probe. The single name is built from the calendar,
        // which now holds the end time, and is returned whether or not that table exists. MONTH is
        // zero-based, so values below 9 get a leading zero: MONTH 8 gives _09 and MONTH 9 gives
        // _10.
        if (p_startTime == p_endTime) {
            String tablename = p_baseTableName + "_" + calendar.get(Calendar.YEAR);
            if (calendar.get(Calendar.MONTH) < 9) {
                tablename += "_0" + (calendar.get(Calendar.MONTH) + 1);
            } else {
                tablename += "_" + (calendar.get(Calendar.MONTH) + 1);
            }
            tableNameList.add(tablename);
            return tableNameList;
        }

        try {

            // Only the first year starts at the start month, and only the last year ends at the
            // end month; years in between cover months 1 to 12. A start in a later year, or in a
            // later month of the same year, probes nothing.
            for (int year = startYear; year <= endYear; year++) {       // increasing years. 

                int monthTo = 12;
                int monthFrom = 1;
                if (year == startYear) {
                    monthFrom = startMonth;  //set up starting month as a system startdate
                }
                if (year == endYear) {
                    monthTo = endMonth; //set up ending month as a system enddate;
                }

                for (int month = monthFrom; month <= monthTo; month++) {
                    String monthSTR = "";
                    if (month < 10) {
                        monthSTR = "0" + month;
                    } else {
                        monthSTR = month + "";
                    }
                    String cdrTableName = p_baseTableName + "_" + year + "_" + monthSTR;

                    sql = "select count(*) from " + cdrTableName;
                    try {
                        if (stmt.execute(sql)) {
                            tableNameList.add(cdrTableName);
                        }
                    } catch (Exception ex) {
                        // missing table is skipped
                    }
                }

            }
        } catch (Exception ex) {
            logger.debug("Got Exception at :" + ex);
        }
        return tableNameList;
    }

    public Vector<String> getWeeklyTableNames(String p_baseTableName, Statement stmt, long p_startTime, long p_endTime) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(p_startTime);

        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH);
        int startWeek = calendar.get(Calendar.WEEK_OF_MONTH);

        calendar.setTimeInMillis(p_endTime);

        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH);
        int endWeek = calendar.get(Calendar.WEEK_OF_MONTH);

        String sql = null;
        Vector<String> tableNameList = new Vector<>();

        try {

            for (int year = startYear; year <= endYear; year++) {       // increasing years. 

                int monthTo = 11;
                int monthFrom = 0;
                if (year == startYear) {
                    monthFrom = startMonth;  //set up starting month as a system startdate
                }
                if (year == endYear) {
                    monthTo = endMonth; //set up ending month as a system enddate;
                }

                for (int month = monthFrom; month <= monthTo; month++) {

                    // Months between the ends are probed for weeks 1 to 6. Only the end month
                    // stops at the end week, and only the start month begins at the start week.
                    // WEEK_OF_MONTH depends on the locale's first day of the week.
                    int weekFrom = 1;
                    int weekTo = 6;
                    if (year == endYear && month == endMonth) {
                        weekTo = endWeek;
                    }

                    if (year == startYear && month == startMonth) {
                        weekFrom = startWeek;
                    }

                    for (int week = weekFrom; week <= weekTo; week++) {

                        // Neither month nor week is padded, so the third month, week 2, gives
                        // base_YYYY_3_2.
                        String cdrTableName = p_baseTableName + "_" + year + "_" + (month + 1) + "_" + week;

                        logger.debug("checking for table:" + cdrTableName);
                        sql = "select count(*) from " + cdrTableName;
                        try {
                            if (stmt.execute(sql)) {
                                tableNameList.add(cdrTableName);
                            }
                        } catch (Exception ex) {
                            // missing table is skipped
                        }
                    }

                }
            }
        } catch (Exception ex) {
            logger.debug("Got Exception at :" + ex);
        }
        return tableNameList;
    }

    /**
     * Names are base_YEAR_MM_D, as getDailyExtension gives them: the month zero-padded, the day not.
     */
    public Vector<String> getDailyTableNames(String p_baseTableName, Statement stmt, long p_startTime, long p_endTime) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(p_startTime);

        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH);
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(p_endTime);

        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH);
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);

        String sql = null;
        Vector<String> tableNameList = new Vector<>();

        try {

            for (int year = startYear; year <= endYear; year++) {       // increasing years. 

                int monthTo = 11;
                int monthFrom = 0;
                if (year == startYear) {
                    monthFrom = startMonth;  //set up starting month as a system startdate
                }
                if (year == endYear) {
                    monthTo = endMonth; //set up ending month as a system enddate;
                }

                for (int month = monthFrom; month <= monthTo; month++) {

                    // Each month is probed for days 1 to 31 whatever its length. Names past the
                    // month's end, such as _02_30, are probed too and drop out only because no
                    // such table answers.
                    int dayFrom = 1;
                    int dayTo = 31;
                    
                    if (year == endYear && month == endMonth) {
                        dayTo = endDay;
                    }
                    if (year == startYear && month == startMonth) {
                        dayFrom = startDay;
                    }
                    
                    for (int day = dayFrom; day <= dayTo; day++) {

                        // Pads the month from its zero-based value: month 2 becomes _03 and month
                        // 9 becomes _10. The day stays unpadded, so day 7 gives _03_7.
                        String cdrTableName = p_baseTableName + "_" + year + "_" + (month < 9 ? "0" : "") + (month + 1) + "_" + day;

                        logger.debug("checking for table:" + cdrTableName);
                        sql = "select count(*) from " + cdrTableName;
                        try {
                            if (stmt.execute(sql)) {
                                tableNameList.add(cdrTableName);
                            }
                        } catch (Exception ex) {
                            // missing table is skipped
                        }
                    }
                }
            }
        } catch (Exception ex) {
            logger.debug("Got Exception at :" + ex);
        }
        return tableNameList;
    }

    public Vector<String> getHourlyTableNames(String p_baseTableName, Statement stmt, long p_startTimeInMillis, long p_endTimeInMillis) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(p_startTimeInMillis);

        int startYear = calendar.get(Calendar.YEAR);
        int startMonth = calendar.get(Calendar.MONTH);
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        int startHour = calendar.get(Calendar.HOUR_OF_DAY);

        calendar.setTimeInMillis(p_endTimeInMillis);

        int endYear = calendar.get(Calendar.YEAR);
        int endMonth = calendar.get(Calendar.MONTH);
        int endDay = calendar.get(Calendar.DAY_OF_MONTH);
        int endHour = calendar.get(Calendar.HOUR_OF_DAY);

        String sql = null;
        Vector<String> tableNameList = new Vector<>();

        try {

            for (int year = startYear; year <= endYear; year++) {       // increasing years. 

                int monthTo = 11;
                int monthFrom = 0;
                if (year == startYear) {
                    monthFrom = startMonth;  //set up starting month as a system startdate
                }
                if (year == endYear) {
                    monthTo = endMonth; //set up ending month as a system enddate;
                }

                for (int month = monthFrom; month <= monthTo; month++) {
                    

                    int dayFrom = 1;
                    int dayTo = 31;
                    
                    if (year == endYear && month == endMonth) {
                        dayTo = endDay;
                    }
                    if (year == startYear && month == startMonth) {
                        dayFrom = startDay;
                    }
                    
                    for (int day = dayFrom; day <= dayTo; day++) {
                       
                        int hourFrom = 0;
                        int hourTo = 23;
                        // Hours are narrowed only on the exact start and end days. Every other day
                        // is probed for all 24 hours, so a full 31-day month issues 744 count
                        // queries.
                        if(year == endYear && month == endMonth && day == endDay){
                            hourTo = endHour;
                        }
                        if(year == startYear && month == startMonth && day == startDay){
                            hourFrom = startHour;
                        }

                        for (int hour = hourFrom; hour <= hourTo; hour++) {
                            
                            // Month, day and hour are all unpadded here, and the hour is 0 to 23.
                            // The third month, day 7, hour 5 gives base_YYYY_3_7_5.
                            String cdrTableName = p_baseTableName + "_" + year + "_" + (month + 1) + "_" + day + "_" + hour;

                            logger.debug("checking for table:" + cdrTableName);
                            sql = "select count(*) from " + cdrTableName;
                            try {
                                if (stmt.execute(sql)) {
                                    tableNameList.add(cdrTableName);
                                }
                            } catch (Exception ex) {
                                // missing table is skipped
                            }
                        }

                    }
                }
            }
        } catch (Exception ex) {
            logger.debug("Got Exception at :" + ex);
        }
        return tableNameList;
    }

    /**
     * Returns true only when the table was created; false when it already answers a count query
     * or the probe or the create fails.
     */
    public static boolean createTableIfDontExists(String p_baseTableName, String extension, Statement stmt) {
        String tableToBeCreated = p_baseTableName + "_" + extension;
        boolean createdNewTable = false;
        String sql = null;
        try {
            sql = "select count(*) from " + tableToBeCreated;
            // A probe that does not throw means the table answers, so no table is created whether
            // execute returns true or false.
            if (stmt.execute(sql)) {
                return createdNewTable;
            }
            return createdNewTable;
        } catch (Exception ex) {
            // Only an error whose text contains "doesn't exist" goes on to creation; any other
            // probe failure returns false without trying to create.
            if (ex.toString().contains("doesn't exist")) {

            } else {
                return createdNewTable;
            }
            try {
                logger.debug("Creating Table with new extension: " + extension);

                // CREATE TABLE ... LIKE copies the base table's definition, so the new partition
                // has the same columns as the base.
                sql = "create table " + tableToBeCreated + " like  " + p_baseTableName;
                stmt.execute(sql);
                createdNewTable = true;
                return createdNewTable;
            } catch (Exception ex1) {
                logger.error("Exception in createNewCDRTable() method : ", ex1);
                return createdNewTable;
            }
        }
    }
    
    /**
     * Builds the YYYY_MM_D suffix that getDailyTableNames probes. MONTH is shifted from zero-based
     * and padded to two digits, while DAY_OF_MONTH is not padded, so the seventh day of the third
     * month gives YYYY_03_7. The default time zone decides which day an instant falls on.
     */
    public static String getDailyExtension(long time){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        
        String extension = year+"_";
        if(month < 10){
            extension = extension + "0"+month;
        }else{
            extension = extension + month;
        }
        
        extension = extension + "_" + calendar.get(Calendar.DAY_OF_MONTH);
        return extension;
    }

}
