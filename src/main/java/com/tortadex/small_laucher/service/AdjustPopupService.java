/*
 * Shows a small floating window above other apps with plus, minus, reset and close buttons that
 * tune the icon height adjustment in LaucherConfig. The first start adds the window and wires the
 * buttons; later starts are ignored while it is shown. Each tuning button changes adjust1 when app
 * text is hidden and adjust2 otherwise, saves it through MyApplication and redraws the launcher
 * grid. The window is removed in onDestroy, so stopping the service, by the close button or
 * otherwise, hides it.
 */
package com.tortadex.small_laucher.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.tortadex.small_laucher.MyApplication;
import com.tortadex.small_laucher.R;
import com.tortadex.small_laucher.model.LaucherConfig;

public class AdjustPopupService extends Service{
	static final int DELAY = 500;//延时500毫秒
	private MyApplication app;
	/**
	 * True while the popup is shown; it keeps repeated starts from adding a second window, and
	 * closePopup clears it.
	 */
	public boolean runFlag = false;    //executing status
	
    private View popupView = null;
    WindowManager wm=null;
    WindowManager.LayoutParams wmParams=null;
	
	private Handler handler = new Handler();
	private Runnable task = new Runnable() {
	    @Override
	    public void run() {
	    	stopSelf();
	    }
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("TEST", "---------onCreated---------");
		app = (MyApplication)getApplication();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Log.d("TEST", "---------onStartCommand---------");
		if(!runFlag)
		{
			runFlag = true;
			displayPopup();
			// Must run after displayPopup, which assigns popupView. Called earlier it would get
			// null and no button would respond.
			setPopViewEventHandler(popupView);
		}
		// START_STICKY asks the system to recreate the service if its process is killed; the new
		// instance starts with runFlag false, so the popup is shown again.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("TEST", "---------onDestroyed---------");
		// Removing the window here ties its lifetime to the service, which is why stopSelf alone
		// is enough for the close button.
		closePopup();
	}
	
	public void closePopup(){
		runFlag = false;
		// popupView is cleared after removal, so a second call finds null and does not try to
		// remove the view again.
		if(popupView != null){
			wm.removeView(popupView);
			popupView = null;		
		}
	}
		
	public void displayPopup() {
		Log.d("TEST", "displayPopup...");
		//获取LayoutInflater实例
		LayoutInflater inflater = LayoutInflater.from(this);
		//调用inflate方法加载布局
		popupView = inflater.inflate(R.layout.adjust_height, null);
		wm = ((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE));
		// Whatever object getMywmParams returns has its fields set directly below; no copy is made
		// here.
		wmParams = app.getMywmParams();
		// TYPE_PHONE draws above ordinary app windows, and NOT_FOCUSABLE leaves key input with the
		// window underneath, so the launcher stays usable while the popup is up.
		wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;    //系统级悬浮窗
		wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		wmParams.gravity = Gravity.LEFT | Gravity.TOP; //调整悬浮窗口至左上角
		// With LEFT|TOP gravity, x and y are offsets from the top-left corner: 2 pixels in and 100
		// pixels down.
		wmParams.x = 2;
		wmParams.y = 100;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.format = PixelFormat.RGBA_8888;
		wm.addView(popupView, wmParams); //显示悬浮窗
	}
	
	public void setPopViewEventHandler(View v)
	{
		// A null view leaves every button without a listener.
		if(v != null)
		{
			Button plusButton = (Button) v.findViewById(R.id.button1);
			Button minusButton = (Button) v.findViewById(R.id.button2);
			Button resetButton = (Button) v.findViewById(R.id.button3);
			Button closeButton = (Button) v.findViewById(R.id.button4);
			
			plusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each tap moves the value by one; for example, with app text hidden, adjust1
					// goes from 0 to 1, is saved, and the grid is redrawn using it.
					if(app.isHideAppText())
						LaucherConfig.adjust1++;
					else
						LaucherConfig.adjust2++;
					app.saveAdjustValue();
					if(app.getLaucher() != null)
						app.getLaucher().reflashGridView();
				}
			});
			
			minusButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(app.isHideAppText())
						LaucherConfig.adjust1--;
					else
						LaucherConfig.adjust2--;
					app.saveAdjustValue();
					if(app.getLaucher() != null)
						app.getLaucher().reflashGridView();
				}
			});
			
			resetButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reset zeroes only the value for the current text mode; the other mode keeps
					// its adjustment.
					if(app.isHideAppText())
						LaucherConfig.adjust1 = 0;
					else
						LaucherConfig.adjust2 = 0;
					app.saveAdjustValue();
					if(app.getLaucher() != null)
						app.getLaucher().reflashGridView();
				}
			});
			
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					stopSelf();
				}
			});
		}	
	}
}
