/*
 * Lets callers obtain an AppConfig without knowing where it comes from.
 */
package com.dravador.common;

public interface ConfigProvider {
	AppConfig getConfig();
}
