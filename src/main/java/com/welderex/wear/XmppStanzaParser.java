/*
 * Parses one XML stanza held in a byte array. For message, iq and presence roots it returns the
 * result of the matching packet parser helper. One namespace-aware pull parser is built in the
 * constructor and reused, and setInput resets it on each call. An error root raises an
 * XMPPException, and every other root gives null.
 */
package com.welderex.wear;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

import com.xiaomi.push.PacketParserUtils;
import com.xiaomi.push.XMPPException;

/**
 * The class contains method about parsing xml message.
 *
 */
public class XmppStanzaParser {
	private XmlPullParser parser;

	XmppStanzaParser() {
		try {
			parser = XmlPullParserFactory.newInstance().newPullParser();
			parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
		} catch (XmlPullParserException e) {

		}
	}

	StanzaResult parseStanza(byte[] xmlMsg, StanzaContext context)
			throws XMPPException, IOException, XmlPullParserException {
		StanzaResult result = null;
		// InputStreamReader decodes the bytes with the platform default charset.
		parser.setInput(new InputStreamReader(new ByteArrayInputStream(xmlMsg)));

		// Moves from the document start to the first event; anything other than a start tag yields
		// null.
		parser.next();
		int eventType = parser.getEventType();
		String tag = parser.getName();
		// 开始XML解析

		if (eventType == XmlPullParser.START_TAG) {
			if (tag.equals("message")) {

				result = PacketParserUtils.parseMessage(parser);

			} else if (tag.equals("iq")) {

				result = PacketParserUtils.parseIQ(parser, context);

			} else if (tag.equals("presence")) {
				result = PacketParserUtils.parsePresence(parser);
			} else if (parser.getName().equals("stream")) {
				// stream 标签不做处理
			} else if (parser.getName().equals("error")) {
                throw new XMPPException(PacketParserUtils.parseError(parser));
			} else if (parser.getName().equals("warning")) {
				// Reads the tag following warning, but no branch acts on it, so the result stays
				// null.
				parser.next();
				if ("multi-login".equals(parser.getName())) {
					// 多端登录警告不做处理
				}
			} else if (parser.getName().equals("bind")) {
				// bind 标签不做处理
			}
		}

		return result;
	}

}
