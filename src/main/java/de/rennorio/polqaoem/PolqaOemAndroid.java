/*
 * Runs a POLQA scoring screen: it prepares a working folder on external storage, copies the
 * bundled wave assets into it, and builds PolqaJobList arrays from either the two chosen wave
 * paths or from checked batch text files. A worker thread passes every job to PolqaCalculator. A
 * Handler brings progress text, the refreshed result text and a final toast back to the UI thread.
 * polqaJobLists is the state they all share: click handlers replace the whole array before a run,
 * the worker fills its results, and the display runnables read it afterwards. Preferences are
 * clamped, and the stored ones cleared, after onCreate and whenever the settings screen returns.
 */
package de.rennorio.polqaoem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import de.rennorio.polqa.PolqaWrapper;
import de.rennorio.utils.PolqaCalculator;
import de.rennorio.utils.PolqaJob;
import de.rennorio.utils.PolqaJobList;
import de.rennorio.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PolqaOemAndroid extends Activity {
	
	// Menu/Dialog items
	private static final int MENU_SELECT_REF_FILE = Menu.FIRST;
	/**
	 * Menu item ids start at Menu.FIRST and are matched in onMenuItemSelected, so each must stay
	 * distinct.
	 */
	private static final int MENU_SELECT_TEST_FILE = Menu.FIRST + 1;
	private static final int MENU_CALCULATE_POLQA = Menu.FIRST + 2;
	private static final int MENU_CALCULATE_POLQA_LIST = Menu.FIRST + 3;
	private static final int MENU_SETTINGS = Menu.FIRST + 4;
	private static final int MENU_GENERATE_LICENSE_INFO_FILE = Menu.FIRST + 5;

	/**
	 * Dialog ids passed to showDialog and switched on in onCreateDialog; an id not listed there
	 * produces a null dialog.
	 */
	private static final int DIALOG_SELECT_REF_FILE = 1;
	private static final int DIALOG_SELECT_TEST_FILE = 2;
	private static final int DIALOG_SELECT_BATCH_FILE = 3;
	
	// Preferences
	private boolean prefsPolqaDisableLevelAlignment;
	/**
	 * Options copied into every job list at fill time; readPreferences keeps the repetition count
	 * within 1..MAX_NUMBER_OF_REPITITIONS.
	 */
	private boolean prefsPolqaDisableSrConversion;
	private boolean prefsPolqaEnableHaMode;
	private int prefsNumberOfRepetitions;
	private int prefsBatchNumberLinesToSkip;
	
	// POLQA
	private PolqaCalculator polqaCalculator;
	/**
	 * Holds one job list for a manual run or one per checked batch file; each run swaps in a new
	 * array rather than editing the old one.
	 */
	private PolqaJobList [] polqaJobLists = {new PolqaJobList()};

	// UI
	public static String progressDialogMessage;
	
	/**
	 * threadStop is set by the progress dialog's Cancel button and read by the worker only after
	 * each job, so a stop takes effect once the current calculation returns.
	 */
	private Thread thread;
	private volatile boolean threadStop;
	/**
	 * Created together with the activity on the UI thread, so runnables posted to it from the
	 * worker execute on the UI thread.
	 */
	private final Handler mHandler = new Handler();
	private ProgressDialog progressDialog;

	protected ArrayAdapter<CharSequence> arrayAdapterListeningCondition;

	private Button btnTest01;
	private Button btnSelectReferenceFile;
	private Button btnSelectTestFile;
	private Button btnCalculatePolqa;
	private Spinner spinnerListeningCondition;
	private EditText editReferenceFile;
	private EditText editTestFile;
	private TextView lblResult;
	private TextView lblTest01;

	/**
	 * Names of the .wav and .txt files in waveFilePath, rescanned each time onCreateDialog runs
	 * (each time a picker opens: a dismissed picker is dropped);
	 * the flags array runs parallel to currentTextFileList and holds the batch dialog's check
	 * boxes.
	 */
	private String [] currentWaveFileList;
	private String [] currentTextFileList;
	private boolean [] currentTextFileListFlags;

	/**
	 * Looked up directly by job.result.result in showResults, so a code must lie in 0..16 to have
	 * an entry here.
	 */
	public static final String[] POLQA_ERROR_CODE_STRINGS = { 
		"OK", 
		"MEMORY_ALLOCATION_FAILED",
		"REGISTRATION_FAILED",
		"INITIALISATION_FAILED",
		"CALCULATION_FAILED",
		"CEATE_LICENCE_INFO_FAILED",
		"INPUT_SIGNALS_TOO_LONG",
		"POLQA_INPUT_SIGNALS_TOO_SHORT",
		"SAMPLE_RATE_NOT_SUPPORTED",
		"WRONG_HANDLE",
		"FILE_OPEN_FAILED",
		"POLQA_RESULT_LEVEL_TOO_LOW",
		"POLQA_LIMIT_EXCEEDED",
		"POLQA_LIMIT_INTERNAL_ERROR",
		"POLQA_COMMANDLINE_FAILED",
		"LOAD_AUDIO_FAILED",
		"JOB_NOT_STARTED"
		};
	
	/**
	 * Caps both the repetition preference and the number of entries showResults prints.
	 */
	private static final int MAX_NUMBER_OF_REPITITIONS = 10;
	private static final int MAX_BATCH_NUMBER_LINES_TO_SKIP = 999999;

	public static final String licenseFileName = "PolqaLicenseFile.txt";
	public static final String licenseInfoFileName = "LicenseInfoFile.txt";
	public static String waveFilePath;

	/**
	 * Passed unchanged into every job list, for manual and batch runs alike.
	 */
	int ituVersion = 131072;
	/**
	 * Spinner position; fillSingle gets true only for position 1. Batch runs do not use it.
	 */
	private int listeningCondition = 0;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		btnTest01 = (Button) findViewById(R.id.btnTest01);
		btnSelectReferenceFile = (Button) findViewById(R.id.btnSelectReferenceFile);
		btnSelectTestFile = (Button) findViewById(R.id.btnSelectTestFile);
		btnCalculatePolqa = (Button) findViewById(R.id.btnCalculatePolqa);
		spinnerListeningCondition = (Spinner) findViewById(R.id.spinnerListeningCondition);
		editReferenceFile = (EditText) findViewById(R.id.editReferenceFile);
		editTestFile = (EditText) findViewById(R.id.editTestFile);
		lblResult = (TextView) findViewById(R.id.lblResult);
		lblTest01 = (TextView) findViewById(R.id.lblTest01);
		arrayAdapterListeningCondition = ArrayAdapter.createFromResource(this,
				R.array.listening_conditions, android.R.layout.simple_spinner_item);

		// files path
		waveFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator 
			+ "rennorio" + File.separator 
			+ "polqa" + File.separator;

		// Prefills both path fields with default sample names inside the working folder.
		editReferenceFile.setText( waveFilePath + "RefNB.wav");
		btnSelectReferenceFile.setOnClickListener(btnSelectReferenceFileOnClick);

		editTestFile.setText( waveFilePath + "TestNB.wav");
		btnSelectTestFile.setOnClickListener(btnSelectTestFileOnClick);
		
		btnCalculatePolqa.setOnClickListener(btnCalculatePolqaOnClick);
		
		arrayAdapterListeningCondition.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerListeningCondition.setAdapter(arrayAdapterListeningCondition);
		spinnerListeningCondition.setSelection(0, true);
		spinnerListeningCondition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				listeningCondition = position;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}

		});
		
		btnTest01.setOnClickListener(btnTest01OnClick);
		
		// At this point polqaJobLists still holds only the initial single list.
		showResults();

		// The calculator gets the license file path inside the same folder together with the
		// telephony service object.
		polqaCalculator = new PolqaCalculator(waveFilePath + licenseFileName, this.getSystemService(Context.TELEPHONY_SERVICE));
		
		//restore preferences
		readPreferences();
		// The held values are clamped first, then stored back in place of what was stored.
		writePreferences();
		
		// Analyse the current status of external storage and set states accordingly
		String state = android.os.Environment.getExternalStorageState();
		// Without mounted external storage a message is shown and the activity finishes when OK is
		// pressed; the folder creation and asset copy below are skipped.
		if (!android.os.Environment.MEDIA_MOUNTED.equals(state)) {
			new AlertDialog.Builder(this)
			.setMessage("Error:\nThis application needs external storage to work correctly. Please insert an external storage card or disconnect the phone from your PC.")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					finish();
				}
			})
			.show();
		} else {
			// check and create folders if required
			File pubFolder = new File(waveFilePath);
			// mkdirs also creates missing parent folders; its boolean result is not checked.
			if (!pubFolder.exists()) {
				pubFolder.mkdirs();
			}

			// copy wave files to sdcard 
			AssetManager am = getResources().getAssets();
			try {
				// Only assets under wavefiles are copied, and a file that already exists on
				// storage is left untouched, so local changes survive restarts.
				String[] waveFileList = am.list("wavefiles");
				byte[] buffer = new byte[4096];
				for (String filename : waveFileList) {
					File targetFile = new File(waveFilePath + File.separator + filename);
					if (!targetFile.exists()) {
						InputStream is = am.open("wavefiles" + File.separator + filename);
						FileOutputStream fos = null;
						try {
							fos = new FileOutputStream(targetFile);
							// Copies in 4096-byte chunks until read returns a value of zero or less,
							// then closes both streams and moves to the next asset.
							while (true) {
								int bytesRead = is.read(buffer);
								if (bytesRead > 0) {
									fos.write(buffer, 0, bytesRead);
								}
								else {
									break;
								}
							}
						} catch (IOException e) {
							// remove the partial copy so the next start copies it again
							targetFile.delete();
							throw e;
						} finally {
							if (fos != null) {
								fos.close();
							}
							is.close();
						}
					}
				}
			} catch (IOException e) {
				Toast.makeText(this, "Error: Copying wave files failed", Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * threadStop is cleared and the progress dialog created before the thread starts, because the
	 * worker reads both. The dialog's initial maximum is the job count of the first list, and the
	 * worker resets it for each list.
	 */
	private void startPolqaCalculationThread(String jobName) {
		// create and start thread for polqa calculation
		thread = new Thread() {
		    @Override 
		    public void run() { 
		    	calculatePolqa(); 
		    } 
		}; 
		threadStop = false;
		createProgressDialog(polqaJobLists[0].jobList.length, jobName);
		thread.start();
		progressDialog.show();
	}
	
	/**
	 * Runs on the worker thread. A partial wake lock keeps the CPU running while the screen is
	 * off. The lists are processed in array order, and the lock is released before showThreadEnd
	 * is posted.
	 */
	private void calculatePolqa() {
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "My Tag");

		wl.acquire();
		
		jobLists:
		for (int i = 0; i< polqaJobLists.length; ++i) {
			PolqaJobList jobList = polqaJobLists[i];

			//  update progress dialog
			if (progressDialog != null) {
				// The text goes through a static field and a posted runnable, so the dialog
				// message itself is changed on the UI thread.
				progressDialogMessage = "Calculating POLQA (" + jobList.batchFileName + ")";
				mHandler.post(updateProgressDialogMessage);
				progressDialog.setMax(jobList.jobList.length);
				progressDialog.setProgress(0);
			}

			for (int j = 0; j < jobList.jobList.length; ++j ) {
				// clear result list
				PolqaJob job = jobList.jobList[j];
				// Clearing the previous result first means every job starts from an empty result.
				job.result.reset();

				polqaCalculator.Calc(job);

				// The second argument is false only for the first job of each list and true for
				// every later job.
				jobList.logResult(j, j != 0);

				if (progressDialog != null) {
					progressDialog.setProgress(j + 1);
				}
				// After every job the whole result text is rebuilt from the first list.
				mHandler.post(updateResults);
				
				// a stop request ends all remaining job lists
				if (threadStop) {
					// The labelled break leaves both loops, so the wake lock release and the end
					// notice below still run.
					break jobLists;
				}
			}
		}
		
		wl.release();
		
		// done with all jobs, hide progress dialog
		mHandler.post(showThreadEnd);
	}
	
	// need a runnable for handler
	private final Runnable updateResults = new Runnable() {
	    public void run() {
	        showResults();
	    }
	};

	/**
	 * Shows at most MAX_NUMBER_OF_REPITITIONS entries, always from the first job list. For
	 * example, a first list of 25 jobs shows only #001 to #010, and later lists are never
	 * displayed.
	 */
	private void showResults() {
		StringBuilder result = new StringBuilder();

		result.append("Results:\n");

		// number results
		int maxNumberResults = Math.min(polqaJobLists[0].jobList.length, MAX_NUMBER_OF_REPITITIONS);

		for (int i = 0; i < maxNumberResults; ++i) {
			PolqaJob job = polqaJobLists[0].jobList[i];
			result.append('\n');
			result.append(String.format("========== #%03d ==========\n", i+1));
			result.append(String.format("Ref: %s\n", new File(job.input.referenceFilename).getName()));
			result.append(String.format("Deg: %s\n", new File(job.input.testFilename).getName()));
			result.append(String.format("MOSLQO: %.4f\n", job.result.mfMOSLQO));
			result.append(String.format("Avg Delay: %.3f ms\n", job.result.mfAvgDelay));
			result.append(String.format("Attenuation: %.3f dB\n", job.result.mfAttenuation));
			result.append(String.format("POLQA Run Duration: %.3f s\n", job.result.polqaRunDuration));
			// Prints the code's name from POLQA_ERROR_CODE_STRINGS next to the raw number.
			result.append(String.format("POLQA Result: %s (%d)\n", POLQA_ERROR_CODE_STRINGS[job.result.result], job.result.result));
		}

		lblResult.setText(result.toString());
	}

	/**
	 * Runnables that handle updating the Progress Dialog.
	 */
	private final Runnable updateProgressDialogMessage = new Runnable() {
	    public void run() {
	    	if (progressDialog != null) {
	    		progressDialog.setMessage(progressDialogMessage);
	    	}
	    }
	};

	/**
	 * Runs on the UI thread once the worker has finished or stopped. Codes 0 and 16 count as
	 * success, and any other code in any list makes the toast report failure. The break leaves
	 * only the inner loop, so later lists are still scanned, but they cannot set the flag back to
	 * true.
	 */
	private final Runnable showThreadEnd = new Runnable() {
	    public void run() {
	    	// After a cancel, this reference points to the "Stopping" dialog, so that dialog is
	    	// the one closed here.
	    	if (progressDialog != null) {
	    		progressDialog.dismiss();
	    	}
	    	
	    	boolean allResultsOK = true;
	    	
	    	for (int i = 0; i < polqaJobLists.length; ++i) {
	    		PolqaJobList jobList = polqaJobLists[i];
	    		for (int j = 0; j < jobList.jobList.length; ++j) {
	    			if (jobList.jobList[j].result.result != 0 && jobList.jobList[j].result.result != 16) {
	    				allResultsOK = false;
	    				break;
	    			}
	    		}
	    	}
	    	
	    	int duration = Toast.LENGTH_SHORT;
	    	Toast toast;
	    	if (allResultsOK) {
	    		toast = Toast.makeText(PolqaOemAndroid.this, "POLQA Calculation Successful", duration);
	    	} else {
	    		toast = Toast.makeText(PolqaOemAndroid.this, "Error: POLQA Calculation failed", duration);
	    	}
	    	toast.show();
	    	
	    }
	};

	/**
	 * No action is attached to this button.
	 */
	private final View.OnClickListener btnTest01OnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
		}
	};

	private final View.OnClickListener btnSelectReferenceFileOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDialog(DIALOG_SELECT_REF_FILE);
		}
	};

	private final View.OnClickListener btnSelectTestFileOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			showDialog(DIALOG_SELECT_TEST_FILE);
		}
	};

	/**
	 * Replaces the job lists with one list built from the two path fields and the current options,
	 * then starts the worker. It does the same as the POLQA menu item.
	 */
	private final View.OnClickListener btnCalculatePolqaOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// clear jobList
			polqaJobLists = new PolqaJobList[] { new PolqaJobList() };

			polqaJobLists[0].fillSingle(editReferenceFile.getText().toString(),
					editTestFile.getText().toString(), 
					listeningCondition == 1, 
					ituVersion,
					prefsPolqaDisableLevelAlignment,
					prefsPolqaDisableSrConversion,
					prefsPolqaEnableHaMode,
					prefsNumberOfRepetitions);

			// create and start thread for polqa calculation
			startPolqaCalculationThread("manual");
		}
	};

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Every call rescans the working folder. The check box flags start all false and have the
		// same length as the text file list.
		Dialog dialog = null;
		AlertDialog.Builder builder;
		currentWaveFileList = Utils.listFiles(waveFilePath, ".wav");
		currentTextFileList = Utils.listFiles(waveFilePath, ".txt");
		currentTextFileListFlags = new boolean [currentTextFileList.length];
		
		switch(id) {
		case DIALOG_SELECT_REF_FILE:
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Reference File");
			builder.setItems(currentWaveFileList, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// The chosen name is joined to waveFilePath to form the full path.
					editReferenceFile.setText(waveFilePath + currentWaveFileList[item]);
				}
			});
			dialog = builder.create();
			break;
		case DIALOG_SELECT_TEST_FILE:
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Test File");
			builder.setItems(currentWaveFileList, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					editTestFile.setText(waveFilePath + currentWaveFileList[item]);
				}
			});
			dialog = builder.create();
			break;
		case DIALOG_SELECT_BATCH_FILE:
			builder = new AlertDialog.Builder(this);
			builder.setTitle("Select Batch Files");
			builder.setMultiChoiceItems(currentTextFileList, currentTextFileListFlags, new DialogInterface.OnMultiChoiceClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which,
						boolean isChecked) {
					currentTextFileListFlags[which] = isChecked;
				}
			});
			builder.setPositiveButton("Start POLQA", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Gathers the checked names in list order; if none are checked, nothing
					// starts.
					List<String> selectedBatchFiles = new ArrayList<String>();
					
					for (int i = 0; i < currentTextFileListFlags.length; ++i) {
						if (currentTextFileListFlags[i]) {
							selectedBatchFiles.add(currentTextFileList[i]);
						}
					}
					
					if (selectedBatchFiles.size() > 0) {
						// Builds one list per checked file, each filled from its text file using
						// the skip count, repetitions and audio options.
						polqaJobLists = new PolqaJobList[selectedBatchFiles.size()];

						for (int i = 0; i < polqaJobLists.length; ++i) {
							polqaJobLists[i] = new PolqaJobList();
						}

						// The dialog's first title uses the first checked file's name, and the
						// worker changes the message for each list.
						for (int i = 0; i < polqaJobLists.length; ++i) {
							polqaJobLists[i].fillBatch(waveFilePath + selectedBatchFiles.get(i),
									prefsBatchNumberLinesToSkip,
									prefsNumberOfRepetitions,
									ituVersion,
									prefsPolqaDisableLevelAlignment,
									prefsPolqaDisableSrConversion,
									prefsPolqaEnableHaMode);
						}
						
						// create and start thread for polqa calculation
						startPolqaCalculationThread(selectedBatchFiles.get(0));
					}
				}
			});
			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});
			dialog = builder.create();
			break;
		}
		if (dialog != null) {
			// dropped once dismissed, so the next open rescans the folder and the lists match it
			final int shown = id;
			dialog.setOnDismissListener(d -> removeDialog(shown));
		}
		return dialog;
	}

	/**
	 * Creates the progress dialog for POLQA calculation.
	 * 
	 * @param numberOfPolqaCalculations
	 * Indicator for maximum progress.
	 */
	private void createProgressDialog(int numberOfPolqaCalculations, String jobName) {
		// The dialog cannot be closed with back, so the Cancel button is the only way to stop a
		// run.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("Calculating POLQA (" + jobName + ") ...");
		progressDialog.setCancelable(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(numberOfPolqaCalculations);
		progressDialog.setButton("Cancel", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// This only raises the flag, so the worker notices it after its current job. The
				// fresh non-cancelable dialog stays visible until showThreadEnd dismisses it.
				threadStop = true;

				// create a new one
				progressDialog = new ProgressDialog(PolqaOemAndroid.this);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("Stopping POLQA Calculation ...");
				progressDialog.show();
			}
		});
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Each item's id maps to a case in onMenuItemSelected.
		menu.add(0, MENU_SELECT_REF_FILE, Menu.NONE, "Reference File");
		menu.add(0, MENU_SELECT_TEST_FILE, Menu.NONE, "Test File");
		menu.add(0, MENU_CALCULATE_POLQA, Menu.NONE, "POLQA");
		menu.add(0, MENU_CALCULATE_POLQA_LIST, Menu.NONE, "POLQA List");
		menu.add(0, MENU_SETTINGS, Menu.NONE, "Settings");
		menu.add(0, MENU_GENERATE_LICENSE_INFO_FILE, Menu.NONE, "License Info File");
	
		return true;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onMenuItemSelected(int, android.view.MenuItem)
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		Intent intent;

		// Handled ids return true; any other id falls through to false.
		switch (item.getItemId()) {
		case MENU_SELECT_REF_FILE:
			showDialog(DIALOG_SELECT_REF_FILE);
			return true;
		case MENU_SELECT_TEST_FILE:
			showDialog(DIALOG_SELECT_TEST_FILE);
			return true;
		case MENU_CALCULATE_POLQA:
			// clear jobList
			polqaJobLists = new PolqaJobList[] { new PolqaJobList() };

			polqaJobLists[0].fillSingle(editReferenceFile.getText().toString(),
					editTestFile.getText().toString(), listeningCondition == 1, ituVersion, 
					prefsPolqaDisableLevelAlignment,
					prefsPolqaDisableSrConversion,
					prefsPolqaEnableHaMode,
					prefsNumberOfRepetitions);

			// create and start thread for polqa calculation
			startPolqaCalculationThread("manual");
			return true;
		case MENU_CALCULATE_POLQA_LIST:
			showDialog(DIALOG_SELECT_BATCH_FILE);
			return true;
		case MENU_SETTINGS:
			intent = new Intent();
			intent.setClass(this, PolqaOemPreferencesActivity.class);
			// Request code 0; onActivityResult reapplies the preferences whatever result comes
			// back.
			startActivityForResult(intent, 0);
			return true;
		case MENU_GENERATE_LICENSE_INFO_FILE:
			int ret;
			PolqaWrapper polqaWrapper = new PolqaWrapper();
			// Writes the license info file into the working folder next to the license file. Only
			// a return of 0 counts as success, and both messages end with the target path.
			ret = polqaWrapper.PolqaCreateLicenseKeyInfo(
				waveFilePath + licenseInfoFileName,
				waveFilePath + licenseFileName,
				(TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE)
			);
			String errorMsg;
			if (ret == 0) {
				errorMsg = "Success:\nLicense Info File generated:\n";
			} else {
				errorMsg = "Error:\nLicense Info File generation failed:\n";
			}
			errorMsg += waveFilePath + licenseInfoFileName;
			new AlertDialog.Builder(this)
				.setTitle("License Info File")
				.setMessage(errorMsg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) { }
				})
				.show();
			return true;
		}

		return false;
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		readPreferences();
		// Runs again after the settings screen closes, which stores that screen's values clamped.
		writePreferences();
	}

	/**
	 * Reads the settings screen's values into the fields and clamps them. For example, a repetition
	 * count of 0 becomes 1 and 15 becomes 10, and a skip count above 999999 is cut to 999999.
	 */
	private void readPreferences() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		Resources res = this.getResources();
		prefsPolqaDisableLevelAlignment = settings.getBoolean(res.getString(R.string.prefs_disable_level_alignment), true);
		prefsPolqaDisableSrConversion = settings.getBoolean(res.getString(R.string.prefs_disable_sr_conversion), true);
		prefsPolqaEnableHaMode = settings.getBoolean(res.getString(R.string.prefs_enable_ha_mode), false);
		prefsNumberOfRepetitions = Integer.parseInt(settings.getString(res.getString(R.string.prefs_number_of_repetitions), "1"));
		prefsBatchNumberLinesToSkip = Integer.parseInt(settings.getString(res.getString(R.string.prefs_batch_lines_to_skip), "0"));

		// clamp options to their valid ranges
		if (prefsNumberOfRepetitions < 1) prefsNumberOfRepetitions = 1;
		if (prefsNumberOfRepetitions > MAX_NUMBER_OF_REPITITIONS) prefsNumberOfRepetitions = MAX_NUMBER_OF_REPITITIONS;

		if (prefsBatchNumberLinesToSkip < 0) prefsBatchNumberLinesToSkip = 0;
		if (prefsBatchNumberLinesToSkip > MAX_BATCH_NUMBER_LINES_TO_SKIP) prefsBatchNumberLinesToSkip = MAX_BATCH_NUMBER_LINES_TO_SKIP;
		
	}

	/**
	 * Clears the default shared preferences, stores the held (clamped) values under the settings
	 * screen's keys and commits synchronously.
	 */
	private void writePreferences() {
		// clear stored preferences, then store the values in use
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		Resources res = this.getResources();
		
		SharedPreferences.Editor ed = settings.edit();
		ed.clear();
		ed.putBoolean(res.getString(R.string.prefs_disable_level_alignment), prefsPolqaDisableLevelAlignment);
		ed.putBoolean(res.getString(R.string.prefs_disable_sr_conversion), prefsPolqaDisableSrConversion);
		ed.putBoolean(res.getString(R.string.prefs_enable_ha_mode), prefsPolqaEnableHaMode);
		ed.putString(res.getString(R.string.prefs_number_of_repetitions), Integer.toString(prefsNumberOfRepetitions));
		ed.putString(res.getString(R.string.prefs_batch_lines_to_skip), Integer.toString(prefsBatchNumberLinesToSkip));
		ed.commit();
	}}
