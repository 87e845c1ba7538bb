/*
 * Request body listing the parts that complete an S3 multipart upload. Its default namespace is
 * set to the S3 2006-03-01 namespace.
 */
package app.s3.multipart;

import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import xmlmap.XmlField;

public class CompleteMultipartUpload extends XmlResponse {

    public CompleteMultipartUpload(Part[] parts) throws XmlPullParserException {

        elementName = "CompleteMultipartUpload";
        namespaceMap.set("", "http://s3.amazonaws.com/doc/2006-03-01/");
        // A null array leaves the list null, so no Part elements are mapped. A non-null array is
        // wrapped as a fixed-size list backed by the caller's array.
        if (parts == null) {
            this.parts = null;
        } else {
            this.parts = Arrays.asList(parts);
        }
    }

    @XmlField("Part")
    private List<Part> parts;
}
