/*
 * Hosts a cocos2d-x game and acts as the Java side of its native bridge: the game calls the static
 * methods here, and the native methods declared here carry results back to it. Every static entry
 * point goes through the static activity field set in onCreate, so none of them may run before
 * onCreate. Most entry points post their work with runOnUiThread so view and dialog work happens
 * on the main thread whatever thread the caller uses, while product detail queries run on their
 * own worker threads. onCreate stacks transparent overlay layers over the GL view for HTML service
 * panels, the opening movie and several ad networks, and the lifecycle callbacks forward pause,
 * resume, start, stop and destroy to the ad and analytics SDKs. Three separate in-app billing
 * helpers, for main, side-story and bonus-story products, each run the same chain of setup,
 * owned-purchase check, consumption, detail fetch and purchase, and report through their own
 * native callbacks.
 */
package jp.co.welrovan.game;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.applovin.sdk.AppLovinSdk;
import com.chartboost.sdk.Tracking.CBAnalytics;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.igaworks.IgawCommon;
import com.igaworks.adbrix.IgawAdbrix;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductAttrModel;
import com.igaworks.commerce.IgawCommerceProductCategoryModel;
import com.igaworks.commerce.IgawCommerceProductModel;
import com.igaworks.liveops.IgawLiveOps;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import jp.co.welrovan.ad.AdGenerationHelper;
import jp.co.welrovan.ad.AdmobInterstitialHelper;
import jp.co.welrovan.ad.AdmobNativeHelper;
import jp.co.welrovan.ad.AdmobRewardVideoHelper;
import jp.co.welrovan.ad.AppLovinNativeHelper;
import jp.co.welrovan.ad.BaseHelper;
import jp.co.welrovan.ad.ChartboostHelper;
import jp.co.welrovan.ad.MovieAdFinishListener;
import jp.co.welrovan.otome.games.wproposeforeign.R;
import jp.co.moregames.InAppBilling.utils.IabException;
import jp.co.moregames.InAppBilling.utils.IabHelper;
import jp.co.moregames.InAppBilling.utils.IabResult;
import jp.co.moregames.InAppBilling.utils.Inventory;
import jp.co.moregames.InAppBilling.utils.Purchase;
import jp.co.moregames.InAppBilling.utils.SkuDetails;

import org.apache.commons.codec.binary.Base64;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainActivity extends Cocos2dxActivity {
	static {
        // Loads the native game library when the class is first initialized, so it is in place
        // before any native method declared below can be called; without it those calls cannot
        // link.
        System.loadLibrary("cocos2dcpp");
    }

    private static final String TAG = "wproposeforeign::";
    /**
     * Set in onCreate and read by every static method; a later onCreate, as after the activity is
     * recreated, replaces it, and the static views and helpers are then rebuilt against the new
     * instance.
     */
    private static MainActivity activity;
    public static final String onLaunchFromMessage = "onLaunchFromMessage";

    /**
     * Tags for the five AdGeneration slots; initAdgRect maps each tag to its container view, and
     * the same tag is passed to showAdgRect to address that slot later, so the values must stay
     * distinct.
     */
    private static final int AdgAdType_rect     = 1;
    private static final int AdgAdType_inter_one	= 2;
    private static final int AdgAdType_inter_two	= 3;
    private static final int AdgAdType_header	= 4;
    private static final int AdgAdType_footer	= 5;
    
    static private Resources resource;

    /**
     * Screen size in pixels, captured once in onCreate; service panel placement scales from
     * windowWidth and the centred variant also offsets from half of windowHeight.
     */
    private static int windowWidth = 0;
    private static int windowHeight = 0;

//  WebView配置の基準幅
    private static float WEB_VIEW_CONTENT_SIZE = 320;

    /**
     * Vertical container holding every service WebView, while mWebViews maps each caller-chosen
     * tag to its WebView so it can be checked and removed later; with a duplicate tag the map
     * keeps only the newest view while the container keeps both.
     */
    private static LinearLayout mWebViewRoot=null;
    private static HashMap<Integer, WebView> mWebViews;
    private static AdGenerationHelper adGenerationHelper = null;

    /**
     * Set on the back key's release and cleared by the posted runnable after it calls
     * RecmWebView.goBack, so each release leads to at most one goBack.
     */
    private boolean is_req_back_key = false;		//RecmWebViewの「戻る」ボタン制御用
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the window opens so it does not cover the GL view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Both values must be read before any billing helper or tracker is created, because
        // getSkuDetailsList and getTracker read these statics.
        base64EncodedPublicKey = getString(R.string.google_public_key);
        GA_PROPERTY_ID = getString(R.string.google_analytics_id);

        //Adjust
        String is_test_mode = getString(R.string.adjust_is_test_mode);
        // The test-mode flag is only read and logged here; nothing else in this method uses it.
        Log.i("Adjust::","Adjust is_test_mode="+is_test_mode);
        
        //---------
        FileUtil.setContext(this);
        DebugUtil.init(this);
        //---------------

        
        resource = MainActivity.this.getResources();

        //画面の横幅・縦幅を取得
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        Display disp = wm.getDefaultDisplay();
        Point screenSize = new Point();
        // getSize fills the point with the display size in pixels; e.g. a 1080 by 1920 portrait
        // screen gives windowWidth 1080 and windowHeight 1920.
        disp.getSize(screenSize);
        
        // Thisをstaticに保存
        activity = MainActivity.this;
        windowWidth = screenSize.x;
        windowHeight = screenSize.y;
        //-----------

        //サービスボタン表示用
        int mp = FrameLayout.LayoutParams.MATCH_PARENT;
        // Each addContentView call adds a new layer above the earlier ones, so from back to front
        // the order is the GL view, service panels, opening movie, AdMob, AppLovin and then the
        // AdGeneration layouts.
        int cp = FrameLayout.LayoutParams.WRAP_CONTENT;
        FrameLayout fl = new FrameLayout(activity);
        // The service frame and its root wrap their content, so only the area taken up by panels
        // sits over the game.
        activity.addContentView(fl, new ViewGroup.LayoutParams(cp, cp));

        // mWebViews is created anew here, so panels tracked by a previous instance are forgotten
        // when the activity is recreated.
        mWebViews = new HashMap<Integer,WebView>();
        mWebViewRoot = new LinearLayout(MainActivity.this);
        mWebViewRoot.setBackgroundColor(Color.TRANSPARENT);
        mWebViewRoot.setOrientation(LinearLayout.VERTICAL);
        mWebViewRoot.setLayoutParams(new ViewGroup.LayoutParams(cp, cp));
        fl.addView(mWebViewRoot);

        //オープニングムービー表示用
        FrameLayout moviefl = new FrameLayout(activity);
        moviefl.setLayoutParams(new ViewGroup.LayoutParams(mp, mp));
        activity.addContentView(moviefl,new ViewGroup.LayoutParams(mp,mp));
        // mVideoViewRoot stays empty until playOpeningMovie inflates the movie layout into it, and
        // stopOpeningMovie empties it again.
        mVideoViewRoot = new LinearLayout(MainActivity.this);
        mVideoViewRoot.setBackgroundColor(Color.TRANSPARENT);
        mVideoViewRoot.setOrientation(LinearLayout.VERTICAL);
        mVideoViewRoot.setLayoutParams(new ViewGroup.LayoutParams(mp, mp));
        moviefl.addView(mVideoViewRoot);

        // The AdGeneration helper must exist before the lifecycle callbacks run, since onResume,
        // onPause and onDestroy use it.
        adGenerationHelper = new AdGenerationHelper(this);
        createAdmobViews();

        // The AppLovin SDK is initialized before its view layer is built; the native ad helper
        // itself is created only later by initAppLovinRect.
        AppLovinSdk.initializeSdk(this);
        createAppLovinView();

        // IGAWorks IgawCommon
        String uuid = FileUtil.createUUID();
        // If UTF-8 encoding throws, uuid keeps the unencoded value from FileUtil.createUUID and is
        // still passed to IgawCommon as the user id.
        try {
            uuid = URLEncoder.encode(uuid, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        IgawCommon.setUserId(this, uuid);
        IgawLiveOps.initialize(this);
        //IGAWORKS -------------------------
        _progress = new ProgressDialog(this);
        // One shared spinner dialog for all billing work; it cannot be cancelled by the user, so
        // only dismissProgress closes it.
        _progress.setCancelable(false);
        _progress.setIndeterminate(true);
        _progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        
        //Adgeneration
        addContentView((ViewGroup)View.inflate(this, R.layout.adg_rect, null), new RelativeLayout.LayoutParams(mp, mp));
        // Like the rect layout just above, each AdGeneration layout is inflated into its own
        // full-screen layer; initAdgRect later finds the containers by id inside these layouts, so
        // they must be added before any initAdgRect call.
        addContentView((ViewGroup)View.inflate(this, R.layout.adg_interstitial_one, null), new RelativeLayout.LayoutParams(mp, mp));
        addContentView((ViewGroup)View.inflate(this, R.layout.adg_interstitial_two, null), new RelativeLayout.LayoutParams(mp, mp));
        addContentView((ViewGroup)View.inflate(this, R.layout.adg_header, null), new RelativeLayout.LayoutParams(mp, mp));
        addContentView((ViewGroup)View.inflate(this, R.layout.adg_footer, null), new RelativeLayout.LayoutParams(mp, mp));
        
        // closeボタン One
		Button adgInterOneClose = (Button)findViewById(R.id.adg_inter_one_close);
		// The close buttons in the two interstitial layouts hide their slot by calling showAdgRect
		// with false, the slot's ad id and its tag.
		adgInterOneClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.showAdgRect(false, activity.getString(R.string.adg_inter_one_adid), AdgAdType_inter_one);
			}
		});

        // closeボタン Two
		Button adgInterTwoClose = (Button)findViewById(R.id.adg_inter_two_close);
		adgInterTwoClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MainActivity.showAdgRect(false, activity.getString(R.string.adg_inter_two_adid), AdgAdType_inter_two);
			}
		});
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current, so later reads see the newest launching intent rather
        // than the one that created the activity.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        // The reward video helper exists only after initMovieAd has run, hence the null checks
        // here and in the other lifecycle callbacks.
        if (admobRewardVideoHelper != null) {
        	admobRewardVideoHelper.start();
        }
        ChartboostHelper.start(this);
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "onResume()");
        // Sends the current UTC offset to the native side on every resume, so a time zone change
        // made while the app was in the background is picked up.
        setupTimezone();
        super.onResume();

        if (adGenerationHelper != null) {
            adGenerationHelper.resume();
        }
        // Seeks the opening movie back to the position saved by pauseOpeningMovie; it does nothing
        // when no movie is showing.
        resumeOpeningMovie();

        //////////////////////////////////////////////////////////////
        // //IGAWorks Call [onResume]function in Main Activity Class
        IgawCommon.startSession(this);
        
        IgawLiveOps.resume(this);
        Adjust.onResume();

        ChartboostHelper.resume(this);
        
        if (admobNativeHelper != null) {
            admobNativeHelper.resume();
        }
        if (admobRewardVideoHelper != null) {
        	admobRewardVideoHelper.resume();
        }
        if (applovinNativeHelper != null) {
        	applovinNativeHelper.resume();
        }
    }

    @Override
    protected void onPause() {
    	Log.i(TAG, "onPause()");
        // Teardown mirrors onResume, and super.onPause runs only after every helper and session
        // has been paused.
        if (adGenerationHelper != null) {
            adGenerationHelper.pause();
        }
        // Only saves the movie position on the UI thread; the VideoView is not stopped here.
        pauseOpeningMovie();
        /// //IGAWorks Call [onPause] function in Main Activity Class
        IgawCommon.endSession();
 
        Adjust.onPause();
        ChartboostHelper.pause(this);
        
        if (admobNativeHelper != null) {
            admobNativeHelper.pause();
        }
        if (admobRewardVideoHelper != null) {
        	admobRewardVideoHelper.pause();
        }
        if (applovinNativeHelper != null) {
        	applovinNativeHelper.pause();
        }

        super.onPause();
    }
    
    @Override
    protected void onStop() {
        Log.i(TAG, "--> onStop()");
        ChartboostHelper.stop(this);
        if (admobRewardVideoHelper != null) {
        	admobRewardVideoHelper.stop();
        }
        super.onStop();
    }
    
    @Override
    protected void onDestroy() {
        Log.i(TAG, "--> onDestroy()");
        ChartboostHelper.destroy(this);
        if (admobRewardVideoHelper != null) {
        	admobRewardVideoHelper.destroy();
        }
        // Only the main billing helper is disposed and cleared here.
        if (mHelper != null)
            mHelper.dispose();
        mHelper = null;
        // Called without a null check, relying on onCreate having set adGenerationHelper.
        adGenerationHelper.clean();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
        // Routes results by request code: each billing helper handles its own code and the default
        // handling runs if it declines the result, while the review mail code always reports
        // onSendMailResult(true), whatever resultCode the mail app returned.
        if (requestCode == RC_REQUEST && mHelper != null) {
            if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == RC_REQUEST_SIDESTORY && mHelperSideStory != null) {
            if (!mHelperSideStory.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == RC_REQUEST_BONUSSTORY && mHelperBonusStory != null) {
        	if (!mHelperBonusStory.handleActivityResult(requestCode, resultCode, data)) {
        		super.onActivityResult(requestCode, resultCode, data);
        	}
        } else if (requestCode == RC_REVIEW_MAIL) {
        	Log.i("------------", "----------RC_REVIEW_MAIL---- resultCode = " + resultCode);
        	// フラグ制御する
        	onSendMailResult(true);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Log.d(TAG, "onCreateView()");
        // Requests 5 red, 6 green, 5 blue and 0 alpha bits, a 16-bit depth buffer and an 8-bit
        // stencil buffer for the game surface.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        glSurfaceView.setEGLConfigChooser(5,6,5,0,16,8);
        return glSurfaceView;
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// While RecmWebView is showing, the back key's release posts one goBack and its press is
    	// swallowed, both returning true so the game never sees them; every other event goes
    	// through the default dispatch.
    	boolean result = true;
    	if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && RecmWebView.is_show) {
			is_req_back_key = true;
    		Log.i("keydown", "KEYCODE_BACK=" + KeyEvent.KEYCODE_BACK + " event=" + event.getKeyCode());
			// goBack runs on the UI thread; the flag check means that if several releases queue
			// runnables before the first one runs, only the first acts and the rest see false.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.i("", "onKeyDown: KEYCODE_BACK");
					if(is_req_back_key == true) {
						RecmWebView.goBack();
						is_req_back_key = false;
					}
				}
			});
    	} else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && RecmWebView.is_show) {
    		// ダウンで無視
    	} else {
    		// ブラウザモードでないときは通常通り
    		result = super.dispatchKeyEvent(event);
    	}
    	
    	return result;
    }
    
    
    ////////////////////////////////////////////////////
    // Java->C++ 呼び出し
    ////////////////////////////////////////////////////
    // 広告のタップ数を＋１する
    public native void addTicket(int count);
    // バックキーが押された
    public native void keyBackEvent();
    // ポストローリングを出現させる
    public native void showAfterBanner(boolean isVisible);
    // アプリ終了のお伺い.
    public native void cocosEnd();
    // オープニングムービー終了
    public native void openingMovieEnd();
    
    ////////////////////////////////////////////////////
    // サービスボタン
    ////////////////////////////////////////////////////

	  static public void ServiceRequestLocalLeft(String load_file,float left,float top,float width,float height,int tag_id) {
		// Adds an HTML panel from the app's assets at a position given in 320-wide design units,
		// scaled by windowWidth / 320; e.g. on a 1080-pixel-wide screen the scale is 3.375, so
		// left 20, top 40, width 100, height 50 become 67, 135, 337 and 168 pixels. The float
		// arguments are truncated to int before scaling, so fractional design units are dropped.
		Log.d(TAG, "ServiceRequestLocalLeft:" + tag_id);	

		final int l_tag_id = tag_id;
		final String l_load_file = load_file;
        final int l_left   = (int)left;
        final int l_top    = (int)top;
        final int l_width  = (int)width;
        final int l_height = (int)height;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				WebView v = new WebView(activity);
				v.setBackgroundColor(Color.TRANSPARENT);
				// JavaScript is enabled so the local asset pages can run their scripts.
				v.getSettings().setJavaScriptEnabled(true);
				v.setHorizontalScrollBarEnabled(false);
				v.setVerticalScrollBarEnabled(false);
				v.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,String url) {
						Log.d(TAG, "shouldOverrideUrlLoading:" + url);	
						boolean ret = true;
						// The length guards keep substring from throwing on URLs shorter than the
						// prefix; replaceFirst swaps only the first match, which is the scheme
						// prefix just tested.
						if (url.length() >= 9 && url.substring(0, 9).equals("native://")) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("native", "http")));
							activity.startActivity(browserIntent);
						} else
						if (url.length() >= 10 && url.substring(0, 10).equals("natives://")) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceFirst("natives", "https")));
							activity.startActivity(browserIntent);
						} else {
							ret = false;
						}

						return ret;
					}
				});
				
				// 画面サイズにあわせたサイズに変更
				float scale = windowWidth / WEB_VIEW_CONTENT_SIZE;
				// The division is done in float because WEB_VIEW_CONTENT_SIZE is a float, so a
				// 1080-pixel width gives 3.375 rather than 3; each product is then truncated
				// toward zero.
				int v_width = (int)(l_width * scale);
				int v_height = (int)(l_height * scale);
				int v_top = (int)(l_top * scale);
				int v_left = (int)(l_left * scale);
				
				Log.d(TAG, "windowWidth:" + windowWidth);	
				Log.d(TAG, "windowHeight:" + windowHeight);	
				Log.d(TAG, "l_width:" + l_width);	
				Log.d(TAG, "l_height:" + l_height);	
				Log.d(TAG, "v_width:" + v_width);	
				Log.d(TAG, "v_height:" + v_height);	
				Log.d(TAG, "v_top:" + v_top);	
				Log.d(TAG, "v_left:" + v_left);	

				// load_file names an asset without its extension; the panel loads load_file plus
				// .html from the assets folder.
				String url = String.format("file:///android_asset/%s.html", l_load_file);
				Log.d(TAG, "load url:" + url);	
				v.loadUrl(url);
				// The map entry is made only when this runnable runs, so ServiceExist can report 0
				// for a tag whose request is still queued.
				mWebViews.put(l_tag_id, v);

				// Stacking step: in a vertical LinearLayout each child normally starts below the
				// previous one, so the previous last child gets a negative bottom margin equal to
				// its height, pulling the new view up to the same top edge; each panel's top
				// margin is then measured from that shared origin. With no children getChildAt
				// returns null and this is skipped; ServiceRemove undoes it on the new last child.
				View last_view = mWebViewRoot.getChildAt(mWebViewRoot.getChildCount()-1);
				if (last_view != null) {
					LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)last_view.getLayoutParams();
					llp.bottomMargin = last_view.getHeight() *-1;
					last_view.setLayoutParams(llp);
				}

				// Size and position travel in the LinearLayout params; only the left and top
				// margins carry the position.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(v_width, v_height);
				lp.setMargins(v_left,v_top,0,0);
				v.setLayoutParams(lp);
				mWebViewRoot.addView(v);
			}
		});

	}

	  static public void ServiceRequestLocalCenter(String load_file,float left,float top,float width,float height,int tag_id) {
		// Same as ServiceRequestLocalLeft except for placement and links: the top is measured from
		// the vertical centre of the screen and the left gets an extra 10 design units. E.g. at
		// 1080 by 1920 the scale is 3.375, so top -40 gives 960 - 135 = 825 and left 20 gives 67.5
		// + 33.75, truncated to 101 pixels.
		Log.d(TAG, "ServiceRequestLocalCenter:" + tag_id);	

		final int l_tag_id = tag_id;
		final String l_load_file = load_file;
        final int l_left   = (int)left;
        final int l_top    = (int)top;
        final int l_width  = (int)width;
        final int l_height = (int)height;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				WebView v = new WebView(activity);
				v.setBackgroundColor(Color.TRANSPARENT);
				v.getSettings().setJavaScriptEnabled(true);
				v.setHorizontalScrollBarEnabled(false);
				v.setVerticalScrollBarEnabled(false);
				v.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,String url) {
						Log.d(TAG, "shouldOverrideUrlLoading:" + url);
						String str = url;
						if (url.length() >= 6 && url.substring(0, 6).equals("native")) {
							str = url.replaceFirst("native", "http");
						}
						Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
						activity.startActivity(browserIntent);
						return true;
					}
				});
				
				// 画面サイズにあわせたサイズに変更
				float scale = windowWidth / WEB_VIEW_CONTENT_SIZE;
				int v_width = (int)(l_width * scale);
				int v_height = (int)(l_height * scale);
				int v_top = (int)(windowHeight / 2.0f + l_top * scale);
				int v_left = (int)(l_left * scale + 10 * scale);    // 10 は見た目の調整
				
				Log.d(TAG, "windowWidth:" + windowWidth);	
				Log.d(TAG, "windowHeight:" + windowHeight);	
				Log.d(TAG, "l_width:" + l_width);	
				Log.d(TAG, "l_height:" + l_height);	
				Log.d(TAG, "v_width:" + v_width);	
				Log.d(TAG, "v_height:" + v_height);	
				Log.d(TAG, "v_top:" + v_top);	
				Log.d(TAG, "v_left:" + v_left);	

				String url = String.format("file:///android_asset/%s.html", l_load_file);
				Log.d(TAG, "load url:" + url);	
				v.loadUrl(url);
				mWebViews.put(l_tag_id, v);

				View last_view = mWebViewRoot.getChildAt(mWebViewRoot.getChildCount()-1);
				if (last_view != null) {
					LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)last_view.getLayoutParams();
					llp.bottomMargin = last_view.getHeight() *-1;
					last_view.setLayoutParams(llp);
				}

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(v_width, v_height);
				lp.setMargins(v_left,v_top,0,0);
				v.setLayoutParams(lp);
				mWebViewRoot.addView(v);
			}
		});

	}

	  /**
	   * Reads the map from the calling thread without going through the UI thread, returning 1 if
	   * the tag is present and 0 otherwise.
	   */
	  static public int ServiceExist(int tag) {
		Log.d(TAG, "ServiceExist:" + tag);	
		if (mWebViews.containsKey(tag))
			return 1;
		else
			return 0;
	}

	  /**
	   * Removes a tag's panel on the UI thread; an unknown tag does nothing. After removal the new
	   * last child gets its bottom margin reset to 0, undoing the negative margin it was given
	   * when a later panel was stacked on it.
	   */
	  static public void ServiceRemove(int tag) {
		Log.d(TAG, "ServiceRemove:" + tag);	
		final int l_tag = tag;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				WebView v = mWebViews.get(l_tag);
				if (v != null) {
					mWebViewRoot.removeView(v);
					mWebViews.remove(l_tag);

					View last_view = mWebViewRoot.getChildAt(mWebViewRoot.getChildCount()-1);
					if (last_view != null) {
						LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams)last_view.getLayoutParams();
						llp.bottomMargin = 0;
						last_view.setLayoutParams(llp);
					}
				}
			}
		});

	}

    ////////////////////////////////////////////////////
    // アプリーション終了確認処理
    ////////////////////////////////////////////////////

    static public void showAidExit() {
    	// Asks the user before quitting; only Yes calls cocosEnd, and No just closes the dialog.
    	// The dialog texts are fixed English strings, not resources.
    	Log.i(TAG, "showAidExit()");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity)
					.setTitle("End of application")
					.setMessage("Are you sure you want to exit the application?")
					.setPositiveButton("Yes", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							activity.cocosEnd();
						}
					})
					.setNegativeButton("No", new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			}
		});
	}

    //////////////////////////////////////////////////////////
    // タブレットかどうかの判定
    //////////////////////////////////////////////////////////
    
	static public boolean isTablet() {
		// Decides from the application context's configuration; below API 13 the screen-size
		// bucket decides, while from API 13 on the smallest screen width in dp does.
		Context context = activity.getApplicationContext();
		Resources r = context.getResources();
		Configuration configuration = r.getConfiguration();
		boolean isTablet = false;

		// API 13未満では screenLayout のサイズ区分で判定する.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
			// スクリーンの大きさを調べ、3以上(大型スクリーン)ならタブレットとみなす。
			boolean b = (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
			if (b)
				isTablet = false;
			else
				isTablet = true;

		} else {
			// smallestScreenWidthDp does not change with orientation, so the answer is the same in
			// portrait and landscape; e.g. 360 gives false and 600 gives true.
			if ( configuration.smallestScreenWidthDp < 600 )
				isTablet = false;
			else
				isTablet = true;
		}
        
		Log.i(TAG, "  isTablet = " + isTablet);
		return isTablet;
	}

    //////////////////////////////////////////////////////////
    // ブラウザ起動
    //////////////////////////////////////////////////////////
	static public void goURL(String urlName, int urlType) {
        // Opens urlName with an ACTION_VIEW intent on the UI thread, letting the system choose the
        // app that handles the URL.
        Log.d(TAG,"wproposeforeign::goURL");
		final String lc_UrlName = urlName;

		activity.runOnUiThread(new Runnable() {
			public void run() {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(lc_UrlName));
				activity.startActivity(browserIntent);
			}
		});
	}
	
    //////////////////////////////////////////////////////////
    // ギャラリーに保存
    //////////////////////////////////////////////////////////
	static public void saveStill(final byte[] data, final String saveFilePath) {
		// Writes the bytes to saveFilePath on the UI thread. The public Pictures directory is
		// created if missing, but the file goes to whatever path the caller gives, and any
		// exception from opening or writing it is only logged.
		activity.runOnUiThread(new Runnable() {
			public void run() {

				File savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
				File saveFile = new File(saveFilePath);

				if(!savePath.exists()){
					savePath.mkdir();
				}

				try {
					// The inner finally closes the stream even when write throws, and the outer
					// catch then logs the failure.
					FileOutputStream fos = new FileOutputStream(saveFile);
					try {
						fos.write(data);
					} finally {
						fos.close();
					}

				} catch (Exception e) {
					Log.e("Debug", e.getMessage());
				}

			}
		});
		
	}

    //////////////////////////////////////////////////////////
    // Webへのリンク
    //////////////////////////////////////////////////////////
	static public void launchUrl(String path){
		// Unlike goURL, this starts the intent directly on the calling thread.
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(path));  
		activity.startActivity(i);  
	}
	
    //////////////////////////////////////////////////////////
    // オープニングムービー再生
    //////////////////////////////////////////////////////////
    private static VideoView mVideoView = null;
    /**
     * mVideoView is non-null only while a movie is on screen; the pause, resume and stop helpers
     * use that as their test.
     */
    private static LinearLayout mVideoViewRoot = null;
    private static int seekPoint = 0;			// ムービーを止めたときの時間
    /**
     * Music stream volume from before the movie started, restored by stopOpeningMovie.
     */
    private static int old_volume = 0;
    static public void playOpeningMovie(int i_isEnableSkip,final float volume,final int lang) {
    	// Any non-zero i_isEnableSkip turns on tap-to-skip; volume scales the current music volume
    	// and lang picks which movie resource plays.
    	final boolean isEnableSkip = (i_isEnableSkip != 0);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				int mp = FrameLayout.LayoutParams.MATCH_PARENT;
			    // Inflates a fresh movie layout each time and adds it to mVideoViewRoot, from
			    // which stopOpeningMovie later removes all children.
			    FrameLayout fl = (FrameLayout)activity.getLayoutInflater().inflate(R.layout.movie_layout, null);
			    fl.setLayoutParams(new ViewGroup.LayoutParams(mp, mp));
			    mVideoViewRoot.addView(fl);
				mVideoView = (VideoView)fl.findViewById(R.id.movie_videoView);
				
				// ファイル読み込み
				int raw_movie;
				// lang 1, 2 and 3 select opening_movie_fr, 4 selects opening_movie_de, and any
				// other value, including 0, falls back to opening_movie_en.
				switch (lang) {
				case 1:
				case 2:
				case 3:
					raw_movie = R.raw.opening_movie_fr;
					break;
				case 4:
					raw_movie = R.raw.opening_movie_de;
					break;
				default:
					raw_movie = R.raw.opening_movie_en;
					break;
				}
				// Builds an android.resource URI from the package name and the raw resource id so
				// VideoView can open the packaged file.
				String filepath = "android.resource://"+ activity.getPackageName() +"/"+ raw_movie;
				Log.i(TAG, "filepath = " + filepath + " isEnableSkip: " + isEnableSkip);
				fl.setBackgroundColor(Color.TRANSPARENT);

				// サウンドボリュームを考慮してセット
				AudioManager manager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
				old_volume = manager.getStreamVolume(AudioManager.STREAM_MUSIC);		// 元のボリューム設定値を取得.
				// The scaled level is truncated to int and the flags value 0 changes it without
				// showing the system volume UI; e.g. a level of 7 with volume 0.5 gives 3.
				manager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(old_volume * volume), 0);

				// Putting the video surface in the media overlay layer draws it above the game's
				// GL surface; stopOpeningMovie turns this off again.
				mVideoView.setZOrderMediaOverlay(true);
				mVideoView.setVideoPath(filepath);
				// Playback starts only once the media is prepared; natural completion and a skip
				// tap both run stopOpeningMovie and then openingMovieEnd, so the native side gets
				// the same end signal either way.
				mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						mVideoView.start();
					}
				});
				mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						stopOpeningMovie();
						activity.openingMovieEnd();
					}
				});

				// Without skip the frame stays non-clickable and the movie can only end by
				// completing.
				if (isEnableSkip == true) {
					LinearLayout frame = (LinearLayout)fl.findViewById(R.id.movie_frame);
				    frame.setClickable(true);
				    frame.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.i(TAG, "  onClick");
							stopOpeningMovie();
							activity.openingMovieEnd();
						}
					});
				}
			}
		});
    }
	
	static public void stopOpeningMovie() {
		// Restores the saved music volume first, then releases the VideoView and empties the
		// container; seekPoint is reset so the next movie starts its resume position at 0.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				AudioManager manager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
				manager.setStreamVolume(AudioManager.STREAM_MUSIC, old_volume, 0);

				if (mVideoView != null) {
					mVideoView.setZOrderMediaOverlay(false);
					mVideoView.stopPlayback();
					mVideoView = null;
				}
				seekPoint = 0;
				mVideoViewRoot.removeAllViews();
			}
		});
    }

	static public void pauseOpeningMovie() {
		// Only records the position; resumeOpeningMovie seeks back to it when the activity
		// resumes.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (mVideoView != null) {
					seekPoint = mVideoView.getCurrentPosition();    // 現在時間を取得
				}
			}
		});
	}

	static public void resumeOpeningMovie() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// seekTo restores the position saved at pause; with seekPoint 0 it rewinds to the
				// start.
				if (mVideoView != null) {
					mVideoView.seekTo(seekPoint);                   // 現在時間にセット
				}
			}
		});
	}

    //////////////////////////////////////////////////////////
    // アドジェネレーション　矩形
    //////////////////////////////////////////////////////////
	static void initAdgRect(String location_id,final int tag){
		// Binds an AdGeneration slot to its layout container on the UI thread: tags 1 to 3 go to
		// initRectangle with the rect or interstitial container, 4 to initBannerHeader and 5 to
		// initBannerFooter, and unknown tags or a missing helper do nothing.
		Log.i("Adgeneration","initAdgRect() location_id = " + location_id);
		final int lc_tag = tag;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adGenerationHelper == null) {
				} else {
					switch (lc_tag) {
					case AdgAdType_rect:
			        	RelativeLayout ad_container = (RelativeLayout)activity.findViewById(R.id.adg_rect);
						adGenerationHelper.initRectangle(location_id,ad_container,AdgAdType_rect);
						break;
					case AdgAdType_inter_one:
						RelativeLayout inter_one = (RelativeLayout)activity.findViewById(R.id.adg_inter_one);
						adGenerationHelper.initRectangle(location_id,inter_one,AdgAdType_inter_one);
						break;
					case AdgAdType_inter_two:
						RelativeLayout inter_two = (RelativeLayout)activity.findViewById(R.id.adg_inter_two);
						adGenerationHelper.initRectangle(location_id,inter_two,AdgAdType_inter_two);
						break;
					case AdgAdType_header:
						RelativeLayout header = (RelativeLayout)activity.findViewById(R.id.adg_header);
						adGenerationHelper.initBannerHeader(location_id,header,AdgAdType_header);
						break;
					case AdgAdType_footer:
						RelativeLayout footer = (RelativeLayout)activity.findViewById(R.id.adg_footer);
						adGenerationHelper.initBannerFooter(location_id,footer,AdgAdType_footer);
						break;
					default:
						break;
					}
				}
			}
		});
    }

	/**
	 * Passes show or hide for a slot to the helper on the UI thread, skipping the call when
	 * adGenerationHelper is null.
	 */
	static void showAdgRect(boolean isShow,String location_id,final int tag){
		final String lc_location_id = location_id;
		final boolean lc_isShow = isShow;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (adGenerationHelper == null) {
				} else {
					adGenerationHelper.showRectangle(lc_isShow,lc_location_id,tag);
				}
			}
		});
    }

    //////////////////////////////////////////////////////////
    // ローカルプッシュ通知
    //////////////////////////////////////////////////////////
	public static void RequestLocalPush(int pushTimeSec, String message,String label) {
		// Schedules a local notification pushTimeSec seconds from now, in epoch milliseconds.
		// pushTimeSec*1000 is int arithmetic, so it stays in range only up to 2147483 seconds;
		// e.g. 3600 adds 3600000 ms, one hour.
		long time = new Date().getTime();
		time += pushTimeSec*1000;

		Log.i(TAG, "scheduleLocalNotification::" + new Date(time));
		// The label is the same key CancelLocalPush passes to resetLocalPush.
		LocalPushManager.getInstance(activity).setLocalPush(label, message, time);	
	}

	public static void CancelLocalPush(String label) {
		LocalPushManager.getInstance(activity).resetLocalPush(label);	
	}

    ////////////////////////////////////////////////
    // バージョン番号を取得
    ////////////////////////////////////////////////
	public static int getVersionCode() {
		// Returns the manifest versionCode, or 0 if the package lookup throws.
		PackageManager pm = activity.getPackageManager();
		int versionCode = 0;
		try {
			PackageInfo packageInfo = pm.getPackageInfo(activity.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return versionCode;
	}

    //////////////////////////////////////////////////////////
    // アドジェネレーション　ヘッダーバナー
    //////////////////////////////////////////////////////////
    static public void showAdgenerationHeader() {
    	// The header and footer show and hide methods each post a runnable that calls showAdgRect,
    	// which posts again, so the helper call runs two UI-thread turns after the caller.
    	Log.i(TAG, "showAdgenerationHeader()");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				showAdgRect(true, activity.getString(R.string.adg_banner_header_adid), AdgAdType_header);
			}
		});
    }

    static public void hideAdgenerationHeader() {
    	Log.i(TAG, "hideAdgenerationHeader()");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				showAdgRect(false, activity.getString(R.string.adg_banner_header_adid), AdgAdType_header);
			}
		});
    }

    //////////////////////////////////////////////////////////
    // アドジェネレーション　フッターバナー
    //////////////////////////////////////////////////////////
    static public void showAdgenerationFooter() {
    	Log.i(TAG, "showAdgenerationFooter()");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				showAdgRect(true, activity.getString(R.string.adg_banner_footer_adid), AdgAdType_footer);
			}
		});
    }
    
	static public void hideAdgenerationFooter() {
    	Log.i(TAG, "hideAdgenerationFooter()");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				showAdgRect(false, activity.getString(R.string.adg_banner_footer_adid), AdgAdType_footer);
			}
		});
    }

    //////////////////////////////////////////////////////////
    // アドジェネレーション　インタースティシャル
    //////////////////////////////////////////////////////////
    static public void initAdgenerationInterstatial() {
    	// The AdGeneration interstitial reuses the second interstitial slot and its ad id for both
    	// init and show.
    	Log.i(TAG, "initAdgenerationInterstatial()");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				String adid = activity.getString(R.string.adg_inter_two_adid);
				initAdgRect(adid, AdgAdType_inter_two);
			}
		});
    }
    
	static public void showAdgenerationInterstatial() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				String adid = activity.getString(R.string.adg_inter_two_adid);
				showAdgRect(true, adid, AdgAdType_inter_two);
			}
		});
    }


    ////////////////////////////////////////////////////
    // AppLovin ネイティブ広告
    ////////////////////////////////////////////////////
    private static LinearLayout mAppLovinRectViewRoot = null;	// AppLovin用
    private static FrameLayout mAppLovinRectView_fl = null;

    public static AppLovinNativeHelper applovinNativeHelper = null;
	/**
	 * Builds the AppLovin overlay as a full-screen frame with a bottom-centred vertical root. On a
	 * repeat call the old frame is emptied and detached first, and because is_first_create is then
	 * false the helper is dropped and initAppLovinRect rebuilds it on the new root; on the first
	 * call from onCreate the helper waits for an explicit initAppLovinRect.
	 */
	public static void createAppLovinView() {
		boolean is_first_create = true;
		if (mAppLovinRectView_fl != null) {
			is_first_create =  false;
			mAppLovinRectView_fl.removeAllViews();
			ViewGroup vg = (ViewGroup)mAppLovinRectView_fl.getParent();
			// The parent is the content frame the layer was added to; detaching it keeps repeated
			// calls from piling up layers.
			vg.removeView(mAppLovinRectView_fl);
			mAppLovinRectView_fl = null;
		}
		
		int mp = FrameLayout.LayoutParams.MATCH_PARENT;
        mAppLovinRectView_fl = new FrameLayout(activity);
        mAppLovinRectView_fl.setLayoutParams(new ViewGroup.LayoutParams(mp, mp));
        activity.addContentView(mAppLovinRectView_fl,new ViewGroup.LayoutParams(mp,mp));
        mAppLovinRectViewRoot = new LinearLayout(activity);
        mAppLovinRectViewRoot.setBackgroundColor(Color.TRANSPARENT);
        mAppLovinRectViewRoot.setOrientation(LinearLayout.VERTICAL);
        mAppLovinRectViewRoot.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        mAppLovinRectViewRoot.setLayoutParams(new ViewGroup.LayoutParams(mp, mp));
        mAppLovinRectView_fl.addView(mAppLovinRectViewRoot);

        if (is_first_create == false) {
        	applovinNativeHelper = null;
        	initAppLovinRect();
        }
	}
	/**
	 * Creates the helper once and reuses it afterwards, only updating its context; both branches
	 * call init with the current root.
	 */
	public static void initAppLovinRect() {
    	activity.runOnUiThread(new Runnable() {
    		public void run() {
    			if (applovinNativeHelper == null) {
    				applovinNativeHelper = new AppLovinNativeHelper(activity);
    				applovinNativeHelper.init(mAppLovinRectViewRoot);
    			} else {
    				applovinNativeHelper.setContext(activity);
    				applovinNativeHelper.init(mAppLovinRectViewRoot);
    			}
    		}
    	});
    }
	/**
	 * Does nothing until initAppLovinRect has created the helper.
	 */
	public static void showAppLovinRect(final boolean isShow) {
   	 activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (applovinNativeHelper != null) {
					if (isShow)
						applovinNativeHelper.show();
					else
						applovinNativeHelper.hide();
				}
			}
   	 });
	}

    ////////////////////////////////////////////////////
    // Admob　バナー、インタースティシャル
    ////////////////////////////////////////////////////
    private static LinearLayout mAdmobHeaderViewRoot = null;	// Admob用
    private static LinearLayout mAdmobFooterViewRoot = null;	// Admob用
    private static AdView mAdmobHeaderView = null;	// Admobバナー用
    private static AdView mAdmobFooterView = null;	// Admobバナー用
    private static LinearLayout mAdmobRectViewRoot = null;	// Admobネイティブ用
    private static String mAdmobHeaderUnitId = null;	// ForegroundのActivityが変わったときに表示し直すためにIDを保存
    private static String mAdmobFooterUnitId = null;	// ForegroundのActivityが変わったときに表示し直すためにIDを保存
    private static String admobRewardVideoUnitId = null;	// ForegroundのActivityが変わったときに表示し直すためにIDを保存
    private static AdmobInterstitialHelper mAdmobInterstitialHelper = null;
    /**
     * Builds the AdMob layer from three full-screen roots sharing one frame: header banners go to
     * the top centre, footer banners and the native rectangle to the bottom centre. Because the
     * unit ids are static, an id kept from an earlier instance triggers re-creation here: the
     * banner views are nulled so the show methods build new ones in the new roots, and the reward
     * video and native ad are initialized again.
     */
    private static void createAdmobViews() {
    	int mp = FrameLayout.LayoutParams.MATCH_PARENT;
		FrameLayout admobfl = new FrameLayout(activity);
		admobfl.setLayoutParams(new ViewGroup.LayoutParams(mp, mp));
		activity.addContentView(admobfl,new ViewGroup.LayoutParams(mp,mp));
		mAdmobHeaderViewRoot = new LinearLayout(activity);
        mAdmobHeaderViewRoot.setBackgroundColor(Color.TRANSPARENT);
        mAdmobHeaderViewRoot.setOrientation(LinearLayout.VERTICAL);
        mAdmobHeaderViewRoot.setGravity(Gravity.TOP | Gravity.CENTER);
        mAdmobHeaderViewRoot.setLayoutParams(new ViewGroup.LayoutParams(mp, mp));
        admobfl.addView(mAdmobHeaderViewRoot);
        
        mAdmobFooterViewRoot = new LinearLayout(activity);
        mAdmobFooterViewRoot.setBackgroundColor(Color.TRANSPARENT);
        mAdmobFooterViewRoot.setOrientation(LinearLayout.VERTICAL);
        mAdmobFooterViewRoot.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        mAdmobFooterViewRoot.setLayoutParams(new ViewGroup.LayoutParams(mp, mp));
        admobfl.addView(mAdmobFooterViewRoot);
        
        mAdmobRectViewRoot = new LinearLayout(activity);
        mAdmobRectViewRoot.setBackgroundColor(Color.TRANSPARENT);
        mAdmobRectViewRoot.setOrientation(LinearLayout.VERTICAL);
        mAdmobRectViewRoot.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        mAdmobRectViewRoot.setLayoutParams(new ViewGroup.LayoutParams(mp, mp));
        admobfl.addView(mAdmobRectViewRoot);
        
        // バナーを既に設定していれば、改めて初期化する
        if (mAdmobHeaderUnitId != null) {
        	mAdmobHeaderView = null;
        	showAdmobHeader(mAdmobHeaderUnitId);
        }
        if (mAdmobFooterUnitId != null) {
        	mAdmobFooterView = null;
        	showAdmobFooter(mAdmobFooterUnitId);
        }
        if (admobRewardVideoUnitId != null) {
        	MainActivity.initMovieAd(BaseHelper.AD_MOVIE_INIT_DIRECT,BaseHelper.AD_MOVIE_TYPE_Admob,admobRewardVideoUnitId);
        }
		if (admobNativeRectUnitId != null) {
			initAdmobNativeAd(admobNativeRectUnitId);
		}
   }

    /**
     * Records the unit id, then either reveals the existing banner or, on first use, creates a
     * BANNER-size AdView, adds it to the header root and loads one ad request. A later call with a
     * different id only reveals the existing view, which keeps the unit id it was built with.
     */
    public static void showAdmobHeader(final String unitID){
   	 Log.i(TAG, "showAdmobHeader()");
   	 activity.runOnUiThread(new Runnable() {
   		 @Override
		public void run() {
   			 mAdmobHeaderUnitId = unitID;
   			 if (mAdmobHeaderView != null) {
   				 mAdmobHeaderView.setVisibility(View.VISIBLE);
   			 } else {
   				 mAdmobHeaderView = new AdView(activity);
   				mAdmobHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                 mAdmobHeaderView.setAdSize(AdSize.BANNER);
                 mAdmobHeaderView.setAdUnitId(unitID);
                 mAdmobHeaderView.setVisibility(View.VISIBLE);
                 mAdmobHeaderViewRoot.addView(mAdmobHeaderView);
                 AdRequest adRequest = new AdRequest.Builder().build();
                 mAdmobHeaderView.loadAd(adRequest);
   			 }
   		 }
   	 });
    }
    
    /**
     * Hiding uses INVISIBLE, so the banner keeps its place and its loaded ad; showAdmobHeader
     * makes it visible again without a new request.
     */
    public static void hideAdmobHeader(){
   	 Log.i(TAG, "hideAdmobHeader()");
   	 activity.runOnUiThread(new Runnable() {
   		 @Override
		public void run() {
   			 if (mAdmobHeaderView != null) {
   				 mAdmobHeaderView.setVisibility(View.INVISIBLE);
   			 }
   		 }
    	});
    }
    
    /**
     * Same as showAdmobHeader, for the footer root and its stored unit id.
     */
    public static void showAdmobFooter(final String unitID){
   	 Log.i(TAG, "showAdmobFooter()");
   	 activity.runOnUiThread(new Runnable() {
   		 @Override
		public void run() {
   			 mAdmobFooterUnitId = unitID;
   			 if (mAdmobFooterView != null) {
   				 mAdmobFooterView.setVisibility(View.VISIBLE);
   			 } else {
   				 mAdmobFooterView = new AdView(activity);
   				mAdmobFooterView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                 mAdmobFooterView.setAdSize(AdSize.BANNER);
                 mAdmobFooterView.setAdUnitId(unitID);
                 mAdmobFooterView.setVisibility(View.VISIBLE);
                 mAdmobFooterViewRoot.addView(mAdmobFooterView);
                 AdRequest adRequest = new AdRequest.Builder().build();
                 mAdmobFooterView.loadAd(adRequest);
   			 }
   		 }
   	 });
    }
    
    public static void hideAdmobFooter(){
   	 Log.i(TAG, "hideAdmobFooter()");
   	 activity.runOnUiThread(new Runnable() {
   		 @Override
		public void run() {
   			 if (mAdmobFooterView != null) {
   				 mAdmobFooterView.setVisibility(View.INVISIBLE);
   			 }
   		 }
    	});
    }
 // インタースティシャル
    public static void initAdmobInterstatial(final String unitID){
       	 // Each call builds a new AdmobInterstitialHelper, replacing any earlier one.
       	 Log.i(TAG, "initAdmobInterstatial()");
       	 activity.runOnUiThread(new Runnable() {
       		 @Override
    		public void run() {
       			 mAdmobInterstitialHelper = new AdmobInterstitialHelper(activity);
       			 mAdmobInterstitialHelper.initAdmobInterstatial(unitID);
       		 }
       	 });
    }
    /**
     * Reads readiness on the calling thread; it is false until initAdmobInterstatial's runnable
     * has run.
     */
    public static boolean isReadyAdmobInterstatial(){
    	if (mAdmobInterstitialHelper == null) {
    		return false;
    	} else {
    		return mAdmobInterstitialHelper.isReadyAdmobInterstatial();
    	}
    }

	/**
	 * Both reload and show do nothing until initAdmobInterstatial has created the helper.
	 */
	public static void forceReloadAdmobInterstatial(){
    	activity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    	    	if (mAdmobInterstitialHelper != null) {
    	    		mAdmobInterstitialHelper.forceReloadAdmobInterstatial();
    	    	}
    		}
    	});
    }

	public static void showAdmobInterstatial(){
    	activity.runOnUiThread(new Runnable() {
    		@Override
    		public void run() {
    			if (mAdmobInterstitialHelper != null) {
    				mAdmobInterstitialHelper.showAdmobInterstatial();
    			}
    		}
    	});
    }
    
  //##############################################################################################
  // Admob ネイティブ広告
    public static AdmobNativeHelper admobNativeHelper = null;
    public static String admobNativeRectUnitId = null;
    /**
     * Stores the unit id so createAdmobViews can rebuild the native ad after recreation, and
     * creates a new helper bound to the rectangle root on every call.
     */
    public static void initAdmobNativeAd(final String unit_id) {
    	activity.runOnUiThread(new Runnable() {
    		public void run() {
    			admobNativeRectUnitId = unit_id;
    			admobNativeHelper = new AdmobNativeHelper(activity);
    	        admobNativeHelper.init(unit_id, mAdmobRectViewRoot);
    		}
    	});
    }
    /**
     * The null check runs on the calling thread before posting, so a show or hide requested before
     * init is dropped rather than queued.
     */
    public static void showAdmobNativeAd() {
    	if (admobNativeHelper != null) {
    		activity.runOnUiThread(new Runnable() {
        		public void run() {
        			admobNativeHelper.show();
        		}
        	});
    	}
    }
    public static void hideAdmobNativeAd() {
    	if (admobNativeHelper != null) {
    		activity.runOnUiThread(new Runnable() {
        		public void run() {
        			admobNativeHelper.hide();
        		}
        	});
    	}
    }

    ///////////////////////////////////////////////////////////
    // メール送信
    ///////////////////////////////////////////////////////////
	public static void sendMail(final String address, final String subject, final String text) {
		// Opens a mail composer with ACTION_SENDTO and a mailto URI, so only mail apps are
		// offered; subject and text go in as extras.
		activity.runOnUiThread(new Runnable() {
			public void run() {
		    	Intent intent = new Intent();
		    	intent.setAction(Intent.ACTION_SENDTO);
		    	intent.setData(Uri.parse("mailto:" + address));
		    	intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		    	intent.putExtra(Intent.EXTRA_TEXT, text);
		    	activity.startActivity(intent);
			}
        });
	}

	// 送信後に onSendMailResult を返すため結果付きで起動する
	public static void sendMailForReview(final String address, final String subject, final String text) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
		    	Intent intent = new Intent();
		    	intent.setAction(Intent.ACTION_SENDTO);
		    	intent.setData(Uri.parse("mailto:" + address));
		    	intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		    	intent.putExtra(Intent.EXTRA_TEXT, text);
		    	// RC_REVIEW_MAIL routes the return to onActivityResult, which reports
		    	// onSendMailResult(true) for any result code.
		    	activity.startActivityForResult(intent, RC_REVIEW_MAIL);
			}
        });
	}

    ///////////////////////////////////////////////////////////
    // <<<<<共通処理>>>>>
    ///////////////////////////////////////////////////////////
	void setupTimezone() {
		TimeZone timezone = TimeZone.getDefault();
		// getOffset at the current instant includes any daylight saving in effect.
		long offset = timezone.getOffset(System.currentTimeMillis());
		Log.i("-------------", "-------------------------");
		Log.i("-------------", "timezone.getOffset(now)");
		Log.i("-------------", "  " + offset + "[ms]");
		Log.i("-------------", "  " + offset/1000 + "[sec]");
		Log.i("-------------", "  " + offset/1000/60 + "[min]");
		Log.i("-------------", "  " + offset/1000/60/60 + "[hour]");
		
		// The native side receives whole minutes: e.g. 32400000 ms gives 540, and a 5.5-hour zone
		// gives 330; division truncates toward zero, so negative offsets are exact too.
		setTimezoneOffset((int)(offset/1000/60));
	}

    ////////////////////////////////////////////////////
    // Java->C++ 呼び出し
    ////////////////////////////////////////////////////
	public static native void setTimezoneOffset(int offsetMinutes);
	public static native void onSelectedLanguage(int lang);
	public static native void onSendMailResult(boolean success);
	public static native void enableBGMSound(boolean enable);
	
	/**
	 * Shows a language picker whose title depends on lang: 1 uses lang_select_list_title_4, 2 uses
	 * lang_select_list_title_5, and anything else lang_select_list_title_1.
	 */
	static public void showSelectLangListView(final int lang) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
	            CharSequence[] items = {
	            		activity.getString(R.string.lang_select_1),
	            		activity.getString(R.string.lang_select_4),
	            		activity.getString(R.string.lang_select_5) };
	        	AlertDialog.Builder listDlg = new AlertDialog.Builder(activity);
	        	int list_title;
	        	switch (lang) {
				case 1:
					list_title = R.string.lang_select_list_title_4;
					break;
				case 2:
					list_title = R.string.lang_select_list_title_5;
					break;
				default:
					list_title = R.string.lang_select_list_title_1;
					break;
				}
	            listDlg.setTitle(activity.getString(list_title));
	            listDlg.setItems(items, new DialogInterface.OnClickListener() {
	                @Override
					public void onClick(DialogInterface dialog, int which) {
	                	Log.i("SelectLang", "  onclick: which=" + which);
	                	// Maps the row index to the language code sent back: row 0 gives 0, row 1
	                	// gives 3 and row 2 gives 4, so the order here must match the items array.
	                	int select_lang;
				switch (which) {
				case 1:
					select_lang = 3;
					break;
				case 2:
					select_lang = 4;
					break;
				case 0:
				default:
					select_lang = 0;
					break;
				}
				onSelectedLanguage(select_lang);
	                }
	            });
	            // Not cancelable, so the back key cannot close the dialog and a selection is the
	            // way out.
	            listDlg.setCancelable(false);
	            listDlg.create().show();
			}
           });
	}
	
    //----------------------------------------------------
    // Webへのリンク
	static public void showRecmWebView(String url){
		// While RecmWebView.is_show is true, dispatchKeyEvent routes the back key to
		// RecmWebView.goBack.
		RecmWebView.loadurl(activity, url);
	}

	//-----------------------広告開始・設定処理-----------------------//
	// 各広告の初期設定処理
	//----------------------------------------------------------------//
	public void initCB() {
		// onCreate does not call this; until something calls initCB, mChartboostHelper stays null
		// and every Chartboost query reports -1 or false.
		mChartboostHelper = new ChartboostHelper();
		// The listener forwards ad completion and end-card close to the native callbacks
		// unchanged.
		MovieAdFinishListener listener = new MovieAdFinishListener() {
			@Override
			public void onAdFinished(boolean isShown, int req_code) {
				onCBAdFinished(isShown,req_code);
			}
			@Override
			public void onCloseEndCard() {
				onCBCloseEndCard();
			}
		}; 
		mChartboostHelper.init(activity,listener);
	}

	public void initGoogleApi() {
		// Builds an App Indexing client and reads the title, description and URL that getAction
		// later packs into its action.
		mClient =  new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		mUrl = Uri.parse(activity.getString(R.string.appindexing_api_url));
		mTitle = activity.getString(R.string.appindexing_api_title);
		mDescription = activity.getString(R.string.appindexing_api_description);
	}
	//----------------------------------------------------------------//
	// コールバック
	//----------------------------------------------------------------//
	public static native void onAdmobRewardVideoFinished(boolean isShown,int req_code);
	public static native void onCBAdFinished(boolean isShown,int req_code);
	public static native void onCBCloseEndCard();

 // Admob : リワード動画　
    private AdmobRewardVideoHelper admobRewardVideoHelper = null;
	/**
	 * Only the pair AD_MOVIE_INIT_DIRECT and AD_MOVIE_TYPE_Admob does anything; other combinations
	 * are ignored. The unit id is kept so createAdmobViews can repeat the init, and each call
	 * replaces the helper on the activity instance.
	 */
	public static void initMovieAd(int init_target,int movie_type,String id_str) {
		final int lc_init_target = init_target;
		final int lc_movie_type = movie_type;
		final String id = id_str;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (lc_init_target == BaseHelper.AD_MOVIE_INIT_DIRECT && lc_movie_type == BaseHelper.AD_MOVIE_TYPE_Admob) {
                	admobRewardVideoUnitId = id;
                	activity.admobRewardVideoHelper = new AdmobRewardVideoHelper();
                	activity.admobRewardVideoHelper.init(id,activity,new MovieAdFinishListener() {
						@Override
						public void onAdFinished(boolean isShown, int req_code) {
							onAdmobRewardVideoFinished(isShown,req_code);
						}
						@Override
						public void onCloseEndCard() {
							
						}
					});
				}
			}
		});
	}

	/**
	 * -1 means no helper exists yet; any other value comes from the helper's getState.
	 */
	public static int getAdmobRewardVideoState() {
    	if (activity.admobRewardVideoHelper == null)
    		return -1;
    	else
    		return activity.admobRewardVideoHelper.getState();
    }
    public static boolean isReadyAdmobRewardVideo() {
    	if (activity.admobRewardVideoHelper == null)
    		return false;
    	else
    		return activity.admobRewardVideoHelper.isReady();
    }
    /**
     * With no helper the native side at once gets onAdmobRewardVideoFinished(false, req_code), so
     * it is not left waiting for a result.
     */
    public static void showAdmobRewardVideo(final int req_code) {
    	activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.admobRewardVideoHelper == null) {
					onAdmobRewardVideoFinished(false, req_code);
				} else {
					activity.admobRewardVideoHelper.show(req_code);
				}
			}
    	});
    }
    // AdColony : リワード動画　
    static public int getAdColonyState(int req_code) {
    	// For this network and the ones below, state queries return -1, readiness queries return
    	// false and the show calls do nothing, for every req_code.
    	return -1;
	}
	static public boolean isReadyAdColony(int req_code) {
		return false;
	}

	static public void showAdColony(int req_code) {
	}

    // MAIO : リワード動画　
    static public int getMaioState(int req_code) {
    	return -1;
	}
    static public boolean isReadyMaio(int req_code) {
    	return false;
	}
	static public void showMaio(int req_code) {
	}
	
    // VUNGLE : リワード動画　
    static public int getVungleState() {
    	return -1;
	}

	static public boolean isReadyVungle() {
		return false;
	}

	static public void showVungle(int req_code) {
	}
    // smaad : リワード動画　
    static public int getSmaadState(int req_code) {
    	return -1;
	}
    static public boolean isReadySmaad(int req_code) {
        return false;
	}
	
	static public void showSmaad(int req_code) {
	}
	
	///////////////////////////////////////////////
    // Google Analytics
    ///////////////////////////////////////////////

    /**
     * Enum used to identify the tracker that needs to be used for tracking.
     *
     * A single tracker is usually enough for most purposes. In case you do need multiple trackers,
     * storing them all in Application object helps ensure that they are created only once per
     * application instance.
     */
    public enum TrackerName {
    	APP_TRACKER, // Tracker used only in this app.
        GLOBAL_TRACKER, // Tracker used by all the apps from a company. eg: roll-up tracking.
        ECOMMERCE_TRACKER, // Tracker used by all ecommerce transactions from a company.
    }
    /**
     * Product list callbacks receive parallel arrays of SKU ids, titles, descriptions and prices
     * in SKU-list order; the side- and bonus-story ones also receive four nulls on failure.
     */
    public static native void onSuccessGetProductId(String productIds[],String titles[],String titles_ja[],String prices[]);
    public static native void onSuccessGetSideStoryProductId(String productIds[],String titles[],String titles_ja[],String prices[]);
    public static native void onSuccessGetBonusStoryProductId(String productIds[], String titles[], String titles_ja[], String prices[]);

    /**
     * The onFinished callbacks report each purchase's payload check; the on...Purchase callbacks
     * fire as soon as a purchase flow is launched.
     */
    public static native void onFinishedPurchase(Boolean success,String sku);
    public static native void onFinishedSideStoryPurchase(Boolean success,String sku);
    public static native void onFinishedBonusStoryPurchase(Boolean success,String sku);

    public static native void onPurchase(String productId);
    public static native void onSideStoryPurchase(String productId);
    public static native void onBonusStoryPurchase(String productId);



    /**
     * HashMap に各 Analytics Tracker を保存しておく
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    private static String GA_PROPERTY_ID = null;
    /**
     * Creates each tracker on first request and caches it per TrackerName; synchronized so two
     * threads cannot both create the same tracker. APP_TRACKER uses GA_PROPERTY_ID read in
     * onCreate, the other two use the XML tracker configs.
     */
    public synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {

            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            Tracker t;
            if (trackerId == TrackerName.APP_TRACKER) {
            	t = analytics.newTracker(GA_PROPERTY_ID);
            } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
                t = analytics.newTracker(R.xml.global_tracker);
            } else {
                t = analytics.newTracker(R.xml.ecommerce_tracker);
            }
            t.enableAdvertisingIdCollection(true);
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }
    public static void sendGAScreenTracking(String screenName) {
    	// Sets the screen name on the shared app tracker and sends a screen view; the name stays
    	// set on the tracker for later hits.
    	Tracker t = activity.getTracker(TrackerName.APP_TRACKER);
    	// screen
		t.enableAdvertisingIdCollection(true);
		t.setScreenName(screenName);
		t.send(new HitBuilders.AppViewBuilder().build());

    }

    /**
     * Sends an event hit tagged with screenName, passing category, action, label and the int value
     * through unchanged.
     */
    public static void sendGAEventTracking(String screenName, String category, String action, String label, int value) {
        Tracker t = activity.getTracker(TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName(screenName);
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .setValue(value)
                .build());
    }

    /**
     * Social hits do not set a screen name, so they carry whatever the last screen or event call
     * left on the tracker.
     */
    public static void sendGASocialTracking(String network, String action, String target) {
        Tracker t = activity.getTracker(TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.SocialBuilder()
                .setNetwork(network)
                .setAction(action)
                .setTarget(target)
                .build());
    }

    
    /**************************************************
     * ChartBoost広告 処理
     **************************************************/
    ChartboostHelper mChartboostHelper = null; // 初期化忘れずに！！！

    /**
     * All three Chartboost ad types follow one pattern keyed by a location string from resources:
     * state and readiness give -1 or false without a helper, a show needs readiness, and the cache
     * methods prefetch.
     */
    public static int getCBMovieState(int req_code) {
    	return (activity.mChartboostHelper == null) ? -1:
    		activity.mChartboostHelper.getState(activity.getString(R.string.chartboost_location_reward_movie));
    }
    public static boolean isReadyCBMovie(int req_code) {
    	return (activity.mChartboostHelper == null) ? false:
    		activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_reward_movie));
    }
    /**
     * Unlike the interstitial shows, the reward movie always answers: when the helper is missing
     * or not ready the native side gets onCBAdFinished(false, req_code) straight away.
     */
    public static void showCBMovie(final int req_code) {
    	activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.mChartboostHelper == null) {
					onCBAdFinished(false, req_code);
				} else if (activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_reward_movie))) {
					activity.mChartboostHelper.show(activity.getString(R.string.chartboost_location_reward_movie),req_code);
				} else {
					onCBAdFinished(false, req_code);
				}
			}
		});
    }
    
    static int getCBInterstitialState() {
    	return (activity.mChartboostHelper == null) ? -1:
    		activity.mChartboostHelper.getState(activity.getString(R.string.chartboost_location_startup_interstitial));
    }
    public static boolean isReadyCBInterstitial() {
    	return (activity.mChartboostHelper == null) ? false:
    		activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_startup_interstitial));
    }
    /**
     * Skipped without any callback when not ready; 0 is passed as the request code.
     */
    public static void showCBInterstitial() {
    	activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.mChartboostHelper != null && activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_startup_interstitial))) {
					activity.mChartboostHelper.show(activity.getString(R.string.chartboost_location_startup_interstitial),0);
				}
			}
		});
    }
    
    public static int getCBStoryEndInterstitialMovieState() {
    	return (activity.mChartboostHelper == null) ? -1:
    		activity.mChartboostHelper.getState(activity.getString(R.string.chartboost_location_admob_location));
    }
    public static boolean isReadyCBStoryEndInterstitial() {
    	return (activity.mChartboostHelper == null) ? false:
    		activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_admob_location));
    }
    public static void showCBStoryEndInterstitial() {
    	activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.mChartboostHelper != null && activity.mChartboostHelper.isReady(activity.getString(R.string.chartboost_location_admob_location))) {
					activity.mChartboostHelper.show(activity.getString(R.string.chartboost_location_admob_location),0);
				}
			}
		});
    }
    
    /**
     * Prefetches the reward movie location so a later isReadyCBMovie can return true.
     */
    public static void cacheCBMovie() {
    	activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.mChartboostHelper != null) {
					activity.mChartboostHelper.cacheAd(activity.getString(R.string.chartboost_location_reward_movie));
				}
			}
		});
    }
    public static void cacheCBInterstitial() {
    	activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.mChartboostHelper != null) {
					activity.mChartboostHelper.cacheAd(activity.getString(R.string.chartboost_location_startup_interstitial));
				}
			}
		});
    }
    public static void cacheCBStoryEndInterstitial() {
    	activity.runOnUiThread(new Runnable() {
			public void run() {
				if (activity.mChartboostHelper != null) {
					activity.mChartboostHelper.cacheAd(activity.getString(R.string.chartboost_location_admob_location));
				}
			}
		});
    }
    /**************************************************
     * 課金処理
     **************************************************/

    private static final int RC_REQUEST         = 1001; // It can be any number.
    private static final int RC_REQUEST_SIDESTORY         = 1002; // It can be any number.
    private static final int RC_REQUEST_BONUSSTORY         = 1003; // It can be any number.
    /**
     * The request codes must differ so onActivityResult can route each result to the helper that
     * launched the flow.
     */
    private static final int RC_REVIEW_MAIL     = 10001;

    /**
     * Set from resources in onCreate and handed to every IabHelper.
     */
    private static String base64EncodedPublicKey;
    /**
     * One helper per product group; each is created anew by its get...SkuDetailsList call, which
     * must run before any purchase call for that group.
     */
    private static IabHelper mHelper;
    private static IabHelper mHelperSideStory;
    private static IabHelper mHelperBonusStory;

    private static String _payload;
    private static String _payloadSideStory;
    private static String _payloadBonusStory;
    /**
     * SKU lists copied from the caller's arrays; the inventory listeners, detail fetchers and
     * purchase listeners all iterate them in this order.
     */
    private static ArrayList<String> skuList;
    private static ArrayList<String> skuListSideStory;
    private static ArrayList<String> skuListBonusStory;
    private static ProgressDialog _progress;
    /**
     * SKU details cached by the detail fetchers so the purchase listeners can report title,
     * description and price without a new query.
     */
    private static HashMap<String, SkuDetails> skuDetailsList = new HashMap<String, SkuDetails>();
    private static HashMap<String, SkuDetails> skuDetailsListSideStory = new HashMap<String, SkuDetails>();
    private static HashMap<String, SkuDetails> skuDetailsListBonusStory = new HashMap<String, SkuDetails>();


    /**
     * Runs after setup: for every main SKU the inventory shows as owned, the purchase is queued
     * for consumption and the native side gets onFinishedPurchase, true if its developer payload
     * matches the stored one. A matching purchase is also reported to Chartboost analytics. All
     * owned purchases are consumed in one batch, and getAllSkuDetails then fetches prices on a
     * worker thread.
     */
    static IabHelper.QueryInventoryFinishedListener mGotInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        @Override
		public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "wproposeforeign::Query inventory finished.");
            // On failure only the spinner closes; no product list is sent to the native side for
            // this group.
            if (result.isFailure()) {
                Log.d(TAG, "wproposeforeign::Query inventory finished. failure");
                dismissProgress();
                return;
            }

            ArrayList<Purchase> inventorylist = new ArrayList<Purchase>();
            Log.d(TAG, "wproposeforeign::Query inventory was successful.");
            for (String sku : skuList) {
                Log.d(TAG, "wproposeforeign::before request comsume:" + sku);
                Purchase purchase = inventory.getPurchase(sku);
                Log.d(TAG, "wproposeforeign::before request comsume:" + purchase);
                if (purchase != null) {
                    Log.d(TAG, "wproposeforeign::We have purchase. Consuming it." + sku);
                    inventorylist.add(purchase);

                    if (verifyDeveloperPayload(purchase)) {
                        Log.d(TAG, "wproposeforeign::server_update::valid payload");
                        onFinishedPurchase(true,sku);

                        Log.d(TAG, " ####### Its in the inventory consuming the item !!!!");

                        // The try keeps an analytics exception to a log line, so the loop over the
                        // remaining SKUs goes on.
                        try
                        {
                            Log.d(TAG, "########## Send it to Chartboost PIT ###########");
                            SkuDetails item = inventory.getSkuDetails(sku);
                            if (item != null && purchase != null) {
                                String receipt = purchase.getOriginalJson();

                                // The signature falls back to the literal test when the purchase
                                // carries none, so the analytics call always gets a non-empty
                                // value.
                                String signature = "test";
                                if (!TextUtils.isEmpty(purchase.getSignature())) {
                                    signature = purchase.getSignature();
                                }
                                if (TextUtils.isEmpty(signature)) {
                                    signature = "test";
                                }

                                if (item != null) {
                                    CBAnalytics.trackInAppGooglePlayPurchaseEvent(item.getTitle(), item.getDescription(), item.getPrice(), "JPY", purchase.getSku(), receipt, signature);
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            Log.d(TAG, ex.getMessage());
                        }
                    } else {
                        Log.d(TAG, "wproposeforeign::server_update::invalid payload");
                        // On a mismatch the stored payload for the SKU is blanked and the native
                        // side gets false, while the purchase stays in the batch to be consumed.
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString(sku + "payload", "");
                        edit.commit();

                        onFinishedPurchase(false, sku);
                    }
                }
            }
            // The spinner shown here is closed by the batch consume listener or by the detail
            // fetcher, both of which call dismissProgress.
            showProgress("","処理中...");
            mHelper.consumeAsync(inventorylist, mConsumeMultiFinishedListener);
            getAllSkuDetails();
        }
    };

    /**
     * Side-story counterpart of mGotInventoryListener with its own helper, SKU list and callbacks;
     * on failure it also sends onSuccessGetSideStoryProductId with four nulls so the native side
     * gets an answer.
     */
    static IabHelper.QueryInventoryFinishedListener mGotSideStoryInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "wproposeforeign::Query inventory finished.");
            if (result.isFailure()) {
                Log.d(TAG, "wproposeforeign::Query inventory finished. failure");
                dismissProgress();
                onSuccessGetSideStoryProductId(null,null,null,null);
                return;
            }

            ArrayList<Purchase> inventorylist = new ArrayList<Purchase>();
            Log.d(TAG, "wproposeforeign::Query inventory was successful.");
            for (String sku : skuListSideStory) {
                Log.d(TAG, "wproposeforeign::before request comsume:" + sku);
                Purchase purchase = inventory.getPurchase(sku);
                Log.d(TAG, "wproposeforeign::before request comsume:" + purchase);
                if (purchase != null) {
                    Log.d(TAG, "wproposeforeign::We have purchase. Consuming it." + sku);
                    inventorylist.add(purchase);

                    if (verifyDeveloperSideStoryPayload(purchase)) {
                        Log.d(TAG, "wproposeforeign::server_update::valid payload");
                        onFinishedSideStoryPurchase(true,sku);
                        Log.d(TAG, "wproposeforeign::onFinishedSideStoryPurchase::");
                        Log.d(TAG, " ####### Its in the inventory consuming the item !!!!");

                        try
                        {
                            Log.d(TAG, "########## Send it to Chartboost PIT ###########");
                            SkuDetails item = inventory.getSkuDetails(sku);
                            if (item != null && purchase != null) {
                                String receipt = purchase.getOriginalJson();

                                String signature = "test";
                                if (!TextUtils.isEmpty(purchase.getSignature())) {
                                    signature = purchase.getSignature();
                                }
                                if (TextUtils.isEmpty(signature)) {
                                    signature = "test";
                                }

                                if (item != null) {
                                    CBAnalytics.trackInAppGooglePlayPurchaseEvent(item.getTitle(), item.getDescription(), item.getPrice(), "JPY", purchase.getSku(), receipt, signature);
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            Log.d(TAG, ex.getMessage());
                        }
                    } else {
                        Log.d(TAG, "wproposeforeign::server_update::invalid payload");
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString(sku + "payloadsidestory", "");
                        edit.commit();

                        onFinishedSideStoryPurchase(false, sku);
                    }
                }
            }
            showProgress("","処理中...");
            mHelperSideStory.consumeAsync(inventorylist, mSideStoryConsumeMultiFinishedListener);
            getAllSideStorySkuDetails();
        }
    };

    /**
     * Single-item consume callback used after a new purchase; success and failure are only logged,
     * and the spinner closes either way.
     */
    static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    Log.d(TAG, "wproposeforeign::Consumption finished. Purchase: " + purchase + ", result: " + result);

                    if (result.isSuccess() && mHelper != null) {
                        Log.d(TAG, "wproposeforeign::End consumption flow.");
                    } else {
                        Log.d(TAG, "wproposeforeign::End consumption flow. failure");
                    }

                    dismissProgress();
                    return;
                }
            };

    static IabHelper.OnConsumeFinishedListener mSideStoryConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    Log.d(TAG, "wproposeforeign::Consumption finished. Purchase: " + purchase + ", result: " + result);

                    if (result.isSuccess() && mHelperSideStory != null) {
                        Log.d(TAG, "wproposeforeign::End consumption flow.");
                    } else {
                        Log.d(TAG, "wproposeforeign::End consumption flow. failure");
                    }

                    dismissProgress();
                    return;
                }
            };

    /**
     * The batch counts as a success only if every result succeeded and the helper still exists,
     * and an empty result list counts as success; either way the outcome is only logged and the
     * spinner closes.
     */
    static IabHelper.OnConsumeMultiFinishedListener mConsumeMultiFinishedListener =
            new IabHelper.OnConsumeMultiFinishedListener() {
                public void onConsumeMultiFinished(List<Purchase> purchase, List<IabResult> result) {
                    Log.d(TAG, "wproposeforeign::Consumption finished. Purchase: " + purchase.toString() + ", result: " + result.toString());

                    boolean wasSuccess = true;
                    for (IabResult _result : result) {
                        if (!_result.isSuccess() || mHelper == null) {
                            wasSuccess = false;
                            break;
                        }
                    }

                    if (wasSuccess) {
                        Log.d(TAG, "wproposeforeign::End consumption flow.");
                    } else {
                        Log.d(TAG, "wproposeforeign::End consumption flow. failure");
                    }

                    dismissProgress();
                    return;
                }
            };

    static IabHelper.OnConsumeMultiFinishedListener mSideStoryConsumeMultiFinishedListener =
            new IabHelper.OnConsumeMultiFinishedListener() {
                public void onConsumeMultiFinished(List<Purchase> purchase, List<IabResult> result) {
                    Log.d(TAG, "wproposeforeign::Consumption finished. Purchase: " + purchase.toString() + ", result: " + result.toString());

                    boolean wasSuccess = true;
                    for (IabResult _result : result) {
                        if (!_result.isSuccess() || mHelperSideStory == null) {
                            wasSuccess = false;
                            break;
                        }
                    }

                    if (wasSuccess) {
                        Log.d(TAG, "wproposeforeign::End consumption flow.");
                    } else {
                        Log.d(TAG, "wproposeforeign::End consumption flow. failure");
                    }

                    dismissProgress();
                    return;
                }
            };

    /**
     * Starts the main billing chain: copies the SKUs, creates a fresh IabHelper, and on successful
     * setup queries owned purchases into mGotInventoryListener; a failed setup only closes the
     * spinner.
     */
    public static void getSkuDetailsList(final String[] list) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress("");

                skuList = new ArrayList<String>();
                for(int i = 0, size = list.length; i < size; i++) {
                    skuList.add(list[i]);
                }

                mHelper = new IabHelper(activity, base64EncodedPublicKey);

                // enable debug logging (for a production application, you should set this to false).
                mHelper.enableDebugLogging(false);

                // Start setup. This is asynchronous and the specified listener
                // will be called once setup completes.
                Log.d(TAG, "wproposeforeign::Starting setup.");
                // Setup is asynchronous, so the inventory query is started only from its callback,
                // once the helper is ready to query.
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        Log.d(TAG, "wproposeforeign::Setup finished.");

                        if (!result.isSuccess()) {
                            dismissProgress();
                            return;
                        }

                        // IAB is fully set up. Now, let's get an inventory of stuff we
                        // own.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                });
            }
        });
    }

    /**
     * Same chain for the side-story group; a failed setup closes the spinner without calling
     * onSuccessGetSideStoryProductId.
     */
    public static void getSideStorySkuDetailsList(final String[] list) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress("");

                skuListSideStory = new ArrayList<String>();
                for(int i = 0, size = list.length; i < size; i++) {
                    skuListSideStory.add(list[i]);
                }

                mHelperSideStory = new IabHelper(activity, base64EncodedPublicKey);

                // enable debug logging (for a production application, you should set this to false).
                mHelperSideStory.enableDebugLogging(false);

                // Start setup. This is asynchronous and the specified listener
                // will be called once setup completes.
                Log.d(TAG, "wproposeforeign::Starting setup.");
                mHelperSideStory.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        Log.d(TAG, "wproposeforeign::Setup finished.");

                        if (!result.isSuccess()) {
                            dismissProgress();
                            return;
                        }

                        // IAB is fully set up. Now, let's get an inventory of stuff we
                        // own.
                        mHelperSideStory.queryInventoryAsync(mGotSideStoryInventoryListener);
                    }
                });
            }
        });
    }

    /**
     * Runs on a new thread because queryInventory(true, skuList) blocks while fetching details.
     * Arrays are sized to the SKU list and filled in its order, with descriptions in the third
     * array; if any SKU has no details the loop stops and nothing is sent, e.g. with three SKUs
     * where the second lacks details the spinner closes and onSuccessGetProductId is not called.
     */
    public static void getAllSkuDetails() {
        Thread getProductsThread;
        getProductsThread = new Thread(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "wproposeforeign::getAllSkuDetails:start");
                String[] productIDs = null;
                String[] titles = null;
                String[] descs = null;
                String[] prices = null;
                Inventory inv = null;
                boolean hasProductID = true;
                try {
                    inv = mHelper.queryInventory(true, skuList);
                } catch (IabException e) {
                    Log.d(TAG, "wproposeforeign::getAllSkuDetails:IabException");
                    e.printStackTrace();
                    hasProductID = false;
                }

                if (inv != null && hasProductID) {
                    int size = skuList.size();
                    int p = 0;
                    Log.d(TAG, "wproposeforeign::getAllSkuDetails::" + size);
                    productIDs = new String[size];
                    titles = new String[size];
                    descs = new String[size];
                    prices = new String[size];
                    for (int i = 0; i < size; i++) {
                        if (!inv.hasDetails(skuList.get(i))) {
                            hasProductID = false;
                            break;
                        }
                        SkuDetails item = inv.getSkuDetails(skuList.get(i));
                        skuDetailsList.put(item.getSku(), item);

                        prices[p] = item.getPrice();
                        productIDs[p] = item.getSku();
                        titles[p] = item.getTitle();
                        descs[p] = item.getDescription();
                        p++;

                        Log.d(TAG, "wproposeforeign::getAllSkuDetails::price:"
                                + item.getPrice());
                        Log.d(TAG, "wproposeforeign::getAllSkuDetails::productID:"
                                + item.getSku());
                        Log.d(TAG, "wproposeforeign::getAllSkuDetails::title:"
                                + item.getTitle());
                        Log.d(TAG, "wproposeforeign::getAllSkuDetails::desc:"
                                + item.getDescription());
                    }
                    // On full success the spinner closes before the native callback; the later
                    // !hasProductID branch covers every failure path.
                    if (hasProductID) {
                        dismissProgress();
                        onSuccessGetProductId(productIDs,titles,descs,prices);
                    }
                } else {
                    hasProductID = false;
                }

                if(!hasProductID){
                    dismissProgress();
                }
            }
        });
        getProductsThread.start();
    }

    /**
     * Side-story detail fetch; unlike the main group, every failure path reports
     * onSuccessGetSideStoryProductId with four nulls.
     */
    public static void getAllSideStorySkuDetails() {
        Thread getProductsThread;
        getProductsThread = new Thread(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "wproposeforeign::getAllSkuDetails:start");
                String[] productIDs = null;
                String[] titles = null;
                String[] descs = null;
                String[] prices = null;
                Inventory inv = null;
                boolean hasProductID = true;
                try {
                    inv = mHelperSideStory.queryInventory(true, skuListSideStory);
                } catch (IabException e) {
                    Log.d(TAG, "wproposeforeign::getAllSkuDetails:IabException");
                    e.printStackTrace();
                    hasProductID = false;
                }

                if (inv != null && hasProductID) {
                    int size = skuListSideStory.size();
                    Log.d(TAG, "wproposeforeign::getAllSkuDetails::" + size);
                    productIDs = new String[size];
                    titles = new String[size];
                    descs = new String[size];
                    prices = new String[size];
                    int p = 0;
                    for (int i = 0; i < size; i++) {
                        if (!inv.hasDetails(skuListSideStory.get(i))) {
                            hasProductID = false;
                            break;
                        }
                        SkuDetails item = inv.getSkuDetails(skuListSideStory.get(i));
                        skuDetailsListSideStory.put(item.getSku(), item);

                        prices[p] = item.getPrice();
                        productIDs[p] = item.getSku();
                        titles[p] = item.getTitle();
                        descs[p] = item.getDescription();
                        p++;

                        Log.d(TAG, "wproposeforeign::getAllSideStorySkuDetails::price:"
                                + item.getPrice());
                        Log.d(TAG, "wproposeforeign::getAllSideStorySkuDetails::productID:"
                                + item.getSku());
                        Log.d(TAG, "wproposeforeign::getAllSideStorySkuDetails::title:"
                                + item.getTitle());
                        Log.d(TAG, "wproposeforeign::getAllSideStorySkuDetails::desc:"
                                + item.getDescription());
                    }
                    if (hasProductID) {
                        dismissProgress();
                        onSuccessGetSideStoryProductId(productIDs,titles,descs,prices);
                    }
                } else {
                    hasProductID = false;
                }

                if(!hasProductID){
                    dismissProgress();
                    onSuccessGetSideStoryProductId(null,null,null,null);
                }
            }
        });
        getProductsThread.start();
    }

    /**
     * Bonus-story chain; it mirrors getSideStorySkuDetailsList with its own helper and listener,
     * and turns debug logging on.
     */
    public static void getBonusStorySkuDetailsList(final String[] list) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress("");

                skuListBonusStory = new ArrayList<String>();
                for(int i = 0, size = list.length; i < size; i++) {
                    skuListBonusStory.add(list[i]);
                }

                mHelperBonusStory = new IabHelper(activity, base64EncodedPublicKey);

                // enable debug logging (for a production application, you should set this to false).
                mHelperBonusStory.enableDebugLogging(true);

                // Start setup. This is asynchronous and the specified listener
                // will be called once setup completes.
                Log.d(TAG, "wproposeforeign::Starting setup.");
                mHelperBonusStory.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        Log.d(TAG, "wproposeforeign::Setup finished.");

                        if (!result.isSuccess()) {
                            dismissProgress();
                            return;
                        }

                        // IAB is fully set up. Now, let's get an inventory of stuff we
                        // own.
                        mHelperBonusStory.queryInventoryAsync(mGotBonusStoryInventoryListener);
                    }
                });
            }
        });
    }

    /**
     * Bonus-story detail fetch; every failure path reports onSuccessGetBonusStoryProductId with
     * four nulls.
     */
    public static void getAllBonusStorySkuDetails() {
        Thread getProductsThread;
        getProductsThread = new Thread(new Runnable() {

            @Override
            public void run() {
                Log.d(TAG, "wproposeforeign::getAllSkuDetails:start");
                String[] productIDs = null;
                String[] titles = null;
                String[] descs = null;
                String[] prices = null;
                Inventory inv = null;
                boolean hasProductID = true;
                try {
                    inv = mHelperBonusStory.queryInventory(true, skuListBonusStory);
                } catch (IabException e) {
                    Log.d(TAG, "wproposeforeign::getAllSkuDetails:IabException");
                    e.printStackTrace();
                    hasProductID = false;
                }

                if (inv != null && hasProductID) {
                    int size = skuListBonusStory.size();
                    Log.d(TAG, "wproposeforeign::getAllSkuDetails::" + size);
                    productIDs = new String[size];
                    titles = new String[size];
                    descs = new String[size];
                    prices = new String[size];
                    int p = 0;
                    for (int i = 0; i < size; i++) {
                        if (!inv.hasDetails(skuListBonusStory.get(i))) {
                            hasProductID = false;
                            break;
                        }
                        SkuDetails item = inv.getSkuDetails(skuListBonusStory.get(i));
                        skuDetailsListBonusStory.put(item.getSku(), item);

                        prices[p] = item.getPrice();
                        productIDs[p] = item.getSku();
                        titles[p] = item.getTitle();
                        descs[p] = item.getDescription();
                        p++;

                        Log.d(TAG, "wproposeforeign::getAllBonusStorySkuDetails::price:"
                                + item.getPrice());
                        Log.d(TAG, "wproposeforeign::getAllBonusStorySkuDetails::productID:"
                                + item.getSku());
                        Log.d(TAG, "wproposeforeign::getAllBonusStorySkuDetails::title:"
                                + item.getTitle());
                        Log.d(TAG, "wproposeforeign::getAllBonusStorySkuDetails::desc:"
                                + item.getDescription());
                    }
                    if (hasProductID) {
                        dismissProgress();
                        onSuccessGetBonusStoryProductId(productIDs,titles,descs,prices);
                    }
                } else {
                    hasProductID = false;
                }

                if(!hasProductID){
                    dismissProgress();
                    onSuccessGetBonusStoryProductId(null,null,null,null);
                }
            }
        });
        getProductsThread.start();
    }

    /**
     * Posts to the UI thread, and the two-argument form posts again, so the dialog appears two UI
     * turns after the call, with the default loading message.
     */
    protected static void showProgress(final String title){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress(title,"ロード中...");
            }
        });
    }

    protected static void showProgress(final String title, final String pMessage){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                _progress.setTitle(title);
                _progress.setMessage(pMessage);
                _progress.show();
            }
        });
    }

    /**
     * Called from both UI and worker threads; cancel is only called while the dialog is showing.
     */
    protected static void dismissProgress(){
        if(_progress.isShowing()){
            _progress.cancel();
        }
    }

    /**
     * Handles the result of a main-group purchase flow; failures return without any native
     * callback. For the matching SKU the purchase is consumed right away, before the payload
     * check; a valid payload then leads to Chartboost analytics, onFinishedPurchase(true) and, if
     * AdjustPurchaseEvent maps the SKU, Adjust and IGAWorks revenue events, while an invalid one
     * sends onFinishedPurchase(false).
     */
    static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                return;
            }

            for (String sku : skuList) {
                if (purchase.getSku().equals(sku)) {
                    // successfully bought. Consume it.
                    showProgress("","処理中...");
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);

                    if (verifyDeveloperPayload(purchase)) {
                        Log.d(TAG, " ####### Its in the inventory consuming the item !!!!");

                        try
                        {
                            // Details come from the cache filled by getAllSkuDetails; if that
                            // fetch has not finished, item is null and the Chartboost report is
                            // skipped.
                            SkuDetails item = skuDetailsList.get(sku);

                            Log.d(TAG, "########## Send it to Chartboost PIT ###########");
                            if (item != null && purchase != null) {
                                String receipt = purchase.getOriginalJson();

                                String signature = "test";
                                if (!TextUtils.isEmpty(purchase.getSignature())) {
                                    signature = purchase.getSignature();
                                }
                                if (TextUtils.isEmpty(signature)) {
                                    signature = "test";
                                }

                                if (item != null) {
                                    CBAnalytics.trackInAppGooglePlayPurchaseEvent(item.getTitle(), item.getDescription(), item.getPrice(), "JPY", purchase.getSku(), receipt, signature);
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            Log.d(TAG, ex.getMessage());
                        }

                        onFinishedPurchase(true,sku);
                        //Adjust / IGAWorks 連携
                        {
							// AdjustPurchaseEvent supplies the event token and price for the SKU;
							// an unmapped SKU returns null and gets no revenue events.
							AdjustPurchaseEvent event =
									AdjustPurchaseEvent.getPurchaseEvent(sku);
							if(event !=null){
                                AdjustEvent gemEvent = new AdjustEvent(event.getAdjustToken());
                                // Revenue is reported with the mapped price, and IGAWorks gets the
                                // order id, the SKU as both product id and name, the same price
                                // and a quantity of 1.
                                gemEvent.setRevenue(event.getPrice(), "JPY");
                                Adjust.trackEvent(gemEvent);

                                //igaworks -----
                                HashMap<String, String> categoryAttr = new HashMap<String, String>();
                                IgawCommerceProductAttrModel productAttr = new IgawCommerceProductAttrModel(categoryAttr);
                                IgawAdbrix.purchase(activity, purchase.getOrderId(),
                                        IgawCommerceProductModel.create(sku, sku, event.getPrice(), 0d, 1, IgawCommerce.Currency.JP_JPY, IgawCommerceProductCategoryModel.create("item"), productAttr),
                                        IgawCommerce.IgawPaymentMethod.MobilePayment);
                                //igaworks -----
                            }
                        }
                    } else {
                    	onFinishedPurchase(false, sku);
                    }
                }
            }
        }
    };

    /**
     * Side-story counterpart of mPurchaseFinishedListener, using its own helper, detail cache,
     * Adjust mapping and native callbacks.
     */
    static IabHelper.OnIabPurchaseFinishedListener  mSideStoryPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                return;
            }

            for (String sku : skuListSideStory) {
                if (purchase.getSku().equals(sku)) {
                    // successfully bought. Consume it.
                    showProgress("","処理中...");
                    mHelperSideStory.consumeAsync(purchase, mSideStoryConsumeFinishedListener);

                    if (verifyDeveloperPayload(purchase)) {
                        Log.d(TAG, " ####### Its in the inventory consuming the item !!!!");

                        try
                        {
                            SkuDetails item = skuDetailsListSideStory.get(sku);

                            Log.d(TAG, "########## Send it to Chartboost PIT ###########");
                            if (item != null && purchase != null) {
                                String receipt = purchase.getOriginalJson();

                                String signature = "test";
                                if (!TextUtils.isEmpty(purchase.getSignature())) {
                                    signature = purchase.getSignature();
                                }
                                if (TextUtils.isEmpty(signature)) {
                                    signature = "test";
                                }

                                if (item != null) {
                                    CBAnalytics.trackInAppGooglePlayPurchaseEvent(item.getTitle(), item.getDescription(), item.getPrice(), "JPY", purchase.getSku(), receipt, signature);
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            Log.d(TAG, ex.getMessage());
                        }

                        onFinishedSideStoryPurchase(true,sku);
                        Log.i(TAG, "OnIabPurchaseFinishedListener::");
                        //Adjust / IGAWorks 連携
                        {
                            AdjustPurchaseEvent event =
                                    AdjustPurchaseEvent.getSideStoryPurchaseEvent(sku);
                            if(event !=null){
                                AdjustEvent gemEvent = new AdjustEvent(event.getAdjustToken());
                                gemEvent.setRevenue(event.getPrice(), "JPY");
                                Adjust.trackEvent(gemEvent);

                                //igaworks -----
                                HashMap<String, String> categoryAttr = new HashMap<String, String>();
                                IgawCommerceProductAttrModel productAttr = new IgawCommerceProductAttrModel(categoryAttr);
                                IgawAdbrix.purchase(activity, purchase.getOrderId(),
                                        IgawCommerceProductModel.create(sku, sku, event.getPrice(), 0d, 1, IgawCommerce.Currency.JP_JPY, IgawCommerceProductCategoryModel.create("item"), productAttr),
                                        IgawCommerce.IgawPaymentMethod.MobilePayment);
                                //igaworks -----
                            }
                        }
                    } else {
                        onFinishedSideStoryPurchase(false, sku);
                    }
                }
            }
        }
    };

 // 追加
    static IabHelper.QueryInventoryFinishedListener mGotBonusStoryInventoryListener
            = new IabHelper.QueryInventoryFinishedListener() {
        // Bonus-story counterpart of the inventory listener; on failure it only closes the
        // spinner, and on success it consumes owned items and starts getAllBonusStorySkuDetails.
        @Override
        public void onQueryInventoryFinished(IabResult result,
                                             Inventory inventory) {
            Log.d(TAG, "wproposeforeign::Query inventory finished.");
            if (result.isFailure()) {
                Log.d(TAG, "wproposeforeign::Query inventory finished. failure");
                dismissProgress();
                return;
            }

            ArrayList<Purchase> inventorylist = new ArrayList<Purchase>();
            Log.d(TAG, "wproposeforeign::Query inventory was successful.");
            for (String sku : skuListBonusStory) {
                Log.d(TAG, "wproposeforeign::before request comsume:" + sku);
                Purchase purchase = inventory.getPurchase(sku);
                Log.d(TAG, "wproposeforeign::before request comsume:" + purchase);
                if (purchase != null) {
                    Log.d(TAG, "wproposeforeign::We have purchase. Consuming it." + sku);
                    inventorylist.add(purchase);

                    if (verifyDeveloperBonusStoryPayload(purchase)) {
                        Log.d(TAG, "wproposeforeign::server_update::valid payload");
                        onFinishedBonusStoryPurchase(true,sku);
                        Log.d(TAG, "wproposeforeign::onFinishedBonusStoryPurchase::");
                        Log.d(TAG, " ####### Its in the inventory consuming the item !!!!");

                        try
                        {
                            Log.d(TAG, "########## Send it to Chartboost PIT ###########");
                            SkuDetails item = inventory.getSkuDetails(sku);
                            if (item != null && purchase != null) {
                                String receipt = purchase.getOriginalJson();

                                String signature = "test";
                                if (!TextUtils.isEmpty(purchase.getSignature())) {
                                    signature = purchase.getSignature();
                                }
                                if (TextUtils.isEmpty(signature)) {
                                    signature = "test";
                                }

                                if (item != null) {
                                    CBAnalytics.trackInAppGooglePlayPurchaseEvent(item.getTitle(), item.getDescription(), item.getPrice(), "JPY", purchase.getSku(), receipt, signature);
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            Log.d(TAG, ex.getMessage());
                        }
                    } else {
                        Log.d(TAG, "wproposeforeign::server_update::invalid payload");
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString(sku + "payloadbonusstory", "");
                        edit.commit();

                        onFinishedBonusStoryPurchase(false, sku);
                    }
                }
            }
            showProgress("","処理中...");
            mHelperBonusStory.consumeAsync(inventorylist, mBonusStoryConsumeMultiFinishedListener);
            getAllBonusStorySkuDetails();
        }
    };

    /**
     * Bonus-story single-item consume callback; it only logs and closes the spinner.
     */
    static IabHelper.OnConsumeFinishedListener mBonusStoryConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                public void onConsumeFinished(Purchase purchase, IabResult result) {
                    Log.d(TAG, "wproposeforeign::Consumption finished. Purchase: " + purchase + ", result: " + result);

                    if (result.isSuccess() && mHelperBonusStory != null) {
                        Log.d(TAG, "wproposeforeign::End consumption flow.");
                    } else {
                        Log.d(TAG, "wproposeforeign::End consumption flow. failure");
                    }

                    dismissProgress();
                    return;
                }
            };

    static IabHelper.OnConsumeMultiFinishedListener mBonusStoryConsumeMultiFinishedListener =
            new IabHelper.OnConsumeMultiFinishedListener() {
                public void onConsumeMultiFinished(List<Purchase> purchase, List<IabResult> result) {
                    Log.d(TAG, "wproposeforeign::Consumption finished. Purchase: " + purchase.toString() + ", result: " + result.toString());

                    boolean wasSuccess = true;
                    for (IabResult _result : result) {
                        if (!_result.isSuccess() || mHelperBonusStory == null) {
                            wasSuccess = false;
                            break;
                        }
                    }

                    if (wasSuccess) {
                        Log.d(TAG, "wproposeforeign::End consumption flow.");
                    } else {
                        Log.d(TAG, "wproposeforeign::End consumption flow. failure");
                    }

                    dismissProgress();
                    return;
                }
            };

    /**
     * Bonus-story counterpart of the purchase listener, with its own helper, detail cache, Adjust
     * mapping and callbacks.
     */
    static IabHelper.OnIabPurchaseFinishedListener  mBonusStoryPurchaseFinishedListener
            = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                return;
            }
            Log.d(TAG, "[Bonus]onIabPurchaseFinished. result.isFailure()=" + result.isFailure());

            for (String sku : skuListBonusStory) {
                if (purchase.getSku().equals(sku)) {
                    // successfully bought. Consume it.
                    showProgress("","処理中...");
                    mHelperBonusStory.consumeAsync(purchase, mBonusStoryConsumeFinishedListener);

                    if (verifyDeveloperPayload(purchase)) {
                        Log.d(TAG, " ####### Its in the inventory consuming the item !!!!");

                        try
                        {
                            SkuDetails item = skuDetailsListBonusStory.get(sku);

                            Log.d(TAG, "########## Send it to Chartboost PIT ###########");
                            if (item != null && purchase != null) {
                                String receipt = purchase.getOriginalJson();

                                String signature = "test";
                                if (!TextUtils.isEmpty(purchase.getSignature())) {
                                    signature = purchase.getSignature();
                                }
                                if (TextUtils.isEmpty(signature)) {
                                    signature = "test";
                                }

                                if (item != null) {
                                    CBAnalytics.trackInAppGooglePlayPurchaseEvent(item.getTitle(), item.getDescription(), item.getPrice(), "JPY", purchase.getSku(), receipt, signature);
                                }
                            }
                        }
                        catch (Exception ex)
                        {
                            Log.d(TAG, ex.getMessage());
                        }

                        onFinishedBonusStoryPurchase(true,sku);
                        Log.i(TAG, "OnIabPurchaseFinishedListener::");
                        //Adjust / IGAWorks 連携
                        {
                            AdjustPurchaseEvent event =
                                    AdjustPurchaseEvent.getBonusStoryPurchaseEvent(sku);
                            if(event !=null){
                                AdjustEvent gemEvent = new AdjustEvent(event.getAdjustToken());
                                gemEvent.setRevenue(event.getPrice(), "JPY");
                                Adjust.trackEvent(gemEvent);

                                //igaworks -----
                                HashMap<String, String> categoryAttr = new HashMap<String, String>();
                                IgawCommerceProductAttrModel productAttr = new IgawCommerceProductAttrModel(categoryAttr);
                                IgawAdbrix.purchase(activity, purchase.getOrderId(),
                                        IgawCommerceProductModel.create(sku, sku, event.getPrice(), 0d, 1, IgawCommerce.Currency.JP_JPY, IgawCommerceProductCategoryModel.create("item"), productAttr),
                                        IgawCommerce.IgawPaymentMethod.MobilePayment);
                                //igaworks -----
                            }
                        }
                    } else {
                        onFinishedBonusStoryPurchase(false, sku);
                    }
                }
            }
        }
    };

    /**
     * mHelper must already exist from getSkuDetailsList. onPurchase fires as soon as the flow is
     * launched, before the user finishes; the outcome arrives later through
     * mPurchaseFinishedListener.
     */
    public static void purchaseProductId(final String productId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHelper.launchPurchaseFlow(activity, productId, RC_REQUEST,
                        mPurchaseFinishedListener, createPayload(productId));
                onPurchase(productId);
            }
        });
    }

    /**
     * Side-story purchase; needs getSideStorySkuDetailsList to have created mHelperSideStory, and
     * its result arrives through RC_REQUEST_SIDESTORY.
     */
    public static void purchaseSideStoryProductId(final String productId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHelperSideStory.launchPurchaseFlow(activity, productId, RC_REQUEST_SIDESTORY,
                        mSideStoryPurchaseFinishedListener, createPayload(productId));
                onSideStoryPurchase(productId);
            }
        });
    }

    /**
     * Bonus-story purchase; needs getBonusStorySkuDetailsList to have created mHelperBonusStory,
     * and its result arrives through RC_REQUEST_BONUSSTORY.
     */
    public static void purchaseBonusStoryProductId(final String productId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHelperBonusStory.launchPurchaseFlow(activity, productId, RC_REQUEST_BONUSSTORY,
                        mBonusStoryPurchaseFinishedListener, createPayload(productId));
                onBonusStoryPurchase(productId);
            }
        });
    }

    /**
     * Builds a one-off developer payload: the current time to the millisecond with its zone,
     * hashed with MD5 and Base64-encoded, so the 16-byte digest becomes a 24-character string. If
     * hashing or encoding throws, the plain timestamp is used. It is stored under productId plus
     * payload, overwriting any earlier value for that SKU, so only the latest flow's payload
     * verifies.
     */
    static String createPayload(String productId){
        // タイムスタンプを作る
        Date date = new Date();
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd(EE)HH:mm:ss.SSSzz");
        String time = df.format(date);
        String payload = time;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] src = digest.digest(time.getBytes());
            byte[] dst = Base64.encodeBase64(src);
            payload = new String(dst, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        //SharedPreferencesに保存
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(productId + "payload", payload);
        // commit writes synchronously, so the payload is stored before launchPurchaseFlow, which
        // receives it as an argument, starts.
        edit.commit();

        return payload;
    }

    /**
     * Returns true only when the developer payload returned with the purchase equals the one
     * createPayload saved for that SKU.
     */
    static boolean verifyDeveloperPayload(Purchase p) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        String lc_payload = pref.getString(p.getSku() + "payload","");

        String payload = p.getDeveloperPayload();
        return payload.equals(lc_payload);
    }

    /**
     * The side-story and bonus-story variants read the same productId plus payload key that
     * createPayload writes.
     */
    static boolean verifyDeveloperSideStoryPayload(Purchase p) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        String lc_payload = pref.getString(p.getSku() + "payload","");

        String payload = p.getDeveloperPayload();
        return payload.equals(lc_payload);
    }

    static boolean verifyDeveloperBonusStoryPayload(Purchase p) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
        String lc_payload = pref.getString(p.getSku() + "payload","");

        String payload = p.getDeveloperPayload();
        return payload.equals(lc_payload);
    }
    /**************************************************
     * App Indexing 処理
     **************************************************/
    private GoogleApiClient mClient;
    private Uri mUrl;
    private String mTitle;
    private String mDescription;

    /**
     * Builds a completed VIEW action for the page described by initGoogleApi; mTitle, mDescription
     * and mUrl stay null until that has run.
     */
    public Action getAction() {
        Thing object = new Thing.Builder().setName(mTitle).setDescription(mDescription).setUrl(mUrl).build();

        return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
    }
}
