// Stand-in for the BJCA hand-writing recognition (HWR) server that the AnySign SDK's copy-sign
// input posts each written character to (BJCAAnySignOCRCapture.IPAddress), on loopback at a port
// chosen at start. It reads the strokes of the request (x,y pairs, "-1,0" ends a stroke, "-1,-1"
// the character), compares them with the strokes of the characters it knows
// (stubs/hwrserver/strokes.json; same stroke count, each stroke resampled and placed in the
// character's box) and answers the closest ones whose similarity (0-100) reaches the request's
// threshold, at most hwrNum, as decimal character codes each ended by "0". Error codes as the SDK
// reads them: 10001 not JSON, 10002 no strokes, 10003 strokes not numbers, 10100 nothing close.
package stubs.hwrserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubs.LoopbackHttp;

public class HwrServer {
    private static final int POINTS = 16;

    private final Map<String, List<double[][]>> characters = new LinkedHashMap<>();
    private final List<String> recognized = Collections.synchronizedList(new ArrayList<>());
    private final LoopbackHttp http = new LoopbackHttp();

    public HwrServer() {
        InputStream in = HwrServer.class.getResourceAsStream("/stubs/hwrserver/strokes.json");
        if (in == null) throw new IllegalStateException("stubs/hwrserver/strokes.json not on the class path");
        JsonObject chars = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("characters");
        for (Map.Entry<String, JsonElement> c : chars.entrySet()) {
            List<List<double[]>> strokes = new ArrayList<>();
            for (JsonElement s : c.getValue().getAsJsonArray()) {
                JsonArray xy = s.getAsJsonArray();
                List<double[]> stroke = new ArrayList<>();
                for (int i = 0; i + 1 < xy.size(); i += 2) stroke.add(new double[]{xy.get(i).getAsDouble(), xy.get(i + 1).getAsDouble()});
                strokes.add(stroke);
            }
            characters.put(c.getKey(), normalize(strokes));
        }
    }

    /** Starts on loopback; port 0 picks a free one. */
    public HwrServer start(int port) throws IOException {
        http.start(port, "/hwr", this::handle);
        return this;
    }

    public void stop() {
        http.stop();
    }

    /** The recognition address the SDK posts to. */
    public String url() {
        return http.url("/hwr");
    }

    /** The best candidate of each request answered so far, in order ("" when none). */
    public List<String> recognized() {
        synchronized (recognized) {
            return new ArrayList<>(recognized);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JsonObject answer = answer(body);
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    JsonObject answer(String body) {
        JsonObject request;
        try {
            request = new JsonParser().parse(body).getAsJsonObject();
        } catch (Exception e) {
            return error("10001");
        }
        JsonObject info = request.getAsJsonObject("hwrInfo");
        if (info == null || !info.has("strokes") || info.getAsJsonArray("strokes").size() == 0) return error("10002");
        List<List<double[]>> strokes = new ArrayList<>();
        try {
            JsonArray values = info.getAsJsonArray("strokes");
            List<double[]> stroke = new ArrayList<>();
            for (int i = 0; i + 1 < values.size(); i += 2) {
                int x = Integer.parseInt(values.get(i).getAsString().trim()), y = Integer.parseInt(values.get(i + 1).getAsString().trim());
                if (x == -1 && (y == 0 || y == -1)) {
                    if (!stroke.isEmpty()) strokes.add(stroke);
                    stroke = new ArrayList<>();
                    if (y == -1) break;
                } else {
                    stroke.add(new double[]{x, y});
                }
            }
            if (!stroke.isEmpty()) strokes.add(stroke);
        } catch (NumberFormatException e) {
            return error("10003");
        }
        if (strokes.isEmpty()) return error("10002");
        int similar = info.has("similar") ? info.get("similar").getAsInt() : 60;
        int wanted = info.has("hwrNum") && info.get("hwrNum").getAsInt() > 0 ? info.get("hwrNum").getAsInt() : 1;

        List<double[][]> written = normalize(strokes);
        List<Map.Entry<String, Double>> close = new ArrayList<>();
        for (Map.Entry<String, List<double[][]>> c : characters.entrySet()) {
            if (c.getValue().size() != written.size()) continue;
            double d = 0;
            for (int s = 0; s < written.size(); s++) d += distance(written.get(s), c.getValue().get(s));
            double similarity = Math.max(0, 100 - 200 * d / written.size());
            if (similarity >= similar) close.add(Map.entry(c.getKey(), similarity));
        }
        close.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        recognized.add(close.isEmpty() ? "" : close.get(0).getKey());
        if (close.isEmpty()) return error("10100");
        JsonArray result = new JsonArray();
        for (int i = 0; i < Math.min(wanted, close.size()); i++) {
            close.get(i).getKey().codePoints().forEach(cp -> result.add(String.valueOf(cp)));
            result.add("0");
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("errCode", "0");
        ok.add("result", result);
        return ok;
    }

    private static JsonObject error(String code) {
        JsonObject e = new JsonObject();
        e.addProperty("errCode", code);
        e.add("result", new JsonArray());
        return e;
    }

    /** Each stroke resampled to POINTS points, the whole placed in a unit box around its centre. */
    private static List<double[][]> normalize(List<List<double[]>> strokes) {
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (List<double[]> s : strokes) {
            for (double[] p : s) {
                minX = Math.min(minX, p[0]);
                maxX = Math.max(maxX, p[0]);
                minY = Math.min(minY, p[1]);
                maxY = Math.max(maxY, p[1]);
            }
        }
        double size = Math.max(1, Math.max(maxX - minX, maxY - minY)), cx = (minX + maxX) / 2, cy = (minY + maxY) / 2;
        List<double[][]> out = new ArrayList<>();
        for (List<double[]> s : strokes) {
            double[][] r = resample(s);
            for (double[] p : r) {
                p[0] = (p[0] - cx) / size;
                p[1] = (p[1] - cy) / size;
            }
            out.add(r);
        }
        return out;
    }

    private static double[][] resample(List<double[]> stroke) {
        double length = 0;
        for (int i = 1; i < stroke.size(); i++) length += Math.hypot(stroke.get(i)[0] - stroke.get(i - 1)[0], stroke.get(i)[1] - stroke.get(i - 1)[1]);
        double[][] out = new double[POINTS][];
        int seg = 1;
        double walked = 0;
        for (int k = 0; k < POINTS; k++) {
            double at = length * k / (POINTS - 1);
            while (seg < stroke.size() - 1 && walked + Math.hypot(stroke.get(seg)[0] - stroke.get(seg - 1)[0], stroke.get(seg)[1] - stroke.get(seg - 1)[1]) < at) {
                walked += Math.hypot(stroke.get(seg)[0] - stroke.get(seg - 1)[0], stroke.get(seg)[1] - stroke.get(seg - 1)[1]);
                seg++;
            }
            if (stroke.size() == 1) {
                out[k] = stroke.get(0).clone();
                continue;
            }
            double[] a = stroke.get(seg - 1), b = stroke.get(seg);
            double len = Math.hypot(b[0] - a[0], b[1] - a[1]);
            double t = len == 0 ? 0 : Math.min(1, Math.max(0, (at - walked) / len));
            out[k] = new double[]{a[0] + (b[0] - a[0]) * t, a[1] + (b[1] - a[1]) * t};
        }
        return out;
    }

    private static double distance(double[][] a, double[][] b) {
        double d = 0;
        for (int i = 0; i < POINTS; i++) d += Math.hypot(a[i][0] - b[i][0], a[i][1] - b[i][1]);
        return d / POINTS;
    }
}
