// Stand-in for the e-Life pay-code server (the paths below the portal host that the SDK's bank
// config names: /paycode/changeInfo, cardInfo, poll, pay, cancel) and for a shop's till that charges
// a code the phone shows (/shop/pay). Each member gets its own code parameters: a pay id, an agent key
// and this server's RSA public modulus; the phone builds its codes from them. A shop's charge opens
// the RSA part of the code with this server's private key, finds the member whose pay id it holds,
// and books an order against that very code; the phone's poll of the code then finds the order.
package stubs.elifeserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

class PayCodes {

    private static final BigInteger E = BigInteger.valueOf(65537);
    private static final String BIN_INFO = "01";

    private final BigInteger modulus;
    private final BigInteger privateExponent;
    private final SecureRandom random = new SecureRandom();
    /** memberCode -> its code parameters */
    private final Map<String, JsonObject> members = new HashMap<>();
    /** pay code -> order paid against it */
    private final Map<String, JsonObject> orders = new HashMap<>();
    private int nextPayId = 10000001;
    private int nextOrder = 1;

    PayCodes() {
        BigInteger p;
        BigInteger q;
        BigInteger phi;
        do {
            p = BigInteger.probablePrime(34, random);
            q = BigInteger.probablePrime(34, random);
            phi = p.subtract(BigInteger.ONE).multiply(q.subtract(BigInteger.ONE));
        } while (!phi.gcd(E).equals(BigInteger.ONE) || p.equals(q));
        modulus = p.multiply(q);
        privateExponent = E.modInverse(phi);
    }

    /** The answer for path with the request's fields; null for a path this part does not serve. */
    synchronized JsonObject answer(String path, Map<String, String> fields) {
        String member = fields.get("memberCode");
        switch (path) {
            case "/paycode/changeInfo":
                return member == null || member.isEmpty() ? fail("10019", "请先登录") : ok(params(member));
            case "/paycode/cardInfo": {
                JsonObject card = new JsonObject();
                card.addProperty("id", 1);
                card.addProperty("memberCode", member);
                card.addProperty("bankGroupId", "1200");
                card.addProperty("bankName", "e生活银行");
                card.addProperty("cardHostName", "持卡人");
                card.addProperty("cardNo", "6217000010000000003");
                card.addProperty("cardType", "1");
                card.addProperty("validStatus", "1");
                card.addProperty("isDefault", true);
                JsonArray list = new JsonArray();
                list.add(card);
                JsonObject data = new JsonObject();
                data.add("bankCardList", list);
                return ok(data);
            }
            case "/paycode/poll": {
                JsonObject order = orders.get(fields.get("payCode"));
                JsonObject answer = new JsonObject();
                answer.addProperty("code", "0000");
                if (order != null && member != null && member.equals(order.get("memberCode").getAsString())) {
                    for (String k : new String[] {"orderId", "orderStatus", "time", "needPwd"}) {
                        answer.add(k, order.get(k));
                    }
                }
                return answer;
            }
            case "/paycode/pay":
            case "/paycode/cancel": {
                for (JsonObject order : orders.values()) {
                    if (order.get("orderId").getAsString().equals(fields.get("orderId"))) {
                        order.addProperty("orderStatus", path.endsWith("pay") ? "6" : "4");
                        return ok(order);
                    }
                }
                return fail("10017", "订单不存在");
            }
            case "/shop/pay":
                return charge(fields.get("payCode"), fields.get("amount"), fields.get("shop"));
            default:
                return null;
        }
    }

    /** The member's code parameters (kept: the same member gets the same pay id and key). */
    private JsonObject params(String member) {
        JsonObject p = members.get(member);
        if (p == null) {
            p = new JsonObject();
            p.addProperty("serverPublicKey", modulus.toString());
            p.addProperty("encodeTime", String.valueOf(nextPayId++));
            p.addProperty("agentId", String.format("%016x", random.nextLong()));
            p.addProperty("moneyReturnFlag", false);
            p.addProperty("couponFlag", false);
            p.addProperty("binInfo", BIN_INFO);
            p.addProperty("timeout", 1);
            p.addProperty("codeSerial", "CS" + member);
            p.addProperty("refreshInterval", 60);
            p.addProperty("offlineTimeout", 3600);
            p.addProperty("state", "1");
            p.addProperty("checkInterval", System.currentTimeMillis());
            p.addProperty("memberCode", member);
            members.put(member, p);
        }
        return p;
    }

    /** A shop charges a code: "9" + bin info + the RSA part + the card type (one digit). */
    private JsonObject charge(String code, String amount, String shop) {
        if (code == null || !code.startsWith("9" + BIN_INFO) || code.length() < BIN_INFO.length() + 3) {
            return fail("20001", "不是付款码");
        }
        if (orders.containsKey(code)) {
            return fail("20002", "付款码已使用");
        }
        String plain;
        try {
            plain = new BigInteger(code.substring(1 + BIN_INFO.length(), code.length() - 1))
                    .modPow(privateExponent, modulus).toString();
        } catch (NumberFormatException e) {
            return fail("20001", "不是付款码");
        }
        // the pay id, then ten digits of the enciphered code body
        String payId = plain.length() > 10 ? plain.substring(0, plain.length() - 10) : "";
        for (JsonObject p : members.values()) {
            if (p.get("encodeTime").getAsString().equals(payId)) {
                JsonObject order = new JsonObject();
                order.addProperty("orderId", String.format("PC%06d", nextOrder++));
                order.addProperty("orderStatus", "6");
                order.addProperty("time", System.currentTimeMillis());
                order.addProperty("needPwd", "0");
                order.addProperty("memberCode", p.get("memberCode").getAsString());
                order.addProperty("amount", amount);
                order.addProperty("shop", shop);
                orders.put(code, order);
                return ok(order);
            }
        }
        return fail("20003", "付款码无效");
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "0000");
        o.addProperty("message", "成功");
        o.add("data", data);
        return o;
    }

    private static JsonObject fail(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }
}
