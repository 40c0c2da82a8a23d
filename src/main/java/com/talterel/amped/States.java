/*
 * Holds a name and a boolean state, both set by the constructor.
 */
package com.talterel.amped;

public class States {
	
	public String name;
	public boolean state;
	
	public States(String n, boolean s)
	{
		name=n;
		state=s;
	}

}
