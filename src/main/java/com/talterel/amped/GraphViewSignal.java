/*
 * Draws each item's signal history as a line graph on a fixed -100 to -30 dBm scale, painted
 * straight onto the view's canvas. Data comes from the full constructor or, after layout
 * inflation, from the shared lists in StaticTools. onDraw paints the background, the rotated axis
 * title, the horizontal grid with its labels and the vertical axis, then one coloured polyline per
 * shown item. An item without a colour takes one from the shared StaticTools.colors list and keeps
 * it, so later redraws reuse it.
 */
package com.talterel.amped;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Graph View creates a component to display the signal history of items.
 * Each item is drawn as a line directly on the canvas of this View.
 *
 */
public class GraphViewSignal extends View {
	Context ctx;
	public static boolean BAR = true;
	public static boolean LINE = false;
	private ArrayList<ValueSignal> values;
	private String title;
	private String[] horlabels;
	private String[] verlabels;
	private boolean type;
	private Paint paint;

	public GraphViewSignal(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
	}

	public GraphViewSignal(Context context) {
		super(context);
		ctx = context;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setTypeface(Typeface.SANS_SERIF); // or MONOSPACE
	}

	/**
	 * Null arguments become an empty list, a one-space title or empty label arrays, so onDraw can
	 * loop over them without null checks.
	 */
	public GraphViewSignal(Context context, ArrayList<ValueSignal> values,
			String title, String[] horlabels, String[] verlabels, boolean type) {
		super(context);
		ctx = context;
		if (values == null)
			this.values = new ArrayList<ValueSignal>();
		else
			this.values = values;
		if (title == null)
			this.title = " ";
		else
			this.title = title;
		if (horlabels == null)
			this.horlabels = new String[0];
		else
			this.horlabels = horlabels;
		if (verlabels == null)
			this.verlabels = new String[0];
		else
			this.verlabels = verlabels;
		this.type = type;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setTypeface(Typeface.SANS_SERIF); // or MONOSPACE
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		values = new ArrayList<ValueSignal>();
		// The view holds the same list objects as StaticTools, so entries added there later are
		// drawn on the next onDraw.
		values = StaticTools.valuesSignals;
		horlabels = StaticTools.horlabels;
		verlabels = StaticTools.verlabels;
		type = BAR;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setSubpixelText(true);
		paint.setTypeface(Typeface.SANS_SERIF); // or MONOSPACE
		title = " ";
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float border = 20;
		float horstart = border * 2;
		// The integer arithmetic runs before the float conversion: a 100 px tall view gives 600 /
		// 7 = 85, not 85.7, and the bottom seventh stays free below the graph.
		float height = (getHeight() * 6 / 7);
		float width = (getWidth()- 50);
		float max = -30;
		float min = -100;
		float diff = max - min;
		float graphheight = height - (2 * border);
		float graphwidth = width - (2 * border);

		Paint bgPaint = new Paint();
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setSubpixelText(true);
		textPaint.setTypeface(Typeface.SANS_SERIF); // or MONOSPACE

		Paint header_Paint = new Paint();
		header_Paint.setAntiAlias(true);
		header_Paint.setSubpixelText(true);
		header_Paint.setTypeface(Typeface.SANS_SERIF); // or MONOSPACE

		
		
		bgPaint.setColor(ctx.getResources().getColor(R.color.bg_graph));
		canvas.drawRect(horstart + 40, (border / 2), 50+width - (border / 2),
				graphheight + (border / 2), bgPaint);
		
		header_Paint.setColor(0xFFFFFFFF);
		canvas.save();
		// Rotating by -90 lets the axis title run bottom to top as plain text; restore undoes the
		// rotation before the grid is drawn.
		canvas.rotate(-90, border, (height / 2));
		header_Paint.setTextSize(22);
		String str = "Signal Strength (dBm)";
		float length = header_Paint.measureText(str);
		canvas.drawText(str, 0 - (border) - length / 4, (height) / 2,
				header_Paint);
		canvas.restore();
		
		 paint.setTextAlign(Paint.Align.RIGHT);
		    int vers = verlabels.length - 1;
		    for (int i = 0; i < verlabels.length; i++) {
		        Paint stroke_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		        stroke_paint.setColor(0xFFFFFFFF);
		        stroke_paint.setStyle(Paint.Style.STROKE);
		        // Labels are spaced evenly from the top: with five labels vers is 4, so for
		        // graphheight 560 they sit at y = 10, 150, 290, 430, 570. The first label has no
		        // line, and the last line is 4 px thick and serves as the bottom axis.
		        float y = ((graphheight / vers) * i) + border-10;
		        if(i != 0){
		        if(i == verlabels.length-1){
		       	 stroke_paint.setStrokeWidth(4);
		       	 canvas.drawLine(horstart+40, y, width+40, y, stroke_paint);
		       	 
		        }else{
		       	 canvas.drawLine(horstart+40, y, width+40, y, stroke_paint);
		        }
		       
		        }
		        paint.setColor(0xFFFFFFFF);
	     				paint.setTextSize(18);
		       
		        canvas.drawText(verlabels[i], horstart + 30, y + 5, paint);
		    }
		    
		        int hors = horlabels.length - 1;
		        for (int i = 0; i < horlabels.length; i++) {
		            //draw the vertical axis line
		            
		            if(i == 0){
		           	 Paint stroke_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		           	 stroke_paint.setColor(0xFFFFFFFF);
		           	 stroke_paint.setStyle(Paint.Style.STROKE);
		           	 stroke_paint.setStrokeWidth(4);
		           	 canvas.drawLine(horstart+40, height - border-10, horstart+40, border-10, stroke_paint);
		            }
		            }
		           
		    paint.setTextAlign(Paint.Align.CENTER);
		    canvas.drawText(title, (graphwidth / 2) + horstart, border - 4, paint);
		    Paint stroke_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		    for(int i=0;i<values.size();i++)
		    {
		    	stroke_paint.setStyle(Paint.Style.STROKE);
		    	 stroke_paint.setStrokeWidth(4);

		    	// A colour of 0 means the item has none yet. The slot is chosen by index modulo
		    	// the list size; if the lookup throws, for example because an empty list makes the
		    	// modulo divide by zero, init_colors refills the list and the lookup is retried.
		    	// The colour is stored on the item and removed from the shared list, so items
		    	// drawn later get other colours.
		    	if(values.get(i).color==0)
		    	{
		    		int k=0;
	  					
		    		try{
	    				k = StaticTools.colors.get(i%StaticTools.colors.size());
	    			}catch(Exception e)
	    			{
	    				StaticTools.init_colors();
	  			k = StaticTools.colors.get(i%StaticTools.colors.size());

	    			}
	  				stroke_paint.setColor(ctx.getResources().getColor(k));
	   			values.get(i).color=k;
	   			StaticTools.colors.remove(i%StaticTools.colors.size());

		    	}
		    	else
		    	{
		    		 stroke_paint.setColor(ctx.getResources().getColor(values.get(i).color));

		    	}
		    	// Each pass joins sample j-1 to sample j, so an item with fewer than two samples
		    	// draws nothing.
		    	for (int j = 1; j < values.get(i).signals.size(); j++)
		    	{
		    		if(values.get(i).show)
		    		{
				         float val = values.get(i).signals.get(j)-min;
				         float val_prev = values.get(i).signals.get(j-1)-min;
	
				         float rat = val/diff;
				         float rat_prev = val_prev/diff;
	
				         float h = graphheight*rat;
				         float h_prev = graphheight*rat_prev;
				         
				         // The x axis has 20 steps of graphwidth / 20. With graphwidth 960, sample
				         // 1 gets x = 48 + 40 = 88 and is drawn at 128, after the same +40 shift
				         // used by the grid. A -65 dBm sample gives rat 0.5.
				         float x = graphwidth / 20 * j + horstart;
				         float x_prev = graphwidth / 20 * (j-1) + horstart;

				         canvas.drawLine(x_prev + 40,border - h_prev +graphheight -10, x + 40,border - h  +graphheight-10, stroke_paint);
		    		}

		    	}


		    }

    	
}
	/**
	 * Scans the value field of every item; on an empty list it returns -Integer.MAX_VALUE.
	 */
	private float getMax() {
		float largest = -Integer.MAX_VALUE;
		for (int i = 0; i < values.size(); i++)
			if (values.get(i).value > largest)
				largest = values.get(i).value;
		return largest;
	}

	private float getMin() {
		float smallest = Integer.MAX_VALUE;
		for (int i = 0; i < values.size(); i++)
			if (values.get(i).value < smallest)
				smallest = values.get(i).value;
		return smallest;
	}
}
