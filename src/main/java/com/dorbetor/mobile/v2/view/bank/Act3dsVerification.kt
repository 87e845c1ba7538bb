package com.dorbetor.mobile.v2.view.bank

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import app.databinding.Act3dsVerificationBinding

/**
 * Shows the card issuer's 3-D Secure page whose address comes in the "3ds" extra. When the page
 * lands on its success or failure address, the screen ends with RESULT_OK or RESULT_CANCELED for
 * ActAddCard.
 */
class Act3dsVerification : Base3dsVerificationActivity() {

    lateinit var binding: Act3dsVerificationBinding

    override fun onAuthResult(success: Boolean) {}

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = Act3dsVerificationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                onPageLoaded(url)
            }
        }
        binding.webView.loadUrl(intent.getStringExtra("3ds").toString())
    }

    fun onPageLoaded(url: String?) {
        if (url == null) return
        if (url.endsWith("/success")) {
            setResult(RESULT_OK)
            finish()
        } else if (url.endsWith("/failure")) {
            setResult(RESULT_CANCELED)
            finish()
        }
    }
}
