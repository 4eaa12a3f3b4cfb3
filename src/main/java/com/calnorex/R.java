package com.calnorex;

public final class R {

    public static final class attr {
        public static final int alpha = 2130837543;
        public static final int buttonSize = 2130837567;
        public static final int circleCrop = 2130837580;
        public static final int colorScheme = 2130837595;
        public static final int font = 2130837634;
        public static final int fontProviderAuthority = 2130837636;
        public static final int fontProviderCerts = 2130837637;
        public static final int fontProviderFetchStrategy = 2130837638;
        public static final int fontProviderFetchTimeout = 2130837639;
        public static final int fontProviderPackage = 2130837640;
        public static final int fontProviderQuery = 2130837641;
        public static final int fontStyle = 2130837642;
        public static final int fontWeight = 2130837643;
        public static final int imageAspectRatio = 2130837654;
        public static final int imageAspectRatioAdjust = 2130837655;
        public static final int scopeUris = 2130837704;

        private attr() {
        }
    }

    public static final class color {
        public static final int common_google_signin_btn_text_dark = 2130968626;
        public static final int common_google_signin_btn_text_dark_default = 2130968627;
        public static final int common_google_signin_btn_text_dark_disabled = 2130968628;
        public static final int common_google_signin_btn_text_dark_focused = 2130968629;
        public static final int common_google_signin_btn_text_dark_pressed = 2130968630;
        public static final int common_google_signin_btn_text_light = 2130968631;
        public static final int common_google_signin_btn_text_light_default = 2130968632;
        public static final int common_google_signin_btn_text_light_disabled = 2130968633;
        public static final int common_google_signin_btn_text_light_focused = 2130968634;
        public static final int common_google_signin_btn_text_light_pressed = 2130968635;
        public static final int common_google_signin_btn_tint = 2130968636;
        public static final int notification_action_color_filter = 2130968736;
        public static final int notification_icon_bg_color = 2130968737;
        public static final int notification_material_background_media_default_color = 2130968738;
        public static final int primary_text_default_material_dark = 2130968743;
        public static final int ripple_material_light = 2130968748;
        public static final int secondary_text_default_material_dark = 2130968749;
        public static final int secondary_text_default_material_light = 2130968750;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131034193;
        public static final int compat_button_inset_vertical_material = 2131034194;
        public static final int compat_button_padding_horizontal_material = 2131034195;
        public static final int compat_button_padding_vertical_material = 2131034196;
        public static final int compat_control_corner_material = 2131034197;
        public static final int notification_action_icon_size = 2131034248;
        public static final int notification_action_text_size = 2131034249;
        public static final int notification_big_circle_margin = 2131034250;
        public static final int notification_content_margin_start = 2131034251;
        public static final int notification_large_icon_height = 2131034252;
        public static final int notification_large_icon_width = 2131034253;
        public static final int notification_main_column_padding_top = 2131034254;
        public static final int notification_media_narrow_margin = 2131034255;
        public static final int notification_right_icon_size = 2131034256;
        public static final int notification_right_side_padding_top = 2131034257;
        public static final int notification_small_icon_background_padding = 2131034258;
        public static final int notification_small_icon_size_as_large = 2131034259;
        public static final int notification_subtext_size = 2131034260;
        public static final int notification_top_pad = 2131034261;
        public static final int notification_top_pad_large_text = 2131034262;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int bg_ad_icon_corner = 2131099744;
        public static final int bg_ad_rectangle_corner = 2131099745;
        public static final int bg_ad_rectangle_main_corner = 2131099746;
        public static final int bg_dialog_corner = 2131099748;
        public static final int bg_edit_commit_corner = 2131099749;
        public static final int common_full_open_on_phone = 2131099755;
        public static final int common_google_signin_btn_icon_dark = 2131099756;
        public static final int common_google_signin_btn_icon_dark_focused = 2131099757;
        public static final int common_google_signin_btn_icon_dark_normal = 2131099758;
        public static final int common_google_signin_btn_icon_dark_normal_background = 2131099759;
        public static final int common_google_signin_btn_icon_disabled = 2131099760;
        public static final int common_google_signin_btn_icon_light = 2131099761;
        public static final int common_google_signin_btn_icon_light_focused = 2131099762;
        public static final int common_google_signin_btn_icon_light_normal = 2131099763;
        public static final int common_google_signin_btn_icon_light_normal_background = 2131099764;
        public static final int common_google_signin_btn_text_dark = 2131099765;
        public static final int common_google_signin_btn_text_dark_focused = 2131099766;
        public static final int common_google_signin_btn_text_dark_normal = 2131099767;
        public static final int common_google_signin_btn_text_dark_normal_background = 2131099768;
        public static final int common_google_signin_btn_text_disabled = 2131099769;
        public static final int common_google_signin_btn_text_light = 2131099770;
        public static final int common_google_signin_btn_text_light_focused = 2131099771;
        public static final int common_google_signin_btn_text_light_normal = 2131099772;
        public static final int common_google_signin_btn_text_light_normal_background = 2131099773;
        public static final int googleg_disabled_color_18 = 2131099774;
        public static final int googleg_standard_color_18 = 2131099775;
        public static final int ic_ad_action = 2131099795;
        public static final int ic_ad_flag = 2131099796;
        public static final int ic_ad_flag_small = 2131099797;
        public static final int ic_ad_privacy = 2131099798;
        public static final int ic_back_black = 2131099799;
        public static final int ic_back_white = 2131099800;
        public static final int ic_card = 2131099801;
        public static final int ic_card_black = 2131099802;
        public static final int ic_card_blue = 2131099803;
        public static final int ic_card_brown = 2131099804;
        public static final int ic_card_green = 2131099805;
        public static final int ic_card_mazarine = 2131099806;
        public static final int ic_card_puce = 2131099807;
        public static final int ic_card_white = 2131099808;
        public static final int ic_coins_bg = 2131099809;
        public static final int ic_commit_amazon = 2131099810;
        public static final int ic_commit_card_black = 2131099811;
        public static final int ic_commit_card_blue = 2131099812;
        public static final int ic_commit_card_brown = 2131099813;
        public static final int ic_commit_card_green = 2131099814;
        public static final int ic_commit_card_mazarine = 2131099815;
        public static final int ic_commit_card_puce = 2131099816;
        public static final int ic_commit_pay_ovo = 2131099817;
        public static final int ic_commit_pay_paytm = 2131099818;
        public static final int ic_commit_paypal = 2131099819;
        public static final int ic_commit_phone = 2131099820;
        public static final int ic_commit_tel_airtel = 2131099821;
        public static final int ic_commit_tel_telkomsel = 2131099822;
        public static final int ic_dialog_tip_light = 2131099823;
        public static final int ic_dialog_tips_bg = 2131099824;
        public static final int ic_dialog_tips_close = 2131099825;
        public static final int ic_dialog_tips_double = 2131099826;
        public static final int ic_dialog_tips_title = 2131099827;
        public static final int ic_dialog_tips_video = 2131099828;
        public static final int ic_loading = 2131099829;
        public static final int ic_pay_amazon = 2131099830;
        public static final int ic_pay_ovo = 2131099831;
        public static final int ic_pay_paypal = 2131099832;
        public static final int ic_pay_paytm = 2131099833;
        public static final int ic_sign_bg = 2131099834;
        public static final int ic_sign_calendar = 2131099835;
        public static final int ic_sign_check_in = 2131099836;
        public static final int ic_sign_check_in_big = 2131099837;
        public static final int ic_sign_check_in_enable = 2131099838;
        public static final int ic_sign_check_in_un_enable = 2131099839;
        public static final int ic_sign_coins = 2131099840;
        public static final int ic_sign_days = 2131099841;
        public static final int ic_sign_light = 2131099842;
        public static final int ic_sign_selected = 2131099843;
        public static final int ic_sign_tips = 2131099844;
        public static final int ic_sign_title = 2131099845;
        public static final int ic_sign_un_check_in = 2131099846;
        public static final int ic_sign_un_check_in_big = 2131099847;
        public static final int ic_tel_airtel = 2131099848;
        public static final int ic_tel_telkomsel = 2131099849;
        public static final int ic_turan_cash = 2131099850;
        public static final int ic_turan_circle = 2131099851;
        public static final int ic_turan_coin = 2131099852;
        public static final int ic_turan_play = 2131099853;
        public static final int ic_turan_play_ad = 2131099854;
        public static final int ic_turan_special_effects = 2131099855;
        public static final int ic_turan_start_unpress = 2131099856;
        public static final int ic_turan_title = 2131099857;
        public static final int ic_turan_view_bg = 2131099858;
        public static final int ic_withdraw_coins = 2131099859;
        public static final int ic_withdraw_commit_enable = 2131099860;
        public static final int ic_withdraw_commit_un_enable = 2131099861;
        public static final int notification_action_background = 2131099982;
        public static final int notification_bg = 2131099983;
        public static final int notification_bg_low = 2131099984;
        public static final int notification_bg_low_normal = 2131099985;
        public static final int notification_bg_low_pressed = 2131099986;
        public static final int notification_bg_normal = 2131099987;
        public static final int notification_bg_normal_pressed = 2131099988;
        public static final int notification_icon_background = 2131099989;
        public static final int notification_template_icon_bg = 2131099990;
        public static final int notification_template_icon_low_bg = 2131099991;
        public static final int notification_tile_bg = 2131099992;
        public static final int notify_panel_notification_icon_bg = 2131099993;
        public static final int selector_sign_check_in = 2131099994;
        public static final int selector_withdraw_commit = 2131099995;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action0 = 2131165190;
        public static final int action_container = 2131165198;
        public static final int action_divider = 2131165200;
        public static final int action_image = 2131165201;
        public static final int action_text = 2131165207;
        public static final int actions = 2131165208;
        public static final int activity_loading_tips = 2131165211;
        public static final int adjust_height = 2131165213;
        public static final int adjust_width = 2131165214;
        public static final int async = 2131165217;
        public static final int auto = 2131165218;
        public static final int blocking = 2131165220;
        public static final int bottom = 2131165221;
        public static final int btn_back = 2131165222;
        public static final int btn_check_in = 2131165223;
        public static final int btn_commit = 2131165224;
        public static final int cancel_action = 2131165228;
        public static final int chronometer = 2131165230;
        public static final int dark = 2131165235;
        public static final int end = 2131165243;
        public static final int end_padder = 2131165244;
        public static final int et_input_account = 2131165245;
        public static final int et_input_confirm = 2131165246;
        public static final int forever = 2131165250;
        public static final int icon = 2131165270;
        public static final int icon_group = 2131165271;
        public static final int icon_only = 2131165272;
        public static final int include_title = 2131165276;
        public static final int info = 2131165277;
        public static final int italic = 2131165287;
        public static final int light = 2131165292;
        public static final int line1 = 2131165293;
        public static final int line3 = 2131165294;
        public static final int ll_content_parent = 2131165302;
        public static final int ll_sign_tips = 2131165304;
        public static final int media_actions = 2131165308;
        public static final int none = 2131165458;
        public static final int normal = 2131165459;
        public static final int notification_background = 2131165460;
        public static final int notification_main_column = 2131165461;
        public static final int notification_main_column_container = 2131165462;
        public static final int right_icon = 2131165469;
        public static final int right_side = 2131165470;
        public static final int rl_card_container = 2131165472;
        public static final int rl_cart_parent = 2131165473;
        public static final int rl_parent = 2131165475;
        public static final int rl_title_parent = 2131165477;
        public static final int standard = 2131165503;
        public static final int status_bar_latest_event_content = 2131165504;
        public static final int text = 2131165508;
        public static final int text2 = 2131165509;
        public static final int time = 2131165513;
        public static final int title = 2131165514;
        public static final int top = 2131165517;
        public static final int tv_days_title = 2131165526;
        public static final int view_icon = 2131165540;
        public static final int view_light = 2131165541;
        public static final int view_selected = 2131165543;
        public static final int view_title = 2131165544;
        public static final int wide = 2131165545;
        public static final int activity_loading_icon = 2131165210;
        public static final int btn_double = 2131165225;
        public static final int btn_spin = 2131165226;
        public static final int dialog_btn_close = 2131165238;
        public static final int dialog_content = 2131165239;
        public static final int dialog_title = 2131165240;
        public static final int fl_turn = 2131165249;
        public static final int ll_ad_container = 2131165299;
        public static final int ll_card_container = 2131165300;
        public static final int ll_transfer_container = 2131165305;
        public static final int ll_view_reward_days = 2131165306;
        public static final int ll_withdraw_container = 2131165307;
        public static final int native_ad_name = 2131165451;
        public static final int native_call_Action = 2131165452;
        public static final int native_icon_image = 2131165453;
        public static final int native_main_image = 2131165454;
        public static final int native_privacy_information_icon_image = 2131165455;
        public static final int native_title = 2131165456;
        public static final int tv_action_describe = 2131165519;
        public static final int tv_coins = 2131165521;
        public static final int tv_coins_amount = 2131165522;
        public static final int tv_coins_describe = 2131165523;
        public static final int tv_current_day = 2131165524;
        public static final int tv_days = 2131165525;
        public static final int tv_describe = 2131165527;
        public static final int tv_explain = 2131165529;
        public static final int tv_gold_amount = 2131165530;
        public static final int tv_money_amount = 2131165532;
        public static final int tv_money_unit = 2131165533;
        public static final int tv_no_tips = 2131165534;
        public static final int tv_tips = 2131165535;
        public static final int tv_title = 2131165536;
        public static final int view_reward_days = 2131165542;

        private id() {
        }
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131230722;
        public static final int google_play_services_version = 2131230724;
        public static final int status_bar_notification_info_maxnum = 2131230727;

        private integer() {
        }
    }

    public static final class layout {
        public static final int dialog_reward_tips = 2131296288;
        public static final int native_ad_mopub_rectangle_250 = 2131296338;
        public static final int native_ad_mopub_rectangle_300 = 2131296339;
        public static final int native_ad_mopub_rectangle_350 = 2131296340;
        public static final int native_ad_mopub_rectangle_400 = 2131296341;
        public static final int native_ad_small = 2131296346;
        public static final int notification_action = 2131296347;
        public static final int notification_action_tombstone = 2131296348;
        public static final int notification_media_action = 2131296349;
        public static final int notification_media_cancel_action = 2131296350;
        public static final int notification_template_big_media = 2131296351;
        public static final int notification_template_big_media_custom = 2131296352;
        public static final int notification_template_big_media_narrow = 2131296353;
        public static final int notification_template_big_media_narrow_custom = 2131296354;
        public static final int notification_template_custom_big = 2131296355;
        public static final int notification_template_icon_group = 2131296356;
        public static final int notification_template_lines_media = 2131296357;
        public static final int notification_template_media = 2131296358;
        public static final int notification_template_media_custom = 2131296359;
        public static final int notification_template_part_chronometer = 2131296360;
        public static final int notification_template_part_time = 2131296361;
        public static final int view_title = 2131296368;
        public static final int activity_commit = 2131296283;
        public static final int activity_loading = 2131296284;
        public static final int activity_sign_in = 2131296285;
        public static final int activity_turntable = 2131296286;
        public static final int activity_withdraw = 2131296287;
        public static final int native_ad_facebook_rectangle_250 = 2131296334;
        public static final int native_ad_facebook_rectangle_300 = 2131296335;
        public static final int native_ad_facebook_rectangle_350 = 2131296336;
        public static final int native_ad_facebook_rectangle_400 = 2131296337;
        public static final int native_ad_mv_rectangle_250 = 2131296342;
        public static final int native_ad_mv_rectangle_300 = 2131296343;
        public static final int native_ad_mv_rectangle_350 = 2131296344;
        public static final int native_ad_mv_rectangle_400 = 2131296345;
        public static final int view_sign_item = 2131296367;
        public static final int view_way_card = 2131296369;
        public static final int view_withdraw_item = 2131296370;

        private layout() {
        }
    }

    public static final class string {
        public static final int action_describe_credit = 2131427359;
        public static final int action_describe_gift = 2131427360;
        public static final int action_describe_pay = 2131427361;
        public static final int ad_not_ready = 2131427362;
        public static final int applovin_key = 2131427365;
        public static final int common_google_play_services_enable_button = 2131427378;
        public static final int common_google_play_services_enable_text = 2131427379;
        public static final int common_google_play_services_enable_title = 2131427380;
        public static final int common_google_play_services_install_button = 2131427381;
        public static final int common_google_play_services_install_text = 2131427382;
        public static final int common_google_play_services_install_title = 2131427383;
        public static final int common_google_play_services_notification_channel_name = 2131427384;
        public static final int common_google_play_services_notification_ticker = 2131427385;
        public static final int common_google_play_services_unknown_issue = 2131427386;
        public static final int common_google_play_services_unsupported_text = 2131427387;
        public static final int common_google_play_services_update_button = 2131427388;
        public static final int common_google_play_services_update_text = 2131427389;
        public static final int common_google_play_services_update_title = 2131427390;
        public static final int common_google_play_services_updating_text = 2131427391;
        public static final int common_google_play_services_wear_update_text = 2131427392;
        public static final int common_open_on_phone = 2131427393;
        public static final int common_signin_button_text = 2131427394;
        public static final int common_signin_button_text_long = 2131427395;
        public static final int coins_describe = 2131427367;
        public static final int coins_not_enough = 2131427368;
        public static final int commit_confirm_tips = 2131427369;
        public static final int commit_failure_tips = 2131427370;
        public static final int commit_gift_empty_tips = 2131427371;
        public static final int commit_gift_explain = 2131427372;
        public static final int commit_mobile_empty_tips = 2131427373;
        public static final int commit_mobile_explain = 2131427374;
        public static final int commit_pay_empty_tips = 2131427375;
        public static final int commit_pay_explain = 2131427376;
        public static final int commit_success_tips = 2131427377;
        public static final int electronic_gift_card = 2131427397;
        public static final int gift_edit_confirm_hint = 2131427401;
        public static final int gift_edit_hint = 2131427402;
        public static final int internal_error = 2131427412;
        public static final int mail_box = 2131427413;
        public static final int mobile_edit_confirm_hint = 2131427424;
        public static final int mobile_edit_hint = 2131427425;
        public static final int mobile_recharge = 2131427426;
        public static final int money_transfer = 2131427427;
        public static final int network_error = 2131427428;
        public static final int pay_edit_confirm_hint = 2131427429;
        public static final int pay_edit_hint = 2131427430;
        public static final int sign_in_days = 2131427433;
        public static final int sign_in_tips = 2131427434;
        public static final int status_bar_notification_info_overflow = 2131427435;
        public static final int turntable_run_of_out = 2131427436;

        private string() {
        }
    }

    public static final class style {
        public static final int Corner_Dialog_Theme = 2131493032;
        public static final int TextAppearance_Compat_Notification = 2131493122;
        public static final int TextAppearance_Compat_Notification_Info = 2131493123;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131493124;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131493125;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131493126;
        public static final int TextAppearance_Compat_Notification_Media = 2131493127;
        public static final int TextAppearance_Compat_Notification_Time = 2131493128;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131493129;
        public static final int TextAppearance_Compat_Notification_Title = 2131493130;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131493131;
        public static final int Widget_Compat_NotificationActionContainer = 2131493237;
        public static final int Widget_Compat_NotificationActionText = 2131493238;

        private style() {
        }
    }

    public static final class styleable {
        public static final int ColorStateListItem_alpha = 2;
        public static final int ColorStateListItem_android_alpha = 1;
        public static final int ColorStateListItem_android_color = 0;
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
        public static final int[] FontFamily = {2130837636, 2130837637, 2130837638, 2130837639, 2130837640, 2130837641};
        public static final int[] FontFamilyFont = {2130837634, 2130837642, 2130837643};
        public static final int[] LoadingImageView = {2130837580, 2130837654, 2130837655};
        public static final int[] SignInButton = {2130837567, 2130837595, 2130837704};
        public static final int[] ColorStateListItem = {16843173, 16843551, 2130837543};

        private styleable() {
        }
    }

    public static final class xml {
        public static final int appsflyer_vungle_backup_rule = 2131623937;
        public static final int network_security_config = 2131623938;

        private xml() {
        }
    }
}
