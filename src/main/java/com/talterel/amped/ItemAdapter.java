/*
 * Supplies list rows that show each network's SSID, channel and MAC, its dBm reading, a quality
 * percentage with a progress bar, its security type and a signal icon. getView builds each row
 * from a List1Item, and three helpers turn the item's dBm text into numbers and an icon. The
 * constructor loads the icons into static fields, so every adapter shares them.
 */
package com.talterel.amped;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ItemAdapter  extends BaseAdapter{
	private Context mContext;
	private List<List1Item> mItems = new ArrayList<List1Item>();
	private LayoutInflater inflater;
	
	private static Drawable 
		signal0,signal1,signal2,signal3,
		signal0s, signal1s, signal2s, signal3s;

	public ItemAdapter(Context ctx) {
       mContext = ctx;
       inflater=LayoutInflater.from(mContext);

       
       signal0=ctx.getResources().getDrawable(R.drawable.signal_03);
       signal1=ctx.getResources().getDrawable(R.drawable.signal_13);
       signal2=ctx.getResources().getDrawable(R.drawable.signal_23);
       signal3=ctx.getResources().getDrawable(R.drawable.signal_33);
       signal0s=ctx.getResources().getDrawable(R.drawable.signal_03s);
       signal1s=ctx.getResources().getDrawable(R.drawable.signal_13s);
       signal2s=ctx.getResources().getDrawable(R.drawable.signal_23s);
       signal3s=ctx.getResources().getDrawable(R.drawable.signal_33s);

	}
   
    /**
     * Each call inflates a new row. Security text equal to OPEN turns green and picks the unlocked
     * icon; any other value picks the locked one.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
    	
        View btv;
        	btv =  inflater.inflate(R.layout.item,null);
        	TextView itemdbm=(TextView) btv.findViewById(R.id.itemdbm);
        	itemdbm.setText(mItems.get(position).getDbm());
        	TextView itemmac=(TextView) btv.findViewById(R.id.itemmac);
        	itemmac.setText(mItems.get(position).getChannel()+" "+mItems.get(position).getMac());
        	TextView itempercentage=(TextView) btv.findViewById(R.id.itempercentage);
        	itempercentage.setText(getSignalQuality(mItems.get(position).getDbm()));
        	TextView itemsecurity=(TextView) btv.findViewById(R.id.itemsecurity);
        	itemsecurity.setText(mItems.get(position).getSecurity());
        	if(mItems.get(position).getSecurity().equals("OPEN"))
        		itemsecurity.setTextColor(Color.GREEN);
        	TextView itemssid=(TextView) btv.findViewById(R.id.itemssid);
        	itemssid.setText(mItems.get(position).getSsid());
        	ProgressBar itemprogressBar1=(ProgressBar) btv.findViewById(R.id.itemprogressBar1);
        	itemprogressBar1.setProgress(getSignalQualityINT(mItems.get(position).getDbm()));
        	itemprogressBar1.setMax(100);
        	ImageView itemsignal=(ImageView) btv.findViewById(R.id.itemsignal);
        	boolean is_locked=true;
        	if(mItems.get(position).getSecurity().equals("OPEN"))
        		is_locked=false;
        	itemsignal.setImageDrawable(getSignalDrawable(mItems.get(position).getDbm(), is_locked));
        	btv.setTag(mItems.get(position).getSsid());
        return btv;
    }
    
    /**
     * dBm text such as "-75 dBm" loses its minus sign and suffix and is parsed as 75. Readings
     * below 60 give 100 and readings above 100 give 0. Between them, quality falls 2 points per
     * dB, so 75 gives 100 - 15 * 2 = 70. Text in any other form makes parseInt throw.
     */
    private static final int getSignalQualityINT(String db)
    {
        int dbm = Integer.parseInt(db.replaceAll("-","").replaceAll(" dBm", ""));
        if (dbm < 60)
        {
            return 100;
        }
        if (dbm > 100)
        {
            return 0;
        }
        return 100 - (dbm - 60) * 2;
    }
    
    /**
     * Uses the same scale as getSignalQualityINT and returns it as text such as "70%".
     */
    private static final String getSignalQuality(String db)
    {
        int dbm = Integer.parseInt(db.replaceAll("-","").replaceAll(" dBm", ""));
        if (dbm < 60)
        {
            return "100%";
        }
        if (dbm > 100)
        {
            return "0%";
        }
        return String.valueOf(100 - (dbm - 60) * 2)+"%";
    }
    
    /**
     * Magnitudes up to 65 get signal3, 66 to 80 get signal2 and 81 or more get signal1. isLocked
     * picks the variant whose name ends in s.
     */
    private static final Drawable getSignalDrawable(String db,boolean isLocked)
    {
        int dbm = Integer.parseInt(db.replaceAll("-","").replaceAll(" dBm", ""));
        if (dbm <= 65)
        {
            return (isLocked==true)?signal3s:signal3;
        }
        if (dbm >= 66 && dbm <= 80)
        {
        	return (isLocked==true)?signal2s:signal2;
        }
        if (dbm >= 81)
        {
           return (isLocked==true)?signal1s:signal1;
        }
        return (isLocked==true)?signal0s:signal0;
    }
    
    public void addItem(List1Item it) {
        mItems.add(it);
    }
    
    /**
     * The adapter keeps the given list object itself, so later changes to it are read by the next
     * getView calls. A null list makes getCount report 0.
     */
    public void setListItems(List<List1Item> lit) {
        mItems = lit;
    }
    
    @Override
    public int getCount() {
        return (mItems == null) ? 0 : mItems.size();
    }
    
    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }
    
    @Override
    public long getItemId(int i) {
        return i;
    }
}
