// Stand-in API server: routes of the app's pushes, downloads and statistics that answer from what
// the app has sent.
package com.evlarix.astrolabe.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

final class PushRoutes {
    private PushRoutes() {
    }

    static void register(StubServer server) {
        // A batch of statistics (stats host): a gzip-compressed JSON array of records, each kept
        // under "events" of the data's record for this route (none taken while it has no record).
        server.route("POST /service/report", (request, data) -> {
            JsonObject report = data.getAsJsonObject("routes").getAsJsonObject("POST /service/report");
            if (report == null) throw new StubServer.Status(503, "statistics are not taken now");
            JsonArray batch;
            try (InputStreamReader in = new InputStreamReader(new GZIPInputStream(new ByteArrayInputStream(request.bytes)),
                    StandardCharsets.UTF_8)) {
                batch = JsonParser.parseReader(in).getAsJsonArray();
            } catch (IOException | RuntimeException e) {
                throw new StubServer.Status(400, "the report is not a compressed JSON array");
            }
            report.getAsJsonArray("events").addAll(batch);
            JsonObject answer = new JsonObject();
            answer.addProperty("received", batch.size());
            return answer;
        });
    }
}
