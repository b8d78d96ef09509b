/*
 * Declares the backend's mobile HTTP endpoints as a Retrofit interface, one method per request,
 * each returning a Call that sends nothing until the caller executes or enqueues it. Form-encoded
 * POSTs carry their arguments as form fields, GETs as query parameters, and the two multipart
 * methods send caller-built parts for file uploads. Typed calls are converted into the listed
 * response classes, while the ResponseBody calls hand back raw bytes for avatars, attachments,
 * icons, conclusions and text. Every path starts with a slash, so Retrofit resolves it against the
 * host of the base URL and drops any path the base URL has.
 */
package ru.valvator.chatwidget.network;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

import ru.valvator.chatwidget.utils.pojo.okhttp.SimpleResponse;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.Attachment;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.CallInfo;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.ConversationHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.DropCallInfo;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.MarkAsRead;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.MessageInfo;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.MelbeVexTokenHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.AddSurveyAttachmentResponse;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.SurveyAttachmentListHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.SurveyStatusHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.conversation.survey.SurveySymptomSearchHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.doctors.FullDoctorHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.medicalcard.ConclusionHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.DocumentsHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.RateDoctor;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.RequestItemHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.RequestLogsHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.ShortUser;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.laboratory.CheckupOfferHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.laboratory.LaboratoryOrderHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.request.RequestOfferAcceptHolder;
import ru.valvator.chatwidget.utils.pojo.okhttp.user.request.RequestOfferHolder;

/**
 * Retrofit generates the implementation at runtime from these annotations; a Call returned by any
 * method can be executed only once, so a retry needs clone().
 */
public interface NetworkRestService {

    /**
     * Every map entry becomes one form field, with the key as its name and the value as its
     * content, so the caller chooses the field names; Retrofit throws on a null key or value in
     * the map.
     */
    @FormUrlEncoded
    @POST("/mobile/user/anket/answer/")
    Call<SimpleResponse> answerSurvey(@FieldMap Map<String, String> answers);

    /**
     * endAnket, createSurvey, getSurveyStatus and getSurveyAttachments all address a survey by
     * this same request_id form field.
     */
    @FormUrlEncoded
    @POST("/mobile/user/anket/end/")
    Call<SimpleResponse> endAnket(@Field("request_id") String requestId);

    @FormUrlEncoded
    @POST("/mobile/user/anket/create/")
    Call<SimpleResponse> createSurvey(@Field("request_id") String requestId);

    @FormUrlEncoded
    @POST("/mobile/user/anket/remove-question/")
    Call<SimpleResponse> removeQuestion(@Field("question_id") String questionId, @Field("request_id") String requestId);

    @FormUrlEncoded
    @POST("/mobile/user/anket/search/")
    Call<SurveySymptomSearchHolder> searchSurveySymptoms(@Field("text") String searchToken);

    @FormUrlEncoded
    @POST("/mobile/user/anket/remove_attachment/")
    Call<SimpleResponse> removeAttachment(@Field("request_id") String requestId, @Field("attachment_id") String uniqueId);

    @FormUrlEncoded
    @POST("/mobile/user/anket/status/")
    Call<SurveyStatusHolder> getSurveyStatus(@Field("request_id") String requestId);

    @FormUrlEncoded
    @POST("/mobile/user/anket/get_attachments/")
    Call<SurveyAttachmentListHolder> getSurveyAttachments(@Field("request_id") String requestId);

    @GET("/mobile/conversation/get_conversation/")
    Call<ConversationHolder> getConversation(@Query("conversation_id") String conversationId);

    /**
     * Each map key becomes a part name and each RequestBody its content, so the caller must build
     * the file part and any other fields; addSurveyAttachmentFromDocs posts to the same path as a
     * plain form that points at an existing file by file_id instead of uploading bytes.
     */
    @Multipart
    @POST("/mobile/user/anket/add_attachment/")
    Call<AddSurveyAttachmentResponse> addSurveyAttachment(@PartMap Map<String, RequestBody> fields);

    @FormUrlEncoded
    @POST("/mobile/user/anket/add_attachment/")
    Call<Attachment> addSurveyAttachmentFromDocs(@Field("request_id") String requestId, @Field("description") String description, @Field("file_id") String fileId);

    /**
     * Retrofit leaves out any query parameter whose argument is null, so a null guid or
     * streamVideo drops that parameter from the URL rather than sending an empty value.
     */
    @GET("/mobile/conversation/take/")
    Call<CallInfo> takeCall(@Query("conversation_id") String conversationId, @Query("guid") String guid, @Query("stream_video") String streamVideo);

    /**
     * The wire names differ from the Java ones: authCode is sent as auth_url and operation as key.
     */
    @FormUrlEncoded
    @POST("/mobile/conversation/calculate_melbevex_token/")
    Call<MelbeVexTokenHolder> calculateMelbeVexToken(@Field("auth_url") String authCode, @Field("key") String operation);

    /**
     * Retrofit skips a null field argument, so a null callbackPhone, for example, sends the other
     * four fields without a phone field.
     */
    @FormUrlEncoded
    @POST("/mobile/enquiry/")
    Call<SimpleResponse> sendToSupport(
            @Field("email") String email,
            @Field("first_name") String name,
            @Field("subject") String subject,
            @Field("text") String body,
            @Field("phone") String callbackPhone
    );

    @GET("/mobile/user/isloggedin/")
    Call<SimpleResponse> isLoggedIn();

    @GET("/mobile/user/mark_as_read/")
    Call<MarkAsRead> markAsRead(@Query("request_id") String requestId);

    /**
     * Though it reports a rating, this is a GET: the resolution and comment travel in the query
     * string and are URL-encoded by Retrofit.
     */
    @GET("/mobile/user/send_call_resolution/")
    Call<RateDoctor> rateDoctor(@Query("request_id") String requestId, @Query("resolution") String resolution, @Query("comment") String comment);

    /**
     * The parameter called from is sent as start and the one called to as limit, both as strings.
     */
    @FormUrlEncoded
    @POST("/mobile/user/documents/list/")
    Call<DocumentsHolder> getDocuments(@Field("start") String from, @Field("limit") String to);

    @FormUrlEncoded
    @POST("/mobile/user/remove_request_attachment/")
    Call<SimpleResponse> deleteDocument(@Field("idfile") String fileId);

    /**
     * Same multipart contract as addSurveyAttachment, but on the request attachment path;
     * addAttachmentFromDocs posts to this path with a file_id instead of file parts.
     */
    @Multipart
    @POST("/mobile/user/add_request_attachment/")
    Call<Attachment> addAttachment(@PartMap Map<String, RequestBody> fields);

    @FormUrlEncoded
    @POST("/mobile/user/add_request_attachment/")
    Call<Attachment> addAttachmentFromDocs(@Field("request_id") String requestId, @Field("description") String description, @Field("file_id") String fileId);

    @FormUrlEncoded
    @POST("/mobile/user/medical_card/get_conclusion/")
    Call<ConclusionHolder> conclusions(@Field("id") String requestId);

    @GET("/mobile/user/laboratory/get_laboratory_order/")
    Call<LaboratoryOrderHolder> getLaboratoryOrder(@Query("id") String offerId);

    @GET("/mobile/user/laboratory/get_offer_buy_checkup/")
    Call<CheckupOfferHolder> getCheckupOffer(@Query("id") String offerId);

    @FormUrlEncoded
    @POST("/mobile/user/request/logs/")
    Call<RequestLogsHolder> getRequestLogs(@Field("request_id") String requestId);

    @FormUrlEncoded
    @POST("/mobile/user/request/item/")
    Call<RequestItemHolder> getRequestItem(@Field("request_id") String requestId);

    @FormUrlEncoded
    @POST("/mobile/user/laboratory/accept_offer_buy_checkup/")
    Call<SimpleResponse> acceptCheckup(@Field("id") String checkupId, @Field("id") String offerId);

    @FormUrlEncoded
    @POST("/mobile/user/laboratory/decline_offer_buy_checkup/")
    Call<SimpleResponse> declineCheckup(@Field("id") String checkupId);

    @GET("/mobile/user/short_info/")
    Call<ShortUser> getShortInfo();

    @GET("/mobile/user/request/get_offer_request/")
    Call<RequestOfferHolder> getRequestOffer(@Query("id") String offerId);

    @FormUrlEncoded
    @POST("/mobile/user/request/accept_offer_request/")
    Call<RequestOfferAcceptHolder> acceptRequestOffer(@Field("id") String offerId);

    @FormUrlEncoded
    @POST("/mobile/user/request/decline_offer_request/")
    Call<SimpleResponse> declineRequestOffer(@Field("id") String offerId);

    /**
     * The Cache-Control value is sent as a per-call request header, and a null value sends no
     * header. The reader must close the raw ResponseBody to release the connection.
     */
    @GET("/mobile/user/get_request_attachment/")
    Call<ResponseBody> getAttachment(@Query("id") String attachmentId, @Query("size") String attachmentSize, @Header("Cache-Control") String cacheControl);

    /**
     * downloadAvatar and downloadDoctorAvatar share this path and differ only in whether the id
     * query parameter is sent.
     */
    @GET("/mobile/user/userpic/")
    Call<ResponseBody> downloadAvatar(@Query("size") String size);

    @GET("/mobile/user/userpic/")
    Call<ResponseBody> downloadDoctorAvatar(@Query("id") String doctorId, @Query("size") String size);

    /**
     * The argument replaces the whole request URL: a full URL is used as given, and a relative one
     * is resolved against the base URL.
     */
    @GET
    Call<ResponseBody> getIcon(@Url String iconId);

    @GET("/mobile/user/medical_card/download_file/")
    Call<ResponseBody> downloadConclusion(@Query("id") String conclusionId, @Query("extension") String extension);

    @GET("/mobile/dictionary/get_text_for_ios/")
    Call<ResponseBody> getInfo(@Query("type") String type);

    @GET("/mobile/doctor_info/")
    Call<FullDoctorHolder> fullDoctorInfo(@Query("id") String doctorId);

    @GET("/mobile/conversation/drop/")
    Call<DropCallInfo> dropCall(@Query("conversation_id") String conversationId);

    @GET("/mobile/user/start_typing/")
    Call<SimpleResponse> startTyping(@Query("request_id") String requestId);

    @GET("/mobile/user/stop_typing/")
    Call<SimpleResponse> stopTyping(@Query("request_id") String requestId);

    /**
     * The message text goes in the form body alongside request_id, URL-encoded by Retrofit, so it
     * may contain any characters.
     */
    @FormUrlEncoded
    @POST("/mobile/conversation/send_message/")
    Call<MessageInfo> sendMessage(@Field("request_id") String requestId, @Field("message") String message);
}
