/*
 * Shows a promo page in a WebView with JavaScript enabled. The page comes from a URL extra or an
 * HTML extra, and the close button finishes the screen with RESULT_OK.
 */
package com.dradario.custoppromos.promos.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.dradario.custoppromos.R;

public class WebGraphicsActivity extends PromoActivity {

	public static final String URL_KEY = WebGraphicsActivity.class.getCanonicalName() + ".Url";
	public static final String HTML_KEY = WebGraphicsActivity.class.getCanonicalName() + ".Html";
	private WebView mWebView;
	private ImageView mCloseButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_graphics);
		mWebView = (WebView) findViewById(R.id.webView);
		mCloseButton = (ImageView) findViewById(R.id.buttonClose);
		prepareWebView(getIntent().getExtras());
		setupCloseButton();

	}

	private void setupCloseButton() {
		mCloseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult(true);
			}
		});
	}

	private void finishWithResult(boolean result) {
		// The result always carries the same fixed string under "param_result".
		Bundle data = new Bundle();
		data.putString("param_result", "Thanks Thanks");
		Intent intent = new Intent();
		intent.putExtras(data);
		setResult(RESULT_OK, intent);
		finish();
	}


	private void prepareWebView(Bundle extras) {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		mWebView.getSettings().setJavaScriptEnabled(true);
		// The URL extra wins. The HTML extra is read only when no URL is present.
		final String url = extras.getString(URL_KEY);
		if (url != null) {
			mWebView.loadUrl(url);
		} else {
			final String html = extras.getString(HTML_KEY);
			loadHtml(mWebView, html);
		}
	}

	private static void loadHtml(WebView webView, String html) {
		// Loads the HTML as UTF-8 text/html with no base URL and no history URL.
		webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}
}
