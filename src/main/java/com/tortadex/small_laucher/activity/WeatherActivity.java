/*
 * Shows a city's weather forecast fetched over HTTP, as a title line and up to five day lines. A
 * city name typed by the user is turned into an ID through the citys.txt asset, saved in the
 * "LAUCHER" preferences under "city_id", and then fetched. On start the saved ID is fetched, or a
 * built-in default ID when none is saved. The fetched page goes through parseJson, which fills the
 * city, date and weekday fields and the weathers list, and then through weatherShow, which reads
 * that state to fill the views.
 */
package com.tortadex.small_laucher.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tortadex.small_laucher.MyApplication;
import com.tortadex.small_laucher.R;
import com.tortadex.small_laucher.other.HttpNetTask;
import com.tortadex.small_laucher.other.NetCallBackInterface;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherActivity extends Activity {

	private TextView titleText;
	/**
	 * Five day lines, and weatherShow fills at most these five.
	 */
	private TextView[] textDays = new TextView[5];
	private EditText editText;
	private Button button;

	private String city;
	private String dayofweek;
	private String today;
	private MyApplication app;

	public class WeatherInfo {
		private String weather;
		private String temp;
		private String wind;
		
		public String getWeather() {
			return weather;
		}
		public void setWeather(String weather) {
			this.weather = weather;
		}
		public String getTemp() {
			return temp;
		}
		public void setTemp(String temp) {
			this.temp = temp;
		}
		public String getWind() {
			return wind;
		}
		public void setWind(String wind) {
			this.wind = wind;
		}
	}
	
	/**
	 * Holds the six forecast days from the last reply read, in reply order. It is emptied when a
	 * reply can't be parsed.
	 */
	private ArrayList<WeatherInfo> weathers = new ArrayList<WeatherInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weather);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		app = (MyApplication) getApplication();
		
		titleText = (TextView) findViewById(R.id.textView1);
		textDays[0] = (TextView) findViewById(R.id.textDay1);
		textDays[1] = (TextView) findViewById(R.id.textDay2);
		textDays[2] = (TextView) findViewById(R.id.textDay3);
		textDays[3] = (TextView) findViewById(R.id.textDay4);
		textDays[4] = (TextView) findViewById(R.id.textDay5);
		
		editText = (EditText) findViewById(R.id.editText1);
		button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String name = editText.getText().toString();
				String id = getCityId(name, WeatherActivity.this);
				// An unknown name leaves both the saved ID and the shown forecast as they were.
				if (id != null) {
					// 保存城市ID
					SharedPreferences sp = getSharedPreferences("LAUCHER",MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("city_id", id);
					editor.commit();
					
					app.setNeedUpdateWeather(true);	// 启用更新
					getWeather(id);
				}
			}
		});
		
		// 读取城市ID并查询
		SharedPreferences sp = getSharedPreferences("LAUCHER", MODE_PRIVATE);
		String id = sp.getString("city_id", null);
		getWeather(id);
	}
	
	/**
	 * Expects asset lines of the form ID=name and returns the ID of the first matching line. It
	 * returns null when no line matches or the asset can't be read.
	 */
	public static String getCityId(String name, Activity act) {
		String id = null;
		
		AssetManager asset = act.getAssets();

		InputStream is;
		try {
			is = asset.open("citys.txt");

			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);

			String inputLine;
			// The line whose text after '=' is the name wins. The ID is the text before '=' on
			// that line.
			while ((inputLine = br.readLine()) != null) {
				int index = inputLine.indexOf('=');
				// 当找到城市名与给定输入字串相同的该行
				if (inputLine.substring(index + 1).equals(name)) {
					// 查找出城市ID
					id = inputLine.substring(0, index);
					Log.d("TEST", "inputLine=" + inputLine + ", id=" + id);

					break;
				}
			}
			Log.d("TEST", "查询完毕");

			isr.close();
			is.close();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		return id;
	}

	public void getWeather(String city_id) {
		// Without a saved ID, the fixed default city is queried.
		if (city_id == null)
			city_id = "101280601";
		
		String url = String.format(
				"http://113.108.239.107/data/%s.html",
				city_id);
		// The callback parses the page and then redraws, in that order, because weatherShow reads
		// the fields that parseJson sets.
		HttpNetTask task = new HttpNetTask(url, new NetCallBackInterface() {
			@Override
			public void update(String page) {
				Log.d("TEST", "page=" + page);
				parseJson(page);
				weatherShow();
			}
		});

		task.execute();
	}
	
	public void weatherShow() {
		// With an empty list, whether before any reply or after a parse error, the views are left
		// unchanged.
		if (weathers.size() > 0) {
			String currDate = getCurrDate();
			String info = "";

			// substring(5) drops the four-digit year and the "年" after it, leaving the month and
			// day.
			info += city + " " + currDate.substring(5) + " " + getCurrWeekText();
			
			// weeks[0] is the forecast's own weekday, so weeks[i] labels weathers entry i.
			String weeks[] = getWeeks(dayofweek);
			
			String str = "";
			WeatherInfo winfo;
			
			// 预报日期为今天时从第一条开始显示，否则跳过第一条
			if (currDate.equals(today)) {
				for (int i=0; i<weathers.size()-1; ++i) {
					winfo = weathers.get(i);
					str = weeks[i] + "    " + winfo.getWeather() + "   " + winfo.getTemp() + "   " + winfo.getWind();
					
					if (i < 5)
						textDays[i].setText(str);
				}
			}
			else {
				for (int i=1; i<weathers.size(); ++i) {
					winfo = weathers.get(i);
					str = weeks[i] + "    " + winfo.getWeather() + "   " + winfo.getTemp() + "   " + winfo.getWind();
					
					if (i < 6)
						textDays[i-1].setText(str);
				}
			}
			
			titleText.setText(info);
		}
	}
	
	public String getCurrWeekText() {
		String result = "";
		
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_WEEK);
		
		switch (day) {
		case Calendar.SUNDAY:
			result = "星期日";
			break;
		case Calendar.MONDAY:
			result = "星期一";
			break;
		case Calendar.TUESDAY:
			result = "星期二";
			break;
		case Calendar.WEDNESDAY:
			result = "星期三";
			break;
		case Calendar.THURSDAY:
			result = "星期四";
			break;
		case Calendar.FRIDAY:
			result = "星期五";
			break;
		case Calendar.SATURDAY:
			result = "星期六";
		}
		
		return result;
	}
	
	public String getCurrDate() {
		// Zero-padded month and day are stripped afterwards so the text can equal the reply's
		// date_y string that weatherShow compares it with.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date();//获取当前时间
		String str = sdf.format(curDate);
		
		// 调整月份和日期为单、双位
		return str.replaceAll("年0", "年").replaceAll("月0", "月");
	}
	
	public String[] getWeeks(String week) {
		// Starting at the given weekday, fills seven names in order and wraps from Sunday back to
		// Monday, so Saturday's name gives Saturday, Sunday, Monday and on. An unknown name leaves
		// every entry null.
		String weeks[] = new String[7];
		int index = getWeekIndex(week);
		if (index >= 0) {
			for (int i=0; i<7; index=(index+1)%7, ++i) {
				weeks[i] = getWeekByIndex(index);
			}
		}
		
		return weeks;
	}
	
	/**
	 * Monday is index 0 and Sunday is 6, and any other text gives -1.
	 */
	public int getWeekIndex(String week) {
		String weeks[] = new String[]{"星期一","星期二","星期三","星期四","星期五","星期六","星期日"};
		
		for (int i=0; i<7; ++i) {
			if (weeks[i].equals(week))
				return i;
		}
		
		return -1;
	}
	
	/**
	 * index must be 0 to 6, and getWeeks keeps it there with % 7.
	 */
	public String getWeekByIndex(int index) {
		String weeks[] = new String[]{"星期一","星期二","星期三","星期四","星期五","星期六","星期日"};
		
		return weeks[index];
	}

	/**
	 * 解析Json
	 */
	private void parseJson(String strResult) {
		try {
			JSONObject jsonObject = new JSONObject(strResult);
			JSONObject jsonInfo = jsonObject.getJSONObject("weatherinfo");
			
			today = jsonInfo.getString("date_y");//今天日期
			dayofweek = jsonInfo.getString("week");
			city = jsonInfo.getString("city");

			// Cleared first so repeated queries do not append.
			weathers.clear();
			
			// Keys temp1 to temp6, weather1 to weather6 and wind1 to wind6 give six days. Any
			// missing key throws and ends in the catch, which empties the list.
			for (int i = 1; i <= 6; ++i) {
				WeatherInfo info = new WeatherInfo();
				info.setTemp(jsonInfo.getString("temp" + i));
				info.setWeather(jsonInfo.getString("weather" + i));
				info.setWind(jsonInfo.getString("wind" + i));
				
				weathers.add(info);
			}
		} catch (JSONException e) {
			// Nothing of a reply that can't be read is shown.
			weathers.clear();
			Log.d("TEST", "Json parse error");
			e.printStackTrace();
		}
	}
}
