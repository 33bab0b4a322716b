package com.brarerio.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.OptionalDouble;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * A stand-in for the app's booking server, for the tests and the start command. It answers the
 * API the app calls (GLOBAL/_I_API_urls) on a loopback port: cafes and menus come from
 * stubs/cafes.json, while users, one-time codes, bookings and reviews are kept in memory. The SMS
 * gateway isn't rebuilt: send_otp returns the code in its answer. It also serves the three pages
 * and the images the data file names, from stubs/images. A test may set it down, so that every
 * API call fails as a failing server's would.
 */
public final class BookingServer {

    private static BookingServer instance;

    private static final Map<String, String[]> PAGES = Map.of(
            "/privacy_policy.html", new String[] {"Privacy Policy",
                    "We keep your mobile number, name and email only to manage your bookings."},
            "/refund.html", new String[] {"Refund Policy",
                    "Cancelled bookings paid online are refunded within 7 working days."},
            "/terms.html", new String[] {"Terms and Conditions",
                    "Bookings are confirmed by the cafe. Please arrive on the booked date."});

    private final HttpServer http;
    private final Map<String, JSONObject> cafes = new LinkedHashMap<>();    // id -> cafe from the file
    private final Map<String, JSONObject> users = new HashMap<>();          // mobile -> {name, email}
    private final Map<String, String> otps = new HashMap<>();               // mobile -> last code sent
    private final Map<String, JSONObject> bookings = new LinkedHashMap<>(); // id -> booking, oldest first
    private final Map<String, JSONObject> reviews = new HashMap<>();        // booking id -> review
    private final Random random = new Random();
    private int nextBookingId = 1001;
    private volatile boolean down;

    /** Starts the server on first use and sets the system property brarerio.domain. */
    public static synchronized BookingServer get() {
        if (instance == null) {
            instance = new BookingServer();
            System.setProperty("brarerio.domain", instance.domain());
        }
        return instance;
    }

    private BookingServer() {
        try {
            byte[] file = Files.readAllBytes(Paths.get("stubs", "cafes.json"));
            JSONArray list = new JSONObject(new String(file, StandardCharsets.UTF_8)).getJSONArray("cafes");
            for (int i = 0; i < list.length(); i++) {
                cafes.put(list.getJSONObject(i).getString("id"), list.getJSONObject(i));
            }
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("stubs/cafes.json: " + e.getMessage(), e);
        }
        http.setExecutor(Executors.newCachedThreadPool(BookingServer::daemon));
        http.createContext("/", this::handle);
        // The dispatcher thread takes its daemon flag from the thread that starts the server, so
        // start it from a daemon thread: the server must not keep the JVM alive. The socket is
        // already bound, so calls that come before the dispatcher runs just wait in the backlog.
        daemon(http::start).start();
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "booking-server");
        t.setDaemon(true);
        return t;
    }

    /** While down, every API call fails with 503 Service Unavailable, as a failing server's would. */
    public void setDown(boolean down) {
        this.down = down;
    }

    public String domain() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Answers one API call: php is e.g. "login.php", request the JSON body the app posts. */
    public synchronized JSONObject call(String php, JSONObject request) {
        JSONObject req = request == null ? new JSONObject() : request;
        String command = req.optString("command");
        try {
            switch (php + " " + command) {
                case "login.php send_otp": return sendOtp(req);
                case "login.php login_user": return loginUser(req);
                case "profile.php user_details": return userDetails(req);
                case "profile_update.php user_update": return userUpdate(req);
                case "cafe_list.php all_cafe": return cafeList(cafesWhere(c -> true), "cafemob");
                case "recommended_cafe_list.php recom_cafe":
                    return cafeList(cafesWhere(c -> c.optBoolean("recommended")), "cafeowner");
                case "cafe_sort.php cafe_sort": return cafeSort(req);
                case "cafe_search.php search_cafe": return search(req);
                case "cafe_details.php all_details": return cafeDetails(req);
                case "cafe_details.php cafe_images": return cafeImages(req);
                case "cafe_menu.php cafe_menu": return cafeMenu(req);
                case "book_cafe.php book_cafe": return bookCafe(req);
                case "booking_list.php user_bookings": return userBookings(req);
                case "booking_details.php bookings_details": return bookingDetails(req);
                case "cancel_booking.php cancel_booking": return cancelBooking(req);
                case "review_cafe.php review_cafe": return reviewCafe(req);
                default: return answer(false, "Unknown request: " + php + " command \"" + command + "\"");
            }
        } catch (IllegalArgumentException e) {
            return answer(false, e.getMessage());
        }
    }

    // ---- users and one-time codes ----

    private JSONObject sendOtp(JSONObject req) {
        String mobile = mobile(req);
        String code;
        do {
            code = String.valueOf(1000 + random.nextInt(9000));
        } while (code.equals(otps.get(mobile)));
        otps.put(mobile, code);
        return put(answer(true, "OTP sent"), "otp", code);
    }

    private JSONObject loginUser(JSONObject req) {
        String mobile = mobile(req);
        if (users.containsKey(mobile)) {
            return answer(false, "Mobile Number Already Exist");
        }
        users.put(mobile, obj("name", "", "email", ""));
        return answer(true, "User registered");
    }

    private JSONObject userDetails(JSONObject req) {
        String mobile = need(req, "usermob");
        JSONObject user = found(users, mobile, "User");
        JSONObject row = obj("name", user.optString("name"), "email", user.optString("email"), "mobile", mobile);
        return withData("User details", new JSONArray().put(row));
    }

    private JSONObject userUpdate(JSONObject req) {
        JSONObject user = found(users, need(req, "mobile"), "User");
        put(put(user, "name", need(req, "name").trim()), "email", need(req, "email").trim());
        return answer(true, "Profile updated");
    }

    // ---- cafes ----

    private JSONObject cafeSort(JSONObject req) {
        String area = need(req, "servicearea");
        if (!area.matches("[1-5]")) {
            return answer(false, "Unknown service area: " + area);
        }
        List<JSONObject> list = cafesWhere(c -> c.optString("area").equals(area));
        return list.isEmpty() ? answer(false, "Coming soon to this area") : cafeList(list, "cafemob");
    }

    private JSONObject search(JSONObject req) {
        String text = need(req, "srch").trim().toLowerCase(Locale.ROOT);
        return cafeList(cafesWhere(c -> c.optString("name").toLowerCase(Locale.ROOT).contains(text)
                || c.optString("location").toLowerCase(Locale.ROOT).contains(text)), "cafemob");
    }

    private List<JSONObject> cafesWhere(Predicate<JSONObject> test) {
        return cafes.values().stream().filter(test).collect(Collectors.toList());
    }

    /** The rows of all_cafe, recom_cafe, cafe_sort and search_cafe; idKey names the cafe id. */
    private JSONObject cafeList(List<JSONObject> list, String idKey) {
        JSONArray data = new JSONArray();
        for (JSONObject c : list) {
            data.put(obj("name", c.optString("name"), idKey, c.optString("id"), "cafe_rating", rating(c),
                    "description", c.optString("description"), "cafe_cost", c.optString("cost"),
                    "cafe_facilities", c.optString("facilities"), "cafe_loc", c.optString("location"),
                    "image", image(c)));
        }
        return withData("Cafes found: " + data.length(), data);
    }

    private JSONObject cafeDetails(JSONObject req) {
        JSONObject c = found(cafes, need(req, "mob"), "Cafe");
        JSONObject row = obj("name", c.optString("name"), "cafeowner", c.optString("id"), "rating", rating(c),
                "cafemob2", c.optString("cafemob2"), "cafe_facilities", c.optString("facilities"),
                "cafe_loc", c.optString("location"), "description", c.optString("description"),
                "hasmenu", c.optString("hasmenu"), "cafe_cost", c.optString("cost"),
                "ownername", c.optString("ownername"), "owneremail", c.optString("owneremail"),
                "ownerupi", c.optString("ownerupi"));
        return withData("Cafe details", new JSONArray().put(row));
    }

    private JSONObject cafeImages(JSONObject req) {
        JSONArray images = found(cafes, need(req, "mob"), "Cafe").optJSONArray("images");
        JSONArray data = new JSONArray();
        for (int i = 0; i < images.length(); i++) {
            data.put(domain() + images.optString(i));
        }
        return withData("Cafe images", data);
    }

    private JSONObject cafeMenu(JSONObject req) {
        JSONArray menu = found(cafes, need(req, "cafe"), "Cafe").optJSONArray("menu");
        JSONArray data = new JSONArray();
        for (int i = 0; i < menu.length(); i++) {
            JSONObject d = menu.optJSONObject(i);
            data.put(obj("product_id", d.optString("product_id"), "product_name", d.optString("product_name"),
                    "product_price", d.optString("product_price"),
                    "product_image", domain() + d.optString("product_image")));
        }
        return withData("Cafe menu", data);
    }

    /** The file's rating until the cafe has reviews, then the mean of their ratings, e.g. "3.5". */
    private String rating(JSONObject cafe) {
        OptionalDouble mean = reviews.values().stream().filter(r -> r.optString("cafe").equals(cafe.optString("id")))
                .mapToDouble(r -> r.optDouble("rating")).average();
        return mean.isPresent() ? String.format(Locale.ROOT, "%.1f", mean.getAsDouble()) : cafe.optString("rating");
    }

    // ---- bookings and reviews ----

    private JSONObject bookCafe(JSONObject req) {
        String user = need(req, "user");
        found(users, user, "User");
        JSONObject cafe = found(cafes, need(req, "cafe"), "Cafe");
        String date = need(req, "bookdate");
        String amount = need(req, "amount");
        String persons = need(req, "persons");
        String payment = need(req, "payment");
        if (!amount.matches("\\d+") || !persons.matches("\\d+") || !req.optString("qty").matches("(\\d+(,\\d+)*)?")) {
            return answer(false, "amount, persons and qty must be whole numbers");
        }
        JSONArray names = split(req.optString("dishes"));
        JSONArray costs = split(req.optString("dish_cost"));
        JSONArray pics = split(req.optString("dish_pics"));
        JSONArray qty = split(req.optString("qty"));
        if (costs.length() != names.length() || pics.length() != names.length() || qty.length() != names.length()) {
            return answer(false, "dishes, dish_cost, dish_pics and qty must have one entry per dish");
        }
        String id = String.valueOf(nextBookingId++);
        bookings.put(id, obj("booking_id", id, "transaction", req.optString("transaction"), "user", user,
                "cafe", cafe.optString("id"), "date", date, "amount", amount, "persons", persons,
                "complementary", req.optString("complementary", "0"),
                "payment_mode", payment.equals("0") ? "Cash" : "Online", "status", "Pending", "cancelled", "0",
                "dishname", names, "dishcost", costs, "dishimage", pics, "dishqty", qty));
        return put(answer(true, "Booking placed"), "booking_id", id);
    }

    private JSONObject userBookings(JSONObject req) {
        String user = need(req, "user");
        List<JSONObject> all = new ArrayList<>(bookings.values());
        JSONArray data = new JSONArray();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).optString("user").equals(user)) {
                data.put(bookingRow(all.get(i)));
            }
        }
        return withData("Bookings found: " + data.length(), data);
    }

    private JSONObject bookingDetails(JSONObject req) {
        JSONObject b = found(bookings, need(req, "id"), "Booking");
        JSONObject row = bookingRow(b);
        for (String key : new String[] {"persons", "payment_mode", "dishname", "dishimage", "dishqty", "dishcost"}) {
            put(row, key, b.opt(key));
        }
        return withData("Booking details", new JSONArray().put(row));
    }

    /** The keys user_bookings shows; bookings_details adds the rest. */
    private JSONObject bookingRow(JSONObject b) {
        JSONObject cafe = cafes.get(b.optString("cafe"));
        return obj("booking_id", b.optString("booking_id"), "cafe", cafe.optString("name"),
                "cafeowner", cafe.optString("id"), "cafeimg", image(cafe), "date", b.optString("date"),
                "amount", b.optString("amount"), "status", b.optString("status"), "cancelled", b.optString("cancelled"));
    }

    private JSONObject cancelBooking(JSONObject req) {
        JSONObject b = found(bookings, need(req, "booking"), "Booking");
        if (b.optString("cancelled").equals("1")) {
            return answer(false, "Booking is already cancelled");
        }
        put(b, "cancelled", "1");
        return answer(true, "Booking cancelled");
    }

    private JSONObject reviewCafe(JSONObject req) {
        String id = need(req, "booking_id");
        String user = need(req, "user");
        String cafe = need(req, "cafe_owner");
        String text = need(req, "review");
        String rating = need(req, "rating");
        JSONObject b = found(bookings, id, "Booking");
        if (!b.optString("user").equals(user) || !b.optString("cafe").equals(cafe)) {
            return answer(false, "Booking " + id + " is not this user's booking at this cafe");
        }
        if (b.optString("cancelled").equals("1")) {
            return answer(false, "A cancelled booking can't be reviewed");
        }
        if (!rating.matches("\\d+(\\.\\d+)?") || Double.parseDouble(rating) < 1 || Double.parseDouble(rating) > 5) {
            return answer(false, "rating must be a number from 1 to 5");
        }
        // One review per booking: a new one replaces the earlier one.
        reviews.put(id, obj("cafe", cafe, "user", user, "rating", Double.parseDouble(rating), "review", text));
        return answer(true, "Thanks for your review");
    }

    // ---- helpers ----

    private static JSONObject answer(boolean ok, String message) {
        return obj("status", ok ? "true" : "false", "message", message);
    }

    private static JSONObject withData(String message, JSONArray data) {
        return put(answer(true, message), "data", data);
    }

    /** A JSON object from key, value, key, value... */
    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** The request's text under key; a missing key ends the call with status "false". */
    private static String need(JSONObject req, String key) {
        if (!req.has(key) || req.isNull(key)) {
            throw new IllegalArgumentException("Missing " + key);
        }
        return req.optString(key);
    }

    private static String mobile(JSONObject req) {
        String mobile = need(req, "mobile").trim();
        if (!mobile.matches("\\d{10}")) {
            throw new IllegalArgumentException("Enter a valid 10 digit mobile number");
        }
        return mobile;
    }

    private static JSONObject found(Map<String, JSONObject> map, String id, String what) {
        if (!map.containsKey(id)) {
            throw new IllegalArgumentException(what + " not found: " + id);
        }
        return map.get(id);
    }

    private String image(JSONObject cafe) {
        return domain() + cafe.optJSONArray("images").optString(0);
    }

    /** Splits one of the app's comma-separated dish fields; "" is no dishes. */
    private static JSONArray split(String text) {
        JSONArray list = new JSONArray();
        if (!text.isEmpty()) {
            for (String part : text.split(",", -1)) {
                list.put(part);
            }
        }
        return list;
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (down && path.startsWith("/api/")) {
                send(ex, 503, "text/plain; charset=utf-8", "Service Unavailable");
            } else if (ex.getRequestMethod().equals("POST") && path.startsWith("/api/")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JSONObject answer;
                try {
                    answer = call(path.substring("/api/".length()), new JSONObject(body));
                } catch (JSONException e) {
                    answer = answer(false, "The request body is not a JSON object");
                }
                send(ex, 200, "application/json; charset=utf-8", answer.toString());
            } else if (ex.getRequestMethod().equals("GET") && PAGES.containsKey(path)) {
                String[] page = PAGES.get(path);
                send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>"
                        + page[0] + "</title></head>\n<body><h1>" + page[0] + "</h1><p>" + page[1] + "</p></body></html>\n");
            } else if (ex.getRequestMethod().equals("GET") && path.matches("/images/[\\w-]+\\.png")
                    && Files.isRegularFile(Paths.get("stubs", path))) {
                send(ex, 200, "image/png", Files.readAllBytes(Paths.get("stubs", path)));
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not found");
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
