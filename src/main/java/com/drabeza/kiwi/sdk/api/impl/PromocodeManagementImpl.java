/*
 * Validates promocodes by checking the inputs and then running PromocodeValidator.validate through
 * AsyncExecutor. Invalid input never reaches the validator: it is logged and answered with
 * CompletedFutures.completed(Void.class, null). The returned Future carries no result, because the
 * submitted Callable returns null and the outcome is handed to the listener passed to the
 * validator.
 */
package com.drabeza.kiwi.sdk.api.impl;

import android.content.Context;

import com.drabeza.kiwi.sdk.api.KiwiPromocodeManagement;
import com.drabeza.kiwi.sdk.api.model.PromocodeValidateListener;
import com.drabeza.kiwi.sdk.promocode.PromocodeValidator;
import com.drabeza.kiwi.sdk.util.CompletedFutures;
import com.drabeza.kiwi.sdk.util.async.AsyncExecutor;
import com.drabeza.kiwi.sdk.util.log.KLog;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class PromocodeManagementImpl implements KiwiPromocodeManagement {

	private final PromocodeValidator promocodeStore;
	@SuppressWarnings("unused")
	private final Context context;

	public PromocodeManagementImpl(Context context) {
		this.context = context;
		this.promocodeStore = PromocodeValidator.getInstance(context);
	}

	@Override
	public Future<Void> validate(final String promocode, final PromocodeValidateListener listener) {
		Future<Void> future;
		// trim() makes whitespace-only codes count as empty, so "  " is rejected here. " AB1 "
		// passes and is handed to the validator untrimmed. The promocode is checked before the
		// listener, and neither rejected case calls the listener.
		if (promocode == null || promocode.trim().isEmpty()) {
			KLog.w(this, "KIWI_SDK", "Promocode can not be null or empty in order to validate.");
			future = CompletedFutures.completed(Void.class, null);
		} else if (listener == null) {
			KLog.w(this, "KIWI_SDK", "PromocodeValidateHandler can not be null.");
			future = CompletedFutures.completed(Void.class, null);
		} else {
			future = AsyncExecutor.submit(new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					// The final parameters are captured by the anonymous Callable, so the values
					// checked above are the ones validated when the executor runs it.
					promocodeStore.validate(promocode, listener);
					return null;
				}
			});
		}
		return future;
	}

}
