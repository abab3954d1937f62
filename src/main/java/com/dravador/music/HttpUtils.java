/*
 * Builds lyrics-server request URLs and fetches search results and lyric files over
 * HttpURLConnection. The build methods encode their arguments in EUC-KR and return null on
 * failure. fetchEntries and fetchMatchingEntries read the response line by line in EUC-KR and turn
 * each line into an LrcInfo; the second also scores each entry against keywords. downloadLyricFile
 * pairs buildDownloadUrl with a streamed copy to disk, and normalizeTitle reduces a title to a
 * lowercase key of letters and digits.
 */
package com.dravador.music;

import android.util.Log;

import com.dravador.common.FileUtils;
import com.dravador.common.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public final class HttpUtils
{
	/**
	 * The lyrics server; the system property lyrics.server points elsewhere.
	 */
	private static String lyricsServer()
	{
		// The property is read on every call, so changing it affects the next URL built.
		return System.getProperty("lyrics.server", "http://203.0.113.10");
	}
	
	static URL buildDownloadUrl(String pFolderName, String pFileName)
	{
		try
		{
			// Both parts are form-encoded as EUC-KR, so spaces become '+' and other special
			// characters become %XX escapes of their EUC-KR bytes.
			pFolderName = URLEncoder.encode(pFolderName, "EUC-KR");
			pFileName = URLEncoder.encode(pFileName, "EUC-KR");
			String str = String.format(lyricsServer() + "/download.asp?path=%1$s%2$s&file=%3$s%4$s",
					pFolderName, "", pFileName, "");
			URL url = new URL(str);
			return url;
		}
		catch(UnsupportedEncodingException e)
		{
			Log.e(HttpUtils.class.getSimpleName(), e.toString(), e);
		}
		catch(MalformedURLException e)
		{
			Log.e(HttpUtils.class.getSimpleName(), e.toString(), e);
		}
		// Reached only after a logged exception. downloadLyricFile uses this result without a null
		// check, so a null here ends in its catch block and a false result.
		return null;
	}
	
	public static URL buildLyricsSearchUrl(String pLyricsType, String pTitle, String pArtist)
	{
		try
		{
			// Title and artist are encoded, but pLyricsType is inserted into the query exactly as
			// given.
			pTitle = URLEncoder.encode(pTitle, "EUC-KR");
			pArtist = URLEncoder.encode(pArtist, "EUC-KR");
			String str = String.format(lyricsServer() + "/searchLyrics.asp?ltype=%1$s&title=%2$s&artist=%3$s",
					pLyricsType, pTitle, pArtist);
			URL url = new URL(str);
			return url;
		}
		catch(Exception e)
		{
			Log.e(HttpUtils.class.getSimpleName(), e.toString(), e);
		}
		return null;
	}
	
	public static URL buildArtistSearchUrl(String pArtist)
	{
		try
		{
			pArtist = URLEncoder.encode(pArtist, "EUC-KR");
			// The encoded keyword is wrapped in literal double-quote characters inside the query
			// string.
			String str = String.format(lyricsServer() + "/searchArtist.asp?keyword=\"%1$s\"", pArtist);
			URL url = new URL(str);
			return url;
		}
		catch(Exception e)
		{
			Log.e(HttpUtils.class.getSimpleName(), e.toString(), e);
		}
		return null;
	}
	
	public static URL buildTitleSearchUrl(String pTitle)
	{
		try
		{
			pTitle = URLEncoder.encode(pTitle, "EUC-KR");
			String str = String.format(lyricsServer() + "/searchTitle.asp?keyword=\"%1$s\"", pTitle);
			URL url = new URL(str);
			return url;
		}
		catch(Exception e)
		{
			Log.e(HttpUtils.class.getSimpleName(), e.toString(), e);
		}
		return null;
	}
	
	public static List fetchEntries(URL pUrl)
	{
		// The result is null only for a null URL, a non-200 response or an exception. An empty
		// list means the server answered 200 with no lines.
		List result = null;
		BufferedReader reader = null;
		HttpURLConnection connection = null;
		if(pUrl != null)
		{
			result = new ArrayList();
			try
			{
				connection = (HttpURLConnection)pUrl.openConnection();
				if(connection != null)
				{
					// Only the connect phase is limited, to 30 000 ms. Reading uses the
					// connection's default read timeout.
					connection.setConnectTimeout(1000 * 30);
					connection.setUseCaches(false);
					// getResponseCode sends the request. Any code other than 200, including other
					// 2xx codes, counts as failure.
					int responseCode = connection.getResponseCode();
					if(responseCode == 200)
					{
						reader = new BufferedReader(new
								InputStreamReader(connection.getInputStream(),
										"EUC-KR"));
						String line;
						while((line = reader.readLine()) != null)
						{
							// Each response line becomes one entry, kept in server order.
							result.add(LrcInfo.parse(line));
						}
					}
					else
					{
						Log.d(HttpUtils.class.getSimpleName(), "ErrorResponseCode=" + responseCode);
						result = null;
					}
				}
			}
			catch(Exception e)
			{
				Log.e(HttpUtils.class.getSimpleName(), e.toString(), e);
				// A failure partway through discards entries already collected.
				result = null;
			}
			finally
			{
				// Runs on every path, so the reader is closed and the connection released even
				// after an error.
				IoUtils.closeQuietly(reader);
				if(connection != null)
					connection.disconnect();
			}
		}
		return result;
	}
	
	public static List fetchMatchingEntries(URL pUrl, List pKeywords)
	{
		// Follows the same null and 200 rules as fetchEntries, but every entry also receives a
		// score through setIndex.
		List result = null;
		BufferedReader reader = null;
		HttpURLConnection connection = null;
		if(pUrl != null)
		{
			result = new ArrayList();
			try
			{
				connection = (HttpURLConnection)pUrl.openConnection();
				if(connection != null)
				{
					connection.setConnectTimeout(1000 * 30);
					connection.setUseCaches(false);
					int responseCode = connection.getResponseCode();
					if(responseCode == 200)
					{
						reader = new BufferedReader(new
								InputStreamReader(connection.getInputStream(),
										"EUC-KR"));
						String line;
						int index;
						while((line = reader.readLine()) != null)
						{
							LrcInfo lrcinfo = LrcInfo.parse(line);
							// The score is computed against the entry's lowercased file name, and
							// pKeywords must hold Strings.
							line = lrcinfo.getFileName().toLowerCase();
							index = 0;
							// Each keyword found as a substring adds 2. Example: with keywords
							// "love" and "song" and the file "Love_Song.ass", both match for 4,
							// and the .ass bonus brings it to 6.
							for(String keyword : (List<String>)pKeywords)
							{
								if(line.contains(keyword.toLowerCase()))
									index += 2;
							}
							// Extension bonuses apply only when at least one keyword matched, so a
							// file matching nothing stays at 0 whatever its extension.
							if(index > 0)
							{
								if(line.endsWith(".ass"))
									index += 2;
								else if(line.endsWith(".lrc"))
									index += 1;
								else if(line.endsWith(".txt"))
									index += 0;
							}
							lrcinfo.setIndex(index);
							// Entries are kept even with a score of 0, and the list is not sorted
							// here.
							result.add(lrcinfo);
						}
					}
					else
					{
						Log.d(HttpUtils.class.getSimpleName(), "ErrorResponseCode=" + responseCode);
						result = null;
					}
				}
			}
			catch(Exception e)
			{
				Log.e(HttpUtils.class.getSimpleName(), e.toString(), e);
				result = null;
			}
			finally
			{
				if(reader != null)
				{
					try
					{
						reader.close();
					}
					catch(Exception e){}
				}
				if(connection != null)
					connection.disconnect();
			}
		}
		return result;
	}
	
	public static boolean downloadLyricFile(LrcInfo pLyrInfo, String pFilePath)
	{
		File file;
		URL url;
		HttpURLConnection connection = null;
		InputStream istream = null;
		OutputStream ostream = null;
		byte[] buffer;
		int bytesRead;
		// A null entry returns false before any network access.
		if(pLyrInfo == null)
			return false;
		file = new File(pFilePath);
		buffer = new byte[4096];
		try
		{
			url = buildDownloadUrl(pLyrInfo.getFolder(), pLyrInfo.getFileName());
			connection = (HttpURLConnection)url.openConnection();
			if(connection != null)
			{
				connection.setConnectTimeout(1000 * 30);
				connection.setUseCaches(false);
				final int responseCode = connection.getResponseCode();
				if(responseCode == 200)
				{
					// The parent directory is created and the file opened only after a 200
					// response, so a rejected request leaves no file behind.
					FileUtils.ensureParentDir(file);
					ostream = new FileOutputStream(file);
					istream = connection.getInputStream();
					// Copies the body in chunks of up to 4096 bytes until the stream reports its
					// end.
					while((bytesRead = istream.read(buffer)) > 0)
						ostream.write(buffer, 0, bytesRead);
				}
				else {
					Log.i(HttpUtils.class.getSimpleName(), "openConnection error responseCode=" + responseCode);
					return false;
				}
			}
		}
		catch(Exception e)
		{
			Log.e(HttpUtils.class.getSimpleName(), e.toString(), e);
			// A partly written file is removed so that the exists check used as the success result
			// does not find it.
			if(file.exists())
				file.delete();
			return false;
		}
		finally
		{
			IoUtils.closeQuietly(istream);
			IoUtils.closeQuietly(ostream);
			IoUtils.closeQuietly(connection);
		}
		// Success means the file exists, so a 200 response with an empty body still returns true.
		return file.exists();
	}
	
	public static String normalizeTitle(String pTitle)
	{
		String result = null;
		// Null or empty input gives an empty string, not null.
		if(pTitle == null || pTitle.length() == 0)
			return "";
		try
		{
			StringBuilder builder = new StringBuilder();
			// Keeps only letters and digits, lowercased, and stops at the first '('. Example:
			// "Hello World (Live) 2" becomes "helloworld".
			for(int i = 0; i < pTitle.length(); i++)
			{
				final char c = pTitle.charAt(i);
				if(c == '(')
					break;
				else if(Character.isDigit(c))
					builder.append(c);
				else if(Character.isLetter(c))
				{
					if(Character.isUpperCase(c))
						builder.append(Character.toLowerCase(c));
					else
						builder.append(c);
				}
			}
			result = builder.toString();
		}
		catch(Exception e)
		{
			Log.e(HttpUtils.class.getSimpleName(), e.toString(), e);
			result = null;
		}
		return result;
	}
}
