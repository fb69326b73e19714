/*
 * Checks the views of the shell's dialogs and the engine calls that NativeGame records when they
 * are used, on an AppActivity started under Robolectric. Dialog work is queued on the main looper,
 * so each step that opens or clicks something is followed by idle() before anything is asserted.
 * An error popup hides the dialog that raised it and shows it again on OK, and popupThenOk relies
 * on this. Static fields of CGameConfig, CGameDialog and NativeGame outlive a test, so setUp
 * resets them before building the activity and then clears the calls made during startup.
 */
package org.lanlavel.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.tmgp.kyaipai.AppActivity;
import com.tencent.tmgp.kyaipai.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lanlavel.host.NativeGame;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The game shell's dialogs, opened the way the engine opens them, on a started AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class CGameDialogTest {
	private AppActivity app;

	@Before
	public void setUp() {
		CGameConfig.isSavePassword = false;
		CGameConfig.SetVersionType("");
		CGameDialog.savedUsername = "";
		CGameDialog.savedPassword = "";
		NativeGame.reset();
		app = Robolectric.buildActivity(AppActivity.class).setup().get();
		idle();
		// Clears the calls recorded while the activity started, so lastCall and the isEmpty checks
		// see only the test's own calls.
		NativeGame.calls.clear();
	}

	private static void idle() {
		// Runs everything queued on the main looper. Without it, dialogs opened from the static
		// helpers would not be showing yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	private static EditText edit(Dialog d, int id) {
		return (EditText) d.findViewById(id);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		idle();
	}

	private static String lastCall() {
		// Reads the most recent recorded call, so the list must not be empty when this runs.
		return NativeGame.calls.get(NativeGame.calls.size() - 1);
	}

	/** Message of the popup on top; clicks its OK, which reopens the dialog it belongs to. */
	private static String popupThenOk(int titleId, AppActivity app) {
		AlertDialog pop = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(pop.isShowing());
		// The popup title must be the title string given here, which tells login popups apart from
		// register popups.
		assertEquals(app.getString(titleId), shadowOf(pop).getTitle().toString());
		String msg = shadowOf(pop).getMessage().toString();
		pop.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(pop.isShowing());
		return msg;
	}

	private static Dialog openLogin(String name, String pwd) {
		DMXJniHelper.OpenLoginDialog(name, pwd);
		idle();
		Dialog d = latest();
		// The open call must store its dialog in the static loginDlg, so later steps can reach it
		// through CGameDialog.
		assertSame(CGameDialog.loginDlg, d);
		assertTrue(d.isShowing());
		return d;
	}

	private static ListView openSavedAccounts(Dialog login) {
		click(login, R.id.SelectButton);
		assertSame(CGameDialog.SelectUserNameDlg, latest());
		assertTrue(CGameDialog.SelectUserNameDlg.isShowing());
		return (ListView) CGameDialog.SelectUserNameDlg.findViewById(R.id.username_list);
	}

	private static Holder row(ListView list, int pos) {
		// Builds a fresh row view. Its tag is the row's Holder, or null for the top row.
		return (Holder) list.getAdapter().getView(pos, null, list).getTag();
	}

	// 1. Login dialog

	@Test
	public void loginDialogLogsInWithSavedAccount() {
		Dialog d = openLogin("alice", "E10ADC39");
		assertEquals("alice", text(d, R.id.etUserName));
		// A non-empty saved password is shown as a fixed six-character placeholder, not as the
		// value passed in.
		assertEquals("111111", text(d, R.id.etPassWord));

		click(d, R.id.LoginButton);
		assertFalse(d.isShowing());
		// The value passed in goes out unchanged through LoginMD5, not the placeholder shown.
		assertEquals("LoginMD5(alice,E10ADC39)", lastCall());
	}

	@Test
	public void loginDialogEmptyFieldsPopupReopensItAndTypedLoginSendsPlainPassword() {
		Dialog d = openLogin("alice", "E10ADC39");
		EditText name = edit(d, R.id.etUserName);
		name.requestFocus(); // the first focus on the name clears both fields
		assertEquals("", text(d, R.id.etUserName));
		assertEquals("", text(d, R.id.etPassWord));
		// Both fields are empty, and the popup names the missing user name, so the name is checked
		// first.
		click(d, R.id.LoginButton);
		assertFalse(d.isShowing());
		assertEquals(app.getString(R.string.game_reg_dlg_nousername), popupThenOk(R.string.login_dlg_title, app));
		d = latest();
		assertSame(CGameDialog.loginDlg, d);
		assertTrue(d.isShowing());
		// After the popup the name field holds the opened name again while the password stays
		// empty, so the next click reports the missing password.
		assertEquals("alice", text(d, R.id.etUserName));

		edit(d, R.id.etPassWord).requestFocus();
		edit(d, R.id.etUserName).requestFocus(); // later focus keeps the text
		assertEquals("alice", text(d, R.id.etUserName));
		click(d, R.id.LoginButton);
		assertEquals(app.getString(R.string.game_reg_dlg_nopwd), popupThenOk(R.string.login_dlg_title, app));
		d = latest();
		assertTrue(d.isShowing());

		edit(d, R.id.etUserName).requestFocus();
		edit(d, R.id.etUserName).setText("bob");
		edit(d, R.id.etPassWord).setText("secret");
		NativeGame.calls.clear();
		click(d, R.id.LoginButton);
		// Typed credentials go through Login rather than LoginMD5, and the typed password is kept
		// in savedPassword.
		assertEquals("[Login(bob,secret)]", NativeGame.calls.toString());
		assertEquals("secret", CGameDialog.savedPassword);

		// with an empty password the fields stay blank and the saved values stay
		d = openLogin("carol", "");
		assertEquals("", text(d, R.id.etUserName));
		assertEquals("bob", CGameDialog.savedUsername);
	}

	@Test
	public void loginDialogRegisterForgetAndSavePasswordBox() {
		Dialog d = openLogin("alice", "E10ADC39");
		click(d, R.id.RegButton);
		assertFalse(d.isShowing());
		// Register closes the login dialog and only asks the engine for a free name; the register
		// dialog is opened by the engine's answer.
		assertEquals("GetAvailableUserName()", lastCall());

		d = openLogin("alice", "E10ADC39");
		click(d, R.id.forgetpsw);
		assertFalse(d.isShowing());
		assertEquals("CallLuaFunction(modal_dialog_forget_password_dialog)", lastCall());

		d = openLogin("alice", "E10ADC39");
		CheckBox box = (CheckBox) d.findViewById(R.id.SavePswCB);
		assertFalse(box.isChecked());
		box.performClick();
		idle();
		// Ticking the box sets the shared flag and reports it to Lua. A later open reads the flag
		// to show the box ticked.
		assertTrue(CGameConfig.isSavePassword);
		assertEquals("CallLuaFunctionOneBPar(SetLoginSavePasswordFlag,true)", lastCall());
		assertTrue(((CheckBox) openLogin("alice", "E10ADC39").findViewById(R.id.SavePswCB)).isChecked());
	}

	// 2. Register dialog

	@Test
	public void registerDialogRegistersTypedAccount() {
		// The first argument fills the name field and the second fills the password field.
		CGameDialog.ShowRegistDialogWithDefault("guest1001", "");
		idle();
		Dialog d = latest();
		assertSame(CGameDialog.RegistDlg, d);
		assertEquals("guest1001", text(d, R.id.etRegUserName));
		assertEquals("", text(d, R.id.etRegPassword));

		edit(d, R.id.etRegPassword).setText("123456");
		click(d, R.id.RegistOK);
		assertFalse(d.isShowing());
		assertEquals("Resgist(guest1001,123456)", lastCall());
	}

	@Test
	public void registerDialogBadInputPopupReopensItWithTheInput() {
		// The password survives the popup only in the short-password case. After a missing-name
		// error it comes back empty.
		String[][] cases = { // name, password, message, password shown again
				{"", "123456", app.getString(R.string.game_reg_dlg_nousername), ""},
				{"bob", "", app.getString(R.string.game_reg_dlg_nopwd), ""},
				{"bob", "12345", app.getString(R.string.game_reg_dlg_shortpwd), "12345"}};
		CGameDialog.ShowRegistDialogWithDefault("", "");
		idle();
		for (String[] c : cases) {
			Dialog d = latest();
			edit(d, R.id.etRegUserName).setText(c[0]);
			edit(d, R.id.etRegPassword).setText(c[1]);
			click(d, R.id.RegistOK);
			assertFalse(d.isShowing());
			assertEquals(c[2], popupThenOk(R.string.regist_dlg_title, app));
			d = latest();
			assertSame(CGameDialog.RegistDlg, d);
			assertTrue(d.isShowing());
			assertEquals(c[0], text(d, R.id.etRegUserName));
			assertEquals(c[3], text(d, R.id.etRegPassword));
		}
		// Each case is rejected before any engine call is made.
		assertTrue(NativeGame.calls.isEmpty());
	}

	@Test
	public void registerDialogTermsAndBackToLogin() throws Exception {
		Dialog login = openLogin("alice", "E10ADC39");
		click(login, R.id.RegButton); // the engine answers with a free name
		CGameDialog.ShowRegistDialogWithDefault("guest1001", "");
		idle();
		Dialog reg = latest();
		click(reg, R.id.serverClause);
		assertFalse(reg.isShowing());
		// The terms dialog replaces the register dialog: register is hidden while the terms show,
		// and termsOK reopens it with its input.
		Dialog terms = latest();
		assertSame(CGameDialog.TermsDlg, terms);
		String asset;
		try (InputStream in = app.getAssets().open("termsofservice.ini")) {
			asset = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertFalse(asset.isEmpty());
		// The terms view must show the asset file verbatim, read as UTF-8. The non-empty check
		// keeps an empty asset from passing trivially.
		assertEquals(asset, text(terms, R.id.terms_of_service));

		click(terms, R.id.termsOK);
		assertFalse(terms.isShowing());
		reg = latest();
		assertSame(CGameDialog.RegistDlg, reg);
		assertTrue(reg.isShowing());
		assertEquals("guest1001", text(reg, R.id.etRegUserName));

		// Back from register reopens the same login dialog with its earlier fields, including the
		// placeholder password.
		click(reg, R.id.RegistBack);
		assertFalse(reg.isShowing());
		login = latest();
		assertSame(CGameDialog.loginDlg, login);
		assertTrue(login.isShowing());
		assertEquals("alice", text(login, R.id.etUserName));
		assertEquals("111111", text(login, R.id.etPassWord));
	}

	// 3. Saved accounts

	@Test
	public void savedAccountPickedFillsLoginDialog() {
		// idle runs any work these calls queued before the list is built.
		CGameDialog.AddLastUserPwds_OnGL("u1", "md5one");
		CGameDialog.AddLastUserPwds_OnGL("u2", "md5two");
		idle();
		Dialog login = openLogin("u2", "md5two");
		ListView list = openSavedAccounts(login);
		// Two accounts give four rows: a top row with no Holder, the accounts newest first, and a
		// bottom row that holds only a close button.
		assertEquals(4, list.getAdapter().getCount());
		assertNull(list.getAdapter().getView(0, null, list).getTag()); // top row
		assertEquals("u2", row(list, 1).tv.getText().toString());
		assertEquals("u1", row(list, 2).tv.getText().toString());
		assertNull(row(list, 3).tv); // bottom row: only its close button
		assertNotNull(row(list, 3).ibtn);

		// Rows react to a touch down rather than a click. Picking one closes the list and copies
		// its name and stored password into the login fields.
		row(list, 2).tv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertFalse(CGameDialog.SelectUserNameDlg.isShowing());
		assertEquals("u1", text(login, R.id.etUserName));
		assertEquals("md5one", text(login, R.id.etPassWord));
		click(login, R.id.LoginButton);
		assertEquals("LoginMD5(u1,md5one)", lastCall());
	}

	@Test
	public void savedAccountDeleteCancelAndEmptyCases() {
		Dialog login = openLogin("", "");
		click(login, R.id.SelectButton); // nothing saved: no list
		assertSame(login, latest());

		CGameDialog.AddLastUserPwds_OnGL("u1", "");
		CGameDialog.AddLastUserPwds_OnGL("u2", "md5two");
		idle();
		login = openLogin("u2", "md5two");
		ListView list = openSavedAccounts(login);
		row(list, 1).ibtn.performClick();
		idle();
		// Deleting a row tells the engine, drops the account from the saved count and rebuilds the
		// list in place with one row fewer.
		assertTrue(NativeGame.calls.contains("DelUserPwd(u2)"));
		assertEquals(1, CGameDialog.GetSavedUserPwdsCount());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("u1", row(list, 1).tv.getText().toString());

		// an account saved without password clears the field and the saved password
		row(list, 1).tv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals("u1", text(login, R.id.etUserName));
		assertEquals("", text(login, R.id.etPassWord));
		assertEquals("", CGameDialog.savedPassword);

		list = openSavedAccounts(login);
		// The bottom row's button closes the list and leaves the login dialog showing.
		row(list, 2).ibtn.performClick();
		assertFalse(CGameDialog.SelectUserNameDlg.isShowing());
		assertTrue(login.isShowing());
	}

	// 4. Input dialog

	@Test
	public void inputDialogSendsTextToNamedLuaCallback() {
		// The second argument is the limit as counted by GetCharCount, the third is the callback
		// name handed back to Lua, and the fourth is the title.
		CGameDialog.OpenInputDialog(0, 20, "on_exchange_code", "兑换码");
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("兑换码", shadowOf(d).getTitle().toString());
		edit(d, R.id.inputContent).append("AB12");

		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // the OK text sits on this one
		idle();
		assertFalse(d.isShowing());
		// The text reaches Lua through one fixed function, with the callback name and the text as
		// its arguments.
		assertEquals("CallLuaFunctionVSSS(input_callback_function,on_exchange_code,AB12)", lastCall());
	}

	@Test
	public void inputDialogCutsTextOverTheLimitWithNotice() {
		assertEquals(0, CGameDialog.GetCharCount(""));
		// A CJK character counts as two and an ASCII letter as one, so a limit of 6 fits 中文ab as
		// 2+2+1+1.
		assertEquals(3, CGameDialog.GetCharCount("a中"));

		CGameDialog.OpenInputDialog(1, 6, "cb", "title");
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		EditText e = edit(d, R.id.inputContent);
		for (String c : new String[] {"中", "文", "a", "b"}) {
			e.append(c); // typed one by one, up to the limit
		}
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals("中文ab", e.getText().toString());
		// Going past 6 leaves the text unchanged and shows a toast. No toast appears while the
		// text stays within the limit.
		e.append("c");
		assertEquals("中文ab", e.getText().toString());
		assertEquals(app.getString(R.string.game_inputdlg_notice1) + 3 + app.getString(R.string.game_inputdlg_notice2)
				+ 6 + app.getString(R.string.game_inputdlg_notice3), ShadowToast.getTextOfLatestToast());

		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // cancel: nothing sent
		idle();
		assertFalse(d.isShowing());
		assertTrue(NativeGame.calls.isEmpty());
	}

	// 5. Processing, tip and toast

	@Test
	public void processingDialogShowsTitleUntilDismissed() {
		CGameDialog.ShowProcessing("正在登录");
		idle();
		// ShowProcessing keeps its dialog in the static cpd, which is how the test reaches it.
		assertTrue(CGameDialog.cpd.isShowing());
		assertEquals("正在登录", ((TextView) CGameDialog.cpd.findViewById(R.id.pro_bar_title)).getText().toString());
		CGameDialog.DissmissProcessing();
		idle();
		assertFalse(CGameDialog.cpd.isShowing());
	}

	@Test
	public void processingDialogBackKeyOpensExitDialog() {
		CGameDialog.ShowProcessing("正在登录");
		idle();
		// Back is consumed: the processing dialog stays up, and an exit confirmation opens on top
		// of it.
		assertTrue(CGameDialog.cpd.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		idle();
		assertTrue(CGameDialog.cpd.isShowing());
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(CGameDialog.cpd, exit);
		assertTrue(exit.isShowing());
		assertEquals(app.getString(R.string.soft_common_exit_msg), shadowOf(exit).getMessage().toString());
	}

	@Test
	public void progressDialogWithoutHandlerTakesBackKey() {
		CustomProgressDialog p = new CustomProgressDialog(app, (Handler) null); // no handler set
		p.show();
		// Without a handler, the dialog still reports the back key as handled.
		assertTrue(p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void tipDialogShowsTitleAndText() {
		DMXJniHelper.ShowTipDialog("提示", "网络连接失败");
		idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("提示", shadowOf(d).getTitle().toString());
		assertEquals("网络连接失败", shadowOf(d).getMessage().toString());
	}

	@Test
	public void toastShowsText() {
		BaseFun.ShowToast("兑换成功");
		idle();
		assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
	}
}
