/*
 * Ties a WebDisplay to the script interface its web view registers.
 */
package kr.co.lanleno.dmpcontrol.display;

/**
 * 웹뷰에 "LGUPlusSDK" 이름으로 등록되는 자바스크립트 인터페이스
 */
final class JsBridge {
	final WebDisplay webDisplay;

	JsBridge(WebDisplay webdisplay) {
		webDisplay = webdisplay;
	}
}
