/*
 * A stand-in for the app's backend, written for this project from the app's callers (the screens
 * under moudle/personal and com.alvilix.dao.Dao: the form names they send and the JSON their beans
 * and JsonParseUtils read). It is no copy of any published server. Every answer is computed from
 * State and the request: the worker's profile (nick, sex, avatar, emergency contact, phone, login
 * password), the real-name submission and its review, the service info and the extra services.
 */
package com.alvilix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class PersonalRoutes implements StubServer.Route {

    static final String FIND_USER_INFO = "/app/worker/findUserInfo.do";
    static final String WORKER_CORE = "/app/worker/workerCore.do";
    static final String UPLOAD_IMAGE = "/app/worker/uploadWorkerImage.do";
    static final String UPDATE_NICK = "/app/worker/updateWorkerNick.do";
    static final String UPLOAD_SEX = "/app/worker/uploadWorkerSex.do";
    static final String URGENT_PHONE = "/app/worker/urgentPhoneUpdate.do";
    static final String SPARE_CODE = "/app/worker/getspareValidateCode.do";
    static final String RESET_PHONE = "/app/worker/resetWorkerPhone.do";
    static final String REAL_NAME = "/app/worker/workerRealName.do";
    static final String REAL_NAME_AFTER = "/app/worker/workerRealNameAfter.do";
    static final String WORKER_INFO = "/index.php/Lbdj/Worker/getWorkerInfo";
    static final String SELECT_WORKER_INFO = "/app/worker/selectWorkerInfo.do";
    static final String GET_ADDITIVE = "/app/worker/getWorkerAdditive.do";
    static final String UPDATE_ADDITIVE = "/app/worker/updateWorkerAdditive.do";
    static final String LOGIN_PWD_UPDATE = "/app/worker/loginPassWordUpdate.do";

    static final String[] PATHS = {FIND_USER_INFO, WORKER_CORE, UPLOAD_IMAGE, UPDATE_NICK, UPLOAD_SEX, URGENT_PHONE,
            SPARE_CODE, RESET_PHONE, REAL_NAME, REAL_NAME_AFTER, WORKER_INFO, SELECT_WORKER_INFO, GET_ADDITIVE,
            UPDATE_ADDITIVE, LOGIN_PWD_UPDATE};

    /** The app's own phone rule (EmergencyContactActivity, ResetPhoneNumActivity). */
    private static final Pattern PHONE = Pattern.compile("^1[3578]\\d{9}$");
    /** The app's rule for a real name (RealNameFormActivity: Chinese characters only). */
    private static final Pattern CHINESE_NAME = Pattern.compile("^[\\u4e00-\\u9fa5]+$");
    private static final Pattern ID_CARD = Pattern.compile("^(\\d{17}[\\dXx]|\\d{15})$");

    /** Where workerImage paths live on the server: the app strips "/erp" and puts its own server address in front. */
    static final String IMAGE_PREFIX = "/erp";

    public static void register(StubServer server) {
        PersonalRoutes routes = new PersonalRoutes();
        for (String p : PATHS) {
            server.route(p, routes);
        }
    }

    @Override
    public String handle(StubServer.Request r) {
        State s = r.state;
        switch (r.path) {
            case FIND_USER_INFO:
                return findUserInfo(r);
            case WORKER_CORE:
                return workerCore(r);
            case UPLOAD_IMAGE:
                return uploadImage(r, s);
            case UPDATE_NICK:
                return updateNick(r);
            case UPLOAD_SEX:
                return uploadSex(r);
            case URGENT_PHONE:
                return urgentPhone(r);
            case SPARE_CODE:
                return spareCode(r, s);
            case RESET_PHONE:
                return resetPhone(r, s);
            case REAL_NAME:
                return realName(r, s);
            case REAL_NAME_AFTER:
                return realNameAfter(r);
            case WORKER_INFO:
                return workerInfo(r);
            case SELECT_WORKER_INFO:
                return selectWorkerInfo(r, s);
            case GET_ADDITIVE:
                return getAdditive(r);
            case UPDATE_ADDITIVE:
                return updateAdditive(r, s);
            case LOGIN_PWD_UPDATE:
                return loginPasswordUpdate(r);
            default:
                throw new StubServer.Refusal(-404, "没有这个接口");
        }
    }

    /** id + token -> {code, message, workerPhone, workerNick, workerImage} (UserInfoBean). */
    private String findUserInfo(StubServer.Request r) {
        State.Worker w = r.worker("token", "id");
        JsonObject o = StubServer.ok("success");
        o.addProperty("workerPhone", w.phone);
        o.addProperty("workerNick", nick(w));
        o.addProperty("workerImage", image(w));
        return StubServer.json(o);
    }

    /**
     * id + token -> the setting centre's data (ParseJsonForPersonalCentre): statusDesc, workerSex
     * (1 男, 0 女, -1 not set), workerPhone, bankRealname, urgentPhone, workerImage, address.
     */
    private String workerCore(StubServer.Request r) {
        State.Worker w = r.worker("token", "id");
        JsonObject o = StubServer.ok("success");
        o.addProperty("statusDesc", w.realNameStatus);
        o.addProperty("workerSex", w.sex);
        o.addProperty("workerPhone", w.phone);
        o.addProperty("bankRealname", WalletRoutes.nz(w.bankRealname));
        o.addProperty("urgentPhone", WalletRoutes.nz(w.urgentPhone));
        o.addProperty("workerImage", image(w));
        o.addProperty("address", WalletRoutes.nz(w.address));
        return StubServer.json(o);
    }

    /** multipart: workerImage (the picture; the last one when several) + id + token -> the new avatar, {imageUrl}. */
    private String uploadImage(StubServer.Request r, State s) {
        State.Worker w = r.worker("token", "id");
        List<StubServer.UploadedFile> files = r.files("workerImage");
        if (files.isEmpty() || files.get(files.size() - 1).bytes.length == 0) {
            throw new StubServer.Refusal(-1, "请选择头像图片");
        }
        w.avatar = s.saveUpload("avatar", files.get(files.size() - 1));
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "头像上传成功");
        o.addProperty("imageUrl", image(w));
        return StubServer.json(o);
    }

    /** token + nickName -> the new nick. */
    private String updateNick(StubServer.Request r) {
        State.Worker w = r.worker("token");
        String nick = r.require("nickName", "新昵称不能为空");
        w.nick = nick;
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "更改昵称成功");
        o.addProperty("nickName", nick);
        return StubServer.json(o);
    }

    /** id + workerSex ("1" 男, "0" 女) + token. */
    private String uploadSex(StubServer.Request r) {
        State.Worker w = r.worker("token", "id");
        String sex = r.require("workerSex", "请选择性别");
        if (!"1".equals(sex) && !"0".equals(sex)) {
            throw new StubServer.Refusal(-1, "请选择性别");
        }
        w.sex = Integer.parseInt(sex);
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "设置成功");
        return StubServer.json(o);
    }

    /** id + urgentPhone + token -> the emergency contact (a mobile number, not the worker's own). */
    private String urgentPhone(StubServer.Request r) {
        State.Worker w = r.worker("token", "id");
        String phone = r.require("urgentPhone", "请输入紧急联系人号码");
        if (!PHONE.matcher(phone).matches()) {
            throw new StubServer.Refusal(-1, "请输入正确的号码");
        }
        if (phone.equals(w.phone)) {
            throw new StubServer.Refusal(-1, "不能是本人的手机号");
        }
        w.urgentPhone = phone;
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "紧急联系人设置成功");
        return StubServer.json(o);
    }

    /** token -> a code to the worker's current phone (first step of a phone change, checked by checkValidateCode.do). */
    private String spareCode(StubServer.Request r, State s) {
        State.Worker w = r.worker("token");
        s.sendValidateCode(w.phone, "resetPhone", "更换手机号");
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "验证码发送成功");
        return StubServer.json(o);
    }

    /**
     * newPhone + newvalidateCode (sent to the new phone by getValidateCode.do) + oldvalidateCode (sent
     * to the current phone by getspareValidateCode.do) + token -> the phone is changed; both codes are
     * used up and the sessions end (the app asks for a new login).
     */
    private String resetPhone(StubServer.Request r, State s) {
        State.Worker w = r.worker("token");
        String newPhone = r.require("newPhone", "请输入新手机号码");
        String newCode = r.require("newvalidateCode", "请输入验证码");
        String oldCode = r.require("oldvalidateCode", "请先验证原手机号码");
        if (!PHONE.matcher(newPhone).matches()) {
            throw new StubServer.Refusal(-1, "手机号码错误");
        }
        if (newPhone.equals(w.phone)) {
            throw new StubServer.Refusal(-1, "新手机号码不能与原号码相同");
        }
        if (s.workerByPhone(newPhone) != null) {
            throw new StubServer.Refusal(-2, "该手机号已被其他师傅使用");
        }
        if (!s.checkValidateCode(w.phone, oldCode)) {
            throw new StubServer.Refusal(-3, "原手机号验证码错误");
        }
        if (!s.checkValidateCode(newPhone, newCode)) {
            throw new StubServer.Refusal(-3, "验证码错误");
        }
        s.useValidateCode(w.phone);
        s.useValidateCode(newPhone);
        w.phone = newPhone;
        s.expireTokensOf(w);
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "更改成功,请重新登录");
        return StubServer.json(o);
    }

    /**
     * multipart: realname + identityCard + token + justImage (ID front) + backImage (ID back) +
     * holdImage (holding the ID) -> the submission is kept and waits for the platform's review
     * (State.reviewRealName); a verified worker cannot submit again.
     */
    private String realName(StubServer.Request r, State s) {
        State.Worker w = r.worker("token");
        if (State.REAL_NAME_DONE.equals(w.realNameStatus)) {
            throw new StubServer.Refusal(-1, "您已通过实名认证");
        }
        String name = r.require("realname", "请输入姓名");
        String idCard = r.require("identityCard", "请输入身份证号码");
        if (!CHINESE_NAME.matcher(name).matches()) {
            throw new StubServer.Refusal(-1, "姓名只能是汉字");
        }
        if (!ID_CARD.matcher(idCard).matches()) {
            throw new StubServer.Refusal(-1, "身份证号码不正确");
        }
        String[] fields = {"justImage", "backImage", "holdImage"};
        List<StubServer.UploadedFile> photos = new ArrayList<StubServer.UploadedFile>();
        for (String f : fields) {
            List<StubServer.UploadedFile> l = r.files(f);
            if (l.isEmpty() || l.get(0).bytes.length == 0) {
                throw new StubServer.Refusal(-1, "请上传完整的信息");
            }
            photos.add(l.get(0));
        }
        List<String> paths = new ArrayList<String>();
        for (StubServer.UploadedFile f : photos) {
            paths.add(s.saveUpload("realname", f));
        }
        w.realNamePhotos = paths;
        w.bankRealname = name;
        w.identityCard = idCard.toUpperCase();
        w.realNameStatus = State.REAL_NAME_REVIEW;
        w.realNameReason = "";
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "资料已提交，请耐心等待审核");
        return StubServer.json(o);
    }

    /**
     * id + token, or token alone -> {bankRealname, identityCard, statusDesc, reason} (RealNameResultBean;
     * RealNameConfirmFailActivity reads reason).
     */
    private String realNameAfter(StubServer.Request r) {
        State.Worker w = r.worker("token", "id");
        JsonObject o = StubServer.ok("success");
        o.addProperty("bankRealname", WalletRoutes.nz(w.bankRealname));
        o.addProperty("identityCard", WalletRoutes.nz(w.identityCard));
        o.addProperty("statusDesc", w.realNameStatus);
        o.addProperty("reason", WalletRoutes.nz(w.realNameReason));
        return StubServer.json(o);
    }

    /**
     * The older PHP path RealNameCheckResultActivity posts: phone + token -> {realName, passport}, both
     * URL-encoded (the screen URL-decodes them).
     */
    private String workerInfo(StubServer.Request r) {
        State.Worker w = r.worker("token");
        String phone = r.firstParam("phone");
        if (phone != null && !phone.equals(w.phone)) {
            throw new StubServer.Refusal(-1, "手机号与登录账号不符");
        }
        JsonObject o = StubServer.ok("success");
        o.addProperty("realName", urlEncode(WalletRoutes.nz(w.bankRealname)));
        o.addProperty("passport", urlEncode(WalletRoutes.nz(w.identityCard)));
        o.addProperty("statusDesc", w.realNameStatus);
        return StubServer.json(o);
    }

    /**
     * id + token -> the worker's service info (ParseJsonForGetServiceInfo): catNames, typeNames,
     * regionNames (his counties), comma-joined; cityId, provinceId; desc.
     */
    private String selectWorkerInfo(StubServer.Request r, State s) {
        State.Worker w = r.worker("token", "id");
        List<String> cats = new ArrayList<String>();
        for (Integer id : w.categoryIds) {
            cats.add(s.categoryName(id));
        }
        List<String> types = new ArrayList<String>();
        for (Integer id : w.typeIds) {
            types.add(s.typeName(id));
        }
        List<String> counties = new ArrayList<String>();
        for (Integer id : w.countyIds) {
            counties.add(s.regionName(id));
        }
        JsonObject o = StubServer.ok("success");
        o.addProperty("catNames", CoreRoutes.join(cats));
        o.addProperty("typeNames", CoreRoutes.join(types));
        o.addProperty("regionNames", CoreRoutes.join(counties));
        o.addProperty("cityId", w.cityId);
        o.addProperty("provinceId", w.provinceId);
        return StubServer.json(o);
    }

    /**
     * id + token -> {data:[{id, parentId, additiveKey, additiveValue, additiveType, additiveUnit,
     * orderId}]}: the seven extra services as last saved, in orderId order; "data":[] before the first save.
     */
    private String getAdditive(StubServer.Request r) {
        State.Worker w = r.worker("token", "id");
        JsonObject o = StubServer.ok("success");
        o.add("data", w.additives.deepCopy());
        return StubServer.json(o);
    }

    /**
     * multipart: workerId (= the token) + data (a JSON array of the seven items) and ?token= -> the
     * items are saved. An item with id 0 is new and gets an id; any other id must be one of the
     * worker's items.
     */
    private String updateAdditive(StubServer.Request r, State s) {
        State.Worker w = r.worker("token", "workerId");
        String text = r.require("data", "没有附加服务数据");
        JsonArray items;
        try {
            JsonElement e = new JsonParser().parse(text);
            if (!e.isJsonArray()) {
                throw new StubServer.Refusal(-1, "附加服务数据格式不正确");
            }
            items = e.getAsJsonArray();
        } catch (JsonParseException e) {
            throw new StubServer.Refusal(-1, "附加服务数据格式不正确");
        }
        List<Integer> ownIds = new ArrayList<Integer>();
        for (JsonElement e : w.additives) {
            ownIds.add(e.getAsJsonObject().get("id").getAsInt());
        }
        int nextId = 1;
        for (State.Worker other : s.workers.values()) {
            for (JsonElement e : other.additives) {
                nextId = Math.max(nextId, e.getAsJsonObject().get("id").getAsInt() + 1);
            }
        }
        List<JsonObject> saved = new ArrayList<JsonObject>();
        for (JsonElement e : items) {
            if (!e.isJsonObject()) {
                throw new StubServer.Refusal(-1, "附加服务数据格式不正确");
            }
            JsonObject in = e.getAsJsonObject();
            int id;
            int parentId;
            int orderId;
            int type;
            try {
                id = in.has("id") ? in.get("id").getAsInt() : 0;
                parentId = in.get("parentId").getAsInt();
                orderId = in.get("orderId").getAsInt();
                type = in.get("additiveType").getAsInt();
            } catch (RuntimeException ex) {
                throw new StubServer.Refusal(-1, "附加服务数据格式不正确");
            }
            if (id != 0 && !ownIds.contains(id)) {
                throw new StubServer.Refusal(-1, "附加服务不存在");
            }
            String value = string(in, "additiveValue");
            if (type == 2 && value.length() > 0 && !value.matches("\\d+(\\.\\d{1,2})?")) {
                throw new StubServer.Refusal(-1, "收费金额不正确");
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", id != 0 ? id : nextId++);
            item.addProperty("parentId", parentId);
            item.addProperty("additiveKey", string(in, "additiveKey"));
            item.addProperty("additiveValue", value);
            item.addProperty("additiveType", type);
            item.addProperty("additiveUnit", string(in, "additiveUnit"));
            item.addProperty("orderId", orderId);
            saved.add(item);
        }
        // kept in orderId order: the screen restores the items by position
        for (int i = 1; i < saved.size(); i++) {
            for (int j = i; j > 0 && saved.get(j - 1).get("orderId").getAsInt() > saved.get(j).get("orderId").getAsInt(); j--) {
                JsonObject t = saved.get(j);
                saved.set(j, saved.get(j - 1));
                saved.set(j - 1, t);
            }
        }
        JsonArray stored = new JsonArray();
        for (JsonObject item : saved) {
            stored.add(item);
        }
        w.additives = stored;
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "修改成功");
        return StubServer.json(o);
    }

    /** id + newPwd + oldPwd + token -> the new login password; -4 when the old one is wrong. */
    private String loginPasswordUpdate(StubServer.Request r) {
        State.Worker w = r.worker("token", "id");
        String oldPwd = r.require("oldPwd", "原始密码不能为空");
        String newPwd = r.require("newPwd", "新密码不能为空");
        if (!oldPwd.equals(w.password)) {
            throw new StubServer.Refusal(-4, "原密码错误,修改失败");
        }
        if (newPwd.length() < 6) {
            throw new StubServer.Refusal(-1, "新密码最少六位");
        }
        w.password = newPwd;
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "修改成功");
        return StubServer.json(o);
    }

    // ------------------------------------------------------------------ helpers

    /** The nick shown in the profile: the one set, else the name given at registration. */
    static String nick(State.Worker w) {
        if (w.nick != null && w.nick.length() > 0) {
            return w.nick;
        }
        return WalletRoutes.nz(w.name);
    }

    /** The avatar as workerImage ("/erp/upload/avatar/..."), or "" when none was uploaded. */
    static String image(State.Worker w) {
        return w.avatar == null || w.avatar.length() == 0 ? "" : IMAGE_PREFIX + w.avatar;
    }

    private static String string(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
