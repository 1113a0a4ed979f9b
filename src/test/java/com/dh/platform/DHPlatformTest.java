/*
 * Each test starts the server, points dh_serverUrl at it, selects the dhunion channel in dh_mode 0
 * and stores dev1 as the device uid, then takes the platform object from DHSDKHelper. Results are
 * collected as "requestCode,resultCode,data"; the codes seen here are 0 init, 1 login, 2 pay, 3
 * exit, 4 logout, 20 skus, 23 link and 24 linked info. await and dialog both idle the main looper
 * in a loop, because results and dialog fragments show up only after queued work runs. Tests then
 * press dialog buttons directly and read the server's recorded requests, accounts, orders and
 * roles.
 */
package com.dh.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dh.DHSDKHelper;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.utils.DHSPUtils;
import com.dh.plugin.base.platform.IDHPlatform;
import com.dh.platform.utils.ChannelUtils;
import com.dh.platform.utils.DHTransService;
import com.dh.platform.utils.OrderStore;
import com.renberex.xgame.host.PublisherServer;
import com.renberex.xgame.lvs.global.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The platform calls of the SDK, through DHSDKHelper's platform and the dhunion channel, against
 * the publisher's server stand-in on loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class DHPlatformTest {
	/**
	 * A new server for each test; setUp starts it and tearDown stops it, so accounts, orders and
	 * requests never carry over.
	 */
	private final PublisherServer server = new PublisherServer();
	private final List<String> results = new ArrayList<String>();
	private final IDHSDKCallback cb = new IDHSDKCallback() {
		@Override
		public void onDHSDKResult(int requestCode, int resultCode, String data) {
			results.add(requestCode + "," + resultCode + "," + data);
		}
	};
	private Bundle conf;
	private Activity a;
	private IDHPlatform p;

	@Before
	public void setUp() throws Exception {
		server.start();
		a = Robolectric.buildActivity(Activity.class).setup().get();
		conf = DHFramework.getInstance().getConf(a).DATA;
		conf.putString("dh_serverUrl", server.url());
		conf.putString("dh_channelName", "dhunion");
		conf.putInt("dh_mode", 0);
		// dev1 is the device uid that addGuest and bindChannel below key their guests and bindings
		// by.
		DHSPUtils.getInstance(a).setString("dh_uid", "dev1");
		p = DHSDKHelper.getInstance().getPlatform();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Idles the main looper until the n-th result came, and returns it. */
	private String await(int n) throws InterruptedException {
		// Up to 1000 rounds of 20 ms, twenty seconds. n counts every result since the last clear,
		// starting at 1, so calling await(3) again returns the same string without waiting.
		for (int i = 0; i < 1000 && results.size() < n; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("no result " + n + " in " + results, results.size() >= n);
		return results.get(n - 1);
	}

	private DialogFragment dialog(String tag) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
			// A fragment can be found before its view and dialog exist, so all three are required
			// before the test touches its widgets.
			if (f != null && f.getView() != null && f.getDialog().isShowing()) {
				return f;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no dialog " + tag + ", results " + results);
	}

	private void init() throws InterruptedException {
		p.init(a, cb);
		assertEquals("0,0,init ok", await(1));
		// Clearing after init means each test's first result after init is await(1).
		results.clear();
	}

	private void signIn(String account, String password) throws InterruptedException {
		// The result of the sign-in comes later through the callback, not from this method.
		View v = dialog("dh_account_dialog").getView();
		((EditText) v.findViewById(R.id.dh_account_name)).setText(account);
		((EditText) v.findViewById(R.id.dh_account_password)).setText(password);
		v.findViewById(R.id.dh_account_signin).performClick();
	}

	private int floatBall() {
		// The ball is looked up through the window's decor view, so it is found wherever the SDK
		// attached it.
		return a.getWindow().getDecorView().findViewById(R.id.dh_float_ball).getVisibility();
	}

	private int rows(String table) {
		// The cursor is closed after counting so no cursor stays open on the store's database.
		Cursor c = OrderStore.getInstance(a).getReadableDatabase().rawQuery("SELECT * FROM " + table, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void newGuestRegistersThenAutoLoginKnownGuestAndQuickStart() throws Exception {
		init();
		p.login(a, cb);
		// a new device: the server makes a guest (result 20), the user takes it in the dialog
		dialog("RegistrationDialog").getView().findViewById(R.id.dh_reg_ok).performClick();
		// The new guest's login carries accountid 1000 and the quick-visitor type, and has no
		// accountview field.
		String guest = await(1);
		assertTrue(guest, guest.startsWith("1,0,") && guest.contains("\"accountid\":\"1000\"")
				&& guest.contains("LoginType_Quick_Visitor") && !guest.contains("accountview"));
		assertTrue(DHPlatform.getInstance().getSDKCfg().isLogin());

		// saved result: no request to the server
		int requests = server.requests().size();
		// This login is answered from the saved result: the server's request count must not
		// change.
		p.login(a, cb);
		assertTrue(await(2).startsWith("1,0,"));
		assertEquals(requests, server.requests().size());

		// without the saved result the known guest logs in at once (result 1)
		assertTrue(p.clearLogin(a));
		p.login(a, cb);
		// Exactly one new request: the known guest logs in without the registration dialog.
		assertTrue(await(3), await(3).contains("\"accountid\":\"1000\""));
		assertEquals(requests + 1, server.requests().size());

		// after logout login opens the chooser; quick start is the guest login
		p.logout(a, cb);
		// Logout answers with request code 4.
		assertTrue(await(4).startsWith("4,0,"));
		p.login(a, cb);
		View chooser = dialog("dhunion_cross_dialog").getView();
		// With no bound channel the link hint is hidden and quick start is offered.
		assertEquals(View.GONE, chooser.findViewById(R.id.dh_link_hint).getVisibility());
		chooser.findViewById(R.id.dh_quick_start).performClick();
		assertTrue(await(5), await(5).contains("\"accountid\":\"1000\""));
		// Five results in total show that no dialog produced an extra callback.
		assertEquals(5, results.size());
	}

	@Test
	public void boundGuestGetsChooserSignsInWithExtraButtonThenLogsOut() throws Exception {
		int alice = server.addAccount("esoul", "alice", "pw");
		// Binding dev1 to alice's esoul account makes the next login take the bound-channel path.
		server.bindChannel("dev1", "esoul", "alice");
		init();
		// The float ball stays hidden until a login succeeds.
		assertEquals(View.GONE, floatBall());
		p.login(a, cb);
		// result 5: the chooser names the bound channel instead of offering quick start
		DialogFragment chooser = dialog("dhunion_cross_dialog");
		View v = chooser.getView();
		assertTrue(((TextView) v.findViewById(R.id.dh_link_hint)).getText().toString().contains("Esoul account"));
		assertEquals(View.GONE, v.findViewById(R.id.dh_quick_start).getVisibility());
		// this build's sign-ins are listed
		ListView list = (ListView) v.findViewById(R.id.dh_signin_list);
		assertEquals(Arrays.asList("google", "facebook"), Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));
		// The extra button opens the account dialog that signIn fills.
		v.findViewById(R.id.dh_signin_extra).performClick();
		signIn("alice", "wrong");
		// a failed sign-in after the chooser was hidden ends the login
		assertTrue(await(1), await(1).startsWith("1,1,"));
		// A failed sign-in leaves nothing saved.
		assertTrue(ChannelUtils.getSavedLoginResult(a).isEmpty());

		p.login(a, cb);
		dialog("dhunion_cross_dialog").getView().findViewById(R.id.dh_signin_extra).performClick();
		signIn("alice", "pw");
		String login = await(2);
		assertTrue(login, login.startsWith("1,0,") && login.contains("\"accountid\":\"" + alice + "\""));
		assertTrue(ChannelUtils.getSavedLoginResult(a).contains("alice"));
		assertEquals(View.VISIBLE, floatBall());
		// the float ball opens the account's user-center page of the server
		a.getWindow().getDecorView().findViewById(R.id.dh_float_ball).performClick();
		// Only the part up to "token=" is compared, because the token value comes from the server.
		assertTrue(shadowOf(a).getNextStartedActivity().getDataString()
				.startsWith(server.url() + "/account/center?accountid=" + alice + "&token="));

		p.logout(a, cb);
		assertEquals("4,0,login out success!", await(3));
		assertEquals(View.GONE, floatBall());
		// Logout empties the saved result, hides the ball and clears the login flag.
		assertEquals("", ChannelUtils.getSavedLoginResult(a));
		assertFalse(DHPlatform.getInstance().getSDKCfg().isLogin());
	}

	@Test
	public void domesticNewGuestSwitchesToChooserListItem() throws Exception {
		// Mode 1 selects the domestic flow, which shows up below as a /domestic/guest/login
		// request.
		conf.putInt("dh_mode", 1);
		int bob = server.addAccount("renberex", "bob", "pw");
		init();
		p.login(a, cb);
		// declining the new guest leads to the chooser; its list holds the one channel with a union
		dialog("RegistrationDialog").getView().findViewById(R.id.dh_reg_switch).performClick();
		ListView list = (ListView) dialog("dhunion_cross_dialog").getView().findViewById(R.id.dh_signin_list);
		// Only renberex is listed, the channel bob's account was added to.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("renberex", list.getAdapter().getItem(0));
		// The item is clicked with a view built by the adapter, as a real list row would be.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		signIn("bob", "pw");
		String login = await(1);
		assertTrue(login, login.startsWith("1,0,") && login.contains("\"account\":\"bob\"")
				&& login.contains("\"accountid\":\"" + bob + "\""));
		assertTrue(server.requests().contains("/domestic/guest/login mobileuserlogin"));

		// another channel's sign-in is confirmed by the server's sign-in check
		int dan = server.addAccount("esoul", "dan", "pw");
		// Naming the channel skips the chooser and goes straight to the account dialog.
		p.login(a, "esoul", cb);
		signIn("dan", "pw");
		String checked = await(2);
		assertTrue(checked, checked.startsWith("1,0,") && checked.contains("\"accountid\":\"" + dan + "\""));
		// The server's request log holds "/login/check null" as it stands, showing the sign-in was
		// checked.
		assertTrue(server.requests().contains("/login/check null"));
		assertEquals(2, results.size());
	}

	@Test
	public void linkAccountAndQueryLinkedInfo() throws Exception {
		// A known guest for dev1 lets the first login succeed without the registration dialog.
		server.addGuest("dev1");
		server.addAccount("esoul", "carol", "pw");
		init();
		p.link(a, "esoul", cb);
		// linking needs a login first
		assertEquals("23,1,login null", await(1));
		p.login(a, cb);
		assertTrue(await(2).startsWith("1,0,"));

		p.link(a, "esoul", cb);
		signIn("carol", "pw");
		String link = await(3);
		// A successful link carries the LoginType_Binding type.
		assertTrue(link, link.startsWith("23,0,") && link.contains("LoginType_Binding"));

		p.queryLinkedInfo(a, cb);
		String info = await(4);
		assertTrue(info, info.startsWith("24,0,") && info.contains("\"channel\":\"esoul\"")
				&& info.contains("\"account\":\"carol\""));

		// the same account cannot be bound twice
		p.link(a, "esoul", cb);
		signIn("carol", "pw");
		// A second link of the same account fails with -3 in its message; await(5) waits only on
		// its first call.
		assertTrue(await(5), await(5).startsWith("23,1,") && await(5).contains("-3"));

		// link without a channel opens the link dialog; closing it ends the link
		p.link(a, cb);
		dialog("dh_guest_link_dialog").getView().findViewById(R.id.dh_head_close).performClick();
		// Closing the link dialog ends the link with "user close".
		assertEquals("23,1,user close", await(6));
	}

	@Test
	public void payStoresOrderUnpaidIsRetriedByServicePaidSucceeds() throws Exception {
		init();
		p.pay(a, "{\"uid\":\"u1\",\"price\":600,\"proId\":\"gem\",\"proName\":\"Gems\",\"roleId\":7}", cb);
		// billing answers unpaid: the order is stored and kept as a transaction to check again
		assertTrue(await(1), await(1).startsWith("2,1,") && await(1).contains("unpaid"));
		// The server holds only this order, so its first key is the order id, also used as dhorder
		// in the local orders table.
		String order = server.orders().keySet().iterator().next();
		assertEquals("gem", server.orders().get(order).get("proid"));
		Cursor c = OrderStore.getInstance(a).getReadableDatabase()
				.rawQuery("SELECT userid FROM orders WHERE dhorder = ?", new String[] { order });
		assertTrue(c.moveToFirst());
		assertEquals("u1", c.getString(0));
		c.close();
		// One transaction is left pending for the retry service.
		assertEquals(1, rows("trans"));

		// once paid, the retry service checks it again and drops it
		server.markPaid(order);
		// The service is started directly with the query action; startCommand takes flags 0 and
		// start id 1.
		Robolectric.buildService(DHTransService.class, new Intent(DHTransService.ACTION_QUERY_AND_CONSUME))
				.create().startCommand(0, 1);
		// Polls up to ten seconds until the service has removed the transaction.
		for (int i = 0; i < 500 && rows("trans") > 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(0, rows("trans"));

		server.markPaid("gem2");
		p.pay(a, "{\"uid\":\"u1\",\"price\":600,\"proId\":\"gem2\"}", cb);
		String paid = await(2);
		assertTrue(paid, paid.startsWith("2,0,") && paid.contains("\"result\":1"));
		// Both orders are stored, while no transaction remains because the second pay succeeded at
		// once.
		assertEquals(2, rows("orders"));
		assertEquals(0, rows("trans"));
	}

	@Test
	public void skusAndExit() throws Exception {
		server.addProduct("gem", 600, "USD", "Gems");
		init();
		// A mutable ArrayList is passed; the unknown "none" product is left out of the answer.
		p.querySkus(a, new ArrayList<String>(Arrays.asList("gem", "none")), cb);
		String skus = await(1);
		assertTrue(skus, skus.startsWith("20,0,") && skus.contains("\"productId\":\"gem\"") && !skus.contains("none"));
		p.querySkus(a, new ArrayList<String>(Arrays.asList("none")), cb);
		// A list of only unknown products fails with code 1 rather than returning an empty
		// success.
		assertTrue(await(2).startsWith("20,1,"));

		p.exit(a, cb);
		assertEquals("3,0,exit game", await(3));
	}

	@Test
	public void setGameUserInfoReportsRoleToServer() throws Exception {
		// The returned guest id is the accountid the role report must carry.
		int guest = server.addGuest("dev1");
		init();
		p.login(a, cb);
		assertTrue(await(1).startsWith("1,0,"));
		int requests = server.requests().size();
		// bad JSON reaches nothing
		p.setGameUserInfo(a, "levelUp", "not json");
		// Only this call reaches the server, so the request count rises by exactly one.
		p.setGameUserInfo(a, "levelUp", "{\"roleId\":\"7\",\"roleName\":\"Hero\",\"roleLevel\":\"12\"}");
		for (int i = 0; i < 500 && server.roles().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(requests + 1, server.requests().size());
		Map<String, String> role = server.roles().get(0);
		// guest + "" turns the int id into the string the server recorded.
		assertEquals(Arrays.asList(guest + "", "levelUp", "7", "Hero", "12"), Arrays.asList(role.get("accountid"),
				role.get("type"), role.get("roleId"), role.get("roleName"), role.get("roleLevel")));
	}

	@Test
	public void failurePaths() throws Exception {
		conf.remove("dh_channelName");
		p.init(a, cb);
		// Without a channel name init fails with "init params fail".
		assertEquals("0,1,init params fail", await(1));
		conf.putString("dh_channelName", "dhunion");
		results.clear();
		// Results are cleared first because the init helper expects the init result at await(1).
		init();

		p.pay(a, "{\"price\":600,\"proId\":\"gem\"}", cb);
		p.pay(a, "{\"uid\":\"u1\",\"price\":0}", cb);
		// Both calls fail synchronously, one missing uid and one with price 0, so the list is
		// compared without waiting.
		assertEquals(Arrays.asList("2,1,fail to get pay info", "2,1,fail to get pay info"), results);

		// With the server stopped, login and the SKU query both fail with code 1.
		server.stop();
		p.login(a, cb);
		assertTrue(await(3), await(3).startsWith("1,1,"));
		p.querySkus(a, new ArrayList<String>(Arrays.asList("gem")), cb);
		assertTrue(await(4).startsWith("20,1,"));
	}
}
