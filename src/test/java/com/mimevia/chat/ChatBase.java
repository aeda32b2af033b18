package com.mimevia.chat;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mimevia.AppTestBase;
import com.mimevia.activity.IndexActivity;
import com.mimevia.activity.R;
import com.mimevia.activity.XiaoXiActivity;

/** Follows started intents and reads list rows for the chat, message and help screens. */
abstract class ChatBase extends AppTestBase {
	/** Builds the activity the intent resolves to (explicit, or through the manifest's filters). */
	protected static <T extends Activity> T open(Class<T> c, Intent i) {
		String to = i.getComponent() != null ? i.getComponent().getClassName()
				: RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name;
		assertEquals(c.getName(), to);
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** 我的 tab → 消息与留言 (logged in). */
	static XiaoXiActivity xiaoxi() {
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		click(home, R.id.layout_person);
		idle();
		((ListView) home.findViewById(R.id.fragment_person_list)).performItemClick(null, 0, 0);
		return open(XiaoXiActivity.class, next(home));
	}

	/** Types into the IM conversation hosted at fragId and presses its send button. */
	static void send(Activity a, int fragId, String msg) {
		View f = a.findViewById(fragId);
		find(f, EditText.class).setText(msg);
		find(f, Button.class).performClick();
	}

	static void untilList(final ListView lv) throws Exception {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getAdapter() != null;
			}
		});
	}


	static View row(ListView lv, int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

}
