/*
 * Holds an S3-style XML error, either parsed from a reader or built from an ErrorCode plus request
 * details. Parsing uses a namespace map with an empty default, so unqualified elements such as
 * Code and Message land in the annotated fields. The ErrorCode is looked up from the code string
 * on first request and then cached.
 */
package app.s3.multipart;

import java.io.IOException;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParserException;

import common.ErrorCode;
import xmlmap.XmlField;
import xmlparse.NamespaceMap;

public class ErrorResponse extends XmlResponse {

    public ErrorResponse() throws XmlPullParserException {

        elementName = "ErrorResponse";
    }

    @Override
    public void parseXml(Reader r) throws IOException, XmlPullParserException {

        NamespaceMap nc = new NamespaceMap();
        // An empty default namespace lets unprefixed error elements match the field annotations.
        nc.set("", "");
        super.parseWith(r, nc);
    }

    public ErrorCode getErrorDetails() {

        // For a parsed response the first call converts the code string, and later calls return
        // the cached value. The ErrorCode constructor presets this field, so no lookup happens
        // there.
        if (errorDetails == null) {
            errorDetails = ErrorCode.fromCode(code);
        }

        return errorDetails;
    }

    public ErrorResponse(Reader r) throws IOException, XmlPullParserException {
        // Runs the no-arg constructor first so the element name is set before parsing starts.
        this();
        parseXml(r);
    }

    public ErrorResponse(ErrorCode err, String bn, String on, String res, String ri, String hi)
            throws XmlPullParserException {
        this();
        errorDetails = err;

        // The code and message are taken from err, so getCode, getMessage and getErrorDetails stay
        // consistent.
        code = err.code();
        message = err.message();
        bucketName = bn;
        objectKey = on;
        resource = res;
        requestId = ri;
        hostId = hi;
    }

    @XmlField("Code")
    protected String code;
    @XmlField("Message")
    protected String message;
    @XmlField("BucketName")
    protected String bucketName;
    @XmlField("Key")
    protected String objectKey;
    @XmlField("Resource")
    protected String resource;
    @XmlField("RequestId")
    protected String requestId;
    @XmlField("HostId")
    protected String hostId;

    protected ErrorCode errorDetails;

    public String getCode() {

        return code;
    }

    public String toDebugString() {

        // The object key is printed under the label objectName.
        return "ErrorResponse(code=" + code + ", message=" + message + ", bucketName=" + bucketName + ", objectName=" + objectKey
                + ", resource="  + resource + ", requestId=" + requestId + ", hostId=" + hostId + ")";
    }

    public String getMessage() {

        return message;
    }
}
