/*
 * Sets up the landscape Mahjong activity: onCreate works out the screen size and a 1280x800
 * virtual viewport, builds the game object and its libgdx view, and stacks banner ad views at the
 * bottom of a RelativeLayout. When the game reports an Amazon build, Amazon ads load first and the
 * Amazon listener callbacks switch to MoPub when they fail. Otherwise only MoPub loads. putTail is
 * the game's string command channel: some commands put a number into the shared answer field for
 * the game to read back through getAnswer, and others start activities or show toasts on the UI
 * thread.
 */
package ixbevik.mahjonghd;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdTargetingOptions;
import com.appbrain.AppBrain;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.surfaceview.FixedResolutionStrategy;
import com.mopub.mobileads.MoPubView;

import java.util.List;
import java.util.Locale;

/**
 * The Class ClassicMahjongHD.
 */
public class ClassicMahjongHD extends AndroidAppHelper implements AdListener  {


    /** The amazon. */
    boolean amazon = false;
    
    /** The amazon ad enabled. */
    boolean amazonAdEnabled;
    
    /** The amazon ad loaded. */
    boolean amazonAdLoaded = false;
    
    /** The amazon ad view. */
    AdLayout amazonAdView = null;

    /** The nr. */
    int nr = 0;
	
    	
	@Override
	public int getAdHeight(){
		// Reports the height of the first available ad view in this order: a loaded Amazon ad,
		// then MoPub, then AdMob, else 0.
		if (amazonAdView != null && amazonAdLoaded){
			return amazonAdView.getHeight();
		} else{
			if (mAdView != null){
				return mAdView.getHeight();
			}else{
				if (adView != null){
					return adView.getHeight();
				}else{
					return 0;
				}	
			}		
		}	
	}
	
	/**
	 * Returns true only when a class named exactly "smaliHook" can be loaded, and false for any
	 * failure to load it.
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
	
	protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Stored as an absolute path so that clearCache in the parent class can list it through
        // Gdx.files.absolute.
        cacheDir = getCacheDir().getAbsolutePath();
        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // for rotation
        AppRater.app_launched(this);
        
        RelativeLayout layout = new RelativeLayout(this);
        
        // The window feature must be requested before setContentView, which runs at the end of
        // this method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        
        AndroidApplicationConfiguration config =
                new AndroidApplicationConfiguration();
        config.useWakelock = false;
      
    	Display display = getWindowManager().getDefaultDisplay();
    	
    	 int width = display.getWidth();
   	     int height = display.getHeight();
   	     realwi = width;  realhe = height;
   	     boolean notsolitaire = true;
   	  
   	     int wx,wy,px,py;
   	    // AppBrainAds
   	     if (viewAds){AppBrain.initApp(this); }
    	// Swaps width and height if needed so that width is the long side, then fits the 16:10
    	// virtual screen. Example: 1920x1080 gives prop2 ≈ 1.778, so wx = 1280 * 1.778 / 1.6 ≈
    	// 1422, wy = 800, px = (1280 - 1422) / 2 = -71, and py = 0.
    	if (notsolitaire){
    	
    		if (height>width){
    			int ow = width;
    			width = height;
    			height = ow;
    		}
    		realwi = width;  realhe = height;
    		float prop1 = 1.6f;
    		float prop2 = (float)width / (float)height;
    		  if (prop2 >= prop1)
    	        { //screen is wider than 16:10
    			  wx = (int) (1280 * prop2 / prop1);
    			  wy = 800;
    			  px = (1280-wx)/2;
    			  py = 0;
    	        }
    	        else
    	        { //screen is higher than 16:10
    	        	// A taller screen such as 1024x768 gives prop2 ≈ 1.333, so wy = 800 * 1.6 /
    	        	// 1.333 = 960 and py = (800 - 960) / 2 = -80.
    	        	wx = 1280;
    	            wy = (int) (800 * prop1 / prop2);
    	            px = 0;
    	            py = (800-wy)/2;
    	        }
    		  isPhone = false;
        	  // A short side of 600 pixels or less counts as a phone. Later, a density above 1
        	  // also sets isPhone, and adsViewSet reads it.
        	  if (realhe<=600) {isPhone = true;}
              config.resolutionStrategy = new FixedResolutionStrategy(realwi,realhe); 
    }
    	else{
    		// Portrait layout against a 10:16 virtual screen of 800x1280. Exactly 800 wide with a
    		// height from 1201 to 1280 keeps the full virtual size and centres it vertically.
    		if (width>height){
    			int ow = width;
    			width = height;
    			height = ow;
    		}
    		realwi = width;  realhe = height;
    		if (height>1200 && height<=1280 && width==800){
    			wx = 800;
   			    wy = 1280;
   			    px = 0;
   	            py = (1280-height)/2;
    		} else{
    		
    		float prop1 = 0.625f;
    		float prop2 = (float)width / (float)height;
    		  if (prop2 >= prop1)
    	        { //screen is wider than 10:16
    			  wx = 800;
    			  wy = (int) (1280 * prop1 / prop2);
    			  px = 0;
    	            py = (1280-wy)/2;
    	        }
    	        else
    	        { //screen is higher than 10:16
    	        	wx = (int) (800 * prop2 / prop1);
    	            wy = 1280;
    	            px = (800-wx)/2;
    	            py = 0;
    	        }
        	  }
    		  isPhone = false;
        	  if (realwi<=600) {isPhone = true;}
              config.resolutionStrategy = new FixedResolutionStrategy(realwi,realhe); 
    }

    	DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Density is only checked when the pixel size did not already mark the device as a phone.
		if (!isPhone){ if (metrics.density>1) isPhone = true; }
	
    	GameAppMahjong mowl = new GameAppMahjong(this, realwi, realhe, wx,wy,px,py, metrics.xdpi, metrics.ydpi, false, notsolitaire);
       
    	mowl.logotop = 15;
    	mowl.easy = "easy"; mowl.medium = "medium"; mowl.hard = "hard";
    	mowl.buttonspos = "bottomright";
    	mowl.premium = premium;
    	
    	// Ad choice depends on the amazon flag of the game object, so it must be read after
    	// GameAppMahjong is built.
    	if (mowl.amazon){ amazon = true; 	   
    	}
    	
    	mowl.locale = Locale.getDefault().getLanguage();
    	    
        // Create the libgdx View
        View gameView = initializeForView(mowl,config);
        // Add the libgdx view
        layout.addView(gameView);
        
        if (viewAds){
        	// On the Amazon path the MoPub view is created but not loaded. onAdFailedToLoad is
        	// what calls loadAd on it.
        	if (amazon){
        		// Amazon Ads
        		initAmazon(metrics, layout);
        		amazonAdView.loadAd(new AdTargetingOptions());
        		// MoPub Ads
        		initMoPub(metrics, layout);
        	}
        	else{
        		// MoPub Ads
        		initMoPub(metrics, layout);
        		mAdView.loadAd();
        	}
        }else{
        	// With ads off, every ad reference is nulled, so getAdHeight returns 0 and onDestroy
        	// skips the destroy calls.
        	adView = null; mAdView = null;  amazonAdView = null;
        }
        
        // The game receives the ad height at this point, before setContentView attaches the
        // layout.
        mowl.adheight = getAdHeight();
       
        // Hook it all up
        setContentView(layout);
    }


	/**
	 * Inits the amazon.
	 *
	 * @param metrics the metrics
	 * @param layout the layout
	 */
	protected void initAmazon(DisplayMetrics metrics, RelativeLayout layout) {
		AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");  
        amazonAdView = new AdLayout(this);
        // Create the layout and set the gravity to bottom + center_horizontal so that the ad stays
        //  centered on the screen at the bottom.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                (int)(90*metrics.density));
        // The Amazon banner spans the full width at a height of 90 dp, anchored bottom centre.
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        amazonAdView.setListener(this);
       
		layout.addView(amazonAdView, lp);
        amazonAdEnabled = true;
	}
	
	/**
	 * Inits the mo pub.
	 *
	 * @param metrics the metrics
	 * @param layout the layout
	 */
	protected void initMoPub(DisplayMetrics metrics, RelativeLayout layout) {
		// Create the layout
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
        (int)(321*metrics.density), (int)(53*metrics.density));
        // The MoPub banner is 321x53 dp at the same bottom-centre spot, so it overlaps the Amazon
        // view when both are present.
        adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
       
        mAdView = new MoPubView(this);
        layout.addView(mAdView, adParams);
                      
        mAdView.setOnAdFailedListener(new MoPubView.OnAdFailedListener() {

			@Override
			public void OnAdFailed(MoPubView mpv) {
				// nr counts failures for the whole life of the activity and is never reset, so at
				// most 50 retries happen in total, each about 100 ms after the failure.
				nr++;
			     if (nr<=50){
			    	 try {
	 						Thread.sleep(100);
	 					} catch (InterruptedException e) {
	 						e.printStackTrace();
	 					}
	 				mAdView.loadAd();
			     }
			}
        	
		});
     // Call MpView's setAdUnitId() before calling loadAd().
        mAdView.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Each ad view is destroyed only if it was created, since either can be null depending on
        // the ads and Amazon flags.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (amazonAdView != null){
        	amazonAdView.destroy();
        }
    }
			
	
	/* (non-Javadoc)
	 * @see ixbevik.mahjonghd.AndroidAppHelper#putTail(java.lang.String)
	 */
	@Override
    public void putTail(final String tail) {
        if (tail.equals("isend")){
      	  if (viewAds && viewAppBrainAds){ AppBrain.getAds().maybeShowInterstitial(this); }
        } else
        if (tail.equals("adRefresh")){
        	   // Refreshes Amazon only while it is both enabled and showing a loaded ad. MoPub
        	   // refreshing is not handled here.
        	   if (amazonAdEnabled && amazonAdLoaded) {
        	       amazonAdView.loadAd(new AdTargetingOptions());
        	   } 
	    } else
	    if (tail.equals("getAdWidth")){
	    	   // Query commands return their result through answer, and the game collects it with
	    	   // getAnswer, which resets it to -1.
	    	   if (mAdView != null) { answer = mAdView.getWidth();} else {answer = 0;}
		} else
		if (tail.equals("getAdHeight")){
		   if (mAdView != null) { answer = mAdView.getHeight();} else {answer = 0;}	   
	    } else    
	    if (tail.equals("getDensity")){	    
	    	DisplayMetrics metrics = new DisplayMetrics();  getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Density is scaled to keep four decimals in an int. For example, 1.5 is sent as
			// 15000.
			answer = (int) (metrics.density * 10000);
		} else   
		if (tail.equals("getAndroidID")){		
			answer = 0;		
			String deviceId = "";
			try{ deviceId = Settings.System.getString(getContentResolver(), Settings.System.ANDROID_ID); }catch (Exception e) {}			
			// Appending six digits ensures that indexes 0 to 3 exist even when the ID is empty or
			// the lookup failed. An empty ID gives '0' + '1' + '2' * 10 + '3' * 7 = 48 + 49 + 500
			// + 357 = 954.
			deviceId = deviceId+"012345";
			answer = deviceId.charAt(0)+deviceId.charAt(1)+deviceId.charAt(2)*10+deviceId.charAt(3)*7;
		} else{
		
		 runOnUiThread(new Runnable() {
		      public void run() {
		    	  // A leading '^' marks a package name. The first launchable activity whose class
		    	  // name starts with that name is started in a new task, and the loop returns
		    	  // there. With no match, the store page for the package opens instead.
		    	  if (tail.charAt(0)=='^'){
		    		  String tail2 = tail.substring(1);
		    		  PackageManager pm = getPackageManager();
		    		  List<ResolveInfo> launchablePrograms = pm.queryIntentActivities(new Intent(Intent.ACTION_MAIN), 0);
		    		  for (int i = 0; i < launchablePrograms.size(); i++){
		    			  if (launchablePrograms.get(i).activityInfo.name.startsWith(tail2)){
		    				  Intent intent = new Intent();
		    				  intent.setClassName(tail2, launchablePrograms.get(i).activityInfo.name);
		    				  intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    				  startActivity(intent);
		    				  return;
		    			  }		 
		    		  }
		    	
		    		final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+tail2));
		    		browserIntent.addFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
				    startActivity(browserIntent);	
				}else{		  
				    // Any other command text is shown to the user as a long toast.
				    Toast toast = Toast.makeText(getApplicationContext(), tail, Toast.LENGTH_LONG);
				    toast.show();    	  
				}
		      }
		  });
		}
    }
	
	/* (non-Javadoc)
	 * @see com.amazon.device.ads.AdListener#onAdCollapsed(com.amazon.device.ads.AdLayout)
	 */
	@Override
	public void onAdCollapsed(AdLayout arg0) {
			// Collapse and expand callbacks also set amazonAdLoaded, so the adRefresh command is
			// ignored while an Amazon ad is expanded.
			amazonAdLoaded = true;
	}

	/* (non-Javadoc)
	 * @see com.amazon.device.ads.AdListener#onAdExpanded(com.amazon.device.ads.AdLayout)
	 */
	@Override
	public void onAdExpanded(AdLayout arg0) {
			amazonAdLoaded = false;
	}

	/* (non-Javadoc)
	 * @see com.amazon.device.ads.AdListener#onAdFailedToLoad(com.amazon.device.ads.AdLayout, com.amazon.device.ads.AdError)
	 */
	@Override
	public void onAdFailedToLoad(AdLayout arg0, AdError arg1) {
			Gdx.app.log("test", "FailToLoadAmazon. Trying MoPub.");
			// On an Amazon failure, Amazon is marked disabled, the visibility of both views
			// changes, and MoPub is asked to load. Later MoPub failures go to the retry listener
			// from initMoPub.
			amazonAdLoaded = false;
			if (amazonAdEnabled){
				amazonAdEnabled = false;
				mAdView.setVisibility(1);
				amazonAdView.setVisibility(View.VISIBLE);
			}
			mAdView.loadAd();
	}

	/* (non-Javadoc)
	 * @see com.amazon.device.ads.AdListener#onAdLoaded(com.amazon.device.ads.AdLayout, com.amazon.device.ads.AdProperties)
	 */
	@Override
	public void onAdLoaded(AdLayout arg0, AdProperties arg1) {
			amazonAdLoaded = true;
			// A successful Amazon load re-enables Amazon and changes the visibility of both views
			// only if an earlier failure had disabled it.
			if (!amazonAdEnabled){
				amazonAdEnabled = true;
				mAdView.setVisibility(View.VISIBLE);	
				amazonAdView.setVisibility(1);	
			}		
	}
	
}
