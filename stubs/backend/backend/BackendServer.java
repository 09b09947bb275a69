// Stand-in for the app's backend server, an outside server that can't be had here: the API at
// POST /valnolio/common.service, the image host GET /appimages/... and the push service's HTTP send
// POST /fcm/send. It runs on 127.0.0.1, keeps its own in-memory data seeded from
// stubs/backend/seed.json and computes every reply from the request and that data. SMS and push
// messages are not delivered anywhere: they are logged and kept for tests to read.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer implements HttpHandler {

    /** Seed data file, relative to the project root (the working directory of tests and the start command). */
    public static final String SEED = "stubs/backend/seed.json";
    /** Sender id of the verification SMS (VerifySignInFragment only reads SMS whose sender holds "-DELZYO"). */
    public static final String SMS_SENDER = "VM-DELZYO";
    public static final long REFERRAL_POINTS = 50;

    private static final List<String> USER_FIELDS = Arrays.asList("userName", "email", "dob", "gender", "jobProfile", "gcmRegistrationId");
    private static final List<String> ADDRESS_FIELDS = Arrays.asList("userId", "address", "landmark", "isDefault", "currentAddress", "latitude", "longitude");
    private static final List<String> ORDER_STATUS_FIELDS = Arrays.asList("orderState", "paymentStatus", "paymentRefNo", "paymentMode", "paymentChannel");

    private final Gson gson = new Gson();
    private final HttpServer http;
    private final ExecutorService executor;
    private final JsonObject seed;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> addresses = new LinkedHashMap<>();
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, List<JsonObject>> transactions = new HashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final List<JsonObject> pushes = new ArrayList<>();
    private final Random random = new Random();
    private int nextId = 1001;

    private BackendServer(int port) throws IOException {
        seed = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonObject u : list("users")) {
            users.put(str(u, "userId"), u);
        }
        for (JsonObject a : list("addresses")) {
            addresses.put(str(a, "addressId"), a);
        }
        for (JsonObject o : list("orders")) {
            orders.put(str(o, "orderId"), o);
        }
        for (JsonObject t : list("transactions")) {
            transactionsOf(str(t, "userId")).add(t);
            t.remove("userId");
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port (see getPort). */
    public static BackendServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Text of the last verification SMS sent to this mobile number, or null. */
    public synchronized String lastSms(String mobile) {
        return sms.get(mobile);
    }

    /** Messages received on /fcm/send, oldest first, each {"to": ..., "data": ...}. */
    public synchronized List<JsonObject> sentMessages() {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject push : pushes) {
            result.add(push.deepCopy());
        }
        return result;
    }

    public synchronized JsonObject user(String userId) {
        return users.containsKey(userId) ? users.get(userId).deepCopy() : null;
    }

    public synchronized JsonObject userByMobile(String mobile) {
        for (JsonObject u : users.values()) {
            if (u.get("mobile").getAsString().equals(mobile)) {
                return u.deepCopy();
            }
        }
        return null;
    }

    public synchronized JsonObject order(String orderId) {
        return orders.containsKey(orderId) ? orders.get(orderId).deepCopy() : null;
    }

    public synchronized long balance(String userId) {
        List<JsonObject> list = transactionsOf(userId);
        return list.isEmpty() ? 0 : Long.parseLong(str(list.get(list.size() - 1), "balancePoints"));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body = exchange.getRequestBody().readAllBytes();
        int code = 200;
        byte[] out = new byte[0];
        String type = "application/json";
        try {
            synchronized (this) {
                if (method.equals("POST") && path.equals("/valnolio/common.service")) {
                    out = api(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                } else if (method.equals("POST") && path.equals("/fcm/send")) {
                    String auth = exchange.getRequestHeaders().getFirst("Authorization");
                    // Any key after "key=" is accepted here, whereas FCM's legacy HTTP endpoint
                    // answers 401 unless the key is a valid server key.
                    if (auth == null || !auth.startsWith("key=") || auth.trim().length() <= 4) {
                        code = 401;
                    } else {
                        out = push(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    }
                } else if (method.equals("GET") && path.startsWith("/appimages/")) {
                    out = image(path.substring("/appimages".length()));
                    type = path.endsWith(".jpg") ? "image/jpeg" : "image/png";
                    if (out == null) {
                        code = 404;
                        out = new byte[0];
                    }
                } else {
                    code = 404;
                }
            }
        } catch (RuntimeException e) {
            code = 400;
            out = new byte[0];
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) {
            exchange.getResponseBody().write(out);
        }
        exchange.close();
    }

    // [START] - API: the request is a Common; the reply a Common with status "1" and a response, or status "0"

    private String api(String body) {
        JsonObject common = null;
        Object result = null;
        try {
            common = new JsonParser().parse(body).getAsJsonObject();
            result = call(str(common, "apiName"), str(common, "object"), common);
        } catch (RuntimeException e) {
            System.out.println("[backend] bad request: " + e);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("apiName", common == null ? null : str(common, "apiName"));
        reply.addProperty("status", result == null ? "0" : "1");
        reply.addProperty("response", result == null ? "failed" : result instanceof String ? (String) result : gson.toJson((JsonElement) result));
        return gson.toJson(reply);
    }

    private Object call(String api, String object, JsonObject common) {
        JsonObject in = object != null && object.trim().startsWith("{") ? new JsonParser().parse(object).getAsJsonObject() : new JsonObject();
        if (api == null) {
            return null;
        }
        switch (api) {
            case "GetBusinessBoundaries":
                return seed.getAsJsonArray("businessBoundaries");
            case "GetRestaurant":
                return restaurant(str(in, "restaurantId"));
            case "GetMenu":
                return menu(in, str(common, "restaurantId"));
            case "Login":
                return login(str(in, "mobile"));
            case "UpdateUser":
                return updateUser(in);
            case "RegisterGcmId":
                if (!users.containsKey(str(in, "userId"))) {
                    return null;
                }
                users.get(str(in, "userId")).addProperty("gcmRegistrationId", str(in, "gcmRegistrationId"));
                return "success";
            case "GetSavedAddress":
                return savedAddresses(str(in, "userId"));
            case "SaveAddress":
                return saveAddress(in);
            case "DeleteSavedAddress":
                return addresses.remove(str(in, "addressId")) != null ? "success" : null;
            case "GetOfferZone":
                return select(list("offerZones"), "restaurantId", str(in, "restaurantId"));
            case "ApplyCoupon":
                return applyCoupon(in);
            case "PlaceOrder":
                return placeOrder(in);
            case "ChangeOrderStatus":
                return changeOrderStatus(in);
            case "GetUserLiveOrders":
                return userOrders(str(in, "userId"), 7, 10);
            case "GetUserPastOrders":
                return userOrders(str(in, "userId"), 11, 14);
            case "GetMyCredits":
                return credits(object);
            default:
                return null;
        }
    }

    /** The restaurant with its categories; serviceable when its status is "Y" and now is within its open hours. */
    private JsonElement restaurant(String restaurantId) {
        JsonArray found = select(list("restaurants"), "restaurantId", restaurantId);
        if (found.size() == 0) {
            return null;
        }
        JsonObject restaurant = found.get(0).getAsJsonObject().deepCopy();
        restaurant.add("categories", select(list("categories"), "restaurantId", restaurantId));
        DateTimeFormatter format = DateTimeFormatter.ofPattern("hh:mm a", Locale.US);
        LocalTime now = LocalTime.now().truncatedTo(ChronoUnit.MINUTES);
        LocalTime openTime = LocalTime.parse(str(restaurant, "openTime"), format);
        LocalTime closeTime = LocalTime.parse(str(restaurant, "closeTime"), format);
        // a closing time earlier in the day than the opening time falls after midnight
        boolean open = closeTime.isBefore(openTime) ? !now.isBefore(openTime) || !now.isAfter(closeTime)
                : !now.isBefore(openTime) && !now.isAfter(closeTime);
        restaurant.addProperty("serviceable", "Y".equals(str(restaurant, "status")) && open);
        return restaurant;
    }

    /** The menu items of the category given by id, or by name within the calling restaurant. */
    private JsonElement menu(JsonObject category, String restaurantId) {
        for (JsonObject c : list("categories")) {
            boolean match = category.has("categoryId") ? str(c, "categoryId").equals(str(category, "categoryId"))
                    : str(c, "categoryName").equals(str(category, "categoryName")) && (restaurantId == null || str(c, "restaurantId").equals(restaurantId));
            if (match) {
                return select(list("menuItems"), "categoryId", str(c, "categoryId"));
            }
        }
        return null;
    }

    /** Finds or creates the user of a 10-digit mobile number and sends a new 6-digit code by SMS. */
    private JsonElement login(String mobile) {
        if (mobile == null || !mobile.trim().matches("[0-9]{10}")) {
            return null;
        }
        mobile = mobile.trim();
        JsonObject user = null;
        for (JsonObject u : users.values()) {
            if (mobile.equals(str(u, "mobile"))) {
                user = u;
            }
        }
        if (user == null) {
            String userId = String.valueOf(nextId++);
            user = new JsonObject();
            user.addProperty("userId", userId);
            user.addProperty("mobile", mobile);
            user.addProperty("referralCode", "VAL" + userId);
            user.addProperty("referStatus", "unused");
            users.put(userId, user);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        sms.put(mobile, "Your verification code is: " + code);
        System.out.println("[backend] SMS from " + SMS_SENDER + " to " + mobile + " | " + sms.get(mobile));
        JsonObject reply = user.deepCopy();
        reply.addProperty("code", code);
        reply.addProperty("status", str(user, "userName") != null && str(user, "email") != null ? "code_sent_old_user" : "code_sent_new_user");
        return reply;
    }

    private JsonElement updateUser(JsonObject in) {
        String userId = str(in, "userId");
        JsonObject user = users.get(userId);
        if (user == null) {
            return null;
        }
        copy(in, user, USER_FIELDS);
        String photoData = str(in, "photoData");
        if (photoData != null && photoData.trim().length() > 0) {
            photos.put(userId, Base64.getMimeDecoder().decode(photoData));
            user.addProperty("photo", "http://127.0.0.1:" + getPort() + "/appimages/users/" + userId + ".jpg");
        }
        String referredBy = str(in, "referredBy");
        if (referredBy != null && "unused".equals(str(user, "referStatus"))) {
            for (JsonObject other : users.values()) {
                if (other != user && referredBy.trim().equals(str(other, "referralCode"))) {
                    user.addProperty("referredBy", referredBy.trim());
                    user.addProperty("referStatus", "pending");
                }
            }
        }
        JsonObject reply = user.deepCopy();
        reply.addProperty("status", "user_updated");
        return reply;
    }

    private JsonElement savedAddresses(String userId) {
        return users.containsKey(userId) ? select(new ArrayList<>(addresses.values()), "userId", userId) : null;
    }

    /** Creates the address when it has no id, else updates the stored one. */
    private String saveAddress(JsonObject in) {
        String addressId = str(in, "addressId");
        JsonObject address = addressId == null || addressId.trim().isEmpty() ? null : addresses.get(addressId);
        if (address == null) {
            if ((addressId != null && !addressId.trim().isEmpty()) || !users.containsKey(str(in, "userId"))) {
                return null;
            }
            address = new JsonObject();
            address.addProperty("addressId", String.valueOf(nextId++));
            addresses.put(str(address, "addressId"), address);
        }
        copy(in, address, ADDRESS_FIELDS);
        return "success";
    }

    /**
     * The discount of the coupon for this cart: flat value, percentage of the subtotal, or for bogo one
     * free (the cheaper) per pair of the coupon's items in the cart. cartValue answers the coupon's
     * minimum cart value, geoFencing the boundaries of its offer zones.
     */
    private JsonElement applyCoupon(JsonObject in) {
        JsonObject reply = new JsonObject();
        reply.addProperty("couponCode", str(in, "couponCode"));
        reply.addProperty("restaurantId", str(in, "restaurantId"));
        reply.addProperty("userId", str(in, "userId"));
        JsonObject coupon = null;
        for (JsonObject c : list("coupons")) {
            if (str(c, "couponCode").equals(str(in, "couponCode")) && str(c, "restaurantId").equals(str(in, "restaurantId"))) {
                coupon = c;
            }
        }
        if (coupon == null) {
            reply.addProperty("status", "invalid coupon");
            return reply;
        }
        String type = str(coupon, "couponType");
        double amount = 0;
        if (type.equals("flat")) {
            amount = coupon.get("value").getAsDouble();
        } else if (type.equals("percentage")) {
            amount = Double.parseDouble(str(in, "cartValue")) * coupon.get("value").getAsDouble() / 100;
        } else if (type.equals("bogo") && in.has("cartItems")) {
            List<Double> prices = new ArrayList<>();
            for (JsonElement e : in.getAsJsonArray("cartItems")) {
                JsonObject item = e.getAsJsonObject();
                if (coupon.getAsJsonArray("menuItemIds").contains(item.get("menuItemId"))) {
                    for (long i = 0; i < item.get("quantity").getAsLong(); i++) {
                        prices.add(item.get("unitPrice").getAsDouble());
                    }
                }
            }
            Collections.sort(prices);
            for (int i = 0; i < prices.size() / 2; i++) {
                amount += prices.get(i);
            }
        }
        JsonArray geoFencing = new JsonArray();
        for (JsonElement zone : select(list("offerZones"), "couponCode", str(coupon, "couponCode"))) {
            geoFencing.add(zone.getAsJsonObject().get("geoFencing"));
        }
        reply.addProperty("status", "valid coupon");
        reply.addProperty("couponType", type);
        reply.addProperty("couponAmount", String.valueOf(Math.round(amount * 100) / 100.0));
        reply.addProperty("cartValue", str(coupon, "cartValue"));
        reply.add("geoFencing", geoFencing);
        return reply;
    }

    /** Stores the order under a new id; credit points used are taken from the user's balance. */
    private JsonElement placeOrder(JsonObject order) {
        String userId = str(order, "userId");
        JsonObject user = users.get(userId);
        if (user == null) {
            return null;
        }
        long points = order.has("creditPoints") ? order.get("creditPoints").getAsLong() : 0;
        if (points > balance(userId)) {
            return null;
        }
        String orderId = String.valueOf(nextId++);
        order.addProperty("orderId", orderId);
        order.addProperty("referStatus", str(user, "referStatus"));
        orders.put(orderId, order);
        if (points > 0) {
            addTransaction(userId, "2", "Order", -points, "Points redeemed", orderId);
        }
        return order;
    }

    /** Updates the order's state and payment; its first move to delivered pays a pending referral. */
    private String changeOrderStatus(JsonObject in) {
        JsonObject order = orders.get(str(in, "orderId"));
        if (order == null) {
            return null;
        }
        String before = str(order, "orderState");
        copy(in, order, ORDER_STATUS_FIELDS);
        JsonObject user = users.get(str(order, "userId"));
        if ("11".equals(str(order, "orderState")) && !"11".equals(before) && user != null && "pending".equals(str(user, "referStatus"))) {
            addTransaction(str(user, "userId"), "1", "Referral bonus", REFERRAL_POINTS, "Referral points added", null);
            for (JsonObject referrer : users.values()) {
                if (str(user, "referredBy").equals(str(referrer, "referralCode"))) {
                    addTransaction(str(referrer, "userId"), "1", "Referral bonus", REFERRAL_POINTS, "Referral points added", null);
                }
            }
            user.addProperty("referStatus", "used");
        }
        return "success";
    }

    /** The user's orders with a state from..to, newest first. */
    private JsonElement userOrders(String userId, int from, int to) {
        if (!users.containsKey(userId)) {
            return null;
        }
        List<JsonObject> list = new ArrayList<>(orders.values());
        Collections.reverse(list);
        JsonArray result = new JsonArray();
        for (JsonElement order : select(list, "userId", userId)) {
            int state = Integer.parseInt(str(order.getAsJsonObject(), "orderState"));
            if (state >= from && state <= to) {
                result.add(order);
            }
        }
        return result;
    }

    private JsonElement credits(String userId) {
        JsonObject user = users.get(userId);
        if (user == null) {
            return null;
        }
        JsonObject credits = new JsonObject();
        credits.addProperty("balancePoints", String.valueOf(balance(userId)));
        credits.addProperty("referralCode", str(user, "referralCode"));
        credits.add("transactions", gson.toJsonTree(transactionsOf(userId)));
        return credits;
    }

    private void addTransaction(String userId, String status, String name, long points, String message, String orderId) {
        JsonObject transaction = new JsonObject();
        transaction.addProperty("name", name);
        transaction.addProperty("status", status);
        transaction.addProperty("points", String.valueOf(Math.abs(points)));
        transaction.addProperty("description", name);
        transaction.addProperty("statusMessage", message);
        transaction.addProperty("orderId", orderId);
        transaction.addProperty("balancePoints", String.valueOf(balance(userId) + points));
        transaction.addProperty("createDate", new SimpleDateFormat("dd MMM yyyy hh:mm a", Locale.US).format(new Date()));
        transactionsOf(userId).add(transaction);
    }

    // [START] - push send, images

    /** Records the message (its target and data) and answers a message id. */
    private String push(String body) {
        JsonObject message = new JsonParser().parse(body).getAsJsonObject();
        JsonObject record = new JsonObject();
        record.add("to", message.get("to"));
        record.add("data", message.get("data"));
        pushes.add(record);
        System.out.println("[backend] push to " + message.get("to") + " | " + message.get("data"));
        JsonObject reply = new JsonObject();
        // Every send gets only a running message_id here. FCM's legacy endpoint answers that shape
        // for topic sends, but a send to registration tokens gets multicast_id, success, failure
        // and a results array.
        reply.addProperty("message_id", pushes.size());
        return gson.toJson(reply);
    }

    /** An uploaded user photo, or a plain placeholder PNG for an image path named in the seed; null otherwise. */
    private byte[] image(String path) {
        if (path.startsWith("/users/") && path.endsWith(".jpg")) {
            return photos.get(path.substring("/users/".length(), path.length() - ".jpg".length()));
        }
        if (!seedNames(seed, path)) {
            return null;
        }
        BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, 0x808080 | (path.hashCode() & 0x7f7f7f));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static boolean seedNames(JsonElement element, String path) {
        if (element.isJsonPrimitive()) {
            return element.getAsString().equals(path);
        }
        Iterable<JsonElement> children = element.isJsonArray() ? element.getAsJsonArray() : new ArrayList<JsonElement>();
        if (element.isJsonObject()) {
            List<JsonElement> values = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                values.add(entry.getValue());
            }
            children = values;
        }
        for (JsonElement child : children) {
            if (seedNames(child, path)) {
                return true;
            }
        }
        return false;
    }

    // [START] - JSON helpers

    private List<JsonObject> list(String name) {
        List<JsonObject> result = new ArrayList<>();
        if (seed.has(name)) {
            for (JsonElement e : seed.getAsJsonArray(name)) {
                result.add(e.getAsJsonObject());
            }
        }
        return result;
    }

    private static JsonArray select(List<JsonObject> objects, String field, String value) {
        JsonArray result = new JsonArray();
        for (JsonObject o : objects) {
            if (value != null && value.equals(str(o, field))) {
                result.add(o);
            }
        }
        return result;
    }

    private static String str(JsonObject o, String field) {
        return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : null;
    }

    private static void copy(JsonObject from, JsonObject to, List<String> fields) {
        for (String field : fields) {
            if (from.has(field) && !from.get(field).isJsonNull()) {
                to.add(field, from.get(field));
            }
        }
    }

    private List<JsonObject> transactionsOf(String userId) {
        if (!transactions.containsKey(userId)) {
            transactions.put(userId, new ArrayList<JsonObject>());
        }
        return transactions.get(userId);
    }
}
