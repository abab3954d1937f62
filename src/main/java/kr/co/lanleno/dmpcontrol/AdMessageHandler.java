/*
 * Handler that maps message codes to view actions: 101 clears pending 101 messages and calls
 * loadAd; 102 clears them, hides the view and posts AdCloseTask; 100 posts AdErrorTask with arg1
 * as the code. Listener tasks are posted only when a listener is set.
 */
package kr.co.lanleno.dmpcontrol;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class AdMessageHandler extends Handler
{
    final LGUDMPAdView adView;
	
	AdMessageHandler(LGUDMPAdView adView)
	{
		this.adView = adView;
	}
	
	@Override
    public final void handleMessage(Message msg)
    {
		if(msg.what == 101)
		{
			adView.handler.removeMessages(101);
			adView.loadAd();
		}
		else if(msg.what == 102)
		{
			adView.handler.removeMessages(101);
			adView.setVisibility(View.GONE);
			if(adView.onAdListener != null)
			{
				try
				{
					adView.post(new AdCloseTask(this));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		else if(msg.what == 100)
		{
			if(adView.onAdListener != null)
			{
				try
				{
					final int errorCode = msg.arg1;
					adView.post(new AdErrorTask(this, errorCode));
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
    }
}
