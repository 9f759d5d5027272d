package com.zalveza.gamecenterppd;

/**
 * Holds the custom permission names declared for this app, as string constants.
 */
public final class Manifest {
    public static final class permission {
        /**
         * The string's package prefix differs from this class's package; permission names must
         * match the declared ones exactly.
         */
        public static final String C2D_MESSAGE="com.zalveza.gamecenter.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE="com.zalveza.gamecenter.permission.RECEIVE_ADM_MESSAGE";
    }
  }
