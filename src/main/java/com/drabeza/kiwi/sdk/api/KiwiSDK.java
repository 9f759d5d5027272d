package com.drabeza.kiwi.sdk.api;

import com.drabeza.kiwi.sdk.util.proguard.Keep;

/**
 * An entry point for SDK functionality.
 *
 * @see {@link KiwiAccountManagement}, {@link KiwiAuthenticationManagement}, {@link KiwiAuthenticationEmailPasswordManagement}, {@link KiwiAnalytics}, {@link KiwiConfigManagement}, {@link KiwiMediaManagement} and {@link KiwiServices}
 */
@Keep
public interface KiwiSDK {

    /**
     * Opens analytics/statistics manager.
     *
     * @return the analytics interface instance
     */
    KiwiAnalytics analytics();

    /**
     * Forces tracked events to be persisted.
     */
    void flush();

    /**
     * If returns true means successful initialization of the SDK. See logs for more details.
     */
    boolean initializedSuccessfuly();

    /**
     * Feedback management.
     *
     * @return a feedback management instance
     */
    KiwiFeedbackManagement feedback();

    /**
     * KiwiSDK account management
     *
     * @return KiwiSDK account management
     */
    KiwiAccountManagement account();

    /**
     * Authentication management is the entry point to all operations related to authentication.
     *
     * @return the authentication management instance
     */
    KiwiAuthenticationManagement auth();

    /**
     * Email+Password Authentication management is the entry point to all operations related to
     * authentication including user change password, forgot password, etc.
     *
     * @return the authentication management instance
     */
    KiwiAuthenticationEmailPasswordManagement authEmailPassword();

    /**
     * KiwiSDK configuration management
     *
     * @return KiwiSDK configuration management
     */
    KiwiConfigManagement config();

    /**
     * User management is the entry point to all operations related to user information and settings.
     *
     * @return the user management instance
     */
    KiwiUserManagement user();

    /**
     * Media management is the entry point to all operations related to media resources.
     *
     * @return the media management instance
     */
    KiwiMediaManagement media();

    /**
     * Newsletter management is the entry point to all operations related to newsletters.
     *
     * @return the newsletter management instance
     */
    KiwiNewsletterManagement newsletter();

    /**
     * KiwiSDK promo-code management
     *
     * @return KiwiSDK promo-code management
     */
    KiwiPromocodeManagement promocode();

    /**
     * Purchase management is the entry point to all operations related to Purchase.
     *
     * @return purchase management instance
     */
    KiwiPurchaseManagement purchase();

    /**
     * KiwiSDK service/general management, like device geolocation
     *
     * @return KiwiSDK service/general management
     */
    KiwiServices services();

    /**
     * Subscription management is the entry point to all operations related to billing.
     *
     * @return subscription management instance
     */
    KiwiBillingManagement subscription();

}
