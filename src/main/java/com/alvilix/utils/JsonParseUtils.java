/*
 * Parses server reply strings into beans and lists with org.json. Most methods first read an
 * envelope of code (or status) and message. They fill the result only when the code is positive
 * and the message equals the expected success word; otherwise they return an empty bean or null. A
 * few methods copy code and message without checking them and leave the decision to the caller.
 * Most methods catch JSONException, print it and return null, so a key missing even halfway
 * through a success branch discards everything already parsed. No state is kept between calls.
 */
package com.alvilix.utils;

import android.util.Log;

import com.alvilix.R;
import com.alvilix.bean.BaseJsonBean;
import com.alvilix.bean.ChildRegion;
import com.alvilix.bean.CountyBean;
import com.alvilix.bean.DrawMoneyDateLimitBean;
import com.alvilix.bean.ExtraServiceBean;
import com.alvilix.bean.PersonalCentreBean;
import com.alvilix.bean.RealNameResultBean;
import com.alvilix.bean.Region;
import com.alvilix.bean.RegistResponseBean;
import com.alvilix.bean.ServiceCategoryBean;
import com.alvilix.bean.ServiceInfoBean;
import com.alvilix.bean.ServiceTypeBean;
import com.alvilix.bean.WorkerWalletBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：解析Json串的工具类
 */
public class JsonParseUtils {
    //解析登入密令和问题
    public static List<String> ParseJson(String jsonData) {
        // Both values are read before either is added, so the list is empty on any JSON error and
        // otherwise holds exactly the password and then the question.
        List<String> list = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            JSONArray questions = jsonObject.getJSONArray("登入密令");
            // Concatenating with "" gives the string form of the first array element, whatever its
            // JSON type.
            String password = "" + questions.get(0);
            // ParseJson2 reads its answer from this same nested object.
            JSONObject owl = jsonObject.getJSONObject("");
            String question = owl.getString("問題");
            list.add(password);
            list.add(question);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    //解析省市区，获取省份列表
    public static List<Region.DataBean> ParseJsonForProvince(String jsonData) {
        // The list is returned only when code > 0 and message is exactly "success". Any other
        // envelope, or a JSON error such as an element without an integer id, returns null. An
        // empty data array gives an empty list.
        try {
            List<Region.DataBean> mlist = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.getInt("code");
            String message = jsonObject.getString("message");
            if (code > 0 && message.equals("success")) {
                String data = jsonObject.getString("data");
                Log.d("data", data);
                // data is fetched as text and parsed again, so it must hold a JSON array. Each
                // element is likewise turned back into text and parsed as its own object.
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    Region.DataBean dataBean = new Region.DataBean();
                    JSONObject jsonObject1 = new JSONObject(jsonArray.getString(i));
                    int id = jsonObject1.getInt("id");
                    dataBean.setId(id);
                    String regionName = jsonObject1.getString("regionName");
                    dataBean.setRegionName(regionName);
                    mlist.add(dataBean);
                }
                return mlist;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    //解析安装、配送、维修类型
    public static List<ServiceTypeBean.DataBean> ParseJsonForServiceType(String jsonData) {
        // This reply uses a different envelope from the region parsers: the code comes from
        // "status" and success means message "OK".
        try {
            List<ServiceTypeBean.DataBean> mlist = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.getInt("status");
            String message = jsonObject.getString("message");
            if (code > 0 && message.equals("OK")) {
                String data = jsonObject.getString("data");
                Log.d("data", data);
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    ServiceTypeBean.DataBean dataBean = new ServiceTypeBean.DataBean();
                    JSONObject jsonObject1 = new JSONObject(jsonArray.getString(i));
                    int id = jsonObject1.getInt("id");
                    dataBean.setId(id);
                    String typeName = jsonObject1.getString("typeName");
                    dataBean.setTypeName(typeName);
                    // Only the three names 安装, 配送 and 维修 get normal and pressed icons. Any other
                    // typeName is still added, but with neither icon set.
                    switch (typeName) {
                        case "安装":
                            dataBean.setBitmapNormal(R.mipmap.erection_normal);
                            dataBean.setBitmapPressed(R.mipmap.erection_pressed);
                            break;
                        case "配送":
                            dataBean.setBitmapNormal(R.mipmap.distribution_noraml);
                            dataBean.setBitmapPressed(R.mipmap.distribution_pressed);
                            break;
                        case "维修":
                            dataBean.setBitmapNormal(R.mipmap.maintenance_normal);
                            dataBean.setBitmapPressed(R.mipmap.maintenance_pressed);
                            break;
                    }
                    mlist.add(dataBean);
                }
                return mlist;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //解析家电安装、配送、维修类目
    public static List<ServiceCategoryBean.DataBean> ParseJsonForServiceCategory(String jsonData) {
        // This uses the same status and "OK" envelope as ParseJsonForServiceType. Each element
        // needs an id and a categoryName, or the whole result is null.
        try {
            List<ServiceCategoryBean.DataBean> mlist = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.getInt("status");
            String message = jsonObject.getString("message");
            if (code > 0 && message.equals("OK")) {
                String data = jsonObject.getString("data");
                Log.d("data", data);
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    ServiceCategoryBean.DataBean dataBean = new ServiceCategoryBean.DataBean();
                    JSONObject jsonObject1 = new JSONObject(jsonArray.getString(i));
                    int id = jsonObject1.getInt("id");
                    dataBean.setId(id);
                    String regionName = jsonObject1.getString("categoryName");
                    dataBean.setCategoryName(regionName);
                    mlist.add(dataBean);
                }
                return mlist;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    //解析服务信息返回数据
    public static ServiceInfoBean ParseJsonForGetServiceInfo(String jsonData) {
        // Unlike the list parsers, a failed envelope still returns a bean with no setters called;
        // only a JSON error returns null. desc is read before the check, so it is required even on
        // success.
        try {
            ServiceInfoBean serviceInfoBean = new ServiceInfoBean();
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.getInt("code");
            String desc = jsonObject.getString("desc");
            String message = jsonObject.getString("message");
            if (code > 0 && message.equals("success")) {
                serviceInfoBean.setCatNames(jsonObject.getString("catNames"));
                serviceInfoBean.setTypeNames(jsonObject.getString("typeNames"));
                serviceInfoBean.setRegionNames(jsonObject.getString("regionNames"));
                // cityId and provinceId are read as integers after the names are set, so if either
                // is missing the names already copied are discarded and null is returned.
                serviceInfoBean.setCityId(jsonObject.getInt("cityId"));
                serviceInfoBean.setProvinceId(jsonObject.getInt("provinceId"));
            } else {
                Log.d("服务信息获取：", desc);
            }
            return serviceInfoBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //解析钱包实名认证结果信息返回数据
    public static RealNameResultBean ParseJsonForCheckRealNameResult(String jsonData) {
        // No desc is read here, so a reply without desc still parses. On failure the message
        // itself is logged, and a bean with no fields set is returned.
        try {
            RealNameResultBean realNameResultBean = new RealNameResultBean();
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.getInt("code");
            String message = jsonObject.getString("message");
            if (code > 0 && message.equals("success")) {
                realNameResultBean.setBankRealname(jsonObject.getString("bankRealname"));//开户人
                realNameResultBean.setIdentityCard(jsonObject.getString("identityCard"));//身份证号
                realNameResultBean.setStatusDesc(jsonObject.getString("statusDesc"));//认证状态
            } else {
                Log.d("服务信息获取：", message);
            }
            return realNameResultBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    //解析申请钱包信息返回数据
    public static ServiceInfoBean ParseJsonForWalletInfo(String jsonData) {
        // This reads the three name fields of ParseJsonForGetServiceInfo into the same bean type,
        // but not cityId or provinceId. A failed envelope returns a bean with nothing set.
        try {
            ServiceInfoBean serviceInfoBean = new ServiceInfoBean();
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.getInt("code");
            String desc = jsonObject.getString("desc");
            String message = jsonObject.getString("message");
            if (code > 0 && message.equals("success")) {
                serviceInfoBean.setCatNames(jsonObject.getString("catNames"));
                serviceInfoBean.setTypeNames(jsonObject.getString("typeNames"));
                serviceInfoBean.setRegionNames(jsonObject.getString("regionNames"));
            } else {
                Log.d("服务信息获取：", desc);
            }
            return serviceInfoBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    //解析重置钱包密码 返回信息
    public static RegistResponseBean ParseJsonForResetWalletPsd(String jsonData) {
        // Code and message are not stored on the bean, so a caller can tell success only by
        // whether the bank name was set. desc must be present, or null is returned.
        try {
            RegistResponseBean registResponseBean = new RegistResponseBean();
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.getInt("code");
            String desc = jsonObject.getString("desc");
            String message = jsonObject.getString("message");
            if (code > 0 && message.equals("success")) {
                registResponseBean.setBankRealname(jsonObject.getString("bankRealName"));
            } else {
                Log.d("服务信息获取：", desc);
            }
            return registResponseBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //校验钱包密码 返回信息

    public static BaseJsonBean ParseJsonForcheckWalletPassWord(String jsonData) {
        // Code and message are copied without any check, and the caller decides the outcome. Only
        // invalid JSON, or a missing code or message, gives null.
        try {
            Log.d("BaseJsonBean", "==============");
            BaseJsonBean baseJsonBean = new BaseJsonBean();
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.getInt("code");
            String message = jsonObject.getString("message");
            baseJsonBean.setCode(code);
            baseJsonBean.setMessage(message);

            return baseJsonBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * code and message must be present, but they are only logged. The returned bean never has any
     * setter called, and null comes back only when parsing fails.
     */
    public static DrawMoneyDateLimitBean ParseJsonForDrawMoneyDateLimit(String jsonData) {
        try {
            DrawMoneyDateLimitBean drawMoneyDateLimitBean = new DrawMoneyDateLimitBean();
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.getInt("code");
            String message = jsonObject.getString("message");
            Log.d("message1", message);
            Log.d("code1", "" + code);
            return drawMoneyDateLimitBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    //解析进入提现历史 返回信息

    public static RegistResponseBean ParseJsonForGetDrawCashHistory(String jsonData) {
        // This reads the same fields as ParseJsonForResetWalletPsd: desc is required, and only
        // bankRealName is copied, and only on success.
        try {
            RegistResponseBean registResponseBean = new RegistResponseBean();
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.getInt("code");
            String desc = jsonObject.getString("desc");
            String message = jsonObject.getString("message");
            if (code > 0 && message.equals("success")) {
                registResponseBean.setBankRealname(jsonObject.getString("bankRealName"));
            } else {
                Log.d("服务信息获取：", desc);
            }
            return registResponseBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //解析注册接口返回信息
    public static RegistResponseBean ParseJsonForRegistResponse(String jsonData) {
        // code and message are copied with no success check, and the raw reply is logged before
        // parsing.
        try {
            Log.d("RegistResponseBean", jsonData);
            RegistResponseBean registResponseBean = new RegistResponseBean();
            JSONObject jsonObject = new JSONObject(jsonData);
            registResponseBean.setCode(jsonObject.getInt("code"));
            registResponseBean.setMessage(jsonObject.getString("message"));
            return registResponseBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //解析提交基本信息的返回数据
    public static BaseJsonBean ParseJsonForPostRegisterInfo(String jsonData) {
        try {
            Log.d("RegistResponseBean", jsonData);
            BaseJsonBean baseJsonBean = new BaseJsonBean();
            JSONObject jsonObject = new JSONObject(jsonData);
            // Copies code, message and desc without judging them; the caller decides success.
            baseJsonBean.setCode(jsonObject.getInt("code"));
            baseJsonBean.setMessage(jsonObject.getString("message"));
            // optString makes desc optional: a missing desc becomes an empty string instead of
            // throwing, unlike code and message.
            baseJsonBean.setDesc(jsonObject.optString("desc"));
            return baseJsonBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    //解析附加服务列表
    public static List<ExtraServiceBean> ParseJsonForExtraServiceInfo(String jsonData) {
        // Every element must carry all six fields, with id, additiveType, orderId and parentId
        // readable as integers. One incomplete element turns the whole result into null, not a
        // shorter list.
        try {
            List<ExtraServiceBean> mList = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.getInt("code");
            String message = jsonObject.getString("message");
            if (code > 0 && message.equals("success")) {
                String data = jsonObject.getString("data");
                Log.d("data", data);
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    ExtraServiceBean extraServiceBean = new ExtraServiceBean();
                    JSONObject jsonObject1 = new JSONObject(jsonArray.getString(i));
                    int id = jsonObject1.getInt("id");
                    extraServiceBean.setId(id);
                    int additiveType = jsonObject1.getInt("additiveType");
                    extraServiceBean.setAdditiveType(additiveType);
                    String additiveUnit = jsonObject1.getString("additiveUnit");
                    extraServiceBean.setAdditiveUnit(additiveUnit);
                    String additiveValue = jsonObject1.getString("additiveValue");
                    extraServiceBean.setAdditiveValue(additiveValue);
                    int orderId = jsonObject1.getInt("orderId");
                    extraServiceBean.setOrderId(orderId);
                    int parentId = jsonObject1.getInt("parentId");
                    extraServiceBean.setParentId(parentId);
                    mList.add(extraServiceBean);
                }
                return mList;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //解析上传头像的返回数据
    public static RegistResponseBean ParseJsonForWorkerHeadImg(String jsonData) {
        // code and message are stored first and then checked through the bean's getters. imageUrl
        // is required only on success, and its absence there returns null instead of the bean.
        try {
            Log.d("RegistResponseBean", jsonData);
            RegistResponseBean registResponseBean = new RegistResponseBean();
            JSONObject jsonObject = new JSONObject(jsonData);
            registResponseBean.setCode(jsonObject.getInt("code"));
            registResponseBean.setMessage(jsonObject.getString("message"));
            if (registResponseBean.getCode() > 0 && registResponseBean.getMessage().equals("success")) {
                registResponseBean.setImageUrl(jsonObject.getString("imageUrl"));
                Log.d("imageUrl", jsonObject.getString("imageUrl"));
            }

            return registResponseBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //解析链接网络获取的县列表数据
    public static List<ChildRegion.DataBean> ParseJsonForChildRegion(String jsonData) {
        // This parses the same code and "success" envelope and the same id and regionName elements
        // as ParseJsonForProvince, but into ChildRegion beans.
        try {
            List<ChildRegion.DataBean> mlist = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.getInt("code");
            String message = jsonObject.getString("message");
            if (code > 0 && message.equals("success")) {
                String data = jsonObject.getString("data");
                Log.d("data", data);
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    ChildRegion.DataBean dataBean = new ChildRegion.DataBean();
                    JSONObject jsonObject1 = new JSONObject(jsonArray.getString(i));
                    int id = jsonObject1.getInt("id");
                    dataBean.setId(id);
                    String regionName = jsonObject1.getString("regionName");
                    dataBean.setRegionName(regionName);
                    mlist.add(dataBean);
                }
                return mlist;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //解析钱包信息数据
    public static WorkerWalletBean ParseJsonForGetWalletInfo(String jsonData) {
        // A failed envelope logs the message and returns a bean with nothing set. On success every
        // listed field is required, and any missing one returns null.
        try {
            WorkerWalletBean workerWalletBean = new WorkerWalletBean();
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.getInt("code");
            String message = jsonObject.getString("message");
            if (code > 0 && message.equals("success")) {
                // isBankInfo is read as a string, while isRealnameAuth and walletPassword must be
                // readable as integers.
                workerWalletBean.setIsBankInfo(jsonObject.getString("isBankInfo"));
                workerWalletBean.setIsRealnameAuth(jsonObject.getInt("isRealnameAuth"));
                workerWalletBean.setWalletPassword(jsonObject.getInt("walletPassword"));
                workerWalletBean.setBankRealname(jsonObject.getString("bankRealname"));
                workerWalletBean.setBankName(jsonObject.getString("bankName"));
                Log.d("bankName.........", workerWalletBean.getBankName());
                workerWalletBean.setBankCard(jsonObject.getString("bankCard"));
                Log.d("realName", workerWalletBean.getBankRealname());
                WorkerWalletBean.WorkerAccountBean workerAccountBean = new WorkerWalletBean.WorkerAccountBean();
                JSONObject jsonObject1;
                // workerAccount must be a nested object holding totalMoney and withdrawalMoney. If
                // it is absent, the fields already set are lost because the method returns null.
                jsonObject1 = jsonObject.getJSONObject("workerAccount");
                // getDouble keeps a fractional amount, so 12.5 stays 12.5.
                workerAccountBean.setTotalMoney(jsonObject1.getDouble("totalMoney"));
                workerAccountBean.setWithdrawalMoney(jsonObject1.getDouble("withdrawalMoney"));
                workerWalletBean.setWorkerAccount(workerAccountBean);
            } else {
                Log.d("服务信息获取：", message);
            }
            return workerWalletBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    //解析县级城市列表
    public static List<CountyBean.DataBean> ParseJsonForCountyCity(String jsonData) {
        // This parses exactly as ParseJsonForChildRegion does, but fills CountyBean entries.
        try {
            List<CountyBean.DataBean> mlist = new ArrayList<>();
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.getInt("code");
            String message = jsonObject.getString("message");
            if (code > 0 && message.equals("success")) {
                String data = jsonObject.getString("data");
                Log.d("data", data);
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    CountyBean.DataBean dataBean = new CountyBean.DataBean();
                    JSONObject jsonObject1 = new JSONObject(jsonArray.getString(i));
                    int id = jsonObject1.getInt("id");
                    dataBean.setId(id);
                    String regionName = jsonObject1.getString("regionName");
                    dataBean.setRegionName(regionName);
                    mlist.add(dataBean);
                }
                return mlist;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //解析personCenter的信息
    public static PersonalCentreBean ParseJsonForPersonalCentre(String jsonData) {
        try {
            PersonalCentreBean personalCentreBean = new PersonalCentreBean();
            JSONObject jsonObject = new JSONObject(jsonData);
            int code = jsonObject.getInt("code");
            Log.d("code", "-----------------------" + code);
            String message = jsonObject.getString("message");
            // On success, statusDesc, workerSex, workerPhone, bankRealname, urgentPhone and
            // workerImage are required in both branches.
            if (code > 0 && message.equals("success")) {
                String statusDesc = jsonObject.getString("statusDesc");
                personalCentreBean.setStatusDesc(statusDesc);
                // The four listed statuses take the branch that does not read address. Every other
                // status also requires address, and without it the method returns null.
                if (statusDesc.equals("待审核") || statusDesc.equals("审核不通过") || statusDesc.equals("冻结") || statusDesc.equals("未认证")) {
                    personalCentreBean.setWorkerSex(jsonObject.getInt("workerSex"));
                    personalCentreBean.setWorkerPhone(jsonObject.getString("workerPhone"));
                    personalCentreBean.setBankRealname(jsonObject.getString("bankRealname"));
                    personalCentreBean.setUrgentPhone(jsonObject.getString("urgentPhone"));
                    personalCentreBean.setWorkerImage(jsonObject.getString("workerImage"));
                } else {
                    personalCentreBean.setWorkerSex(jsonObject.getInt("workerSex"));
                    personalCentreBean.setWorkerPhone(jsonObject.getString("workerPhone"));
                    personalCentreBean.setUrgentPhone(jsonObject.getString("urgentPhone"));//紧急联系人号码
                    personalCentreBean.setAddress(jsonObject.getString("address"));
                    personalCentreBean.setWorkerImage(jsonObject.getString("workerImage"));
                    personalCentreBean.setBankRealname(jsonObject.getString("bankRealname"));
                }
            } else {
                // On a failed envelope, desc is required; if it is missing, the method returns
                // null instead of the empty bean.
                Log.d("服务信息获取：", jsonObject.getString("desc"));
            }
            Log.d("wp", "" + personalCentreBean.getWorkerPhone());
            Log.d("wp", "" + personalCentreBean.getWorkerPhone());
            return personalCentreBean;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    //解析答案
    public static String ParseJson2(String jsonData) {
        // jsonData must not be null, since this runs before the try. Only a comma left before a
        // closing brace is dropped: "x",} becomes "x"}, while "x","y" keeps its comma.
        jsonData = jsonData.replaceAll("\",\\s*\\}", "\"}");
        // answer stays null if any JSON step fails, so callers must handle a null result.
        String answer = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // A trailing comma before a brace has already been removed above, since it would
            // otherwise stop JSONObject from parsing.
            JSONObject owl = jsonObject.getJSONObject("");
            answer = owl.getString("答案");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answer;
    }
}
