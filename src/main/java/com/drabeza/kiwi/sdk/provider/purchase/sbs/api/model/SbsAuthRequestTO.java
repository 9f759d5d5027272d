package com.drabeza.kiwi.sdk.provider.purchase.sbs.api.model;

/**
 * Type of AbstractSbsClient's unused authentication marshaller; the body it sends is the
 * BaseSubscribeRequest itself.
 */
public class SbsAuthRequestTO {
}
