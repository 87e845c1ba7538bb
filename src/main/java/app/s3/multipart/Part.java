/*
 * One part of a multipart upload, holding its number, ETag and size. It is built with values for a
 * completion request or filled in by parsing.
 */
package app.s3.multipart;

import org.xmlpull.v1.XmlPullParserException;

import xmlmap.XmlField;

public class Part extends XmlResponse {

    public Part() throws XmlPullParserException {
        this(0, null);
    }

    public Part(int num, String tag) throws XmlPullParserException {

        elementName = "Part";
        partNumber = num;
        eTag = tag;
    }

    public String getETag() {

        // Removes every double quote, so a quoted ETag becomes bare. It throws
        // NullPointerException while the tag is still null, as it is after the no-arg constructor
        // and before parsing.
        return eTag.replaceAll("\"", "");
    }

    public int getPartNumber() {

        return partNumber;
    }

    public long getSize() {

        // The Long field is unboxed here, so this throws NullPointerException if no Size element
        // was parsed.
        return size;
    }


    @XmlField("PartNumber")
    private int partNumber;

    @XmlField("ETag")
    private String eTag;

    @XmlField("Size")
    private Long size;
}
