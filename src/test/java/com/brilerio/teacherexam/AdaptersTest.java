/*
 * Checks that each list adapter fills its row layout from its bean. Every test builds an adapter
 * over one or two beans, asks getView for a row under a shared ListView parent, and compares the
 * row's texts as one string joined by text(). Times given as seconds-since-epoch strings appear as
 * UTC+8 wall time, either with the clock or as a day only, depending on the adapter.
 */
package com.brilerio.teacherexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brilerio.adapter.KaoshidongtaiAdapter;
import com.brilerio.adapter.KaoshidongtaiBean;
import com.brilerio.adapter.RegularTestAdapter;
import com.brilerio.adapter.RegularTestBean;
import com.brilerio.adapter.Taoliqikan;
import com.brilerio.adapter.TaoliqikanAdapter;
import com.brilerio.adapter.TranscriptAdapter;
import com.brilerio.adapter.TranscriptBean;
import com.brilerio.adapter.TushujiaocaiAdapter;
import com.brilerio.adapter.TushujiaocaiBean;
import com.brilerio.adapter.ZhentiListAdapter;
import com.brilerio.adapter.ZhentiListBean;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The adapters no screen uses bind their beans to their rows (1700000000 s = 2023-11-15 06:13:20 +08);
 * also the transcript rows below third place.
 */
@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	/**
	 * JUnit makes a new instance of this class for each test, so every test gets its own parent
	 * ListView.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	private final ListView parent = new ListView(context);

	@Test
	public void examNewsRowsShowTitleIndentedSummaryAndShanghaiTime() {
		// Two beans are given so that the second getView call can hand back the first row for
		// reuse.
		KaoshidongtaiAdapter adapter = new KaoshidongtaiAdapter(context, Arrays.asList(
				new KaoshidongtaiBean("报名通知", "下月开始报名", "1700000000"),
				new KaoshidongtaiBean("考试安排", "笔试在周六", "1700020000")));
		View row = adapter.getView(0, null, parent);
		// The summary is shown after two ideographic spaces (U+3000) that act as an indent; the
		// trailing '|' comes from text().
		assertEquals("报名通知|　　下月开始报名|2023-11-15 06:13:20|", text(row, R.id.title, R.id.summary, R.id.time));
		// When the first row is passed as convertView, the adapter must return that same view
		// rebound, not inflate a new one; the next line reads the new contents from that same
		// view.
		assertSame(row, adapter.getView(1, row, parent));
		// 1700020000 is 20000 s (5 h 33 min 20 s) after 1700000000, so 06:13:20 becomes 11:46:40.
		assertEquals("考试安排|　　笔试在周六|2023-11-15 11:46:40|", text(row, R.id.title, R.id.summary, R.id.time));
	}

	@Test
	public void periodicalRowsShowDefaultCoverTitleDescriptionAndDay() {
		TaoliqikanAdapter adapter = new TaoliqikanAdapter(context, Arrays.asList(
				new Taoliqikan("", "教育期刊", "第十一期", "1700000000")));
		View row = adapter.getView(0, null, parent);
		assertEquals("教育期刊|第十一期|2023-11-15|", text(row, R.id.book_name, R.id.book_summary, R.id.time));
		// getCreatedFromResId gives the resource id that the ImageView's drawable was loaded from.
		assertEquals(R.drawable.default_img,
				shadowOf(((ImageView) row.findViewById(R.id.periodical_img)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void bookRowsShowTitleSummaryAndBothPrices() {
		TushujiaocaiAdapter adapter = new TushujiaocaiAdapter(context, Arrays.asList(new TushujiaocaiBean(1,
				"综合素质教材", "幼儿园版", "￥30.00", "￥45.00", "", "http://b", "http://r")));
		// Both prices are shown exactly as given, currency sign included.
		assertEquals("综合素质教材|幼儿园版|￥30.00|￥45.00|", text(adapter.getView(0, null, parent),
				R.id.book_name, R.id.book_summary, R.id.book_price, R.id.book_price_old));
	}

	@Test
	public void paperRowsShowTitle() {
		ZhentiListAdapter adapter = new ZhentiListAdapter(context,
				Arrays.asList(new ZhentiListBean(1, "2023年下半年真题", 120, 0, 0)));
		assertEquals("2023年下半年真题|", text(adapter.getView(0, null, parent), R.id.title_tv));
	}

	@Test
	public void mockExamRowsShowTitleCountsAndStartTimeOnTheTwentyFourHourClock() {
		RegularTestAdapter adapter = new RegularTestAdapter(context, Arrays.asList(new RegularTestBean(1, "第一次模考",
				12, 100, "1700030000", "1700037200", 901, "1699990000", "1700000000", 0, 0)));
		View row = adapter.getView(0, null, parent);
		// 1700030000 is 30000 s (8 h 20 min) after 1700000000, so 06:13:20 becomes 14:33:20,
		// written on the 24-hour clock rather than as 02:33:20.
		assertEquals("第一次模考|12|100|2023-11-15 14:33:20|", text(row, R.id.test_title, R.id.registerNum,
				R.id.allNum, R.id.testTime));
	}

	@Test
	public void transcriptRowsBelowThirdShowTheirRankInPlaceOfATrophy() {
		TranscriptAdapter adapter = new TranscriptAdapter(context, Arrays.asList(new TranscriptBean(4, "", "138****0004", 6)));
		View row = adapter.getView(0, null, parent);
		// Rank 4 is below the first three, so the trophy image is removed (GONE) and the rank
		// appears as text, with the score suffixed by 分.
		assertEquals(View.GONE, row.findViewById(R.id.trophy).getVisibility());
		assertEquals("4|138****0004|6分|", text(row, R.id.ranking, R.id.userphone, R.id.score));
	}

	/**
	 * Reads the TextViews with the given ids in order and joins their texts, each one followed by
	 * '|', so one assertEquals checks several fields; an id that is not a TextView throws
	 * ClassCastException.
	 */
	private static String text(View row, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(((TextView) row.findViewById(id)).getText()).append('|');
		}
		return s.toString();
	}
}
