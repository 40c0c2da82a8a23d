/*
 * Mutable pair of a channel number and the count of networks seen on it; the no-argument
 * constructor sets both to zero.
 */
package com.talterel.amped;

public class Channel {

	int channel;
	int numberofnetworks;
	
	Channel() {
		channel = 0;
		numberofnetworks = 0;
	}
	
	Channel(int chan, int numofnetworks) {
		channel = chan;
		numberofnetworks = numofnetworks;
	}
	
	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}

	public int getNumberofnetworks() {
		return numberofnetworks;
	}

	public void setNumberofnetworks(int numberofnetworks) {
		this.numberofnetworks = numberofnetworks;
	}
	
}
