/*
 * A stand-in for the app's backend, written for this project from the app's callers (the wallet
 * screens under moudle/wallet and com.alvilix.dao.Dao: the form names they send and the JSON their
 * beans and parsers read). It is no copy of any published server. Every answer is computed from
 * State and the request: the wallet (balance, money being withdrawn), the wallet password, the bound
 * bank card, the account lines and the withdrawals.
 */
package com.alvilix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class WalletRoutes implements StubServer.Route {

    static final String MY_WALLET = "/app/worker/getMyWallet.do";
    static final String RECEIPTS = "/app/worker/receiptsBranchDetail.do";
    static final String SAVE_BANK = "/app/worker/saveBankInfo.do";
    static final String DEL_BANK = "/app/worker/delWorkerBankInfo.do";
    static final String WALLET_PWD_UPDATE = "/app/worker/walletPassWordUpdate.do";
    static final String DATE_LIMIT = "/app/worker/checkDrawMoneyDateLimit.do";
    static final String CHECK_WALLET_PWD = "/app/worker/checkWalletPassWord.do";
    static final String DRAW_MONEY = "/app/worker/drawMoney.do";
    static final String DRAW_DETAIL = "/app/worker/drawMoneyDetail.do";

    static final String[] PATHS = {MY_WALLET, RECEIPTS, SAVE_BANK, DEL_BANK, WALLET_PWD_UPDATE, DATE_LIMIT,
            CHECK_WALLET_PWD, DRAW_MONEY, DRAW_DETAIL};

    /** Rows per page of the two lists (the app asks for page 0, 1, 2 ... until a page comes back empty). */
    static final int PAGE_SIZE = 10;

    /** One withdrawal per seven days. */
    static final long DRAW_INTERVAL_MS = 7L * 24 * 3600 * 1000;

    /** How long a checked wallet password allows the withdrawal that follows it. */
    static final long PASSWORD_CHECK_VALID_MS = 10L * 60 * 1000;

    /** The banks BankListActivity offers (and BankIconUtils draws). */
    static final List<String> BANKS = Arrays.asList("工商银行", "光大银行", "广发银行", "华夏银行", "建设银行", "交通银行",
            "民生银行", "农业银行", "平安银行", "浦发银行", "兴业银行", "邮政银行", "招商银行", "中国银行", "中信银行");

    public static void register(StubServer server) {
        WalletRoutes routes = new WalletRoutes();
        for (String p : PATHS) {
            server.route(p, routes);
        }
    }

    @Override
    public String handle(StubServer.Request r) {
        State s = r.state;
        switch (r.path) {
            case MY_WALLET:
                return myWallet(r);
            case RECEIPTS:
                return receipts(r);
            case SAVE_BANK:
                return saveBank(r, s);
            case DEL_BANK:
                return delBank(r);
            case WALLET_PWD_UPDATE:
                return walletPasswordUpdate(r);
            case DATE_LIMIT:
                return dateLimit(r);
            case CHECK_WALLET_PWD:
                return checkWalletPassword(r);
            case DRAW_MONEY:
                return drawMoney(r, s);
            case DRAW_DETAIL:
                return drawDetail(r);
            default:
                throw new StubServer.Refusal(-404, "没有这个接口");
        }
    }

    /**
     * id (= the token) + token -> the wallet as WorkerWalletBean reads it. Only an unknown token is
     * refused (-8): the app takes every other code as success and reads workerAccount.
     */
    private String myWallet(StubServer.Request r) {
        State.Worker w = r.worker("token", "id");
        JsonObject o = StubServer.ok("success");
        o.addProperty("isBankInfo", w.bankCard == null ? "0" : "1");
        o.addProperty("walletPassword", w.walletPassword == null ? 0 : 1);
        o.addProperty("isRealnameAuth", realNameAuth(w));
        o.addProperty("statusDesc", w.realNameStatus);
        o.addProperty("bankName", w.bankCard == null ? "" : w.bankCard.bankName);
        o.addProperty("bankCard", w.bankCard == null ? "" : w.bankCard.bankCard);
        o.addProperty("bankRealname", w.bankRealname == null ? "" : w.bankRealname);
        JsonObject account = new JsonObject();
        account.addProperty("totalMoney", State.cents(w.balance));
        account.addProperty("withdrawalMoney", State.cents(w.withdrawing));
        account.addProperty("workerId", w.id);
        o.add("workerAccount", account);
        return StubServer.json(o);
    }

    /** isRealnameAuth: 1 verified, 2 submitted and under review, 0 otherwise (statusDesc tells which). */
    static int realNameAuth(State.Worker w) {
        if (State.REAL_NAME_DONE.equals(w.realNameStatus)) {
            return 1;
        }
        if (State.REAL_NAME_REVIEW.equals(w.realNameStatus)) {
            return 2;
        }
        return 0;
    }

    /**
     * id + token + logType (-1 all, else 0 income / 1, 2, 3 withdrawal under review, paid, failed) +
     * page (0-based) -> {code, message, data:[{logType, money, createTime, withdrawalSn, orderSn,
     * accountLogSn, customerName}]}, newest first; a page past the end is "data":[].
     */
    private String receipts(StubServer.Request r) {
        State.Worker w = r.worker("token", "id");
        int logType = r.intParam("logType", -1);
        List<State.AccountLog> lines = new ArrayList<State.AccountLog>();
        for (State.AccountLog l : w.records) {
            if (logType == -1 || l.logType == logType) {
                lines.add(l);
            }
        }
        JsonArray data = new JsonArray();
        for (State.AccountLog l : page(lines, r.intParam("page", 0))) {
            JsonObject e = new JsonObject();
            e.addProperty("logType", l.logType);
            e.addProperty("money", State.cents(l.money));
            e.addProperty("createTime", l.createTime);
            e.addProperty("withdrawalSn", nz(l.withdrawalSn));
            e.addProperty("orderSn", nz(l.orderSn));
            e.addProperty("accountLogSn", nz(l.accountLogSn));
            e.addProperty("customerName", nz(l.customerName));
            data.add(e);
        }
        JsonObject o = StubServer.ok("success");
        o.add("data", data);
        return StubServer.json(o);
    }

    /**
     * id + token + page -> {code, message, data:[{bankName, bankCard, withdrawalSn, createTimeStr, money,
     * isAllow, isPaymentSuccess, paymentDesc}]}, newest first. isAllow -1 applied (not reviewed yet);
     * then isPaymentSuccess -1 not paid yet, 1 paid, 0 failed (paymentDesc is the reason).
     */
    private String drawDetail(StubServer.Request r) {
        State.Worker w = r.worker("token", "id");
        JsonArray data = new JsonArray();
        for (State.Withdrawal d : page(w.withdrawals, r.intParam("page", 0))) {
            JsonObject e = new JsonObject();
            e.addProperty("bankName", d.bankName);
            e.addProperty("bankCard", d.bankCard);
            e.addProperty("withdrawalSn", d.withdrawalSn);
            e.addProperty("createTimeStr", d.createTimeStr);
            e.addProperty("money", State.cents(d.money));
            e.addProperty("isAllow", d.isAllow);
            e.addProperty("isPaymentSuccess", d.isPaymentSuccess);
            e.addProperty("paymentDesc", nz(d.paymentDesc));
            data.add(e);
        }
        JsonObject o = StubServer.ok("success");
        o.add("data", data);
        return StubServer.json(o);
    }

    /**
     * id + token + bankName + bankCard + provinceId + cityId -> the worker's card (a new one replaces
     * the old). The holder is the worker's verified real name, so real-name verification comes first.
     */
    private String saveBank(StubServer.Request r, State s) {
        State.Worker w = r.worker("token", "id");
        if (!State.REAL_NAME_DONE.equals(w.realNameStatus)) {
            throw new StubServer.Refusal(-1, "请先完成实名认证");
        }
        String bankName = r.require("bankName", "请选择开户银行");
        String card = r.require("bankCard", "请输入银行卡号").replace(" ", "");
        if (!BANKS.contains(bankName)) {
            throw new StubServer.Refusal(-1, "不支持该银行");
        }
        if (!card.matches("\\d{16,19}")) {
            throw new StubServer.Refusal(-1, "银行卡号不正确");
        }
        int provinceId = r.intParam("provinceId", -1);
        int cityId = r.intParam("cityId", -1);
        State.Region city = s.regions.get(cityId);
        if (city == null || city.parent == null || city.parent.id != provinceId) {
            throw new StubServer.Refusal(-1, "请选择银行开户地");
        }
        State.BankCard b = new State.BankCard();
        b.bankName = bankName;
        b.bankCard = card;
        b.provinceId = provinceId;
        b.cityId = cityId;
        w.bankCard = b;
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "绑定成功");
        return StubServer.json(o);
    }

    /** workerId (the number getMyWallet.do gave) + token -> the card is unbound. */
    private String delBank(StubServer.Request r) {
        State.Worker w = r.worker("token");
        int workerId = r.intParam("workerId", -1);
        if (workerId != w.id) {
            throw new StubServer.Refusal(-1, "只能删除自己的银行卡");
        }
        if (w.bankCard == null) {
            throw new StubServer.Refusal(-1, "没有绑定银行卡");
        }
        w.bankCard = null;
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "删除成功");
        return StubServer.json(o);
    }

    /**
     * id + walletPassWord + token -> the wallet password is set (or replaced). The app sends it from
     * ResetPasswordForWallet (after an SMS check on the screen before) and from SetWalletPassword (the
     * withdraw screen's "forgot password", which sends no SMS), so the session alone allows it.
     */
    private String walletPasswordUpdate(StubServer.Request r) {
        State.Worker w = r.worker("token", "id");
        String pwd = r.require("walletPassWord", "密码不能为空");
        if (!pwd.matches("\\d{6}")) {
            throw new StubServer.Refusal(-1, "密码必须是6位数字");
        }
        w.walletPassword = pwd;
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "钱包密码设置成功");
        return StubServer.json(o);
    }

    /** id + token -> 1000 when a withdrawal may be made; -1 one was made within seven days; -3 no wallet password. */
    private String dateLimit(StubServer.Request r) {
        State.Worker w = r.worker("token", "id");
        if (w.walletPassword == null) {
            throw new StubServer.Refusal(-3, "请先设置提现密码");
        }
        checkInterval(w);
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "可以提现");
        return StubServer.json(o);
    }

    private static void checkInterval(State.Worker w) {
        long last = millis(w.lastDrawTime);
        if (last > 0 && System.currentTimeMillis() - last < DRAW_INTERVAL_MS) {
            String next = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new java.util.Date(last + DRAW_INTERVAL_MS));
            throw new StubServer.Refusal(-1, "您七天内发起过提现，" + next + " 后可再次提现");
        }
    }

    /** id + walletPassWord + token -> 1000 when it is the wallet password (and the next drawMoney.do may go); -1 otherwise. */
    private String checkWalletPassword(StubServer.Request r) {
        State.Worker w = r.worker("token", "id");
        String pwd = r.firstParam("walletPassWord");
        if (w.walletPassword == null || pwd == null || !w.walletPassword.equals(pwd)) {
            w.extra.remove("walletPasswordCheckedAt");
            throw new StubServer.Refusal(-1, "提现密码错误");
        }
        w.extra.addProperty("walletPasswordCheckedAt", System.currentTimeMillis());
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "密码正确");
        return StubServer.json(o);
    }

    /**
     * money + token -> the amount moves from the balance to the money being withdrawn; a withdrawal
     * "applied" (isAllow -1) to the bound card and its account line (logType 1) are recorded. It needs a
     * wallet password checked just before (checkWalletPassWord.do), a bound card, an amount of at most
     * two decimals within the balance, and no withdrawal in the last seven days.
     */
    private String drawMoney(StubServer.Request r, State s) {
        State.Worker w = r.worker("token", "id");
        String text = r.require("money", "请您输入提现金额");
        BigDecimal amount;
        try {
            amount = new BigDecimal(text);
        } catch (NumberFormatException e) {
            throw new StubServer.Refusal(-1, "提现金额不正确");
        }
        if (amount.signum() <= 0) {
            throw new StubServer.Refusal(-1, "提现金额不能为零");
        }
        if (amount.stripTrailingZeros().scale() > 2) {
            throw new StubServer.Refusal(-1, "提现金额最多只能有两位小数");
        }
        double money = amount.doubleValue();
        if (money > State.cents(w.balance)) {
            throw new StubServer.Refusal(-1, "余额不足");
        }
        if (w.bankCard == null) {
            throw new StubServer.Refusal(-2, "请先绑定银行卡");
        }
        long checkedAt = w.extra.has("walletPasswordCheckedAt") ? w.extra.get("walletPasswordCheckedAt").getAsLong() : 0;
        if (System.currentTimeMillis() - checkedAt > PASSWORD_CHECK_VALID_MS) {
            throw new StubServer.Refusal(-3, "请先输入提现密码");
        }
        checkInterval(w);
        w.extra.remove("walletPasswordCheckedAt");

        String now = State.now();
        w.balance = State.cents(w.balance - money);
        w.withdrawing = State.cents(w.withdrawing + money);
        w.lastDrawTime = now;

        State.Withdrawal d = new State.Withdrawal();
        d.withdrawalSn = s.newSn("W");
        d.bankName = w.bankCard.bankName;
        d.bankCard = w.bankCard.bankCard;
        d.createTimeStr = now;
        d.money = money;
        d.isAllow = -1;
        d.isPaymentSuccess = -1;
        d.paymentDesc = "";
        w.withdrawals.add(0, d);

        State.AccountLog l = new State.AccountLog();
        l.logType = 1;
        l.money = money;
        l.createTime = now;
        l.withdrawalSn = d.withdrawalSn;
        l.accountLogSn = s.newSn("A");
        w.records.add(0, l);

        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "提现申请已提交");
        o.addProperty("withdrawalSn", d.withdrawalSn);
        return StubServer.json(o);
    }

    // ------------------------------------------------------------------ helpers

    static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(0, page) * PAGE_SIZE;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static String nz(String s) {
        return s == null ? "" : s;
    }

    private static long millis(String time) {
        if (time == null || time.length() == 0) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
