package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

/**
 * Type of AbstractSbsClient's unused authentication unmarshaller; the answer it reads is an
 * AuthResponse.
 */
public class SbsAuthResponseTO {
}
