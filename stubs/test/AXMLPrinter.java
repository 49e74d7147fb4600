// Stand-in for AXMLPrinter2's printer, which no registry serves: it decodes an Android
// binary XML file with org.soot-oss:axml and returns it as XML text.
package test;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import pxb.android.axml.AxmlParser;

/**
 * Walks the parser's events, recording each namespace prefix and writing start tags with their
 * attributes and end tags from a stack of open names; namespace declarations and text are not
 * written.
 */
public class AXMLPrinter {

    public static String parse(InputStream inputStream) {
        try {
            AxmlParser parser = new AxmlParser(inputStream.readAllBytes());
            Map<String, String> prefixes = new HashMap<>();
            Deque<String> openTags = new ArrayDeque<>();
            StringBuilder xml = new StringBuilder();
            for (int event = parser.next(); event != AxmlParser.END_FILE; event = parser.next()) {
                if (event == AxmlParser.START_NS) {
                    prefixes.put(parser.getNamespaceUri(), parser.getNamespacePrefix() + ":");
                } else if (event == AxmlParser.START_TAG) {
                    openTags.push(parser.getName());
                    xml.append('<').append(parser.getName());
                    for (int a = 0; a < parser.getAttrCount(); a++) {
                        xml.append(' ').append(prefixes.getOrDefault(parser.getAttrNs(a), ""))
                                .append(parser.getAttrName(a))
                                .append("=\"").append(parser.getAttrValue(a)).append('"');
                    }
                    // a plain '>', never "/>": the caller cuts an element at its first '>'
                    xml.append('>');
                } else if (event == AxmlParser.END_TAG) {
                    xml.append("</").append(openTags.pop()).append('>');
                }
            }
            return xml.toString();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
