/*
 * Lazily created singleton that checks a license through a bound service. init stores the context,
 * handler and key, then posts OzStoreInitRunnable. connect resets ready, saves the callback and
 * binds with an intent whose action is the service interface's class name. Once bound,
 * ArmServiceConnection2 queries the service with the key, sets ready and the static message,
 * unbinds and calls back. If binding cannot start, connect unbinds and returns false with an
 * install message for the caller to show.
 */
package com.dravador.license;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

public final class OzStoreManager {
    static String message;
    /**
     * Null until the connection wraps the binder; unbind or a disconnect clears it again.
     */
    com.a.a.a_2 service;
    private ArmServiceConnection2 connection;
    Context context;
    Handler handler;
    String licenseKey;
    ArmResultListener callback;
    /**
     * True only when the service query returned 1; reset by every connect.
     */
    boolean ready;

    private static OzStoreManager instance = null;

    private OzStoreManager() {
    }

    public final static OzStoreManager getInstance() {
        if (instance == null) {
            instance = new OzStoreManager();
        }
        return instance;
    }

    public final static String getMessage(int e) {
        switch (e) {
        // 정상응답
        case 1:
            return "라이센스 발급이 성공하였습니다.(01)";
        case -268435448:
            return "사용권한이 확인되지 않았습니다. 다시 시도해 주세요.(08)";
        case -268435446: // OZ 스토어 사용권한이 미등록
            return "OZ 스토어 사용권한이 등록되지 않았습니다. 가입 후 이용해주세요.(0A)";
        case -268435442: // 사용권한을 확인할 수 없습니다.
            return "사용권한을 확인할 수 없습니다. 다시 시도해 주세요.(0E)";
        case -268435439: // 단말 사용권한을 확인할 수 없습니다.
            return "단말의 사용권한을 확인할 수 없습니다.(11)";
        case -268435447: // 해당 이용권 구매이력 없음 
            return "구매이력이 확인되지 않았습니다. 고객센터(019114)로 문의하세요.(09)";
        case -268435444: // 사용권한 확인시간 초과
            return "사용권한 확인 시간을 초과하였습니다.다시 시도해주세요.(0C)";
        case -268435443: // 어플리케이션 사용권한 미등록
            return "어플리케이션의 사용권한이 등록되지 않았습니다. 고객센터(019114)로 문의하세요.(0D)";
        case -268435438: // 사용권한을 확인할 수 없습니다.
            return "어플리케이션의 사용권한을 확인할 수 없습니다. 고객센터(019114)로 문의하세요.(12)";
        case -268435436: // com.lgt.arm 재설치 필요
            return "사용권한이 확인되지 않았습니다. 휴대폰의 컨텐츠관리자->어플리케이션 메뉴에서 com.lgt.arm을 다시 설치해 주세요.(14)";
        case -268435452: // com.lgt.arm 재설치 필요
            return "사용권한이 확인되지 않았습니다. 휴대폰의 컨텐츠관리자->어플리케이션 \t메뉴에서 com.lgt.arm을 다시 설치해 주세요.(04)";
        case -268435437: // 서비스 연결 오류
            return "서비스 연결이 어렵습니다. 네트워크 설정을 WiFi 또는 3G로 설정하시고 잠시 후 다시 시도해주세요.(13)";
        // Codes not listed fall back to a generic retry message.
        default:
            return "예상치 못한 오류입니다. 다시 시도해 주세요.";
        }
    }

    public final void init(Context context, Handler handler,
            long delay, String key) {
        this.context = context;
        this.handler = handler;
        this.licenseKey = key;

        handler.postDelayed(new OzStoreInitRunnable(this), delay);
    }

    public final boolean connect(ArmResultListener listener) {
        ready = false;
        callback = listener;
        try {
            // While a connection already exists, no new bind is tried: the call falls through to
            // unbind, sets the install message and returns false.
            if (connection == null) {
                connection = new ArmServiceConnection2(this);

                // 서비스 인터페이스의 클래스 이름을 액션으로 바인딩
                Intent intent = new Intent(
                        com.a.a.a_2.class.getName());
                // bindService returning false, for example when nothing handles the action, also
                // leads to the failure path below.
                if (context.bindService(intent, connection,
                        Context.BIND_AUTO_CREATE)) {
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e("OzStoreArmManager", "runService", e);
        }
        // Reached on bind failure, an exception or an existing connection; unbinding clears any
        // partly made connection so a later connect can bind again.
        unbind();
        message = "OZ ARM 연동 프로그램이 설치되어 있지 않습니다. 휴대폰 업그레이드를 수행해주세요.";
        return false;
    }

    public final void unbind() {
        if (connection != null) {
            // Clearing the fields afterwards lets the next connect create a fresh connection and
            // wrap a new binder.
            context.unbindService(connection);
            connection = null;
            service = null;
        }
    }

}
