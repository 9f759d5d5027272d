package com.drabeza.kiwi.sdk.context.config;

/**
 * Each constant's path is appended to the base URL from SdkConfig, so every path must start with
 * "/".
 */
public enum ApiEndpoint {

	// Event api endpoints.
	EVENT("/event"),
	
	// User api endpoints.
	INSTALL("/user/install"),
	PROFILE("/user/profile"),
	PROFILE_UPDATE("/user/profile/update"),
	UPDATE_PRIVATE_SETTINGS("/user/settings/private/update"),
	UPDATE_SHARED_SETTINGS("/user/settings/shared/update"),
	
	// Subscription api endpoints.
	REGISTER_SUBSCRIPTION("/subscription/register"),
	RESTORE_SUBSCRIPTION("/subscription/restore"),
	SYNC_SUBSCRIPTION("/subscription/sync"),
	
	// Purchase api endpoints.
	REGISTER_PURCHASE("/purchase/register"),
	
	// Feedback api endpoints.
	TRACK_FEEDBACK("/feedback/register"),
	
	// Services api endpoints.
	DISCOVER_COUNTRY("/services/country"),
	RETRIEVE_DATETIME("/services/datetime"),
	
	// Promocode api endpoints.
	VALIDATE_PROMOCODE("/promocode/validate"),
	
	// Tags api endpoints.
	SEND_TAGS("/tags/set"),
	
	// Newsletter api end-points.
	NEWSLETTER_SUBSCRIBE("/newsletter/subscribe"),
	
	// Install api end-points.
	VALIDATE_APP_INSTALL("/user/app_install/validate"),
	
	// Account api end-points
	SIGN_IN("/authentication/signin"),
	SIGN_UP("/authentication/signup"),
	FORGOT_PASSWORD("/authentication/email/forgot_password"), 
	CHANGE_PASSWORD("/authentication/email/change_password"),
	RESEND_CONFIRMATION_EMAIL("/authentication/email/resend_confirmation_email"),
	REFRESH_TOKEN("/authentication/refresh_token"),
	
	FETCH_ACCOUNT_PROFILE("/account/profile"),
	UPDATE_ACCOUNT_CONTEXT("/account/context/update"),
	LINK_SUBSCRIPTION_WITH_ACCOUNT("/account/link_subscription"),
	
	// Media api end-points.
	MEDIA_TRACK("/media/track");	
	
	private String path;
	
	private ApiEndpoint(String path) {		
		this.path = path;
	}
	
	/**
	 * SdkConfig builds URLs by string concatenation through this method, so changing the returned
	 * text changes every request URL.
	 */
	@Override
	public String toString() {
		return path;
	}
}
