/*
 * Takes a paired device through ChooseUserActivity, whose grid shows its user slots, then
 * BindUserActivity, which lists the members that can go into one slot, then AddSuccessActivity.
 * Along the way it checks the bindings PlatformManager keeps. setUp saves the members Ann and Bob
 * before every test, and TestSupport.pair gives a paired device's intent from a broadcast name,
 * type code and serial. The helpers open the bind screen for a device, current member and slot
 * number, bind by clicking a row, and read a binding back by its userNo.
 */
package com.calrovia.ui.activity.device;

import static com.calrovia.TestSupport.shownPicture;
import static com.calrovia.TestSupport.text;
import static com.calrovia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.calrovia.TestSupport;
import com.calrovia.platform.database.bean.Device;
import com.calrovia.platform.database.bean.DeviceBinding;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.ui.AppContext;
import com.vital.trisa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BindUserFlowTest {
	private PlatformManager platformManager;

	@Before
	public void setUp() {
		platformManager = PlatformManager.getInstance();
		saveMember("ann", "Ann");
		saveMember("bob", "Bob");
	}

	@Test
	public void bindsMemberToFreeSlotAndFinishes() throws Exception {
		TestSupport.PictureServer server = new TestSupport.PictureServer();
		server.put("/B8000.png", TestSupport.pictureBytes());
		Intent choose = TestSupport.pair("B8000123", "08", "SN-B8-01");
		ActivityController<ChooseUserActivity> controller = Robolectric.buildActivity(ChooseUserActivity.class, choose).setup();
		ChooseUserActivity chooser = controller.get();
		GridView grid = (GridView) chooser.findViewById(R.id.gv_users);
		// Type 08 gives two slots, as in slotCountFollowsTypeCodeAndModel. The header shows the
		// model code B8000 and the serial with an SN: prefix.
		assertEquals(2, grid.getCount());
		assertEquals("B8000 SN:SN-B8-01", text(chooser, R.id.tv_devicename) + " " + text(chooser, R.id.tv_devicesn));
		assertEquals("Free", slot(grid, 0));
		// The server is stopped only after the device picture has replaced the resource drawable;
		// the later steps need no download.
		waitFor(() -> shownPicture(chooser.getWindow().getDecorView(), R.id.iv_device) == -1);
		server.stop();

		shadowOf(grid).performItemClick(0);
		BindUserActivity binder = Robolectric.buildActivity(BindUserActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
		ListView list = (ListView) binder.findViewById(R.id.lv_user);
		assertEquals(2, list.getCount());
		shadowOf(list).performItemClick(0);
		// Clicking Ann, the first member, binds her to the chosen slot and closes the bind screen.
		assertTrue(binder.isFinishing());

		// The chooser is paused and resumed so that its grid shows the new binding; the second
		// slot stays Free.
		controller.pause().resume();
		assertEquals("Ann", slot(grid, 0));
		assertEquals("Free", slot(grid, 1));

		chooser.findViewById(R.id.btn_ok).performClick();
		AddSuccessActivity success = Robolectric.buildActivity(AddSuccessActivity.class, shadowOf(chooser).getNextStartedActivity()).setup().get();
		// On the success screen, type 08 is named Blood Pressure Monitor.
		assertEquals("Blood Pressure Monitor has been added", text(success, R.id.tv_add_success));
		success.findViewById(R.id.btn_finish).performClick();
		assertTrue(success.isFinishing());
	}

	@Test
	public void tappingBoundSlotRebindsOrUnbinds() {
		String deviceId = deviceOf(TestSupport.pair("C2000456", "02", "SN-C2-01"));
		// An empty userId opens slot 1 as free, and clicking row 0 binds Ann to it.
		bind(deviceId, "", 1, 0);
		assertEquals("ann", bindingOfSlot(deviceId, 1).memberId);

		BindUserActivity binder = open(deviceId, "ann", 1);
		ListView list = (ListView) binder.findViewById(R.id.lv_user);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Ann", text(first, R.id.tv_user_name));
		// Only the slot's current member shows tv_current; the other rows hide it.
		assertEquals(View.VISIBLE, first.findViewById(R.id.tv_current).getVisibility());
		assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.tv_current).getVisibility());
		// Clicking Bob while Ann is current rebinds slot 1 to Bob instead of adding a second
		// binding.
		shadowOf(list).performItemClick(1);
		assertEquals("bob", bindingOfSlot(deviceId, 1).memberId);

		// Opening slot 1 with bob as its member and clicking row 0 leaves the slot unbound.
		bind(deviceId, "bob", 1, 0);
		assertEquals(null, bindingOfSlot(deviceId, 1));
		// The one binding left is the userNo 0 binding made at pairing, which the chooser does not
		// show as a taken slot; its first slot read Free right after pairing.
		assertEquals(1, platformManager.getDeviceBindingsByDeviceId(deviceId).size());
	}

	@Test
	public void pedometerOffersMembersWithoutAnyPedometer() {
		String first = deviceOf(TestSupport.pair("P4000001", "04", "SN-P4-01"));
		String second = deviceOf(TestSupport.pair("P4000002", "04", "SN-P4-02"));
		String scale = deviceOf(TestSupport.pair("S1000001", "01", "SN-S1-01"));
		bind(first, "", 1, 0);
		// With Ann on the first pedometer, a second pedometer offers only Bob, while a scale still
		// offers both members. So members already bound to a type 04 device are left out.
		assertEquals(1, ((ListView) open(second, "", 1).findViewById(R.id.lv_user)).getCount());
		assertEquals(2, ((ListView) open(scale, "", 1).findViewById(R.id.lv_user)).getCount());
	}

	@Test
	public void slotCountFollowsTypeCodeAndModel() {
		// Slots by type code: 01 gives 1, 04 gives 3, 08 gives 2 (above) and 05 gives none. Model
		// 10143 gives 4, although its type is 02.
		assertEquals(1, slotCount(TestSupport.pair("S1000002", "01", "SN-1")));
		assertEquals(3, slotCount(TestSupport.pair("P4000003", "04", "SN-2")));
		assertEquals(4, slotCount(TestSupport.pair("10143ABC", "02", "SN-3")));
		assertEquals(0, slotCount(TestSupport.pair("Z0000001", "05", "SN-4")));
	}

	@Test
	public void successScreenNamesModelOverrides() {
		// The record id, a model code, decides the name over the type code: type 2 with 10143 and
		// type 4 with 1257B.
		assertEquals("Family Body Fat Scale has been added", successText(2, "10143"));
		assertEquals("Body Fat Scale has been added", successText(4, "1257B"));

		AddSuccessActivity success = Robolectric.buildActivity(AddSuccessActivity.class,
				AddSuccessActivity.newInstance(RuntimeEnvironment.getApplication(), 1, "S1000")).setup().get();
		// Add more reopens the entry screen and finishes the success screen.
		success.findViewById(R.id.btn_add_more).performClick();
		assertEquals(AddDeviceActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
		assertTrue(success.isFinishing());
	}

	@Test
	public void deviceNotOnBluetoothIsNotBound() {
		// The device is saved directly with communication type 1, not paired. Binding it is
		// refused with a not-supported toast, the bind screen closes, and no binding is stored.
		Device device = new Device();
		device.id = "wired";
		device.deviceName = "W0001";
		device.deviceType = "01";
		device.communicationType = 1;
		platformManager.addDevice(device);
		BindUserActivity binder = open(device.id, "", 1);
		shadowOf((ListView) binder.findViewById(R.id.lv_user)).performItemClick(0);
		assertEquals("暂不支持该设备", ShadowToast.getTextOfLatestToast());
		assertTrue(binder.isFinishing());
		assertTrue(platformManager.getDeviceBindingsByDeviceId(device.id).isEmpty());
	}

	private void saveMember(String id, String name) {
		Member member = new Member();
		member.id = id;
		member.name = name;
		member.age = 30;
		platformManager.saveMember(member);
	}

	/**
	 * Builds the cell straight from the adapter, so the grid needs no layout pass.
	 */
	private static String slot(GridView grid, int position) {
		return text(grid.getAdapter().getView(position, null, grid), R.id.tv_user);
	}

	private static String deviceOf(Intent choose) {
		return choose.getStringExtra(ChooseUserActivity.DEVICE_PARAM);
	}

	private static int slotCount(Intent choose) {
		ChooseUserActivity chooser = Robolectric.buildActivity(ChooseUserActivity.class, choose).setup().get();
		return ((GridView) chooser.findViewById(R.id.gv_users)).getCount();
	}

	/**
	 * An empty userId opens a free slot; a member id opens a bound slot with that member marked
	 * current.
	 */
	private static BindUserActivity open(String deviceId, String userId, int userNo) {
		return Robolectric.buildActivity(BindUserActivity.class,
				BindUserActivity.newInstance(RuntimeEnvironment.getApplication(), deviceId, userId, userNo)).setup().get();
	}

	/**
	 * Opens the bind screen and clicks the member at position, which binds, rebinds or unbinds as
	 * the tests above show.
	 */
	private static void bind(String deviceId, String userId, int userNo, int position) {
		shadowOf((ListView) open(deviceId, userId, userNo).findViewById(R.id.lv_user)).performItemClick(position);
	}

	/**
	 * Returns the first binding with that userNo, or null if there is none. The one returned must
	 * belong to the signed-in account.
	 */
	private DeviceBinding bindingOfSlot(String deviceId, int userNo) {
		List<DeviceBinding> bindings = platformManager.getDeviceBindingsByDeviceId(deviceId);
		for (DeviceBinding binding : bindings) {
			if (binding.userNo == userNo) {
				assertEquals(AppContext.ACCOUNT.id, binding.accountId);
				return binding;
			}
		}
		return null;
	}

	private static String successText(int deviceType, String recordId) {
		AddSuccessActivity success = Robolectric.buildActivity(AddSuccessActivity.class,
				AddSuccessActivity.newInstance(RuntimeEnvironment.getApplication(), deviceType, recordId)).setup().get();
		return text(success, R.id.tv_add_success);
	}
}
