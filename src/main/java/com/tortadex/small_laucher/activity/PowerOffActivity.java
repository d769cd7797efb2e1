/*
 * Lets the user schedule or cancel a power-off, or power off or reboot at once, through root shell
 * commands. A scheduled shutdown is an AlarmManager alarm that broadcasts to Alarmreceiver at the
 * chosen time of day. The text describing the pending task is stored in the PROMPT_TEXT
 * preferences, so it is shown again when the screen reopens. The TimePicker's listener keeps
 * m_hour and m_minute current for createTimer. The timer button first runs a test command through
 * su and schedules only when that exits with 0.
 */
package com.tortadex.small_laucher.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.tortadex.small_laucher.R;
import com.tortadex.small_laucher.receiver.Alarmreceiver;

import java.io.DataOutputStream;
import java.util.Calendar;

public class PowerOffActivity extends Activity {
	Button m_TimerButton;
	Button m_CancelButton;
	Button m_PowerOffButton;
	Button m_RebootButton;

	TextView textView;

	TimePicker m_TimePicker;
	Calendar m_Calendar;

	int m_hour;
	int m_minute;

	AlarmManager  alarmManager ;
	PendingIntent pendingIntent;

	final String SP_NAME = "PROMPT_TEXT";
	final String NO_TASK_TEXT = "提示： 当前没有定时关机任务。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.poweroff);

		// 获取定时器服务
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

		// 实例化Intent 来启动之前的BroadCastReceiver
		Intent intent = new Intent(this, Alarmreceiver.class);
		// Cancelling works on an alarm set from an earlier instance, because the PendingIntent
		// matches on the same receiver, action and request code 0.
		intent.setAction("arui.alarm.action111");
		// 实例化广播型PendingIntent
		// PendingIntent.getBroadcast() 第二个请求码 第三个intent 第四个FLAG
		pendingIntent =
		PendingIntent.getBroadcast(this, 0, intent, 0);

		// 静态控件
		textView = (TextView) findViewById(R.id.textView1);

		// 从SharedPreferences中读取要显示的提示内容
		SharedPreferences sp =
		getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
		// Shows the saved prompt, or the no-task text when nothing has been saved yet.
		textView.setText(sp.getString("text", NO_TASK_TEXT));

		// 创建时间控件实例
		m_TimePicker = (TimePicker) findViewById(R.id.TimePicker01);
		m_TimePicker.setIs24HourView(true);
		// 初始化第一次
		m_Calendar = Calendar.getInstance();
		// Both the picker and m_hour/m_minute start at the current time, because the change
		// listener fires only on later edits.
		m_TimePicker.setCurrentHour(m_Calendar.get(Calendar.HOUR_OF_DAY));
		m_TimePicker.setCurrentMinute(m_Calendar.get(Calendar.MINUTE));
		// 将第一次的时间保存在m_hour m_minute中
		m_hour = m_Calendar.get(Calendar.HOUR_OF_DAY);
		m_minute = m_Calendar.get(Calendar.MINUTE);

		// 时间改变 回调方法
		m_TimePicker
				.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker view,
							int hourOfDay, int minute) {
						m_hour = hourOfDay;
						m_minute = minute;
					}
				});

		// 定时关机
		m_TimerButton = (Button) findViewById(R.id.button1);
		m_TimerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Runs a harmless echo through su to learn whether root is granted. An exit code
				// of 0 means the command ran.
				int i = execShell("echo test");
				Log.d("TEST", "execShell, i=" + i);
				if (i == 0) {
					createTimer();
				} else {
					textView.setText("你拒绝了root授权，无法实现关机任务！");
				}
			}
		});

		// 取消定时关机任务
		m_CancelButton = (Button) findViewById(R.id.button2);
		m_CancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancels the alarm and resets both the stored and the shown prompt to the no-task
				// text.
				alarmManager.cancel(pendingIntent);
				SharedPreferences sp =
				getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("text", NO_TASK_TEXT);
				editor.commit();
				textView.setText(NO_TASK_TEXT);
			}
		});

		// 关机
		m_PowerOffButton = (Button) findViewById(R.id.button3);
		m_PowerOffButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The exit code is ignored here, so without root the press shows no message.
				execShell("reboot -p");
			}
		});

		// 重启手机
		m_RebootButton = (Button) findViewById(R.id.button4);
		m_RebootButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				execShell("reboot");
			}
		});

	}

	// 定时关机任务
	public void createTimer() {
		// 获取设置的时间距离当前时间，要多久（毫秒多少）
		String insertText = "";
		m_Calendar = Calendar.getInstance();
		// Works in milliseconds of the day and ignores seconds. Picking 22:30 at 23:15 gives
		// 81,000,000 - 83,700,000 = -2,700,000, so a day is added and the alarm fires 83,700,000
		// ms later, tomorrow. Because currentTimeMillis includes the current seconds, the shutdown
		// lands at the picked minute plus those seconds.
		long mills =
		m_hour * 3600 * 1000 + m_minute * 60 * 1000;
		long timeMillis = mills
				- (m_Calendar.get(Calendar.HOUR_OF_DAY) * 3600
				* 1000 + m_Calendar.get(Calendar.MINUTE) * 60 *
				1000);
		if (timeMillis < 0) {
			// 如果设置的时间小于当前时间，就代表在明天
			insertText = "明天的";
			timeMillis = timeMillis + 24 * 3600 * 1000;
			Log.d("TEST", "timeMillis=" + timeMillis / (1000 * 60) + "分钟 ");
		} else if (timeMillis == 0) {
			// 设置的时间与当前时间相同时，延迟10秒触发
			timeMillis = 10 * 1000;
		}
		Log.d("TEST", "timeMillis=" + timeMillis + "ms,  " + timeMillis / (1000));
		// 开始设置定时任务
		// 1.为了避免重复，现将之前的任务取消
		alarmManager.cancel(pendingIntent);
		// 2.重新启动一个新的定时任务，开始计时
		// 第一个参数为类型，第二个为启动时间，第三个为intent 计时结束后要传入到intent当中
		// 说明：启动时间，要定为当前时间 +想要启动的时间距，不然系统会从1970的0点开始加时间
		// 定时经过timeMillis这么久之后，运行pending，相当于启动了另一个组件（广播接收器）
		alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeMillis, pendingIntent);

		// 提示信息更改
		SharedPreferences sp =
		getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor e = sp.edit();
		String text = "提示： 您的手机将于" + insertText + m_hour + "点"
				+ m_minute + "分关机！";
		e.putString("text", text);
		e.commit();
		textView.setText(text);
		
		
	}

	// 执行root操作
	public static int execShell(String cmd) {
		// Blocks the caller until the su shell exits, and returns the shell's exit code, or -1
		// when su cannot be run.
		int ret = -1;
		Process p = null;
		try {
			p = Runtime.getRuntime().exec("su");
			DataOutputStream dataOutputStream =
			new DataOutputStream(p.getOutputStream());
			// Sends the command and then exit on su's input, so the shell stops after the one
			// command and waitFor can return.
			dataOutputStream.writeBytes(cmd + "\n");
			dataOutputStream.flush();
			dataOutputStream.writeBytes("exit\n");
			dataOutputStream.flush();
			p.waitFor();
			ret = p.exitValue();

			dataOutputStream.close();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			// Closes the shell's streams, the writer's among them, and ends it if it still runs.
			if (p != null) {
				p.destroy();
			}
		}

		return ret;
	}
}
