/*
 * Common base for ad displays. The constructor captures the ad's handler and runs the subclass's
 * prepare at once, so a display that exists has always been prepared. Subclasses then receive
 * start, dispose and isFinished calls. getDelay lets them choose the next wait, and the paused
 * flag here lets them change it.
 */
package kr.co.lanleno.dmpcontrol.display;

import java.lang.ref.WeakReference;

import kr.co.lanleno.dmpcontrol.LGUDMPAdContainer;
import kr.co.lanleno.dmpcontrol.LGUDMPAdView;
import kr.co.lanleno.dmpcontrol.util.AdWebViewCallback;
import kr.co.lanleno.dmpcontrol.util.ImageSize;
import kr.co.lanleno.dmpcontrol.main.AdBase;

/**
 * 광고 표시 클래스의 부모클래스
 */
public abstract class BaseDisplay extends ImageSize {
	
    // Holds null when the ad info has no handler, so get() is always safe.
    protected WeakReference handlerRef = new WeakReference(null);
    /**
     * Message code that WebDisplay.getDelay treats as a tick; it is a non-final static, so every
     * display shares one value.
     */
    public static int tickWhat = 100;
    protected boolean paused;
 
    public BaseDisplay(LGUDMPAdContainer container, AdBase adInfo, 
    		AdWebViewCallback listener) {
        // prepare runs inside this constructor, before the subclass's own field initializers; a
        // field that prepare assigns must have no initializer in the subclass, or it is
        // overwritten once this constructor returns.
        super();
        paused = false;
        try {
            if (adInfo.getHandler() != null) {
                handlerRef = new WeakReference(adInfo.getHandler());
            }
            if (!prepare(container, adInfo, listener)) {
                // A false result from prepare becomes a thrown exception, so construction fails
                // instead of producing an unprepared display.
                throw new Exception("dispView Init Error");
            }
        } catch (Exception err) {
            // Any failure, checked or not, leaves the constructor as the same exception object,
            // without wrapping.
            throw BaseDisplay.<RuntimeException>sneakyThrow(err);
        }
    }
    
    /**
     * 재생 시작시 초기화
     */
    public abstract void start();

    /**
     * 재생 종료시 리소스 정리 및 로그 전송
     */
    public abstract void dispose(LGUDMPAdView parent);

    /**
     * 초기화 작업
     */
    protected abstract boolean prepare(LGUDMPAdContainer container, AdBase adInfo,
            AdWebViewCallback listener);
    
    /**
     * 현재광고 종료여부 판단
     */
    public abstract boolean isFinished();

    public final void setPaused(boolean pause) {
        paused = pause;
    }
    public final boolean isPaused() {
        return paused;
    }
    
    /**
     * @return 다음 대기 시간
     */
    public int getDelay(int fungicide) {
        // Subclasses that do not override this ask for no wait.
        return 0;
    }

    /**
     * 검사 예외를 감싸지 않고 그대로 다시 던진다
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception past the compiler; the method never returns,
        // and its return type only lets callers write throw.
        throw (T) thrown;
    }
}
