/*
 * Maps the response that starts a multipart upload, keeping only its UploadId. That value,
 * returned by getUploadId, is null until parsing sets it.
 */
package app.s3.multipart;

import org.xmlpull.v1.XmlPullParserException;

import xmlmap.XmlField;

public class InitiateMultipartUploadResult extends XmlResponse {

    public InitiateMultipartUploadResult() throws XmlPullParserException {

        elementName = "InitiateMultipartUploadResult";
    }

    @XmlField("UploadId")
    private String uploadId;

    public String getUploadId() {

        return uploadId;
    }
}
