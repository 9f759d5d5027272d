/*
 * Posts each pending stored feedback to the feedback endpoint as its own request and deletes the
 * ones the server accepted. initialize creates the repository, gathers the shared user, device and
 * config objects, and picks Avro or JSON for request bodies. run passes a Callable to
 * HttpRequestExecutor.postRequest under the tag "feedback" with false. The callable sends every
 * item through sendFeedback and deletes the sent ones in one call. It returns true only when
 * nothing was pending or every item went out.
 */
package com.drabeza.kiwi.sdk.sync.buffer.handler;

import android.content.Context;

import com.drabeza.kiwi.sdk.context.config.ApiEndpoint;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.context.system.SystemInformation;
import com.drabeza.kiwi.sdk.context.user.UserContext;
import com.drabeza.kiwi.sdk.feedback.model.FeedbackAvroMarshaller;
import com.drabeza.kiwi.sdk.feedback.model.FeedbackInfo;
import com.drabeza.kiwi.sdk.feedback.model.FeedbackRequest;
import com.drabeza.kiwi.sdk.feedback.repository.FeedbackRepository;
import com.drabeza.kiwi.sdk.sync.buffer.model.UpdateFailedException;
import com.drabeza.kiwi.sdk.util.http.BooleanRequestHandler;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.HttpRequestExecutor;
import com.drabeza.kiwi.sdk.util.http.HttpRequests;
import com.drabeza.kiwi.sdk.util.http.JsonBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class FeedbackSyncHandler implements SyncHandler {

    private Context context;

    private UserContext userContext;

    private FeedbackRepository feedbackRepository;

    private DeviceInformation deviceInfo;

    private SdkConfig configuration;

    /**
     * Chosen once in initialize and shared by every sendFeedback call.
     */
    private RequestBodyMarshaller<FeedbackRequest> feedbackMarshaller;

    private SystemInformation systemInfo;

    @Override
    public void initialize(Context context) {
        this.context = context;
        this.feedbackRepository = new FeedbackRepository(context);
        this.userContext = UserContext.getInstance(context);
        this.deviceInfo = DeviceInformation.getInstance(context);
        this.configuration = SdkConfig.getInstance(context);
        this.systemInfo = new SystemInformation(context);

        // AVRO selects FeedbackAvroMarshaller; any other serialization type uses the JSON
        // marshaller.
        switch (this.configuration.getSerializationType()) {
            case AVRO:
                feedbackMarshaller = new FeedbackAvroMarshaller();
                break;
            default:
                feedbackMarshaller = new JsonBodyMarshaller<FeedbackRequest>();
                break;
        }
    }

    @Override
    public boolean run(final Map<String, String> extraData) {

        // The Boolean produced here, from the callable or from postRequest itself, is unboxed into
        // run's result.
        final Boolean success = HttpRequestExecutor.postRequest("feedback",
            context, false, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<FeedbackInfo> feedbacks =
                    feedbackRepository.pendingFeedbacks();
                Boolean success;

                // A null or empty list counts as success, since nothing is left to retry.
                if (feedbacks != null && !feedbacks.isEmpty()) {
                    List<FeedbackInfo> feedbacksNotDeleted =
                        new ArrayList<FeedbackInfo>();

                    // Each item is posted on its own; a false reply or an exception marks only
                    // that item failed, and the loop goes on with the rest.
                    for (FeedbackInfo feedbackInfo : feedbacks) {
                        try {
                            if (!sendFeedback(feedbackInfo)) {
                                feedbacksNotDeleted.add(feedbackInfo);
                            }
                        } catch (Exception e) {
                            // Only the item is logged, not the exception, and the item stays
                            // pending.
                            KLog.e(this, "KIWI_SDK", "Error processing feedback {0}", feedbackInfo);

                            feedbacksNotDeleted.add(feedbackInfo);
                        }
                    }

                    // Only the sent feedbacks are removed; the failed ones stay for the next run.
                    List<FeedbackInfo> feedbacksSent = new ArrayList<FeedbackInfo>(feedbacks);
                    // removeAll drops the failed objects themselves from the copy; for example, 5
                    // pending with 2 failed leaves 3 to delete, and the callable then returns
                    // false.
                    feedbacksSent.removeAll(feedbacksNotDeleted);
                    // A single delete covers all sent items; when every item failed, the list
                    // passed is empty.
                    feedbackRepository.deletePendingFeedbacks(feedbacksSent);

                    // Any feedback not sent reports false, so the sync action is kept and retried.
                    if (!feedbacksNotDeleted.isEmpty()) {
                        // Logged as failed over total, for example 2/5.
                        KLog.d(this, "KIWI_SDK", "{0}/{1} were NOT send to remote.",
                            feedbacksNotDeleted.size(), feedbacks.size());

                        success = false;
                    } else {
                        KLog.d(this, "KIWI_SDK", "Feedbacks were send to remote successfully");

                        success = true;
                    }
                } else {
                    KLog.d(this, "KIWI_SDK",
                        "No feedback has been found on repository, then will not be sent to remote");
                    success = true;
                }

                return success;
            }
        });

        return success.booleanValue();
    }

    /**
     * Copies the stored fields of the feedback into a FeedbackRequest, but takes the user id,
     * device id and app install id from the current context at send time. It then posts the
     * request to TRACK_FEEDBACK and returns the handler's Boolean unboxed.
     */
    private boolean sendFeedback(FeedbackInfo feedbackInfo) throws UpdateFailedException {

        FeedbackRequest request = new FeedbackRequest()
            .setUserId(userContext.getUserId())
            .setDeviceId(deviceInfo.getDeviceId())
            .setLike(feedbackInfo.getLike())
            .setRecommend(feedbackInfo.getRecommend())
            .setEmail(feedbackInfo.getEmail())
            .setComment(feedbackInfo.getComment())
            .setExtraInfo(feedbackInfo.getExtraInfo())
            .setNeedResponse(feedbackInfo.getNeedResponse())
            .setScenarioId(feedbackInfo.getScenarioId())
            .setSystemVersion(feedbackInfo.getSystemVersion())
            .setAppVersion(feedbackInfo.getAppVersion())
            .setSdkVersion(feedbackInfo.getSdkVersion())
            .setDeviceModel(feedbackInfo.getDeviceModel())
            .setDeviceManufacturer(feedbackInfo.getDeviceManufacturer())
            .setDeviceCountry(feedbackInfo.getDeviceCountry())
            .setDeviceLanguage(feedbackInfo.getDeviceLanguage())
            .setDeviceMsisdn(feedbackInfo.getDeviceMsisdn())
            .setDeviceCarrier(feedbackInfo.getDeviceCarrier())
            .setIsSubscribed(feedbackInfo.getIsSubscribed())
            .setAppInstallId(userContext.getAppInstallId())
            .setExternalProductIds(feedbackInfo.getExternalProductIds())
            .setFeedbackTime(feedbackInfo.getFeedbackTime());

        // The endpoint URL is looked up afresh for every feedback sent.
        BasicUrlBuilder urlBuilder = new BasicUrlBuilder(this.configuration.getEndpointUrl(ApiEndpoint.TRACK_FEEDBACK));

        return HttpRequests.create(this.context, "feedback", urlBuilder.build())
            .withBody(request, feedbackMarshaller, CompressPolicy.GZIP_IF_BETTER)
            .doPost(new BooleanRequestHandler()).booleanValue();
    }
}
