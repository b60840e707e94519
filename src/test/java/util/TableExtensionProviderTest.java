/*
 * Checks TableExtensionProvider against a live MariaDB database. Each test connects and drops
 * every table, then creates the tables it needs and compares the names the provider finds for a
 * time range with those it created. The time and week helpers build expected times and names
 * through the default Calendar, so the expectations follow the JVM's time zone and locale.
 */
package util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs on MariaDB: the URL, user and password come from the system properties db.url, db.user and
 * db.password, or the environment's DB_URL, DB_USER and DB_PASSWORD; .ci/run creates the defaults.
 */
class TableExtensionProviderTest
{
	private Connection connection;

	private Statement stmt;

	private static String setting(String name, String fallback)
	{
		// A system property wins over the environment variable, which wins over the fallback;
		// "url" is looked up as db.url, then DB_URL.
		return System.getProperty("db." + name, System.getenv().getOrDefault("DB_" + name.toUpperCase(), fallback));
	}

	@BeforeEach
	void connect() throws Exception
	{
		connection = DriverManager.getConnection(setting("url", "jdbc:mariadb://localhost:3306/backend_test"), setting("user", "backend"), setting("password", "backend"));
		stmt = connection.createStatement();
		// Names are collected first and dropped only after the result set closes, because
		// executing another statement on stmt would close the open ResultSet.
		List<String> tables = new ArrayList<>();
		try (ResultSet rs = stmt.executeQuery("show tables"))
		{
			while (rs.next())
			{
				tables.add(rs.getString(1));
			}
		}
		for (String table : tables)
		{
			// This empties the whole connected schema, so a lookup sees only the test's own
			// tables.
			stmt.execute("drop table " + table);
		}
	}

	@AfterEach
	void close() throws Exception
	{
		connection.close();
	}

	private void create(String... tables) throws Exception
	{
		for (String table : tables)
		{
			stmt.execute("create table " + table + " (id int)");
		}
	}

	private static long time(int year, int month, int day, int hour)
	{
		Calendar calendar = Calendar.getInstance();
		// clear zeroes minutes, seconds and milliseconds; the month argument is 1-based, while
		// Calendar's is 0-based.
		calendar.clear();
		calendar.set(year, month - 1, day, hour, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * The weekly table of a time, as the locale's calendar counts weeks of the month.
	 */
	private static String week(long time)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return "wk_" + calendar.get(Calendar.YEAR) + "_" + (calendar.get(Calendar.MONTH) + 1) + "_" + calendar.get(Calendar.WEEK_OF_MONTH);
	}

	@Test
	void eachNamingFormFindsOnlyTheTablesThatExist() throws Exception
	{
		TableExtensionProvider provider = new TableExtensionProvider();
		long start = time(2026, 1, 10, 0);
		// period counts whole MILLIS_IN_MONTH spans since the epoch: period and period + 2 lie in
		// the three-span range, while period + 5 lies past its end.
		long period = start / TableExtensionProvider.MILLIS_IN_MONTH;
		create("cdr_" + period, "cdr_" + (period + 2), "cdr_" + (period + 5));
		assertEquals(List.of("cdr_" + period, "cdr_" + (period + 2)), provider.getTableNames("cdr", stmt, start, start + 3 * TableExtensionProvider.MILLIS_IN_MONTH));
		// An empty list is expected here, so cdr_period, whose span holds start, is not matched by
		// a range that ends at start.
		assertEquals(List.of(), provider.getTableNames("cdr", stmt, 0, start));

		create("ym_2025_12", "ym_2026_02", "ym_2026_05");
		// Year-month names pad the month to two digits; November 2025 to March 2026 takes December
		// and February but not May.
		assertEquals(List.of("ym_2025_12", "ym_2026_02"), provider.getYearMonthTableNames("ym", stmt, time(2025, 11, 3, 0), time(2026, 3, 3, 0)));

		create(week(time(2026, 1, 20, 0)), week(time(2026, 2, 3, 0)), week(time(2026, 2, 25, 0)));
		// Expected names come from the same week helper, so they hold under any locale's week
		// numbering; 25 February is past the 10 February end.
		assertEquals(List.of(week(time(2026, 1, 20, 0)), week(time(2026, 2, 3, 0))), provider.getWeeklyTableNames("wk", stmt, time(2026, 1, 10, 0), time(2026, 2, 10, 0)));

		create("dy_2025_12_31", "dy_2026_01_2", "dy_2026_01_9");
		// Daily names pad the month but not the day; the range crosses the year change and leaves
		// out 9 January.
		assertEquals(List.of("dy_2025_12_31", "dy_2026_01_2"), provider.getDailyTableNames("dy", stmt, time(2025, 12, 30, 0), time(2026, 1, 3, 0)));

		create("hr_2026_1_1_23", "hr_2026_1_2_0", "hr_2026_1_2_5");
		// Hourly names pad nothing; 22:00 on 1 January to 03:00 on 2 January crosses midnight and
		// leaves out hour 5.
		assertEquals(List.of("hr_2026_1_1_23", "hr_2026_1_2_0"), provider.getHourlyTableNames("hr", stmt, time(2026, 1, 1, 22), time(2026, 1, 2, 3)));
	}

	@Test
	void createTableIfDontExistsCopiesTheBaseTableOnce() throws Exception
	{
		create("cdr");
		String extension = TableExtensionProvider.getDailyExtension(time(2026, 3, 5, 12));
		assertEquals("2026_03_5", extension);
		// true means the table was created; the select succeeding shows that the copy has the base
		// table's id column.
		assertTrue(TableExtensionProvider.createTableIfDontExists("cdr", extension, stmt));
		assertTrue(stmt.execute("select id from cdr_2026_03_5"));
		// Once the table exists, the call returns false.
		assertFalse(TableExtensionProvider.createTableIfDontExists("cdr", extension, stmt));
		// Only the dated copy is listed, not the base table cdr.
		assertEquals(List.of("cdr_2026_03_5"), new TableExtensionProvider().getDailyTableNames("cdr", stmt, time(2026, 3, 4, 0), time(2026, 3, 6, 0)));
	}
}
