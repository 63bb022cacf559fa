/*
 * Runs an automated voice-call test loop in the background and scores the recorded audio with the
 * POLQA library. onStartCommand reads settings from system properties and a phone-number file,
 * then starts a daemon thread running ODMAuto. That thread either places a call or waits to answer
 * one. It coordinates with other components through shared system properties (play, wav, progress
 * flags) and waits on them by polling every mex_time_interval. When a wav capture finishes,
 * TxHandler or RxHandler posts TXMOS or RXMOS to the main thread, which queues one PolqaJobList
 * per file and calculates on worker threads. showResult then writes the summary file and sets
 * mos_calculated, which releases the waiting loop; progress text is mirrored into the activity's
 * display arrays.
 */
package com.lge.lgmex;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;

import de.rennorio.polqa.PolqaResultData;
import de.rennorio.utils.PolqaCalculator;
import de.rennorio.utils.PolqaJob;
import de.rennorio.utils.PolqaJobList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class LGMEXService extends Service {
	/**
	 * System property keys shared with other components; each is read through getSystemProperties
	 * and written through setSystemProperties via reflection, so callers compare them as strings
	 * such as "true", "false" or decimal numbers.
	 */
	static String ODM_LOG_PROPERTY_PATH = "persist.service.odm_log.enable";
    static String logDirPath = "/sdcard/lgodm/logs/";
	static String ODM_MEX_PROPERTY_PATH = "persist.service.mex.enable";
	static String ODM_AUTO_MODE = "persist.service.auto.mode";
	static String ODM_AUTO_REF = "persist.service.auto.ref";
	static String ODM_MEX_REF = "persist.service.mex.ref";
	static String ODM_MEX_PLAY = "service.mex.play";
	static String ODM_MEX_WAV = "service.mex.wav";
	static String ODM_MEX_PROGRESS = "service.mex.progress";
	static String ODM_MOS_PROGRESS = "service.mos.progress";
	/**
	 * Only the first line of this file is used, as the number dialled in auto-call mode.
	 */
	static String PNFILENAME="/sdcard/lgodm/auto_pn.txt";
	static String mexDirPath="/sdcard/lgodm/mex/";
	/**
	 * Caps how many results per job list showResult reports; with 10, a list holding 12 jobs
	 * contributes only its first 10.
	 */
	static int MAX_NUMBER_OF_REPITITIONS = 10;
	static String licenseFileName="/sdcard/lgodm/PolqaLicenseFile.txt";

	/**
	 * Shared scratch text: showResult appends error messages to it and each PolqaRunnable
	 * overwrites it with a progress string, so its content depends on which ran last.
	 */
	String strtemp = "";
    String size = "";
    BroadcastReceiver mReceiver = null;
    ITelephony telephonyService;
    TelephonyManager telephonyManager;
    Intent intent_main;
    Intent intent_call;
	PolqaCalculator polqaCalculator;
    boolean screen_flag = true;
	/**
	 * The loop in ODMAuto runs only while this field still refers to the current thread;
	 * ODMAutoThreadStop nulls it to end the loop.
	 */
	Thread ODMAutoThread = null;
	public int COMPARETYPE_DATE = 1;
	String ticker = "Auto Call/Answer Notification";
    String title = "Auto Call/Answer";
    int id = 2367;
	/**
	 * True when the mex property is "true"; enables the wav-capture and MOS stages and the waits
	 * on the log file size.
	 */
	boolean ch_mex_check = false;
	String mex_phone_number = "";
	private String[] arr_auto_mode = {"Auto Call", "Auto Answer"};
	private String[] arr_auto_ref = {"16KHz Ref Voice", "8KHz Ref Voice"};
    private String[] arr_mex_ref = {"16KHz Ref Voice", "8KHz Ref Voice", "Real Voice"};
	/**
	 * 0 selects auto call and 1 selects auto answer; it also indexes arr_auto_mode and picks the
	 * wav name filter in wavFileCheck.
	 */
	int auto_mode = 0;
	String mex_ticker = "LGMEX Notification";
    String mex_title = "LGMEX";
	/**
	 * Written by the phone state listener with TelephonyManager call states (0 idle, 1 ringing, 2
	 * off-hook) and polled by the ODMAuto thread.
	 */
	int phone_state = 0;
	/**
	 * Base polling and delay unit in milliseconds; the restart times below are multiples of it, so
	 * 15 gives a 15 000 ms wait.
	 */
	int mex_time_interval = 1000;
	int autocall_restart_time = 15;
	int autoanswer_restart_time = 10;
	String mex_progress = "";
	int auto_ref =0;
    int mex_ref =0;
    Thread TXMOSThread = null;
	Thread RXMOSThread = null;
    /**
     * Cleared by ODMAuto before scoring starts and set by showResult once every counted file has a
     * result; ODMAuto polls it to know the MOS stage is over.
     */
    boolean mos_calculated = false;
    /**
     * Created on the thread that builds the service, so runnables posted here, TXMOS, RXMOS and
     * updateResults, run on that thread's looper.
     */
    public final Handler mHandler = new Handler();
    
    /**
     * 1 for the 16 kHz reference and 0 for the 8 kHz one; passed to fillSingle as a boolean,
     * listeningCondition == 1.
     */
    int listeningCondition = 1;
    int ituVersion = 131072;			// 2^(17)
    boolean prefsPolqaDisableLevelAlignment = true;
    boolean prefsPolqaDisableSrConversion = true;
    boolean prefsPolqaEnableHaMode = false;
    int prefsNumberOfRepetitions = 1;
    int prefsBatchNumberLinesToSkip = 0;
    private int jobQueueSize;
    private Thread thread;
    private boolean threadStop;
    /**
     * Replaced by TXMOS or RXMOS with one list per file in the latest mex folder; calculatePolqa,
     * showResult and mosCalculation all iterate this array.
     */
    PolqaJobList[] polqaJobLists = new PolqaJobList[] { new PolqaJobList() };

    /**
     * total_mos_files counts files accepted by wavFileCheck, calculated_mos_files counts finished
     * calculations, and the pair drives the percentage shown during scoring.
     */
    int total_mos_files = 0;
    int calculated_mos_files = 0;
    String total_mos = "";
    double average_mos = 0;
    String save_text = "";
    String SaveFile = "";
    int polqa_ok = 0;
	int polqa_error = 0;
	/**
	 * Six text slots mirrored into the activity: 0 mode, 1 reference, 2 log file, 3 wav progress,
	 * 4 MOS progress or results, 5 summary; display_text_index marks the current step.
	 */
	String[] display_text_data = new String[6];
    int display_text_index = 0;
    String latest_name = "";
	/**
	 * Indexed directly by a job's result code, so code 2 reads "REGISTRATION_FAILED" and code 16
	 * reads "JOB_NOT_STARTED".
	 */
	public static final String[] POLQA_ERROR_CODE_STRINGS = { "OK", "MEMORY_ALLOCATION_FAILED", "REGISTRATION_FAILED",
        "INITIALISATION_FAILED", "CALCULATION_FAILED", "CEATE_LICENCE_INFO_FAILED", "INPUT_SIGNALS_TOO_LONG",
        "POLQA_INPUT_SIGNALS_TOO_SHORT", "SAMPLE_RATE_NOT_SUPPORTED", "WRONG_HANDLE", "FILE_OPEN_FAILED",
        "POLQA_RESULT_LEVEL_TOO_LOW", "POLQA_LIMIT_EXCEEDED", "POLQA_LIMIT_INTERNAL_ERROR",
        "POLQA_COMMANDLINE_FAILED", "LOAD_AUDIO_FAILED", "JOB_NOT_STARTED" };
    /**
     * Filled by calculatePolqa and drained by the PolqaRunnable workers through poll, which
     * returns null once the queue is empty.
     */
    private BlockingQueue<PolqaJob> jobQueue = new LinkedBlockingQueue<PolqaJob>();
	/**
	 * Listens for call-state changes; it only stores the state except when an auto-answered call
	 * goes off-hook.
	 */
	PhoneStateListener phoneStateListener = new PhoneStateListener() {
	    @Override
	    public void onCallStateChanged(int state, String incomingNumber) {
	    	// Stored before the switch so ODMAuto sees every state, including ringing (1) and idle
	    	// (0), not only off-hook.
	    	phone_state = state ;
	    	switch (state) {
	        case TelephonyManager.CALL_STATE_OFFHOOK:
	        	if (auto_mode == 1) {
	        		//Autoanswer
					 SystemClock.sleep(mex_time_interval);
                     startActivity(intent_main);
	        	}
	            break;
	        }
        }
	};

    public IBinder onBind(Intent arg0) {
        return null;
    }
    
    /**
     * Settings are read here on every start, and each call starts a new ODMAuto thread.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
    	Log.d("LGMEXService", "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        try
		{
			// A missing or unreadable file is caught below and leaves mex_phone_number unchanged,
			// so the call intent then carries a bare "tel:" URI.
			BufferedReader inReader = new BufferedReader(new FileReader(PNFILENAME));
			String in = inReader.readLine();
			if (in != null) 
			{
				mex_phone_number = in;
			}
			inReader.close();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    	// An empty property is treated as unset and gives auto call; any other value must parse as
    	// an integer and is used as an index into arr_auto_mode.
    	if (getSystemProperties(ODM_AUTO_MODE).equals("")){
    		auto_mode = 0;
    	} else {
    		auto_mode = Integer.parseInt(getSystemProperties(ODM_AUTO_MODE));
    	}

     	telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
     	// Registering for LISTEN_CALL_STATE is what keeps phone_state current; onDestroy removes
     	// the listener with LISTEN_NONE.
     	telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
     	intent_call = new Intent("android.intent.action.CALL");
    	intent_call.setData(Uri.parse("tel:"+mex_phone_number));
    	// FLAG_ACTIVITY_NEW_TASK is needed because the activity is launched from a service, not
    	// from an activity context.
    	intent_call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent_main = new Intent(this, LGMEXActivity.class);
         intent_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY );

         try {
               // getITelephony is reached by reflection because it is not public on
               // TelephonyManager; if the call fails, telephonyService stays null and the later
               // endCall and answerRingingCall calls land in their own catch blocks.
               Class<?> c = Class.forName(telephonyManager.getClass().getName());
       		  Method m = c.getDeclaredMethod("getITelephony");
                m.setAccessible(true);
          telephonyService = (ITelephony)m.invoke(telephonyManager);
       }
          catch (Exception e) { e.printStackTrace(); }
          if (getSystemProperties(ODM_MEX_PROPERTY_PATH).equals("true"))
          	ch_mex_check = true;

         if (ch_mex_check)
           {
            // Resets the wav-ready flag so the later wait on it starts from a known "false".
            setSystemProperties(ODM_MEX_WAV, "false");
            // Auto call scores against the auto_ref reference (two choices); auto answer uses
            // mex_ref, which also allows real voice (index 2).
            if (auto_mode == 0){
					
                if (getSystemProperties(ODM_AUTO_REF).equals("")){
                    auto_ref = 0;
					} else {
                    auto_ref = Integer.parseInt(getSystemProperties(ODM_AUTO_REF));
					}
             } else {

             	if (getSystemProperties(ODM_MEX_REF).equals("")){
                 	mex_ref = 0;
             	} else {
                 	mex_ref = Integer.parseInt(getSystemProperties(ODM_MEX_REF));
             	}
             }
			// The calculator is only built when the mex stage is enabled, and the MOS paths that
			// use it run only in that case.
			polqaCalculator = new PolqaCalculator(licenseFileName, (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
      }
         // Starts from idle so the loop does not act on a call state left from an earlier run
         // before the listener reports.
         phone_state = 0;
         ODMAutoThreadStart();

         // START_NOT_STICKY: if the process is killed, the service is not recreated until
         // something starts it again.
         return START_NOT_STICKY;
    }
    
    /**
     * Routes text to ToastHandler, so worker threads can request a toast that is shown on the
     * handler's looper thread.
     */
    public void sendMsg(String str)
    {
    	Bundle data = new Bundle();
		Message msg = ToastHandler.obtainMessage();
		data.putString("data", str);
		msg.setData(data);
		ToastHandler.sendMessage(msg);
    }
	Handler ToastHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			String str = msg.getData().getString("data");
			Toast toast = Toast.makeText(getBaseContext(), str, Toast.LENGTH_SHORT);
	        // Reaches into the toast's default layout to shrink its text; this relies on the view
	        // from makeText being a LinearLayout whose first child is a TextView.
	        LinearLayout toastLayout = (LinearLayout) toast.getView();
	        TextView toastTV = (TextView) toastLayout.getChildAt(0);
	        toastTV.setTextSize(12);
	        toast.show();
		}
	};
	/**
	 * Copies every buffered progress slot into the activity, used when the loop restarts and when
	 * the refresh broadcast arrives; nothing is copied while mContext is null.
	 */
	public void setTextRefresh(){
		if (LGMEXActivity.mContext != null){
			((LGMEXActivity)LGMEXActivity.mContext).display_text_index = display_text_index;
			for (int i = 0 ; i < (display_text_data.length) ; i++)
				((LGMEXActivity)LGMEXActivity.mContext).display_text_data[i] = display_text_data[i];
		}
	}
    /**
     * Records one slot and makes it the current step; cmd must be 0 to 5, the size of
     * display_text_data.
     */
    public void setTextProgress (int cmd,String s){
        display_text_index = cmd;
        display_text_data[cmd] = s;
		if (LGMEXActivity.mContext != null){
			((LGMEXActivity)LGMEXActivity.mContext).display_text_index = display_text_index;
			((LGMEXActivity)LGMEXActivity.mContext).display_text_data[cmd] = display_text_data[cmd];
		}
	}
	public void ODMAutoThreadStart() 
	{
     // Daemon thread, so it does not keep the process alive on its own.
     ODMAutoThread = new Thread(null, ODMAuto, "ODMAutoThread");
     ODMAutoThread.setDaemon(true);
     ODMAutoThread.start();	
  }

 public void ODMAutoThreadStop() 
  {    
 	try
      {
     	if(ODMAutoThread != null)
          {
         // Clearing the field first makes the loop test in ODMAuto fail on its next pass; the
         // interrupt does not cut short SystemClock.sleep, which defers interrupts.
         Thread moribund = ODMAutoThread;
         ODMAutoThread = null;
         moribund.interrupt();
     	}
      }
      catch (Exception e) 
  	  {
     	Log.d("LGMEXService", "ODMAutoThreadStop() Exp Err..."+e.getMessage());
     }
  }
 	private Runnable ODMAuto = new Runnable() {
     	public void run() {
         ODMAuto();
     }
 };
    /**
     * Each pass of the outer loop runs one full test cycle and then waits before restarting; every
     * inner wait also checks the log property and stops the service when it reads "false".
     */
    private void ODMAuto() 
    {
    	SystemClock.sleep(mex_time_interval*2);
		while (Thread.currentThread() == ODMAutoThread)
	   {
         // A fresh array clears the previous cycle's text before setTextRefresh pushes it out.
         display_text_data = new String[6];
           display_text_index = 0;
           setTextRefresh(); // log starting or restart
    		if (getSystemProperties(ODM_LOG_PROPERTY_PATH).equals("false")) {
    			stopSelf();
    			break;
    		}
    		if (auto_mode == 0) {
    			//Autocall
    			setSystemProperties(ODM_MEX_PLAY, "false");

    			if (ch_mex_check) {
    				// Resets both progress properties to 0 so stale percentages from the last
    				// cycle are not shown.
    				setSystemProperties(ODM_MEX_PROGRESS, "0");
    				setSystemProperties(ODM_MOS_PROGRESS, "0");
    				while (true) {
	    				if (getSystemProperties(ODM_LOG_PROPERTY_PATH).equals("false")) {
	    					try {
								telephonyService.endCall();
								Log.d("LGMEXService", "Endcall");
								sendMsg("Endcall");
							} catch (Exception e) {
								e.printStackTrace();
							}
	    					stopSelf();
	    					return;
	    				}
		                    // loggingCheck returns -1 with no log files and the newest file's size
		                    // in whole KB otherwise, so this waits until the newest log is under 1
		                    // KB; for example a 900-byte file gives 0 and ends the wait.
		                    if (loggingCheck() != 0)
		                    	SystemClock.sleep(mex_time_interval);
		                    else
		                    	break;
	    			}
	    		}
               // Dials mex_phone_number; TxHandler message 0 then shows the mode label in slot 0.
               startActivity(intent_call);
                Log.d("LGMEXService", "Call");
                sendMsg("Call");
				TxHandler.sendEmptyMessage(0);
                if (ch_mex_check) {
                    while (true) {
                        if (getSystemProperties(ODM_LOG_PROPERTY_PATH).equals("false")) {
	    					try {
								telephonyService.endCall();
								Log.d("LGMEXService", "Endcall");
								sendMsg("Endcall");
							} catch (Exception e) {
								e.printStackTrace();
							}
	    					stopSelf();
	    					return;
	    				}
                        // With mex on, the call must be off-hook (state 2) and the newest log must
                        // have grown to at least 1 KB before playback starts.
                        if ((loggingCheck() > 0) && (phone_state == 2))
                            break;
                        SystemClock.sleep(mex_time_interval);
                    }
                } else {
                    //AutoCall Not MEX
	               while (true) {
		                if (getSystemProperties(ODM_LOG_PROPERTY_PATH).equals("false")) {
	                    	try {
								telephonyService.endCall();
								Log.d("LGMEXService", "Endcall");
								sendMsg("Endcall");
							} catch (Exception e) {
								e.printStackTrace();
							}
	                    	stopSelf();
	                    	return;
	                    }
	                    if (phone_state == 2)
	                    	break;
	                    SystemClock.sleep(mex_time_interval);
	                }
                }
                // Waits three intervals after connection before setting the play flag, which
                // another component reads to start playback.
                SystemClock.sleep(mex_time_interval*3);
                setSystemProperties(ODM_MEX_PLAY, "true");
                Log.d("LGMEXService", "Voice playing");
                sendMsg("Voice playing");
                display_text_index++;
                TxHandler.sendEmptyMessage(1);
                SystemClock.sleep(mex_time_interval);
                // Brings the activity forward so the progress text is visible while the call runs.
                startActivity(intent_main);
                Log.d("LGMEXService", "Voice logging");
                sendMsg("Voice logging");
                display_text_index++;
                TxHandler.sendEmptyMessage(2);
	// wait until voice playing ends, then end the call
                while (true) {
                    if (getSystemProperties(ODM_LOG_PROPERTY_PATH).equals("false")) {
                    	try {
							telephonyService.endCall();
							Log.d("LGMEXService", "Endcall");
							sendMsg("Endcall");
						} catch (Exception e) {
							e.printStackTrace();
						}
                    	stopSelf();
                    	return;
                    }
                    if (getSystemProperties(ODM_MEX_PLAY).equals("false")) {
                        SystemClock.sleep(mex_time_interval);
                        try {
							telephonyService.endCall();
							Log.d("LGMEXService", "Endcall");
							sendMsg("Endcall");
						} catch (Exception e) {
							e.printStackTrace();
						}

                        if (ch_mex_check) {
                            Log.d("LGMEXService", "Making wav TX file");
                            sendMsg("Making wav TX file");
                            display_text_index++;
                            TxHandler.sendEmptyMessage(3);
                            SystemClock.sleep(mex_time_interval*2);
                            // Setting the wav property to "true" requests the capture; the loop
                            // below waits for it to go back to "false" as the done signal.
                            setSystemProperties(ODM_MEX_WAV, "true");
                            while (true) {
                                if (getSystemProperties(ODM_LOG_PROPERTY_PATH).equals("false")) {
                                    stopSelf();
                                    return;
                                }

                    			if (getSystemProperties(ODM_MEX_WAV).equals("false")) {
                        			//start mos calculation
                        			Log.d("LGMEXService", "TX MOS calculating");
                    			sendMsg("TX MOS calculating");
                        			// Message 4 resets the counters and posts TXMOS;
                        			// mos_calculated is cleared before the wait so only the coming
                        			// showResult can release it.
                        			TxHandler.sendEmptyMessage(4);
                        			mos_calculated = false;
                        			while (true) {
                        				if (getSystemProperties(ODM_LOG_PROPERTY_PATH).equals("false")) {
                                			stopSelf();
             	          			return;
                    			}
                                    if (mos_calculated == true)
                                        break;
                                    SystemClock.sleep(mex_time_interval);
                        		}
                        		break;
                    		}
                                // While the capture is running, message 3 refreshes the size and
                                // the wav progress percentage each interval.
                                TxHandler.sendEmptyMessage(3);
                                SystemClock.sleep(mex_time_interval);
	
                            }
                        }

                        // Leaves the playback wait after the call has ended, whether or not the
                        // MOS stage ran.
                        break;
                    }

					SystemClock.sleep(mex_time_interval);
					TxHandler.sendEmptyMessage(2);

                }
	
				sendMsg(String.format("Restart after %d seconds", autocall_restart_time));
				// Auto-call pause before the next cycle; execution then also reaches the
				// auto-answer restart wait after the if/else.
				SystemClock.sleep(mex_time_interval*autocall_restart_time);

    		} else {
				//Autoanswer wait
                if (ch_mex_check) {
                    setSystemProperties(ODM_MEX_PROGRESS, "0");
                    setSystemProperties(ODM_MOS_PROGRESS, "0");
    			}


				Log.d("LGMEXService", "Waiting for call");
				sendMsg("Waiting for call");
				RxHandler.sendEmptyMessage(0);

				while (true) {
                    if (getSystemProperties(ODM_LOG_PROPERTY_PATH).equals("false")) {
                    	stopSelf();
                    	return;
                    }

	    			// Ringing (state 1): waits one interval, then answers through the reflected
	    			// ITelephony; any failure is only printed.
	    			if (phone_state == 1) {
						Log.d("LGMEXService", "Call ringing");
						sendMsg("Call ringing");
                        display_text_index++;
						RxHandler.sendEmptyMessage(1);
	    				SystemClock.sleep(mex_time_interval);
						try {
							telephonyService.answerRingingCall();
							Log.d("LGMEXService", "Answering ringing call");
						} catch (Exception e) {
							e.printStackTrace();
						}

                        Log.d("LGMEXService", "Voice logging");
                        sendMsg("Voice logging");
                        display_text_index++;
                        RxHandler.sendEmptyMessage(2);

                        while (true) {
                            if (getSystemProperties(ODM_LOG_PROPERTY_PATH).equals("false")) {
                            	stopSelf();
                            	return;
                            }
                            // The remote side hanging up returns the state to idle (0), which ends
                            // logging and starts the RX wav and MOS stages when mex is on.
                            if (phone_state == 0) {
                                if (ch_mex_check) {
                                    Log.d("LGMEXService", "Making wav RX file");
                                    sendMsg("Making wav RX file");
                                    display_text_index++;
                                    RxHandler.sendEmptyMessage(3);
                                    SystemClock.sleep(mex_time_interval*2);
                                    setSystemProperties(ODM_MEX_WAV, "true");
                                    while (true) {
                                        if (getSystemProperties(ODM_LOG_PROPERTY_PATH).equals("false")) {
                                            stopSelf();
                                            return;
                                        }
                                        if (getSystemProperties(ODM_MEX_WAV).equals("false")) {
                                            Log.d("LGMEXService", "MOS calculating");
                                            sendMsg("RX MOS calculating");
                                            RxHandler.sendEmptyMessage(4);
											mos_calculated = false;
											while (true) {
												if (getSystemProperties(ODM_LOG_PROPERTY_PATH).equals("false")) {
		                                        	stopSelf();
		                                        	return;
		                                    	}
												if (mos_calculated == true)
										   			break;
												SystemClock.sleep(mex_time_interval);
										   	}
											break;
                                        }
                                        RxHandler.sendEmptyMessage(3);
                                        SystemClock.sleep(mex_time_interval);
                                    }
                                }
                                break;
                            }
                            SystemClock.sleep(mex_time_interval);
                            RxHandler.sendEmptyMessage(2);
						}
						// Leaves the waiting loop after one answered call, so each cycle handles a
						// single call.
						break;
					}

					SystemClock.sleep(mex_time_interval);

				}
			}
			// Reached after either branch; a worker thread delay of autoanswer_restart_time
			// intervals before the outer loop repeats.
			sendMsg(String.format("Restart after %d seconds", autoanswer_restart_time));
			SystemClock.sleep(mex_time_interval*autoanswer_restart_time);
		}
    } 
    
    /**
     * Sorts the log folder by modification time, takes the last entry as the newest and returns
     * its size in whole KB by integer division (2500 bytes gives 2); returns -1 if the folder
     * cannot be listed or is empty.
     */
    public long loggingCheck()
    {
    	long l = -1;
    	File logdir = new File(logDirPath);
        if ((logdir.listFiles() != null))
        {
            File[] files = logdir.listFiles();
	 		if((files != null) && (files.length != 0))
                {
	 			files = sortFileList(files,COMPARETYPE_DATE);
                latest_name = files[files.length-1].getName();
                File file = new File(logDirPath + File.separator + latest_name);
                l = file.length()/(1024);
			} 
 		}
 		return l;
    }
 
	/**
	 * Drops the first 8 characters of a .wav name, for example "ABCDEFGH_tx.wav" becomes
	 * "_tx.wav"; any other name gives null.
	 */
	public String wavFileName(String TestFile)
	{
		String file_name;
		if(TestFile.endsWith(".wav"))
		{
        file_name = TestFile.substring(8);
		}
		else file_name = null;

		return file_name;
	}
	
	/**
	 * Drives the auto-call progress display on the thread that created the handler; message codes
	 * 0 to 4 match the steps of the ODMAuto call branch.
	 */
	Handler TxHandler = new Handler(){
		public void handleMessage(Message msg){
			if (msg.what == 0){
				setTextProgress(0, arr_auto_mode[auto_mode]);
			}
			else if (msg.what == 1){
				setTextProgress(1, arr_auto_ref[auto_ref]);
			}
			else if (msg.what == 2) { //Mex Log Start
				// Finds the newest log file as loggingCheck does, but formats its size for
				// display: under 1 MB it shows KB, so 524 288 bytes gives "512.00KB" and 1 572 864
				// bytes gives "1.50MB".
				File logdir = new File(logDirPath);
        		if ((logdir.listFiles() != null)){
            		File[] files = logdir.listFiles();
					if((files != null) && (files.length != 0)){
					files = sortFileList(files,COMPARETYPE_DATE);
					latest_name = files[files.length-1].getName();
	
	          		File file = new File(logDirPath + File.separator +latest_name);
				
					double KB_size = (file.length() / 1024.0);
					double MB_size = (file.length() / (1024.0*1024.0));

    				if (MB_size< 1.0)
        				size = String.format("%.2fKB",KB_size);
           			else
        				size = String.format("%.2fMB",MB_size);
					setTextProgress(2, " (" + size + ")\n"+latest_name);
					} 
        		}
			}
			else if (msg.what == 3) { //Wav layer make
				File logdir = new File(logDirPath);
				if((logdir.listFiles() != null)){
					File[] files = logdir.listFiles();
					if((files != null)  && (files.length != 0)){
						files = sortFileList(files,COMPARETYPE_DATE);
						latest_name = files[files.length-1].getName();
						
						File file = new File(logDirPath + File.separator +latest_name);
						
						double KB_size = (file.length() / 1024.0);
						double MB_size = (file.length() / (1024.0*1024.0));

						if (MB_size< 1.0)
							size = String.format("%.2fKB",KB_size);
						else
							size = String.format("%.2fMB",MB_size);
						setTextProgress(2, " (" + size + ")\n"+latest_name);
						// Slot 3 pairs the capture percentage read from the progress property with
						// the log size computed just above.
						setTextProgress(3, " (" + getSystemProperties(ODM_MEX_PROGRESS) + "%, " +size + ")\n"+latest_name);
					} 
				}
			}
			else if (msg.what == 4) { //Tx Mos calculating
				// size and latest_name are whatever the last message 2 or 3 stored, since they are
				// not recomputed here.
				setTextProgress(3, " (" + getSystemProperties(ODM_MEX_PROGRESS) + "%, " +size + ")\n"+latest_name);
                    // This sleep blocks the handler's looper thread for two intervals before the
                    // scoring state is reset.
                    SystemClock.sleep(mex_time_interval*2);
                    polqa_ok = 0;
			    	polqa_error = 0;
                    total_mos_files = 0;
                calculated_mos_files = 0;
                    total_mos = "";
                    save_text = "";
                average_mos = 0.0;
                // Reset before posting TXMOS so the averages and counts cover only this capture.
                mHandler.post(TXMOS);
            }
        }
    };

	/**
	 * Same display steps for auto answer, but slot 1 shows the mex_ref label, which includes real
	 * voice, and message 4 posts RXMOS without the extra delay.
	 */
	Handler RxHandler = new Handler(){
		public void handleMessage(Message msg){
			if (msg.what == 0)
				setTextProgress(0,  arr_auto_mode[auto_mode]);
			else if (msg.what == 1)
				setTextProgress(1,arr_mex_ref[mex_ref]);
			else if (msg.what == 2) { //Mex Log Start
				File logdir = new File(logDirPath);
				if ((logdir.listFiles() != null)){
					File[] files = logdir.listFiles();
					if((files != null) && (files.length != 0)){
						files = sortFileList(files,COMPARETYPE_DATE);
						latest_name = files[files.length-1].getName();
						File file = new File(logDirPath + File.separator +latest_name);
				
						double KB_size = (file.length() / 1024.0);
						double MB_size = (file.length() / (1024.0*1024.0));

						if(MB_size< 1.0)
							size = String.format("%.2fKB",KB_size);
						else
							size = String.format("%.2fMB",MB_size);
						setTextProgress(2,  " (" + size + ")\n"+latest_name);

				 	} 
				}

			}
			else if (msg.what == 3) { //Wav layer make
				File logdir = new File(logDirPath);
				if((logdir.listFiles() != null)){
					File[] files = logdir.listFiles();
					if((files != null)  && (files.length != 0)){
						files = sortFileList(files,COMPARETYPE_DATE);
						latest_name = files[files.length-1].getName();
						
						File file = new File(logDirPath + File.separator +latest_name);
						double KB_size = (file.length() / 1024.0);
						double MB_size = (file.length() / (1024.0*1024.0));

						if(MB_size< 1.0)
							size = String.format("%.2fKB",KB_size);
						else
							size = String.format("%.2fMB",MB_size);
						setTextProgress(2, " (" + size + ")\n"+latest_name);
						setTextProgress(3,  " (" + getSystemProperties(ODM_MEX_PROGRESS) + "%, " +size + ")\n"+latest_name);
					} 
				}
			}
			else if (msg.what == 4) { //Rx Mos calculating
				setTextProgress(3,  " (" + getSystemProperties(ODM_MEX_PROGRESS) + "%, " +size + ")\n"+latest_name);
						polqa_ok = 0;
						polqa_error = 0;
						total_mos_files = 0;
					calculated_mos_files = 0;
						total_mos = "";
						save_text = "";
					average_mos = 0.0;
					mHandler.post(RXMOS);

				}
		} 
	};
	
	private Runnable TXMOS = new Runnable() {
	     public void run() {
	    	 TXMOS();
	     }  
	};

	private Runnable RXMOS = new Runnable() {
	     public void run() {
	    	 RXMOS();
	     }  
	};
	
	/**
	 * Scores the newest folder under mexDirPath, chosen by modification time, against the
	 * reference that auto_ref selects; nothing happens if either folder is missing or empty.
	 */
	private void TXMOS() {
	    String TestFile;
		String RefFile="";
		String latest_dir;
		File mexdir = new File(mexDirPath);
		if ((mexdir.listFiles() != null)) {
			File[] files = mexdir.listFiles();
			if((files != null) && (files.length != 0)) {
				files = sortFileList(files,COMPARETYPE_DATE);
				latest_dir = files[files.length-1].getName();
				
				File lastest_mexdir = new File(mexDirPath + latest_dir);
				if ((lastest_mexdir.listFiles() != null)) {
					File[] lastest_files = lastest_mexdir.listFiles();
					if((lastest_files != null) && (lastest_files.length != 0)) {
						// 0 selects the 16 kHz reference with listeningCondition 1, and 1 selects
						// the 8 kHz one with 0; any other value leaves RefFile as its initial
						// value.
						switch(auto_ref)
						{
							case 0: //16 kHz
								listeningCondition = 1;
								RefFile = "/sdcard/lgodm/mex_16k_ref.wav";
								break;
							case 1: //8khz
								listeningCondition = 0;
								RefFile = "/sdcard/lgodm/mex_8k_ref.wav";
								break;
							default:
								break;
						}
					Log.d("LGMEXService", "TXMOS RefFile = " + RefFile);
					// The result file sits inside the scored folder, for example folder "X" gives
					// mexDirPath + "X/mos_results_X.txt".
					SaveFile = mexDirPath + latest_dir+File.separator+"mos_results_"+latest_dir+".txt";
					// One list per folder entry keeps the indexes aligned with lastest_files;
					// entries for files that fail wavFileCheck stay as freshly constructed lists.
					polqaJobLists = new PolqaJobList[lastest_files.length];
		
					for (int i = 0; i < polqaJobLists.length; i++)
					polqaJobLists[i] = new PolqaJobList();

					for (int i = 0; i < lastest_files.length; i++) {
						TestFile = lastest_files[i].getName();
						
						if(wavFileCheck(TestFile)){
							polqaJobLists[i].fillSingle(RefFile,
								mexDirPath + latest_dir + File.separator + TestFile,
								listeningCondition == 1,
									ituVersion,
									prefsPolqaDisableLevelAlignment,
									prefsPolqaDisableSrConversion,
									prefsPolqaEnableHaMode,
									prefsNumberOfRepetitions);
					    // Counts only accepted files; showResult compares its running count
					    // against this total to detect the last result.
					    total_mos_files++;
					    }
					}

					display_text_index++;
					setTextProgress(4, "("+total_mos_files+" WAV Files)\nTX MOS RefFile: "+RefFile);

					// Calculation runs on a new thread because this method runs on the handler's
					// looper thread.
					startPolqaCalculationThread();
					}
				}
			}
		}
	}

	/**
	 * Same as TXMOS but uses mex_ref; in real voice mode the reference is taken from the captured
	 * files themselves.
	 */
	private void RXMOS() {
		String TestFile;
		String RefFile = "";
		String latest_dir;
		File mexdir = new File(mexDirPath);
		if ((mexdir.listFiles() != null)) {
			File[] files = mexdir.listFiles();
			if((files != null) && (files.length != 0)) {
				files = sortFileList(files,COMPARETYPE_DATE);
                latest_dir = files[files.length-1].getName();

                File lastest_mexdir = new File(mexDirPath + latest_dir);
				if ((lastest_mexdir.listFiles() != null)) {
					File[] lastest_files = lastest_mexdir.listFiles();
					if((lastest_files != null) && (lastest_files.length != 0)) {
						switch(mex_ref){
							case 0: //16 kHz
								listeningCondition = 1;
								RefFile = "/sdcard/lgodm/mex_16k_ref.wav";
								break;
							case 1: //8khz
								listeningCondition = 0;
								RefFile = "/sdcard/lgodm/mex_8k_ref.wav";
								break;
							case 2: //Real Voice
								listeningCondition = 1;
								latest_name = "";
								
								// Picks the first .wav whose name contains both "VDEC_OUT" and
								// "C0x01"; if none matches, RefFile keeps its initial value. In
								// auto-answer mode that file also passes wavFileCheck, so it is
								// scored as a test file too.
								for (int i = 0; i < lastest_files.length; i++) {
							latest_name = lastest_files[i].getName();
							if (latest_name.endsWith(".wav") && latest_name.contains("VDEC_OUT") && latest_name.contains("C0x01"))
								{
								RefFile = mexDirPath + latest_dir + File.separator + latest_name;
								break;
								}
						}
								break;
							default:
								break;
						}
					Log.d("LGMEXService", "RXMOS RefFile = " + RefFile);
					SaveFile = mexDirPath + latest_dir+File.separator+"mos_results_"+latest_dir+".txt";
					Log.d("LGMEXService", "RXMOS SaveFile = " + SaveFile);
					// Replaces any job lists from an earlier cycle before filling them with this
					// folder's files.
					polqaJobLists = new PolqaJobList[lastest_files.length];

					for (int i = 0; i < polqaJobLists.length; i++)
					polqaJobLists[i] = new PolqaJobList();

					for (int i = 0; i < lastest_files.length; i++) {
						TestFile = lastest_files[i].getName();
						
						if(wavFileCheck(TestFile)){
							polqaJobLists[i].fillSingle(RefFile,
								mexDirPath + latest_dir + File.separator + TestFile,
								listeningCondition == 1,
									ituVersion,
									prefsPolqaDisableLevelAlignment,
									prefsPolqaDisableSrConversion,
									prefsPolqaEnableHaMode,
									prefsNumberOfRepetitions);

							total_mos_files++;
						}
					}
					display_text_index++;
					setTextProgress(4, "("+total_mos_files +" WAV Files)\nRX MOS RefFile: "+RefFile);
                    startPolqaCalculationThread();
                }
            }
        }
		}
    }

	/**
	 * The thread reference is kept in the field, but nothing in this service waits on it;
	 * completion is reported by posting updateResults.
	 */
	private void startPolqaCalculationThread() {
        thread = new Thread() {
            @Override
            public void run() {
                calculatePolqa();
            }
        };
        thread.start();
    }

	/**
	 * Holds a partial wake lock so the CPU keeps running during the calculation even with the
	 * screen off.
	 */
	private void calculatePolqa() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LGMEX");
        wl.acquire();
        // Push jobs on queue
        jobQueue.clear();
        for (PolqaJobList jobList : polqaJobLists) {
            for (PolqaJob job : jobList.jobList) {
                jobQueue.offer(job);
            }
        }
        jobQueueSize = jobQueue.size();

		// Start multiple threads
        final int cores = Math.max(Runtime.getRuntime().availableProcessors(),2);
        ArrayList<Thread> threads = new ArrayList<Thread>();
        for (int i = 0; i < cores; i++) {
            threads.add(new Thread(new PolqaRunnable()));
        }
        for (Thread t : threads) {
            t.start();
        }

        // Wait for all threads to finish
        try {
            // Waiting for every worker ensures all results are in place before showResult runs; an
            // interrupt here stops the wait early and is only printed.
            for (Thread t : threads) {
                t.join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

		// Results are formatted on the handler's looper thread through updateResults, and that is
		// also where mos_calculated is eventually set.
		mHandler.post(updateResults);

		wl.release();

        boolean areAllResultsOK = true;
        int err_code = 0;
		// Codes 0 and 16 both count as success here; the break leaves only the inner loop, so
		// err_code ends as the first failing code of the last list that has one.
		for (int jobListIndex = 0; jobListIndex < polqaJobLists.length; jobListIndex++) {
			PolqaJobList jobList = polqaJobLists[jobListIndex];
			for (int i = 0; i < jobList.jobList.length; i++){
				if ((jobList.jobList[i].result.result != 0)
						&& (jobList.jobList[i].result.result != 16)){
					areAllResultsOK = false;
                    err_code = jobList.jobList[i].result.result;
					break;
				}
			}
		}

        if (areAllResultsOK == false) {
            Log.d("LGMEXService", "MOS Calculation failed!! err_code: "+err_code);
        }
    }

	/**
	 * Builds per-file report text, running totals and, once the last counted file is reached, the
	 * summary that is shown, toasted and saved.
	 */
	public void showResult(){
		int maxNumberResults;
		int number = 0;
		for (int jobListIndex = 0; jobListIndex < polqaJobLists.length; jobListIndex++)
		{
		// number counts every reported job across lists, which is how the final entry is detected
		// against total_mos_files.
		maxNumberResults = Math.min(polqaJobLists[jobListIndex].jobList.length, MAX_NUMBER_OF_REPITITIONS);
		for (int i = 0; i < maxNumberResults; i++) {
		number ++;
		PolqaJob job = polqaJobLists[jobListIndex].jobList[i];

		save_text += String.format("#%03d/%03d\n", number, total_mos_files);
		save_text += String.format("MOSLQO: %.4f\n", job.result.mfMOSLQO);
		save_text += String.format("Deg File: %s\n", new File(job.input.testFilename).getName());
		save_text += String.format("Deg Sample Rate: %dHz\n", job.result.sampleRateDeg);
		save_text += String.format("Deg Active Speech Level: %.3fdB\n", job.result.mfP56ActiveSpeechLevelDegdB);
		save_text += String.format("Deg Pause Level: %.3fdB\n", job.result.mfP56PauseLevelDegdB);
		save_text += String.format("Deg SNR: %.3fdB\n", job.result.mfSnrDegraded);

            // A successful result with an MOS of exactly 0.00 is reported as mute; a failed result
            // reports mute as N/A.
            if (job.result.result == 0) {
            if (job.result.mfMOSLQO == 0.00) {
                save_text += String.format("Deg MUTE: Mute\n");
            } else {
                save_text += String.format("Deg MUTE: Not Mute\n");
            }
        } else {
            save_text += String.format("Deg MUTE: N/A\n");
        }

		save_text += String.format("Avg Delay: %.3fms\n", job.result.mfAvgDelay);
		save_text += String.format("Attenuation: %.3fdB\n", job.result.mfAttenuation);
		save_text += String.format("POLQA Result: %s(%d)\n\n",
                POLQA_ERROR_CODE_STRINGS[job.result.result],job.result.result);
			if (job.result.result != 0) {
                String file_name = wavFileName(new File(job.input.testFilename).getName());
                total_mos += String
                        .format("\n[%s: err(%d)]", file_name,
                                job.result.result); // wav file name & mos result
				// A code of 2 gets a hint about the license file; other codes add their name from
				// POLQA_ERROR_CODE_STRINGS.
				polqa_error++;
                if (job.result.result == 2)
                    strtemp += "\nMOS Error: Please push PolqaLicenseFile.txt to /sdcard/lgodm";
                else
                    strtemp += String.format("\nMOS Error: %s: (%d)",POLQA_ERROR_CODE_STRINGS[job.result.result],job.result.result);

                Log.d("LGMEXService", strtemp);
                sendMsg(strtemp);
			} else {
                // (mex file)wav file name
                String file_name = wavFileName(new File(job.input.testFilename).getName());
                // mos result
                total_mos += String
                        .format("\n[%s: %.4f]", file_name,
                                job.result.mfMOSLQO); // wav file name & mos result

                // Only successful scores enter the average; for example 3.2 and 3.6 with polqa_ok
                // 2 give 3.4000.
                average_mos += job.result.mfMOSLQO;
				polqa_ok++;
		}
             setTextProgress(4, strtemp
                     + total_mos);

	// Reached once per cycle when the counted result number matches the number of accepted files;
	// only then is the summary written and mos_calculated set.
	if (number == total_mos_files){

                display_text_index++;

	    		 // polqa calculation finished.
                  switch (auto_mode) {
                case 0:
                    // With at least one success the summary includes the average; with none it
                    // shows only the OK and ERR counts, avoiding a division by zero.
                    if (polqa_ok > 0) { // polqa calculation OK
                        setTextProgress(5, String.format("TX MOS OK(%d) ERR(%d)\n", polqa_ok, polqa_error)
                                + String.format("Avg. TX MOS: %.4f", (average_mos / (double) polqa_ok)));
                        // The summary header is prepended to the per-file lines already collected
                        // in save_text before the text is written to SaveFile.
                        save_text = String.format("TX MOS OK(%d) ERR(%d)\n", polqa_ok, polqa_error)
                                + String.format("Avg. TX MOS: %.4f\n",  (average_mos / (double) polqa_ok))
                                + String.format("Ref: %s\n%s\n", arr_auto_ref[auto_ref],new File(job.input.referenceFilename).getName())
                                + String.format("Ref Sample Rate: %dHz\n", job.result.sampleRateDeg)
                                + String.format("Ref Active Speech Level: %.3fdB\n", job.result.mfP56ActiveSpeechLevelRefdB)
                                + String.format("Ref Pause Level: %.3fdB\n", job.result.mfP56PauseLevelRefdB)
                                + String.format("Ref SNR: %.3fdB\n",  job.result.mfSnrReference)
                                + "\n" + save_text;
                        Log.d("LGMEXService", String.format("TX MOS OK(%d) ERR(%d)\n", polqa_ok, polqa_error)
                                + String.format("Avg. TX MOS: %.4f\n", (average_mos / (double) polqa_ok)));
                        sendMsg(String.format("Avg. TX MOS: %.4f",(average_mos / (double) polqa_ok)));
                    } else {
                           setTextProgress(5, String.format("TX MOS OK(%d) ERR(%d)\n", polqa_ok, polqa_error));// polqa calculation error
                          save_text = String.format("TX MOS OK(%d) ERR(%d)\n", polqa_ok, polqa_error)
                                + String.format("Ref: %s\n%s\n", arr_auto_ref[auto_ref], new File(job.input.referenceFilename).getName())
                                + String.format("Ref Sample Rate: %dHz\n", job.result.sampleRateDeg)
                                + String.format("Ref Active Speech Level: %.3fdB\n", job.result.mfP56ActiveSpeechLevelRefdB)
                                + String.format("Ref Pause Level: %.3fdB\n", job.result.mfP56PauseLevelRefdB)
                                + String.format("Ref SNR: %.3fdB\n", job.result.mfSnrReference)
                                + "\n" + save_text;
                        Log.d("LGMEXService", String.format("TX MOS OK(%d) ERR(%d)\n", polqa_ok, polqa_error));
                    }

                    SaveDataToFile(save_text, SaveFile);
                    break;
                case 1:
                    if (polqa_ok > 0) {
                        setTextProgress(5, String.format("RX MOS OK(%d) ERR(%d)\n", polqa_ok, polqa_error)
                                + String.format("Avg. RX MOS: %.4f", (average_mos / (double) polqa_ok)));
                        save_text = String.format("RX MOS OK(%d) ERR(%d)\n", polqa_ok, polqa_error)
                                + String.format("Avg. RX MOS: %.4f\n", (average_mos / (double) polqa_ok))
                                + String.format("Ref: %s\n%s\n", arr_mex_ref[mex_ref], new File(job.input.referenceFilename).getName())
                                + String.format("Ref Sample Rate: %dHz\n", job.result.sampleRateDeg)
                                + String.format("Ref Active Speech Level: %.3fdB\n", job.result.mfP56ActiveSpeechLevelRefdB)
                                + String.format("Ref Pause Level: %.3fdB\n", job.result.mfP56PauseLevelRefdB)
                                + String.format("Ref SNR: %.3fdB\n", job.result.mfSnrReference)
                                + "\n" + save_text;
                        Log.d("LGMEXService", String.format("RX MOS OK(%d) ERR(%d)\n", polqa_ok, polqa_error)
                                + String.format("Avg. RX MOS: %.4f\n", (average_mos / (double) polqa_ok)));

                        sendMsg(String.format("Avg. RX MOS: %.4f",(average_mos / (double) polqa_ok)));
                    } else {
                        setTextProgress(5, String.format("RX MOS OK(%d) ERR(%d)\n", polqa_ok, polqa_error));

                        save_text = String.format("RX MOS OK(%d) ERR(%d)\n", polqa_ok, polqa_error)
                                + String.format("Ref: %s\n%s\n", arr_mex_ref[mex_ref], new File(job.input.referenceFilename).getName())
                                + String.format("Ref Sample Rate: %dHz\n", job.result.sampleRateDeg)
                                + String.format("Ref Active Speech Level: %.3fdB\n", job.result.mfP56ActiveSpeechLevelRefdB)
                                + String.format("Ref Pause Level: %.3fdB\n", job.result.mfP56PauseLevelRefdB)
                                + String.format("Ref SNR: %.3fdB\n", job.result.mfSnrReference)
                                + "\n" + save_text;
                        Log.d("LGMEXService", String.format("RX MOS OK(%d) ERR(%d)\n", polqa_ok, polqa_error));
                    }
                    SaveDataToFile(save_text, SaveFile);

                    break;
                }
                // Releases the ODMAuto thread, which polls this flag each interval.
                mos_calculated = true;
                PolqaResultData obj = new PolqaResultData();
            }
		    }
		}
		if (total_mos_files == 0)
			mos_calculated = true;

    }
	
	private final Runnable updateResults = new Runnable() {
        @Override
        public void run() {
            showResult();
        }
    };
	/**
	 * Overwrites FileName with the text, syncs the descriptor so the data reaches storage, then
	 * closes; a failure is only printed and leaves the file as far as it got.
	 */
	public void SaveDataToFile(String data, String FileName){
		try {
			File mFile = new File(FileName);
			FileOutputStream mOutputStream = new FileOutputStream(mFile);
			try {
				mOutputStream.write(data.getBytes());
				if (mOutputStream != null) {
					mOutputStream.getFD().sync();
					Log.d("LGMEXService", "SaveDataToFile mFile: " + mFile);
				}
			} finally {
				mOutputStream.close();
			}
		
    	} catch (FileNotFoundException fnfe) {
         	fnfe.printStackTrace();
    	} catch (IOException io) {
       		io.printStackTrace();
    	}
	}
	
/**
 * Runs every accepted job one after another on the calling thread with a wake lock held, shows the
 * results, and returns the failing code found by the scan below or 0 when all are OK.
 */
public int mosCalculation() {
    strtemp  =" ("+ total_mos_files + " WAV Files)";
    setTextProgress(4, strtemp);

    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
    PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ODMMOS");
    wl.acquire();

    display_text_index++;
	for (int jobListIndex = 0; jobListIndex < polqaJobLists.length; jobListIndex++) {
		PolqaJobList jobList = polqaJobLists[jobListIndex];
		for (int i = 0; i < jobList.jobList.length; i++) {
            PolqaJob job = jobList.jobList[i];
			String TestFile = job.input.testFilename;
			if(wavFileCheck(TestFile)) {
                Log.d("LGMEXService", "Calc start");
				// Resetting the result first means a job scored again does not keep values from an
				// earlier run.
				job.result.reset();
				polqaCalculator.Calc(job);
                Log.d("LGMEXService", "Calc stop");
			}
		}
	}
    showResult();

    wl.release();

    boolean areAllResultsOK = true;
    int err_code = 0;
    for (int jobListIndex = 0; jobListIndex < polqaJobLists.length; jobListIndex++) {
        PolqaJobList jobList = polqaJobLists[jobListIndex];
        for (int i = 0; i < jobList.jobList.length; i++){
            if ((jobList.jobList[i].result.result != 0)
                    && (jobList.jobList[i].result.result != 16)){
                areAllResultsOK = false;
                err_code = jobList.jobList[i].result.result;
                break;
            }
        }
    }

    if (areAllResultsOK == false) {
        Log.d("LGMEXService", "MOS Calculation failed!! err_code: "+err_code);
    } else {
        // All results were 0 or 16, so the method reports success as 0.
        err_code = 0;
    }
    return err_code;
	}
	// checks that a file is a MEX wav file for the current auto mode
	public boolean wavFileCheck(String TestFile) {
   	   boolean result = false;
   	   if(!TestFile.endsWith(".wav"))
   		   result = false;
   	   else {
   		   switch(auto_mode)
   		   {
   		   case 0:
   		      if(TestFile.contains("VENC_IN") || TestFile.contains("VPTX_OUT"))
   			    	result = true;
   			  break;
   		   case 1:
   			  if(TestFile.contains("VDEC_OUT") || TestFile.contains("VPRX_IN") || (TestFile.contains("VPRX_OUT")))
   			    	result = true;
   			  break;
   		   }
   	   }
   	   return result;
       }
 /**
  * Calls android.os.SystemProperties.get(String) by reflection; returns null when the reflective
  * call fails, and callers treat an empty string as unset.
  */
 public String getSystemProperties(String property)
    {
    	String result = null; 
    	try{
    		Class SystemProperties = getApplicationContext().getClassLoader().loadClass("android.os.SystemProperties");
    		Class<String> types_get[] = new Class[]{ String.class
	    		  																	};
					  
	    	Method getprop = SystemProperties.getMethod("get", types_get);

    		result = (String)getprop.invoke(SystemProperties, property);
    	}catch(Exception e){
    		Log.i("LGMEXService", "getSystemProperties Exception occurred, reason = " + e.getMessage());
    		e.printStackTrace();
    	}
    	return result;
    }
 /**
  * Calls android.os.SystemProperties.set by reflection; any failure, such as a missing permission,
  * is caught and only printed.
  */
 public void setSystemProperties(String property, String value)
   {
  	  
  	try{
  		Class SystemProperties = getApplicationContext().getClassLoader().loadClass("android.os.SystemProperties");
  		Method set;
  		set = SystemProperties.getMethod("set", new Class[] {String.class, String.class});
  		set.invoke(SystemProperties, property,value);
  		
  	}catch(Exception e){
  		e.printStackTrace();
  	}
   }
 /**
  * Sorts in place by lastModified, comparing the values as decimal strings, and returns the same
  * array; callers take its last element as the most recently modified.
  */
 public File[] sortFileList(File[] files, int compareType) 
 {
    	
		Arrays.sort(files, new Comparator() {
    		public int compare(Object object1, Object object2) {
    			String s1 = "", s2 = "";

    			// Any compareType other than COMPARETYPE_DATE leaves both strings empty, so every
    			// pair compares equal.
    			if(compareType == COMPARETYPE_DATE) {
    				s1 = ((Long) ((File)object1).lastModified()).toString();
    				s2 = ((Long) ((File)object2).lastModified()).toString();
    			}
    			
    			return s1.compareTo(s2);
    			
    		}
    	});

    	return files;
    }
    
    public void onCreate() {
    	super.onCreate();
		Log.d("LGMEXService", "onCreate()");
		// Tracks screen state in screen_flag and re-sends the buffered progress text when the
		// refresh broadcast arrives.
		mReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
        	if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
        		screen_flag = true;
		    }

        	if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
        		screen_flag = false;
		    }
        	if (intent.getAction().equals("com.lge.lgmex.refresh")) {
        		setTextRefresh();
		    }

        }
    	};
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
    	intentFilter.addAction(Intent.ACTION_SCREEN_ON);
    	intentFilter.addAction("com.lge.lgmex.refresh");
    	registerReceiver(mReceiver, intentFilter);	
}
    
    /**
     * Stops the loop thread and removes both registrations made in onCreate and onStartCommand;
     * the receiver must have been registered, or unregisterReceiver throws.
     */
    public void onDestroy()
	{
		Log.d("LGMEXService", "onDestroy()");
		ODMAutoThreadStop();
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		unregisterReceiver(mReceiver);
		super.onDestroy();
	}
 
 /**
  * Worker loop: takes jobs until the queue is empty, so the workers share the work with no fixed
  * split.
  */
 private class PolqaRunnable implements Runnable {
     @Override
     public void run() {
         long threadId = Thread.currentThread().getId();
         while (true) {

             PolqaJob job = jobQueue.poll();

             if (job == null) {
                 return;
             }

		String TestFile = job.input.testFilename;
		// Skips jobs whose file name fails wavFileCheck for the current mode; the name checked is
		// the full path stored in the job.
		if(wavFileCheck(TestFile)) {
			job.result.reset();
			polqaCalculator.Calc(job);
			synchronized (LGMEXService.this) {
				calculated_mos_files++;
				// Integer percentage of completed files, for example 3 of 8 gives 37; the counter is
				// shared by all workers.
				int progress = (calculated_mos_files * 100) / (total_mos_files);
				setSystemProperties(ODM_MOS_PROGRESS, Integer.toString(progress));
				strtemp  =" ("+ progress + "%"+", "+total_mos_files+" WAV Files)";
				setTextProgress(4, strtemp);
			}
		}
	}
     }
 }
}
