/*
 * Collects first and last names for the personal-info step of eKYC, sharing the host ActEkycHome's
 * activity-scoped EkycViewModel. Submit passes both fields' text to the view model's
 * validateNames. When consentLive emits, the fragment asks the host to finish through
 * finishWithName.
 */
package com.dorbetor.mobile.v2.view.ekyc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.databinding.EkycPersonalInfoBinding
import com.dorbetor.mobile.v2.viewmodel.ekyc.EkycViewModel

class EkycFormFragment : Fragment() {

    // ========== VIEW MODEL & BINDING ==========
    private lateinit var viewModel: EkycViewModel
    private lateinit var binding: EkycPersonalInfoBinding

    // ========== HOST ACTIVITY ==========
    lateinit var hostActivity: ActEkycHome

    companion object {
    }

    // ========== LIFECYCLE ==========
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws ClassCastException unless the host is ActEkycHome. The view model belongs to that
        // activity, so a consent value set through it is seen here and by the host.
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
        binding = EkycPersonalInfoBinding.inflate(
            inflater,
            container,
            false
        )
        setClickListener()
        observeLiveData()
        return binding.root
    }

    private fun setClickListener() {
        binding.btnSubmit.setOnClickListener(::onSubmitClicked)
    }

    private fun observeLiveData() {
        // Bound to this fragment's view lifecycle, so the observer is removed with the view and any
        // consent value returns the names to the caller.
        viewModel.consentLive.observe(viewLifecycleOwner, ::onSubmitSucceeded)
    }

    private fun onSubmitClicked(view: View) {

        // editText!! requires each input layout to contain an edit field; the current Editable of
        // each is handed over as is.
        viewModel.validateNames(
            binding.etFirstName.editText!!.text,
            binding.etLastName.editText!!.text
        )
    }

    private fun onSubmitSucceeded(isSubmitted: Boolean?) {
        // The emitted value is not read, so a false or null emission finishes the host just as
        // true does.
        hostActivity.finishWithName()
    }
}
