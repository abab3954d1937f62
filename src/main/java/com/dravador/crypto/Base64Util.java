/*
 * Decodes Base64 text from either alphabet by stripping whitespace and mapping the URL-safe '-'
 * and '_' to '+' and '/', so one standard decoder handles both. Any decoder failure surfaces as
 * CryptoException.
 */
package com.dravador.crypto;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 decoding of the standard and the URL-safe alphabets.
 */
public final class Base64Util {
	public static byte[] decode(String data) throws CryptoException {
		return decode(data.getBytes(StandardCharsets.US_ASCII));
	}
	
	public static byte[] decode(byte[] data) throws CryptoException {
		final String text = new String(data, StandardCharsets.US_ASCII).replaceAll("\\s", "")
				.replace('-', '+').replace('_', '/');
		try {
			// Padding may be left off, which is how TextEncoder writes its output.
			return Base64.getDecoder().decode(text);
		} catch (IllegalArgumentException e) {
			throw new CryptoException("bad Base64", e);
		}
	}
}
