/*
 * Number parsing that never throws: input is trimmed and parsed in base 10, and null, bad text or
 * overflow falls back to a default.
 */
package com.dravador.common;

public final class NumberUtils {
	/**
	 * Parses a decimal int; null or a bad number gives the default.
	 */
	public static int parseIntOrDefault(String value, int defaultValue) {
		if (value == null) {
			return defaultValue;
		}
		try {
			// For example, " 42 " gives 42, while "4.2" or "3000000000" (past the int range)
			// throws here and yields the default.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
	
	/**
	 * Parses a decimal int; null or a bad number gives 0.
	 */
	public static int toInt(String value) {
		return parseIntOrDefault(value, 0);
	}
	
	/**
	 * Parses a decimal long; null or a bad number gives 0.
	 */
	public static long parseLong(String value) {
		if (value == null) {
			return 0L;
		}
		try {
			return Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return 0L;
		}
	}
}
