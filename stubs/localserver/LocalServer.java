/*
 * Stands in for the product's services, which can't be had here: the rewards API (the hosts
 * https://api.rewards.example and https://api.service.example), the A/B gateway, the sync service
 * and the analytics upload host (https://keys.example). One loopback HTTP server that speaks each
 * protocol as the client code writes and reads it, keeps its state in memory and takes its
 * service data from services.json beside this file.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalServer {

  /** Host settings: system property, the placeholder it replaces. */
  public static final String[][] HOSTS = {
      {"REWARDS_API_HOST", "https://api.rewards.example"},
      {"SERVICE_API_HOST", "https://api.service.example"},
      {"SYNC_HOST", "https://sync.example"},
      {"KEYS_HOST", "https://keys.example"},
      {"AB_BASE_URL", "https://ab.example"},
  };

  /** Key settings: each property is named after the placeholder and defaults to it. */
  public static final String[] KEYS = {
      "YOUR_ENCRYPT_KEY_1", "YOUR_ENCRYPT_KEY_2", "AES_KEY_PLACEHOLDER", "AES_IV_PLACEHOLDER",
      "YOUR_ACCESS_KEY", "YOUR_SECRET_KEY", "YOUR_CRED_KEY", "YOUR_AUTH_KEY",
      "SIGN_SALT_PLACEHOLDER", "DES_KEY_SALT_PLACEHOLDER",
  };

  static final int ERR_PARAM = 10400;
  static final int ERR_TOKEN = 10401;
  static final int ERR_SIGN = 10402;
  static final int ERR_CREDIT = 30001;
  static final int ERR_SIGNED_TODAY = 30101;
  static final int ERR_DRAWS_USED = 30200;
  static final int ERR_BOX_COUNTING = 30301;
  static final int ERR_CARD = 30401;
  static final int ERR_COINS = 30501;
  static final int ERR_PACKAGE = 30915;

  /** The day and the box countdown follow this clock; tests may move it. */
  public volatile Clock clock = Clock.systemDefaultZone();
  /** Picks the wheel sectors; tests may seed it. */
  public volatile Random random = new Random();

  private final JSONObject data;
  private final Map<String, Account> accountsByVisitor = new HashMap<>();
  private final Map<String, Account> accountsByToken = new HashMap<>();
  private final Map<String, List<String>> uploads = new LinkedHashMap<>();
  private HttpServer server;
  private ExecutorService executor;
  private long lastReqId;

  public LocalServer() throws IOException, JSONException {
    this(dataFile());
  }

  public LocalServer(Path dataFile) throws IOException, JSONException {
    data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
  }

  /** The data file: property localserver.data, else stubs/localserver/services.json. */
  static Path dataFile() {
    return Paths.get(System.getProperty("localserver.data", "stubs/localserver/services.json"));
  }

  static String setting(String name) {
    for (String[] host : HOSTS) {
      if (host[0].equals(name)) return System.getProperty(name, host[1]);
    }
    return System.getProperty(name, name);
  }

  /** Binds 127.0.0.1 on a free port and returns that port. */
  public synchronized int start() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    executor = Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "localserver");
      t.setDaemon(true);
      return t;
    });
    server.setExecutor(executor);
    server.createContext("/", this::handle);
    server.start();
    return server.getAddress().getPort();
  }

  public synchronized void stop() {
    if (server != null) server.stop(0);
    if (executor != null) executor.shutdownNow();
    server = null;
  }

  public String baseUrl() {
    return "http://127.0.0.1:" + server.getAddress().getPort();
  }

  /**
   * The settings a client in this JVM needs: every host points here, and every key that is not
   * set yet gets a fresh key of a valid AES length (16). Returns what was set.
   */
  public Map<String, String> exportSettings() {
    Map<String, String> set = new LinkedHashMap<>();
    for (String[] host : HOSTS) set.put(host[0], baseUrl());
    for (String key : KEYS) {
      String value = System.getProperty(key);
      if (value == null) {
        value = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
      }
      set.put(key, value);
    }
    for (Map.Entry<String, String> e : set.entrySet()) System.setProperty(e.getKey(), e.getValue());
    return set;
  }

  /** Starts the server, sets the settings in this JVM and prints them for a client JVM. */
  public static void main(String[] args) throws Exception {
    LocalServer s = new LocalServer(args.length > 0 ? Paths.get(args[0]) : dataFile());
    s.start();
    System.out.println(s.baseUrl());
    for (Map.Entry<String, String> e : s.exportSettings().entrySet()) {
      System.out.println("-D" + e.getKey() + "=" + e.getValue());
    }
  }

  // ---------------------------------------------------------------------------------------------
  // Inspection for tests

  /** How many analytics rows were uploaded, all tables. */
  public synchronized int uploadCount() {
    int n = 0;
    for (List<String> rows : uploads.values()) n += rows.size();
    return n;
  }

  /** The logData of each upload to this table, oldest first. */
  public synchronized List<String> uploads(String tblName) {
    List<String> rows = uploads.get(tblName);
    return rows == null ? new ArrayList<>() : new ArrayList<>(rows);
  }

  /** The balance of the visitor with this user key, 0 when unknown. */
  public synchronized long balance(String uk, String assetType) {
    for (Account a : accountsByVisitor.values()) {
      if (a.uk.equals(uk)) return a.balance(assetType);
    }
    return 0;
  }

  // ---------------------------------------------------------------------------------------------
  // Transport

  private void handle(HttpExchange ex) throws IOException {
    try {
      String path = ex.getRequestURI().getPath();
      if (path.startsWith("/gateway/open/api/v1/ab/")) {
        abTest(ex, path.endsWith("/expt"));
      } else if (path.startsWith("/schema/")) {
        analytics(ex);
      } else if (path.equals("/") && "POST".equals(ex.getRequestMethod())) {
        sync(ex);
      } else if (path.startsWith("/api/v1/")) {
        rewards(ex, ex.getRequestMethod(), path);
      } else {
        send(ex, 404, "not found");
      }
    } catch (Exception e) {
      send(ex, 500, String.valueOf(e));
    } finally {
      ex.close();
    }
  }

  private static String body(HttpExchange ex) throws IOException {
    InputStream in = ex.getRequestBody();
    if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
      in = new GZIPInputStream(in);
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  private static void send(HttpExchange ex, int status, String text) throws IOException {
    byte[] bytes = Codec.utf8(text);
    ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
    ex.sendResponseHeaders(status, bytes.length);
    ex.getResponseBody().write(bytes);
  }

  /** The raw value of one query parameter, %XX decoded but '+' kept, as base64 needs. */
  private static String rawParam(String rawQuery, String name) {
    if (rawQuery == null) return null;
    for (String pair : rawQuery.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0 && pair.substring(0, eq).equals(name)) {
        StringBuilder b = new StringBuilder();
        String v = pair.substring(eq + 1);
        for (int i = 0; i < v.length(); i++) {
          char c = v.charAt(i);
          if (c == '%' && i + 2 < v.length()) {
            b.append((char) Integer.parseInt(v.substring(i + 1, i + 3), 16));
            i += 2;
          } else {
            b.append(c);
          }
        }
        return b.toString();
      }
    }
    return null;
  }

  private static Map<String, String> parseQuery(String query) throws IOException {
    Map<String, String> map = new HashMap<>();
    for (String pair : query.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    }
    return map;
  }

  // ---------------------------------------------------------------------------------------------
  // Rewards API (offerwall.http.HttpRequest / TokenRequest / TypedRequest)

  private static final class ApiError extends Exception {
    final int code;

    ApiError(int code, String msg) {
      super(msg);
      this.code = code;
    }
  }

  private void rewards(HttpExchange ex, String method, String path) throws Exception {
    String key = setting("YOUR_ENCRYPT_KEY_1");
    String iv = setting("YOUR_ENCRYPT_KEY_2");
    boolean withdraw = path.equals("/api/v1/withdrawals");
    // The signed text: the plain query for GETs and the withdraw, the plain body for POSTs
    String plain;
    if ("GET".equals(method) || withdraw) {
      String cdata = rawParam(ex.getRequestURI().getRawQuery(), "cdata");
      plain = cdata == null ? null : withdraw
          ? Codec.decryptBase64(cdata, setting("AES_KEY_PLACEHOLDER"), setting("AES_IV_PLACEHOLDER"))
          : Codec.decryptBase64(cdata, key, iv);
    } else {
      plain = Codec.decryptBase64(body(ex), key, iv);
    }
    if (plain == null) {
      send(ex, 400, "request does not decrypt");
      return;
    }
    JSONObject envelope = new JSONObject();
    try {
      if (!Codec.md5(plain).equalsIgnoreCase(String.valueOf(ex.getRequestHeaders().getFirst("sign")))) {
        throw new ApiError(ERR_SIGN, "sign error");
      }
      Object result;
      if (path.equals("/api/v1/login/visitor_lf")) {
        result = login(new JSONObject(plain));
      } else {
        synchronized (this) {
          Account account = accountsByToken.get(ex.getRequestHeaders().getFirst("Authorization"));
          if (account == null) throw new ApiError(ERR_TOKEN, "token invalid");
          result = route(account, method, path, plain);
        }
      }
      envelope.put("code", 0).put("msg", "success").put("data", result);
    } catch (ApiError e) {
      envelope.put("code", e.code).put("msg", e.getMessage());
    }
    send(ex, 200, Codec.encryptBase64(envelope.toString(), key, iv));
  }

  private Object route(Account a, String method, String path, String plain) throws Exception {
    String get = "GET".equals(method) ? path : "";
    String post = "POST".equals(method) ? path : "";
    if (get.equals("/api/v1/account/balances")) return a.balances();
    if (post.equals("/api/v1/account/dbalances")) return credit(a, new JSONArray(plain));
    if (get.equals("/api/v1/withdrawals/amountType")) return data.getJSONArray("withdrawTypes");
    if (post.equals("/api/v1/withdrawals")) return withdraw(a, parseQuery(plain));
    if (get.equals("/api/v1/ua/activities")) return activityList(a);
    if (get.startsWith("/api/v1/ua/activities/")) {
      return activity(a, get.substring("/api/v1/ua/activities/".length()));
    }
    if (post.equals("/api/v1/ua/tracking")) return tracking(a, new JSONObject(plain));
    throw new ApiError(ERR_PARAM, "unknown api " + method + " " + path);
  }

  /**
   * Visitor login: one account per app key and device (its gaid, else its aid); every login issues
   * a new token.
   */
  private synchronized JSONObject login(JSONObject req) throws JSONException {
    String gaid = req.optString("gaid");
    String device = gaid.isEmpty() ? req.optString("aid") : gaid;
    String visitor = req.optString("appkey") + "/" + (device.isEmpty() ? UUID.randomUUID() : device);
    Account account = accountsByVisitor.get(visitor);
    if (account == null) {
      account = new Account("uk" + (accountsByVisitor.size() + 1));
      accountsByVisitor.put(visitor, account);
    }
    String token = UUID.randomUUID().toString().replace("-", "");
    accountsByToken.put(token, account);
    return new JSONObject().put("uk", account.uk).put("token", token);
  }

  /**
   * Credits GoldTransactions ({amount, assetType, rd, secret, ...}). A transaction counts once per
   * rd; the answer lists every accepted rd, and no accepted rd at all is an error.
   */
  private JSONArray credit(Account a, JSONArray transactions) throws Exception {
    String salt = setting("SIGN_SALT_PLACEHOLDER");
    JSONArray accepted = new JSONArray();
    for (int i = 0; i < transactions.length(); i++) {
      JSONObject t = transactions.getJSONObject(i);
      String rd = t.optString("rd");
      int amount = t.optInt("amount", -1);
      if (rd.isEmpty() || amount < 0 || !Codec.md5(salt + rd + salt).equals(t.optString("secret"))) {
        continue;
      }
      if (a.creditedRds.add(rd)) a.add(t.optString("assetType", "GOLD"), amount);
      accepted.put(rd);
    }
    if (accepted.length() == 0) throw new ApiError(ERR_CREDIT, "no valid transaction");
    return accepted;
  }

  /** Deducts the coin price of a withdraw type: amount / coinAmount * 1000, as PaymentItem. */
  private JSONObject withdraw(Account a, Map<String, String> q) throws Exception {
    String type = q.get("paymentTypeCode");
    String account = q.get("paymentAccount");
    if (account == null || account.isEmpty()) throw new ApiError(ERR_PARAM, "paymentAccount is empty");
    JSONObject option = null;
    JSONArray types = data.getJSONArray("withdrawTypes");
    for (int i = 0; i < types.length() && option == null; i++) {
      JSONObject t = types.getJSONObject(i);
      try {
        if (t.optString("paymentType").equals(type)
            && t.optDouble("amount") == Double.parseDouble(q.get("paymentAmount"))) option = t;
      } catch (RuntimeException e) {
        throw new ApiError(ERR_PARAM, "paymentAmount is not a number");
      }
    }
    if (option == null) throw new ApiError(ERR_PARAM, "no such withdraw type");
    long coins = (long) (option.getInt("amount") / option.getDouble("coinAmount") * 1000);
    if (a.balance("GOLD") < coins) throw new ApiError(ERR_COINS, "coins not enough");
    a.add("GOLD", -coins);
    JSONObject order = new JSONObject()
        .put("orderId", a.uk + "-" + (a.withdrawals.size() + 1))
        .put("paymentType", type).put("amount", option.getInt("amount"))
        .put("assetType", option.optString("assetType")).put("coins", coins)
        .put("paymentAccount", account).put("paymentName", q.containsKey("paymentName") ? q.get("paymentName") : "")
        .put("time", clock.millis());
    a.withdrawals.add(order);
    return order;
  }

  // ---------------------------------------------------------------------------------------------
  // Activities: 2 sign-in, 3 wheel, 11 box, 35 packages, 41 scratch card

  private JSONArray activityList(Account a) throws Exception {
    JSONArray list = new JSONArray();
    for (String id : new String[] {"2", "3", "11", "35", "41"}) {
      list.put(new JSONObject().put("activityId", id).put("detail", activity(a, id)));
    }
    return list;
  }

  private JSONObject activity(Account a, String id) throws Exception {
    switch (id) {
      case "2": return signInStatus(a);
      case "3": return wheelStatus(a);
      case "11": return boxStatus(a, boxAward());
      case "35": return packageStatus(a);
      case "41": return scratchState(a, null, 0);
      default: throw new ApiError(ERR_PARAM, "no activity " + id);
    }
  }

  private Object tracking(Account a, JSONObject req) throws Exception {
    String ua = req.optString("uaStatus");
    JSONObject status = ua.isEmpty() || ua.equals("null") ? new JSONObject() : new JSONObject(ua);
    switch (req.optString("activityId")) {
      case "2": return checkIn(a);
      case "3": return draw(a);
      case "11": return openBox(a);
      case "35": return claimPackage(a, status.optString("coinId"));
      case "41": return scratch(a, status);
      default: throw new ApiError(ERR_PARAM, "no activity " + req.optString("activityId"));
    }
  }

  private LocalDate today() {
    return LocalDate.now(clock);
  }

  /** Today's slot (0-based) in the sign-in cycle: it goes on from yesterday, else starts over. */
  private int signInSlot(Account a) throws JSONException {
    int days = data.getJSONObject("signIn").getJSONArray("configs").length();
    LocalDate today = today();
    if (today.equals(a.lastSignIn)) return (a.signStreak - 1) % days;
    if (today.minusDays(1).equals(a.lastSignIn)) return a.signStreak % days;
    return 0;
  }

  private JSONObject signInStatus(Account a) throws JSONException {
    return new JSONObject()
        .put("uaStatus", new JSONObject().put("currentDay", signInSlot(a))
            .put("signToday", today().equals(a.lastSignIn)))
        .put("config", new JSONObject()
            .put("configs", data.getJSONObject("signIn").getJSONArray("configs")));
  }

  private JSONObject checkIn(Account a) throws Exception {
    if (today().equals(a.lastSignIn)) throw new ApiError(ERR_SIGNED_TODAY, "already signed in today");
    int slot = signInSlot(a);
    int amount = data.getJSONObject("signIn").getJSONArray("configs").getJSONObject(slot).getInt("amount");
    a.signStreak = slot + 1;
    a.lastSignIn = today();
    a.add("GOLD", amount);
    return new JSONObject().put("awardAmount", amount).put("currentDay", slot);
  }

  private int wheelUsed(Account a) {
    return today().equals(a.wheelDay) ? a.wheelUsed : 0;
  }

  private JSONObject wheelStatus(Account a) throws JSONException {
    return new JSONObject()
        .put("uaStatus", new JSONObject().put("oneDayUsedNum", wheelUsed(a)))
        .put("config", new JSONObject()
            .put("turnTableConfigs", data.getJSONObject("wheel").getJSONArray("turnTableConfigs")));
  }

  /** Picks a sector by its chance, credits its awardMax (coins or cash) and counts the draw. */
  private JSONObject draw(Account a) throws Exception {
    JSONObject wheel = data.getJSONObject("wheel");
    int used = wheelUsed(a);
    if (used >= wheel.getInt("dailyDraws")) {
      throw new ApiError(ERR_DRAWS_USED, "The number has run out today");
    }
    JSONArray sectors = wheel.getJSONArray("turnTableConfigs");
    double total = 0;
    for (int i = 0; i < sectors.length(); i++) {
      total += sectors.getJSONObject(i).getJSONObject("columnConfig").optDouble("chance", 0);
    }
    double pick = random.nextDouble() * total;
    JSONObject column = null;
    for (int i = 0; i < sectors.length(); i++) {
      column = sectors.getJSONObject(i).getJSONObject("columnConfig");
      pick -= column.optDouble("chance", 0);
      if (pick < 0) break;
    }
    int award = column.getJSONObject("awardConfig").getInt("awardMax");
    a.add(column.optInt("awardType") == 1 ? "CASH" : "GOLD", award);
    a.wheelDay = today();
    a.wheelUsed = used + 1;
    return new JSONObject().put("uaStatus", new JSONObject()
        .put("id", column.getString("columnId"))
        .put("award", new JSONObject().put("award", award))
        .put("oneDayUsedNum", a.wheelUsed));
  }

  private int boxAward() throws JSONException {
    return data.getJSONObject("box").getInt("awardAmount");
  }

  private JSONObject boxStatus(Account a, int awardAmount) throws JSONException {
    return new JSONObject().put("uaStatus", new JSONObject()
        .put("awardAmount", awardAmount)
        .put("countDownTime", Math.max(0, a.boxOpenAt - clock.millis())));
  }

  /** Pays the box once its countdown is over and starts the next countdown. */
  private JSONObject openBox(Account a) throws Exception {
    if (clock.millis() < a.boxOpenAt) throw new ApiError(ERR_BOX_COUNTING, "box is counting down");
    int award = boxAward();
    a.add("GOLD", award);
    a.boxOpenAt = clock.millis() + data.getJSONObject("box").getLong("countDownSeconds") * 1000;
    return boxStatus(a, award);
  }

  private JSONObject packageStatus(Account a) throws JSONException {
    JSONObject packages = data.getJSONObject("packages");
    JSONObject all = packages.getJSONObject("coinMap");
    Set<String> claimed = today().equals(a.packageDay) ? a.packagesClaimed : new HashSet<>();
    JSONObject coinMap = new JSONObject();
    for (Iterator<String> it = all.keys(); it.hasNext(); ) {
      String id = it.next();
      if (!claimed.contains(id)) coinMap.put(id, all.getInt(id));
    }
    return new JSONObject().put("uaStatus", new JSONObject()
        .put("interval", packages.getLong("interval"))
        .put("awardType", packages.getInt("awardType"))
        .put("dayPackageCount", all.length())
        .put("coinMap", coinMap));
  }

  /** Pays one of today's unclaimed packages by its coinId; answers the status after the claim. */
  private JSONObject claimPackage(Account a, String coinId) throws Exception {
    JSONObject coinMap = packageStatus(a).getJSONObject("uaStatus").getJSONObject("coinMap");
    if (!coinMap.has(coinId)) throw new ApiError(ERR_PACKAGE, "package " + coinId + " is not available");
    if (!today().equals(a.packageDay)) {
      a.packageDay = today();
      a.packagesClaimed.clear();
    }
    a.packagesClaimed.add(coinId);
    a.add("GOLD", coinMap.getInt(coinId));
    return packageStatus(a);
  }

  /** Today's cards, dealt fresh from the data file each day. */
  private List<JSONObject> cards(Account a) throws JSONException {
    if (!today().equals(a.cardDay)) {
      a.cardDay = today();
      a.cards.clear();
      JSONArray all = data.getJSONArray("scratchCards");
      for (int i = 0; i < all.length(); i++) {
        a.cards.add(new JSONObject(all.getJSONObject(i).toString()).put("taked", 0));
      }
    }
    return a.cards;
  }

  /**
   * {curStatus: card, uaStatus: detail, awardAmount}. The detail lists the unscratched cards
   * first, so its first card is the next one to scratch.
   */
  private JSONObject scratchState(Account a, JSONObject current, int awardAmount) throws JSONException {
    JSONArray list = new JSONArray();
    int cardNum = 0, remain = 0, extraNum = 0, remainExtra = 0;
    for (int pass = 0; pass < 2; pass++) {
      for (JSONObject card : cards(a)) {
        boolean taken = card.optInt("taked") != 0;
        if (taken == (pass == 1)) list.put(card);
        if (pass == 1) continue;
        boolean extra = card.optInt("extra") == 1;
        if (extra) extraNum++; else cardNum++;
        if (!taken && extra) remainExtra++;
        if (!taken && !extra) remain++;
      }
    }
    ZonedDateTime now = ZonedDateTime.now(clock);
    long refresh = now.toLocalDate().plusDays(1).atStartOfDay(now.getZone()).toEpochSecond()
        - now.toEpochSecond();
    JSONObject detail = new JSONObject()
        .put("cardnum", cardNum).put("ramain_carnum", remain)
        .put("extranum", extraNum).put("remain_ectranum", remainExtra)
        .put("update_time", refresh).put("list", list);
    if (current == null && list.length() > 0) current = list.getJSONObject(0);
    return new JSONObject().put("curStatus", current == null ? "" : current)
        .put("uaStatus", detail).put("awardAmount", awardAmount);
  }

  /**
   * CardParams {type, carid, new_card_count}: new_card_count unlocks that many locked extra
   * cards; type 2 scratches card carid and pays it when it is a hit; any other type only reads.
   */
  private JSONObject scratch(Account a, JSONObject req) throws Exception {
    int unlock = req.optInt("new_card_count");
    for (JSONObject card : cards(a)) {
      if (unlock > 0 && card.optInt("lock") == 1 && card.optInt("taked") == 0) {
        card.put("lock", 0);
        unlock--;
      }
    }
    if (req.optInt("type") != 2) return scratchState(a, null, 0);
    JSONObject card = null;
    for (JSONObject c : cards(a)) {
      if (c.optString("cardid").equals(req.optString("carid"))) card = c;
    }
    if (card == null) throw new ApiError(ERR_CARD, "no card " + req.optString("carid"));
    if (card.optInt("taked") != 0) throw new ApiError(ERR_CARD, "card already scratched");
    if (card.optInt("lock") == 1) throw new ApiError(ERR_CARD, "card is locked");
    card.put("taked", 1);
    int amount = card.optInt("hit") == 1 ? card.optInt("card_amount") : 0;
    String currency = card.optString("currency_code");
    a.add(card.optInt("award_type") == 0 ? "GOLD" : currency.isEmpty() ? "CASH" : currency, amount);
    return scratchState(a, card, amount);
  }

  // ---------------------------------------------------------------------------------------------
  // A/B gateway (app.abtest.request.StrategyTask): plain JSON, DES payload

  private void abTest(HttpExchange ex, boolean experiment) throws Exception {
    JSONObject req = new JSONObject(body(ex));
    String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
    String[] keySecret = auth.startsWith("Basic ")
        ? new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8)
            .split(":", 2)
        : new String[0];
    JSONObject answer = new JSONObject();
    String salt = setting("DES_KEY_SALT_PLACEHOLDER");
    if (keySecret.length != 2 || !keySecret[0].equals(req.optString("app_key"))) {
      answer.put("code", ERR_TOKEN).put("msg", "authorization does not match app_key");
    } else if (!Codec.md5(req.optString("data") + Codec.md5(keySecret[1])).equals(req.optString("sign"))) {
      answer.put("code", ERR_SIGN).put("msg", "sign error");
    } else {
      String hex = Codec.decode(req.optString("data"));
      JSONObject info = new JSONObject(new String(
          Codec.des(Cipher.DECRYPT_MODE, Codec.unhex(hex), keySecret[1], salt), StandardCharsets.UTF_8));
      Set<String> codes = new HashSet<>();
      for (String c : info.optString("business_codes").split(",")) {
        if (!c.trim().isEmpty()) codes.add(c.trim());
      }
      JSONArray all = data.getJSONObject("abtest").getJSONArray(experiment ? "expt" : "met");
      JSONArray items = new JSONArray();
      for (int i = 0; i < all.length(); i++) {
        JSONObject item = all.getJSONObject(i);
        if (codes.isEmpty() || codes.contains(item.optString("business_code"))) items.put(item);
      }
      String plain = new JSONObject().put("items", items).toString();
      String enc = Codec.encode(Codec.hex(
          Codec.des(Cipher.ENCRYPT_MODE, Codec.utf8(plain), keySecret[1], salt)));
      answer.put("code", 0).put("msg", "success").put("data", new JSONObject().put("data", enc));
    }
    send(ex, 200, answer.toString());
  }

  // ---------------------------------------------------------------------------------------------
  // Sync service (app.request.RemoteFetchTask): AES hex both ways, key token, IV region

  private void sync(HttpExchange ex) throws Exception {
    String key = setting("YOUR_ACCESS_KEY");
    String iv = setting("YOUR_SECRET_KEY");
    String plain = Codec.decryptHex(body(ex), key, iv);
    if (plain == null) {
      send(ex, 400, "request does not decrypt");
      return;
    }
    JSONObject head = new JSONObject(plain).optJSONObject("phead");
    JSONObject plans = data.getJSONObject("showPlans");
    JSONObject body = new JSONObject();
    for (String id : (head == null ? "" : head.optString("xd")).split(",")) {
      JSONObject plan = plans.optJSONObject(id.trim());
      if (plan != null) body.put("service_" + id.trim(), plan);
    }
    long reqId;
    synchronized (this) {
      reqId = lastReqId = Math.max(lastReqId + 1, clock.millis());
    }
    JSONObject answer = new JSONObject()
        .put("res_status", new JSONObject().put("resp_code", head == null ? 400 : 200).put("req_id", reqId))
        .put("body", body.toString());
    send(ex, 200, Codec.encryptHex(answer.toString(), key, iv));
  }

  // ---------------------------------------------------------------------------------------------
  // Analytics upload (app.analytics.schema.SchemaLogger): AES hex of {dbName, tblName, tblVersion, logData}

  private void analytics(HttpExchange ex) throws Exception {
    String plain = Codec.decryptHex(body(ex), setting("YOUR_CRED_KEY"), setting("YOUR_AUTH_KEY"));
    JSONObject row = plain == null ? null : new JSONObject(plain);
    if (row == null || row.optString("tblName").isEmpty()) {
      send(ex, 400, "not an upload");
      return;
    }
    synchronized (this) {
      uploads.computeIfAbsent(row.optString("tblName"), k -> new ArrayList<>())
          .add(row.optString("logData"));
    }
    send(ex, 200, new JSONObject().put("code", 0).put("msg", "success").toString());
  }

  // ---------------------------------------------------------------------------------------------

  private static final class Account {
    final String uk;
    final Map<String, Long> balances = new LinkedHashMap<>();
    final Set<String> creditedRds = new HashSet<>();
    final List<JSONObject> withdrawals = new ArrayList<>();
    int signStreak;
    LocalDate lastSignIn;
    LocalDate wheelDay;
    int wheelUsed;
    long boxOpenAt;
    LocalDate packageDay;
    final Set<String> packagesClaimed = new HashSet<>();
    LocalDate cardDay;
    final List<JSONObject> cards = new ArrayList<>();

    Account(String uk) {
      this.uk = uk;
      balances.put("GOLD", 0L);
    }

    long balance(String assetType) {
      Long b = balances.get(assetType);
      return b == null ? 0 : b;
    }

    void add(String assetType, long amount) {
      balances.put(assetType, balance(assetType) + amount);
    }

    /** GOLD first, as GoldBalanceHandler takes the first GOLD entry. */
    JSONArray balances() throws JSONException {
      JSONArray list = new JSONArray();
      for (Map.Entry<String, Long> e : balances.entrySet()) {
        list.put(new JSONObject().put("assetType", e.getKey()).put("balance", e.getValue()));
      }
      return list;
    }
  }
}
