/*
 * Encodes bytes with the URL-safe alphabet and no '=' padding; null input returns null instead of
 * throwing.
 */
package com.dravador.crypto;

import java.util.Base64;

/**
 * Bytes as text that can stand in a URL query: URL-safe Base64 without padding, which
 * Base64Util decodes.
 */
public final class TextEncoder {
	public static String encode(byte[] data) {
		return data == null ? null : Base64.getUrlEncoder().withoutPadding().encodeToString(data);
	}
}
