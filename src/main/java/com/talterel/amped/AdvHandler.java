/*
 * Parses an SAX stream for an "adv" element and builds an Adv from its image and url attributes.
 */
package com.talterel.amped;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AdvHandler extends DefaultHandler {

	private Adv adv = new Adv();

	public Adv getAdv() {
		return adv;
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		// Matches on the local name. A later "adv" element replaces an earlier one. With none, the
		// default Adv is kept.
		if (localName.equals("adv")) {

			String image = atts.getValue("image"); 
			String url   = atts.getValue("url"); 

			adv = new Adv(image, url);
		}
	}
}
