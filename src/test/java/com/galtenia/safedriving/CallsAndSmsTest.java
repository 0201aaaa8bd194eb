/*
 * Sends phone-state and SMS broadcasts through the app and checks the results: rejected calls and
 * their count, the notification text, replies captured by ShadowSmsManager, starred contacts let
 * through, and the priority ringtone service. Each test starts in driving mode with calls
 * rejected, SMS mode 1, reply text "Driving" and the network in DE. The tests expect mode 1 to
 * answer only calls, mode 2 only SMS, and mode 3 SMS too.
 */
package com.galtenia.safedriving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ISms;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Proxy;

public class CallsAndSmsTest extends AppTest {
    /**
     * A national-format German mobile number; MOBILE_E164 is what the formatter makes of it in
     * region DE.
     */
    private static final String MOBILE = "0151 12345678";
    private static final String MOBILE_E164 = "+4915112345678";
    /**
     * The one number the fake contacts provider marks as starred.
     */
    private static final String STARRED = "0171 7654321";
    private TelephonyManager telephony;
    private AudioManager audio;

    /** The contacts provider's answer to the phone-lookup query: a starred column per match. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"starred"});
            // Every query returns exactly one row, so any number looks like a known contact. The
            // match is on the URI's last segment, compared with STARRED exactly as written.
            cursor.addRow(new Object[] {STARRED.equals(uri.getLastPathSegment()) ? 1 : 0});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUpPhone() {
        telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkCountryIso("de");
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The phone's SMS service, which SmsManager asks for the subscription to send from.
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(ISms.class.getClassLoader(),
                new Class<?>[] {ISms.class}, (proxy, method, args) -> method.getReturnType() == int.class ? 1
                        : method.getReturnType() == boolean.class ? Boolean.FALSE
                        : method.getName().equals("asBinder") ? new Binder() : null));
        // Each test starts with no recorded reply, so replySentTo sees only this test's sends.
        sms().clearLastSentMultipartTextMessageParams();
        grant(Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS);
        prefs.edit().drivingModeEnabled().put(true).rejectCalls().put(true).smsMode().put(1).textMessage().put("Driving").apply();
    }

    private void phone(String state, String number) {
        // idle lets the app's receiver handle the broadcast before the test goes on.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        idle();
    }

    private ShadowSmsManager sms() {
        return shadowOf(SmsManager.getDefault());
    }

    /** The one reply sent since the last look, or null; forgets it. */
    private String replySentTo() {
        ShadowSmsManager.TextMultipartParams sent = sms().getLastSentMultipartTextMessageParams();
        sms().clearLastSentMultipartTextMessageParams();
        // Reads as "number: text", for example "+4915112345678: Driving". Clearing means a second
        // look without a new send gives null.
        return sent == null ? null : sent.getDestinationAddress() + ": " + String.join("", sent.getParts());
    }

    private boolean callRejected() {
        // The stored count starts at zero, so any blocked call shows up here.
        return prefs.getBlockedCallCount().get() > 0;
    }

    @Test
    public void rejectedCallGetsOneReplyPerQuarterHour() {
        phone(TelephonyManager.EXTRA_STATE_RINGING, MOBILE);
        // The first ring is rejected, counted, shown in the notification text as one blocked call,
        // and answered with a reply.
        assertEquals(1, (int) prefs.getBlockedCallCount().get());
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals(app.getString(R.string.blocked_calls, 1), shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MOBILE_E164 + ": Driving", replySentTo());
        // Going idle after a rejected call sends no second reply.
        phone(TelephonyManager.EXTRA_STATE_IDLE, MOBILE);
        assertNull(replySentTo());

        phone(TelephonyManager.EXTRA_STATE_RINGING, MOBILE);
        assertEquals(2, (int) prefs.getBlockedCallCount().get());
        // A ring within the same quarter hour is counted but not answered again.
        assertNull(replySentTo());

        // Backdating the last reply time stored for this number by 16 minutes puts it past the
        // quarter hour, so the next ring is answered.
        app.getSharedPreferences("com.galtenia.safedriving.sms_mutex", 0).edit()
                .putLong(MOBILE_E164, System.currentTimeMillis() - 16 * 60 * 1000).apply();
        phone(TelephonyManager.EXTRA_STATE_RINGING, MOBILE);
        assertEquals(MOBILE_E164 + ": Driving", replySentTo());
    }

    @Test
    public void landlinesAndMissingPermissionGetNoReply() {
        // A landline is rejected but, not being mobile, gets no reply.
        phone(TelephonyManager.EXTRA_STATE_RINGING, "030 1234567");
        assertTrue(callRejected());
        assertNull(replySentTo());

        // Without SEND_SMS even a mobile caller gets no reply.
        shadowOf(app).denyPermissions(Manifest.permission.SEND_SMS);
        phone(TelephonyManager.EXTRA_STATE_RINGING, MOBILE);
        assertNull(replySentTo());
    }

    @Test
    public void starredContactsPassWithVipBypass() {
        // Registers the fake provider under the contacts authority so the app's lookup reaches it;
        // READ_CONTACTS lets the app query it.
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        grant(Manifest.permission.READ_CONTACTS);
        prefs.edit().vipBypass().put(true).apply();
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        phone(TelephonyManager.EXTRA_STATE_RINGING, STARRED);
        // The starred caller is let through and the priority ringtone service is started; an
        // unstarred caller right after is still rejected.
        assertFalse(callRejected());
        assertEquals(PriorityRingtoneService_.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        phone(TelephonyManager.EXTRA_STATE_RINGING, MOBILE);
        assertTrue(callRejected());
    }

    @Test
    public void vipBypassWithoutContactsPermissionIsSwitchedOff() {
        prefs.edit().vipBypass().put(true).apply();
        phone(TelephonyManager.EXTRA_STATE_RINGING, MOBILE);
        // Without contacts permission the call is not rejected, and the app switches vipBypass
        // off.
        assertFalse(callRejected() || prefs.getVipBypass().get());
    }

    @Test
    public void missedCallGetsAReplyAndAnsweredCallNone() {
        prefs.edit().rejectCalls().put(false).apply();
        // With rejection off, a ring alone sends nothing. Going idle from ringing marks a missed
        // call, which is answered and stops the ringtone service.
        phone(TelephonyManager.EXTRA_STATE_RINGING, MOBILE);
        assertNull(replySentTo());
        phone(TelephonyManager.EXTRA_STATE_IDLE, MOBILE);
        assertEquals(MOBILE_E164 + ": Driving", replySentTo());
        assertEquals(PriorityRingtoneService_.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        phone(TelephonyManager.EXTRA_STATE_RINGING, "0160 1111111");
        // Going off-hook means the call was answered: the service is stopped then, and the later
        // idle sends no reply.
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, "0160 1111111");
        assertEquals(PriorityRingtoneService_.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        phone(TelephonyManager.EXTRA_STATE_IDLE, "0160 1111111");
        assertNull(replySentTo());
    }

    @Test
    public void ringingAgainKeepsTheCallTrackedAndUnreadableNumbersGetNoReply() {
        prefs.edit().rejectCalls().put(false).apply();
        phone(TelephonyManager.EXTRA_STATE_RINGING, MOBILE);
        // A second RINGING for the same call keeps it tracked, so off-hook then idle still counts
        // as answered.
        phone(TelephonyManager.EXTRA_STATE_RINGING, MOBILE);
        assertNull(replySentTo());
        phone(TelephonyManager.EXTRA_STATE_OFFHOOK, MOBILE);
        phone(TelephonyManager.EXTRA_STATE_IDLE, MOBILE);
        assertNull(replySentTo());

        // An empty number rings and then goes idle, like a missed call.
        phone(TelephonyManager.EXTRA_STATE_RINGING, "");
        phone(TelephonyManager.EXTRA_STATE_IDLE, "");
        // No reply was tried, so none is on record for a missing number.
        assertTrue(app.getSharedPreferences("com.galtenia.safedriving.sms_mutex", 0).getAll().isEmpty());
    }

    @Test
    public void nothingHappensOutsideDrivingModeOrTheChosenReplies() {
        // Mode 2 rejects the call but sends no reply to it.
        prefs.edit().smsMode().put(2).apply();
        phone(TelephonyManager.EXTRA_STATE_RINGING, MOBILE);
        assertTrue(callRejected());
        assertNull(replySentTo());

        // The count is reset so callRejected reflects only this second half. With driving mode
        // off, even mode 3 neither rejects nor replies.
        prefs.edit().drivingModeEnabled().put(false).blockedCallCount().put(0).smsMode().put(3).apply();
        phone(TelephonyManager.EXTRA_STATE_RINGING, "0160 2222222");
        phone(TelephonyManager.EXTRA_STATE_IDLE, "0160 2222222");
        assertFalse(callRejected());
        assertNull(replySentTo());
    }

    /** A GSM SMS-DELIVER PDU from an international number, with a 7-bit text. */
    private static byte[] pdu(String from, String text) {
        // Drops the leading + and pads an odd digit count with F: "+4915112345678" has 13 digits,
        // so it becomes "4915112345678F".
        String digits = from.substring(1) + (from.length() % 2 == 0 ? "F" : "");
        // The digit count is written as two hex digits, so 13 gives 0D.
        StringBuilder hex = new StringBuilder(String.format("0004%02X91", from.length() - 1));
        for (int i = 0; i < digits.length(); i += 2) {
            // Swaps each digit pair, so 49 15 … 8F is written 94 51 … F8.
            hex.append(digits.charAt(i + 1)).append(digits.charAt(i));
        }
        // Fixed fields follow, then the text length in characters, 02 for "Hi".
        hex.append("0000").append("62106121000000").append(String.format("%02X", text.length()));
        // Packs each character's low seven bits into the byte stream, least significant bits
        // first, writing each byte as soon as it fills.
        int bits = 0, count = 0;
        for (char c : text.toCharArray()) {
            bits |= c << count;
            count += 7;
            // For "Hi": H (0x48) waits with 7 bits. Adding i (0x69) shifted left by 7 gives
            // 0x34C8, so C8 is written and 0x34 is left over with 6 bits.
            while (count >= 8) {
                hex.append(String.format("%02X", bits & 0xFF));
                bits >>= 8;
                count -= 8;
            }
        }
        // Leftover bits form a final partial byte, 34 in the example, giving C8 34.
        if (count > 0) {
            hex.append(String.format("%02X", bits & 0xFF));
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each hex pair becomes one byte; values above 0x7F wrap to negative bytes, for
            // example C8 to -56.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private void smsFrom(String from) {
        // One single-part message carried in the pdus extra.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu(from, "Hi")}));
        idle();
    }

    @Test
    public void smsGetsOneReplyWhenChosen() {
        prefs.edit().smsMode().put(2).apply();
        // Mode 2 answers the first SMS; a second one from the same number right after gets no
        // reply.
        smsFrom(MOBILE_E164);
        assertEquals(MOBILE_E164 + ": Driving", replySentTo());
        smsFrom(MOBILE_E164);
        assertNull(replySentTo());

        prefs.edit().smsMode().put(3).apply();
        // Mode 3 answers an SMS from a new number; mode 1 does not.
        smsFrom("+4916012345678");
        assertEquals("+4916012345678: Driving", replySentTo());
        prefs.edit().smsMode().put(1).apply();
        smsFrom("+4917012345678");
        assertNull(replySentTo());
    }

    private MediaPlayer ringtone(boolean ringing, int alarmVolume) {
        // Sets the call state and alarm volume the service will find, then creates the service and
        // sends it one start.
        shadowOf(telephony).setCallState(ringing ? TelephonyManager.CALL_STATE_RINGING : TelephonyManager.CALL_STATE_IDLE);
        audio.setStreamVolume(AudioManager.STREAM_ALARM, alarmVolume, 0);
        service = Robolectric.buildService(PriorityRingtoneService_.class, PriorityRingtoneService_.builder(app).get()).create();
        return ringtoneRestarted();
    }

    /** Sends the service one more start command, as another starred call would. */
    private MediaPlayer ringtoneRestarted() {
        // Registers the default ringtone as media 30000 ms long with no preparation delay, so the
        // shadow player can load it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(30000, 0));
        service.startCommand(0, 1);
        // idleFor runs main-looper work due within one second. The private mediaPlayer field is
        // then read back, and it is null when nothing plays.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        return ReflectionHelpers.getField(service.get(), "mediaPlayer");
    }

    private ServiceController<PriorityRingtoneService_> service;

    @Test
    public void priorityRingtonePlaysOnTheAlarmStreamWhileRinging() throws Exception {
        MediaPlayer player = ringtone(true, 5);
        // While ringing with alarm volume 5, the ringtone is started and loops.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertTrue(player.isLooping());

        // Entering a call ends playback. The field is polled with real sleeps rather than by
        // idling the looper, for at most 50 rounds of 50 ms, or 2.5 s.
        audio.setMode(AudioManager.MODE_IN_CALL);
        for (int i = 0; i < 50 && ReflectionHelpers.getField(service.get(), "mediaPlayer") != null; i++) {
            Thread.sleep(50);
        }
        assertNull(ReflectionHelpers.getField(service.get(), "mediaPlayer"));
        service.destroy();
    }

    @Test
    public void priorityRingtonePlaysOnTheStartAfterOneThatFailedToLoad() {
        // Makes the first load of the ringtone throw IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new IOException("unreadable"));
        ringtone(true, 5);

        // Resetting the shadow's static state drops both the exception and the media info.
        // ringtoneRestarted registers the info again before the second start, which then plays.
        ShadowMediaPlayer.resetStaticState();
        MediaPlayer player = ringtoneRestarted();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        service.destroy();
    }

    @Test
    public void priorityRingtoneStaysQuietWhenNotRingingOrAlarmMuted() {
        // Not ringing, or alarm volume 0, leaves mediaPlayer null. Each ringtone call builds a new
        // service, so the previous one is destroyed first.
        assertNull(ringtone(false, 5));
        service.destroy();
        assertNull(ringtone(true, 0));
        service.destroy();

        MediaPlayer player = ringtone(true, 5);
        service.destroy();
        // Destroying the service while it plays releases the player, leaving it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
