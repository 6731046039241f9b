// Stand-in for the bank's H5 offline-cache files below the service URL, as H5CacheVersionCheck and
// the resource downloader read them: the version file R.version (one line per block, line i is
// block i's version), each block's resource list R/R.<block>.conf ("/path=md5 of the file" a line)
// and the listed page files themselves. The blocks are kept in the bank's data (seeded from
// webcache.json); a block's version is computed from its list, so a release that changes a file
// (publish) moves that block, and only that block, to a new version.
package stubs.bankserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.bouncycastle.util.encoders.Hex;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

public class WebCacheServices implements BankServer.Part {

    @Override
    public void seed(JsonObject data) {
        JsonObject seed = new JsonParser().parse(new InputStreamReader(
                WebCacheServices.class.getResourceAsStream("/stubs/bankserver/webcache.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        data.add("h5blocks", seed.getAsJsonArray("h5blocks").deepCopy());
    }

    @Override
    public JsonObject answer(BankServer bank, String path, Map<String, String> p) {
        return null;
    }

    @Override
    public byte[] file(BankServer bank, String path) {
        JsonArray blocks = bank.data().getAsJsonArray("h5blocks");
        if (path.equals("R.version")) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < blocks.size(); i++) {
                sb.append(i == 0 ? "" : "\n").append(md5(list(blocks.get(i).getAsJsonObject())));
            }
            return sb.toString().getBytes(StandardCharsets.UTF_8);
        }
        if (path.startsWith("R/R.") && path.endsWith(".conf")) {
            int block;
            try {
                block = Integer.parseInt(path.substring(4, path.length() - 5));
            } catch (NumberFormatException e) {
                return null;
            }
            return block < 0 || block >= blocks.size() ? null : list(blocks.get(block).getAsJsonObject()).getBytes(StandardCharsets.UTF_8);
        }
        for (JsonElement b : blocks) {
            JsonObject files = b.getAsJsonObject().getAsJsonObject("files");
            if (files.has("/" + path)) {
                return files.get("/" + path).getAsString().getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** A block's resource list: "/path=md5" a line, in the block's order. */
    private static String list(JsonObject block) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, JsonElement> f : block.getAsJsonObject("files").entrySet()) {
            sb.append(f.getKey()).append('=').append(md5(f.getValue().getAsString())).append('\n');
        }
        return sb.toString();
    }

    /** A release: the bank changes one cached file (its block's version follows from the new list). */
    public static void publish(BankServer bank, String file, String content) {
        synchronized (bank) {
            for (JsonElement b : bank.data().getAsJsonArray("h5blocks")) {
                JsonObject files = b.getAsJsonObject().getAsJsonObject("files");
                if (files.has(file)) {
                    files.addProperty(file, content);
                }
            }
        }
    }

    static String md5(String s) {
        try {
            return Hex.toHexString(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
