/*
 * Runs the eKYC screen, which hosts the capture, identification and form fragments and drives
 * camera permission requests, photo capture and image upload. onCreate picks the starting fragment
 * from intent extras and routes the view model's error and loading streams to dialogs and
 * progress. Permission checks lead to the tip dialog and then to launchCamera, which writes each
 * photo to a temp file. That file's path is held in photoPath and photoFile, is read by
 * onActivityResult, and survives activity recreation through the saved state. onActivityResult
 * decodes the image, saves it with ImageSaver and passes the saved path to
 * viewModel.compressAndUpload with the matching image type, while the finishWith methods return
 * the collected paths or names to the caller.
 */
package com.dorbetor.mobile.v2.view.ekyc

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.dorbetor.mobile.R
import com.dorbetor.mobile.v2.viewmodel.ekyc.EkycViewModel
import com.talrenex.mykad.detector.PhotoActivity
import com.talrenex.mykad.detector.ScanResult
import app.databinding.EkycHomeBinding
import app.scan.ScanResult as DocType
import androidx.exifinterface.media.ExifInterface as ExifReader
import util.ImageSaver
import app.tipdialog.TipDialogFragment
import ui.UiMessage
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

@Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
class ActEkycHome : EkycHomeInjectable() {
    private val requestCodeBase = 1

    /**
     * The four camera codes are used both for startActivityForResult and as permission request
     * codes, so onRequestPermissionsResult and onActivityResult both branch on them; the literal
     * 1070 used elsewhere is the code for the selfie-flow permission request.
     */
    private val REQUEST_SCAN_ID_FRONT = 1066
    private val REQUEST_SCAN_ID_BACK = 1067
    private val REQUEST_SCAN_ID_INVALID = 1069
    private val REQUEST_SELFIE = 1068
    /**
     * Carried inside the rationale UiMessage; onActivityResult treats this code with RESULT_OK as
     * acceptance and calls startCameraFlowIfGranted.
     */
    private val REQUEST_PERMISSION_DIALOG = 10680
    /**
     * Counts denials of the 1070 request and is reset to 0 whenever the permissions are found
     * granted; at 2 or more, showPermissionRationale skips its dialog and requests directly.
     */
    private var permissionRetryCount = 0

    lateinit var binding: EkycHomeBinding

    private val viewModel by viewModels<EkycViewModel>()

    private lateinit var tipDialog: TipDialogFragment

    /**
     * Must be set before a capture result arrives, because the result branches dereference it with
     * !!.
     */
    private var photoFile: File? = null
    private var photoPath: String? = null


    override fun onAuthResult(isPass: Boolean) {

    }

    lateinit var docInfo: ScanResult

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The camera app can run while this activity is destroyed, so the path is restored here;
        // without it the result branches would find photoFile null.
        photoPath = savedInstanceState?.getString("photoPath")
        photoFile = photoPath?.let { File(it) }

        binding = EkycHomeBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // The "isResubmitProcess" extra is stored as viewModel.isCompressing; false always starts
        // at EkycCaptureFragment, while true routes by the "param" extra.
        viewModel.isCompressing = intent.getBooleanExtra("isResubmitProcess", false)

        binding.btnBack.setOnClickListener {
            finish()
        }

        viewModel.errorLive.observe(this) {
            showErrorPopUp(it)
        }

        viewModel.loadingLive.observe(this) {
            showProgress(it)
        }

        if (!viewModel.isCompressing) {
            replaceFragment(EkycCaptureFragment())
        } else {
            // A missing or unmatched "param" leaves the fragment container empty.
            if ("FragEkycLivenessDetection" == this.intent.getStringExtra("param")) {
                replaceFragment(EkycCaptureFragment())
            } else if ("FragEkycIdentification" == this.intent.getStringExtra(
                    "param"
                )
            ) {
                replaceFragment(EkycIdentificationFragment())
            } else if ("FragEkycPersonalInfo" == this.intent.getStringExtra("param")) {
                binding.statusBarTitle.setText(getString(R.string.persional_info))
                replaceFragment(EkycFormFragment())
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Pairs with the restore in onCreate so a pending capture path outlives recreation.
        outState.putString("photoPath", photoPath)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Mendapatkan nilai Boolean untuk API < 33
        val isLessThanTiramisu = permissions.size >= 2

        // Only request code 1070 counts toward the retry logic. The camera request codes used by
        // launchCamera open that camera once camera access is granted. Anything else goes
        // straight to the denied dialog.
        if (requestCode == 1070 && grantResults.isNotEmpty()) {
            // On API 33+ only CAMERA was requested, so one result is checked; below that, CAMERA
            // and WRITE_EXTERNAL_STORAGE must both be granted, and index 1 exists because that
            // request had two entries.
            val allGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            } else {
                (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            }

            if (allGranted) {
                permissionRetryCount = 0
                showTipDialogFlow()
            } else {
                // Example: the first denial makes the count 1 and asks again with the same
                // permissions; the second makes it 2 and shows the denied dialog instead.
                permissionRetryCount++
                if (permissionRetryCount < 2) {
                    ActivityCompat.requestPermissions(this, permissions, 1070)
                } else {
                    showPermissionDeniedDialog(isLessThanTiramisu)
                }
            }
        } else if ((requestCode == REQUEST_SELFIE || requestCode == REQUEST_SCAN_ID_FRONT ||
                    requestCode == REQUEST_SCAN_ID_BACK || requestCode == REQUEST_SCAN_ID_INVALID) &&
            grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            launchCamera(requestCode)
        } else {
            showPermissionDeniedDialog(isLessThanTiramisu)
        }
    }


    /**
     * Shows a type 4 "permission required" dialog with not-now and accept actions while fewer than
     * two denials are counted; isLessThanTiramisu picks the description text.
     */
    fun showPermissionRationale(isLessThanTiramisu: Boolean) {
        if (permissionRetryCount < 2) {
            val message = if (isLessThanTiramisu) {
                UiMessage(
                    messageType = 4,
                    message = getString(com.dorbetor.mobile.R.string.permission_required_description_less_tiramisu),
                    requestCode = REQUEST_PERMISSION_DIALOG,
                    titleText = getString(com.dorbetor.mobile.R.string.permission_required_title),
                    action1Text = getString(com.dorbetor.mobile.R.string.not_now),
                    action2Text = getString(com.dorbetor.mobile.R.string.accept),
                    showMessageText = com.dorbetor.mobile.R.string.permission_required_description_less_tiramisu,
                    showTitleText = -1,
                    positiveButtonText = -1,
                    negativeButtonText = -1,
                )
            } else {
                UiMessage(
                    messageType = 4,
                    message = getString(com.dorbetor.mobile.R.string.permission_required_description_greater_tiramisu),
                    requestCode = REQUEST_PERMISSION_DIALOG,
                    titleText = getString(com.dorbetor.mobile.R.string.permission_required_title),
                    action1Text = getString(com.dorbetor.mobile.R.string.not_now),
                    action2Text = getString(com.dorbetor.mobile.R.string.accept),
                    showMessageText = com.dorbetor.mobile.R.string.permission_required_description_greater_tiramisu,
                    showTitleText = -1,
                    positiveButtonText = -1,
                    negativeButtonText = -1,
                )
            }
            showErrorDialog(message)
        } else {
            // After 2 attempts, force call startCameraFlowIfGranted
            startCameraFlowIfGranted()
        }
    }

    /**
     * Picks the request-exceeded text by API level and shows it as a type 3 message through
     * showErrorDialog.
     */
    private fun showPermissionDeniedDialog(isLessThanTiramisu: Boolean){
        val message = if (isLessThanTiramisu) {
            UiMessage(
                messageType = 3,
                message = getString(com.dorbetor.mobile.R.string.error_permission_request_exceeded_less_tiramisu),
                showMessageText = com.dorbetor.mobile.R.string.error_permission_request_exceeded_less_tiramisu,
                showTitleText = -1,
                positiveButtonText = -1,
                negativeButtonText = -1
            )
        } else {
            UiMessage(
                messageType = 3,
                message = getString(com.dorbetor.mobile.R.string.error_permission_request_exceeded_greater_tiramisu),
                showMessageText = com.dorbetor.mobile.R.string.error_permission_request_exceeded_greater_tiramisu,
                showTitleText = -1,
                positiveButtonText = -1,
                negativeButtonText = -1
            )
        }
        showErrorDialog(message)
    }

    // Function to show TipDialog
    private fun showTipDialog() {
        // A new fragment is built on every call, so isVisible below is false and show always runs;
        // the listener is attached after showing.
        tipDialog = TipDialogFragment()

        val dialogVisible = tipDialog.isVisible

        if (!dialogVisible) {
            tipDialog.show(fragmentManager, null)
        }

        // Continuing from the tip dialog opens the selfie capture under REQUEST_SELFIE.
        tipDialog.setListener() {
            launchSelfieCamera()
        }
    }

    private fun showTipDialogFlow() {
        showTipDialog()
    }

    /**
     * Entry point of the selfie flow: with all permissions held it resets the counter and shows
     * the tip dialog, otherwise it goes through showPermissionRationale.
     */
    fun checkCameraPermissions() {
        val requiredPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(android.Manifest.permission.CAMERA)
        } else {
            arrayOf(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        }

        // all() requires every listed permission, so on API 33+ only CAMERA matters.
        val permissionGranted = requiredPermissions.all { permission ->
            ContextCompat.checkSelfPermission(
                this,
                permission
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        }

        // Variable isLessThanTiramisu (Boolean)
        val isLessThanTiramisu = requiredPermissions.size >= 2

        if (!permissionGranted) {
            // Memanggil fungsi showPermissionRationale dengan isLessThanTiramisu
            showPermissionRationale(isLessThanTiramisu)
        } else {
            permissionRetryCount = 0
            // Show TipDialog before the camera is launched
            showTipDialogFlow()
        }
    }

    // Fungsi untuk memulai alur kamera setelah izin diberikan
    fun startCameraFlowIfGranted() {
        // Same permission set as checkCameraPermissions, but this asks the system directly with
        // code 1070 instead of showing the rationale.
        val requiredPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(android.Manifest.permission.CAMERA)
        } else {
            arrayOf(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

        val permissionGranted = requiredPermissions.all { permission ->
            ContextCompat.checkSelfPermission(
                this,
                permission
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        }

        if (!permissionGranted) {
            // The answer returns to onRequestPermissionsResult under 1070, where it feeds the
            // retry counter.
            ActivityCompat.requestPermissions(this, requiredPermissions, 1070)
        } else {
            permissionRetryCount = 0
            showTipDialogFlow()
        }
    }

    /**
     * Only CAMERA is checked here; when it is held, the system image-capture intent writes to a
     * fresh file from createImageFile, and requestCode decides how onActivityResult treats that
     * photo.
     */
    private fun launchCamera(requestCode: Int) {
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // This requests with the camera request code, so onRequestPermissionsResult can open
            // the same camera once access is granted.
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), requestCode
            )
        } else {
            val intentImage = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // resolveActivity returns null when no app handles ACTION_IMAGE_CAPTURE, and a toast
            // is shown instead.
            if (intentImage.resolveActivity(packageManager) != null) {
                try {
                    photoFile = createImageFile() // Get unique photo file
                    if (photoFile != null) {
                        // The camera app receives a content URI from the FileProvider authority
                        // rather than a raw file path, together with the read grant flag.
                        val photoUri = FileProvider.getUriForFile(
                            this,
                            "com.dorbetor.mobile.provider",
                            photoFile!!
                        )
                        intentImage.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        intentImage.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                        startActivityForResult(intentImage, requestCode)
                    }
                } catch (e: Exception) {
                    showToast(baseContext, e.message.toString())
                }
            } else {
                showToast(baseContext, "Null")
            }
        }
    }

    /**
     * Builds a prefix from "JPEG_", a yyyyMMdd_HHmmss stamp and "_"; createTempFile appends a
     * unique number and ".jpg", so two captures in the same second still get separate files. If
     * getExternalFilesDir returns null, createTempFile uses the system temp directory. photoPath
     * is set as a side effect and is later persisted by onSaveInstanceState.
     */
    private fun createImageFile(): File {
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_${timeStamp}_"
        val storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES)

        return File.createTempFile(imageFileName, ".jpg", storageDir).apply {
            // Save the file path for later use
            photoPath = absolutePath
        }
    }

    private fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The user accepted the rationale, so the permissions are checked again and either
        // requested or followed by the tip dialog.
        if (requestCode == REQUEST_PERMISSION_DIALOG && resultCode == RESULT_OK) {
            // Jika izin diberikan, mulai alur kamera
            startCameraFlowIfGranted()
        } else if (requestCode == REQUEST_SELFIE && resultCode == RESULT_OK) {
            // The full-size photo exists only in photoFile, because the capture intent wrote to
            // EXTRA_OUTPUT; the data intent is not read.
            var bitmap = BitmapFactory.decodeFile(photoFile!!.absolutePath)


            val exifInterface =
                ExifReader(photoFile!!.absolutePath)
            // Reads the EXIF orientation tag, using 1 (normal) when the tag is absent.
            val orientation: Int = exifInterface.getAttributeInt(
                "Orientation", 1
            )


            // EXIF orientation values
            when (orientation) {
                // EXIF 6, 3 and 8 mean the image must turn 90, 180 and 270 degrees clockwise to
                // stand upright; other values, including mirrored ones, keep the decoded bitmap.
                6 -> bitmap = rotateBitmap(bitmap, 90f)
                3 -> bitmap = rotateBitmap(bitmap, 180f)
                8 -> bitmap = rotateBitmap(bitmap, 270f)
            }


            val storageDirectoryPath = getStorageDirectoryPath(true)
            // The upright copy is saved under a name carrying the current milliseconds, and its
            // returned path, not photoFile, goes to upload.
            val path = ImageSaver.save(
                bitmap,
                storageDirectoryPath,
                "loggedInUsername_" + System.currentTimeMillis() + "_selfie.jpg"
            )


            viewModel.compressAndUpload(path, viewModel.kycImageType)
        } else if (requestCode == REQUEST_SCAN_ID_FRONT && resultCode == RESULT_OK) {
            // The front scan comes from the detector's static last result rather than the intent;
            // its result sets the doc-type error, and an image is uploaded as the NIC image only
            // when present.
            docInfo = PhotoActivity.getLastResult()
            viewModel.updateDocTypeError(docInfo.result)
            docInfo.image?.let { imageBitmap ->
                val storageDirectoryPath = getStorageDirectoryPath(true)
                val path = ImageSaver.save(
                    imageBitmap,
                    storageDirectoryPath,
                    "loggedInUsername_" + System.currentTimeMillis() + "_scanid.jpg"
                )

                viewModel.compressAndUpload(path, viewModel.nicImageType)
            }
        } else if (requestCode == REQUEST_SCAN_ID_BACK && resultCode == RESULT_OK) {
            // The camera photo is uploaded as the other NIC image without any EXIF rotation.
            val bitmap = BitmapFactory.decodeFile(photoFile!!.absolutePath)
            val storageDirectoryPath = getStorageDirectoryPath(true)
            val path = ImageSaver.save(
                bitmap,
                storageDirectoryPath,
                "loggedInUsername_" + System.currentTimeMillis() + "_scanidback.jpg"
            )
            viewModel.compressAndUpload(path, viewModel.nicOtherImageType)
        } else if (requestCode == REQUEST_SCAN_ID_INVALID && resultCode == RESULT_OK) {
            val bitmap = BitmapFactory.decodeFile(photoFile!!.absolutePath)
            val storageDirectoryPath = getStorageDirectoryPath(true)
            val path = ImageSaver.save(
                bitmap,
                storageDirectoryPath,
                "loggedInUsername_" + System.currentTimeMillis() + "_scanid.jpg"
            )
            // The doc type is marked INVALID before the photo is uploaded as the main NIC image.
            viewModel.updateDocTypeError(DocType.INVALID)
            viewModel.compressAndUpload(path, viewModel.nicImageType)
        } else if (requestCode == viewModel.requestCode) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }


    /**
     * createBitmap applies the matrix and shifts the output back into bounds, so a 4000x3000
     * source rotated 90 degrees comes out as 3000x4000; filter true smooths the resampled pixels.
     */
    fun rotateBitmap(source: Bitmap, angle: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle)
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }


    /**
     * Swaps the contents of frag_container; a null fragment (via !!) or a commit failure, such as
     * IllegalStateException after state is saved, is caught and only printed.
     */
    fun replaceFragment(fragment: Fragment?) {
        try {
            supportFragmentManager.beginTransaction().apply {
                this.replace(R.id.frag_container, fragment!!)
                this.commit()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showIdentificationFragment() {
        replaceFragment(EkycIdentificationFragment())
    }

    /**
     * On grant this opens the camera through launchScanIdBackCamera. A request made here is
     * answered under REQUEST_SCAN_ID_INVALID, so a grant opens this scan and a denial shows the
     * denied dialog.
     */
    fun requestCameraPermissions() {
        //check Image permission
        val requiredPermissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(android.Manifest.permission.CAMERA)
        } else {
            arrayOf(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        }

        val permissionGranted = requiredPermissions.all { permission ->
            androidx.core.content.ContextCompat.checkSelfPermission(
                this,
                permission
            ) == android.content.pm.PackageManager.PERMISSION_GRANTED
        }

        if (!permissionGranted) {
            androidx.core.app.ActivityCompat.requestPermissions(
                this@ActEkycHome, requiredPermissions, REQUEST_SCAN_ID_INVALID
            )
        } else {
            launchScanIdBackCamera()
        }
    }

    /**
     * Launches under REQUEST_SCAN_ID_BACK, so the photo is saved as "_scanidback.jpg" and uploaded
     * with nicOtherImageType.
     */
    fun launchScanIdFrontCamera() {
        launchCamera(REQUEST_SCAN_ID_BACK)
    }

    /**
     * Launches under REQUEST_SCAN_ID_INVALID, so the photo is saved as "_scanid.jpg", the doc type
     * is set to INVALID, and it is uploaded with nicImageType.
     */
    fun launchScanIdBackCamera() {
        launchCamera(REQUEST_SCAN_ID_INVALID)
    }

    fun launchSelfieCamera() {
        launchCamera(REQUEST_SELFIE)
    }

    /**
     * Returns the selfie path from the registration request to the caller with RESULT_OK.
     */
    fun finishWithKycImagePath() {
        val data = Intent().apply {
            putExtra("kycImagePath", viewModel.registrationRequest.kycImagePath)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Returns the first and last names held in the registration request.
     */
    fun finishWithName() {
        val data = Intent().apply {
            putExtra("firstName", viewModel.registrationRequest.firstName)
            putExtra("lastName", viewModel.registrationRequest.lastName)
        }
        setResult(Activity.RESULT_OK, data)
        finish()


    }

    fun finishWithNicImages() {
        val data = Intent().apply {
            putExtra("nicImagePath", viewModel.registrationRequest.nicImagePath)
            // The key is added only when the path is non-null, so the caller can detect a missing
            // back image by the absent extra.
            if (viewModel.registrationRequest.nicOtherImagePath != null) {
                putExtra("nicOtherImagePath", viewModel.registrationRequest.nicOtherImagePath)
            }
            // The document type is always included alongside the image paths.
            putExtra("docType", viewModel.registrationRequest.ekycDocType)
        }
        setResult(Activity.RESULT_OK, data)
        finish()
    }
}
