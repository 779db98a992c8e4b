package com.ce.android.base.app.activity

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import com.ce.android.base.app.R
import com.ce.android.base.app.databinding.ActivityCommonWebViewBinding
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils

class CommonWebViewActivity : RootActivity() {

    private lateinit var viewBinding : ActivityCommonWebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so it is in effect when the window and views
        // are created.
        setTheme(R.style.AppThemeMaterial)
        super.onCreate(savedInstanceState)
        viewBinding = ActivityCommonWebViewBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)
        initActionBar()
        initialization()
    }

    private fun initActionBar() {
        // The built-in action bar is hidden because the layout supplies its own bar.
        if (supportActionBar != null) {
            supportActionBar?.hide()
        }

        CommonUtils.setTextViewStyle(applicationContext, viewBinding.actionBarLayout.actionBarTitle, TextViewUtils.TextViewTypes.ACTION_BAR)
        // If the title extra is missing, the text is set to null and the title shows empty.
        viewBinding.actionBarLayout.actionBarTitle.text = intent.getStringExtra("common_web_view_action_bar_title")

        if(CommonUtils.isUpperCaseTitlesEnabled()) {
            viewBinding.actionBarLayout.actionBarTitle.isAllCaps = true
        }

        viewBinding.actionBarLayout.actionBarBackImageButton.setOnClickListener {
            finish()
        }
    }

    private fun initialization() {
        viewBinding.htmlWebView.settings.loadsImagesAutomatically = true
        viewBinding.htmlWebView.settings.javaScriptEnabled = true
        viewBinding.htmlWebView.settings.javaScriptCanOpenWindowsAutomatically = true
        viewBinding.htmlWebView.settings.domStorageEnabled = true
        viewBinding.htmlWebView.scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
        viewBinding.htmlWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        viewBinding.htmlWebView.setBackgroundColor(Color.TRANSPARENT)

        viewBinding.htmlWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The bar appears when a page starts and is hidden in onPageFinished, so it spans
                // each load.
                viewBinding.progressBar.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                viewBinding.progressBar.visibility = View.GONE
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val intent : Intent
                // A null request yields the text "null", which matches no pattern and falls
                // through to the default handling.
                val url = request?.url.toString()
                return if(Patterns.EMAIL_ADDRESS.matcher(url.removePrefix("mailto:")).matches()) {
                    intent = Intent(Intent.ACTION_SENDTO, Uri.parse(url))
                    startActivity(Intent.createChooser(intent, ""))
                    true
                } else if(Patterns.PHONE.matcher(url.removePrefix("tel:")).matches()) {
                    intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    startActivity(intent)
                    true
                } else if (url.startsWith("fb://")) {
                    intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

                    try {
                        startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        Toast.makeText(
                            this@CommonWebViewActivity,
                            "Facebook app not installed in the device",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    true
                } else super.shouldOverrideUrlLoading(view, request)
            }
        }
        // The url extra is required: if it is absent, !! throws a NullPointerException and the
        // screen fails in onCreate.
        viewBinding.htmlWebView.loadUrl(intent.getStringExtra("common_web_view_url")!!)
    }
}
