/*
 * Declares the backend calls for Retrofit. Each method builds a POST to the relative path "api",
 * resolved against ApiManager's base URL, and returns a fresh Call that can be enqueued or
 * executed once. Most send a form body with the caller's service name first, then their named
 * fields in parameter order, then any map entries in the map's iteration order. The MallTj methods
 * carry the service in the query string and send only the map. Every reply comes back as a raw
 * ResponseBody, which responseCode and ApiReply turn into text and JSON.
 */
package com.example.tjhd.api.services;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The backend's services. Every call posts the service's name first, then its fields.
 */
public interface ApiService {

    /**
     * LoginActivity passes "Enterprise.User.Login", so the body reads
     * service=Enterprise.User.Login&phone=…&password=…, holding the trimmed input exactly as
     * typed.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postEnterprise_User_Login(@Field("service") String service, @Field("phone") String phone,
                                                 @Field("password") String password);

    /**
     * Besides these two fields, the request carries only the token header that ApiManager's
     * interceptor adds to every call.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postEnterprise_User_GetMenu(@Field("service") String service, @Field("type") String type);

    /**
     * The avatar goes as one form-encoded text field, not as a multipart file part, so the caller
     * must already hold it as a string.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postSetAvatar(@Field("service") String service, @Field("avatar") String avatar);

    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postSetUsername(@Field("service") String service, @Field("username") String username);

    /**
     * Every comment field comes from the map. Retrofit throws IllegalArgumentException for a null
     * map, a null key or a null value when the request is built.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postAddComment(@Field("service") String service, @FieldMap Map<String, String> map);

    /**
     * The map's entries follow service. A "service" key inside the map would send that field name
     * twice.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Finance_SetFinance(@Field("service") String service, @FieldMap Map<String, String> map);

    /**
     * Ids here, as throughout, are strings, so a numeric id must be converted by the caller before
     * the call.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ProjectAuth_GetCandidates(@Field("service") String service, @Field("global_id") String global_id);

    /**
     * The five fields go in this order: service, project_id, main_id, result, opinion. Nothing
     * here limits what result and opinion may hold.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_CheckAcceptBills_Check(@Field("service") String service, @Field("project_id") String project_id,
                                                       @Field("main_id") String main_id, @Field("result") String result,
                                                       @Field("opinion") String opinion);

    /**
     * kind is sent exactly as given.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postGetSignature(@Field("service") String service, @Field("kind") String kind);

    /**
     * Paging values are strings, e.g. "1" and "20" for the first page of twenty rows.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Worker_MyWorker(@Field("service") String service, @Field("page") String page,
                                                @Field("page_size") String page_size);

    /**
     * The body holds the service field alone; the token header is the only other input this
     * request carries.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Deposit_GetStratRefundInfo(@Field("service") String service);

    /**
     * account, bank and number are separate fields after service; a null one is dropped from the
     * body rather than sent as empty.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Deposit_ApplyRefund(@Field("service") String service, @Field("account") String account,
                                                    @Field("bank") String bank, @Field("number") String number);

    /**
     * page and page_size precede the map's entries, so filters placed in the map are appended
     * after them; the map may be empty but not null.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Polymerized_ProListNew(@Field("service") String service, @Field("page") String page,
                                                       @Field("page_size") String page_size, @FieldMap Map<String, String> map);

    /**
     * global_id and status are fixed fields and the map adds extra ones; an empty map sends just
     * these three.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Polymerized_ProStatus(@Field("service") String service, @Field("global_id") String global_id,
                                                      @Field("status") String status, @FieldMap Map<String, String> map);

    /**
     * The two overloads share this name, and Java picks between them by argument count. This one
     * sends global_id alone.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Construction_CheckGanttStatus(@Field("service") String service, @Field("global_id") String global_id);

    /**
     * This overload sends the same service and global_id and then appends the map's entries.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Construction_CheckGanttStatus(@Field("service") String service, @Field("global_id") String global_id,
                                                            @FieldMap Map<String, String> map);

    /**
     * staff_id and concern_type are both required in the signature, but a null still omits the
     * field rather than sending it empty.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Favorite_SetCollect(@Field("service") String service, @Field("staff_id") String staff_id,
                                                    @Field("concern_type") String concern_type);

    /**
     * global_id comes first and the map's entries follow, in the map's iteration order.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postTask_Change_Collect(@Field("service") String service,
                                               @Field("global_id") String global_id,
                                               @FieldMap Map<String, String> map);

    /**
     * Apart from service, every field comes from the map, so a call with an empty map sends
     * service alone.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ContractPayment_GetDeductDetail(@Field("service") String service,
                                                                @FieldMap Map<String, String> map);

    /**
     * The two ids are sent under the field names shown, global_project_id and
     * settlement_contract_id, not project_id.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ProjectContract_GetDetuctionList(@Field("service") String service,
                                                                 @Field("global_project_id") String global_project_id,
                                                                 @Field("settlement_contract_id") String settlement_contract_id);

    /**
     * date travels as text in whatever format the caller builds; nothing here checks it.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Construction_GetReportDetail(@Field("service") String service,
                                                             @Field("project_id") String project_id,
                                                             @Field("date") String date);

    /**
     * daily_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_DailyComment_GetComment(@Field("service") String service,
                                                        @Field("daily_id") String daily_id);

    /**
     * code is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ProblemBills_Item(@Field("service") String service, @Field("code") String code);

    /**
     * This carries code and status; the service string the caller passes decides which operation
     * the backend runs.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ProblemBills_ChangeStatus(@Field("service") String service,
                                                          @Field("code") String code, @Field("status") String status);

    /**
     * All filters travel in the map, after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Deposit_List(@Field("service") String service, @FieldMap Map<String, String> map);

    /**
     * global_id and kind follow service in that order.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postTask_Settlement_Items(@Field("service") String service,
                                                 @Field("global_id") String global_id, @Field("kind") String kind);

    /**
     * global_id precedes the map's entries; a null map or a null value throws when the request is
     * built.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ChangeBills_Items(@Field("service") String service,
                                                  @Field("global_id") String global_id,
                                                  @FieldMap Map<String, String> map);

    /**
     * type follows global_id; both are plain strings.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Evaluate_Items(@Field("service") String service,
                                               @Field("global_id") String global_id, @Field("type") String type);

    /**
     * partner_eid is sent before global_id, matching the parameter order.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Evaluate_Detail(@Field("service") String service,
                                                @Field("partner_eid") String partner_eid,
                                                @Field("global_id") String global_id);

    /**
     * The same two ids as the detail call, followed by the map's entries.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Evaluate_Add(@Field("service") String service,
                                             @Field("partner_eid") String partner_eid,
                                             @Field("global_id") String global_id, @FieldMap Map<String, String> map);

    /**
     * code is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_CompletedBills_ApplyDetail(@Field("service") String service,
                                                           @Field("code") String code);

    /**
     * code is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postTask_Settlement_Item(@Field("service") String service, @Field("code") String code);

    /**
     * project_id precedes the map's entries.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ProjectAuth_GetRoleUser(@Field("service") String service,
                                                        @Field("project_id") String project_id,
                                                        @FieldMap Map<String, String> map);

    /**
     * This takes global_id rather than project_id, then appends the map's entries.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ProjectAuth_SetRoleUser(@Field("service") String service,
                                                        @Field("global_id") String global_id,
                                                        @FieldMap Map<String, String> map);

    /**
     * global_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Clock_ConfigDetail(@Field("service") String service,
                                                   @Field("global_id") String global_id);

    /**
     * longitude_latitude is a single text field, so the caller joins both coordinates into one
     * string; model is sent as given.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Clock_Insert(@Field("service") String service, @Field("type") String type,
                                             @Field("global_project_id") String global_project_id,
                                             @Field("longitude_latitude") String longitude_latitude,
                                             @Field("model") String model);

    /**
     * project_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postGetPanoList(@Field("service") String service, @Field("project_id") String project_id);

    /**
     * mid is sent before project_id.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postGetPanoStatus(@Field("service") String service, @Field("mid") String mid,
                                         @Field("project_id") String project_id);

    /**
     * Three ids follow service: project_id, mid and id.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postEnterprise_ProjectPano_GetPanoHotspot(@Field("service") String service,
                                                                 @Field("project_id") String project_id,
                                                                 @Field("mid") String mid, @Field("id") String id);

    /**
     * url and keys are plain form fields; form encoding escapes the URL's reserved characters.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postTj_Url_Shorten_qj(@Field("service") String service, @Field("url") String url,
                                             @Field("keys") String keys);

    /**
     * project_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ProjectBoard_Progress(@Field("service") String service,
                                                      @Field("project_id") String project_id);

    /**
     * Takes global_id, where the user-level menu call takes type.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postEnterprise_Project_GetMenu(@Field("service") String service,
                                                      @Field("global_id") String global_id);

    /**
     * date and history are both text; history goes last.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ToDoList_GetTodoList(@Field("service") String service,
                                                     @Field("project_id") String project_id,
                                                     @Field("date") String date, @Field("history") String history);

    /**
     * project_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Construction_Calendar(@Field("service") String service,
                                                      @Field("project_id") String project_id);

    /**
     * report_day is text in the caller's format.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Construction_CheckReportStatus(@Field("service") String service,
                                                               @Field("project_id") String project_id,
                                                               @Field("report_day") String report_day);

    /**
     * global_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postTask_Material_GetDiary(@Field("service") String service,
                                                  @Field("global_id") String global_id);

    /**
     * global_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postEnterprise_Project_GetProjectById(@Field("service") String service,
                                                             @Field("global_id") String global_id);

    /**
     * status follows global_id.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_CompletedBills_List(@Field("service") String service,
                                                    @Field("global_id") String global_id,
                                                    @Field("status") String status);

    /**
     * code is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postTask_Material_Item(@Field("service") String service, @Field("code") String code);

    /**
     * main_id follows global_id.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_QualityInspect_Detail(@Field("service") String service,
                                                      @Field("global_id") String global_id,
                                                      @Field("main_id") String main_id);

    /**
     * gantt and problem are single text fields, so any structured content must be serialized to a
     * string by the caller.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Construction_Report(@Field("service") String service,
                                                    @Field("project_id") String project_id,
                                                    @Field("report_day") String report_day,
                                                    @Field("gantt") String gantt,
                                                    @Field("problem") String problem);

    /**
     * Six named fields precede the map: type, job_status, page, perpage, count, then the map's
     * entries.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postUser_Job_Items(@Field("service") String service, @Field("type") String type,
                                          @Field("job_status") String job_status, @Field("page") String page,
                                          @Field("perpage") String perpage, @Field("count") String count,
                                          @FieldMap Map<String, String> map);

    /**
     * count is text like every other field here.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postUser_Message_Items(@Field("service") String service, @Field("type") String type,
                                              @Field("count") String count);

    /**
     * code is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postTask_Change_Item(@Field("service") String service, @Field("code") String code);

    /**
     * global_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postTask_Change_GetConfig(@Field("service") String service,
                                                 @Field("global_id") String global_id);

    /**
     * global_id precedes the map's entries; the map must not be null.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postTask_Change_CreateOrUpdate(@Field("service") String service,
                                                      @Field("global_id") String global_id,
                                                      @FieldMap Map<String, String> map);

    /**
     * Every field apart from service comes from the map.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Task_Adjust(@Field("service") String service, @FieldMap Map<String, String> map);

    /**
     * change_other is sent last, after code, result and opinion.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postFlow_Change_Approve(@Field("service") String service, @Field("code") String code,
                                               @Field("result") String result, @Field("opinion") String opinion,
                                               @Field("change_other") String change_other);

    /**
     * contract_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ContractPayment_List(@Field("service") String service,
                                                     @Field("contract_id") String contract_id);

    /**
     * The reply comes back as a raw ResponseBody, the same as every other call here.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postTask_Change_Export(@Field("service") String service, @Field("code") String code);

    /**
     * project_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ProjectFile_Items(@Field("service") String service,
                                                  @Field("project_id") String project_id);

    /**
     * global_id precedes the map's entries.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postFlow_Change_DefaultUser(@Field("service") String service,
                                                   @Field("global_id") String global_id,
                                                   @FieldMap Map<String, String> map);

    /**
     * The body holds the service field alone.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postMyConEid(@Field("service") String service);

    /**
     * The body holds the service field alone.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postTask_Change_GetTypeList(@Field("service") String service);

    /**
     * global_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postTask_Settlement_ChangeSwitch(@Field("service") String service,
                                                        @Field("global_id") String global_id);

    /**
     * The fields match ProblemBills_ChangeStatus, code and status, and only the service string
     * differs.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ChangeBills_ChangeStatus(@Field("service") String service,
                                                         @Field("code") String code, @Field("status") String status);

    /**
     * code is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ChangeBills_Confirm(@Field("service") String service, @Field("code") String code);

    /**
     * code is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ChangeBills_Item(@Field("service") String service, @Field("code") String code);

    /**
     * project_id and type come before the map's entries.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ProjectContract_GetCanSelectContract(@Field("service") String service,
                                                                     @Field("project_id") String project_id,
                                                                     @Field("type") String type,
                                                                     @FieldMap Map<String, String> map);

    /**
     * uid is passed by the caller, not taken from the stored user info.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ProjectContract_GetMylwfbContract(@Field("service") String service,
                                                                  @Field("project_id") String project_id,
                                                                  @Field("uid") String uid);

    /**
     * global_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Project_GetEnterpriseItems(@Field("service") String service,
                                                           @Field("global_id") String global_id);

    /**
     * project_id then main_id; the detail and revoke calls below send the same pair.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_CheckAcceptBills_Apply(@Field("service") String service,
                                                       @Field("project_id") String project_id,
                                                       @Field("main_id") String main_id);

    /**
     * project_id then main_id.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_CheckAcceptBills_Detail(@Field("service") String service,
                                                        @Field("project_id") String project_id,
                                                        @Field("main_id") String main_id);

    /**
     * project_id then main_id.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_CheckAcceptBills_Revoke(@Field("service") String service,
                                                        @Field("project_id") String project_id,
                                                        @Field("main_id") String main_id);

    /**
     * global_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Deposit_CheckButtonStatus(@Field("service") String service,
                                                          @Field("global_id") String global_id);

    /**
     * global_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Deposit_GetStartDepositInfo(@Field("service") String service,
                                                            @Field("global_id") String global_id);

    /**
     * Every field apart from service comes from the map.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Deposit_SetDeposit(@Field("service") String service, @FieldMap Map<String, String> map);

    /**
     * id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Finance_Delete(@Field("service") String service, @Field("id") String id);

    /**
     * id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Finance_Detail(@Field("service") String service, @Field("id") String id);

    /**
     * global_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Receipt_ButtonGray(@Field("service") String service,
                                                   @Field("global_id") String global_id);

    /**
     * id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Receipt_Delete(@Field("service") String service, @Field("id") String id);

    /**
     * global_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Receipt_GetProjectCm(@Field("service") String service,
                                                     @Field("global_id") String global_id);

    /**
     * project_id then contract_id.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Receipt_GetSelectedContractInfo(@Field("service") String service,
                                                                @Field("project_id") String project_id,
                                                                @Field("contract_id") String contract_id);

    /**
     * Every field apart from service comes from the map.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Receipt_List(@Field("service") String service, @FieldMap Map<String, String> map);

    /**
     * Three fixed fields, project_id, contract_id and status, precede the map's entries.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Receipt_SetReceipt(@Field("service") String service,
                                                   @Field("project_id") String project_id,
                                                   @Field("contract_id") String contract_id,
                                                   @Field("status") String status, @FieldMap Map<String, String> map);

    /**
     * The service is part of the path string, so it arrives as a query parameter and the body
     * holds only the map's fields; an empty map posts an empty form.
     */
    @FormUrlEncoded
    @POST("api?service=MallTj.CustDetails")
    Call<ResponseBody> postCustDetails(@FieldMap Map<String, String> map);

    /**
     * The service is in the query string; the body holds only the map.
     */
    @FormUrlEncoded
    @POST("api?service=MallTj.CustList")
    Call<ResponseBody> postMallTj_CustList(@FieldMap Map<String, String> map);

    /**
     * The service is in the query string; the body holds only the map.
     */
    @FormUrlEncoded
    @POST("api?service=MallTj.CustCancel")
    Call<ResponseBody> postMallTj_CustCancel(@FieldMap Map<String, String> map);

    /**
     * The service is in the query string; the body holds only the map.
     */
    @FormUrlEncoded
    @POST("api?service=MallTj.CustCheck")
    Call<ResponseBody> postMallTj_CustCheck(@FieldMap Map<String, String> map);

    /**
     * The service is in the query string; the body holds only the map.
     */
    @FormUrlEncoded
    @POST("api?service=MallTj.CustPay")
    Call<ResponseBody> postMallTj_CustPay(@FieldMap Map<String, String> map);

    /**
     * The service is in the query string; the body holds only the map.
     */
    @FormUrlEncoded
    @POST("api?service=MallTj.CustQueryPay")
    Call<ResponseBody> postMallTj_CustQueryPay(@FieldMap Map<String, String> map);

    @POST("api?service=MallTj.CancelReasonList")
    Call<ResponseBody> postMallTj_CancelReasonList();

    /**
     * date is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postUser_Clear_ReadAll(@Field("service") String service, @Field("date") String date);

    /**
     * message_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postUser_Message_Read(@Field("service") String service, @Field("message_id") String message_id);

    /**
     * project_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_Construction_GetInvalidDate(@Field("service") String service,
                                                            @Field("project_id") String project_id);

    /**
     * global_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ContractPayment_GetDefaultContractId(@Field("service") String service,
                                                                     @Field("global_id") String global_id);

    /**
     * project_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ProjectSurvey_GetHasOldSurvey(@Field("service") String service,
                                                              @Field("project_id") String project_id);

    /**
     * global_id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_CompletedBills_ComplectedVerify(@Field("service") String service,
                                                                @Field("global_id") String global_id);

    /**
     * Object values become text through Retrofit's string converter, which defaults to toString,
     * e.g. an Integer 2 is sent as "2". Null keys and values are still rejected.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postUser_Message(@Field("service") String service, @FieldMap Map<String, Object> map);

    /**
     * Every field apart from service comes from the map.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3Tj_Finance_List(@Field("service") String service, @FieldMap Map<String, String> map);

    /**
     * id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ContractPayment_GetStartInfo(@Field("service") String service, @Field("id") String id);

    /**
     * id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ContractPayment_Start(@Field("service") String service, @Field("id") String id);

    /**
     * id is the only field after service.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ResponseBody> postV3En_ContractPayment_Detail(@Field("service") String service, @Field("id") String id);
}
