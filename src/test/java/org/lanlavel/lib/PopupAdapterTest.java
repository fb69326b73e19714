package org.lanlavel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved-accounts list's rows: a top row, one row a saved name, a bottom row with the cancel button. */
@RunWith(RobolectricTestRunner.class)
public class PopupAdapterTest {
	private static CUserPwd up(String user, String pwd) {
		CUserPwd up = new CUserPwd();
		up.user = user;
		up.pwd = pwd;
		return up;
	}

	@Test
	public void rowsFollowTheSavedAccounts() {
		CGameDialog.UserPwdList = new ArrayList<CUserPwd>();
		CGameDialog.UserPwdList.add(up("top", ""));
		CGameDialog.UserPwdList.add(up("alice", "e10adc39"));
		CGameDialog.UserPwdList.add(up("bob", ""));
		CGameDialog.UserPwdList.add(up("bottom", ""));
		PopupAdapter adapter = new PopupAdapter(RuntimeEnvironment.getApplication());
		ViewGroup parent = new FrameLayout(RuntimeEnvironment.getApplication());
		assertEquals(4, adapter.getCount());
		assertEquals(2, adapter.getItemId(2));

		ViewGroup top = (ViewGroup) adapter.getView(0, null, parent);
		assertEquals(0, top.getChildCount());
		for (int i = 1; i <= 2; i++) {
			ViewGroup row = (ViewGroup) adapter.getView(i, null, parent);
			TextView name = (TextView) row.getChildAt(0);
			assertEquals(CGameDialog.UserPwdList.get(i).user, name.getText().toString());
			assertEquals(Color.BLACK, name.getCurrentTextColor());
			assertTrue(row.getChildAt(1) instanceof ImageButton);
			// the row and its views carry the row's position as their id
			assertEquals(i, row.getId());
			assertEquals(i, name.getId());
			assertEquals(i, row.getChildAt(1).getId());
		}
		ViewGroup bottom = (ViewGroup) adapter.getView(3, null, parent);
		assertEquals(1, bottom.getChildCount());
		assertTrue(bottom.getChildAt(0) instanceof ImageButton);
		assertEquals(3, bottom.getChildAt(0).getId());
		// a recycled row is not reused: each call builds the row anew with its own listeners
		View again = adapter.getView(1, bottom, parent);
		assertNotSame(bottom, again);
		assertEquals("alice", ((TextView) ((ViewGroup) again).getChildAt(0)).getText().toString());
	}
}
