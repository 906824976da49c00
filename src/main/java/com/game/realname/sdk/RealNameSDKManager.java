/*
 * Sets up a process-wide singleton whose first creation either reports success at once, when
 * Util.checkOperatingEnvironment is true, or installs a shared OkHttp client, gathers device data
 * and asks the server for the game's real-name status. The response fields are stored by key
 * through Util.put*, and then one of three paths runs: RealNameWebActivity is launched, a
 * HintMsgDialog is shown to a minor inside or outside the play window, or initSuccess is called.
 * The static mContext, mInitListener and schedulerShow, plus the stored isPlay, play_time_end and
 * netTime keys, are shared with HintMsgDialog and with activityLifecycleCallbacks. Those two
 * re-arm a single daily reminder, so getInstance must run before either reads these fields.
 */
package com.game.realname.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import bz.sdk.okhttp.OkHttpUtils;
import okhttp3.OkHttpClient;

import com.game.realname.sdk.ui.HintMsgDialog;
import com.game.realname.sdk.ui.RealNameWebActivity;
import com.game.realname.sdk.util.CommentParamsUtil;
import com.game.realname.sdk.util.DeviceMsg;
import com.game.realname.sdk.util.GameRealName;
import com.game.realname.sdk.util.Md5Util;
import com.game.realname.sdk.util.OkhttpRequestUtil;
import com.game.realname.sdk.util.OnInitListener;
import com.game.realname.sdk.util.ServiceInterface;
import com.game.realname.sdk.util.TCallback;
import com.game.realname.sdk.util.Util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RealNameSDKManager {
	
	/**
	 * Set once, by the constructor. exitApp casts it to Activity and skips finish when the cast
	 * fails, and the dialog's play button builds its reminder dialogs on it.
	 */
	public static Context mContext;
	public static DeviceMsg dm;
	/**
	 * init calls initSuccess or initError on it, and the dialog's play button calls initSuccess
	 * later. The web-activity path calls neither here.
	 */
	public static OnInitListener mInitListener;
	public static int sdkVersion = 503;
    public static String version = "5.0.3";
	private static RealNameSDKManager instance;
	
	/**
	 * Only the first call's context and listener are used. Later calls return the existing
	 * instance and ignore both, which is why HintMsgDialog can pass a null listener.
	 */
	public static RealNameSDKManager getInstance(Context context, OnInitListener listener){
			if (instance == null) {
				syncInit(context, listener);
			}
			return instance;
	}

	/**
	 * Checks again under the class lock, so two first calls racing past the unlocked check still
	 * construct one instance.
	 */
	private static synchronized void syncInit(Context context, OnInitListener listener) {
		if (instance == null) {
			instance = new RealNameSDKManager(context, listener);
		}
	}
	
	private RealNameSDKManager(Context context, OnInitListener listener){
		mContext = context;
    	init(listener);
    }
	
	private void init(OnInitListener listener) {
		mInitListener = listener;
		// On this branch no request is sent and dm stays unset.
		if(Util.checkOperatingEnvironment(mContext)){
			mInitListener.initSuccess();
		}else{
			// The client gets 15-second connect and read timeouts and is installed through
			// OkHttpUtils.initClient before the request below is made.
			OkHttpClient okHttpClient = new OkHttpClient.Builder()
	                .connectTimeout(15000L, TimeUnit.MILLISECONDS)
	                .readTimeout(15000L, TimeUnit.MILLISECONDS)
	                .build();

	        OkHttpUtils.initClient(okHttpClient);
	        
			CommentParamsUtil.initAppParams(mContext);
	    	CommentParamsUtil.initPhoneParams(mContext);
	    	DeviceMsg dm = new DeviceMsg();
	    	dm.imeil = Util.getDeviceId(mContext);
	    	dm.deviceinfo = "android" + android.os.Build.VERSION.RELEASE;
	    	dm.userua = Util.getUserUa(mContext);
	    	RealNameSDKManager.dm = dm;
	    	
	    	Map<String, Object> params = new HashMap<String, Object>();
	    	params.put("package_name", mContext.getPackageName());
	    	// If the package lookup throws, versionCode is simply left out of the request
	    	// parameters.
	    	try {
	    		PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
	    		params.put("versionCode", pInfo.versionCode);
			} catch (Exception e) {
			}
	    	params.put("game_sign",  Util.getAppSignMd5(mContext));
	        // The server receives the MD5 of the string "device_id=<id>&package_name=<package>",
	        // not the raw device id.
	        params.put("device_id", Md5Util.md5("device_id=" + Util.getDeviceId(mContext) +"&package_name=" + mContext.getPackageName()));
	        OkhttpRequestUtil.get(mContext, ServiceInterface.getGameRealName, params, new TCallback<GameRealName>(mContext, GameRealName.class) {
	            @Override
	            public void onSuccess(GameRealName response, int id) {
	               
	                Util.getNetTime(mContext);
	                String token = response.getToken();
	                String url = response.getWeb();
	                int is_skip = response.getIs_skip();
	                int is_anti_addiction = response.getIs_anti_addiction();
	                String play_text = response.getPlay_text();
	                String not_play_text = response.getNot_play_text();
	                String now = response.getNow();
	                String play_time_start = response.getPlay_time_start();
	                String play_time_end = response.getPlay_time_end();
	                int age = response.getAge();
	                // Every field is stored before branching, so that the dialog and the lifecycle
	                // callback can later read them back by key, even after this callback has
	                // returned.
	                Util.putInt(mContext, "age", age);
	                Util.putString(mContext, "is_anti_addiction", is_anti_addiction+"");
	                Util.putString(mContext, "play_text", play_text);
	                Util.putString(mContext, "not_play_text", not_play_text);
	                Util.putString(mContext, "play_time_start", play_time_start);
	                Util.putString(mContext, "play_time_end", play_time_end);
	                Util.putString(mContext, "netTime", now);
	                if (response.getIs_auth() == 0) {
	                	Intent intent = new Intent(mContext, RealNameWebActivity.class);
	                	Util.putString(mContext, "is_realname", "true");
	                	Util.putString(mContext, "url", url);
	                    Util.putString(mContext, "token", token);
	                    Util.putString(mContext, "is_skip", is_skip+"");
	                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
	                    // Activity.
	                    intent.putExtra("url", url+"&hide=1");
	                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                	mContext.startActivity(intent);
	                }else {
	                	Util.putString(mContext, "is_realname", "false");
	                	Util.putString(mContext, "url", url);
	                    Util.putString(mContext, "token", token);
	                    Util.putString(mContext, "is_skip", is_skip+"");
	                    // Only minors under anti-addiction get the dialog. For example, age 17
	                    // with the flag 1 shows it, while age 18 goes straight to initSuccess. On
	                    // the dialog path, success is reported later by the dialog's play button.
	                    if(is_anti_addiction == 1 && age < 18){
	                    	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	                    	try {
								Date day = new Date();
								String date = df.format(day);
								String nowNetTime = Util.getString(mContext, "netTime", "");
								Log.e("TAG_netTime", nowNetTime + "");
								// netTime was just stored from response.getNow, so the local clock
								// is used only when that value was empty.
								nowNetTime = TextUtils.isEmpty(nowNetTime)?date:nowNetTime;
								Date nowTime = df.parse(nowNetTime);
								Date startTime = df.parse(play_time_start);
								Date endTime = df.parse(play_time_end);
								
								// The style is looked up by name at run time. getIdentifier
								// returns 0 when no such style exists.
								int themeResId = mContext.getResources().getIdentifier("RnsdkCustomDialog", "style", mContext.getPackageName());
								final HintMsgDialog hintMsgDialog = new HintMsgDialog(mContext, themeResId);
								// The result of Util.belongCalendar chooses between the play and
								// not-play dialog. It is also stored as isPlay, which the
								// lifecycle callback reads for every later activity.
								if(Util.belongCalendar(nowTime, startTime, endTime)){
									hintMsgDialog.setIsPlay(true);
									Util.putBoolean(mContext, "isPlay", true);
									hintMsgDialog.setTextStr(play_text);
								}else{
									hintMsgDialog.setIsPlay(false);
									Util.putBoolean(mContext, "isPlay", false);
									hintMsgDialog.setTextStr(not_play_text);
			                    }
								hintMsgDialog.show();
							} catch (Exception e) {
								e.printStackTrace();
								mInitListener.initError();
							} 
	                    }else{
	                    	mInitListener.initSuccess();
	                    }
	                }
	                
	            }

				@Override
				public void onFaild(int code, String errorMsg) {
					// A failed request shows the server's message and reports initError; nothing
					// is stored.
					Util.toastText(mContext, errorMsg);
					mInitListener.initError();
			}
		});	
	 }
}
	
	private static boolean isBindService = false;

	/**
	 * Only onActivityCreated does any work; all the other callbacks are empty.
	 */
	public static Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
		@Override
		public void onActivityStopped(Activity activity) {
		}
		
		@Override
		public void onActivityStarted(Activity activity) {
			
		}
		
		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			
		}
		
		@Override
		public void onActivityResumed(Activity activity) {
		}
		
		@Override
		public void onActivityPaused(Activity activity) {
			
		}
		
		@Override
		public void onActivityDestroyed(Activity activity) {
			
		}
		
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			try {
				// When isPlay is set, every new activity schedules the reminder for the end of the
				// play window in place of the one scheduled before.
				boolean isPlay = Util.getBoolean(activity, "isPlay", false);
				if(isPlay){
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String playTimeEnd = Util.getString(activity, "play_time_end", "");
					String netTime = Util.getString(activity, "netTime", df.format(new Date()));
					// For example, a play_time_end of 22:00:00 and a netTime of 21:30:00 give
					// 1,800,000 ms, which becomes 1800 s.
					long millisLeft = Util.getTimeMillis(playTimeEnd) - Util.getTimeMillis(netTime);
					// The cast binds before the division, so millisLeft is cut to int first; gaps
					// past about 24 days of milliseconds wrap.
					int secondsLeft = (int) millisLeft / 1000;
					showHintDialog(activity, secondsLeft);
				}
			} catch (Exception e) {
			}
		}
	};
	
	/**
	 * Finishes mContext when it is an Activity, then ends the whole process.
	 */
	public void exitApp(){
		try{
			Activity activity = (Activity)mContext;
			activity.finish();
		}catch(Exception e){
			
		}
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	/** The one armed reminder, shared with the dialog's button. */
	public static ScheduledExecutorService schedulerShow;

	/**
	 * The delay is clamped to at least 3 s. The target time is formatted with Util.getTimeString
	 * and parsed back with Util.getTimeMillis, and its gap from now becomes the first delay. A gap
	 * of zero or less has a day added, so that reminder first fires about a day later. For
	 * example, second 1 becomes 3, which aims about 3000 ms ahead.
	 */
	private static void showHintDialog(Context context, int second){
		second = second < 3 ?3:second;
		long dayMillis = 86400000;
		long showTime = (Util.getTimeMillis(Util.getTimeString(System.currentTimeMillis() + (second * 1000))) - System.currentTimeMillis());
		showTime = showTime > 0?showTime:showTime + dayMillis;
		Log.e("RNSDK", "showDialog--" + second);
		// Every call shuts down the executor and daily task of the call before, so one reminder
		// stays armed however many activities are created.
		if (schedulerShow != null) {
			schedulerShow.shutdownNow();
		}
		schedulerShow = Executors.newScheduledThreadPool(1);
		// shows the "stop playing" hint on the main thread once a day
		schedulerShow.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				// The pool thread cannot build a dialog, so a Handler on the main looper is
				// created on each run and sends itself one message, which shows the dialog on the
				// UI thread.
				new Handler(Looper.getMainLooper()){

					@Override
					public void handleMessage(Message msg) {
						try {
							int themeResId = context.getResources().getIdentifier("RnsdkCustomDialog", "style", context.getPackageName());
							HintMsgDialog hintMsgDialog = new HintMsgDialog(context, themeResId);
							hintMsgDialog.setIsPlay(false);
							hintMsgDialog.setTextStr(Util.getString(context, "not_play_text", ""));
							hintMsgDialog.show();
						} catch (Exception e) {}
					}
					
				}.sendEmptyMessage(0);
			}
		}, showTime, dayMillis, TimeUnit.MILLISECONDS);
	}
	
	/**
	 * These lifecycle hooks are empty and have no effect.
	 */
	public static void onResume(Context context) {
	}
	
	public static void onPause(Context context) {
		
	}
	
	public static void onDestroy(Context context) {
		
	}
	
}
