/*
 * Serves IAM query requests over HTTP from memory. handle reads the form-encoded body into a map
 * and compares the access key in the Authorization header. It then runs perform while holding the
 * object's lock, and wraps the result or an IamError in response XML. Users and groups live in two
 * case-insensitive maps, and each group's member set holds the user objects themselves, so renames
 * keep memberships.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for AWS IAM, which can't be had here; it is not part of the product. A small server on
 * 127.0.0.1 that speaks IAM's query protocol (form-encoded POST with Action=..., answers in the
 * 2010-05-08 XML shapes) for the actions the worker calls, and keeps users, groups and memberships
 * in memory. It accepts only requests signed with the access key it was started with.
 * <p>
 * Start: {@code java -cp "target/classes:target/dependency/*" standin.IamStandIn PORT ACCESS_KEY}
 */
public class IamStandIn {

    private static final String NS = "https://iam.amazonaws.com/doc/2010-05-08/";
    private static final String ACCOUNT = "000000000000";
    private static final Pattern CREDENTIAL = Pattern.compile("Credential=([^/,\\s]+)/");

    /** A user or a group, by its kind; a group's members are users. */
    private static class Entity {
        String name;
        final String kind;
        final String id;
        final String created = Instant.now().truncatedTo(ChronoUnit.SECONDS).toString();
        final Set<Entity> members = new LinkedHashSet<Entity>();

        Entity(String name, String kind) {
            this.name = name;
            this.kind = kind;
            this.id = (kind.equals("User") ? "AIDA" : "AGPA")
                    + UUID.randomUUID().toString().replace("-", "").substring(0, 17).toUpperCase();
        }
    }

    /** An IAM error answer. */
    private static class IamError extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        IamError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final String accessKey;
    private final HttpServer server;
    // names are unique and looked up regardless of case
    private final Map<String, Entity> users = new TreeMap<String, Entity>(String.CASE_INSENSITIVE_ORDER);
    private final Map<String, Entity> groups = new TreeMap<String, Entity>(String.CASE_INSENSITIVE_ORDER);

    /**
     * @param port the port on 127.0.0.1, 0 for a free one
     * @param accessKey the only access key that is accepted
     */
    public IamStandIn(int port, String accessKey) throws IOException {
        this.accessKey = accessKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: IamStandIn PORT ACCESS_KEY");
            System.exit(2);
        }
        IamStandIn iam = new IamStandIn(Integer.parseInt(args[0]), args[1]);
        iam.start();
        System.out.println("IAM stand-in listening on " + iam.getEndpoint());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String action = params.get("Action");
        int status = 200;
        String xml;
        try {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            Matcher credential = CREDENTIAL.matcher(authorization == null ? "" : authorization);
            // Only the access key ID in the Credential field is compared here, and the Version
            // parameter is ignored, whereas IAM also verifies the Signature Version 4 signature
            // itself.
            if (!credential.find() || !credential.group(1).equals(accessKey)) {
                throw new IamError(403, "InvalidClientTokenId", "The security token included in the request is invalid.");
            }
            String result;
            synchronized (this) {
                result = perform(action, params);
            }
            xml = "<" + action + "Response xmlns=\"" + NS + "\">"
                    + (result == null ? "" : "<" + action + "Result>" + result + "</" + action + "Result>")
                    + "<ResponseMetadata><RequestId>" + UUID.randomUUID() + "</RequestId></ResponseMetadata></"
                    + action + "Response>";
        } catch (IamError e) {
            status = e.status;
            xml = "<ErrorResponse xmlns=\"" + NS + "\"><Error><Type>Sender</Type><Code>" + e.code + "</Code><Message>"
                    + escape(e.getMessage()) + "</Message></Error><RequestId>" + UUID.randomUUID()
                    + "</RequestId></ErrorResponse>";
        }
        byte[] bytes = xml.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Carries out one action; returns the inside of its Result element, or null for an action
     * that answers with none.
     */
    private String perform(String action, Map<String, String> params) throws IamError {
        switch (action == null ? "" : action) {
            case "GetAccountSummary":
                // The summary holds only these two counts, unlike IAM's much longer map of quotas
                // and usage.
                return "<SummaryMap>" + entry("Users", users.size()) + entry("Groups", groups.size()) + "</SummaryMap>";
            case "CreateUser":
                return xml(create(users, required(params, "UserName"), "User"));
            case "GetUser":
                // GetUser needs UserName here, while IAM answers a GetUser without it with the
                // calling user.
                return xml(find(users, required(params, "UserName"), "user"));
            case "UpdateUser":
                rename(users, find(users, required(params, "UserName"), "user"), params.get("NewUserName"));
                return null;
            case "DeleteUser": {
                Entity user = find(users, required(params, "UserName"), "user");
                // Only group memberships block a delete here, whereas IAM also refuses while the
                // user still has access keys, attached policies or a login profile.
                if (!groupsOf(user).isEmpty()) {
                    throw new IamError(409, "DeleteConflict", "Cannot delete entity, must remove it from all groups first.");
                }
                users.remove(user.name);
                return null;
            }
            case "ListGroupsForUser": {
                Entity user = find(users, required(params, "UserName"), "user");
                return members("Groups", groupsOf(user));
            }
            case "CreateGroup":
                return xml(create(groups, required(params, "GroupName"), "Group"));
            case "GetGroup": {
                Entity group = find(groups, required(params, "GroupName"), "group");
                return xml(group) + members("Users", group.members);
            }
            case "UpdateGroup":
                rename(groups, find(groups, required(params, "GroupName"), "group"), params.get("NewGroupName"));
                return null;
            case "DeleteGroup": {
                Entity group = find(groups, required(params, "GroupName"), "group");
                if (!group.members.isEmpty()) {
                    throw new IamError(409, "DeleteConflict", "Cannot delete entity, must remove users from group first.");
                }
                groups.remove(group.name);
                return null;
            }
            case "ListGroups":
                return members("Groups", groups.values());
            case "AddUserToGroup": {
                Entity group = find(groups, required(params, "GroupName"), "group");
                group.members.add(find(users, required(params, "UserName"), "user"));
                return null;
            }
            case "RemoveUserFromGroup": {
                Entity group = find(groups, required(params, "GroupName"), "group");
                group.members.remove(find(users, required(params, "UserName"), "user"));
                return null;
            }
            default:
                throw new IamError(400, "InvalidAction", "Could not find operation " + action + " for version 2010-05-08");
        }
    }

    private static String required(Map<String, String> params, String name) throws IamError {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new IamError(400, "ValidationError", "1 validation error detected: Value null at '" + name
                    + "' failed to satisfy constraint: Member must not be null");
        }
        return value;
    }

    private static Entity find(Map<String, Entity> map, String name, String kind) throws IamError {
        Entity entity = map.get(name);
        if (entity == null) {
            throw new IamError(404, "NoSuchEntity", "The " + kind + " with name " + name + " cannot be found.");
        }
        return entity;
    }

    private static Entity create(Map<String, Entity> map, String name, String kind) throws IamError {
        if (map.containsKey(name)) {
            throw new IamError(409, "EntityAlreadyExists", kind + " with name " + name + " already exists.");
        }
        Entity entity = new Entity(name, kind);
        map.put(name, entity);
        return entity;
    }

    /** A rename keeps the entity, and so its memberships. */
    private static void rename(Map<String, Entity> map, Entity entity, String newName) throws IamError {
        if (newName == null || newName.isEmpty() || newName.equals(entity.name)) {
            return;
        }
        Entity other = map.get(newName);
        if (other != null && other != entity) {
            throw new IamError(409, "EntityAlreadyExists", entity.kind + " with name " + newName + " already exists.");
        }
        map.remove(entity.name);
        entity.name = newName;
        map.put(newName, entity);
    }

    private List<Entity> groupsOf(Entity user) {
        List<Entity> list = new ArrayList<Entity>();
        for (Entity group : groups.values()) {
            if (group.members.contains(user)) {
                list.add(group);
            }
        }
        return list;
    }

    private static String entry(String key, int value) {
        return "<entry><key>" + key + "</key><value>" + value + "</value></entry>";
    }

    private static String xml(Entity entity) {
        return "<" + entity.kind + ">" + fields(entity) + "</" + entity.kind + ">";
    }

    private static String fields(Entity entity) {
        // Path is always "/" and the ARN uses a fixed account, while IAM keeps the Path given at
        // creation and uses the caller's account.
        return "<Path>/</Path><" + entity.kind + "Name>" + escape(entity.name) + "</" + entity.kind + "Name><"
                + entity.kind + "Id>" + entity.id + "</" + entity.kind + "Id><Arn>arn:aws:iam::" + ACCOUNT + ":"
                + entity.kind.toLowerCase() + "/" + escape(entity.name) + "</Arn><CreateDate>" + entity.created
                + "</CreateDate>";
    }

    /** A list of users or groups, as the list actions answer it. */
    private static String members(String list, Collection<Entity> entities) {
        StringBuilder xml = new StringBuilder("<" + list + ">");
        for (Entity entity : entities) {
            xml.append("<member>").append(fields(entity)).append("</member>");
        }
        // Marker and MaxItems are ignored and every list comes back whole, unlike IAM, which pages
        // long lists.
        return xml.append("</" + list + "><IsTruncated>false</IsTruncated>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
