/*
 * Declares a Retrofit service interface in which each method describes one HTTP request to a
 * remote imaging and reporting backend. The requests cover study lists, favorites, sharing, user
 * accounts, hospitals, patient access, raw image and report fetches, report and diagnosis
 * workflows, email downloads and video consultations. No method has a body; a Retrofit instance
 * built elsewhere turns the annotations into requests against its base URL. Every method returns
 * an unexecuted Call<ResponseBody>, which the caller must execute or enqueue and whose raw body it
 * must read and close. Most methods send a token as a query or form field, since no header
 * parameters are declared. Methods with a bare @GET take their URL at run time through @Url.
 */
package cn.quaderex.api;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

import java.util.Map;

public interface CloudApi
{
    /**
     * @api {GET} /studies 影像列表接口
     *
     * @apiParam {STRING} hospitalCode 机构代码
     * @apiParam {STRING} modality 检查类型
     * @apiParam {int}    page 页码
     * @apiParam {int}    size 页大小
     * @apiParam {STRING} authDepartments 权限科室
     * @apiParam {STRING} authWards 权限病区
     * @apiParam {int}    quadeRexStatus 影像状态
     */
    @GET("studies")
    Call<ResponseBody> listStudies(
            @Query("hospitalCode") String hospitalCode,
            @Query("patNo") String patNum,
            @Query("studyNo") String studyNo,
            @Query("patName") String patName,
            @Query("clinicId") String clinicId,
            @Query("clinicSource") String clinicSource,
            @Query("modality") String modality,
            @Query("token") String token,
            @Query("beginDate") String beginDate,
            @Query("endDate") String endDate,
            @Query("page") int page,
            @Query("size") int size,
            @Query("patSection") String patSection,
            @Query("authDepartments") String authDepartments,
            @Query("authWards") String authWards,
            @Query("quadeRexStatus") int quadeRexStatus,
            @Query("status") int status
    );

    /**
     * Same endpoint and parameters as listStudies, plus aiResultType. With a null aiResultType the
     * request is identical to listStudies called with the same other arguments. quadeRexStatus,
     * status, page and size are ints, so they are always present in the query string.
     */
    @GET("studies")
    Call<ResponseBody> listStudiesByAiResult(
            @Query("hospitalCode") String hospitalCode,
            @Query("patNo") String patNo,
            @Query("studyNo") String studyNo,
            @Query("patName") String patName,
            @Query("aiResultType") String aiResultType,
            @Query("clinicId") String clinicId,
            @Query("clinicSource") String clinicSource,
            @Query("modality") String modality,
            @Query("token") String token,
            @Query("beginDate") String beginDate,
            @Query("endDate") String endDate,
            @Query("page") int page,
            @Query("size") int size,
            @Query("patSection") String patSection,
            @Query("authDepartments") String authDepartments,
            @Query("authWards") String authWards,
            @Query("quadeRexStatus") int quadeRexStatus,
            @Query("status") int status
    );

    /**
     * @api {GET} /studies/favor 收藏影像列表接口
     */
    @GET("studies/favor")
    Call<ResponseBody> listFavorStudies(
            @Query("hospitalCode") String hospitalCode,
            @Query("classifyId") String type,
            @Query("token") String token,
            @Query("page") int pageNo,
            @Query("size") int pageSize,
            @Query("version") String version

    );

    /**
     * Lists favorite categories for one hospital. If hospitalCode is null the query parameter is
     * dropped and only token is sent, rather than an empty hospitalCode.
     */
    @GET("studies/favor/classify")
    Call<ResponseBody> listFavorClassifies(
            @Query("hospitalCode") String hospitalCode ,
            @Query("token") String token
    );

    /**
     * Form-encoded POST, so hospitalCode, name and token travel in the request body, not in the
     * URL. An empty string is still sent as an empty field, while null leaves the field out.
     */
    @FormUrlEncoded
    @POST("studies/favor/classify/add")
    Call<ResponseBody> addFavorClassify(
            @Field("hospitalCode") String hospitalCode ,
            @Field("name") String name,
            @Field("token") String token
    );

    /**
     * Sends both studyUuid and studyId for the same study together with the target classifyId. Any
     * of these left null is simply missing from the form body, and no check happens on the client.
     */
    @FormUrlEncoded
    @POST("studies/favor/update")
    Call<ResponseBody> updateFavorStudy(
            @Field("hospitalCode") String hospitalCode
            , @Field("studyUuid") String studyUuid
            , @Field("studyId") String studyId
            , @Field("classifyId") String classifyId
            , @Field("token") String token);

    /**
     * jsonArray is a JSON array already serialized by the caller and sent as one form field. Form
     * encoding percent-encodes its brackets, quotes and commas in transit, so the caller must not
     * encode it a second time.
     */
    @FormUrlEncoded
    @POST("studies/restores")
    Call<ResponseBody> restoreStudies(
            @Field("jsonArray") String jsonArray,
            @Field("token") String token);

    /**
     * @api {GET} /studies/addition/getInfo 查询附加影像信息
     *
     * @apiParam {STRING} studyUuid 影像唯一标识
     * @apiParam {STRING} token
     * @apiParam {STRING} hospitalCode 机构代码
     *
     */
    @GET("studies/addition/getInfo")
    Call<ResponseBody> getAdditionInfo(
            @Query("hospitalCode") String hospitalCode,
            @Query("studyUuid") String studyId,
            @Query("token") String token
    );

    /**
     * @api{POST} /studies/addition/save 添加附加图片
     *
     * @apiParam   {STRING} hospitalCode
     * @apiParam   {STRING} studyUuid
     * @apiParam   {STRING} additionImageIds
     * @apiParam   {STRING} token
     *
     */
    @FormUrlEncoded
    @POST("studies/addition/save")
    Call<ResponseBody> saveAdditionImages(
            @Field("hospitalCode") String hospitalCode , @Field("studyUuid") String studyUuid,
            @Field("additionImageIds") String imageMedicalLoggerIds , @Field("token") String token);

    @Multipart
    @POST("studies/addition/uploadImage")
    Call<ResponseBody> uploadAdditionImage(
            @Query("token") String token,
            @Query("hospitalCode") String hospitalCode,
            @Query("studyUuid") String studyUuid,
            @Query("version") String version,
            @Part MultipartBody.Part imageFile);

    /**
     * Sends up to three prebuilt parts, in declared order, to "upload". A null part is skipped. If
     * all three are null the multipart body has no parts, and building it fails with an exception
     * before any request is sent.
     */
    @Multipart
    @POST("upload")
    Call<ResponseBody> uploadFiles(
            @Part MultipartBody.Part firstPart,
            @Part MultipartBody.Part secondPart,
            @Part MultipartBody.Part thirdPart);

    /**
     * @api{POST} /share 分享二维码接口
     */
    @FormUrlEncoded
    @POST("share")
    Call<ResponseBody> shareStudy(
            @Field("hospitalCode") String hospitalCode,
            @Field("pntStudyUuid") String pntStudyUuid,
            @Field("studyDate") String studyDate ,
            @Field("imageQrstm") int studyId,
            @Field("imageQrAnony") boolean isOpenReport,
            @Field("imageQrEnc")  boolean isLogin,
            @Field("viewHistory") int viewpoint,
            @Field("imageQrSource") int isNeedSms,
            @Field("trainCase")  boolean isPublic,
            @Field("trainCaseItem") String reportUuid,
            @Field("version") String diagType,
            @Field("token") String token);

    /**
     * GET counterpart to shareStudy. It uses the same pntStudyUuid, hospitalCode and studyDate
     * keys, with token first, and it puts all values in the query string.
     */
    @GET("share/exchange")
    Call<ResponseBody> exchangeShare(
            @Query("token") String token ,
            @Query("pntStudyUuid") String pntStudyUuid  ,
            @Query("hospitalCode") String hospitalCode  ,
            @Query("studyDate") String studyDate);

    /**
     * @api {post} /user/wechat/bind 绑定微信
     * @apiDescription  绑定微信
     *
     * @apiParam {String} mobile 手机号
     * @apiParam {String} openId openId
     * @apiParam {String} accessToken accessToken
     * @apiParam {String} vcode 验证码
     */
    @FormUrlEncoded
    @POST("user/wechat/bind")
    Call<ResponseBody> bindWechat(
            @Field("mobile") String mobile ,
            @Field("accessToken") String accessToken ,
            @Field("openId") String openId ,
            @Field("vcode") String vcode );

    /**
     * Sends only the code field and no token, so it can be called before the user has a session
     * token.
     */
    @FormUrlEncoded
    @POST("user/wechat/checkBindStatus")
    Call<ResponseBody> checkWechatBindStatus(
            @Field("code") String code);

    /**
     * The body carries only the token. The server must identify the binding to remove from that
     * token alone.
     */
    @FormUrlEncoded
    @POST("user/wechat/unbind")
    Call<ResponseBody> unbindWechat(
            @Field("token") String token);

    /**
     * @api {post} /user/unregist 注销
     * @apiDescription  注销
     * @apiParam {STRING} token
     */
    @FormUrlEncoded
    @POST("user/unregist")
    Call<ResponseBody> unregisterUser(
            @Field("token") String token);

    @POST("user/loginout")
    @FormUrlEncoded
    Call<ResponseBody> logout(@Field("token") String token);

    /**
     * parentId and type are strings. A null parentId removes that parameter entirely, which is
     * different from sending parentId with an empty value.
     */
    @GET("area/list")
    Call<ResponseBody> listAreas(
            @Query("parentId") String parentId,
            @Query("type") String type,
            @Query("token") String token
    );

    /**
     * Shares the GET "hospital" path with getHospital. The two differ only in which query
     * parameters are present, so the server tells them apart by areaId and type versus
     * hospitalCode.
     */
    @GET("hospital")
    Call<ResponseBody> listHospitals(
            @Query("areaId") String areaId,
            @Query("type") String type,
            @Query("token") String token
    );

    /**
     * type is a primitive int, so it is always present; passing 0 sends type=0, never an omitted
     * parameter.
     */
    @GET("hospital/check")
    Call<ResponseBody> checkHospital(
            @Query("hospitalCode") String hospitalCode,
            @Query("type") int type,
            @Query("token") String token
    );

    /**
     * Same parameters and encoding as checkHospital. Only the path "hospital/check2" differs, so
     * switching between the two changes the endpoint and nothing else.
     */
    @GET("hospital/check2")
    Call<ResponseBody> checkHospitalV2(
            @Query("hospitalCode") String hospitalCode,
            @Query("type") int type,
            @Query("token") String token
    );

    /**
     * The Java parameter code is sent under the query name hospitalCode. Only the annotation value
     * decides the wire name.
     */
    @GET("hospital/config")
    Call<ResponseBody> getHospitalConfig(
            @Query("hospitalCode") String code,
            @Query("token") String token
    );

    /**
     * Same GET path as listHospitals but with hospitalCode and token only. If code is null the
     * request carries just the token.
     */
    @GET("hospital")
    Call<ResponseBody> getHospital(
            @Query("hospitalCode") String code,
            @Query("token") String token
    );

    /**
     * The Java parameter called status is sent as the query key "type". Renaming the parameter
     * would not change the request, but changing the annotation would.
     */
    @GET("user/role/list")
    Call<ResponseBody> listUserRoles(
            @Query("type") String status,
            @Query("token") String token
    );

    /**
     * @api {GET} /hospital/section 医院科室列表
     * @apiParam {STRING} hospitalCode 机构代码
     */
    @GET("hospital/section")
    Call<ResponseBody> getApartments(
            @Query("hospitalCode") String hospitalCode,
            @Query("token") String token
    );

    /**
     * @api {GET} /user/positionalTitle 职称列表
     * @apiParam {STRING} type 职称类别（0 医师，1 技师）
     */
    @GET("user/positionalTitle")
    Call<ResponseBody> getOffices(
            @Query("type") String type,
            @Query("token") String token
    );

    /**
     * Takes no arguments and sends no token. It and getVerifyImage are the only parameterless
     * requests here.
     */
    @GET("user/appupgrade/info")
    Call<ResponseBody> getAppUpgradeInfo();

    /**
     * Posts only the mobile number, with no token. The path string is sent exactly as written, so
     * it must match the server route character for character.
     */
    @FormUrlEncoded
    @POST("open/lookDoamin")
    Call<ResponseBody> lookupDomain(
            @Field("mobile") String mobile);

    /**
     * 影像流
     * @param url 请求url
     * @param hospitalCode 机构代码
     * @param studyId
     * @param token
     */
    @GET
    Call<ResponseBody> fetchStudyFileByUrl(
            @Url String url,
            @Query("hospitalCode") String hospitalCode,
            @Query("studyId") String studyId,
            @Query("token") String token
    );

    /**
     * 系列影像流
     */
    @GET
    Call<ResponseBody> fetchFileByUrl(
            @Url String url,
            @Query("hospitalCode") String hospitalCode,
            @Query("studyUuid") String studyUuid,
            @Query("seriesId") String seriesId,
            @Query("token") String token);

    /**
     * Sends no token. queryKey names the lookup field and queryValue gives its value, scoped by
     * hospitalCode and studyDate; getPatientQrInfoByQuery uses the same four keys.
     */
    @GET("pat/getStudyId")
    Call<ResponseBody> getStudyIdByQuery(
            @Query("hospitalCode") String hospitalCode,
            @Query("studyDate") String studyDate,
            @Query("queryKey") String queryKey,
            @Query("queryValue") String queryValue
    );

    /**
     * @api{GET} /pat/qrinfo  病人二维码Code取信息
     *
     * @apiParam {STRING} stm
     * @apiParam {STRING} qrEncCode
     */
    @GET("pat/qrinfo")
    Call<ResponseBody> getPatientQrInfoByCode(
            @Query("stm") String stm,
            @Query("qrEncCode") String qrEncCode
    );

    /**
     * @api{GET} /pat/qrinfo  根据查询条件取病人信息
     *
     * @apiParam  {String} queryKey  查询路径
     * @apiParam  {String} queryValue queryKey对应的值
     * @apiParam {String} hospitalCode 机构代码
     */
    @GET("pat/qrinfo")
    Call<ResponseBody> getPatientQrInfoByQuery(
            @Query("hospitalCode") String hospitalCode,
            @Query("studyDate") String studyDate,
            @Query("queryKey") String queryKey,
            @Query("queryValue") String queryValue
    );

    /**
     * Third mapping onto GET "pat/qrinfo", this time with pntStudyUuid and reportSource. None of
     * the three overloads sends a token, and the server sees only the query keys that are present.
     */
    @GET("pat/qrinfo")
    Call<ResponseBody> getPatientQrInfoByStudy(
            @Query("hospitalCode") String hospitalCode,
            @Query("pntStudyUuid") String pntStudyUuid,
            @Query("studyDate") String studyDate,
            @Query("reportSource") String reportSource
    );

    /**
     * Form POST with no token. The verifyCode field, together with the study identifiers, is what
     * the request carries for access.
     */
    @FormUrlEncoded
    @POST("pat/login")
    Call<ResponseBody> loginPatient(
            @Field("hospitalCode") String hospitalCode,
            @Field("pntStudyUuid") String pntStudyUuid,
            @Field("studyDate") String studyDate,
            @Field("verifyCode") String verifyCode);

    /**
     * signData and version are ordinary query values, so Retrofit percent-encodes them. The caller
     * passes them unencoded.
     */
    @GET("empi/byQueryKey")
    Call<ResponseBody> getEmpiByQueryKey(
            @Query("token") String token,
            @Query("queryKey") String queryKey,
            @Query("queryValue") String queryValue,
            @Query("hospitalCode") String hospitalCode,
            @Query("signData") String signData,
            @Query("version") String version
    );

    @GET("tpl/{templateType}")
    Call<ResponseBody> getTemplate(@Path("templateType") String templateType, @Query("hospitalCode") String hospitalCode, @Query("token") String token);

    /**
     * Fills two path segments, in template order. For example, templateType "a" and pid "7" give
     * "tpl/a/7?hospitalCode=...&token=...".
     */
    @GET("tpl/{templateType}/{pid}")
    Call<ResponseBody> getTemplateItem(@Path("templateType") String templateType, @Path("pid") String pid, @Query("hospitalCode") String hospitalCode, @Query("token") String token);

    /**
     * seriesUuid is placed in the path. rptSourceStatus is an int, so it is always sent, with 0
     * appearing as rptSourceStatus=0.
     */
    @GET("rpt/V2/{seriesUuid}/report")
    Call<ResponseBody> getSeriesReport(@Path("seriesUuid") String seriesUuid,
                                            @Query("token") String token,
                                            @Query("hospitalCode") String hospitalCode,
                                            @Query("rptSourceStatus") int rptSourceStatus);

    /**
     * An absolute url replaces the base URL entirely, and a relative one resolves against it. This
     * request sends stm and no token.
     */
    @GET
    Call<ResponseBody> fetchSeriesReportByUrl(@Url String url, @Query("hospitalCode") String hospitalCode,
                                       @Query("seriesId") String seriesId,
                                       @Query("reportSource") String reportSource,
                                       @Query("stm") String stm);

    /**
     * Sends both studyId and studyUuid. Either one may be null and is then dropped from the query.
     */
    @GET("rpt/report/requisition")
    Call<ResponseBody> getReportRequisition(@Query("token") String token,
                                                 @Query("studyId") String studyId,
                                                 @Query("studyUuid") String studyUuid,
                                                 @Query("hospitalCode") String hospitalCode);

    /**
     * @api{POST} /user/login  登录
     *
     * @apiParam   {String} mobile           手机号
     * @apiParam   {String} pwd              密码
     * @apiParam   {String} deviceId         设备Id
     */
    //login by password
    @FormUrlEncoded
    @POST("user/login")
    Call<ResponseBody> loginByPassword(
            @Field("mobile") String mobile ,
            @Field("pwd") String pwd,
            @Field("deviceId") String deviceId);

    /**
     * @api{POST} /user/login  登录
     *
     * @apiParam   {String} mobile           手机号
     * @apiParam   {String} deviceId         设备Id
     * @apiParam   {String} verifyCode       验证码
     */
    //login by mobile and code
    @FormUrlEncoded
    @POST("user/login")
    Call<ResponseBody> loginByCode(
            @Field("mobile") String mobile ,
            @Field("deviceId") String deviceId,
            @Field("verifyCode") String testcode);

    /**
     * status is a primitive int and always sent. The token ties the confirmation to the logged-in
     * user; notifyQrLogin posts the same qrcode and status without one.
     */
    @FormUrlEncoded
    @POST("user/loginQRCode/confirm")
    Call<ResponseBody> confirmQrLogin(
            @Field("qrcode") String qrcode ,
            @Field("status") int status,
            @Field("token") String token
    );

    /**
     * Same qrcode and status fields as confirmQrLogin, but no token field exists. Only the path
     * distinguishes the two requests.
     */
    @FormUrlEncoded
    @POST("user/loginQRCode/notify")
    Call<ResponseBody> notifyQrLogin(
            @Field("qrcode") String qrcode ,
            @Field("status") int status );

    /**
     * The Java parameter filename is sent as the query key "key".
     */
    @GET("user/picture")
    Call<ResponseBody> getUserPicture(@Query("key") String filename, @Query("token") String token);

    /**
     * Only the token is sent, so the result depends on the token alone.
     */
    @GET("user/info")
    Call<ResponseBody> getUserInfo(@Query("token") String token);


    /**
     * @api{PUT} /user/changePwd  忘记密码
     *
     * @apiParam   {String} mobile             手机号 必须
     * @apiParam   {String} verifyCode         短信验证码 必须
     * @apiParam   {String} pwd                新密码 必须
     *
     */
    @FormUrlEncoded
    @PUT("user/changePwd")
    Call<ResponseBody> changePassword(
            @Field("mobile") String mobile,
            @Field("pwd") String pwd,
            @Field("verifyCode") String code);

    /**
     * @api{POST} /user/smsV2  短信验证码 V2
     *
     * @apiParam   {String} mobile             手机号 必须
     * @apiParam   {String} type               类型
     * @apiParam   {String} token              token
     * @apiParam   {int}    xDistance          滑块x坐标轴距离
     */
    @FormUrlEncoded
    @POST("user/smsV2")
    Call<ResponseBody> sendSmsCode(
            @Field("mobile") String phoneNum,
            @Field("type") int type,
            @Field("token") String token,
            @Field("xDistance") int distance);


    /**
     * Takes no arguments and sends no token.
     */
    @GET("user/getVerifyImg")
    Call<ResponseBody> getVerifyImage();
    /**
     * @api{POST} /user/register  用户注册
     *
     * @apiParam   {String} mobile             手机号 必须
     * @apiParam   {String} verifyCode         短信验证码 必须
     * @apiParam   {String} password           密码 必须
     */
    @FormUrlEncoded
    @POST("user/register")
    Call<ResponseBody> registerUser(
            @Field("mobile") String mobile ,
            @Field("password") String password,
            @Field("verifyCode") String code);
    /**
     * @api{PUT} /user/change  修改密码
     *
     * @apiParam   {String} mobile               手机号 必须
     * @apiParam   {String} oldpwd               旧密码 必须
     * @apiParam   {String} pwd                  新密码 必须
     */
    @FormUrlEncoded
    @PUT("user/change")
    Call<ResponseBody> changeUserPassword(
            @Field("mobile") String mobile,
            @Field("oldpwd") String old,
            @Field("pwd") String pwd,
            @Field("token") String token);

    /**
     * Shares PUT "user/update" with updateUserProfile. Only habit and token are in the body, so
     * the server sees a partial update carrying that one field.
     */
    @FormUrlEncoded
    @PUT("user/update")
    Call<ResponseBody> updateUserHabit(
            @Field("habit") String habit,
            @Field("token") String token);

    /**
     * Same endpoint as updateUserHabit. Null arguments are omitted from the form body, so a caller
     * can send any subset of skill, introduce, imageKey and hospitalCode.
     */
    @FormUrlEncoded
    @PUT("user/update")
    Call<ResponseBody> updateUserProfile(
            @Field("skill") String skill,
            @Field("introduce") String introduce,
            @Field("imageKey") String imageKey,
            @Field("hospitalCode") String hospitalCode,
            @Field("token") String token);

    /**
     * Posts thirteen string form fields, and any null one is left out of the body. The Java
     * parameter positionTitleKey is sent under the annotation's field name exactly as written
     * there.
     */
    @FormUrlEncoded
    @POST("user/auth")
    Call<ResponseBody> submitUserAuth(
            @Field("name") String name,
            @Field("idCardNo") String idCardNo,
            @Field("nationalityId") String nationalityId,
            @Field("ownHospitalCode") String ownHospitalCode,
            @Field("ownSectionId") String ownSectionId,
            @Field("releHospitalCode") String releHospitalCode,
            @Field("photoKey") String photoKey,
            @Field("idCardFrontKey") String idCardFrontKey,
            @Field("idCardBackKey") String idCardBackKey,
            @Field("certificateKey") String certificateKey,
            @Field("postiontitleKey") String positionTitleKey,
            @Field("positionalTitleId") String positionalTitleId,
            @Field("token") String token);

    /**
     * Posts only the token, with no other field identifying what is confirmed.
     */
    @FormUrlEncoded
    @POST("user/notify/confirm")
    Call<ResponseBody> confirmNotify(@Field("token") String token);
//    =====================================病人查看===============
    @GET("patient/getDetail")
    Call<ResponseBody> getPatientDetail(
            @Query("hospitalCode") String hospitalCode,
            @Query("studyUuid") String studyUuid,
            @Query("studyDate") String studyDate,
            @Query("version") String version,
            @Query("token") String token
    );

    /**
     * Each map entry becomes one form field, with its value converted to a string; for example
     * {hospitalCode="H1", age=30} yields hospitalCode=H1&age=30 in the map's iteration order.
     * Retrofit rejects a null map, a null key or a null value with an exception when building the
     * request.
     */
    @FormUrlEncoded
    @POST("patient/updateDetail")
    Call<ResponseBody> updatePatientDetail(
            @FieldMap Map<String,Object> map);

    /**
     * @api{POST} /pat/fill 病人提交手机号和身份证号
     *
     * @apiParam   {String} mobile             手机号 必须
     * @apiParam   {String} idCardNo           身份证号 必须
     */
    @FormUrlEncoded
    @POST("pat/fill")
    Call<ResponseBody> fillPatientInfo(@Field("pntStudyUuid") String pntStudyUuid,
                                            @Field("mobile") String mobile,
                                            @Field("idCardNo") String idCardNo,
                                            @Field("hospitalCode") String hospitalCode,
                                            @Field("studyDate") String studyDate,
                                            @Field("token") String token);
    /**
     * @api{POST} /patient/info 病人提交信息
     *
     * @apiParam   {String} patMobile          手机号
     * @apiParam   {String} patIdCard          身份证号
     */
    @FormUrlEncoded
    @POST("patient/info")
    Call<ResponseBody> submitPatientInfo(@Field("pntStudyUuid") String pntStudyUuid,
                                              @Field("patMobile") String patMobile,
                                              @Field("patIdCard") String patIdCard,
                                              @Field("hospitalCode") String hospitalCode,
                                              @Field("fee") String fee,
                                              @Field("studyDate") String studyDate,
                                              @Field("token") String token);

    /**
     * @api{POST} /patient/feeCheck/{flag}  查看权限校验
     */
    @FormUrlEncoded
    @POST("patient/feeCheck/{flag}")
    Call<ResponseBody> checkPatientFee(@Field("pntStudyUuid") String pntStudyUuid,
                                            @Field("hospitalCode") String hospitalCode,
                                            @Path("flag") int fee,
                                            @Field("flagOld") String feeOld,
                                            @Field("studyDate") String studyDate,
                                            @Field("token") String token);

    /**
     * needPatientInfo is a boxed Boolean. Null omits the parameter, while TRUE or FALSE sends
     * needPatientInfo=true or false.
     */
    @GET("patient/privacy")
    Call<ResponseBody> getPatientPrivacy(@Query("pntStudyUuid") String pntStudyUuid,
                                              @Query("studyDate") String studyDate,
                                              @Query("needPatientInfo") Boolean needPatientInfo,
                                              @Query("hospitalCode") String hospitalCode,
                                              @Query("token") String token);


    /**
     * 获取病人二维码相关信息
     */
    @FormUrlEncoded
    @POST("pat/qrCount")
    Call<ResponseBody> getPatientQrCount(
            @Field("hospitalCode") String hospitalCode,
            @Field("source") String source
    );

    /**
     * Sends only seriesId and stm on top of the caller's URL, with neither hospitalCode nor token.
     */
    @GET
    Call<ResponseBody> fetchSeriesRaw(
            @Url String url,
            @Query("seriesId") String seriesId, @Query("stm") String stm
    );

    /**
     * The Java names map to different wire names: shareType→requestType, pntStudyUuid→studyUuid,
     * uuid→seriesUuid, key→rawKey. Its signature and annotations match fetchRawFileByStudy and
     * fetchRawFileWithToken, so equal arguments produce equal requests.
     */
    @GET
    Call<ResponseBody> fetchRawFileForSeries(@Url String url, @Query("hospitalCode") String hospitalCode,
                                                  @Query("requestType") String shareType,
                                                  @Query("studyUuid") String pntStudyUuid,
                                                    @Query("seriesUuid") String uuid,
                                                    @Query("rawKey") String key,
                                                    @Query("seriesId") String seriesId,
                                                    @Query("token") String token);

    /**
     * Produces the same request as fetchRawFileForSeries for the same arguments, since the URL and
     * every query key are declared identically.
     */
    @GET
    Call<ResponseBody> fetchRawFileByStudy(
            @Url String url,
            @Query("hospitalCode") String hospitalCode,
            @Query("requestType") String shareType,
            @Query("studyUuid") String pntStudyUuid,
            @Query("seriesUuid") String uuid,
            @Query("rawKey") String key,
            @Query("seriesId") String seriesId,
            @Query("token") String token);

    /**
     * seriesUuid goes into the path, and seriesId is sent separately as a query value alongside
     * it.
     */
    @GET("series/imagePR/{seriesUuid}")
    Call<ResponseBody>  getSeriesImagePr(
            @Path("seriesUuid") String seriesUuid,
            @Query("hospitalCode") String hospitalCode,
            @Query("seriesId") String seriesId,
            @Query("token") String token
    );

    /**
     * prJson is sent as one form field holding text serialized by the caller, and prName labels
     * it. Form encoding handles JSON punctuation in transit.
     */
    @FormUrlEncoded
    @POST("series/saveImagePR")
    Call<ResponseBody> saveSeriesImagePr(
            @Field("hospitalCode") String hospitalCode,
            @Field("seriesId") String seriesId ,
            @Field("seriesUuid") String seriesUuid,
            @Field("prName") String prName,
            @Field("prJson") String prJson,
            @Field("token") String token );

    /**
     * Mixes a path value with form fields. seriesUuid appears only in the URL, while seriesId,
     * studyUuid, imageUuid and token go in the body.
     */
    @FormUrlEncoded
    @POST("series/update/{seriesUuid}")
    Call<ResponseBody>  updateSeries(
            @Path("seriesUuid") String seriesUuid,
            @Field("hospitalCode") String hospitalCode,
            @Field("seriesId") String seriesId,
            @Field("studyUuid") String studyUuid ,
            @Field("imageUuid") String imageUuid,
            @Field("token") String token
    );

    /**
     * Same query keys as the token variants, but it sends stm in place of token.
     * fetchRawFileWithStm and fetchStudyRawWithStm build the identical request from identical
     * arguments.
     */
    @GET
    Call<ResponseBody> fetchRawFileByRequest(@Url String url, @Query("hospitalCode") String hospitalCode,
                                                  @Query("requestType") String shareType,
                                                  @Query("studyUuid") String pntStudyUuid,
                                                    @Query("seriesUuid") String uuid,
                                                    @Query("rawKey") String key,
                                                    @Query("seriesId") String seriesId,
                                                    @Query("stm") String stm);

    /**
     * Declared identically to fetchRawFileForSeries, using the same query keys, including token.
     */
    @GET
    Call<ResponseBody> fetchRawFileWithToken(@Url String url, @Query("hospitalCode") String hospitalCode,
                                                  @Query("requestType") String shareType,
                                                  @Query("studyUuid") String pntStudyUuid,
                                                    @Query("seriesUuid") String uuid,
                                                    @Query("rawKey") String key,
                                                    @Query("seriesId") String seriesId,
                                                    @Query("token") String token);



    /**
     * Same URL handling and query keys as fetchRawFileByRequest, so its output matches for
     * matching arguments.
     */
    @GET
    Call<ResponseBody> fetchRawFileWithStm(@Url String url, @Query("hospitalCode") String hospitalCode,
                                                @Query("requestType") String shareType,
                                                @Query("studyUuid") String pntStudyUuid,
                                                @Query("seriesUuid") String uuid,
                                                @Query("rawKey") String key,
                                                @Query("seriesId") String seriesId,
                                                @Query("stm") String stm);

    /**
     * Declared like fetchRawFileWithStm. The url argument alone decides whether the request goes
     * to the base host or elsewhere.
     */
    @GET
    Call<ResponseBody> fetchStudyRawWithStm(@Url String url, @Query("hospitalCode") String hospitalCode,
                                                @Query("requestType") String shareType,
                                                @Query("studyUuid") String pntStudyUuid,
                                                @Query("seriesUuid") String uuid,
                                                @Query("rawKey") String key,
                                                @Query("seriesId") String seriesId,
                                                @Query("stm") String stm);


    /**
     * The entire report form comes from the map. The same rules as updatePatientDetail apply: one
     * field per entry, and no null keys or values.
     */
    @FormUrlEncoded
    @POST("rpt/V2/report/save")
    Call<ResponseBody> saveReport(@FieldMap Map<String,Object> map);

    /**
     * action becomes the last path segment, so "x" posts to "rpt/V2/report/x". With action
     * "return" it reaches the same URL as returnReport with the same field set, differing only in
     * field order.
     */
    @FormUrlEncoded
    @POST("rpt/V2/report/{action}")
    Call<ResponseBody> updateReportAction(@Path("action") String action,
                                               @Field("token") String token,
                                               @Field("studyUuid") String studyUuid,
                                               @Field("studyId") String studyId,
                                               @Field("hospitalCode") String hospitalCode,
                                               @Field("modality") String modality,
                                               @Field("instanceUuid") String instanceUuid,
                                               @Field("seriesUuid") String seriesUuid,
                                               @Field("status") String status);

    /**
     * Path-selected action like updateReportAction, but under "diagnosis/report/". It carries no
     * modality or status field.
     */
    @FormUrlEncoded
    @POST("diagnosis/report/{action}")
    Call<ResponseBody> updateDiagnosisReportAction(@Path("action") String action,
                                                        @Field("studyUuid") String studyUuid,
                                                        @Field("studyId") String studyId,
                                                        @Field("hospitalCode") String hospitalCode,
                                                        @Field("seriesUuid") String seriesUuid,
                                                        @Field("instanceUuid") String instanceUuid,
                                                        @Field("token") String token);

    /**
     * Fixed-path form of updateReportAction with action "return". It sends the same eight fields,
     * token last.
     */
    @FormUrlEncoded
    @POST("rpt/V2/report/return")
    Call<ResponseBody> returnReport(
                                                        @Field("studyUuid") String studyUuid,
                                                        @Field("studyId") String studyId,
                                                        @Field("hospitalCode") String hospitalCode,
                                                        @Field("modality") String modality,
                                                        @Field("status") String status,
                                                        @Field("seriesUuid") String seriesUuid,
                                                        @Field("instanceUuid") String instanceUuid,
                                                        @Field("token") String token);

    /**
     * Map-driven save for diagnosis reports. Each entry becomes one form field, and null keys or
     * values are rejected.
     */
    @FormUrlEncoded
    @POST("diagnosis/report/save")
    Call<ResponseBody> saveDiagnosisReport(@FieldMap Map<String,Object> map);

    /**
     * Same map rules as saveDiagnosisReport, but it posts to "editSave".
     */
    @FormUrlEncoded
    @POST("diagnosis/report/editSave")
    Call<ResponseBody> editSaveDiagnosisReport(@FieldMap Map<String,Object> map);


    /**
     * A DELETE with no body, so everything else travels in the query string. Two separate status
     * values exist: status fills the path and peopleStatus is sent as the query key "status". For
     * example, status 1 and peopleStatus 2 give ".../deleteReport/1?...&status=2...".
     */
    @DELETE("rpt/V2/report/deleteReport/{status}")
    Call<ResponseBody> deleteReport(@Path("status") int status,
                                         @Query("token") String token,
                                         @Query("seriesUuid") String seriesUuid,
                                         @Query("status") int peopleStatus,
                                         @Query("studyId") String studyId,
                                         @Query("instanceUuid") String instanceUuid,
                                         @Query("hospitalCode") String hospitalCode,
                                         @Query("studyUuid") String studyUuid);
    /**
     * Same path and keys as deleteReport, plus draftFlag. If draftFlag is null the request matches
     * deleteReport with the same other arguments.
     */
    @DELETE("rpt/V2/report/deleteReport/{status}")
    Call<ResponseBody> deleteDraftReport(@Path("status") int status,
                                             @Query("token") String token,
                                             @Query("draftFlag") String draftFlag,
                                             @Query("seriesUuid") String seriesUuid,
                                             @Query("status") int peopleStatus,
                                             @Query("studyId") String studyId,
                                             @Query("instanceUuid") String instanceUuid,
                                             @Query("hospitalCode") String hospitalCode,
                                             @Query("studyUuid") String studyUuid);

    /**
     * Read-only GET keyed by hospitalCode and studyUuid.
     */
    @GET("rpt/V2/getDraft")
    Call<ResponseBody> getReportDraft(
            @Query("token") String token,
            @Query("hospitalCode") String hospitalCode,
            @Query("studyUuid") String studyUuid);

    /**
     * @api{GET} /rpt/studies 报告列表接口
     *
     * @apiParam   {int} 	page         		 页码
     * @apiParam   {int} 	size        		 页大小
     */
    @GET("rpt/studies")
    Call<ResponseBody> listReportStudies(@Query("token") String token,
                                              @Query("page") int page,
                                              @Query("size") int size,
                                              @Query("beginDate") String beginDate,
                                              @Query("endDate") String endDate,
                                              @Query("hospitalCode") String hospitalCode,
                                              @Query("patName") String patName,
                                              @Query("patNo") String patNo,
                                              @Query("studyNo") String studyNo,
                                              @Query("modality") String modality,
                                              @Query("clinicId") String clinicId,
                                              @Query("clinicSource") String clinicSource,
                                              @Query("status") String status,
                                              @Query("attributesList") String attributesList,
                                              @Query("visitsStatus") String visitsStatus,
                                              @Query("up") String up);

    /**
     * studyUuid fills the path. studyId is also sent as a query value, and if it is null that
     * parameter is dropped.
     */
    @GET("rpt/studies/{studyUuid}")
    Call<ResponseBody> getReportStudy(
            @Path("studyUuid") String studyUuid,
            @Query("token") String token,
            @Query("hospitalCode") String hospitalCode,
            @Query("studyId") String studyId);

    /**
     * reportSeriesUuid narrows the lookup. Like the other string filters, it disappears from the
     * query when null.
     */
    @GET("rpt/fuv/visits")
    Call<ResponseBody> listFollowUpVisits(@Query("hospitalCode") String hospitalCode,
                                               @Query("studyId") String studyId,
                                               @Query("studyUuid") String studyUuid,
                                               @Query("reportSeriesUuid") String reportSeriesUuid,
                                               @Query("token") String token
    );

    /**
     * Issues a DELETE even though it is named update. The Java parameter action fills the
     * {visitsId} path segment, while a separate visitsId argument is sent as the query key
     * "visitsId", so the two can differ.
     */
    @DELETE("rpt/fuv/visits/{visitsId}")
    Call<ResponseBody> updateFollowUpVisit(@Path("visitsId") String action,
                                                @Query("hospitalCode") String hospitalCode,
                                                @Query("studyId") String studyId,
                                                @Query("studyUuid") String studyUuid,
                                                @Query("visitsId") String visitsId,
                                                @Query("token") String token
                                  );

    /**
     * Same query keys as fetchSeriesReportByUrl, except that token is sent where that method sends
     * stm.
     */
    @GET
    Call<ResponseBody> fetchReportByUrl(
            @Url String source,
            @Query("hospitalCode") String hospitalCode,
            @Query("seriesId") String seriesId,
            @Query("reportSource") String reportSource,
            @Query("token") String token
    );
    //======== 诊断接口 ====================


    @GET("diagnosis/studies/{studyUuid}")
    Call<ResponseBody> getDiagnosisStudy(
            @Path("studyUuid") String studyUuid,
            @Query("studyId") String studyId,
            @Query("token") String token
    );

    /**
     * @api {POST} /diagnosis/studies/{studyUuid}/apply 申请诊断
     *
     * @apiParam {STRING} receiver  诊断医院
     * @apiParam {STRING} studyId
     * @apiParam {boolean} urgent
     * @apiParam {STRING} attach
     * @apiParam {String} token
     */

    @FormUrlEncoded
    @POST("diagnosis/studies/{studyUuid}/apply")
    Call<ResponseBody> applyDiagnosis(
            @Path("studyUuid") String studyUuid,
            @Field("receiver") String receiver ,
            @Field("studyId") String studyId,
            @Field("urgent") boolean isPublic,
            @Field("attach") String attach,
            @Field("token") String token);


    /**
     * The Java parameter studyId is sent under the query key hospitalCode. seriesUuid fills the
     * path.
     */
    @GET("diagnosis/{seriesUuid}/report")
    Call<ResponseBody> getDiagnosisReport(@Path("seriesUuid") String seriesUuid,
                                               @Query("hospitalCode") String studyId,
                                               @Query("token") String token);

    /**
     * page and size are ints, so both are always sent. Each string filter, including status, is
     * omitted when null.
     */
    @GET("diagnosis/studies/sender")
    Call<ResponseBody> listSenderStudies(
            @Query("beginDate") String beginDate,
            @Query("endDate") String endDate,
            @Query("hospitalCode") String hospitalCode ,
            @Query("patName") String patName,
            @Query("patNo") String patNo,
            @Query("studyNo") String studyNo,
            @Query("modality") String modality,
            @Query("clinicId") String clinicId,
            @Query("clinicSource") String clinicSource,
            @Query("page") int page,
            @Query("size") int size,
            @Query("status") String status,
            @Query("token") String token);
    /**
     * Unlike listSenderStudies, it sends size with no page and adds up. hospitalCodes is a single
     * string value, not a repeated parameter.
     */
    @GET("diagnosis/studies/receiver")
    Call<ResponseBody> listReceiverStudies(
            @Query("beginDate") String beginDate,
            @Query("endDate") String endDate,
            @Query("receiver") String receiver,
            @Query("hospitalCodes") String hospitalCodes ,
            @Query("patName") String patName,
            @Query("patNo") String patNo,
            @Query("studyNo") String studyNo,
            @Query("modality") String modality,
            @Query("clinicId") String clinicId,
            @Query("clinicSource") String clinicSource,
            @Query("size") int size,
            @Query("status") String status,
            @Query("up") String up,
            @Query("token") String token);
    /**
     * A PUT with a form body. studyUuid appears only in the path, and studyId and token go in the
     * body.
     */
    @FormUrlEncoded
    @PUT("diagnosis/studies/{studyUuid}/receive")
    Call<ResponseBody> receiveDiagnosisStudy(
            @Path("studyUuid") String studyUuid,
            @Field("studyId") String studyId ,
            @Field("token") String token
            );
    /**
     * Same shape as receiveDiagnosisStudy; only the final path segment "issue" differs.
     */
    @FormUrlEncoded
    @PUT("diagnosis/studies/{studyUuid}/issue")
    Call<ResponseBody> issueDiagnosisStudy(
            @Path("studyUuid") String studyUuid,
            @Field("studyId") String studyId ,
            @Field("token") String token
    );
    /**
     * Form-encoded PUT with all identifiers in the body and no path values.
     */
    @FormUrlEncoded
    @PUT("diagnosis/report/unlock")
    Call<ResponseBody> unlockDiagnosisReport(
            @Field("hospitalCode") String hospitalCode,
            @Field("studyId") String studyId,
            @Field("studyUuid") String studyUuid,
            @Field("seriesUuid") String seriesUuid,
            @Field("token") String token
    );
    /**
     * @api {POST} /pat/imageDownloadInfo/byEmail
     */
    @FormUrlEncoded
    @POST("pat/imageDownloadInfo/byEmail")
    Call<ResponseBody> sendImageDownloadEmail(
            @Field("hospitalCode") String hospitalCode,
            @Field("downloadType") String type,
            @Field("source") String qrSource,
            @Field("email") String email,
            @Field("allStudyList") String studyUuid,
            @Field("token") String token
    );
    /**
     * Posts to the same endpoint as sendImageDownloadEmail and adds seriesUuid, seriesId and a
     * "studyUuid" field. The Java studyId is sent as "studyUuid", while the Java studyUuid is sent
     * as "allStudyList".
     */
    @FormUrlEncoded
    @POST("pat/imageDownloadInfo/byEmail")

    Call<ResponseBody> sendSeriesDownloadEmail(
            @Field("hospitalCode") String hospitalCode,
            @Field("downloadType") String type,
            @Field("source") String qrSource,
            @Field("email") String email,
            @Field("allStudyList") String studyUuid,
            @Field("seriesUuid") String seriesUuid,
            @Field("seriesId") String seriesId,
            @Field("studyUuid") String studyId,
            @Field("token") String token
    );

    /**
     * Same endpoint again; here imageUuids is added to the base fields. The server distinguishes
     * these variants only by which fields are present.
     */
    @FormUrlEncoded
    @POST("pat/imageDownloadInfo/byEmail")
    Call<ResponseBody> sendImagesDownloadEmail(
            @Field("hospitalCode") String hospitalCode,
            @Field("downloadType") String type,
            @Field("source") String qrSource,
            @Field("email") String email,
            @Field("allStudyList") String studyUuid,
            @Field("imageUuids") String imageUuid,
            @Field("token") String token
            );
    /**
     * Only the token is sent, so the sender list depends on it alone.
     */
    @GET("diagnosis/hospital/authSenders")
    Call<ResponseBody> listAuthSenders(
            @Query("token") String token
    );
    /**
     * sender selects whose receivers are listed. A null sender drops the parameter.
     */
    @GET("diagnosis/hospital/receivers")
    Call<ResponseBody> listAuthReceivers(
            @Query("sender") String sender,
            @Query("token") String token
    );

    //======== 视频会诊 ====================
    @GET("rvc/consultation/tokenGet")
    Call<ResponseBody> getConsultationToken(
            @Query("token") String token,
            @Query("hospitalCode") String hospitalCode
    );

    /**
     * page and size are always sent, while beginDate, endDate and roomNumber are omitted when
     * null.
     */
    @GET("rvc/consultation/video/list")
    Call<ResponseBody> listVideoConsultations(
            @Query("hospitalCode") String hospitalCode,
            @Query("token") String token,
            @Query("page") int page,
            @Query("size") int size,
            @Query("beginDate") String beginDate,
            @Query("endDate") String endDate,
            @Query("roomNumber") String roomNumber
    );

    /**
     * pwdFlag and canJoinEarly are ints and always present. password and earlyTime, when null, are
     * left out of the body. The Java description is sent as "desc".
     */
    @FormUrlEncoded
    @POST("rvc/consultation/video")
    Call<ResponseBody> createVideoConsultation(
            @Field("token") String token,
            @Field("hospitalCode") String hospitalCode,
            @Field("subject") String subject,
            @Field("roomNumber") String roomNumber,
            @Field("pwdFlag") int pwdFlag,
            @Field("password") String password,
            @Field("timeToStart") String timeToStart,
            @Field("timeToEnd") String timeToEnd,
            @Field("canJoinEarly") int canJoinEarly,
            @Field("earlyTime") String earlyTime,
            @Field("desc") String description
    );

    /**
     * Sends two tokens: token as the usual session value, and vToken as a separate field passed in
     * by the caller.
     */
    @FormUrlEncoded
    @POST("rvc/consultation/createRoom")
    Call<ResponseBody> createConsultationRoom(
            @Field("token") String token,
            @Field("vToken") String vToken,
            @Field("topic") String topic,
            @Field("hospitalCode") String hospitalCode
    );

    /**
     * Joins by roomNumber and password. A null password removes the field rather than sending it
     * empty.
     */
    @FormUrlEncoded
    @POST("rvc/consultation/video/join")
    Call<ResponseBody> joinVideoConsultation(
            @Field("token") String token,
            @Field("hospitalCode") String hospitalCode,
            @Field("roomNumber") String roomNumber,
            @Field("password") String password
    );

    /**
     * Deletes through a POST. id fills the path, and token and hospitalCode go in the form body.
     */
    @FormUrlEncoded
    @POST("rvc/consultation/video/del/{id}")
    Call<ResponseBody> deleteVideoConsultation(
            @Path("id") String id,
            @Field("token") String token,
            @Field("hospitalCode") String hospitalCode
    );




}
