/*
 * Splash screen that opens Main two seconds after each resume, unless it is paused first. On
 * create it decides whether the screen counts as a tablet and registers a crash-report handler. A
 * background thread then fetches advertisement data into the static advURL and advLINK fields, and
 * starts the image download for advURL back on the UI thread. These static fields and the shared
 * ImageDownloader outlive the activity instance.
 */
package com.talterel.amped;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.talterel.Crash.ExceptionHandler;

public class Start extends Activity {

    public static String advURL="",advLINK=""; //advertisment data
    private static ImageDownloader imageDownloader;

    public static boolean tablet=false;
    public static boolean showAdv=true;

    private Handler handler;

    /**
     * The diagonal in inches comes from pixel counts over the per-axis dpi. For example, 1200x1920
     * pixels at 240 dpi gives 5 by 8 inches, about 9.4 on the diagonal, so the result is true. Any
     * error yields false.
     */
    public boolean isTablet(){
        boolean xlarge=false;
        try{

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float widthInches = metrics.widthPixels / metrics.xdpi;
            float heightInches = metrics.heightPixels / metrics.ydpi;
            double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
            if(diagonalInches>=6.0){//6 inch diagonal or bigger
                xlarge=true;
            }else{
                xlarge=false;
            }

        }catch(Throwable t){

        }

        return xlarge;
    }



    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start);

        handler=new Handler();

        tablet=false;
        tablet=isTablet();


        // Registers the crash report handler.
        ExceptionHandler.register(this, "http://crashreports.example/addcrash.php");


        new Thread(new Runnable() {
            public void run() {
                // Fetched on a worker thread; a null result clears both fields and skips the
                // download.
                Adv wb_adv=DataHandler.wb_adv();
                if(wb_adv==null)
                {
                    advURL="";
                    advLINK="";
                }
                else
                {
                    advURL=wb_adv.image;
                    advLINK=wb_adv.url;

                    runOnUiThread(new Runnable() {
                        public void run() {
                            getImageDownloader().download(advURL, null);
                        }

                    });

                }

            }
        }).start();




    }

    public static ImageDownloader getImageDownloader()
    {
        // Created on first use and reused afterwards.
        if(imageDownloader==null)
            imageDownloader=new ImageDownloader();

        return imageDownloader;
    }





    public void onResume() {

        super.onResume();

        showAdv=true;
        handler.postDelayed(new Runnable() {

            // using the Handler class
            // to start an Intent
            // after 2 seconds
            public void run() {

                Intent i =new Intent(Start.this, Main.class);
                Start.this.startActivity(i);

            }
        }, 2000);



    }

    /** Leaving the splash drops the pending start of Main; onResume posts it again. */
    public void onPause() {
        super.onPause();
        handler.removeCallbacksAndMessages(null);
    }
}
