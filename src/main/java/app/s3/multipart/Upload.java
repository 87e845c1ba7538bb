/*
 * One in-progress multipart upload from a listing, holding its key, upload id and initiation time
 * text.
 */
package app.s3.multipart;

import java.util.Date;

import org.xmlpull.v1.XmlPullParserException;

import common.DateFormats;
import xmlmap.XmlField;

public class Upload extends XmlResponse {

    public Upload() throws XmlPullParserException {

        elementName = "Upload";
    }

    public Date getInitiated() {

        // Parses the stored Initiated text on every call with the shared response date format and
        // converts the result to a Date.
        return DateFormats.RESPONSE_DATE_FORMAT.parse(initiated).toDate();
    }

    public String getKey() {

        return key;
    }

    public void setInitiatedTime(long value)  {

        initiatedTime = value;
    }

    public String getUploadId() {

        return uploadId;
    }


    @XmlField("Key")
    private String key;

    /**
     * Not mapped from XML; it changes only through setInitiatedTime.
     */
    private long initiatedTime;

    @XmlField("Initiated")
    private String initiated;

    @XmlField("UploadId")
    private String uploadId;

}
