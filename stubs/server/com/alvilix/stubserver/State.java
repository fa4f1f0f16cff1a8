/*
 * A stand-in for the app's backend, written for this project from the app's callers: the in-memory
 * state of the stand-in server (regions, service categories and types, workers and their sessions,
 * orders, wallets, bank cards, account records, uploaded pictures, SMS codes). It is seeded from
 * seed.json beside this class and changed only by the requests the routes handle (plus the few
 * public "platform" methods a test may call for what the platform's back office would do).
 */
package com.alvilix.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Builds its in-memory world once through seeded(), which reads seed.json from the class path (or
 * from the source folder when that resource is missing) and hands it to load(). load() links every
 * region to its parent in the id index, turns seed colours into generated PNG bytes, gives missing
 * ids the next free number, and resolves relative times such as "-3d" through time() to clock
 * strings. It also copies order numbers and customer names into income lines. Routes then read and
 * change the public maps through the lookup, token, code and upload helpers. The synchronized
 * platform methods move orders from 6 to 8 to 9 and withdrawals from pending to paid or failed,
 * adjusting the worker's balance, withdrawing amount and account lines to match.
 */
public class State {

    // ------------------------------------------------------------------ data classes (also the seed.json shapes)

    /** A province, city or county; ids are unique across the levels. */
    public static class Region {
        public int id;
        public String name;
        public List<Region> children = new ArrayList<Region>();
        public transient Region parent;
    }

    /** A service category (家具, 家电, ...) or a service type (安装, 维修, 配送, 量尺, 拆装). */
    public static class Named {
        public int id;
        public String name;
    }

    public static class BankCard {
        public String bankName;
        public String bankCard;
        public int provinceId;
        public int cityId;
    }

    /** A line of the worker's account (receiptsBranchDetail.do): logType 0 income, 1/2/3 withdrawal review/success/failed. */
    public static class AccountLog {
        public int logType;
        public double money;
        public String createTime;
        public String withdrawalSn = "";
        public String orderSn = "";
        public String accountLogSn = "";
        public String customerName = "";
        /** Seed only: the order an income line was paid for (its orderSn and customer are taken from it on load). */
        public int orderId;
    }

    /** A withdrawal (drawMoneyDetail.do): isAllow -1 pending; isPaymentSuccess -1 not paid, 0 failed, 1 paid. */
    public static class Withdrawal {
        public String withdrawalSn;
        public String bankName;
        public String bankCard;
        public String createTimeStr;
        public double money;
        public int isAllow = -1;
        public int isPaymentSuccess = -1;
        public String paymentDesc = "";
    }

    public static class Worker {
        public int id;
        public String phone;
        public String password;
        /** The name given at registration (workerName); also the nick shown in the profile. */
        public String name;
        public String nick;
        /** 1 男, 0 女, -1 not set. */
        public int sex = -1;
        /** Path of the avatar picture under the server address, e.g. "/upload/avatar/1.png"; "" none. */
        public String avatar = "";
        public String urgentPhone = "";
        public int provinceId;
        public int cityId;
        public String address = "";
        public List<Integer> countyIds = new ArrayList<Integer>();
        public List<Integer> categoryIds = new ArrayList<Integer>();
        public List<Integer> typeIds = new ArrayList<Integer>();
        /** The extra services (getWorkerAdditive.do rows: id, parentId, additiveKey, additiveValue, additiveType, additiveUnit, orderId). */
        public JsonArray additives = new JsonArray();
        /** REAL_NAME_NONE, REAL_NAME_REVIEW, REAL_NAME_FAILED or REAL_NAME_DONE (the statusDesc the app routes on). */
        public String realNameStatus = REAL_NAME_NONE;
        public String realNameReason = "";
        public String bankRealname = "";
        public String identityCard = "";
        public List<String> realNamePhotos = new ArrayList<String>();
        /** null: no wallet password set yet. */
        public String walletPassword;
        /** Money in the wallet (totalMoney) and money being withdrawn (withdrawalMoney). */
        public double balance;
        public double withdrawing;
        /** null: no card bound. */
        public BankCard bankCard;
        public List<AccountLog> records = new ArrayList<AccountLog>();
        public List<Withdrawal> withdrawals = new ArrayList<Withdrawal>();
        public String lastDrawTime;
        public String registerTime;
        /** Free room for the routes written later (wallet, personal) to keep more per-worker values. */
        public JsonObject extra = new JsonObject();
        /** Ids of the waiting orders this worker has opened (for the unread count). */
        public List<Integer> readOrders = new ArrayList<Integer>();
    }

    public static class OrderAttr {
        public String attrname;
        public int attrmoney;
    }

    public static class GoodsAttr {
        public String attrName;
        public int attNum;
        public int attPrice;
    }

    public static class Goods {
        public String goodsName;
        public int goodsNum = 1;
        public String goodsBrand;
        public String descripation = "";
        public List<String> goodsImg = new ArrayList<String>();
        public List<GoodsAttr> attrsList = new ArrayList<GoodsAttr>();
    }

    /** A request for an added fee: checkResult "0" pending, "1" approved (paid by the customer), "-1" refused. */
    public static class AddFee {
        public String reason;
        public int money;
        public String desc;
        public List<String> images = new ArrayList<String>();
        public String createTime;
        public String checkResult = "0";
        public String refuseReason = "";
    }

    /** One step of the order's history (queryorderhistory.do). */
    public static class Step {
        public String step;
        public String createTime;

        public Step() {
        }

        public Step(String step, String createTime) {
            this.step = step;
            this.createTime = createTime;
        }
    }

    /**
     * An order. status: 0 waiting to be grabbed; 3 grabbed; 4 appointment made; 5 checked in;
     * 6 service done; 7 closed; 8 statement made, waiting for payment; 9/10 paid.
     */
    public static class Order {
        public int id;
        public String orderNum;
        public int status;
        /** 0 while nobody has grabbed it. */
        public int workerId;
        public int provinceId;
        public int cityId;
        public int countyId;
        public int categoryId;
        public int typeId;
        public String customerName;
        public String customerPhone;
        public String businessPhone = "";
        public String address;
        public String desc = "";
        public int baseMoney;
        public int isPS;
        public int distribution;
        public int urgentMoney;
        /** The worker's fee; customerPayment is the part the customer pays himself. */
        public int amount;
        public int customerPayment;
        public String logisticsCompany;
        public String logisticsSingle;
        public String pickupPassword;
        public String pickupPhone;
        public String pickupAddress;
        public String descr;
        public List<OrderAttr> attrsList = new ArrayList<OrderAttr>();
        public List<Goods> goodsList = new ArrayList<Goods>();
        /** When the platform released the order for grabbing; the deadline is three days later. */
        public String auditTime;
        public String orderGetTime;
        public String statusTime;
        /** "yyyy-MM-dd,HH:mm - HH:mm" or "". */
        public String reservation = "";
        /** How many times the appointment was changed. */
        public int times;
        /** The customer's check-in code (sent when the appointment is made) and service-done code. */
        public String onsiteCode;
        public String serviceCode;
        public List<AddFee> addFees = new ArrayList<AddFee>();
        public List<Step> history = new ArrayList<Step>();
        public List<String> doneImages = new ArrayList<String>();
        public List<String> serviceImages = new ArrayList<String>();
        public String closeReason;
        public String closeDesc;
        public JsonObject extra = new JsonObject();

        public AddFee lastAddFee() {
            return addFees.isEmpty() ? null : addFees.get(addFees.size() - 1);
        }

        /** Approved added fees (paid by the customer). */
        public int addedFee() {
            int sum = 0;
            for (AddFee f : addFees) {
                if ("1".equals(f.checkResult)) {
                    sum += f.money;
                }
            }
            return sum;
        }
    }

    /** The stand-in SMS gateway: prints each message and keeps the last code per phone. */
    public static class Sms {
        private final Map<String, String> last = new LinkedHashMap<String, String>();
        private final Map<String, String> lastText = new LinkedHashMap<String, String>();

        public synchronized void send(String phone, String code, String text) {
            last.put(phone, code);
            lastText.put(phone, text);
            System.out.println("SMS to " + phone + ": " + code + "  (" + text + ")");
        }

        public synchronized String lastCode(String phone) {
            return last.get(phone);
        }

        public synchronized String lastText(String phone) {
            return lastText.get(phone);
        }
    }

    /** The shape of seed.json. */
    static class Seed {
        List<Region> regions;
        List<Named> categories;
        List<Named> types;
        Map<String, String> images;
        List<Worker> workers;
        List<Order> orders;
    }

    // ------------------------------------------------------------------ real-name status words

    /*
     * The statusDesc words are the ones the app's screens compare against: SettingCentreActivity and
     * WalletFragment route 未认证 -> form, 待审核 -> under review, 认证失败 -> rejected, and the setting
     * centre 已认证 -> verified (WalletFragment also routes "under review" by isRealnameAuth == 2).
     */
    public static final String REAL_NAME_NONE = "未认证";
    public static final String REAL_NAME_REVIEW = "待审核";
    public static final String REAL_NAME_FAILED = "认证失败";
    public static final String REAL_NAME_DONE = "已认证";

    // ------------------------------------------------------------------ the state

    public final List<Region> provinces = new ArrayList<Region>();
    public final Map<Integer, Region> regions = new LinkedHashMap<Integer, Region>();
    public final List<Named> categories = new ArrayList<Named>();
    public final List<Named> types = new ArrayList<Named>();
    public final Map<Integer, Worker> workers = new LinkedHashMap<Integer, Worker>();
    public final Map<String, Integer> tokens = new LinkedHashMap<String, Integer>();
    public final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
    public final Map<String, byte[]> images = new LinkedHashMap<String, byte[]>();
    /** Verification codes: phone -> {code, validateType}. */
    public final Map<String, String[]> validateCodes = new LinkedHashMap<String, String[]>();
    /** The SMS gateway (verification codes to workers, check-in and service codes to customers). */
    public final Sms sms = new Sms();
    /** Free room for later route groups. */
    public final JsonObject extra = new JsonObject();

    private final SecureRandom random = new SecureRandom();
    private int nextWorkerId = 1;
    private int nextOrderId = 1;
    private int nextUpload = 1;
    private int nextSn = 1;

    // ------------------------------------------------------------------ loading

    /** The state seeded from seed.json (read from the class path beside this class). */
    public static State seeded() {
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        try {
            if (in == null) {
                File f = new File("stubs/server/com/alvilix/stubserver/seed.json");
                if (!f.exists()) {
                    throw new IllegalStateException("seed.json not found on the class path");
                }
                in = new FileInputStream(f);
            }
            Seed seed = new Gson().fromJson(new InputStreamReader(in, StubServer.UTF8), Seed.class);
            in.close();
            State s = new State();
            s.load(seed);
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    void load(Seed seed) {
        for (Region p : seed.regions) {
            provinces.add(p);
            index(p, null);
        }
        categories.addAll(seed.categories);
        types.addAll(seed.types);
        if (seed.images != null) {
            for (Map.Entry<String, String> e : seed.images.entrySet()) {
                images.put(e.getKey(), png(e.getValue()));
            }
        }
        for (Worker w : seed.workers) {
            if (w.id == 0) {
                w.id = nextWorkerId;
            }
            nextWorkerId = Math.max(nextWorkerId, w.id + 1);
            if (w.registerTime == null) {
                w.registerTime = time("-90d");
            }
            fixTimes(w);
            workers.put(w.id, w);
        }
        for (Order o : seed.orders) {
            if (o.id == 0) {
                o.id = nextOrderId;
            }
            nextOrderId = Math.max(nextOrderId, o.id + 1);
            o.auditTime = time(o.auditTime);
            o.orderGetTime = time(o.orderGetTime);
            o.statusTime = time(o.statusTime);
            for (Step st : o.history) {
                st.createTime = time(st.createTime);
            }
            for (AddFee f : o.addFees) {
                f.createTime = time(f.createTime);
            }
            if (o.reservation != null && (o.reservation.startsWith("+") || o.reservation.startsWith("-"))) {
                // "+2d,08:00 - 10:00" / "-0d,...": a date relative to today
                int comma = o.reservation.indexOf(',');
                o.reservation = time(o.reservation.substring(0, comma)).substring(0, 10) + o.reservation.substring(comma);
            }
            if (o.orderNum == null) {
                o.orderNum = orderNum(o.id);
            }
            orders.put(o.id, o);
            // an appointment made before the server started: the customer already holds the check-in code
            if (o.status == 4 && o.onsiteCode == null) {
                o.onsiteCode = newCode();
                sms.send(o.customerPhone, o.onsiteCode, "师傅上门时请把打卡码告诉师傅: " + o.onsiteCode);
            }
        }
        for (Worker w : workers.values()) {
            for (AccountLog l : w.records) {
                Order o = orders.get(l.orderId);
                if (o != null) {
                    l.orderSn = o.orderNum;
                    if (l.customerName == null || l.customerName.length() == 0) {
                        l.customerName = o.customerName;
                    }
                }
            }
        }
    }

    private void fixTimes(Worker w) {
        for (AccountLog l : w.records) {
            l.createTime = time(l.createTime);
        }
        for (Withdrawal d : w.withdrawals) {
            d.createTimeStr = time(d.createTimeStr);
        }
        if (w.lastDrawTime != null) {
            w.lastDrawTime = time(w.lastDrawTime);
        }
    }

    private void index(Region r, Region parent) {
        r.parent = parent;
        regions.put(r.id, r);
        if (r.children == null) {
            r.children = new ArrayList<Region>();
        }
        for (Region c : r.children) {
            index(c, r);
        }
    }

    // ------------------------------------------------------------------ helpers for the routes

    public String regionName(int id) {
        Region r = regions.get(id);
        return r == null ? "" : r.name;
    }

    public Named category(int id) {
        for (Named n : categories) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    public Named type(int id) {
        for (Named n : types) {
            if (n.id == id) {
                return n;
            }
        }
        return null;
    }

    public String categoryName(int id) {
        Named n = category(id);
        return n == null ? "" : n.name;
    }

    public String typeName(int id) {
        Named n = type(id);
        return n == null ? "" : n.name;
    }

    public Worker workerByPhone(String phone) {
        if (phone == null) {
            return null;
        }
        for (Worker w : workers.values()) {
            if (phone.trim().equals(w.phone)) {
                return w;
            }
        }
        return null;
    }

    public Worker workerByToken(String token) {
        Integer id = token == null ? null : tokens.get(token.trim());
        return id == null ? null : workers.get(id);
    }

    /** A new session token for the worker (login and register). */
    public String issueToken(Worker w) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        String token = sb.toString();
        tokens.put(token, w.id);
        return token;
    }

    /** The token is forgotten: the next request with it is answered -8. */
    public synchronized void expireToken(String token) {
        tokens.remove(token);
    }

    /** Every token of the worker is forgotten (e.g. after a password or phone change, or from a test). */
    public synchronized void expireTokensOf(Worker w) {
        List<String> gone = new ArrayList<String>();
        for (Map.Entry<String, Integer> e : tokens.entrySet()) {
            if (e.getValue() == w.id) {
                gone.add(e.getKey());
            }
        }
        for (String t : gone) {
            tokens.remove(t);
        }
    }

    public Worker addWorker(Worker w) {
        w.id = nextWorkerId++;
        workers.put(w.id, w);
        return w;
    }

    public Order addOrder(Order o) {
        o.id = nextOrderId++;
        if (o.orderNum == null) {
            o.orderNum = orderNum(o.id);
        }
        orders.put(o.id, o);
        return o;
    }

    private String orderNum(int id) {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()) + String.format("%06d", id);
    }

    /** A 6-digit code. */
    public String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** Keeps a verification code for the phone and sends it through the SMS gateway. */
    public String sendValidateCode(String phone, String validateType, String typeDesc) {
        String code = newCode();
        validateCodes.put(phone, new String[]{code, validateType == null ? "" : validateType});
        sms.send(phone, code, "验证码" + code + (typeDesc == null ? "" : "，用于" + typeDesc) + "，请勿告诉他人。");
        return code;
    }

    /** Whether the code is the last one sent to the phone. */
    public boolean checkValidateCode(String phone, String code) {
        String[] c = phone == null ? null : validateCodes.get(phone.trim());
        return c != null && code != null && c[0].equals(code.trim());
    }

    /** Once a code has done its job (register, reset password, change phone) it is used up. */
    public void useValidateCode(String phone) {
        validateCodes.remove(phone);
    }

    /** A serial number for a withdrawal ("W...") or an account line ("A..."): prefix + time + counter. */
    public String newSn(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()) + String.format("%04d", nextSn++);
    }

    /** Money rounded to the cent. */
    public static double cents(double money) {
        return Math.round(money * 100) / 100.0;
    }

    public Withdrawal withdrawal(Worker w, String withdrawalSn) {
        for (Withdrawal d : w.withdrawals) {
            if (d.withdrawalSn.equals(withdrawalSn)) {
                return d;
            }
        }
        return null;
    }

    /** The account line (logType 1/2/3) of a withdrawal. */
    public AccountLog withdrawalLog(Worker w, String withdrawalSn) {
        for (AccountLog l : w.records) {
            if (l.logType != 0 && withdrawalSn.equals(l.withdrawalSn)) {
                return l;
            }
        }
        return null;
    }

    /** Stores an uploaded picture and returns its path ("/upload/<folder>/<n>_<name>"). */
    public String saveUpload(String folder, StubServer.UploadedFile f) {
        String name = f.fileName == null || f.fileName.length() == 0 ? "image.jpg" : f.fileName;
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        String path = "/upload/" + folder + "/" + (nextUpload++) + "_" + name;
        images.put(path, f.bytes);
        return path;
    }

    public byte[] image(String path) {
        return images.get(path);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /**
     * A time for the seed: "-26h", "-3d", "+1d", "-30m" are relative to now, anything else is taken as
     * written ("yyyy-MM-dd HH:mm:ss"); null stays null.
     */
    public static String time(String spec) {
        if (spec == null || spec.length() < 2 || (spec.charAt(0) != '-' && spec.charAt(0) != '+')) {
            return spec;
        }
        char unit = spec.charAt(spec.length() - 1);
        long n;
        try {
            n = Long.parseLong(spec.substring(1, spec.length() - 1));
        } catch (NumberFormatException e) {
            return spec;
        }
        long ms = unit == 'd' ? n * 86400000L : unit == 'h' ? n * 3600000L : unit == 'm' ? n * 60000L : n * 1000L;
        if (spec.charAt(0) == '-') {
            ms = -ms;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + ms));
    }

    // ------------------------------------------------------------------ platform side (what the back office does; for tests)

    /** The customer/platform answers an added-fee request: approved (customer pays) or refused with a reason. */
    public synchronized void reviewAddFee(int orderId, boolean approve, String refuseReason) {
        Order o = orders.get(orderId);
        AddFee f = o == null ? null : o.lastAddFee();
        if (f == null || !"0".equals(f.checkResult)) {
            throw new IllegalStateException("no pending added fee on order " + orderId);
        }
        f.checkResult = approve ? "1" : "-1";
        f.refuseReason = approve ? "" : (refuseReason == null ? "" : refuseReason);
    }

    /** The platform closes the statement of a done order (6 -> 8). */
    public synchronized void makeStatement(int orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.status != 6) {
            throw new IllegalStateException("order " + orderId + " is not waiting for its statement");
        }
        o.status = 8;
        o.statusTime = now();
        o.history.add(new Step("statement", o.statusTime));
    }

    /** The platform pays a stated order (8 -> 9) into the worker's wallet. */
    public synchronized void pay(int orderId) {
        Order o = orders.get(orderId);
        if (o == null || o.status != 8) {
            throw new IllegalStateException("order " + orderId + " is not waiting for payment");
        }
        o.status = 9;
        o.statusTime = now();
        o.history.add(new Step("pay", o.statusTime));
        Worker w = workers.get(o.workerId);
        if (w != null) {
            int money = o.amount + o.addedFee();
            w.balance += money;
            AccountLog l = new AccountLog();
            l.logType = 0;
            l.money = money;
            l.createTime = o.statusTime;
            l.orderSn = o.orderNum;
            l.accountLogSn = "A" + o.orderNum;
            l.customerName = o.customerName;
            w.records.add(0, l);
        }
    }

    /**
     * The platform reviews a worker's real-name submission (status REAL_NAME_REVIEW): approved makes it
     * REAL_NAME_DONE, refused makes it REAL_NAME_FAILED with the reason the app shows ("失败原因: ...").
     */
    public synchronized void reviewRealName(String phone, boolean approve, String reason) {
        Worker w = workerByPhone(phone);
        if (w == null || !REAL_NAME_REVIEW.equals(w.realNameStatus)) {
            throw new IllegalStateException("no real-name submission waiting for review from " + phone);
        }
        w.realNameStatus = approve ? REAL_NAME_DONE : REAL_NAME_FAILED;
        w.realNameReason = approve ? "" : (reason == null ? "" : reason);
    }

    private Object[] pendingWithdrawal(String withdrawalSn) {
        for (Worker w : workers.values()) {
            Withdrawal d = withdrawal(w, withdrawalSn);
            if (d != null) {
                if (d.isPaymentSuccess != -1) {
                    throw new IllegalStateException("withdrawal " + withdrawalSn + " is already settled");
                }
                return new Object[]{w, d};
            }
        }
        throw new IllegalStateException("no withdrawal " + withdrawalSn);
    }

    /** The platform accepts a withdrawal application ("提现申请中" -> "未打款"). */
    public synchronized void approveWithdrawal(String withdrawalSn) {
        Withdrawal d = (Withdrawal) pendingWithdrawal(withdrawalSn)[1];
        d.isAllow = 1;
    }

    /** The platform pays a withdrawal to the card: the money leaves "being withdrawn"; the line becomes 提现成功. */
    public synchronized void payWithdrawal(String withdrawalSn) {
        Object[] wd = pendingWithdrawal(withdrawalSn);
        Worker w = (Worker) wd[0];
        Withdrawal d = (Withdrawal) wd[1];
        d.isAllow = 1;
        d.isPaymentSuccess = 1;
        d.paymentDesc = "";
        w.withdrawing = cents(Math.max(0, w.withdrawing - d.money));
        AccountLog l = withdrawalLog(w, withdrawalSn);
        if (l != null) {
            l.logType = 2;
        }
    }

    /**
     * The platform refuses (or the bank bounces) a withdrawal: the money goes back to the balance, the
     * withdrawal shows 提现失败 with the reason, its line becomes 提现审核失败.
     */
    public synchronized void failWithdrawal(String withdrawalSn, String reason) {
        Object[] wd = pendingWithdrawal(withdrawalSn);
        Worker w = (Worker) wd[0];
        Withdrawal d = (Withdrawal) wd[1];
        if (d.isAllow == -1) {
            d.isAllow = 0;
        }
        d.isPaymentSuccess = 0;
        d.paymentDesc = reason == null ? "" : reason;
        w.withdrawing = cents(Math.max(0, w.withdrawing - d.money));
        w.balance = cents(w.balance + d.money);
        AccountLog l = withdrawalLog(w, withdrawalSn);
        if (l != null) {
            l.logType = 3;
        }
    }

    // ------------------------------------------------------------------ seeded pictures

    /** A 160x160 PNG in the colour "#RRGGBB" with a lighter diagonal band (enough to be seen loading). */
    static byte[] png(String colour) {
        int rgb = Integer.parseInt(colour.replace("#", ""), 16);
        int w = 160;
        int h = 160;
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    boolean band = Math.abs(x - y) < 18;
                    int r = (rgb >> 16) & 0xff;
                    int g = (rgb >> 8) & 0xff;
                    int b = rgb & 0xff;
                    if (band) {
                        r = (r + 255) / 2;
                        g = (g + 255) / 2;
                        b = (b + 255) / 2;
                    }
                    raw.write(r);
                    raw.write(g);
                    raw.write(b);
                }
            }
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            DeflaterOutputStream dos = new DeflaterOutputStream(zipped);
            dos.write(raw.toByteArray());
            dos.close();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(8);  // bit depth
            ihdr.write(2);  // colour type: RGB
            ihdr.write(0);
            ihdr.write(0);
            ihdr.write(0);
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", zipped.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StubServer.UTF8);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write((v >>> 24) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write(v & 0xff);
    }
}
