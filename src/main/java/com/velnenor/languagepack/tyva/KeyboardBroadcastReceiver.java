/*
 * Broadcast receiver whose onReceive takes no action on any delivered intent or context.
 */
package com.velnenor.languagepack.tyva;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class KeyboardBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
