/*
 * Shared static state for the signal graph. values holds the latest reading per network, and
 * updateSignals folds them into valuesSignals, one history per name, with timeline as the current
 * sample index. Histories are capped at 21 samples, so once the index would reach 21 the oldest
 * sample of every history is dropped. setStaticScanList copies the latest Wi-Fi scan into its own
 * list, and init_colors fills the palette. Both Log methods do nothing.
 */
package com.talterel.amped;

import android.net.wifi.ScanResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StaticTools {
	
	
	
	static ArrayList<Value> values=new ArrayList<Value>();
	static ArrayList<ValueSignal> valuesSignals=new ArrayList<ValueSignal>();	
	static int timeline=-1;	
	/**
	 * Vertical labels run from -30 to -100 in steps of 10; horizontal labels run from 0 to 11,
	 * then a blank.
	 */
	static String [] verlabels={"-30","-40","-50","-60","-70","-80","-90","-100" }; 
    static String [] horlabels = {"0", "1", "2","3","4","5","6","7","8","9","10","11"," "};
    
    public static ArrayList<ScanResult> latestWiFiResults=new ArrayList<ScanResult>();
    
    public static  final ArrayList<Integer> colors = new ArrayList<Integer>();
    
    /**
     * Linear search by name; returns 0 when no name matches, the same value Value uses for an
     * unset color.
     */
    static int getColorSSID(String s)
    {    	
    	int ret=0;
    	for(int i=0;i<values.size();i++)
    	{
    		if(values.get(i).name.equals(s))
    		{
    			ret=values.get(i).color;
    			break;
    		}
    	}
    	
    	return(ret);
    }
    
    public static void setStaticScanList(List<ScanResult> mScanList)
    {    	
    	if(latestWiFiResults==null)
    		latestWiFiResults=new ArrayList<ScanResult>();
    	
    	// Cleared and refilled rather than replaced, so existing references to the list stay
    	// valid; a null argument leaves it empty.
    	latestWiFiResults.clear();
    	
    	if(mScanList!=null)
    	{
	    	for(Iterator<ScanResult> It = mScanList.iterator(); It.hasNext();)
	        { 
	            ScanResult tempList= It.next();
	            latestWiFiResults.add(tempList);
	            
	        }
    	}
    	
    	
    }
    
    
	public static void Log(String tag,String message)
	{		
	}
	
	public static void Log(String message)
	{
	}


	static void updateSignals() {
		
	
		// timeline starts at -1, so the first call moves it to 0 and takes the first-time branch
		// if no histories exist yet.
		timeline++;
		if(valuesSignals.size()==0 && timeline==0) //first time
		{
			for (int i=0;i<values.size();i++)
			{
				ValueSignal temp=new ValueSignal();
				
				temp.name=values.get(i).name;
				temp.color=values.get(i).color;
				temp.signals.add(values.get(i).value);
				valuesSignals.add(temp);
			}
		}		
		else
		{
			
			boolean finded=false; //find if values.get(i). is on an structure already
			
			//normal check set centain values on timeline
			//check if timeline is over 20, then delete oldest value
			
			if(timeline==21) //21 so to get 21 values from 0-20 (the last and new value will be on 20 index)
			{
				// The oldest sample of each history is dropped and timeline returns to 20. After
				// the new sample is appended, each list again has 21 entries, at indices 0 to 20.
				for(int j=0;j<valuesSignals.size();j++)
				{
					valuesSignals.get(j).signals.remove(0);
				}				
				timeline--;
			}
			
			
			
			for(int i=0; i<values.size();i++)
			{
				for(int j=0;j<valuesSignals.size();j++)
				{
						if(valuesSignals.get(j).name.equals(values.get(i).name)) //alread on a structure
						{
							valuesSignals.get(j).signals.add(values.get(i).value);
							finded=true;
							break;
						}						
				}
				
				if(finded==false) //not on a structure
				{
					ValueSignal temp=new ValueSignal();

					temp.name=values.get(i).name;
					temp.color=values.get(i).color;

					// A network first seen at a later index is padded with -100 for each earlier
					// index. For example, a network first seen at timeline 3 gets [-100, -100,
					// -100, value].
					for(int k=0;k<timeline;k++) //set -100 per timeline (zero signal)
					{
						temp.signals.add(-100);
					}									

					temp.signals.add(values.get(i).value);

					valuesSignals.add(temp); //add to structure			
				}
				finded=false;
			}
			
			//set the not passed values as a zero signal
			for(int j=0;j<valuesSignals.size();j++)
			{
				// A history still one short belongs to a network absent from values this round; it
				// gets -100, so every list ends at index timeline.
				if(valuesSignals.get(j).signals.size()-1<timeline)
					valuesSignals.get(j).signals.add(-100);
			}
			
		}
		
	
		
	}
	
	
	/**
	 * The palette holds 30 entries: color1 to color20, then color1 to color10 again. Clearing
	 * first keeps repeated calls at 30.
	 */
	static void init_colors()
	{
		colors.clear();
		colors.add(R.color.color1);
		colors.add(R.color.color2);
		colors.add(R.color.color3);
		colors.add(R.color.color4);
		colors.add(R.color.color5);
		colors.add(R.color.color6);
		colors.add(R.color.color7);
		colors.add(R.color.color8);
		colors.add(R.color.color9);
		colors.add(R.color.color10);
		colors.add(R.color.color11);
		colors.add(R.color.color12);
		colors.add(R.color.color13);
		colors.add(R.color.color14);
		colors.add(R.color.color15);
		colors.add(R.color.color16);
		colors.add(R.color.color17);
		colors.add(R.color.color18);
		colors.add(R.color.color19);
		colors.add(R.color.color20);		
		
		
		colors.add(R.color.color1);
		colors.add(R.color.color2);
		colors.add(R.color.color3);
		colors.add(R.color.color4);
		colors.add(R.color.color5);
		colors.add(R.color.color6);
		colors.add(R.color.color7);
		colors.add(R.color.color8);
		colors.add(R.color.color9);
		colors.add(R.color.color10);
	}

	

}
