/*
 * Ranges nearby beacons once the monitoring service starts it, records each detection through the
 * content provider and shows notifications. onCreate loads the active beacon definitions, their
 * messages and the still-open detection rows into maps, then registers a ranging listener; these
 * maps must exist before any ranging result arrives. In each ranging result, beacons of the two
 * monitored UUIDs are keyed as upper-case UUID plus major plus minor and logged as detections.
 * When a matching active definition exists, the code also checks for time-window messages, limited
 * to one per hour per message, and for an outlet-nearby notice controlled by a visit history kept
 * in shared preferences.
 */
package com.galtenia.utils.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.zalvania.sdk.ZalvaNia;
import com.zalvania.sdk.ZalvaNiaManager;
import com.zalvania.sdk.BRTRegion;
import com.zalvania.sdk.RangingListener;
import com.zalvania.sdk.ServiceReadyCallback;
import com.zalvania.sdk.service.RangingResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galtenia.GalteniaPublicApplication;
import com.galtenia.contentproviders.AbstractProvider;
import com.galtenia.database.datahandler.UserHandler;
import com.galtenia.model.BeaconDetectModel;
import com.galtenia.model.BeaconMessageModel;
import com.galtenia.model.BeaconModel;
import com.galtenia.galtenia.R;
import com.galtenia.utils.NotificationHelper;
import com.galtenia.utils.PrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

public class BeaconRangingService extends Service {

    /**
     * Key in the "beaconShowed" preferences that holds the visit history, written by
     * BeaconInfoHolder as mallId_major1|major2|...
     */
    private static final String OUTLET_VISIT_PREF = "outletVisit";

    private ZalvaNiaManager beaconManager;
    private BRTRegion region;
    private NotificationManager notificationManager;
    /**
     * Active beacon definitions keyed as upper-case UUID + major + minor; a beacon with no entry
     * here gets no notification.
     */
    private HashMap<String, BeaconModel> beaconModels;
    /**
     * All message rows keyed by message id, whatever their status; status and time window are
     * checked only when a message is shown.
     */
    private HashMap<Integer, BeaconMessageModel> beaconMessageModels;
    /**
     * Open detection rows, keyed like beaconModels; logBeaconDetect adds newly inserted rows here
     * so later rounds update them instead of inserting again.
     */
    private HashMap<String, BeaconDetectModel> databaseBeacons;
    /**
     * Holds only the latest ranging result; it is cleared and refilled each round.
     */
    private ArrayList<ZalvaNia> beacons;
    private HashMap<String, String> demoBeacons = new HashMap<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        beacons = new ArrayList<ZalvaNia>();
        // The region sets no UUID, major or minor; the listener itself drops beacons outside the
        // two monitored UUIDs.
        region = new BRTRegion("regionId", null, null, null, null);

        // Both loads must finish before the listener is registered, because every ranging round
        // reads databaseBeacons, beaconModels and beaconMessageModels.
        getBeaconDetect();
        getBeaconMessages();

        // Mode 0 is private. One editor is created here and reused by every showBeaconMessage call
        // for the life of the service.
        final SharedPreferences beaconMessagesShowed = getSharedPreferences("beaconMessagesShowed", 0);
        final SharedPreferences.Editor editor = beaconMessagesShowed.edit();
        final SharedPreferences beaconShowed = getSharedPreferences("beaconShowed", 0);

        demoBeacons.put("181", "0");
        demoBeacons.put("4704432816", "0");

        beaconManager = new ZalvaNiaManager(this);
        beaconManager.setRangingListener(new RangingListener() {
            @Override
            public void onBeaconsDiscovered(RangingResult rangingResult) {
                try {
                    for (Object discovered : rangingResult.beacons) {
                        Log.i("beacon", "beacon uuid: " + ((ZalvaNia) discovered).uuid);
                    }
                    // everytime after onBeaconsDiscovered is triggered,
                    // we need to clear the previous beacons in the class field
                    beacons.clear();
                    beacons.addAll(rangingResult.beacons);
                    // Read once per round; it is stored only on newly inserted detection rows.
                    String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                    for (ZalvaNia beacon : beacons) {
                        // only beacons of the two monitored UUIDs are processed
                        if (!beacon.getUuid().equalsIgnoreCase("F18E80A8-349D-11E7-A919-92EBCB67FE33")
                                && !beacon.getUuid().equalsIgnoreCase("D5BDB844-349D-11E7-A919-92EBCB67FE33")) {
                            continue;
                        }
                        // log
                        String beaconKey = beacon.getUuid().toUpperCase() + String.valueOf(beacon.getMajor()) + String.valueOf(beacon.getMinor());
                        logBeaconDetect(deviceId, beacon, beaconKey);
                        // show beacon message if active and not exist in shared preference
                        Log.i("beacon", "processing beacon " + beacon.getUuid());
                        // The detection is logged before the definition check, so beacons with no
                        // active definition are still recorded.
                        showNotification(beaconKey, beaconMessagesShowed, editor, beaconShowed);
                    }
                } catch (Exception ex) {
                    FirebaseCrashlytics.getInstance().recordException(ex);
                    Log.i("beacon", "error " + ex.getMessage());
                }
            }
        });
    }

    private void showNotification(String beaconKey, SharedPreferences beaconMessagesShowed,
                                  SharedPreferences.Editor editor, SharedPreferences beaconShowed) {
        Log.i("beacon", "processing showNotification");
        // Unknown or inactive beacons were never put into beaconModels, so they stop here.
        if (beaconModels.get(beaconKey) == null) {
            Log.i("beacon", "beacon with " + beaconKey + " does not exist");
            return;
        }
        BeaconModel beaconModel = beaconModels.get(beaconKey);
        // Messages are handled before the outlet notice, so a single detection can raise both.
        showBeaconMessage(beaconMessagesShowed, editor, beaconModel);
        showOutletNearby(beaconShowed, beaconModel);
    }

    private void showOutletNearby(SharedPreferences beaconShowed, BeaconModel beaconModel) {
        Log.i("beacon", "processing showOutletNearby");
        // Only beacons whose minor is below 100 take part in outlet-nearby notices.
        if (beaconModel.getMinor() >= 100) {
            Log.i("beacon", "beacon minor: " + beaconModel.getMinor() + ", not satisfying the condition");
            return;
        }

        String beaconHistory = beaconShowed.getString(OUTLET_VISIT_PREF, null);

        // case 1: beacon history is empty, initialize beacon with this outlet (mall id & major id)
        if (beaconHistory == null) {
            // With no history and no mall id nothing is written, so the next detection lands in
            // this branch again.
            if (beaconModel.getMallId() == null || beaconModel.getMallId().equals("")) {
                Log.e("beacon", "beacon mall id is null or empty");
            } else {
                sendNotification(String.format(getString(R.string.beacon_message), beaconModel.getName()));
                BeaconInfoHolder holder = BeaconInfoHolder.create(
                        beaconModel.getMallId(),
                        new String[]{String.valueOf(beaconModel.getMajor())}
                );
                Log.i("beacon", "write beacon info: " + holder.toString());
                // commit writes synchronously, so the next ranging round reads the updated
                // history.
                beaconShowed
                        .edit()
                        .putString(OUTLET_VISIT_PREF, holder.toString())
                        .commit();
            }
            return;
        }

        // history format: mallId_majorId1|majorId2|majorId3

        Log.i("beacon", "beacon history: " + beaconHistory);

        // parse beacon history
        BeaconInfoHolder beaconInfoHolder = BeaconInfoHolder.parse(beaconHistory);
        // The history parsed just above throws IllegalArgumentException when it has no outlet
        // part, which ends this round through the listener's catch.
        Log.i("beacon", "beacon history object: ");
        Log.i("beacon", "mall id:" + beaconInfoHolder.mallId);
        for (String outletId : beaconInfoHolder.outletId) {
            Log.i("beacon", "outlet id: " + outletId);
        }
        Log.i("beacon", "visiting beacon: mall id - " + beaconModel.getMallId() + ", outlet id - " + beaconModel.getMajor());

        // case 2: visiting mall id = 0
        if (beaconModel.getMallId().equals("0")) {
            // A visiting mall id of "0" is compared only with the first stored outlet, and a
            // single outlet is always written back. Example: with history "0_5", visiting major 5
            // returns silently, while major 6 notifies and writes "0_6". A non-numeric first
            // outlet makes parseInt throw.
            int majorBeaconHistory = Integer.parseInt(beaconInfoHolder.outletId[0]);
            // if history mall id is same as this mall id, and the major id is also the same, no need to notify
            if (beaconInfoHolder.mallId.equals(beaconModel.getMallId()) &&
                    majorBeaconHistory == beaconModel.getMajor()) {
                Log.i("beacon", "mall id = 0, major id is the same " + String.valueOf(majorBeaconHistory) + ", no notification");
                return;
            }
            sendNotification(String.format(getString(R.string.beacon_message), beaconModel.getName()));
            BeaconInfoHolder beaconInfoHolderToWrite = BeaconInfoHolder.create(
                    beaconModel.getMallId(),
                    new String[]{String.valueOf(beaconModel.getMajor())}
            );
            Log.i("beacon", "write beacon info: " + beaconInfoHolderToWrite.toString());
            beaconShowed
                    .edit()
                    .putString(OUTLET_VISIT_PREF, beaconInfoHolderToWrite.toString())
                    .commit();
            return;
        }

        // case 3: history mall id is same as visiting mall id
        if (beaconModel.getMallId().equals(beaconInfoHolder.mallId)) {
            // Within one mall, at most three outlets are recorded. Example: with history "12_3|7",
            // visiting major 9 notifies and writes "12_3|7|9"; a later visit to major 4 then
            // returns here with no notice.
            if (beaconInfoHolder.outletId.length >= 3) {
                Log.i("beacon", "mall id = " + beaconModel.getMallId() + ", outlet ids length is 3 ");
                return;
            }
            String majorIdToLog = String.valueOf(beaconModel.getMajor());
            ArrayList<String> outletIdsToLog = new ArrayList<String>(Arrays.asList(beaconInfoHolder.outletId));
            // An outlet already in the list is not announced again while the mall stays the same.
            if (outletIdsToLog.contains(majorIdToLog)) {
                Log.i("beacon", "log mall id = " + beaconModel.getMallId() + " has visited outlet id " + majorIdToLog);
                return;
            }
            sendNotification(String.format(getString(R.string.beacon_message), beaconModel.getName()));
            outletIdsToLog.add(majorIdToLog);
            // The array is exactly the list's size, so both toArray calls fill and return this
            // same array.
            String[] majorIds = new String[outletIdsToLog.size()];
            for (String majorId : outletIdsToLog.toArray(majorIds)) {
                Log.i("beacon", "outlet to write: " + majorId);
            }
            BeaconInfoHolder beaconInfoHolderToWrite = BeaconInfoHolder.create(
                    beaconModel.getMallId(),
                    outletIdsToLog.toArray(majorIds)
            );
            Log.i("beacon", "outlet size: " + majorIds.length);
            Log.i("beacon", "write beacon info: " + beaconInfoHolderToWrite.toString());
            beaconShowed
                    .edit()
                    .putString(OUTLET_VISIT_PREF, beaconInfoHolderToWrite.toString())
                    .commit();
        } else {
            // case 4: history mall id is different from visiting mall id
            // reset the history information
            BeaconInfoHolder beaconInfoHolderToWrite = BeaconInfoHolder.create(
                beaconModel.getMallId(),
                new String[]{String.valueOf(beaconModel.getMajor())}
            );
            // Moving to another mall discards the previous mall's outlet list; e.g. with history
            // "12_3|7", a visit to mall 15 at major 2 writes "15_2".
            sendNotification(String.format(getString(R.string.beacon_message), beaconModel.getName()));
            Log.i("beacon", "write beacon info: " + beaconInfoHolderToWrite.toString());
            beaconShowed
                    .edit()
                    .putString(OUTLET_VISIT_PREF, beaconInfoHolderToWrite.toString())
                    .commit();
        }

    }

    /**
     * Sends each linked message that is active, inside its start–end window and not shown within
     * the last hour.
     */
    private void showBeaconMessage(SharedPreferences beaconMessagesShowed, SharedPreferences.Editor editor, BeaconModel beaconModel) {
        Log.i("beacon", "processing showBeaconMessage");
        String messages = beaconModel.getMessage();
        String[] messagesIdArray = {""};
        // The stored list is expected to be wrapped in one character on each side: "[3,8]" yields
        // ids 3 and 8, "[5]" yields 5, and "[]" yields an empty id that the loop skips. A string
        // shorter than two characters makes substring throw.
        if (messages.contains(",")) {
            messagesIdArray = messages.substring(1, messages.length() - 1).split(",");
        } else {
            messagesIdArray[0] = messages.substring(1, messages.length() - 1);
        }

        for (String messageId : messagesIdArray) {
            // somehow, messageId would return an empty string
            if (messageId.equals("")) {
                continue;
            }
            final BeaconMessageModel beaconMessageModel;
            // An id with no message row gives null here, and the getStatus call then throws into
            // the listener's catch.
            beaconMessageModel = beaconMessageModels.get(Integer.parseInt(messageId));

            // process beaconMessage if active
            if (beaconMessageModel.getStatus().equals("active")) {
                // Start, end and the stored last-shown time are all in epoch seconds.
                long currentSeconds = System.currentTimeMillis() / 1000;
                // Example: last shown at 1000 and now 4601 gives 3601, which exceeds 3600, so the
                // message shows again. A never-shown id reads 0 and passes as soon as the current
                // time is inside the window.
                if (currentSeconds >= beaconMessageModel.getStart() && currentSeconds <= beaconMessageModel.getEnd()
                        && currentSeconds - beaconMessagesShowed.getLong(String.valueOf(beaconMessageModel.getMessageId()), 0) > 3600L) {
                    // send notification
                    sendNotification(beaconMessageModel.getContent());
                    // write the seconds to shared preference
                    editor.putLong(String.valueOf(beaconMessageModel.getMessageId()), currentSeconds);
                    // Committed per message so the hour check sees it on the next round.
                    editor.commit();
                }
            }
        }
    }

    private void logBeaconDetect(String deviceId, ZalvaNia beacon, String beaconKey) {
        // A cached open row is updated in place; its lastUpdate in milliseconds is what
        // getBeaconDetect compares with 15000 the next time the service is created.
        if (databaseBeacons.get(beaconKey) != null) {
            final BeaconDetectModel databaseBeacon = databaseBeacons.get(beaconKey);
            databaseBeacon.setLastUpdate(System.currentTimeMillis());
            if (PrefUtil.isLogIn(this)) {
                // The user id is the logged-in user's server id, or 0 when logged out, and is
                // rewritten on every detection.
                databaseBeacon.setUserid(UserHandler.getInstance(this).getCurrentUser().getServerId());
            } else {
                databaseBeacon.setUserid(0);
            }
            databaseBeacon.save(this);
            Log.i("BeaconUpdated", String.valueOf(beacon.getMajor()));
        } else {
            final BeaconDetectModel newBeacon = new BeaconDetectModel(beacon);
            newBeacon.setDeviceid(deviceId);
            newBeacon.setStart(System.currentTimeMillis());
            newBeacon.setLastUpdate(System.currentTimeMillis());
            // New rows start with status 0; getBeaconDetect later treats rows whose end is <= 0 as
            // open.
            newBeacon.setStatus(0);
            if (PrefUtil.isLogIn(this)) {
                newBeacon.setUserid(UserHandler.getInstance(this).getCurrentUser().getServerId());
            } else {
                newBeacon.setUserid(0);
            }
            newBeacon.save(this);
            // Caching the new row makes later rounds during this service's life update it instead
            // of inserting another.
            databaseBeacons.put(beaconKey, newBeacon);
            Log.i("BeaconInserted", String.valueOf(beacon.getMajor()));
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Ranging starts only inside the ready callback; the log below runs right after the
        // connect request, before that callback fires.
        beaconManager.connect(new ServiceReadyCallback() {
            @Override
            public void onServiceReady() {
                try {
                    beaconManager.startRanging(region);
                } catch (RemoteException e) {
                    Log.e("BeaconRangingService", "fail to start ranging", e);
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        });
        Log.e("BeaconRangingService", "connected");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Disconnects before super.onDestroy and relies on onCreate having created the manager.
        beaconManager.disconnect();
        Log.i("BeaconRangingService", "disconnected");
        super.onDestroy();
    }

    private void getBeaconDetect() {
        // open detections not updated for 15 seconds are closed instead of kept in memory
        databaseBeacons = new HashMap<>();
        // A null cursor skips the loop and leaves the map empty.
        Cursor c = getContentResolver().query(AbstractProvider.getUri("BeaconDetect"), null, null, null, null);
        if (c != null) c.moveToFirst();
        while (c != null && !c.isAfterLast()) {
            final BeaconDetectModel newBeacon = new BeaconDetectModel(c);
            String beaconKey = newBeacon.getUuid().toUpperCase() + String.valueOf(newBeacon.getMajor()) + String.valueOf(newBeacon.getMinor());
            // Only rows whose end is <= 0 are open; rows that have already ended are neither
            // cached nor changed. Example: a lastUpdate 20000 ms ago is closed with end =
            // lastUpdate, while one 10000 ms ago is cached.
            if (newBeacon.getEnd() <= 0) {
                if (System.currentTimeMillis() - newBeacon.getLastUpdate() >= 15000L) {
                    newBeacon.setEnd(newBeacon.getLastUpdate());
                    newBeacon.save(this);
                } else {
                    databaseBeacons.put(beaconKey, newBeacon);
                }
            }
            c.moveToNext();
        }
        if (c != null) {
            c.close();
        }
    }

    private void getBeaconMessages() {
        beaconModels = new HashMap<>();
        Cursor c = getContentResolver().query(AbstractProvider.getUri("Beacon"), null, null, null, null);
        if (c != null) c.moveToFirst();
        while (c != null && !c.isAfterLast()) {
            BeaconModel beaconModel = new BeaconModel(c);
            // put the beacon in hashmap, list the beacon messages for each beacon
            if (beaconModel.getStatus().equals("active")) {
                String beaconKey = beaconModel.getUuid().toUpperCase() + String.valueOf(beaconModel.getMajor()) + String.valueOf(beaconModel.getMinor());
                beaconModels.put(beaconKey, beaconModel);
            }
            c.moveToNext();
        }
        if (c != null) {
            c.close();
        }

        beaconMessageModels = new HashMap<>();
        Cursor beaconMessageCursor = getContentResolver().query(AbstractProvider.getUri("BeaconMessage"), null, null, null, null);
        if (beaconMessageCursor != null) beaconMessageCursor.moveToFirst();
        while (beaconMessageCursor != null && !beaconMessageCursor.isAfterLast()) {
            BeaconMessageModel beaconMessageModel = new BeaconMessageModel(beaconMessageCursor);
            // A later row with the same message id replaces the earlier one.
            beaconMessageModels.put(beaconMessageModel.getMessageId(), beaconMessageModel);
            beaconMessageCursor.moveToNext();
        }
        if (beaconMessageCursor != null) {
            beaconMessageCursor.close();
        }
    }

    /**
     * Every notice, message or outlet, goes through here with the application context and the
     * app-name string.
     */
    private void sendNotification(String message) {
        NotificationHelper.sendNotification(GalteniaPublicApplication.getContext(), 0,
                getString(com.tencent.bugly.R.string.app_name), message, null, true);
        Log.i("beacon", "show notification: " + message);
    }

    /**
     * Holds one mall id and the outlet ids recorded for it, and converts them to and from the
     * stored text form.
     */
    public static class BeaconInfoHolder {
        public String mallId;
        public String[] outletId;

        /**
         * Rejects a null or empty mall id and a null outlet array; the array is stored as given,
         * not copied.
         */
        public static BeaconInfoHolder create(String mallId, String[] outletId) {
            Objects.requireNonNull(mallId, "Mall id cannot be null");
            if (mallId.length() == 0) {
                throw new IllegalArgumentException("Mall id cannot be empty string");
            }
            Objects.requireNonNull(outletId, "outlet id cannot be null");
            BeaconInfoHolder infoHolder = new BeaconInfoHolder();
            infoHolder.mallId = mallId;
            infoHolder.outletId = outletId;
            return infoHolder;
        }

        public static BeaconInfoHolder parse(String value) {
            Objects.requireNonNull(value, "Beacon value cannot be null");
            // Example: "12_3|7" splits into "12" and "3|7", then into outlets "3" and "7". "_"
            // gives length 0 and "12" or "12_" give length 1, and both are rejected. Only the
            // first two underscore parts are read, so a mall id containing "_" does not parse back
            // to itself.
            String[] infoParts = value.split("_");
            if (infoParts.length == 0) {
                throw new IllegalArgumentException("Beacon value has no mall id");
            }
            if (infoParts.length == 1) {
                throw new IllegalArgumentException("Beacon value has no mall id");
            }
            String[] outletIds = infoParts[1].split("\\|");
            return BeaconInfoHolder.create(infoParts[0], outletIds);
        }

        @Override
        public String toString() {
            // With no outlets only the mall id is written, which is a form parse rejects.
            if (outletId == null) {
                return mallId;
            }
            if (outletId.length == 0) {
                return mallId;
            }
            StringBuilder outlet = new StringBuilder();
            for (String outletId : this.outletId) {
                outlet.append(outletId);
                outlet.append("|");
            }
            // Drops the trailing pipe; e.g. mall "12" with outlets 3 and 7 gives "12_3|7".
            String outletToWrite = outlet.toString().substring(0, outlet.toString().length() - 1);
            return mallId + "_" + outletToWrite;
        }
    }
}
