/*
 * Shows a web page in a full-screen WebView under a title bar whose back button closes the screen.
 * The starting intent supplies the title, a code that picks one of seven fixed article pages, and
 * HTML to render when the code matches none of them. The hardware back key walks back through the
 * page history before the screen closes.
 */
package com.pritemex.tianmimi.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pritemex.tianmimi.R;

/**
 *
 *         我的网页界面
 */
public class MyWebViewActivity extends Activity {

    private WebView webview;
    private TextView web_title;
    private ImageButton web_title_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_web_view);
        // Called right after the content view is set, so this entry animation pair applies to this
        // screen's own opening.
        overridePendingTransition(R.anim.red_list_into, R.anim.exit_on_login_into);

        webview = (WebView) findViewById(R.id.web_view);
        web_title = (TextView) findViewById(R.id.web_title);
        web_title_back = (ImageButton) findViewById(R.id.web_title_back);

        web_title_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        // JavaScript and pinch zoom with the built-in controls are switched on before any page is
        // loaded, so the first page already gets them.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);

        Intent it = getIntent();
        String html = it.getStringExtra("html");
        String title = it.getStringExtra("title");
        // A missing code reads as 0, which no branch below matches, so such a caller gets the html
        // extra rendered instead of an article page.
        int code = it.getIntExtra("code", 0);
        web_title.setText(title);

        if (code == 1) {
            webview.loadUrl("http://m.shop.example/mobile/article_show.aspx?id=194");
        } else if (code == 2) {
            webview.loadUrl("http://m.shop.example/mobile/article_show.aspx?id=113");
        } else if (code == 3) {
            webview.loadUrl("http://m.shop.example/mobile/article_show.aspx?id=186");
        } else if (code == 4) {
            webview.loadUrl("http://m.shop.example/mobile/article_show.aspx?id=209");
        } else if (code == 5) {
            webview.loadUrl("http://m.shop.example/mobile/article_show.aspx?id=210");
        } else if (code == 6) {
            webview.loadUrl("http://m.shop.example/mobile/article_show.aspx?id=211");
        } else if (code == 7) {
            webview.loadUrl("http://m.shop.example/mobile/article_show.aspx?id=208");
        } else {
            // The shop host serves as the base URL, so relative links and resources in the
            // supplied HTML resolve against it. For example, code 0 or 8 lands here.
            webview.loadDataWithBaseURL("http://m.shop.example", html, "text/html", "utf-8", null);
        }

        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

    }


    // 防止在webview中点击返回键后跳出应用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, one press goes back one page. On the first page, the same press closes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event != null)) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
