/*
 * Turns an ad server JSON response into one ad: header fields, the first HTML, IMAGE or VIDEO
 * content item, and a list of actions to run when the ad is opened. parse fills version,
 * resultCode, deviceId, slotId, interval and isFree from the "ads" and nested "ad" objects,
 * records the outcome in AdErrorState, then appends a landing action and, if logUrl1 is set, a
 * LogAction. showLandingPages posts a LandingPageRunnable that later reads landingPages directly
 * and runs the actions in that order. setHandler must be called before getHandler, which
 * dereferences the weak reference.
 */
package kr.co.lanleno.dmpcontrol.main;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Vector;

import kr.co.lanleno.dmpcontrol.AdErrorState;
import kr.co.lanleno.dmpcontrol.action.BaseAction;
import kr.co.lanleno.dmpcontrol.action.DialAction;
import kr.co.lanleno.dmpcontrol.action.LaunchAction;
import kr.co.lanleno.dmpcontrol.action.LinkAction;
import kr.co.lanleno.dmpcontrol.action.LogAction;
import kr.co.lanleno.dmpcontrol.action.ScheduleAction;
import kr.co.lanleno.dmpcontrol.action.ShowAction;
import kr.co.lanleno.dmpcontrol.action.WebViewAction;
import kr.co.lanleno.dmpcontrol.display.BaseDisplay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdBase
{
  /**
   * Keeps its earlier value when a response carries an empty deviceId.
   */
  protected String deviceId = "";
  private boolean free = false;
  /**
   * Weak, so this object does not keep the Handler alive; getHandler returns null once it is
   * collected.
   */
  protected WeakReference handler;
  /**
   * Raw "isFree" text from the response; it is separate from the boolean free, which only setFree
   * changes.
   */
  protected String isFree = null;
  /**
   * Created lazily by addLandingPage and left null when parse adds nothing; LandingPageRunnable
   * reads it directly.
   */
  protected Vector landingPages = null;
  protected int resultCode;
  protected String slotId;
  protected int interval = 0;
  protected String version;
  protected adContent content = null;
  
  /**
   * A missing key yields "" after the stack trace is printed, so callers test for "" rather than
   * null.
   */
  private static String getJsonString(JSONObject paramJSONObject, String paramString)
  {
    String str = "";
    try
    {
      str = paramJSONObject.getString(paramString);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return str;
  }
  
  /**
   * The value is read as a string and parsed, so "30" and 30 both give 30; a missing key gives 0.
   */
  private static int getJsonInt(JSONObject paramJSONObject, String paramString)
  {
    int i = 0;
    try
    {
      i = Integer.valueOf(paramJSONObject.getString(paramString)).intValue();
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
    return i;
  }
  
  private void addLandingPage(BaseAction paramBaseAction)
  {
    // A landing type with no action adds nothing.
    if (paramBaseAction == null) {
      return;
    }
    if (this.landingPages == null) {
      this.landingPages = new Vector();
    }
    this.landingPages.add(paramBaseAction);
  }
  
  /**
   * Codes are compared case-insensitively; VP and ZZ both give a ShowAction, but ZZ needs a
   * non-empty thumbnail. Unknown codes return null, which addLandingPage ignores.
   */
  public static BaseAction createLandingPage(adContent item)
  {
    String landingType = item.get("landingType");
    BaseAction action = null;
    if ("UL".equalsIgnoreCase(landingType)) {
      action = new LaunchAction(item);
    } else if ("DN".equalsIgnoreCase(landingType)) {
      action = new LinkAction(item);
    } else if ("CN".equalsIgnoreCase(landingType)) {
      action = new DialAction(item);
    } else if ("VP".equalsIgnoreCase(landingType)) {
      action = new ShowAction(item);
    } else if ("SA".equalsIgnoreCase(landingType)) {
      action = new ScheduleAction(item);
    } else if ("ZZ".equalsIgnoreCase(landingType) && !TextUtils.isEmpty(item.get("thumbnail"))) {
      action = new ShowAction(item);
    }
    return action;
  }
  
  /**
   * Throws NullPointerException if setHandler was never called.
   */
  public final Handler getHandler()
  {
    return (Handler)this.handler.get();
  }
  
  public final adContent getContent()
  {
    return this.content;
  }
  
  public final boolean isFree()
  {
    return this.free;
  }
  
  // 1 for HTML, 3 for IMAGE, 2 for anything else
  public final int getContentType()
  {
    String str = this.content.get("type");
    if ("HTML".equalsIgnoreCase(str)) {
      return 1;
    }
    if ("IMAGE".equalsIgnoreCase(str)) {
      return 3;
    }
    return 2;
  }
  
  public final boolean parse(String requestedSlotId, String response)
  {
    try
    {
      // A missing "ads" or "ad" object, or a missing "contents" array, throws JSONException and
      // ends in the catch below.
      JSONObject ads = new JSONObject(response).getJSONObject("ads");
      this.version = getJsonString(ads, "version");
      this.resultCode = getJsonInt(ads, "resultCode");
      if (!getJsonString(ads, "deviceId").equals("")) {
        this.deviceId = getJsonString(ads, "deviceId");
      }
      JSONObject ad = ads.getJSONObject("ad");
      // the slot id from the response is kept, and used for reporting the result
      this.slotId = requestedSlotId = getJsonString(ad, "slotID");
      this.interval = getJsonInt(ad, "interval");
      if (!getJsonString(ad, "isFree").equals("")) {
        this.isFree = getJsonString(ad, "isFree");
      }
      JSONArray contents = ad.getJSONArray("contents");
      if (contents != null) {
        // Stops at the first item typed HTML, IMAGE or VIDEO and skips other types; for types
        // [BANNER, IMAGE, HTML] the IMAGE item is kept.
        for (int i = 0; i < contents.length(); i++)
        {
          adContent item = adContent.fromJson(contents.getJSONObject(i));
          if ("HTML".equalsIgnoreCase(item.get("type")))
          {
            this.content = item;
            break;
          }
          if ("IMAGE".equalsIgnoreCase(item.get("type")))
          {
            this.content = item;
            break;
          }
          if ("VIDEO".equalsIgnoreCase(item.get("type")))
          {
            this.content = item;
            break;
          }
        }
      }
    }
    catch (JSONException localJSONException)
    {
      // The key is the response's slotID if parsing got past that assignment, otherwise the
      // caller's slot id.
      AdErrorState.getInstance(requestedSlotId).setError(3);
      return false;
    }
    if (this.content == null) {
      // Reached when no item matched or the array was empty; the checked exception leaves through
      // sneakyThrow, and no error state is recorded for this case.
      throw sneakyThrow(new Exception("ad data error, content parse error"));
    }
    // dpType "E" chooses a WebViewAction whatever the landingType.
    if ("E".equalsIgnoreCase(this.content.get("dpType"))) {
      addLandingPage(new WebViewAction(this.content));
    } else {
      addLandingPage(createLandingPage(this.content));
    }
    String logUrl = this.content.get("logUrl1");
    if (!TextUtils.isEmpty(logUrl)) {
      // Added after the landing action, so it runs second.
      addLandingPage(new LogAction(logUrl));
    }
    AdErrorState.getInstance(requestedSlotId).setError(0);
    return true;
  }

  public final void setFree(boolean paramBoolean)
  {
    this.free = paramBoolean;
  }
  
  public final void setHandler(Handler paramHandler)
  {
    this.handler = new WeakReference(paramHandler);
  }
  
  public final void showLandingPages(View paramView, BaseDisplay paramBaseDisplay)
  {
    // With no actions nothing is posted.
    if ((this.landingPages != null) && (this.landingPages.size() > 0)) {
      // Posting defers the actions to the view's message queue, so they run after the current work
      // on that thread.
      paramView.post(new LandingPageRunnable(this, paramView, paramBaseDisplay));
    }
  }

  // Throws a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }
}
