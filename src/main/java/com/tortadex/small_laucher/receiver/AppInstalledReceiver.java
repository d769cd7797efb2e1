/*
 * Keeps the app list held by MyApplication in step with package install and removal broadcasts,
 * skipping this launcher's own package, and asks the launcher screen to redraw its grid whenever
 * that screen exists.
 */
package com.tortadex.small_laucher.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.tortadex.small_laucher.MyApplication;

import java.util.List;

public class AppInstalledReceiver extends BroadcastReceiver {
	private MyApplication app;

	@Override
	public void onReceive(Context context, Intent it) {
		app = (MyApplication) context.getApplicationContext();
		String pkg = it.getDataString();
		// The data string is a URI such as "package:com.example.app"; cutting after the first
		// colon leaves "com.example.app". With no colon, indexOf gives -1 and the whole string is
		// kept.
		pkg = pkg.substring(pkg.indexOf(':') + 1);
		if(pkg.equals("com.tortadex.small_laucher"))
			return;
		
		if (it.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			//app已安装
			PackageManager pm = context.getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setPackage(pkg);
			// A package without a launcher activity gives an empty list, so nothing is added and
			// the grid is not redrawn.
			List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);// 查询到所有主Activity的app  
			Log.d("TEST", "apps.size()=" + apps.size());
			if (apps.size() > 0) {
				// Only the first matching activity becomes an AppItem, even when the package
				// declares several launcher entries.
				ResolveInfo ri = apps.iterator().next();
				app.getAllAppList().add(app.getAppItemByRI(ri, pm));
				if (app.getLaucher() != null)
					app.getLaucher().reflashGridView();
			}
			Log.d("TEST", "安装了 :" + pkg);
		} else if (it.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			//app已卸载
			Log.d("TEST", "卸载了 :" + pkg);
			// Matching is by package name and the loop stops at the first hit, so at most one
			// entry is removed per broadcast.
			for(int i = 0; i < app.getAllAppList().size(); i++)
			{
				if(app.getAllAppList().get(i).getPkg().equals(pkg))
				{
					app.getAllAppList().remove(i);
					Log.d("TEST", "卸载了 : j="+i);
					break;
				}
			}
			
			if (app.getLaucher() != null)
				app.getLaucher().reflashGridView();
		}
	}

}
