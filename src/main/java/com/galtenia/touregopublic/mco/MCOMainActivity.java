/*
 * Lets the user join a Wi-Fi network and then moves on to language selection. The network name
 * starts as a default that differs on emulators, and the password field is prefilled. A
 * connectivity receiver is registered in onResume and unregistered in onPause, so state updates
 * arrive only while the screen is in the foreground. Its callbacks rewrite the Connect button's
 * label, and that label is then read back on the next click to decide between connecting again and
 * going to the next screen. onDestroy uses connectStatus to undo the Wi-Fi change made by Connect.
 */
package com.galtenia.touregopublic.mco;

import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galtenia.galtenia.R;
import com.galtenia.touregopublic.mco.wifi.ConnectionManager;
import com.galtenia.touregopublic.mco.wifi.WifiBroadcastReceiver;

public class MCOMainActivity extends MCOActivity {
	public static final String KEY_DATACENTER    = "KEY_DATACENTER";
	public static final String KEY_API_SECRET    = "KEY_API_SECRET";
	public static final String KEY_API_TOKEN     = "KEY_API_TOKEN";

	EditText etWifiName, etWifiPassword;
	ImageView ivWifi;
	TextView tvContent, tvIp;
	Button btConnect, btRefresh;


	WifiBroadcastReceiver broadcastReceiver;
	ConnectionManager connectionManager;
	/**
	 * Static, so the value is shared by every instance; onCreate overwrites it, each Connect press
	 * replaces it with the typed name, and onDestroy and the receiver callbacks read whatever was
	 * set last.
	 */
	public static String networkSSID = "GalteniaGuest";
	private String networkPass = "WIFI_PASSWORD_PLACEHOLDER";

	/**
	 * Set by checkWifiOrMobile when Connect is pressed. onDestroy disconnects from networkSSID
	 * when it is WIFI_ON, switches Wi-Fi off when it is WIFI_OFF, and leaves Wi-Fi alone for any other value.
	 */
	int connectStatus = 0;

	@Override
	protected int getRightMenuContentView(){
		return 0;
	}

	@Override
	protected void onDestroy(){
		// networkSSID holds the name last typed before Connect, so disconnect targets that network
		// rather than the default.
		if (connectStatus == ConnectionManager.WIFI_ON)
			connectionManager.disconnectWifi(networkSSID);
		else if (connectStatus == ConnectionManager.WIFI_OFF) {
			WifiManager wifiManager = (WifiManager) getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
			wifiManager.setWifiEnabled(false);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed(){
		// Finishing before opening home keeps this screen off the back stack, so Back from home
		// does not return here.
		finish();
		openHomePage();
	}

	@Override
	protected int getActivityLayout(){
		return R.layout.activity_mcomain;
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		tvIp = (TextView) findViewById(R.id.tvIp);
		tvIp.setText("0.0.0.0");
		tvContent = (TextView) findViewById(R.id.tvContent);
		ivWifi = (ImageView) findViewById(R.id.ivWifi);
		etWifiName = (EditText) findViewById(R.id.etWifiName);
		etWifiPassword = (EditText) findViewById(R.id.etWifiPassword);

		btConnect = (Button) findViewById(R.id.btn_connect);
		btRefresh = (Button) findViewById(R.id.btn_refresh);


		// Chooses the prefilled network name; a field edit can still override it, because Connect
		// reads the text field.
		if (isEmulator())
			networkSSID = "AndroidWifi";
		else
			networkSSID = "GalteniaGuest";

		etWifiName.setText(networkSSID);
		etWifiPassword.setText(networkPass);
		tvContent.setText(String.format(getString(R.string.please_connect), networkSSID));

		connectionManager = new ConnectionManager(this);

		btConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				// The label doubles as state: it equals the "next" string only after
				// networkAvailable has set it, so any other label (connect, connecting) falls
				// through to a new connection attempt.
				if(btConnect.getText().toString().equals(getString(R.string.next))){//Next button
					finish();
					openMCOSelectLanguageList();
				}else{
					btConnect.setText(getString(R.string.connecting));
					networkSSID = etWifiName.getText().toString();
					networkPass = etWifiPassword.getText().toString();
					btConnect.setBackground(getResources().getDrawable(R.drawable.common_text_field_round_mco_gray));
					// The status is captured before the connection request is made, and that
					// captured value alone decides the cleanup in onDestroy.
					connectStatus = connectionManager.checkWifiOrMobile(networkSSID);
					connectionManager.requestWIFIConnection(networkSSID, networkPass);
				}
			}
		});

		btRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				WifiManager wifiMgr = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
				WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
				int ip = wifiInfo.getIpAddress();
				String ipAddress = Formatter.formatIpAddress(ip);
				tvIp.setText(ipAddress);
			}
		});
	}

	/**
	 * Heuristic over build properties; a single matching test is enough to return true.
	 */
	public static boolean isEmulator(){
		return Build.FINGERPRINT.startsWith("generic")
			|| Build.FINGERPRINT.startsWith("unknown")
			|| Build.MODEL.contains("google_sdk")
			|| Build.MODEL.contains("Emulator")
			|| Build.MODEL.contains("Android SDK built for x86")
			|| Build.MANUFACTURER.contains("Genymotion")
			|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
			|| "google_sdk".equals(Build.PRODUCT);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// A fresh receiver on every resume pairs with the unregister in onPause; registering
		// without that unregister would leak the receiver.
		broadcastReceiver = new WifiBroadcastReceiver();
		broadcastReceiver.registerListener(new WifiBroadcastReceiver.NetworkStateReceiverListener(){
			@Override
			public void networkAvailable(){
				Toast.makeText(getApplicationContext(), "Connected!", Toast.LENGTH_SHORT).show();

				btConnect.setText(getString(R.string.next));
				btConnect.setBackground(getResources().getDrawable(R.drawable.common_text_field_round_mco));
				// The connected string takes the network name in two placeholders.
				tvContent.setText(String.format(getString(R.string.connected), networkSSID, networkSSID));
			}

			@Override
			public void networkUnavailable(){
				Toast.makeText(getApplicationContext(), "Disconnected!", Toast.LENGTH_SHORT).show();
				btConnect.setText(getString(R.string.connect));
				btConnect.setBackground(getResources().getDrawable(R.drawable.common_text_field_round_mco));
				tvContent.setText(String.format(getString(R.string.please_connect), networkSSID));
			}
		});

		registerReceiver(broadcastReceiver, new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onPause(){
		// The listener is removed before unregistering, so it is detached while the views are no
		// longer in the foreground.
		broadcastReceiver.removeListener();
		unregisterReceiver(broadcastReceiver);
		super.onPause();
	}

}
