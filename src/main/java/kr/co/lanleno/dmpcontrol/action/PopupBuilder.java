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

/**
 * Builds and shows the banner popup, and closes it when the view with id 102 is clicked.
 */
final class PopupBuilder
        implements Runnable, View.OnClickListener
{
    PopupController popup;
    View view;
    final WebViewAction owner;

    public PopupBuilder(WebViewAction paramWebViewAction, View paramView)
    {
        this.owner = paramWebViewAction;

        this.view = paramView;
    }

    @Override
    public final void onClick(View paramView)
    {
        // 102 is the close button
        if (paramView.getId() == 102) {
            this.popup.dismiss();
        }
        // Runs for every click routed here, whatever the id.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public final void run()
    {
        FrameLayout.LayoutParams localLayoutParams2 = null;
        // popup must be assigned here before any listener below can fire, since onClick and
        // WebTouchListener dismiss it.
        this.popup = new PopupController(this.view);
        RelativeLayout localRelativeLayout1 = new RelativeLayout(this.view.getContext());
        localRelativeLayout1.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout localFrameLayout1 = new FrameLayout(this.view.getContext());
        RelativeLayout.LayoutParams localLayoutParams1;

        localLayoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        localLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        localLayoutParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        localLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        localRelativeLayout1.addView(localFrameLayout1, localLayoutParams1);

        FrameLayout localFrameLayout2 = new FrameLayout(this.view.getContext());
        localLayoutParams2.gravity = Gravity.CENTER;
        localFrameLayout1.addView(localFrameLayout2, localLayoutParams2);
        RelativeLayout localRelativeLayout2 = new RelativeLayout(this.view.getContext());
        localFrameLayout2.addView(localRelativeLayout2, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WebView localWebView = new WebView(this.view.getContext());
        localWebView.setVerticalScrollBarEnabled(false);
        localWebView.setHorizontalScrollBarEnabled(false);
        localWebView.getSettings().setLoadsImagesAutomatically(true);
        localWebView.getSettings().setBlockNetworkImage(false);
        localWebView.getSettings().setJavaScriptEnabled(true);
        localWebView.getSettings().setDomStorageEnabled(true);
        localWebView.getSettings().setPluginsEnabled(true);
        localWebView.getSettings().setDefaultTextEncodingName("utf-8");
        localWebView.setBackgroundColor(Color.WHITE);
        // A touch on the banner dismisses the popup and opens the landing page.
        localWebView.setOnTouchListener(new WebTouchListener(this));
        WebUtils.loadContent(localWebView, this.owner.getContent().get("banner"));
        localRelativeLayout2.addView(localWebView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ClassLoader classLoader = this.owner.getClass().getClassLoader();
        // The close image is read from the classpath through the SDK's own class loader, so it
        // must be packed beside these classes.
        InputStream stream = classLoader.getResourceAsStream(WebUtils.CLOSE_BUTTON_PATH);
        ImageView localImageView = WebUtils.decodeImageView(localFrameLayout2, stream);
        // When the image cannot be decoded, the popup has no close button.
        if (localImageView != null)
        {
            FrameLayout.LayoutParams localLayoutParams3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            localLayoutParams3.gravity = Gravity.TOP | Gravity.RIGHT;
            localFrameLayout2.addView(localImageView, localLayoutParams3);
            // ImageView alpha runs from 0 to 255. 100 is the resting level, raised to 180 while
            // the button is pressed.
            localImageView.setAlpha(100);
            // Must match the id that onClick checks.
            localImageView.setId(102);
            localImageView.setOnTouchListener(new CloseButtonTouchListener(this));
            localImageView.setOnClickListener(this);
        }
        // Replaces the match-parent params set at creation with wrap-content.
        localRelativeLayout1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.popup.setContentView(localRelativeLayout1);
        this.popup.show();
        localRelativeLayout1.startAnimation(WebUtils.createSlideInAnimation());
    }
}
