/*
 * Encrypts strings, and decrypts strings and files, with DESede using the single cached key from
 * KeyProvider. Every operation builds a fresh Cipher through createCipher and initialises it with
 * KeyProvider.getKey(), so no cipher state is shared between calls. Failures are logged under the
 * CryptoManager tag instead of being thrown. The string methods then return null, and decryptFile
 * returns early, leaving whatever output was already written. decryptString Base64-decodes its
 * input before decrypting, while encryptToBytes returns raw bytes, so a caller must Base64-encode
 * those bytes before they can be passed back.
 */
package com.dravador.crypto;

import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * 암호화/복호화 관리 클래스
 *
 */
public final class FileCrypto
{
	/**
	 * 문자열을 암호화 한다.
	 * @param stringToEncrypt 암호화할 문자열
	 * @return byte[]
	 */
	public static byte[] encryptToBytes(String stringToEncrypt)
	{
		// Stays null when any of the listed exceptions is caught, which is how callers see a
		// failure.
		byte[] result = null;
		
		try {
			final Cipher c = createCipher();
			c.init(Cipher.ENCRYPT_MODE, KeyProvider.getKey());
			// Encodes the text as UTF-8 and encrypts it in a single doFinal call.
			result = c.doFinal(stringToEncrypt.getBytes("UTF-8"));
		}
		catch (UnsupportedEncodingException e) {
			Log.e("CryptoManager", e.getMessage(), e);
		}
	    catch (InvalidKeyException e) {
            Log.e("CryptoManager", e.getMessage(), e);
        }
        catch (BadPaddingException e) {
            Log.e("CryptoManager", e.getMessage(), e);
        }
        catch (IllegalBlockSizeException e) {
            Log.e("CryptoManager", e.getMessage(), e);
        }
		
        return result;
	}
	
    /**
     * 문자열을 복호화화한다.
     * @param stringToDecrypt 암호화된 문자열
     * @return decrypted String
     */
    private static String decryptToString(byte[] stringToDecrypt)
    {
        String sResult = null;
        try {
            final Cipher c = createCipher();
            c.init(Cipher.DECRYPT_MODE, KeyProvider.getKey());
            // A null input skips doFinal and returns null, but the cipher is still created and
            // initialised first.
            if (stringToDecrypt != null) {
                // The decrypted bytes become a String in the platform default charset.
                sResult = new String(c.doFinal(stringToDecrypt));
            }
        } catch (InvalidKeyException e) {
            Log.e("CryptoManager", e.getMessage(), e);
        }
        catch (BadPaddingException e) {
            Log.e("CryptoManager", e.getMessage(), e);
        }
        catch (IllegalBlockSizeException e) {
            Log.e("CryptoManager", e.getMessage(), e);
        }
        return sResult;
    }

    /**
     * Cipter 객체를 생성한다.
     * @return Cipher
     */
    private static Cipher createCipher()
    {
        Cipher encrypter = null;
        try {
			// Only the algorithm name is given, so the provider's default mode and padding apply;
			// null is returned if the lookup fails.
			encrypter = Cipher.getInstance("DESede");
		} catch (NoSuchAlgorithmException e) {
            Log.e("CryptoManager", e.getMessage(), e);
		} catch (NoSuchPaddingException e) {
            Log.e("CryptoManager", e.getMessage(), e);
		}
        return encrypter;
    }

    /**
     * 파일 내용을 복호화한다.<br />
     * 복호화 중 발생한 오류는 로그만 남기고 무시한다.
     * @param inputPath 암호화 파일
     * @param outputPath 복호화 파일
     * @throws IOException 스트림 종료 실패 시
     */
    public static void decryptFile(String inputPath, String outputPath) throws IOException
    {
        final Cipher c = createCipher();
        FileInputStream fis = null;
        CipherOutputStream cos = null;
        FileOutputStream fos = null;

        try {
            // Key initialisation sits inside the try, so a key or cipher failure is logged and
            // swallowed just like an I/O failure.
            c.init(Cipher.DECRYPT_MODE, KeyProvider.getKey());
            fis = new FileInputStream(inputPath);
            fos = new FileOutputStream(outputPath);
            cos = new CipherOutputStream(fos, c);

            // Copies in 8 KB chunks; CipherOutputStream decrypts as data arrives and emits the
            // final block only when it is closed.
            final byte[] b = new byte[8192];
            int i = fis.read(b);
            while (i != -1) {
                cos.write(b, 0, i);
                i = fis.read(b);
            }
        } catch (Throwable th) {
            try {
                Log.e("CryptoManager", th.getMessage(), th);
            } finally {
                if (cos != null) {
                	cos.close();
                }
                if (fos != null) {
                	fos.close();
                }
                if (fis != null) {
                	fis.close();
                }
            }
            return;
        }
        // On success, closing the cipher stream first finishes decryption. The finally still
        // closes fos and fis if that close throws, and close errors propagate as IOException.
        try {
            cos.close();
        } finally {
            fos.close();
            fis.close();
        }
    }

    /**
     * Base64 인코딩된 암호 문자열을 복호화한다.
     * @param stringToDecrypt 암호화된 문자열
     * @return 복호화된 문자열, 실패 시 null
     */
    public static String decryptString(String stringToDecrypt)
    {
        String sResult = null;
        
        try {
            // Null and empty input come back unchanged rather than going through decoding.
            if (stringToDecrypt == null || stringToDecrypt.length() == 0) {
                sResult = stringToDecrypt;
            } else {
                // Decode base64 to get bytes
                byte[] bResult = stringToDecrypt.getBytes("UTF-8");
                // A CryptoException raised in this try is logged and makes the method return null.
                bResult = Base64Util.decode(bResult);
                sResult = decryptToString(bResult);
            }
        } catch (UnsupportedEncodingException e) {
            Log.e("CryptoManager", e.getMessage(), e);
        }
        catch (CryptoException e) {
            Log.e("CryptoManager", e.getMessage(), e);
        }
        return sResult;
    }
}
