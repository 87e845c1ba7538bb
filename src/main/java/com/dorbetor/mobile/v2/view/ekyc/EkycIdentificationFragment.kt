/*
 * Wires the document step's views to the shared view model: the spinner and the image taps write
 * into it or call the host, and three LiveData observers feed the captured images back and move on
 * to the form once it reports valid. The host must be ActEkycHome, since onCreate casts the
 * activity to it and every listener calls into it.
 */
package com.dorbetor.mobile.v2.view.ekyc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.databinding.FragmentEkycIdentificationBinding
import com.bumptech.glide.Glide
import com.dorbetor.mobile.R
import com.dorbetor.mobile.v2.viewmodel.ekyc.EkycViewModel

/**
 * Identity document step, sharing the activity-scoped EkycViewModel with ActEkycHome: the user
 * picks the document type and captures its front and back; submitting compares the selfie with the
 * document and reads it, after which the name form follows.
 */
class EkycIdentificationFragment : Fragment() {

    private lateinit var viewModel: EkycViewModel
    private lateinit var binding: FragmentEkycIdentificationBinding

    lateinit var hostActivity: ActEkycHome

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hostActivity = activity as ActEkycHome
        // Scoped to the activity, so this fragment reads and writes the same EkycViewModel
        // instance that ActEkycHome holds.
        viewModel = ViewModelProvider(hostActivity).get(EkycViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentEkycIdentificationBinding.inflate(inflater, container, false)

        // Positions 0, 1 and 2 are NIC, DL and PP, set as doc types 1, 2 and 3.
        binding.docTypeSpinner.adapter = ArrayAdapter(
            hostActivity, android.R.layout.simple_spinner_dropdown_item,
            resources.getStringArray(R.array.ekyc_doc_types)
        )
        // A Spinner reports its first item when it is first laid out, so doc type 1 is set even if
        // the user never taps it.
        binding.docTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                viewModel.setDocType(position + 1)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        binding.frontSideImage.setOnClickListener { hostActivity.requestCameraPermissions() }
        binding.rearSideImage.setOnClickListener { hostActivity.launchScanIdFrontCamera() }
        binding.btnCancel.setOnClickListener { hostActivity.finish() }
        binding.btnSubmit.setOnClickListener { onSubmitClicked() }

        viewModel.nicImageLive.observe(viewLifecycleOwner) { showImage(it, binding.frontImage) }
        viewModel.nicOtherImageLive.observe(viewLifecycleOwner) { showImage(it, binding.backImage) }
        // LiveData gives a newly attached observer its latest value, so once this is true, a
        // recreated view moves to the form at once.
        viewModel.formValidLive.observe(viewLifecycleOwner) { valid ->
            if (valid) hostActivity.replaceFragment(EkycFormFragment())
        }
        return binding.root
    }

    private fun onSubmitClicked() {
        // When isCompressing is true, submit goes to the host's finishWithNicImages; otherwise the
        // view model starts the face comparison.
        if (viewModel.isCompressing) {
            hostActivity.finishWithNicImages()
        } else {
            viewModel.startFaceCompare()
        }
    }

    /**
     * Shows the images area on the first image delivered, then asks the host for the object's URL;
     * the callback is moved to the UI thread before Glide loads into the view.
     */
    private fun showImage(objectName: String?, view: android.widget.ImageView) {
        binding.imagesLayout.visibility = View.VISIBLE
        hostActivity.fetchMinioObjectUrl(objectName) { url ->
            hostActivity.runOnUiThread { Glide.with(hostActivity).load(url).into(view) }
        }
    }
}
