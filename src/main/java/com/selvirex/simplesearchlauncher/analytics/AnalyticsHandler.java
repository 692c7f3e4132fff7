/*
 * Records analytics events as JSON rows in a local database and uploads them in batches to an HTTP
 * endpoint. init must run first: it creates the singleton, loads or creates an anonymous user id
 * kept in shared preferences, and registers a screen-off receiver. getInstance throws until then.
 * ev builds an event from cached device info, optional location and caller properties, filters it
 * and inserts it on a background task. requestLogsSync throttles by network type and last success
 * time, then starts at most one upload task; that task deletes rows sent with HTTP 200 and counts
 * failures on the others.
 */
package com.selvirex.simplesearchlauncher.analytics;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.location.Location;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alronia.jigsaw.services.analytics.AnalyticsService;
import com.crashlytics.android.Crashlytics;
import com.selvirex.firelauncher.R;
import com.selvirex.launcher3.AppInfo;
import com.selvirex.launcher3.FolderInfo;
import com.selvirex.launcher3.LauncherAppWidgetInfo;
import com.selvirex.launcher3.ShortcutInfo;
import com.selvirex.launcher3.Utilities;
import com.selvirex.simplesearchlauncher.api.LocationHandler;
import com.selvirex.simplesearchlauncher.api.network.HttpRequestUtil;
import com.selvirex.simplesearchlauncher.utils.DebugUtil;
import com.selvirex.simplesearchlauncher.widget.PendingAddShortcutInfo;
import com.selvirex.simplesearchlauncher.widget.PendingAddWidgetInfo;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AnalyticsHandler implements AnalyticsService {
	private static final String TAG = AnalyticsHandler.class.getSimpleName();

	/**
	 * Set once by the first successful init call and read through getInstance afterwards.
	 */
	private static AnalyticsHandler instance;
	private static int sGlobalTrackerResourceId = 0;

	private Context context;
	private final AnalyticsFilter mAnalyticsFilter;

	/**
	 * Set true by requestLogsSync and false by stopLogsSync; the upload loop checks it before each
	 * batch, so clearing it ends a running upload after the batch in progress.
	 */
	private boolean canSyncLogs;
	/**
	 * Wall-clock time of the last HTTP 200 upload. It is zero until the first success, so the
	 * first request after start is never throttled, because now minus zero exceeds both delays.
	 */
	private long mLastUploadTime;
	private AnalyticsDatabaseHelper logsDatabase;
	/**
	 * Non-null while an upload task is queued or running; read and written only under this
	 * object's monitor, in uploadLogs and onPostExecute.
	 */
	private AsyncTask<Void, Void, Void> mUploadLogsTask;

	private String distinctUserId;
	/**
	 * Filled lazily by loadDeviceInfo on the first event and reused for every later event.
	 */
	private DeviceInfo deviceInfo;

	private AnalyticsHandler(Context context) {
		this.context = context;
		mAnalyticsFilter = new AnalyticsFilter(context);
		logsDatabase = new AnalyticsDatabaseHelper(context);
	}

	/**
	 * Only the first call does any work; later calls return at once whatever context they pass,
	 * including null.
	 */
	public static synchronized void init(Context context) {
		if (instance == null) {
			if (context == null) {
				throw new IllegalArgumentException(
						"Context must be provided.");
			}
			instance = new AnalyticsHandler(context);

			// The stored id is null on first run, so a random UUID is generated and persisted;
			// later starts reuse it, which keeps the id stable across restarts.
			instance.distinctUserId = instance.getDistinctUserId();
			if (instance.distinctUserId == null) {
				instance.distinctUserId = instance.generateDistinctUserId();
				instance.saveDistinctUserId(instance.distinctUserId);
			}

			// Try to upload pending logs whenever the screen turns off
			final IntentFilter screenStateFilter = new IntentFilter();
			screenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
			// Calls the non-forced requestLogsSync, so the network and time throttling still
			// applies on every screen-off.
			final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					AnalyticsHandler.getInstance().requestLogsSync();

				}
			};
			// Registered on the application context rather than the given context, so the receiver
			// does not depend on the caller's lifetime.
			context.getApplicationContext().registerReceiver(broadcastReceiver,
					screenStateFilter);

		}
	}

	public static synchronized AnalyticsHandler getInstance() {
		if (instance == null) {
			throw new IllegalStateException(
					"Instance must be initialized before trying to use.");
		}
		return instance;
	}

	public void setGoogleAnalyticsScreen(String scr) {
	}

	/**
	 * Shorthand for an event that has only a category and properties.
	 */
	public void logEvent(String category, EventProp props) {
		ev(category, null, null, props);
	}

	public void ev(String category) {
		ev(category, null, null, null);
	}

	/**
	 * Nothing is stored when analytics is disabled or the category is null or empty. A null props
	 * becomes an empty EventProp, so the event still carries an empty "properties" object.
	 */
	public void ev(String category, String action, String label,
			EventProp props) {
		if (DebugUtil.isAnalyticsEnabled()) {
            if(TextUtils.isEmpty(category))
                return;

			if (props == null)
				props = new EventProp();

            Timber.d("ev: %s", category);
			// The filter runs before storage, and saveLogToDatabase ignores a null result, so an
			// event the filter turns into null is dropped.
			saveLogToDatabase(AnalyticsDatabaseHelper.LogType.EVENT,
					mAnalyticsFilter.filter(generateEventLog(category, props)));
		}
	}

	public void requestLogsSync() {
		requestLogsSync(false);
	}

	/**
	 * With force true, the connectivity and time checks are skipped entirely; the upload loop then
	 * stops at once if HttpRequestUtil.isConnected reports no connection.
	 */
	public void requestLogsSync(boolean force) {
		if (DebugUtil.isAnalyticsEnabled()) {
			if (!force) {
				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm == null) {
					return;
				}
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
				if (activeNetwork == null || !activeNetwork.isConnected()) {
					return;
				}

				// Upload more often on wifi or ethernet than on mobile data
				int delaySinceLastUpload;
				if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI
						|| activeNetwork.getType() == ConnectivityManager.TYPE_ETHERNET) {
					// Wifi and ethernet wait 300000 ms (5 minutes) after the last success; any
					// other connected type waits 1800000 ms (30 minutes). Example: on wifi with
					// the last success 120000 ms ago, the log reports 180000 ms left and nothing
					// is sent.
					delaySinceLastUpload = 300000;
				} else {
					delaySinceLastUpload = 1800000;
				}

				if (System.currentTimeMillis() - mLastUploadTime < delaySinceLastUpload) {
					Log.d(TAG,
							"Skipping log upload for aonther "
									+ (delaySinceLastUpload - (System.currentTimeMillis() - mLastUploadTime))
									+ "ms");
					return;
				}
			}

			// Setting the flag here means any sync request re-enables uploading after an earlier
			// stopLogsSync.
			canSyncLogs = true;
			uploadLogs();
		}
	}

	/**
	 * Does not cancel a running task; the upload loop sees the flag on its next pass and stops.
	 */
	public void stopLogsSync() {
		canSyncLogs = false;
	}

	/**
	 * Builds one flat event object. Carrier and country are left out when null. Location fields
	 * are added only when a location is known and the widget_enabled resource is false. If a put
	 * throws, the partly filled object is still returned.
	 */
	private JSONObject generateEventLog(String event, EventProp properties) {
		if (deviceInfo == null)
			loadDeviceInfo();
		long timestamp = System.currentTimeMillis();
		Location location = LocationHandler.getInstance().getCurrentLocation();
		JSONObject baseJson = new JSONObject();
		try {
			// Each event gets its own random id, separate from the persistent user id.
			baseJson.put("id", UUID.randomUUID().toString());
			baseJson.put("event", event);
			baseJson.put("device_id", deviceInfo.deviceId);
			baseJson.put("user_id", distinctUserId);
			baseJson.put("time", System.currentTimeMillis());
			baseJson.put("time_zone", TimeZone.getDefault().getID());
			baseJson.put("os", deviceInfo.platform);
			baseJson.put("os_version", deviceInfo.platformVersion);
			baseJson.put("brand", deviceInfo.brand);
			baseJson.put("manufacturer", deviceInfo.manufacturer);
			baseJson.put("model", deviceInfo.model);
			baseJson.put("package_id", deviceInfo.packageId);
			if (deviceInfo.carrier != null)
				baseJson.put("carrier", deviceInfo.carrier);
			if (deviceInfo.country != null)
				baseJson.put("country", deviceInfo.country);
			baseJson.put("app_version", deviceInfo.appVersion);
			if (location != null && context.getResources().getBoolean(R.bool.widget_enabled) == false) {
				baseJson.put("location_lat", location.getLatitude());
				baseJson.put("location_lon", location.getLongitude());
				if(location.hasSpeed())
					baseJson.put("location_speed", location.getSpeed());
				baseJson.put("location_accuracy", location.getAccuracy());
			}
			if (properties != null)
				baseJson.put("properties", properties.getProps());
		} catch (JSONException e) {

		}
		return baseJson;
	}

	/**
	 * Runs once, on the first event. If the package lookup fails, appVersion stays at its default
	 * of 0.
	 */
	private void loadDeviceInfo() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceInfo = new DeviceInfo();
		deviceInfo.deviceId = Settings.Secure.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
		deviceInfo.platform = "Android";
		deviceInfo.platformVersion = Build.VERSION.RELEASE;
		deviceInfo.brand = Build.BRAND;
		deviceInfo.manufacturer = Build.MANUFACTURER;
		deviceInfo.model = Build.MODEL;
		// TelephonyManager returns an empty string rather than null when no SIM name or ISO is
		// known, and empty values are still written to the event.
		deviceInfo.carrier = tm.getSimOperatorName();
		deviceInfo.country = tm.getSimCountryIso();
		deviceInfo.packageId = context.getPackageName();

		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					deviceInfo.packageId, 0);
			deviceInfo.appVersion = pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e(TAG, "Could not get version code", e);
		}
	}

	private String generateDistinctUserId() {
		return UUID.randomUUID().toString();
	}

	/**
	 * The insert runs through AsyncTask.execute, which uses the default serial executor, so
	 * inserts happen in call order. Errors go to Crashlytics and are not rethrown to the caller.
	 */
	private void saveLogToDatabase(final AnalyticsDatabaseHelper.LogType logType, final JSONObject logData) {
		if (logType == null || logData == null)
			return;

		(new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					logsDatabase.insertLog(logType,
							logData.toString());
				} catch (Exception ex) {
					Crashlytics.logException(ex);
				}
				return null;
			}

		}).execute();

	}

	/**
	 * Synchronized together with onPostExecute, so the null check and the assignment cannot
	 * interleave and at most one upload task exists at a time. If executeOnExecutor throws
	 * IllegalStateException, the field is cleared so a later request can try again.
	 */
	private synchronized void uploadLogs() {
		if (canSyncLogs) {
			if (mUploadLogsTask == null) {
				mUploadLogsTask = getUploadLogsAsyncTask();

				try {
					mUploadLogsTask.executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				} catch (IllegalStateException e) {
					mUploadLogsTask = null;
				}
			}
		}
	}

	private AsyncTask<Void, Void, Void> getUploadLogsAsyncTask() {
		return new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				try {
					int pushCount = 0;
					// Each pass sends up to 20 logs, and at most 20 passes run, so one run sends
					// at most 400 logs. The loop also ends when the network drops, the queue is
					// empty or an upload fails.
					while (HttpRequestUtil.isConnected(context)) {
						// The helper returns at most 20 rows per pass; the same rows come back on
						// the next pass unless they were deleted below.
						List<AnalyticsDatabaseHelper.LogInfo> logs = logsDatabase.getLogs(20);
						if (logs.size() <= 0 || canSyncLogs == false || pushCount >= 20) {
							break;
						}

                        Timber.d("Uploading analytics... " + logs.size());

						JSONArray eventsJsonArr = null;
						JSONObject peopleAttrPropertiesJson = null;
						// EVENT rows go into the "events" array. Each PEOPLE_ATTR row holds a key
						// and a value, and all of them are merged into one properties object, so a
						// later row with the same key overwrites an earlier one. A row that fails
						// to parse is left out of the payload but is still deleted or
						// failure-counted with its batch.
						for (AnalyticsDatabaseHelper.LogInfo logInfo : logs) {
							try {
								JSONObject jsonData = new JSONObject(
										logInfo.data);
								if (logInfo.type == AnalyticsDatabaseHelper.LogType.EVENT) {
									if (eventsJsonArr == null)
										eventsJsonArr = new JSONArray();
									eventsJsonArr.put(jsonData);
								} else if (logInfo.type == AnalyticsDatabaseHelper.LogType.PEOPLE_ATTR) {
									if (peopleAttrPropertiesJson == null)
										peopleAttrPropertiesJson = new JSONObject();
									peopleAttrPropertiesJson.put(
											jsonData.getString("key"),
											jsonData.getString("value"));
								}
							} catch (JSONException e) {
								Log.e(TAG,
										"Error generating analytics JSON object.",
										e);
							}
						}
						// The payload has the shape {"events":[...], "user":{"id":...,
						// "properties":{...}}, "upload_time":...}, and the first two keys are
						// present only when rows of that type exist.
						JSONObject jsonObj = new JSONObject();
						try {
							if (eventsJsonArr != null)
								jsonObj.put("events", eventsJsonArr);
							if (peopleAttrPropertiesJson != null) {
								JSONObject userJson = new JSONObject();
								userJson.put("id", distinctUserId);
								userJson.put("properties",
										peopleAttrPropertiesJson);
								jsonObj.put("user", userJson);
							}
							jsonObj.put("upload_time",
									System.currentTimeMillis());
						} catch (JSONException e) {
							Log.e(TAG,
									"Error generating analytics JSON payload.",
									e);
							continue;
						}

						StringBuilder result = new StringBuilder();
						// The endpoint comes from the debug setting KEY_ANALYTICS_URL and falls
						// back to the literal default when that setting is unset.
						int statusCode = HttpRequestUtil.sendPostRequest(
								DebugUtil.getSetting(DebugUtil.KEY_ANALYTICS_URL, "https://events.launcher.example/events"),
								jsonObj.toString(), result, true);

						// Only status 200 counts as success; any other code, including other 2xx
						// codes, goes to the failure branch.
						if (statusCode == HttpURLConnection.HTTP_OK) {
                            Timber.d("Analytics uploaded");
							mLastUploadTime = System.currentTimeMillis();
							for (AnalyticsDatabaseHelper.LogInfo logInfo : logs) {
								logsDatabase.deleteLog(logInfo.id);
							}
						} else {
							// Drop logs that failed too often, count the failure on the rest
							for (AnalyticsDatabaseHelper.LogInfo logInfo : logs) {
								// A row is kept through ten failed attempts. Example: a row at 9
								// is saved as 10, and on the next failure the check sees 10 and
								// deletes it.
								if (logInfo.numFailures >= 10) {
									logsDatabase.deleteLog(logInfo.id);
								} else {
									logInfo.numFailures++;
									logsDatabase.updateLog(logInfo);
								}
							}
							// The first failed batch ends the run, so the endpoint is not retried
							// again until the next sync request.
							break;
						}
						pushCount++;
					}
				} catch (SQLiteDatabaseCorruptException e) {
					// On a corrupt-database error the helper's recreateDB is called and this run
					// ends.
					logsDatabase.recreateDB(context);
				} catch (Exception e) {
					Crashlytics.logException(e);
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				synchronized (AnalyticsHandler.this) {
					mUploadLogsTask = null;
				}
			}
		};
	}

	/**
	 * Reads the persisted id and returns null if it was never saved; getAnalyticsId returns the
	 * in-memory copy that init set.
	 */
	public String getDistinctUserId() {
		return getFromSharedPref("anonym_user_id");

	}

	@Override
	public String getAnalyticsId() {
		return distinctUserId;
	}

	private void saveDistinctUserId(String userId) {
		saveToSharedPref("anonym_user_id", userId);
	}

	/**
	 * Both preference helpers use the private "analytics_pref" file. apply() commits the change in
	 * memory at once and writes it to disk asynchronously.
	 */
	private String getFromSharedPref(String key) {
		SharedPreferences pref = context.getSharedPreferences(
				"analytics_pref", Context.MODE_PRIVATE);
		return pref.getString(key, null);
	}

	private void saveToSharedPref(String key, String value) {
		SharedPreferences pref = context.getSharedPreferences(
				"analytics_pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.apply();
	}

	/**
	 * Returns "" for null. The instanceof checks run in order, so a type that matches several
	 * checks takes the first label. A shortcut with the entity action and data path "/contact/5"
	 * reports "contact"; if it has no path segments it stays "shortcut". Any type that matches
	 * nothing falls back to its simple class name.
	 */
	public static String getHomescreenItemType(Object info) {
		String result = "";
		if (info != null) {
			if (info instanceof PendingAddWidgetInfo
					|| info instanceof PendingAddShortcutInfo
					|| info instanceof LauncherAppWidgetInfo)
				result = "widget";
			else if (info instanceof AppInfo)
				result = "app";
			else if (info instanceof FolderInfo)
				result = "folder";
			else if (info instanceof ShortcutInfo) {
				result = "shortcut";
				ShortcutInfo sinfo = (ShortcutInfo) info;
				if (sinfo != null && sinfo.intent != null) {
					String action = sinfo.intent.getAction();
					if (action != null) {
						if (action
								.equals("com.selvirex.ACTION_VIEW_ENTITY")) {
							// Entity shortcuts report the first path segment as their type
							Uri data = sinfo.intent.getData();
                            if (data != null) {
                                List<String> paths = data.getPathSegments();
                                if (paths != null && paths.size() > 0) {
                                    result = paths.get(0);
                                }
                            }
						} else if (action.equals(Intent.ACTION_MAIN)
								|| action.equals(Intent.ACTION_VIEW)) {
							result = "app";
						}
					}
				}
			}
			if (TextUtils.isEmpty(result)) {
				result = info.getClass().getSimpleName();
			}
		}
		return result;
	}

	/**
	 * An explicit component is used directly. Otherwise the intent is resolved through
	 * PackageManager, and a null result leaves out the package and class keys. A null intent still
	 * keeps the source.
	 */
	public static EventProp generateAppLaunchProperties(Context context,
			Intent intent, String source) {
		if (intent != null) {
			if (intent.getComponent() != null) {
				return generateAppLaunchProperties(context,
						intent.getComponent(), source);
			} else {
				ComponentName cn = intent.resolveActivity(context
						.getPackageManager());
				return generateAppLaunchProperties(context, cn, source);
			}

		}
		return generateAppLaunchProperties(context, null, null, source);
	}

	public static EventProp generateAppLaunchProperties(Context context,
			ComponentName componentName, String source) {
		if (componentName == null)
			return generateAppLaunchProperties(context, null, null, source);
		else
			return generateAppLaunchProperties(context,
					componentName.getPackageName(),
					componentName.getClassName(), source);
	}

    /**
     * Each device query sits in its own try/catch, so a missing service or a refused call only
     * leaves out that query's keys; the failure is logged to Timber and Crashlytics.
     */
    @SuppressLint("NewApi")
	private static EventProp generateAppLaunchProperties(Context context,
			String packageName, String className, String source) {
		EventProp eventProp = new EventProp();

		try {
			// 0 = off, 1 = on, 2 = on with bonded devices
			BluetoothAdapter BT = BluetoothAdapter.getDefaultAdapter();
			boolean isBluetoothOn = BT.isEnabled();
			int bluetoothType = 0;
			if (!isBluetoothOn)
				bluetoothType = 0;
			else {
				bluetoothType = 1;
				if (BT.getBondedDevices().size() > 0) {
					bluetoothType = 2;
				}
			}
			eventProp.add("bluetooth_status", bluetoothType);
		} catch (Throwable e) {
            Timber.e(e);
            Crashlytics.logException(e);
		}

		try {
			eventProp.add("orientation", context.getResources()
					.getConfiguration().orientation);
			Locale current;
			// From Android N onward, the first entry of the configuration's locale list is used
			// instead of the older single locale field.
			if (Utilities.ATLEAST_N) {
				current = context.getResources().getConfiguration().getLocales().get(0);
			} else {
				current = context.getResources().getConfiguration().locale;
			}

            eventProp.add("locale_country", current.getCountry());
            eventProp.add("locale_language", current.getLanguage());
		} catch (Throwable e) {
            Timber.e(e);
            Crashlytics.logException(e);
		}

		try {
			IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			// Registering a null receiver for the sticky battery broadcast returns the last
			// battery intent without actually registering anything.
			Intent batteryStatus = context.registerReceiver(null, ifilter);

			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

			// Example: level 45 on scale 100 gives 45.0; a missing extra reads as -1 and skips the
			// key.
			if(level>=0 && scale>=0)
				eventProp.add("battery_percent", level * 100f / scale);

			// EXTRA_PLUGGED is 0 on battery power and a positive plug type when charging; -1 means
			// the extra was absent.
			int plugged = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			if(plugged != -1) {
				eventProp.add("battery_plugged", plugged);
			}
		} catch (Throwable e) {
            Timber.e(e);
            Crashlytics.logException(e);
		}

		try {
			AudioManager audio = (AudioManager) context
			        .getSystemService(Context.AUDIO_SERVICE);
			eventProp.add("wired_headset_state", audio.isWiredHeadsetOn());
		} catch (Throwable e) {
            Timber.e(e);
            Crashlytics.logException(e);
		}

		try {
			// 0 = disabled, 1 = enabled without connection info, 2 = enabled with connection info
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			boolean wifiEnabled = wifiManager.isWifiEnabled();
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if(wifiEnabled==false) {
				eventProp.add("wifi_state", 0);
			} else {
				if(wifiInfo == null){
					eventProp.add("wifi_state", 1);
				} else {
					eventProp.add("wifi_state", 2);
					eventProp.add("wifi_ssid", wifiInfo.getSSID());
				}
			}
		} catch (Throwable e) {
            Timber.e(e);
            Crashlytics.logException(e);
		}

		// getCurrentInterruptionFilter exists only from API 23, hence the version guard.
		if(Utilities.ATLEAST_MARSHMALLOW) {
			try {
				NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				eventProp.add("do_not_disturb", notifManager.getCurrentInterruptionFilter());
			} catch (Throwable e) {
                Timber.e(e);
                Crashlytics.logException(e);
			}
		}

		if (!TextUtils.isEmpty(source))
			eventProp.add("launch_source", source);
		if (!TextUtils.isEmpty(packageName))
			eventProp.add("launch_package_name", packageName);
		if (!TextUtils.isEmpty(className))
			eventProp.add("launch_class_name", className);

		return eventProp;
	}

	/**
	 * Collects key/value properties for one event in a JSON object that getProps returns directly.
	 * action and label record the first and second values added, whatever their keys, and only
	 * addProp writes them.
	 */
	public static class EventProp {
		JSONObject props = new JSONObject();
		private Object action;
		private Object label;

		public EventProp add(String key, String val) {
			return addProp(key, val);
		}

		public EventProp add(String key, int val) {
			return addProp(key, val);
		}
		public EventProp add(String key, double val) {
			return addProp(key, val);
		}
		public EventProp add(String key, boolean val) {
			return addProp(key, val);
		}

		public JSONObject getProps(){
			return props;
		}

		@Override
		public String toString() {
			return props.toString();
		}

		/**
		 * A put that JSONObject rejects, such as a non-finite number, is printed and skipped, but
		 * the value is still recorded as action or label.
		 */
		private EventProp addProp(String key, Object val) {
			try {
				props.put(key, val);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (action == null)
				action = val;
			else if (label == null)
				label = val;
			return this;
		}
	}

	/**
	 * Plain holder for the device fields that every event carries; toString is for logging.
	 */
	public static class DeviceInfo {
		public String deviceId;
		public String platform;
		public String platformVersion;
		public String brand;
		public String manufacturer;
		public String model;
		public String carrier;
		public String country;
		public int appVersion;
		public String packageId;

		@Override
		public String toString() {
			return "DeviceInfo [deviceId=" + deviceId + ", platform="
					+ platform + ", platformVersion=" + platformVersion
					+ ", brand=" + brand + ", manufacturer=" + manufacturer
					+ ", model=" + model + ", carrier=" + carrier
					+ ", country=" + country + ", appVersion=" + appVersion
					+ ", packageId=" + packageId + "]";
		}
	}

}
