/*
 * Drives the materials and books list screens against the local exam portal server that Ui.server
 * starts, using real clicks, pulls and load-more taps on their XListView. Each test opens a screen
 * with a cid extra and runs the main looper until the expected item count arrives. It then checks
 * row texts, the end-of-data toast, the points gate on paid items and the URL that the next
 * WebActivity loads. Counts come from items, which leaves out header and footer views, so the
 * first data row sits at position 1, below the pull header.
 */
package com.brilerio.teacherexam;

import static com.brilerio.teacherexam.AccountJobsTest.prefs;
import static com.brilerio.teacherexam.PracticeJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilerio.adapter.StaticClass;
import com.brilerio.img.ImageCache;
import com.brilerio.util.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Materials and books against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MaterialsJobsTest {

	@Before
	public void setUp() {
		Ui.server();
		// As under a finger: out of touch mode the list keeps a selection and lays out past its pull header.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
	}

	/**
	 * Building through setup runs onCreate, onStart and onResume, so the first request has gone
	 * out before the test starts waiting; the cid extra picks the category the screen asks for.
	 */
	private static <T extends Activity> T open(Class<T> type, int cid) {
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("cid", cid);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static int items(XListView list) {
		// Leaves out the pull header and the load-more footer, so a list that getCount reports as
		// 12 holds 10 data rows.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The row a person sees at a list position (position 0 is the pull-down header). */
	private static View row(XListView list, int position) {
		// Asks the adapter for a new view instead of reading a laid-out child, so any position can
		// be read even when it is off screen.
		return list.getAdapter().getView(position, null, list);
	}

	private static void loadMore(XListView list) {
		// The last position is the footer, and its first child holds the label; checking the label
		// before the click makes a test fail plainly if the footer is not ready to load more.
		TextView footer = (TextView) ((ViewGroup) row(list, list.getCount() - 1)).getChildAt(0);
		assertEquals("查看更多", footer.getText().toString());
		footer.performClick();
	}

	private static String loadedUrl(Activity web) {
		return shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	@Test
	public void materialsPageRefreshGateAndFreeItem() {
		BiMianshiziliaoActivity screen = open(BiMianshiziliaoActivity.class, StaticClass.bishiCid[0]);
		XListView list = screen.findViewById(R.id.xListView);
		// The first page brings 10 items and one load-more adds 2. A second load-more adds nothing
		// and raises the end-of-data toast, so the count stays at 12.
		Ui.await(() -> items(list) == 10);
		assertTrue(Ui.screen(screen).contains("幼儿资料"));
		assertEquals("幼儿综合素质考点汇总", text(row(list, 1), R.id.title_tv));
		assertEquals("权限：10积分", text(row(list, 3), R.id.permission_tv));

		loadMore(list);
		Ui.await(() -> items(list) == 12);
		assertEquals("历年真题分值分布", text(row(list, 12), R.id.title_tv));
		loadMore(list);
		Ui.await(() -> "当前没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, items(list));

		// A 400 pixel pull is past the refresh threshold, while 40 is not (see RulesTest). The
		// refresh replaces the 12 rows with the first page of 10, so row 1 reads as it did at
		// first.
		RulesTest.pull(list, 400);
		list.scrollListBy(200);
		Ui.await(() -> items(list) == 10);
		assertEquals("幼儿综合素质考点汇总", text(row(list, 1), R.id.title_tv));
		loadMore(list);
		Ui.await(() -> items(list) == 12);

		// Position 3 costs 10 points and no score is stored in this test, so the click only toasts
		// and starts no activity.
		list.performItemClick(null, 3, 3);
		assertEquals("亲，积分不够呦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());

		// Position 1 is a free item, so it opens WebActivity on that item's page.
		list.performItemClick(null, 1, 1);
		WebActivity web = Ui.next(screen, WebActivity.class);
		assertTrue(Ui.screen(web).contains("幼儿综合素质考点汇总"));
		assertEquals("http://www.exam-portal.example/item/material/1.html", loadedUrl(web));
	}

	@Test
	public void aStoredScoreEqualToTheCostOpensAPaidItem() {
		// The stored score equals the 15 point cost of row 2, so the gate must let an equal score
		// through.
		prefs().edit().putInt(StaticClass.USERSCORE, 15).commit();
		BiMianshiziliaoActivity screen = open(BiMianshiziliaoActivity.class, StaticClass.mianshiCid[0]);
		XListView list = screen.findViewById(R.id.xListView);
		Ui.await(() -> items(list) == 2);
		assertEquals("权限：15积分", text(row(list, 2), R.id.permission_tv));
		list.performItemClick(null, 2, 2);
		WebActivity web = Ui.next(screen, WebActivity.class);
		assertEquals("http://www.exam-portal.example/item/material/18.html", loadedUrl(web));
	}

	@Test
	public void booksPageCoversReadAndBuy() {
		Tushujiaocai screen = open(Tushujiaocai.class, StaticClass.bookCid[0]);
		XListView list = screen.findViewById(R.id.tushujiaocai);
		Ui.await(() -> items(list) == 2);
		View first = row(list, 1);
		assertEquals("幼儿综合素质教材", text(first, R.id.book_name));
		assertEquals("现价：￥39.00", text(first, R.id.book_price));
		assertEquals("原价：￥48.00", text(first, R.id.book_price_old));

		loadMore(list);
		Ui.await(() -> "当前没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, items(list));
		// Right after the pull the list is empty, before the reply brings 2 rows back, so the
		// refresh clears the old rows first.
		RulesTest.pull(list, 400);
		assertEquals(0, items(list));
		Ui.await(() -> items(list) == 2);

		String cover = "http://media.example/images/book/1.png";
		ImageView img = first.findViewById(R.id.book_img);
		// Waits until the cover is in ImageCache and the row's ImageView shows that same bitmap
		// object; shows compares by identity.
		Ui.await(() -> ImageCache.getInstance(screen).get(cover) != null && shows(img, cover, screen));

		// The read and buy buttons on the same row open different pages for book 1.
		first.findViewById(R.id.readbook_bt).performClick();
		assertEquals("http://www.exam-portal.example/item/book/1.html", loadedUrl(Ui.next(screen, WebActivity.class)));
		first.findViewById(R.id.buybook_bt).performClick();
		assertEquals("http://www.exam-portal.example/item/book/1-buy.html", loadedUrl(Ui.next(screen, WebActivity.class)));
	}

	/**
	 * True only when the view holds a BitmapDrawable whose bitmap is the very object cached for
	 * url. It is false while the cache has nothing, because the ImageView holds a bitmap or no
	 * drawable, never null matched against null.
	 */
	private static boolean shows(ImageView img, String url, Activity ctx) {
		Drawable d = img.getDrawable();
		return d instanceof BitmapDrawable
				&& ((BitmapDrawable) d).getBitmap() == ImageCache.getInstance(ctx).get(url);
	}
}
