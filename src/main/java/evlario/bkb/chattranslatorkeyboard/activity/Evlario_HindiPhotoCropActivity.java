/*
 * Lets the user position a picture, loaded from the shared temp file, behind an overlay that has a
 * transparent keyboard-sized window cut into it. The user then saves the part that shows through
 * that window as the keyboard image. onCreate builds the overlay bitmap and the window rectangle.
 * One touch listener drives a single matrix for drag, pinch-zoom and two-finger rotation. Save
 * captures the image view, crops it to the rectangle, and hands it to a background task. That task
 * writes a PNG to the app's files directory, deletes the temp file, records savephoto in
 * preferences and a static flag, and finishes with RESULT_OK.
 */
package evlario.bkb.chattranslatorkeyboard.activity;

import evlario.bkb.chattranslatorkeyboard.Evlario_StartingActivity;
import evlario.bkb.chattranslatorkeyboard.R;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_HindiUtils;
import evlario.bkb.chattranslatorkeyboard.utils.Evlario_UiHelper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Evlario_HindiPhotoCropActivity extends Activity implements View.OnClickListener{


    Context context;
    ImageView ivBG,imageHidden;
    LinearLayout rlContent;

    SharedPreferences prefs;
    SharedPreferences.Editor edit;

    /**
     * The keyboard window in overlay coordinates. Save reuses it as the crop area on the image
     * view's capture, so the overlay and the image view must line up.
     */
    RectF rect;

    /**
     * Gesture state shared across touch events: the pinch baseline distance and angle, the matrix
     * before the gesture, and the start and pivot points.
     */
    float initialRotation = 0f;
    float[] lastEvent = null;
    float oldDist = 1f,newRot=0f;
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    PointF start = new PointF();
    PointF mid = new PointF();

    /**
     * Plain int mode values. mode starts as DRAG, and only the DRAG and ZOOM values are acted on
     * in ACTION_MOVE.
     */
    int NONE = 5;
    int DRAG = 6;
    int ZOOM = 7;
    int mode = DRAG;
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.evlario_activity_photocrop);

        context = this;
        ivBG = (ImageView) findViewById(R.id.imageView1);

        // Glide's disk and memory caches are skipped, so a rewritten temp file is always decoded
        // afresh.
        Glide.with(context).load(Evlario_StartingActivity.mFileTemp).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(ivBG);

        prefs = getSharedPreferences(Evlario_HindiUtils.THEME_PREFS, MODE_PRIVATE);
        edit = prefs.edit();

        ivBG.setOnTouchListener(touch);

        int keyboardHeight = (int) getResources().getDimension(R.dimen.keyboard_height);

        Bitmap bmp;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);


        Evlario_UiHelper.setHeightWidth(this, (ImageView)findViewById(R.id.BackButton),71,71);
        // Uses the stored size when both values are positive, and otherwise, or on any failure,
        // the display size. The window is centred vertically. For example, h=1920 and
        // keyboardHeight=600 give top 660 and bottom 1260.
        if(Evlario_HindiUtils.w > 0 && Evlario_HindiUtils.h > 0)
        {
            try{

                bmp = Bitmap.createBitmap(Evlario_HindiUtils.w, Evlario_HindiUtils.h, Bitmap.Config.ARGB_8888);
                rect = new RectF(0,Evlario_HindiUtils.h/2-(keyboardHeight/2),Evlario_HindiUtils.w,Evlario_HindiUtils.h/2+(keyboardHeight/2));

            }catch (Exception e) {
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                rect = new RectF(0,height/2-(keyboardHeight/2),width,height/2+(keyboardHeight/2));

            }
        }
        else{
            int height = metrics.heightPixels;
            int width = metrics.widthPixels;
            bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            rect = new RectF(0,height/2-(keyboardHeight/2),width,height/2+(keyboardHeight/2));

        }
        Canvas canvas = new Canvas(bmp);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        // The background is always scaled to the display size, even when the overlay bitmap was
        // made at the stored w by h size.
        canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.bg_customize),width,height, false), 0, 0, null);

        // Cut a transparent keyboard-sized window out of the overlay and outline it
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        // CLEAR mode zeroes the pixels under the rectangle, leaving a transparent hole the picture
        // shows through.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        canvas.drawRect(rect, paint);
        canvas.drawRoundRect(rect, 3, 3, paint);
        paint.setXfermode(null);
        // After clearing, the mode is reset so that a normal 3-pixel black outline is drawn around
        // the hole.
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(3);
        canvas.drawRect(rect, paint);

        rlContent = (LinearLayout)findViewById(R.id.rl_content);
        rlContent.setBackgroundDrawable(new BitmapDrawable(bmp));

        ImageView saveBtn = (ImageView) findViewById(R.id.save_btn);
        saveBtn.setOnClickListener(this);

        ImageView cancelBtn = (ImageView) findViewById(R.id.cancel_btn);
        cancelBtn.setOnClickListener(this);

        Evlario_UiHelper.setHeightWidth(this,saveBtn,300,100);
        Evlario_UiHelper.setHeightWidth(this,cancelBtn,300,100);


    }

    public View.OnTouchListener touch = new View.OnTouchListener(){

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            ImageView view = (ImageView) v;

            // Masking strips the pointer index, so a second finger's down and up events match the
            // POINTER cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    // Moves apply their offset to this saved copy rather than piling onto the
                    // current matrix, so each move is relative to the touch-down state.
                    savedMatrix.set(matrix);
                    start.set(event.getX(), event.getY());
                    mode = DRAG;
                    lastEvent = null;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // The distance, midpoint and angle at the second finger's touch-down are the
                    // baselines that the ZOOM moves compare against.
                    oldDist = spacing(event);
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                    lastEvent = new float[4];
                    lastEvent[0] = event.getX(0);
                    lastEvent[1] = event.getX(1);
                    lastEvent[2] = event.getY(0);
                    lastEvent[3] = event.getY(1);
                    initialRotation = rotation(event);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting any finger ends the gesture. A remaining finger does nothing until a
                    // new ACTION_DOWN sets DRAG again.
                    mode = NONE;
                    lastEvent = null;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if( mode == DRAG ){
                        matrix.set(savedMatrix);
                        // For example, a touch-down at (100,200) and a move to (130,180) translate
                        // the saved matrix by (30,-20).
                        matrix.postTranslate(event.getX() - start.x, event.getY() - start.y); 					}
                    else if(mode == ZOOM)
                    {
                        if ( event.getPointerCount() == 2)
                        {
                            float newDist = spacing(event);
                            matrix.set(savedMatrix);
                            // Scaling only applies while the fingers are more than 10 px apart.
                            // For example, 300/200 gives a scale of 1.5 about the starting
                            // midpoint.
                            if (newDist > 10f) {
                                float scale = (newDist / oldDist);
                                matrix.postScale(scale, scale, mid.x, mid.y);
                            }
                            if (lastEvent != null) {
                                newRot = rotation(event);
                                // Rotation pivots on the view's centre, not on the finger midpoint
                                // used for scaling.
                                matrix.postRotate(newRot - initialRotation,
                                        view.getMeasuredWidth()/2, view.getMeasuredHeight()/2);
                            }
                        }
                    }
                    break;
            }

            view.setImageMatrix(matrix);
            // Returning true keeps this listener receiving the rest of the gesture's events.
            return true;    
        }
    };

    /**
     * Distance between the first two pointers, so the event must hold at least two. For example,
     * points (0,0) and (3,4) give 5.
     */
    public static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x * x + y * y);
    }

    public static void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * The angle in degrees of the line from pointer 1 to pointer 0, from atan2, so it lies between
     * -180 and 180.
     */
    public static float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float)Math.toDegrees(radians);
    }
    @Override
    @SuppressLint("NewApi")
    public void onClick(View v)
    {

        int id = v.getId();

        if(id == R.id.cancel_btn)
        {
            onBackPressed();
        }

        else if(id == R.id.save_btn)
        {
            // The drawing cache holds the view as drawn with its current matrix. createBitmap
            // copies it, so turning the cache off afterwards leaves b intact.
            ivBG.setDrawingCacheEnabled(true);
            Bitmap b = Bitmap.createBitmap(ivBG.getDrawingCache());
            ivBG.setDrawingCacheEnabled(false);
            // The crop height is cut by 20 dp. For example, a 600 px window at density 3 loses 60
            // px, leaving 540.
            Bitmap bmp = Bitmap.createBitmap(b,(int) rect.left,(int)rect.top,(int)(rect.right-rect.left),(int)(rect.bottom-rect.top)-Evlario_HindiUtils.DpToPx(getApplicationContext(), 20));

            // On newer releases the task runs on the thread pool executor. Otherwise it uses the
            // default execute.
            if (Evlario_HindiUtils.isUpHoneycomb) {
                new SaveImageTask(bmp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else {
                new SaveImageTask(bmp).execute();
            }

        }

    }
    class SaveImageTask extends AsyncTask<Void, Void, Void> {

        File imageFile;

        Bitmap bmp;
        ProgressDialog pd;
        public SaveImageTask(Bitmap bmp) {
            this.bmp = bmp;

        }

        @Override
        public void onPreExecute() {
            pd = new ProgressDialog(Evlario_HindiPhotoCropActivity.this);
            pd.setMessage("Saving...");
            pd.setCancelable(false);
            pd.show();

            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {

            // A fixed name, so each save replaces the previous keyboard image.
            String filename = "keyboard_image.png";
            String storagePath =getFilesDir().getAbsolutePath();

            imageFile = new File(storagePath + "/" + filename);
            try
            {
                // The temp file is deleted before writing. An IOException is swallowed, so
                // onPostExecute still sets the saved flag.
                if(Evlario_StartingActivity.mFileTemp.exists()){
                    Evlario_StartingActivity.mFileTemp.delete();
                }

                FileOutputStream out = new FileOutputStream(imageFile);

                bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
            catch(IOException e)
            {

            }


            return null;
        }
        @Override
        public void onPostExecute(Void result)
        {

            pd.dismiss();

            // Stored in THEME_PREFS and mirrored in the static flag, then RESULT_OK is returned to
            // the caller.
            edit.putBoolean("savephoto", true);
            edit.commit();

            Evlario_HindiUtils.savephoto = true;

            setResult(RESULT_OK, new Intent());
            finish();

            super.onPostExecute(result);

        }
    }

    public void back(View view) {
        onBackPressed();
    }



}
