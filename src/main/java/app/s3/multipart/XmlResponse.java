/*
 * Base class for S3 XML payloads; each instance owns a pull parser and fills its annotated fields
 * from a Reader. The instance initializer sets the namespace map for the object's own elements: an
 * s3 prefix plus an empty default. Subclasses may change that map in their constructors. parseXml
 * parses with an empty NamespaceMap, while parseWith lets a subclass supply its own.
 */
package app.s3.multipart;

import java.io.IOException;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import xmlparse.NamespaceMap;
import xmlparse.XmlObject;
import xmlparse.XmlParsing;

public abstract class XmlResponse extends XmlObject {

    {
        // Instance initializers run before subclass constructor bodies, so a subclass's later
        // namespaceMap.set call overrides this default.
        namespaceMap = new NamespaceMap();
        namespaceMap.set("s3", "http://s3.amazonaws.com/doc/2006-03-01/");
        namespaceMap.set("", "");
    }

    private XmlPullParser parser;
    private NamespaceMap namespaces;

    public XmlResponse() throws XmlPullParserException {

        // One parser per instance; each parse call reuses it after setInput points it at the new
        // reader.
        parser = XmlParsing.createParser();
        namespaces = new NamespaceMap();
    }

    public void parseXml(Reader r) throws IOException, XmlPullParserException {

        parser.setInput(r);
        XmlParsing.parseElement(parser, this, namespaces, null);
    }

    protected void parseWith(Reader r, NamespaceMap nc) throws IOException, XmlPullParserException {

        parser.setInput(r);
        XmlParsing.parseElement(parser, this, nc, null);
    }
}
