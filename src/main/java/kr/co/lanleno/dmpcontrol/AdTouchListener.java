/*
 * Touch listener set on the ad's WebView that turns a release inside the container's bounds into a
 * click on the ad item. Coordinates are compared against the container size with strict bounds, so
 * x must fall in 1..width-1.
 */
package kr.co.lanleno.dmpcontrol;

import android.view.MotionEvent;
import android.view.View;

final class AdTouchListener implements View.OnTouchListener
{
	final AdViewListener listener;
	
	private final LGUDMPAdContainer container;
	
	AdTouchListener(AdViewListener listener, LGUDMPAdContainer container)
	{
		this.listener = listener;
		this.container = container;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		final int x = (int)event.getX();
		final int y = (int)event.getY();
		
		final int containerWidth = container.getWidth();
		final int containerHeight = container.getHeight();
		
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			// 광고 영역 안에서 손을 뗀 경우에만 클릭 처리
			if(x > 0 && x < containerWidth && y > 0 && y < containerHeight)
			{
				container.getAdItem().onAdClick(container, container.getController());
			}
		}
		
		// Returning true consumes every event, so the WebView's own touch handling never runs.
		return true;
	}
}
