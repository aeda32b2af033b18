/*
 * Stands in for the app's backend (http://203.0.113.10:82 and http://203.0.113.1:82), which no run may call.
 * The app reaches it as an HTTP proxy (http.proxyHost/http.proxyPort): it routes on the request path whatever the
 * host, answers every path the app posts to with JSON computed from its store (seed.txt plus every write since),
 * and serves the images under img/ and uploaded photos by path. SMS codes and new passwords are printed to stdout.
 * Run alone: java -cp CLASSES [-Dstub.dir=stubs/server] stubserver.StubServer [port]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request to handle looks its path up in routes; a hit parses a Req, runs the Route while
 * holding the store's monitor and writes the returned J as JSON, while any other path is tried as
 * an image. Routes read and change Store records in place, and the three code maps hold pending
 * SMS codes between the request that sends one and the request that checks it.
 */
public class StubServer {
	/**
	 * Label tables: records keep the index as a string code and label turns it back into text,
	 * e.g. HX code "1" gives 二居室.
	 */
	static final String[] HX = {"一居室", "二居室", "三居室", "四居室", "别墅", "LOFT户型"};
	static final String[] MJ = {"60㎡以下", "61-90㎡", "91-130㎡", "131㎡-180㎡", "181-300㎡", "300㎡以上"};
	/**
	 * MJMAX[i] is the inclusive upper area bound of MJ[i]; the last bound is Integer.MAX_VALUE, so
	 * the scan in mjCode always stops.
	 */
	static final int[] MJMAX = {60, 90, 130, 180, 300, Integer.MAX_VALUE};
	static final String[] JB = {"精品设计师", "主任设计师", "大户型设计师"};
	static final String[] JD = {"开工交底", "水电改造", "木工阶段", "瓦工阶段", "油工阶段", "竣工验收"};
	static final int[] JJ = {980, 1280, 1180, 1580}; // furniture packages, yuan per ㎡
	static final int[] JDTC = {33000, 24500, 18300}; // appliance packages A, B, C
	/**
	 * BATHROOM is added once per bathroom in the sqbj quote; PAGE is the row count of each slice
	 * that page returns.
	 */
	static final int BATHROOM = 6000, PAGE = 5;

	/**
	 * A handler for one path; any exception it throws becomes a 500 reply in handle.
	 */
	interface Route { J run(Req q) throws Exception; }

	/** A JSON object under construction. */
	static final class J extends LinkedHashMap<String, Object> {
		/**
		 * A null value is stored as "" so the written JSON never holds null; entries keep
		 * insertion order.
		 */
		J with(String k, Object v) { put(k, v == null ? "" : v); return this; }
		/**
		 * Merges another record or reply; a key already present keeps its place but takes the new
		 * value.
		 */
		J with(Map<String, ?> m) { putAll(m); return this; }
	}

	final Store s;
	final HttpServer http;
	final Map<String, Route> routes = new HashMap<>();
	final Map<String, String[]> regCodes = new HashMap<>(); // code -> phone, password
	final Map<String, String> orderCodes = new HashMap<>(); // code -> phone
	final Map<String, String> checkCodes = new HashMap<>(); // user id -> security-check code
	/**
	 * Source of the six-digit codes made by code().
	 */
	final Random rnd = new Random();

	/**
	 * Uses the stub.dir directory, default stubs/server, and falls back to the working directory
	 * when that has no seed.txt; port 0 lets the system choose, which port() then reports.
	 */
	public static StubServer start(int port) throws IOException {
		File d = new File(System.getProperty("stub.dir", "stubs/server"));
		if (!new File(d, "seed.txt").isFile()) d = new File(".");
		return new StubServer(port, d);
	}

	public static void main(String[] args) throws IOException {
		StubServer srv = start(args.length > 0 ? Integer.parseInt(args[0]) : 8082);
		System.out.println("stub server listening on 127.0.0.1:" + srv.port());
	}

	StubServer(int port, File dir) throws IOException {
		// The store is loaded and every route registered before the server starts, so no request
		// can meet an empty route table; it binds to the loopback address only.
		s = new Store(dir);
		routes();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public int port() { return http.getAddress().getPort(); }

	/**
	 * Stops at once, without waiting for exchanges in progress.
	 */
	public void stop() { http.stop(0); }

	void handle(HttpExchange ex) throws IOException {
		try {
			// Routing uses the path alone; the query string only feeds the parameters that Req
			// parses.
			String path = ex.getRequestURI().getPath();
			Route r = routes.get(path);
			byte[] body;
			String type = "application/json; charset=utf-8";
			if (r != null) {
				Req q = new Req(ex);
				J reply;
				// Handlers run one at a time under the store's monitor, since the tables, uploads
				// and code maps are plain HashMaps that they change.
				synchronized (s) { reply = r.run(q); }
				StringBuilder b = new StringBuilder();
				json(b, reply);
				System.out.println(path + " " + q.p);
				body = b.toString().getBytes(StandardCharsets.UTF_8);
			} else {
				// Image reads take the same lock because routes add to the uploads map; the reply
				// type is image/jpeg whatever the file holds.
				synchronized (s) { body = image(path); }
				type = "image/jpeg";
				// A length of -1 sends the status with no body.
				if (body == null) { ex.sendResponseHeaders(404, -1); return; }
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} catch (Exception e) {
			// A failure in parsing, in a route or in the JSON writer ends as a 500 with no body.
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		} finally {
			// The exchange is closed on every path, the 404 return included.
			ex.close();
		}
	}

	byte[] image(String path) throws IOException {
		// Uploads match on the exact path, e.g. /upload/1.jpg, before any file is tried.
		if (s.uploads.containsKey(path)) return s.uploads.get(path);
		// Any path ending in /fxzimg/a5.jpg is served from img/b1.jpg.
		if (path.endsWith("/fxzimg/a5.jpg")) path = "/img/b1.jpg";
		File f = new File(s.dir, path.substring(1));
		// Only files under the store directory's img/ folder are read and a path containing .. is
		// refused, so /img/b1.jpg maps to that folder's b1.jpg and anything else gives null and a
		// 404.
		return path.startsWith("/img/") && !path.contains("..") && f.isFile() ? Files.readAllBytes(f.toPath()) : null;
	}

	// ---- request parsing: form body, query string, multipart ----

	static final class Req {
		/**
		 * The query string is parsed before the body, so a body field of the same name replaces
		 * the query's value.
		 */
		final Map<String, String> p = new LinkedHashMap<>();
		/**
		 * Contents of multipart parts that carry a filename, in the order sent; their field names
		 * are dropped.
		 */
		final List<byte[]> files = new ArrayList<>();

		Req(HttpExchange ex) throws IOException {
			form(ex.getRequestURI().getRawQuery());
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] buf = new byte[8192];
			// The whole body is read into memory first; read gives -1 at the end, which stops the
			// loop.
			for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			// Takes the boundary quoted or bare, up to a quote or semicolon.
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
			// Any body without a multipart type and boundary is parsed as a URL-encoded form.
			if (ct != null && ct.startsWith("multipart/") && m.find()) multipart(o.toByteArray(), m.group(1));
			else form(new String(o.toByteArray(), StandardCharsets.UTF_8));
		}

		/**
		 * A missing parameter reads as "", which lets routes trim and compare without null checks;
		 * that is why they test isEmpty.
		 */
		String get(String k) { String v = p.get(k); return v == null ? "" : v; }

		void form(String s) throws IOException {
			// Example: a=1&b&c=x%20y gives a=1, b="" and c="x y"; URLDecoder also turns + into a
			// space.
			if (s == null || s.isEmpty()) return;
			for (String kv : s.split("&")) {
				int e = kv.indexOf('=');
				p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), "UTF-8"), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), "UTF-8"));
			}
		}

		void multipart(byte[] b, String boundary) {
			// The delimiter is -- followed by the boundary, encoded in ISO-8859-1 so each
			// character is one byte.
			byte[] d = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			for (int i = indexOf(b, d, 0); i >= 0; ) {
				// hs skips the delimiter and its CRLF; he is the blank line that ends the part's
				// headers.
				int hs = i + d.length + 2, he = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), hs);
				int next = he < 0 ? -1 : indexOf(b, d, he + 4);
				// The closing --boundary-- delimiter is found as the last next, so after the final
				// part the search fails and the loop ends.
				if (next < 0) break;
				String h = new String(b, hs, he - hs, StandardCharsets.UTF_8);
				// The content runs from after the blank line to two bytes before the next
				// delimiter, dropping the CRLF that precedes it.
				byte[] c = Arrays.copyOfRange(b, he + 4, next - 2);
				// The [; ] before name= keeps the pattern from matching inside filename=.
				Matcher m = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(h);
				if (h.contains("filename=")) files.add(c);
				else if (m.find()) p.put(m.group(1), new String(c, StandardCharsets.UTF_8));
				i = next;
			}
		}

		/**
		 * Plain byte-by-byte search for d in b starting at from; -1 when absent.
		 */
		static int indexOf(byte[] b, byte[] d, int from) {
			outer:
			for (int i = from; i <= b.length - d.length; i++) {
				for (int j = 0; j < d.length; j++) if (b[i + j] != d[j]) continue outer;
				return i;
			}
			return -1;
		}
	}

	// ---- JSON writing and reply helpers ----

	static void json(StringBuilder b, Object o) {
		// Maps become objects and collections arrays; everything else, numbers included, is
		// written as a string, null as "".
		if (o instanceof Map) {
			b.append('{');
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				// A comma goes before every entry but the first: only the first follows the '{'
				// directly, while a written entry ends with a quote, '}' or ']'.
				if (b.charAt(b.length() - 1) != '{') b.append(',');
				json(b, e.getKey());
				b.append(':');
				json(b, e.getValue());
			}
			b.append('}');
		} else if (o instanceof Collection) {
			b.append('[');
			for (Object x : (Collection<?>) o) {
				if (b.charAt(b.length() - 1) != '[') b.append(',');
				json(b, x);
			}
			b.append(']');
		} else {
			b.append('"');
			for (char c : String.valueOf(o == null ? "" : o).toCharArray()) {
				if (c == '"' || c == '\\') b.append('\\').append(c);
				else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
				else b.append(c);
			}
			b.append('"');
		}
	}

	static J res(String code, String info) {
		// Every reply carries its code and text twice, under resultCode/resultInfo and under
		// resultcode/resultinfo.
		return new J().with("resultCode", code).with("resultInfo", info).with("resultcode", code).with("resultinfo", info);
	}

	/**
	 * Success is code "0"; failures use "1", and getxjpd also uses "2".
	 */
	static J ok(String info) { return res("0", info); }

	/** Copies fields of a record: "K" copies K (or its upper-case spelling), "OUT=IN" copies IN as OUT. */
	static J pick(Map<String, String> r, String... keys) {
		// Example: pick(u, "YHID=ID", "fbt") gives YHID from u's ID and fbt from FBT through the
		// upper-case retry; a missing field or a null record gives "".
		J j = new J();
		for (String k : keys) {
			int e = k.indexOf('=');
			String in = e < 0 ? k : k.substring(e + 1), v = r == null ? null : r.get(in);
			if (v == null && r != null) v = r.get(in.toUpperCase());
			j.with(e < 0 ? k : k.substring(0, e), v);
		}
		return j;
	}

	static List<J> list(List<Map<String, String>> l, String... keys) {
		List<J> o = new ArrayList<>();
		// One picked object per record, in the list's order.
		for (Map<String, String> r : l) o.add(pick(r, keys));
		return o;
	}

	static <T> List<T> page(List<T> l, Req q) {
		int p;
		// currentPage counts from 1; a missing or non-numeric value means page 1, and 0 or less
		// also gives the first page through max(0).
		try { p = Integer.parseInt(q.get("currentPage")); } catch (NumberFormatException e) { p = 1; }
		int a = Math.max(0, (p - 1) * PAGE);
		// With 12 rows, page 2 gives rows 5 to 9 counted from 0, page 3 rows 10 and 11, page 4 an
		// empty list; the slice is a copy.
		return a >= l.size() ? new ArrayList<T>() : new ArrayList<T>(l.subList(a, Math.min(l.size(), a + PAGE)));
	}

	static <T> List<T> newest(List<T> l) {
		// Records are appended as they are added, so the reversed copy lists the latest first.
		List<T> o = new ArrayList<>(l);
		Collections.reverse(o);
		return o;
	}

	static List<J> fj(String paths) {
		List<J> o = new ArrayList<>();
		// Splits comma-joined paths into FJLJ objects, skipping empty pieces, so "" gives an empty
		// list.
		for (String p : paths.split(",")) if (!p.isEmpty()) o.add(new J().with("FJLJ", p));
		return o;
	}

	static String label(String[] labels, String code) {
		// A null, non-numeric or out-of-range code gives "" instead of an exception, which scjd
		// uses to reject a stage.
		try { return labels[Integer.parseInt(code)]; } catch (RuntimeException e) { return ""; }
	}

	static String mjCode(String area) {
		double a = Double.parseDouble(area);
		// Finds the first bound not below the area: 60 gives 0, 95 gives 2, 300.5 gives 5; a
		// non-numeric area throws.
		int i = 0;
		while (a > MJMAX[i]) i++;
		return String.valueOf(i);
	}

	/**
	 * Fixed-width local time, so strings of it sort in time order; addpl keeps only its first ten
	 * characters, the date.
	 */
	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	/**
	 * Six digits, 100000 to 999999.
	 */
	String code() { return String.valueOf(100000 + rnd.nextInt(900000)); }

	static void sms(String phone, String text) { System.out.println("[SMS to " + phone + "] " + text); }

	/**
	 * The given phone is trimmed, but the stored PHONE must match it exactly.
	 */
	Map<String, String> user(String phone) { return s.first("user", "PHONE", phone.trim()); }

	/**
	 * The caller is the user whose ID equals the yhid parameter, or null.
	 */
	Map<String, String> me(Req q) { return s.get("user", q.get("yhid")); }

	/** Stores an uploaded picture and returns the path it is served under. */
	String upload(byte[] f) {
		// Paths are numbered from the uploads map's size, so the first upload is /upload/1.jpg;
		// entries are never removed, so a number is not reused.
		String p = "/upload/" + (s.uploads.size() + 1) + ".jpg";
		s.uploads.put(p, f);
		return p;
	}

	/**
	 * Adds a notice for the user that getxxtz lists, newest first.
	 */
	void note(String yhid, String title, String text) { s.add("xxtz", "YHID", yhid, "BT", title, "NR", text, "SJ", now()); }

	/**
	 * Registering a path again replaces its route.
	 */
	void r(String path, Route route) { routes.put(path, route); }

	/** Records of a table matching the house-type code, style label, area code and search text ("" = any). */
	List<Map<String, String>> filter(String table, String hx, String fg, String mj, String kw) {
		// mj is an area code compared with mjCode of the record's MJ, so area 95 matches "2"; kw
		// is searched in TITLE, XQMC and JS joined together.
		List<Map<String, String>> o = new ArrayList<>();
		for (Map<String, String> r : s.all(table))
			if ((hx.isEmpty() || hx.equals(r.get("HX"))) && (fg.isEmpty() || fg.equals(r.get("FG")))
					&& (mj.isEmpty() || mj.equals(mjCode(r.get("MJ"))))
					&& (kw.isEmpty() || (r.get("TITLE") + r.get("XQMC") + r.get("JS")).contains(kw))) o.add(r);
		return o;
	}

	/** The four people of a project: KHJL (account manager), SJS (designer), JL (supervisor), GZ (foreman). */
	J staff(Map<String, String> g, boolean upper) {
		// SJS is looked up in sjs, the other three in st; upper gives keys like KHJLXM, KHJLTX and
		// KHJLDH, lower gives khjlxm and khjltx with no phone.
		J j = new J();
		for (String k : new String[]{"KHJL", "SJS", "JL", "GZ"}) {
			Map<String, String> m = s.get(k.equals("SJS") ? "sjs" : "st", g.get(k));
			String p = upper ? k : k.toLowerCase();
			j.with(p + (upper ? "XM" : "xm"), m.get("XM")).with(p + (upper ? "TX" : "tx"), m.get("TX"));
			if (upper) j.with(k + "DH", m.get("DH"));
		}
		return j;
	}

	/** A project's progress entries, newest first. */
	List<J> progress(String gcid) {
		List<J> o = new ArrayList<>();
		// Each entry's JD code becomes its label and its FJ paths a list of FJLJ objects.
		for (Map<String, String> e : newest(s.where("jd", "GCID", gcid)))
			o.add(pick(e, "JS", "DW", "SJ").with("JD", label(JD, e.get("JD"))).with("FJ", fj(e.get("FJ"))));
		return o;
	}

	int stage(String gcid) {
		int max = -1;
		// The highest JD code among the project's entries, or -1 when it has none.
		for (Map<String, String> e : s.where("jd", "GCID", gcid)) max = Math.max(max, Integer.parseInt(e.get("JD")));
		return max;
	}

	/** A case (al record) as the case-detail screen reads it, or with the plan screen's keys. */
	J caseInfo(Map<String, String> a, boolean plan) {
		Map<String, String> d = s.get("sjs", a.get("SJSID"));
		List<J> files = new ArrayList<>();
		// FILES holds name|path pairs joined by commas; plan switches the output keys, e.g. MC and
		// TP instead of FJMC and FJLJ.
		for (String f : a.get("FILES").split(",")) {
			String[] cp = f.split("\\|");
			files.add(new J().with(plan ? "MC" : "FJMC", cp[0]).with(plan ? "TP" : "FJLJ", cp[1]));
		}
		return new J().with("sjstx", d.get("TX")).with("sjsxm", d.get("XM")).with(plan ? "sjsjb" : "level", label(JB, d.get("JB")))
				.with("xqmc", a.get("XQMC")).with("alfg", a.get("FG")).with("alhx", label(HX, a.get("HX")))
				.with("mjfw", label(MJ, mjCode(a.get("MJ")))).with(plan ? "alms" : "aljs", a.get("JS")).with("filelist", files);
	}

	J projectHead(Map<String, String> g) {
		// Shared head of the gcxx and getxjpd replies.
		return new J().with("szxq", g.get("SZXQ")).with("sjmj", g.get("MJ")).with("gctb", g.get("TP"))
				.with("hx", label(HX, g.get("HX"))).with("zxfg", g.get("FG"));
	}

	void routes() {
		// ---- account ----
		r("/alralio/yhgl/login", q -> {
			Map<String, String> u = user(q.get("phone"));
			// The password must match exactly; the token sent back is the user's ID.
			if (u == null || !u.get("PASSWORD").equals(q.get("password"))) return res("1", "用户名或密码错误");
			return ok("登录成功").with(pick(u, "YHID=ID", "DDZT", "YHNAME=NAME", "YHTX=TX")).with("token", u.get("ID"));
		});
		r("/app/yhgl/czyzm", q -> {
			String ph = q.get("phone");
			// The phone must be 1 followed by ten digits; phone and password then wait under the
			// code until zhuce.
			if (!ph.matches("1\\d{10}") || q.get("password").isEmpty()) return res("1", "请输入正确的手机号和密码");
			if (user(ph) != null) return res("1", "该手机号已注册");
			String c = code();
			regCodes.put(c, new String[]{ph, q.get("password")});
			sms(ph, "注册验证码 " + c);
			return ok("验证码已发送");
		});
		r("/app/yhgl/zhuce", q -> {
			// The code is trimmed and used once; the phone is checked again because it may have
			// been registered since the code was sent.
			String[] pr = regCodes.get(q.get("certCode").trim());
			if (pr == null) return res("1", "验证码错误");
			if (user(pr[0]) != null) return res("1", "该手机号已注册");
			regCodes.remove(q.get("certCode").trim());
			// The default name is 用户 plus the phone's last four digits, e.g. 13812345678 gives
			// 用户5678.
			s.add("user", "PHONE", pr[0], "PASSWORD", pr[1], "NAME", "用户" + pr[0].substring(7), "TX", "/img/a1.jpg", "EMAIL", "", "DDZT", "0");
			return ok("注册成功");
		});
		r("/app/yhgl/wjmm", q -> {
			Map<String, String> u = user(q.get("phone"));
			if (u == null) return res("1", "该手机号未注册");
			// The password is replaced by a new six-digit code, which is what the SMS carries.
			u.put("PASSWORD", code());
			sms(u.get("PHONE"), "新密码 " + u.get("PASSWORD"));
			return ok("新密码已发送到您的手机");
		});
		r("/app/yhgl/hqyzm", q -> {
			Map<String, String> u = me(q);
			if (u == null) return res("1", "用户不存在");
			String c = code();
			// A new request replaces the user's earlier check code.
			checkCodes.put(u.get("ID"), c);
			sms(u.get("PHONE"), "安全校验验证码 " + c);
			return ok("验证码已发送");
		});
		r("/app/yhgl/jyyzm", q -> {
			Map<String, String> u = me(q);
			if (u == null || !q.get("yzm").equals(checkCodes.get(u.get("ID")))) return res("1", "验证码错误");
			// The code is removed only on success, so a wrong try leaves it usable.
			checkCodes.remove(u.get("ID"));
			return ok("验证通过");
		});
		r("/app/yhgl/xgsjh", q -> {
			Map<String, String> u = me(q), o = user(q.get("xphone"));
			if (u == null) return res("1", "用户不存在");
			if (!q.get("xphone").matches("1\\d{10}")) return res("1", "手机号格式不正确");
			// Records are compared by identity, so keeping one's own current phone passes while
			// another user's phone is refused.
			if (o != null && o != u) return res("1", "该手机号已被使用");
			u.put("PHONE", q.get("xphone"));
			return ok("手机号修改成功");
		});
		r("/app/yhgl/xgmm", q -> {
			Map<String, String> u = me(q);
			if (u == null) return res("1", "用户不存在");
			if (!u.get("PASSWORD").equals(q.get("ymm"))) return res("1", "原密码错误");
			if (q.get("xmm").isEmpty()) return res("1", "新密码不能为空");
			u.put("PASSWORD", q.get("xmm"));
			return ok("密码修改成功");
		});
		r("/app/yhgl/xgnc", q -> {
			Map<String, String> u = me(q);
			if (u == null || q.get("name").trim().isEmpty()) return res("1", u == null ? "用户不存在" : "昵称不能为空");
			u.put("NAME", q.get("name").trim());
			return ok("昵称修改成功");
		});
		r("/app/yhgl/xgtx", q -> {
			Map<String, String> u = me(q);
			if (u == null || q.files.isEmpty()) return res("1", u == null ? "用户不存在" : "请选择头像");
			// Only the first uploaded file is used; its served path becomes the new avatar.
			String p = upload(q.files.get(0));
			u.put("TX", p);
			return ok("头像修改成功").with("YHTX", p);
		});
		r("/alralio/yhgl/xgyx", q -> {
			Map<String, String> u = me(q);
			// The e-mail needs only an @.
			if (u == null || !q.get("yx").contains("@")) return res("1", u == null ? "用户不存在" : "邮箱格式不正确");
			u.put("EMAIL", q.get("yx"));
			return ok("邮箱修改成功");
		});

		// ---- home and promotions ----
		r("/alralio/lbt/getlbt", q -> ok("查询成功").with("lbtlist", list(s.all("lbt"), "URL"))
				.with("cxxxlist", list(s.all("cx"), "SYTP", "FBT", "ID")));
		// The lbt and cx lists of getlbt come unpaged; this route pages cx.
		r("/alralio/cxxx/getcxjh", q -> ok("查询成功").with("cxxxlist",
				page(list(s.all("cx"), "ID", "FBT", "ZBT", "ZWB", "HDDD", "HDSJS", "HDSJE", "ZXDH", "HDXT"), q)));
		r("/alralio/cxxx/getxq", q -> {
			Map<String, String> c = s.get("cx", q.get("id"));
			if (c == null) return res("1", "活动不存在");
			// Lower-case keys find upper-case fields through pick's retry; hdtp comes from HDXT.
			return ok("查询成功").with(pick(c, "hdtp=HDXT", "fbt", "zbt", "zwb", "hdsjs", "hdsje", "hddd", "hdrq", "hdnr"));
		});

		// ---- pictures, showcase projects, live sites, diaries, cases ----
		r("/alralio/zxmt/zxmtjh", q -> ok("查询成功").with("zxmtlist", page(list(s.all("mt"), "ID", "MT", "TITLE"), q)));
		r("/app/zxmt/getzxmt", q -> {
			Map<String, String> m = s.get("mt", q.get("id"));
			return m == null ? res("1", "图片不存在") : ok("查询成功").with(pick(m, "title", "nr", "mt"));
		});
		// Only pictures with TJ "1" are listed.
		r("/app/mttj/getmtjh", q -> ok("查询成功").with("mttjlist", page(list(s.where("mt", "TJ", "1"), "ID", "TP=MT", "TITLE"), q)));
		r("/app/mttj/getxq", q -> {
			Map<String, String> m = s.get("mt", q.get("id"));
			// A picture without TJ "1" is answered as missing.
			return m == null || !"1".equals(m.get("TJ")) ? res("1", "图片不存在") : ok("查询成功").with(pick(m, "title", "js=NR", "tp=MT"));
		});
		r("/api/jcgc/getjcjh", q -> ok("查询成功").with("jcgclist", page(list(s.all("jcgc"), "ID", "TITLE", "DTU"), q)));
		r("/api/jcgc/getxq", q -> {
			Map<String, String> m = s.get("jcgc", q.get("id"));
			return m == null ? res("1", "工程不存在") : ok("查询成功").with(pick(m, "xq", "pm", "hx", "fg", "dtu", "xtu", "js"));
		});
		// Filters by the hx, fg and mjfw parameters; "" for any of them matches all.
		r("/alralio/sjgd/getsgjh", q -> ok("查询成功").with("sjgdlist", page(list(filter("gc", q.get("hx"), q.get("fg"), q.get("mjfw"), ""),
				"ID", "TP", "XQMC=SZXQ", "SJMJ=MJ", "FG"), q)));
		r("/app/sjgd/getsgxq", q -> {
			Map<String, String> g = s.get("gc", q.get("id"));
			if (g == null) return res("1", "工地不存在");
			// Staff keys come in lower case here.
			return ok("查询成功").with(staff(g, false)).with("kgsj", g.get("KGSJ")).with("jgsj", g.get("JGSJ"))
					.with("sjgdxqlist", progress(g.get("ID")));
		});
		r("/app/zxrj/getrjjh", q -> {
			List<J> o = new ArrayList<>();
			// Raw diary records are paged first, then each gets its author's name and avatar.
			for (Map<String, String> d : page(s.all("rj"), q)) {
				Map<String, String> u = s.get("user", d.get("YHID"));
				o.add(pick(d, "ID", "TITLE", "TP", "BQ").with("YHXM", u.get("NAME")).with("YHTX", u.get("TX")));
			}
			return ok("查询成功").with("zxrjlist", o);
		});
		r("/decor/zxrjxq/getrjxq", q -> {
			Map<String, String> d = s.get("rj", q.get("id"));
			if (d == null) return res("1", "日记不存在");
			Map<String, String> u = s.get("user", d.get("YHID"));
			List<J> o = new ArrayList<>();
			// Entries come in stored order and are paged by the same currentPage.
			for (Map<String, String> e : page(s.where("rjxq", "RJID", d.get("ID")), q)) o.add(pick(e, "BT", "NR").with("FJ", fj(e.get("FJ"))));
			return ok("查询成功").with("yhxm", u.get("NAME")).with("yhtx", u.get("TX")).with(pick(d, "title", "bq", "tp")).with("rjxqlist", o);
		});
		r("/decor/sjsal/getaljh", q -> ok("查询成功").with("sjallist", page(list(filter("al", q.get("alhx"), q.get("alfg"), q.get("mjfw"),
				q.get("jstj").trim()), "ID", "URL", "TITLE"), q)));
		r("/alralio/sjsal/getsjsxq", q -> {
			Map<String, String> a = s.get("al", q.get("id"));
			// A failed lookup still carries an empty sjsid.
			if (a == null) return res("1", "案例不存在").with("sjsid", "");
			List<J> pl = new ArrayList<>();
			// Comments come newest first.
			for (Map<String, String> c : newest(s.where("pl", "ALID", a.get("ID")))) {
				Map<String, String> u = s.get("user", c.get("YHID"));
				pl.add(pick(c, "PLRQ", "PLNR").with("YHXM", u.get("NAME")).with("YHTX", u.get("TX")));
			}
			return ok("查询成功").with("sjsid", a.get("SJSID")).with(caseInfo(a, false)).with("alpllist", pl);
		});
		r("/alralio/sjsal/addpl", q -> {
			if (s.get("al", q.get("alid")) == null || me(q) == null) return res("1", "案例或用户不存在");
			if (q.get("plnr").trim().isEmpty()) return res("1", "评论内容不能为空");
			// PLRQ keeps only the date part of now().
			s.add("pl", "ALID", q.get("alid"), "YHID", q.get("yhid"), "PLRQ", now().substring(0, 10), "PLNR", q.get("plnr"));
			return ok("评论成功");
		});

		// ---- designers, follows, bookings ----
		r("/alralio/sjsgl/getsjslist", q -> {
			List<J> o = new ArrayList<>();
			// GZZT is "0" for a designer the caller follows and "1" otherwise; follow re-reads the
			// gz table for each designer.
			for (Map<String, String> d : s.all("sjs"))
				if ((q.get("sjjb").isEmpty() || q.get("sjjb").equals(d.get("JB"))) && (q.get("sjfg").isEmpty() || q.get("sjfg").equals(d.get("FG"))))
					o.add(pick(d, "ID", "XM", "SJLN", "PHOTO=TX").with("LEVEL", label(JB, d.get("JB"))).with("GZZT", follow(q).contains(d.get("ID")) ? "0" : "1"));
			return ok("查询成功").with("sjslist", page(o, q));
		});
		r("/alralio/sjsgl/getsjsxq", q -> {
			Map<String, String> d = s.get("sjs", q.get("id"));
			if (d == null) return res("1", "设计师不存在");
			return ok("查询成功").with(pick(d, "xm", "cynx", "sjfg=FG", "major", "sjln", "grjs", "tx")).with("level", label(JB, d.get("JB")))
					.with("allist", list(s.where("al", "SJSID", d.get("ID")), "ID", "XQMC", "SJMJ=MJ", "ALFG=FG", "URL"));
		});
		r("/app/wdgz/addgz", q -> {
			if (me(q) == null || s.get("sjs", q.get("sjsid")) == null) return res("1", "用户或设计师不存在");
			// A second follow of the same designer is refused.
			if (follow(q).contains(q.get("sjsid"))) return res("1", "您已关注该设计师");
			s.add("gz", "YHID", q.get("yhid"), "SJSID", q.get("sjsid"));
			return ok("关注成功");
		});
		// Shared by two paths; it removes the first matching follow and returns at once.
		Route unfollow = q -> {
			for (Map<String, String> f : s.where("gz", "YHID", q.get("yhid")))
				if (f.get("SJSID").equals(q.get("sjsid"))) { s.all("gz").remove(f); return ok("已取消关注"); }
			return res("1", "您未关注该设计师");
		};
		r("/app/wdgz/qxgz", unfollow);
		r("/api/wdgz/qxgz", unfollow);
		r("/alralio/wdgz/getgzjh", q -> {
			List<J> o = new ArrayList<>();
			for (String id : follow(q)) {
				Map<String, String> d = s.get("sjs", id);
				o.add(pick(d, "SJSID=ID", "PHOTO=TX", "XM").with("LEVEL", label(JB, d.get("JB"))));
			}
			return ok("查询成功").with("wdgzlist", o);
		});
		// Booking fields, copied raw under these keys by tjyy and read back by view.
		String[] form = {"yzxm", "yzxb", "lxdh", "xxdz", "zzmj", "zxys", "fwhx", "zxfg", "zxyq"};
		r("/alralio/wyyy/tjyy", q -> {
			Map<String, String> u = me(q), d = s.get("sjs", q.get("sjsid"));
			if (u == null || d == null) return res("1", "用户或设计师不存在");
			if (q.get("yzxm").trim().isEmpty() || q.get("lxdh").trim().isEmpty()) return res("1", "请填写姓名和联系电话");
			// add returns the stored record, so the puts below land in the store.
			Map<String, String> b = s.add("yy", "YHID", u.get("ID"), "SJSID", d.get("ID"));
			for (String k : form) b.put(k, q.get(k));
			note(u.get("ID"), "预约成功", "您已预约设计师" + d.get("XM") + "，设计师将尽快与您联系。");
			return ok("预约成功");
		});
		r("/alralio/wyyy/showyy", q -> {
			List<J> o = new ArrayList<>();
			for (Map<String, String> b : newest(s.where("yy", "YHID", q.get("yhid")))) {
				Map<String, String> d = s.get("sjs", b.get("SJSID"));
				o.add(new J().with("ID", b.get("ID")).with("SJSTX", d.get("TX")).with("SJSXM", d.get("XM")).with("SJSJB", label(JB, d.get("JB"))));
			}
			return ok("查询成功").with("wdyylist", o);
		});
		r("/alralio/wyyy/view", q -> {
			Map<String, String> b = s.get("yy", q.get("id"));
			return b == null ? res("1", "预约不存在") : ok("查询成功").with(pick(b, form));
		});

		// ---- orders and projects ----
		r("/alralio/wdgc/ddhqyz", q -> {
			Map<String, String> u = user(q.get("phone"));
			// Codes go only to a registered phone that owns at least one gc project.
			if (u == null || s.where("gc", "YHID", u.get("ID")).isEmpty()) return res("1", "该手机号没有订单");
			String c = code();
			orderCodes.put(c, u.get("PHONE"));
			sms(u.get("PHONE"), "订单验证码 " + c);
			return ok("验证码已发送");
		});
		r("/alralio/wdgc/ddtjyz", q -> {
			// remove makes the code single-use even when the lookup that follows fails.
			String ph = orderCodes.remove(q.get("ddyzm").trim());
			Map<String, String> u = ph == null ? null : user(ph);
			if (u == null) return res("1", "验证码错误");
			// Binding sets the user's DDZT to the ZT of the first project they own.
			u.put("DDZT", s.first("gc", "YHID", u.get("ID")).get("ZT"));
			return ok("订单绑定成功").with("ddzt", u.get("DDZT"));
		});
		r("/alralio/wdgc/gclb", q -> {
			List<Map<String, String>> l = new ArrayList<>();
			// Keeps projects whose ZT equals ddzt and whose SZXQ contains the trimmed jstj; an
			// empty jstj matches all.
			for (Map<String, String> g : s.where("gc", "YHID", q.get("yhid"))) if (g.get("ZT").equals(q.get("ddzt")) && g.get("SZXQ").contains(q.get("jstj").trim())) l.add(g);
			return ok("查询成功").with("wdgclist", list(l, "ID", "SZXQ", "SJMJ=MJ", "GROUPID"));
		});
		r("/alralio/xjpd/jggclb", q -> {
			List<J> o = new ArrayList<>();
			// Only projects with JG "1"; BSF is "0" once an evaluation exists, else "1".
			for (Map<String, String> g : s.where("gc", "YHID", q.get("yhid")))
				if ("1".equals(g.get("JG")) && g.get("SZXQ").contains(q.get("jstj").trim())) o.add(pick(g, "ID", "SZXQ", "SJMJ=MJ").with("BSF", s.first("pj", "GCID", g.get("ID")) != null ? "0" : "1"));
			return ok("查询成功").with("wdgclist", o);
		});
		r("/alralio/chatjl/createGroup", q -> {
			Map<String, String> g = s.get("gc", q.get("gcid"));
			if (g == null) return res("1", "工程不存在");
			Map<String, String> u = s.get("user", g.get("YHID"));
			List<J> l = new ArrayList<>();
			// The owner comes first, then the four staff, whose ids take their table name as
			// prefix, e.g. sjs3 or st7.
			l.add(new J().with("yhid", u.get("ID")).with("yhtx", u.get("TX")).with("yhmc", u.get("NAME")));
			for (String k : new String[]{"KHJL", "SJS", "JL", "GZ"}) {
				String t = k.equals("SJS") ? "sjs" : "st";
				Map<String, String> m = s.get(t, g.get(k));
				l.add(new J().with("yhid", t + m.get("ID")).with("yhtx", m.get("TX")).with("yhmc", m.get("XM")));
			}
			return ok("查询成功").with("groupId", g.get("GROUPID")).with("groupName", g.get("SZXQ") + "装修群").with("list", l);
		});
		r("/alralio/wdgc/gcxx", q -> {
			Map<String, String> g = s.get("gc", q.get("gcid"));
			if (g == null) return res("1", "工程不存在");
			List<J> l = new ArrayList<>();
			for (int i = 0; i < JD.length; i++) {
				String first = null;
				// Keeps each stage's earliest SJ; string order matches time order for times in
				// now()'s fixed-width format.
				for (Map<String, String> e : s.where("jd", "GCID", g.get("ID")))
					if (e.get("JD").equals(String.valueOf(i)) && (first == null || e.get("SJ").compareTo(first) < 0)) first = e.get("SJ");
				// Stages with no entry are left out of the list.
				if (first != null) l.add(new J().with("JD", JD[i]).with("SJ", first));
			}
			return ok("查询成功").with(projectHead(g)).with(pick(g, "tcmc", "xxdz")).with("sgjdlist", l);
		});
		r("/app/jfgl/jfglshow", q -> {
			Map<String, String> g = s.get("gc", q.get("gcid"));
			return g == null ? res("1", "工程不存在") : ok("查询成功").with(pick(g, "fee", "zqjd"));
		});
		r("/app/fagl/fajalgl", q -> {
			Map<String, String> g = s.get("gc", q.get("gcid"));
			// Returns the case named by the project's AL, with the plan screen's keys.
			return g == null ? res("1", "工程不存在") : ok("查询成功").with(caseInfo(s.get("al", g.get("AL")), true));
		});
		r("/app/rygl/getry", q -> {
			Map<String, String> g = s.get("gc", q.get("gcid"));
			return g == null ? res("1", "工程不存在") : ok("查询成功").with("rygllist", Collections.singletonList(staff(g, true)));
		});
		r("/app/qdgl/sign", q -> {
			Map<String, String> u = me(q), g = s.get("gc", q.get("gcid"));
			if (u == null || g == null) return res("1", "用户或工程不存在");
			if (q.get("wz").trim().isEmpty()) return res("1", "未获取到位置");
			// A blank qdsj is replaced by the server's time.
			s.add("qd", "YHID", u.get("ID"), "GCID", g.get("ID"), "WZ", q.get("wz"), "QDSJ", q.get("qdsj").isEmpty() ? now() : q.get("qdsj"));
			note(u.get("ID"), "签到成功", "您已在" + q.get("wz") + "签到（" + g.get("SZXQ") + "）。");
			return ok("签到成功");
		});
		r("/app/xjpd/getxjpd", q -> {
			Map<String, String> g = s.get("gc", q.get("gcid"));
			// Code "2" for a missing project, "1" with the project head when it has no evaluation
			// yet.
			if (g == null) return res("2", "工程不存在");
			Map<String, String> p = s.first("pj", "GCID", g.get("ID"));
			return p == null ? res("1", "该工程尚未评价").with(projectHead(g)) : ok("查询成功").with(projectHead(g)).with(pick(p, "pjms", "sjpf", "gcpf"));
		});
		r("/app/xjpd/tjpj", q -> {
			Map<String, String> g = s.get("gc", q.get("gcid"));
			// Only a finished project (JG "1") can be evaluated, and only once; both scores must
			// parse as floats.
			if (g == null || !"1".equals(g.get("JG"))) return res("1", "工程不存在或尚未竣工");
			if (s.first("pj", "GCID", g.get("ID")) != null) return res("1", "该工程已评价");
			if (q.get("pjms").trim().isEmpty()) return res("1", "请填写评价内容");
			try { Float.parseFloat(q.get("sjpf")); Float.parseFloat(q.get("gcpf")); } catch (NumberFormatException e) { return res("1", "评分格式错误"); }
			s.add("pj", "GCID", g.get("ID"), "YHID", q.get("yhid"), "PJMS", q.get("pjms"), "SJPF", q.get("sjpf"), "GCPF", q.get("gcpf"));
			return ok("评价成功");
		});
		r("/alralio/wdgc/sgjd", q -> {
			Map<String, String> g = s.get("gc", q.get("gcid"));
			if (g == null) return res("1", "工程不存在");
			int st = stage(g.get("ID"));
			// jdb is the percent of stages reached: stage 2 of 6 gives (2+1)*100/6 = 50, no entry
			// gives 0, the last stage 100.
			return ok("查询成功").with("jdb", String.valueOf((st + 1) * 100 / JD.length)).with("stage", st < 0 ? "未开工" : JD[st])
					.with("sgjdlist", progress(g.get("ID")));
		});
		r("/app/sgjd/scjd", q -> {
			Map<String, String> g = s.get("gc", q.get("gcid"));
			if (g == null) return res("1", "工程不存在");
			// jd must be a valid stage index, since label returns "" otherwise.
			if (label(JD, q.get("jd")).isEmpty()) return res("1", "请选择施工阶段");
			StringBuilder paths = new StringBuilder();
			// Every uploaded file is stored and their paths joined by commas, as fj later splits
			// them.
			for (byte[] f : q.files) paths.append(paths.length() > 0 ? "," : "").append(upload(f));
			s.add("jd", "GCID", g.get("ID"), "JD", q.get("jd"), "JS", q.get("ms"), "DW", q.get("dw"), "SJ", q.get("sj").isEmpty() ? now() : q.get("sj"), "FJ", paths.toString());
			// A notice is added only when yhid names a user.
			if (me(q) != null) note(q.get("yhid"), "进度更新", g.get("SZXQ") + "已上传" + label(JD, q.get("jd")) + "进度。");
			return ok("上传成功");
		});

		// ---- support ----
		r("/app/faq/sswt", q -> {
			List<J> o = new ArrayList<>();
			// An empty or blank cx lists every question.
			for (Map<String, String> f : s.all("faq")) if (f.get("WT").contains(q.get("cx").trim())) o.add(pick(f, "ID", "WT"));
			return ok("查询成功").with("faqlist", o);
		});
		r("/app/faq/getxq", q -> {
			Map<String, String> f = s.get("faq", q.get("id"));
			if (f == null) return res("1", "问题不存在");
			List<J> o = new ArrayList<>();
			// Related questions share the LB field; the question itself is left out by identity.
			for (Map<String, String> x : s.where("faq", "LB", f.get("LB"))) if (x != f) o.add(pick(x, "ID", "WT"));
			return ok("查询成功").with(pick(f, "wt", "jd")).with("faqlist", o);
		});
		r("/alralio/lygl/getly", q -> ok("查询成功").with("lygllist", page(list(newest(s.where("ly", "YHID", q.get("yhid"))), "ID", "LYNR", "LYSJ"), q)));
		r("/alralio/lygl/tjly", q -> {
			if (me(q) == null) return res("1", "请先登录");
			if (q.get("lynr").trim().isEmpty()) return res("1", "留言内容不能为空");
			s.add("ly", "YHID", q.get("yhid"), "LYNR", q.get("lynr"), "LXDH", q.get("lxdh"), "LYSJ", now());
			return ok("留言成功");
		});
		r("/api/chatjl/jslt", q -> {
			Map<String, String> u = me(q);
			// The user fields are sent even on failure, as "" when yhid names nobody.
			J head = new J().with("token", u == null ? "" : u.get("ID")).with("yhnm", u == null ? "" : u.get("NAME")).with("yhtx", u == null ? "" : u.get("TX"));
			if (u == null) return res("1", "请先登录").with(head);
			return ok("查询成功").with(head).with("kfgllist", page(list(s.all("kf"), "KFID=ID", "KFXM=XM", "KFTX=TX"), q));
		});
		r("/app/chatjl/upchatjl", q -> {
			if (q.get("ltjl").isEmpty()) return res("1", "消息为空");
			// The message is only stored; none of these routes reads the chat table back.
			s.add("chat", "YHID", q.get("yhid"), "KFID", q.get("kfid"), "LTJL", q.get("ltjl"), "THSJ", q.get("thsj"), "YHTX", q.get("yhtx"));
			return ok("发送成功");
		});
		r("/app/dsjgl/showdsj", q -> {
			Map<String, List<J>> years = new LinkedHashMap<>();
			// Groups SJ values by NF, years in the order first seen.
			for (Map<String, String> e : s.all("dsj")) {
				if (!years.containsKey(e.get("NF"))) years.put(e.get("NF"), new ArrayList<J>());
				years.get(e.get("NF")).add(pick(e, "SJ"));
			}
			List<J> o = new ArrayList<>();
			for (Map.Entry<String, List<J>> y : years.entrySet()) o.add(new J().with("NF", y.getKey()).with("SJJH", y.getValue()));
			return ok("查询成功").with("dsjlist", o);
		});
		r("/app/bjhs/sqbj", q -> {
			double area;
			int baths, jj, jd;
			try {
				area = Double.parseDouble(q.get("fwmj").trim());
				baths = Integer.parseInt(q.get("wsjs").trim());
				jj = Integer.parseInt(q.get("jjtc"));
				jd = Integer.parseInt(q.get("jdtc"));
			} catch (NumberFormatException e) { return res("1", "请输入正确的面积和卫生间数量"); }
			// Area must be positive, bathrooms not negative, and both package indexes inside JJ
			// and JDTC.
			if (area <= 0 || baths < 0 || jj < 0 || jj >= JJ.length || jd < 0 || jd >= JDTC.length) return res("1", "请输入正确的面积、卫生间数量和套餐");
			if (q.get("lxdh").trim().isEmpty()) return res("1", "请输入联系电话");
			// Example: fwmj 100, wsjs 2, jjtc 1, jdtc 2 gives 100*1280 + 2*6000 + 18300 = 158300,
			// sent as 约 158300 元.
			long sum = Math.round(area * JJ[jj] + baths * BATHROOM + JDTC[jd]);
			s.add("bj", "FWMJ", q.get("fwmj"), "WSJS", q.get("wsjs"), "JJTC", q.get("jjtc"), "JDTC", q.get("jdtc"), "XQMC", q.get("xqmc"), "YZXM", q.get("yzxm"), "LXDH", q.get("lxdh"), "ZXYS", String.valueOf(sum));
			return ok("报价成功").with("zxys", "约 " + sum + " 元");
		});
		// Notices come newest first and unpaged.
		r("/alralio/xxtz/getxxtz", q -> ok("查询成功").with("xxtzlist", list(newest(s.where("xxtz", "YHID", q.get("yhid"))), "BT", "NR", "SJ")));
	}

	/** The ids of the designers the request's yhid follows. */
	List<String> follow(Req q) {
		List<String> o = new ArrayList<>();
		// Ids come in the order the follows were added.
		for (Map<String, String> f : s.where("gz", "YHID", q.get("yhid"))) o.add(f.get("SJSID"));
		return o;
	}
}
