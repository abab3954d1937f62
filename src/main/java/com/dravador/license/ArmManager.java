/*
 * Connects the app to a license service through Android service binding and turns its result codes
 * into user messages. init records the context, handler and app ID, then posts a BindDelayTask
 * that later calls bindService. Failure paths show lastErrorMessage through LicenseUtil on that
 * handler. All state lives in one lazily created instance whose package-private fields the
 * collaborating classes read, so init must run before bindService or unbindService.
 */
package com.dravador.license;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.skt.arm.aidl.IArmService;

public final class ArmManager {
	private static ArmManager instance = null;
	
	private ArmManager() {
	}
	
	public static ArmManager getInstance() {
		if (instance == null) {
			instance = new ArmManager();
		}
		return instance;
	}
	
	Context context;
	Handler handler;
	
	BindCallback callback;
	String appId;
	
	/**
	 * Static so the task and the listener can read the text that bindService writes when binding
	 * fails.
	 */
	static String lastErrorMessage;
	
	IArmService service;
	private ArmServiceConnection serviceConnection;
	
	boolean connecting;
	
	// Maps an ARM license result code to a user-facing message.
	public static String getErrorMessage(int errorCode) {
		// Any code not listed keeps this generic retry message. Most listed messages end with the
		// code's low byte in hex: 0xF0000034 gives (34).
		String msg = "예상치 못한 오류입니다. 다시 시도해 주세요.";
		switch (errorCode) {
			case 1:
				msg = "라이센스 발급이 성공하였습니다(1)";		
				break;
			case 0xF0000034:
				msg = "라이선스 MDN 매칭 실패 (34)";		
				break;
			case 0xF000000D:
				msg = "어플리케이션의 라이선스 정보 확인이 불가능합니다. 자세한 사항은 고객센터로 문의 바랍니다.(0D)";
				break;
			case 0xF0000031:
				msg = "라이선스 버전 오류 (31)";
				break;
			case 0xF0000032:
				msg = "라이선스 MAC 값이 틀림 (32)";
				break;
			case 0xF0000033:
				msg = "라이선스 MDN 값 미존재 (33)";
				break;
			case 0xF0000035:
				msg = "라이선스 AID 매칭 실패 (35)";
				break;
			case 0xF0000013:
				msg = "핸드폰에서 데이타통신(3G, WIFI)이 되고 있지 않습니다. 핸드폰의 데이터 통신 설정부분을 확인 후 재 실행을 해 주십시요.(13)";
				break;
			case 0xF0000011:
				msg = "핸드폰 번호를 확인할 수 없습니다. USIM 장착여부 확인 및 USIM 잠금이 된 경우 해제를 해주시기 바랍니다.(11)";
				break;
			case 0xF0000012:
				msg = "어플리케이션의 정보 확인이 불가능합니다. 자세한 사항은 고객센터로 문의 바랍니다.(12)";
				break;
			case 0xF0000009:
				msg = "상품 구매내역 확인에 실패하였습니다. 자세한 사항은 고객센터로 문의 바랍니다.(09)";
				break;
			case 0xF0000004:
				msg = "일시적인 장애로 라이선스 발급에 실패하였습니다. 잠시후에 다시 시도해 주십시요.(04)";
				break;
			case 0xF0000008:
				msg = "일시적인 장애로 라이선스 발급에 실패하였습니다. 잠시후에 다시 시도해 주십시요.(08)";
				break;
			case 0xF000000C:
				msg = "일시적인 장애로 라이선스 발급에 실패하였습니다. 잠시후에 다시 시도해 주십시요.(0C)";
				break;
			case 0xF000000A:
				msg = "Tstore 미가입된 단말입니다. 가입 후 이용을 해주시기 바랍니다.(0A)";
				break;
			case 0xF0000014:
				msg = "Tstore 전용프로그램이 설치 되어 있지 않습니다. Tstore 전용프로그램을 설치하신 후 재 실행을 해 주십시요.(14)";
				break;
			case 0xF000000E:
				msg = "사용권한을 확인할 수 없습니다. 다시 시도해 주세요 (E)";
				break;
				
		}
		return msg;
	}

	public final void init(Context context, Handler handler, long delay, String appId) {
		this.context = context;
		this.handler = handler;
		this.appId = appId;
		handler.postDelayed(new BindDelayTask(this), delay);
	}
	

	/**
	 * Returns true only when no connection was held and the system accepted the new bind.
	 * Otherwise it unbinds any held connection, sets lastErrorMessage and returns false.
	 */
	public final boolean bindService(BindCallback callback) {
		this.connecting = false;
		this.callback = callback;
		try {
			if (this.serviceConnection == null) {
				this.serviceConnection = new ArmServiceConnection(this);
				if (context.bindService(new Intent(IArmService.class
						.getName()), this.serviceConnection,
						Context.BIND_AUTO_CREATE)) {
					return true;
				}
			}
		} catch (Exception ex) {
			Log.e("TStoreArmManager", "runService", ex);
		}
		unbindService();
		lastErrorMessage = "ARM 연동 프로그램이 설치되어 있지 않습니다. 휴대폰 업그레이드를 수행해주세요.";
		return false;
	}

	/**
	 * Does nothing when not bound. Clearing both fields lets the next bindService create a fresh
	 * connection.
	 */
	public final void unbindService() {
		if (serviceConnection != null) {
			context.unbindService(serviceConnection);
			serviceConnection = null;
			service = null;
		}
	}
}
