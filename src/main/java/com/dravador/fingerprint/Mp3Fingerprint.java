/*
 * Fingerprints an MP3 by MD5-hashing one read of audio bytes, and returns the digest as lowercase
 * hex. It skips any leading tag by seeking to the start offset that jaudiotagger reports in the
 * MP3 header. Any failure, including a file whose header is not an MP3 header, yields an empty
 * string.
 */
package com.dravador.fingerprint;

import com.dravador.common.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3AudioHeader;

public final class Mp3Fingerprint {

    // MD5 of the first 100 KB of audio data, starting after any leading tag.
    public static String hashAudioFile(String file) {
        DigestInputStream dis = null;
        FileInputStream fis = null;
        long mp3StartByte = 0;
        try {
            AudioFile audioFile = AudioFileIO.read(new File(file));
            // A non-MP3 header makes this cast throw ClassCastException, which the catch below
            // turns into an empty result.
            MP3AudioHeader header = (MP3AudioHeader) audioFile.getAudioHeader();
            if (header != null) {
                mp3StartByte = header.getMp3StartByte();
            } else {
                return "";
            }

            MessageDigest md = MessageDigest.getInstance("MD5");
            fis = new FileInputStream(file);
            dis = new DigestInputStream(fis, md);
            // Seeking the underlying channel after wrapping still works, because the digest stream
            // pulls its bytes from fis at the new position.
            fis.getChannel().position(mp3StartByte);
            byte[] buffer = new byte[102400];
            // This is a single read, and the digest covers only the bytes this call actually
            // returns, which can be fewer than the buffer size for a short file.
            dis.read(buffer, 0, buffer.length);
            return toHex(dis.getMessageDigest().digest());
        } catch (Exception e) {
            // unreadable or non-MP3 file: empty result
        } finally {
            IoUtils.closeQuietly(dis);
            IoUtils.closeQuietly(fis);
        }
        return "";
    }

    /**
     * Writes two lowercase hex digits per byte, so a 16-byte MD5 becomes 32 characters.
     */
    private static String toHex(byte[] message) {
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < message.length; i++) {
            // Masking after the shift undoes sign extension: byte 0xA5 (-91) >> 4 is -6, and & 0xF
            // gives 10, so 'a' is written, then 5, giving "a5".
            hex.append(Character.forDigit((message[i] >> 4) & 0xF, 16));
            hex.append(Character.forDigit((message[i] & 0xF), 16));
        }
        return hex.toString();
    }

}
