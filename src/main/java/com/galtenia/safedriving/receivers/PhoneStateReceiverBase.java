/*
 * Tracks incoming calls in a private preferences file keyed by normalized number, and rejects
 * calls or sends auto-replies. On ringing, an untracked number is stored as false; if the
 * controller says to reject, the call is ended, an auto-reply of type 1 is sent and the entry is
 * removed. Off-hook marks a tracked number true. On idle, a tracked entry that is still false gets
 * an auto-reply before it is removed. Idle and off-hook both stop the priority ringtone service.
 */
package com.galtenia.safedriving.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.galtenia.safedriving.AppPreferences;
import com.galtenia.safedriving.DrivingModeController;
import com.galtenia.safedriving.PriorityRingtoneService_;
import com.galtenia.safedriving.helpers.CallBlocker;
import com.galtenia.safedriving.helpers.PhoneNumberFormatter;

public class PhoneStateReceiverBase
		extends BroadcastReceiver
{
	AppPreferences preferences;
	CallBlocker callBlocker;
	DrivingModeController stateListener;
	PhoneNumberFormatter phoneNumberNormalizer;

	/**
	 * Opened again in each onReceive, and every flag helper needs it set first.
	 */
	private SharedPreferences prefs;

	private void clearFlag(String flag)
	{
		prefs.edit().putBoolean(flag, false).apply();
	}

	private void setFlag(String flag)
	{
		prefs.edit().putBoolean(flag, true).apply();
	}

	private void removeFlag(String flag)
	{
		prefs.edit().remove(flag).apply();
	}

	private boolean getFlag(String flag)
	{
		return prefs.getBoolean(flag, false);
	}

	private boolean hasFlag(String flag)
	{
		return prefs.contains(flag);
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		prefs = context.getSharedPreferences("com.galtenia.safedriving.phone_states", Context.MODE_PRIVATE);

		// Broadcasts without the incoming-number extra are ignored entirely.
		if (intent.getAction().equals("android.intent.action.PHONE_STATE") && intent
				.hasExtra(TelephonyManager.EXTRA_INCOMING_NUMBER)) {
			// Get call state and incoming phone number
			String sstate = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

			String normalized = phoneNumberNormalizer.formatE164(number);

			Log.d("PHONE STATE", sstate);

			// Example: ringing stores false; if the call is not answered, idle finds false, sends
			// the reply and removes the key. If it is answered, off-hook stores true, so idle only
			// removes the key.
			if (sstate.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				context.stopService(PriorityRingtoneService_.builder(context).get());
				if (hasFlag(normalized)) {
					if (!getFlag(normalized)) {
						stateListener.sendAutoReply(normalized, 1);
					}
					removeFlag(normalized);
				}
			}

			if (sstate.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				// Call answered
				context.stopService(PriorityRingtoneService_.builder(context).get());
				if (hasFlag(normalized)) {
					// Only tracked numbers are marked; a number with no key stays without one.
					setFlag(normalized);
				}
			} else if (sstate.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				// Incoming call, reject it if required. A number that can't be read is not tracked,
				// and a repeat broadcast for a tracked call changes nothing.
				if (normalized != null && !hasFlag(normalized)) {
					// Storing false before the reject check means a repeated ringing broadcast
					// skips this block.
					clearFlag(normalized);
					if (stateListener.shouldRejectCall(number)) {
						// Kill call
						callBlocker.killCall(number);
						stateListener.sendAutoReply(normalized, 1);
						// Removing the key means the idle broadcast after the call is ended sends
						// no second reply.
						removeFlag(normalized);
					}
				}
			}
		}
	}
}
