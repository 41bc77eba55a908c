/*
 * Declares the Retrofit interface for the school service's REST calls, plus a Factory that builds
 * one shared client for them. POST and PUT calls send a model as a JSON body to a path fixed in
 * the annotation, relative to the base URL. GET calls take their address as a @Url argument built
 * by the caller. Gson parses responses into the model types. Callers get the interface from
 * Factory.getIstance, which fixes the base URL, timeouts and cache on its first call.
 */
package zentetro.utilities;

import android.content.Context;
import android.preference.PreferenceManager;

import zentetro.models.AccountResponse;
import zentetro.models.V2.ContractAgreementResponse;
import zentetro.models.V2.DeviceRegistrationContent;
import zentetro.models.V2.GeneralResponse;
import zentetro.models.V2.IsValidTokenResponse;
import zentetro.models.V2.LoginResponse;
import zentetro.models.V2.NotificationResponse;
import zentetro.models.V2.PasswordChange;
import zentetro.models.V2.PasswordResetResponse;
import zentetro.models.V2.SchoolContactInfoResponse;
import zentetro.models.V2.SchoolInformationResponse;
import zentetro.models.V2.StudentActivitiesResponse;
import zentetro.models.V2.StudentAppMenuResponse;
import zentetro.models.V2.StudentGradeResponse;
import zentetro.models.V2.StudentPendingPaymentsResponse;
import zentetro.models.V2.StudentResponse;
import zentetro.models.V2.UserContractResponse;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Url;

public interface RestApiManager{
    /**
     * Interface fields are implicitly public static final, so this one instance is shared. It is
     * only used to read n4hsEndpoint, the address used when no web service address is saved.
     */
    GlobalFunctions gf = new GlobalFunctions();



    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("ContractAgreement")
    Call<UserContractResponse> ConfidentialAgreementAccepted(@Body UserContractResponse userContractAgreement);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("Account/PasswordChange")
    Call<GeneralResponse> ChangePassword(@Body PasswordChange passwordChangeData);

    @GET
    Call<Double> GetNotificationsTotal(@Url String url);

    @GET
    Call<UserContractResponse> GetIsValidConfidentialAgreement(@Url String url);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("Device/Registration")
    Call<Boolean> DeviceRegistration(@Body DeviceRegistrationContent deviceRegistrationContent);

    @GET
    Call<SchoolInformationResponse> GetSchoolInformation(@Url String url);

    @GET
    Call<ContractAgreementResponse> ServiceContract(@Url String url);

    @GET
    Call<IsValidTokenResponse> GetIsValidToken(@Url String url);

    @GET
    Call<LoginResponse> SignIn(@Url String url);

    @GET
    Call<PasswordResetResponse> PasswordReset(@Url String url);

    @GET
    Call<AccountResponse> GetAccount(@Url String url);

    @GET
    Call<List<StudentResponse>> GetStudentList(@Url String url);

    @GET
    Call<StudentGradeResponse> GetStudentGrades(@Url String url);

    @GET
    Call<List<StudentAppMenuResponse>> GetStudentMenu(@Url String url);

    @GET
    Call<List<SchoolContactInfoResponse>> GetSchoolContactInformation(@Url String url);

    @GET
    Call<List<StudentActivitiesResponse>> GetStudentEventList(@Url String url);

    @GET
    Call<List<StudentPendingPaymentsResponse>> GetStudentPendingPayments(@Url String url);

    @GET
    Call<List<NotificationResponse>> GetNotificationsList(@Url String url);

    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @PUT("Notifications/StatusUpdate")
    Call<Boolean> MarkNotificationAsReviewed(@Body NotificationResponse notification);

    @GET
    Call<String> GetSchoolImage(@Url String url);

    class Factory{
        /**
         * Stays null until the first getIstance call and then lasts for the life of the process. A
         * web service address saved later therefore takes effect only after a restart.
         */
        private static RestApiManager service;

        /**
         * Builds the shared instance on first call only. The context is used then for its cache
         * directory and for the web service address saved under n4hsWebService, and later calls
         * ignore it.
         */
        public static RestApiManager getIstance(Context context){
            if(service == null){
                OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();
                // Reads may wait 15 seconds, and connects and writes 10 seconds each. A call that
                // runs longer fails with an exception passed to the caller's callback or thrown
                // from execute.
                httpClient.readTimeout(15, TimeUnit.SECONDS);
                httpClient.connectTimeout(10, TimeUnit.SECONDS);
                httpClient.writeTimeout(10, TimeUnit.SECONDS);

                // 10 * 1024 * 1024 = 10,485,760 bytes of response cache in the app's cache
                // directory, used only for responses whose HTTP headers allow caching.
                int cacheSize = 10 * 1024 * 1024; // 10 MB
                Cache cache = new Cache(context.getCacheDir(), cacheSize);
                httpClient.cache(cache);

                Retrofit retrofit = new Retrofit.Builder()
                        .client(httpClient.build())
                        .addConverterFactory(GsonConverterFactory.create())
                        .baseUrl(PreferenceManager.getDefaultSharedPreferences(context)
                                .getString(gf.n4hsWebService, gf.n4hsEndpoint))
                        .build();
                service =  retrofit.create(RestApiManager.class);
                return service;
            } else {
                return service;
            }
        }
    }
}
