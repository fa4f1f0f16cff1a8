/*
 * A stand-in for the app's backend, written for this project from the app's callers: the session,
 * registration and picker requests (login, verification codes, register, password reset, regions,
 * service categories and types). Every answer is computed from State and the request.
 */
package com.alvilix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class CoreRoutes implements StubServer.Route {

    static final String LOGIN = "/app/worker/login.do";
    static final String GET_VALIDATE_CODE = "/app/worker/getValidateCode.do";
    static final String CHECK_PHONE_AND_CODE = "/app/worker/checkPhoneAndCode.do";
    static final String CHECK_VALIDATE_CODE = "/app/worker/checkValidateCode.do";
    static final String RESET_LOGIN_PWD = "/app/worker/resetWorkerLoginPwd.do";
    static final String REGISTER = "/app/worker/register.do";
    static final String UPDATE_SERVICE_TYPE = "/app/worker/updateServiceType.do";
    static final String UPDATE_SERVICE_REGION = "/app/worker/updateServiceRegion.do";
    static final String PROVINCE = "/app/region/province.do";
    static final String CHILD_REGION = "/app/region/childregion.do";
    static final String SERVICE_TYPES = "/app/workerservicetype/selectList.do";
    static final String SERVICE_CATEGORIES = "/app/workerservicecategory/selectList.do";

    static final String[] PATHS = {LOGIN, GET_VALIDATE_CODE, CHECK_PHONE_AND_CODE, CHECK_VALIDATE_CODE,
            RESET_LOGIN_PWD, REGISTER, UPDATE_SERVICE_TYPE, UPDATE_SERVICE_REGION, PROVINCE, CHILD_REGION, SERVICE_TYPES, SERVICE_CATEGORIES};

    /** The app's own phone rule (RegisterActivity, SendCodeForFindPassword). */
    private static final Pattern PHONE = Pattern.compile("^1[3578]\\d{9}$");

    public static void register(StubServer server) {
        CoreRoutes routes = new CoreRoutes();
        for (String p : PATHS) {
            server.route(p, routes);
        }
    }

    @Override
    public String handle(StubServer.Request r) {
        State s = r.state;
        switch (r.path) {
            case LOGIN:
                return login(r, s);
            case GET_VALIDATE_CODE:
                return getValidateCode(r, s);
            case CHECK_PHONE_AND_CODE:
                return checkPhoneAndCode(r, s);
            case CHECK_VALIDATE_CODE:
                return checkValidateCode(r, s);
            case RESET_LOGIN_PWD:
                return resetLoginPwd(r, s);
            case REGISTER:
                return register(r, s);
            case UPDATE_SERVICE_TYPE:
                return updateServiceType(r, s);
            case UPDATE_SERVICE_REGION:
                return updateServiceRegion(r, s);
            case PROVINCE:
                return province(s);
            case CHILD_REGION:
                return childRegion(r, s);
            case SERVICE_TYPES:
                return named(s.types, "typeName");
            case SERVICE_CATEGORIES:
                return named(s.categories, "categoryName");
            default:
                throw new StubServer.Refusal(-404, "没有这个接口");
        }
    }

    /**
     * workerPhone + workerPwd -> {code:1000, message:"success", token} and the worker's region ("provinceId,cityId"),
     * county, category and service type ids in the register.do form's names; -3 unknown phone, -4 wrong password.
     */
    private String login(StubServer.Request r, State s) {
        String phone = r.require("workerPhone", "手机号码不能为空");
        String pwd = r.require("workerPwd", "密码不能为空");
        State.Worker w = s.workerByPhone(phone);
        if (w == null) {
            throw new StubServer.Refusal(-3, "手机号不存在");
        }
        if (!pwd.equals(w.password)) {
            throw new StubServer.Refusal(-4, "密码错误");
        }
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "登录成功");
        o.addProperty("token", s.issueToken(w));
        o.addProperty("workerPhone", w.phone);
        o.addProperty(RegisterForm.REGION, w.provinceId + "," + w.cityId);
        o.addProperty(RegisterForm.COUNTIES, join(w.countyIds));
        o.addProperty(RegisterForm.CATEGORIES, join(w.categoryIds));
        o.addProperty(RegisterForm.TYPES, join(w.typeIds));
        return StubServer.json(o);
    }

    /**
     * workerPhone (+ typeDesc, validateType, token) -> sends a code through the SMS gateway.
     * validateType "register": the phone must be free (-2). With a session and no validateType (the new
     * number of a phone change): the phone must not belong to someone else (-2). Otherwise (finding a
     * password): the phone must be registered (-3).
     */
    private String getValidateCode(StubServer.Request r, State s) {
        String phone = r.require("workerPhone", "手机号码不能为空");
        if (!PHONE.matcher(phone).matches()) {
            throw new StubServer.Refusal(-1, "请输入正确的手机号码");
        }
        String type = r.firstParam("validateType");
        State.Worker owner = s.workerByPhone(phone);
        State.Worker session = r.firstParam("token") == null ? null : s.workerByToken(r.firstParam("token"));
        if ("register".equals(type)) {
            if (owner != null) {
                throw new StubServer.Refusal(-2, "手机号已注册");
            }
        } else if (type == null && session != null) {
            if (owner != null && owner != session) {
                throw new StubServer.Refusal(-2, "该手机号已被其他师傅使用");
            }
        } else if (owner == null) {
            throw new StubServer.Refusal(-3, "手机号不存在");
        }
        s.sendValidateCode(phone, type, r.firstParam("typeDesc"));
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "验证码发送成功");
        return StubServer.json(o);
    }

    /** Registration step 1: workerPhone + validateCode (+ token) -> 1000; -2 already registered, -3 wrong code. */
    private String checkPhoneAndCode(StubServer.Request r, State s) {
        String phone = r.require("workerPhone", "手机号码不能为空");
        String code = r.require("validateCode", "验证码不能为空");
        if (s.workerByPhone(phone) != null) {
            throw new StubServer.Refusal(-2, "手机号已注册");
        }
        if (!s.checkValidateCode(phone, code)) {
            throw new StubServer.Refusal(-3, "验证码错误");
        }
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "验证成功");
        return StubServer.json(o);
    }

    /** workerPhone + validateCode (+ token) -> 1000 when the code is the last one sent to the phone; -3 otherwise. */
    private String checkValidateCode(StubServer.Request r, State s) {
        String phone = r.require("workerPhone", "手机号码不能为空");
        String code = r.require("validateCode", "验证码不能为空");
        if (!s.checkValidateCode(phone, code)) {
            throw new StubServer.Refusal(-3, "验证码错误");
        }
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "验证成功");
        return StubServer.json(o);
    }

    /** validateCode + workerPhone + newPwd -> 1000 and the new login password; -3 wrong code, -5 unknown phone. */
    private String resetLoginPwd(StubServer.Request r, State s) {
        String phone = r.require("workerPhone", "手机号码不能为空");
        String code = r.require("validateCode", "验证码不能为空");
        String pwd = r.require("newPwd", "密码不能为空");
        State.Worker w = s.workerByPhone(phone);
        if (w == null) {
            throw new StubServer.Refusal(-5, "手机号不存在");
        }
        if (!s.checkValidateCode(phone, code)) {
            throw new StubServer.Refusal(-3, "验证码错误");
        }
        w.password = pwd;
        s.useValidateCode(phone);
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "修改成功");
        return StubServer.json(o);
    }

    /**
     * The form RegisterDetailInfo sends through Dao.PostRequestForRegister: name, phone, password,
     * "provinceId,cityId", category ids, service type ids, county ids (comma lists) and the SMS code.
     * -> {code:1000, message:"success", token, id}; -2 phone registered, -3 wrong code, -1 bad data.
     */
    private String register(StubServer.Request r, State s) {
        String phone = r.require(RegisterForm.PHONE, "手机号码不能为空");
        String code = r.require(RegisterForm.CODE, "验证码不能为空");
        String name = r.require(RegisterForm.NAME, "昵称不能为空");
        String pwd = r.require(RegisterForm.PASSWORD, "密码不能为空");
        String region = r.require(RegisterForm.REGION, "请选择您所在的地区");
        if (s.workerByPhone(phone) != null) {
            throw new StubServer.Refusal(-2, "手机号已注册");
        }
        if (!s.checkValidateCode(phone, code)) {
            throw new StubServer.Refusal(-3, "验证码错误");
        }
        List<Integer> place = ids(region);
        State.Region city = place.size() < 2 ? null : s.regions.get(place.get(1));
        if (city == null || city.parent == null || city.parent.id != place.get(0)) {
            throw new StubServer.Refusal(-1, "地区不存在");
        }
        for (Integer county : ids(r.firstParam(RegisterForm.COUNTIES))) {
            State.Region c = s.regions.get(county);
            if (c == null || c.parent != city) {
                throw new StubServer.Refusal(-1, "服务区域不在所选城市");
            }
        }
        State.Worker w = new State.Worker();
        w.phone = phone;
        w.password = pwd;
        w.name = name;
        w.nick = name;
        w.provinceId = place.get(0);
        w.cityId = place.get(1);
        w.address = s.regionName(w.provinceId) + s.regionName(w.cityId);
        w.categoryIds = ids(r.firstParam(RegisterForm.CATEGORIES));
        w.typeIds = ids(r.firstParam(RegisterForm.TYPES));
        w.countyIds = ids(r.firstParam(RegisterForm.COUNTIES));
        w.registerTime = State.now();
        s.addWorker(w);
        s.useValidateCode(phone);
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "注册成功");
        o.addProperty("token", s.issueToken(w));
        o.addProperty("id", String.valueOf(w.id));
        return StubServer.json(o);
    }

    /** token + ids ("1,3") -> the worker's service types; answered as ReservationBean (data is a String). */
    private String updateServiceType(StubServer.Request r, State s) {
        State.Worker w = r.worker("token");
        List<Integer> ids = ids(r.require("ids", "请选择服务类型"));
        for (Integer id : ids) {
            if (s.type(id) == null) {
                throw new StubServer.Refusal(-1, "服务类型不存在");
            }
        }
        if (ids.isEmpty()) {
            throw new StubServer.Refusal(-1, "请选择服务类型");
        }
        w.typeIds = ids;
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "修改成功");
        o.addProperty("data", join(ids));
        return StubServer.json(o);
    }

    /** token + ids (county ids, "440106,440104") -> the worker's service area; the counties must be in his city. */
    private String updateServiceRegion(StubServer.Request r, State s) {
        State.Worker w = r.worker("token");
        List<Integer> ids = ids(r.require("ids", "请设置服务区域"));
        if (ids.isEmpty()) {
            throw new StubServer.Refusal(-1, "请设置服务区域");
        }
        for (Integer id : ids) {
            State.Region county = s.regions.get(id);
            if (county == null || county.parent == null || county.parent.id != w.cityId) {
                throw new StubServer.Refusal(-1, "服务区域不在您所在的城市");
            }
        }
        w.countyIds = ids;
        JsonObject o = StubServer.ok("success");
        o.addProperty("desc", "修改成功");
        o.addProperty("data", join(ids));
        return StubServer.json(o);
    }

    /** {code:1000, message:"success", data:[{id, regionName}]} : the provinces. */
    private String province(State s) {
        JsonObject o = StubServer.ok("success");
        o.add("data", regionList(s.provinces));
        return StubServer.json(o);
    }

    /** id (a province or city) -> its cities or counties, same shape as province.do. */
    private String childRegion(StubServer.Request r, State s) {
        String idText = r.firstParam("id");
        int id;
        try {
            id = Integer.parseInt(idText == null ? "" : idText);
        } catch (NumberFormatException e) {
            throw new StubServer.Refusal(-1, "地区编号不正确");
        }
        State.Region parent = s.regions.get(id);
        if (parent == null) {
            throw new StubServer.Refusal(-1, "地区不存在");
        }
        JsonObject o = StubServer.ok("success");
        o.add("data", regionList(parent.children));
        return StubServer.json(o);
    }

    /** The "status"/"OK" envelope that ParseJsonForServiceType and ParseJsonForServiceCategory read. */
    private String named(List<State.Named> items, String key) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("code", 1000);
        o.addProperty("message", "OK");
        JsonArray data = new JsonArray();
        for (State.Named n : items) {
            JsonObject e = new JsonObject();
            e.addProperty("id", n.id);
            e.addProperty(key, n.name);
            data.add(e);
        }
        o.add("data", data);
        return StubServer.json(o);
    }

    static JsonArray regionList(List<State.Region> regions) {
        JsonArray a = new JsonArray();
        for (State.Region c : regions) {
            JsonObject e = new JsonObject();
            e.addProperty("id", c.id);
            e.addProperty("regionName", c.name);
            a.add(e);
        }
        return a;
    }

    /** "1,3," -> [1, 3] (blank and non-numeric parts are skipped). */
    static List<Integer> ids(String text) {
        List<Integer> l = new ArrayList<Integer>();
        if (text == null) {
            return l;
        }
        for (String p : text.split(",")) {
            try {
                int v = Integer.parseInt(p.trim());
                if (!l.contains(v)) {
                    l.add(v);
                }
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        return l;
    }

    static String join(List<?> l) {
        StringBuilder sb = new StringBuilder();
        for (Object o : l) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(o);
        }
        return sb.toString();
    }

    /** The register.do form names, as Dao.PostRequestForRegister sends them. */
    static final class RegisterForm {
        static final String NAME = "workerName";
        static final String PHONE = "workerPhone";
        static final String PASSWORD = "workerPwd";
        static final String REGION = "region";
        static final String CATEGORIES = "categoryIds";
        static final String TYPES = "serviceTypeIds";
        static final String COUNTIES = "countyIds";
        static final String CODE = "validateCode";
    }
}
