package com.torvotix.android.Util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import com.torvotix.android.Activity.VerifyPhoneNoActivity_New;

public class SMSReceiver extends BroadcastReceiver {
    SmsMessage currentMessage;
    String  senderNum, message;
    Context context;

    @Override
    public void onReceive(Context rcontext, Intent intent) {
        Bundle bundle = intent.getExtras();
        context = rcontext;
        if (bundle != null) {
            Object[] pdusObj = (Object[]) bundle.get("pdus");
            // A long message arrives in several PDUs: their bodies are joined in order, and the
            // sender is the same in each.
            message = "";
            for (int i = 0; i < pdusObj.length; i++) {
                currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                senderNum = currentMessage.getDisplayOriginatingAddress();
                message += currentMessage.getDisplayMessageBody();
            }
            Log.i("SmsReceiver", "senderNum: " + senderNum);
            // A sender containing the digits or containing OTP fills the OTP field of
            // VerifyPhoneNoActivity_New. Any other sender is ignored.
            if (senderNum.contains("56161174")) {
                VerifyPhoneNoActivity_New.receivedSMS(getOTP(message));
            }
            else if (senderNum.contains("OTP")) {
                VerifyPhoneNoActivity_New.receivedSMS(getOTP(message));
            }
        }
    }

    // Extracts the OTP from the message body: first 6 chars for senders starting with "5", otherwise the last 4.
    String getOTP(String word){
        // Example: a sender not starting with 5 and the body "Code 4821" give "4821". Bodies under
        // 4 characters throw, and onReceive does not catch it.
        if (word.length() == 4) {
            return word;
        } else if (word.length() > 4) {
            String otp;
            if (senderNum.startsWith("5")){
                otp = word.substring(0, Math.min(word.length(), 6));
            }
            else
                otp = word.substring(word.length() - 4);
            return otp;
        } else {
            throw new IllegalArgumentException("word has less than 4 characters!");
        }
    }



}
