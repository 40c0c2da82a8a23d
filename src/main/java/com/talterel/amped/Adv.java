/*
 * Holds one ad's banner image address and link; the no-argument constructor makes an ad with both
 * empty.
 */
package com.talterel.amped;

/**
 * One ad: the address of its banner image and the link it opens.
 */
public class Adv {

	public String image;
	public String url;

	/**
	 * No ad: both fields empty.
	 */
	public Adv() {
		this("", "");
	}

	public Adv(String image, String url) {
		this.image = image;
		this.url = url;
	}
}
