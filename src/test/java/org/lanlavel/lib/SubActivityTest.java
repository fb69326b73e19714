/*
 * Starts SubActivity under Robolectric with a "name" extra in its intent, and checks that the text
 * view tv1 shows that extra unchanged.
 */
package org.lanlavel.lib;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.tencent.tmgp.kyaipai.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubActivityTest {
	@Test
	public void showsItsNameExtra() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubActivity.class).putExtra("name", "爱拍斗地主");
		// setup() runs create, start and resume, so the view is filled by the time it is read.
		SubActivity activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
		assertEquals("爱拍斗地主", ((TextView) activity.findViewById(R.id.tv1)).getText().toString());
	}
}
