/*
 * Shows a full-screen promotional banner passed in by intent: a serialized
 * PromotionLargeBannerModel under "obj" and the banner image as encoded bytes under "image".
 * onCreate decodes the bytes, clips the bitmap to rounded corners with roundCorners, records the
 * banner as shown through the view model, and falls back to a placeholder drawable if decoding
 * fails. The model's click-to-action and reference link together decide whether the "show more"
 * control appears and opens the link in a browser. Back presses are ignored, so the close icon is
 * the way out.
 */
package com.dorbetor.mobile.v2.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import com.dorbetor.mobile.R
import app.databinding.PromotionBannerBinding
import com.dorbetor.mobile.models.v2.promotions.PromotionLargeBannerModel
import com.dorbetor.mobile.v2.viewmodel.HomePromotionLargeViewModel

class ActHomePromotionLargeBanner : HomePromotionLargeBannerActivityBase() {
    val viewModel: HomePromotionLargeViewModel by viewModels()

    override fun onAuthResult(authenticated: Boolean) {
        // Nothing to do on this screen.
    }

    override fun onBackPressed() {
        // Back navigation is disabled; the banner is closed through its close icon.
    }

    /**
     * Set only when the intent carries "obj"; later reads are guarded with isInitialized because
     * the banner may open without a model.
     */
    private lateinit var promoModel: PromotionLargeBannerModel

    lateinit var binding: PromotionBannerBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PromotionBannerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The portrait lock is skipped on API 26 only; every other SDK level fixes the screen to
        // portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        if (intent.hasExtra("obj")) {
            promoModel = intent.getSerializableExtra("obj") as PromotionLargeBannerModel
            // With "obj" present but no "image" extra, the image view keeps whatever its layout
            // gives it.
            if (intent.hasExtra("image")) {
                // A missing byte array becomes an empty one, which decodeByteArray cannot decode,
                // so it falls through to the placeholder branch.
                val image = intent.getByteArrayExtra("image") ?: byteArrayOf()
                val bitmap = BitmapFactory.decodeByteArray(image, 0, image.size)

                if (bitmap != null) {
                    val roundImage=roundCorners(bitmap,60f)
                    if(roundImage!=null){
                        // The shown event is recorded only after a real banner image was decoded,
                        // not when the placeholder is used.
                        viewModel.recordPromotionShown(promoModel)
                        binding.bannerImage.setImageBitmap(roundImage)
                    }else{
                        binding.bannerImage.setImageResource(R.drawable.popup_placeholder_large_promotional_banner)
                    }
                } else {
                    binding.bannerImage.setImageResource(R.drawable.popup_placeholder_large_promotional_banner)
                }
            }
        }

        // Both values are trimmed, so whitespace-only text counts as empty in the checks below.
        val refLink = if (::promoModel.isInitialized) promoModel.referenceLink?.trim() else null
        val clickAction = if (::promoModel.isInitialized) promoModel.clickToAction?.trim() else null

        // The button is shown only when both texts are non-empty, e.g. a click action "Join now"
        // with a blank link still hides it.
        if (clickAction.isNullOrEmpty()) {
            binding.showMoreButton.visibility = View.INVISIBLE
        } else {
            binding.showMoreText.text =clickAction
            if (refLink.isNullOrEmpty()) {
                binding.showMoreButton.visibility = View.INVISIBLE
            } else {
                binding.showMoreButton.visibility = View.VISIBLE

                // The tap is handled on the text inside the button, not on the button view itself.
                binding.showMoreText.setOnClickListener { v ->
                    val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(refLink))
                    startActivity(browserIntent)
                }
            }
        }

        // Raised above the banner image so it stays tappable where the two overlap.
        binding.closeIcon.bringToFront()
        binding.closeIcon.setOnClickListener { v ->
            finish()
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size whose corners outside the rounded rectangle
     * are transparent; radius is in pixels, so 60f cuts a 60-pixel arc at each corner.
     */
    private fun roundCorners(source: Bitmap, radius: Float): Bitmap {
        val width = source.width
        val height = source.height
        val output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)

        val paint = Paint()
        val rect = Rect(0, 0, width, height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        canvas.drawARGB(0, 0, 0, 0)
        paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)

        // This first pass fills the rounded rectangle with the source through the shader and marks
        // which pixels are opaque.
        canvas.drawRoundRect(rectF, radius, radius, paint)

        // SRC_IN keeps the second drawing only where the first pass left opaque pixels, so the
        // corners stay clear.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)

        canvas.drawBitmap(source, rect, rect, paint)

        return output
    }
}
