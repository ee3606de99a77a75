// 服务端替身：代替住房公积金中心的后台（真实后台在此无法获得）。
// 本文件：按职工数据现做缴存证明和异地贷款证明的单页 PDF（手写最小 PDF；中文用 STSong-Light + UniGB-UCS2-H，
// ASCII 文字用 Helvetica 明文写入页面流）。
package com.bravolio.server;

import static com.bravolio.server.ZsgjjServer.*;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a one-page PDF for either the deposit certificate ("jczm") or, for any other kind, the
 * off-site loan certificate: make gathers the text lines from the member record, and write lays
 * them out from the top of the page and emits the objects, cross-reference table and trailer
 * itself.
 */
class Pdf {

	static byte[] make(String kind, JsonObject m, String bh) {
		List<String> l = new ArrayList<>();
		if (kind.equals("jczm")) {
			l.add("住房公积金缴存证明");
			l.add("姓名：" + s(m, "xm") + "    证件号码：" + s(m, "sfz"));
			l.add("个人账号：" + s(m, "gjjbh") + "    账户状态：" + s(m, "zt") + "    开户日期：" + s(m, "khrq"));
			l.add("单位名称：" + s(m, "dwmc"));
			l.add("缴存基数：" + s(m, "gze") + "元    单位比例：" + s(m, "dwjcbl") + "%    个人比例：" + s(m, "grjcbl") + "%");
			l.add("账户余额：" + s(m, "zhye") + "元");
			l.add("");
			l.add("序号   所属年月   单位缴存   个人缴存   发生额   余额");
			List<JsonObject> rows = Hall.depositRows(m);
			for (JsonObject x : rows.subList(Math.max(0, rows.size() - 30), rows.size())) {
				l.add(s(x, "xh") + "   " + s(x, "ssny") + "   " + s(x, "dwje") + "   " + s(x, "grje") + "   " + s(x, "fse") + "   " + s(x, "ye"));
			}
		} else {
			JsonObject i = Hall.zmInfo(m), zm = find(m, "zm", "bh", bh);
			JsonObject p = find(data, "provinces", "id", s(zm, "ydksf"));
			l.add("异地贷款职工住房公积金缴存使用证明");
			l.add("编号：" + bh);
			l.add("姓名：" + s(i, "hm") + "    证件号码：" + s(i, "zjhm"));
			l.add("个人账号：" + s(m, "gjjbh") + "    账户状态：" + s(m, "zt"));
			l.add("单位名称：" + s(i, "dwmc"));
			l.add("连续缴存：" + s(i, "lxksny") + " 至 " + s(i, "lxjzny"));
			l.add("缴存基数：" + s(i, "jcjs") + "元    单位比例：" + s(i, "dwjcbl") + "%    个人比例：" + s(i, "grjcbl") + "%");
			l.add("月缴存额：" + s(i, "yjce") + "元    账户余额：" + s(i, "dqye") + "元");
			l.add("公积金贷款次数：" + s(i, "dkcs") + "    累计贷款金额：" + s(i, "ljdkje") + "元    未还贷款余额：" + s(i, "whdkje") + "元");
			l.add("贷款所在地：" + s(p, "name") + " " + s(find(p, "cities", "id", s(zm, "ydkcs")), "name") + "    贷款中心：" + s(zm, "ydkzx"));
		}
		l.add("");
		l.add("出具日期：" + today + "    " + s(list(data, "centres").get(0), "jgmc"));
		return write(l);
	}

	/** 单页 PDF：每行按 ASCII / 非 ASCII 分段，分别用 F2（明文字符串）和 F1（UCS-2 十六进制） */
	static byte[] write(List<String> lines) {
		StringBuilder cs = new StringBuilder();
		int y = 790;
		for (int n = 0; n < lines.size(); n++) {
			int size = n == 0 ? 16 : 10;
			cs.append("BT ").append(n == 0 ? 160 : 50).append(' ').append(y).append(" Td");
			String t = lines.get(n);
			for (int i = 0; i < t.length();) {
				boolean ascii = t.charAt(i) < 128;
				int j = i;
				StringBuilder run = new StringBuilder();
				while (j < t.length() && (t.charAt(j) < 128) == ascii) {
					char c = t.charAt(j++);
					run.append(ascii ? (c == '(' || c == ')' || c == '\\' ? "\\" + c : String.valueOf(c)) : String.format("%04X", (int) c));
				}
				cs.append(ascii ? " /F2 " : " /F1 ").append(size).append(" Tf ")
						.append(ascii ? "(" + run + ")" : "<" + run + ">").append(" Tj");
				i = j;
			}
			cs.append(" ET\n");
			y -= size + 8;
		}
		String[] objs = {
			"<< /Type /Catalog /Pages 2 0 R >>",
			"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
			"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R /F2 6 0 R >> >> /Contents 7 0 R >>",
			"<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [5 0 R] >>",
			"<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1)"
					+ " /Supplement 2 >> /FontDescriptor 8 0 R /DW 1000 >>",
			"<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
			"<< /Length " + cs.length() + " >>\nstream\n" + cs + "endstream",
			"<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880] /ItalicAngle 0"
					+ " /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>"};
		StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
		StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format("%010d 00000 n \n", pdf.length()));
			pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
		}
		int start = pdf.length();
		pdf.append(xref).append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
				.append(start).append("\n%%EOF\n");
		return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
	}
}
