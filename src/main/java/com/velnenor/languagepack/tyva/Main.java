/*
 * Runs a setup wizard that checks whether a keyboard package is installed, then whether it is
 * enabled as an input method, then whether it is the default input method. It reveals step panels
 * and swaps spinners for check marks as each check passes. The wizard is a state machine in mStep,
 * advanced one delayed doStep call at a time through postStep. Dialog buttons change the state,
 * and state 10 polls until the install appears. The activity also hosts a billing processor for a
 * single in-app purchase, plus a feedback email action.
 */
package com.velnenor.languagepack.tyva;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.Timer;
import java.util.TimerTask;

public class Main extends Activity implements BillingProcessor.IBillingHandler {
	/**
	 * Created on the thread that builds the activity, so the delayed doStep runs there and may
	 * touch views.
	 */
	Handler		mHandler		= new Handler();
	/**
	 * Wizard state: 1 and 2 check install and enabled, 10 polls for install after the market
	 * search, 20 checks the default, and 3 matches no case, so the chain stops.
	 */
	int			mStep	= 1;
    /**
     * Created in onCreate, used by purchase and onActivityResult, released in onDestroy.
     */
    private BillingProcessor bp;

	/**
	 * Schedules one doStep run 1000 ms later; each transition calls this again, so the wizard is a
	 * chain of single delayed runs rather than a repeating timer.
	 */
	private void postStep() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

					doStep();
			}

		}, 1000);
	}

	/**
	 * Hides the spinner and shows the check mark for step 1 or 2; any other number changes
	 * nothing.
	 */
	private void completeStep(int step) {
		switch (step) {
		case 1:
			View check1 = this.findViewById(R.id.check_step1);
			View progress1 = this.findViewById(R.id.progress_step1);
			check1.setVisibility(View.VISIBLE);
			progress1.setVisibility(View.GONE);
			break;
		case 2:
			View check2 = this.findViewById(R.id.check_step2);
			View progress2 = this.findViewById(R.id.progress_step2);
			check2.setVisibility(View.VISIBLE);
			progress2.setVisibility(View.GONE);
		
			break;

		}

	}

	/**
	 * Callers pass only 1, 2 or 3, the panels that exist in the main layout.
	 */
	private void showStep(int step) {
		View stepPanel = null;
		switch (step) {
		case 1:
			 stepPanel = this.findViewById(R.id.step1);
			break;
		case 2:
			stepPanel = this.findViewById(R.id.step2);
			break;
		case 3:
			stepPanel = this.findViewById(R.id.step3);		
		}
		stepPanel.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Reads mStep, runs that state's check, and either advances and reposts, or shows a dialog
	 * whose button does so; no state reposts while its dialog is waiting.
	 */
	private void doStep() {

		switch (mStep) {
		case 1:
			showStep(1);
			if (isVelneNorInstalled()) {
				completeStep(1);
				mStep = 2;
				showStep(2);
				postStep();

			
			} else {
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.copytosdcard)
						.setMessage(R.string.message_colordict)
						.setPositiveButton(R.string.OpenStep1yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialogInterface,
											int which) {
										Intent browser = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse("market://search?q=pname:com.menny.android.velnenor"));
										startActivity(browser);
										// Switching to 10 turns the next doStep into an install
										// poll instead of showing this dialog again.
										mStep = 10;
										postStep();
									}
								}).create();
				dialog.show();

			}

			break;
		case 2:
			if (!isASKenable()) {
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.OpenStep1Title)
						.setMessage(R.string.OpenStep1message)
						.setPositiveButton(R.string.OpenStep1yes,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialogInterface, int which) {
										try {

									        // Request code 0 comes back through onActivityResult,
									        // where bp sees it first.
									        startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), 0);
										} catch (Exception e) {
										}
										Timer t = new Timer();
										
										t.schedule(new TimerTask() {
											
											@Override
											public void run() {
											}
										}, 5000);
										// Advances to 20 right after launching settings; the
										// default check runs a second later.
										completeStep(2);
										mStep = 20;
										postStep();
									}
								}

								).create();
				dialog.show();
			} else {
				completeStep(2);
				mStep = 20;
                postStep();
			}
            break;
		// Rechecks once per second until the package appears. For example, if it is installed
		// about five seconds later, roughly five polls pass before the wizard moves to state 2.
		case 10:
			if (isVelneNorInstalled()) {
				completeStep(1);
				mStep = 2;
				showStep(2);
				postStep();

			}
			else {
				postStep();
			}
			break;
		case 20:
			if (!isASKdefault()) {
				AlertDialog dialog = new AlertDialog.Builder(this)
						.setTitle(R.string.OpenStep2Title)
						.setMessage(R.string.OpenStep2message)
						.setPositiveButton(R.string.OpenStep2yes,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialogInterface,
                                                        int which) {
                                        try {
                                            InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                                            if (imeManager != null) {
                                                // Lets the user pick the default input method; the
                                                // wizard then moves to 3 regardless of the choice.
                                                imeManager.showInputMethodPicker();
                                            }
                                        } catch (Exception e) {
                                        }
                                        completeStep(2);
                                        mStep = 3;
                                        // The following doStep sees 3, matches no case and posts
                                        // nothing more.
                                        showStep(3);
                                        postStep();

                                    }
                                }
						)
                        .create();
				dialog.show();
           	} else {
                completeStep(2);
                mStep = 3;
                showStep(3);
                postStep();
                
            }
			break;

		}
	}
	/**
	 * Any exception from the lookup, such as the package not being found, counts as not installed.
	 */
	public boolean isVelneNorInstalled() {
		PackageManager pm = getPackageManager();
		try {
			pm.getApplicationInfo("com.menny.android.velnenor", 0 );		
			return true;
		} catch (Exception e) {
			return false;
		}

	}
	public void openVelneNor(View view) {
		PackageManager pm = getPackageManager();
		try {
		    // Failures while building or starting the launch intent are only logged.
		    Intent i = pm.getLaunchIntentForPackage("com.menny.android.velnenor");
		    startActivity(i);
		} catch (Exception e) {
			Log.d("Main", "error: " + e.toString());
		}
	}


    public boolean isASKenable() {
        // Substring search of the enabled input method list for the keyboard's service component.
        String enabledImeList = Settings.Secure.getString(getContentResolver(),Settings.Secure.ENABLED_INPUT_METHODS);
        return enabledImeList.indexOf("com.menny.android.velnenor/.SoftKeyboard") != -1;
    }
    public boolean isASKdefault() {
        // Same substring test, applied to the single default input method setting.
        String defaultIme = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.DEFAULT_INPUT_METHOD);
        return defaultIme.indexOf("com.menny.android.velnenor/.SoftKeyboard") !=-1;
    }


	/**
	 * Opens a chooser for a mailto intent with a fixed subject.
	 */
	public void OnClickSend(View view) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
				"mailto", "support@keyboard.example", null));
		intent.putExtra(Intent.EXTRA_SUBJECT, "Тыва танал");
		startActivity(Intent.createChooser(intent, "Отправить..."));
	}

    public void onProductPurchased(String productId, TransactionDetails details) {
        TextView purchaseButton = this.findViewById(R.id.purchaseButton);
        purchaseButton.setText(R.string.thanks);
    }
    public void onBillingError(int errorCode, Throwable error) {

    }
    public void onBillingInitialized() {
    }
    /**
     * Billing results are consumed by bp; anything it does not handle, such as settings request 0,
     * goes to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }
    public void onDestroy() {
        // Drops any pending doStep so it cannot run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if (bp != null) {
            bp.release();
        }
        super.onDestroy();
    }


    /**
     * Falls back to a short toast when the billing service is unavailable; the product id comes
     * from resources.
     */
    public void purchase(View v) {
        if (BillingProcessor.isIabServiceAvailable(this)) {
            bp.purchase(this, getString(R.string.product_id));
        } else /*not available*/ {
            Toast.makeText(this,R.string.error_purchaseNotAvailble,Toast.LENGTH_SHORT).show();
        }
    }
    public void onCreate(Bundle b)
	{
        super.onCreate(b);
        setContentView(R.layout.main);
        mStep = 1;
        postStep();
        // Assigned after postStep, but the first doStep runs a second later, so bp is set before
        // any step uses it.
        bp=new BillingProcessor(this,getString(R.string.license_key),this);
    }

    @Override
    public void onPurchaseHistoryRestored() {
    }


}
