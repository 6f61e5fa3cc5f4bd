/*
 * Checks MemberListAdapter rows: each member's name, a check on the current item, and a portrait
 * from a stored file, a download or a default. addMember saves each member through PlatformManager
 * and keeps the copy read back, which is what the adapter gets. A PictureServer per test serves
 * the portraits, and tearDown stops it.
 */
package com.calrovia.ui.adapter;

import static com.calrovia.TestSupport.shownPicture;
import static com.calrovia.TestSupport.text;
import static com.calrovia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.calrovia.TestSupport;
import com.calrovia.platform.database.bean.Member;
import com.calrovia.platform.platform.PlatformManager;
import com.calrovia.platform.tools.BitmapUtils;
import com.calrovia.ui.activity.setting.ModifyMemberActivity;
import com.vital.trisa.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemberListAdapterTest {
	private final TestSupport.PictureServer server;
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<Member> members = new ArrayList<Member>();

	public MemberListAdapterTest() throws Exception {
		server = new TestSupport.PictureServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void listsMembersWithPicturesAndOpensEditor() throws Exception {
		// createPortraitUrl gives the portrait folder as a path prefix, so appending ann.png
		// stores Ann's picture where her row finds it at once.
		FileOutputStream stored = new FileOutputStream(BitmapUtils.createPortraitUrl(activity, 0) + "ann.png");
		stored.write(TestSupport.pictureBytes());
		stored.close();
		server.put("/bob.png", TestSupport.pictureBytes());
		addMember("ann", "Ann", 40, 1, "ann.png", null);
		addMember("bob", "Bob", 35, 0, null, server.url("/bob.png"));
		// Ann has a stored file, Bob only a URL and Cid neither, so each picture path is covered.
		addMember("cid", "Cid", 8, 1, null, null);

		final ListView list = new ListView(activity);
		final MemberListAdapter adapter = new MemberListAdapter(activity);
		adapter.setMembers(members);
		list.setAdapter(adapter);
		activity.setContentView(list);
		shadowOf(list).populateItems();
		assertEquals("Ann", text(list.getChildAt(0), R.id.familly_name));
		// Item 0 is current before any setCurrentItem.
		assertEquals("true false", checked(list, 0) + " " + checked(list, 2));
		assertEquals(-1, shownPicture(list.getChildAt(0), R.id.familly_icon));
		// Bob shows the man default until his download finishes.
		assertEquals(R.drawable.member_default_man, shownPicture(list.getChildAt(1), R.id.familly_icon));

		waitFor(() -> {
			shadowOf(list).populateItems();
			return shownPicture(list.getChildAt(1), R.id.familly_icon) == -1;
		});
		// After the download, the adapter sets that same Member's picture to a file it saved in
		// the portrait folder.
		assertTrue(new File(BitmapUtils.createPortraitUrl(activity, 0) + members.get(1).picture).isFile());
		// Cid, sex 1 with no picture, gets the girl default.
		assertEquals(R.drawable.member_default_girl, shownPicture(list.getChildAt(2), R.id.familly_icon));

		adapter.setCurrentItem(2);
		adapter.notifyDataSetChanged();
		shadowOf(list).populateItems();
		assertEquals("false true", checked(list, 0) + " " + checked(list, 2));

		// Clicking a portrait opens ModifyMemberActivity for that member, and saving there writes
		// the new name.
		list.getChildAt(0).findViewById(R.id.familly_icon).performClick();
		ModifyMemberActivity editor = Robolectric.buildActivity(ModifyMemberActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		EditText name = (EditText) editor.findViewById(R.id.et_member_name);
		assertEquals("Ann", name.getText().toString());
		name.setText("Anna");
		editor.findViewById(R.id.btn_save).performClick();
		assertEquals("Anna", PlatformManager.getInstance().getMember("ann").name);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void failedDownloadKeepsDefaultPicture() throws Exception {
		addMember("dan", "Dan", 70, 0, null, server.url("/missing.png"));
		MemberListAdapter adapter = new MemberListAdapter(activity);
		adapter.setMembers(members);
		View row = adapter.getView(0, null, new ListView(activity));
		// The server counts requests. Once the download has been asked for, the sleep lets its
		// failure complete, and idling runs whatever it posted before the row is built again.
		waitFor(() -> server.requests.get() == 1);
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		row = adapter.getView(0, row, new ListView(activity));
		assertEquals(R.drawable.member_default_man, shownPicture(row, R.id.familly_icon));
		assertNull(members.get(0).picture);
		// A failed download saves no file and leaves picture null.
		assertEquals(0, new File(BitmapUtils.createPortraitUrl(activity, 0)).list().length);
	}

	private void addMember(String id, String name, int age, int sex, String picture, String pictureUrl) {
		Member member = new Member();
		member.id = id;
		member.name = name;
		member.age = age;
		member.sex = sex;
		member.picture = picture;
		member.pictureUrl = pictureUrl;
		PlatformManager.getInstance().saveMember(member);
		members.add(PlatformManager.getInstance().getMember(id));
	}

	private static boolean checked(ListView list, int position) {
		return ((CheckBox) list.getChildAt(position).findViewById(R.id.familly_select_flag)).isChecked();
	}
}
