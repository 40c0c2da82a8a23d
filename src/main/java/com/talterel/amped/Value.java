/*
 * One reading with a value, channel, float real value, name, show flag and color id, where 0 means
 * unset.
 */
package com.talterel.amped;

public class Value {
	 
	public int value;	
	public int channel;
	public float real_value;
	public int color; //color resource id from R.color
	public String name;
	public boolean show=true;
	
	
	public Value( int i,  int j) {
		channel=j;
		value=i;
		real_value=0;
		color=0;
	}
	
	public Value( ) {
		color=0;
	}
	

	

	void setReal_value(float f) {
		real_value=f;
	}

}
