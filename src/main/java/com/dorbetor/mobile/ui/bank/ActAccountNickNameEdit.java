/*
 * Lets the user rename a saved payment item (bank account, card, renreZo entry or Oyes account)
 * and reports whether the server accepted the new name. onCreate reads the intent extras
 * "account_name", "type" and "account_id". The Save click uses "type" to choose one of four update
 * methods. Each method sends a PUT with a BankAccountName body and the stored auth token. It then
 * turns the reply into a success dialog tagged 1080, a connection dialog tagged 1012, or an error
 * message. onActivityResult finishes the screen only for request code 1080 with RESULT_OK, so only
 * the success path can close it.
 */
package com.dorbetor.mobile.ui.bank;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import account.AccountHelper;

import app.network.ResponseListener;
import app.ui.alert.MessageType;

import api.RequestPriority;

import com.google.gson.Gson;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.models.profile.BankAccountName;
import com.dorbetor.mobile.models.serverentity.IpayError;
import com.dorbetor.mobile.models.v2.IpayResponseObject;
import com.dorbetor.mobile.ui.common.ActCommon;

public class ActAccountNickNameEdit extends ActCommon {

	/**
	 * Bound in onCreate; onResume replaces its background drawable each time the screen comes back
	 * to the front.
	 */
	private Button btnSave;

	private EditText etNickname;

	/**
	 * Stays null unless the "account_name" extra is present and not blank; it is only used as the
	 * field's hint.
	 */
	private String accountName;

	/**
	 * Only the left action-bar icon acts, as a back press; true is returned for every view,
	 * including ones that do nothing.
	 */
	public boolean actionBarClick(View v) {
		if (v.getId() == R.id.ivActionBarLeft) {
			onBackPressed();
		}

		return true;
	}

	/**
	 * This method is according to updating payment account nick name as
	 * api level implementations
	 * 
	 * @param nickName
	 * @param id
	 */
	public void updateBankAccountNickname(String nickName, String id) {
		// The same BankAccountName body type carries the nickname for all four kinds of item.
		final BankAccountName data = new BankAccountName();
		data.setNickname(nickName);

		// For id "42" this gives baseUrl + apiPath + "/bankAccounts/42/"; unlike the card and
		// renreZo URLs, it ends with a slash.
		String paymentAccountUrl =
				app.getSettings().getBaseUrl() +
				app.getSettings().getApiPath() +
				"/bankAccounts/" + id + "/";

		String authToken = AccountHelper.getSettingValue(this);
		// The progress indicator is shown before the request and hidden first thing in the
		// callback, so every outcome below clears it.
		showProgress(true);
		app.getApiClient(this).put(data, paymentAccountUrl, authToken,

				new ResponseListener() {
					@Override
					public void onResponse(String responseBody, int statusCode) {
						showProgress(false);
						// Any HTTP status other than 200 skips body parsing and shows the generic
						// server error.
						if (statusCode == 200) {
							Gson gson = new Gson();
							final IpayResponseObject ipayResponseObject = gson.fromJson(
									responseBody, IpayResponseObject.class);

							// A response code of "000" marks success; any other code makes the
							// nested response object be parsed again as an IpayError.
							if (ipayResponseObject.getResponseCode().equals("000")) {
								// Request code 1080 matches the case in onActivityResult that
								// finishes this screen on RESULT_OK.
								showInfoDialog(
										getString(R.string.success),
										getString(R.string.account_name_edit), MessageType.SUCCESS, 1080,
										getString(R.string.err_continue));

							} else {
								// The nested response object is turned back into a JSON string
								// with toString() and then parsed into IpayError.
								IpayError ipayError = gson.fromJson(ipayResponseObject
								                              .getResponseObject().toString(), IpayError.class);

								// Error code "504" is treated as a connectivity problem; its
								// dialog uses code 1012, which onActivityResult ignores, so the
								// user stays on this screen.
								if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
									showInfoDialog(getString(R.string.oops),
											getString(R.string.error_internet_connection),
											MessageType.CONNECTION, 1012,
											getString(R.string.close)
											);
								} else if (ipayError.getErrorMessage() != null) {
									showMessage(getString(R.string.error),
											ipayError.getErrorMessage(), MessageType.ERROR,
											getString(R.string.close));

								} else {
									showMessage(getString(R.string.error),
											getString(R.string.error_server), MessageType.ERROR,
											getString(R.string.close));
								}
							}
						} else {
							showMessage(getString(R.string.error),
									getString(R.string.error_server), MessageType.ERROR,
									getString(R.string.close));

						}
					}
				}, RequestPriority.NORMAL);
	}

	/**
	 * This method is according to updating card nick name as
	 * api level implementations
	 * 
	 * @param nickName
	 * @param id
	 */
	public void updateIpayCardNickname(String nickName, String id) {
		final BankAccountName data = new BankAccountName();
		data.setNickname(nickName);
		// For id "7" this gives baseUrl + apiPath + "/ipayCard/7", with no trailing slash; the
		// reply handling matches the bank-account flow, apart from the success text.
		String paymentAccountUrl =
				app.getSettings().getBaseUrl() +
						app.getSettings().getApiPath() +
						"/ipayCard/" + id;

		String authToken = AccountHelper.getSettingValue(this);
		showProgress(true);
		app.getApiClient(this).put(data, paymentAccountUrl, authToken,

				new ResponseListener() {
					@Override
					public void onResponse(String responseBody, int statusCode) {
						showProgress(false);
						if (statusCode == 200) {
							Gson gson = new Gson();
							final IpayResponseObject ipayResponseObject = gson.fromJson(
									responseBody, IpayResponseObject.class);

							if (ipayResponseObject.getResponseCode().equals("000")) {
								showInfoDialog(
										getString(R.string.success),
										getString(R.string.card_name_edit), MessageType.SUCCESS, 1080,
										getString(R.string.err_continue));

							} else {
								IpayError ipayError = gson.fromJson(ipayResponseObject
										.getResponseObject().toString(), IpayError.class);

								if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
									showInfoDialog(getString(R.string.oops),
											getString(R.string.error_internet_connection),
											MessageType.CONNECTION, 1012,
											getString(R.string.close)
									);
								} else if (ipayError.getErrorMessage() != null) {
									showMessage(getString(R.string.error),
											ipayError.getErrorMessage(), MessageType.ERROR,
											getString(R.string.close));

								} else {
									showMessage(getString(R.string.error),
											getString(R.string.error_server), MessageType.ERROR,
											getString(R.string.close));
								}
							}
						} else {
							showMessage(getString(R.string.error),
									getString(R.string.error_server), MessageType.ERROR,
									getString(R.string.close));

						}
					}
				}, RequestPriority.NORMAL);
	}
	
	
	/**
	 * This method is according to updating Oyes account nick name as
	 * api level implementations
	 * 
	 * @param nickName
	 * @param id
	 */
	public void updateOyesAccountNickname(String nickName, String id) {
		final BankAccountName data = new BankAccountName();
		data.setNickname(nickName);

		// The Oyes URL comes from the settings object rather than being built here;
		// Integer.parseInt throws NumberFormatException for a null or non-numeric id, before the
		// progress indicator or any request starts.
		String oyesAccountUrl = app.getSettings().getOyesAccountUrl(
				Integer.parseInt(id));
		
		String authToken = AccountHelper.getSettingValue(this);
		showProgress(true);
		app.getApiClient(this).put(data, oyesAccountUrl, authToken,

				new ResponseListener() {
					@Override
					public void onResponse(String responseBody, int statusCode) {
						showProgress(false);
						if (statusCode == 200) {
							Gson gson = new Gson();
							final IpayResponseObject ipayResponseObject = gson.fromJson(
									responseBody, IpayResponseObject.class);

							if (ipayResponseObject.getResponseCode().equals("000")) {
								// The success dialog shows the Oyes-specific text, still with
								// request code 1080, so the screen closes the same way.
								showInfoDialog(getString(R.string.success),
										getString(R.string.oyes_account_name_edit),
										MessageType.SUCCESS, 1080,
										getString(R.string.err_continue));

							} else {
								IpayError ipayError = gson.fromJson(ipayResponseObject
								                              .getResponseObject().toString(), IpayError.class);

								if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
									showInfoDialog(getString(R.string.oops),
											getString(R.string.error_internet_connection),
											MessageType.CONNECTION, 1012,
											getString(R.string.close)
											);
								} else if (ipayError.getErrorMessage() != null) {
									showMessage(getString(R.string.error),
											ipayError.getErrorMessage(), MessageType.ERROR,
											getString(R.string.close));

								} else {
									showMessage(getString(R.string.error),
											getString(R.string.error_server), MessageType.ERROR,
											getString(R.string.close));
								}
							}
						} else {
							showMessage(getString(R.string.error),
									getString(R.string.error_server), MessageType.ERROR,
									getString(R.string.close));

						}
					}
				}, RequestPriority.NORMAL);
	}
	
	
	/**
	 * This method is according to updating speed draft name as
	 * api level implementations
	 * 
	 * @param nickName
	 * @param id
	 */
	public void updateRenreZoNickname(String nickName, String id) {
		final BankAccountName data = new BankAccountName();
		data.setNickname(nickName);

		// For id "3" this gives baseUrl + apiPath + "/renreZo/3", with no trailing slash.
		String paymentAccountUrl =
				app.getSettings().getBaseUrl() +
				app.getSettings().getApiPath() +
				"/renreZo/" + id;

		String authToken = AccountHelper.getSettingValue(this);
		showProgress(true);
		app.getApiClient(this).put(data, paymentAccountUrl, authToken,

				new ResponseListener() {
					@Override
					public void onResponse(String responseBody, int statusCode) {
						showProgress(false);
						if (statusCode == 200) {
							Gson gson = new Gson();
							final IpayResponseObject ipayResponseObject = gson.fromJson(
									responseBody, IpayResponseObject.class);

							if (ipayResponseObject.getResponseCode().equals("000")) {
								// The success text here is the speed_draft_name_edit string.
								showInfoDialog(
										getString(R.string.success),
										getString(R.string.speed_draft_name_edit), MessageType.SUCCESS, 1080,
										getString(R.string.err_continue));

							} else {
								IpayError ipayError = gson.fromJson(ipayResponseObject
								                              .getResponseObject().toString(), IpayError.class);

								if ("504".equalsIgnoreCase(ipayError.getErrorCode())) {
									showInfoDialog(getString(R.string.oops),
											getString(R.string.error_internet_connection),
											MessageType.CONNECTION, 1012,
											getString(R.string.close)
											);
								} else if (ipayError.getErrorMessage() != null) {
									showMessage(getString(R.string.error),
											ipayError.getErrorMessage(), MessageType.ERROR,
											getString(R.string.close));

								} else {
									showMessage(getString(R.string.error),
											getString(R.string.error_server), MessageType.ERROR,
											getString(R.string.close));
								}
							}
						} else {
							showMessage(getString(R.string.error),
									getString(R.string.error_server), MessageType.ERROR,
									getString(R.string.close));

						}
					}
				}, RequestPriority.NORMAL);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code other than 1080, such as 1012 from the connection dialog, leaves the
		// screen open.
		switch (requestCode) {
			case 1080:{
				switch (resultCode){
					// A result other than RESULT_OK for 1080 keeps the screen open, so the user
					// can edit again.
					case RESULT_OK:{
						finish();
						break;
					}
				}
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_account_nick_name_edit);
		// The root view passes through setupUI in ActCommon before the child views are looked up.
		setupUI(findViewById(R.id.actv_edit_account_name));
		setupActionBar(getResources().getString(R.string.my_accounts), R.drawable.back, true, 0, false);

		etNickname = (EditText) findViewById(R.id.etNickname);
		btnSave = (Button) findViewById(R.id.btnSave);

		// A blank or missing "account_name" extra leaves accountName null, so the focus hint is
		// empty or unset.
		if (getIntent().hasExtra("account_name")
				&& !isBlank(getIntent().getStringExtra("account_name"))) {
			accountName = getIntent().getStringExtra("account_name");
		}
		// The old name appears as a hint only while the field has focus and is empty; losing focus
		// or typing text clears the hint.
		etNickname.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && isEditTextEmpty(etNickname))
					etNickname.setHint(accountName);
				else
					etNickname.setHint("");
			}
		});
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View btnSave) {
				// The four checks compare against different literals, so at most one of them
				// matches a given "type". An unknown or missing type makes Save do nothing.
				if ("acc".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
					// Each branch checks for an empty field before any request. The empty-field
					// error is empty_nickname for "acc" and displayname_required for the other
					// three types.
					if (isEditTextEmpty(etNickname)) {
						etNickname.requestFocus();
						etNickname.setError(getString(R.string.empty_nickname));
					} else {
						// The "account_id" extra is passed on unchanged; only the Oyes path parses
						// it as a number.
						updateBankAccountNickname(etNickname.getText().toString(),
								getIntent().getStringExtra("account_id"));
					}
				}if ("sd".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
						if (isEditTextEmpty(etNickname)) {
							etNickname.requestFocus();
							etNickname.setError(getString(R.string.displayname_required));
						} else {
							updateRenreZoNickname(etNickname.getText().toString(),
									getIntent().getStringExtra("account_id"));
					}
				}if ("card".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
					if (isEditTextEmpty(etNickname)) {
						etNickname.requestFocus();
						etNickname.setError(getString(R.string.displayname_required));
					} else {
						updateIpayCardNickname(etNickname.getText().toString(),
								getIntent().getStringExtra("account_id"));
					}
				}

				// The match ignores case, so "oyes" or "Oyes" also go to the Oyes update.
				if ("OYES".equalsIgnoreCase(getIntent().getStringExtra("type"))) {
					
					if (isEditTextEmpty(etNickname)) {
						etNickname.requestFocus();
						etNickname.setError(getString(R.string.displayname_required));
					} else {
						updateOyesAccountNickname(etNickname.getText().toString(),
								                 getIntent().getStringExtra("account_id"));
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The drawable is found by its resource name through ActCommon's getResourceId, each time
		// the activity resumes.
		int btnSDBgResource = getResourceId(this, "drawable", "bg_btn_solid_10dp");
		btnSave.setBackground(ContextCompat.getDrawable(this, btnSDBgResource));
	}

}
