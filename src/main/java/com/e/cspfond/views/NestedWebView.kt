/*
 * Extends WebView so that each change of scroll position is forwarded, after WebView's own
 * handling, to at most one OnScrollChangedCallback with the new and old offsets. Setting a
 * callback replaces the previous one, and nothing is called until one is set.
 */
package com.e.cspfond.views

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * A WebView that reports its scrolling to one callback.
 */
class NestedWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {

    private var onScrollChangedCallback: OnScrollChangedCallback? = null

    fun setOnScrollChangedCallback(callback: OnScrollChangedCallback) {
        onScrollChangedCallback = callback
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChangedCallback?.onScrollChange(this, l, t, oldl, oldt)
    }

    interface OnScrollChangedCallback {
        fun onScrollChange(webView: WebView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)
    }
}
