/*
 * Plain holder for one network row: the getters return exactly what the setters stored. Every text
 * starts as an empty string, so an unset field reads as blank rather than null. locked has only a
 * setter in this class.
 */
package com.talterel.amped;

/**
 * One row of the scanner list: the texts shown for a network and whether it is secured.
 */
public class List1Item {

	private String ssid = "";
	private String mac = "";
	private String dbm = "";
	private String channel = "";
	private String security = "";
	private boolean locked;

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	/**
	 * The level with its unit, such as "-67 dBm".
	 */
	public String getDbm() {
		return dbm;
	}

	public void setDbm(String dbm) {
		this.dbm = dbm;
	}

	/**
	 * Such as "Ch: 6"; empty when the frequency has no 2.4 GHz channel.
	 */
	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getSecurity() {
		return security;
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}
}
