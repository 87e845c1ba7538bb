/*
 * Collects the personal details for one step of a registration flow and captures a one-time device
 * location to send with them. onCreate puts the InitRegisterUser from the intent into the view
 * model, sets up the form fields and buttons, and observes the view model's loading, per-field
 * error, success and error-message LiveData. Register passes the raw field text, the current
 * latitude and longitude strings and a residency code to validateForm, and results come back only
 * through those observers. Location runs as a chain: a permission request, a GPS check, an
 * optional alert with a settings resolution, then one fix that fills latitude and longitude.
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
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsStatusCodes
import com.dorbetor.mobile.R
import com.dorbetor.mobile.models.v2.InitRegisterUser
import com.dorbetor.mobile.v2.viewmodel.PersonalInfoViewModel
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import app.databinding.PersonalInfoBinding
import app.network.RequestCodes

class ActPersonalInfo : PersonalInfoActivityBase() {
    lateinit var binding: PersonalInfoBinding
    private val viewModel: PersonalInfoViewModel by viewModels()
    protected var locationManager: LocationManager? = null
    /**
     * Set to true when the enable-location dialog opens and back to false when its button is
     * tapped, so checkLocationEnabled skips the dialog while one is open.
     */
    private var locationAlertShown: Boolean = false
    private var locationListener: LocationListener? = null
    var location: Location? = null
    /**
     * Latitude and longitude stay empty strings until the first fix arrives, and validateForm gets
     * whatever they hold when Register is tapped; a fix of 6.9271 is stored as "6.9271" through
     * Double.toString.
     */
    var latitude = ""
    var longitude = ""
    private lateinit var fusedLocationClient: FusedLocationProviderClient


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PersonalInfoBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupUI(binding.lytRoot)

        // Throws if the extra is missing or is not an InitRegisterUser, because the safe cast
        // yields null and !! rejects it, so this screen must be started with INIT_USER set.
        viewModel.initRegisterUser = (intent.getSerializableExtra("INIT_USER") as? InitRegisterUser)!!

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this@ActPersonalInfo)
        locationManager = getSystemService(LOCATION_SERVICE) as LocationManager

        binding.introducerCode.editText.inputType = InputType.TYPE_CLASS_NUMBER
        binding.firstName.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        binding.lastName.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME
        binding.nic.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PERSON_NAME

        binding.btnRegister.setOnClickListener {

            // The residency code is "LKA" only when rbLocal is checked, so if neither radio button
            // is selected the form is sent as "FOREIGN".
            viewModel.validateForm(

                binding.introducerCode.editText.text,
                binding.firstName.editText.text,
                binding.lastName.editText.text,
                binding.nic.editText.text,
                binding.password.editText.text,
                binding.confirmPassword.editText.text,
                latitude,
                longitude,
                if (binding.rbLocal.isChecked) {
                    "LKA"
                } else {
                    "FOREIGN"
                }
            )
        }

        binding.password.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // The strength string must match the view model's exact spelling, including
                // "Medium"; any other value, including an unrecognised one, shows as strong.
                if ("Weak" == (viewModel.passwordStrength(editable.toString()))) {
                    // passwordStrength is evaluated again in each branch, so a password that is
                    // not "Weak" is scored twice per edit.
                    binding.password.setStrengthIndicator(
                        binding.password.getPW_STRENGTH_WEAK(),
                        getString(com.dorbetor.mobile.R.string.weak)
                    )
                } else if ("Medium" == (viewModel.passwordStrength(editable.toString()))) {
                    binding.password.setStrengthIndicator(
                        binding.password.getPW_STRENGTH_MEDIUM(),
                        getString(com.dorbetor.mobile.R.string.medium)
                    )
                } else {
                    binding.password.setStrengthIndicator(
                        binding.password.getPW_STRENGTH_STRONG(),
                        getString(com.dorbetor.mobile.R.string.strong)
                    )
                }
            }
        })

        // Only the button being checked updates the label, so the uncheck event fired on the other
        // button during a switch is ignored.
        binding.rbLocal.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) updateIdLabel("L")
        }

        binding.rbForeigner.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) updateIdLabel("F")
        }


        binding.btnBack.setOnClickListener {
            finish()
        }

        // Observe loading
        viewModel.loadingState.observe(this) {
            showProgress(it)
        }

        // Observe errors
        viewModel.firstNameError.observe(this) {
            binding.firstName.setError(getString(it))
        }

        viewModel.lastNameError.observe(this) {
            binding.lastName.setError(getString(it))
        }

        viewModel.nicError.observe(this) {
            // Unlike the other error observers, this one skips null values, so the NIC error can
            // be posted as null without calling getString.
            it?.let { binding.nic.setError(getString(it)) }
        }

        viewModel.passwordError.observe(this) {
            binding.password.setError(getString(it))
        }

        viewModel.confirmPasswordError.observe(this) {
            binding.confirmPassword.setError(getString(it))
        }

        // Navigate on success
        viewModel.submitSuccess.observe(this) {
            if (it) {
                startActivity(
                    Intent(this, ActRegistrationSuccess::class.java)
                )
            }
        }

        // Error popup
        viewModel.errorMessage.observe(this) {
            showErrorPopUp(it)
        }

        // Starts the location chain once per creation; the fix is collected in the background
        // while the user fills in the form.
        requestLocationPermission()
    }

    override fun onAuthResult(isLoggedIn: Boolean) {}

    override fun onDestroy() {
        // Removes the listener if no fix has arrived yet; once a fix arrives the listener has
        // already unregistered itself.
        locationListener?.let { locationManager?.removeUpdates(it) }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back is routed to the exit confirmation instead of finishing, whereas btnBack finishes
        // directly.
        confirmExit()
    }

    /**
     * Any value other than "L" selects the passport title.
     */
    private fun updateIdLabel(type: String) {
        if ("L" == type) {
            binding.nic.setTittle(getString(com.dorbetor.mobile.R.string.nic_number))
        } else {
            binding.nic.setTittle(getString(com.dorbetor.mobile.R.string.passport_number))
        }
    }

    private fun confirmExit() {
        // The positive action goes to openInitate, and the negative action is empty, so cancelling
        // just closes the dialog.
        showConfirmDialog(
            getString(com.dorbetor.mobile.R.string.caution),
            getString(com.dorbetor.mobile.R.string.are_you_sure_exit_registration),
            {
                openInitate(this@ActPersonalInfo)
            },
            {

            }
        )
    }

    protected fun showLocationAlert() {
        val builder = AlertDialog.Builder(this)
        val view: View = layoutInflater.inflate(com.dorbetor.mobile.R.layout.act_payment_location_alert_message, null)
        // Not cancelable, so the only way to close the dialog is tvEnable, which is also the only
        // place locationAlertShown is reset.
        builder.setCancelable(false)
        val tvEnable = view.findViewById<Button>(R.id.tvEnable)!!
        tvEnable.background = ContextCompat.getDrawable(this, getResourceId(this, "drawable", "bg_btn_solid_10dp"))
        val imgSucess = view.findViewById<ImageView>(R.id.ivSuccess)!!
        imgSucess.setImageResource(getResourceId(this, "drawable", "ipay_location_request"))
        builder.setView(view)
        val alert = builder.create()
        if (!alert.isShowing) {
            locationAlertShown = true
            alert.show()
        }
        val rectangle = Rect()
        val window = window
        window.decorView.getWindowVisibleDisplayFrame(rectangle)
        val width = rectangle.width()
        val height = rectangle.height()
        // The dialog is sized to 80% of the width and 50% of the height of the visible window
        // frame; for a 1080 by 2000 frame that gives 864 by 1000.
        val updatedWidth = (width * 0.8f).toInt()
        val updatedHeight = (height * 0.5f).toInt()
        alert.window!!.setLayout(updatedWidth, updatedHeight)
        alert.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tvEnable.setOnClickListener {
            alert.dismiss()
            locationAlertShown = false
            app.getSettings()!!.setLocationAlertShown("Y")
            // Hands over to the settings check, whose resolution result returns through
            // onActivityResult.
            requestLocationSettings()
        }
    }

    fun requestLocationSettings() {
        // This request is used only to ask the system whether high-accuracy location settings are
        // satisfied; the actual updates come from LocationManager in startLocationUpdates with
        // their own timing.
        val mLocationRequestHighAccuracy: LocationRequest = LocationRequest.create()
            .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            .setInterval(10000)
            .setFastestInterval(1000)
        val builder = LocationSettingsRequest.Builder().addLocationRequest(mLocationRequestHighAccuracy)
        builder.setAlwaysShow(true)
        val task = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build())
        task.addOnCompleteListener {
            try {
                // getResult rethrows the task's failure as ApiException, so success falls through
                // with nothing to do and failures reach the catch; the result value itself is not
                // used.
                val result = it.getResult(
                    ApiException::class.java
                )
            } catch (ex: ApiException) {
                // Only RESOLUTION_REQUIRED is handled, by showing the system dialog with the
                // LOCATION_SETTINGS request code; any other failure status ends the chain without
                // a fix.
                when (ex.statusCode) {
                    LocationSettingsStatusCodes.RESOLUTION_REQUIRED -> {
                        try {
                            val resolvableApiException: ResolvableApiException = ex as ResolvableApiException
                            resolvableApiException.startResolutionForResult(this, RequestCodes.LOCATION_SETTINGS)
                        } catch (e: IntentSender.SendIntentException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    fun startLocationUpdates() {
        try {
            // Nothing is registered unless GPS is on, so reaching here with GPS off leaves
            // latitude and longitude empty.
            if (locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // One listener is shared by the GPS and network providers, and whichever delivers
                // first wins: the fix is stored and removeUpdates unregisters the listener from
                // both providers.
                locationListener = object : LocationListener {
                    override fun onLocationChanged(newLocation: Location) {
                        location = newLocation
                        latitude = newLocation.latitude.toString()
                        longitude = newLocation.longitude.toString()
                        locationManager?.removeUpdates(this)
                    }

                    override fun onStatusChanged(provider: String, status: Int, extras: Bundle) {

                    }

                    override fun onProviderEnabled(provider: String) {

                    }

                    override fun onProviderDisabled(provider: String) {

                    }
                }

                // Asks for updates every 500 ms with no minimum distance, so the first available
                // reading ends the request.
                locationManager!!.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    500,
                    0f,
                    locationListener!!
                )
                locationManager!!.requestLocationUpdates(
                    LocationManager.NETWORK_PROVIDER,
                    500,
                    0.0f,
                    locationListener!!
                )
            }
        } catch (e: SecurityException) {
            // A permission revoked after the check lands here and is only logged, leaving no
            // listener registered.
            Log.e("Exception: %s", e.message.toString())
        }
    }

    fun checkLocationEnabled() {
        val manager = getSystemService(LOCATION_SERVICE) as LocationManager
        // With GPS off, the alert is shown only if one is not already open; otherwise
        // startLocationUpdates is called, which registers nothing while GPS is still off.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !locationAlertShown) showLocationAlert()
        else startLocationUpdates()
    }

    private fun hasLocationPermission(): Boolean {
        // Both fine and coarse location must be granted; if only coarse is granted, Dexter is
        // asked again for both.
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(
                    this,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestLocationPermission() {
        if (hasLocationPermission()) {
            checkLocationEnabled()
        } else {
            Dexter.withActivity(this)
                .withPermissions(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                .withListener(object : MultiplePermissionsListener {

                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // A partial or full denial stops the chain here, so the form is sent
                        // without coordinates.
                        if (report.areAllPermissionsGranted()) {
                            checkLocationEnabled()
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(
                        permissions: MutableList<PermissionRequest>?,
                        token: PermissionToken?
                    ) {
                        // Continues straight to the system permission prompt without showing a
                        // rationale of its own.
                        token?.continuePermissionRequest()
                    }

                }).withErrorListener {
                }
                .check()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == RequestCodes.LOCATION_SETTINGS) {
            // Runs whatever the result code is, so a declined settings dialog leads back to
            // checkLocationEnabled, which shows the alert again because its button reset
            // locationAlertShown.
            locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
            checkLocationEnabled()
        }
    }
}
