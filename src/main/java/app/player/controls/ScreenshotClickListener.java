/*
 * Saves a picture of the activity's frameLayout as a JPEG in the external storage root, named from
 * the current time, and shows a toast with the result. The view's drawing cache is turned on only
 * long enough to build a bitmap from it.
 */
package app.player.controls;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import com.obnebex.saaxplayer.videoplayer.view.ZoomablePlayerScreenActivity2;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public final class ScreenshotClickListener implements View.OnClickListener {
    public final ZoomablePlayerScreenActivity2 activity;

    public ScreenshotClickListener(ZoomablePlayerScreenActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Date now = new Date();
        // No colons: storage such as a memory card refuses them in a file name.
        CharSequence name = DateFormat.format("yyyy-MM-dd_hh-mm-ss", now);
        try {
            String path=Environment.getExternalStorageDirectory().toString()+"/"+ name+".jpg";
            // The drawing cache is available only while it is enabled, so it is turned on just
            // before getDrawingCache and turned off right after the copy.
            activity.frameLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap=Bitmap.createBitmap(activity.frameLayout.getDrawingCache());
            activity.frameLayout.setDrawingCacheEnabled(false);
            File imageFile=new File(path);
            FileOutputStream fileOutputStream=new FileOutputStream(imageFile);

            int quality=100;
            // Quality 100 is the top of the 0 to 100 JPEG scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG,quality,fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            Toast.makeText(activity,"Captured",Toast.LENGTH_SHORT).show();
        }
        catch (Throwable e){
            e.printStackTrace();
            Toast.makeText(activity,"Capture failed",Toast.LENGTH_SHORT).show();
        }
    }

}
