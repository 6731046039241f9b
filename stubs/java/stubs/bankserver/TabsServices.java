// Stand-in for the bank services the tab pages call (home, life, my page, sign-in calendar):
// phone top-up products, account manager, loan types, notices, daily sign-in and points, the
// avatar upload
// (file/upload1.do keeps the picture; core/mUsrPrtrt.do sets it as the user's; download/image.do
// gives it back), the app's update package of a version the bank lists (download/mbank-<ver>.apk),
// the provinces and cities of the city picker (seeded regions), the credit cards of the logged-in
// customer (credit/mTnuCra.do, the CR cards of the bank's account list), and the other banks'
// builds the bank serves (otherBanks: a bank number with the menus, banners, start pages and
// versions of the bank it is like, its own privacy pages and menu tabs).
// Answers are computed from the request and the data kept (seeded from stubs/bankserver/tabs.json):
// the operator and discount from the phone number, the manager of the user's bank, sign-in records
// kept per user with points growing with the run of consecutive days.
package stubs.bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class TabsServices implements BankServer.Part {

    private final JsonObject data = new JsonParser().parse(new InputStreamReader(
            TabsServices.class.getResourceAsStream("/stubs/bankserver/tabs.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    /** What the bank keeps for these services, one state per bank server (per run). */
    private static final class State {
        /** picture id -> the picture's bytes as uploaded; user id -> the user's picture id. */
        final Map<String, byte[]> pictures = new HashMap<>();
        final Map<String, String> userPictures = new HashMap<>();
        /** user id -> (yyyyMMdd -> points got that day). */
        final Map<String, TreeMap<String, Integer>> signs = new HashMap<>();
    }

    private final Map<BankServer, State> states = new java.util.WeakHashMap<>();
    private State state;

    /**
     * Each other bank of the seed: its own entry in banks and, as copies of the bank it is like
     * (sameAs) under its own number, that bank's versions, menus (with its own menu tabs),
     * banners and start pages.
     */
    @Override
    public void seed(JsonObject bankData) {
        for (Map.Entry<String, JsonElement> b : data.getAsJsonObject("otherBanks").entrySet()) {
            JsonObject bank = b.getValue().getAsJsonObject();
            String like = bank.get("sameAs").getAsString();
            JsonObject entry = new JsonObject();
            entry.add("name", bank.get("name"));
            entry.add("privacy", bank.get("privacy"));
            bankData.getAsJsonObject("banks").add(b.getKey(), entry);
            copy(bankData.getAsJsonArray("versions"), like, b.getKey(), null, "brchId");
            copy(bankData.getAsJsonArray("menus"), like, b.getKey(), bank.getAsJsonObject("menuTabs"), "BANK_NO");
            copy(bankData.getAsJsonArray("banners"), like, b.getKey(), null, "BANK_CODE", "BANK_ORG_CODE");
            copy(bankData.getAsJsonArray("startPages"), like, b.getKey(), null, "BANK_NO");
        }
    }

    /** Adds a copy of each row of bank `like` under bank `no` (a menu's ID takes the new number, its tab the bank's own). */
    private static void copy(JsonArray rows, String like, String no, JsonObject menuTabs, String... bankFields) {
        JsonArray copies = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            if (like.equals(LoginServices.str(row, bankFields[0]))) {
                JsonObject c = row.deepCopy();
                for (String f : bankFields) {
                    c.addProperty(f, no);
                }
                if (menuTabs != null) {
                    c.addProperty("ID", no + LoginServices.str(row, "ID").substring(like.length()));
                    if (menuTabs.has(LoginServices.str(row, "MENU_NO"))) {
                        c.add("MENU_TAB", menuTabs.get(LoginServices.str(row, "MENU_NO")));
                    }
                }
                copies.add(c);
            }
        }
        rows.addAll(copies);
    }

    @Override
    public synchronized JsonObject answer(BankServer bank, String path, Map<String, String> p) {
        state = states.computeIfAbsent(bank, b -> new State());
        switch (path) {
            case "credit/mTnuCra.do":
                return creditCards(bank, p);
            case "core/qryTopUpPhoneCmdy.do":
                return topUpProducts(p);
            case "base/qryManagerInfobyPhone.do":
                return manager(p);
            case "loanType/loanTypeList.do":
                return loanTypes(p);
            case "core/qryAncList.do":
                return notices(p);
            case "base/signInSer.do":
                return signIn(p);
            case "core/qryPointsByTime.do":
                return points(p);
            case "file/upload1.do":
                return upload(bank, p);
            case "core/mUsrPrtrt.do":
                return setPicture(bank, p);
            case "base/qryAllCityList.do":
                return allCities();
            case "core/qryCityListg.do":
                return regions(p);
            default:
                return null;
        }
    }

    @Override
    public synchronized byte[] bytes(BankServer bank, String path, Map<String, String> p) {
        return path.equals("download/image.do") ? states.computeIfAbsent(bank, b -> new State()).pictures.get(get(p, "path")) : null;
    }

    /**
     * The update package of a version the bank lists with this download address: a zip holding
     * the version's description (the stand-in has no build of the app to hand out).
     */
    @Override
    public byte[] file(BankServer bank, String path) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("download/mbank-(.+)\\.apk").matcher(path);
        if (!m.matches()) {
            return null;
        }
        for (JsonElement e : bank.data().getAsJsonArray("versions")) {
            JsonObject v = e.getAsJsonObject();
            if (m.group(1).equals(LoginServices.str(v, "verSId")) && LoginServices.str(v, "address").endsWith(path)) {
                try {
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
                        zip.putNextEntry(new java.util.zip.ZipEntry("version.txt"));
                        zip.write(("bank=" + LoginServices.str(v, "brchId") + "\nversion=" + m.group(1) + "\nforced="
                                + LoginServices.str(v, "upDat") + "\n").getBytes(StandardCharsets.UTF_8));
                        zip.closeEntry();
                    }
                    return out.toByteArray();
                } catch (java.io.IOException ex) {
                    return null;
                }
            }
        }
        return null;
    }

    /** Every city (level 2) of the regions the bank serves. */
    private JsonObject allCities() {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> r : data.getAsJsonObject("regions").entrySet()) {
            for (Map.Entry<String, JsonElement> c : r.getValue().getAsJsonObject().getAsJsonObject("cities").entrySet()) {
                JsonObject city = new JsonObject();
                city.addProperty("PR_CD", r.getKey());
                city.addProperty("AREA_CD", c.getKey());
                city.addProperty("AREA_NM", c.getValue().getAsString());
                list.add(city);
            }
        }
        JsonObject o = BankServer.ok();
        o.add("LIST", list);
        return o;
    }

    /**
     * Regions by kind: cityQryTyp 1 the provinces; 2 the province prvcCd (its own row, areaCd the
     * province code) and its cities, those whose name holds cityNm when given.
     */
    private JsonObject regions(Map<String, String> p) {
        JsonObject regions = data.getAsJsonObject("regions");
        JsonArray list = new JsonArray();
        if ("1".equals(get(p, "cityQryTyp"))) {
            for (Map.Entry<String, JsonElement> r : regions.entrySet()) {
                list.add(region(r.getKey(), r.getKey(), r.getValue().getAsJsonObject().get("name").getAsString()));
            }
        } else if ("2".equals(get(p, "cityQryTyp"))) {
            JsonElement r = regions.get(get(p, "prvcCd"));
            if (r == null) {
                return BankServer.error("CT00001", "未查询到该省份");
            }
            list.add(region(get(p, "prvcCd"), get(p, "prvcCd"), r.getAsJsonObject().get("name").getAsString()));
            for (Map.Entry<String, JsonElement> c : r.getAsJsonObject().getAsJsonObject("cities").entrySet()) {
                if (c.getValue().getAsString().contains(get(p, "cityNm"))) {
                    list.add(region(get(p, "prvcCd"), c.getKey(), c.getValue().getAsString()));
                }
            }
        } else {
            return BankServer.error("CT00002", "查询类型不正确");
        }
        JsonObject o = BankServer.ok();
        o.add("LIST", list);
        return o;
    }

    private static JsonObject region(String province, String area, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("prvcCd", province);
        o.addProperty("areaCd", area);
        o.addProperty("cityNm", name);
        return o;
    }

    /** The logged-in user (as the login part keeps the session), or null. */
    private static JsonObject sessionUser(BankServer bank) {
        String session = LoginServices.session(bank);
        return session == null ? null : LoginServices.byUsrId(bank, session);
    }


    /**
     * The credit cards of the logged-in customer, asked by ID (CERTTYPE, CERTNO) and name (CNAME):
     * the CR cards of the customer's accounts at the bank.
     */
    private JsonObject creditCards(BankServer bank, Map<String, String> p) {
        JsonObject u = sessionUser(bank);
        if (u == null) {
            return BankServer.error("005", "会话已超时，请重新登录");
        }
        if (!LoginServices.str(u, "crdlsTypCd").equals(get(p, "CERTTYPE")) || !LoginServices.str(u, "crdlsNo").equals(get(p, "CERTNO"))
                || !LoginServices.str(u, "name").equals(get(p, "CNAME"))) {
            return BankServer.error("CC00001", "证件信息与登录客户不符");
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : bank.answer("acct/aListgQry.do", new HashMap<>()).getAsJsonArray("LIST")) {
            JsonObject a = e.getAsJsonObject();
            if ("CR".equals(LoginServices.str(a, "aTyp"))) {
                JsonObject card = new JsonObject();
                card.addProperty("CARDNBR", LoginServices.str(a, "aNo"));
                card.addProperty("CNAME", LoginServices.str(u, "name"));
                card.addProperty("OPENBRCHID", LoginServices.str(a, "openbnkCd"));
                card.addProperty("OPENBRCHNM", LoginServices.str(a, "openbnkNm"));
                card.addProperty("ACCTTYP", "CR");
                card.addProperty("CURRENCYTYP", LoginServices.str(a, "cur"));
                list.add(card);
            }
        }
        JsonObject o = BankServer.ok();
        o.add("LIST", list);
        return o;
    }

    /** Keeps an uploaded picture of the logged-in user and answers its id. */
    private JsonObject upload(BankServer bank, Map<String, String> p) {
        JsonObject u = sessionUser(bank);
        if (u == null || !LoginServices.str(u, "usrId").equals(get(p, "usrId"))) {
            return BankServer.error("005", "会话已超时，请重新登录");
        }
        JsonArray paths = new JsonArray();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (p.containsKey(e.getKey() + ".filename")) {
                byte[] picture = java.util.Base64.getDecoder().decode(e.getValue());
                if (picture.length == 0) {
                    return BankServer.error("UP00001", "图片为空");
                }
                String id = get(p, "module") + "/" + get(p, "bank") + "/" + get(p, "usrId") + "/" + (state.pictures.size() + 1) + "_" + p.get(e.getKey() + ".filename");
                state.pictures.put(id, picture);
                paths.add(id);
            }
        }
        if (paths.size() == 0) {
            return BankServer.error("UP00002", "未收到图片");
        }
        JsonObject o = BankServer.ok();
        o.add("path", paths);
        return o;
    }

    /** Sets an uploaded picture as the user's avatar. */
    private JsonObject setPicture(BankServer bank, Map<String, String> p) {
        JsonObject u = sessionUser(bank);
        if (u == null || !LoginServices.str(u, "usrId").equals(get(p, "usrId"))) {
            return BankServer.error("005", "会话已超时，请重新登录");
        }
        if (!state.pictures.containsKey(get(p, "hdprtPicStrgId"))) {
            return BankServer.error("PT00001", "头像图片不存在");
        }
        state.userPictures.put(get(p, "usrId"), get(p, "hdprtPicStrgId"));
        return BankServer.ok();
    }

    private static String get(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v.trim();
    }

    /** Face values of a top-up for the number's operator, priced with that operator's discount. */
    private JsonObject topUpProducts(Map<String, String> p) {
        String phone = get(p, "phoneNo").replaceAll("[\\s-]", "");
        if (!phone.matches("1\\d{10}")) {
            return BankServer.error("TP00001", "手机号码格式不正确");
        }
        JsonElement operator = data.getAsJsonObject("phoneOperators").get(phone.substring(0, 3));
        if (operator == null) {
            return BankServer.error("TP00002", "暂不支持该号段充值");
        }
        String op = operator.getAsString();
        BigDecimal discount = data.getAsJsonObject("topUpDiscount").get(op).getAsBigDecimal();
        JsonArray list = new JsonArray();
        for (JsonElement face : data.getAsJsonArray("topUpFaces")) {
            JsonObject item = new JsonObject();
            item.addProperty("faceAmt", face.getAsString());
            item.addProperty("sellPrice", face.getAsBigDecimal().multiply(discount).setScale(2, RoundingMode.HALF_UP).toPlainString());
            item.addProperty("selected", false);
            list.add(item);
        }
        JsonObject o = BankServer.ok();
        JsonElement area = data.getAsJsonObject("phoneAreas").get(phone.substring(0, 7));
        o.addProperty("adress", area == null ? "" : area.getAsString());
        o.addProperty("operator", op);
        o.add("LIST", list);
        return o;
    }

    private JsonObject manager(Map<String, String> p) {
        JsonElement managers = data.getAsJsonObject("managers").get(get(p, "branchNo"));
        if (managers != null) {
            for (JsonElement e : managers.getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                if (m.get("usrId").getAsString().equals(get(p, "userId"))) {
                    JsonObject o = BankServer.ok();
                    o.addProperty("manageName", m.get("manageName").getAsString());
                    o.addProperty("manageMobile", m.get("manageMobile").getAsString());
                    return o;
                }
            }
        }
        return BankServer.error("MG00001", "未查询到您的客户经理");
    }

    private JsonObject loanTypes(Map<String, String> p) {
        String bankNo = p.containsKey("bankNo") ? get(p, "bankNo") : get(p, "branchNo");
        JsonElement types = data.getAsJsonObject("loanTypes").get(bankNo.isEmpty() ? "1200" : bankNo);
        JsonObject o = BankServer.ok();
        o.add("LIST", types == null ? new JsonArray() : types.getAsJsonArray());
        return o;
    }

    /** Notices of the asked kind, newest first. */
    private JsonObject notices(Map<String, String> p) {
        TreeMap<String, JsonObject> byTime = new TreeMap<>();
        for (JsonElement e : data.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            if (!p.containsKey("ancQryTyp") || n.get("ancQryTyp").getAsString().equals(get(p, "ancQryTyp"))) {
                byTime.put(n.get("pubhDt").getAsString() + n.get("pubhTm").getAsString() + n.get("ancId").getAsString(), n);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject n : byTime.descendingMap().values()) {
            list.add(n);
        }
        JsonObject o = BankServer.ok();
        o.add("LIST", list);
        return o;
    }

    private static String day(Date d) {
        return new SimpleDateFormat("yyyyMMdd").format(d);
    }

    /** Consecutive signed days ending at the given day. */
    private static int run(TreeMap<String, Integer> days, String end) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        c.setTime(f.parse(end));
        int n = 0;
        while (days.containsKey(f.format(c.getTime()))) {
            n++;
            c.add(Calendar.DAY_OF_MONTH, -1);
        }
        return n;
    }

    /**
     * Signs the user in for today (once a day; points by the run of days) and answers the records
     * between beginDate and endDate. newDay is "0" when this call made today's sign-in.
     */
    private JsonObject signIn(Map<String, String> p) {
        String user = get(p, "custId");
        if (user.isEmpty()) {
            return BankServer.error("SG00001", "请先登录");
        }
        try {
            TreeMap<String, Integer> days = state.signs.computeIfAbsent(user, k -> new TreeMap<>());
            String today = day(new Date());
            boolean first = days.isEmpty();
            boolean newToday = !days.containsKey(today);
            if (newToday) {
                JsonArray table = data.getAsJsonArray("signPoints");
                int streak = run(days, yesterday(today)) + 1;
                days.put(today, table.get(Math.min(streak, table.size()) - 1).getAsInt());
            }
            String begin = get(p, "beginDate").isEmpty() ? "00000000" : get(p, "beginDate");
            String end = get(p, "endDate").isEmpty() ? "99999999" : get(p, "endDate");
            JsonArray list = new JsonArray();
            for (Map.Entry<String, Integer> e : days.entrySet()) {
                if (e.getKey().compareTo(begin) >= 0 && e.getKey().compareTo(end) <= 0) {
                    JsonObject s = new JsonObject();
                    s.addProperty("custId", user);
                    s.addProperty("nameCn", get(p, "nameCn"));
                    s.addProperty("bankId", get(p, "bankId"));
                    s.addProperty("signTime", e.getKey());
                    s.addProperty("getNumber", String.valueOf(e.getValue()));
                    s.addProperty("backup1", "1");
                    list.add(s);
                }
            }
            JsonObject o = BankServer.ok();
            o.addProperty("count", first ? "1" : "0");
            o.addProperty("firstSign", first ? "1" : "0");
            o.addProperty("conday", String.valueOf(run(days, today)));
            o.addProperty("signCount", String.valueOf(days.get(today)));  // the app shows it as "签到成功 N积分"
            o.addProperty("toDaySignCount", String.valueOf(days.get(today)));
            o.addProperty("newDay", newToday ? "0" : "1");
            o.addProperty("getNumberTotal", days.values().stream().mapToInt(Integer::intValue).sum() + ".00");
            o.add("list", list);
            return o;
        } catch (Exception e) {
            return BankServer.error("SG00002", String.valueOf(e));
        }
    }

    private static String yesterday(String day) throws Exception {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        Calendar c = Calendar.getInstance();
        c.setTime(f.parse(day));
        c.add(Calendar.DAY_OF_MONTH, -1);
        return f.format(c.getTime());
    }

    /** Points the user got from sign-ins between beginDate and endDate. */
    private JsonObject points(Map<String, String> p) {
        TreeMap<String, Integer> days = state.signs.getOrDefault(get(p, "usrId"), new TreeMap<>());
        String begin = get(p, "beginDate").replace("-", "");
        String end = get(p, "endDate").replace("-", "");
        int total = 0;
        int count = 0;
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : days.entrySet()) {
            if ((begin.isEmpty() || e.getKey().compareTo(begin) >= 0) && (end.isEmpty() || e.getKey().compareTo(end.substring(0, Math.min(8, end.length()))) <= 0)) {
                total += e.getValue();
                count++;
                JsonObject g = new JsonObject();
                g.addProperty("custId", get(p, "usrId"));
                g.addProperty("getNumber", String.valueOf(e.getValue()));
                g.addProperty("signTime", e.getKey());
                list.add(g);
            }
        }
        JsonObject o = BankServer.ok();
        o.addProperty("count", String.valueOf(count));
        o.addProperty("getNumberTotal", total + ".00");
        o.add("list", list);
        return o;
    }
}
