/*
 * Finds a POS reader and then starts either a device check or a transaction for the amount passed
 * in the intent. onCreate builds the loading overlay and a device-choice dialog. It then either
 * starts detection at once or, in Bluetooth mode, initializes the shared PosManager and waits for
 * DeviceStateListener to call startDetection when Bluetooth is on. DeviceMessageHandler swaps
 * layouts as the tasks post string messages, and ScanButtonListener and onItemClick drive the
 * dialog. All of them read and write this activity's package-visible views and lists and the
 * static AppConfig settings.
 */
package com.aldevio.aishua.activity.devicecheck;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aldevio.aishua.adapter.DeviceListAdapter;
import com.aldevio.aishua.config.AppConfig;
import com.aldevio.aishua.task.base.BaseTransactionTask;
import com.aldevio.aishua.task.base.TransactionFactory;
import com.aldevio.aishua.util.ResourceUtil;
import com.pos.reader.D180Reader;
import com.pos.reader.ReaderException;
import com.hf.pos.R;

import zenmeza.qpos.core.PosManager;
import zenmeza.qpos.core.PosStateListener;
import zenmeza.qpos.model.DeviceInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class DectectDeviceActivity extends Activity implements
        DialogInterface.OnDismissListener, AdapterView.OnItemClickListener {
	private static final int RESULT_CODE = 100;
	private ListView deviceList;
	/**
	 * Snapshot from PosManager.listDevices(), copied into devices when the dialog is refreshed.
	 */
	public ArrayList foundDevices;
	/**
	 * Backing list of the dialog's adapter: refilled by startDetection, appended to or updated by
	 * DeviceStateListener.onDeviceFound, and indexed by list position in onItemClick.
	 */
	public ArrayList devices;
	public DeviceListAdapter adapter;
	private String from;
	private BaseTransactionTask scanTask;
	TextView loadingText;// 数据加载的文字
	Button scanButton;// 搜索设备
	TextView deviceTxt;// 设备搜索状态的类
	LinearLayout loadingLayout;
	ProgressBar deviceProgress;// 设备搜索框的进度条
	Dialog chooseDialog;
	private String amount;
	private byte[] keyBytes = { 0, 0, 0, 0, 0, 0, 0, 0 };
	Context context;
	private TextView deviceaddress;
	int REQUEST_CODE = 10;
	private boolean scanStart = false;// 标志蓝牙搜索是否启动
	private DeviceInfo selecDevice;// 选择的设备

	/**
	 * Created during construction on the main thread, so messages that the tasks post are handled
	 * there by DeviceMessageHandler.
	 */
	private Handler myHandler = new DeviceMessageHandler(this);

	final void startDetection() {
		// 交易接口
		DecimalFormat amountFormat = new DecimalFormat("0.00");
		// Reformats the amount extra to two decimals, e.g. "12.5" becomes "12.50"; the extra must
		// hold a number, because Double.valueOf throws on null or non-numeric text.
		amount = amountFormat.format(Double.valueOf(amount));
		// Only the first call does work, because scanStart is set here and cleared nowhere in this
		// class; repeated Bluetooth-on states or plug messages therefore do not start a second
		// scan.
		if (!this.scanStart) {
			this.scanStart = true;
			// Dialog path for Qpos or D180 over Bluetooth while a device still has to be chosen;
			// the list is rebuilt from PosManager's known devices, and the user's pick continues
			// in onItemClick.
			if (((AppConfig.posType.equals("Qpos")) || AppConfig.posType
					.equals("D180"))
					&& (AppConfig.bluetoothMode)
					&& (AppConfig.needChooseDevice)) {
				this.loadingLayout.setVisibility(View.GONE);
				if (this.chooseDialog != null) {
					if (devices.size() != 0)
						devices.clear();
					if (foundDevices.size() != 0)
						foundDevices.clear();
					this.foundDevices.addAll(PosManager.listDevices());
					devices.addAll(foundDevices);
					adapter.notifyDataSetChanged();
				}
				if (devices.size() == 0) {
					this.deviceTxt.setText("设备列表:暂无设备");
				} else {
					this.deviceTxt.setText("设备列表：");
				}

				this.chooseDialog.show();
			} else if (!AppConfig.deviceCheckMode) {
				TransactionFactory.createTransaction(
						DectectDeviceActivity.this, this.myHandler,
						this.scanTask, AppConfig.posManager, this.amount)
						.execute(new Void[0]);
			} else {
				// Device-check path: a wired Qpos is first queried and given a device selection
				// before the device task runs, and the task is kept in scanTask so later
				// transactions receive it.
				if (AppConfig.posType.equals("Qpos")
						&& (!AppConfig.bluetoothMode)) {
					PosManager.queryVersionStatus();

					AppConfig.posManager.selectDevice(162);
				}
				this.scanTask = TransactionFactory.createDeviceTask(this,
						this.myHandler, this.amount, AppConfig.posManager);
				this.scanTask.execute(new Void[0]);
			}
		}
	}

	public void back(View view) {
		if (AppConfig.posType.equals("Qpos"))
			AppConfig.posManager
					.sendTestData();
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 returning OK passes its result data back to this activity's caller; a cancel
		// just closes.
		if ((requestCode == RESULT_CODE) && (resultCode == RESULT_OK)) {
			data.getStringExtra("msg");
			setResult(RESULT_OK, data);
			finish();
		} else if ((requestCode == RESULT_CODE) && (resultCode == RESULT_CANCELED)) {
			finish();
		} else if ((requestCode == REQUEST_CODE) && (resultCode == RESULT_OK)) {
			AppConfig.posManager = PosManager.getInstance();
			AppConfig.posManager.selectDevice(177);
			AppConfig.posManager.initialize(
					context, stateListener);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (AppConfig.posType.equals("Qpos"))
			AppConfig.posManager
					.sendTestData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views are looked up before startDetection can run, because every path through it touches
		// loadingLayout, deviceTxt or the adapter.
		setContentView(ResourceUtil.getResourceId(this, "layout", "detect_device"));
		amount = getIntent().getStringExtra("amount");
		from = getIntent().getStringExtra("from");
		System.out.println("amount******" + amount);
		context = this;
		deviceaddress = (TextView) findViewById(ResourceUtil.getResourceId(this, "id",
				"deviceaddress"));

		loadingLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(this, "id",
				"dialog_data_load"));
		// Blocks touches on the loading overlay while it is shown.
		loadingLayout.setOnTouchListener(new ActivityTouchBlocker(this));
		loadingText = (TextView) this.findViewById(ResourceUtil.getResourceId(this, "id",
				"dialog_data_load_txt"));
		chooseDialog = new Dialog(this, R.style.ContentOverlay);
		chooseDialog.setContentView(ResourceUtil.getResourceId(this, "layout",
				"choose_device"));
		// Outside taps cannot close the dialog; any dismissal goes through onDismiss, which stops
		// the progress display.
		chooseDialog.setCanceledOnTouchOutside(false);
		chooseDialog.setOnDismissListener(this);
		deviceTxt = (TextView) chooseDialog.findViewById(ResourceUtil.getResourceId(this,
				"id", "device_txt"));
		deviceProgress = (ProgressBar) chooseDialog.findViewById(ResourceUtil
				.getResourceId(this, "id", "device_progress"));
		deviceList = (ListView) chooseDialog.findViewById(ResourceUtil.getResourceId(this,
				"id", "device_list"));// 设备列表
		scanButton = (Button) chooseDialog.findViewById(ResourceUtil.getResourceId(this,
				"id", "device_btn"));
		scanButton.setOnClickListener(new ScanButtonListener(this));
		devices = new ArrayList();
		foundDevices = new ArrayList();

		adapter = new DeviceListAdapter(this, devices);
		deviceList.setAdapter(adapter);
		deviceList.setOnItemClickListener(this);

		startRotateAnimation();
		System.out.println("AppConfig.posType" + AppConfig.posType);
		// PosManager is fetched here only for Qpos and D180; for other types AppConfig.posManager
		// keeps whatever value it already holds.
		if (AppConfig.posType.equals("Qpos")
				|| AppConfig.posType.equals("D180")) {
			AppConfig.posManager = PosManager
					.getInstance();
			if (AppConfig.posType.equals("D180")){
				AppConfig.d180Reader = D180Reader.getInstance(context);
			}

		}

		// In Bluetooth mode detection waits for the state callback; otherwise it starts
		// immediately.
		if (AppConfig.bluetoothMode) {
			AppConfig.posManager.selectDevice(177);
			AppConfig.posManager.initialize(
					context, stateListener);
			PosManager
					.setDebug(true);
		} else
			startDetection();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Returns early if no scan is showing progress and PosManager is not sleeping; otherwise
		// the scan UI is reset to its idle label.
		if ((this.deviceProgress.getVisibility() == View.GONE)
				&& (!PosManager.isSleeping())) {
			return;
		}
		PosManager.hasCardInserted();
		this.deviceProgress.setVisibility(View.GONE);
		this.scanButton.setText("扫描设备");
	}

	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		this.selecDevice = ((DeviceInfo) this.devices.get(position));
		String address = this.selecDevice.getAddress();
		// The chosen address is stored globally before connecting, so later steps can reach the
		// same reader.
		AppConfig.deviceAddress = this.selecDevice
				.getAddress();
		if (AppConfig.posType.equals("Qpos")) {
			PosManager.checkCode(this.selecDevice
					.getAddress());
		} else if (AppConfig.posType.equals("D180")) {
			try {
				AppConfig.d180Reader.connect(address);
			} catch (ReaderException e) {
				e.printStackTrace();
				Message localMessage = new Message();
				localMessage.obj = "OnDeviceUnPlug";
				myHandler.sendMessage(localMessage);
				Toast.makeText(this, "蓝牙连接出错或不支持该pos", Toast.LENGTH_LONG)
						.show();
				return;
			}
		}

		if ((this.chooseDialog != null) && (this.chooseDialog.isShowing()))
			this.chooseDialog.dismiss();
		// Cleared so that a later startDetection skips the chooser and goes straight on.
		AppConfig.needChooseDevice = false;
		TransactionFactory.createTransaction(this,
				this.myHandler, this.scanTask, AppConfig.posManager,
				this.amount).execute(new Void[0]);
	}

	/**
	 * Field initializers run before onCreate, so the listener exists when initialize is called
	 * there or in onActivityResult.
	 */
	private PosStateListener stateListener = new DeviceStateListener(this);

	@Override
	protected void onResume() {
		// Reloads swipeFrom from preferences on every resume, defaulting to an empty string.
		AppConfig.swipeFrom = getSharedPreferences(
				"aishua", MODE_PRIVATE).getString("swipeFrom",
				"");
		super.onResume();
	}

	final void startRotateAnimation() {
		// Turns the image one full circle per second about its centre, repeating without end.
		RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);

		rotateAnimation.setDuration(1000);
		rotateAnimation.setRepeatCount(Animation.INFINITE);
		rotateAnimation.setRepeatMode(Animation.RESTART);
		rotateAnimation.setFillAfter(true);
		((ImageView) findViewById(ResourceUtil.getResourceId(this, "id", "img")))
				.setAnimation(rotateAnimation);
		rotateAnimation.startNow();
	}

}
