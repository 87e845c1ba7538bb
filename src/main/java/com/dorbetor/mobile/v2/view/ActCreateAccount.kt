/*
 * Runs the account-creation screen. onCreate binds the mobile and email fields, the two consent
 * checkboxes and the navigation buttons, passes input to CreateAccountViewModel, and reacts to its
 * LiveData by showing field errors, progress or an error pop-up, or by moving on to mobile
 * verification. Every text edit and checkbox toggle calls updateNextButtonState, which asks the
 * view model whether the form is valid and styles the Next button to match. onCreate also starts a
 * location chain: permissions are requested through Dexter, a custom alert appears if GPS is off,
 * and its Enable button asks Play services to resolve the location settings.
 */
package com.dorbetor.mobile.v2.view

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import app.databinding.CreateAccountBinding
import app.network.RequestCodes
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import com.dorbetor.mobile.R
import com.dorbetor.mobile.ui.settings.ActTermsAndConditions
import com.dorbetor.mobile.v2.viewmodel.CreateAccountViewModel
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener

class ActCreateAccount : CreateAccountActivityBase() {

    lateinit var binding: CreateAccountBinding

    /**
     * Set when the location alert is shown and cleared only by its Enable button, since the dialog
     * is not cancelable. checkLocationEnabled reads it so repeated checks do not stack a second
     * alert.
     */
    private var locationAlertShown = false

    private val viewModel by viewModels<CreateAccountViewModel>()

    override fun onAuthResult(success: Boolean) {
        // Nothing to do on this screen.
    }

    /**
     * Builds a non-cancelable dialog from a custom layout. The button background and the image are
     * looked up by resource name, not by generated ids.
     */
    protected fun showLocationAlert() {
        val builder = AlertDialog.Builder(this)
        val inflater = layoutInflater
        val dialogView = inflater.inflate(R.layout.act_payment_location_alert_message, null)
        builder.setCancelable(false)
        val tvEnable = dialogView.findViewById<Button>(R.id.tvEnable)
        tvEnable!!.background = ContextCompat.getDrawable(
            this,
            getResourceId(this, "drawable", "bg_btn_solid_10dp")
        )
        val ivSuccess = dialogView.findViewById<ImageView>(R.id.ivSuccess)
        ivSuccess!!.setImageResource(getResourceId(this, "drawable", "ipay_location_request"))
        builder.setView(dialogView)
        val alert = builder.create()
        if (!alert.isShowing) {
            locationAlertShown = true
            alert.show()
        }
        // The window is sized after show() to 80% of the width and 50% of the height of the
        // activity's visible frame. For example, a 1080x2000 frame gives 864x1000 px.
        val displayRectangle = Rect()
        val windowVisible = window.decorView
        windowVisible.getWindowVisibleDisplayFrame(displayRectangle)
        val alertBuilder = alert.window
        alertBuilder!!.setLayout(
            (displayRectangle.width() * 0.8f).toInt(),
            (displayRectangle.height() * 0.5f).toInt()
        )
        // A transparent window background means only the inflated layout's own shapes are drawn,
        // not the default dialog frame.
        val drawable = ColorDrawable(Color.TRANSPARENT)
        alert.window!!.setBackgroundDrawable(drawable)
        tvEnable.setOnClickListener { view: View? ->
            alert.dismiss()
            locationAlertShown = false
            // Records "Y" in settings as the prompted flag before the system settings check runs.
            app!!.settings!!.setLocationPrompted("Y")
            requestLocationSettings()
        }
    }

    /**
     * Asks the SettingsClient whether device settings satisfy a high-accuracy request with a 10 s
     * interval and a 1 s fastest interval. setAlwaysShow(true) asks Play services to offer the
     * resolution dialog.
     */
    fun requestLocationSettings() {
        val mLocationRequest: LocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(10000)
            .setFastestInterval(1000);

        val builder = LocationSettingsRequest.Builder()
            .addLocationRequest(mLocationRequest);

        builder.setAlwaysShow(true);
        val client: SettingsClient = LocationServices.getSettingsClient(this)
        val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())


        // On success getResult returns and nothing more happens. A failure is rethrown as
        // ApiException, and only RESOLUTION_REQUIRED is handled: it launches the system dialog,
        // whose outcome comes back to this activity under RequestCodes.CODE_1085. Other status
        // codes are ignored.
        task.addOnCompleteListener {
            try {
                val response = it.getResult(
                    ApiException::class.java
                )
            } catch (exception: ApiException) {
                when (exception.statusCode) {
                    CommonStatusCodes.RESOLUTION_REQUIRED ->
                        try {
                            val resolvable = exception as ResolvableApiException
                            resolvable.startResolutionForResult(
                                this,
                                RequestCodes.CODE_1085
                            )
                        } catch (e: IntentSender.SendIntentException) {
                            e.printStackTrace()
                        }
                }
            }
        }

    }

    /**
     * Only the GPS provider is checked, so the alert appears even if network location is on.
     */
    fun checkLocationEnabled() {
        var locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (!locationAlertShown) {
                showLocationAlert()
            }
        }
    }

    /**
     * Reads the URL from app settings at click time and hands it to any app that handles
     * ACTION_VIEW. It is wired to the privacy-policy button.
     */
    fun openWebsite() {
        val websiteUrl = app!!.settings!!.websiteUrl
        val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl))
        startActivity(browserIntent)
    }

    fun openTermsAndConditions() {
        val i = Intent(this, ActTermsAndConditions::class.java)
        startActivity(i)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = CreateAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupUI(binding.lytParent)

        // Set input types
        binding.etMobile.editText.inputType = InputType.TYPE_CLASS_NUMBER
        binding.etEmail.editText.inputType =
            InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

        // Button listeners
        binding.btnNext.setOnClickListener {
            viewModel.validateAndRegister(
                binding.etMobile.editText.text,
                binding.etEmail.editText.text
            )
        }

        // The view model is updated before the button refresh, so isFormValid sees the new consent
        // state.
        binding.cBoxPrivacyPolicy.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setPrivacyAccepted(isChecked)
            updateNextButtonState()
        }

        binding.cBoxTnC.setOnCheckedChangeListener { _, isChecked ->
            viewModel.setTncAccepted(isChecked)
            updateNextButtonState()
        }

        binding.btnPrivacyPolicy.setOnClickListener {
            openWebsite()
        }

        binding.btnTnC.setOnClickListener {
            openTermsAndConditions()
        }

        binding.btnBack.setOnClickListener {
            showExitConfirmation()
        }

        // Text watchers for validation
        binding.etMobile.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateNextButtonState()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        binding.etEmail.editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                updateNextButtonState()
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // ViewModel observers
        viewModel.mobileError.observe(this) { error ->
            binding.etMobile.setError(error)
        }

        viewModel.emailError.observe(this) { error ->
            binding.etEmail.setError(error)
        }

        viewModel.loading.observe(this) { isLoading ->
            showProgress(isLoading)
        }

        // Navigation happens only on true. A false value is ignored.
        viewModel.success.observe(this) { success ->
            if (success) {
                navigateToMobileVerification()
            }
        }

        viewModel.alert.observe(this) { uiMessage ->
            showErrorPopUp(uiMessage)
        }

        // Runs last, after every view and observer is wired.
        requestLocationPermissions()
    }

    /**
     * If both permissions are already granted, Dexter is skipped and the GPS check runs at once.
     * Otherwise the GPS check runs only when every requested permission is granted. A denial ends
     * the chain silently, and errors go to an empty listener.
     */
    private fun requestLocationPermissions() {
        if (hasLocationPermissions()) {
            checkLocationEnabled()
            return
        }
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        checkLocationEnabled()
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>?,
                    token: PermissionToken?
                ) {
                    // Continues straight to the system prompt without showing any rationale.
                    token?.continuePermissionRequest()
                }
            }).withErrorListener { }
            .check()
    }

    /**
     * Both permissions must be granted. A coarse-only grant counts as missing and sends the flow
     * through Dexter.
     */
    private fun hasLocationPermissions(): Boolean {
        val fineLocation = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        )

        val coarseLocation = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        return fineLocation == PackageManager.PERMISSION_GRANTED &&
                coarseLocation == PackageManager.PERMISSION_GRANTED
    }

    /**
     * initRegisterUser is read at navigation time and sent under the "INIT_USER" key.
     */
    private fun navigateToMobileVerification() {
        val intent = Intent(this, ActNewUserMobileVerification::class.java)
        intent.putExtra("INIT_USER", viewModel.initRegisterUser)
        startActivity(intent)
    }

    /**
     * Only isClickable and the background change. The view stays enabled, and the gray or blue
     * drawable is the visible cue.
     */
    private fun updateNextButtonState() {
        val isValid = viewModel.isFormValid(
            binding.etMobile.editText.text,
            binding.etEmail.editText.text
        )

        if (isValid) {
            binding.btnNext.isClickable = true
            binding.btnNext.background = getDrawable(R.drawable.blue_fill_20dp)
        } else {
            binding.btnNext.isClickable = false
            binding.btnNext.background = getDrawable(R.drawable.gray_fill_20dp)
        }
    }

    /**
     * Confirming calls openInitate(this). Cancelling does nothing and leaves the user on this
     * screen.
     */
    private fun showExitConfirmation() {
        showConfirmDialog(
            getString(R.string.caution),
            getString(R.string.are_you_sure_exit_registration),
            { openInitate(this) },
            {}
        )
    }

    /**
     * The system back action goes through the same confirmation instead of finishing.
     */
    override fun onBackPressed() {
        showExitConfirmation()
    }
}
