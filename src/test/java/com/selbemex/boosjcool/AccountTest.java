/*
 * Robolectric tests that drive the account screens from the user tab against a stub server,
 * checking toasts, screen changes and the stored user. Each test starts through userTab, which
 * also starts the server that account and smsCode read later, so userTab must run first. Refusals
 * made on the screen itself are read from the latest toast right after the click. Anything the
 * server answers is waited for through toasted or TestHost.waitFor. Each test that changes an
 * account uses its own phone number.
 */
package com.selbemex.boosjcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selbemex.Common.Commdata;
import com.selbemex.bean.Userinfo;
import com.selbemex.net.UserService;
import com.selbemex.net.httpData;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Sign in, register by phone, find password, bind phone, edit profile. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Set by userTab and read by account and smsCode for the codes the server sent.
	 */
	private StubServer server;
	/**
	 * Kept so back can pause and resume the main screen.
	 */
	private ActivityController<MainActivity> mainCtl;

	/** The app's start: splash, its first-launch guide left by startBtn, then the user tab. */
	private MainActivity userTab() throws Exception {
		// The splash's startBtn click starts MainActivity. The intent it started is taken from the
		// splash's shadow and used to build the main screen, so that screen is built from exactly
		// what the splash asked for.
		server = TestHost.start();
		splashActivity splash = Robolectric.buildActivity(splashActivity.class).setup().get();
		splash.findViewById(R.id.startBtn).performClick();
		mainCtl = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
		mainCtl.get().findViewById(R.id.tabUser).performClick();
		return mainCtl.get();
	}

	/** Back on the main screen from another one. */
	private MainActivity back() {
		// Pausing and then resuming replays what a return from another screen does to the main
		// activity. The tests then expect it to show the newly signed-in user.
		mainCtl.pause().resume();
		TestHost.waitFor(() -> true);
		return mainCtl.get();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean toasted(String text) {
		// Returns whether the latest toast came to equal text within waitFor's limit; callers
		// assert the result.
		return TestHost.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A guest taps the user tab's sign-in text. */
	private LoginActivity openLogin(MainActivity main) {
		// username_user is the sign-in text a guest sees; for a signed-in user it is hidden, as
		// the first test checks.
		main.findViewById(R.id.username_user).performClick();
		return TestHost.follow(main);
	}

	private void signIn(LoginActivity login, String account, String pwd) {
		type(login, R.id.account_t, account);
		type(login, R.id.pwd_t, pwd);
		login.findViewById(R.id.login_btn).performClick();
		// The login screen finishing is the only sign of success used here; a refused sign-in
		// leaves it open.
		assertTrue("signed in as " + account, TestHost.waitFor(login::isFinishing));
	}

	/** An account made on the server beforehand (as another phone would), so this test may change it. */
	private void account(String phone, String pwd) {
		// Requesting the SMS makes the server hold a code for the phone, and registering with that
		// code must answer code 1000.
		httpData.getSms(phone);
		assertEquals(1000, httpData.getRegister(phone, server.smsCode(phone), pwd).optInt("code"));
	}

	private Userinfo appUser() {
		return ((Commdata) RuntimeEnvironment.getApplication()).getLoginUser();
	}

	/** Asks for the SMS code and sees it sent and the countdown running; answers the code the SMS brings. */
	private String smsCode(Activity a, String phone) {
		// The phone must already be typed into the screen. The countdown text "再次获取(59秒)" shows
		// the timer started before the code is returned.
		a.findViewById(R.id.code_btn).performClick();
		assertTrue(toasted("验证码已发送，请注意查收短信"));
		assertTrue(TestHost.waitFor(() -> text(a, R.id.code_btn).equals("再次获取(59秒)")));
		return server.smsCode(phone);
	}

	@Test
	public void signInStoresTheUserForTheAppAndTheNextStart() throws Exception {
		MainActivity main = userTab();
		LoginActivity login = openLogin(main);
		assertNotNull(login);
		type(login, R.id.account_t, "xiaolin");
		login.findViewById(R.id.login_btn).performClick();
		// An empty password is refused before any request, so the toast is read at once without
		// waiting.
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.pwd_t, "12345");
		login.findViewById(R.id.login_btn).performClick();
		// A wrong password is refused by the server, so the toast is waited for, and the login
		// screen stays open.
		assertTrue(toasted("账号或密码错误"));
		assertFalse(login.isFinishing());

		signIn(login, "xiaolin", "123456");
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// Sign-in stores uid and userHead in the userinfo4cool preferences, and the stored
		// userHead matches the head held by Commdata.
		SharedPreferences sp = login.getSharedPreferences("userinfo4cool", Context.MODE_PRIVATE);
		assertEquals("101", sp.getString("uid", ""));
		assertEquals(appUser().getHead(), sp.getString("userHead", ""));
		assertEquals("舞者小林", appUser().getName());
		assertEquals("舞者小林", text(back(), R.id.name_user));
		assertEquals(View.GONE, main.findViewById(R.id.username_user).getVisibility());

		// 下次启动：启动页按 userHead 恢复用户
		((Commdata) RuntimeEnvironment.getApplication()).setUser(null);
		// Because the app's user was cleared first, the user found afterwards can only have come
		// from the stored preferences through this splash.
		Robolectric.buildActivity(splashActivity.class).setup();
		assertEquals("101", appUser().getId());
		assertEquals(sp.getString("userHead", ""), appUser().getHead());
	}

	@Test
	public void registerByPhoneCreatesTheAccountAndSignsIn() throws Exception {
		String phone = "13900700011";
		LoginActivity login = openLogin(userTab());
		login.findViewById(R.id.reg_btn).performClick();
		// Opening registration finishes the login screen, so the register screen is reached from
		// the intent that login started.
		assertTrue(login.isFinishing());
		registerPhoneActivity reg = TestHost.follow(login);
		type(reg, R.id.phone_t, phone);
		// 倒计时：手机注册页用消息计时
		reg.findViewById(R.id.code_btn).performClick();
		assertTrue(toasted("验证码已发送，请注意查收短信"));
		// The countdown runs on main-looper messages, so idling the looper's clock advances it.
		// After 1 s the button reads 59; after 60 s more it is back to "获取验证码".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("再次获取(59秒)", text(reg, R.id.code_btn));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", text(reg, R.id.code_btn));

		type(reg, R.id.code_t, server.smsCode(phone));
		type(reg, R.id.pwd_t, "dance11");
		type(reg, R.id.checkpwd_t, "dance12");
		reg.findViewById(R.id.enter_btn).performClick();
		// Mismatched passwords are refused locally, before the server is asked.
		assertEquals("两次密码输入不相同", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.checkpwd_t, "dance11");
		reg.findViewById(R.id.enter_btn).performClick();
		assertTrue(TestHost.waitFor(reg::isFinishing));
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The server names a new account 舞友 plus the last four digits of the phone, here 0011 from
		// 13900700011, and the later tests expect 0013 and 0016 the same way.
		assertEquals("舞友0011", appUser().getName());
		assertEquals(appUser().getId(), reg.getSharedPreferences("userinfo4cool", Context.MODE_PRIVATE).getString("uid", ""));
		// Logging in through UserService shows the account exists on the server with this
		// password, not only in the app.
		assertNotNull(UserService.login(phone, "dance11"));
	}

	@Test
	public void registerRefusesAnAccountThatExistsAndAWrongCode() throws Exception {
		userTab().findViewById(R.id.reg_user).performClick();
		registerPhoneActivity reg = TestHost.follow(mainCtl.get());
		// The code held for the existing number is read before the request, so an unchanged code
		// afterwards shows no SMS was sent.
		String sent = server.smsCode("13800000002");
		type(reg, R.id.phone_t, "13800000002");
		reg.findViewById(R.id.code_btn).performClick();
		assertTrue(toasted("账号已存在"));
		assertEquals("no SMS for an existing account", sent, server.smsCode("13800000002"));

		String phone = "13900700012";
		type(reg, R.id.phone_t, phone);
		reg.findViewById(R.id.code_btn).performClick();
		assertTrue(toasted("验证码已发送，请注意查收短信"));
		// Picks whichever of the two codes differs from the real one, so the typed code is always
		// wrong.
		String wrong = server.smsCode(phone).equals("000000") ? "000001" : "000000";
		type(reg, R.id.code_t, wrong);
		type(reg, R.id.pwd_t, "dance12");
		type(reg, R.id.checkpwd_t, "dance12");
		reg.findViewById(R.id.enter_btn).performClick();
		assertTrue(toasted("验证码错误"));
		assertFalse(reg.isFinishing());
		// The account check for this phone must still answer code 1000 after the refused
		// registration.
		assertEquals(1000, httpData.getAcountCheck(phone).optInt("code"));
	}

	@Test
	public void findPasswordResetsItAndTheNewOneSignsIn() throws Exception {
		String phone = "13900700013";
		LoginActivity login = openLogin(userTab());
		account(phone, "old111");
		login.findViewById(R.id.findpwd_btn).performClick();
		findPasswordActivity find = TestHost.follow(login);
		type(find, R.id.phone_t, "13900700099");
		find.findViewById(R.id.next_btn).performClick();
		assertTrue(toasted("账号不存在"));
		// An unknown number keeps the new-password panel hidden; a known one reveals it once the
		// server answers.
		assertEquals(View.GONE, find.findViewById(R.id.newpwd_plan).getVisibility());

		type(find, R.id.phone_t, phone);
		find.findViewById(R.id.next_btn).performClick();
		assertTrue(TestHost.waitFor(() -> find.findViewById(R.id.newpwd_plan).getVisibility() == View.VISIBLE));
		String code = smsCode(find, phone);
		type(find, R.id.code_t, code.equals("000000") ? "000001" : "000000");
		type(find, R.id.pwd_t, "new222");
		type(find, R.id.checkpwd_t, "new222");
		find.findViewById(R.id.enter_btn).performClick();
		assertTrue("a refused reset says why", toasted("验证码错误"));
		type(find, R.id.code_t, code);
		find.findViewById(R.id.enter_btn).performClick();
		assertTrue(TestHost.waitFor(find::isFinishing));
		assertEquals("密码已重置，请登录", ShadowToast.getTextOfLatestToast());
		// A finished reset leads to the login screen, where the old password must fail and the new
		// one must succeed.
		login = TestHost.follow(find);
		type(login, R.id.account_t, phone);
		type(login, R.id.pwd_t, "old111");
		login.findViewById(R.id.login_btn).performClick();
		assertTrue(toasted("账号或密码错误"));
		signIn(login, phone, "new222");
		assertEquals("舞友0013", appUser().getName());
	}

	@Test
	public void aUserWithoutAPhoneBindsOneFromEditProfileThenThatPhoneSignsIn() throws Exception {
		String phone = "13900700015";
		MainActivity main = userTab();
		signIn(openLogin(main), "xiaoyu", "222222");	// the seed's user without a phone
		back().findViewById(R.id.pageHead).performClick();
		Person_CenterActivity person = TestHost.follow(main);
		// name_t filling in shows the profile has loaded, and mobile_t is empty for this user.
		assertTrue(TestHost.waitFor(() -> text(person, R.id.name_t).length() > 0));
		assertEquals("", text(person, R.id.mobile_t));
		person.findViewById(R.id.bind_btn).performClick();
		bindingActivity bind = TestHost.follow(person);
		bind.findViewById(R.id.code_btn).performClick();
		// An empty phone is refused with a toast that has to be waited for, while an empty code on
		// enter is refused and read at once.
		assertTrue("a refused code request says why", toasted("手机号不能为空"));
		type(bind, R.id.phone_t, phone);
		bind.findViewById(R.id.enter_btn).performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		String code = smsCode(bind, phone);
		type(bind, R.id.code_t, code.equals("000000") ? "000001" : "000000");
		bind.findViewById(R.id.enter_btn).performClick();
		assertTrue("a refused binding says why", toasted("验证码错误"));
		type(bind, R.id.code_t, code);
		bind.findViewById(R.id.enter_btn).performClick();
		assertTrue(TestHost.waitFor(bind::isFinishing));
		assertEquals("已绑定手机", ShadowToast.getTextOfLatestToast());
		// The binding is checked on the server: user 100, the one signed in here, now has the
		// phone.
		assertEquals(phone, UserService.getuserinfo("100", appUser().getHead()).getTephone());
		// Binding leads to the login screen, where the new phone with the old password must sign
		// in as the same user 100.
		LoginActivity login = TestHost.follow(bind);
		signIn(login, phone, "222222");
		assertEquals("100", appUser().getId());
	}

	@Test
	public void editProfileShowsSavesAndSetsAPresetAvatar() throws Exception {
		String phone = "13900700016";
		MainActivity main = userTab();
		account(phone, "edit16");
		signIn(openLogin(main), phone, "edit16");
		main = back();
		main.findViewById(R.id.settingBtn).performClick();
		settingActivity settings = TestHost.follow(main);
		PreferenceFragment prefs = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		Preference edit = prefs.findPreference("editUser");
		// Preferences are not views, so their click listener is called directly.
		edit.getOnPreferenceClickListener().onPreferenceClick(edit);
		Person_CenterActivity person = TestHost.follow(settings);
		assertEquals("upinfo", person.getIntent().getStringExtra("type"));
		assertTrue(TestHost.waitFor(() -> text(person, R.id.name_t).equals("舞友0016")));
		assertEquals(phone, text(person, R.id.mobile_t));

		// 预设头像：弹窗只有头像网格，选中第二个
		person.findViewById(R.id.headImg).performClick();
		assertTrue(TestHost.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
		PopupWindow win = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(win.isShowing());
		assertEquals(View.GONE, win.getContentView().findViewById(R.id.take_usepic).getVisibility());
		GridView grid = win.getContentView().findViewById(R.id.headimageview);
		assertEquals(4, grid.getAdapter().getCount());
		// Position 1 is the second preset, and afterwards the app's user points at default2.jpg.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		assertFalse(win.isShowing());
		assertTrue(toasted("头像已更换"));
		assertTrue(appUser().getImageUrl().endsWith("/img/default2.jpg"));

		type(person, R.id.name_t, "");
		person.findViewById(R.id.save_btn).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		type(person, R.id.name_t, "新舞友");
		type(person, R.id.qq_t, "55555");
		person.findViewById(R.id.boy_r).performClick();
		person.findViewById(R.id.save_btn).performClick();
		assertTrue(TestHost.waitFor(person::isFinishing));
		assertEquals("资料已保存", ShadowToast.getTextOfLatestToast());
		// The saved values are read back from the server, not from the screen.
		Userinfo saved = UserService.getuserinfo(appUser().getId(), appUser().getHead());
		assertEquals("新舞友", saved.getName());
		assertEquals("55555", saved.getQq());
		assertEquals("男", saved.getSex());
		assertEquals("新舞友", text(back(), R.id.name_user));
		// The boy choice shows as me_boy on the main screen after returning.
		assertEquals(View.VISIBLE, main.findViewById(R.id.me_boy).getVisibility());
	}
}
