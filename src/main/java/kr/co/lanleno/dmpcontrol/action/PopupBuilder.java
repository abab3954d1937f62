/*
 * Builds and shows the web popup for WebViewAction: run creates a PopupController anchored to the
 * tapped view, fills it with a WebView showing the content's "banner" and a close button, and
 * slides it in. The close button's click comes back to onClick here, which dismisses the popup. A
 * tap on the web content goes to WebTouchListener, which dismisses it through the same popup field
 * and runs the landing action.
 */
package kr.co.lanleno.dmpcontrol.action;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;

import kr.co.lanleno.dmpcontrol.util.PopupController;
import kr.co.lanleno.dmpcontrol.util.WebUtils;

final class PopupBuilder
        implements Runnable, View.OnClickListener
{
    /**
     * Set only in run, before any listener that reads it is attached.
     */
    PopupController popup;
    /**
     * The tapped view: it anchors the popup and is passed on as the view for later actions.
     */
    View view;
    final WebViewAction owner;

    public PopupBuilder(WebViewAction owner, View view)
    {
        this.owner = owner;

        this.view = view;
    }

    @Override
    public final void onClick(View paramView)
    {
        // 102 is the close button
        if (paramView.getId() == 102) {
            this.popup.dismiss();
        }
        // Runs for any click routed here, not only the close button, so the anchor view is made
        // visible each time.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public final void run()
    {
        FrameLayout.LayoutParams contentParams = null;
        this.popup = new PopupController(this.view);
        RelativeLayout popupLayout = new RelativeLayout(this.view.getContext());
        // These fill params are replaced by WRAP_CONTENT before the layout becomes the popup
        // content.
        popupLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout frame = new FrameLayout(this.view.getContext());
        RelativeLayout.LayoutParams frameParams;

        contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        frameParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        frameParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The frame sits at the bottom centre of the full-size layout.
        frameParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        popupLayout.addView(frame, frameParams);

        FrameLayout content = new FrameLayout(this.view.getContext());
        contentParams.gravity = Gravity.CENTER;
        frame.addView(content, contentParams);
        RelativeLayout webLayout = new RelativeLayout(this.view.getContext());
        content.addView(webLayout, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebView webView = new WebView(this.view.getContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setPluginsEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setBackgroundColor(Color.WHITE);
        webView.setOnTouchListener(new WebTouchListener(this));
        // The page shown is the content's "banner" value; the "url" value checked by WebViewAction
        // is not used here.
        WebUtils.loadContent(webView, this.owner.getContent().get("banner"));
        webLayout.addView(webView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ClassLoader classLoader = this.owner.getClass().getClassLoader();
        // The close image is a resource found through the action's class loader. If
        // decodeImageView returns null, the popup has no close button, and only a tap on the web
        // content dismisses it.
        InputStream stream = classLoader.getResourceAsStream(WebUtils.CLOSE_BUTTON_PATH);
        ImageView closeButton = WebUtils.decodeImageView(content, stream);
        if (closeButton != null)
        {
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            closeParams.gravity = Gravity.TOP | Gravity.RIGHT;
            content.addView(closeButton, closeParams);
            closeButton.setAlpha(100);
            // This id is what onClick matches to dismiss the popup.
            closeButton.setId(102);
            closeButton.setOnTouchListener(new CloseButtonTouchListener(this));
            closeButton.setOnClickListener(this);
        }
        popupLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.popup.setContentView(popupLayout);
        this.popup.show();
        popupLayout.startAnimation(WebUtils.createSlideInAnimation());
    }
}
