/*
 * Checks MainPageEditAdapter rows and IViewPagerAdapter, which turns clicks on views in its pages
 * into Handler messages. page builds a page with one view per resource id. adapter wires up a
 * main-looper handler that copies each message into messages. assertMessages idles the looper
 * before comparing: the messages are only delivered when the looper runs, so without the idle it
 * would see none.
 */
package com.calrovia.ui.adapter;

import static com.calrovia.ui.adapter.IViewPagerAdapter.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vital.trisa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {
	private Activity activity;
	/**
	 * Holds copies, because a Message is recycled once handleMessage returns.
	 */
	private final List<Message> messages = new ArrayList<Message>();

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void editRowsShowLabelsMarksAndBackgrounds() {
		ListView list = new ListView(activity);
		// The state sets each row's mark: show gives the ti3 icon and hide a clear colour.
		// Backgrounds are bg1 for the first row, bg2 for the middle rows and bg3 for the last.
		list.setAdapter(new MainPageEditAdapter(activity, Arrays.asList("weight_view", "blood_view", "activity_view", "sleep_view"),
				Arrays.asList("show", "hide", "show", "")));
		activity.setContentView(list);
		shadowOf(list).populateItems();
		String[] labels = { "Weight", "Blood pressure", "Activity", "Sleep" };
		int[] backgrounds = { R.drawable.calrovia_edit_view_bg1, R.drawable.calrovia_edit_view_bg2,
				R.drawable.calrovia_edit_view_bg2, R.drawable.calrovia_edit_view_bg3 };
		for (int i = 0; i < 4; i++) {
			View row = list.getChildAt(i);
			assertEquals(labels[i], ((TextView) row.findViewById(R.id.edit_tv)).getText().toString());
			assertEquals(backgrounds[i], shadowOf(row.getBackground()).getCreatedFromResId());
		}
		assertEquals(R.drawable.calrovia_edit_view_icon_ti3,
				shadowOf(list.getChildAt(0).findViewById(R.id.iv_check).getBackground()).getCreatedFromResId());
		assertEquals(0, ((ColorDrawable) list.getChildAt(1).findViewById(R.id.iv_check).getBackground()).getColor());
	}

	@Test
	public void pagerPagesSendTheirRequests() {
		LinearLayout summary = page(R.id.btn_finish, R.id.tv_birthday);
		LinearLayout health = page(R.id.tv_height);
		((TextView) summary.findViewById(R.id.tv_birthday)).setText("1990-01-01");
		((TextView) health.findViewById(R.id.tv_height)).setText("170");
		IViewPagerAdapter adapter = adapter(summary, health);
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(adapter);
		activity.setContentView(pager);
		// Idling lets the ViewPager instantiate its pages, which also hooks up their clicks;
		// health having the pager as its parent shows the second page was made too.
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(pager, health.getParent());

		summary.findViewById(R.id.btn_finish).performClick();
		summary.findViewById(R.id.tv_birthday).performClick();
		health.findViewById(R.id.tv_height).performClick();
		// Each click sends its request code, the symbol of its page's position and, for the
		// birthday and height views, their text as obj. Finish carries no text.
		assertMessages(REQUEST_PAGER_VIEW_FINISH, ITEM_SYMBOL_MEMBER_SUMMARY, null, REQUEST_PAGER_VIEW_BIRTH, ITEM_SYMBOL_MEMBER_SUMMARY,
				"1990-01-01", REQUEST_PAGER_VIEW_HEIGHT, ITEM_SYMBOL_MEMBER_HEALTH, "170");

		// destroyItem detaches the page from the pager.
		adapter.destroyItem(pager, 0, summary);
		assertNull(summary.getParent());
	}

	@Test(expected = NullPointerException.class)
	public void emptyPageListIsRefused() {
		new IViewPagerAdapter(activity, new ArrayList<View>());
	}

	@Test
	public void pageSymbolsFollowTheirOrderAndGetItemFallsBack() {
		LinearLayout user = page(R.id.btn_confirm, R.id.et_username, R.id.et_name);
		LinearLayout general = page(R.id.btn_confirm, R.id.et_name, R.id.tv_birthday);
		LinearLayout birthday = page(R.id.btn_confirm, R.id.tv_birthday, R.id.tv_height);
		LinearLayout photo = page(R.id.iv_photo, R.id.iv_delete);
		IViewPagerAdapter adapter = adapter(user, general, birthday, photo);
		for (int i = 0; i < 4; i++) {
			// Instantiating each position, with a throwaway parent, is what hooks up each page's
			// clicks, since no pager is used here.
			adapter.instantiateItem(new LinearLayout(activity), i);
		}
		user.findViewById(R.id.btn_confirm).performClick();
		general.findViewById(R.id.btn_confirm).performClick();
		birthday.findViewById(R.id.btn_confirm).performClick();
		photo.findViewById(R.id.iv_delete).performClick();
		// With four pages, the symbols by position run user info, member general, member birthday
		// and member picture, and iv_delete sends a cancel-picture request.
		assertMessages(REQUEST_PAGER_VIEW_CONFIRM, ITEM_SYMBOL_USER_INFO, null, REQUEST_PAGER_VIEW_CONFIRM, ITEM_SYMBOL_MEMBER_GENERAL,
				null, REQUEST_PAGER_VIEW_CONFIRM, ITEM_SYMBOL_MEMBER_BIRTHDAY, null, REQUEST_PAGER_VIEW_CANCEL_PICTURE,
				ITEM_SYMBOL_MEMBER_PICTURE, null);
		assertSame(photo, adapter.getItem(3));
		// Position 4, one past the end, gives the first page.
		assertSame(user, adapter.getItem(4));
	}

	private IViewPagerAdapter adapter(View... pages) {
		IViewPagerAdapter adapter = new IViewPagerAdapter(activity, Arrays.asList(pages));
		adapter.setMessageHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				messages.add(Message.obtain(msg));
			}
		});
		return adapter;
	}

	/** Each message as three values: what, arg1 and obj. */
	private void assertMessages(Object... expected) {
		shadowOf(Looper.getMainLooper()).idle();
		// Three expected values per message, so nine values mean three messages.
		assertEquals(expected.length / 3, messages.size());
		for (int i = 0; i < messages.size(); i++) {
			assertEquals(expected[3 * i], messages.get(i).what);
			assertEquals(expected[3 * i + 1], messages.get(i).arg1);
			assertEquals(expected[3 * i + 2], messages.get(i).obj);
		}
	}

	/** A page with a view for each id, of the kind its name starts with. */
	private LinearLayout page(int... ids) {
		LinearLayout page = new LinearLayout(activity);
		for (int id : ids) {
			String name = activity.getResources().getResourceEntryName(id);
			// The view kind comes from the id's entry name: tv_birthday gives a TextView,
			// btn_finish a Button and et_name an EditText.
			View view = name.startsWith("btn") ? new Button(activity) : name.startsWith("et") ? new EditText(activity)
					: name.startsWith("iv") ? new ImageView(activity) : new TextView(activity);
			view.setId(id);
			page.addView(view);
		}
		return page;
	}
}
