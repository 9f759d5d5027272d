/*
 * Subscribes each pending stored email to the newsletter through its own POST and removes the
 * emails the server accepted. initialize creates the repository and gathers the shared user,
 * device and config objects. run passes a Callable to HttpRequestExecutor.postRequest under the
 * tag "newsletter-subscribe" with false. It returns true only when no email was pending or every
 * one was handled.
 */
package com.drabeza.kiwi.sdk.sync.buffer.handler;

import android.content.Context;

import com.drabeza.kiwi.sdk.context.config.ApiEndpoint;
import com.drabeza.kiwi.sdk.context.config.SdkConfig;
import com.drabeza.kiwi.sdk.context.device.DeviceInformation;
import com.drabeza.kiwi.sdk.context.user.UserContext;
import com.drabeza.kiwi.sdk.newsletter.model.NewsletterSubscribeRequest;
import com.drabeza.kiwi.sdk.newsletter.repository.NewsletterRepository;
import com.drabeza.kiwi.sdk.util.http.BooleanRequestHandler;
import com.drabeza.kiwi.sdk.util.http.CompressPolicy;
import com.drabeza.kiwi.sdk.util.http.HttpRequestExecutor;
import com.drabeza.kiwi.sdk.util.http.HttpRequests;
import com.drabeza.kiwi.sdk.util.http.JsonBodyMarshaller;
import com.drabeza.kiwi.sdk.util.http.builder.BasicUrlBuilder;
import com.drabeza.kiwi.sdk.util.http.parser.RequestBodyMarshaller;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

public class NewsletterSubscribeHandler implements SyncHandler {

    private Context context;

    private UserContext userContext;

    private NewsletterRepository newsletterRepository;

    private DeviceInformation deviceInfo;

    private SdkConfig configuration;

    private RequestBodyMarshaller<NewsletterSubscribeRequest> marshaller;

    @Override
    public void initialize(Context context) {
        this.context = context;
        this.newsletterRepository = new NewsletterRepository(context);
        this.userContext = UserContext.getInstance(context);
        this.deviceInfo = DeviceInformation.getInstance(context);
        this.configuration = SdkConfig.getInstance(context);
        // Bodies are always JSON here; the configured serialization type is not consulted.
        this.marshaller = new JsonBodyMarshaller<NewsletterSubscribeRequest>();
    }

    @Override
    public boolean run(final Map<String, String> extraData) {

        // The Boolean from the callable, or whatever postRequest returns instead, becomes run's
        // result after unboxing.
        final Boolean success = HttpRequestExecutor.postRequest("newsletter-subscribe",
            context, false, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Set<String> emails = newsletterRepository.getPendingEmails();
                Boolean success;

                // The set is used without a null check, so getPendingEmails must return a set; an
                // empty one counts as success.
                if (emails.isEmpty()) {
                    KLog.d(this, "KIWI_SDK",
                        "No email has been found on repository, then will not be sent to remote in order to subscribe to newsletter");
                    success = true;
                } else {
                    // Collects only the emails the server accepted; this is the set removed from
                    // the repository below.
                    Set<String> emailsHandled = new HashSet<String>();

                    for (String email : emails) {
                        try {
                            // Only a true reply marks the email handled; a false reply or an
                            // exception leaves it in the repository.
                            if (subscribeEmail(email)) {
                                emailsHandled.add(email);
                            }
                        } catch (Exception e) {
                            // The exception is swallowed after logging the email, so the loop
                            // continues with the next one.
                            KLog.e(this, "KIWI_SDK", "Error processing email {0}", email);

                        }
                    }

                    // Handled emails are removed, so only the failed ones are read again next run.
                    newsletterRepository.removeEmails(emailsHandled);
                    // For example, 4 pending with 3 handled logs 1/4 and returns false.
                    if (emailsHandled.size() < emails.size()) {
                        KLog.d(this, "KIWI_SDK", "{0}/{1} was NOT send to remote.",
                            (emails.size() - emailsHandled.size()),
                            emails.size());

                        success = false;
                    } else {
                        KLog.d(this, "KIWI_SDK",
                            "Email was subscribe to newsletter successfully");

                        success = true;
                    }
                }

                return success;
            }
        });

        return success.booleanValue();
    }

    /**
     * Builds a request from the current device id and user id plus the email, posts it as JSON to
     * NEWSLETTER_SUBSCRIBE and returns the handler's Boolean unboxed.
     */
    private boolean subscribeEmail(String email) {

        NewsletterSubscribeRequest request =
            new NewsletterSubscribeRequest().setDeviceId(deviceInfo.getDeviceId())
                .setUserId(userContext.getUserId()).setEmail(email);

        BasicUrlBuilder urlBuilder = new BasicUrlBuilder(
            this.configuration.getEndpointUrl(ApiEndpoint.NEWSLETTER_SUBSCRIBE));

        return HttpRequests.create(this.context, "newsletter-subscribe",
            urlBuilder.build())
            .withBody(request, marshaller, CompressPolicy.GZIP_IF_BETTER)
            .doPost(new BooleanRequestHandler()).booleanValue();
    }

}
