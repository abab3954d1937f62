/*
 * Ad container that chooses a display controller for an AdElement and, for video ads, drives a
 * refresh timer from window visibility. Content types 1 and 3, and any other ad with a thumbnail,
 * get a WebDisplay; ads of other types without a thumbnail get a VideoAdDisplay and enable the
 * timer. When the window becomes visible, startTimer posts one tick after the controller's delay.
 * Hiding the window removes pending ticks and drops the handler, so the next show starts the timer
 * again.
 */
package kr.co.lanleno.dmpcontrol;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import kr.co.lanleno.dmpcontrol.display.BaseDisplay;
import kr.co.lanleno.dmpcontrol.display.VideoAdDisplay;
import kr.co.lanleno.dmpcontrol.display.WebDisplay;
import kr.co.lanleno.dmpcontrol.util.AdWebViewCallback;

public class LGUDMPAdContainer extends RelativeLayout {
	
	/**
	 * Shared defaults applied by every new container, and also passed in by LGUDMPActivity when it
	 * builds its ad view.
	 */
	public static int defaultTextColor = Color.WHITE;
	public static int defaultBackgroundColor = Color.TRANSPARENT;
	
	private int backgroundColor = defaultBackgroundColor;
	private int textColor = defaultTextColor; 

    private Handler refreshHandler;

	private AdElement adItem;
    public boolean timerEnabled = false; 
    
    @Override 
    public void setBackgroundColor(int color) {
    	backgroundColor = color;
    	super.setBackgroundColor(color);
    }
    
    public void setTextColor(int color) {
    	textColor = color;
    	postInvalidate();
    }
    
	BaseDisplay controller;
    
    public LGUDMPAdContainer(AdElement item, Context context, AdWebViewCallback callback) {
    	super(context);
    	timerEnabled = false;
    	this.adItem = item;
    	
		// With a null item, controller stays null: getController returns null, attachView does
		// nothing and isLoaded reports false.
		if(adItem != null) {    	 	
	    	this.setFocusable(false);
	    	
	   		if(item.getContentType() == 1 || item.getContentType() == 3) {
	    		if(!TextUtils.isEmpty(item.getContent().get("dpType"))) {
	    			if(item.getContent().get("dpType").equalsIgnoreCase("S")) {
	    				controller = new WebDisplay(this, item, callback);
	    			} else {
	    				controller = new WebDisplay(this, item, callback);
	    			}
	    		} else {
	    			controller = new WebDisplay(this, item, callback);
	    		}
	    	} else {
		    	// A missing thumbnail marks a video ad, the only case that sets timerEnabled.
		    	if(TextUtils.isEmpty(item.getContent().get("thumbnail"))) {
		    		this.timerEnabled = true;
		    		controller = new VideoAdDisplay(this, item, callback);
		    	} else {
		    		controller = new WebDisplay(this, item, callback);
		    	}
	    	}
		 }
		
    	this.setTextColor(LGUDMPAdContainer.defaultTextColor);
        this.setBackgroundColor(LGUDMPAdContainer.defaultBackgroundColor);
    }
    
    public final BaseDisplay getController() {
    	return controller;
    }
    
    public final void attachView(LGUDMPAdView adView) {
    	if(controller != null) {
    		controller.dispose(adView);
    	}
    }
    
    public final AdElement getAdItem() {
    	return this.adItem;
    }

    protected final void startTimer() {
    	// A non-null handler means a timer is already armed, so repeated VISIBLE events queue no
    	// extra ticks. A delay of zero or less leaves the handler created but idle.
    	if(refreshHandler == null) {
    		refreshHandler = new ContainerRefreshHandler(this);
    		if(controller != null) {
    			int delay = controller.getDelay( 0);
    			if(delay > 0) {
    				refreshHandler.removeMessages(BaseDisplay.tickWhat);
    				refreshHandler.sendEmptyMessageDelayed(BaseDisplay.tickWhat, delay);
    			}
    		}
    	}
    }

    public final boolean isLoaded() {
    	return controller != null ? controller.isFinished() : false;
    }
    
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
    	switch(visibility) 
    	{
    	case View.VISIBLE:
    		if(timerEnabled) this.startTimer();
    		super.onAttachedToWindow();
    		break;
    	case View.GONE:
    	case View.INVISIBLE:
    		// Nulling the handler lets the next VISIBLE event create a fresh one and repost the
    		// first tick.
    		if(timerEnabled && refreshHandler != null) {
    			refreshHandler.removeMessages(BaseDisplay.tickWhat);
    			refreshHandler = null;
    		}
    		super.onDetachedFromWindow();
    		break;
    	}
    	super.onWindowVisibilityChanged(visibility);
	}
}
