// Bank-server part for QR payments, the branch map and life-payment bills (jobs P4-P11, P16), the
// quick-transfer payees (P15) and the offices a new customer picks at registration (P12).
// It keeps the pay state (accounts and balances, QR limits signed per account, payment codes and
// their orders, collection codes, QR payments made, branches, bills; seeded from
// stubs/bankserver/pay.json) and computes each answer from the request in the shapes of the app's
// beans (CreateCupsQrCodeRespBean, QryQrCodeTransRespBean, QryQrCodeSubmitRespBean,
// QryQrCodeLimListRespBean, QryMapWebSiteListRespBean, QryMapAtmListRespBean,
// QryPaymentListgRespBean...). The acquirer's side of a payment code (a shop's scanner taking the
// code) is acq/scanC2b.do, which a run calls as the shop would.
package stubs.bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayServices implements BankServer.Part {

    /** payment codes: 19 digits starting "62"; collection codes start "83" */
    static final String PAY_PREFIX = "62";
    static final String COLLECT_PREFIX = "83";
    /** The app's verification type: SMS code plus trade password. */
    static final String SMS_AND_PASSWORD = "101";

    private JsonObject seed;
    private BankServer owner;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> codes = new LinkedHashMap<>();     // qrNo -> order
    private final Map<String, JsonObject> limits = new LinkedHashMap<>();    // aNo -> limit record
    private final List<JsonObject> history = new ArrayList<>();
    private final Map<String, JsonObject> collectCodes = new LinkedHashMap<>(); // tokenEcd -> payee
    private final Map<String, JsonObject> transfers = new LinkedHashMap<>();    // idCd -> pending transfer
    private final Map<String, JsonArray> payees = new LinkedHashMap<>();        // usrId -> saved payees, latest first
    private final Map<String, String> aggregated = new LinkedHashMap<>();      // order -> state (02 paid)
    /** How long the aggregator takes to answer a forwarded payment (a run sets it; 0: at once). */
    private static volatile long aggregatorMillis;
    private int seq;

    public PayServices() {
        reset();
    }

    /** A new server starts from the seed (the parts are shared by every BankServer of a run). */
    private void reset() {
        seed = new JsonParser().parse(new InputStreamReader(
                PayServices.class.getResourceAsStream("/stubs/bankserver/pay.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        codes.clear();
        limits.clear();
        history.clear();
        collectCodes.clear();
        transfers.clear();
        payees.clear();
        aggregated.clear();
        aggregatorMillis = 0;
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("payees").entrySet()) {
            payees.put(e.getKey(), e.getValue().getAsJsonArray());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("collectCodes").entrySet()) {
            collectCodes.put(e.getKey(), e.getValue().getAsJsonObject());
        }
        int sn = 0;
        for (JsonElement e : seed.getAsJsonArray("bills")) {
            e.getAsJsonObject().addProperty("sN", String.valueOf(++sn));
        }
    }

    @Override
    public void seed(JsonObject data) {
        data.getAsJsonArray("menus").addAll(seed.getAsJsonArray("menus").deepCopy());
    }

    @Override
    public synchronized JsonObject answer(BankServer bank, String path, Map<String, String> p) {
        if (bank != owner) {
            reset();
            owner = bank;
        }
        switch (path) {
            case "scan/creCupsQrcd.do":
                return createPaymentCode(p);
            case "acq/scanC2b.do":
                return acquirerScan(p);
            case "scan/qryFkRslt.do":
                return paymentResult(p);
            case "scan/cfmC2b.do":
                return confirmPayment(p);
            case "scan/qryQrcdLim.do":
                return qrLimits(bank, p);
            case "scan/smtQrcdPay.do":
                return signLimits(bank, p);
            case "base/qryAddress.do":
                return branches(p);
            case "base/qryNearATM.do":
                return atms(p);
            case "lifePay/qryUMyPyFeL.do":
                return bills(bank, p);
            case "lifePay/optUMyPyFeL.do":
                return editBill(bank, p);
            case "acct/qryQrcdFlow.do":
                return qrHistory(p);
            case "acct/qrCode_XfeRecList.do":
                return qrTransfers(p);
            case "base/qrySignString.do":
                return socialCardSign(p);
            case "core/gnrtClctCd.do":
                return createCollectionCode(bank, p);
            case "scan/qryClctCd.do":
                return collectionCode(p);
            case "core/qryDayAcumThatTAmt.do":
                return dayTransferred(p);
            case "core/qryAvlQta.do":
                return dayAvailable(p);
            case "acct/iQ_CardBin.do":
            case "acct/qryHeadByBrch.do":
                return cardBin(p.containsKey("a") ? p.get("a") : p.get("pyeAccount"));
            case "transfer/smtAggPayOrd.do":
                return payAggregated(bank, p);
            case "transfer/qryAggPayOrd.do":
                return aggregatedOrder(p);
            case "base/qryOrgAddr.do":
                return orgs(p);
            case "acct/qUsrPyeList.do":
                return payeeList(p);
            case "transfer/preSmtXfeOrd.do":
                return preTransfer(bank, p);
            case "transfer/smtXfeOrd.do":
                return submitTransfer(bank, p);
            case "core/qryCertList.do":
                return certList(p);
            case "scan/qryQrcd.do":
                return merchantCode(p);
            case "transfer/CBS0000120.do":
                return BankServer.ok();
            case "scan/fkOrdxSmt.do":
                return payMerchant(bank, p);
            default:
                return null;
        }
    }

    // ---- payment code (付款码) ----

    private JsonObject createPaymentCode(Map<String, String> p) {
        JsonObject account = account(p.get("accNo"));
        if (account == null) {
            return BankServer.error("EPAY0001", "付款账号不存在");
        }
        if (!limits.containsKey(p.get("accNo"))) {
            return BankServer.error("EPAY0003", "该账户未开通二维码支付");
        }
        StringBuilder qrNo = new StringBuilder(PAY_PREFIX);
        while (qrNo.length() < 19) {
            qrNo.append(random.nextInt(10));
        }
        JsonObject order = new JsonObject();
        order.addProperty("qrNo", qrNo.toString());
        order.addProperty("orderNo", String.format("C2B%08d", ++seq));
        order.addProperty("accNo", p.get("accNo"));
        order.addProperty("stt", "");
        codes.put(qrNo.toString(), order);
        JsonObject o = BankServer.ok();
        o.addProperty("respCode", "00");
        o.addProperty("respMsg", "成功");
        o.addProperty("qrNo", qrNo.toString());
        o.addProperty("orderNo", order.get("orderNo").getAsString());
        o.addProperty("issCode", "01201200");
        return o;
    }

    /** The shop scans a payment code and asks for an amount: within the no-password limit the
     *  account is debited at once (stt 20); above it the payer must confirm (stt 11). */
    private JsonObject acquirerScan(Map<String, String> p) {
        JsonObject order = codes.get(p.get("qrNo"));
        if (order == null || !order.get("stt").getAsString().isEmpty()) {
            return BankServer.error("EPAY0002", "付款码无效或已使用");
        }
        BigDecimal amount = amount(p.get("txnAmt"));
        if (amount == null) {
            return BankServer.error("EPAY0004", "金额有误");
        }
        String accNo = order.get("accNo").getAsString();
        JsonObject limit = limits.get(accNo);
        order.addProperty("txnAmt", amount.toPlainString());
        order.addProperty("merchNm", p.getOrDefault("merchNm", "商户"));
        order.addProperty("voucherNum", String.format("%012d", Math.abs(random.nextLong()) % 1000000000000L));
        if (amount.compareTo(new BigDecimal(limit.get("sglMaxLim").getAsString())) > 0) {
            order.addProperty("stt", "30");
            order.addProperty("respMsg", "超过单笔限额");
        } else if (amount.compareTo(new BigDecimal(limit.get("noPwdLim").getAsString())) > 0) {
            order.addProperty("stt", "11");
            order.addProperty("respMsg", "待付款人确认");
        } else {
            String refused = debit(accNo, amount, order);
            order.addProperty("stt", refused == null ? "20" : "30");
            order.addProperty("respMsg", refused == null ? "付款成功" : refused);
        }
        JsonObject o = BankServer.ok();
        o.addProperty("stt", order.get("stt").getAsString());
        o.addProperty("respMsg", order.get("respMsg").getAsString());
        return o;
    }

    private JsonObject paymentResult(Map<String, String> p) {
        JsonObject order = byOrder(p.get("txnNo"));
        if (order == null || order.get("stt").getAsString().isEmpty()) {
            return BankServer.error("EBLN5001", "流水号不存在");
        }
        JsonObject o = BankServer.ok();
        o.addProperty("stt", order.get("stt").getAsString());
        o.addProperty("respMsg", order.get("respMsg").getAsString());
        o.addProperty("txnAmt", order.get("txnAmt").getAsString());
        o.addProperty("voucherNum", order.get("voucherNum").getAsString());
        return o;
    }

    private JsonObject confirmPayment(Map<String, String> p) {
        JsonObject order = byOrder(p.get("qrNo"));
        if (order == null || !"11".equals(order.get("stt").getAsString())) {
            return BankServer.error("EPAY0005", "订单不存在或无需确认");
        }
        if (!order.get("voucherNum").getAsString().equals(p.get("voucherNum"))) {
            return BankServer.error("EPAY0006", "凭证号不符");
        }
        String refused = debit(order.get("accNo").getAsString(), new BigDecimal(order.get("txnAmt").getAsString()), order);
        order.addProperty("stt", refused == null ? "20" : "30");
        order.addProperty("respMsg", refused == null ? "付款成功" : refused);
        JsonObject o = BankServer.ok();
        o.addProperty("respCode", refused == null ? "00" : "51");
        o.addProperty("respMsg", order.get("respMsg").getAsString());
        return o;
    }

    /** QR payments from account accNo (all accounts when empty) between beginDate and endDate
     *  (yyyyMMdd), newest first. */
    private JsonObject qrHistory(Map<String, String> p) {
        String from = p.getOrDefault("beginDate", ""), to = p.getOrDefault("endDate", "");
        String accNo = p.getOrDefault("accNo", "");
        JsonArray list = new JsonArray();
        for (int i = history.size() - 1; i >= 0; i--) {
            JsonObject r = history.get(i);
            if (r.has("xfe") || !accNo.isEmpty() && !accNo.equals(r.get("aNo").getAsString())) {
                continue;
            }
            String day = r.get("day").getAsString().replace("-", "");
            if ((from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                JsonObject item = new JsonObject();
                item.addProperty("type", "0500200001");
                item.addProperty("merchNm", r.get("merchNm").getAsString());
                item.addProperty("data", day + r.get("time").getAsString());
                item.addProperty("txnAmt", r.get("txnAmt").getAsString());
                item.addProperty("stt", "20");
                list.add(item);
            }
        }
        JsonObject o = BankServer.ok();
        o.addProperty("recTotQty", String.valueOf(list.size()));
        o.addProperty("curtRecQty", String.valueOf(list.size()));
        o.addProperty("finFlg", "Y");
        o.add("LIST", list);
        return o;
    }

    /**
     * The QR transfers from an account (a) between begDt and expyDt, yyyy-MM-dd
     * (QrCodeCollectionRecodeListRespBean); PCA1002 when there are none.
     */
    private JsonObject qrTransfers(Map<String, String> p) {
        String from = p.getOrDefault("begDt", ""), to = p.getOrDefault("expyDt", "");
        String a = p.getOrDefault("a", "");
        JsonArray list = new JsonArray();
        for (int i = history.size() - 1; i >= 0; i--) {
            JsonObject r = history.get(i);
            String day = r.get("day").getAsString();
            if (r.has("xfe") && (a.isEmpty() || a.equals(r.get("aNo").getAsString()))
                    && (from.isEmpty() || day.compareTo(from) >= 0) && (to.isEmpty() || day.compareTo(to) <= 0)) {
                String t = r.get("time").getAsString();
                JsonObject item = new JsonObject();
                item.addProperty("pyeANm", r.get("merchNm").getAsString());
                item.addProperty("tDt", day + " " + t.substring(0, 2) + ":" + t.substring(2, 4) + ":" + t.substring(4));
                item.addProperty("creTm", item.get("tDt").getAsString());
                item.addProperty("xfeAmt", r.get("txnAmt").getAsString());
                item.addProperty("tStat", "02");
                list.add(item);
            }
        }
        if (list.size() == 0) {
            return BankServer.error("PCA1002", "暂无交易数据");
        }
        JsonObject o = BankServer.ok();
        o.addProperty("recTotQty", String.valueOf(list.size()));
        o.addProperty("curtRecQty", String.valueOf(list.size()));
        o.addProperty("finFlg", "1");
        o.add("LIST", list);
        return o;
    }

    // ---- QR limits (二维码额度) ----

    private JsonObject qrLimits(BankServer bank, Map<String, String> p) {
        String user = user(bank, p);
        JsonArray list = new JsonArray();
        for (JsonObject l : limits.values()) {
            JsonObject acct = account(l.get("aNo").getAsString());
            if (acct != null && user.equals(acct.get("usrId").getAsString())) {
                JsonObject item = l.deepCopy();
                item.addProperty("daySumAtm", spentToday(l.get("aNo").getAsString()).toPlainString());
                list.add(item);
            }
        }
        JsonObject o = BankServer.ok();
        o.add("LIST", list);
        return o;
    }

    /**
     * Signs up the accounts in aNo (comma separated) for QR payment with the bank's limits, once the
     * SMS code and the trade password are checked (certMeth 101).
     */
    private JsonObject signLimits(BankServer bank, Map<String, String> p) {
        String numbers = p.getOrDefault("aNo", "");
        if (numbers.isEmpty()) {
            return BankServer.error("EPAY0007", "请选择开通的卡号");
        }
        List<String> done = new ArrayList<>();
        for (String aNo : numbers.split(",")) {
            JsonObject acct = account(aNo.trim());
            if (acct == null || !acct.get("usrId").getAsString().equals(user(bank, p))) {
                return BankServer.error("EPAY0001", "账号不存在:" + aNo);
            }
            done.add(aNo.trim());
        }
        JsonObject wrong = LoginServices.checkSms(bank, p.get("smsSN"), p.get("certCntnt00"));
        if (wrong != null) {
            return wrong;
        }
        String usrId = p.get("uId") == null || p.get("uId").isEmpty() ? p.getOrDefault("usrId", "") : p.get("uId");
        if (!LoginServices.checkTradePassword(bank, usrId, p.get("certCntnt02"))) {
            return BankServer.error("PC01006", "交易密码错误");
        }
        for (String aNo : done) {
            JsonObject l = seed.getAsJsonObject("qrLimits").deepCopy();
            l.addProperty("aNo", aNo);
            limits.put(aNo, l);
        }
        JsonObject o = BankServer.ok();
        o.addProperty("MSG", "开通成功");
        return o;
    }

    // ---- branch map ----

    private JsonObject branches(Map<String, String> p) {
        double lat = dbl(p.get("LAT")), lng = dbl(p.get("LNG")), space = dbl(p.getOrDefault("space", "3000"));
        JsonArray list = new JsonArray();
        for (JsonObject b : near(lat, lng, space, false)) {
            JsonObject item = new JsonObject();
            item.addProperty("ORG_NM", b.get("name").getAsString());
            item.addProperty("ADDRESS", b.get("addr").getAsString());
            item.addProperty("TELL", b.get("tel").getAsString());
            item.addProperty("LAT", b.get("lat").getAsString());
            item.addProperty("LNG", b.get("lng").getAsString());
            item.addProperty("instance", b.get("distance").getAsString());
            list.add(item);
        }
        JsonObject o = BankServer.ok();
        o.add("LIST", list);
        return o;
    }

    private JsonObject atms(Map<String, String> p) {
        double lat = dbl(p.get("latdVal")), lng = dbl(p.get("lgtdVal")), space = dbl(p.getOrDefault("lgthval", "3000"));
        JsonArray list = new JsonArray();
        for (JsonObject b : near(lat, lng, space, true)) {
            JsonObject item = new JsonObject();
            item.addProperty("instNm", b.get("name").getAsString() + "ATM");
            item.addProperty("instAddr", b.get("addr").getAsString());
            item.addProperty("telNbr", b.get("tel").getAsString());
            item.addProperty("instLatdVal", b.get("lat").getAsString());
            item.addProperty("instLgtdVal", b.get("lng").getAsString());
            item.addProperty("lgthval", b.get("distance").getAsString());
            list.add(item);
        }
        JsonObject o = BankServer.ok();
        o.addProperty("rcdTotQty", String.valueOf(list.size()));
        o.addProperty("curRcdQty", String.valueOf(list.size()));
        o.addProperty("finFlg", "Y");
        o.add("LIST", list);
        return o;
    }

    private List<JsonObject> near(double lat, double lng, double space, boolean atmOnly) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("branches")) {
            JsonObject b = e.getAsJsonObject();
            if (atmOnly && !b.get("atm").getAsBoolean()) {
                continue;
            }
            double d = distance(lat, lng, b.get("lat").getAsDouble(), b.get("lng").getAsDouble());
            if (d <= space) {
                JsonObject c = b.deepCopy();
                c.addProperty("distance", String.format("%.1f", d));
                found.add(c);
            }
        }
        found.sort(Comparator.comparingDouble(b -> b.get("distance").getAsDouble()));
        return found;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    // ---- my bills (我的缴费) ----

    private JsonObject bills(BankServer bank, Map<String, String> p) {
        String user = login(bank, p.getOrDefault("uid", ""));
        List<JsonObject> mine = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("bills")) {
            if (user.equals(e.getAsJsonObject().get("usrId").getAsString())) {
                mine.add(e.getAsJsonObject());
            }
        }
        int from = Math.max(0, num(p.get("begLocNum"), 0));
        int size = Math.max(1, num(p.get("evryPgQty"), 10));
        JsonArray page = new JsonArray();
        for (int i = from; i < mine.size() && i < from + size; i++) {
            JsonObject item = mine.get(i).deepCopy();
            item.remove("usrId");
            page.add(item);
        }
        JsonObject o = BankServer.ok();
        o.addProperty("recTotQty", String.valueOf(mine.size()));
        o.addProperty("curtRecQty", String.valueOf(page.size()));
        o.addProperty("finFlg", from + page.size() >= mine.size() ? "Y" : "N");
        o.add("LIST", page);
        return o;
    }

    /** flag 0 deletes the bill sN of user uid; flag 1 changes its remarks (uRmk, bRmk). */
    private JsonObject editBill(BankServer bank, Map<String, String> p) {
        String user = login(bank, p.getOrDefault("uid", ""));
        JsonArray bills = seed.getAsJsonArray("bills");
        for (int i = 0; i < bills.size(); i++) {
            JsonObject b = bills.get(i).getAsJsonObject();
            if (b.get("sN").getAsString().equals(p.get("sN")) && b.get("usrId").getAsString().equals(user)) {
                if ("0".equals(p.get("flag"))) {
                    bills.remove(i);
                } else if ("1".equals(p.get("flag"))) {
                    if (p.containsKey("uRmk")) {
                        b.addProperty("uRmk", p.get("uRmk"));
                    }
                    if (p.containsKey("bRmk")) {
                        b.addProperty("bRmk", p.get("bRmk"));
                    }
                } else {
                    return BankServer.error("ELP0002", "操作类型有误");
                }
                return BankServer.ok();
            }
        }
        return BankServer.error("ELP0001", "缴费记录不存在");
    }

    // ---- accounts, collection codes (收款码) and the transfer that pays one ----

    /** A collection code for one of the user's accounts (usrA), with the amount tAmt (0.00: payer types it). */
    private JsonObject createCollectionCode(BankServer bank, Map<String, String> p) {
        JsonObject acct = account(p.get("usrA"));
        if (acct == null || !acct.get("usrId").getAsString().equals(LoginServices.session(bank))) {
            return BankServer.error("EPAY0001", "收款账号不存在");
        }
        String amt = p.getOrDefault("tAmt", "");
        if (!amt.isEmpty() && !"0.00".equals(amt) && amount(amt) == null) {
            return BankServer.error("EPAY0004", "金额有误");
        }
        StringBuilder token = new StringBuilder(COLLECT_PREFIX);
        while (token.length() < 19) {
            token.append(random.nextInt(10));
        }
        JsonObject code = new JsonObject();
        code.addProperty("usrA", acct.get("aNo").getAsString());
        code.addProperty("usrNm", acct.get("aNm").getAsString());
        code.addProperty("tAmt", amt);
        code.addProperty("ordNbr", String.format("CLCT%08d", ++seq));
        collectCodes.put(token.toString(), code);
        JsonObject o = BankServer.ok();
        o.addProperty("tokenEcd", token.toString());
        return o;
    }

    private JsonObject collectionCode(Map<String, String> p) {
        JsonObject code = collectCodes.get(p.getOrDefault("tokenEcd", ""));
        if (code == null) {
            return BankServer.error("EPAY0008", "收款码无效");
        }
        JsonObject o = BankServer.ok();
        for (Map.Entry<String, JsonElement> e : code.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        o.addProperty("crdTypCd", "01");
        o.addProperty("trdeTypCd", "02");
        return o;
    }

    private JsonObject dayTransferred(Map<String, String> p) {
        if (account(p.get("a")) == null) {
            return BankServer.error("EPAY0001", "付款账号不存在");
        }
        JsonObject o = BankServer.ok();
        o.addProperty("acumTAmt", spentToday(p.get("a")).toPlainString());
        return o;
    }

    /** What the payer may still transfer today: the bank's daily transfer limit less today's payments. */
    private JsonObject dayAvailable(Map<String, String> p) {
        String aNo = p.get("pyrA");
        if (account(aNo) == null) {
            return BankServer.error("EPAY0001", "付款账号不存在");
        }
        BigDecimal left = new BigDecimal(seed.get("dayTransferLim").getAsString()).subtract(spentToday(aNo));
        JsonObject o = BankServer.ok();
        o.addProperty("thatDayLim", left.max(BigDecimal.ZERO).setScale(2, RoundingMode.HALF_UP).toPlainString());
        return o;
    }

    /** Card bin of a payee account of this bank: its clearing branch. */
    private JsonObject cardBin(String aNo) {
        if (account(aNo) == null) {
            return BankServer.error("EACT0002", "卡号不存在");
        }
        JsonObject o = BankServer.ok();
        o.addProperty("thisBCardFlg", "1");
        o.addProperty("innerBFlg", "1");
        o.addProperty("valdFlg", "1");
        o.addProperty("crdTypCd", "01");
        o.addProperty("drcrFlg", "1");
        o.addProperty("clrgBBNm", seed.get("bankName").getAsString());
        o.addProperty("clrgbndBnknbr", seed.get("bankCode").getAsString());
        o.addProperty("openABBN", seed.get("bankCode").getAsString());
        o.addProperty("brchBn", seed.get("bankCode").getAsString());
        o.addProperty("headBn", seed.get("bankCode").getAsString());
        return o;
    }

    /** Checks a transfer from the user's account pyrA to pyeA and keeps it under idCd until it is submitted
     *  with the SMS code and the trade password (certMeth 101). */
    private JsonObject preTransfer(BankServer bank, Map<String, String> p) {
        JsonObject from = account(p.get("pyrA"));
        if (from == null || !from.get("usrId").getAsString().equals(LoginServices.session(bank))) {
            return BankServer.error("EPAY0001", "付款账号不存在");
        }
        if (account(p.get("pyeA")) == null) {
            return BankServer.error("EACT0002", "收款账号不存在");
        }
        if (p.get("pyeA").equals(p.get("pyrA"))) {
            return BankServer.error("EXFE0002", "收付款账号不能相同");
        }
        BigDecimal amt = amount(p.getOrDefault("xfeAmt", ""));
        if (amt == null) {
            return BankServer.error("EPAY0004", "金额有误");
        }
        if (new BigDecimal(from.get("balance").getAsString()).compareTo(amt) < 0) {
            return BankServer.error("EXFE0001", "余额不足");
        }
        String idCd = String.format("XFE%08d", ++seq);
        JsonObject t = new JsonObject();
        t.addProperty("pyrA", p.get("pyrA"));
        t.addProperty("pyeA", p.get("pyeA"));
        t.addProperty("xfeAmt", amt.toPlainString());
        t.addProperty("pyeANm", p.getOrDefault("pyeANm", ""));
        transfers.put(idCd, t);
        JsonObject o = BankServer.ok();
        o.addProperty("idCd", idCd);
        o.addProperty("riskFlg", "N");
        o.addProperty("preFeAmt", "0.00");
        JsonArray cert = new JsonArray();
        JsonObject sms = new JsonObject();
        sms.addProperty("certMeth", SMS_AND_PASSWORD);
        cert.add(sms);
        o.add("certCntnt", cert);
        return o;
    }

    private JsonObject submitTransfer(BankServer bank, Map<String, String> p) {
        JsonObject t = transfers.get(p.getOrDefault("idCd", ""));
        if (t == null) {
            return BankServer.error("EXFE0003", "交易不存在或已提交");
        }
        JsonObject wrong = LoginServices.checkSms(bank, p.get("smsSN"), p.get("certCntnt00"));
        if (wrong != null) {
            return wrong;
        }
        if (p.getOrDefault("certCntnt02", "").isEmpty()) {
            return BankServer.error("EXFE0004", "请输入交易密码");
        }
        transfers.remove(p.get("idCd"));
        BigDecimal amt = new BigDecimal(t.get("xfeAmt").getAsString());
        JsonObject from = account(t.get("pyrA").getAsString()), to = account(t.get("pyeA").getAsString());
        BigDecimal balance = new BigDecimal(from.get("balance").getAsString());
        if (balance.compareTo(amt) < 0) {
            return BankServer.error("EXFE0001", "余额不足");
        }
        from.addProperty("balance", balance.subtract(amt).setScale(2, RoundingMode.HALF_UP).toPlainString());
        to.addProperty("balance", new BigDecimal(to.get("balance").getAsString()).add(amt).setScale(2, RoundingMode.HALF_UP).toPlainString());
        JsonObject rec = new JsonObject();
        rec.addProperty("aNo", t.get("pyrA").getAsString());
        rec.addProperty("txnAmt", amt.toPlainString());
        rec.addProperty("merchNm", to.get("aNm").getAsString());
        rec.addProperty("orderNo", p.get("idCd"));
        rec.addProperty("day", java.time.LocalDate.now().toString());
        rec.addProperty("time", java.time.LocalTime.now().format(java.time.format.DateTimeFormatter.ofPattern("HHmmss")));
        rec.addProperty("xfe", true); // a transfer to a code's payee, not a UnionPay QR payment
        history.add(rec);
        JsonObject o = BankServer.ok();
        o.addProperty("ordNo", p.get("idCd"));
        o.addProperty("ordDt", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        o.addProperty("ordStatsCd", "00");
        o.addProperty("feAmt", "0.00");
        return o;
    }

    // ---- an aggregated (聚合) QR payment, forwarded to the aggregator ----

    /** A run's network: the aggregator answers a forwarded payment after this long. */
    public static void aggregatorAnswersAfter(long millis) {
        aggregatorMillis = millis;
    }

    /**
     * The pre-submitted transfer paid to the merchant (SMS code and trade password checked, as a
     * transfer), the order marked paid; the aggregator's answer for the merchant page (JuHePayRespBean:
     * KEY and the order's result sealed under it) comes when the aggregator has answered.
     */
    private JsonObject payAggregated(BankServer bank, Map<String, String> p) {
        String order = p.getOrDefault("OrOrderId", "");
        if (order.isEmpty()) {
            return BankServer.error("EAGG0001", "订单号为空");
        }
        JsonObject paid = submitTransfer(bank, p);
        if (!"1".equals(paid.get("STATUS").getAsString())) {
            return paid;
        }
        aggregated.put(order, "02");
        byte[] key = new byte[16];
        random.nextBytes(key);
        JsonObject result = new JsonObject();
        result.addProperty("orderNum", order);
        result.addProperty("payResult", "02");
        result.addProperty("ordNo", paid.get("ordNo").getAsString());
        JsonObject o = BankServer.ok();
        o.addProperty("KEY", org.bouncycastle.util.encoders.Hex.toHexString(key));
        o.addProperty("cipherText", org.bouncycastle.util.encoders.Hex.toHexString(WebServices.sm4(
                javax.crypto.Cipher.ENCRYPT_MODE, key, result.toString().getBytes(StandardCharsets.UTF_8))));
        try {
            Thread.sleep(aggregatorMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return o;
    }

    /** An aggregated order's state (JuHeQryResultRespBean): 02 paid, 00 not sent. */
    private JsonObject aggregatedOrder(Map<String, String> p) {
        JsonObject o = BankServer.ok();
        o.addProperty("stt", aggregated.getOrDefault(p.getOrDefault("OrOrderId", ""), "00"));
        return o;
    }

    /**
     * The bank's offices of a level (brchLv) in a city (CITYCODE) whose id matches ORG_ID (a
     * trailing % matches any rest), as ShrBrchListRespBean: where a new customer opens the account.
     */
    private JsonObject orgs(Map<String, String> p) {
        String id = p.getOrDefault("ORG_ID", "");
        boolean prefix = id.endsWith("%");
        String idPart = prefix ? id.substring(0, id.length() - 1) : id;
        JsonArray list = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("orgs")) {
            JsonObject org = e.getAsJsonObject();
            String orgId = org.get("ORG_ID").getAsString();
            if ((prefix ? orgId.startsWith(idPart) : orgId.equals(idPart))
                    && org.get("CITYCODE").getAsString().equals(p.getOrDefault("CITYCODE", ""))
                    && org.get("brchLv").getAsString().equals(p.getOrDefault("brchLv", ""))) {
                JsonObject o = new JsonObject();
                o.addProperty("ORG_ID", orgId);
                o.addProperty("ORG_NM", org.get("ORG_NM").getAsString());
                list.add(o);
            }
        }
        if (list.size() == 0) {
            return BankServer.error("PSPUB005", "该城市暂无网点");
        }
        JsonObject o = BankServer.ok();
        o.add("LIST", list);
        return o;
    }

    /**
     * The user's saved payees (QryUserPyeListgRespBean), latest first, one page from begLocNum of
     * evryPgQty; of the transfer type asked (tfrAcctTypCd; empty: all).
     */
    private JsonObject payeeList(Map<String, String> p) {
        String usrId = p.getOrDefault("usrId", "");
        String type = p.getOrDefault("tfrAcctTypCd", "");
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : payees.getOrDefault(usrId, new JsonArray())) {
            if (type.isEmpty() || type.equals(e.getAsJsonObject().get("tfrAcctTypCd").getAsString())) all.add(e.getAsJsonObject());
        }
        all.sort(Comparator.comparing((JsonObject o) -> o.get("finlUpdTm").getAsString()).reversed());
        int from = Math.min(all.size(), Integer.parseInt(p.getOrDefault("begLocNum", "0")));
        int to = Math.min(all.size(), from + Integer.parseInt(p.getOrDefault("evryPgQty", "10")));
        JsonArray list = new JsonArray();
        for (JsonObject o : all.subList(from, to)) {
            JsonObject payee = o.deepCopy();
            payee.addProperty("usrId", usrId);
            payee.addProperty("asscOEcd", p.getOrDefault("asscOEcd", ""));
            list.add(payee);
        }
        JsonObject o = BankServer.ok();
        o.addProperty("recTotQty", String.valueOf(all.size()));
        o.addProperty("curtRecQty", String.valueOf(list.size()));
        o.addProperty("finFlg", to >= all.size() ? "1" : "0");
        o.add("LIST", list);
        return o;
    }

    /** The factors a QR limit sign-up asks (SMS code and trade password), with a fresh random factor. */
    private JsonObject certList(Map<String, String> p) {
        JsonObject o = BankServer.ok();
        o.addProperty("ranFac", String.format("%016x", random.nextLong()));
        o.addProperty("certMeth", SMS_AND_PASSWORD);
        JsonArray list = new JsonArray();
        JsonObject m = new JsonObject();
        m.addProperty("certMeth", SMS_AND_PASSWORD);
        list.add(m);
        o.add("LIST", list);
        return o;
    }

    // ---- a UnionPay merchant QR the user scans (用户主扫) ----

    private JsonObject merchantCode(Map<String, String> p) {
        JsonObject m = seed.getAsJsonObject("merchantCodes").getAsJsonObject(p.getOrDefault("tokenEcd", ""));
        if (m == null) {
            return BankServer.error("EPAY0009", "无法识别的二维码");
        }
        JsonObject o = BankServer.ok();
        o.addProperty("respCode", "00");
        o.addProperty("respMsg", "成功");
        o.addProperty("certId", m.get("certId").getAsString());
        o.addProperty("name", m.get("name").getAsString());
        o.addProperty("txnAmt", m.get("txnAmt").getAsString());
        o.addProperty("txnNo", String.format("UPQ%08d", ++seq));
        o.addProperty("payeeInfo", m.get("certId").getAsString() + "|" + m.get("name").getAsString());
        return o;
    }

    /** Pays a merchant code from aNo: within the account's QR limits, above the no-password limit only
     *  with a verification factor (CertTypNo). */
    private JsonObject payMerchant(BankServer bank, Map<String, String> p) {
        String aNo = p.getOrDefault("aNo", "");
        JsonObject acct = account(aNo);
        if (acct == null) {
            return BankServer.error("EPAY0001", "付款账号不存在");
        }
        JsonObject limit = limits.get(aNo);
        if (limit == null) {
            return BankServer.error("EPAY0003", "该账户未开通二维码支付");
        }
        if (seed.getAsJsonObject("merchantCodes").get(p.getOrDefault("tokenEcd", "")) == null) {
            return BankServer.error("EPAY0009", "无法识别的二维码");
        }
        BigDecimal amt = amount(p.getOrDefault("xAmt", ""));
        if (amt == null) {
            return BankServer.error("EPAY0004", "金额有误");
        }
        if (amt.compareTo(new BigDecimal(limit.get("sglMaxLim").getAsString())) > 0) {
            return BankServer.error("EPAY0010", "超过单笔限额");
        }
        if (amt.compareTo(new BigDecimal(limit.get("noPwdLim").getAsString())) > 0 && p.getOrDefault("CertTypNo", "").isEmpty()) {
            return BankServer.error("EPAY0011", "超过免密限额，请验证");
        }
        JsonObject order = new JsonObject();
        order.addProperty("merchNm", p.getOrDefault("merchNm", "商户"));
        order.addProperty("orderNo", p.getOrDefault("ordNo", ""));
        String refused = debit(aNo, amt, order);
        JsonObject o = BankServer.ok();
        o.addProperty("respCode", refused == null ? "00" : "51");
        o.addProperty("respMsg", refused == null ? "支付成功" : refused);
        o.addProperty("xAmt", amt.toPlainString());
        return o;
    }

    // ---- social-security card sign string ----

    /** The bank's signed request for the national card page: channel, time, holder's ID and name,
     *  and an HMAC-SHA256 over them under the bank's channel key (socialCardMac). */
    private JsonObject socialCardSign(Map<String, String> p) {
        String certNo = p.getOrDefault("certNo", ""), name = p.getOrDefault("name", "");
        if (certNo.isEmpty() || name.isEmpty()) {
            return BankServer.error("ESSC0001", "证件号码或姓名为空");
        }
        String query = "channelNo=" + seed.get("esscChannel").getAsString()
                + "&signDate=" + new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date())
                + "&aac002=" + certNo + "&aac003=" + java.net.URLEncoder.encode(name, StandardCharsets.UTF_8);
        try {
            JsonObject o = BankServer.ok();
            o.addProperty("signatureStrFeild", query + "&sign=" + socialCardMac(query));
            return o;
        } catch (Exception e) {
            return BankServer.error("ESSC0002", String.valueOf(e));
        }
    }

    /**
     * The bank's signature of a card-page request: HMAC-SHA256 (hex) under the bank's channel key
     * (the seed's esscChannel), which the card service holds too (its stand-in, EsscSDK, checks
     * the sign string with it).
     */
    public static String socialCardMac(String query) throws java.security.GeneralSecurityException {
        String key = new JsonParser().parse(new InputStreamReader(PayServices.class.getResourceAsStream(
                "/stubs/bankserver/pay.json"), StandardCharsets.UTF_8)).getAsJsonObject().get("esscChannel").getAsString();
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
        mac.init(new javax.crypto.spec.SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(query.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    // ---- helpers ----

    private String debit(String accNo, BigDecimal amount, JsonObject order) {
        JsonObject acct = account(accNo);
        BigDecimal balance = new BigDecimal(acct.get("balance").getAsString());
        JsonObject limit = limits.get(accNo);
        if (spentToday(accNo).add(amount).compareTo(new BigDecimal(limit.get("dayAcumLim").getAsString())) > 0) {
            return "超过当日累计限额";
        }
        if (balance.compareTo(amount) < 0) {
            return "余额不足";
        }
        acct.addProperty("balance", balance.subtract(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
        JsonObject rec = new JsonObject();
        rec.addProperty("aNo", accNo);
        rec.addProperty("txnAmt", amount.toPlainString());
        rec.addProperty("merchNm", order.get("merchNm").getAsString());
        rec.addProperty("orderNo", order.get("orderNo").getAsString());
        rec.addProperty("day", java.time.LocalDate.now().toString());
        rec.addProperty("time", java.time.LocalTime.now().format(java.time.format.DateTimeFormatter.ofPattern("HHmmss")));
        history.add(rec);
        return null;
    }

    private BigDecimal spentToday(String accNo) {
        BigDecimal sum = BigDecimal.ZERO;
        String today = java.time.LocalDate.now().toString();
        for (JsonObject r : history) {
            if (accNo.equals(r.get("aNo").getAsString()) && today.equals(r.get("day").getAsString())) {
                sum = sum.add(new BigDecimal(r.get("txnAmt").getAsString()));
            }
        }
        return sum;
    }

    /** QR payments made from the accounts of a user, newest first. */
    public synchronized List<JsonObject> payments(String usrId) {
        List<JsonObject> out = new ArrayList<>();
        for (int i = history.size() - 1; i >= 0; i--) {
            JsonObject acct = account(history.get(i).get("aNo").getAsString());
            if (acct != null && usrId.equals(acct.get("usrId").getAsString())) {
                out.add(history.get(i).deepCopy());
            }
        }
        return out;
    }

    public synchronized String balance(String aNo) {
        JsonObject acct = account(aNo);
        return acct == null ? null : acct.get("balance").getAsString();
    }

    private JsonObject byOrder(String no) {
        if (no == null) {
            return null;
        }
        for (JsonObject o : codes.values()) {
            if (no.equals(o.get("orderNo").getAsString()) || no.equals(o.get("qrNo").getAsString())) {
                return o;
            }
        }
        return null;
    }

    private JsonObject account(String aNo) {
        if (aNo == null) {
            return null;
        }
        for (JsonElement e : seed.getAsJsonArray("accounts")) {
            if (aNo.equals(e.getAsJsonObject().get("aNo").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The login name of the user the request names by uId or usrId (a login name or the bank's user id). */
    private static String user(BankServer bank, Map<String, String> p) {
        String u = p.get("uId");
        if (u == null || u.isEmpty()) {
            u = p.getOrDefault("usrId", "");
        }
        return login(bank, u);
    }

    private static String login(BankServer bank, String u) {
        for (JsonElement e : bank.data().getAsJsonArray("users")) {
            JsonObject known = e.getAsJsonObject();
            if (known.has("usrId") && u.equals(known.get("usrId").getAsString())) {
                return known.get("lgnNm").getAsString();
            }
        }
        return u;
    }

    private static BigDecimal amount(String s) {
        try {
            BigDecimal a = new BigDecimal(s.trim());
            return a.signum() > 0 && a.scale() <= 2 ? a : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return Double.NaN;
        }
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s);
        } catch (Exception e) {
            return dflt;
        }
    }
}
