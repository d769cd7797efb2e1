/*
 * Shows either the running app processes or the running services in one list, with a count and the
 * device's free memory, and lets the user kill background packages. The list view's tag holds the
 * current mode, "process" or "service". Each loader sets the tag, and onStart, the kill button and
 * the switch button read it to decide which loader runs. Both loaders rebuild the adapter from
 * scratch and refresh the count and memory texts through getAvailableMemInfo. killAll and
 * getAvailableMemInfo are static and take only a Context, so they need no instance of the
 * activity.
 */
package com.tortadex.small_laucher.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tortadex.small_laucher.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 任务管理
 */
public class TaskManagerActivity extends Activity {
	private final String TAG = "TEST";
	private TextView proNum, leftMem;
	private Button killAllBtn, changeBtn;
	private ListView listView;
	private ActivityManager activityManager;
	private PackageManager pm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_main);
		
		// 获取PackageManager
		pm = this.getPackageManager();
		// 获取ActivityManager
		activityManager = (ActivityManager) this
				.getSystemService(Context.ACTIVITY_SERVICE);

		proNum = (TextView) this.findViewById(R.id.proNum); // 进程数文本
		leftMem = (TextView) this.findViewById(R.id.leftMem); // 剩余内存文本

		listView = (ListView) this.findViewById(R.id.ProcessList);
		// 设置ListView的Tag为"process"
		listView.setTag("process");

		// 一键结束按钮
		killAllBtn = (Button) this.findViewById(R.id.BtnKillAll);
		killAllBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Kill first, then reload whichever list is showing so the removed entries
				// disappear from it.
				killAll(TaskManagerActivity.this);		// 杀掉所有后台进程
				
				makeToastSimple("一键清理结束！", true);
				
				// 根据ListView的Tag值来判断
				if (listView.getTag().equals("process"))
					getRunningProcessInfo();	// 更新进程信息
				else
					getRunningServiceInfo();	// 更新服务信息
			}
		});
		
		// 切换按钮
		changeBtn = (Button) this.findViewById(R.id.BtnChange);
		changeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 根据ListView的Tag值来判断
				if (listView.getTag().equals("process")) {
					getRunningServiceInfo();
					changeBtn.setText("查看进程");
				}
				else {
					getRunningProcessInfo();
					changeBtn.setText("查看服务");
				}
			}
		});

		// 为xda任务管理器型自定义背景图主题
		Window myWin = this.getWindow();
		View myView = myWin.getDecorView();
		myView.setBackgroundResource(R.drawable.xda_main_top_background);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and then calls System.exit(0), which ends the app's process
		// rather than only leaving this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			System.exit(0);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 根据ListView的Tag值来判断
		if (listView.getTag().equals("process"))
			getRunningProcessInfo();
		else
			getRunningServiceInfo();
	}

	/**
	 * 查看系统正在运行进程：名称，ID号，占用内存
	 */
	public void getRunningProcessInfo() {
		List<String> list_prolist = new ArrayList<String>();
		List<RunningAppProcessInfo> list_runapp;

		// 获取系统正在运行进程 通过管理器ActivityManager 可以与系统环境交互
		list_runapp = activityManager.getRunningAppProcesses();

		// Processes named "system", or whose name contains "com.android" anywhere, are left out of
		// the list.
		for (Iterator<RunningAppProcessInfo> iterator = list_runapp.iterator(); iterator
				.hasNext();) {
			RunningAppProcessInfo appProcess = iterator.next();

			// 排除无用系统进程
			if (!appProcess.processName.equals("system")
					&& appProcess.processName.indexOf("com.android", 0) == -1) {
				int myMempid[] = new int[] { appProcess.pid };
				android.os.Debug.MemoryInfo[] memoryInfo = activityManager
						.getProcessMemoryInfo(myMempid);
				// 进程占用的内存，转换为MB
				double memSize = memoryInfo[0].getTotalPrivateDirty() / 1024.0;
				DecimalFormat df = new DecimalFormat("#.##");

				String proInfo = "";
				// 获取进程中运行的包名
				try {
					// Only processes whose name is an installed package name get a label. Any
					// other name throws NameNotFoundException, and the process is skipped.
					ApplicationInfo info = pm.getApplicationInfo(appProcess.processName, 0);
					proInfo += info.loadLabel(pm);
					proInfo += "\n";
				} catch (NameNotFoundException e) {
					e.printStackTrace();
					
					continue;	// 放弃本次运行
				}
				
				proInfo += appProcess.processName
						+ "("
						+ appProcess.pid
						+ ")"
						+ "\nMemory:"
						+ (df.format(memSize) + "MB");
				
				list_prolist.add(proInfo);
			}
		}

		// 显示进程列表
		listView.setTag("process");
		listView.setAdapter(new ArrayAdapter<String>(this,
				R.layout.simple_list, list_prolist));

		// The count is the size of the whole system list, including the processes filtered out or
		// skipped above.
		proNum.setText("进程数：" + list_runapp.size());
		leftMem.setText(getAvailableMemInfo(this));
	}
	
	/**
	 * 查看系统正在运行的服务
	 */
	public void getRunningServiceInfo() {
		List<String> list_prolist = new ArrayList<String>();
		List<RunningServiceInfo> list_runser;

		// At most 100 services are requested.
		list_runser = activityManager.getRunningServices(100);
		
		Log.d(TAG, "-------------------------------");
		for (Iterator<RunningServiceInfo> iterator = list_runser.iterator(); iterator
				.hasNext();) {
			RunningServiceInfo appService = iterator.next();
			
			Log.d(TAG, "service.process="+appService.process);
			
			// 获取服务包名（去掉进程名中":"之后的部分）
			String proInfo = "";
			try {
				// A service running in a named sub-process has a process name like
				// "pkg.name:remote". Cutting at the first ':' leaves "pkg.name" for the package
				// lookup.
				String name = appService.process;
				int index = name.indexOf(':');
				if (index != -1)
					name = name.substring(0, index);
				
				ApplicationInfo info = pm.getApplicationInfo(name, 0);
				proInfo += info.loadLabel(pm);
				proInfo += "\n";
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				
				continue;	// 放弃本次运行
			}
			
			proInfo += appService.process + "(" + appService.pid + ")";
			
			list_prolist.add(proInfo);
		}
		
		// 显示服务列表
		listView.setTag("service");
		listView.setAdapter(new ArrayAdapter<String>(this,
				R.layout.simple_list, list_prolist));
		
		// As with processes, the count also covers services skipped for an unknown package.
		proNum.setText("服务数：" + list_runser.size());
		leftMem.setText(getAvailableMemInfo(this));
	}
	
	/**
	 * 获取可用内存
	 */
	public static String getAvailableMemInfo(Context context) {
		MemoryInfo memoryInfo = new MemoryInfo();
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		am.getMemoryInfo(memoryInfo);
		// availMem is in bytes, so dividing by 1024*1024 gives megabytes. The pattern appends "MB"
		// as a literal suffix, so 536870912 bytes become "512MB".
		double availMem = memoryInfo.availMem / (1024 * 1024.0);
		DecimalFormat df = new DecimalFormat("#.##MB");
		
		return df.format(availMem);
	}
	
	/**
	 * 杀掉后台进程
	 */
	@SuppressLint("NewApi")
	public static void killAll(Context context) {
		// 获取ActivityManager
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> plist = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo apinfo : plist) {
			// A higher importance value means a less important process, so this picks processes at
			// service level or below and leaves foreground and visible ones alone. Every package
			// listed in such a process is killed.
			if (apinfo.importance >= RunningAppProcessInfo.IMPORTANCE_SERVICE) {
				for (int j = 0; j < apinfo.pkgList.length; j++) {
					// Build.VERSION.SDK is the API level as text. On level 7 and below
					// restartPackage is used, and on newer levels killBackgroundProcesses.
					if (Integer.parseInt(Build.VERSION.SDK) <= Build.VERSION_CODES.ECLAIR_MR1)
						am.restartPackage(apinfo.pkgList[j]);
					else
						am.killBackgroundProcesses(apinfo.pkgList[j]);
				}
			}
		}
	}
	
	/**
	 * 弹出提示，flag为true时显示短时间
	 */
	public void makeToastSimple(String msg, boolean flag) {
		// A true flag gives the short duration and a false flag the long one.
		int time = Toast.LENGTH_LONG;
		if (flag)
			time = Toast.LENGTH_SHORT;
		
		Toast.makeText(this, msg, time).show();
	}
}
