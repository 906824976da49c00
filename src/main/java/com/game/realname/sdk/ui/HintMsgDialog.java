/*
 * Builds the anti-addiction dialog from compiled XML in the app's assets, finding its views by
 * tag. setIsPlay must be called after construction and before show, because it sets the title and
 * button text and binds the button. In play mode the button arms the shared daily reminder, stores
 * isPlay, dismisses the dialog and reports initSuccess; otherwise it ends the process. setTextStr
 * fills in the body text.
 */
package com.game.realname.sdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.realname.sdk.RealNameSDKManager;
import com.game.realname.sdk.util.Util;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HintMsgDialog extends Dialog {
	private Context mContext;
	private LinearLayout mLinHint;
	private TextView tvTitle, tvText;
	private Button btnClose;
	private View mView;
	private boolean isPlay;

	/**
	 * When the caller's getIdentifier lookup returns a theme of 0, Dialog falls back to the
	 * default dialog theme.
	 */
	public HintMsgDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init(context);
	}

	private void init(Context context) {
		XmlPullParser parser = getLayoutXmlPullParser();
		ViewGroup view = new LinearLayout(context);
		// Because inflate is given a root, it attaches the layout to the new LinearLayout and
		// returns that wrapper, so mView is the wrapper.
		mView = LayoutInflater.from(context).inflate(parser, view);
		setContentView(mView);
		Util.getNetTime(context);
		setCanceledOnTouchOutside(true);
		// Order matters here. setCanceledOnTouchOutside(true) turns cancelable on, and this later
		// call turns it off again, so neither the back key nor an outside touch closes the dialog;
		// only the button does.
		setCancelable(false);
		//获取控件
		mLinHint = (LinearLayout) mView.findViewWithTag("lin_rnsdk_hint");
		btnClose = (Button) mView.findViewWithTag("btn_rnsdk_close");
		tvTitle = (TextView) mView.findViewWithTag("tv_rnsdk_hint_title");
		tvText = (TextView) mView.findViewWithTag("tv_rnsdk_hint_text");
		
		XmlPullParser parserDrawable = getDrawableXmlPullParser();
	    try {
	    	// A failure to build the background is only logged, and the dialog still shows without
	    	// it.
	    	Drawable mDrawable = Drawable.createFromXml(context.getResources(), parserDrawable);
			mLinHint.setBackground(mDrawable);
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private XmlPullParser getLayoutXmlPullParser() {
		XmlPullParser parser = null;
		AssetManager am = mContext.getAssets();
		try {
			parser = am.openXmlResourceParser("assets/rnsdk/rnsdk_dialog_hint_msg.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return parser;
	}
	
	private XmlPullParser getDrawableXmlPullParser() {
		XmlPullParser parser = null;
		AssetManager am = mContext.getAssets();
		try {
			parser = am.openXmlResourceParser("assets/rnsdk/rnsdk_shape_circle_border_ffffff.xml");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return parser;
	}

	public void setIsPlay(boolean isPlay){
		this.isPlay = isPlay;
		if(isPlay){
			tvTitle.setText("你当前为未成年");
			btnClose.setText("开始游戏");
		}else{
			tvTitle.setText("防沉迷提示");
			btnClose.setText("下次再玩");
		}
		//提示消息关闭按钮
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read when the button is clicked, so the last setIsPlay call decides
				// which branch runs.
				if(HintMsgDialog.this.isPlay){
					Util.putBoolean(mContext, "isPlay", true);
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String playTimeEnd = Util.getString(mContext, "play_time_end", "");
					String netTime = Util.getString(mContext, "netTime", df.format(new Date()));
					long millisLeft = Util.getTimeMillis(playTimeEnd) - Util.getTimeMillis(netTime);
					// The cast binds before the division, so millisLeft is cut to int first.
					int secondsLeft = (int) millisLeft / 1000;
					// The reminder dialogs are built on the manager's context, not on the context
					// this dialog was created with.
					showHintDialog(RealNameSDKManager.mContext, secondsLeft);
					dismiss();
					RealNameSDKManager.mInitListener.initSuccess();
				}else{
					// exitApp ends the process; the two calls after it are reached only if it
					// returns.
					RealNameSDKManager.getInstance(mContext, null).exitApp();
					System.exit(0);
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			}
		});
	}
	
	private void showHintDialog(Context context, int second){
		// Same timing as RealNameSDKManager.showHintDialog: at least 3 s, negative delays moved a
		// day ahead, and the reminder repeats daily. It takes the place of the reminder armed
		// before, as there.
		second = second < 3 ?3:second;
		long dayMillis = 86400000;
		long showTime = (Util.getTimeMillis(Util.getTimeString(System.currentTimeMillis() + (second * 1000))) - System.currentTimeMillis());
		showTime = showTime > 0?showTime:showTime + dayMillis;
		Log.e("RNSDK", "showDialog--" + second);
		if (RealNameSDKManager.schedulerShow != null) {
			RealNameSDKManager.schedulerShow.shutdownNow();
		}
		ScheduledExecutorService schedulerShow = Executors.newScheduledThreadPool(1);
		// The new executor is published to the manager's field, so the next call from either class
		// shuts this reminder down.
		RealNameSDKManager.schedulerShow = schedulerShow;
		schedulerShow.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				new Handler(Looper.getMainLooper()){

					@Override
					public void handleMessage(Message msg) {
						try {
							int themeResId = context.getResources().getIdentifier("RnsdkCustomDialog", "style", context.getPackageName());
							HintMsgDialog hintMsgDialog = new HintMsgDialog(context, themeResId);
							//设置文字信息
							hintMsgDialog.setIsPlay(false);
							hintMsgDialog.setTextStr(Util.getString(context, "not_play_text", ""));
							hintMsgDialog.show();
						} catch (Exception e) {}
					}
					
				}.sendEmptyMessage(0);
			}
		}, showTime, dayMillis, TimeUnit.MILLISECONDS);
	}
	
	public void setTextStr(String str){
		tvText.setText(str);
	}
	
	
}
