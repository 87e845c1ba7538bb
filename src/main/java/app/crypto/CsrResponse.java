/*
 * Parses a reply holding signed_csr and certificate_id strings into a new object; the shared
 * instance only serves to call fromJson.
 */
package app.crypto;

import org.json.JSONException;
import org.json.JSONObject;

public class CsrResponse {
    String signedCsr;
    String certificateId;

    private static CsrResponse instance;
    public static CsrResponse getInstance() {
        if(instance==null) {
            instance = new CsrResponse();
        }
        return instance;
    }

    /**
     * Returns null if either key is missing or cannot be read as a string.
     */
    public CsrResponse fromJson(JSONObject jsonObject) {
        CsrResponse csrResponse = new CsrResponse();

        try {
            csrResponse.signedCsr = jsonObject.getString("signed_csr");
            csrResponse.certificateId = jsonObject.getString("certificate_id");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return csrResponse;
    }

    public String getCertificateId() {
        return certificateId;
    }

    public String getSignedCsr() {
        return signedCsr;
    }

}
