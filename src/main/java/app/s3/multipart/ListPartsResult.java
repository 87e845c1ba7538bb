/*
 * Maps one page of a list-parts response: the parts, a truncation flag and the part number to
 * continue from.
 */
package app.s3.multipart;

import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

import xmlmap.XmlField;

public class ListPartsResult extends XmlResponse {

    public ListPartsResult() throws XmlPullParserException {

        elementName = "ListPartsResult";
    }

    public List<Part> getParts() {

        // Returns a new empty list when no Part elements were parsed; additions to it are not
        // kept.
        return parts == null ? new LinkedList<Part>() : parts;
    }

    public boolean isTruncated() {

        return truncated;
    }

    public int getNextPartNumberMarker() {

        // Stays 0 unless a NextPartNumberMarker element was parsed.
        return nextPartNumberMarker;
    }

    @XmlField("Part")
    private List<Part> parts;

    @XmlField("IsTruncated")
    private boolean truncated;

    @XmlField("NextPartNumberMarker")
    private int nextPartNumberMarker;
}
