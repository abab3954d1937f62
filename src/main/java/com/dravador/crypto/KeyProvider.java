/*
 * Supplies the DESede key used by FileCrypto. It deserialises a Key object from a Base64 string
 * embedded in getKey and caches it in a static map, so deserialisation runs only until it first
 * succeeds.
 */
package com.dravador.crypto;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.security.Key;
import java.util.HashMap;

/**
 * 암/복호화 키 관리 클래스
 *
 */
public final class KeyProvider
{
	/** 키 캐시 맵 */
	private static HashMap<Object, Key> keyCache = new HashMap<Object, Key>();

	/**
	 * 암/복호화 키를 반환한다.<br />
	 * 캐시에 키가 없다면 직렬화된 키를 읽어 캐시에 저장한 뒤 반환한다.
	 * @return java.security.Key
	 */
	public static Key getKey() {
		// The boxed Integer 1 is the cache's only key, matching the put below.
		Key key = keyCache.get(1);
		if (key == null) {
			try {
				final byte[] encr = Base64Util.decode("rO0ABXNyABRqYXZhLnNlY3VyaXR5LktleVJlcL35T7OImqVDAgAETAAJYWxnb3JpdGhtdAASTGphdmEvbGFuZy9TdHJpbmc7WwAHZW5jb2RlZHQAAltCTAAGZm9ybWF0cQB-AAFMAAR0eXBldAAbTGphdmEvc2VjdXJpdHkvS2V5UmVwJFR5cGU7eHB0AAZERVNlZGV1cgACW0Ks8xf4BghU4AIAAHhwAAAAGLZJBzRYfNydrs7OlLOFXtNbDrDQZ81iSXQAA1JBV35yABlqYXZhLnNlY3VyaXR5LktleVJlcCRUeXBlAAAAAAAAAAASAAB4cgAOamF2YS5sYW5nLkVudW0AAAAAAAAAABIAAHhwdAAGU0VDUkVU");
				ObjectInputStream oin = new ObjectInputStream(new ByteArrayInputStream (encr));
				key = (Key)oin.readObject();
				oin.close();
				keyCache.put(1, key);
			} catch (Throwable th) {
				Log.e("getKey", th.getMessage(), th);
			}
		}

		return key;
	}
}
