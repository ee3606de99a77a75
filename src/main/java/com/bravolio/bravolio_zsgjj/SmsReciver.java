/*
 * Receives SMS broadcasts and passes the joined message text to the callback set through
 * setBRInteractionListener; with no callback the text is built and dropped.
 */
package com.bravolio.bravolio_zsgjj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * 短信广播接收器：把收到的短信内容交给 BRInteraction.setText
 */
public class SmsReciver extends BroadcastReceiver {
	private BRInteraction brInteraction;

	@Override
	public void onReceive(Context context, Intent intent) {
		StringBuilder content = new StringBuilder();
		// A long message can arrive as several SmsMessage parts, so their bodies are appended in
		// order.
		for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			content.append(sms.getMessageBody());
		}
		if (brInteraction != null) {
			brInteraction.setText(content.toString());
		}
	}

	public void setBRInteractionListener(BRInteraction brInteraction) {
		this.brInteraction = brInteraction;
	}

	public interface BRInteraction {
		void setText(String content);
	}
}
