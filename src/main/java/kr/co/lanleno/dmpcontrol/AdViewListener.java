/*
 * Receives the WebView load callbacks for each new container and updates the view from them. The
 * start callback shows the page directly or by flip, sets the refresh interval, stops the old
 * tracker, posts AdViewLoadTask and reports code 0. The finish callback removes the container,
 * restores the previous one and reports error 5. Both paths clear the loading flag.
 */
package kr.co.lanleno.dmpcontrol;

import android.os.Handler;
import android.view.View;
import android.webkit.WebView;

import kr.co.lanleno.dmpcontrol.util.AdWebViewCallback;

final class AdViewListener implements AdWebViewCallback
{
	final LGUDMPAdView adView;
	
	/** Constructor **/
	AdViewListener(LGUDMPAdView adView)
	{
		this.adView = adView;
	}

	@Override
	public final void onContentLoadFinished(LGUDMPAdContainer container, WebView webView)
	{
		adView.loading.set(false);
		// On a destroyed view only the loading flag is cleared; nothing else is touched.
		if(adView.destroyed)
		{   // 웹뷰에 대한 로딩이 끝났으나 이미 destroy가 되었을 경우
            return;
        }
		//Progress 바를 화면에서 숨김
		adView.hideProgressBar();
		
		// 광고 로딩 실패이므로 에러 보고
		if(container != null)
		{
			adView.removeView(container);
			if(adView.container != null)
			{
				// Restoring container undoes AdDisplayTask's switch of adContainer to the new
				// container.
				adView.adContainer = adView.container;
			}
		}
		
		LGUDMPAdView.destroyWebView(webView);
		adView.reportError(adView.getSlotID(), 5);
		adView.onLoadFailed();
	}

	@Override
	public final void onContentLoadStarted(LGUDMPAdContainer container, WebView webView)
	{
		adView.onAdContentLoaded();
		
		webView.setOnTouchListener(new AdTouchListener(this, container));
		
		try
		{
			if(adView.visibleFlag)
			{
				adView.showWebView(webView);
			}
			else
			{
				adView.startFlipAnimation(container, webView);
			}
			
			// The item's interval is multiplied by 1000, so 30 gives an adInterval of 30000.
			adView.adInterval = container.getAdItem().getInterval() * 1000;
			LogUtils.logDebug("LGUDMPAdView", "adInterval:" + adView.adInterval);
			
			if(adView.getVisibility() == View.VISIBLE)
			{
				adView.handleVisibleAd();
			}
			
			adView.stopTracker(); // 광고 트래커 종료
			
			Handler handler = new Handler();
			handler.post(new AdViewLoadTask(this, webView));
			
			adView.addProgressBar(container);
			
			adView.notifyShown();
		}
		catch(Exception ise)
		{
			ise.printStackTrace();
		}
		finally
		{
			adView.loading.set(false);
		}
		
		adView.reportError(adView.slotId, 0);
	}
}
