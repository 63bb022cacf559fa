/*
 * Provides a settings screen for on-device diagnostic logging, configured through system
 * properties and small text files under the shared log directory. On first run, onCreate creates
 * the log, event, mex and cfg directories and seeds default mask files from the system directory.
 * It then restores the saved file count, the auto-call phone number and the spinner and checkbox
 * states. The listeners write every change straight back to a property or a file, so nothing waits
 * for the OK button except closing the screen. A storage check turns free space plus the space
 * already used by logs into a maximum number of 100 MB files, and that maximum bounds every
 * file-count entry.
 */
package com.lge.lgmex;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.StatFs;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Reads and writes the properties only by reflection, and keeps the UI's enabled and disabled
 * states in step with three flags: log_flag (logging running), ch_mex_check and auto_mode.
 */
public class SettingsActivity extends Activity {
	
	private static final String TAG = "DM_APP";
	/**
	 * Shared by every call of the static SaveDataToFile and reassigned on each call, so it only
	 * ever refers to the most recent file written.
	 */
	private static FileOutputStream mOutputStream ;
	
	/**
	 * Root of the working tree; SaveDataToFile writes every state file here, and mask files named
	 * current_* are copied here.
	 */
	static String odm_logDirPath = "/sdcard/lgodm/"; // ODM Log 경로
	static String cfgDirPath = "/sdcard/lgodm/cfg/"; // ODM cfg 경로
	static String logDirPath = "/sdcard/lgodm/logs/"; // ODM logs 기본 저장 경로
	static String etcDirPath = "/system/etc/lgodm/"; // ODM 기본 패턴파일 경로
	static String eventcfgDirPath = "/sdcard/lgodm/evt/"; // ODM event cfg 경로
	static String eventDirPath = "/sdcard/lgodm/events/"; // ODM event logs 기본 저장 경로
	/**
	 * Property keys read and written through the reflective helpers; the ref and mode keys hold a
	 * spinner position as a decimal string.
	 */
	static String ODM_LOG_PROPERTY_PATH = "persist.service.odm_log.enable"; // log 플래그
	static String ODM_AUTO_PROPERTY_PATH = "persist.service.auto.enable"; // auto flag
	static String ODM_MEX_PROPERTY_PATH = "persist.service.mex.enable"; // mex flag
	static String ODM_AUTO_MODE = "persist.service.auto.mode"; // auto mode
	static String ODM_AUTO_REF = "persist.service.auto.ref"; // auto ref
	static String ODM_MEX_REF = "persist.service.mex.ref"; // mex ref	
	/**
	 * Short names are passed to SaveDataToFile, which resolves them under odm_logDirPath; the full
	 * paths are used only for reading in onCreate, so each pair must name the same file.
	 */
	static String mPNFileName = "auto_pn.txt";
	static String PNFILENAME  = "/sdcard/lgodm/auto_pn.txt";
	static String mNFileName = "current_nfile.txt";
	static String NFILENAME  = "/sdcard/lgodm/current_nfile.txt";
	static String mexDirPath = "/sdcard/lgodm/mex/"; // ODM mex logs 경로
	
	EditText m_et_edit_number;	
	EditText m_edit_auto_pn;
	TextView m_text_auto_pn;
	TextView m_text_auto_ref;
	TextView m_text_auto_mode;
	TextView m_text_number;
	TextView m_text_mex;
	TextView m_text_mex_ref;
	Spinner m_sp_auto_ref;
	Spinner m_sp_auto_mode;
	Spinner m_sp_mex_ref;
	Button m_bt_ok;
	CheckBox m_ch_del;
	CheckBox m_ch_mex; 
	
	/**
	 * Spinner positions index these arrays, and those positions are what get stored, so reordering
	 * an entry changes the meaning of saved property values.
	 */
	private String[] arr_auto_mode = { "Auto Call", "Auto Answer"};
    private String[] arr_auto_ref  = { "16KHz Ref Voice", "8KHz Ref Voice"};
    private String[] arr_mex_ref  = { "16KHz Ref Voice", "8KHz Ref Voice", "Real Voice"};
    /**
     * True when the logging property reads "true"; it then locks the mode, delete, count and mex
     * controls for the whole session.
     */
    boolean log_flag = false;
    boolean ch_mex_check = false;
    String auto_pn="";
    int auto_mode=0;
    int auto_ref=0;
    int mex_ref=0;
    public int COMPARETYPE_DATE = 1;
    String MOSFile="";
    double avg_mos=0.0;
    double min_mos=0.0;
    double max_mos=0.0;
    int polqa_error=0;
    /**
     * Filled by logdirMemoryCheck: free MB on /data minus Min_Data_Free, the MB used by each log
     * directory, and the resulting count of 100 MB files.
     */
    double MB_Available = 0.0;
    double Min_Data_Free = 200.0;
    double log_MB = 0.0;
    double event_MB = 0.0;
    double mex_MB = 0.0;
    /**
     * Number of log files chosen by the user; 0 means the delete option is off, and the value is
     * mirrored in current_nfile.txt.
     */
    int    log_file_number = 0;
    int    File_Available  = 0;
    boolean ch_del_check = false;
    
    /**
     * Runs when OK is pressed: stores the phone number if valid, checks the file count against the
     * current storage limit, then closes the screen.
     */
    Button.OnClickListener m_onClickListener = new Button.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_ok:
                	// A number shorter than 9 characters, including formatting characters added by
                	// the watcher, is rejected and the field reverts to the last accepted value.
                	if (m_edit_auto_pn.length() < 9) {
                        Toast.makeText(getApplicationContext(), "Please check the phone number!!!", Toast.LENGTH_SHORT).show();
                        m_edit_auto_pn.setText(auto_pn);
                        m_edit_auto_pn.setSelection(m_edit_auto_pn.length());
                    } else {
	            	    auto_pn = m_edit_auto_pn.getText().toString();
			    SaveDataToFile(auto_pn, mPNFileName);
		    }

		    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(m_edit_auto_pn.getWindowToken(), 0);
		    // Refreshes File_Available before the count is validated, so the limit reflects
		    // storage at the moment of pressing OK.
		    logdirMemoryCheck();

                    Integer number = parseFileCount();
                    // A count below 1 is refused only while deletion is on; either bad case clamps
                    // both the field and the file to File_Available. For example, entering 12 with
                    // a limit of 5 stores "5".
                    if (number < 1 && ch_del_check == true) {
                        Toast.makeText(getApplicationContext(), "Please check the number of files!!!\n(more than 1)", Toast.LENGTH_SHORT).show();
            		m_et_edit_number.setText(String.format("%d", File_Available));
            		m_et_edit_number.setSelection(m_et_edit_number.length());
            		log_file_number = File_Available;
            		SaveDataToFile(String.format("%d", File_Available), mNFileName);
                    } else if (number > File_Available) {
                        Toast.makeText(getApplicationContext(), "Please check the number of files!!!\n(less than "+String.format("%d",File_Available)+")", Toast.LENGTH_SHORT).show();
            		m_et_edit_number.setText(String.format("%d", File_Available));
            		m_et_edit_number.setSelection(m_et_edit_number.length());
            		log_file_number = File_Available;
            		SaveDataToFile(String.format("%d", File_Available), mNFileName);
                    } else {
			log_file_number = number;
		   	String temp = m_et_edit_number.getText().toString();
			SaveDataToFile(temp, mNFileName);
            	    }

		    imm.hideSoftInputFromWindow(m_et_edit_number.getWindowToken(), 0);
				
		    // finish runs on every path through this branch, including after a rejected phone
		    // number, because every value has already been saved or reverted.
		    finish();
		    break;
            }
        }
    };
    
    /**
     * Stores the chosen reference voice for auto answer as its position, 0 to 2, in the mex ref
     * property.
     */
    private OnItemSelectedListener mMex_refItemSelectedListener = new OnItemSelectedListener() {
    	public void onItemSelected(AdapterView<?> parent, View view , int position, long l_position) {
    		mex_ref = position;
    		setSystemProperties(ODM_MEX_REF, Integer.toString(position)); 
    	}
    	public void onNothingSelected(AdapterView<?> arg0) {  
    	}
    };
    
    /**
     * Same phone-number check as the OK button, run when the keyboard's Done action fires;
     * returning false lets the default Done handling continue.
     */
    TextView.OnEditorActionListener m_PNEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        	if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (m_edit_auto_pn.length() < 9) {
                    Toast.makeText(getApplicationContext(), "Please check the phone number!!!", Toast.LENGTH_SHORT).show();
                    m_edit_auto_pn.setText(auto_pn);
                    m_edit_auto_pn.setSelection(m_edit_auto_pn.length());
                    
                } else {
            	    auto_pn = m_edit_auto_pn.getText().toString();
		    SaveDataToFile(auto_pn, mPNFileName);
                }
            }
            return false;
        }
    }; 
	
    /**
     * Stores the auto-call reference voice position, 0 or 1, in the auto ref property.
     */
    private OnItemSelectedListener mAuto_refItemSelectedListener = new OnItemSelectedListener() {
    	public void onItemSelected(AdapterView<?> parent, View view , int position, long l_position) {
    		auto_ref = position;
    		setSystemProperties(ODM_AUTO_REF, Integer.toString(position)); 
    	}
    	public void onNothingSelected(AdapterView<?> arg0) {  
    	}
    };
    
    /**
     * Position 0 is Auto Call and 1 is Auto Answer; the enabled state of the dependent controls is
     * recomputed before the new mode is stored.
     */
    private OnItemSelectedListener mAuto_modeItemSelectedListener = new OnItemSelectedListener() {
    	public void onItemSelected(AdapterView<?> parent, View view , int position, long l_position) {
   		auto_mode = position;
   		// The phone number and reference voice apply only to Auto Call while logging is stopped.
   		if(log_flag == false && auto_mode ==0) { 
   			m_edit_auto_pn.setEnabled(true);
			m_sp_auto_ref.setEnabled(true);
   		} else {
			m_edit_auto_pn.setEnabled(false);  
			m_sp_auto_ref.setEnabled(false);  
		}
                
		// The mex reference spinner is usable only for Auto Answer with mex enabled and logging
		// stopped, the same rule that onCreate applies.
		if(log_flag == false && ch_mex_check == true && auto_mode ==1) { 
			m_sp_mex_ref.setEnabled(true);
   		} else {
			m_sp_mex_ref.setEnabled(false);
		}

    		setSystemProperties(ODM_AUTO_MODE, Integer.toString(position)); 
    	}
    	public void onNothingSelected(AdapterView<?> arg0) {
    	}
    };
    
    /**
     * Shared by both checkboxes and dispatched on the view id; it is invoked only when a box's
     * checked state actually changes, including changes made in code.
     */
    CompoundButton.OnCheckedChangeListener m_setOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (buttonView.getId()) {
                // Turning deletion on reads the count field; if it is 0, the count becomes the
                // current maximum, so enabling never leaves a count of zero.
                case R.id.ch_del:
                	if (isChecked) {
                		logdirMemoryCheck();
			    ch_del_check = true;
			    log_file_number = parseFileCount();
				if(log_file_number == 0)
				{	m_et_edit_number.setText(String.format("%d", File_Available));
					m_et_edit_number.setSelection(m_et_edit_number.length());
					log_file_number = File_Available;
					SaveDataToFile(String.format("%d", File_Available), mNFileName);
				}
				// Even when checked, the count field stays locked while logging runs.
				if(log_flag == false) {    	
					m_et_edit_number.setEnabled(true);
				}
			} else {
				ch_del_check = false;
				m_et_edit_number.setText("0");
				m_et_edit_number.setSelection(m_et_edit_number.length());
				log_file_number = 0;
				SaveDataToFile("0", mNFileName);
				m_et_edit_number.setEnabled(false);
			}
                        break;
                // Enabling mex also forces deletion off; unchecking m_ch_del fires this same
                // listener, which writes "0" to the count file.
                case R.id.ch_mex:
                	if(isChecked) {
				ch_mex_check=true;
				setSystemProperties(ODM_MEX_PROPERTY_PATH, "true".toString());  
				ch_del_check = false;
				m_ch_del.setChecked(false);
				m_ch_del.setEnabled(false);	
				// The mex reference spinner is re-enabled only in Auto Answer mode; unlike the
				// mode listener, log_flag is not consulted here.
				if(auto_mode ==1)
					m_sp_mex_ref.setEnabled(true);
			} else {
				ch_mex_check=false;
				setSystemProperties(ODM_MEX_PROPERTY_PATH, "false".toString());  
				m_ch_del.setEnabled(true);
				m_sp_mex_ref.setEnabled(false);
			}
			break;
            }
        }
    };

 	/**
 	 * Done-key version of the file-count validation in the OK handler, with the same clamping to
 	 * File_Available; the screen stays open.
 	 */
 	TextView.OnEditorActionListener m_setOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                    logdirMemoryCheck();
                    Integer number = parseFileCount();
                    if (number < 1 && ch_del_check == true) {
                        Toast.makeText(getApplicationContext(), "Please check the number of files!!!\n(more than 1)", Toast.LENGTH_SHORT).show();
            		m_et_edit_number.setText(String.format("%d", File_Available));
            		m_et_edit_number.setSelection(m_et_edit_number.length());
            		log_file_number = File_Available;
            		SaveDataToFile(String.format("%d", File_Available), mNFileName);
                    } else if (number > File_Available) {
                        Toast.makeText(getApplicationContext(), "Please check the number of files!!!\n(less than "+String.format("%d",File_Available)+")", Toast.LENGTH_SHORT).show();
            		m_et_edit_number.setText(String.format("%d", File_Available));
            		m_et_edit_number.setSelection(m_et_edit_number.length());
            		log_file_number = File_Available;
            		SaveDataToFile(String.format("%d", File_Available), mNFileName);
			} else {
			log_file_number = number;
		   	String temp = m_et_edit_number.getText().toString();
			SaveDataToFile(temp, mNFileName);
            	    }
            }
            return false;
        }
    };

    /**
     * Builds the directory tree and default files, wires the widgets, and restores saved state;
     * later steps depend on earlier ones, so the order matters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	File file1; 
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
	
	// Keeps the screen open when the user touches outside it, so settings are left only through OK
	// or Back.
	setFinishOnTouchOutside(false);

	File odldir = new File(odm_logDirPath); 
	File logdir = new File(logDirPath); 
	File cfgdir = new File(cfgDirPath); 
	File eventdir = new File(eventDirPath); 
	File eventcfgdir = new File(eventcfgDirPath); 
	File mexdir = new File(mexDirPath); 
        if(!odldir.exists())
	{
	    odldir.mkdirs(); // 없는 디렉토리 생성
	}
        // The events and mex directories are created only when the logs directory is missing, so
        // they are assumed to exist whenever logs does.
        if(!logdir.exists())
        {
            logdir.mkdirs(); // 없는 디렉토리 생성
            if(!eventdir.exists()) eventdir.mkdirs();	
            if(!mexdir.exists()) mexdir.mkdirs();	
        }
        // Default masks are copied only when the cfg directory is missing, so user edits made
        // later are not overwritten on the next launch.
        if(!cfgdir.exists())
	{
	    cfgdir.mkdirs(); // 없는 디렉토리 생성
	    if(!eventcfgdir.exists()) eventcfgdir.mkdirs();
	    /* default cfg 파일 copy */
	    file1 = new File(etcDirPath);

	    String[] list = file1.list();        
	    // list() returns null when the system directory cannot be read, and a count of 0 then
	    // skips the copy.
	    int count = list != null ? list.length : 0;

	    for (int j = 0; j < count ; j++) {
		    Log.d ("LGMEXActivity",  j+list[j]);
		    // Routing by name: current_cfg.txt and current_evt.txt go to the root, other cfg files
		    // except erase.cfg go to cfg, other evt files go to evt, and everything else goes to
		    // the root.
		    if(list[j].contains("cfg")) {
			/* Mask 파일 copy */
			if(list[j].equals("current_cfg.txt"))
				default_maskfile_copy(new File(file1+File.separator + list[j]), odldir+File.separator+list[j]);
			else if(!list[j].equals("erase.cfg"))
				default_maskfile_copy(new File(file1+File.separator + list[j]), cfgdir+File.separator+list[j]);
		    } else if(list[j].contains("evt")) {
			/* Event Mask 파일 copy */
			if(list[j].equals("current_evt.txt"))
				default_maskfile_copy(new File(file1+File.separator + list[j]), odldir+File.separator+list[j]);
			else 
				default_maskfile_copy(new File(file1+File.separator + list[j]), eventcfgdir+File.separator+list[j]);
		    } else { default_maskfile_copy(new File(file1+File.separator + list[j]), odldir+File.separator+list[j]); }
	    }
	    Log.d("LGMEXActivity","cfg file copy");
        }

	// Each spinner's adapter is set before its listener, and the saved position is applied only
	// further down, after all widgets exist.
	m_sp_auto_mode = (Spinner) findViewById(R.id.sp_auto_mode);
		m_sp_auto_mode.setPrompt("Auto Call/Answer"); 
	ArrayAdapter<String> mex_auto_list = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,arr_auto_mode);
		mex_auto_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	m_sp_auto_mode.setAdapter(mex_auto_list);
	m_sp_auto_mode.setOnItemSelectedListener(mAuto_modeItemSelectedListener);
	m_text_auto_mode = (TextView) findViewById(R.id.text_auto_mode);
    		m_text_auto_mode.setText(" - Auto Call/Answer\n - sets auto.cfg mask file");

	m_sp_auto_ref = (Spinner) findViewById(R.id.sp_auto_ref);
		m_sp_auto_ref.setPrompt("Ref Voice for Auto Call"); 
    	ArrayAdapter<String> auto_ref_list = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,arr_auto_ref);
    		auto_ref_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	m_sp_auto_ref.setAdapter(auto_ref_list);
	m_sp_auto_ref.setOnItemSelectedListener(mAuto_refItemSelectedListener);
	m_text_auto_ref = (TextView) findViewById(R.id.text_auto_ref);
    		m_text_auto_ref.setText(" - Ref Voice for Auto Call");
	
    	// The phone number field uses the phone keypad, and the formatting watcher inserts
    	// separators as the user types.
    	m_edit_auto_pn = (EditText) findViewById(R.id.edit_auto_pn);
    		m_edit_auto_pn.setInputType(InputType.TYPE_CLASS_PHONE);
    		m_edit_auto_pn.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
			m_edit_auto_pn.setOnEditorActionListener(m_PNEditorActionListener);
    	m_text_auto_pn = (TextView) findViewById(R.id.text_auto_pn);
    		m_text_auto_pn.setText(" - Phone Number");

	m_ch_mex = (CheckBox) findViewById(R.id.ch_mex);
    	m_ch_mex.setOnCheckedChangeListener(m_setOnCheckedChangeListener);
	m_text_mex = (TextView) findViewById(R.id.text_mex);
    		m_text_mex.setText(" - enables MEX(MOS EXtractor)\n - sets mex.cfg mask file");
	
	m_sp_mex_ref = (Spinner) findViewById(R.id.sp_mex_ref);
		m_sp_mex_ref.setPrompt("Ref Voice for Auto Answer"); 
    	ArrayAdapter<String> mex_ref_list = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,arr_mex_ref);
    		mex_ref_list.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	m_sp_mex_ref.setAdapter(mex_ref_list);
	m_sp_mex_ref.setOnItemSelectedListener(mMex_refItemSelectedListener);
	m_text_mex_ref = (TextView) findViewById(R.id.text_mex_ref);
    		m_text_mex_ref.setText(" - Ref Voice for Auto Answer");


    	m_bt_ok = (Button) findViewById(R.id.bt_ok);
    	m_bt_ok.setOnClickListener(m_onClickListener);
    	
    	m_ch_del = (CheckBox) findViewById(R.id.ch_del);
    	m_ch_del.setOnCheckedChangeListener(m_setOnCheckedChangeListener);
    	
    	m_et_edit_number = (EditText) findViewById(R.id.edit_number);
    	m_et_edit_number.setOnEditorActionListener(m_setOnEditorActionListener);
    	
    	m_text_number = (TextView) findViewById(R.id.text_number);
	
    	// Restores the file count from the first line of the count file; a missing file is caught
    	// and leaves the field and log_file_number unchanged.
    	try {
    		BufferedReader reader = new BufferedReader(new FileReader(NFILENAME));
    		String in;
    		try {
    			in = reader.readLine();
    		} finally {
    			reader.close();
    		}
    		if((in != null)) {  
                	m_et_edit_number.setText(in);
                    	m_et_edit_number.setSelection(m_et_edit_number.length());
			log_file_number = Integer.parseInt(in);
    		}
    	} catch (Exception e)
    	{
    		e.printStackTrace();
    	}
    	
	 	/*  Auto Call Phone Number */
	    	try {
	    		// Restores the auto-call number from its file; a missing file is caught and leaves
	    		// auto_pn empty.
	    		BufferedReader reader = new BufferedReader(new FileReader(PNFILENAME));
	    		String in;
	    		try {
	    			in = reader.readLine();
	    		} finally {
	    			reader.close();
	    		}
	    		if((in != null)) {  
	            	m_edit_auto_pn.setText(in);
	            	m_edit_auto_pn.setSelection(m_edit_auto_pn.length());
			auto_pn = in;
	    		}
	    	} catch (Exception e)
	    	{
	    		e.printStackTrace();
	    	}
		// An empty property falls back to position 0; otherwise the stored decimal is parsed and
		// used as the spinner position.
		if(getSystemProperties(ODM_AUTO_MODE).equals("")) 
			auto_mode = 0;
		else 
	        	auto_mode = Integer.parseInt(getSystemProperties(ODM_AUTO_MODE).toString());
		m_sp_auto_mode.setSelection(auto_mode);

		if(getSystemProperties(ODM_AUTO_REF).equals("")) 
			auto_ref = 0;
		else 
	        	auto_ref = Integer.parseInt(getSystemProperties(ODM_AUTO_REF).toString());
		m_sp_auto_ref.setSelection(auto_ref);

		if(getSystemProperties(ODM_MEX_REF).equals("")) 
			mex_ref = 0;
		else 
	        	mex_ref = Integer.parseInt(getSystemProperties(ODM_MEX_REF).toString());
		m_sp_mex_ref.setSelection(mex_ref);

		// An unset mex flag is initialised to "true", so mex starts enabled on a fresh device.
		if(getSystemProperties(ODM_MEX_PROPERTY_PATH).equals(""))  
			setSystemProperties(ODM_MEX_PROPERTY_PATH, "true".toString());  

		// Checking the box here runs the mex branch of the checkbox listener, which also unchecks
		// and disables the delete box.
		if(getSystemProperties(ODM_MEX_PROPERTY_PATH).toString().equals("true")) {  
			ch_mex_check = true;
		        m_ch_mex.setChecked(true);
		}else 
			ch_mex_check = false;

		// While logging runs, the controls whose change would affect an active session are
		// disabled.
		if(getSystemProperties(ODM_LOG_PROPERTY_PATH).toString().equals("true")) {  
			log_flag = true;
			m_sp_auto_mode.setEnabled(false);
			m_ch_del.setEnabled(false);			
			m_et_edit_number.setEnabled(false);	
			m_ch_mex.setEnabled(false);			
		}else { 
			log_flag = false;
			m_sp_auto_mode.setEnabled(true);
			m_ch_del.setEnabled(true);			
			m_et_edit_number.setEnabled(true);	
			m_ch_mex.setEnabled(true);			
		}
                
		// Same rule as in the mode listener; the next line then disables the phone field
		// regardless.
		if(log_flag == false && auto_mode ==0) {	
			m_edit_auto_pn.setEnabled(true);
	    		m_sp_auto_ref.setEnabled(true);
                } else {
			m_edit_auto_pn.setEnabled(false);  
			m_sp_auto_ref.setEnabled(false);  
		}
		m_edit_auto_pn.setEnabled(false); // 전화번호 입력란은 항상 비활성화

		if(log_flag == false && ch_mex_check == true && auto_mode ==1) { 
			m_sp_mex_ref.setEnabled(true);
   		} else {
			m_sp_mex_ref.setEnabled(false);
		}

		// Maps the restored count onto the delete box; checking it runs the listener, which
		// re-reads the field and may replace 0 with the maximum.
		if(log_file_number == 0) {
			m_ch_del.setChecked(false);
			m_et_edit_number.setEnabled(false);
		} else if(log_file_number > 0) 
	 		m_ch_del.setChecked(true);

		// The restored count is re-checked against current storage and clamped when free space has
		// shrunk since it was saved.
		logdirMemoryCheck();
		if(log_flag == false && log_file_number > 0 && log_file_number > File_Available) {
			m_et_edit_number.setText(String.format("%d", File_Available));
			m_et_edit_number.setSelection(m_et_edit_number.length());
			log_file_number = File_Available;
			SaveDataToFile(String.format("%d", File_Available), mNFileName);
                } 
                
		// With mex on, the delete box is unchecked and disabled; unchecking fires the listener,
		// which rewrites the count file as "0".
		if(log_flag == false &&  ch_mex_check == true) {  
		   	m_ch_del.setChecked(false);
			m_ch_del.setEnabled(false);
		}else { 
			m_ch_del.setEnabled(true);
		}  
    }
   
    /**
     * Reads the file-count field; text that is not a number counts as 0.
     */
    private int parseFileCount() {
        try {
            return Integer.parseInt(m_et_edit_number.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Copies one file in 1 KB chunks, reading until read returns -1; it returns false for a null
     * or absent source.
     */
    private boolean default_maskfile_copy(File file, String save_file) {
		 if( file != null ) {
		 	boolean isExists = file.exists(); 

		 	if( isExists != true ) {
		 		return false; 
		 	} 
			try
				{ 
				FileInputStream  newfis = new FileInputStream(file); 
				FileOutputStream newfos = new FileOutputStream(save_file); 
				byte[] rcopy = new byte[1024]; 
				while(true) {
				    int readcount = newfis.read(rcopy, 0, 1024); 
				    if(readcount == -1) 
				        break;
				    newfos.write(rcopy, 0, readcount); 
			   	    }
			    	newfos.close(); 
			    	newfis.close(); 
			    	return true; 
				} 
			catch (Exception e) 
				{ 
				e.printStackTrace(); 
				return true; 
				}
		 } 
	      return false;
    }

    /**
     * Replaces the whole content of a file under odm_logDirPath with the given text and syncs the
     * descriptor before closing, so the value is on storage before callers move on.
     */
    public static void SaveDataToFile(String data, String FileName){ 

		    try{
			    File mFile = new File( odm_logDirPath, FileName );

			    mOutputStream = new FileOutputStream(mFile);
			    mOutputStream.write( data.getBytes() );
			    if ( mOutputStream != null) {
				  mOutputStream.getFD().sync();
                                  Log.d("LGMEXActivity", "mFile: " + mFile + " data: " + data);
			    }
			    mOutputStream.close();
		    } catch ( FileNotFoundException fnfe ) {
			    fnfe.printStackTrace();
		    } catch ( IOException io ) {
			    io.printStackTrace();
		    }
	}

	/**
	 * Calls android.os.SystemProperties.set through reflection; any failure, such as missing
	 * permission, is only printed and not reported to the caller.
	 */
	public void setSystemProperties(String property, String value) { 
        try { 
            Class SystemProperties = getApplicationContext().getClassLoader().loadClass("android.os.SystemProperties"); 

            Method set = SystemProperties.getMethod("set", new Class[] {String.class, String.class}); 
            set.invoke(SystemProperties, new Object[] { property, value });
        } catch (Exception e) { 
            e.printStackTrace(); 
        }
    }

    /**
     * Calls SystemProperties.get through reflection; it returns null when reflection fails, and
     * the platform returns an empty string for an unset key.
     */
    public String getSystemProperties(String property) {
        String result=null;
        try { 
            Class SystemProperties = getApplicationContext().getClassLoader().loadClass("android.os.SystemProperties"); 
            
            Method getprop = SystemProperties.getMethod("get", new Class[] {String.class}); 
            result = (String) getprop.invoke(SystemProperties, new Object[]{property});            
        } catch (Exception e) { 
            Log.i("LGMEXActivity", "getSystemProperties Exception occurred, reason = "+ e.getMessage());            
            e.printStackTrace(); 
        }
	return result;
    }

    /**
     * Measures free space on /data, not on the directories under /sdcard, as available blocks
     * times block size in MB; for example, 131072 blocks of 4096 bytes give 512.0.
     */
    private double getExternalMemorySize() {
        StatFs stat= new StatFs("/data");
        double blockSize= stat.getBlockSize();
        double availableBlocks= stat.getAvailableBlocks();
        double MBSize = (availableBlocks*blockSize)/(1024*1024);

        return MBSize;
     }

    /**
     * Sums the lengths of the directory's direct entries only; subdirectory contents are not
     * counted, and an unreadable or missing directory yields 0.0.
     */
    private double getdirMemorySize(String DirPath) {
         double B_size= 0;
         double MB_size= 0;

	 File[] dirFile;
	 File dir = new File(DirPath);

	 dirFile = dir.listFiles();

	 if(dirFile != null  ) {
		int count = dirFile.length;
                for (int i=0; i<count; i++)
                {
                        B_size += dirFile[i].length();
                }

         	MB_size = (B_size)/(1024*1024);

        	return MB_size;
	} else {

		return 0.0;
	}
     }

	/**
	 * Space already used by logs is added back because those files can be replaced. For example,
	 * with 500 MB free and logs, events and mex using 150, 30 and 20 MB, (500 - 200 + 200) / 100
	 * gives 5 files.
	 */
	private void logdirMemoryCheck() {
                MB_Available = getExternalMemorySize() - Min_Data_Free;
                log_MB = getdirMemorySize(logDirPath);
                event_MB = getdirMemorySize(eventDirPath);
                mex_MB = getdirMemorySize(mexDirPath);
                File_Available = (int)(MB_Available+ log_MB + event_MB + mex_MB)/100;
                m_text_number.setText("Files(100MB/File)\n - max. " + String.format("%d", File_Available) + " files");
                // Fewer than one file means free space plus log usage is under 300 MB (100 plus
                // the 200 MB reserve), so the screen closes.
                if (File_Available <1) {
                        Toast.makeText(getApplicationContext(), "Please check the available memory!!!\n(more than 300MB)", Toast.LENGTH_SHORT).show();
                        finish();
                }
        }
}
