/*
 * Reaches the FAQ and static Q&A screens from the message page. The FAQ list is searched down to
 * one question, and its answer page lists related questions, one of which opens its own answer
 * page. The static page is checked for its title and for its back button finishing it.
 */
package com.mimevia.chat;

import static org.junit.Assert.*;

import java.util.concurrent.Callable;

import org.junit.Test;

import android.content.Intent;
import android.widget.ListView;

import com.mimevia.activity.*;

public class HelpTest extends ChatBase {
	@Test
	public void faqSearchAnswerAndRelated() throws Exception {
		login("13900000000", "123456");
		XiaoXiActivity x = xiaoxi();
		click(x, R.id.xiaoxi_faq);
		FAQActivity f = open(FAQActivity.class, next(x));
		final ListView lv = (ListView) f.findViewById(R.id.jiansuo_listView);
		untilList(lv);
		assertEquals(6, lv.getCount());
		type(f, R.id.jiansuomeirong, "保修");
		click(f, R.id.jiansuo);
		// Search results arrive asynchronously, so the count is polled until the six questions
		// narrow to one.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getCount() == 1;
			}
		});
		assertEquals("保修期多久？", text(row(lv, 0), R.id.faq_item_wt));
		lv.performItemClick(null, 0, 0);
		JiejuefanganActivity j = open(JiejuefanganActivity.class, next(f));
		final ListView rel = (ListView) j.findViewById(R.id.xiangguanwenti_listView);
		untilList(rel);
		assertEquals("保修期多久？", text(j, R.id.question_title));
		assertEquals("整体工程保修两年，水电隐蔽工程保修五年。", text(j, R.id.jiejuefangan));
		assertEquals(1, rel.getCount());
		rel.performItemClick(null, 0, 0);
		// The related question is passed by its faqId, and that id opens a second answer page.
		Intent i = next(j);
		assertEquals("6", i.getStringExtra("faqId"));
		JiejuefanganActivity j2 = open(JiejuefanganActivity.class, i);
		untilList((ListView) j2.findViewById(R.id.xiangguanwenti_listView));
		assertEquals("入住后发现问题怎么办？", text(j2, R.id.question_title));
	}

	@Test
	public void staticQaPage() throws Exception {
		login("13900000000", "123456");
		XiaoXiActivity x = xiaoxi();
		click(x, R.id.xiaoxi_zhuangxiuwenda);
		ZhuangxiuwendaActivity z = open(ZhuangxiuwendaActivity.class, next(x));
		assertEquals("装修问答", text(z, R.id.dinglan_title));
		click(z, R.id.dinglan_left);
		assertTrue(z.isFinishing());
	}
}
