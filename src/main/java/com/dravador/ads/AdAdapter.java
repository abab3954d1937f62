package com.dravador.ads;

import android.app.Activity;
import android.view.ViewGroup;

import com.dravador.common.AdUnit;

/**
 * Base for one ad network. Subclasses check the unit's network name in initialize(), call
 * super.initialize() to store the shared fields, and clear them in reset().
 */
public abstract class AdAdapter
{
	/**
	 * 내부용 (뷰컨테이너)
	 */
	protected ViewGroup container;
	
	/**
	 * 내부용 (상위 activity)
	 */
	protected Activity activity;
	
	/**
	 * 내부용 (광고단위 설정)
	 */
	protected AdUnit config;
	
	/**
	 * 내부용 (보고받는 리스너 객체)
	 */
	protected AdAdapterListener listener;
	
	/**
	 * 내부용 (전면광고인지 여부)
	 */
	protected boolean interstitial;
	
	/**
	 * 배너 가리기
	 */
	public abstract void hide();
	
	/**
	 * 배너 표시
	 */
	public abstract void show();
	
	/**
	 *  전면광고인지 여부
	 */
	public final boolean isInterstitial()
	{
		return interstitial;
	}
	
	/**
	 * 광고단위 설정 얻기
	 */
	public final AdUnit getConfig()
	{
		return config;
	}

	/**
	 * 이동통신사광고 사용 중지
	 */
	public void reset()
	{
		// With listener null, network callbacks arriving later are no longer forwarded.
		activity = null;
		container = null;
		config = null;
		listener = null;
	}
	
	/**
	 * Only stores the arguments and always returns false; subclasses supply the real result.
	 */
	public boolean initialize(Activity activity, ViewGroup rootView, AdUnit config, AdAdapterListener listener, boolean interstitial)
	{
		boolean result = false;
		
		this.activity = activity;
		this.container = rootView;
		this.config = config;
		this.listener = listener;
		this.interstitial = interstitial;
		
		return result;
	}
}
