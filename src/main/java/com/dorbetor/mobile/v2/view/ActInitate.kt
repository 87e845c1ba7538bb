/*
 * Serves as the entry screen: buttons lead to account creation, login or guest registration, and a
 * pager with an indicator fills the rest. Tapping the language label opens a panel of three
 * language buttons, each saving the code through the view model, applying the locale and
 * recreating the activity so resources reload. onResume and applyLanguage both refresh the label
 * from the stored setting.
 */
package com.dorbetor.mobile.v2.view

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import androidx.activity.viewModels
import app.adapters.GuidedWalkPagerAdapter as LanguageAdapter
import app.databinding.LanguageSelectionBinding
import com.dorbetor.mobile.R
import com.dorbetor.mobile.ui.guest.ActGuestRegister
import com.dorbetor.mobile.v2.viewmodel.InitiateViewModel

class ActInitate : InitateActivityBase() , AdapterView.OnItemSelectedListener{
	/**
	 * Holds the last handled spinner position; starts at -1 so the first selection always counts.
	 */
	private var selectedIndex:Int= -1
	private val viewModel: InitiateViewModel by viewModels()

	lateinit var binding : LanguageSelectionBinding
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = LanguageSelectionBinding.inflate(layoutInflater)
		setContentView(binding.root)


		binding.btnRegister.setOnClickListener {
			startActivity(Intent(this@ActInitate, ActCreateAccount::class.java))
		}

		binding.btnLogin.setOnClickListener {
			startActivity(Intent(this@ActInitate, ActLoginNew::class.java))
		}
		binding.btnGuest.setOnClickListener {
			startActivity(Intent(this@ActInitate, ActGuestRegister::class.java))
		}

		binding.tvLanguage.setOnClickListener {
			// Toggles the language panel between shown and gone.
			if (binding.lytLanguage.visibility == View.VISIBLE){
				binding.lytLanguage.visibility = View.GONE
			}else{
				binding.lytLanguage.visibility = View.VISIBLE
			}
		}

		binding.btnEnglish.setOnClickListener {
			applyLanguage("en")
			// Recreate must follow applyLanguage so the rebuilt views load strings for the new
			// locale.
			recreate()
		}

		binding.btnSinhala.setOnClickListener {
			applyLanguage("si")
			recreate()
		}

		binding.btnTamil.setOnClickListener {
			applyLanguage("ta")
			recreate()
		}

		setupLanguageList()
	}

	fun setupLanguageList(){
		val adapter = LanguageAdapter(this)
		binding.viewPager.adapter = adapter

		// Links the indicator to the pager so it tracks the current page.
		binding.indicator.setupWithViewPager(binding.viewPager, true)
	}
	override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
		// Reselecting the same position does nothing, which avoids an extra recreate; positions 0,
		// 1 and 2 map to en, si and ta, and any other position still recreates without changing
		// the language.
		if (selectedIndex != position){
			selectedIndex = position
			when(position){
				0 -> applyLanguage("en")
				1 -> applyLanguage("si")
				2 -> applyLanguage("ta")
			}
			recreate()
		}
	}

	override fun onNothingSelected(parent: AdapterView<*>?) {

	}

	override fun onAuthResult(authenticated: Boolean) {
		// Nothing to do on this screen.
	}
	override fun onResume() {
		super.onResume()
		refreshLanguageLabel()
	}

	private fun applyLanguage(code: String) {
		// The panel is hidden first so it is closed before the activity rebuilds.
		binding.lytLanguage.visibility = View.GONE
		viewModel.saveLanguage(code)
		applyLocale()
		refreshLanguageLabel()
	}

	private fun refreshLanguageLabel() {
		val setting = app.settings
		// With no settings object the label falls back to English; a stored code other than en, si
		// or ta leaves the label text unchanged.
		val currentLangCode = setting?.getLanguage() ?: "en"
		when(currentLangCode){
			"en" -> binding.tvLanguage.text = getString(R.string.english)
			"si" -> binding.tvLanguage.text = getString(R.string.sinhala)
			"ta" -> binding.tvLanguage.text = getString(R.string.tamil)
		}
	}

}
