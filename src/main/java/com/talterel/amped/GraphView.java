package com.talterel.amped;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * Graph View creates a component to display a graph of data.
 * It supports up to two separate types of graphs - BAR and LINE
 * These graphs are drawn directly on the canvas of this View.
 * This graph is drawn by calculating a ratio between bars and max value.
 *
 */
public class GraphView extends  View {

    int screen;

    /**
     * The variables for this Graph view are listed below.
     * ctx = passed context by user
     * int screen = screen size parameter
     * BAR = Boolean flag representing BAR graph
     * LINE = Boolean flag representing LINE graph
     * ArrayList values = values of each unit
     * String title = contains the desired title of the graph
     * String horlabels[] = contains desired horizontal labels
     * String verlabels[] = contains desired vertical labels
     * Paint paint - short for Painter ... Used for styling and manipulating colors and such
     */
    Context ctx;
	/**
	 * BAR is true and LINE is false, and onDraw compares the type flag against BAR. Reassigning
	 * either static changes which branch every graph takes.
	 */
	public static boolean BAR = true;
	public static boolean LINE = false;
    private ArrayList<Value> values;
    private String title;
    private String[] horlabels;
    private String[] verlabels;
    private boolean type;
    private Paint paint;



    /**
     * Attribute constructor for the GraphView
     * Sets the context
     * @param context
     * @param attrs
     */
    public GraphView(Context context, AttributeSet attrs) {
        // This constructor leaves paint and the data fields unset. They are filled in
        // onFinishInflate, so a view built this way must be inflated before it is drawn.
        super(context, attrs);
        ctx = context;
    }

    /**
     * Simple attribute constructor for the GraphView
     * Initializes the paint objects and sets the context
     * @param context
     */

    public GraphView(Context context) {
        super(context);
        ctx = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setSubpixelText(true);
        paint.setTypeface(Typeface.SANS_SERIF);
    }

    /**
     * Summary constructor for the GraphView
     * initializes all values passed to the constructor.
     * @param context
     * @param values
     * @param title
     * @param horlabels
     * @param verlabels
     * @param type
     * @param screen
     */

	 public GraphView(Context context, ArrayList<Value> values, String title, String[] horlabels,
			String[] verlabels, boolean type, int screen) {
		 super(context);
         ctx = context;
         // Null inputs become an empty list, a blank title and empty label arrays, so onDraw can
         // read lengths and draw the title without null checks.
         if (values == null)
             this.values = new ArrayList<Value>();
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
                 this.screen = screen;
                 paint = new Paint();
                 paint.setAntiAlias(true);
                 paint.setSubpixelText(true);
                 paint.setTypeface(Typeface.SANS_SERIF);
         
      }

	/**
	 * Loads the shared graph data once the view has been inflated from a layout.
	 */

	@Override
	protected void onFinishInflate() {
	        super.onFinishInflate();
            //populate the desired values.
	        values = StaticTools.values;
	        horlabels = StaticTools.horlabels;
	        verlabels = StaticTools.verlabels;
	        type = BAR;
	        paint = new Paint();
	        paint.setAntiAlias(true);
	        paint.setSubpixelText(true);
	        paint.setTypeface(Typeface.SANS_SERIF);
	        title = " ";
	 	}

 @Override
 protected void onDraw(Canvas canvas) {
     //padding for graph
	 float border = 20;
	 float horstart = border * 2;
	 // The math is done in integers before the float conversion. A 700 px tall view gives height
	 // 600, and the lower seventh holds the channel labels and axis caption.
	 float height = (getHeight()*6/7);
     // Leaves 50 px on the right. A 500 px wide view gives width 450 and graphwidth 410.
     float width = (getWidth()-50 );
     //fixed signal range of the graph in dBm
	 float max = -30;
	 float min = -100;
	 float diff = max-min;
	 float graphheight = height - (2 * border);
	 float graphwidth = width - (2 * border);

     //create a paint for the text.
     Paint textPaint = new Paint();
     textPaint.setAntiAlias(true);
     textPaint.setSubpixelText(true);
     textPaint.setTypeface(Typeface.SANS_SERIF);

     //create a paint for the header
     Paint header_Paint = new Paint();
     header_Paint.setAntiAlias(true);
     header_Paint.setSubpixelText(true);
     header_Paint.setTypeface(Typeface.SANS_SERIF);
     header_Paint.setTextSize(19);

     //draw the graph background
     textPaint.setColor(ctx.getResources().getColor(R.color.bg_graph));
     canvas.drawRect(horstart+40,(border/2), 50+ width - (border/2), graphheight + (border/2) , textPaint);
     header_Paint.setColor(0xFFFFFFFF);
     // Rotating by -90 around (border, height/2) lets the axis title be drawn as ordinary text
     // running bottom to top along the left edge. The restore below undoes it.
     canvas.save();
     canvas.rotate(-90, border, (height/2 ) );
	 header_Paint.setTextSize(22);
	 String str = "Signal Strength (dBm)";
	 float length = header_Paint.measureText(str);
	 canvas.drawText(str, 0 - (border)-length/4, (height )/2  , header_Paint);
	 canvas.restore();
     
	//draw the text on the y axis
	paint.setTextAlign(Paint.Align.RIGHT);
         int vers = verlabels.length - 1;
         for (int i = 0; i < verlabels.length; i++) {
                 Paint stroke_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                 stroke_paint.setColor(0xFFFFFFFF);
                 stroke_paint.setStyle(Paint.Style.STROKE);
                 // Rows are spread evenly from y = 10 (first label) to graphheight + 10 (last
                 // label). With 8 labels and graphheight 560 the step is 80. A single label gives
                 // vers 0 and a NaN position.
                 float y = ((graphheight / vers) * i) + border-10;
                 // The first row gets no gridline. The last one is drawn 4 px wide as the
                 // baseline, which is where a -100 dBm bar ends.
                 if(i != 0){
                 if(i == verlabels.length-1){
                	 stroke_paint.setStrokeWidth(4);
                	 canvas.drawLine(horstart+40, y, width+40, y, stroke_paint);
                	 
                 }else{
                	 canvas.drawLine(horstart+40, y, width+40, y, stroke_paint);
                 }
                
                 }
                 paint.setColor(0xFFFFFFFF);
                 if (!Start.tablet)
	     				paint.setTextSize(16);
				else
					paint.setTextSize(18);
	    	
                 canvas.drawText(verlabels[i], horstart + 30, y + 5, paint);
         }
         

         //draw the text on the x-axis
     int hors = horlabels.length - 1;
         for (int i = 0; i < horlabels.length; i++) {
                 float x = ((graphwidth / hors) * i )+ horstart;
                 // The first label pass also draws the thick vertical axis and the "Wi-Fi Channel"
                 // caption. Both appear only when there is at least one horizontal label.
                 if(i == 0){
                	 Paint stroke_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                	 stroke_paint.setColor(0xFFFFFFFF);
                	 stroke_paint.setStyle(Paint.Style.STROKE);
                	 stroke_paint.setStrokeWidth(4);
                	 canvas.drawLine(40+x, height - border-10, x+40, border-10, stroke_paint);
                	 canvas.drawText("Wi-Fi Channel", (width )/2 - 15  , 25 +  (height  ), header_Paint);
                 }
                 paint.setTextAlign(Paint.Align.CENTER);
                 //format to ensure that the labels begin and end appropriately
                 if(i == (horlabels.length - 1))
                         paint.setTextAlign(Paint.Align.RIGHT);
                 if(i == 0)
                         paint.setTextAlign(Paint.Align.LEFT);
                 paint.setColor(0xFFFFFFFF);
	     	 	 if (!Start.tablet)
	 				paint.setTextSize(16);
	 			else
	 				paint.setTextSize(18);
                 canvas.drawText(horlabels[i], 40+x, height - 4 - 5 , paint);
         }

         
         	paint.setTextAlign(Paint.Align.CENTER);
         	canvas.drawText(title, (graphwidth / 2) + horstart, border - 4, paint);
         	if (max != min) {
         		paint.setColor(Color.LTGRAY);
         		//if we want to draw a bar graph use
         		if (type == BAR) {
         			float datalength = values.size();

         			float colwidth = ((width-(8* border))/datalength);

         			//for each value create a corresponding rectangle.
         			for (int i = 0; i < values.size(); i++) {
         				
         				boolean show;
                        // A name missing from the dontshow map counts as shown. Only an entry
                        // mapped to true hides the bar.
                        if(Act03ChannelGraph.dontshow.get(values.get(i).name)==null)
                        	show=false;
                        else
                        	show = Act03ChannelGraph.dontshow.get(values.get(i).name);
                        if(!show)
                        {
                        // A bar without a color is drawn only while the shared color list can give
                        // it one; a bar that has its color is always drawn.
                        if (StaticTools.colors.size()>0 || values.get(i).color != 0)
         				{
                        	//if the value has no color yet, take the next one from the color list.

           					if (values.get(i).color == 0){
           						int k;
           						
           						// The color list holds resource ids. Each value takes the entry at
           						// i modulo the list size, then that entry is removed so the next
           						// uncolored value cannot get the same color. A zero entry is
           						// discarded, and the entry that moves into its index is taken
           						// instead.
           						k = StaticTools.colors.get(i%StaticTools.colors.size());
           						
           						try
           						{
           							if(k==0){
	           							StaticTools.colors.remove(i%StaticTools.colors.size());
	         							k = StaticTools.colors.get(i%StaticTools.colors.size());

           						}
           						paint.setColor(ctx.getResources().getColor(k));
           						}
           						catch(Exception e)
           						{
                   					 // A failed lookup leaves the paint with the previous color,
                   					 // but k is still stored on the value.
                   					 e.printStackTrace();
           						}
           							// Once stored, the value keeps this color on later draws
           							// instead of consuming another list entry.
           							values.get(i).color = k;
           							if (StaticTools.colors.size()>0)
           							StaticTools.colors.remove(i%StaticTools.colors.size());
           					}else{ // else use this color for the bar
           						paint.setColor(ctx.getResources().getColor(
           								values.get(i).color));
           					}
         					
         				
         				
         				// value and corresponding position
         				float val = values.get(i).value - min;
         				// rat is 0 at -100 dBm and 1 at -30 dBm. For example, -86 dBm gives val 14
         				// and rat 0.2.
         				float rat = val / diff;
         				float h = graphheight * rat;
         				// Bar x is the channel times the column step, plus 20. The rectangle spans
         				// x + 50 to x + 70, a fixed 20 px width, from the value height down to
         				// height - 32.
         				float x = values.get(i).channel * (graphwidth/hors)+  (horstart )/2;
         				
         				//draw the actual bar in the graph
         				canvas.drawRect(2*border +x + (border/2),border - h +graphheight -10 ,(horstart / 2) + x + 2*border + (border/2),height - border-10 - 2 , paint);
	     		     	if (screen==0)
	     		     		paint.setTextSize(15);
	     		     	else
	     				paint.setTextSize(18);
         				
         				// The name anchor shifts left as the channel grows. Channels 1 to 3 centre
         				// on the bar's right edge, 4 to 7 on x + 40, and higher channels on x. The
         				// baseline sits 5 px above the bar top.
         				if(values.get(i).channel==1 || values.get(i).channel==2 || values.get(i).channel==3)
         				canvas.drawText(values.get(i).name,(horstart / 2) + x + 2*border + (border/2)
         								, border - h +graphheight-10-5, paint);
         				else if(values.get(i).channel==4 || values.get(i).channel==5 || values.get(i).channel==6 || values.get(i).channel==7)
         				canvas.drawText(values.get(i).name,2*border +x
         								, border - h +graphheight-10-5, paint);
         				
         				else
         					canvas.drawText(values.get(i).name,x
 								, border - h +graphheight-10-5, paint);
         			}
         			
         			
         		
         		}
         			}
         		} else {
     				// Line mode: each value is a point at its channel, joined to the previous
     				// value's height.
     				float datalength = values.size();
     				float colwidth = (width-(8* border)) / datalength;
     				float halfcol = colwidth / 2;
     	         	float lasth = 0;
     	         	
     	         	//for each value
     	         	for (int i = 0; i < values.size(); i++) {     	         		
     	         		//create a value and a position
     	         		float val = values.get(i).value - min;
     	                float rat = val/diff;
     	         		float h = graphheight * rat;
     		         	float x = (values.get(i).channel * (graphwidth/hors)) + horstart;
     	         		//connect this point with the previous one
     	         		if (i > 0) {     	         		
     	         			// The segment start is placed at channel - 1, not at the previous
     	         			// value's channel. The line only connects neighbours when values
     	         			// arrive in consecutive channel order. Points sit under the channel
     	         			// labels, which are drawn at 40 + x.
     	         			canvas.drawLine(40 + x - (graphwidth/hors),border - lasth +graphheight,40 + x, border - h  +graphheight, paint);
     	         		} 
     	                	
     	         		lasth = h;
     	         	}
         	}
        
         }

         }

 //gets the maximum value from array.
 private float getMax() {
	 	// With an empty list this returns about -2.147e9.
	 	float largest = -Integer.MAX_VALUE;
         for (int i = 0; i < values.size(); i++)
                 if (values.get(i).value > largest)
                         largest = values.get(i).value;
         return largest;
 }
 
 //gets the minimum value from array.
 private float getMin() {
	 // With an empty list this returns about 2.147e9.
	 float smallest = Integer.MAX_VALUE;
         for (int i = 0; i < values.size(); i++)
                 if (values.get(i).value < smallest)
                         smallest = values.get(i).value;
         return smallest;
 }
}
