/*
 * Fetches a text document from a fixed URL with an HTTP GET and returns its body, trimmed, or null
 * when the request fails. post_adv calls init on every use, and init replaces the shared static
 * client and request, so no setup is needed beforehand.
 */
package com.talterel.amped;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;

public class InternerFetcher {

	static HttpClient httpclient;
	static HttpGet post;
	static void init()
	{
		    httpclient = new DefaultHttpClient();
		    post  = new HttpGet("http://www.adserver.example/ad/wifianalyticsad.xml");
		
		    // The 8 s connect and 10 s read limits are attached to the request, so a stalled
		    // server makes execute throw and post_adv return null.
		    HttpParams httpParameters = new BasicHttpParams();
		    // Set the timeout in milliseconds until a connection is established.
		    int timeoutConnection = 8000;
		    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		    // Set the default socket timeout (SO_TIMEOUT) 
		    // in milliseconds which is the timeout for waiting for data.
		    int timeoutSocket = 10000;
		    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		    post.setParams(httpParameters);
		
	}
	
	public static String post_adv() {
		
		String answer = null;
		String replyString = null;

		init();
		try {
			
			Log.i("IF-Status", "Wb-called::post_adv");
			HttpResponse response = httpclient.execute(post);
			
			Log.i("IF-Status", "got Respond");
			InputStream is = response.getEntity().getContent();
			
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(20);
			int current = 0;
			// Bytes are copied one at a time until end of stream. The buffer grows past its first
			// 20 bytes as needed, and the bytes are decoded with the platform default charset.
			while ((current = bis.read()) != -1) {
					baf.append((byte) current);
			}
			replyString = new String(baf.toByteArray());

			Log.i("Answer",replyString);
		
		}
	 catch (HttpHostConnectException exc) {
		 return null;
	 }
	    	
	 catch (Exception e) {
		 e.printStackTrace();
		 return null;
	 }
		
		answer=replyString.trim();
		return answer;
	}

}
