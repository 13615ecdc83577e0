/*
 * Wraps each server call of the app in a static method. Each method packs its arguments either
 * into named OKHttpUtil.Param form fields or into the URL's query string or path. It then hands
 * the URL to OKHttpUtil.postAsyn or getAsyn together with an anonymous ResultCallback. Every
 * callback forwards the reply string unchanged to HttpResultListener.onSuccess. On error it builds
 * one message from a fixed prefix, a newline and the exception's toString, and passes that to
 * onFailure. The only state is a static constant, so no call depends on an earlier one and methods
 * can be called in any order.
 */
package cn.sn.zskj.pjfp.http;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.Request;

import java.io.IOException;

import cn.sn.zskj.pjfp.http.OKHttpUtil.Param;

/**
 * All methods are static and return void, so a caller learns the outcome of a request only through
 * the listener it passes in.
 */
public class HttpRequestUtil {
    private static final String TAG = "HttpRequestUtil";

    /**
     * 获取项目列表
     *
     * @param curPage    当前页
     * @param pageSize   页面的大小
     * @param name       名字
     * @param typ        类型
     * @param state      状态
     * @param provinceId 行政区划Id
     * @param cityId     城市Id（未提交）
     * @param listener   回调事件
     */
    public static void getProjectList(final String curPage, String pageSize, String name, String typ, String state, String provinceId, String cityId, final HttpResultListener listener) {
        // Each argument becomes a form field under a fixed name, and the values are used exactly
        // as given. A null argument therefore reaches Param as null, and what is sent for it is
        // decided inside OKHttpUtil.
        Param curPageParam = new Param("curPage", curPage);
        Param pageSizeParam = new Param("pageSize", pageSize);
        Param nameParam = new Param("name", name);
        Param typParam = new Param("typ", typ);
        Param stateParam = new Param("state", state);
        Param provinceIdParam = new Param("provinceId", provinceId);

        // Posts to the project list URL; the trailing varargs are the six fields built above, in
        // that order.
        OKHttpUtil.postAsyn("http://www.aidplatform.example/project/list", new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a request error the listener gets a single string made of this prefix, a
                // newline, then e.toString(). For example, an IOException with message timeout
                // becomes "network error!\njava.io.IOException: timeout".
                String errorMsg = "network error!";
                // A null listener is allowed: the result is simply dropped, so the request becomes
                // fire-and-forget. Every callback in this class makes the same check.
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    // The reply body is forwarded as the raw String; this class never parses or
                    // checks it, so the listener must read any status the server puts inside it.
                    listener.onSuccess(response);
                }
            }
        }, curPageParam, pageSizeParam, nameParam, typParam, stateParam, provinceIdParam);
    }

    /**
     * 保存帮扶人信息
     *
     * @param address      地址
     * @param cardCode     证件号
     * @param city         城市编码
     * @param companyPhone 公司电话
     * @param email        邮件
     * @param id           id 有id则是编辑 无id则是新增
     * @param mobile       电话
     * @param name         名字（真实姓名）
     * @param otherImage   头像url
     * @param sex          性别
     * @param userId       Id
     * @param weixin       微信号
     * @param workplace    工作单位
     * @param homeAddr     家庭详细住址
     * @param weichat      微信状态
     */
    public static void submitHelperInfo(String address, String cardCode, String city, String companyPhone, String
            email, String id, String mobile, String name, String otherImage, String sex, String userId, String
                                                weixin, String workplace, String homeAddr, String weichat, final HttpResultListener listener) {

        // All fifteen fields are built up front, but idParam is only included on the edit path
        // below.
        Param addressParam = new Param("address", address);
        Param cardCodeParam = new Param("cardCode", cardCode);
        Param cityParam = new Param("city", city);
        Param companyPhoneParam = new Param("companyPhone", companyPhone);
        Param emailParam = new Param("email", email);
        Param idParam = new Param("id", id);
        Param mobileParam = new Param("mobile", mobile);
        Param nameParam = new Param("name", name);
        Param otherImageParam = new Param("otherImage", otherImage);
        Param sexParam = new Param("sex", sex);
        Param userIdParam = new Param("userId", userId);
        Param weixinParam = new Param("weixin", weixin);
        Param workplaceParam = new Param("workplace", workplace);
        Param homeAddrParam = new Param("homeAddr", homeAddr);
        Param weichatParam = new Param("weichat", weichat);

        Param[] params;
        String url;
        // Only null selects add; an empty string still takes the edit path, with an empty id
        // field. For example, id null posts 14 fields to the add URL, while id "12" posts 15
        // fields to the edit URL.
        if (id == null) {
            // Same field order as the edit array, minus id. The array length must equal the number
            // of filled slots, because an unfilled slot would be passed on as a null Param.
            params = new Param[14];
            params[0] = addressParam;
            params[1] = cardCodeParam;
            params[2] = cityParam;
            params[3] = companyPhoneParam;
            params[4] = emailParam;
            params[5] = mobileParam;
            params[6] = nameParam;
            params[7] = otherImageParam;
            params[8] = sexParam;
            params[9] = userIdParam;
            params[10] = weixinParam;
            params[11] = workplaceParam;
            params[12] = homeAddrParam;
            params[13] = weichatParam;
            url = "http://www.aidplatform.example/person/add";
        } else {
            params = new Param[15];
            params[0] = addressParam;
            params[1] = cardCodeParam;
            params[2] = cityParam;
            params[3] = companyPhoneParam;
            params[4] = emailParam;
            // id sits at index 5, between email and mobile, so every field after it is one index
            // higher than in the add array.
            params[5] = idParam;
            params[6] = mobileParam;
            params[7] = nameParam;
            params[8] = otherImageParam;
            params[9] = sexParam;
            params[10] = userIdParam;
            params[11] = weixinParam;
            params[12] = workplaceParam;
            params[13] = homeAddrParam;
            params[14] = weichatParam;
            url = "http://www.aidplatform.example/person/edit";
        }

        // params is passed as the whole varargs array, so exactly the fields chosen by the branch
        // above are sent.
        OKHttpUtil.postAsyn(url, new OKHttpUtil.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        String errorMsg = "network error!";
                        if (listener != null) {
                            listener.onFailure(errorMsg + "\n" + e.toString());
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, params
        );
    }

    /**
     * 提交贫困户信息
     *
     * @param isFirstPostInfo 是否第一次提交，决定是否用更新接口
     * @param povertyObjStr   贫困户详细信息
     * @param listener        回调事件
     */
    public static void submitPoorPeopleInfo(boolean isFirstPostInfo, String povertyObjStr,
                                            final HttpResultListener listener) {
        // The flag switches the field name and the URL as a pair. True posts povertyObjStr to the
        // add URL; false posts updatePovertyObjStr to the update URL. The string itself is sent
        // unchanged either way.
        Param povertyParam;
        String url;
        if (isFirstPostInfo) {
            povertyParam = new Param("povertyObjStr", povertyObjStr);
            url = "http://www.aidplatform.example/poverty/addPovertyObj";
        } else {
            povertyParam = new Param("updatePovertyObjStr", povertyObjStr);
            url = "http://www.aidplatform.example/poverty/updatePovertyObj";
        }
        OKHttpUtil.postAsyn(url, new OKHttpUtil.ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        String errorMsg = "network error!";
                        if (listener != null) {
                            listener.onFailure(errorMsg + "\n" + e.toString());
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (listener != null) {
                            listener.onSuccess(response);
                        }
                    }
                }, povertyParam
        );
    }

    /**
     * 执行用户登录操作
     *
     * @param username 手机号
     * @param password 密码
     * @param listener 回调事件
     */
    public static void doLogin(String username, String password, final HttpResultListener listener) {
        // The phone number and password are passed as Param fields to postAsyn rather than being
        // written into the URL string.
        Param usernameParam = new Param("username", username);
        Param passwordParam = new Param("password", password);
        OKHttpUtil.postAsyn("http://www.aidplatform.example/user/login", new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        }, usernameParam, passwordParam);
    }

    /**
     * 执行用户注册操作
     *
     * @param username 手机号
     * @param password 密码
     * @param valiCode 验证码
     * @param listener 回调事件
     */
    public static void doRegister(String username, String password, String valiCode, final HttpResultListener
            listener) {
        // The three values are sent as given. Checking that the name is free
        // (queryUserCanRegister) or requesting a code (sendSMSCode) is not done here and is left
        // to the caller.
        Param usernameParam = new Param("username", username);
        Param passwordParam = new Param("password", password);
        Param valiCodeParam = new Param("valiCode", valiCode);
        OKHttpUtil.postAsyn("http://www.aidplatform.example/user/regist", new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        }, usernameParam, passwordParam, valiCodeParam);
    }

    /**
     * 忘记密码找回操作
     *
     * @param mobile   手机号
     * @param password 密码
     * @param smsCode  验证码
     * @param listener 回调事件
     */
    public static void forgetPwdFindBack(String mobile, String password, String smsCode, final HttpResultListener
            listener) {
        // This endpoint takes the phone number under mobile and the code under smsCode, whereas
        // doRegister uses username and valiCode for the same values.
        Param mobileParam = new Param("mobile", mobile);
        Param passwordParam = new Param("password", password);
        Param smsCodeParam = new Param("smsCode", smsCode);
        OKHttpUtil.postAsyn("http://www.aidplatform.example/user/reset", new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        }, mobileParam, passwordParam, smsCodeParam);
    }

    /**
     * 发送验证码到对应手机
     *
     * @param mobile   手机号
     * @param listener 回调事件
     */
    public static void sendSMSCode(String mobile, final HttpResultListener listener) {
        // Only the phone number is posted; the listener receives the server's reply string
        // unchanged.
        Param mobileParam = new Param("mobile", mobile);
        OKHttpUtil.postAsyn("http://www.aidplatform.example/sms/send", new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        }, mobileParam);
    }

    /**
     * 申请结对帮扶
     *
     * @param areaId     地区编码
     * @param provinceId 省份编码
     * @param reason     理由
     * @param userId     用户id
     */
    public static void applyCoupleHelp(String areaId, String provinceId, String reason, String userId, final HttpResultListener listener) {
        // The request goes to the project add URL with these four form fields, each passed as
        // given.
        Param areaIdParam = new Param("areaId", areaId);
        Param provinceIdParam = new Param("provinceId", provinceId);
        Param reasonParam = new Param("reason", reason);
        Param userIdParam = new Param("userId", userId);
        OKHttpUtil.postAsyn("http://www.aidplatform.example/project/addProject", new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        }, areaIdParam, provinceIdParam, reasonParam, userIdParam);
    }

    /**
     * 获取轮播图列表
     */
    public static void getBannerList(final HttpResultListener listener) {
        // A GET with no parameters; the URL is fixed, and the listener gets the raw list body.
        OKHttpUtil.getAsyn("http://www.aidplatform.example/index/list", new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * 获取帮扶类型
     *
     * @param listener 回调事件
     */
    public static void getHelpType(final HttpResultListener listener) {
        // Parameterless GET; the raw reply is handed to the listener.
        OKHttpUtil.getAsyn("http://www.aidplatform.example/category/list", new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * 获取贫困原因
     *
     * @param listener 回调事件
     */
    public static void getPoorReasons(final HttpResultListener listener) {
        // Parameterless GET; the raw reply is handed to the listener.
        OKHttpUtil.getAsyn("http://www.aidplatform.example/poverty/queryPovertyCriteria", new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * 是否可以结对帮扶
     */
    public static void getCoupleHelpCondition(String povertyId, String userId, final HttpResultListener listener) {
        // Both ids are joined into the query string without encoding. A null argument appears as
        // the text null; for example, povertyId "5" and userId null give ?povertyId=5&userId=null.
        String url = "http://www.aidplatform.example/person/querySupport" + "?povertyId=" + povertyId + "&userId=" + userId;
        OKHttpUtil.getAsyn(url, new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * 获取帮扶人信息
     */
    public static void queryHelperInfo(String id, final HttpResultListener listener) {
        // id becomes the last path segment, so "8" ends the URL with /detailByUid/8. It is
        // appended without encoding, so a value containing / would add extra path segments.
        String url = "http://www.aidplatform.example/person/detailByUid" + "/" + id;
        OKHttpUtil.getAsyn(url, new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * 获取当前用户的贫困户信息
     *
     * @param listener 回调事件
     */
    public static void queryPoorPeopleInfo(long id, final HttpResultListener listener) {
        // The long is written in decimal as the last path segment; for example, 42 ends the URL
        // with /getByUser/42.
        String url = "http://www.aidplatform.example/poverty/getByUser" + "/" + id;
        OKHttpUtil.getAsyn(url, new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * 查询用户能否注册
     */
    public static void queryUserCanRegister(String username, final HttpResultListener listener) {
        // The username is placed in the path without encoding, so it must contain only characters
        // valid in a URL path.
        String url = "http://www.aidplatform.example/user/queryUser" + "/" + username;
        OKHttpUtil.getAsyn(url, new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * 获取下级行政区域
     *
     * @param id       上级id
     * @param listener 回调事件
     */
    public static void getTownDatas(int id, final HttpResultListener listener) {
        // The int is appended in decimal as a path segment; for example, 610000 ends the URL with
        // /listByPid/610000, and a negative value keeps its minus sign.
        String url = "http://www.aidplatform.example/location/listByPid" + "/" + id;
        OKHttpUtil.getAsyn(url, new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * 上传图片
     */
    public static void uploadPicByteArray(byte[] bytes, final HttpResultListener listener) {
        // Only an IOException thrown while starting the upload is caught here. It is printed and
        // neither listener callback runs, so a caller waiting on the listener gets no answer in
        // that case.
        try {
            // The only request here that sends raw bytes: it uses the byte-array form of postAsyn
            // with the array and the name fj instead of Param fields.
            OKHttpUtil.postAsyn("http://www.aidplatform.example/upload/fj", new OKHttpUtil.ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    String errorMsg = "network error!";
                    if (listener != null) {
                        listener.onFailure(errorMsg + "\n" + e.toString());
                    }
                }

                @Override
                public void onResponse(String response) {
                    if (listener != null) {
                        listener.onSuccess(response);
                    }
                }
            }, bytes, "fj");

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取小组列表
     *
     * @param curPage  当前页
     * @param name     关键字搜索
     * @param listener 回调事件
     */

    public static void getGroupList(String curPage, String name, final HttpResultListener listener) {
        // Only curPage and name are posted. No pageSize field is sent, unlike getProjectList and
        // getGroupDetail.
        Param curPageParam = new Param("curPage", curPage);
        Param nameParam = new Param("name", name);
        OKHttpUtil.postAsyn("http://www.aidplatform.example/team/teamList", new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        }, curPageParam, nameParam);
    }

    /**
     * 获取小组详情列表
     */
    public static void getGroupDetail(int groupid, int page, final HttpResultListener listener) {
        // The ints are converted with String.valueOf; for example, group 7 and page 2 become "7"
        // and "2". pageSize is fixed at 50 for every call.
        Param groupIdParam = new Param("groupId", String.valueOf(groupid));
        Param curPageParam = new Param("curPage", String.valueOf(page));
        Param pageSizeParam = new Param("pageSize", "50");
        OKHttpUtil.postAsyn("http://www.aidplatform.example/groupDetail/queryBygroup", new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        }, groupIdParam, curPageParam, pageSizeParam);
    }

    /**
     * 获取众扶列表
     */
    public static void getSpecialHelpList(String curPage, final HttpResultListener listener) {
        // Only curPage varies between calls; orderBy is passed as null, pageSize is fixed at "10"
        // and state at "-1".
        Param curPageParam = new Param("curPage", curPage);
        Param orderByParam = new Param("orderBy", null);
        Param pageSizeParam = new Param("pageSize", "10");
        Param stateParam = new Param("state", "-1");
        OKHttpUtil.postAsyn("http://www.aidplatform.example/crowd/specialList", new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        }, curPageParam, orderByParam, pageSizeParam, stateParam);
    }

    /**
     * 结对帮扶进度列表
     *
     * @param curPage  当前页
     * @param listener 回调事件
     */
    public static void getProjectLogList(String curPage, final HttpResultListener listener) {
        // curPage goes into the query string without encoding. The full URL is also written to the
        // error log under the tag quietfox.
        String url = "http://www.aidplatform.example/fplogs/listAll" + "?" + "curPage=" + curPage;
        Log.e("quietfox", url);
        OKHttpUtil.getAsyn(url, new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * 结对帮扶已完成的项目
     *
     * @param curPage  当前页
     * @param listener 回调事件
     */
    public static void getProjectFinishedList(String curPage, String name, final HttpResultListener listener) {
        String url;
        // TextUtils.isEmpty treats null and "" alike, so both omit the name filter, and state is
        // fixed at 4. For example, curPage "1" with name "a b" gives
        // ?curPage=1&state=4&name=a%20b, because Uri.encode turns the space into %20.
        if (TextUtils.isEmpty(name)) {
            url = "http://www.aidplatform.example/project/list" + "?" + "curPage=" + curPage + "&" + "state=" + 4;
        } else {
            url = "http://www.aidplatform.example/project/list" + "?" + "curPage=" + curPage + "&" + "state=" + 4 + "&name=" + Uri.encode(name);
        }

        Log.e("quietfox", url);
        OKHttpUtil.getAsyn(url, new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * 获取公示列表
     */
    public static void getSpecialHelpPublicityList(String curPage, final HttpResultListener listener) {
        // Targets the same public list URL as getDonationList, but posts curPage and a fixed
        // userId of "-1" as form fields instead of putting them in the query string. Only the bare
        // URL is logged.
        String url = "http://www.aidplatform.example/donation/donationPublicList";
        Param curPageParam = new Param("curPage", curPage);
        Param userIdParam = new Param("userId", "-1");
        Log.e("quietfox", url);
        OKHttpUtil.postAsyn(url, new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        }, curPageParam, userIdParam);
    }

    /**
     * 获取赠款公示列表
     */
    public static void getSendMoneyPublicityList(String curPage, int billType, final HttpResultListener listener) {
        // billType is appended as a decimal int; for example, curPage "3" and billType 1 give
        // ?curPage=3&billType=1.
        String url = "http://www.aidplatform.example/crowd/giveMoneyList" + "?" + "curPage=" + curPage + "&billType=" + billType;
        OKHttpUtil.getAsyn(url, new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * Fetches the public donation list, optionally filtered. helpType 0 omits userId; any other
     * value is sent as userId. For example, curPage "1" and helpType 5 give ?curPage=1&userId=5.
     */
    public static void getDonationList(String curPage, int helpType, final HttpResultListener listener) {
        String url;
        if (helpType == 0) {
            url = "http://www.aidplatform.example/donation/donationPublicList" + "?" + "curPage=" + curPage;
        } else {
            url = "http://www.aidplatform.example/donation/donationPublicList" + "?" + "curPage=" + curPage + "&userId=" + helpType;
        }
        OKHttpUtil.getAsyn(url, new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * 查看个人帮扶记录
     */
    public static void getDonationListPersonal(String curPage, int userid, final HttpResultListener listener) {
        // Always sends userId, even 0, unlike getDonationList, where 0 drops the filter. For any
        // nonzero value the two build the same URL.
        String url = "http://www.aidplatform.example/donation/donationPublicList" + "?" + "curPage=" + curPage + "&userId=" + userid;
        OKHttpUtil.getAsyn(url, new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * 按捐赠人合计的捐赠列表
     */
    public static void getDonationSumList(String curPage, final HttpResultListener listener) {
        // Sends a single query field; curPage is appended as given, without encoding.
        String url = "http://www.aidplatform.example/donation/donationPersonTotal" + "?" + "curPage=" + curPage;
        OKHttpUtil.getAsyn(url, new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * 众扶记录
     */
    public static void getSpecialHelpRecords(String curPage, int crowdId, final HttpResultListener listener) {
        // crowdId is sent as a decimal query value. The URL is logged with a ---- prefix under the
        // tag quietfox before the request starts.
        String url = "http://www.aidplatform.example/support/listAll" + "?" + "curPage=" + curPage + "&crowdId=" + crowdId;
        Log.e("quietfox", "---- " + url);
        OKHttpUtil.getAsyn(url, new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        });
    }

    /**
     * 获取软件版本更新
     */
    public static void updateVersion(String version, final HttpResultListener listener) {
        // The version string is posted as given. Any decision about updating is left to the
        // listener, which receives the reply string unchanged.
        Param versionParam = new Param("version", version);
        OKHttpUtil.postAsyn("http://www.aidplatform.example/appUpdate/android", new OKHttpUtil.ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                String errorMsg = "network error!";
                if (listener != null) {
                    listener.onFailure(errorMsg + "\n" + e.toString());
                }
            }

            @Override
            public void onResponse(String response) {
                if (listener != null) {
                    listener.onSuccess(response);
                }
            }
        }, versionParam);
    }
}
