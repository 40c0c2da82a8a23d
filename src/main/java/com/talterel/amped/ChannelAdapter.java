/*
 * List adapter rendering one row per Channel. Each row shows the channel number, a progress bar,
 * the network count and a rating label coloured by count, where fewer networks rate better.
 */
package com.talterel.amped;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Adapter for the channel rating list */

public class ChannelAdapter extends BaseAdapter {

	private LayoutInflater inflater;

	/**
	 * Static, so each new adapter replaces the context that every instance uses.
	 */
	private static Context mContext;

	private static String areas = "";
	
	private List<Channel> mItems = new ArrayList<Channel>();

	/**
	 * Upper bound for every row's progress bar. It is static, so all adapters share one value, and
	 * it starts at -1.
	 */
	public static int max = -1;
	
	Typeface all;

	public ChannelAdapter(Context ctx) {
		mContext = ctx;
		inflater = LayoutInflater.from(mContext);
	}

	ProgressBar ratingbar;
	/** Fills a channel row with its number, network count and rating */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh row is inflated on each call, and convertView is not reused.
		View btv = inflater.inflate(R.layout.list_channel_item, null);

		TextView channel_number = (TextView) btv.findViewById(R.id.channel_number);
		int rating = mItems.get(position).getNumberofnetworks();
		channel_number.setText(mItems.get(position).getChannel() + "");
		
		ratingbar = (ProgressBar) btv.findViewById(R.id.rating_bar);
        ratingbar.setMax(max);
        ratingbar.setProgress(mItems.get(position).getNumberofnetworks());
        
        TextView rating_label = (TextView) btv.findViewById(R.id.rating_number);
        rating_label.setText(String.valueOf(mItems.get(position).getNumberofnetworks()));
        
        TextView rating_string = (TextView) btv.findViewById(R.id.rating_string);
        rating_string.setText(getStringtoRating(rating));
        // Only a count of zero, which rates "BEST", is shown in bold.
        if (getStringtoRating(rating).equals("BEST")) {
        	rating_string.setTypeface(null, Typeface.BOLD);
        }
        rating_string.setTextColor(mContext.getResources().getColor(getColor(rating)));
		
        return btv;
	}

	/**
	 * Maps a network count to a label: 0 gives BEST, 1 GREAT, 2 GOOD, 3 or 4 AVERAGE, and 5 or
	 * more POOR. Negative counts fall to the else branch and get POOR.
	 */
	String getStringtoRating(int rating) {
		String txt = "POOR";
		
		if (rating >= 5) {
			txt = "POOR";
		} else if (rating == 3 || rating == 4) {
			txt = "AVERAGE";
		} else if (rating == 2) {
			txt = "GOOD";
		} else if (rating == 1) {
			txt = "GREAT";
		} else if (rating == 0) {
			txt = "BEST";
		} else {
			txt = "POOR";
		}
		
		return txt;
	}
	
	/**
	 * Returns a colour resource id, which getView resolves through the resources. Counts 0 and 1
	 * share dark green, and negative counts keep the red default.
	 */
	int getColor(int rating) {
		int color = R.color.red;
		if (rating >= 5) {
			color = R.color.red;
		} else if (rating == 3 || rating == 4) {
			color = R.color.yellow;
		} else if (rating == 2) {
			color = R.color.green_light;
		} else if (rating == 1) {
			color = R.color.green_dark;
		} else if (rating == 0) {
			color = R.color.green_dark;
		}
		
		return color;
	}
	
	//add an item to the end of the list
	public void addItem(Channel channel) {
		mItems.add(channel);
	}

	/**
	 * Keeps the caller's list itself, so a later addItem appends to that same list.
	 */
	public void setListItems(List<Channel> list) { mItems = list; }

	public int getCount() { return mItems.size(); }

	public Object getItem(int position) { return mItems.get(position); }

	/**
	 * The row position doubles as the id.
	 */
	public long getItemId(int position) { return position; }

}
