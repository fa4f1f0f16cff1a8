/*
 * A stand-in for the app's backend, written for this project from the app's callers: the order
 * requests (home counter, orders waiting to be grabbed, grabbing, my orders and their detail,
 * appointment, on-site check-in, service done, added fee, close, history) and the older
 * /index.php/Lbdj/Personal/* requests. Orders move through their states only by these requests
 * (and by the platform methods of State): 0 waiting -> 3 grabbed -> 4 appointment made -> 5 checked
 * in -> 6 service done -> (platform) 8 statement made -> 9 paid; 7 closed by the worker after the
 * customer refused an added fee.
 */
package com.alvilix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OrderRoutes implements StubServer.Route {

    static final String TOBEREAD_COUNT = "/app/worker/getTobereadOrderCount.do";
    static final String FIXED = "/app/order/fixed.do";
    static final String ORDER_INFO = "/app/order/orderinfo.do";
    static final String GRAB = "/app/order/grab.do";
    static final String MY_ORDER = "/app/order/myorder.do";
    static final String MY_ORDER_INFO = "/app/order/myorderinfo.do";
    static final String QUERY_HISTORY = "/app/order/queryorderhistory.do";
    static final String QUERY_RESERVATION = "/app/order/queryreservation.do";
    static final String RESERVATION = "/app/order/reservation.do";
    static final String CHANGE_RESERVATION = "/app/order/changereservation.do";
    static final String ONSITE = "/app/order/onsiteservice.do";
    static final String SERVICE_CODE = "/app/order/getservicecode.do";
    static final String SERVICE_DONE = "/app/order/servicedone.do";
    static final String ADD_FEE = "/app/order/orderaddfee.do";
    static final String CLOSE = "/app/order/close.do";
    static final String FEEDBACK = "/app/order/feedback.do";
    static final String L_DETAIL = "/index.php/Lbdj/Personal/getOrderDetail";
    static final String L_SIGN = "/index.php/Lbdj/Personal/saveSignTime";
    static final String L_BOOK = "/index.php/Lbdj/Personal/saveBookTime";
    static final String L_COMPLETE = "/index.php/Lbdj/Personal/saveCompleteImg";

    static final String[] PATHS = {TOBEREAD_COUNT, FIXED, ORDER_INFO, GRAB, MY_ORDER, MY_ORDER_INFO, QUERY_HISTORY,
            QUERY_RESERVATION, RESERVATION, CHANGE_RESERVATION, ONSITE, SERVICE_CODE, SERVICE_DONE, ADD_FEE, CLOSE, FEEDBACK,
            L_DETAIL, L_SIGN, L_BOOK, L_COMPLETE};

    /** Rows per page of fixed.do and myorder.do. */
    static final int PAGE_SIZE = 10;
    /** A waiting order can be grabbed for three days after its release (the app counts down to this). */
    static final long GRAB_WINDOW_MS = 3L * 24 * 3600 * 1000;

    /** The order of the steps of queryorderhistory.do (the six time labels of the progress screen). */
    static final String[] STEPS = {"grab", "appointment", "clock", "done", "statement", "pay"};

    public static void register(StubServer server) {
        OrderRoutes routes = new OrderRoutes();
        for (String p : PATHS) {
            server.route(p, routes);
        }
    }

    @Override
    public String handle(StubServer.Request r) {
        State s = r.state;
        switch (r.path) {
            case TOBEREAD_COUNT:
                return toBeReadCount(r, s);
            case FIXED:
                return fixed(r, s);
            case ORDER_INFO:
                return orderInfo(r, s);
            case GRAB:
                return grab(r, s);
            case MY_ORDER:
                return myOrders(r, s);
            case MY_ORDER_INFO:
                return myOrderInfo(r, s);
            case QUERY_HISTORY:
                return queryHistory(r, s);
            case QUERY_RESERVATION:
                return queryReservation(r, s);
            case RESERVATION:
                return reservation(r, s, false);
            case CHANGE_RESERVATION:
                return reservation(r, s, true);
            case ONSITE:
                return onsite(r, s);
            case SERVICE_CODE:
                return serviceCode(r, s);
            case SERVICE_DONE:
                return serviceDone(r, s);
            case ADD_FEE:
                try {
                    return addFee(r, s);
                } catch (StubServer.Refusal e) {
                    // the add-fee screen logs "data" of a refusal too, so it is sent (empty)
                    JsonObject o = StubServer.GSON.fromJson(StubServer.refusal(e.code, e.getMessage()), JsonObject.class);
                    o.addProperty("data", "");
                    return StubServer.json(o);
                }
            case CLOSE:
                return close(r, s);
            case FEEDBACK:
                return feedback(r);
            case L_DETAIL:
                return legacy(r, new LegacyDetail());
            case L_SIGN:
                return legacy(r, new LegacySign());
            case L_BOOK:
                return legacy(r, new LegacyBook());
            case L_COMPLETE:
                return legacy(r, new LegacyComplete());
            default:
                throw new StubServer.Refusal(-404, "没有这个接口");
        }
    }

    // ------------------------------------------------------------------ waiting orders

    /** Whether a waiting order is offered to the worker: in one of his counties (or his city) and of one of his types. */
    static boolean offeredTo(State.Order o, State.Worker w) {
        if (o.status != 0 || o.workerId != 0 || expired(o)) {
            return false;
        }
        boolean area = w.countyIds.isEmpty() ? o.cityId == w.cityId : w.countyIds.contains(o.countyId);
        boolean type = w.typeIds.isEmpty() || w.typeIds.contains(o.typeId);
        return area && type;
    }

    static boolean expired(State.Order o) {
        Date audit = parse(o.auditTime);
        return audit != null && audit.getTime() + GRAB_WINDOW_MS < System.currentTimeMillis();
    }

    static List<State.Order> offered(State s, State.Worker w) {
        List<State.Order> l = new ArrayList<State.Order>();
        for (State.Order o : s.orders.values()) {
            if (offeredTo(o, w)) {
                l.add(o);
            }
        }
        Collections.sort(l, new Comparator<State.Order>() {
            @Override
            public int compare(State.Order a, State.Order b) {
                return String.valueOf(b.auditTime).compareTo(String.valueOf(a.auditTime));
            }
        });
        return l;
    }

    static List<State.Order> ordersOf(State s, State.Worker w) {
        List<State.Order> l = new ArrayList<State.Order>();
        for (State.Order o : s.orders.values()) {
            if (o.workerId == w.id && o.status >= 3) {
                l.add(o);
            }
        }
        Collections.sort(l, new Comparator<State.Order>() {
            @Override
            public int compare(State.Order a, State.Order b) {
                return String.valueOf(b.orderGetTime).compareTo(String.valueOf(a.orderGetTime));
            }
        });
        return l;
    }

    /** token -> {code:1000, ordertotal: the worker's orders, tobereadOrderCount: offered orders he has not opened}. */
    private String toBeReadCount(StubServer.Request r, State s) {
        State.Worker w = r.worker("token");
        int unread = 0;
        for (State.Order o : offered(s, w)) {
            if (!w.readOrders.contains(o.id)) {
                unread++;
            }
        }
        JsonObject o = StubServer.ok("success");
        o.addProperty("ordertotal", ordersOf(s, w).size());
        o.addProperty("tobereadOrderCount", unread);
        return StubServer.json(o);
    }

    /** id/token + page (0-based) -> FixedOrderBean; an empty page is "data":{}. */
    private String fixed(StubServer.Request r, State s) {
        State.Worker w = r.worker("token", "id");
        int page = Math.max(0, r.intParam("page", 0));
        List<State.Order> all = offered(s, w);
        JsonObject o = StubServer.ok("success");
        JsonArray data = new JsonArray();
        for (int i = page * PAGE_SIZE; i < Math.min(all.size(), (page + 1) * PAGE_SIZE); i++) {
            State.Order x = all.get(i);
            JsonObject e = new JsonObject();
            e.addProperty("id", x.id);
            e.addProperty("goodsImg", firstImage(x));
            e.addProperty("catName", s.categoryName(x.categoryId));
            e.addProperty("type", s.typeName(x.typeId));
            e.addProperty("district", s.regionName(x.countyId));
            e.addProperty("city", s.regionName(x.cityId));
            e.addProperty("address", s.regionName(x.countyId) + x.address);
            e.addProperty("auditTime", x.auditTime);
            data.add(e);
        }
        if (data.size() == 0) {
            o.add("data", new JsonObject());
        } else {
            o.add("data", data);
        }
        return StubServer.json(o);
    }

    /** token + orderId -> OrderDetailBean of an order offered to the worker (or his own); marks it read. */
    private String orderInfo(StubServer.Request r, State s) {
        State.Worker w = r.worker("token", "id");
        State.Order x = order(r, s);
        if (x.workerId != 0 && x.workerId != w.id) {
            throw new StubServer.Refusal(-2, "该订单已被其他师傅抢走");
        }
        if (x.workerId == 0 && expired(x)) {
            throw new StubServer.Refusal(-4, "该订单已过抢单时间");
        }
        if (!w.readOrders.contains(x.id)) {
            w.readOrders.add(x.id);
        }
        JsonObject o = StubServer.ok("success");
        JsonObject d = detailCommon(s, x);
        // the customer's number stays hidden until the order is grabbed
        d.addProperty("customerPhone", x.workerId == w.id ? x.customerPhone : mask(x.customerPhone));
        d.addProperty("customerPayment", x.customerPayment + x.addedFee());
        JsonArray goods = new JsonArray();
        for (State.Goods g : x.goodsList) {
            JsonObject ge = new JsonObject();
            ge.addProperty("goodsName", g.goodsName);
            ge.addProperty("goodsNum", g.goodsNum);
            ge.addProperty("descripation", g.descripation);
            ge.add("goodsImg", strings(g.goodsImg));
            goods.add(ge);
        }
        d.add("goodsList", goods);
        o.add("data", d);
        return StubServer.json(o);
    }

    /** token + orderId -> the order is the worker's (state 3); a second grab is refused with a message. */
    private String grab(StubServer.Request r, State s) {
        State.Worker w = r.worker("token", "id");
        State.Order x = order(r, s);
        if (x.workerId == w.id) {
            throw new StubServer.Refusal(-1, "您已经抢到这个订单了");
        }
        if (x.workerId != 0 || x.status != 0) {
            throw new StubServer.Refusal(-2, "手慢了，该订单已被其他师傅抢走");
        }
        if (expired(x)) {
            throw new StubServer.Refusal(-4, "该订单已过抢单时间");
        }
        if (!offeredTo(x, w)) {
            throw new StubServer.Refusal(-3, "该订单不在您的服务区域或服务类型内");
        }
        x.workerId = w.id;
        x.status = 3;
        x.orderGetTime = State.now();
        x.statusTime = x.orderGetTime;
        x.history.add(new State.Step("grab", x.orderGetTime));
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "抢单成功");
        return StubServer.json(o);
    }

    // ------------------------------------------------------------------ my orders

    /**
     * token (or workerId) + page (1-based) [+ status "2" in process / "1" completed] [+ orderSn /
     * customerName / customerPhone: search] -> MyOrderBean. An empty page is "data":{} for the tabs
     * and "data":[] for a search.
     */
    private String myOrders(StubServer.Request r, State s) {
        State.Worker w = r.worker("token", "workerId", "id");
        int page = Math.max(1, r.intParam("page", 1));
        String status = r.firstParam("status");
        String orderSn = r.firstParam("orderSn");
        String customerName = r.firstParam("customerName");
        String customerPhone = r.firstParam("customerPhone");
        boolean search = orderSn != null || customerName != null || customerPhone != null;
        List<State.Order> l = new ArrayList<State.Order>();
        for (State.Order x : ordersOf(s, w)) {
            if ("2".equals(status) && (x.status < 3 || x.status > 5)) {
                continue;
            }
            if ("1".equals(status) && x.status < 6) {
                continue;
            }
            if (orderSn != null && !x.orderNum.contains(orderSn)) {
                continue;
            }
            if (customerName != null && !x.customerName.contains(customerName)) {
                continue;
            }
            if (customerPhone != null && !x.customerPhone.contains(customerPhone)) {
                continue;
            }
            l.add(x);
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(l.size(), page * PAGE_SIZE); i++) {
            State.Order x = l.get(i);
            JsonObject e = new JsonObject();
            e.addProperty("id", x.id);
            e.addProperty("exceptionReason", exceptionReason(x));
            e.addProperty("orderGetTime", x.orderGetTime);
            e.addProperty("catName", s.categoryName(x.categoryId));
            e.addProperty("tName", s.typeName(x.typeId));
            e.addProperty("orderaddfee", requestedFee(x));
            e.addProperty("customer", x.customerName);
            e.addProperty("payment", x.amount + x.addedFee());
            e.addProperty("status", x.status);
            data.add(e);
        }
        JsonObject o = StubServer.ok("success");
        if (data.size() == 0 && !search) {
            o.add("data", new JsonObject());
        } else {
            o.add("data", data);
        }
        return StubServer.json(o);
    }

    /** token + orderId -> MyOrderDetailBean of one of the worker's orders. */
    private String myOrderInfo(StubServer.Request r, State s) {
        State.Order x = ownOrder(r, s);
        JsonObject o = StubServer.ok("success");
        JsonObject d = detailCommon(s, x);
        d.addProperty("id", x.id);
        d.addProperty("states", x.status);
        d.addProperty("times", x.times);
        State.AddFee fee = x.lastAddFee();
        d.addProperty("checkResult", fee == null ? "" : fee.checkResult);
        d.addProperty("exceptionReason", exceptionReason(x));
        d.addProperty("exceptionDescription", fee != null && "-1".equals(fee.checkResult) ? fee.refuseReason : "");
        d.addProperty("customerPhone", x.customerPhone);
        d.addProperty("statusTime", x.statusTime);
        d.addProperty("customerPay", x.customerPayment + x.addedFee());
        d.addProperty("amount", x.amount + x.addedFee());
        JsonArray goods = new JsonArray();
        for (State.Goods g : x.goodsList) {
            JsonObject ge = new JsonObject();
            ge.addProperty("goodsName", g.goodsName);
            ge.add("goodsImg", strings(g.goodsImg));
            ge.addProperty("goodsNum", g.goodsNum);
            ge.addProperty("goodsBrand", g.goodsBrand);
            ge.addProperty("descripation", g.descripation);
            JsonArray attrs = new JsonArray();
            for (State.GoodsAttr a : g.attrsList) {
                JsonObject ae = new JsonObject();
                ae.addProperty("attrName", a.attrName);
                ae.addProperty("attNum", a.attNum);
                ae.addProperty("attPrice", a.attPrice);
                attrs.add(ae);
            }
            ge.add("attrsList", attrs);
            goods.add(ge);
        }
        d.add("goodsList", goods);
        o.add("data", d);
        return StubServer.json(o);
    }

    /** token + orderId -> OrderDateBean: one entry per step reached (grab time, the appointment "date,time", check-in, done, statement, paid). */
    private String queryHistory(StubServer.Request r, State s) {
        State.Order x = ownOrder(r, s);
        JsonArray data = new JsonArray();
        for (String step : STEPS) {
            String t = stepTime(x, step);
            if (t == null) {
                break;
            }
            if ("appointment".equals(step) && (x.reservation == null || !x.reservation.contains(","))) {
                break; // the app shows this entry as "date time" split on the comma
            }
            JsonObject e = new JsonObject();
            e.addProperty("createTime", "appointment".equals(step) ? x.reservation : t);
            data.add(e);
        }
        JsonObject o = StubServer.ok("success");
        o.add("data", data);
        return StubServer.json(o);
    }

    /** token + orderId -> ReservationBean with data "yyyy-MM-dd,HH:mm - HH:mm" or "" when none. */
    private String queryReservation(StubServer.Request r, State s) {
        State.Order x = ownOrder(r, s);
        JsonObject o = StubServer.ok("success");
        o.addProperty("data", x.reservation == null ? "" : x.reservation);
        return StubServer.json(o);
    }

    /**
     * token + orderId + handler "date,time". reservation.do: state 3 -> 4. changereservation.do: an
     * appointment in state 4 may be changed once. Either way the customer gets the check-in code by SMS.
     */
    private String reservation(StubServer.Request r, State s, boolean change) {
        State.Order x = ownOrder(r, s);
        String handler = r.require("handler", "请输入预约时间");
        String[] parts = handler.split(",");
        if (parts.length < 2 || parse(parts[0].trim() + " 00:00:00") == null) {
            throw new StubServer.Refusal(-1, "预约时间格式不正确");
        }
        if (change) {
            if (x.status != 4) {
                throw new StubServer.Refusal(-1, "该订单还没有预约，不能修改预约");
            }
            if (x.times >= 1) {
                throw new StubServer.Refusal(-2, "预约时间只能修改一次");
            }
            x.times++;
        } else {
            if (x.status != 3) {
                throw new StubServer.Refusal(-1, x.status == 4 ? "该订单已预约" : "该订单当前不能预约");
            }
            x.status = 4;
            x.history.add(new State.Step("appointment", State.now()));
        }
        x.reservation = parts[0].trim() + "," + parts[1].trim();
        x.statusTime = State.now();
        if (x.onsiteCode == null) {
            x.onsiteCode = s.newCode();
        }
        s.sms.send(x.customerPhone, x.onsiteCode, "师傅将于" + parts[0].trim() + " " + parts[1].trim()
                + "上门服务，上门打卡码" + x.onsiteCode + "，请在师傅到达后告诉师傅。");
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "预约成功");
        o.addProperty("data", x.reservation);
        return StubServer.json(o);
    }

    /** token + orderId + code (the customer's check-in code) -> state 4 -> 5. */
    private String onsite(StubServer.Request r, State s) {
        State.Order x = ownOrder(r, s);
        String code = r.require("code", "请输入验证码");
        if (x.status != 4) {
            throw new StubServer.Refusal(-1, "该订单当前不能打卡");
        }
        if (!code.equals(x.onsiteCode)) {
            throw new StubServer.Refusal(-3, "打卡码错误");
        }
        x.status = 5;
        x.statusTime = State.now();
        x.history.add(new State.Step("clock", x.statusTime));
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "打卡成功");
        o.addProperty("data", x.statusTime);
        return StubServer.json(o);
    }

    /** token + orderId -> a new service-done code for the customer, sent by SMS (state 5 only). */
    private String serviceCode(StubServer.Request r, State s) {
        State.Order x = ownOrder(r, s);
        if (x.status != 5) {
            throw new StubServer.Refusal(-1, "该订单当前不能确认完成");
        }
        x.serviceCode = s.newCode();
        s.sms.send(x.customerPhone, x.serviceCode, "您的订单" + x.orderNum + "服务确认码" + x.serviceCode
                + "，请在师傅完成服务后告诉师傅。");
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "确认码已发送");
        o.addProperty("data", mask(x.customerPhone));
        return StubServer.json(o);
    }

    /** token + orderId + code + doneimage files (>=1) + serviceimage files -> state 5 -> 6; -1 wrong code. */
    private String serviceDone(StubServer.Request r, State s) {
        State.Order x = ownOrder(r, s);
        String code = r.require("code", "确认码不能为空");
        if (x.status != 5) {
            throw new StubServer.Refusal(-2, "该订单当前不能确认完成");
        }
        State.AddFee fee = x.lastAddFee();
        if (fee != null && "0".equals(fee.checkResult)) {
            throw new StubServer.Refusal(-2, "增加费用正在审核中，请等待客户确认");
        }
        if (x.serviceCode == null || !code.equals(x.serviceCode)) {
            throw new StubServer.Refusal(-1, "确认码错误");
        }
        List<StubServer.UploadedFile> done = r.files("doneimage");
        if (done.isEmpty()) {
            throw new StubServer.Refusal(-4, "请上传完工图");
        }
        for (StubServer.UploadedFile f : done) {
            x.doneImages.add(s.saveUpload("done", f));
        }
        for (StubServer.UploadedFile f : r.files("serviceimage")) {
            x.serviceImages.add(s.saveUpload("service", f));
        }
        x.status = 6;
        x.statusTime = State.now();
        x.history.add(new State.Step("done", x.statusTime));
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "提交成功");
        o.addProperty("data", String.valueOf(x.doneImages.size()));
        return StubServer.json(o);
    }

    /** token + orderId + reason + money + desc + images (>=1) -> an added fee waiting for the customer (states 3-5). */
    private String addFee(StubServer.Request r, State s) {
        State.Order x = ownOrder(r, s);
        String reason = r.require("reason", "请选择增加费用原因");
        String moneyText = r.require("money", "增加费用金额不能为空");
        String desc = r.require("desc", "请填写备注");
        if (x.status < 3 || x.status > 5) {
            throw new StubServer.Refusal(-1, "该订单当前不能增加费用");
        }
        State.AddFee last = x.lastAddFee();
        if (last != null && "0".equals(last.checkResult)) {
            throw new StubServer.Refusal(-2, "上一次增加费用还在审核中");
        }
        int money;
        try {
            money = Integer.parseInt(moneyText.trim());
        } catch (NumberFormatException e) {
            throw new StubServer.Refusal(-1, "增加费用金额不正确");
        }
        if (money <= 0) {
            throw new StubServer.Refusal(-1, "增加费用金额不能为零");
        }
        List<StubServer.UploadedFile> images = r.files("images");
        if (images.isEmpty()) {
            throw new StubServer.Refusal(-1, "请上传图片证明");
        }
        State.AddFee f = new State.AddFee();
        f.reason = reason;
        f.money = money;
        f.desc = desc;
        f.createTime = State.now();
        for (StubServer.UploadedFile file : images) {
            f.images.add(s.saveUpload("addfee", file));
        }
        x.addFees.add(f);
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "上传成功");
        o.addProperty("data", String.valueOf(money));
        return StubServer.json(o);
    }

    /** token + orderId + reason + desc -> closes an order whose added fee the customer refused (state -> 7). */
    private String close(StubServer.Request r, State s) {
        State.Order x = ownOrder(r, s);
        String reason = r.require("reason", "请选择关闭原因");
        String desc = r.require("desc", "填写具体原因");
        State.AddFee fee = x.lastAddFee();
        if (x.status < 3 || x.status > 5) {
            throw new StubServer.Refusal(-1, "该订单当前不能关闭");
        }
        if (fee == null || !"-1".equals(fee.checkResult)) {
            throw new StubServer.Refusal(-2, "只有客户拒绝增加费用的订单才能关闭");
        }
        x.status = 7;
        x.closeReason = reason;
        x.closeDesc = desc;
        x.statusTime = State.now();
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "关闭订单成功");
        return StubServer.json(o);
    }

    /** token + desc -> the worker's feedback is kept (worker.extra "feedback", newest last). */
    private String feedback(StubServer.Request r) {
        State.Worker w = r.worker("token");
        String desc = r.require("desc", "请填写反馈内容");
        JsonObject e = new JsonObject();
        e.addProperty("desc", desc);
        e.addProperty("createTime", State.now());
        if (!w.extra.has("feedback")) {
            w.extra.add("feedback", new JsonArray());
        }
        w.extra.getAsJsonArray("feedback").add(e);
        JsonObject o = StubServer.ok("success");
        o.addProperty("data", "");
        return StubServer.json(o);
    }

    // ------------------------------------------------------------------ the older PHP paths

    /** A legacy action: answers {"code":1|0, "msg":..., ["data":...]}. */
    abstract static class Legacy {
        abstract JsonObject run(StubServer.Request r, State s, State.Worker w, State.Order x);
    }

    private String legacy(StubServer.Request r, Legacy action) {
        State s = r.state;
        State.Worker w = s.workerByToken(r.firstParam("token"));
        JsonObject o;
        if (w == null) {
            o = legacyAnswer(0, "登录过期,请重新登录");
        } else {
            String oid = urlDecode(r.firstParam("o_id", "order_id"));
            State.Order x = null;
            try {
                x = oid == null ? null : s.orders.get(Integer.parseInt(oid));
            } catch (NumberFormatException e) {
                x = null;
            }
            if (x == null || x.workerId != w.id) {
                o = legacyAnswer(0, "订单不存在");
            } else {
                o = action.run(r, s, w, x);
            }
        }
        return asciiJson(StubServer.json(o));
    }

    /**
     * These older paths answer JSON with every non-ASCII character written as a backslash-u escape
     * (pure ASCII text), so a client that reads the body byte by byte still gets the Chinese messages.
     */
    static String asciiJson(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (c < 0x80) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    static JsonObject legacyAnswer(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    /** The older status scale: 1 待师傅预约, 2 预约待上门, 3 上门服务, 4 服务异常, 5 服务完成, 6 价格异常. */
    static int legacyStatus(State.Order x) {
        State.AddFee fee = x.lastAddFee();
        switch (x.status) {
            case 3:
            case 4:
            case 5:
                if (fee != null && "0".equals(fee.checkResult)) {
                    return 6;
                }
                if (fee != null && "-1".equals(fee.checkResult)) {
                    return 4;
                }
                return x.status - 2;
            default:
                return 5;
        }
    }

    /** The older service flags: 0 配送, 1 安装, 2 维修, 3 搬运, 4 拆装. */
    static String legacyServiceToken(State s, State.Order x) {
        String name = s.typeName(x.typeId);
        if ("配送".equals(name)) {
            return "0";
        }
        if ("安装".equals(name)) {
            return "1";
        }
        if ("维修".equals(name)) {
            return "2";
        }
        if ("拆装".equals(name)) {
            return "4";
        }
        return "";
    }

    /** o_id + token -> {code, msg, data:{order, cust, goods, express}}. */
    class LegacyDetail extends Legacy {
        @Override
        JsonObject run(StubServer.Request r, State s, State.Worker w, State.Order x) {
            JsonObject data = new JsonObject();
            JsonObject order = new JsonObject();
            order.addProperty("o_detail", String.valueOf(legacyStatus(x)));
            order.addProperty("req_no", x.orderNum);
            order.addProperty("worker_fee", String.valueOf(x.amount + x.addedFee()));
            order.addProperty("srv_token", legacyServiceToken(s, x));
            order.addProperty("cust_name", x.customerName);
            order.addProperty("c_phone", x.customerPhone);
            order.addProperty("ass_date", x.reservation == null || x.reservation.length() == 0
                    ? "" : x.reservation.replace(",", " "));
            data.add("order", order);
            JsonObject cust = new JsonObject();
            cust.addProperty("os_addr", s.regionName(x.provinceId) + s.regionName(x.cityId)
                    + s.regionName(x.countyId) + x.address);
            cust.addProperty("os_desc", x.desc == null ? "" : x.desc);
            data.add("cust", cust);
            JsonArray goods = new JsonArray();
            for (State.Goods g : x.goodsList) {
                JsonObject ge = new JsonObject();
                ge.addProperty("g_imgs", g.goodsImg.isEmpty() ? "" : g.goodsImg.get(0));
                ge.addProperty("g_name", g.goodsName);
                ge.addProperty("g_nums", String.valueOf(g.goodsNum));
                ge.addProperty("s_name", s.categoryName(x.categoryId));
                ge.addProperty("c_desc", g.descripation == null ? "" : g.descripation);
                goods.add(ge);
            }
            data.add("goods", goods);
            JsonObject express = new JsonObject();
            express.addProperty("l_comp", x.logisticsCompany == null ? "" : x.logisticsCompany);
            express.addProperty("log_no", x.logisticsSingle == null ? "" : x.logisticsSingle);
            data.add("express", express);
            JsonObject o = legacyAnswer(1, "success");
            o.add("data", data);
            return o;
        }
    }

    /** o_id + token -> signs in at the customer's (state 4 -> 5). */
    class LegacySign extends Legacy {
        @Override
        JsonObject run(StubServer.Request r, State s, State.Worker w, State.Order x) {
            if (x.status != 4) {
                return legacyAnswer(0, x.status < 4 ? "请先预约客户" : "已经签到过了");
            }
            x.status = 5;
            x.statusTime = State.now();
            x.history.add(new State.Step("clock", x.statusTime));
            return legacyAnswer(1, "签到成功");
        }
    }

    /** book_time "yyyy-MM-dd HH:mm:ss" + o_id + is_book "true"/"false" + token -> the appointment (state 3 -> 4). */
    class LegacyBook extends Legacy {
        @Override
        JsonObject run(StubServer.Request r, State s, State.Worker w, State.Order x) {
            Date when = parse(r.firstParam("book_time"));
            if (when == null) {
                return legacyAnswer(0, "请选择预约时间");
            }
            if (!"true".equals(r.firstParam("is_book"))) {
                return legacyAnswer(0, "请先与客户确认预约时间");
            }
            if (x.status != 3 && x.status != 4) {
                return legacyAnswer(0, "该订单当前不能预约");
            }
            Calendar c = Calendar.getInstance();
            c.setTime(when);
            String day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(when);
            String from = new SimpleDateFormat("HH:mm", Locale.CHINA).format(when);
            c.add(Calendar.HOUR_OF_DAY, 2);
            String to = new SimpleDateFormat("HH:mm", Locale.CHINA).format(c.getTime());
            if (x.status == 4) {
                x.times++;
            } else {
                x.status = 4;
                x.history.add(new State.Step("appointment", State.now()));
            }
            x.reservation = day + "," + from + " - " + to;
            x.statusTime = State.now();
            if (x.onsiteCode == null) {
                x.onsiteCode = s.newCode();
            }
            s.sms.send(x.customerPhone, x.onsiteCode, "师傅将于" + day + " " + from + "上门服务，上门打卡码" + x.onsiteCode);
            return legacyAnswer(1, "预约成功");
        }
    }

    /** ?token= + complete_code + order_id + complete_img[] + sign_img[] -> service done (state 5 -> 6). */
    class LegacyComplete extends Legacy {
        @Override
        JsonObject run(StubServer.Request r, State s, State.Worker w, State.Order x) {
            if (x.status != 5) {
                return legacyAnswer(0, "该订单当前不能上传完工图");
            }
            List<StubServer.UploadedFile> done = r.files("complete_img");
            if (done.isEmpty()) {
                return legacyAnswer(0, "请选择完工图");
            }
            if (x.serviceCode == null) {
                x.serviceCode = s.newCode();
                s.sms.send(x.customerPhone, x.serviceCode, "您的订单" + x.orderNum + "服务确认码" + x.serviceCode);
                return legacyAnswer(0, "确认码已发送到客户手机，请向客户索取");
            }
            // the app URL-encodes this field's text inside the multipart body
            String code = urlDecode(r.firstParam("complete_code"));
            if (code == null || !code.trim().equals(x.serviceCode)) {
                return legacyAnswer(0, "确认码错误");
            }
            for (StubServer.UploadedFile f : done) {
                x.doneImages.add(s.saveUpload("done", f));
            }
            for (StubServer.UploadedFile f : r.files("sign_img")) {
                x.serviceImages.add(s.saveUpload("service", f));
            }
            x.status = 6;
            x.statusTime = State.now();
            x.history.add(new State.Step("done", x.statusTime));
            return legacyAnswer(1, "上传成功");
        }
    }

    // ------------------------------------------------------------------ shared pieces

    /** The order named by orderId, or a refusal. */
    static State.Order order(StubServer.Request r, State s) {
        String id = r.require("orderId", "订单编号不能为空");
        State.Order x;
        try {
            x = s.orders.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            x = null;
        }
        if (x == null) {
            throw new StubServer.Refusal(-1, "订单不存在");
        }
        return x;
    }

    /** One of the worker's own orders (token first, then id/workerId), or a refusal. */
    static State.Order ownOrder(StubServer.Request r, State s) {
        State.Worker w = r.worker("token", "id", "workerId");
        State.Order x = order(r, s);
        if (x.workerId != w.id) {
            throw new StubServer.Refusal(-1, "这不是您的订单");
        }
        return x;
    }

    /** The fields OrderDetailBean and MyOrderDetailBean share. */
    static JsonObject detailCommon(State s, State.Order x) {
        JsonObject d = new JsonObject();
        d.addProperty("customerName", x.customerName);
        d.addProperty("businessPhone", x.businessPhone);
        d.addProperty("catName", s.categoryName(x.categoryId));
        d.addProperty("type", s.typeName(x.typeId));
        d.addProperty("orderNum", x.orderNum);
        d.addProperty("province", s.regionName(x.provinceId));
        d.addProperty("city", s.regionName(x.cityId));
        d.addProperty("district", s.regionName(x.countyId));
        d.addProperty("address", x.address);
        d.addProperty("desc", x.desc == null ? "" : x.desc);
        d.addProperty("baseMoney", x.baseMoney);
        d.addProperty("isPS", x.isPS);
        d.addProperty("distribution", x.distribution);
        d.addProperty("urgentMoney", x.urgentMoney);
        d.addProperty("amount", x.amount);
        int goods = 0;
        for (State.Goods g : x.goodsList) {
            goods += g.goodsNum;
        }
        d.addProperty("goods", goods);
        addNullable(d, "logisticsCompany", x.logisticsCompany);
        addNullable(d, "logisticsSingle", x.logisticsSingle);
        addNullable(d, "pickupPassword", x.pickupPassword);
        addNullable(d, "pickupPhone", x.pickupPhone);
        addNullable(d, "pickupAddress", x.pickupAddress);
        addNullable(d, "descr", x.descr);
        if (x.attrsList == null || x.attrsList.isEmpty()) {
            d.add("attrsList", JsonNull.INSTANCE);
        } else {
            JsonArray attrs = new JsonArray();
            for (State.OrderAttr a : x.attrsList) {
                JsonObject ae = new JsonObject();
                ae.addProperty("attrname", a.attrname);
                ae.addProperty("attrmoney", a.attrmoney);
                attrs.add(ae);
            }
            d.add("attrsList", attrs);
        }
        return d;
    }

    /**
     * The added-fee mark of an order: "" none; "0" asked, waiting for the customer; "6" asked again
     * after a refusal, waiting; "1" the customer paid; "-1" the customer refused.
     */
    static String exceptionReason(State.Order x) {
        State.AddFee fee = x.lastAddFee();
        if (fee == null) {
            return "";
        }
        if ("0".equals(fee.checkResult)) {
            for (State.AddFee f : x.addFees) {
                if ("-1".equals(f.checkResult)) {
                    return "6";
                }
            }
            return "0";
        }
        return fee.checkResult;
    }

    /** The added fee shown on a list row: what is asked or paid (refused requests not counted). */
    static int requestedFee(State.Order x) {
        int sum = 0;
        for (State.AddFee f : x.addFees) {
            if (!"-1".equals(f.checkResult)) {
                sum += f.money;
            }
        }
        return sum;
    }

    static String stepTime(State.Order x, String step) {
        String t = null;
        for (State.Step st : x.history) {
            if (step.equals(st.step)) {
                t = st.createTime;
            }
        }
        return t;
    }

    static String firstImage(State.Order x) {
        for (State.Goods g : x.goodsList) {
            if (!g.goodsImg.isEmpty()) {
                return g.goodsImg.get(0);
            }
        }
        return "";
    }

    static JsonArray strings(List<String> l) {
        JsonArray a = new JsonArray();
        for (String v : l) {
            a.add(v);
        }
        return a;
    }

    static void addNullable(JsonObject o, String key, String value) {
        if (value == null) {
            o.add(key, JsonNull.INSTANCE);
        } else {
            o.addProperty(key, value);
        }
    }

    static String urlDecode(String v) {
        if (v == null) {
            return null;
        }
        try {
            return java.net.URLDecoder.decode(v, "UTF-8");
        } catch (Exception e) {
            return v;
        }
    }

    static String mask(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    static Date parse(String time) {
        if (time == null) {
            return null;
        }
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            f.setLenient(false);
            return f.parse(time.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
