// 服务端替身：代替住房公积金中心的后台（真实后台在此无法获得）。
// 本文件：HTTP 传输、报文加解密与签名、会话、路由、短信验证码、广告图片/页面/PDF 下载。
package com.bravolio.server;

import com.bravolio.security.DES;
import com.bravolio.security.MD5;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class ZsgjjServer {
	static final String APP_ID = "YOUR_APP_ID";
	static final SecureRandom RND = new SecureRandom();
	static final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
	static final Map<String, String> codes = new ConcurrentHashMap<>();
	/** 整个 JVM 共用的状态（运行中的服务器、最近的验证码）：Robolectric 每个沙箱各自加载一份本类 */
	@SuppressWarnings("unchecked")
	static final Map<String, Object> JVM = (Map<String, Object>) System.getProperties()
			.computeIfAbsent("com.bravolio.server", k -> new ConcurrentHashMap<String, Object>());
	@SuppressWarnings("unchecked")
	static final Map<String, String> lastCodes = (Map<String, String>) JVM.computeIfAbsent("sms", k -> new ConcurrentHashMap<String, String>());
	/** 下载令牌 → {种类, 证件号, 编号} */
	static final Map<String, String[]> pdfs = new ConcurrentHashMap<>();
	static JsonObject data;
	static LocalDate today;
	static int seq = 1000;

	/** 服务端替身出错时给应用的拒绝：路由捕获后答 code≠0 和 msg */
	static class Refuse extends RuntimeException {
		private static final long serialVersionUID = 1L;

		Refuse(String msg) {
			super(msg);
		}
	}

	public static synchronized void start(int port) {
		synchronized (JVM) {
			if (JVM.containsKey("http")) {
				return;
			}
			System.setProperty("java.awt.headless", "true");
			try {
				load(System.getProperty("server.data", "stubs/server/data.json"));
				HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
				http.createContext("/zsgjj/", ZsgjjServer::handle);
				http.start();
				JVM.put("http", http);
				System.out.println("[server] http://127.0.0.1:" + port + "/zsgjj/app");
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}

	public static synchronized void stop() {
		synchronized (JVM) {
			HttpServer http = (HttpServer) JVM.remove("http");
			if (http != null) {
				http.stop(0);
				sessions.clear();
			}
		}
	}

	/** 最近一次为该手机号生成的短信验证码 */
	public static String smsCode(String phone) {
		return lastCodes.get(phone);
	}

	public static void main(String[] args) {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 18089);
	}

	// ---------- 数据 ----------

	static void load(String path) throws IOException {
		today = LocalDate.now();
		data = (JsonObject) resolve(JsonParser.parseString(Files.readString(Paths.get(path))));
		for (JsonElement e : data.getAsJsonArray("members")) {
			JsonObject m = e.getAsJsonObject();
			if (m.has("mm")) {
				m.addProperty("pwd", md5u(m.remove("mm").getAsString()));
			}
		}
	}

	static final Pattern REL = Pattern.compile("@(-?\\d+)/(\\d+)");

	/** 数据文件里的相对日期 "@月偏移/日" 换成 yyyy-MM-dd */
	static JsonElement resolve(JsonElement e) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				en.setValue(resolve(en.getValue()));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, resolve(a.get(i)));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			Matcher mt = REL.matcher(e.getAsString());
			if (mt.matches()) {
				LocalDate d = today.plusMonths(Integer.parseInt(mt.group(1)));
				return new JsonPrimitive(d.withDayOfMonth(Math.min(Integer.parseInt(mt.group(2)), d.lengthOfMonth())).toString());
			}
		}
		return e;
	}

	static List<JsonObject> list(JsonObject o, String key) {
		List<JsonObject> r = new ArrayList<>();
		if (o != null && o.has(key)) {
			o.getAsJsonArray(key).forEach(e -> r.add(e.getAsJsonObject()));
		}
		return r;
	}

	static JsonObject find(JsonObject o, String key, String field, String value) {
		for (JsonObject x : list(o, key)) {
			if (s(x, field).equals(value)) {
				return x;
			}
		}
		return null;
	}

	static JsonObject member(String sfz) {
		return sfz.isEmpty() ? null : find(data, "members", "sfz", sfz);
	}

	/** 登录账号：证件号码，或激活时注册的用户名 */
	static JsonObject byLogin(String id) {
		JsonObject m = member(id);
		for (JsonObject x : list(data, "members")) {
			if (m == null && !id.isEmpty() && s(x, "yhm").equalsIgnoreCase(id)) {
				m = x;
			}
		}
		return m;
	}

	/** 姓名 + 证件号码 + 预留手机号都相符的职工 */
	static JsonObject match(JsonObject b) {
		JsonObject m = member(s(b, "sfz"));
		if (m == null || !s(m, "xm").equals(s(b, "name")) || !s(m, "sjhm").equals(s(b, "sj"))) {
			throw new Refuse("姓名、证件号码与预留手机号码不符");
		}
		return m;
	}

	static JsonObject spouse(JsonObject m) {
		return member(s(m, "po"));
	}

	// ---------- 小工具 ----------

	static String s(JsonObject o, String k) {
		return o != null && o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
	}

	static double d(JsonObject o, String k) {
		try {
			return Double.parseDouble(s(o, k).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static double cents(double v) {
		return Math.round(v * 100) / 100.0;
	}

	static String md5u(String text) {
		return MD5.getMD532(text).toUpperCase();
	}

	static String ym(String date) {
		return date.length() >= 7 ? date.substring(0, 4) + date.substring(5, 7) : "";
	}

	static LocalDate date(String s) {
		try {
			return LocalDate.parse(s);
		} catch (RuntimeException e) {
			return null;
		}
	}

	static String newId(String prefix) {
		return prefix + today.toString().replace("-", "") + (++seq);
	}

	static int age(String sfz) {
		LocalDate birth = sfz.length() >= 14 ? date(sfz.substring(6, 10) + "-" + sfz.substring(10, 12) + "-" + sfz.substring(12, 14)) : null;
		return birth == null ? 0 : birth.until(today).getYears();
	}

	static String bankName(String hb) {
		return s(find(data, "rzyh", "yhhb", hb), "yhmc");
	}

	static String ztName(String zt) {
		return switch (zt) {
			case "0" -> "已保存";
			case "1" -> "已提交";
			case "2" -> "审核通过";
			case "3" -> "已办结";
			case "4" -> "审核未通过";
			default -> "";
		};
	}

	static void checkPwd(JsonObject m, String pwd) {
		if (!md5u(pwd).equals(s(m, "pwd"))) {
			throw new Refuse("登录密码不正确");
		}
	}

	static void newPwd(String pwd, String pwd2) {
		if (pwd.length() < 6) {
			throw new Refuse("密码至少6位");
		}
		if (!pwd.equals(pwd2)) {
			throw new Refuse("两次输入的密码不一致");
		}
	}

	static boolean isPhone(String sj) {
		return sj.matches("1[3-9]\\d{9}");
	}

	/** 请求给了 start/end 时按日期过滤 */
	static boolean inRange(String day, JsonObject b) {
		return (s(b, "start").isEmpty() || day.compareTo(s(b, "start")) >= 0) && (s(b, "end").isEmpty() || day.compareTo(s(b, "end")) <= 0);
	}

	/** 排序（新的在前，order 为 asc 时相反）、按 page/rows 分页，答 {total, rows} */
	static JsonObject rows(List<JsonObject> rows, String dateKey, JsonObject b) {
		Comparator<JsonObject> byDate = Comparator.comparing(x -> s(x, dateKey));
		rows.sort("asc".equals(s(b, "order")) ? byDate : byDate.reversed());
		int page = (int) d(b, "page"), size = (int) d(b, "rows");
		JsonObject r = new JsonObject();
		r.addProperty("total", rows.size());
		JsonArray a = new JsonArray();
		for (int i = 0; i < rows.size(); i++) {
			if (page < 1 || size < 1 || (i >= (page - 1) * size && i < page * size)) {
				a.add(rows.get(i));
			}
		}
		r.add("rows", a);
		return r;
	}

	static JsonObject ok(String msg, JsonElement body) {
		JsonObject r = new JsonObject();
		r.addProperty("code", 0);
		r.addProperty("msg", msg);
		r.add("body", body == null ? new JsonObject() : body);
		return r;
	}

	static JsonObject err(int code, String msg) {
		JsonObject r = ok(msg, null);
		r.addProperty("code", code);
		return r;
	}

	// ---------- 短信网关替身 ----------

	static JsonObject sendSms(String phone, String jylb) {
		if (!isPhone(phone)) {
			throw new Refuse("请输入正确的手机号码");
		}
		// Unlike a real SMS gateway, this sends no message: the six-digit code is stored per phone
		// and purpose for checkSms, remembered per phone for smsCode, and printed to standard
		// output.
		String code = String.format("%06d", RND.nextInt(1000000));
		codes.put(phone + "/" + jylb, code);
		lastCodes.put(phone, code);
		System.out.println("[sms] " + phone + " jylb=" + jylb + " code=" + code);
		return ok("验证码已发送至手机" + phone.substring(0, 3) + "****" + phone.substring(7) + "，请注意查收", null);
	}

	/** 验证码核对成功后作废 */
	static void checkSms(String phone, String jylb, String code) {
		if (code.isEmpty() || !code.equals(codes.get(phone + "/" + jylb))) {
			throw new Refuse("短信验证码错误或已失效");
		}
		codes.remove(phone + "/" + jylb);
	}

	// ---------- 传输 ----------

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String host = ex.getRequestHeaders().getFirst("Host");
		String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
		byte[] out = null;
		String type = "application/json;charset=UTF-8";
		try {
			synchronized (ZsgjjServer.class) {
				if ("POST".equals(ex.getRequestMethod()) && path.equals("/zsgjj/app")) {
					out = envelope(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), base)
							.getBytes(StandardCharsets.UTF_8);
				} else if (path.matches("/zsgjj/ad/\\d+\\.png")) {
					out = adImage(Integer.parseInt(path.replaceAll("\\D", "")));
					type = "image/png";
				} else if (path.matches("/zsgjj/page/\\w+\\.html")) {
					out = page(path.substring(12, path.length() - 5));
					type = "text/html;charset=UTF-8";
				} else if (path.matches("/zsgjj/pdf/\\w+\\.pdf")) {
					String[] p = pdfs.get(path.substring(11, path.length() - 4));
					out = p == null || member(p[1]) == null ? null : Pdf.make(p[0], member(p[1]), p[2]);
					type = "application/pdf";
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		int status = out == null ? 404 : 200;
		if (out == null) {
			out = "404".getBytes(StandardCharsets.UTF_8);
			type = "text/plain";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** 表单 parms/sign/ts/app_id → 解密验签 → 路由 → {sign, ts, result} */
	static String envelope(String form, String base) {
		Map<String, String> f = new HashMap<>();
		for (String kv : form.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				f.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		String ts = f.getOrDefault("ts", "");
		String plain = ts.length() >= 16 && f.containsKey("parms") ? DES.getDesString(f.get("parms"), ts.substring(0, 8)) : "";
		JsonObject reply;
		if (plain.isEmpty() || !MD5.getMD532(plain + APP_ID + ts.substring(16)).equals(f.get("sign"))) {
			reply = err(-1, "签名错误");
		} else {
			JsonElement q;
			try {
				q = JsonParser.parseString(plain);
			} catch (RuntimeException e) {
				q = null;
			}
			reply = q != null && q.isJsonObject() ? route(q.getAsJsonObject(), base) : err(1, "请求报文格式错误");
		}
		String json = reply.toString();
		String rts = MD5.getMD532(System.nanoTime() + "/" + RND.nextLong());
		JsonObject env = new JsonObject();
		env.addProperty("sign", MD5.getMD532(json + APP_ID + rts.substring(16)));
		env.addProperty("ts", rts);
		env.addProperty("result", DES.getEncString(json, rts.substring(0, 8)));
		return env.toString();
	}

	// ---------- 路由 ----------

	static JsonObject route(JsonObject q, String base) {
		if (!q.has("method")) {
			return q.has("oldpassword") ? Account.modifyPassword(q) : Account.device(q);
		}
		String method = s(q, "method");
		JsonObject b = q.has("body") && q.get("body").isJsonObject() ? q.getAsJsonObject("body") : new JsonObject();
		String key = method.equals("yzmfs") ? "yzmfs/" + s(b, "jylb") : b.has("operation") ? method + "/" + s(b, "operation") : method;
		try {
			switch (key) {
				case "appurl": return appurl(base);
				case "gr_login": return Account.login(b);
				case "yzmfs/00": return Account.loginSms(b);
				case "yzmfs/01": return Account.registerSms(b);
				case "yzmfs/02": return Account.resetSms(b);
				case "yzmfs/03": return sendSms(Account.identity(b), "03");
				case "yhmchk": return Account.checkName(b);
				case "zhjh": return Account.register(b);
				case "zhmm": return Account.reset(b);
				case "sfrz": return Account.authenticate(b);
				default:
			}
			JsonObject m = sessions.get(s(b, "sessionid"));
			if (m == null) {
				return err(1, "会话已失效，请重新登录");
			}
			String gjj = method.equals("gr_gjjhfxy") ? "G" : "T";
			switch (key) {
				case "gr_logout": sessions.remove(s(b, "sessionid")); return ok("已退出登录", null);
				case "gr_gjjzl": return ok("", Account.info(m));
				case "yzmfs/04": return Account.phoneSms(m, b);
				case "yzmfs/05": return sendSms(s(b, "sj_yh"), "05");
				case "yzmfs_yh": return sendSms(s(b, "sj"), "06");
				case "mmxg": return Account.changePassword(m, b);
				case "xgsj": return Account.changePhone(m, b);
				case "rzyhkxg/query": return ok("", m.get("card"));
				case "rzyhkxg/submit": return Account.changeCard(m, b);
				case "gr_mxz": return Query.history(m, b);
				case "gr_jcmx": return Query.deposits(m, b);
				case "gr_tqcx": return Query.withdrawals(m, b);
				case "gr_dkjd": return Query.progress(m);
				case "gr_htxx": return Query.contract(m, b);
				case "gr_hkmx": return Query.repaid(m, b);
				case "gr_wlhkmx": return Query.coming(m, b);
				case "gr_hkjhsx/query": return Query.calculator(b);
				case "gr_tq/query": return Hall.tqQuery(m, b);
				case "gr_tq/del": return Hall.tqDelete(m, b);
				case "gr_tq/check": return Hall.tqCheck(m, b);
				case "gr_tq_yh/add": return Hall.tqAdd(m, b);
				case "gr_kdedjs/grinfo": return Hall.personInfo(m, b);
				case "gr_kdedjs/query_min": return Hall.loanLimit(m, b);
				case "dxdy/query": return Hall.smsQuery(m);
				case "dxdy/appsubmit": return Hall.smsSubmit(m, b);
				case "gr_jczm/cs": return Hall.depositCert(m);
				case "gr_jczm/pdfigm": return pdfUrl(base, "jczm", m, "", b);
				case "gr_gjjhfxy/query": case "gr_txhfxy/query": return Hall.xyQuery(m, gjj);
				case "gr_gjjhfxy/delete": case "gr_txhfxy/delete": return Hall.xyDelete(m, b);
				case "gr_gjjhfxy/load": case "gr_txhfxy/load": return Hall.xyLoad(m, b, gjj);
				case "gr_gjjhfxy/add": case "gr_txhfxy/add": return Hall.xyAdd(m, b, gjj);
				case "gr_gjjhfxy/submit": case "gr_txhfxy/submit": return Hall.xySubmit(m, b);
				case "gr_yddkzm/query": return Hall.zmQuery(m);
				case "gr_yddkzm/load": return ok("", Hall.zmInfo(m));
				case "gr_yddkzm/delete": return Hall.zmDelete(m, b);
				case "gr_yddkzm/getcity": return Hall.cities(b);
				case "gr_yddkzm/add": return Hall.zmAdd(m, b);
				case "gr_yddkzm/pdfigm":
					if (find(m, "zm", "bh", s(b, "ywid")) == null) {
						throw new Refuse("未找到该异地贷款证明");
					}
					return pdfUrl(base, "yddkzm", m, s(b, "ywid"), b);
				default: return err(1, "不支持的业务：" + key);
			}
		} catch (Refuse e) {
			return err(1, e.getMessage());
		}
	}

	static JsonObject appurl(String base) {
		JsonObject body = new JsonObject();
		JsonArray ads = new JsonArray();
		int i = 0;
		for (JsonObject ad : list(data, "ads")) {
			JsonObject a = new JsonObject();
			a.addProperty("url", base + "/zsgjj/ad/" + (++i) + ".png");
			a.addProperty("link", s(ad, "link").isEmpty() ? "" : base + "/zsgjj/page/" + s(ad, "link") + ".html");
			ads.add(a);
		}
		body.add("ads", ads);
		JsonObject shouye = new JsonObject();
		for (String k : new String[] {"ywzn", "ywwd", "dkjsq", "sfrz", "zhjh", "mmzh", "h5url"}) {
			shouye.addProperty(k, base + "/zsgjj/page/" + k + ".html");
		}
		body.add("shouye", shouye);
		JsonObject init = new JsonObject();
		for (String k : new String[] {"snsopen", "snsshare", "iossnsshare"}) {
			init.addProperty(k, "0");
		}
		body.add("initparam", init);
		body.add("rzyh", data.get("rzyh"));
		body.add("tqsx", data.get("tqsx"));
		return ok("", body);
	}

	/** 两个 pdfigm：body 是 PDF 的绝对地址（字符串） */
	static JsonObject pdfUrl(String base, String kind, JsonObject m, String bh, JsonObject b) {
		if (!"pdf".equals(s(b, "type"))) {
			throw new Refuse("不支持的文件类型");
		}
		String token = MD5.getMD532(kind + bh + RND.nextLong());
		pdfs.put(token, new String[] {kind, s(m, "sfz"), bh});
		JsonObject zm = find(m, "zm", "bh", bh);
		if (zm != null) {
			zm.addProperty("zhdyzt", "已打印");
			zm.addProperty("dyrq", today.toString());
		}
		return ok("", new JsonPrimitive(base + "/zsgjj/pdf/" + token + ".pdf"));
	}

	static byte[] adImage(int n) {
		List<JsonObject> ads = list(data, "ads");
		if (n < 1 || n > ads.size()) {
			return null;
		}
		BufferedImage img = new BufferedImage(640, 240, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(Color.decode(s(ads.get(n - 1), "color")));
		g.fillRect(0, 0, 640, 240);
		g.dispose();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", bos);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return bos.toByteArray();
	}

	static byte[] page(String name) {
		JsonObject pages = data.getAsJsonObject("pages");
		if (!pages.has(name)) {
			return null;
		}
		JsonArray p = pages.getAsJsonArray(name);
		String t = p.get(0).getAsString();
		return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + t + "</title></head><body><h2>" + t
				+ "</h2><p>" + p.get(1).getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
	}
}
