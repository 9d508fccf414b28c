/*
 * Builds its whole view from one WebView created in onCreateView, and destroys that WebView in
 * onDestroyView so it does not outlive the view it backs.
 */
package com.music.star.player.fragment.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Screen of UI type 25: a full-size web view. Links open inside it rather than in a browser.
 */
public class StarWebviewFragment extends Fragment {

	private WebView mWebView;

	/**
	 * An empty public constructor lets the fragment manager recreate the fragment after a restart.
	 */
	public StarWebviewFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mWebView = new WebView(getActivity());
		// A bare WebViewClient is enough to make the WebView load clicked links itself.
		mWebView.setWebViewClient(new WebViewClient());
		return mWebView;
	}

	@Override
	public void onDestroyView() {
		mWebView.destroy();
		super.onDestroyView();
	}
}
