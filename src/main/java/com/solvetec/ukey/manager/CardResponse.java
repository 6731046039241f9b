package com.solvetec.ukey.manager;

/**
 * A card reply split into its data (hex) and status word; "9000" is success.
 */
class CardResponse {
    private final String data;
    private final String sw;

    CardResponse(String reply) {
        String r = reply == null ? "" : reply.toUpperCase();
        if (r.length() < 4) {
            data = "";
            sw = "6F00";
        } else {
            data = r.substring(0, r.length() - 4);
            sw = r.substring(r.length() - 4);
        }
    }

    String getData() {
        return data;
    }

    String getSw() {
        return sw;
    }

    boolean isOk() {
        return "9000".equals(sw);
    }
}
