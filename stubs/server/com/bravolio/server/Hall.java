// 服务端替身：代替住房公积金中心的后台（真实后台在此无法获得）。
// 本文件：综合业务厅——提取申请、贷款额度试算、短信订阅、缴存证明、还款协议、异地贷款证明。
package com.bravolio.server;

import static com.bravolio.server.ZsgjjServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

class Hall {

	static JsonObject card(JsonObject m) {
		return m.getAsJsonObject("card");
	}

	static void add(JsonObject m, String key, JsonObject row) {
		if (!m.has(key)) {
			m.add(key, new JsonArray());
		}
		m.getAsJsonArray(key).add(row);
	}

	/** 检查结果行 {ywmc, cxjg, ywid, cxzt} */
	static void check(JsonArray a, String ywmc, String cxjg, boolean pass) {
		JsonObject x = new JsonObject();
		x.addProperty("ywmc", ywmc);
		x.addProperty("cxjg", cxjg);
		x.addProperty("ywid", String.valueOf(a.size() + 1));
		x.addProperty("cxzt", pass ? "1" : "0");
		a.add(x);
	}

	/** 校验流水号：check/load 发出，add 时必须原样带回 */
	static String issueChk(JsonObject m, String kind) {
		String chk = newId("CHK");
		m.addProperty("_chk" + kind, chk);
		return chk;
	}

	static void checkChk(JsonObject m, JsonObject b, String kind) {
		if (s(m, "_chk" + kind).isEmpty() || !s(m, "_chk" + kind).equals(s(b, "chklsh"))) {
			throw new Refuse("校验信息已失效，请重新办理");
		}
	}

	// ---------- 提取 ----------

	/** 该提取类型的可提取金额；不符合条件时拒绝 */
	static double kzqje(JsonObject m, JsonObject t) {
		if (!"正常".equals(s(m, "zt"))) {
			throw new Refuse("账户状态为" + s(m, "zt") + "，不能办理提取");
		}
		double ye = d(m, "zhye");
		switch (s(t, "sxdm")) {
			case "02":
				double owed = Query.owed(m.getAsJsonObject("loan"));
				if (owed <= 0) {
					throw new Refuse("您没有未结清的公积金贷款，不能办理偿还贷款提取");
				}
				return Math.min(ye, owed);
			case "04":
				if (age(s(m, "sfz")) < 60) {
					throw new Refuse("未达到法定退休年龄，不能办理离休退休提取");
				}
				return ye;
			default:
				if (!t.has("xe")) {
					return ye;
				}
				double left = d(t, "xe");
				for (JsonObject x : list(m, "tq")) {
					if ("3".equals(s(x, "zt")) && s(x, "zqyy").equals(s(t, "sxdm")) && s(x, "sqrq").startsWith(today.getYear() + "-")) {
						left -= d(x, "zqje");
					}
				}
				if (left <= 0) {
					throw new Refuse("本年度" + s(t, "sxmc") + "额度已用完");
				}
				return Math.min(ye, left);
		}
	}

	static JsonObject tqType(JsonObject b) {
		JsonObject t = find(data, "tqsx", "sxdm", s(b, "tqlx"));
		if (t == null) {
			throw new Refuse("请选择提取类型");
		}
		return t;
	}

	static JsonObject tqQuery(JsonObject m, JsonObject b) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject t : list(m, "tq")) {
			if (inRange(s(t, "sqrq"), b)) {
				JsonObject x = t.deepCopy();
				x.addProperty("skyh", t.has("skyh") ? s(t, "skyh") : bankName(s(card(m), "hb")));
				x.addProperty("skzh", t.has("skzh") ? s(t, "skzh") : s(card(m), "kh"));
				x.addProperty("zqyyname", Query.tqName(s(t, "zqyy")));
				x.addProperty("ztname", ztName(s(t, "zt")));
				x.addProperty("beiz", s(t, "beiz"));
				r.add(x);
			}
		}
		return ok("", rows(r, "sqrq", b));
	}

	static JsonObject tqDelete(JsonObject m, JsonObject b) {
		JsonObject t = find(m, "tq", "lsh", s(b, "lsh"));
		if (t == null) {
			throw new Refuse("未找到该提取申请");
		}
		if ("3".equals(s(t, "zt"))) {
			throw new Refuse("已办结的申请不能删除");
		}
		m.getAsJsonArray("tq").remove(t);
		return ok("删除成功", null);
	}

	static JsonObject tqCheck(JsonObject m, JsonObject b) {
		JsonObject t = tqType(b);
		double kz = kzqje(m, t);
		JsonObject po = spouse(m), r = new JsonObject(), dj = new JsonObject();
		String hy = s(m, "hy").isEmpty() ? "未知" : s(m, "hy");
		int times = 0;
		for (JsonObject x : list(m, "tq")) {
			times += "3".equals(s(x, "zt")) && s(x, "sqrq").startsWith(today.getYear() + "-") ? 1 : 0;
		}
		r.addProperty("chklsh", issueChk(m, "tq"));
		r.addProperty("hychk", hy);
		r.addProperty("hylx", hy.equals("已婚") ? "yh" : hy.equals("未婚") ? "wh" : "");
		r.addProperty("poxm", s(po, "xm"));
		r.addProperty("posfz", s(po, "sfz"));
		JsonArray chk = new JsonArray();
		check(chk, "账户状态", s(m, "zt"), true);
		check(chk, "婚姻状况", hy, true);
		check(chk, "本年度已提取", times + "次", true);
		r.add("datachk", chk);
		String[][] kv = {{"zhye", s(m, "zhye")}, {"kzqje", money(kz)}, {"skyhname", bankName(s(card(m), "hb"))},
				{"skhm", s(m, "xm")}, {"skzh", s(card(m), "kh")}, {"lxdh", s(m, "sjhm")}, {"zqyy", s(t, "sxdm")},
				{"zqlb", s(t, "zqlb")}, {"jgmc", s(list(data, "centres").get(0), "jgmc")}, {"sfz", s(m, "sfz")}};
		for (String[] x : kv) {
			dj.addProperty(x[0], x[1]);
		}
		r.add("djxx", dj);
		return ok("提取条件校验通过", r);
	}

	static JsonObject tqAdd(JsonObject m, JsonObject b) {
		JsonObject t = tqType(b);
		double je = d(b, "tqje");
		if (je <= 0 || je > kzqje(m, t) + 0.001) {
			throw new Refuse("提取金额超过可提取金额");
		}
		String hylx = s(b, "hylx");
		if (!hylx.equals("yh") && !hylx.equals("wh")) {
			throw new Refuse("请选择婚姻状况");
		}
		if (hylx.equals("yh") && (s(b, "poxm").isEmpty() || s(b, "posfz").isEmpty())) {
			throw new Refuse("请填写配偶姓名和证件号码");
		}
		checkChk(m, b, "tq");
		checkSms(s(b, "sj"), "06", s(b, "yzm"));
		m.remove("_chktq");
		JsonObject row = new JsonObject();
		String[][] kv = {{"lsh", newId("TQ")}, {"sqrq", today.toString()}, {"zqyy", s(t, "sxdm")}, {"zqje", money(je)},
				{"zt", "1"}, {"zqjsfs", "转账"}, {"skyh", bankName(s(card(m), "hb"))},
				{"skzh", s(b, "skzh").isEmpty() ? s(card(m), "kh") : s(b, "skzh")}, {"lxdh", s(b, "sj")},
				{"hylx", hylx}, {"poxm", s(b, "poxm")}, {"posfz", s(b, "posfz")}};
		for (String[] x : kv) {
			row.addProperty(x[0], x[1]);
		}
		add(m, "tq", row);
		return ok("提取申请已提交，请等待审核", null);
	}

	// ---------- 贷款额度试算 ----------

	static JsonObject personInfo(JsonObject m, JsonObject b) {
		boolean po = "po".equals(s(b, "sf"));
		JsonObject p = po ? member(s(b, "zdrzjhm")) : m;
		if (p == null) {
			throw new Refuse("未查询到该配偶的住房公积金缴存信息");
		}
		if (po && p == m) {
			throw new Refuse("配偶证件号码不能是本人的证件号码");
		}
		JsonObject r = new JsonObject();
		r.addProperty("xm", s(p, "xm"));
		r.addProperty("sfz", po ? "" : s(p, "sfz"));
		r.addProperty("nl", String.valueOf(age(s(p, "sfz"))));
		r.addProperty("jcjs", s(p, "gze"));
		r.addProperty("jcbl", s(p, "grjcbl"));
		r.addProperty("yjce", money(d(p, "gze") * (d(p, "dwjcbl") + d(p, "grjcbl")) / 100));
		return ok("", r);
	}

	/**
	 * 可贷额度取三者最小：账户余额（含配偶）的 15 倍；月缴存基数（含配偶）一半用于还款、按最长年限和利率折现；
	 * 上限 60 万（有配偶 80 万，绿色建筑上浮 20%）。年限到 65 岁为止，首套最长 30 年、二套 20 年。
	 */
	static JsonObject loanLimit(JsonObject m, JsonObject b) {
		if (!s(b, "zdrzjhm").isEmpty() && !s(b, "zdrzjhm").equals(s(m, "sfz"))) {
			throw new Refuse("借款人信息与登录职工不符");
		}
		JsonObject po = s(b, "pozjhm").isEmpty() ? null : member(s(b, "pozjhm"));
		if (!s(b, "pozjhm").isEmpty() && (po == null || po == m)) {
			throw new Refuse("未查询到该配偶的住房公积金缴存信息");
		}
		boolean second = "21".equals(s(b, "etf"));
		int qx = Math.min(second ? 20 : 30, 65 - age(s(m, "sfz")));
		if (qx < 1) {
			throw new Refuse("借款人年龄已超过贷款年限要求");
		}
		double rate = d(data.getAsJsonObject("dkll"), (second ? "ef_" : "") + (qx <= 5 ? "le5" : "gt5"));
		double i = rate / 1200, n = qx * 12;
		double byBalance = (d(m, "zhye") + d(po, "zhye")) * 15;
		double byIncome = (d(m, "gze") + d(po, "gze")) * 0.5 * (1 - Math.pow(1 + i, -n)) / i;
		double cap = (po == null ? 600000 : 800000) * ("1".equals(s(b, "lsjz")) ? 1.2 : 1);
		double je = Math.floor(Math.min(cap, Math.min(byBalance, byIncome)) / 1000) * 1000;
		JsonObject r = new JsonObject();
		r.addProperty("je_max", money(je));
		r.addProperty("qx_max", String.valueOf(qx));
		r.addProperty("dkll", Query.pct(rate));
		return ok("额度试算完成", r);
	}

	// ---------- 短信订阅 ----------

	static JsonObject smsQuery(JsonObject m) {
		JsonObject r = new JsonObject(), jb = new JsonObject(), mx = new JsonObject();
		JsonObject sub = m.has("dxdy") ? m.getAsJsonObject("dxdy") : new JsonObject();
		jb.addProperty("sj", s(m, "sjhm"));
		JsonArray rows = new JsonArray();
		for (JsonObject t : list(data, "dxlb")) {
			JsonObject x = t.deepCopy();
			x.addProperty("flag", (int) d(sub, s(t, "ywdl")));
			rows.add(x);
		}
		mx.addProperty("total", rows.size());
		mx.add("rows", rows);
		r.add("jbxx", jb);
		r.add("mxxx", mx);
		return ok("", r);
	}

	static JsonObject smsSubmit(JsonObject m, JsonObject b) {
		JsonObject sub = new JsonObject();
		for (String part : s(b, "dxdy_list").split("\\|")) {
			String[] kv = part.split("=");
			if (kv.length != 2 || find(data, "dxlb", "ywdl", kv[0]) == null || !kv[1].matches("[01]")) {
				throw new Refuse("订阅数据格式不正确");
			}
			sub.addProperty(kv[0], Integer.parseInt(kv[1]));
		}
		m.add("dxdy", sub);
		return ok("短信订阅设置成功", null);
	}

	// ---------- 缴存证明 ----------

	static List<JsonObject> depositRows(JsonObject m) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject x : Query.ledger(m)) {
			if (x.has("dwje")) {
				JsonObject y = x.deepCopy();
				y.addProperty("xh", String.valueOf(r.size() + 1));
				y.addProperty("jzrq", s(x, "jyrq"));
				r.add(y);
			}
		}
		return r;
	}

	static JsonObject depositCert(JsonObject m) {
		List<JsonObject> r = depositRows(m);
		JsonObject mx = new JsonObject();
		mx.addProperty("total", String.valueOf(r.size()));
		JsonArray a = new JsonArray();
		r.forEach(a::add);
		mx.add("rows", a);
		JsonObject body = new JsonObject();
		body.add("mxxx", mx);
		return ok("", body);
	}

	// ---------- 还款协议（dklx G：gr_gjjhfxy，T：gr_txhfxy） ----------

	static JsonObject xyQuery(JsonObject m, String dklx) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject x : list(m, "xy")) {
			if (s(x, "dklx").equals(dklx)) {
				JsonObject y = new JsonObject();
				boolean ty = "ty".equals(s(x, "sqlx"));
				y.addProperty("lsh", s(x, "lsh"));
				y.addProperty("hth", x.has("hth") ? s(x, "hth") : s(m.getAsJsonObject("loan"), "hth"));
				y.addProperty("zhhfgx", "10".equals(s(x, "sqr")) ? "配偶" : "本人");
				y.addProperty("zt", s(x, "zt"));
				y.addProperty("ztname", ztName(s(x, "zt")));
				y.addProperty("beiz", x.has("beiz") ? s(x, "beiz") : ty ? "终止登记" : "签约登记");
				y.addProperty("qsny", ym(LocalDate.parse(s(x, "djrq")).plusMonths(1).toString()));
				y.addProperty("djrq", s(x, "djrq"));
				r.add(y);
			}
		}
		return ok("", rows(r, "djrq", new JsonObject()));
	}

	static JsonObject xyDelete(JsonObject m, JsonObject b) {
		JsonObject x = find(m, "xy", "lsh", s(b, "lsh"));
		if (x == null) {
			throw new Refuse("未找到该协议申请");
		}
		if ("3".equals(s(x, "zt"))) {
			throw new Refuse("已办结的协议不能删除");
		}
		m.getAsJsonArray("xy").remove(x);
		return ok("删除成功", null);
	}

	static JsonObject xyLoad(JsonObject m, JsonObject b, String dklx) {
		JsonObject loan = m.getAsJsonObject("loan");
		if (Query.owed(loan) <= 0) {
			throw new Refuse("您没有未结清的公积金贷款，不能办理还款协议");
		}
		if (!s(b, "sqlx").equals("sqdj") && !s(b, "sqlx").equals("ty")) {
			throw new Refuse("请选择登记类型");
		}
		JsonObject po = spouse(m), payer = m;
		if ("10".equals(s(b, "hth"))) {
			if (po == null || !s(po, "sfz").equals(s(b, "sfz")) || !s(po, "xm").equals(s(b, "sqr"))) {
				throw new Refuse("配偶信息与登记的配偶信息不符");
			}
			payer = po;
		} else if (!"01".equals(s(b, "hth"))) {
			throw new Refuse("请选择还款关系");
		}
		JsonObject next = null;
		int left = 0;
		for (JsonObject x : Query.loanSchedule(loan)) {
			if (s(x, "hkrq").compareTo(today.toString()) > 0) {
				next = next == null ? x : next;
				left++;
			}
		}
		JsonObject r = new JsonObject();
		JsonObject ht = loan.has("ht") ? loan.getAsJsonObject("ht") : null;
		String[][] kv = {{"hth", s(loan, "hth")}, {"dklx", dklx}, {"hfgx", s(b, "hth")},
				{"hfxm", s(payer, "xm")}, {"hfsfz", s(payer, "sfz")}, {"hfzh", s(payer, "gjjbh")},
				{"hfye", s(payer, "zhye")}, {"hfbdye", s(payer, "zhye")}, {"hfgze", s(payer, "gze")},
				{"zdrxm", s(m, "xm")}, {"zdrsfz", s(m, "sfz")}, {"zdrkhh", s(m, "gjjbh")},
				{"poxm", s(po, "xm")}, {"pozjhm", s(po, "sfz")}, {"pokhh", s(po, "gjjbh")},
				{"jkje", s(loan, "jkje")}, {"jkqx", s(loan, "qs")}, {"syqs", String.valueOf(left)},
				// 本屏以 "01" 显示等额本金，其余显示等额本息（与计算器的编码相反）
				{"hkfs", "02".equals(s(loan, "hkfs")) ? "01" : "02"},
				{"qhkje", s(next, "bxhj")}, {"xyhkrq", s(next, "hkrq")},
				{"hkhm", s(m, "xm")}, {"hkyh", s(card(m), "hb")}, {"hkzh", s(loan, "hkzh")},
				{"wtdkyh", s(ht, "wtdkyh")}, {"wtdkyhmc", s(ht, "wtdkyh")}, {"chklsh", issueChk(m, "xy")}};
		for (String[] x : kv) {
			r.addProperty(x[0], x[1]);
		}
		JsonArray chk = new JsonArray();
		check(chk, "贷款状态", "正常还款", true);
		check(chk, "逾期情况", "无逾期", true);
		check(chk, "划款人账户状态", s(payer, "zt"), "正常".equals(s(payer, "zt")));
		r.add("datachk", chk);
		return ok("", r);
	}

	static JsonObject xyAdd(JsonObject m, JsonObject b, String dklx) {
		if (!s(b, "hth").equals(s(m.getAsJsonObject("loan"), "hth"))) {
			throw new Refuse("贷款合同号不符");
		}
		if (!s(b, "sqr").matches("01|10") || !s(b, "sqlx").matches("sqdj|ty")) {
			throw new Refuse("申请信息不完整");
		}
		checkChk(m, b, "xy");
		m.remove("_chkxy");
		JsonObject row = new JsonObject();
		String[][] kv = {{"lsh", newId("XY")}, {"dklx", dklx}, {"hth", s(b, "hth")}, {"sqr", s(b, "sqr")},
				{"sqlx", s(b, "sqlx")}, {"zt", "0"}, {"djrq", today.toString()}, {"hkhm", s(b, "hkhm")},
				{"hkyh", s(b, "hkyh")}, {"hkzh", s(b, "hkzh")}, {"lcye", s(b, "lcye")}};
		for (String[] x : kv) {
			row.addProperty(x[0], x[1]);
		}
		add(m, "xy", row);
		return ok("保存成功", null);
	}

	static JsonObject xySubmit(JsonObject m, JsonObject b) {
		JsonObject x = find(m, "xy", "lsh", s(b, "lsh"));
		if (x == null || !"0".equals(s(x, "zt"))) {
			throw new Refuse("未找到待提交的协议申请");
		}
		x.addProperty("zt", "1");
		return ok("协议申请已提交，请等待审核", null);
	}

	// ---------- 异地贷款证明 ----------

	static JsonObject zmQuery(JsonObject m) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject x : list(m, "zm")) {
			JsonObject y = x.deepCopy();
			y.addProperty("hm", s(m, "xm"));
			y.addProperty("zhzt", s(m, "zt"));
			r.add(y);
		}
		return ok("", rows(r, "djrq", new JsonObject()));
	}

	/** 申请条件信息（load），也是证明 PDF 的内容 */
	static JsonObject zmInfo(JsonObject m) {
		JsonObject r = new JsonObject();
		if (!"正常".equals(s(m, "zt"))) {
			r.addProperty("hm", "");
			r.addProperty("msg", "账户状态异常，不能申请异地贷款证明");
			return r;
		}
		List<LocalDate> months = new ArrayList<>();
		for (JsonObject x : depositRows(m)) {
			months.add(0, LocalDate.parse(s(x, "jzrq")).withDayOfMonth(1));
		}
		LocalDate end = months.isEmpty() ? null : months.get(0), start = end;
		for (LocalDate x : months) {
			if (x.equals(start.minusMonths(1))) {
				start = x;
			} else if (!x.equals(start)) {
				break;
			}
		}
		JsonObject loan = m.getAsJsonObject("loan");
		boolean lent = loan != null && loan.has("rzrq");
		String[][] kv = {{"hm", s(m, "xm")}, {"zhzjlx", "身份证"}, {"zjhm", s(m, "sfz")}, {"khh", s(m, "gjjbh")},
				{"dwmc", s(m, "dwmc")}, {"khrq", s(m, "khrq")}, {"gjjzt", s(m, "zt")},
				{"lxksny", start == null ? "" : ym(start.toString())}, {"lxjzny", end == null ? "" : ym(end.toString())},
				{"jcjs", s(m, "gze")}, {"dwjcbl", s(m, "dwjcbl")}, {"grjcbl", s(m, "grjcbl")},
				{"yjce", money(d(m, "gze") * (d(m, "dwjcbl") + d(m, "grjcbl")) / 100)}, {"dqye", s(m, "zhye")},
				{"dkcs", lent ? "1" : "0"}, {"ljdkje", money(lent ? d(loan, "jkje") : 0)},
				{"whdkje", money(Query.owed(loan))}, {"msg", ""}};
		for (String[] x : kv) {
			r.addProperty(x[0], x[1]);
		}
		return r;
	}

	static JsonObject zmDelete(JsonObject m, JsonObject b) {
		JsonObject x = find(m, "zm", "bh", s(b, "ywid"));
		if (x == null) {
			throw new Refuse("未找到该异地贷款证明");
		}
		m.getAsJsonArray("zm").remove(x);
		return ok("删除成功", null);
	}

	static JsonObject province(JsonObject b) {
		JsonObject p = find(data, "provinces", "id", s(b, "ydksf"));
		if (p == null) {
			throw new Refuse("请选择省份");
		}
		return p;
	}

	static JsonObject cities(JsonObject b) {
		JsonObject r = new JsonObject();
		r.add("rows", province(b).get("cities"));
		return ok("", r);
	}

	static JsonObject zmAdd(JsonObject m, JsonObject b) {
		if (find(province(b), "cities", "id", s(b, "ydkcs")) == null) {
			throw new Refuse("请选择城市");
		}
		if (s(b, "ydkzx").trim().isEmpty()) {
			throw new Refuse("请填写预贷款中心名称");
		}
		if (!zmInfo(m).has("zjhm")) {
			throw new Refuse(s(zmInfo(m), "msg"));
		}
		JsonObject row = new JsonObject();
		String[][] kv = {{"bh", newId("YD")}, {"ydksf", s(b, "ydksf")}, {"ydkcs", s(b, "ydkcs")},
				{"ydkzx", s(b, "ydkzx").trim()}, {"djrq", today.toString()}, {"zt", "1"}, {"zhdyzt", "未打印"}, {"dyrq", ""}};
		for (String[] x : kv) {
			row.addProperty(x[0], x[1]);
		}
		add(m, "zm", row);
		return ok("异地贷款证明申请成功", null);
	}
}
