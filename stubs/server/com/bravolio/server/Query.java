// 服务端替身：代替住房公积金中心的后台（真实后台在此无法获得）。
// 本文件：个人查询（账户明细、缴存、提取、贷款进度/合同/还款明细）与还款计划计算。
package com.bravolio.server;

import static com.bravolio.server.ZsgjjServer.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Answers a logged-in member's account, deposit, withdrawal and loan queries from the loaded data.
 * ledger rebuilds past balances backwards from the current balance. schedule derives the repayment
 * plan that loanSchedule, owed, repaid and coming filter against today's date, and calculator runs
 * the same schedule for a trial loan.
 */
class Query {
	static final String NOT_REACHED = "1900-01-01";

	static String tqName(String sxdm) {
		return s(find(data, "tqsx", "sxdm", sxdm), "sxmc");
	}

	static String pct(double rate) {
		return BigDecimal.valueOf(rate).stripTrailingZeros().toPlainString();
	}

	/** 账户流水：缴存（+）和已办结的提取（-），按日期升序；余额由当前余额倒推 */
	static List<JsonObject> ledger(JsonObject m) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject j : list(m, "jc")) {
			String yy = s(j, "yy").isEmpty() ? "汇缴" : s(j, "yy"), rq = s(j, "rq");
			JsonObject x = new JsonObject();
			x.addProperty("jyrq", rq);
			x.addProperty("zy", yy + ym(rq));
			x.addProperty("fse", money(d(j, "dw") + d(j, "gr")));
			x.addProperty("dwje", money(d(j, "dw")));
			x.addProperty("grje", money(d(j, "gr")));
			x.addProperty("jjyy", yy);
			x.addProperty("ssny", ym(rq));
			r.add(x);
		}
		for (JsonObject t : list(m, "tq")) {
			if ("3".equals(s(t, "zt"))) {
				JsonObject x = new JsonObject();
				x.addProperty("jyrq", s(t, "sqrq"));
				x.addProperty("zy", tqName(s(t, "zqyy")));
				x.addProperty("fse", money(-d(t, "zqje")));
				r.add(x);
			}
		}
		r.sort(Comparator.comparing(x -> s(x, "jyrq")));
		double ye = d(m, "zhye");
		for (int i = r.size() - 1; i >= 0; i--) {
			r.get(i).addProperty("ye", money(ye));
			ye -= d(r.get(i), "fse");
		}
		return r;
	}

	static JsonObject history(JsonObject m, JsonObject b) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject x : ledger(m)) {
			if (inRange(s(x, "jyrq"), b)) {
				r.add(x);
			}
		}
		return ok("", rows(r, "jyrq", b));
	}

	static JsonObject deposits(JsonObject m, JsonObject b) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject x : ledger(m)) {
			if (x.has("dwje") && inRange(s(x, "jyrq"), b)) {
				JsonObject y = new JsonObject();
				y.addProperty("csrq", s(x, "jyrq"));
				y.addProperty("dwje", s(x, "dwje"));
				y.addProperty("grje", s(x, "grje"));
				y.addProperty("jjyyname", s(x, "jjyy"));
				y.addProperty("ztname", "已入账");
				r.add(y);
			}
		}
		return ok("", rows(r, "csrq", b));
	}

	static JsonObject withdrawals(JsonObject m, JsonObject b) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject t : list(m, "tq")) {
			if ("3".equals(s(t, "zt")) && inRange(s(t, "sqrq"), b)) {
				JsonObject y = new JsonObject();
				y.addProperty("djztname", ztName("3"));
				y.addProperty("zqlb", tqName(s(t, "zqyy")));
				y.addProperty("zqje", s(t, "zqje"));
				y.addProperty("zqjsfs", s(t, "zqjsfs"));
				y.addProperty("djrq", s(t, "sqrq"));
				r.add(y);
			}
		}
		return ok("", rows(r, "djrq", b));
	}

	// ---------- 贷款 ----------

	/** 还款计划，最后一行为合计（lx、bxhj 为累计利息和还款总额） */
	static List<JsonObject> schedule(double p, int n, double rate, boolean equalPrincipal, LocalDate first) {
		List<JsonObject> r = new ArrayList<>();
		double i = rate / 1200, ye = p, sbj = 0, slx = 0;
		double pay = i == 0 ? p / n : p * i * Math.pow(1 + i, n) / (Math.pow(1 + i, n) - 1);
		for (int k = 1; k <= n; k++) {
			double lx = cents(ye * i);
			double bj = k == n ? ye : cents(equalPrincipal ? p / n : pay - lx);
			ye = cents(ye - bj);
			sbj = cents(sbj + bj);
			slx = cents(slx + lx);
			r.add(row(String.valueOf(k), first.plusMonths(k - 1).toString(), bj, lx, ye, rate));
		}
		r.add(row("合计", "", sbj, slx, 0, rate));
		return r;
	}

	static JsonObject row(String qc, String hkrq, double bj, double lx, double ye, double rate) {
		JsonObject x = new JsonObject();
		x.addProperty("qc", qc);
		x.addProperty("hkrq", hkrq);
		x.addProperty("bj", money(bj));
		x.addProperty("lx", lx);
		x.addProperty("bxhj", money(bj + lx));
		x.addProperty("ye", money(ye));
		x.addProperty("nll", pct(rate));
		return x;
	}

	/** 已发放贷款的逐期计划（不含合计行），未发放为空 */
	static List<JsonObject> loanSchedule(JsonObject loan) {
		LocalDate rz = date(s(loan, "rzrq"));
		if (rz == null) {
			return new ArrayList<>();
		}
		List<JsonObject> r = schedule(d(loan, "jkje"), (int) d(loan, "qs"), d(loan, "ll"), "02".equals(s(loan, "hkfs")), rz.plusMonths(1));
		r.remove(r.size() - 1);
		return r;
	}

	/** 当前未还本金 */
	static double owed(JsonObject loan) {
		double ye = loan == null || date(s(loan, "rzrq")) == null ? 0 : d(loan, "jkje");
		for (JsonObject x : loanSchedule(loan)) {
			if (s(x, "hkrq").compareTo(today.toString()) <= 0) {
				ye = d(x, "ye");
			}
		}
		return ye;
	}

	static JsonObject ownLoan(JsonObject m, JsonObject b) {
		JsonObject loan = m.getAsJsonObject("loan");
		if (loan == null || !s(loan, "hth").equals(s(b, "hth"))) {
			throw new Refuse("未查询到该贷款合同信息");
		}
		return loan;
	}

	static JsonObject progress(JsonObject m) {
		JsonObject loan = m.getAsJsonObject("loan");
		if (loan == null) {
			throw new Refuse("您目前没有贷款信息");
		}
		JsonObject r = new JsonObject();
		r.addProperty("hth", s(loan, "hth"));
		r.addProperty("djrq", s(loan, "djrq"));
		String zt = "已受理";
		for (String[] k : new String[][] {{"shrq", "审核通过"}, {"dyrq", "抵押已办结"}, {"rzrq", "已放款"}}) {
			boolean done = loan.has(k[0]);
			r.addProperty(k[0], done ? s(loan, k[0]) : NOT_REACHED);
			zt = done ? k[1] : zt;
		}
		r.addProperty("zt", zt);
		return ok("", r);
	}

	static JsonObject contract(JsonObject m, JsonObject b) {
		JsonObject loan = ownLoan(m, b);
		JsonObject h = loan.has("ht") ? loan.getAsJsonObject("ht").deepCopy() : new JsonObject();
		JsonObject po = spouse(m);
		List<JsonObject> plan = loanSchedule(loan);
		LocalDate rz = date(s(loan, "rzrq"));
		String[][] kv = {{"xm", s(m, "xm")}, {"sfz", s(m, "sfz")}, {"khh", s(m, "gjjbh")}, {"sj", s(m, "sjhm")},
				{"gzdw", s(m, "dwmc")}, {"yjce", money(d(m, "gze") * (d(m, "dwjcbl") + d(m, "grjcbl")) / 100)},
				{"jcbl", s(m, "grjcbl")}, {"poxm", s(po, "xm")}, {"pozjlx", po == null ? "" : "身份证"}, {"pozjhm", s(po, "sfz")},
				{"jkje", s(loan, "jkje")}, {"jkqx", s(loan, "qs")}, {"ll", s(loan, "ll")}, {"hth", s(loan, "hth")},
				{"hkfs", "02".equals(s(loan, "hkfs")) ? "等额本金" : "等额本息"}, {"qhkje", plan.isEmpty() ? "" : s(plan.get(0), "bxhj")},
				{"qsrq", s(loan, "rzrq")}, {"dqrq", rz == null ? "" : rz.plusMonths((long) d(loan, "qs")).toString()},
				{"slrq", s(loan, "djrq")}, {"yhzh", s(loan, "hkzh")}, {"hkzh", s(loan, "hkzh")},
				{"zhdkhth", ""}, {"zhdkje", ""}, {"zhdkll", ""}};
		for (String[] x : kv) {
			h.addProperty(x[0], x[1]);
		}
		JsonObject r = new JsonObject();
		r.add("htxx", h);
		return ok("", r);
	}

	/** 还款明细：已到期的各期；没有则 hkmx 为 null */
	static JsonObject repaid(JsonObject m, JsonObject b) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject x : loanSchedule(ownLoan(m, b))) {
			String day = s(x, "hkrq");
			if (day.compareTo(today.toString()) <= 0 && inRange(day, b)) {
				JsonObject y = new JsonObject();
				y.addProperty("hkrq", day);
				y.addProperty("mxlxcn", "正常还款");
				y.addProperty("qhbj", s(x, "bj"));
				y.addProperty("qhlx", money(d(x, "lx")));
				y.addProperty("bxhj", s(x, "bxhj"));
				r.add(y);
			}
		}
		return ok("", wrap("hkmx", r.isEmpty() ? JsonNull.INSTANCE : rows(r, "hkrq", b)));
	}

	/** 未来还款：今天以后的各期，按日期升序；没有则 wlhkmx 为 null */
	static JsonObject coming(JsonObject m, JsonObject b) {
		List<JsonObject> r = new ArrayList<>();
		for (JsonObject x : loanSchedule(ownLoan(m, b))) {
			if (s(x, "hkrq").compareTo(today.toString()) > 0) {
				r.add(x);
			}
		}
		return ok("", wrap("wlhkmx", r.isEmpty() ? JsonNull.INSTANCE : rows(r, "hkrq", wrap("order", new com.google.gson.JsonPrimitive("asc")))));
	}

	static JsonObject wrap(String key, JsonElement v) {
		JsonObject o = new JsonObject();
		o.add(key, v);
		return o;
	}

	/** 还款计划试算（gr_hkjhsx）："01" 等额本息，"02" 等额本金；5 年以内和以上两档利率取自数据文件 */
	static JsonObject calculator(JsonObject b) {
		double p = d(b, "jkje");
		int n = (int) d(b, "dkqs");
		if (n <= 0) {
			n = (int) (d(b, "dknx") * 12);
		}
		if (p <= 0) {
			throw new Refuse("请输入正确的贷款金额");
		}
		if (n < 1 || n > 360) {
			throw new Refuse("贷款期限须在1至360个月之间");
		}
		String hkfs = s(b, "hkfs");
		if (!hkfs.equals("01") && !hkfs.equals("02")) {
			throw new Refuse("请选择还款方式");
		}
		double rate = d(data.getAsJsonObject("dkll"), n <= 60 ? "le5" : "gt5");
		List<JsonObject> r = schedule(p, n, rate, hkfs.equals("02"), today.plusMonths(1));
		JsonObject body = new JsonObject();
		body.addProperty("total", r.size());
		JsonArray a = new JsonArray();
		r.forEach(a::add);
		body.add("rows", a);
		return ok("试算完成：贷款" + money(p) + "元，" + n + "期，年利率" + pct(rate) + "%", body);
	}
}
