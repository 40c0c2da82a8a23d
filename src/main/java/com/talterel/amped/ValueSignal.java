/*
 * A named signal history: signals collects the samples over time, and color and show control how
 * it is displayed.
 */
package com.talterel.amped;

import java.util.ArrayList;

public class ValueSignal implements Cloneable{

    public int value;
    public ArrayList<Integer> signals=new ArrayList<Integer>();
    public int color;
    public String name;
    public boolean show=true;


    /**
     * The channel argument is ignored.
     */
    public ValueSignal( int i, int channel ) {
        value=i;
        signals=new ArrayList<Integer>();
        color=0;
    }

    public ValueSignal( ) {
        color=0;
    }

    /**
     * Copies every field, but the signals list is shared, so changes through either object show in
     * both.
     */
    public ValueSignal(ValueSignal vs) {
        value=vs.value;
        signals=vs.signals;
        color=vs.color;
        name=vs.name;
        show=vs.show;
    }

    public ValueSignal(String s, int i) {
        name=s;
        color=i;
    }

    public ValueSignal(String s, int i,boolean b) {
        name=s;
        color=i;
        show=b;
    }

    /**
     * super.clone is shallow as well, so the clone shares the same signals list.
     */
    public Object clone() throws CloneNotSupportedException {
        return(super.clone());
    }
}
