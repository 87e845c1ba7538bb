/*
 * Reads an NFC tag delivered to this activity and extracts the first NDEF Text record. Its text is
 * treated as JSON carrying an instrumentRefNo, which opens a payment. Intents arrive through
 * onCreate and onNewIntent, and both pass them to handleNfcIntent. That method filters by action
 * and starts an NfcTagReadTask, which decodes the record off the main thread. onPostExecute then
 * either launches the payment or shows an error dialog.
 */
package com.dorbetor.mobile.ui.nfc;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.os.Bundle;

import app.network.PaymentLauncher;

import app.ui.alert.MessageType;

import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.common.ActCommon;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Activity to read NFC Cards
 */
public class ActivityNFC extends ActCommon {

    /**
     * This is null on devices without NFC hardware.
     */
    private NfcAdapter nfcAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Initialing NFC Adapter..
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);

        //If NFC Intent fired handle the intent..
        handleNfcIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        //Handling New Intent..
        handleNfcIntent(intent);
    }

    /**
     * Only two actions start a read: an NDEF discovery with MIME type text/plain, or a tech
     * discovery whose tag lists the Ndef technology. Any other intent, including a plain launch,
     * is ignored.
     */
    private void handleNfcIntent(Intent intent) {
        String action = intent.getAction();
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            String type = intent.getType();
            if ("text/plain".equals(type)) {
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                new NfcTagReadTask().execute(tag);
            }
        } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            String[] techList = tag.getTechList();
            String searchedTech = Ndef.class.getName();
            // Stops at the first match, so one intent starts at most one read task.
            for (String tech : techList) {
                if (searchedTech.equals(tech)) {
                    new NfcTagReadTask().execute(tag);
                    break;
                }
            }
        }
    }

    private class NfcTagReadTask extends AsyncTask<Tag, Void, String> {
        @Override
        protected String doInBackground(Tag... params) {
            Tag tag = params[0];

            Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                // NDEF is not supported by this Tag.
                return null;
            }

            // The cached message is the one captured when the tag was discovered, so there is no
            // connect or I/O with the tag here.
            NdefMessage ndefMessage = ndef.getCachedNdefMessage();
            if (ndefMessage == null) {
                // Tag holds no NDEF message.
                return null;
            }

            NdefRecord[] records = ndefMessage.getRecords();
            // Returns the first Text record that decodes. A record that throws is skipped, and
            // null means none decoded.
            for (NdefRecord ndefRecord : records) {
                if (ndefRecord.getTnf() == NdefRecord.TNF_WELL_KNOWN && Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
                    try {
                        return decodeTextRecord(ndefRecord);
                    } catch (UnsupportedEncodingException e) {
                        // Skip records with an unsupported encoding
                    } catch (IndexOutOfBoundsException e) {
                        // Skip records whose payload is too short for its language code
                    }
                }
            }
            return null;
        }

        /**
         * Follows the NFC Forum Text record layout: bit 7 of the status byte selects UTF-16 over
         * UTF-8, and the low six bits give the language code length. For a status byte of 0x02
         * followed by "en" and then "hi", the encoding is UTF-8 and the length is 2. Text is read
         * from index 3 for payload.length - 3 bytes, giving "hi".
         */
        private String decodeTextRecord(NdefRecord record) throws UnsupportedEncodingException {
            byte[] payload = record.getPayload();
            String textEncoding = ((payload[0] & 0200) == 0) ? "UTF-8" : "UTF-16";
            int languageCodeLength = payload[0] & 0077;
            return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
        }

        @Override
        protected void onPostExecute(String text) {
            if (text != null) {
                try {
                    // Success: Process the scanned tag
                    JSONObject jsonObject = new JSONObject(text);
                    String instrumentRefNo = jsonObject.getString("instrumentRefNo");
                    new PaymentLauncher(ActivityNFC.this)
                            .openInstrumentPayment(instrumentRefNo, true, false, false);
                } catch (Exception e) {
                    showMessage(getString(R.string.error),
                            getString(R.string.error_nfc_code),
                            MessageType.ERROR,
                            getString(R.string.close));
                }
            }
        }
    }
}
