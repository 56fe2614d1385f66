package ixbevik.mahjonghd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.appbrain.AppBrain;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;
import com.google.ads.AdView;
import com.mopub.mobileads.MoPubView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import ixbevik.and.IActivityRequestHandler;

/**
 * The Class AndroidAppHelper.
 */
public class AndroidAppHelper extends AndroidApplication implements IActivityRequestHandler{

	/** The cache dir. */
	public String cacheDir;

	/** The ad view. */
	public AdView adView;

	/** The Constant premium. */
	public static final boolean premium = false;	

	/** The realwi. */
	public int realwi;
	
	/** The realhe. */
	public int realhe;

	/** The answer. */
	public volatile int answer = -1;

	/** Reads and resets answer in one step, so an answer the UI thread sets is never lost. */
	private static final AtomicIntegerFieldUpdater<AndroidAppHelper> ANSWER =
			AtomicIntegerFieldUpdater.newUpdater(AndroidAppHelper.class, "answer");
	
	/** The view ads. */
	public boolean viewAds = true;

	/** The view app brain ads. */
	public boolean viewAppBrainAds = true;

	/** The is phone. */
	public boolean isPhone = false;

	/** The ads handler. */
	public final Handler adsHandler = new Handler();

	/** The unshow ads runnable. */
	public final Runnable unshowAdsRunnable = new Runnable() 
	{
		public void run() 
		{
			unshowAds();				
		}
	};

	/** The show ads runnable. */
	public final Runnable showAdsRunnable = new Runnable() 
	{
		public void run() 
		{
			showAds();				
		}
	};

	/** The ads visible. */
	public boolean adsVisible = true;


	/**
	 * On create default.
	 */
	public void onCreateDefault()
	{
		// AppBrain is initialised only when ads are on, so interstitial calls elsewhere are
		// likewise gated by viewAds.
		if (viewAds){
			AppBrain.initApp(this);
		}

	}


	/* (non-Javadoc)
	 * @see ixbevik.and.IActivityRequestHandler#openUrl(java.lang.String)
	 */
	public void openUrl(String open) {
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(open)); 
		startActivity(browserIntent);
	}

	/**
	 * Ask question with 2 possible answers
	 *
	 * @param question the question
	 * @param answer1 the answer1
	 * @param answer2 the answer2
	 */
	public void askQuestion(final String question, final String answer1, final String answer2) {
		// The outer activity is captured here because inside the anonymous Runnable "this" is the
		// Runnable.
		final AndroidAppHelper helper = this;
		runOnUiThread(new Runnable() {
			public void run() {

				AlertDialog.Builder builder = new AlertDialog.Builder(helper);
				builder.setMessage(question)
				.setCancelable(false)
				.setPositiveButton(answer1, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) 
					{
						// The click handler runs on the UI thread and only records the choice; the
						// game picks it up by polling getAnswer.
						answer = 1;
					}
				})
				.setNegativeButton(answer2, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						answer = 2;
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	/* (non-Javadoc)
	 * @see ixbevik.and.IActivityRequestHandler#getAnswer()
	 */
	public int getAnswer() {
		// Read-and-reset, so each answer is handed out once and -1 means nothing is pending.
		return ANSWER.getAndSet(this, -1);
	}

	/* (non-Javadoc)
	 * @see ixbevik.and.IActivityRequestHandler#getUrlString(java.lang.String)
	 */
	public String getUrlString(String ur) {
		// An empty string is returned for every URL; nothing is fetched.
		return "";
	}
	
	/* (non-Javadoc)
	 * @see ixbevik.and.IActivityRequestHandler#rescaleAndCacheTexture(java.lang.String, java.lang.String, float)
	 */
	public void rescaleAndCacheTexture(String filename, String newfilename, float scale)
	{
		AssetManager m = getAssets();
		InputStream is = null;
		OutputStream out = null;

		try
		{
			is = m.open(filename);
			float wid = 0;
			float hei = 0;
			Rect r = new Rect(); 
			BitmapFactory.Options o = new BitmapFactory.Options();
			// Without this the decoder would rescale the asset for screen density, and the
			// computed sizes below would not match the file.
			o.inScaled = false;

			// At scale 1.9 or above the image is decoded at half resolution to save memory, while
			// wid and hei keep the full size so the target still divides the original. Example:
			// 2048x1024 at scale 2 gives a 1024x512 output.
			if (scale>=1.9f){
				// read only the bounds first
				o.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(is, r, o);
				// o contains metadata about dimensions, calculate in-sample sizing
				o.inJustDecodeBounds = false;
				o.inSampleSize = 2;
				wid = o.outWidth;
				hei = o.outHeight;
				// the bounds pass has read the stream, so the full decode opens it again
				is.close();
				is = m.open(filename);
			}

			//  scale
			Bitmap tb = BitmapFactory.decodeStream(is, r, o);
			// A width of zero means the bounds pass did not run, so the decoded bitmap supplies
			// the size.
			if (wid==0){
				wid = tb.getWidth();
				hei = tb.getHeight();
			}
			// The float division is truncated; 900x600 at scale 1.5 becomes 600x400.
			tb = Bitmap.createScaledBitmap(tb, (int) (wid/scale), (int)(hei/scale), true);
			// save as PNG
			out = new BufferedOutputStream(new FileOutputStream(newfilename));
			// PNG is lossless, so the quality argument has no effect on the output.
			tb.compress(Bitmap.CompressFormat.PNG, 9, out);
			out.close();
			// Recycling frees the pixel memory at once rather than waiting for collection, since
			// several textures may be processed in a row.
			tb.recycle();
			System.gc();
		}catch(IOException e){ e.printStackTrace();
		}catch (OutOfMemoryError e) {e.printStackTrace();
		}finally{ StreamUtils.closeQuietly(is); StreamUtils.closeQuietly(out); }
	}
	
	/* (non-Javadoc)
	 * @see ixbevik.and.IActivityRequestHandler#rescaleAndCacheTexture(java.lang.String, java.lang.String, int, int)
	 */
	public void rescaleAndCacheTexture(String filename, String newfilename, int x, int y)
	{
		AssetManager m = getAssets();
		InputStream is = null;
		OutputStream out = null;

		try
		{
			is = m.open(filename);
			float wid = 0;
			float hei = 0;
			Rect r = new Rect(); 
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inScaled = false;

			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(is, r, o);
			// the bounds pass has read the stream, so the full decode opens it again
			is.close();
			is = m.open(filename);
			// o contains metadata about dimensions, calculate in-sample sizing
			o.inJustDecodeBounds = false;
			// Integer division: a 1024-wide source for x=512 gives 2 and is sampled at half size,
			// 1000 for x=600 gives 1 and is not. x must be nonzero; zero throws
			// ArithmeticException, which these catches do not handle.
			if ((o.outWidth / x)>=1.9f){
				o.inSampleSize = 2;
				wid = o.outWidth;
				hei = o.outHeight;
			}

			//  scale
			Bitmap tb = BitmapFactory.decodeStream(is, r, o);
			if (wid==0){
				wid = tb.getWidth();
				hei = tb.getHeight();
			}
			// The output is always exactly x by y, whatever sampling was used.
			tb = Bitmap.createScaledBitmap(tb, x, y, true);
			// save as PNG
			out = new BufferedOutputStream(new FileOutputStream(newfilename));
			tb.compress(Bitmap.CompressFormat.PNG, 9, out);
			out.close();
			tb.recycle();
			System.gc();
		}catch(IOException e){ e.printStackTrace();
		}catch (OutOfMemoryError e) {e.printStackTrace();
		}finally{ StreamUtils.closeQuietly(is); StreamUtils.closeQuietly(out); }
	}
	
	/**
	 * Show ads.
	 */
	public void showAds()
	{
		// Only one view is touched: adView takes precedence, and mAdView is used only when adView
		// is null.
		if (adView!=null)
		{
			adView.setVisibility(View.VISIBLE);
			adView.setEnabled(true);
		}
		else if (mAdView!=null){
			mAdView.setVisibility(View.VISIBLE);	
			mAdView.setEnabled(true);	
		}
	}

	/**
	 * Unshow ads.
	 */
	public void unshowAds()
	{
		if (adView!=null){
			adView.setVisibility(View.INVISIBLE);	
			adView.setEnabled(false);	
		}
		else if (mAdView!=null){
			mAdView.setVisibility(View.INVISIBLE);	
			mAdView.setEnabled(false);	
		}
	}

	/* (non-Javadoc)
	 * @see ixbevik.and.IActivityRequestHandler#adsViewSet(boolean, boolean)
	 */
	public void adsViewSet(boolean showOnPhone, boolean showAlways)
	{ 
        if (isPhone){

        	// The change is posted through adsHandler, created with the activity on its thread,
        	// because views may only be changed there. adsVisible is updated at once, before the
        	// posted change runs.
        	if (showOnPhone){  adsHandler.post(showAdsRunnable); adsVisible = true; }
        	else{ adsHandler.post(unshowAdsRunnable);  adsVisible = false; }
        }
        else{
        	if (showAlways){  adsHandler.post(showAdsRunnable); adsVisible = true;  }
        	else{ adsHandler.post(unshowAdsRunnable);  adsVisible = false;  }
        }
	}

	/* (non-Javadoc)
	 * @see ixbevik.and.IActivityRequestHandler#putTail(java.lang.String)
	 */
	public void putTail(final String tail) {
		  // The marker "isend" may show an interstitial. Any other text is shown as a long toast
		  // on the UI thread. A null tail throws here.
		  if (tail.equals("isend")){
			  if (viewAds && viewAppBrainAds){
				  AppBrain.getAds().maybeShowInterstitial(this);
			  }
		  }else{
			  runOnUiThread(new Runnable() {
				  public void run() {
					  Toast toast = Toast.makeText(getApplicationContext(), tail, Toast.LENGTH_LONG);
					  toast.show();
				  }
			  });

		  }
	}
	
	/* (non-Javadoc)
	 * @see ixbevik.and.IActivityRequestHandler#clearCache(int)
	 */
	public void clearCache(int numDays) {
	    try { 
	        // Deletes cacheDir entries and the direct children of its subdirectories regardless of
	        // age; numDays is not consulted. The first exception ends the pass and is only logged.
	        FileHandle fh = Gdx.files.absolute(cacheDir); 
	        FileHandle[] fhs = fh.list(); 
	        Log.v("SolitaireHD", "clearing cache"+cacheDir);  
	        for(FileHandle fh2: fhs) { 
	            if(fh2.isDirectory()) { 
	                FileHandle[] fh2list = fh2.list(); 
	                for(FileHandle fh3: fh2list) { 
	                    fh3.delete(); 
	                } 
	            } 
	            fh2.delete(); 
	        } 
	    } catch(Exception e) { 
	        Log.e("SolitaireHD", String.format("Failed to clean the cache, error %s", e.getMessage())); 
	    }		
	}

	 /**
 	 * Clear cache folder.
 	 *
 	 * @param dir the dir
 	 * @param numDays the num days
 	 * @return the int
 	 */
 	public int clearCacheFolder(final File dir, final int numDays) {

	        int deletedFiles = 0;
	        if (dir!= null && dir.isDirectory()) {
	            try {
	                // listFiles returns null when the directory cannot be read. The resulting
	                // exception is caught below and the count so far is returned.
	                for (File child:dir.listFiles()) {

	                    //first delete subdirectories recursively
	                    if (child.isDirectory()) {
	                        deletedFiles += clearCacheFolder(child, numDays);
	                    }

	                    //then delete the files and subdirectories in this dir
	                    //only empty directories can be deleted, so subdirs have been done first
	                    if (child.lastModified() < new Date().getTime() - numDays * DateUtils.DAY_IN_MILLIS) {
	                        if (child.delete()) {
	                            deletedFiles++;
	                        }
	                    }
	                }
	            }
	            catch(Exception e) {
	            	 Log.e("SolitaireHD", String.format("Failed to clean the cache, error %s", e.getMessage())); 
	            }
	        }
	        // The count includes deletions made in nested folders.
	        return deletedFiles;
   	}
	 
	 /**
 	 * Clear cache.
 	 *
 	 * @param context the context
 	 * @param numDays the num days
 	 */
 	public void clearCache(final Context context, final int numDays) {
	        clearCacheFolder(context.getCacheDir(), numDays);
	}
 	
 	/* (non-Javadoc)
 	 * @see ixbevik.and.IActivityRequestHandler#getText(java.lang.String, java.lang.String, java.lang.String)
 	 */
 	public void getText(String question, String answer1, String answer2){};
	
	/* (non-Javadoc)
	 * @see ixbevik.and.IActivityRequestHandler#getAnswerS()
	 */
	public String getAnswerS(){return null;};
	
	/* (non-Javadoc)
	 * @see ixbevik.and.IActivityRequestHandler#swarmSend(java.lang.String, int, int, java.lang.String)
	 */
	public void swarmSend(String what,int value1,int value2,String value3){};
	
	/**
	 * Isal.
	 *
	 * @return true, if successful
	 */
	protected boolean isal() {
		  try
		  {
		     Class.forName("smaliHook");
		     return true;
		  }
		  catch (Exception e)
		  {
		     return false;
		  }
		}
	
	/* (non-Javadoc)
	 * @see ixbevik.and.IActivityRequestHandler#getString(java.lang.String)
	 */
	public String getString(String name){return name;}
	

	/**
	 * The MoPub ad view.
	 */
	protected MoPubView mAdView;
	
	/**
	 * Gets the ad height.
	 *
	 * @return the ad height
	 */
	public int getAdHeight(){
		// There is no ad height at this level; subclasses that place ad views override this.
		return 0;
	}
	
	/**
	 * Non-null only between openEditPreferences and commitPreferences; puts outside that window
	 * are dropped.
	 */
	SharedPreferences.Editor editpref = null;
	
	/* (non-Javadoc)
	 * @see ixbevik.and.IActivityRequestHandler#putPreferences(java.lang.String, java.lang.String)
	 */
	public void putPreferences(String key, String value) {
		
		if (editpref != null) { 
			editpref.putString(key, value);
		}
		
	}
	
	/* (non-Javadoc)
	 * @see ixbevik.and.IActivityRequestHandler#putPreferences(java.lang.String, java.lang.Integer)
	 */
	public void putPreferences(String key, Integer value) {
		
		// The Integer is unboxed, so a null value throws.
		if (editpref != null) { editpref.putInt(key, value); } 
	
	}
	
	/* (non-Javadoc)
	 * @see ixbevik.and.IActivityRequestHandler#putPreferences(java.lang.String, java.lang.Boolean)
	 */
	public void putPreferences(String key, Boolean value) {
		
		if (editpref != null) { editpref.putBoolean(key, value); } 
	
	}
	
	/* (non-Javadoc)
	 * @see ixbevik.and.IActivityRequestHandler#putPreferences(java.lang.String, java.lang.Float)
	 */
	public void putPreferences(String key, Float value) {
		
		if (editpref != null) { editpref.putFloat(key, value); } 
		
	}
	
	/* (non-Javadoc)
	 * @see ixbevik.and.IActivityRequestHandler#clearPreferences()
	 */
	public void clearPreferences() {
	
		if (editpref != null) { editpref.clear(); } 
	
	}
	
	/* (non-Javadoc)
	 * @see ixbevik.and.IActivityRequestHandler#commitPreferences()
	 */
	public void commitPreferences() {
	
		if (editpref != null) { 
			// commit writes synchronously. Clearing the editor ends the session, so later puts are
			// ignored until the editor is reopened.
			editpref.commit(); 
			editpref = null;
		} 
	
	}
	
	/* (non-Javadoc)
	 * @see ixbevik.and.IActivityRequestHandler#openEditPreferences(java.lang.String)
	 */
	public void openEditPreferences(String key){
		
		// Reopening replaces the editor, and uncommitted edits from the earlier one are lost.
		SharedPreferences settings = getSharedPreferences(key, Context.MODE_PRIVATE);
		editpref = settings.edit();
		
	}


	public void gc() {
		System.gc();	
	}
	
	
}
