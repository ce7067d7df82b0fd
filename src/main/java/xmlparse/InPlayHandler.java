/*
 * XML content handler that registers itself in the parser's inPlayListeners while its element is
 * open and removes itself when the element ends.
 */
package xmlparse;

import constraint.util.XmlContentHandler;

import xmlcontext.XmlParser;

import java.util.ArrayList;

import org.xml.sax.helpers.AttributesImpl;

public final class InPlayHandler extends XmlContentHandler {
    public ArrayList listeners;

    @Override
    public final void startTag(XmlParser parser, String tag, AttributesImpl attributes) {
        this.listeners = new ArrayList();
        // A second start without an end records a parser error instead of adding a duplicate. The
        // listeners list is replaced on every start.
        if (parser.inPlayListeners.contains(this)) {
            parser.addError("InPlayListener " + this + " has been already registered");
        } else {
            parser.inPlayListeners.add(this);
        }
    }

    @Override
    public final void endTag(XmlParser parser, String tag) {
        parser.inPlayListeners.remove(this);
        parser.objectStack.peek();
    }

    public InPlayHandler() {
        super(0);
    }
}
