/*
 * Drives the add-device screens under Robolectric: the entry screen, the Bluetooth enable prompt,
 * the pairing list fed by LsBleManager, and the Device and DeviceBinding records left in
 * PlatformManager. LsBleManager is one shared instance whose in-range list outlives a test, so
 * tearDown takes both devices out again. Pictures must be on the PictureServer before the pairing
 * rows are shown, since the rows fetch them.
 */
package com.calrovia.ui.activity.device;

import static com.calrovia.TestSupport.shownPicture;
import static com.calrovia.TestSupport.text;
import static com.calrovia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.calrovia.TestSupport;
import com.calrovia.ble.LsBleManager;
import com.calrovia.ble.bean.LsDeviceInfo;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.ui.AppContext;
import com.calrovia.ui.tools.UIBitmapTool;
import com.vital.trisa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceFlowTest {
	/**
	 * The first five characters of each name are the model code: the rows fetch /1257B.png and
	 * /10148.png, and pairing the scale stores 1257B as its name.
	 */
	private final LsDeviceInfo scale = new LsDeviceInfo("1257B0A1C2", "02", "SN-1257B-01");
	private final LsDeviceInfo monitor = new LsDeviceInfo("10148D4E5F", "08", "SN-10148-01");
	private final TestSupport.PictureServer server;

	/**
	 * JUnit builds a new instance for every test method, so each test gets its own server, which
	 * tearDown stops.
	 */
	public AddDeviceFlowTest() throws Exception {
		server = new TestSupport.PictureServer();
	}

	@After
	public void tearDown() {
		LsBleManager.getInstance().takeOutOfRange(scale);
		LsBleManager.getInstance().takeOutOfRange(monitor);
		server.stop();
	}

	@Test
	public void pairsDevicesFoundInRange() throws Exception {
		// With Bluetooth on, the button goes straight to pairing and finishes the entry screen;
		// bluetoothOffAsksToEnableFirst covers the other case.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		AddDeviceActivity entry = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
		assertEquals("Add device", text(entry, R.id.tv_center));
		entry.findViewById(R.id.bt_device).performClick();
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(PairBleDeviceActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(entry.isFinishing());

		server.put("/1257B.png", TestSupport.pictureBytes());
		server.put("/10148.png", TestSupport.pictureBytes());
		// The scale is in range before the screen starts, so searchDevices reports it; the monitor
		// arrives later through the running search's callback. The monitor is reported twice, yet
		// the list keeps two rows, so the screen drops repeats.
		LsBleManager.getInstance().putInRange(scale);
		PairBleDeviceActivity pairing = Robolectric.buildActivity(PairBleDeviceActivity.class, next).setup().get();
		LsBleManager.getInstance().putInRange(monitor);
		LsBleManager.getInstance().putInRange(monitor);
		final ListView list = (ListView) pairing.findViewById(R.id.lv_devices);
		assertEquals(2, list.getCount());
		// populateItems rebuilds the rows so their pictures are read again; the tests take -1 from
		// shownPicture to mean a downloaded picture has replaced the resource drawable.
		waitFor(() -> {
			shadowOf(list).populateItems();
			return shownPicture(list.getChildAt(0), R.id.iv_blue_dev) == -1 && shownPicture(list.getChildAt(1), R.id.iv_blue_dev) == -1;
		});
		// Names follow the model code, not the type code: the type 08 device 10148 is expected as
		// a body fat scale.
		assertEquals("Body Fat Scale", text(list.getChildAt(0), R.id.tv_device_model));
		assertEquals("Family Body Fat Scale", text(list.getChildAt(1), R.id.tv_device_model));

		shadowOf(list).performItemClick(0);
		Intent choose = shadowOf(pairing).getNextStartedActivity();
		assertEquals(ChooseUserActivity.class.getName(), choose.getComponent().getClassName());
		assertTrue(pairing.isFinishing());
		// Clicking row 0 saves a Device and passes its id in DEVICE_PARAM. For example, 1257B0A1C2
		// with type 02 and serial SN-1257B-01 becomes name 1257B, type 02 and communication type
		// 4, and keeps that serial.
		Device device = PlatformManager.getInstance().getDeviceById(choose.getStringExtra(ChooseUserActivity.DEVICE_PARAM));
		assertEquals("1257B 02 4 SN-1257B-01", device.deviceName + " " + device.deviceType + " " + device.communicationType + " " + device.sn);
		List<DeviceBinding> bindings = PlatformManager.getInstance().getDeviceBindingsByDeviceId(device.id);
		assertEquals(1, bindings.size());
		// Pairing also binds the device once, for the signed-in account, with member unknown and
		// userNo 0.
		assertEquals(AppContext.ACCOUNT.id + " unknown 0", bindings.get(0).accountId + " " + bindings.get(0).memberId + " " + bindings.get(0).userNo);
	}

	@Test
	public void bluetoothOffAsksToEnableFirst() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		AddDeviceActivity entry = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
		entry.findViewById(R.id.bt_device).performClick();
		Intent prompt = shadowOf(entry).getNextStartedActivity();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());
		// Cancelling the enable prompt starts nothing and keeps the entry screen open, so a second
		// click asks again.
		shadowOf(entry).receiveResult(prompt, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(entry).getNextStartedActivity());
		assertFalse(entry.isFinishing());

		entry.findViewById(R.id.bt_device).performClick();
		shadowOf(entry).receiveResult(shadowOf(entry).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals(PairBleDeviceActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
		assertTrue(entry.isFinishing());

		AddDeviceActivity other = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
		other.findViewById(R.id.bt_left).performClick();
		assertTrue(other.isFinishing());
	}

	@Test
	public void shortNameIsItsOwnModelCode() {
		Intent choose = TestSupport.pair("X9", "01", "SN-X9");
		Device device = PlatformManager.getInstance().getDeviceById(choose.getStringExtra(ChooseUserActivity.DEVICE_PARAM));
		assertEquals("X9", device.deviceName);
		assertEquals("X9", AppContext.getDeviceName(device.deviceName));
	}

	@Test
	public void failedDevicePictureDownloadCallsOnFailed() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final AtomicBoolean failed = new AtomicBoolean();
		// No picture for 10143 is served, so the download fails; onFailed must run, and no
		// 10143.png may stay in device_pictures.
		UIBitmapTool.setDevicePic("10143", activity, new ImageView(activity), new UIBitmapTool.DownloadPicCallback() {
			public void onSuccess(String path) {
			}

			public void onFailed() {
				failed.set(true);
			}
		});
		waitFor(failed::get);
		assertFalse(new File(activity.getDir("device_pictures", 0), "10143.png").exists());
	}
}
