/*
 * Converts between calendar dates and compact yyyyMMdd strings, and counts the days between two
 * such dates. Every parse first goes through normalize, which drops all non-digits, and then
 * through a strict formatter. This lets separated and compact forms compare alike, and both
 * daysBetween and compare rest on that one private parse.
 */
package com.dravador.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Dates as yyyyMMdd strings.
 */
public final class DateUtils {
	/**
	 * A new formatter is made on each call because SimpleDateFormat holds mutable state and is not
	 * safe to share between threads. It is non-lenient, so 20121332 fails instead of rolling over
	 * into the next year.
	 */
	private static SimpleDateFormat format() {
		final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
		format.setLenient(false);
		return format;
	}
	
	/**
	 * Today as yyyyMMdd.
	 */
	public static String today() {
		return format().format(new Date());
	}
	
	/**
	 * The current time as yyyyMMdd.
	 */
	public static String now() {
		return today();
	}
	
	/**
	 * Takes a date with or without separators (2012-12-31, 2012.12.31) to yyyyMMdd.
	 */
	public static String normalize(String date) {
		return date == null ? null : date.replaceAll("[^0-9]", "");
	}
	
	/**
	 * Whole days from the first date to the second; negative when the second comes first.
	 * @throws IllegalArgumentException for a date that does not parse
	 */
	public static int daysBetween(String from, String to) {
		return (int) TimeUnit.MILLISECONDS.toDays(parse(to).getTime() - parse(from).getTime());
	}
	
	/**
	 * The sign of the first date against the second: negative before, 0 same day, positive after.
	 */
	public static long compare(String first, String second) {
		// daysBetween(first, second) counts from first to second, so the result is negated. For
		// example, 20121230 against 20130101 gives 2, which becomes -2, whose sign is -1.
		return Long.signum(-daysBetween(first, second));
	}
	
	private static Date parse(String date) {
		try {
			return format().parse(normalize(date));
		} catch (ParseException e) {
			throw new IllegalArgumentException(date, e);
		}
	}
}
