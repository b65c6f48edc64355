/*
 * Loads small thumbnails for file list rows on a pool of ten worker threads: package icons for
 * archives, frame thumbnails for videos and downsampled bitmaps for images. Each load call wraps
 * the path and the row's views in a holder and submits a runner. The runner builds a bitmap off
 * the UI thread and posts an updater through the Activity. The updater sets the image only if the
 * view's tag still equals the path. A shared cancel flag, checked at each stage, and the context
 * cleared by cancel() keep late work from touching views.
 */
package com.tornerix.filexplorer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.provider.MediaStore.Video.Thumbnails;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbnailLoader {
    private static final int POOL_SIZE = 10; // Threadpool size

    /**
     * Target box for image decoding, shared by every loader; setThumbnailHeight rewrites both
     * values with a 4:3 width.
     */
    private static int thumbnailWidth = 72;
    private static int thumbnailHeight = 72;

    /**
     * Each runner casts this to Activity to post its result, so it must be an Activity; cancel()
     * clears it, and the updater checks for that before touching views.
     */
    private Context mContext = null;
    private ExecutorService mExecutor = null;
    /**
     * Set by cancel() and never cleared, so a cancelled loader ignores all later load calls.
     */
    private boolean cancel;

    public ThumbnailLoader(Context context)
    {
        mContext = context;
        mExecutor = Executors.newFixedThreadPool(POOL_SIZE);
    }

    /**
     * The width follows from the height at 4:3 with integer math, e.g. height 60 gives width 80
     * and height 72 gives 96.
     */
    public static void setThumbnailHeight(int thumbnailHeight) {
        ThumbnailLoader.thumbnailHeight = thumbnailHeight;
        ThumbnailLoader.thumbnailWidth = thumbnailHeight * 4 / 3;
    }

    // Load icon image
    public void loadIcon(String parentFile, TextView text, ImageView imageView)
    {
    	// Returning here avoids submitting to the executor, which cancel() has shut down.
    	if (cancel) return;
		Thumbnail thumb = new Thumbnail(parentFile, imageView, text);
        WeakReference<IconRunner> icon_runner = new WeakReference<IconRunner>(new IconRunner(thumb));
        mExecutor.submit(icon_runner.get());
    }

    // Load video image
    public void loadVideo(String parentFile, TextView text, ImageView imageView)
    {
    	if (cancel) return;
		Thumbnail thumb = new Thumbnail(parentFile, imageView, text);
        WeakReference<VideoRunner> video_runner = new WeakReference<VideoRunner>(new VideoRunner(thumb));
        mExecutor.submit(video_runner.get());
    }

    // Load bitmap image
    public void loadImage(String parentFile, TextView text, ImageView imageView)
    {
    	if (cancel) return;
		Thumbnail thumb = new Thumbnail(parentFile, imageView, text);
        WeakReference<ThumbnailRunner> icon_runner = new WeakReference<ThumbnailRunner>(new ThumbnailRunner(thumb));
        mExecutor.submit(icon_runner.get());
    }

    /**
     * After shutdown, runners already queued still execute, so each one rereads the flag and
     * returns early instead of decoding.
     */
    public void cancel() {
    	cancel = true;
    	if (!mExecutor.isShutdown()) mExecutor.shutdown();
    	mContext = null;
    }

    /**
     * Holder for one request: the file path plus the image and text views of the row that gets the
     * result.
     */
    private class Thumbnail {
        public String parentFile;
		public ImageView imageView;
        public TextView text;

		public Thumbnail(String parentFile, ImageView imageView, TextView text)
        {
        	this.parentFile = parentFile;
            this.imageView = imageView;
            this.text = text;
        }
    }

    /**
     * Posted with runOnUiThread so the view is only changed on the UI thread.
     */
    private class ThumbnailUpdater implements Runnable
    {
        private Thumbnail thumb;
        private Bitmap bitmap;
        private String parentFile;

        public ThumbnailUpdater(String parentFile, Bitmap bitmap, Thumbnail thumb)
        {
            this.bitmap = bitmap;
            this.thumb = thumb;
            this.parentFile = parentFile;
        }

        // This code runs on a UI thread
        public void run()
        {
            if (bitmap != null && mContext != null && !cancel)
            {
                // Update thumbnail image, unless the row was bound to another file meanwhile
                if (this.parentFile.equals(thumb.imageView.getTag()))
                    thumb.imageView.setImageBitmap(bitmap);
                // Stores the bitmap keyed by the path even when the tag check failed and the view
                // was left unchanged.
                fileMain.memoryCache.put(this.parentFile, bitmap);
            }
        }
    }

    private class IconRunner implements Runnable
    {
        Thumbnail thumb;

        IconRunner(Thumbnail t) { thumb = t; }

        public void run()
        {
        	if (cancel) return;
            Bitmap bitmap = iconFile(thumb.parentFile, (String) thumb.text.getText());
            if (bitmap != null && !cancel) {
                // Update thumbnail image
                Activity activity = (Activity)mContext;
                // The holder is cleared only after the updater has taken its own reference to it.
                activity.runOnUiThread(new ThumbnailUpdater(thumb.parentFile, bitmap, thumb));
            	thumb = null;
            }
        }
    }

    private class VideoRunner implements Runnable
    {
        Thumbnail thumb;

        VideoRunner(Thumbnail t) { thumb = t; }

        public void run()
        {
        	if (cancel) return;
            Bitmap bitmap = null;
            try {
            	// MICRO_KIND asks for the smallest video thumbnail; any exception leaves bitmap
            	// null, so nothing is posted and the row keeps its current image.
            	bitmap = ThumbnailUtils.createVideoThumbnail(thumb.parentFile, Thumbnails.MICRO_KIND);
            } catch (Exception e) {}
            if (bitmap != null && !cancel) {
                // Update thumbnail image
                Activity activity = (Activity)mContext;
                activity.runOnUiThread(new ThumbnailUpdater(thumb.parentFile, bitmap, thumb));
            	thumb = null;
            }
        }
    }

    private class ThumbnailRunner implements Runnable
    {
        Thumbnail thumb;

        ThumbnailRunner(Thumbnail t) { thumb = t; }

        public void run()
        {
        	if (cancel) return;
            Bitmap bitmap = decodeFile(thumb.parentFile, (String) thumb.text.getText());
            if (bitmap != null && !cancel) {
                // Update thumbnail image
                Activity activity = (Activity)mContext;
                activity.runOnUiThread(new ThumbnailUpdater(thumb.parentFile, bitmap, thumb));
            	thumb = null;
            }
        }
    }

    /**
     * Parses the file at imageName as a package archive and returns its application icon as a
     * bitmap, or null when it cannot be parsed, the icon is not a BitmapDrawable, or anything
     * throws.
     */
    private Bitmap iconFile(String imageName, String parentFile)
    {
        Drawable icon = null;
        try {
	        PackageInfo info;
	        info = mContext.getPackageManager().getPackageArchiveInfo(imageName, PackageManager.GET_ACTIVITIES);
	        if (info!= null) {
	        	final ApplicationInfo appInfo = info.applicationInfo;
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
		            // Points the application info at the archive file itself so loadIcon reads the
		            // icon from that file's resources.
		            appInfo.sourceDir = imageName;
		            appInfo.publicSourceDir = imageName;
		        }
		        if (icon == null)  {
		            icon = appInfo.loadIcon(mContext.getPackageManager());
				    return ((BitmapDrawable)icon).getBitmap();
		        }
	        }
		} catch (Exception e) {}
		return null;
    }

    /**
     * Decodes in two passes, first only the header for the size and then a subsampled decode, so a
     * large image is never loaded at full resolution.
     */
    private Bitmap decodeFile(String imageName, String parentFile)
    {
    	if (cancel) return null;
    	try {
            BitmapFactory.Options options = new BitmapFactory.Options();

            // 1. Get bounds
            options.inJustDecodeBounds = true;
            // Reset so that an unreadable file leaves zero sizes and is rejected below.
            options.outWidth = 0;
            options.outHeight = 0;
            options.inSampleSize = 1;
            BitmapFactory.decodeFile(imageName, options);
            if (options.outWidth <= 0 || options.outHeight <= 0 || cancel) return null;

            // 2. Compute inSampleSize
            int scaleWidth = (options.outWidth + ThumbnailLoader.thumbnailWidth - 1) / ThumbnailLoader.thumbnailWidth;
            // Ceiling division makes the factor large enough for each side to fit the target box.
            int scaleHeight = (options.outHeight + ThumbnailLoader.thumbnailHeight - 1) / ThumbnailLoader.thumbnailHeight;
            int scale = Math.max(scaleWidth, scaleHeight);
            scale = Math.max(scale, 1);

            // 3. Ceil the sample size to the nearest power of two
            if (scale > 1 && (scale - 1 & scale) != 0) {
                // Strip off excess bits until exactly one remains
                while ((scale - 1 & scale) != 0) scale &= scale - 1;
                // Move the leftover bit one place to the left
                scale <<= 1;
            }
            // With the 72x72 default, a 1000x800 image gives ceil(1000/72)=14 and ceil(800/72)=12,
            // so the scale is 14. The loop strips 14 down to 8 and the shift makes 16, for a
            // decode of about 62x50. BitmapFactory rounds other values down to a power of two, and
            // rounding up here keeps the result inside the box.
            options.inSampleSize = scale;

            // 4. Decode file
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(imageName, options);
    	} catch(Exception e) {}
    	return null;
    }
}
