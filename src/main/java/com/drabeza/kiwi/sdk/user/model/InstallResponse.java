package com.drabeza.kiwi.sdk.user.model;

import com.drabeza.kiwi.sdk.util.proguard.KeepGettersSetters;

/**
 * The answer to an install: the profile of the new install.
 */
@KeepGettersSetters
public class InstallResponse extends UserProfile {
}
