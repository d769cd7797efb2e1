/*
 * Runs the launcher's home screen, which has a weather line at the top, a paged grid of apps and
 * folders, a row of page dots and a dock. onCreate reads saved settings and picks the layout, and
 * createUI runs on a short delay because it needs measured sizes. createUI builds the dock,
 * applies hidden flags, orders itemList and creates one grid page per screenful. The layout reads
 * itemList and dockAppItems, and so do the grid, dock, popup and dialog handlers. The handlers
 * share positionX and the moving state between the popup action and the next tap. Ordering,
 * folders, dock labels, hidden classes and custom icon paths persist as comma-separated strings
 * through MyApplication.
 */
package com.tortadex.small_laucher.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.tortadex.small_laucher.MyApplication;
import com.tortadex.small_laucher.R;
import com.tortadex.small_laucher.adapter.FolderGridAdapter;
import com.tortadex.small_laucher.adapter.PageGridAdapter;
import com.tortadex.small_laucher.adapter.PageGridAdapterExt;
import com.tortadex.small_laucher.model.AppItem;
import com.tortadex.small_laucher.model.BaseItem;
import com.tortadex.small_laucher.model.FolderItem;
import com.tortadex.small_laucher.model.LaucherConfig;
import com.tortadex.small_laucher.other.HttpNetTask;
import com.tortadex.small_laucher.other.NetCallBackInterface;
import com.tortadex.small_laucher.utils.DensityUtil;
import com.tortadex.small_laucher.utils.ImageUtils;
import com.tortadex.small_laucher.views.MyOnPageChangeListener;
import com.tortadex.small_laucher.views.PageScrollLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so a single onClick can serve the weather line and the buttons of
 * every inflated popup menu.
 */
public class LaucherActivity extends Activity implements OnClickListener
{
	/**
	 * Shows the cached or freshly fetched weather summary, and opens the city dialog when tapped.
	 */
	private TextView weatherText;
	private GridView mGrid;
	/**
	 * Set only on the single-grid path, which onCreate never takes because it sets
	 * isPageScrollLayout to true.
	 */
	private BaseAdapter adapter;
	private LinearLayout dockLayout;
	private LinearLayout pointsLayout;
	private LinearLayout bottomLayout;
	private PageScrollLayout pageScrollLayout;
	private LinearLayout laucherLayout;
	// 屏点控件
	private ArrayList<ImageView> pointsViews;

	private Handler handler = new Handler();

	/**
	 * Labels tried in this order to fill dock slots that have no saved app, before falling back to
	 * any app.
	 */
	private String[] dockList = new String[] { "拨号", "手机", "短信", "信息", "通讯录",
			"联系人", "照相机", "相机", "QQ", "微信" };
	/**
	 * Labels placed at the front of the grid when no order has been saved yet, in this order.
	 */
	private String[] firstList = new String[] { "微信", "QQ", "天天动听", "视频播放器",
			"微博", "有信", "文件管理器", "相册" };

	/**
	 * Visible grid contents in display order: folders and apps that are neither hidden nor docked
	 * nor inside a folder. Every position-based handler indexes into this list.
	 */
	private ArrayList<BaseItem> itemList = new ArrayList<BaseItem>();

	private MyApplication app;

	/**
	 * Saved grid order as labels, each followed by a comma. A value of "," means nothing has been
	 * saved yet, and sortApps then puts firstList first.
	 */
	private String itemListText;
	/**
	 * Folder names, each followed by a comma. Folder deletion replaces ",name," with ",", so the
	 * text must keep its leading comma.
	 */
	private String folderListText;

	/**
	 * Date of the last successful weather parse, in yyyy-MM-dd form. onRestart uses it to refetch
	 * at most once per day.
	 */
	private String lastUpdateDate = null;
	/**
	 * Time of the last weather request. onRestart compares it against a 200-second window.
	 */
	private long lastActionTime = 0;
	private AlertDialog pwdDialog;
	private PopupWindow popupWindow = null;
	/**
	 * Only indices below LaucherConfig.col are filled or read. A null entry shows no dock button.
	 */
	private AppItem[] dockAppItems = new AppItem[10];
	/**
	 * Either an index into itemList or, for a dock button, 10000 plus the dock slot; for example,
	 * slot 2 gives 10002. The popup handlers and getCurrSelectedItem use the 10000 threshold to
	 * tell the two apart.
	 */
	private int positionX;
	private int pageCount;
	/**
	 * The item taken from itemList at positionX when a move begins. The next grid or dock tap
	 * drops it.
	 */
	private BaseItem tempAppItem;
	private boolean isAppMoving = false;

	private int headHeight = 0;
	private int midHeight = 0;
	private int bottomHeight = 0;
	/**
	 * Index of the page currently shown. Grid taps add whichScreen * row * col to the page-local
	 * position.
	 */
	private int whichScreen = 0;
	private boolean isPageScrollLayout = false;
	/**
	 * Sum of the weights that share the screen height. Hiding the weather removes HEAD_WEIGHT, so
	 * 750 becomes 715.
	 */
	private int totalWeight = 0;
	/**
	 * Relative heights of the weather line, the app area and the dock area. calculateLayoutHeights
	 * splits the visible height in this ratio.
	 */
	private final int HEAD_WEIGHT = 35;
	private final int MIDDLE_WEIGHT = 590;
	private final int BOTTOM_WEIGHT = 125;
	
	public final String MENU_NEW_FOLDER = "新文件夹" ;
	public final String MENU_DESKTOP_SETTINGS = "桌面设置" ;
	public final String MENU_SYSTEM_SETTINGS = "系统设置" ;

	// 延迟创建界面
	Runnable runnable = new Runnable()
	{
		public void run()
		{
			// createUI reads window and view sizes, so it is posted from onCreate instead of being
			// called directly.
			createUI();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d("TEST", "LaucherActivity onCreate...");
		
		app = (MyApplication) getApplication();

		readUserConfig();

		// Forced to true, so the paged layout laucher2 is always the one inflated and createUI
		// always takes the PageScrollLayout path.
		isPageScrollLayout = true;

		if (isPageScrollLayout != true)
		{
			totalWeight = HEAD_WEIGHT + MIDDLE_WEIGHT + BOTTOM_WEIGHT;
			setContentView(R.layout.laucher1);
			laucherLayout = (LinearLayout) findViewById(R.id.LaucherLayout1);
			
		} else
		{
			totalWeight = HEAD_WEIGHT + MIDDLE_WEIGHT + BOTTOM_WEIGHT;
			setContentView(R.layout.laucher2);
			laucherLayout = (LinearLayout) findViewById(R.id.LaucherLayout2);
			
		}

		findViews();

		// A stored value of "," is treated as having no cached text, so the layout's default text
		// is kept.
		String text = app.readStringTextSp("weatherText");
		if (!text.equals(","))
		{
			weatherText.setText(text);
		}
		weatherText.setOnClickListener(this);

		if(LaucherConfig.isWallPaper)
		{
			laucherLayout.setBackgroundResource(R.color.color000);
			weatherText.setBackgroundResource(R.color.color000);
			bottomLayout.setBackgroundResource(R.color.color000);
		}
		
		if(LaucherConfig.isHideWeather)
		{
			weatherText.setVisibility(View.GONE);
			// The head's share is removed so the middle and bottom split the whole height between
			// them.
			totalWeight -= HEAD_WEIGHT;
		}


		app.loadAdjustValue();

		// The 300 ms delay gives the first layout pass time to run. Without it, initScreenSize and
		// updateDockButton could read zero sizes.
		handler.postDelayed(runnable, 300);

		// Registers this instance with the application so that reloadApps can reach the live
		// launcher. onDestroy clears the registration.
		app.setLaucher(this);

		// The user_define_icons directory under internal files is created if absent; mkdir leaves
		// an existing directory alone.
		String path = getFilesDir().getPath() + "/user_define_icons";
		Log.d("TEST", "path=" + path);
		File file = new File(path);
		file.mkdir();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.d("TEST", "LaucherActivity onDestroy...");
		app.setLaucher(null);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		Log.d("TEST", "LaucherActivity onStop...");
	}

	public void findViews()
	{
		weatherText = (TextView) findViewById(R.id.weather_text);
		bottomLayout = (LinearLayout) findViewById(R.id.BottomLayout);
		pointsLayout = (LinearLayout) findViewById(R.id.PointsLayout);
		dockLayout = (LinearLayout) findViewById(R.id.DockLayout);
	}

	public void readUserConfig()
	{
		// The stored ordering and folder texts are used later by sortApps. Rows and columns fall
		// back to 4 and 3 when the stored value is zero or negative.
		itemListText = app.readStringTextSp("AppSortedList");
		folderListText = app.readStringTextSp("FolderListText");
		LaucherConfig.row = app.readIntSp("LaucherConfig.row");
		LaucherConfig.col = app.readIntSp("LaucherConfig.col");

		if (LaucherConfig.col <= 0)
		{
			LaucherConfig.col = 3;
		}

		if (LaucherConfig.row <= 0)
		{
			LaucherConfig.row = 4;
		}

		// Both flags are true only when the stored text is exactly "true". Any other stored value
		// turns them off.
		if (app.readStringTextSp("IsOpenWallPaper").equals("true"))
			LaucherConfig.isWallPaper = true;
		else
			LaucherConfig.isWallPaper = false;
		
		if (app.readStringTextSp("isHideWeather").equals("true"))
			LaucherConfig.isHideWeather = true;
		else
			LaucherConfig.isHideWeather = false;
	}

	public void createUI()
	{
		// The steps run in a fixed order. Sizes come first, because calculateLayoutHeights uses
		// the screen height. dockApps clears the hidden flag of previously docked apps, so
		// hideApps must run afterwards to restore user-hidden ones. sortApps filters on those
		// flags, and updateDockButton draws the slots that dockApps filled.
		initScreenSize();

		calculateLayoutHeights();

		// The shared app list is loaded only once. Later calls reuse it, for example the text
		// toggle in the options menu.
		if (app.getAllAppList().size() <= 0)
			app.loadApps();

		dockApps();
		hideApps();
		sortApps();
		updateDockButton();

		if (isPageScrollLayout != true)
		{
			mGrid = (GridView) findViewById(R.id.apps_list);
			adapter = new PageGridAdapter(this, itemList, -1,
					app.isHideAppText());
			mGrid.setNumColumns(LaucherConfig.col);
			mGrid.setAdapter(adapter);
			mGrid.setOnItemClickListener(gridClickListener);
			mGrid.setOnItemLongClickListener(gridLongClickListener);
			mGrid.setHorizontalSpacing(DensityUtil.dip2px(this, 2) + 1);
			mGrid.setVerticalSpacing(DensityUtil.dip2px(this, 2) + 1);

			if(LaucherConfig.isWallPaper)
			{
				mGrid.setSelector(R.drawable.gridview_selector22);
			}
			
			midHeight = mGrid.getHeight();
		} else
		{
			pageScrollLayout = (PageScrollLayout) findViewById(R.id.PageScrollLayout);
			midHeight = pageScrollLayout.getHeight();

			// Keeps whichScreen and the page dots in step with swipes, so that grid taps map to
			// the right itemList index.
			MyOnPageChangeListener pageListener = new MyOnPageChangeListener()
			{
				@Override
				public void onPageSelected(int position)
				{
					whichScreen = position;
					updatePointsViews(whichScreen);
				}
			};
			pageScrollLayout.setOnPageChangeListener(pageListener);

		}

		updateWeather();

		createPageScreens();

		// Also called from the menu toggle to rebuild everything with the new cell height.
		System.gc();
	}

	public void createPageScreens()
	{
		if (isPageScrollLayout != true)
			return;

		// Guards the page-count division below against a zero row count.
		if (LaucherConfig.row <= 0)
			return;

		pageScrollLayout.removeAllViews();

		LayoutInflater mInflater = LayoutInflater.from(this);
		// 把屏幕拿到这里添加进来
		pageCount = itemList.size() / (LaucherConfig.row * LaucherConfig.col);
		if (itemList.size()
				% (LaucherConfig.row * LaucherConfig.col) > 0)
		{
			pageCount++;
		}
		for (int i = 0; i < pageCount; i++)
		{
			View v = mInflater.inflate(R.layout.one_page, null);
			pageScrollLayout.addView(v);

			GridView grid = (GridView) v.findViewById(R.id.apps_list2);

			if (grid != null)
			{
				// Each page gets its own adapter over the shared itemList with the page index i.
				// That adapter is expected to show only that page's slice.
				PageGridAdapterExt adapter = new PageGridAdapterExt(this,
						itemList, i, app.isHideAppText());
				grid.setNumColumns(LaucherConfig.col);
				grid.setAdapter(adapter);
				grid.setOnItemClickListener(gridClickListener);
				grid.setOnItemLongClickListener(gridLongClickListener);
				grid.setHorizontalSpacing(DensityUtil.dip2px(this, 2) + 1);
				grid.setVerticalSpacing(DensityUtil.dip2px(this, 2) + 1);
				grid.setSelector(R.drawable.gridview_null_selector);
			}
		}

		// Clamps the current page when items were removed and the page count shrank. For example,
		// being on page 3 of what are now 2 pages moves the view to page 1 (zero-based).
		if (whichScreen > pageCount - 1)
		{
			whichScreen = pageCount - 1;
		}

		// 加上指点
		pointsViews = new ArrayList<ImageView>();
		// The dots are rebuilt to match pageCount, because updatePointsViews indexes pointsViews
		// up to pageCount.
		pointsLayout.removeAllViews();

		LayoutParams params = new LayoutParams(new LayoutParams(DensityUtil.dip2px(this,
				4), DensityUtil.dip2px(this, 4)));

		for (int i = 0; i < pageCount; i++)
		{
			// 在代码创建布局,初始化各界面的显示顺序
			ImageView imageView = new ImageView(this);
			// All dots share one 4 dp square LayoutParams, with 10 px side margins.
			params.leftMargin = 10;
			params.rightMargin = 10;
			pointsLayout.addView(imageView, params);
			pointsViews.add(imageView);
			// This initial highlight is overwritten right away by the
			// updatePointsViews(whichScreen) call after the loop.
			if (i == pageScrollLayout.getCurScreen() - 1)
				imageView.setBackgroundResource(R.drawable.d2);
			else
				imageView.setBackgroundResource(R.drawable.d1);

		}

		updatePointsViews(whichScreen);
	}

	// 屏点显示的视图
	public void updatePointsViews(int index)
	{
		// pointsViews must already hold pageCount dots, so this only works after createPageScreens.
		for (int i = 0; i < pageCount; i++)
		{
			if (i == index)
				pointsViews.get(i).setBackgroundResource(R.drawable.d2);
			else
				pointsViews.get(i).setBackgroundResource(R.drawable.d1);
		}
	}

	// Dock 按钮
	private void updateDockButton()
	{
		// The dock's measured width is split evenly across col slots. For example, 720 px and 3
		// columns give 240 px per slot: a 230 px button with 5 px margins on each side.
		int width = dockLayout.getWidth() / LaucherConfig.col;

		LayoutParams params = new LayoutParams(new LayoutParams(width - 10,
				LayoutParams.WRAP_CONTENT));
		params.leftMargin = 5;
		params.rightMargin = 5;

		dockLayout.removeAllViews();

		for (int i = 0; i < LaucherConfig.col; i++)
		{
			// Empty slots are skipped, so the remaining buttons shift left. The tag keeps the real
			// slot index for the click handlers.
			if (dockAppItems[i] == null)
				continue;

			ImageButton button = new ImageButton(this);
			button.setBackgroundResource(R.drawable.button_dock_selector2);
			button.setTag(i);
			button.setOnClickListener(dockClickListener);
			button.setOnLongClickListener(dockLongClickListener);

			// A drawable icon is preferred. When none is set, for example after a custom picture,
			// the stored bitmap is shown.
			if (dockAppItems[i].getDrawIcon() != null)
			{
				button.setImageDrawable(dockAppItems[i].getDrawIcon());
			} else
			{
				button.setImageBitmap(dockAppItems[i].getBitmap());
			}
			dockLayout.addView(button, params);
		}

	}

	public void initScreenSize()
	{
		Rect frame = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		Log.d("TEST", "1.frame.top=" + frame.top);

		// A zero top inset is replaced by the last nonzero value saved, so the available height
		// does not include the status bar area. Every nonzero reading is saved for next time.
		if (frame.top == 0)
		{
			frame.top = app.readIntSp("FrameTopInt");
		} else
		{
			app.writeIntSp("FrameTopInt", frame.top);
		}

		Log.d("TEST", "2.frame.top=" + frame.top);

		// These global sizes feed calculateLayoutHeights and any code that reads LaucherConfig.
		LaucherConfig.screenWidth = frame.right - frame.left;
		LaucherConfig.screenHeight = frame.bottom - frame.top;
	}

	/**
	 * Splits the visible height by the weights, caps the dock, then spreads the slack of the
	 * middle area over the rows. Example, assuming dip2px doubles: screenHeight 1202, margin 12,
	 * realHeight 1190, totalWeight 750, head 55, bottom 198, mid 937; with 4 rows, cellHeight 198 and
	 * space 5, left = 937 - 792 - 15 = 130, adjustAuto 32 and left_left 2.
	 */
	public void calculateLayoutHeights()
	{
		// The 6 dp margin is taken off before splitting, and integer division leaves the rounding
		// remainder in midHeight.
		int margin = DensityUtil.dip2px( this ,6);
		int realHeight = LaucherConfig.screenHeight - margin;

		if (LaucherConfig.isHideWeather)
			headHeight = 0;
		else
			headHeight = (realHeight * HEAD_WEIGHT / totalWeight);

		bottomHeight = (realHeight * BOTTOM_WEIGHT / totalWeight);
		midHeight = realHeight - headHeight - bottomHeight;

		if (midHeight == 0 || LaucherConfig.row == 0)
			return;

		// Caps the dock at 90% of one row's height. For example, midHeight 937 with 4 rows gives
		// 234, then 210. A 198 dock stays as it is, while a 250 dock would shrink to 210 and give
		// 40 px back to the middle.
		int maxmid = midHeight / LaucherConfig.row;
		maxmid = maxmid * 9 / 10;

		if (bottomHeight > maxmid)
		{
			midHeight = midHeight + (bottomHeight - maxmid);
			bottomHeight = maxmid;
		}

		int cellHeight = DensityUtil.dip2px(this, 99);
		if (app.isHideAppText())
			cellHeight = DensityUtil.dip2px(this, 81);

		int space = DensityUtil.dip2px(this, 2) + 1;

		// Slack is what remains of the middle after row cells and inter-row gaps. The per-row
		// share goes to adjustAuto for the adapters to use, and the remainder is added to the dock
		// height so no pixels are lost.
		int left = midHeight - LaucherConfig.row * cellHeight
				- (LaucherConfig.row-1) * space;
		Log.d("TEST", "left=" + left);
		
		Log.d("TEST", "cellHeight=" + cellHeight + ", count=" + LaucherConfig.row);
		
		LaucherConfig.adjustAuto = left / (LaucherConfig.row );
		
		// The compound assignment changes left itself to the remainder. left_left receives the
		// same value.
		int left_left = left %= (LaucherConfig.row );

		weatherText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				headHeight));
		bottomLayout.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, bottomHeight + left_left));

		Log.d("TEST", "left_left=" + left_left);
		Log.d("TEST", "LaucherConfig.adjustAuto=" + LaucherConfig.adjustAuto);

	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Runs on every start, before the activity becomes visible.
		app.checkMyDeviceId();
		Log.d("TEST", "LaucherActivity onStart...");
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		Log.d("TEST", "LaucherActivity onRestart...");

		// Another component sets these flags to request a refresh. They are cleared here after one
		// use.
		if (app.isNeedFlash())
		{
			Log.d("TEST", "iNeedFlash...");
			hideApps();
			reflashGridView();
			app.setNeedFlash(false);

		}

		if (app.isNeedUpdateWeather())
		{
			app.setNeedUpdateWeather(false);
			updateWeather();
		}

		// 更新天气
		if (System.currentTimeMillis() - lastActionTime > 200 * 1000)
		{
			// The 200-second window and the date check together refetch at most once per calendar
			// day, and never within 200 s of the last request.
			if (lastUpdateDate == null || !lastUpdateDate.equals(getToday()))
			{
				updateWeather();
			}
		}
	};

	@Override
	protected void onResume()
	{

		super.onResume();
		Log.d("TEST", "onResume...");
		// 注册广播接收者
		receiver = new HomeKeyEventBroadCastReceiver();
		// Paired with unregisterReceiver in onPause, so home-key broadcasts are handled only while
		// this activity is in the foreground.
		registerReceiver(receiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Safe pairing relies on onPause always following the onResume that registered receiver.
		unregisterReceiver(receiver);
		receiver = null;

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.weather_text:
			changeCityDialog();
			break;
		case R.id.ButtonDock1:
		case R.id.ButtonDock2:
		case R.id.ButtonDock3:
		case R.id.ButtonDock4:
			{
				// The dock slot is the offset of the view id from ButtonDock1.
				int which = v.getId()-R.id.ButtonDock1;
				
				// While a move is pending, a dock tap drops the moving item there instead of
				// launching.
				if (isAppMoving)
				{
					moveAppToDock(which);
				} else
				{
					startApp(dockAppItems[which].getPkg(),
							dockAppItems[which].getCls());
				}
				break;
			}

		// PopButton1 to PopButton5 come from the popups inflated by showPopupWindow and its
		// variants. Each handler acts on the item at positionX.
		case R.id.PopButton1:
			handlePopupUninstallOrDelete();
			break;

		case R.id.PopButton2:
			handlePopupMove();
			break;

		case R.id.PopButton3:
			handlePopupHide();
			break;

		case R.id.PopButton4:
			handlePopupChangeIcon();
			break;

		case R.id.PopButton5:
			handlePopupRestoreIcon();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// Back is consumed and never finishes the launcher activity.
		case KeyEvent.KEYCODE_BACK:
			return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	// moveAppToDock
	public void moveAppToDock(int which)
	{
		// Folders cannot be docked, so a folder move onto the dock does nothing and stays pending.
		// For an app, the docked app takes the moving app's grid slot, and the moving app takes
		// the dock slot. The hidden flags are swapped so that sortApps keeps each in one place
		// only.
		if (tempAppItem.isFolder == false)
		{
			itemList.remove(positionX);
			itemList.add(positionX, dockAppItems[which]);
			saveAppSortedListText();

			dockAppItems[which].setDock(false);
			dockAppItems[which].setHidden(false);

			dockAppItems[which] = (AppItem) tempAppItem;
			dockAppItems[which].setDock(true);
			dockAppItems[which].setHidden(true);

			// Saves one label per slot, with "null" for empty ones, for example
			// "Phone,null,Camera,". dockApps looks each label up again, so an unmatched "null"
			// leaves the slot to be filled by the fallback passes.
			String text = "";
			for (int i = 0; i < LaucherConfig.col; i++)
			{
				if (dockAppItems[i] != null)
				{
					text += (dockAppItems[i].getLabel() + ",");
				} else
				{
					text += ("null,");
				}
			}
			app.saveStringTextSp("docklist", text);

			app.saveHideList();

			if (isPageScrollLayout)
			{
				reflashPageGridView();
			}else
			{
				adapter.notifyDataSetChanged();
			}
			
			// The move is cleared before the dock is redrawn, so the next tap launches instead of
			// moving.
			clearMovingState();
			updateDockButton();
		}
	}

	public void reflashGridView()
	{
		// Reorders itemList from the current flags and the saved texts before redrawing, so
		// changes to hidden, folder or order state become visible.
		sortApps();

		if (isPageScrollLayout)
		{
			reflashPageGridView();

		} else
		{
			adapter.notifyDataSetChanged();
		}

		System.gc();
	}

	public void reflashPageGridView()
	{
		// When app.sdk is at most 100, the pages are rebuilt from scratch and the current page is
		// restored. Otherwise, each existing page's adapter is refreshed in place, which does not
		// change the page count.
		if (app.sdk <= 100)
		{
			createPageScreens();
			pageScrollLayout.setToScreen(whichScreen);
		} else
		{
			Log.d("TEST", "pageScrollLayout=" + pageScrollLayout);
			for (int i = 0; i < pageScrollLayout.getChildCount(); i++)
			{
				GridView grid = (GridView) pageScrollLayout.getChildAt(i)
						.findViewById(R.id.apps_list2);
				PageGridAdapter adapter = (PageGridAdapter) grid.getAdapter();
				adapter.notifyDataSetChanged();
				grid.invalidate();
			}
		}
	}

	public void onHomeKey()
	{
		// Home toggles between the first page and the last one: from any page other than the first
		// it goes to page 0, and from page 0 it goes to page pageCount - 1.
		if (isPageScrollLayout)
		{
			if (whichScreen != 0)
			{
				whichScreen = 0;
			} else
			{
				whichScreen = pageCount - 1;
			}
			updatePointsViews(whichScreen);
			pageScrollLayout.snapToScreen(whichScreen);
		}

	}

	// 获取AppItem
	private AppItem getAppItem(String label)
	{
		// Returns the first app whose label matches exactly, or null. Apps that share a label all
		// resolve to the first one.
		for (int i = 0; i < app.getAllAppList().size(); i++)
		{
			AppItem item = app.getAllAppList().get(i);
			if (item.getLabel().equals(label))
			{
				return item;
			}
		}

		return null;
	}

	private void dockApps()
	{
		// 重置数据
		for (int i = 0; i < LaucherConfig.col; i++)
		{
			// Slot reset and un-docking come first, so that the passes below see a clean isDock
			// state.
			dockAppItems[i] = null;
		}
		for (int i = 0; i < app.getAllAppList().size(); i++)
		{
			if (app.getAllAppList().get(i).isDock())
			{
				app.getAllAppList().get(i).setDock(false);
				app.getAllAppList().get(i).setHidden(false);
			}
		}

		// Saved labels fill slots in order, up to col slots. A label matching no app leaves its
		// slot null.
		String[] dockLabels = app.readStringTextSp("docklist").split(",");

		for (int i = 0; i < dockLabels.length; i++)
		{
			if (i >= LaucherConfig.col)
				break;

			if (dockLabels[i] != null)
			{
				dockAppItems[i] = getAppItem(dockLabels[i]);
				if (dockAppItems[i] != null)
					dockAppItems[i].setDock(true);
			}
		}

		// 补足空位
		for (int j = 0; j < LaucherConfig.col; j++)
		{
			// First fill pass: each empty slot takes the first undocked app whose label matches
			// dockList, trying the dockList labels in order.
			if (dockAppItems[j] == null)
			{
				for (int i = 0; i < dockList.length; i++)
				{
					if (dockAppItems[j] != null)
						break;

					for (int k = 0; k < app.getAllAppList().size(); k++)
					{
						AppItem item = app.getAllAppList().get(k);
						if (!item.isDock() && item.getLabel().equals(dockList[i]))
						{
							item.setDock(true);
							dockAppItems[j] = item;
							break;
						}
					}
				}
			}
		}

		// 继续补足空位
		for (int j = 0; j < LaucherConfig.col; j++)
		{
			// Second fill pass: each slot still empty takes the first undocked app in list order.
			// A slot stays null only if every app is already docked.
			if (dockAppItems[j] == null)
			{
				for (int k = 0; k < app.getAllAppList().size(); k++)
				{
					AppItem item = app.getAllAppList().get(k);
					if (!item.isDock())
					{
						item.setDock(true);
						dockAppItems[j] = item;
						break;
					}
				}
			}
		}

		// Every docked app is marked hidden so that sortApps keeps it out of the grid.
		for (int i = app.getAllAppList().size() - 1; i >= 0; i--)
		{
			if (app.getAllAppList().get(i).isDock())
			{
				app.getAllAppList().get(i).setHidden(true);
			}
		}
	}

	private void hideApps()
	{
		// Matches are by class name against the saved comma-separated list. This only sets hidden,
		// so unhiding depends on dockApps or other code clearing the flag.
		String[] hidelist = app.readStringTextSp("hidelist").split(",");

		for (int i = 0; i < app.getAllAppList().size(); i++)
		{
			String cls = app.getAllAppList().get(i).getCls();
			for (int j = 0; j < hidelist.length; j++)
			{
				if (cls.equals(hidelist[j]))
				{
					app.getAllAppList().get(i).setHidden(true);
				}
			}
		}
	}

	private void sortApps()
	{
		// The flag marks an item as already placed or excluded. All flags are reset, then hidden
		// apps are marked, so they never reach tempList.
		itemList.clear();

		ArrayList<BaseItem> tempList = new ArrayList<BaseItem>();
		tempList.clear();

		// 收集数据
		for (int j = 0; j < app.getAllAppList().size(); j++)
		{
			app.getAllAppList().get(j).setFlag(false);
		}

		for (int j = 0; j < app.getAllAppList().size(); j++)
		{
			if (app.getAllAppList().get(j).isHidden())
			{
				app.getAllAppList().get(j).setFlag(true);
			}
		}

		// Empty names are skipped, which covers the "," that this text starts with.
		String folders[] = folderListText.split(",");
		for (int i = 0; i < folders.length; i++)
		{
			if (folders[i].length() < 1)
				continue;

			// Members are stored under the folder's name as comma-separated labels. Each label
			// claims the first app with that label, which is then flagged so it does not also
			// appear loose on the grid.
			String appItems[] = app.readStringTextSp(folders[i]).split(",");

			FolderItem folderItem = new FolderItem();
			folderItem.setLabel(folders[i]);

			for (int n = 0; n < appItems.length; n++)
			{
				for (int j = 0; j < app.getAllAppList().size(); j++)
				{
					AppItem appItem = app.getAllAppList().get(j);
					if (appItem.getLabel().equals(appItems[n]))
					{
						folderItem.getAppList().add(appItem);
						appItem.setFlag(true);
						break;
					}
				}
			}

			Log.d("TEST", "folders[n]=" + folders[i]);
			tempList.add(folderItem);
		}

		// tempList now holds the folders first, then every app that is not hidden and not in a
		// folder.
		for (int j = 0; j < app.getAllAppList().size(); j++)
		{
			if (!app.getAllAppList().get(j).isFlag())
			{
				tempList.add(app.getAllAppList().get(j));
			}
		}

		// first start
		if (itemListText.equals(","))
		{
			// Runs only when no order has been saved. There is no break, so every unflagged item
			// with a firstList label is placed, including duplicates.
			for (int i = 0; i < firstList.length; i++)
			{
				for (int j = 0; j < tempList.size(); j++)
				{
					if (!tempList.get(j).isFlag()
							&& tempList.get(j).getLabel().equals(firstList[i]))
					{
						Log.d("TEST", "first list " + tempList.get(j).getLabel());
						itemList.add(tempList.get(j));
						tempList.get(j).setFlag(true);
					}
				}
			}
		}

		// Splitting "," in Java yields an empty array, so on first start this pass adds nothing.
		// Otherwise each saved label places the first unflagged item with that label, in saved
		// order.
		String itemText[] = itemListText.split(",");

		if (itemText.length > 0)
		{
			for (int i = 0; i < itemText.length; i++)
			{
				for (int j = 0; j < tempList.size(); j++)
				{
					if (!tempList.get(j).isFlag()
							&& tempList.get(j).getLabel().equals(itemText[i]))
					{
						itemList.add(tempList.get(j));
						tempList.get(j).setFlag(true);
						break;
					}
				}
			}
		}

		// Leftovers that are not in the saved order are appended next: folders, then apps from
		// packages other than this launcher.
		for (int i = 0; i < tempList.size(); i++)
		{
			if (tempList.get(i).isFlag() == false)
			{
				if (tempList.get(i).isFolder)
				{
					itemList.add(tempList.get(i));
					tempList.get(i).setFlag(true);
				} else
				{
					AppItem item = (AppItem) tempList.get(i);
					if (!item.getPkg().equals("com.tortadex.small_laucher"))
					{
						itemList.add(item);
						item.setFlag(true);
					}
				}
			}
		}

		// This launcher's own entries go last, unless firstList or the saved order placed them
		// earlier.
		for (int i = 0; i < tempList.size(); i++)
		{
			if (tempList.get(i).isFlag() == false)
			{
				itemList.add(tempList.get(i));
				tempList.get(i).setFlag(true);
			}

		}
	}

	/**
	 * True when the label contains any dockList label as a substring, not only on an exact match.
	 */
	public boolean isInDockList(String label)
	{
		for (int i = 0; i < dockList.length; i++)
		{
			if (label.indexOf(dockList[i]) != -1)
				return true;
		}
		return false;
	}

	public void saveAppSortedListText()
	{
		// Writes labels in current grid order, each followed by a comma, for example "A,B,".
		// sortApps reads this text back.
		StringBuilder sBuilder = new StringBuilder();
		for (int j = 0; j < itemList.size(); j++)
		{
			sBuilder.append(itemList.get(j).getLabel());
			sBuilder.append(',');
		}
		itemListText = sBuilder.toString();
		Log.d("TEST", "saveAppSortedListText=" + itemListText);
		app.saveStringTextSp("AppSortedList", itemListText);
	}

	private OnItemClickListener gridClickListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			int gridPosition = position;
			if (isPageScrollLayout)
			{
				// Converts the page-local position to an itemList index. For example, position 5
				// on page 1 of a 4 x 3 grid is 5 + 12 = 17. The size check ignores empty cells on
				// the last page.
				gridPosition = position + whichScreen * LaucherConfig.row
						* LaucherConfig.col;
			}

			if (gridPosition < itemList.size())
			{
				BaseItem item = itemList.get(gridPosition);

				if (isAppMoving)
				{
					// Dropping an app onto a folder files it in the folder. Any other drop,
					// including a folder onto a folder, reorders the grid.
					if (tempAppItem.isFolder == false && item.isFolder)
					{
						moveAppItemToFolder((FolderItem) item);

					} else
					{
						moveGridItem(gridPosition);
					}
				} else
				{

					if (item.isFolder)
					{
						folderDialog((FolderItem) item);
					} else
					{
						String pkg = ((AppItem) item).getPkg();
						String cls = ((AppItem) item).getCls();
						Log.d("TEST", "pkg=" + pkg + ", cls=" + cls);
						startApp(pkg, cls);
					}
				}
			}
		}
	};

	private OnItemLongClickListener gridLongClickListener = new OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			int gridPosition = position;
			if (isPageScrollLayout)
			{
				gridPosition = position + whichScreen * LaucherConfig.row
						* LaucherConfig.col;
			}

			if (gridPosition < itemList.size())
			{
				// A new long press cancels any pending move and records the pressed item for the
				// popup handlers.
				clearMovingState();
				positionX = gridPosition;
				showPopupWindow(view);
			}

			return true;
		}
	};

	private OnLongClickListener dockLongClickListener = new OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			// The tag set in updateDockButton holds the real dock slot.
			int which = (Integer) v.getTag();

			// As on the grid, a long press cancels any move in progress, whose drop would take
			// positionX for a grid index.
			clearMovingState();
			// Adding 10000 marks the selection as a dock slot, so the icon handlers update the
			// dock instead of the grid.
			positionX = which + 10000;
			showDockPopupWindow(v);
			return true;
		}
	};

	private OnClickListener dockClickListener = new OnClickListener()
	{
		public void onClick(View v)
		{
			int which = (Integer) v.getTag();
			if (isAppMoving)
			{
				moveAppToDock(which);
			} else
			{
				startApp(dockAppItems[which].getPkg(),
						dockAppItems[which].getCls());
			}

		}
	};

	public void startApp(String pkg, String cls)
	{
		// For this one package, when MyApplication.isLiutDevice is set, launching goes through the
		// numeric code dialog instead of starting directly.
		if (MyApplication.isLiutDevice && pkg.equals("com.UCMobile"))
		{
			showInputPwdPopup();
		} else if (pkg.equals("com.tortadex.small_laucher"))
		{
			// Entries from this launcher's own package are shortcuts whose class name selects a
			// system settings screen or an internal activity. A class name not listed here does
			// nothing.
			if (cls.equals("WIFI"))
			{
				Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
				startActivity(intent);
			} else if (cls.equals("AppMgrActivity"))
			{
				Intent intent = new Intent(
						Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
				startActivity(intent);
			} else if (cls.equals("PowerOffActivity"))
			{
				startActivity(new Intent(this, PowerOffActivity.class));
			} else if (cls.equals("BatteryActivity"))
			{
				Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
				startActivity(intent);
			}

			else if (cls.equals("SettingsActivity"))
			{
				Intent intent = new Intent(this, SettingsActivity.class);
				startActivity(intent);
			} else if (cls.equals("TaskManagerActivity"))
			{

				// Runs killAll, then shows the available memory in a toast 600 ms later.
				TaskManagerActivity.killAll(this);
				handler.postDelayed(new Runnable()
				{
					public void run()
					{
						String text = "内存清理结束，可用内存为"
								+ TaskManagerActivity.getAvailableMemInfo(app)
								+ ".";
						Toast toast = Toast.makeText(app, text,
								Toast.LENGTH_LONG);

						toast.show();
					}
				}, 600);

			}
		} else
		{
			// Any other app is started by its explicit package and class, as a MAIN/LAUNCHER
			// intent.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			ComponentName component = new ComponentName(pkg, cls);
			intent.setComponent(component);
			startActivity(intent);
		}
	}

	// 获取天气
	public void updateWeather()
	{
		Log.d("TEST", "updateWeather 更新天气...");

		// Recorded before the request completes, so onRestart's 200-second window starts from the
		// request, not from its success.
		lastActionTime = System.currentTimeMillis();

		SharedPreferences sharedPre = getSharedPreferences("LAUCHER",
				Context.MODE_PRIVATE);
		// With no saved city, a built-in default id is used. changeCityDialog is what saves a new
		// one.
		String city_id = sharedPre.getString("city_id", null);

		if (city_id == null)
		{
			city_id = "101280601";
		}
		String url = "http://www.weather.com.cn/data/cityinfo/" + city_id
				+ ".html";

		HttpNetTask task = new HttpNetTask(url, new NetCallBackInterface()
		{
			@Override
			public void update(String page)
			{
				// Only replies of 1 to 2047 characters are parsed. An empty or oversized reply
				// leaves the current text unchanged.
				if (page.length() > 0 && page.length() < 2048)
				{
					Log.d("TEST", "update: " + page);
					parseJson(page);
				}

			}
		});

		task.execute();

	}

	private void parseJson(String strResult)
	{
		try
		{
			// Expects a "weatherinfo" object with city, weather, temp1 and temp2 fields, and shows
			// "city  weather  temp2 ~ temp1". A missing field throws, which is logged and skips
			// the update.
			JSONObject jsonObj = new JSONObject(strResult)
					.getJSONObject("weatherinfo");
			String city = jsonObj.getString("city");
			String weather = jsonObj.getString("weather");
			String temp1 = jsonObj.getString("temp1");
			String temp2 = jsonObj.getString("temp2");
			String text = String.format("%s  %s  %s ~ %s", city, weather,
					temp2, temp1);

			Log.d("TEST", "parseJson: " + text);
			weatherText.setText(text);
			// Cached so that onCreate can show the last summary before the next fetch completes.
			app.saveStringTextSp("weatherText", text);
			// Only a successful parse sets the date, so a failed fetch is retried on a later
			// onRestart that same day.
			lastUpdateDate = getToday();

			Log.d("TEST", "lastUpdateDate: " + lastUpdateDate);

		} catch (JSONException ex)
		{
			Log.i("Erorr", "Json parse error");
			ex.printStackTrace();
		}
	}

	private String getToday()
	{
		// The day key uses the device's current date and default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		return date;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(MENU_NEW_FOLDER);
		// The text-toggle entry shows the opposite of the current state. onOptionsItemSelected
		// flips it after toggling.
		if (app.isHideAppText())
			menu.add("显示应用名");
		else
			menu.add("隐藏应用名");

		menu.add(MENU_DESKTOP_SETTINGS);
		menu.add(MENU_SYSTEM_SETTINGS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		// Entries are told apart by their title text. The toggle entry is recognized by a
		// substring that both of its titles contain.
		String title = (String) item.getTitle();
		if (title.equals(MENU_NEW_FOLDER))
		{
			folderNameDialog();
		}
		else if (title.equals(MENU_SYSTEM_SETTINGS))
		{
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			startActivity(intent);
		}
		else if (title.equals(MENU_DESKTOP_SETTINGS))
		{
			startActivity(new Intent(this, SettingsActivity.class));
			overridePendingTransition(0,0);
		}
		else if (title.indexOf("应用名") != -1)
		{
			if (!app.isHideAppText())
				app.setHideAppText(true);
			else
				app.setHideAppText(false);

			// createUI is rerun because the cell height in calculateLayoutHeights depends on
			// whether text is shown.
			createUI();

			if (!app.isHideAppText())
				item.setTitle("隐藏应用名");
			else
				item.setTitle("显示应用名");
			
		}

		return true;
	}

	// uninstall
	public void uninstallApp(String pkg)
	{
		Uri packageURI = Uri.parse("package:" + pkg);

		// ACTION_DELETE with a package: URI opens the system uninstall prompt. The grid updates
		// only when something later refreshes the app list.
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);

		startActivity(uninstallIntent);
	}

	public void setMovingState()
	{
		isAppMoving = true;
		// The item is captured at the long-pressed position. The dropping handlers later remove it
		// from itemList by positionX, so the list must not change in between.
		tempAppItem = itemList.get(positionX);

		laucherLayout.setBackgroundResource(R.color.color004);
	}

	public void clearMovingState()
	{
		isAppMoving = false;
		tempAppItem = null;

		// Restores the background used before the move; the wallpaper mode needs all three areas
		// reset.
		if(LaucherConfig.isWallPaper)
		{
			laucherLayout.setBackgroundResource(R.color.color000);
			weatherText.setBackgroundResource(R.color.color000);
			bottomLayout.setBackgroundResource(R.color.color000);
		}else
		{
			laucherLayout.setBackgroundResource(R.color.color001);
		}
	}

	public void showPopupWindow(View anchor)
	{

		// Sizes are in dp and are converted in makePopupWindow. Four buttons fill 170. An app with
		// a custom icon adds a 42 dp restore button, giving 212. A folder hides two buttons and
		// shrinks to 86.
		int width = 92, height = 170;
		View view = LayoutInflater.from(this).inflate(R.layout.popup_menu,
				null);

		Button b1 = (Button) view.findViewById(R.id.PopButton1);
		b1.setOnClickListener(this);

		Button b2 = (Button) view.findViewById(R.id.PopButton2);
		b2.setOnClickListener(this);

		Button b3 = (Button) view.findViewById(R.id.PopButton3);
		b3.setOnClickListener(this);

		Button b4 = (Button) view.findViewById(R.id.PopButton4);
		b4.setOnClickListener(this);

		// A folder's first button is relabeled, so handlePopupUninstallOrDelete deletes the folder
		// instead of uninstalling.
		if (itemList.get(positionX).isFolder == false)
		{
			AppItem appItem = (AppItem) (itemList.get(positionX));
			if (appItem.isDefIcon())
			{
				height += 42;
				Button b5 = (Button) view.findViewById(R.id.PopButton5);
				b5.setVisibility(View.VISIBLE);
				b5.setOnClickListener(this);
			}
		} else
		{
			b1.setText("删除");
			b3.setVisibility(View.GONE);
			b4.setVisibility(View.GONE);
			height -= 84;
		}

		popupWindow = makePopupWindow(this, view, width, height);

		int[] xy = new int[2];
		anchor.getLocationOnScreen(xy);

		popupWindow.showAsDropDown(anchor, -3, 0);
	}

	public PopupWindow makePopupWindow(Context cx, View view, int w, int h)
	{
		PopupWindow window = new PopupWindow(cx);
		window.setContentView(view);

		// A transparent background drawable is set together with outside-touchable, so a tap
		// outside dismisses the popup.
		ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
		window.setBackgroundDrawable(dw);
		window.setWidth(DensityUtil.dip2px( cx,w));
		window.setHeight(DensityUtil.dip2px( cx ,h));

		window.setFocusable(true);
		window.setTouchable(true);

		window.setOutsideTouchable(true);
		return window;
	}

	public void showDockPopupWindow(View anchor)
	{

		// The dock popup has only the icon button, plus the restore button when the slot's app has
		// a custom icon. Dock items offer no move, hide or uninstall.
		int width = 92, height = 42 + 4;
		View view = LayoutInflater.from(this).inflate(R.layout.popup_menu2,
				null);

		Button b4 = (Button) view.findViewById(R.id.PopButton4);
		b4.setOnClickListener(this);

		// positionX % 10000 recovers the dock slot that dockLongClickListener encoded.
		if (dockAppItems[positionX % 10000].isDefIcon())
		{
			height += 42;
			Button b5 = (Button) view.findViewById(R.id.PopButton5);
			b5.setVisibility(View.VISIBLE);
			b5.setOnClickListener(this);
		}

		popupWindow = makePopupWindow(this, view, width, height);

		int[] xy = new int[2];
		anchor.getLocationOnScreen(xy);

		popupWindow.showAsDropDown(anchor, -3, 0);
	}

	public void showMovePopupWindow(View anchor)
	{
		// The buttons get new labels, but their ids still route to handlePopupChangeIcon and
		// handlePopupRestoreIcon in onClick.
		int width = 92, height = 88;
		View view = LayoutInflater.from(this).inflate(R.layout.popup_menu2,
				null);

		Button b4 = (Button) view.findViewById(R.id.PopButton4);
		b4.setOnClickListener(this);
		b4.setText("放入文件夹");

		Button b5 = (Button) view.findViewById(R.id.PopButton5);
		b5.setVisibility(View.VISIBLE);
		b5.setOnClickListener(this);
		b5.setText("移动到此处");

		popupWindow = makePopupWindow(this, view, width, height);
		int[] xy = new int[2];
		anchor.getLocationOnScreen(xy);

		popupWindow.showAsDropDown(anchor, -5, -100);
	}

	public void handlePopupUninstallOrDelete()
	{
		// Every popup handler dismisses the popup and drops the reference first, so a later popup
		// replaces it cleanly.
		popupWindow.dismiss();
		popupWindow = null;

		if (itemList.get(positionX).isFolder == false)
		{
			uninstallApp(((AppItem) (itemList.get(positionX))).getPkg());

		} else
		{
			// For example, ",A,B," minus folder A becomes ",B,". The folder's member list is
			// overwritten with ",", and its apps reappear loose after the refresh.
			folderListText = folderListText.replace("," + itemList.get(positionX)
					.getLabel() + ",", ",");
			app.saveStringTextSp("FolderListText", folderListText);
			app.saveStringTextSp(itemList.get(positionX).getLabel(), ",");
			itemList.remove(positionX);
			saveAppSortedListText();

			reflashGridView();
			
			snapToLastPage();
		}
	}

	public void handlePopupMove()
	{
		popupWindow.dismiss();
		popupWindow = null;

		// Nothing moves yet. The next grid or dock tap completes the move via moveGridItem,
		// moveAppItemToFolder or moveAppToDock.
		setMovingState();

	}

	public void handlePopupHide()
	{
		popupWindow.dismiss();
		popupWindow = null;
		// The item is saved hidden through app.saveHideList. reflashGridView then re-sorts, and
		// sortApps drops it from itemList.
		itemList.get(positionX).setHidden(true);
		app.saveHideList();

		reflashGridView();
	}

	public void handlePopupChangeIcon()
	{
		popupWindow.dismiss();
		popupWindow = null;
		// The picked image comes back through setSelectedAppBitmap, which uses positionX, so
		// positionX must not change before then.
		startActivity(new Intent(this, SelectImageActivity.class));
	}

	public void handlePopupRestoreIcon()
	{
		popupWindow.dismiss();
		popupWindow = null;

		AppItem item = getCurrSelectedItem();
		// The saved custom path under the class name is replaced with "," to clear it, and the
		// package's own icon is loaded back.
		app.saveStringTextSp(item.getCls(), ",");

		ResolveInfo ri = MyApplication.getResolveInfo(item.getPkg(), this);
		Drawable drawable = ri.loadIcon(this.getPackageManager());
		MyApplication.setAppIconImage(item, drawable, app.IconSize);
		item.setDefIcon(false);

		// Below 10000 the selection is a grid item, otherwise a dock slot. The refresh matches
		// where the icon is shown.
		if (positionX < 10000)
		{
			reflashGridView();
		} else
		{
			updateDockButton();
		}
	}

	private void changeCityDialog()
	{
		final EditText inputText = new EditText(this);
		inputText.setFocusable(true);
		inputText.setHint("请输入新的城市名：");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("切换城市").setView(inputText);

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				updateWeather();
			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				String inputName = inputText.getText().toString();

				// WeatherActivity.getCityId maps the typed name to an id. On null, nothing is
				// saved and the weather is left as is.
				String id = WeatherActivity.getCityId(inputName,
						LaucherActivity.this);

				if (id != null)
				{
					SharedPreferences sharedPre = LaucherActivity.this
							.getSharedPreferences("LAUCHER",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPre.edit();
					editor.putString("city_id", id);
					editor.commit();
					app.setNeedUpdateWeather(true);
					updateWeather();
				}
			}
		});

		builder.show();

		// Dialogs that ask for text raise the soft keyboard after a delay, once the dialog is
		// showing.
		popupInputMethodWindow();

	}

	private void folderNameDialog()
	{
		final EditText inputText = new EditText(this);
		inputText.setFocusable(true);
		inputText.setHint("请输入文件夹名：");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("文件夹").setView(inputText);

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				String inputName = inputText.getText().toString();

				// Any text is accepted as the folder name, including an empty one or a name
				// already in use.
				createNewFolder(inputName);

			}
		});

		builder.show();

		popupInputMethodWindow();

	}

	public void startUC()
	{
		// Launches a fixed package and class directly, with no check that it is installed.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		ComponentName component = new ComponentName("com.UCMobile",
				"com.UCMobile.main.UCMobile");
		intent.setComponent(component);
		startActivity(intent);
	}

	public void setSelectedAppBitmap(String picturePath)
	{
		// The picture is decoded at the icon size. A null bitmap, for example from an unreadable
		// file, changes nothing and saves no path.
		Bitmap bm = ImageUtils.decodeBitmap(picturePath, app.IconSize,
				app.IconSize);
		if (bm != null)
		{
			AppItem item = getCurrSelectedItem();
			item.setBitmap(bm);
			item.setDrawIcon(null);
			// The DefIcon flag set here marks a custom icon. It is what makes the popups offer the
			// restore button.
			item.setDefIcon(true);
			if (positionX < 10000)
			{
				reflashGridView();
			} else
			{
				updateDockButton();
			}

			// The path is saved under the app's class name, which handlePopupRestoreIcon clears
			// with ",".
			app.saveStringTextSp(item.getCls(), picturePath);
			String path = app.readStringTextSp(item.getCls());
			Log.d("TEST", "path=" + path + ", item.getCls()=" + item.getCls());
		}

	}

	public AppItem getCurrSelectedItem()
	{
		AppItem item;
		// Dock slots are encoded as 10000 plus the index. Otherwise the grid entry is cast to
		// AppItem, which assumes the selection is not a folder.
		if (positionX >= 10000)
		{
			item = dockAppItems[positionX % 10000];
		} else
		{
			item = (AppItem) itemList.get(positionX);
		}
		return item;
	}

	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver
	{
		static final String SYSTEM_REASON = "reason";
		static final String SYSTEM_HOME_KEY = "homekey";
		static final String SYSTEM_RECENT_APPS = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
			{

				// Reads the "reason" extra of the close-system-dialogs broadcast. Only "homekey"
				// triggers an action; a recent-apps reason is ignored.
				String reason = intent.getStringExtra(SYSTEM_REASON);

				if (reason != null)
				{
					if (reason.equals(SYSTEM_HOME_KEY))
					{
						// 表示按了home键,程序到了后台
						onHomeKey();

					} else if (reason.equals(SYSTEM_RECENT_APPS))
					{
						// 表示长按home键,显示最近使用的程序列表
					}
				}
			}
		}
	}

	/**
	 * Non-null only between onResume and onPause.
	 */
	HomeKeyEventBroadCastReceiver receiver;

	public void delayReloadApps()
	{
		// Runs reloadApps on the main handler 2000 ms later.
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				reloadApps();
			}
		}, 2000);
	}

	public void reloadApps()
	{
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		final List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(
				mainIntent, 0);

		// resolveInfos holds this launcher's one activity where the list holds its own entries.
		int left = resolveInfos.size() - 1 - app.getAllAppList().size();
		for (AppItem item : app.getAllAppList())
		{
			if (item.getPkg().equals(getPackageName()))
				left++;
		}

		// left counts launchable activities not yet listed. For example, 40 resolved, 42 listed
		// with 4 own entries gives 40 - 1 - 42 + 4 = 1 new app to add. The loop then takes
		// resolved entries whose package is absent from the list until the count is used up.
		if (left > 0)
		{
			for (ResolveInfo ri : resolveInfos)
			{
				if (!isPkgInList(ri.activityInfo.packageName))
				{
					app.getAllAppList().add(app.getAppItemByRI(ri, getPackageManager()));

					left--;
					if (left == 0)
						break;
				}
			}

			// The refresh goes through the registered launcher, so it is skipped once onDestroy
			// has cleared the registration.
			if (app.getLaucher() != null)
			{

				app.getLaucher().reflashGridView();
								
			}
		}
	}

	public boolean isPkgInList(String pkg)
	{
		// Matches by package only, so a package with several launchable activities counts as
		// present once any of them is listed.
		for (int i = 0; i < app.getAllAppList().size(); i++)
		{
			if (pkg.equals(app.getAllAppList().get(i).getPkg()))
			{
				return true;
			}
		}

		Log.d("TEST", pkg + " not in!");

		return false;
	}

	public void showInputPwdPopup()
	{
		final EditText inputText = new EditText(this);
		// Input is numeric. A match is accepted either on OK or, through the watcher, as soon as
		// the typed text equals the code.
		inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Password").setIcon(android.R.drawable.ic_dialog_info)
				.setView(inputText);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// The dialog is dismissed before the check, so a wrong code simply closes it.
				pwdDialog.dismiss();
				pwdDialog = null;

				if (inputText.getText().toString().equals("8888"))
				{
					startUC();
				}
			}
		});

		inputText.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				Log.d("TEST", "onTextChanged--------------->");
				if (s.toString().equals("8888"))
				{
					// Dismissing from the watcher closes the dialog before OK can be pressed, so
					// only one of the two paths runs.
					pwdDialog.dismiss();
					pwdDialog = null;
					startUC();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}

		});

		pwdDialog = builder.create();
		pwdDialog.show();

		popupInputMethodWindow();

	}

	private void popupInputMethodWindow()
	{
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggling, instead of showing, flips the keyboard's current state. The 300 ms
				// delay lets the dialog take focus first.
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 300);
	}

	private void fastStartDialog()
	{
		final EditText inputText = new EditText(this);
		inputText.setFocusable(true);
		inputText.setHint("请输入应用名：");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("运行").setView(inputText);

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{

				updateWeather();
			}
		});

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				String inputName = inputText.getText().toString();
				boolean isFind = false;

				// An exact label match wins first. Otherwise the first app whose label contains
				// the input is started, and empty input then matches the first app in the list.
				for (AppItem item : app.getAllAppList())
				{
					if (item.getLabel().equals(inputName))
					{
						isFind = true;
						startApp(item.getPkg(), item.getCls());

						break;
					}
				}

				if (!isFind)
				{
					for (AppItem item : app.getAllAppList())
					{
						if (item.getLabel().indexOf(inputName) != -1)
						{
							startApp(item.getPkg(), item.getCls());

							break;
						}
					}
				}

			}
		});

		builder.show();

		popupInputMethodWindow();

	}

	private OnItemClickListener folderItemClickListener = new OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			// The grid's tag holds the folder set in folderDialog, so positions index that
			// folder's app list.
			FolderItem folder = (FolderItem) (parent.getTag());
			AppItem item = folder.getAppList().get(position);

			startApp(item.getPkg(), item.getCls());
		}
	};

	private OnItemLongClickListener folderLongClickListener = new OnItemLongClickListener()
	{
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			FolderItem folder = (FolderItem) (parent.getTag());

			// Removes the app from the folder and saves the shortened list. The re-sort no longer
			// flags the app, so it reappears on the main grid.
			folder.getAppList().remove(folder.getAppList().get(position));
			BaseAdapter adp = (BaseAdapter) parent.getAdapter();
			adp.notifyDataSetChanged();
			
			saveFolderAppList(folder);
			
			reflashGridView();
			
			Toast.makeText(LaucherActivity.this, "该项已经移出文件夹！",
					Toast.LENGTH_SHORT).show();

			return true;
		}
	};

	private void folderDialog(FolderItem item)
	{
		View view = LayoutInflater.from(this).inflate(R.layout.app_folder_dialog, null);

		TextView text = (TextView) view.findViewById(R.id.FolderTextView);
		GridView grid = (GridView) view.findViewById(R.id.FolderGirdView);
		text.setText(item.getLabel());

		grid.setAdapter(new FolderGridAdapter(this, item));
		grid.setSelector(R.drawable.gridview_null_selector);
		grid.setOnItemClickListener(folderItemClickListener);
		grid.setOnItemLongClickListener(folderLongClickListener);
		// Both folder listeners read the folder from this tag.
		grid.setTag(item);

		AlertDialog dialog = new AlertDialog.Builder(this).create();

		// The content view is set after show, and the 275 dp height after that. The window
		// attributes are adjusted on the dialog that is already showing.
		dialog.show();

		dialog.setCanceledOnTouchOutside(true); // Sets whether this dialog is
												// canceled when touched outside
												// the window's bounds. If
												// setting to true, the dialog
												// is set to be cancelable if
												// not already set.
		dialog.getWindow().setContentView(view);

		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.height = DensityUtil.dip2px(this, 275);
		dialog.getWindow().setAttributes(params);
	}

	public void moveGridItem(int position)
	{
		Log.d("TEST", "moveGridItem, position=" + position);
		// The item is removed at its old index, then inserted at the tapped index. For example,
		// moving C from 2 to 5 in [A,B,C,D,E,F] gives [A,B,D,E,F,C].
		itemList.remove(positionX);
		itemList.add(position, tempAppItem);
		saveAppSortedListText();
		reflashGridView();
		clearMovingState();
	}

	public void moveAppItemToFolder(FolderItem folder)
	{
		Log.d("TEST", "moveAppItemToFolder, item=" + folder.getLabel());
		Log.d("TEST", " tempAppItem=" + tempAppItem.getLabel());

		// The app leaves the grid and joins the folder. Both the folder's member list and the grid
		// order are saved, so sortApps reproduces the result.
		itemList.remove(positionX);
		folder.getAppList().add((AppItem) tempAppItem);
		saveFolderAppList(folder);
		saveAppSortedListText();

		reflashGridView();
		clearMovingState();
	}

	public void saveFolderAppList(FolderItem folder)
	{

		// Stored under the folder's label as comma-separated member labels, the form sortApps
		// reads.
		String text = "";
		for (int j = 0; j < folder.getAppList().size(); j++)
		{
			text += folder.getAppList().get(j).getLabel();
			text += ",";
		}
		app.saveStringTextSp(folder.getLabel(), text);
	}

	public void createNewFolder(String name)
	{
		// The name is appended, so the text keeps its comma framing. The new folder is not yet in
		// the saved order, so sortApps places it among the leftovers after the saved items, near
		// the end.
		folderListText += name;
		folderListText += ",";
		
		saveAppSortedListText();
		reflashGridView();
		
		app.saveStringTextSp("FolderListText", folderListText);
		
		snapToLastPage();
	}
	
	public void snapToLastPage()
	{
		// Setting page 0 first makes onHomeKey jump to page pageCount - 1; for example, 3 pages
		// end on page 2.
		whichScreen = 0;
		onHomeKey();
	}

}
