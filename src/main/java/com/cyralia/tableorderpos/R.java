package com.cyralia.tableorderpos;

/** Aapt-generated resource ID fields for package com.cyralia.tableorderpos. */
public final class R {
  private R() {}

  /** Animation resources. */
  public static final class anim {
    private anim() {}

    /** @anim/abc_anim */
    public static final int abc_anim = 0x7f010000;

    /** @anim/myanimation */
    public static final int myanimation = 0x7f010021;

    /** @anim/slide_down */
    public static final int slide_down = 0x7f010022;

    /** @anim/slide_left */
    public static final int slide_left = 0x7f010023;

    /** @anim/slide_lefttime */
    public static final int slide_lefttime = 0x7f010024;

    /** @anim/slide_out_right */
    public static final int slide_out_right = 0x7f010025;

    /** @anim/slide_right */
    public static final int slide_right = 0x7f010026;

    /** @anim/slide_righttime */
    public static final int slide_righttime = 0x7f010027;

    /** @anim/slide_up */
    public static final int slide_up = 0x7f010028;

    /** @anim/slide_upfilter */
    public static final int slide_upfilter = 0x7f010029;
  }

  /** Array resources. */
  public static final class array {
    private array() {}

    /** @array/feeds_list */
    public static final int feeds_list = 0x7f030000;

    /** @array/pageperrecords_array */
    public static final int pageperrecords_array = 0x7f030001;
  }

  /** Color resources. */
  public static final class color {
    private color() {}

    /** @color/Red */
    public static final int Red = 0x7f060000;

    /** @color/abc_input_method_navigation_guard */
    public static final int abc_input_method_navigation_guard = 0x7f06000a;

    /** @color/abc_search_url_text_normal */
    public static final int abc_search_url_text_normal = 0x7f060010;

    /** @color/abc_search_url_text_pressed */
    public static final int abc_search_url_text_pressed = 0x7f060011;

    /** @color/abc_search_url_text_selected */
    public static final int abc_search_url_text_selected = 0x7f060012;

    /** @color/accent_material_dark */
    public static final int accent_material_dark = 0x7f06001b;

    /** @color/accent_material_light */
    public static final int accent_material_light = 0x7f06001c;

    /** @color/background_floating_material_dark */
    public static final int background_floating_material_dark = 0x7f06001f;

    /** @color/background_floating_material_light */
    public static final int background_floating_material_light = 0x7f060020;

    /** @color/background_material_dark */
    public static final int background_material_dark = 0x7f060021;

    /** @color/background_material_light */
    public static final int background_material_light = 0x7f060022;

    /** @color/bg_blue */
    public static final int bg_blue = 0x7f060023;

    /** @color/black */
    public static final int black = 0x7f060024;

    /** @color/black_semi_transparent */
    public static final int black_semi_transparent = 0x7f060025;

    /** @color/black_semi_transparent_10 */
    public static final int black_semi_transparent_10 = 0x7f060026;

    /** @color/black_semi_transparent_20 */
    public static final int black_semi_transparent_20 = 0x7f060027;

    /** @color/black_semi_transparent_30 */
    public static final int black_semi_transparent_30 = 0x7f060028;

    /** @color/black_semi_transparent_40 */
    public static final int black_semi_transparent_40 = 0x7f060029;

    /** @color/black_semi_transparent_50 */
    public static final int black_semi_transparent_50 = 0x7f06002a;

    /** @color/black_semi_transparent_60 */
    public static final int black_semi_transparent_60 = 0x7f06002b;

    /** @color/black_semi_transparent_80 */
    public static final int black_semi_transparent_80 = 0x7f06002c;

    /** @color/black_semi_transparent_90 */
    public static final int black_semi_transparent_90 = 0x7f06002d;

    /** @color/black_txt */
    public static final int black_txt = 0x7f06002e;

    /** @color/bluee */
    public static final int bluee = 0x7f06002f;

    /** @color/bright_foreground_disabled_material_dark */
    public static final int bright_foreground_disabled_material_dark = 0x7f060030;

    /** @color/bright_foreground_disabled_material_light */
    public static final int bright_foreground_disabled_material_light = 0x7f060031;

    /** @color/bright_foreground_inverse_material_dark */
    public static final int bright_foreground_inverse_material_dark = 0x7f060032;

    /** @color/bright_foreground_inverse_material_light */
    public static final int bright_foreground_inverse_material_light = 0x7f060033;

    /** @color/bright_foreground_material_dark */
    public static final int bright_foreground_material_dark = 0x7f060034;

    /** @color/bright_foreground_material_light */
    public static final int bright_foreground_material_light = 0x7f060035;

    /** @color/button_material_dark */
    public static final int button_material_dark = 0x7f060036;

    /** @color/button_material_light */
    public static final int button_material_light = 0x7f060037;

    /** @color/c_toolbar_orange */
    public static final int c_toolbar_orange = 0x7f060038;

    /** @color/c_topaz */
    public static final int c_topaz = 0x7f060039;

    /** @color/c_white */
    public static final int c_white = 0x7f06003a;

    /** @color/cardview_dark_background */
    public static final int cardview_dark_background = 0x7f06003b;

    /** @color/cardview_light_background */
    public static final int cardview_light_background = 0x7f06003c;

    /** @color/cardview_shadow_end_color */
    public static final int cardview_shadow_end_color = 0x7f06003d;

    /** @color/cardview_shadow_start_color */
    public static final int cardview_shadow_start_color = 0x7f06003e;

    /** @color/color2 */
    public static final int color2 = 0x7f060040;

    /** @color/colorAccent */
    public static final int colorAccent = 0x7f060041;

    /** @color/colorAccent2 */
    public static final int colorAccent2 = 0x7f060042;

    /** @color/colorAccentSecondary */
    public static final int colorAccentSecondary = 0x7f060043;

    /** @color/colorLightGrey */
    public static final int colorLightGrey = 0x7f060044;

    /** @color/colorPrimary */
    public static final int colorPrimary = 0x7f060045;

    /** @color/colorPrimary22 */
    public static final int colorPrimary22 = 0x7f060046;

    /** @color/colorPrimary33 */
    public static final int colorPrimary33 = 0x7f060047;

    /** @color/colorPrimaryDark */
    public static final int colorPrimaryDark = 0x7f060048;

    /** @color/color_four */
    public static final int color_four = 0x7f060049;

    /** @color/color_rech */
    public static final int color_rech = 0x7f06004a;

    /** @color/color_three */
    public static final int color_three = 0x7f06004b;

    /** @color/color_two */
    public static final int color_two = 0x7f06004c;

    /** @color/common_google_signin_btn_text_dark_default */
    public static final int common_google_signin_btn_text_dark_default = 0x7f06004d;

    /** @color/common_google_signin_btn_text_dark_disabled */
    public static final int common_google_signin_btn_text_dark_disabled = 0x7f06004e;

    /** @color/common_google_signin_btn_text_dark_focused */
    public static final int common_google_signin_btn_text_dark_focused = 0x7f06004f;

    /** @color/common_google_signin_btn_text_dark_pressed */
    public static final int common_google_signin_btn_text_dark_pressed = 0x7f060050;

    /** @color/common_google_signin_btn_text_light_default */
    public static final int common_google_signin_btn_text_light_default = 0x7f060051;

    /** @color/common_google_signin_btn_text_light_disabled */
    public static final int common_google_signin_btn_text_light_disabled = 0x7f060052;

    /** @color/common_google_signin_btn_text_light_focused */
    public static final int common_google_signin_btn_text_light_focused = 0x7f060053;

    /** @color/common_google_signin_btn_text_light_pressed */
    public static final int common_google_signin_btn_text_light_pressed = 0x7f060054;

    /** @color/defaultConsoleColor */
    public static final int defaultConsoleColor = 0x7f060055;

    /** @color/defaultDebugColor */
    public static final int defaultDebugColor = 0x7f060056;

    /** @color/defaultErrorColor */
    public static final int defaultErrorColor = 0x7f060057;

    /** @color/defaultInfoColor */
    public static final int defaultInfoColor = 0x7f060058;

    /** @color/defaultVerboseColor */
    public static final int defaultVerboseColor = 0x7f060059;

    /** @color/defaultWarningColor */
    public static final int defaultWarningColor = 0x7f06005a;

    /** @color/default_indicator_color_selected */
    public static final int default_indicator_color_selected = 0x7f06005b;

    /** @color/default_indicator_color_unselected */
    public static final int default_indicator_color_unselected = 0x7f06005c;

    /** @color/design_bottom_navigation_shadow_color */
    public static final int design_bottom_navigation_shadow_color = 0x7f06005d;

    /** @color/design_fab_shadow_end_color */
    public static final int design_fab_shadow_end_color = 0x7f06007a;

    /** @color/design_fab_shadow_mid_color */
    public static final int design_fab_shadow_mid_color = 0x7f06007b;

    /** @color/design_fab_shadow_start_color */
    public static final int design_fab_shadow_start_color = 0x7f06007c;

    /** @color/design_fab_stroke_end_inner_color */
    public static final int design_fab_stroke_end_inner_color = 0x7f06007d;

    /** @color/design_fab_stroke_end_outer_color */
    public static final int design_fab_stroke_end_outer_color = 0x7f06007e;

    /** @color/design_fab_stroke_top_inner_color */
    public static final int design_fab_stroke_top_inner_color = 0x7f06007f;

    /** @color/design_fab_stroke_top_outer_color */
    public static final int design_fab_stroke_top_outer_color = 0x7f060080;

    /** @color/design_snackbar_background_color */
    public static final int design_snackbar_background_color = 0x7f060082;

    /** @color/dim_foreground_disabled_material_dark */
    public static final int dim_foreground_disabled_material_dark = 0x7f060083;

    /** @color/dim_foreground_disabled_material_light */
    public static final int dim_foreground_disabled_material_light = 0x7f060084;

    /** @color/dim_foreground_material_dark */
    public static final int dim_foreground_material_dark = 0x7f060085;

    /** @color/dim_foreground_material_light */
    public static final int dim_foreground_material_light = 0x7f060086;

    /** @color/error_color_material */
    public static final int error_color_material = 0x7f060087;

    /** @color/fancy_showcase_view_default_background_color */
    public static final int fancy_showcase_view_default_background_color = 0x7f06008a;

    /** @color/foreground_material_dark */
    public static final int foreground_material_dark = 0x7f06008b;

    /** @color/foreground_material_light */
    public static final int foreground_material_light = 0x7f06008c;

    /** @color/geryTxt */
    public static final int geryTxt = 0x7f06008d;

    /** @color/gray */
    public static final int gray = 0x7f06008e;

    /** @color/gray_btn_bg */
    public static final int gray_btn_bg = 0x7f06008f;

    /** @color/green */
    public static final int green = 0x7f060090;

    /** @color/green2 */
    public static final int green2 = 0x7f060091;

    /** @color/green_dark */
    public static final int green_dark = 0x7f060092;

    /** @color/highlighted_text_material_dark */
    public static final int highlighted_text_material_dark = 0x7f060093;

    /** @color/highlighted_text_material_light */
    public static final int highlighted_text_material_light = 0x7f060094;

    /** @color/hint_color */
    public static final int hint_color = 0x7f060095;

    /** @color/history_list */
    public static final int history_list = 0x7f060096;

    /** @color/icon_color */
    public static final int icon_color = 0x7f060097;

    /** @color/main_color_A100 */
    public static final int main_color_A100 = 0x7f060098;

    /** @color/material_blue_grey_800 */
    public static final int material_blue_grey_800 = 0x7f060099;

    /** @color/material_blue_grey_900 */
    public static final int material_blue_grey_900 = 0x7f06009a;

    /** @color/material_blue_grey_950 */
    public static final int material_blue_grey_950 = 0x7f06009b;

    /** @color/material_deep_teal_200 */
    public static final int material_deep_teal_200 = 0x7f06009d;

    /** @color/material_deep_teal_500 */
    public static final int material_deep_teal_500 = 0x7f06009e;

    /** @color/material_green_500 */
    public static final int material_green_500 = 0x7f06009f;

    /** @color/material_green_600 */
    public static final int material_green_600 = 0x7f0600a0;

    /** @color/material_grey_100 */
    public static final int material_grey_100 = 0x7f0600a1;

    /** @color/material_grey_300 */
    public static final int material_grey_300 = 0x7f0600a2;

    /** @color/material_grey_50 */
    public static final int material_grey_50 = 0x7f0600a3;

    /** @color/material_grey_600 */
    public static final int material_grey_600 = 0x7f0600a4;

    /** @color/material_grey_800 */
    public static final int material_grey_800 = 0x7f0600a5;

    /** @color/material_grey_850 */
    public static final int material_grey_850 = 0x7f0600a6;

    /** @color/material_grey_900 */
    public static final int material_grey_900 = 0x7f0600a7;

    /** @color/material_orange_600 */
    public static final int material_orange_600 = 0x7f0600b2;

    /** @color/material_red_500 */
    public static final int material_red_500 = 0x7f0600b3;

    /** @color/material_red_600 */
    public static final int material_red_600 = 0x7f0600b4;

    /** @color/material_red_700 */
    public static final int material_red_700 = 0x7f0600b5;

    /** @color/notification_action_color_filter */
    public static final int notification_action_color_filter = 0x7f0600f4;

    /** @color/notification_icon_bg_color */
    public static final int notification_icon_bg_color = 0x7f0600f5;

    /** @color/notification_material_background_media_default_color */
    public static final int notification_material_background_media_default_color = 0x7f0600f6;

    /** @color/primary_dark_material_dark */
    public static final int primary_dark_material_dark = 0x7f0600f7;

    /** @color/primary_dark_material_light */
    public static final int primary_dark_material_light = 0x7f0600f8;

    /** @color/primary_material_dark */
    public static final int primary_material_dark = 0x7f0600f9;

    /** @color/primary_material_light */
    public static final int primary_material_light = 0x7f0600fa;

    /** @color/primary_text_default_material_dark */
    public static final int primary_text_default_material_dark = 0x7f0600fb;

    /** @color/primary_text_default_material_light */
    public static final int primary_text_default_material_light = 0x7f0600fc;

    /** @color/primary_text_disabled_material_dark */
    public static final int primary_text_disabled_material_dark = 0x7f0600fd;

    /** @color/primary_text_disabled_material_light */
    public static final int primary_text_disabled_material_light = 0x7f0600fe;

    /** @color/purple_200 */
    public static final int purple_200 = 0x7f0600ff;

    /** @color/purple_500 */
    public static final int purple_500 = 0x7f060100;

    /** @color/purple_700 */
    public static final int purple_700 = 0x7f060101;

    /** @color/qr_code_finder_frame */
    public static final int qr_code_finder_frame = 0x7f060102;

    /** @color/qr_code_finder_laser */
    public static final int qr_code_finder_laser = 0x7f060103;

    /** @color/qr_code_finder_mask */
    public static final int qr_code_finder_mask = 0x7f060104;

    /** @color/qr_code_flash_light_text_color */
    public static final int qr_code_flash_light_text_color = 0x7f060105;

    /** @color/qr_code_flashlight_bg */
    public static final int qr_code_flashlight_bg = 0x7f060106;

    /** @color/qr_code_white */
    public static final int qr_code_white = 0x7f060107;

    /** @color/red */
    public static final int red = 0x7f060109;

    /** @color/ripple_material_dark */
    public static final int ripple_material_dark = 0x7f06010a;

    /** @color/ripple_material_light */
    public static final int ripple_material_light = 0x7f06010b;

    /** @color/secondary_text_default_material_dark */
    public static final int secondary_text_default_material_dark = 0x7f06010c;

    /** @color/secondary_text_default_material_light */
    public static final int secondary_text_default_material_light = 0x7f06010d;

    /** @color/secondary_text_disabled_material_dark */
    public static final int secondary_text_disabled_material_dark = 0x7f06010e;

    /** @color/secondary_text_disabled_material_light */
    public static final int secondary_text_disabled_material_light = 0x7f06010f;

    /** @color/sweet_dialog_bg_color */
    public static final int sweet_dialog_bg_color = 0x7f060110;

    /** @color/swipe_blue */
    public static final int swipe_blue = 0x7f060111;

    /** @color/swipe_green */
    public static final int swipe_green = 0x7f060112;

    /** @color/swipe_orange */
    public static final int swipe_orange = 0x7f060113;

    /** @color/switch_thumb_disabled_material_dark */
    public static final int switch_thumb_disabled_material_dark = 0x7f060114;

    /** @color/switch_thumb_disabled_material_light */
    public static final int switch_thumb_disabled_material_light = 0x7f060115;

    /** @color/switch_thumb_normal_material_dark */
    public static final int switch_thumb_normal_material_dark = 0x7f060118;

    /** @color/switch_thumb_normal_material_light */
    public static final int switch_thumb_normal_material_light = 0x7f060119;

    /** @color/teal_200 */
    public static final int teal_200 = 0x7f06011a;

    /** @color/teal_700 */
    public static final int teal_700 = 0x7f06011b;

    /** @color/text */
    public static final int text = 0x7f06011e;

    /** @color/text_disable_gray */
    public static final int text_disable_gray = 0x7f06011f;

    /** @color/tooltip_background_dark */
    public static final int tooltip_background_dark = 0x7f060120;

    /** @color/tooltip_background_light */
    public static final int tooltip_background_light = 0x7f060121;

    /** @color/transparent */
    public static final int transparent = 0x7f060122;

    /** @color/white */
    public static final int white = 0x7f060123;

    /** @color/white_30_percent */
    public static final int white_30_percent = 0x7f060124;

    /** @color/white_50_percent */
    public static final int white_50_percent = 0x7f060125;

    /** @color/white_80_percent */
    public static final int white_80_percent = 0x7f060126;

    /** @color/white_90_percent */
    public static final int white_90_percent = 0x7f060127;

    /** @color/white_dull */
    public static final int white_dull = 0x7f060128;

    /** @color/white_dull2 */
    public static final int white_dull2 = 0x7f060129;

    /** @color/white_v19 */
    public static final int white_v19 = 0x7f06012a;
  }

  /** Drawable resources. */
  public static final class drawable {
    private drawable() {}

    /** @drawable/add */
    public static final int add = 0x7f080055;

    /** @drawable/add_press */
    public static final int add_press = 0x7f080056;

    /** @drawable/addbene */
    public static final int addbene = 0x7f080057;

    /** @drawable/addselection */
    public static final int addselection = 0x7f080058;

    /** @drawable/appsetting */
    public static final int appsetting = 0x7f080059;

    /** @drawable/blackbuttonselection */
    public static final int blackbuttonselection = 0x7f08005c;

    /** @drawable/browse */
    public static final int browse = 0x7f08005d;

    /** @drawable/browse_press */
    public static final int browse_press = 0x7f08005e;

    /** @drawable/browseselection */
    public static final int browseselection = 0x7f08005f;

    /** @drawable/btn_black_glossy */
    public static final int btn_black_glossy = 0x7f080060;

    /** @drawable/btn_pink_glossy */
    public static final int btn_pink_glossy = 0x7f080065;

    /** @drawable/cancelllll */
    public static final int cancelllll = 0x7f08006a;

    /** @drawable/cancelllll_press */
    public static final int cancelllll_press = 0x7f08006b;

    /** @drawable/cancelllllselection */
    public static final int cancelllllselection = 0x7f08006c;

    /** @drawable/carttrolley */
    public static final int carttrolley = 0x7f08006d;

    /** @drawable/color_black */
    public static final int color_black = 0x7f08006e;

    /** @drawable/curved_shape */
    public static final int curved_shape = 0x7f08006f;

    /** @drawable/datbasesetting */
    public static final int datbasesetting = 0x7f080070;

    /** @drawable/delete */
    public static final int delete = 0x7f080071;

    /** @drawable/delete_press */
    public static final int delete_press = 0x7f080072;

    /** @drawable/deleteselection */
    public static final int deleteselection = 0x7f080073;

    /** @drawable/downsel */
    public static final int downsel = 0x7f080079;

    /** @drawable/edit */
    public static final int edit = 0x7f08007a;

    /** @drawable/edit_press */
    public static final int edit_press = 0x7f08007b;

    /** @drawable/editselection */
    public static final int editselection = 0x7f08007c;

    /** @drawable/enter */
    public static final int enter = 0x7f08007d;

    /** @drawable/excelsample */
    public static final int excelsample = 0x7f08007e;

    /** @drawable/export */
    public static final int export = 0x7f08007f;

    /** @drawable/export_press */
    public static final int export_press = 0x7f080080;

    /** @drawable/exportselection */
    public static final int exportselection = 0x7f080081;

    /** @drawable/gradient_blue */
    public static final int gradient_blue = 0x7f080082;

    /** @drawable/gradient_gray */
    public static final int gradient_gray = 0x7f080083;

    /** @drawable/ic_back */
    public static final int ic_back = 0x7f080084;

    /** @drawable/ic_launcher_background */
    public static final int ic_launcher_background = 0x7f080087;

    /** @drawable/importdata */
    public static final int importdata = 0x7f08008c;

    /** @drawable/main_menu_selectedbg_ls */
    public static final int main_menu_selectedbg_ls = 0x7f08008d;

    /** @drawable/main_menutitle_bg_ls */
    public static final int main_menutitle_bg_ls = 0x7f08008e;

    /** @drawable/menu_item_selected */
    public static final int menu_item_selected = 0x7f080099;

    /** @drawable/menuboxbordergrey */
    public static final int menuboxbordergrey = 0x7f08009a;

    /** @drawable/menuicon */
    public static final int menuicon = 0x7f08009b;

    /** @drawable/mobile */
    public static final int mobile = 0x7f08009c;

    /** @drawable/next */
    public static final int next = 0x7f0800a8;

    /** @drawable/noimages */
    public static final int noimages = 0x7f0800a9;

    /** @drawable/normal */
    public static final int normal = 0x7f0800aa;

    /** @drawable/pageload */
    public static final int pageload = 0x7f0800b7;

    /** @drawable/press */
    public static final int press = 0x7f0800b8;

    /** @drawable/prev */
    public static final int prev = 0x7f0800b9;

    /** @drawable/prevblk */
    public static final int prevblk = 0x7f0800ba;

    /** @drawable/prevgry */
    public static final int prevgry = 0x7f0800bb;

    /** @drawable/prevselection */
    public static final int prevselection = 0x7f0800bc;

    /** @drawable/primport */
    public static final int primport = 0x7f0800bd;

    /** @drawable/printblk */
    public static final int printblk = 0x7f0800be;

    /** @drawable/printersetting */
    public static final int printersetting = 0x7f0800bf;

    /** @drawable/printgry */
    public static final int printgry = 0x7f0800c0;

    /** @drawable/printselection */
    public static final int printselection = 0x7f0800c1;

    /** @drawable/productsetting */
    public static final int productsetting = 0x7f0800c2;

    /** @drawable/qkbtnimage */
    public static final int qkbtnimage = 0x7f0800c3;

    /** @drawable/quickcancel */
    public static final int quickcancel = 0x7f0800c4;

    /** @drawable/quickinfo */
    public static final int quickinfo = 0x7f0800c5;

    /** @drawable/quicknormal */
    public static final int quicknormal = 0x7f0800c6;

    /** @drawable/quickpressed */
    public static final int quickpressed = 0x7f0800c7;

    /** @drawable/refresh */
    public static final int refresh = 0x7f0800c8;

    /** @drawable/refresh_press */
    public static final int refresh_press = 0x7f0800c9;

    /** @drawable/refreshselection */
    public static final int refreshselection = 0x7f0800ca;

    /** @drawable/resetselection */
    public static final int resetselection = 0x7f0800cb;

    /** @drawable/save */
    public static final int save = 0x7f0800cc;

    /** @drawable/save_press */
    public static final int save_press = 0x7f0800cd;

    /** @drawable/saveselection */
    public static final int saveselection = 0x7f0800ce;

    /** @drawable/searchifsc */
    public static final int searchifsc = 0x7f0800cf;

    /** @drawable/searchifscc */
    public static final int searchifscc = 0x7f0800d0;

    /** @drawable/slim_spinner_normal */
    public static final int slim_spinner_normal = 0x7f0800d1;

    /** @drawable/slim_spinner_pressed */
    public static final int slim_spinner_pressed = 0x7f0800d2;

    /** @drawable/spinnerselection */
    public static final int spinnerselection = 0x7f0800d3;

    /** @drawable/splashbcg */
    public static final int splashbcg = 0x7f0800d4;

    /** @drawable/tablesetting */
    public static final int tablesetting = 0x7f0800d5;

    /** @drawable/textborder */
    public static final int textborder = 0x7f0800d7;

    /** @drawable/upsel */
    public static final int upsel = 0x7f0800da;

    /** @drawable/xpicon */
    public static final int xpicon = 0x7f0800db;
  }

  /** Resource IDs. */
  public static final class id {
    private id() {}

    /** @id/BTN_CANCEL1 */
    public static final int BTN_CANCEL1 = 0x7f090003;

    /** @id/BTN_CANCEL1edit */
    public static final int BTN_CANCEL1edit = 0x7f090004;

    /** @id/BTN_ChartCancel */
    public static final int BTN_ChartCancel = 0x7f090005;

    /** @id/BTN_OK1 */
    public static final int BTN_OK1 = 0x7f090006;

    /** @id/BTN_OK1edit */
    public static final int BTN_OK1edit = 0x7f090007;

    /** @id/BTN_ShareChart */
    public static final int BTN_ShareChart = 0x7f090008;

    /** @id/BTN_addorder */
    public static final int BTN_addorder = 0x7f090009;

    /** @id/BTN_checkorder */
    public static final int BTN_checkorder = 0x7f09000a;

    /** @id/BTN_close */
    public static final int BTN_close = 0x7f09000b;

    /** @id/BTN_discount */
    public static final int BTN_discount = 0x7f09000c;

    /** @id/BTN_savebill */
    public static final int BTN_savebill = 0x7f09000d;

    /** @id/TextView01 */
    public static final int TextView01 = 0x7f090019;

    /** @id/billbtncancel */
    public static final int billbtncancel = 0x7f090069;

    /** @id/billbtnprint */
    public static final int billbtnprint = 0x7f09006a;

    /** @id/billcustmobile */
    public static final int billcustmobile = 0x7f09006b;

    /** @id/billcustname */
    public static final int billcustname = 0x7f09006c;

    /** @id/billdatetime */
    public static final int billdatetime = 0x7f09006d;

    /** @id/billdiscount */
    public static final int billdiscount = 0x7f09006e;

    /** @id/billdiscount3434 */
    public static final int billdiscount3434 = 0x7f09006f;

    /** @id/billlabel */
    public static final int billlabel = 0x7f090070;

    /** @id/billlistviewitems */
    public static final int billlistviewitems = 0x7f090071;

    /** @id/billnumber */
    public static final int billnumber = 0x7f090072;

    /** @id/billstoreaddress */
    public static final int billstoreaddress = 0x7f090073;

    /** @id/billstorename */
    public static final int billstorename = 0x7f090074;

    /** @id/billstorephone */
    public static final int billstorephone = 0x7f090075;

    /** @id/billsubtotal */
    public static final int billsubtotal = 0x7f090076;

    /** @id/billsubtotal23 */
    public static final int billsubtotal23 = 0x7f090077;

    /** @id/billtax */
    public static final int billtax = 0x7f090078;

    /** @id/billtax232 */
    public static final int billtax232 = 0x7f090079;

    /** @id/billtotal */
    public static final int billtotal = 0x7f09007a;

    /** @id/billtotal434 */
    public static final int billtotal434 = 0x7f09007b;

    /** @id/billtxtitem */
    public static final int billtxtitem = 0x7f09007c;

    /** @id/billtxtqty */
    public static final int billtxtqty = 0x7f09007d;

    /** @id/billtxtrate */
    public static final int billtxtrate = 0x7f09007e;

    /** @id/billtxtvalue */
    public static final int billtxtvalue = 0x7f09007f;

    /** @id/bottom_sheetLinearLayout */
    public static final int bottom_sheetLinearLayout = 0x7f090082;

    /** @id/btnAddorder */
    public static final int btnAddorder = 0x7f090087;

    /** @id/btnAddsequence */
    public static final int btnAddsequence = 0x7f090088;

    /** @id/btnAddsingle */
    public static final int btnAddsingle = 0x7f090089;

    /** @id/btnBill */
    public static final int btnBill = 0x7f09008a;

    /** @id/btnBillreport */
    public static final int btnBillreport = 0x7f09008b;

    /** @id/btnCleartable */
    public static final int btnCleartable = 0x7f09008c;

    /** @id/btnClose */
    public static final int btnClose = 0x7f09008d;

    /** @id/btnDeletetables */
    public static final int btnDeletetables = 0x7f09008e;

    /** @id/btnSavewaitername */
    public static final int btnSavewaitername = 0x7f09008f;

    /** @id/btnSearch */
    public static final int btnSearch = 0x7f090090;

    /** @id/btnSend */
    public static final int btnSend = 0x7f090091;

    /** @id/btnShareorder */
    public static final int btnShareorder = 0x7f090092;

    /** @id/btn_print */
    public static final int btn_print = 0x7f090093;

    /** @id/btn_printchangedevice */
    public static final int btn_printchangedevice = 0x7f090094;

    /** @id/btnaddbaseunit */
    public static final int btnaddbaseunit = 0x7f090095;

    /** @id/btnaddcategory */
    public static final int btnaddcategory = 0x7f090096;

    /** @id/btnaddprdmain */
    public static final int btnaddprdmain = 0x7f090097;

    /** @id/btnaddwaiter */
    public static final int btnaddwaiter = 0x7f090098;

    /** @id/btnascancel */
    public static final int btnascancel = 0x7f090099;

    /** @id/btnassave */
    public static final int btnassave = 0x7f09009a;

    /** @id/btnbackup */
    public static final int btnbackup = 0x7f09009b;

    /** @id/btnbrowseimage */
    public static final int btnbrowseimage = 0x7f09009c;

    /** @id/btncancel */
    public static final int btncancel = 0x7f09009d;

    /** @id/btncancelimage */
    public static final int btncancelimage = 0x7f09009e;

    /** @id/btndownprdseq */
    public static final int btndownprdseq = 0x7f09009f;

    /** @id/btneditbaseunit */
    public static final int btneditbaseunit = 0x7f0900a0;

    /** @id/btneditcategory */
    public static final int btneditcategory = 0x7f0900a1;

    /** @id/btneditwaiter */
    public static final int btneditwaiter = 0x7f0900a2;

    /** @id/btnexporthistory */
    public static final int btnexporthistory = 0x7f0900a3;

    /** @id/btnexportprdmain */
    public static final int btnexportprdmain = 0x7f0900a4;

    /** @id/btnexportsalesbycategory */
    public static final int btnexportsalesbycategory = 0x7f0900a5;

    /** @id/btnexportsalesbydate */
    public static final int btnexportsalesbydate = 0x7f0900a6;

    /** @id/btnexportsalesbyprd */
    public static final int btnexportsalesbyprd = 0x7f0900a7;

    /** @id/btnexporttodaysalesbycat */
    public static final int btnexporttodaysalesbycat = 0x7f0900a8;

    /** @id/btnexporttodaysalesbyprd */
    public static final int btnexporttodaysalesbyprd = 0x7f0900a9;

    /** @id/btnnextpage */
    public static final int btnnextpage = 0x7f0900aa;

    /** @id/btnok */
    public static final int btnok = 0x7f0900ab;

    /** @id/btnprdclearname */
    public static final int btnprdclearname = 0x7f0900ac;

    /** @id/btnprdclearnamechgprc */
    public static final int btnprdclearnamechgprc = 0x7f0900ad;

    /** @id/btnprdsearchcust */
    public static final int btnprdsearchcust = 0x7f0900ae;

    /** @id/btnprdsearchcustchgprc */
    public static final int btnprdsearchcustchgprc = 0x7f0900af;

    /** @id/btnprevpage */
    public static final int btnprevpage = 0x7f0900b0;

    /** @id/btnprint */
    public static final int btnprint = 0x7f0900b1;

    /** @id/btnprintersettingcancel */
    public static final int btnprintersettingcancel = 0x7f0900b2;

    /** @id/btnprintersettingsave */
    public static final int btnprintersettingsave = 0x7f0900b3;

    /** @id/btnqkcleare */
    public static final int btnqkcleare = 0x7f0900b4;

    /** @id/btnqkinfo */
    public static final int btnqkinfo = 0x7f0900b5;

    /** @id/btnrefresh */
    public static final int btnrefresh = 0x7f0900b6;

    /** @id/btnrestore */
    public static final int btnrestore = 0x7f0900b7;

    /** @id/btnrestorefresh */
    public static final int btnrestorefresh = 0x7f0900b8;

    /** @id/btnsave */
    public static final int btnsave = 0x7f0900b9;

    /** @id/btnsbcrefresh */
    public static final int btnsbcrefresh = 0x7f0900ba;

    /** @id/btnupdtday */
    public static final int btnupdtday = 0x7f0900bb;

    /** @id/btnupdthistory */
    public static final int btnupdthistory = 0x7f0900bc;

    /** @id/btnuploadinv */
    public static final int btnuploadinv = 0x7f0900bd;

    /** @id/btnupprdseq */
    public static final int btnupprdseq = 0x7f0900be;

    /** @id/buttonClose */
    public static final int buttonClose = 0x7f0900bf;

    /** @id/buttonOpen */
    public static final int buttonOpen = 0x7f0900c0;

    /** @id/buttonPrintString */
    public static final int buttonPrintString = 0x7f0900c2;

    /** @id/button_scan */
    public static final int button_scan = 0x7f0900c3;

    /** @id/buttonexit */
    public static final int buttonexit = 0x7f0900c4;

    /** @id/buttonprddispdelete */
    public static final int buttonprddispdelete = 0x7f0900c5;

    /** @id/buttonprddispedit */
    public static final int buttonprddispedit = 0x7f0900c6;

    /** @id/buttonslsdelete */
    public static final int buttonslsdelete = 0x7f0900c7;

    /** @id/buttonslsedit */
    public static final int buttonslsedit = 0x7f0900c8;

    /** @id/checkBoxautoupload */
    public static final int checkBoxautoupload = 0x7f0900d4;

    /** @id/checkBoxeditprice */
    public static final int checkBoxeditprice = 0x7f0900d5;

    /** @id/checkboxsbcsub */
    public static final int checkboxsbcsub = 0x7f0900d7;

    /** @id/checkboxsbctax */
    public static final int checkboxsbctax = 0x7f0900d8;

    /** @id/checkboxsub */
    public static final int checkboxsub = 0x7f0900d9;

    /** @id/checkboxtax */
    public static final int checkboxtax = 0x7f0900da;

    /** @id/edit */
    public static final int edit = 0x7f090118;

    /** @id/editTextdisc */
    public static final int editTextdisc = 0x7f090119;

    /** @id/edtascity */
    public static final int edtascity = 0x7f09011b;

    /** @id/edtascontactname */
    public static final int edtascontactname = 0x7f09011c;

    /** @id/edtasphone */
    public static final int edtasphone = 0x7f09011d;

    /** @id/edtaspostcode */
    public static final int edtaspostcode = 0x7f09011e;

    /** @id/edtasstate */
    public static final int edtasstate = 0x7f09011f;

    /** @id/edtasstorename */
    public static final int edtasstorename = 0x7f090120;

    /** @id/edtasstreet1 */
    public static final int edtasstreet1 = 0x7f090121;

    /** @id/edtasstreet2 */
    public static final int edtasstreet2 = 0x7f090122;

    /** @id/edtassuburb */
    public static final int edtassuburb = 0x7f090123;

    /** @id/edtbase */
    public static final int edtbase = 0x7f090124;

    /** @id/edtdatefromday */
    public static final int edtdatefromday = 0x7f090125;

    /** @id/edtdatefromhistory */
    public static final int edtdatefromhistory = 0x7f090126;

    /** @id/edtdatetoday */
    public static final int edtdatetoday = 0x7f090127;

    /** @id/edtdatetohistory */
    public static final int edtdatetohistory = 0x7f090128;

    /** @id/edtfromtable */
    public static final int edtfromtable = 0x7f090129;

    /** @id/edtinvoiceno */
    public static final int edtinvoiceno = 0x7f09012a;

    /** @id/edtlongname */
    public static final int edtlongname = 0x7f09012b;

    /** @id/edtprdcustname */
    public static final int edtprdcustname = 0x7f09012c;

    /** @id/edtprdcustnamechgprc */
    public static final int edtprdcustnamechgprc = 0x7f09012d;

    /** @id/edtprdidchgprc */
    public static final int edtprdidchgprc = 0x7f09012e;

    /** @id/edtprice */
    public static final int edtprice = 0x7f09012f;

    /** @id/edtprintipadd */
    public static final int edtprintipadd = 0x7f090130;

    /** @id/edtprintipaddline */
    public static final int edtprintipaddline = 0x7f090131;

    /** @id/edtsaleproductsearch */
    public static final int edtsaleproductsearch = 0x7f090132;

    /** @id/edtsbcdatefromday */
    public static final int edtsbcdatefromday = 0x7f090133;

    /** @id/edtsbcdatetoday */
    public static final int edtsbcdatetoday = 0x7f090134;

    /** @id/edtshortname */
    public static final int edtshortname = 0x7f090135;

    /** @id/edtsinglenumber */
    public static final int edtsinglenumber = 0x7f090136;

    /** @id/edttaxrate */
    public static final int edttaxrate = 0x7f090137;

    /** @id/edttotable */
    public static final int edttotable = 0x7f090138;

    /** @id/edtuploadimage */
    public static final int edtuploadimage = 0x7f090139;

    /** @id/gridViewQuickKeys */
    public static final int gridViewQuickKeys = 0x7f090154;

    /** @id/gridtablename */
    public static final int gridtablename = 0x7f090155;

    /** @id/gridviewfloat */
    public static final int gridviewfloat = 0x7f090156;

    /** @id/horizontalScrollView1 */
    public static final int horizontalScrollView1 = 0x7f090160;

    /** @id/horizontalScrollViewHistory */
    public static final int horizontalScrollViewHistory = 0x7f090161;

    /** @id/imageBack */
    public static final int imageBack = 0x7f090169;

    /** @id/imageBacktttt */
    public static final int imageBacktttt = 0x7f09016a;

    /** @id/imageView */
    public static final int imageView = 0x7f09016b;

    /** @id/imageView1 */
    public static final int imageView1 = 0x7f09016c;

    /** @id/image_grid */
    public static final int image_grid = 0x7f09016d;

    /** @id/imagemenu */
    public static final int imagemenu = 0x7f09016e;

    /** @id/imgGrid */
    public static final int imgGrid = 0x7f09016f;

    /** @id/lblappset */
    public static final int lblappset = 0x7f09017b;

    /** @id/lbldashprdrpt */
    public static final int lbldashprdrpt = 0x7f09017c;

    /** @id/lbldashprdrpt1 */
    public static final int lbldashprdrpt1 = 0x7f09017d;

    /** @id/lbldashprdrptinv */
    public static final int lbldashprdrptinv = 0x7f09017e;

    /** @id/lbldashprdrptinv1 */
    public static final int lbldashprdrptinv1 = 0x7f09017f;

    /** @id/lbldashprdrptj */
    public static final int lbldashprdrptj = 0x7f090180;

    /** @id/lblhistorytext */
    public static final int lblhistorytext = 0x7f090181;

    /** @id/lblhistorytodaydate */
    public static final int lblhistorytodaydate = 0x7f090182;

    /** @id/lblprdmaintext */
    public static final int lblprdmaintext = 0x7f090183;

    /** @id/lblsalebycate111 */
    public static final int lblsalebycate111 = 0x7f090184;

    /** @id/lblsalebydate */
    public static final int lblsalebydate = 0x7f090185;

    /** @id/lblsbddate */
    public static final int lblsbddate = 0x7f090186;

    /** @id/lbltodaysale */
    public static final int lbltodaysale = 0x7f090187;

    /** @id/lbltodaysale222 */
    public static final int lbltodaysale222 = 0x7f090188;

    /** @id/linearLayout1 */
    public static final int linearLayout1 = 0x7f09018f;

    /** @id/linearLayout10 */
    public static final int linearLayout10 = 0x7f090190;

    /** @id/linearLayout11 */
    public static final int linearLayout11 = 0x7f090191;

    /** @id/linearLayout2 */
    public static final int linearLayout2 = 0x7f090192;

    /** @id/linearLayout3 */
    public static final int linearLayout3 = 0x7f090193;

    /** @id/linearLayout5 */
    public static final int linearLayout5 = 0x7f090194;

    /** @id/linearLayout6 */
    public static final int linearLayout6 = 0x7f090195;

    /** @id/linearprinter */
    public static final int linearprinter = 0x7f090196;

    /** @id/linlaimage */
    public static final int linlaimage = 0x7f090197;

    /** @id/linlay */
    public static final int linlay = 0x7f090198;

    /** @id/linlay5 */
    public static final int linlay5 = 0x7f090199;

    /** @id/linlay5cust */
    public static final int linlay5cust = 0x7f09019a;

    /** @id/linlay_back */
    public static final int linlay_back = 0x7f09019b;

    /** @id/linlay_backedit */
    public static final int linlay_backedit = 0x7f09019c;

    /** @id/linlaycatreset */
    public static final int linlaycatreset = 0x7f09019d;

    /** @id/linlayday */
    public static final int linlayday = 0x7f09019e;

    /** @id/linlayeditqty */
    public static final int linlayeditqty = 0x7f09019f;

    /** @id/linlayimport */
    public static final int linlayimport = 0x7f0901a0;

    /** @id/linlayloaddatabase */
    public static final int linlayloaddatabase = 0x7f0901a1;

    /** @id/linlaymaghghghinqk */
    public static final int linlaymaghghghinqk = 0x7f0901a2;

    /** @id/linlaymainqk */
    public static final int linlaymainqk = 0x7f0901a3;

    /** @id/linlayprdreset */
    public static final int linlayprdreset = 0x7f0901a4;

    /** @id/linlayprice */
    public static final int linlayprice = 0x7f0901a5;

    /** @id/linlayprice4545 */
    public static final int linlayprice4545 = 0x7f0901a6;

    /** @id/linlaypricertrt */
    public static final int linlaypricertrt = 0x7f0901a7;

    /** @id/linlaysalesreset */
    public static final int linlaysalesreset = 0x7f0901a8;

    /** @id/linlayupdate */
    public static final int linlayupdate = 0x7f0901a9;

    /** @id/listrowsequence */
    public static final int listrowsequence = 0x7f0901ac;

    /** @id/lv_paired_devices */
    public static final int lv_paired_devices = 0x7f0901ad;

    /** @id/lvcategory */
    public static final int lvcategory = 0x7f0901ae;

    /** @id/lvcustomerhist */
    public static final int lvcustomerhist = 0x7f0901af;

    /** @id/lvhistory */
    public static final int lvhistory = 0x7f0901b0;

    /** @id/lvprdcurrentorder */
    public static final int lvprdcurrentorder = 0x7f0901b1;

    /** @id/lvprdcurrentorderedit */
    public static final int lvprdcurrentorderedit = 0x7f0901b2;

    /** @id/lvprddisplist */
    public static final int lvprddisplist = 0x7f0901b3;

    /** @id/lvprddisplistsequence */
    public static final int lvprddisplistsequence = 0x7f0901b4;

    /** @id/lvsalesbydatedisplist */
    public static final int lvsalesbydatedisplist = 0x7f0901b5;

    /** @id/lvsbccategory */
    public static final int lvsbccategory = 0x7f0901b6;

    /** @id/lvsbcsaleslist */
    public static final int lvsbcsaleslist = 0x7f0901b7;

    /** @id/lvtodaysales */
    public static final int lvtodaysales = 0x7f0901b8;

    /** @id/new_devices */
    public static final int new_devices = 0x7f0901fa;

    /** @id/paired_devices */
    public static final int paired_devices = 0x7f09020a;

    /** @id/panelliner */
    public static final int panelliner = 0x7f09020b;

    /** @id/progress */
    public static final int progress = 0x7f090219;

    /** @id/radioButtonServer11 */
    public static final int radioButtonServer11 = 0x7f09021d;

    /** @id/radioButtonServer22 */
    public static final int radioButtonServer22 = 0x7f09021e;

    /** @id/radioButtonServer33 */
    public static final int radioButtonServer33 = 0x7f09021f;

    /** @id/radioGroup1 */
    public static final int radioGroup1 = 0x7f090220;

    /** @id/radioGroupserver */
    public static final int radioGroupserver = 0x7f090221;

    /** @id/radiodiscamount */
    public static final int radiodiscamount = 0x7f090222;

    /** @id/radiodiscpercent */
    public static final int radiodiscpercent = 0x7f090223;

    /** @id/scrollView1 */
    public static final int scrollView1 = 0x7f090236;

    /** @id/sdcardgrid */
    public static final int sdcardgrid = 0x7f090238;

    /** @id/spinascountry */
    public static final int spinascountry = 0x7f090257;

    /** @id/spinascurrency */
    public static final int spinascurrency = 0x7f090258;

    /** @id/spinbaseunit */
    public static final int spinbaseunit = 0x7f090259;

    /** @id/spinbrowsefile */
    public static final int spinbrowsefile = 0x7f09025a;

    /** @id/spincategory */
    public static final int spincategory = 0x7f09025b;

    /** @id/spinjumptopage */
    public static final int spinjumptopage = 0x7f09025c;

    /** @id/spinnerTarget */
    public static final int spinnerTarget = 0x7f09025d;

    /** @id/spinnewlinecode */
    public static final int spinnewlinecode = 0x7f09025e;

    /** @id/spinpageperrecord */
    public static final int spinpageperrecord = 0x7f09025f;

    /** @id/spinprintcutpaper */
    public static final int spinprintcutpaper = 0x7f090260;

    /** @id/spinprintmethod */
    public static final int spinprintmethod = 0x7f090261;

    /** @id/spinprintsize */
    public static final int spinprintsize = 0x7f090262;

    /** @id/spinsellcategory */
    public static final int spinsellcategory = 0x7f090263;

    /** @id/spinwaitername */
    public static final int spinwaitername = 0x7f090264;

    /** @id/tableRlkow4 */
    public static final int tableRlkow4 = 0x7f09027c;

    /** @id/tableRlkow4ee */
    public static final int tableRlkow4ee = 0x7f09027d;

    /** @id/tableRow1 */
    public static final int tableRow1 = 0x7f09027e;

    /** @id/tableRow11 */
    public static final int tableRow11 = 0x7f09027f;

    /** @id/tableRow12prd */
    public static final int tableRow12prd = 0x7f090280;

    /** @id/tableRow1inv */
    public static final int tableRow1inv = 0x7f090281;

    /** @id/tableRow2 */
    public static final int tableRow2 = 0x7f090282;

    /** @id/tableRow25 */
    public static final int tableRow25 = 0x7f090283;

    /** @id/tableRow3 */
    public static final int tableRow3 = 0x7f090284;

    /** @id/tableRow4 */
    public static final int tableRow4 = 0x7f090285;

    /** @id/tableRow85 */
    public static final int tableRow85 = 0x7f090286;

    /** @id/tahjblererRow4 */
    public static final int tahjblererRow4 = 0x7f090294;

    /** @id/text1 */
    public static final int text1 = 0x7f09029a;

    /** @id/text2 */
    public static final int text2 = 0x7f09029b;

    /** @id/text3 */
    public static final int text3 = 0x7f09029c;

    /** @id/textView00 */
    public static final int textView00 = 0x7f0902a2;

    /** @id/textView000 */
    public static final int textView000 = 0x7f0902a3;

    /** @id/textView001 */
    public static final int textView001 = 0x7f0902a4;

    /** @id/textView003 */
    public static final int textView003 = 0x7f0902a5;

    /** @id/textView1 */
    public static final int textView1 = 0x7f0902a6;

    /** @id/textView111 */
    public static final int textView111 = 0x7f0902a7;

    /** @id/textView155 */
    public static final int textView155 = 0x7f0902a8;

    /** @id/textView2 */
    public static final int textView2 = 0x7f0902a9;

    /** @id/textView222 */
    public static final int textView222 = 0x7f0902aa;

    /** @id/textView333 */
    public static final int textView333 = 0x7f0902ab;

    /** @id/textView4 */
    public static final int textView4 = 0x7f0902ac;

    /** @id/textView444 */
    public static final int textView444 = 0x7f0902ad;

    /** @id/textView5 */
    public static final int textView5 = 0x7f0902ae;

    /** @id/textView55 */
    public static final int textView55 = 0x7f0902af;

    /** @id/textView555 */
    public static final int textView555 = 0x7f0902b0;

    /** @id/textView6 */
    public static final int textView6 = 0x7f0902b1;

    /** @id/textViewASBCover */
    public static final int textViewASBCover = 0x7f0902b2;

    /** @id/textViewASBOnline */
    public static final int textViewASBOnline = 0x7f0902b3;

    /** @id/textViewASBPaper */
    public static final int textViewASBPaper = 0x7f0902b4;

    /** @id/textViewASBSlip */
    public static final int textViewASBSlip = 0x7f0902b5;

    /** @id/textViewClosed */
    public static final int textViewClosed = 0x7f0902b6;

    /** @id/textViewOpen */
    public static final int textViewOpen = 0x7f0902b7;

    /** @id/textViewmsg1 */
    public static final int textViewmsg1 = 0x7f0902b8;

    /** @id/textViewtitle1 */
    public static final int textViewtitle1 = 0x7f0902b9;

    /** @id/text_grid */
    public static final int text_grid = 0x7f0902ba;

    /** @id/texthistorycust */
    public static final int texthistorycust = 0x7f0902be;

    /** @id/texthistorydate */
    public static final int texthistorydate = 0x7f0902bf;

    /** @id/texthistorydiscttl */
    public static final int texthistorydiscttl = 0x7f0902c0;

    /** @id/texthistorygrandttl */
    public static final int texthistorygrandttl = 0x7f0902c1;

    /** @id/texthistoryreceipt */
    public static final int texthistoryreceipt = 0x7f0902c2;

    /** @id/texthistorysubttl */
    public static final int texthistorysubttl = 0x7f0902c3;

    /** @id/texthistorytaxttl */
    public static final int texthistorytaxttl = 0x7f0902c4;

    /** @id/texthistoryupload */
    public static final int texthistoryupload = 0x7f0902c5;

    /** @id/textprddispbase */
    public static final int textprddispbase = 0x7f0902cc;

    /** @id/textprddispbaseunit */
    public static final int textprddispbaseunit = 0x7f0902cd;

    /** @id/textprddispcategory */
    public static final int textprddispcategory = 0x7f0902ce;

    /** @id/textprddispeditprc */
    public static final int textprddispeditprc = 0x7f0902cf;

    /** @id/textprddispidd */
    public static final int textprddispidd = 0x7f0902d0;

    /** @id/textprddispiddseq */
    public static final int textprddispiddseq = 0x7f0902d1;

    /** @id/textprddisplongname */
    public static final int textprddisplongname = 0x7f0902d2;

    /** @id/textprddispprice */
    public static final int textprddispprice = 0x7f0902d3;

    /** @id/textprddispshortname */
    public static final int textprddispshortname = 0x7f0902d4;

    /** @id/textprddispweighttyp */
    public static final int textprddispweighttyp = 0x7f0902d5;

    /** @id/textsalesbydate */
    public static final int textsalesbydate = 0x7f0902d6;

    /** @id/textsalesbydatedisc */
    public static final int textsalesbydatedisc = 0x7f0902d7;

    /** @id/textsalesbydatereceipt */
    public static final int textsalesbydatereceipt = 0x7f0902d8;

    /** @id/textsalesbydatetax */
    public static final int textsalesbydatetax = 0x7f0902d9;

    /** @id/textsalesbydatetotal */
    public static final int textsalesbydatetotal = 0x7f0902da;

    /** @id/textslsitemname */
    public static final int textslsitemname = 0x7f0902db;

    /** @id/textslsqty */
    public static final int textslsqty = 0x7f0902dc;

    /** @id/textslssingleprice */
    public static final int textslssingleprice = 0x7f0902dd;

    /** @id/textslstotalprice */
    public static final int textslstotalprice = 0x7f0902de;

    /** @id/textviewpage */
    public static final int textviewpage = 0x7f0902df;

    /** @id/textviewsbcsubttl */
    public static final int textviewsbcsubttl = 0x7f0902e0;

    /** @id/textviewsbctaxttl */
    public static final int textviewsbctaxttl = 0x7f0902e1;

    /** @id/textviewsubttl */
    public static final int textviewsubttl = 0x7f0902e2;

    /** @id/textviewtaxttl */
    public static final int textviewtaxttl = 0x7f0902e3;

    /** @id/textviewtaxttl12 */
    public static final int textviewtaxttl12 = 0x7f0902e4;

    /** @id/textviewtaxttl123 */
    public static final int textviewtaxttl123 = 0x7f0902e5;

    /** @id/textviewtaxttl1234 */
    public static final int textviewtaxttl1234 = 0x7f0902e6;

    /** @id/textviewtaxttl412 */
    public static final int textviewtaxttl412 = 0x7f0902e7;

    /** @id/textx */
    public static final int textx = 0x7f0902e8;

    /** @id/title_new_devices */
    public static final int title_new_devices = 0x7f0902ec;

    /** @id/title_paired_devices */
    public static final int title_paired_devices = 0x7f0902ed;

    /** @id/txtTablealready */
    public static final int txtTablealready = 0x7f0902fb;

    /** @id/txtTips */
    public static final int txtTips = 0x7f0902fc;

    /** @id/txtTitle */
    public static final int txtTitle = 0x7f0902fd;

    /** @id/txtbackup */
    public static final int txtbackup = 0x7f0902fe;

    /** @id/txtexcelsample */
    public static final int txtexcelsample = 0x7f0902ff;

    /** @id/txtexcelsampleshare */
    public static final int txtexcelsampleshare = 0x7f090300;

    /** @id/txthjhjinfo */
    public static final int txthjhjinfo = 0x7f090301;

    /** @id/txthjhjtitle */
    public static final int txthjhjtitle = 0x7f090302;

    /** @id/txthoteldetail */
    public static final int txthoteldetail = 0x7f090303;

    /** @id/txtinfo */
    public static final int txtinfo = 0x7f090304;

    /** @id/txtinfodiscount */
    public static final int txtinfodiscount = 0x7f090305;

    /** @id/txtmenutitle */
    public static final int txtmenutitle = 0x7f090306;

    /** @id/txtmenutitlettttt */
    public static final int txtmenutitlettttt = 0x7f090307;

    /** @id/txtqkbase */
    public static final int txtqkbase = 0x7f090308;

    /** @id/txtqkbaseunit */
    public static final int txtqkbaseunit = 0x7f090309;

    /** @id/txtqkbtntotal */
    public static final int txtqkbtntotal = 0x7f09030a;

    /** @id/txtqkequal */
    public static final int txtqkequal = 0x7f09030b;

    /** @id/txtqkprdprice */
    public static final int txtqkprdprice = 0x7f09030c;

    /** @id/txtqkprice */
    public static final int txtqkprice = 0x7f09030d;

    /** @id/txtqkqty */
    public static final int txtqkqty = 0x7f09030e;

    /** @id/txtrestore */
    public static final int txtrestore = 0x7f09030f;

    /** @id/txtrestorefresh */
    public static final int txtrestorefresh = 0x7f090310;

    /** @id/txttablename */
    public static final int txttablename = 0x7f090311;

    /** @id/txttableoptiontitle */
    public static final int txttableoptiontitle = 0x7f090312;

    /** @id/txttitle */
    public static final int txttitle = 0x7f090313;

    /** @id/txttitlemainorder */
    public static final int txttitlemainorder = 0x7f090314;

    /** @id/txttotal */
    public static final int txttotal = 0x7f090315;

    /** @id/txttotalcur */
    public static final int txttotalcur = 0x7f090316;

    /** @id/txttotalcuredit */
    public static final int txttotalcuredit = 0x7f090317;

    /** @id/txtttl */
    public static final int txtttl = 0x7f090318;

    /** @id/txtusertype */
    public static final int txtusertype = 0x7f090319;

    /** @id/webViewresult */
    public static final int webViewresult = 0x7f090327;

    /** @id/webview */
    public static final int webview = 0x7f090328;
  }

  /** Layout resources. */
  public static final class layout {
    private layout() {}

    /** @layout/activity_devicelist */
    public static final int activity_devicelist = 0x7f0c001c;

    /** @layout/activity_main */
    public static final int activity_main = 0x7f0c001d;

    /** @layout/activity_productdisplay */
    public static final int activity_productdisplay = 0x7f0c001e;

    /** @layout/activity_tableoptions */
    public static final int activity_tableoptions = 0x7f0c001f;

    /** @layout/activity_tablesettings */
    public static final int activity_tablesettings = 0x7f0c0020;

    /** @layout/applicationsetting_layout */
    public static final int applicationsetting_layout = 0x7f0c0021;

    /** @layout/billdisplayrow */
    public static final int billdisplayrow = 0x7f0c0022;

    /** @layout/billlistview */
    public static final int billlistview = 0x7f0c0023;

    /** @layout/billreceipt */
    public static final int billreceipt = 0x7f0c0024;

    /** @layout/bottomsheet */
    public static final int bottomsheet = 0x7f0c0025;

    /** @layout/bt_main */
    public static final int bt_main = 0x7f0c0026;

    /** @layout/bt_mainimin */
    public static final int bt_mainimin = 0x7f0c0027;

    /** @layout/categoryhorizontallist */
    public static final int categoryhorizontallist = 0x7f0c0028;

    /** @layout/categoryhorizontallistprd */
    public static final int categoryhorizontallistprd = 0x7f0c0029;

    /** @layout/changeweighttypedialog */
    public static final int changeweighttypedialog = 0x7f0c002a;

    /** @layout/currentsellprdlist */
    public static final int currentsellprdlist = 0x7f0c002b;

    /** @layout/custom_spinner_list */
    public static final int custom_spinner_list = 0x7f0c002d;

    /** @layout/customdialog */
    public static final int customdialog = 0x7f0c002e;

    /** @layout/customer_spinner */
    public static final int customer_spinner = 0x7f0c002f;

    /** @layout/dbbackup */
    public static final int dbbackup = 0x7f0c0030;

    /** @layout/design_gridnew */
    public static final int design_gridnew = 0x7f0c0033;

    /** @layout/device_list */
    public static final int device_list = 0x7f0c0041;

    /** @layout/device_name */
    public static final int device_name = 0x7f0c0042;

    /** @layout/dialog_currentorder */
    public static final int dialog_currentorder = 0x7f0c0043;

    /** @layout/discountdialog */
    public static final int discountdialog = 0x7f0c0044;

    /** @layout/editcurrentorder */
    public static final int editcurrentorder = 0x7f0c0045;

    /** @layout/editcurrentsellprdlist */
    public static final int editcurrentsellprdlist = 0x7f0c0046;

    /** @layout/excelsample */
    public static final int excelsample = 0x7f0c0047;

    /** @layout/generatebill */
    public static final int generatebill = 0x7f0c0048;

    /** @layout/gridimagetext */
    public static final int gridimagetext = 0x7f0c0049;

    /** @layout/history */
    public static final int history = 0x7f0c004a;

    /** @layout/historylist */
    public static final int historylist = 0x7f0c004b;

    /** @layout/list */
    public static final int list = 0x7f0c004c;

    /** @layout/main */
    public static final int main = 0x7f0c004d;

    /** @layout/mainprint */
    public static final int mainprint = 0x7f0c004e;

    /** @layout/prddisplaylist */
    public static final int prddisplaylist = 0x7f0c0089;

    /** @layout/prddisplaylistsequence */
    public static final int prddisplaylistsequence = 0x7f0c008a;

    /** @layout/prddisplayprcchglist */
    public static final int prddisplayprcchglist = 0x7f0c008b;

    /** @layout/prdsequencelayout */
    public static final int prdsequencelayout = 0x7f0c008c;

    /** @layout/print_dialog */
    public static final int print_dialog = 0x7f0c008d;

    /** @layout/productsetting_layout */
    public static final int productsetting_layout = 0x7f0c008e;

    /** @layout/productsmain */
    public static final int productsmain = 0x7f0c008f;

    /** @layout/productspriceeditlist */
    public static final int productspriceeditlist = 0x7f0c0090;

    /** @layout/resetlay */
    public static final int resetlay = 0x7f0c0091;

    /** @layout/resultchart */
    public static final int resultchart = 0x7f0c0092;

    /** @layout/resultchartbill */
    public static final int resultchartbill = 0x7f0c0093;

    /** @layout/salesbycategory */
    public static final int salesbycategory = 0x7f0c0094;

    /** @layout/salesbycategoryprd */
    public static final int salesbycategoryprd = 0x7f0c0095;

    /** @layout/salesbydate */
    public static final int salesbydate = 0x7f0c0096;

    /** @layout/salesbydatedisplaylist */
    public static final int salesbydatedisplaylist = 0x7f0c0097;

    /** @layout/salesbymonth */
    public static final int salesbymonth = 0x7f0c0098;

    /** @layout/salesbymonthprd */
    public static final int salesbymonthprd = 0x7f0c0099;

    /** @layout/selectproductimage */
    public static final int selectproductimage = 0x7f0c009d;

    /** @layout/setupprinter */
    public static final int setupprinter = 0x7f0c009e;

    /** @layout/spinner */
    public static final int spinner = 0x7f0c009f;

    /** @layout/spinnertitle */
    public static final int spinnertitle = 0x7f0c00a0;

    /** @layout/splash */
    public static final int splash = 0x7f0c00a1;

    /** @layout/tablehistorylist */
    public static final int tablehistorylist = 0x7f0c00a3;

    /** @layout/tablenamerow */
    public static final int tablenamerow = 0x7f0c00a4;

    /** @layout/tableorderallbill */
    public static final int tableorderallbill = 0x7f0c00a5;

    /** @layout/usb_main */
    public static final int usb_main = 0x7f0c00b5;

    /** @layout/wifi_main */
    public static final int wifi_main = 0x7f0c00b6;
  }

  /** String resources. */
  public static final class string {
    private string() {}

    /** @string/activity_devicelist_button_scan */
    public static final int activity_devicelist_button_scan = 0x7f0e001b;

    /** @string/activity_devicelist_get_device_err */
    public static final int activity_devicelist_get_device_err = 0x7f0e001c;

    /** @string/activity_devicelist_none_paired */
    public static final int activity_devicelist_none_paired = 0x7f0e001d;

    /** @string/activity_devicelist_scanning */
    public static final int activity_devicelist_scanning = 0x7f0e001e;

    /** @string/activity_devicelist_select_device */
    public static final int activity_devicelist_select_device = 0x7f0e001f;

    /** @string/activity_devicelist_title_other_devices */
    public static final int activity_devicelist_title_other_devices = 0x7f0e0020;

    /** @string/activity_devicelist_title_paired_devices */
    public static final int activity_devicelist_title_paired_devices = 0x7f0e0021;

    /** @string/activity_main_bold */
    public static final int activity_main_bold = 0x7f0e0022;

    /** @string/activity_main_connect_usb_printer */
    public static final int activity_main_connect_usb_printer = 0x7f0e0023;

    /** @string/activity_main_connected */
    public static final int activity_main_connected = 0x7f0e0024;

    /** @string/activity_main_connecterr */
    public static final int activity_main_connecterr = 0x7f0e0025;

    /** @string/activity_main_heightsize */
    public static final int activity_main_heightsize = 0x7f0e0026;

    /** @string/activity_main_heightwidthsize */
    public static final int activity_main_heightwidthsize = 0x7f0e0027;

    /** @string/activity_main_minifront */
    public static final int activity_main_minifront = 0x7f0e0028;

    /** @string/activity_main_originalsize */
    public static final int activity_main_originalsize = 0x7f0e0029;

    /** @string/activity_main_scan_error */
    public static final int activity_main_scan_error = 0x7f0e002a;

    /** @string/activity_main_scan_success */
    public static final int activity_main_scan_success = 0x7f0e002b;

    /** @string/activity_main_tips */
    public static final int activity_main_tips = 0x7f0e002c;

    /** @string/activity_main_underline */
    public static final int activity_main_underline = 0x7f0e002d;

    /** @string/activity_main_widthsize */
    public static final int activity_main_widthsize = 0x7f0e002e;

    /** @string/activity_wifi_btncancel */
    public static final int activity_wifi_btncancel = 0x7f0e002f;

    /** @string/activity_wifi_btnconnect */
    public static final int activity_wifi_btnconnect = 0x7f0e0030;

    /** @string/activity_wifi_ip */
    public static final int activity_wifi_ip = 0x7f0e0031;

    /** @string/activity_wifi_lblipaddress */
    public static final int activity_wifi_lblipaddress = 0x7f0e0032;

    /** @string/activity_wifi_lblport */
    public static final int activity_wifi_lblport = 0x7f0e0033;

    /** @string/activity_wifi_noIP */
    public static final int activity_wifi_noIP = 0x7f0e0034;

    /** @string/activity_wifi_port */
    public static final int activity_wifi_port = 0x7f0e0035;

    /** @string/align_spinner */
    public static final int align_spinner = 0x7f0e0036;

    /** @string/allow */
    public static final int allow = 0x7f0e0037;

    /** @string/allowpermission */
    public static final int allowpermission = 0x7f0e0038;

    /** @string/app_name */
    public static final int app_name = 0x7f0e0039;

    /** @string/area_spinner */
    public static final int area_spinner = 0x7f0e003b;

    /** @string/baseunit_spinner */
    public static final int baseunit_spinner = 0x7f0e003c;

    /** @string/browsefile */
    public static final int browsefile = 0x7f0e003f;

    /** @string/cancel */
    public static final int cancel = 0x7f0e0040;

    /** @string/category_spinner */
    public static final int category_spinner = 0x7f0e0041;

    /** @string/country_spinner */
    public static final int country_spinner = 0x7f0e0047;

    /** @string/currency_spinner */
    public static final int currency_spinner = 0x7f0e0048;

    /** @string/font_spinner */
    public static final int font_spinner = 0x7f0e004d;

    /** @string/jumppage_spinner */
    public static final int jumppage_spinner = 0x7f0e0051;

    /** @string/none_found */
    public static final int none_found = 0x7f0e0089;

    /** @string/none_paired */
    public static final int none_paired = 0x7f0e008a;

    /** @string/pagerecord_spinner */
    public static final int pagerecord_spinner = 0x7f0e008b;

    /** @string/permisscancel */
    public static final int permisscancel = 0x7f0e0091;

    /** @string/permissionmsg */
    public static final int permissionmsg = 0x7f0e0092;

    /** @string/pincode_spinner */
    public static final int pincode_spinner = 0x7f0e0093;

    /** @string/printcut_spinner */
    public static final int printcut_spinner = 0x7f0e0094;

    /** @string/printline_spinner */
    public static final int printline_spinner = 0x7f0e0095;

    /** @string/printmethod_spinner */
    public static final int printmethod_spinner = 0x7f0e0096;

    /** @string/printsize_spinner */
    public static final int printsize_spinner = 0x7f0e0097;

    /** @string/prnm_spinner */
    public static final int prnm_spinner = 0x7f0e0098;

    /** @string/scanning */
    public static final int scanning = 0x7f0e0099;

    /** @string/select_device */
    public static final int select_device = 0x7f0e009b;

    /** @string/vendor_spinner */
    public static final int vendor_spinner = 0x7f0e00a0;
  }

  /** Style resources. */
  public static final class style {
    private style() {}

    /** @style/ButtonText */
    public static final int ButtonText = 0x7f0f00e4;

    /** @style/DialogAnimation.2 */
    public static final int DialogAnimation_2 = 0x7f0f00e8;

    /** @style/DialogAnimation.25 */
    public static final int DialogAnimation_25 = 0x7f0f00e9;

    /** @style/TableOrderPOS */
    public static final int TableOrderPOS = 0x7f0f0129;
  }

  /** XML resources. */
  public static final class xml {
    private xml() {}

    /** @xml/provider_paths */
    public static final int provider_paths = 0x7f110000;
  }
}
