// 服务端替身：代替住房公积金中心的后台（真实后台在此无法获得）。
// 本文件：登录、激活、找回密码、身份认证、个人资料、改密码/手机号/银行卡，以及不带 method 的两种请求。
package com.bravolio.server;

import static com.bravolio.server.ZsgjjServer.*;

import com.bravolio.security.MD5;
import com.google.gson.JsonObject;

class Account {

	static JsonObject login(JsonObject b) {
		String id = s(b, "yhid"), pw = s(b, "password");
		JsonObject m = byLogin(id), r;
		if (id.isEmpty() || pw.isEmpty()) {
			r = err(1, "请输入账号和密码");
		} else if (m != null && !m.has("pwd")) {
			r = err(1, "账户尚未激活，请先激活账户");
		} else if (m == null || !md5u(pw).equals(s(m, "pwd"))) {
			r = err(1, "账号或密码错误");
		} else {
			String sid = MD5.getMD532(id + RND.nextLong());
			sessions.put(sid, m);
			JsonObject body = new JsonObject();
			body.addProperty("sessionid", sid);
			r = ok("登录成功", body);
		}
		// 7998/8002 在登录后发的正是这份请求，故也带上 flag/response
		r.addProperty("flag", 0);
		r.add("response", deviceInfo(r.get("code").getAsInt() == 0 ? m : null));
		return r;
	}

	static JsonObject deviceInfo(JsonObject m) {
		JsonObject r = new JsonObject();
		r.addProperty("gjjbh", s(m, "gjjbh"));
		r.add("contact", data.get("centres"));
		r.addProperty("hfxyh", "");
		r.addProperty("sdhfxyh", "");
		return r;
	}

	/** 设备信息对象（8002 自动登录 / 7998 联系我们）：只有已登录的职工才给出公积金账号 */
	static JsonObject device(JsonObject q) {
		JsonObject m = member(s(q, "sfz"));
		JsonObject r = new JsonObject();
		r.addProperty("flag", 0);
		r.addProperty("msg", "");
		r.add("response", deviceInfo(m != null && sessions.containsValue(m) ? m : null));
		return r;
	}

	/** 8001：密码以大写 MD5 传来，答 {ret, msg} */
	static JsonObject modifyPassword(JsonObject q) {
		JsonObject m = member(s(q, "zjhm"));
		if (m == null) {
			m = byLogin(s(q, "account"));
		}
		JsonObject r = new JsonObject();
		int ret = 0;
		String msg = "修改成功";
		if (m == null || !m.has("pwd")) {
			ret = 1;
			msg = "登录用户不存在";
		} else if (!s(q, "oldpassword").equalsIgnoreCase(s(m, "pwd"))) {
			ret = 2;
			msg = "原密码不正确";
		} else if (!s(q, "newpassword").matches("[0-9A-Fa-f]{32}")) {
			ret = 3;
			msg = "新密码格式不正确";
		} else {
			m.addProperty("pwd", s(q, "newpassword").toUpperCase());
		}
		r.addProperty("ret", ret);
		r.addProperty("msg", msg);
		return r;
	}

	static JsonObject loginSms(JsonObject b) {
		JsonObject m = byLogin(s(b, "yhid"));
		if (m == null || !m.has("pwd")) {
			throw new Refuse("账号不存在或尚未激活");
		}
		return sendSms(s(m, "sjhm"), "00");
	}

	static JsonObject registerSms(JsonObject b) {
		if (match(b).has("pwd")) {
			throw new Refuse("该账户已激活，请直接登录");
		}
		return sendSms(s(b, "sj"), "01");
	}

	static JsonObject resetSms(JsonObject b) {
		if (!match(b).has("pwd")) {
			throw new Refuse("该账户尚未激活，请先激活账户");
		}
		return sendSms(s(b, "sj"), "02");
	}

	/** 身份认证：姓名、证件号、银行卡（行别+卡号）和手机号都与登记相符，返回收验证码的手机号 */
	static String identity(JsonObject b) {
		JsonObject m = member(s(b, "sfz"));
		if (m == null || !s(m, "xm").equals(s(b, "name"))) {
			throw new Refuse("证件号码与姓名不符");
		}
		JsonObject card = m.getAsJsonObject("card");
		if (!s(card, "hb").equals(s(b, "hb")) || !s(card, "kh").equals(s(b, "yhkh"))) {
			throw new Refuse("银行卡信息与登记信息不符");
		}
		String sj = s(b, "sj");
		if (!sj.equals(s(card, "sj")) && !sj.equals(s(m, "sjhm"))) {
			throw new Refuse("手机号码与预留手机号码不符");
		}
		return sj;
	}

	static void validName(String yhm) {
		if (!yhm.matches("[A-Za-z][A-Za-z0-9_]{3,19}")) {
			throw new Refuse("用户名须以字母开头，由4-20位字母、数字或下划线组成");
		}
		if (byLogin(yhm) != null) {
			throw new Refuse("该用户名已被使用");
		}
	}

	static JsonObject checkName(JsonObject b) {
		validName(s(b, "yhm"));
		return ok("用户名可以使用", null);
	}

	static JsonObject register(JsonObject b) {
		JsonObject m = match(b);
		if (m.has("pwd")) {
			throw new Refuse("该账户已激活，请直接登录");
		}
		validName(s(b, "yhm"));
		newPwd(s(b, "pwd"), s(b, "pwd2"));
		checkSms(s(b, "sj"), "01", s(b, "yzm"));
		m.addProperty("yhm", s(b, "yhm"));
		m.addProperty("pwd", md5u(s(b, "pwd")));
		return ok("账户激活成功，请使用用户名或证件号码登录", null);
	}

	static JsonObject reset(JsonObject b) {
		JsonObject m = match(b);
		if (!m.has("pwd")) {
			throw new Refuse("该账户尚未激活，请先激活账户");
		}
		newPwd(s(b, "pwd"), s(b, "pwd2"));
		checkSms(s(b, "sj"), "02", s(b, "yzm"));
		m.addProperty("pwd", md5u(s(b, "pwd")));
		return ok("密码重置成功，请使用新密码登录", null);
	}

	static JsonObject authenticate(JsonObject b) {
		String sj = identity(b);
		checkSms(sj, "03", s(b, "yzm"));
		member(s(b, "sfz")).addProperty("sfrz", "1");
		return ok("身份认证成功", null);
	}

	/** gr_gjjzl：首页与个人账户读的全部字段，无贷款时 hth 为 "" */
	static JsonObject info(JsonObject m) {
		JsonObject r = new JsonObject();
		r.addProperty("khh", s(m, "gjjbh"));
		r.addProperty("gjjbh", s(m, "gjjbh"));
		r.addProperty("hm", s(m, "xm"));
		r.addProperty("dwmc", s(m, "dwmc"));
		r.addProperty("zt", s(m, "zt"));
		r.addProperty("zhye", s(m, "zhye"));
		r.addProperty("gze", s(m, "gze"));
		r.addProperty("dwjcbl", s(m, "dwjcbl"));
		r.addProperty("grjcbl", s(m, "grjcbl"));
		r.addProperty("dwyhjje", money(d(m, "gze") * d(m, "dwjcbl") / 100));
		r.addProperty("gryhjje", money(d(m, "gze") * d(m, "grjcbl") / 100));
		r.addProperty("khrq", s(m, "khrq"));
		r.addProperty("sjhm", s(m, "sjhm"));
		r.addProperty("sfz", s(m, "sfz"));
		r.addProperty("sfzh", s(m, "sfz"));
		r.addProperty("hth", s(m.getAsJsonObject("loan"), "hth"));
		return r;
	}

	static JsonObject phoneSms(JsonObject m, JsonObject b) {
		checkPwd(m, s(b, "pwd"));
		if (!s(b, "sj").equals(s(m, "sjhm"))) {
			throw new Refuse("原手机号码与预留号码不符");
		}
		return sendSms(s(b, "sj"), "04");
	}

	static JsonObject changePassword(JsonObject m, JsonObject b) {
		if (!md5u(s(b, "oldpwd")).equals(s(m, "pwd"))) {
			throw new Refuse("原密码不正确");
		}
		newPwd(s(b, "pwd"), s(b, "pwd2"));
		m.addProperty("pwd", md5u(s(b, "pwd")));
		sessions.values().removeIf(x -> x == m);
		return ok("密码修改成功，请重新登录", null);
	}

	static JsonObject changePhone(JsonObject m, JsonObject b) {
		checkPwd(m, s(b, "pwd"));
		String sj = s(b, "newsj");
		if (!isPhone(sj)) {
			throw new Refuse("请输入正确的新手机号码");
		}
		if (sj.equals(s(m, "sjhm"))) {
			throw new Refuse("新手机号码与原号码相同");
		}
		checkSms(s(m, "sjhm"), "04", s(b, "yzm"));
		m.addProperty("sjhm", sj);
		return ok("手机号码修改成功", null);
	}

	static JsonObject changeCard(JsonObject m, JsonObject b) {
		if (bankName(s(b, "hb")).isEmpty()) {
			throw new Refuse("请选择银行");
		}
		if (!s(b, "kh").matches("\\d{12,19}")) {
			throw new Refuse("银行卡号格式不正确");
		}
		checkSms(s(b, "sj_yh"), "05", s(b, "yzm"));
		JsonObject card = new JsonObject();
		card.addProperty("hb", s(b, "hb"));
		card.addProperty("kh", s(b, "kh"));
		card.addProperty("sj", s(b, "sj_yh"));
		m.add("card", card);
		return ok("银行卡变更成功", null);
	}
}
