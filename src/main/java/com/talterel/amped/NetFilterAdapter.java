/*
 * Supplies a list view with one row per ValueSignal. getView shows the item's name in its color
 * and its show flag in a checkbox the user cannot toggle, then tags the row with the name. Items
 * arrive one at a time through addItem, or all at once through setListItems, which swaps in the
 * given list instead of copying it.
 */
package com.talterel.amped;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NetFilterAdapter extends BaseAdapter{


    private static Context mContext;
    private LayoutInflater inflater;

    private List<ValueSignal> mItems=new ArrayList<ValueSignal>();

    public NetFilterAdapter(Context context) {

        mContext=context;
        inflater=LayoutInflater.from(mContext);

    }

    public View getView(int position, View convertView, ViewGroup par) {
        View v;
        // convertView is never reused, so every call inflates a new row.
        v=inflater.inflate(R.layout.netfilteritem, null);
        TextView tempTitle=(TextView)v.findViewById(R.id.itemtitle);
        tempTitle.setText(mItems.get(position).name);

        // A color of 0 means none was set; the first palette color is written back into the item,
        // so later calls see it too.
        if(mItems.get(position).color==0)
            mItems.get(position).color=R.color.color1;
        tempTitle.setTextColor(mContext.getResources().getColor(mItems.get(position).color));

        CheckBox cb=(CheckBox)v.findViewById(R.id.itemcheckbox);
        cb.setChecked(mItems.get(position).show);
        // Disabled and unfocusable, so the row, not the checkbox, takes the clicks and the focus.
        cb.setEnabled(false);
        cb.setFocusable(false);
        v.setTag(mItems.get(position).name);



        return v;
    }

    public void addItem(ValueSignal temp)
    {
        mItems.add(temp);
    }
    public void setListItems(List<ValueSignal> list) {
        mItems=list;
    }

    public int getCount() {
        return mItems.size();
    }

    public Object getItem(int position) {
        return mItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
}
