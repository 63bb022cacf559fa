/*
 * Builds a results screen from the MOS result folders under mexDirPath and can export every
 * measured point to an Excel sheet. onCreate sorts the subfolders oldest first and parses the
 * first mos_results_ text file in each through fileRead. fileRead fills per-folder fields
 * (avg_mos, mos_list, polqa_error), appends to cumulative per-column lists and, through
 * cal_statistics, updates per-point running statistics. Per-folder rows feed the upper list, and
 * per-point averages feed the statistics list. The export button writes the cumulative lists
 * through set_title and set_data, then closes the activity after a timed progress dialog. All
 * state is instance fields filled once in onCreate, so an export holds only what onCreate read.
 */
package com.lge.lgmex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;

public class ResultsActivity extends Activity {
	
	private static final String TAG = "DM_APP";
    private static FileOutputStream mOutputStream = null;
	static String odm_logDirPath = "/sdcard/lgodm/";
	static String cfgDirPath = "/sdcard/lgodm/cfg/";
	static String logDirPath = "/sdcard/lgodm/logs/";
	static String etcDirPath = "/system/etc/lgodm/";
	static String eventcfgDirPath = "/sdcard/lgodm/evt/";
	static String eventDirPath = "/sdcard/lgodm/events/";
    static String ODM_LOG_PROPERTY_PATH = "persist.service.odm_log.enable";
    static String ODM_AUTO_PROPERTY_PATH = "persist.service.auto.enable";
    static String ODM_MEX_PROPERTY_PATH = "persist.service.mex.enable";
    static String ODM_AUTO_MODE = "persist.service.auto.mode";
    static String ODM_AUTO_REF = "persist.service.auto.ref";
    static String ODM_MEX_REF = "persist.service.mex.ref";
    static String mPNFileName = "auto_pn.txt";
    static String PNFILENAME = "/sdcard/lgodm/auto_pn.txt";
    /**
     * Root of the result folders: each subfolder is one run holding a mos_results_ text file, and
     * export_excel writes its workbook here as well.
     */
    static String mexDirPath = "/sdcard/lgodm/mex/";
	
    ListView list;
    ListView list_head;
    ListView list_st;
    ListView list_head_st;
    ListAdapter adapter_contents;
    ListAdapter adapter_title;
    ListAdapter adapter_contents_st;
    ListAdapter adapter_title_st;
    Button m_bt_excel;
    HashMap<String, String> contents;
    HashMap<String, String> title;
    HashMap<String, String> contents_st;
    HashMap<String, String> title_st;
    ArrayList<HashMap<String, String>> mex_array;
    ArrayList<HashMap<String, String>> title_array;
    ArrayList<HashMap<String, String>> mex_array_st;
    ArrayList<HashMap<String, String>> title_array_st;
    
    private String[] arr_auto_mode = { "Auto Call", "Auto Answer" };
    private String[] arr_auto_ref = { "16KHz Ref Voice", "8KHz Ref Voice" };
    private String[] arr_mex_ref = { "16KHz Ref Voice", "8KHz Ref Voice", "Real Voice" };
    /**
     * sortFileList orders only when compareType equals this value; any other value makes every
     * comparison equal, and the stable object sort then keeps listFiles order.
     */
    public int COMPARETYPE_DATE = 1;
    /**
     * Per-folder values, reset before each folder is parsed: avg_mos comes from the file's "Avg."
     * line, while min and max are taken from mos_list after parsing.
     */
    double avg_mos = 0;
    double min_mos = 0;
    double max_mos = 0;
    /**
     * Counts the MOSLQO lines in the current folder whose value reads 0.0000; these are kept out
     * of mos_list, and a nonzero count replaces the Min column with ERR(n).
     */
    int polqa_error = 0;
    ArrayList<Double> mos_list = new ArrayList<Double>();
    /**
     * Capacity of the per-point arrays: the nth MOSLQO line of a file (from 0) updates slot n, so
     * a file may hold at most this many such lines.
     */
    int total_mos_number = 10;
    /**
     * Number of folders whose results file was parsed. It is incremented only after fileRead
     * returns, so during parsing it equals the folder's 0-based order, which cal_statistics uses
     * to seed first values; afterwards it is the divisor for the per-point averages.
     */
    int mos_index = 0;
    double [] total_mos_st = new double [total_mos_number];
    double [] avg_mos_st = new double [total_mos_number];
    double [] min_mos_st = new double [total_mos_number];
    double [] max_mos_st = new double [total_mos_number];
    double [] latest_mos_st = new double [total_mos_number];
  
    
    ProgressDialog mTBSettingDlg;
  	CountDownTimer mSettingTimer;
    
    double MB_Available = 0;
    double Min_Data_Free = 200;
    
    double log_MB = 0;
    double event_MB = 0;
    double mex_MB = 0;
    
    int File_Available = 0;
    
    /**
     * Smallest per-file MOSLQO count seen so far, with 0 meaning not yet set; it bounds both the
     * statistics rows and the rows exported per folder.
     */
    int max_mos_count = 0;
    
    /**
     * Cumulative across all parsed folders in parse order, one entry per matching line. Position k
     * in different lists describes the same measurement only while every file lists its fields in
     * the same repeating set.
     */
    ArrayList<Double> mos_list_total = new ArrayList<Double>();
    ArrayList<String> deg_file_list_total = new ArrayList<String>();
    ArrayList<String> deg_sample_rate_list_total = new ArrayList<String>();
    ArrayList<String> deg_active_speech_level_list_total = new ArrayList<String>();
    ArrayList<String> deg_pause_level_list_total = new ArrayList<String>();
    ArrayList<String> deg_snr_list_total = new ArrayList<String>();
    ArrayList<String> deg_mute_list_total = new ArrayList<String>();
    ArrayList<String> avg_delay_list_total = new ArrayList<String>();
    ArrayList<String> attenuation_list_total = new ArrayList<String>();
    ArrayList<String> polqa_result_list_total = new ArrayList<String>();
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);
        
        m_bt_excel = (Button) findViewById(R.id.bt_excel);
        m_bt_excel.setOnClickListener(m_onClickListener);
        
        // The statistics header is a one-row list that uses the same row layout as the data rows,
        // so the columns line up.
        list_head_st = (ListView) this.findViewById(R.id.title_st);
        list_st = (ListView) this.findViewById(R.id.contents_st);
        
        mex_array_st = new ArrayList<HashMap<String, String>>();
        title_array_st = new ArrayList<HashMap<String, String>>();
        
        title_st = new HashMap<String, String>();
        title_st.put("point_mos", "MOS Point");
        title_st.put("avg_mos", "Avg MOS");
        title_st.put("min_mos", "Min MOS");
        title_st.put("max_mos", "Max MOS");
        title_st.put("latest_mos", "Latest MOS");
        title_array_st.add(title_st);

        try {
        	adapter_title_st = new SimpleAdapter(this, title_array_st, R.layout.lgodm_mex_st_row, 
        			new String[] {"point_mos", "avg_mos", "min_mos", "max_mos", "latest_mos"}, 
        			new int[] {R.id.point_mos_st, R.id.avg_mos_st, R.id.min_mos_st, R.id.max_mos_st, R.id.latest_mos_st});
        	list_head_st.setAdapter(adapter_title_st);
        }catch(Exception e) {
        	e.printStackTrace();
        }
        Log.d("LGMEXActivity", "make title_st");
        
        int i = 0;
        // Zeroes the per-point accumulators before any file is parsed, because cal_statistics adds
        // into total_mos_st.
        for(i = 0; i < total_mos_number; i++) {
        	total_mos_st[i] = 0;
        	avg_mos_st[i] = 0;
        	min_mos_st[i] = 0;
        	max_mos_st[i] = 0;
        	latest_mos_st[i] = 0;
        }
        
        // Empties the cumulative lists so that a later export covers only what this onCreate
        // parsed.
        mos_list_total.clear();
        deg_file_list_total.clear();
        deg_sample_rate_list_total.clear();
        deg_active_speech_level_list_total.clear();
        deg_pause_level_list_total.clear();
        deg_snr_list_total.clear();
        deg_mute_list_total.clear();
        avg_delay_list_total.clear();
        attenuation_list_total.clear();
        polqa_result_list_total.clear();
        
        list_head = (ListView) this.findViewById(R.id.title);
        list = (ListView) this.findViewById(R.id.contents);
        
        mex_array = new ArrayList<HashMap<String, String>>();
        title_array = new ArrayList<HashMap<String, String>>();
        
        title = new HashMap<String, String>();
        title.put("avg_mos", "Avg MOS");
        title.put("min_mos", "Min MOS");
        title.put("max_mos", "Max MOS");
        title.put("gap_mos", "Max - Min");
        title.put("dir_name", "Directory Name");
        title_array.add(title);

        try {
        	adapter_title = new SimpleAdapter(this, title_array, R.layout.lgodm_mex_row, 
        			new String[] {"avg_mos", "min_mos", "max_mos", "gap_mos", "dir_name"}, 
        			new int[] {R.id.avg_mos, R.id.min_mos, R.id.max_mos, R.id.gap_mos, R.id.dir_name});
        	list_head.setAdapter(adapter_title);
        }catch(Exception e) {
        	e.printStackTrace();
        }
        Log.d("LGMEXActivity", "make title");
        
        File mexdir = new File (mexDirPath);
		// listFiles returns null when the path is missing or is not a directory; then only the two
		// headers are shown.
		if (mexdir.listFiles() != null){
			File [] files = mexdir.listFiles();
			
			// An empty folder returns here, before either content adapter is set.
			if (files == null || files.length == 0){
				return;
			}
			// Oldest first by modification time, so rows, mos_index order and latest_mos_st all
			// end with the newest folder.
			files = sortFileList(files, COMPARETYPE_DATE);
			int j = 0;
			for (j = 0; j < files.length; j++){
				String latest_dir = files[j].getName();
				File lastest_mexdir = new File (mexDirPath + latest_dir);
				// Plain files, such as the exported workbook, return null from listFiles and are
				// skipped.
				if (lastest_mexdir.listFiles() != null){
					File [] lastest_files = lastest_mexdir.listFiles();
					
					if (lastest_files == null || lastest_files.length == 0){
						continue;
					}
					
					// Clears the per-folder state so values from the previous folder cannot leak
					// into this row.
					mos_list.clear();
					min_mos = 0;
					max_mos = 0;
					avg_mos = 0;
					polqa_error = 0;
					
					// Only the first file whose name contains mos_results_ and ends in .txt is
					// parsed, in whatever order listFiles returns the entries.
					for (i = 0; i < lastest_files.length; i++){
						String latest_name = lastest_files[i].getName();
						
						if (latest_name.endsWith(".txt") && latest_name.contains("mos_results_")){
							fileRead(latest_dir, latest_name);
							// Counts the folder even if its row is later dropped by the check
							// below, so averages include it.
							mos_index++;
							break;
						}
					}
					
					// A row needs a nonzero Avg. value and at least one nonzero MOS. Example:
					// values 3.1, 0.0000 and 3.5 give mos_list [3.1, 3.5] and polqa_error 1, so
					// Min shows ERR(1), Max shows 3.5000 and Max - Min shows 0.4000.
					if (avg_mos != 0 && !mos_list.isEmpty()){
						min_mos = Collections.min(mos_list);
						max_mos = Collections.max(mos_list);
						contents = new HashMap<String, String>();
				        contents.put("avg_mos", String.format("%.4f", avg_mos));
				        if (polqa_error > 0)
				        	contents.put("min_mos", String.format("ERR(%d)", polqa_error));
				        else
				        	contents.put("min_mos", String.format("%.4f", min_mos));
				        contents.put("max_mos", String.format("%.4f", max_mos));
				        contents.put("gap_mos", String.format("%.4f", max_mos - min_mos));
				        contents.put("dir_name", latest_dir);
					    mex_array.add(contents);
					}
				}
			}
			
		    try {
	            adapter_contents = new SimpleAdapter(this, mex_array, R.layout.lgodm_mex_row, 
	                    new String[] {"avg_mos", "min_mos", "max_mos", "gap_mos", "dir_name"}, 
	                    new int[] {R.id.avg_mos, R.id.min_mos, R.id.max_mos, R.id.gap_mos, R.id.dir_name});
	            list.setAdapter(adapter_contents);
	            list.setOnItemClickListener(mMexClickListener);
	            // The files are sorted oldest first, so the last index scrolls toward the newest
	            // row; mex_array may hold fewer rows than there are files.
	            list.setSelection(files.length - 1);
            } catch (Exception e) {
	            e.printStackTrace();
	        }
			
		    Log.d("LGMEXActivity", "make contents");
			// Example: if point #1 read 3.0 and then 4.0 in two folders, total is 7.0 and
			// mos_index is 2, giving 3.5000. Totals include 0.0000 values and folders that have no
			// row.
			for (i = 0; i < max_mos_count; i++){
				avg_mos_st[i] = total_mos_st[i] / mos_index;
				contents_st = new HashMap<String, String>();
				contents_st.put("point_mos", String.format("  #%03d  ", i+1));
			    contents_st.put("avg_mos", String.format("%.4f", avg_mos_st[i]));
			    contents_st.put("min_mos", String.format("%.4f", min_mos_st[i]));
			    contents_st.put("max_mos", String.format("%.4f", max_mos_st[i]));
			    contents_st.put("latest_mos", String.format("%.4f", latest_mos_st[i]));
			    mex_array_st.add(contents_st);
			}
		    
		    try {
	            adapter_contents_st = new SimpleAdapter(this, mex_array_st, R.layout.lgodm_mex_st_row, 
	                    new String[] {"point_mos", "avg_mos", "min_mos", "max_mos", "latest_mos"}, 
	                    new int[] {R.id.point_mos_st, R.id.avg_mos_st, R.id.min_mos_st, R.id.max_mos_st, R.id.latest_mos_st});
	            list_st.setAdapter(adapter_contents_st);
	            list_st.setSelection(files.length - 1);
            } catch (Exception e) {
	            e.printStackTrace();
	        }
		    Log.d("LGMEXActivity", "make contents_st");
		}
    }
		
    
    /**
     * Export runs synchronously on the UI thread before the broadcast and the closing timer start.
     */
    View.OnClickListener m_onClickListener = new View.OnClickListener() {
    	public void onClick(View v) {					
    		switch(v.getId()) {
    			case R.id.bt_excel:
        	        export_excel();
        	        Log.d("LGMEXActivity", "LGMEX Export To Excel!!");
        			// Broadcasts ACTION_MEDIA_MOUNTED with a file URI for the log root after the
        			// workbook is written.
        			sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + odm_logDirPath)));
        			// The activity closes 2000 ms later through executeTimer.
        			executeTimer(false, 2000);
    				break;

    			default:
    				break;
    		}
    	}
    };
    
	/**
	 * Shows a cancelable progress dialog and, after nTime ms, dismisses it and finishes the
	 * activity. Cancelling the dialog does not stop the timer, so finish still happens; the method
	 * always returns true.
	 */
	private boolean executeTimer(boolean flag, int nTime){
		mTBSettingDlg = new ProgressDialog(ResultsActivity.this);
		mTBSettingDlg.setTitle("Wait...");
		mTBSettingDlg.setMessage("Please wait while exporting...");
		mTBSettingDlg.setIndeterminate(true);
		mTBSettingDlg.setCancelable(true);
		mTBSettingDlg.show();
			
	    // The tick interval equals the total length, so only onFinish carries behaviour.
	    mSettingTimer = new CountDownTimer(nTime, nTime) {
      		@Override
      		public void onTick(long millisUntilFinished) {
      		}
      		
      		@Override
      		public void onFinish() {
      			mTBSettingDlg.dismiss();
      			finish();
      		}
		}.start();
		
		return true;
	}
    
    /**
     * Builds the workbook in memory, a header row and then the data rows, and writes it in one
     * step; it is rebuilt from the cumulative lists on every call.
     */
    public void export_excel() {
    	String sRealFileName = "MOS Results.xls";
    	HSSFWorkbook wb = new HSSFWorkbook();
        HSSFSheet sheet = wb.createSheet("Results");
        HSSFFont font_title = wb.createFont();
        font_title.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
        
        HSSFCellStyle style_title = wb.createCellStyle();
        // A solid fill using palette index 31 sets the header background.
        style_title.setFillForegroundColor((short) 31);
        style_title.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        style_title.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
        style_title.setAlignment(HSSFCellStyle.ALIGN_CENTER);
        style_title.setBorderBottom(HSSFCellStyle.BORDER_MEDIUM);
        style_title.setBorderTop(HSSFCellStyle.BORDER_MEDIUM);
        style_title.setBorderLeft(HSSFCellStyle.BORDER_MEDIUM);
        style_title.setBorderRight(HSSFCellStyle.BORDER_MEDIUM);
        style_title.setFont(font_title);
        set_title(sheet, style_title);
        
        HSSFFont font_data = wb.createFont();
        
        HSSFCellStyle style_data = wb.createCellStyle();
        style_data.setAlignment(HSSFCellStyle.ALIGN_RIGHT);
        style_data.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
        style_data.setBorderBottom(HSSFCellStyle.BORDER_MEDIUM);
        style_data.setBorderTop(HSSFCellStyle.BORDER_MEDIUM);
        style_data.setBorderLeft(HSSFCellStyle.BORDER_MEDIUM);
        style_data.setBorderRight(HSSFCellStyle.BORDER_MEDIUM);
        style_data.setFont(font_data);
        set_data(sheet, style_data);
         
        try { 
            // Writing replaces any earlier export of the same name. Failures are only printed, so
            // the progress dialog and the close still follow.
            FileOutputStream fileOut = new FileOutputStream(mexDirPath + "/" + sRealFileName);
            wb.write(fileOut);
            fileOut.close(); 
        } catch ( Exception ex ) {
    	    ex.printStackTrace();
    	} 
    }
    
    /**
     * Each folder takes a block of max_mos_count rows starting at row index*max_mos_count+1, one
     * row per point, and reads the cumulative lists, where fileRead appended each folder's points
     * one after another, at position index*max_mos_count+i. Example: 3 points a folder, folder
     * index 1, point i 2 → sheet row 6, list element 5.
     */
    public void set_data(HSSFSheet sheet, HSSFCellStyle style) {
    	int index = 0;
    	int i = 0;
    	for (index = 0; index < mos_index; index++) {
    		// Region takes (rowFrom, colFrom, rowTo, colTo): the block's rows of column 0 are
    		// merged for the folder label.
    		sheet.addMergedRegion(new Region(index*max_mos_count+1,(short)0,index*max_mos_count+max_mos_count,(short)0));
    		for(i = 0; i < max_mos_count; i++) {
                int cellnum = 0;
                HSSFRow row = sheet.createRow(index*max_mos_count+i+1);
                HSSFCell cell = row.createCell(cellnum);
                cell.setCellStyle(style);
                // Every row of the block receives the folder label, but the merged region displays
                // only the top cell's value.
                cell.setCellValue(String.format("#%03d", index+1));
                cellnum++;
                
                cell = row.createCell(cellnum);
                cell.setCellStyle(style);
                cell.setCellValue(String.format("#%03d", i+1));
                cellnum++;
                
                cell = row.createCell(cellnum);
                cell.setCellStyle(style);
                // MOSLQO is written as a number, while all other fields are written as the text
                // that followed their label.
                cell.setCellValue(mos_list_total.get(index*max_mos_count+i));
                cellnum++;
                
                cell = row.createCell(cellnum);
                cell.setCellStyle(style);
                cell.setCellValue(deg_file_list_total.get(index*max_mos_count+i));
                cellnum++;
                
                cell = row.createCell(cellnum);
                cell.setCellStyle(style);
                cell.setCellValue(deg_sample_rate_list_total.get(index*max_mos_count+i));
                cellnum++;
                
                cell = row.createCell(cellnum);
                cell.setCellStyle(style);
                cell.setCellValue(deg_active_speech_level_list_total.get(index*max_mos_count+i));
                cellnum++;
                
                cell = row.createCell(cellnum);
                cell.setCellStyle(style);
                cell.setCellValue(deg_pause_level_list_total.get(index*max_mos_count+i));
                cellnum++;
                
                cell = row.createCell(cellnum);
                cell.setCellStyle(style);
                cell.setCellValue(deg_snr_list_total.get(index*max_mos_count+i));
                cellnum++;
                
                cell = row.createCell(cellnum);
                cell.setCellStyle(style);
                cell.setCellValue(deg_mute_list_total.get(index*max_mos_count+i));
                cellnum++;
                
                cell = row.createCell(cellnum);
                cell.setCellStyle(style);
                cell.setCellValue(avg_delay_list_total.get(index*max_mos_count+i));
                cellnum++;
                
                cell = row.createCell(cellnum);
                cell.setCellStyle(style);
                cell.setCellValue(attenuation_list_total.get(index*max_mos_count+i));
                cellnum++;
                
                cell = row.createCell(cellnum);
                cell.setCellStyle(style);
                cell.setCellValue(polqa_result_list_total.get(index*max_mos_count+i));
                cellnum++;

            }
        }
    }
    
    /**
     * Column widths use units of 1/256 of a character, so 5500 is about 21 characters. The header
     * order matches the cell order in set_data.
     */
    public void set_title(HSSFSheet sheet, HSSFCellStyle style) {
    	
    	sheet.setColumnWidth(0, 5500);
        sheet.setColumnWidth(1, 5500);
        sheet.setColumnWidth(2, 5500);
        sheet.setColumnWidth(3, 18000);
        sheet.setColumnWidth(4, 5500);
        sheet.setColumnWidth(5, 5500);
        sheet.setColumnWidth(6, 5500);
        sheet.setColumnWidth(7, 5500);
        sheet.setColumnWidth(8, 5500);
        sheet.setColumnWidth(9, 5500);
        sheet.setColumnWidth(10, 5500);
        sheet.setColumnWidth(11, 8000);
        
        HSSFRow row = sheet.createRow(0);
		 
        HSSFCell cell = row.createCell(0);
        cell.setCellValue("Index");
        cell.setCellStyle(style);
        
        cell = row.createCell(1);
        cell.setCellValue("MOS Point");
        cell.setCellStyle(style);
        
        cell = row.createCell(2);
        cell.setCellValue("MOSLQO");
        cell.setCellStyle(style);
        
        cell = row.createCell(3);
        cell.setCellValue("Deg File");
        cell.setCellStyle(style);
        
        cell = row.createCell(4);
        cell.setCellValue("Deg Sample Rate");
        cell.setCellStyle(style);
        
        cell = row.createCell(5);
        cell.setCellValue("Deg Active Speech Level");
        cell.setCellStyle(style);
            
        cell = row.createCell(6);
        cell.setCellValue("Deg Pause Level");
        cell.setCellStyle(style);
             
        cell = row.createCell(7);
        cell.setCellValue("Deg SNR");
        cell.setCellStyle(style);
        
        cell = row.createCell(8);
        cell.setCellValue("Deg MUTE");
        cell.setCellStyle(style);
        
        cell = row.createCell(9);
        cell.setCellValue("Avg Delay");
        cell.setCellStyle(style);
        
        cell = row.createCell(10);
        cell.setCellValue("Attenuation");
        cell.setCellStyle(style);
                 
        cell = row.createCell(11);
        cell.setCellValue("POLQA Result");
        cell.setCellStyle(style);
       
    }
    
    /**
     * count is the point slot. The first folder (mos_index 0) seeds min, max and avg; later
     * folders only widen min and max. total always accumulates and latest is overwritten, so it
     * ends with the last folder parsed. The avg value set here is later replaced in onCreate by
     * total divided by mos_index.
     */
    public void cal_statistics (int count, double value){
    	if (mos_index == 0){
    		min_mos_st[count] = value;
    		max_mos_st[count] = value;
    		avg_mos_st[count] = value;
    	}
    	else{
    		if (min_mos_st[count] > value)
				min_mos_st[count] = value;
    		
    		if (max_mos_st[count] < value)
				max_mos_st[count] = value;
    	}	    		
    	total_mos_st[count] += value;
    	latest_mos_st[count] = value;
    }
    
    /**
     * Parses the file line by line by label prefix, updating the per-folder fields, the cumulative
     * lists and the per-point statistics, and returns the whole text. "Avg Delay" does not start
     * with "Avg.", so the two branches cannot both match.
     */
    public String fileRead(String latest_dir, String latest_name) {
    	String str;
    	String data = "";
    	int mos_count = 0;
    	File mFile = new File(mexDirPath + latest_dir + File.separator + latest_name);
    	if(mFile != null && mFile.exists()) {
            try {
                FileInputStream fis = new FileInputStream(mexDirPath + latest_dir + File.separator + latest_name);
                BufferedReader bufferReader = new BufferedReader(new InputStreamReader(fis));
                while((str = bufferReader.readLine()) != null) {
                	if (str.startsWith("Avg.")){
                		// The value is taken from column 13 to the end of the line. A parse
                		// failure throws NumberFormatException, which the IOException handlers
                		// below do not catch.
                		avg_mos = Double.parseDouble(str.substring(13, str.length()));
                	}
                	else if (str.startsWith("MOSLQO")){
                		// Compares the six characters at columns 8 to 13 with "0.0000"; a shorter
                		// line throws StringIndexOutOfBoundsException.
                		if (str.substring(8, 14).equals("0.0000")){
                			polqa_error++;
                		}
                		else{
                			mos_list.add(Double.parseDouble(str.substring(8, str.length())));
                		}
                		
                		// Zero values are kept out of mos_list but still go to the totals and to
                		// the per-point statistics.
                		mos_list_total.add(Double.parseDouble(str.substring(8, str.length())));
                		Log.d("LGMEXActivity", String.format("mos_count: %d, ", mos_count));
                		cal_statistics(mos_count, Double.parseDouble(str.substring(8, str.length())));
                		mos_count++;                	
                	}
                	else if (str.startsWith("Deg File")){
                		// The folder name is prefixed so the exported Deg File column identifies
                		// the run.
                		deg_file_list_total.add(latest_dir + File.separator + str.substring(10, str.length()));
                	}
                	else if (str.startsWith("Deg Sample Rate")){
                		deg_sample_rate_list_total.add(str.substring(17, str.length()));
                	}
                	else if (str.startsWith("Deg Active Speech Level")){
                		deg_active_speech_level_list_total.add(str.substring(25, str.length()));
                	}
                	else if (str.startsWith("Deg Pause Level")){
                		deg_pause_level_list_total.add(str.substring(17, str.length()));
                	}
                	else if (str.startsWith("Deg SNR")){
                		deg_snr_list_total.add(str.substring(9, str.length()));
                	}
                	else if (str.startsWith("Deg MUTE")){
                		deg_mute_list_total.add(str.substring(10, str.length()));
                	}
                	else if (str.startsWith("Avg Delay")){
                		avg_delay_list_total.add(str.substring(11, str.length()));
                	}
                	else if (str.startsWith("Attenuation")){
                		attenuation_list_total.add(str.substring(13, str.length()));
                	}
                	else if (str.startsWith("POLQA Result")){
                		polqa_result_list_total.add(str.substring(14, str.length()));
                    }

                    data += str + "\n";
                }
                bufferReader.close();
                fis.close();
            } 
            catch(FileNotFoundException fnfe) {
                fnfe.printStackTrace();
            } 
            catch(IOException io) {
                io.printStackTrace();
            }
        }
    	
    	// Example: counts 4, 5 and 3 give 4, 4 and then 3. A missing file or a file with no MOSLQO
    	// lines sets the value to 0, and the next file's count then replaces it.
    	if (max_mos_count == 0)
    		max_mos_count = mos_count;
    	else
    		if (max_mos_count > mos_count)
    			max_mos_count = mos_count;
        
        return data;
    }
    
    /**
     * Opens a dialog with the raw text of the clicked folder's results file.
     */
    private AdapterView.OnItemClickListener mMexClickListener = new AdapterView.OnItemClickListener() {
    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position, long l_position) {
    		// position indexes mex_array, which matches the displayed rows even when some folders
    		// were skipped.
    		String mDir = mex_array.get(position).get("dir_name");
    		String data = "";
    		// The name is rebuilt as mos_results_<folder>.txt; if no file has exactly that name,
    		// the dialog opens with an empty body.
    		File mFile = new File(mexDirPath + mDir + File.separator + "mos_results_" + mDir + ".txt");
            if(mFile != null && mFile.exists()) {
                try {
                    FileInputStream fis = new FileInputStream(mexDirPath + mDir + File.separator + "mos_results_" + mDir + ".txt");
                    BufferedReader bufferReader = new BufferedReader(new InputStreamReader(fis));
                    String str = null;
                    while((str = bufferReader.readLine()) != null) {
                        data += str + "\n";
                    }
                    bufferReader.close();
                    fis.close();
                } 
                catch(FileNotFoundException fnfe) {
                    fnfe.printStackTrace();
                } 
                catch(IOException io) {
                    io.printStackTrace();
                }
            }
            
            View view_dlg = getLayoutInflater().inflate(R.layout.lgodm_mex_dlg, null);
            
            TextView txtTitle = (TextView) view_dlg.findViewById(R.id.title);
            txtTitle.setTextSize(18);
            txtTitle.setTextColor(Color.parseColor("#FFA500"));
            txtTitle.setText(mDir);
            
            TextView message = (TextView) view_dlg.findViewById(R.id.message);
            message.setTextSize(12);
            message.setText(data);
    		
    		AlertDialog.Builder alt = new AlertDialog.Builder(ResultsActivity.this);
    		alt
    		.setView(view_dlg)
    		.setCancelable(true)
    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                   dialog.cancel();
               }
            });
    		AlertDialog alert = alt.create();
		        	alert.show();
    	}
    };
    
    /**
     * Sorts the given array in place and returns that same array. It compares the decimal text of
     * lastModified values; for timestamps with the same number of digits, text order equals
     * numeric order.
     */
    public File[] sortFileList(File[] files,  final int compareType) {
    	Arrays.sort(files, new Comparator<Object>() {
    		@Override
    		public int compare(Object object1, Object object2) {
    			String s1 = "";
    			String s2 = "";
    			if (compareType == COMPARETYPE_DATE) {
    				s1 = ((File)object1).lastModified() + "";
    				s2 = ((File)object2).lastModified() + "";
    			}
    						
    			return s1.compareTo(s2);
    		}
    	});
    			
   		return files;
    }
    
    /**
     * Calls android.os.SystemProperties.set through reflection. The Class object passed as
     * receiver is ignored because the method is static; any failure is printed and the property is
     * left unchanged.
     */
    public void setSystemProperties(String prop_key, String prop_value) {
        try {
            Class systemProperties = 
                getApplicationContext().getClassLoader().loadClass("android.os.SystemProperties");
                Method set = systemProperties.getMethod("set", new Class[] {String.class, String.class});
                set.invoke(systemProperties, prop_key, prop_value);
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
}
