/*
 * Maps one page of a list-multipart-uploads response. When isTruncated is true, the next key
 * marker and next upload-id marker say where the following page starts.
 */
package app.s3.multipart;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import xmlmap.XmlField;

public class ListMultipartUploadsResult extends XmlResponse {

    public ListMultipartUploadsResult() throws XmlPullParserException {

        elementName = "ListMultipartUploadsResult";
    }

    public List<Upload> getUploads() {

        // When no Upload elements were parsed, a new empty list is returned, so callers can
        // iterate without a null check. Anything added to that empty list is not kept.
        return uploads == null ? new ArrayList<Upload>() : uploads;
    }

    public boolean isTruncated() {

        return truncated;
    }

    public String getNextKeyMarker() {

        return nextKeyMarker;
    }

    public String getNextUploadIdMarker() {

        return nextUploadIdMarker;
    }

    @XmlField("Upload")
    List<Upload> uploads;

    @XmlField("IsTruncated")
    private boolean truncated;

    @XmlField("NextKeyMarker")
    private String nextKeyMarker;

    @XmlField("NextUploadIdMarker")
    private String nextUploadIdMarker;
}
