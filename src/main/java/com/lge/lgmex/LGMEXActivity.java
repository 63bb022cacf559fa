/*
 * Shows a six-row progress panel for a call, voice-logging and MOS-calculation run, and lets the
 * user start or stop that run. Start and stop write system properties through reflection, start or
 * stop LGMEXService, and start or stop a daemon thread that posts to DisplayHandler every second.
 * Row text arrives in the com.lge.lgmex.data broadcast and is stored in display_text_data. The
 * ODM_AUTO_MODE property picks which label set DisplayHandler shows: 0 picks the auto labels and 1
 * picks the mex labels. The stored logging property decides state, not a field: onCreate rebuilds
 * the buttons from it, and the polling thread closes the screen once it reads "false".
 */
package com.lge.lgmex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;

public class LGMEXActivity extends Activity {
	private static final String TAG = "DM_APP";
	/**
	 * Static reference to the most recent instance, set in onCreate and never cleared in this
	 * class.
	 */
	public static Context mContext = null;

	static String version_information = "v0.8";

	/**
	 * Folders under odm_logDirPath; logdirMemoryCheck counts the files in the logs, events and mex
	 * folders toward the space the run may use.
	 */
	static String odm_logDirPath = "/sdcard/lgodm/";
	static String cfgDirPath = "/sdcard/lgodm/cfg/";
	static String logDirPath = "/sdcard/lgodm/logs/";
	static String etcDirPath = "/system/etc/lgodm/";
	static String mexDirPath = "/sdcard/lgodm/mex/";
	static String eventcfgDirPath = "/sdcard/lgodm/evt/";
	static String eventDirPath = "/sdcard/lgodm/events/";

	/**
	 * System property keys. The three persist.* enable flags survive a reboot. onCreate fills the
	 * mode and ref keys only when ODM_MEX_PROPERTY_PATH is empty.
	 */
	static String ODM_LOG_PROPERTY_PATH = "persist.service.odm_log.enable";
	static String ODM_AUTO_PROPERTY_PATH = "persist.service.auto.enable";
	static String ODM_MEX_PROPERTY_PATH = "persist.service.mex.enable";
	static String ODM_AUTO_MODE = "persist.service.auto.mode";
	static String ODM_AUTO_REF = "persist.service.auto.ref";
	static String ODM_MEX_REF = "persist.service.mex.ref";

	static String ODM_MEX_PROGRESS = "service.mex.progress";
	static String ODM_MOS_PROGRESS = "service.mos.progress";

	static String mPNFileName = "auto_pn.txt";
	static String PNFILENAME = "/sdcard/lgodm/auto_pn.txt";

	/**
	 * Registered in onCreate and unregistered in onDestroy; both calls must stay paired.
	 */
	BroadcastReceiver mReceiver = null;

	/**
	 * Mirrors ODM_LOG_PROPERTY_PATH for this instance; onResume and onCreate use it to decide
	 * whether to request a refresh.
	 */
	boolean log_flag = false;
	double MB_Available = 0;
	/**
	 * Megabytes of /data held back and not counted as usable by logdirMemoryCheck.
	 */
	double Min_Data_Free = 200;
	double log_MB = 0;
	double event_MB = 0;
	double mex_MB = 0;
	/**
	 * Result of logdirMemoryCheck; 0 means under 100 MB in total was usable, and the activity then
	 * finishes.
	 */
	int File_Available = 0;
	
	TextView m_text_step0, m_text_step1, m_text_step2, m_text_step3, m_text_step4, m_text_step5;
	TextView m_text_arrow0, m_text_arrow1, m_text_arrow2, m_text_arrow3, m_text_arrow4;
	TextView m_text_data0, m_text_data1, m_text_data2, m_text_data3, m_text_data4, m_text_data5;
	/**
	 * Row labels for mode 0. Index i goes into m_text_stepi.
	 */
	private String[] arr_auto_step = new String[] {
			"Sending Call","Voice Playing","Voice Logging","Making WAV TX File","TX MOS Calculating","TX MOS Results"
	};
	
	/**
	 * Row labels for mode 1, same index-to-row mapping as arr_auto_step.
	 */
	private String[] arr_mex_step = new String[] {
			"Waiting for Call","Call Ringing","Voice logging","Making WAV RX File","RX MOS Calculating","RX MOS Results"
	};

	int auto_mode = 0;
	int auto_ref = 0;
	int mex_ref=0;
	
	Button m_bt_start, m_bt_stop;
	
	ProgressDialog pro_dialog_wav, pro_dialog_mos, mTBSettingDlg;
	private static final int MAX_PROGRESS = 100;
	Thread ODMAutoThread = null;
	
	/**
	 * Sleep between polling passes of ODMAuto, in milliseconds; it also bounds how long a stopped
	 * thread can keep running.
	 */
	int mex_time_interval = 1000;
	
	Intent intent_home;
	CountDownTimer mSettingTimer;
	
	/**
	 * One string per row. Entries left null are passed to setText and show as empty.
	 */
	String[] display_text_data = new String[6];
	/**
	 * Highest row that message 3 highlights; rows 0 up to this index turn orange.
	 */
	int display_text_index = 0;
	
	/**
	 * Created on the main thread during construction, so its messages run on the UI thread in the
	 * order they were sent. 0 and 1 set labels and data, 2 resets the panel, and 3 redraws the
	 * highlight.
	 */
	Handler DisplayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			// Mode 0: auto label set plus the current row data.
			if(msg.what == 0)
			{
				m_text_step0.setText(arr_auto_step[0]);
				m_text_step1.setText(arr_auto_step[1]);
				m_text_step2.setText(arr_auto_step[2]);
				m_text_step3.setText(arr_auto_step[3]);
				m_text_step4.setText(arr_auto_step[4]);
				m_text_step5.setText(arr_auto_step[5]);
				
				m_text_data0.setText(display_text_data[0]);
				m_text_data1.setText(display_text_data[1]);
				m_text_data2.setText(display_text_data[2]);
				m_text_data3.setText(display_text_data[3]);
				m_text_data4.setText(display_text_data[4]);
				m_text_data5.setText(display_text_data[5]);
				
			}
			else if(msg.what == 1)
			{
				m_text_step0.setText(arr_mex_step[0]);
				m_text_step1.setText(arr_mex_step[1]);
				m_text_step2.setText(arr_mex_step[2]);
				m_text_step3.setText(arr_mex_step[3]);
				m_text_step4.setText(arr_mex_step[4]);
				m_text_step5.setText(arr_mex_step[5]);
				
				m_text_data0.setText(display_text_data[0]);
				m_text_data1.setText(display_text_data[1]);
				m_text_data2.setText(display_text_data[2]);
				m_text_data3.setText(display_text_data[3]);
				m_text_data4.setText(display_text_data[4]);
				m_text_data5.setText(display_text_data[5]);
			}
			else if(msg.what == 2)
			{
				m_text_step0.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
				m_text_step0.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_arrow0.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_data0.setTextColor(Color.parseColor("#FEFCFF"));

				m_text_step1.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
				m_text_step1.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_arrow1.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_data1.setTextColor(Color.parseColor("#FEFCFF"));

				m_text_step2.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
				m_text_step2.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_arrow2.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_data2.setTextColor(Color.parseColor("#FEFCFF"));
				
				m_text_step3.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
				m_text_step3.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_arrow3.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_data3.setTextColor(Color.parseColor("#FEFCFF"));
				
				m_text_step4.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
				m_text_step4.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_arrow4.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_data4.setTextColor(Color.parseColor("#FEFCFF"));
				
				m_text_step5.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
				m_text_step5.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_data5.setTextColor(Color.parseColor("#FEFCFF"));
				
				display_text_data = new String[6];
				m_text_data0.setText(display_text_data[0]);
				m_text_data1.setText(display_text_data[1]);
				m_text_data2.setText(display_text_data[2]);
				m_text_data3.setText(display_text_data[3]);
				m_text_data4.setText(display_text_data[4]);
				m_text_data5.setText(display_text_data[5]);
			}
			else if(msg.what == 3)
			{
				m_text_step1.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
				m_text_step1.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_arrow1.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_data1.setTextColor(Color.parseColor("#FEFCFF"));

				m_text_step2.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
				m_text_step2.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_arrow2.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_data2.setTextColor(Color.parseColor("#FEFCFF"));
				
				m_text_step3.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
				m_text_step3.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_arrow3.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_data3.setTextColor(Color.parseColor("#FEFCFF"));
				
				m_text_step4.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
				m_text_step4.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_arrow4.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_data4.setTextColor(Color.parseColor("#FEFCFF"));
				
				m_text_step5.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
				m_text_step5.setTextColor(Color.parseColor("#FEFCFF"));
				m_text_data5.setTextColor(Color.parseColor("#FEFCFF"));
				
				// Cases fall through on purpose: index 2 enters at case 2 and colours rows 2, 1
				// and 0. An index outside 0..5 matches no case and leaves every row white except
				// row 0.
				switch(display_text_index)
				{
				case 5:
					m_text_step5.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_g));
					m_text_step5.setTextColor(Color.parseColor("#FFA500"));
					m_text_data5.setTextColor(Color.parseColor("#FFA500"));
				case 4:
					m_text_step4.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_g));
					m_text_step4.setTextColor(Color.parseColor("#FFA500"));
					m_text_arrow4.setTextColor(Color.parseColor("#FFA500"));
					m_text_data4.setTextColor(Color.parseColor("#FFA500"));
					
				case 3:
					m_text_step3.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_g));
					m_text_step3.setTextColor(Color.parseColor("#FFA500"));
					m_text_arrow3.setTextColor(Color.parseColor("#FFA500"));
					m_text_data3.setTextColor(Color.parseColor("#FFA500"));
					
				case 2:
					m_text_step2.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_g));
					m_text_step2.setTextColor(Color.parseColor("#FFA500"));
					m_text_arrow2.setTextColor(Color.parseColor("#FFA500"));
					m_text_data2.setTextColor(Color.parseColor("#FFA500"));
					
				case 1:
					m_text_step1.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_g));
					m_text_step1.setTextColor(Color.parseColor("#FFA500"));
					m_text_arrow1.setTextColor(Color.parseColor("#FFA500"));
					m_text_data1.setTextColor(Color.parseColor("#FFA500"));
					
				case 0:
					m_text_step0.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_g));
					m_text_step0.setTextColor(Color.parseColor("#FFA500"));
					m_text_arrow0.setTextColor(Color.parseColor("#FFA500"));
					m_text_data0.setTextColor(Color.parseColor("#FFA500"));
					
					break;
				}
			}
		}	
	};
	
	/**
	 * Shared by both buttons; the service Intent is built on every click so that startService and
	 * stopService name the same component.
	 */
	View.OnClickListener m_onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			Intent service_auto = new Intent (LGMEXActivity.this, LGMEXService.class);
			
			switch(v.getId())
			{
			case R.id.bt_start:
				// Checks free space before logging begins; with too little room it shows a toast
				// and finishes the activity.
				logdirMemoryCheck();
				if(File_Available < 1)
					break;
				
				log_flag = true;
				// The properties are set before the service starts, so the service and the polling
				// thread read "true" from their first pass.
				setSystemProperties(ODM_AUTO_PROPERTY_PATH, "true");
				setSystemProperties(ODM_LOG_PROPERTY_PATH, "true");
				startService(service_auto);
				// Message 2 is queued ahead of the mode message, so the panel is cleared before
				// the new labels are drawn.
				DisplayHandler.sendEmptyMessage(2);
				// Integer.parseInt throws if the property is empty or not a number; onCreate's
				// default of "1" prevents the empty case.
				auto_mode = Integer.parseInt(getSystemProperties(ODM_AUTO_MODE));
				DisplayHandler.sendEmptyMessage(auto_mode);
				
				ODMAutoThreadStart();
				Log.d("LGMEXActivity", "LGMEX Start!!");
				m_bt_start.setEnabled(false);
				m_bt_stop.setEnabled(true);
				// Shows a 3-second wait dialog, then sends the user to the home screen.
				executeTimer(true, 3000);
				break;
			case R.id.bt_stop:
				// Setting the logging property to "false" also makes a still-running ODMAuto pass
				// call finish() when it next reads the property.
				setSystemProperties(ODM_LOG_PROPERTY_PATH, "false");
				setSystemProperties(ODM_AUTO_PROPERTY_PATH, "false");
				log_flag = false;
				m_bt_start.setEnabled(true);
				m_bt_stop.setEnabled(false);
				stopService(service_auto);
				ODMAutoThreadStop();
				Log.d("LGMEXActivity", "LGMEX Stop!!");
				// ACTION_MEDIA_MOUNTED for the folder holding the logs, so receivers of that
				// action can rescan files written during the run.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + odm_logDirPath)));
				// Passing false shows the stopping message and stays on this screen when the timer
				// ends.
				executeTimer(false, 3000);
				
				break;
			}
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = LGMEXActivity.this;
		
		// An empty ODM_MEX_PROPERTY_PATH marks first use. Each default is written only if its own
		// key is empty, then the flag is set so this block runs once.
		if(getSystemProperties(ODM_MEX_PROPERTY_PATH).equals(""))
		{
			if(getSystemProperties(ODM_AUTO_MODE).equals(""))
				setSystemProperties(ODM_AUTO_MODE, "1");
			
			if(getSystemProperties(ODM_AUTO_REF).equals(""))
				setSystemProperties(ODM_AUTO_REF, "0");
			if(getSystemProperties(ODM_MEX_REF).equals(""))
				setSystemProperties(ODM_MEX_REF, "2");
			setSystemProperties(ODM_MEX_PROPERTY_PATH, "true");
		}
		
		// Each row starts white: step border, label colour, the arrow to the next row, and the
		// data colour. Row 5 has no arrow.
		m_text_step0 = (TextView)findViewById(R.id.step0);
		m_text_step0.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
		m_text_step0.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_arrow0 = (TextView)findViewById(R.id.arrow0);
		m_text_arrow0.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_arrow0.setText("\u25BC");
		m_text_data0 = (TextView)findViewById(R.id.data0);
		m_text_data0.setTextColor(Color.parseColor("#FEFCFF"));
		
		m_text_step1 = (TextView)findViewById(R.id.step1);
		m_text_step1.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
		m_text_step1.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_arrow1 = (TextView)findViewById(R.id.arrow1);
		m_text_arrow1.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_arrow1.setText("\u25BC");
		m_text_data1 = (TextView)findViewById(R.id.data1);
		m_text_data1.setTextColor(Color.parseColor("#FEFCFF"));
		
		m_text_step2 = (TextView)findViewById(R.id.step2);
		m_text_step2.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
		m_text_step2.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_arrow2 = (TextView)findViewById(R.id.arrow2);
		m_text_arrow2.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_arrow2.setText("\u25BC");
		m_text_data2 = (TextView)findViewById(R.id.data2);
		m_text_data2.setTextColor(Color.parseColor("#FEFCFF"));
		
		m_text_step3 = (TextView)findViewById(R.id.step3);
		m_text_step3.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
		m_text_step3.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_arrow3 = (TextView)findViewById(R.id.arrow3);
		m_text_arrow3.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_arrow3.setText("\u25BC");
		m_text_data3 = (TextView)findViewById(R.id.data3);
		m_text_data3.setTextColor(Color.parseColor("#FEFCFF"));
		
		m_text_step4 = (TextView)findViewById(R.id.step4);
		m_text_step4.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
		m_text_step4.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_arrow4 = (TextView)findViewById(R.id.arrow4);
		m_text_arrow4.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_arrow4.setText("\u25BC");
		m_text_data4 = (TextView)findViewById(R.id.data4);
		m_text_data4.setTextColor(Color.parseColor("#FEFCFF"));
		
		m_text_step5 = (TextView)findViewById(R.id.step5);
		m_text_step5.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
		m_text_step5.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_data5 = (TextView)findViewById(R.id.data5);
		m_text_data5.setTextColor(Color.parseColor("#FEFCFF"));
		
		m_bt_start = (Button)findViewById(R.id.bt_start);
		m_bt_stop = (Button)findViewById(R.id.bt_stop);
		
		m_bt_start.setOnClickListener(m_onClickListener);
		m_bt_stop.setOnClickListener(m_onClickListener);
		
		// Takes at most six strings from send_data into a new array, so a longer array is cut and
		// a shorter or missing one leaves nulls. It then redraws with the current mode's labels.
		mReceiver = new BroadcastReceiver(){
			@Override
			public void onReceive(final Context context, Intent intent) 
			{
				if (intent.getAction().equals("com.lge.lgmex.data")) {
					
					int index = intent.getIntExtra("index", 0);
					String[] send_data = intent.getStringArrayExtra("send_data");
					String[] received_data = new String[6];
					if (send_data != null) {
						System.arraycopy(send_data, 0, received_data, 0, Math.min(send_data.length, received_data.length));
					}
					display_text_data = received_data;
					display_text_index = index;
					auto_mode = Integer.parseInt(getSystemProperties(ODM_AUTO_MODE)); 
					DisplayHandler.sendEmptyMessage(auto_mode);
				}
			}
		};
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.lge.lgmex.data");
		
		registerReceiver(mReceiver, intentFilter);
		
		// Rebuilds button state from the stored property, so a screen recreated during a run still
		// offers only Stop.
		if(getSystemProperties(ODM_LOG_PROPERTY_PATH).equals("true"))
		{
			log_flag = true;
			m_bt_start.setEnabled(false);
			m_bt_stop.setEnabled(true);
		}
		else
		{
			log_flag = false;
			m_bt_start.setEnabled(true);
			m_bt_stop.setEnabled(false);
		}
		
		// While logging, the polling thread is restarted and a refresh is requested. When idle,
		// the panel is reset and the mode's labels are drawn.
		if(log_flag == true)
		{
			ODMAutoThreadStart();
			Intent intent_data = new Intent("com.lge.lgmex.refresh");
			sendBroadcast(intent_data);
		}
		else
		{
			DisplayHandler.sendEmptyMessage(2);
			auto_mode = Integer.parseInt(getSystemProperties(ODM_AUTO_MODE));
			DisplayHandler.sendEmptyMessage(auto_mode);
		}
			
		// Launches the home screen; used only when executeTimer finishes a start.
		intent_home = new Intent(Intent.ACTION_MAIN);
		intent_home.addCategory(Intent.CATEGORY_HOME);
		intent_home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		pro_dialog_wav = new ProgressDialog(this);
		pro_dialog_wav.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pro_dialog_wav.setMessage("Making WAV File");
		pro_dialog_wav.setCancelable(true);
		pro_dialog_wav.setMax(MAX_PROGRESS);
		pro_dialog_wav.setProgress(0);
		
		pro_dialog_mos = new ProgressDialog(this);
		pro_dialog_mos.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pro_dialog_mos.setMessage("MOS Calculating");
		pro_dialog_mos.setCancelable(true);
		pro_dialog_mos.setMax(MAX_PROGRESS);
		pro_dialog_mos.setProgress(0);
		
		// Runs last, after the receiver is registered, so a finish() here still goes through
		// onDestroy and the unregister.
		logdirMemoryCheck();
	}
	
	/**
	 * Same recolouring as DisplayHandler message 3, but run directly; it must be called on the UI
	 * thread.
	 */
	public void setColorProgress()
	{
		m_text_step1.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
		m_text_step1.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_arrow1.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_data1.setTextColor(Color.parseColor("#FEFCFF"));

		m_text_step2.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
		m_text_step2.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_arrow2.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_data2.setTextColor(Color.parseColor("#FEFCFF"));
		
		m_text_step3.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
		m_text_step3.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_arrow3.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_data3.setTextColor(Color.parseColor("#FEFCFF"));
		
		m_text_step4.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
		m_text_step4.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_arrow4.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_data4.setTextColor(Color.parseColor("#FEFCFF"));
		
		m_text_step5.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_w));
		m_text_step5.setTextColor(Color.parseColor("#FEFCFF"));
		m_text_data5.setTextColor(Color.parseColor("#FEFCFF"));
		
		// Falls through from display_text_index down to case 0, so every row up to and including
		// that index turns orange.
		switch(display_text_index)
		{
		case 5:
			m_text_step5.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_g));
			m_text_step5.setTextColor(Color.parseColor("#FFA500"));
			m_text_data5.setTextColor(Color.parseColor("#FFA500"));
		case 4:
			m_text_step4.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_g));
			m_text_step4.setTextColor(Color.parseColor("#FFA500"));
			m_text_arrow4.setTextColor(Color.parseColor("#FFA500"));
			m_text_data4.setTextColor(Color.parseColor("#FFA500"));
			
		case 3:
			m_text_step3.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_g));
			m_text_step3.setTextColor(Color.parseColor("#FFA500"));
			m_text_arrow3.setTextColor(Color.parseColor("#FFA500"));
			m_text_data3.setTextColor(Color.parseColor("#FFA500"));
			
		case 2:
			m_text_step2.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_g));
			m_text_step2.setTextColor(Color.parseColor("#FFA500"));
			m_text_arrow2.setTextColor(Color.parseColor("#FFA500"));
			m_text_data2.setTextColor(Color.parseColor("#FFA500"));
			
		case 1:
			m_text_step1.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_g));
			m_text_step1.setTextColor(Color.parseColor("#FFA500"));
			m_text_arrow1.setTextColor(Color.parseColor("#FFA500"));
			m_text_data1.setTextColor(Color.parseColor("#FFA500"));
			
		case 0:
			m_text_step0.setBackgroundDrawable(getResources().getDrawable(R.drawable.lgodm_border_g));
			m_text_step0.setTextColor(Color.parseColor("#FFA500"));
			m_text_arrow0.setTextColor(Color.parseColor("#FFA500"));
			m_text_data0.setTextColor(Color.parseColor("#FFA500"));
			
			break;
		}
		
		
	}
	
@Override
protected void onResume() {
	// Asks for fresh data each time the screen returns while logging is on.
	if(log_flag == true)
	{
		Intent intent_data = new Intent("com.lge.lgmex.refresh");
		sendBroadcast(intent_data);
	}
	
	super.onResume();
}


/**
 * Shows an indeterminate dialog for nTime ms and always returns true. A true flag selects the
 * starting text and sends the user home when the timer ends.
 */
private boolean executeTimer(boolean flag, int nTime) {
	
	mTBSettingDlg = new ProgressDialog(this);
	mTBSettingDlg.setTitle("Wait...");
	if(flag)
		mTBSettingDlg.setMessage("Please wait while starting...");
	else mTBSettingDlg.setMessage("Please wait while stopping...");
	mTBSettingDlg.setIndeterminate(true);
	mTBSettingDlg.setCancelable(true);
	mTBSettingDlg.show();

	// Interval equals total time, so only onFinish matters; with 3000 it fires once after about 3
	// seconds.
	mSettingTimer = new CountDownTimer(nTime, nTime) {
		public void onTick(long millisUntilFinished) {

		}

		public void onFinish() {
			mTBSettingDlg.dismiss();
			// flag is effectively final, so the anonymous timer can read it.
			if(flag)
				startActivity(intent_home);
		}

	}.start();

	return true;
}
	
	/**
	 * Free space on the /data volume in megabytes: block size × available blocks ÷ 1,048,576. For
	 * example, 4096-byte blocks × 64,000 free = 262,144,000 bytes = 250 MB.
	 */
	private double getExternalMemorySize() {
		
        StatFs stat = new StatFs("/data");
        
        double blockSize = stat.getBlockSize();
        double availableBlocks = stat.getAvailableBlocks();
        
        return blockSize*availableBlocks/(1024*1024);
    }
	
	 /**
	  * Sums the length of each direct child of DirPath and returns megabytes; it does not descend
	  * into subfolders. Returns 0 when the folder is missing or cannot be listed.
	  */
	 private double getdirMemorySize(String DirPath) {
	    	
		File files[] = null;
		double B_size = 0;
		
		File dir = new File(DirPath);
		
		files = dir.listFiles();
		
		if (files != null) {
			for(int i=0; i < files.length; i++)
			{
				B_size += files[i].length(); 
			}
			return B_size/(1024*1024);
		}
		return 0;
    }
	 
	/**
	 * Usable space is free /data space minus Min_Data_Free, plus what the log, event and mex
	 * folders already hold. Example: 250 MB free gives 50; adding 30 + 10 + 20 gives 110, and
	 * (int)110/100 = 1, so the activity stays. A total of 99 gives 0, which shows the toast and
	 * finishes.
	 */
	private void logdirMemoryCheck(){

		MB_Available = getExternalMemorySize() - Min_Data_Free;
		
		log_MB = getdirMemorySize(logDirPath);
		event_MB = getdirMemorySize(eventDirPath);
		mex_MB = getdirMemorySize(mexDirPath);
		
		// The cast applies to the whole sum before integer division, so any total from 0 up to but
		// not including 100 gives 0.
		File_Available = (int)(MB_Available + log_MB + event_MB + mex_MB)/100;
		
		if(File_Available < 1)
		{
			Toast.makeText(getApplicationContext(), "Please check the available memory!!!\n(more than 300MB)", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
	
	/**
	 * android.os.SystemProperties is not public API, so it is loaded and called through
	 * reflection. Any failure is only printed, and the value is then silently left unchanged.
	 */
	public void setSystemProperties(String property, String value) {
    	try {
    		Class SystemProperties = getApplicationContext().getClassLoader()
    				.loadClass("android.os.SystemProperties");
    		Method set = SystemProperties.getMethod("set", new Class[] {
    				String.class, String.class });
    		// set is static; the receiver passed to invoke is ignored.
    		set.invoke(SystemProperties, new Object[] { property, value });
    	} catch (Exception e) {
    		e.printStackTrace();
    	}    	
    }	
	
	/**
	 * Reads a property the same way as setSystemProperties. It returns null if the reflective call
	 * fails, and every caller here calls equals or parseInt on the result directly.
	 */
	public String getSystemProperties(String property) {
		String result = null;
    	try {
    		Class SystemProperties = getApplicationContext().getClassLoader().loadClass("android.os.SystemProperties");
    		Class<String> types_get[] = new Class[] { String.class };
    		Method getprop = SystemProperties.getMethod("get", types_get);
    		result = (String) getprop.invoke(SystemProperties, property);
    	} catch (Exception e) {
    		Log.i("LGMEXActivity", "getSystemProperties Exception occurred, reason = " + e.getMessage());
    		e.printStackTrace();
    	}
    	return result;
    }
	
	private boolean default_maskfile_copy(File file, String save_file) { 
      
        if (file != null) { 
            if (file.exists()) { 
                try { 
                    FileInputStream fis = new FileInputStream(file); 
                    FileOutputStream newfos = new FileOutputStream(save_file); 
                    int readcount=0; 
                    byte[] buffer = new byte[1024]; 
                    while((readcount = fis.read(buffer,0,1024)) != -1) { 
                        newfos.write(buffer,0,readcount); 
                    } 
                    newfos.close(); 
                    fis.close(); 

                    return true; 
                } catch (Exception e) { 
                    e.printStackTrace(); 
                    return true; 
                } 
            } 
        } 
          
          return false; 
    }
	
	@Override
	 public void onDestroy() {
		 Log.d("LGMEXActivity", "onDestroy()");		 
		 ODMAutoThreadStop();
		 unregisterReceiver(mReceiver);
		 super.onDestroy();
	 }
	
	 @Override
	 public boolean onOptionsItemSelected(MenuItem item){ 
		 // Cases 1 to 3 are the item ids added in onCreateOptionsMenu; the two must stay in step.
		 switch(item.getItemId()) {
		 case 1:
			 // Settings are blocked while the stored logging flag is "true".
			 if(getSystemProperties(ODM_LOG_PROPERTY_PATH).equals("true"))
					{
						Toast.makeText(getApplicationContext(), "Please stop LG MOS before entering the settings!!!", Toast.LENGTH_SHORT).show();
					}
			 else
			 {
				 Intent intent = new Intent(this, SettingsActivity.class);
				 intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				 startActivity(intent); 
			 }
			 break;
		 case 2:
			 Intent intent2 = new Intent(this, ResultsActivity.class);
			 intent2.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 startActivity(intent2);
			 break;
		 case 3:
			 Toast.makeText(getApplicationContext(), "LG MOS Version: " + version_information, Toast.LENGTH_SHORT).show();					
			 break;
		 }
		 return super.onOptionsItemSelected(item); 
	 }
	 
	 @Override 
	 public boolean onCreateOptionsMenu(Menu menu){
		    menu.add(0, 1, 0, "Settings");
		    menu.add(0, 2, 0, "Results");
		    menu.add(0, 3, 0, "Version");
		    return true; 
	}
	 
	/**
	 * Each call creates a new daemon thread and makes it the current one. An earlier thread ends
	 * on its next check because it no longer matches ODMAutoThread.
	 */
	public void ODMAutoThreadStart(){
		ODMAutoThread = new Thread(null, ODMAuto, "ODMAutoThread");		
		ODMAutoThread.setDaemon(true);
		ODMAutoThread.start();
	}
	 
	/**
	 * Clearing the field first is what ends the loop: ODMAuto keeps running only while it is the
	 * thread stored there. SystemClock.sleep ignores interrupts, so the thread can run for up to
	 * mex_time_interval more.
	 */
	public void ODMAutoThreadStop(){
		try{
			if (ODMAutoThread != null) {
				Thread moribund = ODMAutoThread;
				ODMAutoThread = null;
				moribund.interrupt();
			}
		} catch (Exception e) {	
			Log.d("LGMEXActivity", "ODMAutoThreadStop() Exp Err..." + e.getMessage());
		}
	}
	
	private Runnable ODMAuto = new Runnable()
	{
		public void run()
		{
			ODMAuto();
		}
	};
	
	/**
	 * Once a second, while logging is on, queues message 3 then the mode message. The highlight is
	 * redrawn before the labels and data. When the property reads "false", it finishes the
	 * activity and exits.
	 */
	private void ODMAuto(){
		
		while(Thread.currentThread() == ODMAutoThread){
			
			if(getSystemProperties(ODM_LOG_PROPERTY_PATH).equals("false"))
			{
				finish();
				break;
			}
			else
			{
				DisplayHandler.sendEmptyMessage(3);
				auto_mode = Integer.parseInt(getSystemProperties(ODM_AUTO_MODE)); 
				DisplayHandler.sendEmptyMessage(auto_mode);
				SystemClock.sleep(mex_time_interval);
			}
		}
	}
}
