// Stand-in for the circle records of the user's home server (the maker's server, not available):
// the family, location and person circles of each signing DID, in memory.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import standin.DidAuthHttpServer.Reply;
import standin.DidAuthHttpServer.Request;

/**
 * Routes of the home server, all DID-signed; each signer sees only its own circles:
 * <ul>
 * <li>GET /circles[?name=N]: JSON array of the signer's circles (of that name);</li>
 * <li>POST /circles {name, did, circleType, roles, adminDids, members, policy}: creates or replaces
 * the circle of that DID (400 without one) and answers it;</li>
 * <li>DELETE /circles/&lt;did&gt;: {"success": true}, or 404 when the signer has no such circle.</li>
 * </ul>
 */
public class CircleRoutes {
    private final Map<String, Map<String, JsonObject>> circles = new ConcurrentHashMap<>();

    CircleRoutes(HomeServer server) {
        server.route("GET", "/circles", true, this::list);
        server.route("POST", "/circles", true, this::save);
        server.route("DELETE", "/circles/", true, this::delete);
    }

    /** The circles signed for by did, oldest first. */
    public List<JsonObject> circles(String did) {
        return new ArrayList<>(of(did).values());
    }

    /** The signer's circle of that name; null when none. */
    public JsonObject find(String did, String name) {
        for (JsonObject c : circles(did)) {
            if (name.equals(HomeServer.text(c, "name"))) {
                return c;
            }
        }
        return null;
    }

    private Map<String, JsonObject> of(String did) {
        return circles.computeIfAbsent(did, d -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    private Reply list(Request request) {
        String name = request.param("name");
        JsonArray result = new JsonArray();
        for (JsonObject c : circles(request.did)) {
            if (name == null || name.equals(HomeServer.text(c, "name"))) {
                result.add(c);
            }
        }
        return Reply.ok(result.toString());
    }

    private Reply save(Request request) {
        JsonObject circle = request.json();
        String did = circle == null ? null : HomeServer.text(circle, "did");
        if (did == null || did.isEmpty()) {
            return Reply.error(400, "A circle needs its DID");
        }
        of(request.did).put(did, circle);
        return Reply.ok(circle.toString());
    }

    private Reply delete(Request request) {
        String did = URLDecoder.decode(request.path.substring("/circles/".length()), StandardCharsets.UTF_8);
        boolean removed = of(request.did).remove(did) != null;
        return Reply.json(removed ? 200 : 404, Collections.singletonMap("success", removed));
    }
}
