/*
 * Builds each drawer screen as one WebView loaded with Apps.URLPAGE; the layout's root is cast
 * directly, so it must be that WebView.
 */
package com.pelbevik.crazyygames

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * Every drawer destination shows the portal page. Links open in the WebView itself, so that
 * View.onBackPressed can walk its history.
 */
class PortalFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View {
        val webView = inflater.inflate(R.layout.fragment_portal, container, false) as WebView
        webView.webViewClient = WebViewClient()
        // Every new view starts again from this page, so page history does not carry over between
        // destinations.
        webView.loadUrl(Apps.URLPAGE)
        return webView
    }
}
