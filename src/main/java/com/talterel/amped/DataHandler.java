package com.talterel.amped;

import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Fetches ad data as XML and turns it into an Adv.
 */
public class DataHandler {
	
	/**
	 * Returns null on any failure, including a null string, which makes the StringReader
	 * constructor throw.
	 */
	private static Adv startXMLParsing_adv(String temps) {
		Adv parsed_data= null;
		try {
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();
			XMLReader xr = sp.getXMLReader();
			// Do not resolve external entities in fetched data
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException ignored) {
			}
			/* Create a new ContentHandler and apply it to the XML-Reader*/
			AdvHandler myExampleHandler = new AdvHandler();
			xr.setContentHandler(myExampleHandler);
			
			/* Parse the xml-data from the given string. */
		 	InputSource inStream = new InputSource();
		 	inStream.setCharacterStream(new StringReader(temps));
			xr.parse(inStream);
			/* Parsing has finished. */

			/* The handler now provides the parsed data to us. */
			parsed_data = myExampleHandler.getAdv();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return parsed_data;
	}
	
	/**
	 * The network fetch blocks the calling thread.
	 */
	public final static Adv wb_adv() {
		String temps=InternerFetcher.post_adv();
		Adv results = startXMLParsing_adv(temps);
		
		return results;
	}
	
}
