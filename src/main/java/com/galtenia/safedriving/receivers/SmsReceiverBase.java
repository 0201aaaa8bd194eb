/*
 * For each message part in an incoming SMS broadcast, puts the sender's number in E.164 form and
 * asks the controller to send an auto-reply of type 2.
 */
package com.galtenia.safedriving.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.galtenia.safedriving.DrivingModeController;
import com.galtenia.safedriving.helpers.PhoneNumberFormatter;

public class SmsReceiverBase
		extends BroadcastReceiver
{
	DrivingModeController stateListener;
	PhoneNumberFormatter phoneNumberNormalizer;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
			Bundle b = intent.getExtras();
			String from;
			if (b != null) {
				try {
					Object[] pdus = (Object[]) b.get("pdus");
					if (pdus != null) {
						// Each PDU is handled separately, so a message in several parts calls
						// sendAutoReply once for each part.
						for (Object objPdu : pdus) {
							SmsMessage smsMsg = SmsMessage.createFromPdu((byte[]) objPdu);
							from = phoneNumberNormalizer.formatE164(smsMsg.getOriginatingAddress());
							stateListener.sendAutoReply(from, 2);
						}
					}
				} catch (Exception e) {
					// Any failure, such as a bad PDU cast, is printed and stops the remaining
					// parts from being handled.
					e.printStackTrace();
				}
			}
		}
	}
}
