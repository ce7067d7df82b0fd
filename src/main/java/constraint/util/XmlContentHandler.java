package constraint.util;

import C0.XmlParser;
import K0.ComponentBase;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.LocatorImpl;

/**
 * Base class for handlers of XML element events.
 */
public abstract class XmlContentHandler extends ComponentBase {

  public XmlContentHandler() {
  }

  /** Returns the parser's current line number, or -1 if no locator is set. */
  public static int lineNumber(XmlParser parser) {
    int foo = -1;
    LocatorImpl mLocationInfo = parser.state.locator;
    if (mLocationInfo != null) {
      foo = mLocationInfo.getLineNumber();
    }
    return foo;
  }

  /**
   * Each handler prints as its concrete subclass name.
   */
  @Override
  public final String toString() {
    return getClass().getName();
  }

  /**
   * Every subclass must handle both element start and end.
   */
  public abstract void startTag(XmlParser parser, String tagName, AttributesImpl attributes);

  public abstract void endTag(XmlParser parser, String tagName);

  /**
   * Text events are ignored unless a subclass overrides this.
   */
  public void onEvent(XmlParser parser, String text) {
  }

  /**
   * The argument is ignored; this behaves like the no-argument constructor.
   */
  public XmlContentHandler(int i) {
  }
}
