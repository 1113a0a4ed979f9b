package com.renberex.xgame.host;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the publisher's account, sign-in and billing server, on 127.0.0.1 at a free port.
 * It keeps guests (by device), accounts, bound channels, orders and products in memory and answers
 * the forms of the SDK's platform code (the paths of com.dh.server.DHUrl) with the JSON its entity
 * classes read. As billing it answers unpaid until the test marks the order or product paid.
 */
public class PublisherServer {
	private static final Gson GSON = new Gson();

	private static class Account {
		int id;
		String channel;
		String name;
		String password;
		String token;
		String device;
		final List<Map<String, Object>> binds = new ArrayList<Map<String, Object>>();
	}

	private HttpServer server;
	private int nextId = 1000;
	private final Map<Integer, Account> accounts = new HashMap<Integer, Account>();
	private final Map<String, Account> guests = new HashMap<String, Account>();
	private final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
	private final Map<String, Map<String, Object>> products = new LinkedHashMap<String, Map<String, Object>>();
	private final Set<String> paid = new HashSet<String>();
	private final List<String> requests = new ArrayList<String>();
	private final List<Map<String, String>> roles = new ArrayList<Map<String, String>>();

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String path = exchange.getRequestURI().getPath();
				Map<String, String> form = parse(exchange.getRequestURI().getRawQuery());
				form.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")));
				String body;
				try {
					body = answer(path, form);
				} catch (RuntimeException e) {
					body = "{\"result\":-1,\"msg\":" + GSON.toJson(String.valueOf(e)) + "}";
				}
				byte[] bytes = body.getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type",
						path.equals("/account/center") ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8");
				exchange.sendResponseHeaders(200, bytes.length);
				OutputStream out = exchange.getResponseBody();
				out.write(bytes);
				out.close();
			}
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** A known guest for this device: its guest login answers 1. Returns the guest's id. */
	public synchronized int addGuest(String device) {
		return guest(device).id;
	}

	/** An account of an own-account channel ("esoul", "renberex"). Returns its uid. */
	public synchronized int addAccount(String channel, String name, String password) {
		Account a = newAccount(channel, name);
		a.password = password;
		return a.id;
	}

	/** Binds the channel account to this device's guest: its guest login answers 5. */
	public synchronized void bindChannel(String device, String channel, String accountName) {
		Account found = null;
		for (Account a : accounts.values()) {
			if (channel.equals(a.channel) && accountName.equals(a.name)) {
				found = a;
			}
		}
		if (found == null) {
			found = newAccount(channel, accountName);
			found.password = "";
		}
		bind(guest(device), found);
	}

	public synchronized void addProduct(String id, int price, String currency, String title) {
		Map<String, Object> p = new LinkedHashMap<String, Object>();
		p.put("productId", id);
		p.put("price", price);
		p.put("currency", currency);
		p.put("title", title);
		products.put(id, p);
	}

	/** Marks an order id, or a product id (every order of it), as paid. */
	public synchronized void markPaid(String orderOrProductId) {
		paid.add(orderOrProductId);
	}

	/** The orders made so far, by order id: the form that asked for each. */
	public synchronized Map<String, Map<String, String>> orders() {
		return new LinkedHashMap<String, Map<String, String>>(orders);
	}

	/** Every request so far, as "path action". */
	public synchronized List<String> requests() {
		return new ArrayList<String>(requests);
	}

	/** The role reports so far: the form of each. */
	public synchronized List<Map<String, String>> roles() {
		return new ArrayList<Map<String, String>>(roles);
	}

	private synchronized String answer(String path, Map<String, String> f) {
		requests.add(path + " " + f.get("action"));
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("result", 0);
		if (path.endsWith("/guest/login")) {
			String device = f.get("mobileinfo");
			boolean known = guests.containsKey(device);
			Account g = guest(device);
			r.put("result", !known ? 20 : g.binds.isEmpty() ? 1 : 5);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("id", g.id);
			data.put("token", g.token);
			data.put("mobileinfo", device);
			data.put("account", g.name);
			data.put("timestamp", System.currentTimeMillis() / 1000);
			data.put("sign", Integer.toHexString((g.id + g.token).hashCode()));
			data.put("accountview", g.name);
			r.put("data", data);
			r.put("bindChannel", g.binds);
			r.put("canBind", true);
		} else if (path.equals("/account/signin")) {
			for (Account a : accounts.values()) {
				if (a.channel.equals(f.get("channel")) && a.name.equals(f.get("account"))
						&& a.password.equals(f.get("password"))) {
					a.token = "tk" + a.id + "x" + requests.size();
					signedIn(r, a, "LoginType_Common");
				}
			}
		} else if (path.equals("/login/check")) {
			String cp = f.get("cpdata");
			boolean isNew = provider(cp) && byProvider(cp) == null;
			Account a = provider(cp) ? providerAccount(cp) : byToken(field(cp, "token"));
			if (a != null) {
				signedIn(r, a, "LoginType_Common");
				// a provider user the server has not seen: the game asks to take the new account
				r.put("result", isNew ? 20 : 1);
			}
		} else if (path.endsWith("/guest/link")) {
			Account g = guests.get(f.get("mobileinfo"));
			String cp = f.get("cpdata");
			// a Google or Facebook user is bound by its id; an own account by its sign-in token
			Account a = provider(cp) ? providerAccount(cp) : byToken(f.get("token"));
			if (g == null || a == null) {
				r.put("result", -1);
			} else if (a.device != null || a == g) {
				r.put("result", -3);
			} else {
				bind(g, a);
				signedIn(r, a, "LoginType_Binding");
			}
		} else if (path.equals("/account/linked")) {
			Account a = accounts.get(toInt(f.get("userid")));
			if (a != null && a.token.equals(f.get("token"))) {
				Account g = a.device != null ? guests.get(a.device) : a;
				r.put("result", 1);
				r.put("bindChannel", g.binds);
				r.put("canBind", g == a && g.channel.equals("guest"));
			}
		} else if (path.equals("/order/request")) {
			if (f.get("userid") != null && !f.get("userid").isEmpty()) {
				String order = "DH" + (nextId++);
				orders.put(order, f);
				r.put("result", 1);
				r.put("dh_order", order);
			}
		} else if (path.equals("/order/check")) {
			String order = f.get("dhorder");
			r.put("dh_order", order);
			if (paid.contains(order) || paid.contains(f.get("proid"))) {
				r.put("result", 1);
			} else {
				r.put("msg", "unpaid");
			}
		} else if (path.equals("/product/skus")) {
			List<Object> list = new ArrayList<Object>();
			for (String id : String.valueOf(f.get("skus")).split(",")) {
				if (products.containsKey(id)) {
					list.add(products.get(id));
				}
			}
			r.put("result", list.isEmpty() ? 0 : 1);
			r.put("skus", list);
		} else if (path.equals("/role/submit")) {
			Account a = accounts.get(toInt(f.get("accountid")));
			if (a != null && a.token.equals(f.get("token"))) {
				roles.add(f);
				r.put("result", 1);
			}
		} else if (path.equals("/account/center")) {
			Account a = accounts.get(toInt(f.get("accountid")));
			return "<html><body>User center: " + (a == null ? "unknown" : a.name) + "</body></html>";
		}
		return GSON.toJson(r);
	}

	private void signedIn(Map<String, Object> r, Account a, String type) {
		r.put("result", 1);
		r.put("uid", a.id);
		r.put("uname", a.name);
		r.put("token", a.token);
		r.put("logintype", type);
		r.put("memo", a.channel);
		r.put("sign", Integer.toHexString((a.id + a.token).hashCode()));
	}

	private Account guest(String device) {
		Account g = guests.get(device);
		if (g == null) {
			g = newAccount("guest", null);
			g.name = "guest" + g.id;
			guests.put(device, g);
		}
		return g;
	}

	private Account newAccount(String channel, String name) {
		Account a = new Account();
		a.id = nextId++;
		a.channel = channel;
		a.name = name;
		a.token = "tk" + a.id;
		accounts.put(a.id, a);
		return a;
	}

	private void bind(Account guest, Account a) {
		for (Map.Entry<String, Account> e : guests.entrySet()) {
			if (e.getValue() == guest) {
				a.device = e.getKey();
			}
		}
		Map<String, Object> info = new LinkedHashMap<String, Object>();
		info.put("channel", a.channel);
		info.put("account", a.name);
		info.put("accountid", a.id + "");
		guest.binds.add(info);
	}

	/** A cpdata of a provider sign-in: channel google or facebook, with the provider's uid and token. */
	private static boolean provider(String cpdata) {
		String channel = field(cpdata, "channel");
		return ("google".equals(channel) || "facebook".equals(channel)) && field(cpdata, "uid") != null
				&& field(cpdata, "token") != null;
	}

	private Account byProvider(String cpdata) {
		for (Account a : accounts.values()) {
			if (a.channel.equals(field(cpdata, "channel")) && field(cpdata, "uid").equals(a.name)) {
				return a;
			}
		}
		return null;
	}

	/** The account of a provider user, made the first time the server sees that user. */
	private Account providerAccount(String cpdata) {
		Account a = byProvider(cpdata);
		return a != null ? a : newAccount(field(cpdata, "channel"), field(cpdata, "uid"));
	}

	private Account byToken(String token) {
		for (Account a : accounts.values()) {
			if (a.token.equals(token)) {
				return a;
			}
		}
		return null;
	}

	private static String field(String json, String key) {
		try {
			Object v = GSON.fromJson(json, Map.class).get(key);
			return v == null ? null : v.toString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static Map<String, String> parse(String query) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}
}
