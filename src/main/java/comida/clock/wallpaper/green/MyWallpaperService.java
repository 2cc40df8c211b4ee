/*
 * Draws an analog clock as a live wallpaper. The service loads dial and hand bitmaps chosen in
 * Preferences, scales them to a size derived from the stored clock size, and returns one
 * ClockEngine. The engine redraws on a Handler loop while visible and rereads Preferences every
 * frame, so style, size, background and second-hand settings changed elsewhere take effect without
 * a restart. Screen size, the context and the last applied style, size and background are static
 * fields that the service and engine share.
 */
package comida.clock.wallpaper.green;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import java.util.Calendar;

import comida.clock.wallpaper.green.MitUtils.encryptedassets.WatchFaceBitmaps;
import comida.clock.wallpaper.green.util.Preferences;

public class MyWallpaperService extends WallpaperService
{

    /**
     * Set by onSurfaceChanged; drawFrame centres the dial and hands on half of these values and
     * stretches backgrounds to them.
     */
    static int screenWidth,screenHeight;
    static Context appContext;
    /**
     * Last applied preference values; drawFrame reloads bitmaps only when a current preference
     * differs from these. Because they are static, they outlive any single engine.
     */
    static int lastStyle,lastSize,lastBackground;
    ClockEngine engine;
    Bitmap faceBitmap,backgroundBitmap,hourHandBitmap,minuteHandBitmap,secondHandBitmap;
    WatchFaceBitmaps bitmapLoader;


    @Override
    public Engine onCreateEngine()
    {

        appContext=this;
        // The engine constructor already posts the first drawFrame, which runs on the handler's
        // looper once this method has returned.
        engine = new ClockEngine();

        bitmapLoader=new WatchFaceBitmaps(appContext);

        int lastBackground=Preferences.getBackground(appContext);

        Log.e("TAG","onCreateEngine: "+lastBackground);
        backgroundBitmap=bitmapLoader.getBackground(lastBackground);
        faceBitmap=bitmapLoader.getDial(Preferences.getClock(appContext));
        hourHandBitmap=bitmapLoader.getHourHand(Preferences.getClock(appContext));
        minuteHandBitmap=bitmapLoader.getMinuteHand(Preferences.getClock(appContext));
        secondHandBitmap=bitmapLoader.getSecondHand(Preferences.getClock(appContext));

        // Each clock size step adds 3 dp to a 160 dp base, so the seek bar's 0..60 gives 160..340
        // dp; step 20 gives 220 dp, which is 440 px at density 2.
        int size=dpToPx(160+3*Preferences.getClockSize(appContext));
        faceBitmap=scaleBitmap(faceBitmap,size,size);
        hourHandBitmap=scaleBitmap(hourHandBitmap,size,size);
        minuteHandBitmap=scaleBitmap(minuteHandBitmap,size,size);
        secondHandBitmap=scaleBitmap(secondHandBitmap,size,size);

        return engine;
    }



    /**
     * Scales each axis by wanted/original, so a 500x500 dial asked for 440 scales by 0.88. Callers
     * pass the same value for both sides, so the parameter order does not matter.
     */
    private Bitmap scaleBitmap(Bitmap bitmap,int wantedHeight,int wantedWidth){
        int widthOrg =  bitmap.getWidth();
        int heightOrg = bitmap.getHeight();


        //create a matrix for the manipulation
        Matrix matrix = new Matrix();
        //resize the bit map
        matrix.postScale(((float)wantedWidth)/widthOrg, ((float)wantedHeight)/heightOrg);

        bitmap=Bitmap.createBitmap(bitmap, 0, 0, widthOrg, heightOrg, matrix, false);
        return bitmap;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 161 dp at density 1.5 is 241.5,
     * which becomes 242.
     */
    private int dpToPx(float dp) {

        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private class ClockEngine extends Engine
    {
        /**
         * Bound to the looper of the thread that builds the engine, so every frame runs on that
         * thread.
         */
        private final Handler handler = new Handler();
        private final Runnable drawRunnable = new Runnable() {

            @Override
            public void run() {
                drawFrame();
            }
        };
        /**
         * Preference values read at the start of each frame and compared against the static last*
         * fields.
         */
        int currentStyle=0,currentBackground=0,currentSize=0;
        private Paint paint = new Paint();
        /**
         * Gates rescheduling at the end of drawFrame; it is cleared on hide or on surface loss so
         * the loop stops.
         */
        private boolean visible = true;





        public ClockEngine()
        {
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            // Starts the frame loop; after that, each frame schedules the next one.
            handler.post(drawRunnable);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                handler.post(drawRunnable);
            } else {
                // Cancels the queued frame; with visible false, a frame already running won't
                // reschedule either.
                handler.removeCallbacks(drawRunnable);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            this.visible = false;
            handler.removeCallbacks(drawRunnable);
        }



        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format,
                                     int width, int height) {
            screenWidth=width;
            screenHeight=height;
            // Stretches the background to fill the surface exactly, ignoring its aspect ratio.
            backgroundBitmap=Bitmap.createScaledBitmap(backgroundBitmap,width,height,true);
            Log.i("OnsurfaceChange","called");

            super.onSurfaceChanged(holder, format, width, height);
        }

        private void drawFrame()
        {

            currentStyle=Preferences.getClock(appContext);
            currentBackground=Preferences.getBackground(appContext);
            currentSize=Preferences.getClockSize(appContext);

            // Reloads and stretches the background only when the stored choice has changed,
            // instead of rescaling a full-screen bitmap every frame.
            if(lastBackground!=currentBackground){
                backgroundBitmap=Bitmap.createScaledBitmap(bitmapLoader.getBackground(Preferences.getBackground(appContext)),screenWidth,screenHeight,true);
                lastBackground=currentBackground;
            }
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = null;
            try {
                // lockCanvas can return null when the surface isn't ready; the frame is then
                // skipped but still rescheduled below.
                canvas = holder.lockCanvas();
                if (canvas != null) {
                    Calendar calendar = Calendar.getInstance();
                    // HOUR is the 12-hour field, 0..11, so hour*30 covers one full turn.
                    int hour=calendar.get(Calendar.HOUR);
                    int minute=calendar.get(Calendar.MINUTE);
                    int second=calendar.get(Calendar.SECOND);
                    int milli=calendar.get(Calendar.MILLISECOND);

                    // Drawn first at the origin so it covers the previous frame.
                    canvas.drawBitmap(backgroundBitmap,0,0,paint);

                    // Same load and scale as onCreateEngine, repeated only when style or size has
                    // changed since the last frame.
                    if(lastStyle!=currentStyle || lastSize!=currentSize){

                        faceBitmap=bitmapLoader.getDial(Preferences.getClock(appContext));
                        hourHandBitmap=bitmapLoader.getHourHand(Preferences.getClock(appContext));
                        minuteHandBitmap=bitmapLoader.getMinuteHand(Preferences.getClock(appContext));
                        secondHandBitmap=bitmapLoader.getSecondHand(Preferences.getClock(appContext));

                        int size=dpToPx(160+3*Preferences.getClockSize(appContext));
                        faceBitmap=scaleBitmap(faceBitmap,size,size);
                        hourHandBitmap=scaleBitmap(hourHandBitmap,size,size);
                        minuteHandBitmap=scaleBitmap(minuteHandBitmap,size,size);
                        secondHandBitmap=scaleBitmap(secondHandBitmap,size,size);
                        lastStyle=currentStyle;
                        lastSize=currentSize;
                    }

                    // The dial is drawn before any rotation and centred using integer halves.
                    canvas.drawBitmap(faceBitmap,screenWidth/2-faceBitmap.getWidth()/2,screenHeight/2-faceBitmap.getHeight()/2,paint);

                    // Half a degree per minute, truncated: at 3:45 this is 90 + 22 = 112 degrees,
                    // so the hand moves one degree every two minutes.
                    int hourAngle=hour*30+minute/2;
                    // Canvas rotations add up because nothing restores the canvas between hands,
                    // so later angles subtract the rotations already applied.
                    canvas.rotate(hourAngle,screenWidth/2,screenHeight/2); //rotate hour hand
                    canvas.drawBitmap(hourHandBitmap,screenWidth/2-hourHandBitmap.getWidth()/2,screenHeight/2-hourHandBitmap.getHeight()/2,paint);

                    // Absolute minute angle minus the hour rotation already applied: at 3:45:30
                    // this is 270 + 3 - 112 = 161, which leaves the hand at 273 degrees.
                    int minuteAngle=minute*6+second/10-hourAngle;
                    canvas.rotate(minuteAngle,screenWidth/2,screenHeight/2); //rotate minute hand
                    canvas.drawBitmap(minuteHandBitmap,screenWidth/2-minuteHandBitmap.getWidth()/2,screenHeight/2-minuteHandBitmap.getHeight()/2,paint);
                    if(Preferences.getShowSecond(appContext)){
                        if(Preferences.getSecondAnimation(appContext)){

                            // Adds 6 degrees per 1000 ms so the hand sweeps between ticks; 500 ms
                            // adds 3 degrees. The minute hand's rotation is subtracted, as above.
                            canvas.rotate(second*6+milli*6.0f/1000-hourAngle-minuteAngle,screenWidth/2,screenHeight/2);
                        } else{
                            // Whole 6-degree steps, so the hand ticks once per second; after both
                            // earlier rotations are subtracted it sits at second*6.
                            canvas.rotate(second*6-hourAngle-minuteAngle,screenWidth/2,screenHeight/2);
                        }
                        canvas.drawBitmap(secondHandBitmap, screenWidth / 2 - secondHandBitmap.getWidth() / 2, screenHeight / 2 - secondHandBitmap.getHeight() / 2, paint);
                    }
                }
            } finally {
                // Posting in finally releases the surface even if drawing throws.
                if (canvas != null) {
                    try {
                        holder.unlockCanvasAndPost(canvas);
                    } catch (IllegalArgumentException e) {
                        // In case holder.unlockCanvasAndPost(canvas) throws
                    }
                }
            }

            // Drops any frame already queued, for example by onVisibilityChanged, so only one loop
            // runs.
            handler.removeCallbacks(drawRunnable);
            if (visible) {
                if(Preferences.getSecondAnimation(appContext)){
                    // Sweep mode redraws with a 1 ms delay so the second hand moves smoothly.
                    handler.postDelayed(drawRunnable, 1);
                } else {
                    // A 200 ms delay keeps each tick within a fifth of a second of the real
                    // change.
                    handler.postDelayed(drawRunnable, 200);
                }
            }
        }
    }
}
