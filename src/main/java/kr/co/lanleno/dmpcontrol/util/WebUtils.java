/*
 * Static helpers for showing ads: dp conversion, a slide-in animation, loading a URL or image into
 * a WebView, starting the landing activity with an adContent, and fetching images into an
 * ImageView. downloadImage works in stages: it checks PageCache for the URL's file, downloads it
 * when absent, reads the bounds into an ImageSize, and then decodes the bitmap. Every failure in
 * those stages returns false instead of throwing.
 */
package kr.co.lanleno.dmpcontrol.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import kr.co.lanleno.dmpcontrol.LogUtils;
import kr.co.lanleno.dmpcontrol.main.adContent;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class WebUtils
{
  private static float CLOSE_BUTTON_SIZE_DP = 36.0F;
  /**
   * A path inside the packaged resources, not a file on disk.
   */
  public static String CLOSE_BUTTON_PATH = "res/drawable-hdpi/lpudmp_res_btn_close.png";
  /**
   * Chunk size for copying a download to its cache file.
   */
  public static int BUFFER_SIZE = 4096;
  private static float BASE_WIDTH_DP = 320.0F;

  /**
   * The result is truncated, e.g. 36 dp at density 1.5 gives 54 px.
   */
  public static int dpToPixels(Context paramContext, float paramFloat)
  {
    return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, paramFloat, paramContext.getResources().getDisplayMetrics());
  }

  /**
   * Relative to the view itself, y runs from one full view height below to its resting place over
   * 500 ms.
   */
  public static Animation createSlideInAnimation()
  {
    TranslateAnimation localTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
    // Accelerating, the view starts slowly and arrives at full speed.
    localTranslateAnimation.setInterpolator(new AccelerateInterpolator());
    localTranslateAnimation.setDuration(500L);
    // Keeps the view at its resting place when the animation ends.
    localTranslateAnimation.setFillAfter(true);
    return localTranslateAnimation;
  }

  public static ImageView decodeImageView(View paramView, InputStream paramInputStream)
  {
    // A null stream gives null; a stream that does not decode gives an ImageView with no bitmap.
    if (paramInputStream == null) {
      return null;
    }
    Bitmap localBitmap = BitmapFactory.decodeStream(paramInputStream);
    ImageView localImageView = new ImageView(paramView.getContext());
    localImageView.setImageBitmap(localBitmap);
    // Padding is 10 raw pixels on each side, not dp.
    localImageView.setPadding(10, 10, 10, 10);
    return localImageView;
  }

  /**
   * Milliseconds to whole seconds by integer division: 2500 gives "2" and 999 gives "0".
   */
  public static String formatSeconds(int paramInt)
  {
    return ""+paramInt / 1000;
  }

  public static void launchActivity(Context paramContext, adContent paramadContent, int paramInt)
  {
    Intent localIntent = new Intent();
    localIntent.setClassName(paramContext.getPackageName(), "kr.co.lanleno.dmpcontrol.LGUDMPActivity");
    // A new task is required when the context is not an Activity.
    localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    localIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    // The adContent travels as a Parcelable extra and is rebuilt through its CREATOR.
    localIntent.putExtra("item", paramadContent);
    localIntent.putExtra("landing_type", paramInt);
    paramContext.startActivity(localIntent);
  }

  /**
   * Returns true on both paths.
   */
  public static boolean loadContent(WebView paramWebView, String paramString)
  {
    // Only these four exact suffixes count as images, so ".Png" or ".jpeg" go to loadUrl.
    if ((paramString.endsWith(".jpg")) || (paramString.endsWith(".JPG")) || (paramString.endsWith(".png")) || (paramString.endsWith(".PNG")))
    {
      StringBuffer localStringBuffer = new StringBuffer();
      localStringBuffer.append("<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>");
      localStringBuffer.append("<style type=\"text/css\">body{margin:0;padding:0;}</style></head>");
      localStringBuffer.append("<body align=\"center\"><table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">");
      localStringBuffer.append("<tr><td valign=\"middle\" align=\"center\">");
      // htmlEncode escapes quotes and angle brackets so the URL cannot break out of the src
      // attribute.
      localStringBuffer.append("<img src=\"" + TextUtils.htmlEncode(paramString) + "\" width=\"100%\"/>");
      localStringBuffer.append("</td></tr></body></html>");
      // Using the image URL as base URL lets the page resolve it like a normal load.
      paramWebView.loadDataWithBaseURL(paramString, localStringBuffer.toString(), "text/html", "utf-8", null);
      LogUtils.logDebug("Utils", "loadDataWithBaseURL");
    }
    else
    {
      paramWebView.loadUrl(paramString);
    }
    return true;
  }

  /**
   * Returns false if the URL is malformed, the status is not 200, the copy fails or the file does
   * not decode.
   */
  public static boolean downloadImage(ImageView target, ImageSize size, String paramString)
  {
    PageCache cache = PageCache.getInstance(target.getContext().getApplicationContext());
    String str = cache.getCachePath(paramString);
    if (!cache.isCached(paramString))
    {
      HttpGet localHttpGet;
      try
      {
        // HttpGet rejects a string that is not a valid URI.
        localHttpGet = new HttpGet(paramString);
      }
      catch (Exception localException)
      {
        LogUtils.logException("Utils", "image download Error: " + paramString, localException);
        return false;
      }
      BasicHttpParams localHttpParams = new BasicHttpParams();
      // 10 s limits on connecting and on each read.
      HttpConnectionParams.setConnectionTimeout(localHttpParams, 10000);
      HttpConnectionParams.setSoTimeout(localHttpParams, 10000);
      HttpClient localHttpClient = new DefaultHttpClient(localHttpParams);
      try
      {
        HttpResponse localHttpResponse = localHttpClient.execute(localHttpGet);
        int status = localHttpResponse.getStatusLine().getStatusCode();
        // Only 200 is accepted, so a 204 or 304 also counts as a failure.
        if (status != 200)
        {
          LogUtils.logDebug("Utils", String.format("download error [%d]: %s", new Object[] { Integer.valueOf(status), paramString }));
          return false;
        }
        HttpEntity localHttpEntity = localHttpResponse.getEntity();
        // With no entity nothing is written, and the decode below then finds no file.
        if (localHttpEntity != null)
        {
          InputStream localInputStream = localHttpEntity.getContent();
          OutputStream localFileOutputStream = new FileOutputStream(str);
          byte[] arrayOfByte = new byte[BUFFER_SIZE];
          for (;;)
          {
            int count = localInputStream.read(arrayOfByte);
            if (count == -1) {
              break;
            }
            localFileOutputStream.write(arrayOfByte, 0, count);
          }
          localFileOutputStream.flush();
          localFileOutputStream.close();
          localInputStream.close();
          localHttpEntity.consumeContent();
        }
      }
      catch (Exception localException)
      {
        LogUtils.logException("Utils", "image download Error", localException);
        // A copy cut short would be taken for a cached image, so it goes.
        new File(str).delete();
        return false;
      }
    }
    else
    {
      LogUtils.logDebug("Utils", "image path (isExist) : " + str);
    }

    // Read the image dimensions first, then decode the bitmap itself
    BitmapFactory.Options opt = new BitmapFactory.Options();
    // Bounds-only decoding reads outWidth and outHeight without allocating pixels; both are -1 if
    // the file cannot be decoded.
    opt.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(str, opt);
    size.width = opt.outWidth;
    size.height = opt.outHeight;

    Bitmap bitmap = null;
    try
    {
      // decodeFile returns null rather than throwing for a missing or undecodable file.
      bitmap = BitmapFactory.decodeFile(str);
    }
    catch (Exception e)
    {
      LogUtils.logDebug("Utils", e.toString());
    }
    if (bitmap == null) {
      return false;
    }
    target.setImageBitmap(bitmap);
    return true;
  }
}
