package com.rentenor.libmydp.xml;

import com.rentenor.libmydp.LibMyDP;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcStreamTransport;
import org.apache.xmlrpc.client.XmlRpcSunHttpTransport;
import org.apache.xmlrpc.common.XmlRpcStreamRequestConfig;
import org.xml.sax.SAXException;

/**
 * <p>
 * An extension of Apache's XmlRpcSunHttpTransport which decorates (wraps) the
 * Request and Response methods to enable storing of the response lines for
 * later use.
 * </p>
 * 
 * <p>
 * Use {@link #isLoggingEnabled()} to check whether logging is enabled, and use
 * {@link #setLoggingEnabled(boolean)} to turn it on or off.
 * </p>
 */
public class MessageLoggingTransport extends XmlRpcSunHttpTransport {
	/**
	 * The logging flag only gates log output. lastXMLResponse is captured on every response
	 * regardless.
	 */
	private static final Logger log = Logger
			.getLogger(MessageLoggingTransport.class.getName());

	private boolean loggingEnabled = false;
	private ArrayList<String> lastXMLResponse = new ArrayList<String>();
    
	public MessageLoggingTransport(XmlRpcClient pClient) {
		super(pClient);
	}

	@Override
	protected void writeRequest(XmlRpcStreamTransport.ReqWriter pWriter)
			throws IOException, XmlRpcException, SAXException {
		// The writer runs twice, once into this buffer and again in super.writeRequest. It must
		// therefore produce the same bytes both times. The buffer is filled even when logging is
		// off.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		pWriter.write(baos);
		if (isLoggingEnabled()) {
			log.info(baos.toString());
		}
		super.writeRequest(pWriter);
	}

	@Override
	protected Object readResponse(XmlRpcStreamRequestConfig pConfig,
			InputStream pStream) throws XmlRpcException {
		// The whole response is held in memory. Line endings become "\n" before parsing.
		StringBuffer sb = new StringBuffer();
		try {
			// Bytes are decoded with the platform default charset and re-encoded the same way
			// below.
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(pStream));
			String line = reader.readLine();
			while (line != null) {
				sb.append(line + "\n");
				line = reader.readLine();
			}
		} catch (IOException e) {
			if (isLoggingEnabled()) {
				log.log(Level.SEVERE, "While reading server response", e);
			}
			// A response cut short is not parsed as if it were whole.
			throw new XmlRpcException("While reading server response", e);
		}
		if (isLoggingEnabled()) {
			log.info(sb.toString());
		}
		// This replaces the previous capture on every call, one entry per line.
		// XMLRequest.getClientDevices scans these lines. Trailing empty lines are dropped by
		// split.
		lastXMLResponse = new ArrayList<String>(Arrays.asList(sb.toString().split("\n")));
		ByteArrayInputStream bais = new ByteArrayInputStream(sb.toString()
				.getBytes());
		// The superclass parses the buffered copy because pStream has already been consumed.
		return super.readResponse(pConfig, bais);
	}
	
	/**
	 * Pass the in-application cookie so we don't have to log in all the time
	 */
	@Override
	protected URLConnection newURLConnection(URL pURL) throws IOException {
		
		URLConnection conn = super.newURLConnection(pURL);
		// Every connection carries the DP_USER cookie, fetched anew for each connection.
		conn.addRequestProperty("Cookie", getCookie());
		return conn;
	}

	private String getCookie(){
		return "DP_USER=" + LibMyDP.Auth.getConsistentCookie();
	}
	
	/**
	 * Boolean indicating whether logging is enabled.
	 */
	public boolean isLoggingEnabled() {
		return loggingEnabled;
	}

	/**
	 * Turns logging on or off.
	 */
	public void setLoggingEnabled(boolean pLoggingEnabled) {
		loggingEnabled = pLoggingEnabled;
	}
	
	/**
	 * @return the lastXMLResponse
	 */
	public ArrayList<String> getLastXMLResponse() {
		// This returns the live list. The next response replaces it rather than changing it in
		// place.
		return lastXMLResponse;
	}

	/**
	 * @param lastXMLResponse
	 *            the lastXMLResponse to set
	 */
	public void setLastXMLResponse(ArrayList<String> lastXMLResponse) {
		this.lastXMLResponse = lastXMLResponse;
	}
}
