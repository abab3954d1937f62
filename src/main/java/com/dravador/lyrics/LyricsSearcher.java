/*
 * Fingerprints an audio file, asks a lyrics server for tag data by that key, and parses the XML
 * reply into a LyricsResult with tags, plain lyrics and time-stamped LRC lyrics. All the work,
 * including the blocking HTTP request, happens in the constructor; getResult only returns what was
 * stored. The DOM helpers getNodeText, appendText and getAttributeValue serve both the outer reply
 * and the nested sync-lyrics document.
 */
package com.dravador.lyrics;

import android.text.TextUtils;

import com.dravador.fingerprint.Mp3Fingerprint;
import com.dravador.common.HttpUtils;
import com.dravador.common.IoUtils;
import com.dravador.common.NumberUtils;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class LyricsSearcher {
	
	/**
	 * Null when fingerprinting gave no key or the reply could not be parsed.
	 */
	LyricsResult  result = null;
	
	/**
	 * Ctor
	 * Looks up tag and lyrics information for the audio file by its fingerprint key.
	 */
	public LyricsSearcher(String audioPath) {
		String fileKey = Mp3Fingerprint.hashAudioFile(audioPath);
		if (TextUtils.isEmpty(fileKey)) {
			result = null;
		} else {
			String xml = null;
			// The system property taglyrics.server, when set, replaces the default server base.
			String apiUrl = String.format("%s/xml/xml_searchtag.php?file_key=%s",
					System.getProperty("taglyrics.server", "http://newlyrics.gomtv.com"), fileKey);
			// Decoded as EUC-KR; parseSearchResult later re-encodes the text with getBytes(), the
			// platform default (UTF-8 on Android), so the declared encoding must match, which the
			// rewrite below ensures.
			xml = HttpUtils.httpGet(apiUrl, "EUC-KR");
			
			// Cleansing: the response is already decoded, so declare it as UTF-8
			xml = xml.replace("\"euc-kr\"", "'UTF-8'").replace("\"EUC-KR\"", "'UTF-8'").replace("'euc-kr'", "'UTF-8'").replace("'EUC-KR'", "'UTF-8'");

			// Parse result
			result = parseSearchResult(xml);
			
			if (result != null) {
				// The key and path are attached only after a successful parse.
				result.fileKey = fileKey;
				result.audioPath = audioPath;
			}
		}
	}
	
	/**
	 * parseSearchResult
	 */
	private LyricsResult parseSearchResult(String xml) {
		LyricsResult result = null;
		if (!TextUtils.isEmpty(xml)) {
			// A reply without a data element still returns this empty result; only a parse
			// exception turns it into null.
			result = new LyricsResult();
			ByteArrayInputStream inputStream = null;

			try {
				DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
				inputStream = new ByteArrayInputStream(xml.getBytes());
				Document document = builder.parse(inputStream);
				if (document != null) {
					NodeList root = document.getElementsByTagName("data");
					if (root.getLength() > 0) {
						Node dataNode = root.item(0);
						
						NodeList list = document.getElementsByTagName("item");
						
						// Meta
						if (list.getLength() > 0) {
							// Only the first item's attributes are used; absent attributes leave
							// their field null.
							Node itemNode = list.item(0);
							result.title = getAttributeValue(itemNode, "title");
							result.album = getAttributeValue(itemNode, "album");
							result.artist = getAttributeValue(itemNode, "artist");
							result.trackNum = getAttributeValue(itemNode, "tracknum");
							result.imageUrl = getAttributeValue(itemNode, "image");
							result.genre = getAttributeValue(itemNode, "genname");
							result.saleDate = getAttributeValue(itemNode, "saledate");
						}
						
						// Lyrics text
						list = document.getElementsByTagName("lyrics");
						if (list.getLength() > 0) {
							Node textNode = list.item(0);
							result.lyrics = getNodeText(textNode);
						}
						
						// Sync-lyrics xml
						list = document.getElementsByTagName("sync_lyrics");
						if (list.getLength() > 0) {
							Node textNode = list.item(0);
							String syncLyrics = getNodeText(textNode);
							// Its text is itself XML, parsed again by convertSyncToLrc.
							result.syncLyrics = convertSyncToLrc(syncLyrics);
						}
					}
				}
			} catch (Exception e) {
				result = null;
			} finally {
				IoUtils.closeQuietly(inputStream);
			}
		}
		
		return result;
	}
	
	/**
	 * getNodeText
	 */
	private String getNodeText(Node node) {
        String nodeval = "";
        // A lone text or CDATA child is returned directly, a lone element child is descended into,
        // several children are concatenated by appendText, and no children give an empty string.
        if (node.getNodeType() == Node.ATTRIBUTE_NODE) {
            nodeval = node.getNodeValue();
        } else {
            Node child = node.getFirstChild();
            if (child != null) {
                if (child.getNextSibling() != null) {
                    StringBuffer buffer = new StringBuffer();
                    appendText(node, buffer);
                    nodeval = buffer.toString();
                } else {
                    if (child.getNodeType() == Node.TEXT_NODE) {
                        nodeval = child.getNodeValue();
                    } else if (child.getNodeType() == Node.CDATA_SECTION_NODE) {
                        nodeval = child.getNodeValue();
                    } else {
                        nodeval = getNodeText(child);
                    }
                }
            }
        }
        return nodeval;
    }
	
	/**
	 * getAttributeValue
	 */
	private static String getAttributeValue(Node node, String name) {
        // Non-element nodes have no attribute map, so they and missing attributes both give null.
        NamedNodeMap attrs = node.getAttributes();
        Node attr = null;
        if (attrs != null) {
            attr = attrs.getNamedItem(name);
            if (attr != null && attr.getNodeType() == Node.ATTRIBUTE_NODE)
                return attr.getNodeValue();
        }
        return null;
    }
	
	/**
	 * appendText
	 */
	private void appendText(Node node, StringBuffer buffer) {
        // Depth-first walk collecting only TEXT_NODE values, in document order.
        Node child = node.getFirstChild();
        while (child != null) {
            if (child.getNodeType() == Node.TEXT_NODE) {
                buffer.append(child.getNodeValue());
            } else {
                appendText(child, buffer);
            }
            child = child.getNextSibling();
        }
    }
	
	/**
	 * Convert sync-lyrics xml to lyrics string
	 */
	private String convertSyncToLrc(String syncLyrics) {
		if (TextUtils.isEmpty(syncLyrics)) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		ByteArrayInputStream inputStream = null;

		try {
			DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
			inputStream = new ByteArrayInputStream(syncLyrics.getBytes("utf-8"));
			Document document = documentBuilder.parse(inputStream);
			if (document != null) {
				NodeList list = document.getElementsByTagName("sync");

				for (int i=0; i<list.getLength(); i++) {
					Node node = list.item(i);
					long start = NumberUtils.parseLong(getAttributeValue(node, "start"));
					String text = getNodeText(node);
					
					// Sync entries with empty text are dropped instead of becoming blank timed
					// lines.
					if (!TextUtils.isEmpty(text)) {
						// Example: start 83450 ms gives 1 minute, 23 seconds and 45 hundredths,
						// written as [01:23.45] followed by the line text.
						long min = start / 60000;
						long sec = (start % 60000) / 1000;
						long msec = (start % 1000) / 10;
						builder.append(String.format("[%s]%s\n", String.format("%02d:%02d.%02d", min, sec, msec), text));
					}
				}
			}
		} catch (Exception e) {
		} finally {
			IoUtils.closeQuietly(inputStream);
		}
		
		// A parse failure returns the lines built so far, possibly an empty string, not null.
		return builder.toString();
	}
	
	/**
	 * Get search result
	 */
	public final LyricsResult getResult() {
		return result;
	}
}
