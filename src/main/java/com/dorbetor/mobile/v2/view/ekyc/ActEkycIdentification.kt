/*
 * Runs the identity-document step of eKYC. It launches a document scanner as request 1 and, when
 * the scan result is named OLD_NIC, the camera for the reverse side as request 2. It saves each
 * returned bitmap to app storage and hands the file path to EkycViewModel to compress and upload.
 * Image URLs that come back through LiveData are drawn with Glide. The submit button's label, set
 * from the last scan, decides whether tapping it opens the camera, and a true formValidLive moves
 * on to ActEkycPersonalInfo with the registration request and full name as extras.
 */
package com.dorbetor.mobile.v2.view.ekyc

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import androidx.activity.viewModels
import com.bumptech.glide.Glide
import com.dorbetor.mobile.models.v2.ekyc.RegistrationCompleteRequest
import com.dorbetor.mobile.v2.viewmodel.ekyc.EkycViewModel
import com.talrenex.mykad.detector.PhotoActivity
import com.talrenex.mykad.detector.ScanResult
import app.databinding.ActEkycIdentificationBinding
import ui.UiMessage
import util.ImageSaver
import java.io.File

class ActEkycIdentification : EkycIdentificationInjectable() {
    /**
     * viewModels() scopes this EkycViewModel to this activity, so ActEkycPersonalInfo gets its own
     * instance and state crosses over only through the intent extras put in
     * navigateToPersonalInfo.
     */
    private val viewModel: EkycViewModel by viewModels()

    lateinit var binding: ActEkycIdentificationBinding
    /**
     * Holds the last request-1 scan; showFrontImage checks isInitialized first because reading it
     * unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var docInfo: ScanResult
    /**
     * Stays true from a recreated onCreate until onResume, because LiveData re-delivers its stored
     * value to a new observer once the activity starts, which happens before onResume.
     */
    private var skipRestoredFormValid = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        skipRestoredFormValid = savedInstanceState != null

        binding = ActEkycIdentificationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The as? cast followed by !! makes a missing or wrongly typed REGISTRATION extra throw
        // NullPointerException, so every caller must supply it.
        viewModel.registrationRequest = (intent.getSerializableExtra("REGISTRATION") as? RegistrationCompleteRequest)!!

        // btnNext and tvFrontChange open the same document scanner under request 1; the
        // reverse-side camera is reached only through btnSubmit.
        binding.btnNext.setOnClickListener { view -> onScanFrontClick(view) }
        binding.tvFrontChange.setOnClickListener { view -> onScanBackClick(view) }
        binding.btnSubmit.setOnClickListener {view -> onActionButtonClick(view) }
        binding.btnCancel.setOnClickListener {view -> onHideOverlaysClick(view) }

        viewModel.nicImageLive.observe(this) { imageUrl ->
            showFrontImage(imageUrl)
        }
        viewModel.nicOtherImageLive.observe(this) { imageUrl ->
            showBackImage(imageUrl)
        }
        viewModel.formValidLive.observe(this) {valid -> onCanProceedChanged(valid)}
        viewModel.errorLive.observe(this) {uiMessage -> applyScanResult(uiMessage) }
        viewModel.loadingLive.observe(this) { enabled -> applyLoadingState(enabled) }
    }

    private fun applyLoadingState(enabled: Boolean) {
        showProgress(enabled)
    }

    private fun applyScanResult(uiMessage: UiMessage) {
        showErrorPopUp(uiMessage)
    }

    override fun onResume() {
        super.onResume()
        // Cleared here so true values emitted while the user is on this screen do navigate.
        skipRestoredFormValid = false
    }

    /**
     * Every true value from formValidLive starts a new ActEkycPersonalInfo, except the stored value
     * re-delivered when the screen is recreated.
     */
    private fun onCanProceedChanged(canProceed: Boolean) {
        if (canProceed && !skipRestoredFormValid) {
            navigateToPersonalInfo()
        }
    }

    private fun navigateToPersonalInfo() {
        val intent = Intent(this, ActEkycPersonalInfo::class.java)
        intent.putExtra("REGISTRATION", viewModel.registrationRequest)
        // ActEkycPersonalInfo reads FULLNAME with !!, so fullName must not be null when this runs.
        intent.putExtra("FULLNAME", viewModel.fullName)
        startActivity(intent)
    }

    private fun showFrontImage(url: String?) {
        Glide.with(this)
            .load(url)
            .into(binding.ivFront)

        // docInfo is assigned only by a request-1 scan result; before a scan has returned the label
        // is "Submit". The label set here is what onActionButtonClick compares against.
        if (::docInfo.isInitialized && "OLD_NIC" == docInfo.result.name) {
            binding.btnSubmit.text = "Scan the reverse side of your document"
        } else {
            binding.btnSubmit.text = "Submit"
        }

        binding.lytIdentificationSubView.visibility = View.VISIBLE
    }

    private fun showBackImage(url: String?) {
        Glide.with(this)
            .load(url)
            .into(binding.ivBack)

        // A back image always resets the label to Submit, so a further tap on btnSubmit no longer
        // reopens the camera.
        binding.btnSubmit.text = "Submit"
        binding.lytBack.visibility = View.VISIBLE
        binding.lytIdentificationSubView.visibility = View.VISIBLE
    }
    override fun onAuthResult(success: Boolean) {
    }

    private fun onScanFrontClick(view: View?) {
        launchDocumentScanner()
    }

    private fun onScanBackClick(view: View?) {
        launchDocumentScanner()
    }

    private fun onHideOverlaysClick(view: View?) {
        // Only hides the panels; the loaded images stay in their views and show again when the
        // next URL makes a panel visible.
        binding.lytBack.visibility = View.GONE
        binding.lytIdentificationSubView.visibility = View.GONE
    }

    private fun onActionButtonClick(view: View?) {
        // The camera opens only when the label equals this exact text, as set by showFrontImage;
        // with any other label the tap does nothing.
        if ("Scan the reverse side of your document".equals(binding.btnSubmit.text)) {
            // Without EXTRA_OUTPUT the camera returns a thumbnail bitmap in the result's data
            // extra, which onActivityResult reads for request 2.
            startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), 2)
        }
    }

    fun launchDocumentScanner(){
        // The scan result is not read from the returned intent; onActivityResult fetches it with
        // PhotoActivity.getLastResult().
        val scanIntent = Intent(this, PhotoActivity::class.java)
        scanIntent.putExtra("spotCheck", true)
        scanIntent.putExtra("clarityCheck", true)
        scanIntent.putExtra("brightnessCheck", true)
        scanIntent.putExtra("timeout", 20)
        scanIntent.putExtra("blurnessThreshold", 70)
        startActivityForResult(scanIntent, 1)
    }

    override fun getStorageDirectoryPath(
        isPhoto: Boolean
    ): String {
        var string: String = ""
        string = if (isPhoto) {
            Environment.DIRECTORY_PICTURES
        } else {
            Environment.DIRECTORY_DOCUMENTS
        }

        // getExternalFilesDir gives the app-specific external folder for the chosen type, Pictures
        // when isPhoto is true and Documents otherwise.
        var path = File(this.getExternalFilesDir(string).toString())
        return path.getAbsolutePath()
    }

    // Request 1 returns from the document scanner, request 2 from the camera for the reverse side.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // docInfo is replaced even when the scan has no image, so the label logic in
            // showFrontImage follows this scan either way.
            docInfo = PhotoActivity.getLastResult()

            val bitmapImage = docInfo.image
            // With a null image nothing is saved or uploaded for this scan.
            if (bitmapImage != null) {
                val auditLogPhotoName =
                    "loggedInUsername_" + System.currentTimeMillis() + "_scanid.jpg"

                val idImagePath = ImageSaver.save(
                    bitmapImage,
                    getStorageDirectoryPath(true),
                    auditLogPhotoName
                )

                // Only the path goes to the view model; ivFront changes later, when nicImageLive
                // emits.
                viewModel.compressAndUpload(idImagePath, fileType = viewModel.nicImageType)
            }
        }  else if (requestCode == 2 && resultCode == RESULT_OK) {
            // data and its extras are dereferenced with !!, so a RESULT_OK without extras throws,
            // while the bitmap itself may still be null and is passed on to ImageSaver as it is.
            val bitmapImage = data!!.getExtras()!!.get("data") as Bitmap?
            val auditLogPhotoName =
                "loggedInUsername_" + System.currentTimeMillis() + "_scanidback.jpg"

            val idImagePath = ImageSaver.save(
                bitmapImage,
                getStorageDirectoryPath(true),
                auditLogPhotoName
            )

            // Uses nicOtherImageType rather than nicImageType, so the front and back images are
            // sent as different file types.
            viewModel.compressAndUpload(idImagePath, fileType = viewModel.nicOtherImageType)
        }
    }
}
