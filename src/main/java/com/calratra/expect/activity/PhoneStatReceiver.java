/*
 * Asks the framework MusicService to pause through startService with INTENT_FILTER_PAUSE whenever
 * a phone broadcast arrives and that service reports it is playing. An outgoing-call action sends
 * the pause at once; any other action is handled by reading the current call state from
 * TelephonyManager, and ringing, off-hook and idle each send the same pause intent.
 */
package com.calratra.expect.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.lanvorix.framework.service.MusicService;

/**
 * A phone event that reaches this receiver while music plays sends INTENT_FILTER_PAUSE to
 * com.lanvorix.framework.service.MusicService. That action toggles, so it is sent only while
 * playing: answering or ending the call does not start the music again.
 */
public class PhoneStatReceiver extends BroadcastReceiver {
    private static final String TAG = "PhoneStatReceiver";
    private static boolean incomingFlag = false;
    private static String incoming_number = null;

    @Override
    public void onReceive(Context context, Intent intent) {
         if (!MusicService.isPlaying()) {
             return;
         }
         if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {           //如果是拨打电话
            // An explicit intent naming the service class; startService hands the action to its
            // onStartCommand, creating the service if it is not running.
            Intent intent1 = new Intent(context, com.lanvorix.framework.service.MusicService.class);
            intent1.setAction(MusicService.INTENT_FILTER_PAUSE);
            context.startService(intent1);

         } else {                                                                           //如果是来电
             TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
             // The state is read from TelephonyManager when the broadcast arrives rather than from
             // intent extras; any state other than the three cases sends nothing.
             switch (tm.getCallState()) {
             case TelephonyManager.CALL_STATE_RINGING:
                 Intent intent1 = new Intent(context, com.lanvorix.framework.service.MusicService.class);
                 intent1.setAction(MusicService.INTENT_FILTER_PAUSE);//暂停音乐播放

                 context.startService(intent1);
                 break;
             case TelephonyManager.CALL_STATE_OFFHOOK:                 //接听
                 Intent intent2 = new Intent(context, com.lanvorix.framework.service.MusicService.class);
                 intent2.setAction(MusicService.INTENT_FILTER_PAUSE);
                 context.startService(intent2);
                 break;

             case TelephonyManager.CALL_STATE_IDLE:                 //空闲
                 Intent intent3 = new Intent(context, com.lanvorix.framework.service.MusicService.class);
                 intent3.setAction(MusicService.INTENT_FILTER_PAUSE);
                 context.startService(intent3);
                 break;
             }

         }

}
}
