/*
 * Lazily created singleton that stores a context, handler and key, then schedules
 * OllehInitRunnable on the handler after the given delay. The runnable reads the context and
 * handler from here and writes the static message. getMessage maps the library's initialization
 * codes to user-facing Korean text. Of these, 0 and -5 are the only codes that do not count as
 * failures.
 */
package com.dravador.license;

import android.content.Context;
import android.os.Handler;

public final class OllehManager {
    static String message;
    Handler handler;
    private String key;
    Context context;

    private static OllehManager instance = null;

    private OllehManager() {
    }

    public final static OllehManager getInstance() {
        // Not synchronized, so first access should come from a single thread.
        if (instance == null) {
            instance = new OllehManager();
        }
        return instance;
    }

    public final static String getMessage(int code) {
        switch (code) {
        // API 초기화 응답 코드 및 메시지
        case 0: // 초기화 성공
            return "초기화 성공(0)";
        case -1: // 초기화 실패
            return "초기화 실패(-1)";
        case -2: // USIM 없음
            return "초기화 실패(-2), USIM 없음";
        case -3: // 불법 복제
            return "초기화 실패(-3), 불법 복제";
        case -4: // Olleh 마켓 미설치
            return "초기화 실패(-4), Olleh 마켓 미설치";
        case -5: // Olleh 마켓 초기화 중
            return "초기중 성공(-5), Olleh 마켓 초기화중";
        default: // 기타
            return "예상치 못한 오류입니다. 다시 시도해 주세요.";
        }
    }

    public final void init(Context context, Handler handler, long delay, String key) {
        this.context = context;
        this.handler = handler;
        this.key = key;

        handler.postDelayed(new OllehInitRunnable(this), delay);
    }

}
