/*
 * Shows SIM-card dialogs when the "card_state" config value changes and, in most swap cases,
 * reboots the phone. One instance, created by setup(), registers for "card_state" changes in its
 * constructor. handleMessage compares each new state with the one kept in mCardState: an insertion
 * or a removal goes to onIccSwapEx, and an absent card goes to onIccAbsentEx. Removal dialogs that
 * have a progress bar count down through registerRebootTimer. Its Timer thread posts
 * EVENT_PHONE_REBOOT_TIMER back to this handler once a second until the phone reboots. Building
 * dialogs and handling button clicks both hold mLock.
 */
package com.lge.uicc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IPowerManager;
import android.os.Message;
import android.os.PowerManager;
import android.os.ServiceManager;
import android.os.SystemProperties;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.android.internal.telephony.PhoneConstants;
import com.android.internal.telephony.PhoneFactory;

import java.util.Timer;
import java.util.TimerTask;

public class IccSwapDialog extends Handler {
	private static IccSwapDialog mInstance;
	private final Object mLock = new Object();

	/**
	 * Starts at "UNKNOWN", not empty, so the first real state reported while the radio is on
	 * counts as a transition and can raise a dialog.
	 */
	private String mCardState = "UNKNOWN";
	private Context mContext = null;
	/**
	 * Holds only the most recently scheduled Timer, because every countdown step replaces it;
	 * cancelRebootTimer stops the countdown by cancelling this one.
	 */
	private Timer mTimeoutTimer;

	/**
	 * Set true once a PRESENT state is seen and never reset in this class; while true,
	 * onIccAbsentEx shows no popup.
	 */
	public static boolean mSimInserted = false;
	private static final String FACTORY_PROPERTY = "ro.factorytest";
	private static final int LGE_FTM_ON = 1;
	private static final int LGE_FTM_OFF = 2;
	private int mFTMFlag = 0; /* 0: N/A(Init value), 1 : ON, 2: OFF */

	/**
	 * Events
	 */
	private static final int EVENT_CARD_STATE_CHANGED = 1;
	private static final int EVENT_PHONE_REBOOT_TIMER = 2;

	/**
	 * Runs once, through setup(). The registration makes every "card_state" config change arrive
	 * in handleMessage as EVENT_CARD_STATE_CHANGED.
	 */
	private IccSwapDialog() {
		mContext = IccTools.getContext();

		LGUICC.registerForConfig("card_state", this, EVENT_CARD_STATE_CHANGED, null);

		LGUICC.setConfig("#operator_cardswap_dialog", "yes");
	}

	/**
	 * Does nothing if no countdown has been scheduled yet.
	 */
	private void cancelRebootTimer() {
		if (mTimeoutTimer != null)
			mTimeoutTimer.cancel();
	}

	/**
	 * Returns false in factory mode, true otherwise.
	 */
	private boolean isPopupDisabled() {
		boolean popupdisabled = false;
		loge("isPopupDisabled check value mFTMFlag : " + mFTMFlag);

		// Fills mFTMFlag on first use. Until then it is 0, which matches neither ON nor OFF.
		aboutFTM();

		if (mFTMFlag == LGE_FTM_ON) {
			popupdisabled = false;
		} else {
			popupdisabled = true;
		}
		return popupdisabled;
	}

	/**
	 * Reads the factory property only once and caches the result. Any value other than "2",
	 * including a missing property, is treated as not factory mode.
	 */
	private void aboutFTM() {
		if (mFTMFlag == 0) {
			String factoryflag = SystemProperties.get(FACTORY_PROPERTY);
			if (factoryflag != null && "2".equals(factoryflag)) {// Factory mode
				mFTMFlag = LGE_FTM_ON;
			} else {
				mFTMFlag = LGE_FTM_OFF;
			}
		}
	}

	private static void logd(String string) {
		LGUICC.logd("[IccSwapDialog] " + string);
	}

	private static void loge(String string) {
		LGUICC.loge("[IccSwapDialog] " + string);
	}

	/**
	 * Shows an informational popup with only an OK button when the card becomes absent, and only
	 * for the operators listed. It never reboots. Each gate below returns early and suppresses the
	 * popup.
	 */
	private void onIccAbsentEx() {
		logd("onIccAbsentEx");

		if (LGUICC.targetOperator("VZW", "ATT")) {
			synchronized (mLock) {
				PackageManager pm = mContext.getPackageManager();
				try {
					// The popup is shown only while LGSetupWizard is disabled, except on ATT.
					int LGEDevice = pm.getApplicationEnabledSetting("com.android.LGSetupWizard");

					// getApplicationEnabledSetting throws IllegalArgumentException for a package
					// that is not installed; the outer catch turns that into "no popup". On the
					// second operator checked above, an enabled setup wizard does not block the
					// popup.
					if (LGEDevice != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && !LGUICC.targetOperator("ATT")) {
						logd("No sim pop up is not displayed because of SetupWizard is enabled");
						return;
					}
					// isPopupDisabled returns false only in factory mode, so this return skips the
					// popup in factory mode.
					if (!isPopupDisabled()) {
						logd("fartory mode, donot display no sim pop-up");
						return;
					}
					if (mSimInserted) {
						logd("SIM Removed, donot display no sim pop-up");
						return;
					}
					// getConfig with a 0 argument is compared directly, so it must not return null
					// for "quiet_mode".
					if (LGUICC.getConfig("quiet_mode", 0).equals("true")) {
						logd("quiet_mode is true");
						return;
					}
					// This inner catch lets a device without the folder test package still show
					// the popup, instead of falling into the outer catch that suppresses it.
					try {
						int foldertest = pm.getApplicationEnabledSetting("com.lge.foldertest");
						if (foldertest != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
							logd("No sim pop up is not displayed because of foldertest is enabled");
							return;
						}
					} catch (IllegalArgumentException e) {
						loge("IllegalArgumentException (Unknown package) cause of missing com.lge.foldertest");
					}
				} catch (Exception ex) {
					loge("popup is not displayed : " + ex);
					return;
				}

				// Only an OK button is offered
				OnClickListener okButtonListener = new OnClickListener() {
					@Override
					public void onClick(final DialogInterface dialog, final int which) {
						synchronized (mLock) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								logd("Push the OK button!!");
								dialog.dismiss();
							}
						}
					}
				};
				Resources r = Resources.getSystem();
				String title = r.getString(34406723);
				String button = r.getString(android.R.string.ok);

				final LayoutInflater inflater = LayoutInflater.from(mContext);
				final View noSimView = inflater.inflate(33751050, null);

				// A system alert window type lets the dialog appear from this non-activity context
				// over whatever is on screen.
				AlertDialog mDialog = new AlertDialog.Builder(mContext, 34210251).setTitle(title)
						.setView(noSimView).setPositiveButton(button, okButtonListener).create();
				mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				mDialog.show();
			}
		}
	}

	/**
	 * Builds the swap dialog for one card transition: inserted is true for SIM_DETECT_INSERTED and
	 * false for REMOVED. Which dialog is shown, and whether or when the phone reboots, depends on
	 * the operator branch taken below.
	 */
	private void onIccSwapEx(boolean inserted) {
		logd("onIccSwapEx: " + inserted);

		synchronized (mLock) {
			// Shared by the progress dialog and by two removal branches. The positive button
			// reboots at once; any other button dismisses the dialog and cancels the pending
			// countdown Timer.
			OnClickListener rebootButtonListener = new OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					synchronized (mLock) {
						if (which == DialogInterface.BUTTON_POSITIVE) {
							logd("Reboot due to SIM swap");
							PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
							pm.reboot("SIM is added.");
						} else {
							dialog.dismiss();
							cancelRebootTimer();
						}
					}
				}
			};

			// Reboots whatever button was pressed; it is used for a dialog whose only button is
			// neutral.
			OnClickListener rebootButtonListener2 = new OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					synchronized (mLock) {
						logd("Reboot due to SIM swap");
						PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
						pm.reboot("SIM is added.");
					}
				}
			};

			Resources r = Resources.getSystem();
			String title;
			String message;
			if (inserted) {
				title = r.getString(com.android.internal.R.string.sim_added_title);
				message = r.getString(com.android.internal.R.string.sim_added_message);
			} else {
				title = r.getString(com.android.internal.R.string.sim_removed_title);
				message = r.getString(com.android.internal.R.string.sim_removed_message);
			}
			String positiveButton = r.getString(com.android.internal.R.string.sim_restart_button);
			String neutralButton = r.getString(android.R.string.ok);
			String negativeButton = r.getString(android.R.string.cancel);

			// On insertion the reboot button reboots at once, and the CountDownTimer below reboots
			// anyway after 2000 ms even if nothing is pressed.
			if (inserted) {
				AlertDialog mDialog = new AlertDialog.Builder(mContext, 0).setTitle(title).setMessage(message)
						.setPositiveButton(positiveButton, rebootButtonListener).create();

				mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
				mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
				mDialog.show();

				// Reboot without user action after two seconds
				new CountDownTimer(2000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
					}

					@Override
					public void onFinish() {
						logd("Reboot due to SIM swap");
						PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
						pm.reboot("SIM is Inserted.");
					}
				}.start();
			} else {
				// The first removal branch uses a progress dialog. The positive button reboots at
				// once; the negative button dismisses the dialog and cancels the countdown;
				// otherwise registerRebootTimer reboots when the bar fills.
				if (LGUICC.targetOperator("LGU")) {
					logd("LGU removed");
					ProgressDialog mDialog = new ProgressDialog(mContext, 0);
					String LguMessage = r.getString(34406707);
					mDialog.setTitle(title);
					mDialog.setMessage(LguMessage);
					// setButton sets the BUTTON_POSITIVE slot and setButton2 sets BUTTON_NEGATIVE,
					// which is what rebootButtonListener tests.
					mDialog.setButton(neutralButton, rebootButtonListener);
					mDialog.setButton2(negativeButton, rebootButtonListener);
					mDialog.setCancelable(false);
					// With a maximum of 10 and one step per 1000 ms, the bar fills after about 10
					// s, and the next tick reboots, about 11 s after the dialog is shown.
					mDialog.setMax(10);
					mDialog.setProgress(0);
					mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
					mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
					mDialog.show();

					registerRebootTimer(1000, mDialog);
				} else if (LGUICC.targetOperator("SKT")) {
					logd("SKT removed");
					String sktMessage = r.getString(34406719);
					AlertDialog mDialog = new AlertDialog.Builder(mContext, 0).setTitle(title).setMessage(sktMessage)
							.setNeutralButton(neutralButton, rebootButtonListener2).create();

					mDialog.setCancelable(false);
					mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
					mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
					mDialog.show();

					// Reboots 5000 ms after the dialog is shown; the neutral button, through
					// rebootButtonListener2, only makes it happen sooner.
					new CountDownTimer(5000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							logd("Reboot due to SIM swap");
							PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
							pm.reboot("SIM is Removed.");
						}
					}.start();
				} else if (LGUICC.targetOperator("KT")) {
					logd("KT removed");
					String ktMessage = r.getString(34406718);
					// A null listener means the button just closes the dialog. This branch
					// schedules no reboot.
					AlertDialog mDialog = new AlertDialog.Builder(mContext, 0).setTitle(title).setMessage(ktMessage)
							.setNeutralButton(neutralButton, null).create();

					mDialog.setCancelable(false);
					mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
					mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
					mDialog.show();
				} else if (LGUICC.targetOperator("DCM")) {
					logd("DCM removed");
					String DCMMessage = r.getString(34406720);

					// This dialog has no buttons and can be cancelled, but the CountDownTimer
					// below reboots 3000 ms later either way.
					AlertDialog mDialog = new AlertDialog.Builder(mContext).setTitle(title).setMessage(DCMMessage).create();

					mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
					mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
					mDialog.show();

					new CountDownTimer(3000, 1000) {
						@Override
						public void onTick(long millisUntilFinished) {
						}

						@Override
						public void onFinish() {
							logd("Reboot due to SIM swap");
							PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
							pm.reboot("SIM is Removed.");
						}
					}.start();
				} else if (LGUICC.targetOperator("SPR")) {
					// isLTE is true when the default phone reports the CDMA phone type. In that
					// case an OK-only notice with fixed text is shown; otherwise a positive button
					// reboots through rebootButtonListener.
					boolean isLTE = PhoneFactory.getDefaultPhone().getPhoneType() == PhoneConstants.PHONE_TYPE_CDMA;
					String LteText = "The mobile 4G network will be unavailable until you restart with a valid SIM card inserted.";

					AlertDialog mDialog = null;
					if (isLTE) {
						mDialog = new AlertDialog.Builder(mContext, 0).setTitle(title).setMessage(LteText)
								.setNeutralButton(neutralButton, null).create();
					} else {
						mDialog = new AlertDialog.Builder(mContext, 0).setTitle(title).setMessage(message)
								.setPositiveButton(neutralButton, rebootButtonListener).create();

					}

					mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
					mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
					mDialog.show();
				} else if (LGUICC.targetOperator("VZW", "ATT")) {
					// The negative button only dismisses the dialog. The positive button dismisses
					// it and then reboots through the power manager binder interface. Any
					// exception from that call is swallowed, so a failed reboot leaves the phone
					// running with the dialog gone.
					String message2 = r.getString(34406715);

					AlertDialog mDialog = new AlertDialog.Builder(mContext, 0)
							.setTitle(title)
							.setMessage(message2)
							.setNegativeButton(34406717,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											dialog.dismiss();
										}
									})
							.setPositiveButton(34406716,
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int whichButton) {
                                                                                        logd("Reboot due to SIM swap");
                                                                                        IPowerManager pm = IPowerManager.Stub
                                                                                                .asInterface(ServiceManager
                                                                                                        .getService(Context.POWER_SERVICE));

                                                                                        try {
                                                                                                dialog.dismiss();
                                                                                                pm.reboot(false, "SIM is Removed.", false);
                                                                                        } catch (Exception e) {
                                                                                        }
										}
									}).create();

					mDialog.setCancelable(false);
					mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
					mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
					mDialog.show();
				} else {
					// The default removal dialog has no buttons and cannot be cancelled, so the
					// progress countdown always ends in a reboot about 11 s later.
					ProgressDialog mDialog = new ProgressDialog(mContext, 0);
					mDialog.setTitle(title);
					mDialog.setMessage(message);
					mDialog.setCancelable(false);
					mDialog.setMax(10);
					mDialog.setProgress(0);
					mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
					mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
					mDialog.show();

					registerRebootTimer(1000, mDialog);
				}
			}
		}
	}

	/**
	 * Schedules a single firing after interval milliseconds, not a repeating one. handleMessage
	 * schedules the next step itself, so each step replaces mTimeoutTimer with a new Timer.
	 */
	private void registerRebootTimer(final long interval, final ProgressDialog dialog) {
		final Timer timer = new Timer();
		mTimeoutTimer = timer;
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Posting the dialog in a message moves the progress update off the Timer thread
				// and onto this handler's thread.
				sendMessage(obtainMessage(EVENT_PHONE_REBOOT_TIMER, dialog));
				timer.cancel();
			}
		}, interval);
	}

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case EVENT_CARD_STATE_CHANGED:
			String card_state = LGUICC.getConfig("card_state");
			// Repeated notifications that carry the same state are ignored, so each dialog is
			// shown once per transition.
			if (!mCardState.equals(card_state)) {
				logd("EVENT_CARD_STATE_CHANGED: " + card_state);
				if (LGUICC.getConfig("radio_state").equals("ON")) {
					// After an empty state has been recorded, the next transition shows no dialog,
					// but the new state is still stored below.
					if (!mCardState.isEmpty()) {
						if (!mCardState.equals("SIM_DETECT_INSERTED") && card_state.equals("SIM_DETECT_INSERTED")) {
							onIccSwapEx(true);
						} else if (!mCardState.equals("REMOVED") && card_state.equals("REMOVED")) {
							onIccSwapEx(false);
						} else if (!mCardState.equals("ABSENT") && card_state.equals("ABSENT")) {
							onIccAbsentEx();
						} else if (!mCardState.equals("PRESENT") && card_state.equals("PRESENT")) {
							// Marks the card as present, which suppresses later absent popups.
							mSimInserted = true;
						}
					}
				} else {
					logd("radio off or unavailable");
					// This break skips the assignment below, so mCardState keeps the old value and
					// the same transition is checked again at the next notification while the
					// radio is on.
					break;
				}
				mCardState = card_state;
			}
			break;
		case EVENT_PHONE_REBOOT_TIMER: {
			logd("EVENT_PHONE_REBOOT_TIMER");

			if (msg.obj != null) {
				ProgressDialog dialog = (ProgressDialog) msg.obj;

				// Example: progress 9 of max 10 becomes 10 and the timer is re-armed; on the next
				// tick 10 is not below 10, so the phone reboots.
				int progress = dialog.getProgress();
				if (progress < dialog.getMax()) {
					dialog.setProgress(++progress);
					registerRebootTimer(1000, dialog);
				} else {
					PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
					pm.reboot("Phone reboot.");
				}
			}
			break;
		}
		default:
			loge("Unknown Event " + msg.what);
			break;
		}
	}

	/**
	 * Creating instance if there is no in memory
	 */
	protected static void setup() {
		// This null check is not synchronized, so setup() must be called from a single thread to
		// get exactly one instance.
		if (mInstance == null) {
			mInstance = new IccSwapDialog();
		}
	}
}
