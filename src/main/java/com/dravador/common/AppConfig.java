/*
 * Decrypts a config file to a temporary plain copy, parses its key:value lines into update, notice
 * and option maps and two ad-unit lists, then deletes the copy. Only load marks a config valid; an
 * instance from the public constructor makes every getter fall back to built-in defaults.
 * pickAdUnit picks a list by device country and rotates through it with an index kept in shared
 * preferences, while hasUpdate compares the installed version with the configured one part by
 * part.
 */
package com.dravador.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dravador.crypto.FileCrypto;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Configuration read from an encrypted file of key:value lines.
 * Keys: conf_version, license_expired_date, update, notice, option, adconf_kor, adconf_ook.
 * The values of update, notice, option and adconf_* are comma-separated name=value pairs,
 * e.g. adconf_kor: ad=admob, aid=YOUR_AD_UNIT_ID, impsec=30
 */
public final class AppConfig {
	// Default expired date
	private static final String defaultExpiryDate = DateUtils.normalize("2012-12-31");
	
	// Ad config
	private static final AdUnit adUnitKr = new AdUnit("admob", "YOUR_ADMOB_PUBLISHER_ID");
	private static final AdUnit adUnitDefault = new AdUnit("admob", "YOUR_ADMOB_PUBLISHER_ID");
	
	// Key-values
	private String expiredDate;
	/**
	 * Maps from parseKeyValues stay null when their key never appears in the file, which the
	 * getters check.
	 */
	private HashMap updateInfo;
	private HashMap noticeInfo;
	private HashMap optionInfo;
	
	// Ad
	private List krAdUnits;
	private List otherAdUnits;
	
	// State
	private Boolean valid;
	
	// Lock object
	public static Object lock = new Object();
	
	// Ctor
	public AppConfig() {
		// Starts invalid, so every getter returns its default until load finishes parsing.
		this.expiredDate = defaultExpiryDate;
		this.valid = false;
		this.krAdUnits = new ArrayList();
		this.otherAdUnits = new ArrayList();
	}
	
	/**
	 * Load
	 * 
	 * @param encryptedConfigFile encrypted config file
	 * @return loaded config, or null if it cannot be read or its version does not match
	 */
	public static AppConfig load(File encryptedConfigFile) {
		AppConfig appConfig = null;
		
		if (encryptedConfigFile == null || !encryptedConfigFile.exists()) {
			return appConfig;
		}
		
		// Decrypt
		File plainFile = null;
		// The decrypted copy sits beside the encrypted file with a _plain suffix and is deleted in
		// the finally block below.
		String plainFilePath = encryptedConfigFile.getAbsolutePath() + "_plain";
		
		try {
			// Any failure from decryption, checked or not, makes load return null.
			FileCrypto.decryptFile(encryptedConfigFile.getAbsolutePath(), plainFilePath);
			plainFile = new File(plainFilePath);
		} catch (Throwable e) {
			plainFile = null;
		}
		
		if (plainFile == null) {
			return appConfig;
		}
		
		// Parse
		boolean isCompatible = true;
		String[] parts = null;
		BufferedReader reader = null;
		
		appConfig = new AppConfig();
			
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(plainFile)));
			String line;
			
			while ( (line = reader.readLine()) != null ) {
				line = line.trim();
				
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				
				// Limit 2 keeps colons inside the value, so a value such as a URL with a scheme
				// stays whole.
				parts = line.split(":", 2); // key:value
				if (parts == null || parts.length < 2) {
					continue;
				}
				
				// Keys match case-insensitively; values keep their case.
				String key = parts[0].trim().toLowerCase();
				String value = parts[1].trim();
				
				if (key == null || key.length() == 0 || value == null || value.length() == 0) {
					continue;
				}
				
				if ("conf_version".equals(key)) { // conf_version
					// Only version 5.1 is accepted, and a mismatch discards everything already
					// parsed; a file with no conf_version line is still accepted.
					if (!"5.1".equals(value)) {
						isCompatible = false;
						break;
					}
				} else if ("license_expired_date".equals(key)) { // expired_date
					appConfig.expiredDate = value;
				}
				else if ("update".equals(key)) { // update
					// A repeated update, notice or option line replaces the earlier map, whereas
					// repeated adconf lines append further units.
					appConfig.updateInfo = parseKeyValues(value);
				}
				else if ("notice".equals(key)) { // notice
					appConfig.noticeInfo = parseKeyValues(value);
				}
				else if ("option".equals(key)) { // option
					appConfig.optionInfo = parseKeyValues(value);
				}
				else if ("adconf_kor".equals(key)) { // ad config (korea)
					AdUnit adUnit = toAdUnit(parseKeyValues(value));
					if (adUnit != null) {
						appConfig.krAdUnits.add(adUnit);
					}
				}
				else if ("adconf_ook".equals(key)) { // ad config (other country)
					AdUnit adUnit = toAdUnit(parseKeyValues(value));
					if (adUnit != null) {
						appConfig.otherAdUnits.add(adUnit);
					}
				}
			}

			if (!isCompatible) {
				appConfig = null;
			}
		} catch (IOException e) {
			appConfig = null;
		} finally {
			// Close stream
			IoUtils.closeQuietly(reader);
			// Delete decrypted file
			if (plainFile.getAbsolutePath().equals(plainFilePath)) {
				plainFile.delete();
			}
		}
		
		// valid is set only for a file that was parsed and found compatible.
		if (appConfig != null) {
			appConfig.valid = true;
		}
		
		return appConfig;
	}
	
	/**
	 * To ad unit
	 * 
	 * @return ad unit, or null if network or id is empty or impression seconds is not positive
	 */
	private static AdUnit toAdUnit(Map map) {
		// A missing ad or aid leaves a null field, and setValues turns a negative impsec into 0,
		// so both are rejected below; for example impsec=-5 yields null.
		AdUnit adUnit = new AdUnit();
		adUnit.setValues(
				(String)map.get("ad"),
				(String)map.get("aid"),
				NumberUtils.parseIntOrDefault((String)map.get("impsec"), 0));
		
		if (TextUtils.isEmpty(adUnit.network) || TextUtils.isEmpty(adUnit.unitId) || adUnit.impressionSec <= 0) {
			adUnit = null;
		}
		
		return adUnit;
	}
	
	/**
	 * Parse key-values
	 */
	private static HashMap parseKeyValues(String value) {
		HashMap map = new HashMap();
		// Example: "ad=admob, aid=x=1, impsec=30" maps ad to admob, aid to x=1 and impsec to 30;
		// pieces without '=' are skipped, and a repeated name keeps its last value.
		String[] parts = value.split(",");

		for (int i=0; i<parts.length; i++) {
			String[] subParts = parts[i].split("=", 2);
			if (subParts != null && subParts.length >= 2) {
				map.put(subParts[0].trim(), subParts[1].trim());
			}
		}

		return map;
	}
	
	/**
	 * pickAdUnit
	 * Rotates through the configured ad units, keeping the next index in the preferences.
	 */
	public final AdUnit pickAdUnit(Context context) {
		List list = null;
		AdUnit adUnit = null;
		
		// Select list
		if (AppUtils.isKorea()) {
			list = krAdUnits;
		} else {
			list = otherAdUnits;
		}
		
		// Without a valid config or without units for this country, a fixed built-in unit is
		// returned and the stored index is left untouched.
		if (valid && !list.isEmpty()) {
			int idx = PrefsUtils.getInt(context, "rc_adi");
			
			// Example: with three units and a stored index of 7, index 1 is picked and 2 is
			// written back, so the next call picks index 2.
			idx %= list.size();
			adUnit = (AdUnit)list.get(idx);
			
			SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			
			prefsEditor.putInt("rc_adi", ++idx);
        	prefsEditor.commit();
		} else {
			if (AppUtils.isKorea()) {
				adUnit = adUnitKr;
			} else {
				adUnit = adUnitDefault;
			}
		}
		
		return adUnit;
	}
	
	/**
	 * Get expired state
	 */
	public final boolean isExpired() {
		long cmp = DateUtils.compare(DateUtils.now(), expiredDate);
		return (cmp > 0) ? false : true;
	}
	
	/**
	 * Get Url configured for update
	 */
	public final String getUpdateUrl() {
		String value = null;
		if (valid && updateInfo != null) {
			value = (String)updateInfo.get("url");
		}
		return value;
	}
	
	/**
	 * hasUpdate()
	 * True if the installed version is lower than the configured update version, comparing the
	 * dot-separated parts as numbers (1.9 is lower than 1.10).
	 */
	public final boolean hasUpdate(Context context) {
		boolean hasUpdate = false;

		if (valid && updateInfo != null) {
			try {
				String version = (String)updateInfo.get("version");
				if (version != null) {
					// A null installed version makes split throw, which the catch turns into
					// false.
					String[] mine = AppUtils.getAppVersion(context).split("\\.");
					String[] offered = version.split("\\.");
					// Only the offered parts are walked and missing installed parts count as 0, so
					// installed 1.2 against offered 1.2.1 is an update, while installed 1.2.1
					// against offered 1.2 is not.
					for (int i = 0; i < offered.length; i++) {
						int have = i < mine.length ? NumberUtils.parseIntOrDefault(mine[i], 0) : 0;
						int want = NumberUtils.parseIntOrDefault(offered[i], 0);
						if (have != want) {
							hasUpdate = have < want;
							break;
						}
					}
				}
			} catch (Throwable e) {}
		}

		return hasUpdate;
	}
	
	/**
	 * Get full-page ad impression rate (sec)
	 */
	public final int getFullpageImpRateSec() {
		int impRateSec = 180;
		
		if (valid && optionInfo != null) {
			// 180 seconds is used both when there is no valid option map and as the parse default
			// for ad_fullpage_imp_rate_sec.
			impRateSec = NumberUtils.parseIntOrDefault((String)optionInfo.get("ad_fullpage_imp_rate_sec"), 180);
		}
		
		return impRateSec;
	}
}
