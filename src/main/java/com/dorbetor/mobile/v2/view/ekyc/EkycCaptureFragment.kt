/*
 * Drives the selfie capture step of the eKYC flow, hosted by ActEkycHome and sharing that
 * activity's EkycViewModel. Its buttons delegate to the host: both capture buttons start the
 * host's camera permission check, and the continue button asks it to show the identification
 * fragment. When the view model's kycImageLive emits, the fragment has two paths. Normally it asks
 * the host for an object URL and previews the result with Glide. While the view model reports
 * compression in progress, it lets the host finish with the image path instead.
 */
package com.dorbetor.mobile.v2.view.ekyc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.databinding.FragmentEkycLivenessDetectionBinding
import com.bumptech.glide.Glide
import com.dorbetor.mobile.v2.viewmodel.ekyc.EkycViewModel

class EkycCaptureFragment : Fragment() {

    // ========== VIEW MODEL & BINDING ==========
    private lateinit var viewModel: EkycViewModel
    private lateinit var binding: FragmentEkycLivenessDetectionBinding

    // ========== HOST ACTIVITY ==========
    lateinit var hostActivity: ActEkycHome

    companion object { }

    // ========== LIFECYCLE ==========
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A host of any other type throws ClassCastException here. Because the provider is scoped
        // to the activity, get returns the same EkycViewModel instance the host and the form
        // fragment use.
        hostActivity = activity as ActEkycHome
        viewModel = hostActivity?.run {
            ViewModelProvider(this).get(EkycViewModel::class.java)
        } ?: throw Exception("Invalid Activity")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentEkycLivenessDetectionBinding.inflate(
            inflater,
            container,
            false
        )
        hostActivity = activity as ActEkycHome
        setClickListener()
        observeLiveData()
        return binding.root
    }

    // ========== INITIALIZATION ==========
    private fun setClickListener() {
        binding.btnTakeSelfie.setOnClickListener(::onCaptureClicked)
        binding.btnReTakeSelfie.setOnClickListener(::onGalleryClicked)
        binding.btnContinueToNext.setOnClickListener(::onNextClicked)
    }

    private fun observeLiveData() {
        // Observing with the view lifecycle as owner removes the observer when this fragment's view
        // is destroyed, so each onCreateView holds only one.
        viewModel.kycImageLive.observe(viewLifecycleOwner, ::onCaptureStatus)
    }

    // ========== UI INTERACTIONS ==========
    private fun onCaptureClicked(v: View) {
        hostActivity.checkCameraPermissions()
    }

    private fun onGalleryClicked(v: View) {
        hostActivity.checkCameraPermissions()
    }

    private fun onNextClicked(v: View) {
        hostActivity.showIdentificationFragment();
    }

    // ========== CAPTURE RESULT HANDLING ==========
    private fun onCaptureStatus(isCaptured: String?) {
        // isCompressing decides the branch: an emission while compression is running skips the
        // preview and finishes the host instead.
        if (!viewModel.isCompressing) {
            // The emitted string is passed unchanged to the host, and the URL it hands to the
            // callback is what showPreview loads.
            hostActivity.fetchMinioObjectUrl(isCaptured) { showPreview(it) }
            binding.imagesLayout.visibility = View.VISIBLE
        } else
            hostActivity.finishWithKycImagePath()


    }

    private fun showPreview(message: String?) {
        // Glide's into must run on the main thread, and the callback from fetchMinioObjectUrl may
        // arrive on another thread.
        hostActivity.runOnUiThread {
            Glide.with(hostActivity).load(message).into(binding.selfiePreview)
        }
    }
}
