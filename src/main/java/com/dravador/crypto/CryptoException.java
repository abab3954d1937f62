/*
 * Checked exception that wraps the underlying cause of a decoding failure.
 */
package com.dravador.crypto;

/**
 * Data that can't be decoded or encrypted.
 */
public class CryptoException extends Exception {
	public CryptoException(String message, Throwable cause) {
		super(message, cause);
	}
}
