package com.zalveza.gamecenterppd.resources;

public final class R {
    public static final class drawable {
        public static final int dialog_full_holo_light = 2130837594;
        public static final int drop_down = 2130837595;
        public static final int logo = 2130837600;
        public static final int progressbar_middle = 2130837611;
        public static final int tcb_arrow = 2130837612;
        public static final int tcb_borders = 2130837613;
        public static final int tcb_logo = 2130837614;
        public static final int tcb_rounded_button = 2130837615;
        public static final int tcb_rounded_edittext = 2130837616;
        public static final int tcb_rounded_edittext_states = 2130837617;
        public static final int tcb_spinner = 2130837618;
        public static final int tcb_square_edittext = 2130837619;
        public static final int tw_widget_progressbar_effect_holo_light = 2130837620;
        public static final int tw_widget_progressbar_holo_light = 2130837621;
    }

    public static final class layout {
        public static final int progress_dialog = 2130903081;
        public static final int tcb_allowed = 2130903086;
        public static final int tcb_code = 2130903087;
        public static final int tcb_devices = 2130903088;
        public static final int tcb_event = 2130903089;
        public static final int tcb_history = 2130903090;
        public static final int tcb_message = 2130903091;
        public static final int tcb_msisdn_layout = 2130903092;
        public static final int tcb_onprocess = 2130903093;
        public static final int tcb_pin_auto = 2130903094;
        public static final int tcb_pin_layout = 2130903095;
        public static final int tcb_subscription = 2130903096;
        public static final int tcb_unsubscription = 2130903097;
        public static final int tcb_user = 2130903098;
        public static final int tcb_wating = 2130903099;
    }

    public static final class dimen {
        public static final int page_loading_textview_textsize = 2131230813;
        public static final int tcb_activity_horizontal_margin = 2131230741;
        public static final int tcb_activity_vertical_margin = 2131230814;
    }

    public static final class id {
        public static final int body = 2131492980;
        public static final int message = 2131492981;
        public static final int tcb_Date = 2131492999;
        public static final int tcb_Desc = 2131492982;
        public static final int tcb_History = 2131493023;
        public static final int tcb_Price = 2131493000;
        public static final int tcb_appLogo = 2131492984;
        public static final int tcb_appName = 2131492985;
        public static final int tcb_btnBack = 2131493025;
        public static final int tcb_btnOmit = 2131493014;
        public static final int tcb_btnRemove = 2131492983;
        public static final int tcb_cDesc = 2131492986;
        public static final int tcb_codeContinue = 2131492988;
        public static final int tcb_dDesc = 2131492990;
        public static final int tcb_dList = 2131492991;
        public static final int tcb_devicesContinue = 2131492992;
        public static final int tcb_eGood = 2131492994;
        public static final int tcb_ePrice = 2131492995;
        public static final int tcb_evnCancel = 2131492996;
        public static final int tcb_evnContinue = 2131492997;
        public static final int tcb_mLCountries = 2131493006;
        public static final int tcb_mLOperators = 2131493009;
        public static final int tcb_msgContinue = 2131493003;
        public static final int tcb_msgDesc = 2131493002;
        public static final int tcb_msgTitle = 2131493001;
        public static final int tcb_msisdn = 2131493004;
        public static final int tcb_msisdnContinue = 2131493011;
        public static final int tcb_myAccount = 2131492998;
        public static final int tcb_oDesc = 2131493012;
        public static final int tcb_pChgPhone = 2131493015;
        public static final int tcb_pDesc = 2131492993;
        public static final int tcb_pin = 2131492987;
        public static final int tcb_pinContinue = 2131493016;
        public static final int tcb_progressbar = 2131493013;
        public static final int tcb_sDesc = 2131493017;
        public static final int tcb_sGood = 2131493018;
        public static final int tcb_sPeriod = 2131493020;
        public static final int tcb_sPrice = 2131493019;
        public static final int tcb_sepCountry = 2131493007;
        public static final int tcb_sepOperator = 2131493010;
        public static final int tcb_srvCancel = 2131493021;
        public static final int tcb_srvContinue = 2131493022;
        public static final int tcb_title = 2131492989;
        public static final int tcb_txtCountry = 2131493005;
        public static final int tcb_txtOperator = 2131493008;
        public static final int tcb_uChgPhone = 2131493024;
    }

    public static final class string {
        public static final int IDS_SAPPS_BODY_WAITING_ING = 2131099687;
        public static final int IDS_SAPPS_HEADER_ITEM_PURCHASED = 2131099688;
        public static final int IDS_SAPPS_POP_ALREADY_PURCHASED = 2131099689;
        public static final int IDS_SAPPS_POP_AN_ERROR_OCCURRED_WHILE_RESETTING_SAMSUNG_IN_APP_PURCHASE = 2131099690;
        public static final int IDS_SAPPS_POP_AN_INVALID_VALUE_HAS_BEEN_PROVIDED_FOR_SAMSUNG_IN_APP_PURCHASE = 2131099691;
        public static final int IDS_SAPPS_POP_AN_UNEXPECTED_ERROR_HAS_OCCURRED_SAMSUNG_ACCOUNT_AUTHENTICATION_HAS_BEEN_CANCELLED = 2131099692;
        public static final int IDS_SAPPS_POP_A_NEW_VERSION_OF_SAMSUNG_IN_APP_PURCHASE_IS_AVAILABLE_UPDATE_Q = 2131099693;
        public static final int IDS_SAPPS_POP_NETWORK_UNAVAILABLE = 2131099694;
        public static final int IDS_SAPPS_POP_PAYMENT_CANCELLED = 2131099695;
        public static final int IDS_SAPPS_POP_PRODUCT_DOES_NOT_EXIST_IN_THIS_STORE = 2131099696;
        public static final int IDS_SAPPS_POP_SAMSUNG_IN_APP_PURCHASE = 2131099697;
        public static final int IDS_SAPPS_POP_SAMSUNG_IN_APP_PURCHASE_NEEDS_TO_BE_UPDATED = 2131099698;
        public static final int IDS_SAPPS_POP_TO_PURCHASE_ITEMS_YOU_NEED_TO_INSTALL_SAMSUNG_IN_APP_PURCHASE_INSTALL_Q = 2131099699;
        public static final int IDS_SAPPS_POP_UNKNOWN_ERROR_OCCURRED = 2131099700;
        public static final int IDS_SAPPS_POP_YOUR_PURCHASE_VIA_SAMSUNG_IN_APP_PURCHASE_IS_INVALID_A_FAKE_APPLICATION_HAS_BEEN_DETECTED_CHECK_THE_APP_MSG = 2131099701;
        public static final int app_name = 2131099702;
        public static final int dlg_msg_payment_success = 2131099703;
        public static final int tcb_aDesc = 2131099704;
        public static final int tcb_action_settings = 2131099705;
        public static final int tcb_app_name = 2131099706;
        public static final int tcb_btnAceptar = 2131099707;
        public static final int tcb_btnBack_string = 2131099708;
        public static final int tcb_btnBuy = 2131099709;
        public static final int tcb_btnCancel = 2131099710;
        public static final int tcb_btnConfirm = 2131099711;
        public static final int tcb_btnContinue = 2131099712;
        public static final int tcb_btnMyAccount = 2131099713;
        public static final int tcb_btnOmit_string = 2131099714;
        public static final int tcb_btnSendPin = 2131099715;
        public static final int tcb_cDesc_string = 2131099716;
        public static final int tcb_cTitle = 2131099717;
        public static final int tcb_dBtnRmv = 2131099718;
        public static final int tcb_dDesc_string = 2131099719;
        public static final int tcb_dTitle = 2131099720;
        public static final int tcb_eAclr = 2131099721;
        public static final int tcb_eDesc = 2131099722;
        public static final int tcb_eERR = 2131099723;
        public static final int tcb_eOK = 2131099724;
        public static final int tcb_ePrice_string = 2131099725;
        public static final int tcb_eTitle = 2131099726;
        public static final int tcb_hello_world = 2131099727;
        public static final int tcb_mCboCountry = 2131099728;
        public static final int tcb_mCboOperator = 2131099729;
        public static final int tcb_mCountry = 2131099730;
        public static final int tcb_mDesc = 2131099731;
        public static final int tcb_mErrCountry = 2131099732;
        public static final int tcb_mErrMsisdn = 2131099733;
        public static final int tcb_mErrOperator = 2131099734;
        public static final int tcb_mErrPin = 2131099735;
        public static final int tcb_mErrSecure = 2131099736;
        public static final int tcb_mErrSndPin = 2131099737;
        public static final int tcb_mHinMsisdn = 2131099738;
        public static final int tcb_mMsisdn = 2131099739;
        public static final int tcb_mOperator = 2131099740;
        public static final int tcb_mTitle = 2131099741;
        public static final int tcb_oDesc_string = 2131099742;
        public static final int tcb_oTitle = 2131099743;
        public static final int tcb_pChgPhone_string = 2131099744;
        public static final int tcb_pDesc_string = 2131099745;
        public static final int tcb_pTitle = 2131099746;
        public static final int tcb_rAclr = 2131099747;
        public static final int tcb_rDesc = 2131099748;
        public static final int tcb_rERR = 2131099749;
        public static final int tcb_rOK = 2131099750;
        public static final int tcb_rPrice = 2131099751;
        public static final int tcb_rTitle = 2131099752;
        public static final int tcb_s1D = 2131099753;
        public static final int tcb_s1M = 2131099754;
        public static final int tcb_s1Q = 2131099755;
        public static final int tcb_s1W = 2131099756;
        public static final int tcb_sAclr = 2131099757;
        public static final int tcb_sDVC = 2131099758;
        public static final int tcb_sDesc_string = 2131099759;
        public static final int tcb_sERR = 2131099760;
        public static final int tcb_sOK = 2131099761;
        public static final int tcb_sPrice_string = 2131099762;
        public static final int tcb_sTitle = 2131099763;
        public static final int tcb_title_activity_tcb = 2131099764;
        public static final int tcb_txtErrorTitle = 2131099765;
        public static final int tcb_txtInvalidOperator = 2131099766;
        public static final int tcb_txtNoCountries = 2131099767;
        public static final int tcb_txtNoNetwork = 2131099768;
        public static final int tcb_txtNoOperators = 2131099769;
        public static final int tcb_txtNoToken = 2131099770;
        public static final int tcb_txtNoWS = 2131099771;
        public static final int tcb_txtPin = 2131099772;
        public static final int tcb_txtTransOnProcess = 2131099773;
        public static final int tcb_uChgTel = 2131099774;
        public static final int tcb_uDesc = 2131099775;
        public static final int tcb_uTitle = 2131099776;
        public static final int tcb_vErrChkPin = 2131099777;
        public static final int tcb_vVboAutPin = 2131099778;
        public static final int tcb_vVboChkPin = 2131099779;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296397;
        public static final int AppTheme = 2131296398;
        public static final int IapProgressBar = 2131296443;
        public static final int Theme_Empty = 2131296507;
        public static final int tcb_AppBaseTheme = 2131296277;
        public static final int tcb_AppTheme = 2131296582;
    }

    public static final class color {
        public static final int tcb_transparent = 2131427397;
    }
}
