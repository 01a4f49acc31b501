/*
 * Holds 2005 named int constants and nothing else: no methods run and no state changes, so callers
 * only read values. The values start at 2131296256 and rise by one per field down to 2131298260.
 * Names that differ only in case or separator are separate fields with separate values.
 */
package com.evlarix.astrolabe;

/**
 * The class is final and its only constructor is private, so it can be neither subclassed nor
 * instantiated. Its fields are reached statically, as R$id.ALT. Each field is a static final int
 * set from a literal, which makes it a constant variable under the Java language rules. Code that
 * reads one gets the value fixed when that code was compiled, and can use it as a switch case
 * label.
 */
public final class R$id {
  /**
   * Base of the run: each later field is one more than the field above it. A field's value is
   * therefore 2131296256 plus its position from zero. ALT is position 0, and bottom, at
   * 2131296421, is position 165.
   */
  public static final int ALT = 2131296256;

  public static final int BLOCK = 2131296257;

  public static final int BOTH = 2131296258;

  /**
   * BOTTOM (2131296259) and the lowercase bottom (2131296421) are different constants. Passing one
   * where the other is meant yields a different id rather than an error. The same holds for
   * LEFT/left, RIGHT/right, TOP/top and NONE/none.
   */
  public static final int BOTTOM = 2131296259;

  public static final int BOTTOM_END = 2131296260;

  public static final int BOTTOM_START = 2131296261;

  /**
   * Names are listed in character-code order, so uppercase letters sort before lowercase. That is
   * why Backward follows BOTTOM_START, and why Translate (2131296296) comes just before accelerate
   * (2131296297).
   */
  public static final int Backward = 2131296262;

  public static final int CTRL = 2131296263;

  public static final int Clear = 2131296264;

  public static final int CustomerServiceLayout = 2131296265;

  public static final int FUNCTION = 2131296266;

  public static final int FixedBehind = 2131296267;

  public static final int FixedFront = 2131296268;

  public static final int Forward = 2131296269;

  public static final int LB = 2131296270;

  public static final int LEFT = 2131296271;

  public static final int LT = 2131296272;

  public static final int META = 2131296273;

  public static final int MatchLayout = 2131296274;

  public static final int NONE = 2131296275;

  public static final int NORMAL = 2131296276;

  public static final int NO_DEBUG = 2131296277;

  public static final int ONCE = 2131296278;

  public static final int RB = 2131296279;

  public static final int RESTART = 2131296280;

  public static final int REVERSE = 2131296281;

  public static final int RIGHT = 2131296282;

  public static final int RT = 2131296283;

  public static final int SELECT = 2131296284;

  public static final int SHIFT = 2131296285;

  public static final int SHOW_ALL = 2131296286;

  public static final int SHOW_PATH = 2131296287;

  public static final int SHOW_PROGRESS = 2131296288;

  public static final int SYM = 2131296289;

  public static final int Scale = 2131296290;

  public static final int SurfaceView = 2131296291;

  public static final int TOP = 2131296292;

  public static final int TOP_END = 2131296293;

  public static final int TOP_START = 2131296294;

  public static final int TRIANGLE = 2131296295;

  public static final int Translate = 2131296296;

  public static final int accelerate = 2131296297;

  public static final int accessibility_action_clickable_span = 2131296298;

  /**
   * The numbered suffixes sort as text, not as numbers. accessibility_custom_action_1 is
   * 2131296300, _10 is 2131296301 and _2 is 2131296311, so a value cannot be found from the suffix
   * by arithmetic.
   */
  public static final int accessibility_custom_action_0 = 2131296299;

  public static final int accessibility_custom_action_1 = 2131296300;

  public static final int accessibility_custom_action_10 = 2131296301;

  public static final int accessibility_custom_action_11 = 2131296302;

  public static final int accessibility_custom_action_12 = 2131296303;

  public static final int accessibility_custom_action_13 = 2131296304;

  public static final int accessibility_custom_action_14 = 2131296305;

  public static final int accessibility_custom_action_15 = 2131296306;

  public static final int accessibility_custom_action_16 = 2131296307;

  public static final int accessibility_custom_action_17 = 2131296308;

  public static final int accessibility_custom_action_18 = 2131296309;

  public static final int accessibility_custom_action_19 = 2131296310;

  public static final int accessibility_custom_action_2 = 2131296311;

  public static final int accessibility_custom_action_20 = 2131296312;

  public static final int accessibility_custom_action_21 = 2131296313;

  public static final int accessibility_custom_action_22 = 2131296314;

  public static final int accessibility_custom_action_23 = 2131296315;

  public static final int accessibility_custom_action_24 = 2131296316;

  public static final int accessibility_custom_action_25 = 2131296317;

  public static final int accessibility_custom_action_26 = 2131296318;

  public static final int accessibility_custom_action_27 = 2131296319;

  public static final int accessibility_custom_action_28 = 2131296320;

  public static final int accessibility_custom_action_29 = 2131296321;

  public static final int accessibility_custom_action_3 = 2131296322;

  public static final int accessibility_custom_action_30 = 2131296323;

  public static final int accessibility_custom_action_31 = 2131296324;

  public static final int accessibility_custom_action_4 = 2131296325;

  public static final int accessibility_custom_action_5 = 2131296326;

  public static final int accessibility_custom_action_6 = 2131296327;

  public static final int accessibility_custom_action_7 = 2131296328;

  public static final int accessibility_custom_action_8 = 2131296329;

  public static final int accessibility_custom_action_9 = 2131296330;

  public static final int action0 = 2131296331;

  public static final int actionDown = 2131296332;

  public static final int actionDownUp = 2131296333;

  public static final int actionLayout = 2131296334;

  public static final int actionLayoutImg = 2131296335;

  public static final int actionLayoutWord = 2131296336;

  public static final int actionUp = 2131296337;

  public static final int action_bar = 2131296338;

  public static final int action_bar_activity_content = 2131296339;

  public static final int action_bar_container = 2131296340;

  public static final int action_bar_root = 2131296341;

  public static final int action_bar_spinner = 2131296342;

  public static final int action_bar_subtitle = 2131296343;

  public static final int action_bar_title = 2131296344;

  public static final int action_container = 2131296345;

  public static final int action_context_bar = 2131296346;

  public static final int action_divider = 2131296347;

  public static final int action_image = 2131296348;

  public static final int action_layout = 2131296349;

  public static final int action_menu_divider = 2131296350;

  public static final int action_menu_presenter = 2131296351;

  public static final int action_mode_bar = 2131296352;

  public static final int action_mode_bar_stub = 2131296353;

  public static final int action_mode_close_button = 2131296354;

  public static final int action_text = 2131296355;

  public static final int actions = 2131296356;

  public static final int activity_chooser_view_content = 2131296357;

  public static final int ad_full_id = 2131296358;

  public static final int ad_small_id = 2131296359;

  public static final int ad_time = 2131296360;

  public static final int add = 2131296361;

  public static final int ageLayout = 2131296362;

  public static final int ageToggle = 2131296363;

  public static final int agreement = 2131296364;

  public static final int alertTitle = 2131296365;

  public static final int aligned = 2131296366;

  public static final int all = 2131296367;

  public static final int allStates = 2131296368;

  public static final int all_level = 2131296369;

  public static final int always = 2131296370;

  public static final int ancher = 2131296371;

  public static final int anchorAvator = 2131296372;

  public static final int androidx_window_activity_scope = 2131296373;

  public static final int anim_action = 2131296374;

  public static final int anim_card = 2131296375;

  public static final int animateToEnd = 2131296376;

  public static final int animateToStart = 2131296377;

  public static final int antiClockwise = 2131296378;

  public static final int anticipate = 2131296379;

  public static final int anyu1 = 2131296380;

  public static final int anyu2 = 2131296381;

  public static final int anyuLayout = 2131296382;

  public static final int app_bar_layout = 2131296383;

  public static final int app_video_brightness = 2131296384;

  public static final int app_video_brightness_box = 2131296385;

  public static final int app_video_brightness_icon = 2131296386;

  public static final int arc = 2131296387;

  public static final int asConfigured = 2131296388;

  public static final int askDot = 2131296389;

  public static final int askGuideLayout = 2131296390;

  public static final int askLayout = 2131296391;

  public static final int astroLayout = 2131296392;

  public static final int astroView = 2131296393;

  public static final int async = 2131296394;

  public static final int attention_null_tip = 2131296395;

  public static final int audioLayout = 2131296396;

  public static final int auto = 2131296397;

  public static final int autoComplete = 2131296398;

  public static final int autoCompleteToEnd = 2131296399;

  public static final int autoCompleteToStart = 2131296400;

  public static final int auto_focus = 2131296401;

  public static final int avatar = 2131296402;

  /**
   * avatarLayout (2131296403) and avatar_layout (2131296404) are adjacent but distinct. Code that
   * looks one up by value must use the exact spelling, underscore included.
   */
  public static final int avatarLayout = 2131296403;

  public static final int avatar_layout = 2131296404;

  public static final int avator = 2131296405;

  public static final int back = 2131296406;

  public static final int backIv = 2131296407;

  public static final int backLayout = 2131296408;

  public static final int back_tiny = 2131296409;

  public static final int background = 2131296410;

  public static final int balance = 2131296411;

  public static final int banner = 2131296412;

  public static final int bannerLayout = 2131296413;

  public static final int barrier = 2131296414;

  public static final int baseline = 2131296415;

  public static final int beginOnFirstDraw = 2131296416;

  public static final int beginning = 2131296417;

  public static final int bestChoice = 2131296418;

  public static final int bg = 2131296419;

  public static final int blocking = 2131296420;

  public static final int bottom = 2131296421;

  public static final int bottomLayout = 2131296422;

  public static final int bottomLine = 2131296423;

  public static final int bottom_line = 2131296424;

  public static final int bottom_mongolia = 2131296425;

  public static final int bottom_nar_bar = 2131296426;

  public static final int bottom_progressbar = 2131296427;

  public static final int bottom_sheet = 2131296428;

  public static final int bounce = 2131296429;

  public static final int bounceBoth = 2131296430;

  public static final int bounceEnd = 2131296431;

  public static final int bounceStart = 2131296432;

  public static final int btnAsk = 2131296433;

  public static final int btnBack = 2131296434;

  public static final int btnBind = 2131296435;

  public static final int btnCheck = 2131296436;

  public static final int btnCommit = 2131296437;

  public static final int btnExchangePhone = 2131296438;

  public static final int btnLogOut = 2131296439;

  public static final int btnOk = 2131296440;

  public static final int btn_action = 2131296441;

  public static final int btn_ask = 2131296442;

  public static final int btn_ban = 2131296443;

  public static final int btn_call_off = 2131296444;

  public static final int btn_call_on = 2131296445;

  public static final int btn_callh_off = 2131296446;

  public static final int btn_calling_chat = 2131296447;

  public static final int btn_calling_off = 2131296448;

  public static final int btn_calling_playtype = 2131296449;

  public static final int btn_calling_speaktype = 2131296450;

  public static final int btn_cancel = 2131296451;

  public static final int btn_cece = 2131296452;

  public static final int btn_certify = 2131296453;

  public static final int btn_commit = 2131296454;

  public static final int btn_confirm = 2131296455;

  public static final int btn_consult = 2131296456;

  public static final int btn_continue = 2131296457;

  public static final int btn_dice = 2131296458;

  public static final int btn_follow = 2131296459;

  public static final int btn_follow_action = 2131296460;

  public static final int btn_go = 2131296461;

  public static final int btn_goeva = 2131296462;

  public static final int btn_know = 2131296463;

  public static final int btn_limit = 2131296464;

  public static final int btn_nothing_img_refresh = 2131296465;

  public static final int btn_ok = 2131296466;

  public static final int btn_pay = 2131296467;

  public static final int btn_q_history = 2131296468;

  public static final int btn_refresh = 2131296469;

  public static final int btn_reward = 2131296470;

  public static final int btn_save = 2131296471;

  public static final int btn_start = 2131296472;

  public static final int btn_tip_off = 2131296473;

  public static final int btn_yes = 2131296474;

  public static final int buttonLayout = 2131296475;

  public static final int buttonPanel = 2131296476;

  public static final int button_area = 2131296477;

  public static final int cache_measures = 2131296478;

  public static final int callMeasure = 2131296479;

  public static final int cancel = 2131296480;

  public static final int cancelImg = 2131296481;

  public static final int cancel_action = 2131296482;

  public static final int cancel_button = 2131296483;

  public static final int card = 2131296484;

  public static final int cardLayout = 2131296485;

  public static final int cardPosition1 = 2131296486;

  public static final int cardPosition2 = 2131296487;

  public static final int cardPosition3 = 2131296488;

  public static final int carryVelocity = 2131296489;

  public static final int cbSimple = 2131296490;

  public static final int cbSystem = 2131296491;

  public static final int cbTraditional = 2131296492;

  public static final int cb_agreement = 2131296493;

  public static final int cb_black = 2131296494;

  public static final int cb_focus = 2131296495;

  public static final int cb_magic = 2131296496;

  public static final int cb_original = 2131296497;

  public static final int center = 2131296498;

  public static final int centerCrop = 2131296499;

  public static final int centerInside = 2131296500;

  public static final int center_horizontal = 2131296501;

  public static final int center_vertical = 2131296502;

  public static final int chain = 2131296503;

  public static final int chain2 = 2131296504;

  public static final int chains = 2131296505;

  public static final int channelLayout = 2131296506;

  public static final int chatLayout = 2131296507;

  public static final int chat_attention_recyclerview = 2131296508;

  public static final int chat_live_recycler = 2131296509;

  public static final int check = 2131296510;

  /**
   * checkBox (2131296511) and checkbox (2131296512) differ only in the case of one letter, and
   * their values differ by one.
   */
  public static final int checkBox = 2131296511;

  public static final int checkbox = 2131296512;

  public static final int checked = 2131296513;

  public static final int chevron = 2131296514;

  public static final int chip = 2131296515;

  public static final int chip1 = 2131296516;

  public static final int chip2 = 2131296517;

  public static final int chip3 = 2131296518;

  public static final int chip_group = 2131296519;

  public static final int chronometer = 2131296520;

  public static final int circle_center = 2131296521;

  public static final int civ = 2131296522;

  public static final int civAvatar = 2131296523;

  public static final int civChatHead = 2131296524;

  public static final int civHead = 2131296525;

  public static final int civHomeHead = 2131296526;

  public static final int civLeftHead = 2131296527;

  public static final int civReplyHead = 2131296528;

  public static final int civRightHead = 2131296529;

  public static final int civ_answer_avatar = 2131296530;

  public static final int civ_avatar = 2131296531;

  public static final int civ_cahting_avatar_of_user = 2131296532;

  public static final int civ_follow_avatar = 2131296533;

  public static final int civ_head = 2131296534;

  public static final int civ_rank = 2131296535;

  public static final int clBottom = 2131296536;

  public static final int clChat = 2131296537;

  public static final int clContainer = 2131296538;

  public static final int clResponse = 2131296539;

  public static final int cl_root = 2131296540;

  public static final int clearSetting = 2131296541;

  public static final int clear_text = 2131296542;

  public static final int clip_horizontal = 2131296543;

  public static final int clip_vertical = 2131296544;

  public static final int clockwise = 2131296545;

  public static final int close = 2131296546;

  public static final int closeLayout = 2131296547;

  public static final int closest = 2131296548;

  public static final int collapseActionView = 2131296549;

  public static final int column = 2131296550;

  public static final int column_reverse = 2131296551;

  public static final int compress = 2131296552;

  public static final int confirm = 2131296553;

  public static final int confirm_button = 2131296554;

  public static final int constraint = 2131296555;

  public static final int constraintLayout = 2131296556;

  public static final int container = 2131296557;

  public static final int container_layout = 2131296558;

  public static final int content = 2131296559;

  public static final int contentLayout = 2131296560;

  public static final int contentPanel = 2131296561;

  public static final int contiguous = 2131296562;

  public static final int continuousVelocity = 2131296563;

  public static final int controllerView = 2131296564;

  public static final int controls_shadow = 2131296565;

  public static final int controls_wrapper = 2131296566;

  public static final int coordinator = 2131296567;

  public static final int coordinatorLayout = 2131296568;

  public static final int cos = 2131296569;

  public static final int countLayout = 2131296570;

  public static final int countWord = 2131296571;

  public static final int counterclockwise = 2131296572;

  public static final int couponDot = 2131296573;

  public static final int cover = 2131296574;

  public static final int coverLayout = 2131296575;

  public static final int current = 2131296576;

  public static final int currentState = 2131296577;

  public static final int custom = 2131296578;

  public static final int customPanel = 2131296579;

  public static final int customToggle = 2131296580;

  public static final int custom_dialog_text_view = 2131296581;

  public static final int cut = 2131296582;

  public static final int dataLayout = 2131296583;

  public static final int date_picker_actions = 2131296584;

  public static final int day = 2131296585;

  public static final int decelerate = 2131296586;

  public static final int decelerateAndComplete = 2131296587;

  public static final int decode = 2131296588;

  public static final int decode_failed = 2131296589;

  public static final int decode_succeeded = 2131296590;

  public static final int decor_content_parent = 2131296591;

  public static final int default_activity_button = 2131296592;

  public static final int default_star = 2131296593;

  public static final int deltaRelative = 2131296594;

  public static final int dependency_ordering = 2131296595;

  public static final int desc = 2131296596;

  public static final int descRating = 2131296597;

  public static final int design_bottom_sheet = 2131296598;

  public static final int design_menu_item_action_area = 2131296599;

  public static final int design_menu_item_action_area_stub = 2131296600;

  public static final int design_menu_item_text = 2131296601;

  public static final int design_navigation_view = 2131296602;

  public static final int detail = 2131296603;

  public static final int dialog_button = 2131296604;

  public static final int dimensions = 2131296605;

  public static final int direct = 2131296606;

  public static final int disable = 2131296607;

  public static final int disableHome = 2131296608;

  public static final int disableIntraAutoTransition = 2131296609;

  public static final int disablePostScroll = 2131296610;

  public static final int disableScroll = 2131296611;

  public static final int disjoint = 2131296612;

  public static final int disposable = 2131296613;

  public static final int divider = 2131296614;

  public static final int divider_line = 2131296615;

  public static final int dontuse = 2131296616;

  public static final int dot = 2131296617;

  public static final int doubleRipple = 2131296618;

  public static final int dragAnticlockwise = 2131296619;

  public static final int dragClockwise = 2131296620;

  public static final int dragDown = 2131296621;

  public static final int dragEnd = 2131296622;

  public static final int dragLeft = 2131296623;

  public static final int dragRight = 2131296624;

  public static final int dragStart = 2131296625;

  public static final int dragUp = 2131296626;

  public static final int dropdown_menu = 2131296627;

  public static final int durationLayout = 2131296628;

  public static final int duration_image_tip = 2131296629;

  public static final int duration_progressbar = 2131296630;

  public static final int easeIn = 2131296631;

  public static final int easeInOut = 2131296632;

  public static final int easeOut = 2131296633;

  public static final int east = 2131296634;

  public static final int easy_alert_dialog_layout = 2131296635;

  public static final int easy_dialog_btn_divide_view = 2131296636;

  public static final int easy_dialog_list_view = 2131296637;

  public static final int easy_dialog_message_2 = 2131296638;

  public static final int easy_dialog_message_text_view = 2131296639;

  public static final int easy_dialog_negative_btn = 2131296640;

  public static final int easy_dialog_positive_btn = 2131296641;

  public static final int easy_dialog_title_button = 2131296642;

  public static final int easy_dialog_title_text_view = 2131296643;

  public static final int easy_dialog_title_view = 2131296644;

  public static final int easy_progress_bar = 2131296645;

  public static final int easy_progress_dialog_message = 2131296646;

  public static final int editLayout = 2131296647;

  public static final int edit_content = 2131296648;

  public static final int edit_mark_clean = 2131296649;

  public static final int edit_mark_clean_editor = 2131296650;

  public static final int edit_mark_editor = 2131296651;

  public static final int edit_query = 2131296652;

  public static final int edit_tip_off = 2131296653;

  public static final int editor_mark = 2131296654;

  public static final int edt_content = 2131296655;

  public static final int edt_custom = 2131296656;

  public static final int elastic = 2131296657;

  public static final int emoj_tab_view = 2131296658;

  public static final int emoj_tab_view_container = 2131296659;

  public static final int emojiLayout = 2131296660;

  public static final int emptyFollowLayout = 2131296661;

  public static final int emptyLayout = 2131296662;

  public static final int empty_view_button = 2131296663;

  public static final int empty_view_detail = 2131296664;

  public static final int empty_view_loading = 2131296665;

  public static final int empty_view_title = 2131296666;

  public static final int encode_failed = 2131296667;

  public static final int encode_succeeded = 2131296668;

  public static final int end = 2131296669;

  public static final int endToStart = 2131296670;

  public static final int end_padder = 2131296671;

  public static final int enterAlways = 2131296672;

  public static final int enterAlwaysCollapsed = 2131296673;

  public static final int enterLayout = 2131296674;

  public static final int ephemerisLayout = 2131296675;

  public static final int errorView = 2131296676;

  public static final int erweima = 2131296677;

  public static final int etCode = 2131296678;

  public static final int etContent = 2131296679;

  public static final int etEmail = 2131296680;

  public static final int etIntro = 2131296681;

  public static final int etLine = 2131296682;

  public static final int etMark = 2131296683;

  public static final int etName = 2131296684;

  public static final int etPhone = 2131296685;

  public static final int etPlace = 2131296686;

  public static final int etReply = 2131296687;

  public static final int etWechat = 2131296688;

  public static final int et_code = 2131296689;

  public static final int et_content = 2131296690;

  public static final int et_input = 2131296691;

  public static final int et_name = 2131296692;

  public static final int et_number = 2131296693;

  public static final int et_qa = 2131296694;

  public static final int evaLayout = 2131296695;

  public static final int exitUntilCollapsed = 2131296696;

  public static final int expand = 2131296697;

  public static final int expand_activities_button = 2131296698;

  public static final int expanded_menu = 2131296699;

  public static final int explainLayout = 2131296700;

  public static final int fade = 2131296701;

  public static final int fansLayout = 2131296702;

  public static final int fans_level = 2131296703;

  public static final int fbLayout = 2131296704;

  public static final int feedback = 2131296705;

  public static final int female = 2131296706;

  public static final int fill = 2131296707;

  public static final int fill_horizontal = 2131296708;

  public static final int fill_vertical = 2131296709;

  public static final int filled = 2131296710;

  public static final int finish = 2131296711;

  public static final int first_image = 2131296712;

  public static final int fitCenter = 2131296713;

  public static final int fitToContents = 2131296714;

  public static final int fixed = 2131296715;

  public static final int flKeys = 2131296716;

  public static final int flVideo = 2131296717;

  public static final int fl_tag = 2131296718;

  public static final int fl_zxing_container = 2131296719;

  public static final int flex_end = 2131296720;

  public static final int flex_start = 2131296721;

  public static final int flip = 2131296722;

  public static final int float_action_button = 2131296723;

  public static final int floating = 2131296724;

  public static final int floating_decor = 2131296725;

  public static final int folder_list = 2131296726;

  public static final int followLayout = 2131296727;

  public static final int fontTab = 2131296728;

  public static final int footer_layout = 2131296729;

  public static final int forever = 2131296730;

  public static final int fortuneRemind = 2131296731;

  public static final int fortuneToggle = 2131296732;

  public static final int fortuneView = 2131296733;

  public static final int fragment_container = 2131296734;

  public static final int fragment_container_view_tag = 2131296735;

  public static final int frameLayout = 2131296736;

  public static final int frost = 2131296737;

  public static final int full_id = 2131296738;

  public static final int fullscreen = 2131296739;

  public static final int functionContent = 2131296740;

  public static final int gapView = 2131296741;

  public static final int genderGroup = 2131296742;

  public static final int ghost_view = 2131296743;

  public static final int ghost_view_holder = 2131296744;

  public static final int glide_custom_view_target_tag = 2131296745;

  public static final int glide_tag = 2131296746;

  public static final int gone = 2131296747;

  public static final int gradeLayout = 2131296748;

  public static final int graph = 2131296749;

  public static final int graph_wrap = 2131296750;

  public static final int group_divider = 2131296751;

  public static final int group_list_item_accessoryView = 2131296752;

  public static final int group_list_item_detailTextView = 2131296753;

  public static final int group_list_item_holder_after_title = 2131296754;

  public static final int group_list_item_holder_before_accessory = 2131296755;

  public static final int group_list_item_imageView = 2131296756;

  public static final int group_list_item_textView = 2131296757;

  public static final int group_list_item_tips_dot = 2131296758;

  public static final int group_list_item_tips_new = 2131296759;

  public static final int group_list_section_header_textView = 2131296760;

  public static final int grouping = 2131296761;

  public static final int groups = 2131296762;

  public static final int gt_access_agree_btn = 2131296763;

  public static final int gt_access_disagree_btn = 2131296764;

  public static final int gt_one_login_auth_dialog_content = 2131296765;

  public static final int gt_one_login_auth_dialog_title = 2131296766;

  public static final int gt_one_login_check = 2131296767;

  public static final int gt_one_login_check_wrapper = 2131296768;

  public static final int gt_one_login_login_tv = 2131296769;

  public static final int gt_one_login_logo = 2131296770;

  public static final int gt_one_login_logo_weight = 2131296771;

  public static final int gt_one_login_main_layout = 2131296772;

  public static final int gt_one_login_nav_iv = 2131296773;

  public static final int gt_one_login_nav_layout = 2131296774;

  public static final int gt_one_login_nav_title = 2131296775;

  public static final int gt_one_login_number_tv = 2131296776;

  public static final int gt_one_login_param_tv = 2131296777;

  public static final int gt_one_login_privacy_ll = 2131296778;

  public static final int gt_one_login_root_layout = 2131296779;

  public static final int gt_one_login_scroll_child = 2131296780;

  public static final int gt_one_login_second_root_layout = 2131296781;

  public static final int gt_one_login_submit_gif = 2131296782;

  public static final int gt_one_login_submit_iv = 2131296783;

  public static final int gt_one_login_submit_layout = 2131296784;

  public static final int gt_one_login_submit_tv = 2131296785;

  public static final int gt_one_login_switch_layout = 2131296786;

  public static final int gt_one_login_switch_tv = 2131296787;

  public static final int gt_one_login_web_bg_layout = 2131296788;

  public static final int gt_one_login_web_nav_layout = 2131296789;

  public static final int gt_one_login_weight = 2131296790;

  public static final int guideline = 2131296791;

  public static final int gv_price = 2131296792;

  public static final int gv_words = 2131296793;

  public static final int head_arrowImageView = 2131296794;

  public static final int head_layout = 2131296795;

  public static final int head_progressBar = 2131296796;

  public static final int head_tipsTextView = 2131296797;

  public static final int header_title = 2131296798;

  public static final int heart_layout = 2131296799;

  public static final int hideable = 2131296800;

  public static final int hint = 2131296801;

  public static final int home = 2131296802;

  public static final int homeAsUp = 2131296803;

  public static final int homeBack = 2131296804;

  public static final int homeViewPager = 2131296805;

  public static final int home_ask_layout = 2131296806;

  public static final int home_message_chat_item_content = 2131296807;

  public static final int home_message_chat_item_count = 2131296808;

  public static final int home_message_chat_item_name = 2131296809;

  public static final int home_message_chat_item_photo = 2131296810;

  public static final int home_message_chat_item_sticky = 2131296811;

  public static final int home_message_chat_item_time = 2131296812;

  public static final int home_message_chat_recycler = 2131296813;

  public static final int home_message_chat_view = 2131296814;

  public static final int home_message_fragment_refresh = 2131296815;

  public static final int home_message_recycler = 2131296816;

  public static final int honorRequest = 2131296817;

  public static final int horizontal = 2131296818;

  public static final int horizontal_only = 2131296819;

  public static final int hotRecyclerView = 2131296820;

  public static final int hour = 2131296821;

  public static final int hourDot = 2131296822;

  public static final int icon = 2131296823;

  public static final int icon_group = 2131296824;

  public static final int icons = 2131296825;

  public static final int icv = 2131296826;

  public static final int identityLayout = 2131296827;

  public static final int ifRoom = 2131296828;

  public static final int ignore = 2131296829;

  public static final int ignoreAgeLayout = 2131296830;

  public static final int ignoreRequest = 2131296831;

  public static final int im_chat_add_icon = 2131296832;

  public static final int im_chat_back = 2131296833;

  public static final int im_chat_back_user_name = 2131296834;

  public static final int im_chat_back_user_photo = 2131296835;

  public static final int im_chat_card_iv_head = 2131296836;

  public static final int im_chat_card_tv_desc = 2131296837;

  public static final int im_chat_card_tv_name = 2131296838;

  public static final int im_chat_edit = 2131296839;

  public static final int im_chat_face_icon = 2131296840;

  public static final int im_chat_face_view = 2131296841;

  public static final int im_chat_focus = 2131296842;

  public static final int im_chat_href_bg = 2131296843;

  public static final int im_chat_href_option_layout = 2131296844;

  public static final int im_chat_href_service = 2131296845;

  public static final int im_chat_href_sub_title = 2131296846;

  public static final int im_chat_href_title = 2131296847;

  public static final int im_chat_image_view = 2131296848;

  public static final int im_chat_more = 2131296849;

  public static final int im_chat_more_media_icon = 2131296850;

  public static final int im_chat_more_media_text = 2131296851;

  public static final int im_chat_more_parent = 2131296852;

  public static final int im_chat_more_photo_icon = 2131296853;

  public static final int im_chat_more_photo_text = 2131296854;

  public static final int im_chat_official = 2131296855;

  public static final int im_chat_other_msg_content = 2131296856;

  public static final int im_chat_other_msg_photo = 2131296857;

  public static final int im_chat_other_msg_time = 2131296858;

  public static final int im_chat_phone = 2131296859;

  public static final int im_chat_price = 2131296860;

  public static final int im_chat_self_msg_content = 2131296861;

  public static final int im_chat_self_msg_photo = 2131296862;

  public static final int im_chat_self_msg_time = 2131296863;

  public static final int im_chat_self_name = 2131296864;

  public static final int im_chat_send = 2131296865;

  public static final int im_chat_send_number_tv = 2131296866;

  public static final int im_chat_send_parent = 2131296867;

  public static final int im_chat_text_bg = 2131296868;

  public static final int im_chat_text_view = 2131296869;

  public static final int im_chat_tip_msg_content = 2131296870;

  public static final int im_chat_voice_img = 2131296871;

  public static final int im_chat_voice_parent = 2131296872;

  public static final int im_chat_voice_tv = 2131296873;

  public static final int im_item_icon = 2131296874;

  public static final int image = 2131296875;

  public static final int imageView = 2131296876;

  public static final int imageView2 = 2131296877;

  public static final int imageView4 = 2131296878;

  public static final int image_view = 2131296879;

  public static final int image_view_crop = 2131296880;

  public static final int image_view_logo = 2131296881;

  public static final int image_view_state_aspect_ratio = 2131296882;

  public static final int image_view_state_rotate = 2131296883;

  public static final int image_view_state_scale = 2131296884;

  public static final int imageview = 2131296885;

  public static final int img = 2131296886;

  public static final int imgEmoji = 2131296887;

  public static final int img_nothing_center = 2131296888;

  public static final int img_nothing_circle = 2131296889;

  public static final int immediateStop = 2131296890;

  public static final int immersion_fits_layout_overlap = 2131296891;

  public static final int immersion_navigation_bar_view = 2131296892;

  public static final int immersion_status_bar_view = 2131296893;

  public static final int included = 2131296894;

  public static final int incompressible = 2131296895;

  public static final int indicator = 2131296896;

  public static final int indicatorView = 2131296897;

  public static final int info = 2131296898;

  public static final int infoLayout = 2131296899;

  public static final int info_layout = 2131296900;

  public static final int input = 2131296901;

  public static final int input_pwd = 2131296902;

  public static final int invisible = 2131296903;

  public static final int inward = 2131296904;

  public static final int ircy_content = 2131296905;

  public static final int irv = 2131296906;

  public static final int irv_common = 2131296907;

  public static final int italic = 2131296908;

  public static final int item1 = 2131296909;

  public static final int item2 = 2131296910;

  public static final int item3 = 2131296911;

  public static final int item4 = 2131296912;

  public static final int itemLayout = 2131296913;

  public static final int itemTabText = 2131296914;

  public static final int itemView = 2131296915;

  public static final int item_touch_helper_previous_elevation = 2131296916;

  public static final int iv = 2131296917;

  public static final int ivAgreement = 2131296918;

  public static final int ivArchives = 2131296919;

  public static final int ivArrow = 2131296920;

  public static final int ivAstro = 2131296921;

  public static final int ivBack = 2131296922;

  public static final int ivBanner = 2131296923;

  public static final int ivBg = 2131296924;

  public static final int ivCard = 2131296925;

  public static final int ivChat = 2131296926;

  public static final int ivCheck = 2131296927;

  public static final int ivClear = 2131296928;

  public static final int ivClose = 2131296929;

  public static final int ivCloseNotice = 2131296930;

  public static final int ivCollection = 2131296931;

  public static final int ivCoupon = 2131296932;

  public static final int ivCover = 2131296933;

  public static final int ivData = 2131296934;

  public static final int ivEditor = 2131296935;

  public static final int ivGift = 2131296936;

  public static final int ivHangUp = 2131296937;

  public static final int ivIcon = 2131296938;

  public static final int ivImage = 2131296939;

  public static final int ivLike = 2131296940;

  public static final int ivLive = 2131296941;

  public static final int ivLm = 2131296942;

  public static final int ivMore = 2131296943;

  public static final int ivNotice = 2131296944;

  public static final int ivPicture = 2131296945;

  public static final int ivPlay = 2131296946;

  public static final int ivPosition1 = 2131296947;

  public static final int ivPosition2 = 2131296948;

  public static final int ivPosition3 = 2131296949;

  public static final int ivResponse = 2131296950;

  public static final int ivRule = 2131296951;

  public static final int ivSetting = 2131296952;

  public static final int ivSex = 2131296953;

  public static final int ivShare = 2131296954;

  public static final int ivSonic = 2131296955;

  public static final int ivStatus = 2131296956;

  public static final int ivTarotCard = 2131296957;

  public static final int ivTopBg = 2131296958;

  public static final int ivVideoLogo = 2131296959;

  public static final int ivVoice = 2131296960;

  public static final int iv_action = 2131296961;

  public static final int iv_ask = 2131296962;

  public static final int iv_askGrade = 2131296963;

  public static final int iv_audio = 2131296964;

  public static final int iv_avatar = 2131296965;

  public static final int iv_back = 2131296966;

  public static final int iv_background_blue = 2131296967;

  public static final int iv_bag = 2131296968;

  public static final int iv_banner = 2131296969;

  public static final int iv_bg = 2131296970;

  public static final int iv_bg_cover = 2131296971;

  public static final int iv_bottom = 2131296972;

  public static final int iv_calendar = 2131296973;

  public static final int iv_call = 2131296974;

  public static final int iv_certifyState = 2131296975;

  public static final int iv_change_voice = 2131296976;

  public static final int iv_chat_min = 2131296977;

  public static final int iv_chating_level = 2131296978;

  public static final int iv_close = 2131296979;

  public static final int iv_closes = 2131296980;

  public static final int iv_coupon_arrow = 2131296981;

  public static final int iv_dia = 2131296982;

  public static final int iv_dialogBG = 2131296983;

  public static final int iv_dice1 = 2131296984;

  public static final int iv_dice2 = 2131296985;

  public static final int iv_dice3 = 2131296986;

  public static final int iv_dis_audio = 2131296987;

  public static final int iv_follow = 2131296988;

  public static final int iv_follow_close = 2131296989;

  public static final int iv_gift = 2131296990;

  public static final int iv_gq = 2131296991;

  public static final int iv_grade = 2131296992;

  public static final int iv_gradeEnter = 2131296993;

  public static final int iv_gradeStar = 2131296994;

  public static final int iv_head = 2131296995;

  public static final int iv_head_rank = 2131296996;

  public static final int iv_icon = 2131296997;

  public static final int iv_img = 2131296998;

  public static final int iv_imgAction = 2131296999;

  public static final int iv_jingxuan = 2131297000;

  public static final int iv_liveBack = 2131297001;

  public static final int iv_live_min = 2131297002;

  public static final int iv_live_type = 2131297003;

  public static final int iv_lm = 2131297004;

  public static final int iv_lmGrade = 2131297005;

  public static final int iv_my_edit = 2131297006;

  public static final int iv_out_audio = 2131297007;

  public static final int iv_pay_close = 2131297008;

  public static final int iv_pencil = 2131297009;

  public static final int iv_photo = 2131297010;

  public static final int iv_place_down = 2131297011;

  public static final int iv_place_down2 = 2131297012;

  public static final int iv_play = 2131297013;

  public static final int iv_play_back = 2131297014;

  public static final int iv_play_fast = 2131297015;

  public static final int iv_play_video = 2131297016;

  public static final int iv_rank_king = 2131297017;

  public static final int iv_result = 2131297018;

  public static final int iv_roleIcon = 2131297019;

  public static final int iv_status = 2131297020;

  public static final int iv_success = 2131297021;

  public static final int iv_tarot = 2131297022;

  public static final int iv_tarot_first = 2131297023;

  public static final int iv_tarot_second = 2131297024;

  public static final int iv_tarot_third = 2131297025;

  public static final int iv_time_zone_down = 2131297026;

  public static final int iv_title = 2131297027;

  public static final int iv_title_sec = 2131297028;

  public static final int iv_voice = 2131297029;

  public static final int iv_yiguanzhu = 2131297030;

  public static final int jieLayout = 2131297031;

  public static final int jumpToEnd = 2131297032;

  public static final int jumpToStart = 2131297033;

  public static final int jump_ad = 2131297034;

  public static final int labeled = 2131297035;

  public static final int languageSetting = 2131297036;

  public static final int launch_product_query = 2131297037;

  public static final int layout = 2131297038;

  public static final int layoutPlayAudio = 2131297039;

  public static final int layout_aspect_ratio = 2131297040;

  public static final int layout_bottom = 2131297041;

  public static final int layout_rotate_wheel = 2131297042;

  public static final int layout_scale_wheel = 2131297043;

  public static final int layout_scr_bottom = 2131297044;

  public static final int layout_top = 2131297045;

  public static final int left = 2131297046;

  public static final int leftIcon = 2131297047;

  public static final int leftImg = 2131297048;

  public static final int leftLayout = 2131297049;

  public static final int leftLine = 2131297050;

  public static final int leftPart = 2131297051;

  public static final int leftText = 2131297052;

  public static final int leftToRight = 2131297053;

  public static final int left_center = 2131297054;

  public static final int legacy = 2131297055;

  public static final int lessPayLayout = 2131297056;

  public static final int letter = 2131297057;

  public static final int lianmaiLayout = 2131297058;

  public static final int lightening_value = 2131297059;

  public static final int line = 2131297060;

  public static final int line1 = 2131297061;

  public static final int line3 = 2131297062;

  public static final int line_bottom = 2131297063;

  public static final int line_long = 2131297064;

  public static final int linear = 2131297065;

  public static final int list = 2131297066;

  public static final int listCity = 2131297067;

  public static final int listConsult = 2131297068;

  public static final int listDiviner = 2131297069;

  public static final int listEphemeris = 2131297070;

  public static final int listFollow = 2131297071;

  public static final int listHome = 2131297072;

  public static final int listLive = 2131297073;

  public static final int listMajor = 2131297074;

  public static final int listMaster = 2131297075;

  public static final int listMode = 2131297076;

  public static final int listMsg = 2131297077;

  public static final int listQuestion = 2131297078;

  public static final int listRankList = 2131297079;

  public static final int listRecommend = 2131297080;

  public static final int listSign = 2131297081;

  public static final int listType = 2131297082;

  public static final int listView = 2131297083;

  public static final int list_card = 2131297084;

  public static final int list_channel = 2131297085;

  public static final int list_exp = 2131297086;

  public static final int list_filter = 2131297087;

  public static final int list_follow = 2131297088;

  public static final int list_history = 2131297089;

  public static final int list_interest = 2131297090;

  public static final int list_item = 2131297091;

  public static final int list_pay = 2131297092;

  public static final int list_recommend = 2131297093;

  public static final int list_viewer = 2131297094;

  public static final int liveLayout = 2131297095;

  public static final int liveTitleLayout = 2131297096;

  public static final int live_chat_auth = 2131297097;

  public static final int live_chat_avatar = 2131297098;

  public static final int live_chat_cover = 2131297099;

  public static final int live_chat_name = 2131297100;

  public static final int live_chat_price = 2131297101;

  public static final int live_chat_status = 2131297102;

  public static final int live_chat_title = 2131297103;

  public static final int ll = 2131297104;

  public static final int llArrow = 2131297105;

  public static final int llBottom = 2131297106;

  public static final int llChatEvaluate = 2131297107;

  public static final int llCollection = 2131297108;

  public static final int llContainer = 2131297109;

  public static final int llDesc = 2131297110;

  public static final int llEvaluate = 2131297111;

  public static final int llHead = 2131297112;

  public static final int llHot = 2131297113;

  public static final int llInfo = 2131297114;

  public static final int llLike = 2131297115;

  public static final int llLmTip = 2131297116;

  public static final int llQueue = 2131297117;

  public static final int llReply = 2131297118;

  public static final int llReplyComment = 2131297119;

  public static final int llReplyContainer = 2131297120;

  public static final int llResponse = 2131297121;

  public static final int llStart = 2131297122;

  public static final int llTime = 2131297123;

  public static final int llTop = 2131297124;

  /**
   * The ll_ numeric run sorts as text: ll_1 = 2131297125, ll_10 = 2131297126, ll_100 = 2131297127,
   * ll_1000 = 2131297128, then ll_66 = 2131297129.
   */
  public static final int ll_1 = 2131297125;

  public static final int ll_10 = 2131297126;

  public static final int ll_100 = 2131297127;

  public static final int ll_1000 = 2131297128;

  public static final int ll_66 = 2131297129;

  public static final int ll_animLeft = 2131297130;

  public static final int ll_answer_attitude = 2131297131;

  public static final int ll_answer_quality = 2131297132;

  public static final int ll_answer_speed = 2131297133;

  public static final int ll_ask_ex = 2131297134;

  public static final int ll_ask_skill = 2131297135;

  public static final int ll_beauty = 2131297136;

  public static final int ll_bg = 2131297137;

  public static final int ll_bg_chating = 2131297138;

  public static final int ll_blacklist = 2131297139;

  public static final int ll_bottom = 2131297140;

  public static final int ll_bottom_explain = 2131297141;

  public static final int ll_broadcast_action = 2131297142;

  public static final int ll_btn = 2131297143;

  public static final int ll_call = 2131297144;

  public static final int ll_chating_user = 2131297145;

  public static final int ll_container = 2131297146;

  public static final int ll_content = 2131297147;

  public static final int ll_coupon = 2131297148;

  public static final int ll_detail = 2131297149;

  public static final int ll_dot = 2131297150;

  public static final int ll_edit = 2131297151;

  public static final int ll_enabe = 2131297152;

  public static final int ll_evaluation = 2131297153;

  public static final int ll_focus = 2131297154;

  public static final int ll_gift = 2131297155;

  public static final int ll_img = 2131297156;

  public static final int ll_left = 2131297157;

  public static final int ll_live_count = 2131297158;

  public static final int ll_mid = 2131297159;

  public static final int ll_middle = 2131297160;

  public static final int ll_name = 2131297161;

  public static final int ll_noInternet = 2131297162;

  public static final int ll_no_data = 2131297163;

  public static final int ll_no_show = 2131297164;

  public static final int ll_num = 2131297165;

  public static final int ll_order = 2131297166;

  public static final int ll_package = 2131297167;

  public static final int ll_pager = 2131297168;

  public static final int ll_play_menu = 2131297169;

  public static final int ll_right = 2131297170;

  public static final int ll_star = 2131297171;

  public static final int ll_start = 2131297172;

  public static final int ll_strategy = 2131297173;

  public static final int ll_tab = 2131297174;

  public static final int ll_tag = 2131297175;

  public static final int ll_tap = 2131297176;

  public static final int ll_timer = 2131297177;

  public static final int ll_value = 2131297178;

  public static final int ll_wtf_dice = 2131297179;

  public static final int ll_xingyun_good = 2131297180;

  public static final int lmActionLayout = 2131297181;

  public static final int lmAnchorAvator = 2131297182;

  public static final int lmAnimLayout = 2131297183;

  public static final int lmLayout = 2131297184;

  public static final int lmUserAvator = 2131297185;

  public static final int lmUserLayout = 2131297186;

  public static final int lmViewerAvator = 2131297187;

  public static final int lming = 2131297188;

  public static final int loading = 2131297189;

  public static final int loadingView = 2131297190;

  public static final int locale = 2131297191;

  public static final int lock_screen = 2131297192;

  public static final int login_question = 2131297193;

  public static final int lottie_layer_name = 2131297194;

  public static final int ltr = 2131297195;

  public static final int lunarDate = 2131297196;

  public static final int lunarSolarLayout = 2131297197;

  public static final int lunarSolarToggle = 2131297198;

  public static final int lv = 2131297199;

  public static final int lv_keyword = 2131297200;

  public static final int lv_pay = 2131297201;

  public static final int mTabLayout = 2131297202;

  public static final int magical = 2131297203;

  public static final int main_tab = 2131297204;

  public static final int main_tab_icon = 2131297205;

  public static final int main_tab_text = 2131297206;

  public static final int male = 2131297207;

  public static final int margin = 2131297208;

  public static final int markLayout = 2131297209;

  public static final int masked = 2131297210;

  public static final int masterLayout = 2131297211;

  public static final int match_constraint = 2131297212;

  public static final int match_parent = 2131297213;

  public static final int material_clock_display = 2131297214;

  public static final int material_clock_face = 2131297215;

  public static final int material_clock_hand = 2131297216;

  public static final int material_clock_period_am_button = 2131297217;

  public static final int material_clock_period_pm_button = 2131297218;

  public static final int material_clock_period_toggle = 2131297219;

  public static final int material_hour_text_input = 2131297220;

  public static final int material_hour_tv = 2131297221;

  public static final int material_label = 2131297222;

  public static final int material_minute_text_input = 2131297223;

  public static final int material_minute_tv = 2131297224;

  public static final int material_textinput_timepicker = 2131297225;

  public static final int material_timepicker_cancel_button = 2131297226;

  public static final int material_timepicker_container = 2131297227;

  public static final int material_timepicker_edit_text = 2131297228;

  public static final int material_timepicker_mode_button = 2131297229;

  public static final int material_timepicker_ok_button = 2131297230;

  public static final int material_timepicker_view = 2131297231;

  public static final int material_value_index = 2131297232;

  public static final int media_actions = 2131297233;

  public static final int media_controller_compat_view_tag = 2131297234;

  public static final int menuLayout = 2131297235;

  public static final int menu_button = 2131297236;

  public static final int menu_button_click_layout = 2131297237;

  public static final int menu_crop = 2131297238;

  public static final int menu_dialog_items_root = 2131297239;

  public static final int menu_loader = 2131297240;

  public static final int menu_select_icon = 2131297241;

  public static final int message = 2131297242;

  public static final int message_title_layout = 2131297243;

  public static final int middle = 2131297244;

  public static final int min = 2131297245;

  public static final int mingyunzhilun = 2131297246;

  public static final int mini = 2131297247;

  public static final int mini_content_protection = 2131297248;

  public static final int minuteDot = 2131297249;

  public static final int month = 2131297250;

  public static final int month_grid = 2131297251;

  public static final int month_navigation_bar = 2131297252;

  public static final int month_navigation_fragment_toggle = 2131297253;

  public static final int month_navigation_next = 2131297254;

  public static final int month_navigation_previous = 2131297255;

  public static final int month_title = 2131297256;

  public static final int motion_base = 2131297257;

  public static final int mtrl_anchor_parent = 2131297258;

  public static final int mtrl_calendar_day_selector_frame = 2131297259;

  public static final int mtrl_calendar_days_of_week = 2131297260;

  public static final int mtrl_calendar_frame = 2131297261;

  public static final int mtrl_calendar_main_pane = 2131297262;

  public static final int mtrl_calendar_months = 2131297263;

  public static final int mtrl_calendar_selection_frame = 2131297264;

  public static final int mtrl_calendar_text_input_frame = 2131297265;

  public static final int mtrl_calendar_year_selector_frame = 2131297266;

  public static final int mtrl_card_checked_layer_id = 2131297267;

  public static final int mtrl_child_content_container = 2131297268;

  public static final int mtrl_internal_children_alpha_tag = 2131297269;

  public static final int mtrl_motion_snapshot_view = 2131297270;

  public static final int mtrl_picker_fullscreen = 2131297271;

  public static final int mtrl_picker_header = 2131297272;

  public static final int mtrl_picker_header_selection_text = 2131297273;

  public static final int mtrl_picker_header_title_and_selection = 2131297274;

  public static final int mtrl_picker_header_toggle = 2131297275;

  public static final int mtrl_picker_text_input_date = 2131297276;

  public static final int mtrl_picker_text_input_range_end = 2131297277;

  public static final int mtrl_picker_text_input_range_start = 2131297278;

  public static final int mtrl_picker_title_text = 2131297279;

  public static final int mtrl_view_tag_bottom_padding = 2131297280;

  public static final int multiply = 2131297281;

  public static final int music_seek_bar = 2131297282;

  public static final int myClassicsHeader = 2131297283;

  public static final int myEmptyLayout = 2131297284;

  public static final int name = 2131297285;

  public static final int name2 = 2131297286;

  public static final int navigation_bar_item_active_indicator_view = 2131297287;

  public static final int navigation_bar_item_icon_container = 2131297288;

  public static final int navigation_bar_item_icon_view = 2131297289;

  public static final int navigation_bar_item_labels_group = 2131297290;

  public static final int navigation_bar_item_large_label_view = 2131297291;

  public static final int navigation_bar_item_small_label_view = 2131297292;

  public static final int navigation_header_container = 2131297293;

  public static final int nestedScrollView = 2131297294;

  public static final int never = 2131297295;

  public static final int neverCompleteToEnd = 2131297296;

  public static final int neverCompleteToStart = 2131297297;

  public static final int new_im_chat_bottom = 2131297298;

  public static final int new_im_chat_bottom_msg = 2131297299;

  public static final int new_im_chat_rc = 2131297300;

  public static final int new_im_chat_toolbar = 2131297301;

  public static final int next = 2131297302;

  public static final int no = 2131297303;

  public static final int noBottomCorner = 2131297304;

  public static final int noInternetLayout = 2131297305;

  public static final int noLT_RBCorner = 2131297306;

  public static final int noLeftCorner = 2131297307;

  public static final int noRT_LBCorner = 2131297308;

  public static final int noRightCorner = 2131297309;

  public static final int noScroll = 2131297310;

  public static final int noState = 2131297311;

  public static final int noTopCorner = 2131297312;

  /**
   * Lowercase none is 2131297313 and NONE is 2131296275, 1038 apart. A switch with a case for one
   * does not match the other.
   */
  public static final int none = 2131297313;

  public static final int normal = 2131297314;

  public static final int north = 2131297315;

  public static final int noticeLayout = 2131297316;

  public static final int notification_background = 2131297317;

  public static final int notification_main_column = 2131297318;

  public static final int notification_main_column_container = 2131297319;

  public static final int nowangLayout = 2131297320;

  public static final int nowrap = 2131297321;

  public static final int num = 2131297322;

  public static final int off = 2131297323;

  public static final int on = 2131297324;

  public static final int onInterceptTouchReturnSwipe = 2131297325;

  public static final int onTouch = 2131297326;

  public static final int open_custom_view_tab = 2131297327;

  public static final int open_flutter = 2131297328;

  public static final int open_flutter_fragment = 2131297329;

  public static final int open_native = 2131297330;

  public static final int oppoPay = 2131297331;

  public static final int orderDot = 2131297332;

  public static final int oriPrice = 2131297333;

  public static final int outline = 2131297334;

  public static final int outward = 2131297335;

  public static final int oval = 2131297336;

  public static final int overshoot = 2131297337;

  public static final int packed = 2131297338;

  public static final int page_menu_layout = 2131297339;

  public static final int pager = 2131297340;

  public static final int pager_img = 2131297341;

  public static final int pager_strategy = 2131297342;

  public static final int panelContent = 2131297343;

  public static final int panelHandle = 2131297344;

  public static final int parallax = 2131297345;

  public static final int parent = 2131297346;

  public static final int parentPanel = 2131297347;

  public static final int parentRelative = 2131297348;

  public static final int parent_matrix = 2131297349;

  public static final int passLayout = 2131297350;

  public static final int password_toggle = 2131297351;

  public static final int path = 2131297352;

  public static final int pathRelative = 2131297353;

  public static final int payLayout = 2131297354;

  public static final int payPsdSetting = 2131297355;

  public static final int paymentLayout = 2131297356;

  public static final int peekHeight = 2131297357;

  public static final int percent = 2131297358;

  public static final int perfectLayout = 2131297359;

  public static final int phoneLayout = 2131297360;

  public static final int pin = 2131297361;

  public static final int playLayout = 2131297362;

  public static final int playProgress = 2131297363;

  public static final int play_layout = 2131297364;

  public static final int position = 2131297365;

  public static final int positionStr = 2131297366;

  public static final int positionView = 2131297367;

  public static final int postLayout = 2131297368;

  public static final int preview_image = 2131297369;

  public static final int preview_layout = 2131297370;

  public static final int preview_view = 2131297371;

  public static final int price = 2131297372;

  public static final int priceLayout = 2131297373;

  public static final int progress = 2131297374;

  public static final int progressBar = 2131297375;

  public static final int progress_bar = 2131297376;

  public static final int progress_circular = 2131297377;

  public static final int progress_horizontal = 2131297378;

  public static final int progress_seek = 2131297379;

  public static final int ps_complete_select = 2131297380;

  public static final int ps_iv_arrow = 2131297381;

  public static final int ps_iv_delete = 2131297382;

  public static final int ps_iv_left_back = 2131297383;

  public static final int ps_rl_album_bg = 2131297384;

  public static final int ps_rl_album_click = 2131297385;

  public static final int ps_tv_cancel = 2131297386;

  public static final int ps_tv_complete = 2131297387;

  public static final int ps_tv_editor = 2131297388;

  public static final int ps_tv_photo = 2131297389;

  public static final int ps_tv_preview = 2131297390;

  public static final int ps_tv_select_num = 2131297391;

  public static final int ps_tv_selected = 2131297392;

  public static final int ps_tv_selected_word = 2131297393;

  public static final int ps_tv_title = 2131297394;

  public static final int ps_tv_video = 2131297395;

  public static final int pwdLayout = 2131297396;

  public static final int qmui_bottom_sheet_cancel = 2131297397;

  public static final int qmui_bottom_sheet_title = 2131297398;

  public static final int qmui_click_debounce_action = 2131297399;

  public static final int qmui_click_timestamp = 2131297400;

  public static final int qmui_dialog_content_id = 2131297401;

  public static final int qmui_dialog_edit_input = 2131297402;

  public static final int qmui_dialog_edit_right_icon = 2131297403;

  public static final int qmui_dialog_operator_layout_id = 2131297404;

  public static final int qmui_dialog_title_id = 2131297405;

  public static final int qmui_do_not_intercept_keyboard_inset = 2131297406;

  public static final int qmui_popup_close_btn_id = 2131297407;

  public static final int qmui_skin_adapter = 2131297408;

  public static final int qmui_skin_apply_listener = 2131297409;

  public static final int qmui_skin_current = 2131297410;

  public static final int qmui_skin_default_attr_provider = 2131297411;

  public static final int qmui_skin_skip_for_maker = 2131297412;

  public static final int qmui_skin_value = 2131297413;

  public static final int qmui_tab_segment_item_id = 2131297414;

  public static final int qmui_topbar_item_left_back = 2131297415;

  public static final int qmui_view_can_not_cache_tag = 2131297416;

  public static final int qmui_view_offset_helper = 2131297417;

  public static final int qmui_window_inset_keyboard_area_consumer = 2131297418;

  public static final int questionLayout = 2131297419;

  public static final int queueLayout = 2131297420;

  public static final int quit = 2131297421;

  public static final int radial = 2131297422;

  public static final int radio = 2131297423;

  public static final int ratingBar = 2131297424;

  public static final int ratio = 2131297425;

  public static final int rbAvailable = 2131297426;

  public static final int rbExpired = 2131297427;

  public static final int rbUsed = 2131297428;

  public static final int rb_man = 2131297429;

  public static final int rb_no = 2131297430;

  public static final int rb_woman = 2131297431;

  public static final int rb_yes = 2131297432;

  public static final int rciImage = 2131297433;

  public static final int rciVideo = 2131297434;

  public static final int rcy_live = 2131297435;

  public static final int rcy_recom = 2131297436;

  public static final int recharge = 2131297437;

  public static final int recommendLayout = 2131297438;

  public static final int recordLayout = 2131297439;

  public static final int recruitLayout = 2131297440;

  public static final int rectangle = 2131297441;

  public static final int rectangles = 2131297442;

  /**
   * recycler, recyclerView, recycler_gallery and recyclerview are four separate constants,
   * 2131297443 through 2131297446. The two spellings differing only in the case of V give
   * different values.
   */
  public static final int recycler = 2131297443;

  public static final int recyclerView = 2131297444;

  public static final int recycler_gallery = 2131297445;

  public static final int recyclerview = 2131297446;

  public static final int red = 2131297447;

  public static final int redness_value = 2131297448;

  public static final int refresh = 2131297449;

  public static final int refreshLayout = 2131297450;

  public static final int refresh_layout = 2131297451;

  public static final int relativeLayout = 2131297452;

  public static final int remindSetting = 2131297453;

  public static final int reset = 2131297454;

  public static final int restart = 2131297455;

  public static final int restart_preview = 2131297456;

  public static final int resultLayout = 2131297457;

  public static final int return_scan_result = 2131297458;

  public static final int reverse = 2131297459;

  public static final int reverseSawtooth = 2131297460;

  public static final int rg = 2131297461;

  public static final int rgContainer = 2131297462;

  public static final int rgSummer = 2131297463;

  public static final int right = 2131297464;

  public static final int rightIcon = 2131297465;

  public static final int rightImg = 2131297466;

  public static final int rightLine = 2131297467;

  public static final int rightText = 2131297468;

  public static final int rightToLeft = 2131297469;

  public static final int right_icon = 2131297470;

  public static final int right_side = 2131297471;

  public static final int ring = 2131297472;

  public static final int ringLayout = 2131297473;

  public static final int rl = 2131297474;

  public static final int rlAction = 2131297475;

  public static final int rlAgreement = 2131297476;

  public static final int rlBootomTip = 2131297477;

  public static final int rlBottom = 2131297478;

  public static final int rlComment = 2131297479;

  public static final int rlContainer = 2131297480;

  public static final int rlContent = 2131297481;

  public static final int rlCover = 2131297482;

  public static final int rlEdit = 2131297483;

  public static final int rlHead = 2131297484;

  public static final int rlInfo = 2131297485;

  public static final int rlInput = 2131297486;

  public static final int rlItem = 2131297487;

  public static final int rlLayout = 2131297488;

  public static final int rlLeft = 2131297489;

  public static final int rlPj = 2131297490;

  public static final int rlPrice = 2131297491;

  public static final int rlRecomment = 2131297492;

  public static final int rlReplyComment = 2131297493;

  public static final int rlRight = 2131297494;

  public static final int rlRule = 2131297495;

  public static final int rlTitle = 2131297496;

  public static final int rlTop = 2131297497;

  public static final int rlTopRight = 2131297498;

  public static final int rl_action_right = 2131297499;

  public static final int rl_agreement = 2131297500;

  public static final int rl_avatar_info = 2131297501;

  public static final int rl_bg = 2131297502;

  public static final int rl_bottom = 2131297503;

  public static final int rl_cahting_master = 2131297504;

  public static final int rl_callh = 2131297505;

  public static final int rl_calling = 2131297506;

  public static final int rl_callme = 2131297507;

  public static final int rl_center = 2131297508;

  public static final int rl_container = 2131297509;

  public static final int rl_content = 2131297510;

  public static final int rl_describe = 2131297511;

  public static final int rl_edit = 2131297512;

  public static final int rl_erweima = 2131297513;

  public static final int rl_follow_root = 2131297514;

  public static final int rl_head = 2131297515;

  public static final int rl_info = 2131297516;

  public static final int rl_input = 2131297517;

  public static final int rl_item = 2131297518;

  public static final int rl_itemlayout = 2131297519;

  public static final int rl_live = 2131297520;

  public static final int rl_msg = 2131297521;

  public static final int rl_normal = 2131297522;

  public static final int rl_nothing = 2131297523;

  public static final int rl_nothing_img = 2131297524;

  public static final int rl_paying = 2131297525;

  public static final int rl_rank = 2131297526;

  public static final int rl_redbag_layout = 2131297527;

  public static final int rl_root = 2131297528;

  public static final int rl_task = 2131297529;

  public static final int rl_title_bar = 2131297530;

  public static final int rl_top = 2131297531;

  public static final int rl_top_left = 2131297532;

  public static final int roleLayout = 2131297533;

  public static final int root = 2131297534;

  public static final int rootLayout = 2131297535;

  public static final int rootView = 2131297536;

  public static final int rootViewBg = 2131297537;

  public static final int rotate_scroll_wheel = 2131297538;

  public static final int round_group = 2131297539;

  public static final int rounded = 2131297540;

  public static final int row = 2131297541;

  public static final int row_index_key = 2131297542;

  public static final int row_reverse = 2131297543;

  public static final int rtl = 2131297544;

  public static final int rtv_msg_tip = 2131297545;

  public static final int rv = 2131297546;

  public static final int rvHot = 2131297547;

  public static final int rv_2 = 2131297548;

  public static final int rv_strategy = 2131297549;

  public static final int save = 2131297550;

  public static final int saveLayout = 2131297551;

  public static final int save_non_transition_alpha = 2131297552;

  public static final int save_overlay_view = 2131297553;

  public static final int sawtooth = 2131297554;

  /**
   * scale here is 2131297555, while Scale is 2131296290; the two are distinct constants.
   */
  public static final int scale = 2131297555;

  public static final int scale_scroll_wheel = 2131297556;

  public static final int scard_check_call = 2131297557;

  public static final int scrPlugin = 2131297558;

  public static final int screen = 2131297559;

  public static final int screen_layout = 2131297560;

  public static final int scroll = 2131297561;

  public static final int scrollIndicatorDown = 2131297562;

  public static final int scrollIndicatorUp = 2131297563;

  public static final int scrollLayout = 2131297564;

  public static final int scrollView = 2131297565;

  public static final int scrollViewLayout = 2131297566;

  public static final int scroll_view = 2131297567;

  public static final int scrollable = 2131297568;

  public static final int scrollview = 2131297569;

  public static final int search_badge = 2131297570;

  public static final int search_bar = 2131297571;

  public static final int search_book_contents_failed = 2131297572;

  public static final int search_book_contents_succeeded = 2131297573;

  public static final int search_button = 2131297574;

  public static final int search_close_btn = 2131297575;

  public static final int search_edit_frame = 2131297576;

  public static final int search_go_btn = 2131297577;

  public static final int search_mag_icon = 2131297578;

  public static final int search_plate = 2131297579;

  public static final int search_src_text = 2131297580;

  public static final int search_voice_btn = 2131297581;

  public static final int seek_lightening = 2131297582;

  public static final int seek_redness = 2131297583;

  public static final int seek_smoothness = 2131297584;

  public static final int select_click_area = 2131297585;

  public static final int select_dialog_listview = 2131297586;

  public static final int selected = 2131297587;

  public static final int selection_type = 2131297588;

  public static final int send = 2131297589;

  public static final int sexLayout = 2131297590;

  public static final int share = 2131297591;

  public static final int shareContent = 2131297592;

  public static final int shareImg = 2131297593;

  public static final int shareImgLayout = 2131297594;

  public static final int shareLayout = 2131297595;

  public static final int shareToFriend = 2131297596;

  public static final int shareToFriends = 2131297597;

  public static final int shareToQQ = 2131297598;

  public static final int shareToWeibo = 2131297599;

  public static final int sharedValueSet = 2131297600;

  public static final int sharedValueUnset = 2131297601;

  public static final int shortcut = 2131297602;

  public static final int show = 2131297603;

  public static final int showCustom = 2131297604;

  public static final int showHome = 2131297605;

  public static final int showTitle = 2131297606;

  public static final int shrink = 2131297607;

  public static final int signLayout = 2131297608;

  public static final int simpleRipple = 2131297609;

  public static final int sin = 2131297610;

  public static final int skipCollapsed = 2131297611;

  public static final int skipped = 2131297612;

  public static final int slide = 2131297613;

  public static final int small = 2131297614;

  public static final int small_close = 2131297615;

  public static final int small_id = 2131297616;

  public static final int smoothness_value = 2131297617;

  public static final int snackbar_action = 2131297618;

  public static final int snackbar_text = 2131297619;

  public static final int snap = 2131297620;

  public static final int snapMargins = 2131297621;

  public static final int solarMonth = 2131297622;

  public static final int south = 2131297623;

  public static final int space_around = 2131297624;

  public static final int space_between = 2131297625;

  public static final int space_evenly = 2131297626;

  public static final int spacer = 2131297627;

  public static final int special_effects_controller_view_tag = 2131297628;

  public static final int spline = 2131297629;

  public static final int split_action_bar = 2131297630;

  public static final int spread = 2131297631;

  public static final int spread_inside = 2131297632;

  public static final int spring = 2131297633;

  public static final int square = 2131297634;

  public static final int srb_answer_attitude = 2131297635;

  public static final int srb_answer_auality = 2131297636;

  public static final int srb_answer_speed = 2131297637;

  public static final int src_atop = 2131297638;

  public static final int src_in = 2131297639;

  public static final int src_over = 2131297640;

  public static final int srl_classics_arrow = 2131297641;

  public static final int srl_classics_center = 2131297642;

  public static final int srl_classics_progress = 2131297643;

  public static final int srl_classics_title = 2131297644;

  public static final int srl_classics_update = 2131297645;

  public static final int standard = 2131297646;

  public static final int starLayout = 2131297647;

  public static final int start = 2131297648;

  public static final int startHorizontal = 2131297649;

  public static final int startToEnd = 2131297650;

  public static final int startVertical = 2131297651;

  public static final int stateLayout = 2131297652;

  public static final int state_aspect_ratio = 2131297653;

  public static final int state_rotate = 2131297654;

  public static final int state_scale = 2131297655;

  public static final int staticLayout = 2131297656;

  public static final int staticPostLayout = 2131297657;

  public static final int status_bar_latest_event_content = 2131297658;

  public static final int status_layout = 2131297659;

  public static final int sticker_desc_label = 2131297660;

  public static final int sticker_thumb_image = 2131297661;

  public static final int stop = 2131297662;

  public static final int stretch = 2131297663;

  public static final int subTitle = 2131297664;

  public static final int submenuarrow = 2131297665;

  public static final int submit_area = 2131297666;

  public static final int suggestLayout = 2131297667;

  public static final int supportScrollUp = 2131297668;

  public static final int support_container = 2131297669;

  public static final int surface_container = 2131297670;

  public static final int sv = 2131297671;

  public static final int sv_danmaku = 2131297672;

  public static final int svg_iv = 2131297673;

  public static final int sweep = 2131297674;

  public static final int swipe_content = 2131297675;

  public static final int swipe_left = 2131297676;

  public static final int swipe_right = 2131297677;

  public static final int switchLayout = 2131297678;

  public static final int switcher = 2131297679;

  public static final int tab = 2131297680;

  public static final int tabContainer = 2131297681;

  public static final int tabLayout = 2131297682;

  public static final int tabMode = 2131297683;

  public static final int tab_option = 2131297684;

  public static final int tag_accessibility_actions = 2131297685;

  public static final int tag_accessibility_clickable_spans = 2131297686;

  public static final int tag_accessibility_heading = 2131297687;

  public static final int tag_accessibility_pane_title = 2131297688;

  public static final int tag_cloud = 2131297689;

  public static final int tag_on_apply_window_listener = 2131297690;

  public static final int tag_on_receive_content_listener = 2131297691;

  public static final int tag_on_receive_content_mime_types = 2131297692;

  public static final int tag_screen_reader_focusable = 2131297693;

  public static final int tag_state_description = 2131297694;

  public static final int tag_transition_group = 2131297695;

  public static final int tag_unhandled_key_event_manager = 2131297696;

  public static final int tag_unhandled_key_listeners = 2131297697;

  public static final int tag_window_insets_animation_callback = 2131297698;

  public static final int tarotRemind = 2131297699;

  public static final int tarotToggle = 2131297700;

  public static final int tb = 2131297701;

  public static final int test_checkbox_android_button_tint = 2131297702;

  public static final int test_checkbox_app_button_tint = 2131297703;

  public static final int test_radiobutton_android_button_tint = 2131297704;

  public static final int test_radiobutton_app_button_tint = 2131297705;

  public static final int text = 2131297706;

  public static final int text2 = 2131297707;

  public static final int textEnd = 2131297708;

  public static final int textSpacerNoButtons = 2131297709;

  public static final int textSpacerNoTitle = 2131297710;

  public static final int textStart = 2131297711;

  public static final int textTop = 2131297712;

  public static final int text_input_end_icon = 2131297713;

  public static final int text_input_error_icon = 2131297714;

  public static final int text_input_start_icon = 2131297715;

  public static final int text_view_crop = 2131297716;

  public static final int text_view_rotate = 2131297717;

  public static final int text_view_scale = 2131297718;

  public static final int textinput_counter = 2131297719;

  public static final int textinput_error = 2131297720;

  public static final int textinput_helper_text = 2131297721;

  public static final int textinput_placeholder = 2131297722;

  public static final int textinput_prefix_text = 2131297723;

  public static final int textinput_suffix_text = 2131297724;

  public static final int theEndView = 2131297725;

  public static final int thumb = 2131297726;

  public static final int thumbImage = 2131297727;

  public static final int time = 2131297728;

  public static final int timeHour = 2131297729;

  public static final int timeMinute = 2131297730;

  public static final int timeSecond = 2131297731;

  public static final int timer = 2131297732;

  public static final int timer_tip = 2131297733;

  public static final int timer_tip_container = 2131297734;

  public static final int tip_layout = 2131297735;

  public static final int tipsLayout = 2131297736;

  public static final int title = 2131297737;

  public static final int titleDividerNoCustom = 2131297738;

  public static final int titleImg = 2131297739;

  public static final int titleLayout = 2131297740;

  public static final int titleTv = 2131297741;

  public static final int title_bar = 2131297742;

  public static final int title_bar_line = 2131297743;

  public static final int title_layout = 2131297744;

  public static final int title_template = 2131297745;

  public static final int toggle = 2131297746;

  public static final int toolbar = 2131297747;

  public static final int toolbar_title = 2131297748;

  public static final int top = 2131297749;

  public static final int topAction = 2131297750;

  public static final int topLayout = 2131297751;

  public static final int topMenuLinearLyout = 2131297752;

  public static final int topPanel = 2131297753;

  public static final int top_divider_line = 2131297754;

  public static final int top_line = 2131297755;

  public static final int top_status_bar = 2131297756;

  public static final int total = 2131297757;

  public static final int touch_outside = 2131297758;

  public static final int transitionToEnd = 2131297759;

  public static final int transitionToStart = 2131297760;

  public static final int transition_current_scene = 2131297761;

  public static final int transition_layout_save = 2131297762;

  public static final int transition_position = 2131297763;

  public static final int transition_scene_layoutid_cache = 2131297764;

  public static final int transition_transform = 2131297765;

  /**
   * triangle (2131297766) and TRIANGLE (2131296295) are distinct constants, just like the other
   * pairs that differ only in case.
   */
  public static final int triangle = 2131297766;

  public static final int tv = 2131297767;

  public static final int tvAccept = 2131297768;

  public static final int tvAction = 2131297769;

  public static final int tvActualTime = 2131297770;

  public static final int tvAgree = 2131297771;

  public static final int tvAgreement = 2131297772;

  public static final int tvAnswer = 2131297773;

  public static final int tvAnswerCnt = 2131297774;

  public static final int tvArchives = 2131297775;

  public static final int tvAreaCode = 2131297776;

  public static final int tvAsk = 2131297777;

  public static final int tvAstroName = 2131297778;

  public static final int tvBg = 2131297779;

  public static final int tvBindPhone = 2131297780;

  public static final int tvBirth = 2131297781;

  public static final int tvBrief = 2131297782;

  public static final int tvCamera = 2131297783;

  public static final int tvCancel = 2131297784;

  public static final int tvCharge = 2131297785;

  public static final int tvChargingTime = 2131297786;

  public static final int tvChat = 2131297787;

  public static final int tvChatDesc = 2131297788;

  public static final int tvChatName = 2131297789;

  public static final int tvChatTitle = 2131297790;

  public static final int tvCheck = 2131297791;

  public static final int tvCircle = 2131297792;

  public static final int tvCity = 2131297793;

  public static final int tvClear = 2131297794;

  public static final int tvCode = 2131297795;

  public static final int tvCollectionNum = 2131297796;

  public static final int tvComment = 2131297797;

  public static final int tvCommentName = 2131297798;

  public static final int tvComments = 2131297799;

  public static final int tvCompatibility = 2131297800;

  public static final int tvConfirm = 2131297801;

  public static final int tvContactUs = 2131297802;

  public static final int tvContent = 2131297803;

  public static final int tvData = 2131297804;

  public static final int tvDataStr = 2131297805;

  public static final int tvDate = 2131297806;

  public static final int tvDay = 2131297807;

  public static final int tvDesc = 2131297808;

  public static final int tvDiamond = 2131297809;

  public static final int tvDisagree = 2131297810;

  public static final int tvDuration = 2131297811;

  public static final int tvEmail = 2131297812;

  public static final int tvEmpty = 2131297813;

  public static final int tvEphemeris = 2131297814;

  public static final int tvEvaluate = 2131297815;

  public static final int tvExpired = 2131297816;

  public static final int tvFeedBack = 2131297817;

  public static final int tvFollow = 2131297818;

  public static final int tvFree = 2131297819;

  public static final int tvFreeTime = 2131297820;

  public static final int tvGetCode = 2131297821;

  public static final int tvGetTarot = 2131297822;

  public static final int tvHint = 2131297823;

  public static final int tvIncompatibility = 2131297824;

  public static final int tvInfo = 2131297825;

  public static final int tvInput = 2131297826;

  public static final int tvIntroduce = 2131297827;

  public static final int tvJf = 2131297828;

  public static final int tvJump = 2131297829;

  public static final int tvLanguage = 2131297830;

  public static final int tvLeft = 2131297831;

  public static final int tvLeftData = 2131297832;

  public static final int tvLeftEmail = 2131297833;

  public static final int tvLeftIntro = 2131297834;

  public static final int tvLeftName = 2131297835;

  public static final int tvLeftPhone = 2131297836;

  public static final int tvLeftPlace = 2131297837;

  public static final int tvLeftSex = 2131297838;

  public static final int tvLike = 2131297839;

  public static final int tvLikeNum = 2131297840;

  public static final int tvLine = 2131297841;

  public static final int tvLm = 2131297842;

  public static final int tvLmDesc = 2131297843;

  public static final int tvLmPrice = 2131297844;

  public static final int tvLmTime = 2131297845;

  public static final int tvLoad = 2131297846;

  public static final int tvMethod = 2131297847;

  public static final int tvModify = 2131297848;

  public static final int tvMonth = 2131297849;

  public static final int tvMore = 2131297850;

  public static final int tvMoreLive = 2131297851;

  public static final int tvMsg = 2131297852;

  public static final int tvName = 2131297853;

  public static final int tvNameHot = 2131297854;

  public static final int tvNickName = 2131297855;

  public static final int tvNoDynamic = 2131297856;

  public static final int tvNoResponse = 2131297857;

  public static final int tvNotice = 2131297858;

  public static final int tvNum = 2131297859;

  public static final int tvOneClear = 2131297860;

  public static final int tvOpen = 2131297861;

  public static final int tvOptionTitle = 2131297862;

  public static final int tvOrderCnt = 2131297863;

  public static final int tvPayment = 2131297864;

  public static final int tvPhone = 2131297865;

  public static final int tvPlace = 2131297866;

  public static final int tvPrice = 2131297867;

  public static final int tvQuestion = 2131297868;

  public static final int tvRandom = 2131297869;

  public static final int tvRealName = 2131297870;

  public static final int tvRecovery = 2131297871;

  public static final int tvRefuse = 2131297872;

  public static final int tvReminder = 2131297873;

  public static final int tvReply = 2131297874;

  public static final int tvReplyContent = 2131297875;

  public static final int tvReplyDate = 2131297876;

  public static final int tvReplyName = 2131297877;

  public static final int tvReport = 2131297878;

  public static final int tvResponse = 2131297879;

  public static final int tvResponseNum = 2131297880;

  public static final int tvSave = 2131297881;

  public static final int tvScreen = 2131297882;

  public static final int tvSeat = 2131297883;

  public static final int tvSend = 2131297884;

  public static final int tvSex = 2131297885;

  public static final int tvSexStr = 2131297886;

  public static final int tvSignDay = 2131297887;

  public static final int tvSignName = 2131297888;

  public static final int tvSj = 2131297889;

  public static final int tvSkip = 2131297890;

  public static final int tvStart = 2131297891;

  public static final int tvStatus = 2131297892;

  public static final int tvSubmit = 2131297893;

  public static final int tvSubtitle = 2131297894;

  public static final int tvSuccess = 2131297895;

  public static final int tvSurplusTime = 2131297896;

  public static final int tvSwitch = 2131297897;

  public static final int tvSx = 2131297898;

  public static final int tvTarotName = 2131297899;

  public static final int tvTime = 2131297900;

  public static final int tvTip = 2131297901;

  public static final int tvTips = 2131297902;

  public static final int tvTitle = 2131297903;

  public static final int tvTopHint = 2131297904;

  public static final int tvTopTip = 2131297905;

  public static final int tvType = 2131297906;

  public static final int tvUnBind = 2131297907;

  public static final int tvVersion = 2131297908;

  public static final int tvVoice = 2131297909;

  public static final int tvWait = 2131297910;

  public static final int tvWarn = 2131297911;

  public static final int tvWechat = 2131297912;

  public static final int tvXz = 2131297913;

  public static final int tvYear = 2131297914;

  public static final int tvZan = 2131297915;

  public static final int tv_abuse = 2131297916;

  public static final int tv_action = 2131297917;

  public static final int tv_action_right = 2131297918;

  public static final int tv_action_title = 2131297919;

  public static final int tv_agree = 2131297920;

  public static final int tv_amswer = 2131297921;

  public static final int tv_anchorName = 2131297922;

  public static final int tv_answer = 2131297923;

  public static final int tv_answer_attitude = 2131297924;

  public static final int tv_answer_attitude_num = 2131297925;

  public static final int tv_answer_quality = 2131297926;

  public static final int tv_answer_quality_num = 2131297927;

  public static final int tv_answer_speed = 2131297928;

  public static final int tv_answer_speed_num = 2131297929;

  public static final int tv_answerr_num = 2131297930;

  public static final int tv_area_code = 2131297931;

  public static final int tv_ask = 2131297932;

  public static final int tv_ask_content = 2131297933;

  public static final int tv_ask_title = 2131297934;

  public static final int tv_audio = 2131297935;

  public static final int tv_audio_from = 2131297936;

  public static final int tv_audio_from_m = 2131297937;

  public static final int tv_audio_name = 2131297938;

  public static final int tv_back = 2131297939;

  public static final int tv_balance = 2131297940;

  public static final int tv_balance_title = 2131297941;

  public static final int tv_beauty = 2131297942;

  public static final int tv_bg = 2131297943;

  public static final int tv_birth = 2131297944;

  public static final int tv_birth_date = 2131297945;

  public static final int tv_birth_place = 2131297946;

  public static final int tv_birth_place2 = 2131297947;

  public static final int tv_black = 2131297948;

  public static final int tv_body = 2131297949;

  public static final int tv_cancel = 2131297950;

  public static final int tv_cardName1 = 2131297951;

  public static final int tv_cardName2 = 2131297952;

  public static final int tv_cardName3 = 2131297953;

  public static final int tv_change = 2131297954;

  public static final int tv_channel = 2131297955;

  public static final int tv_chat = 2131297956;

  public static final int tv_chating = 2131297957;

  public static final int tv_check = 2131297958;

  public static final int tv_check_mark = 2131297959;

  public static final int tv_clear = 2131297960;

  public static final int tv_close = 2131297961;

  public static final int tv_code = 2131297962;

  public static final int tv_come_on = 2131297963;

  public static final int tv_confirm = 2131297964;

  public static final int tv_constellation = 2131297965;

  public static final int tv_content = 2131297966;

  public static final int tv_count = 2131297967;

  public static final int tv_current = 2131297968;

  public static final int tv_current_data_time = 2131297969;

  public static final int tv_current_time = 2131297970;

  public static final int tv_custom = 2131297971;

  public static final int tv_data_empty = 2131297972;

  public static final int tv_date = 2131297973;

  public static final int tv_desc = 2131297974;

  public static final int tv_detail = 2131297975;

  public static final int tv_diamond = 2131297976;

  public static final int tv_dice_name = 2131297977;

  public static final int tv_disable = 2131297978;

  public static final int tv_disable_status = 2131297979;

  public static final int tv_duration = 2131297980;

  public static final int tv_empty = 2131297981;

  public static final int tv_enterUser = 2131297982;

  public static final int tv_enter_police = 2131297983;

  public static final int tv_error_bg = 2131297984;

  public static final int tv_eva = 2131297985;

  public static final int tv_evaluate = 2131297986;

  public static final int tv_evaluation_content = 2131297987;

  public static final int tv_evaluation_icon = 2131297988;

  public static final int tv_evaluation_title = 2131297989;

  public static final int tv_ex_ask = 2131297990;

  public static final int tv_ex_ask_content = 2131297991;

  public static final int tv_ex_title = 2131297992;

  public static final int tv_explain = 2131297993;

  public static final int tv_fail_list = 2131297994;

  public static final int tv_fansNum = 2131297995;

  public static final int tv_favourite = 2131297996;

  public static final int tv_fedback = 2131297997;

  public static final int tv_feedback = 2131297998;

  public static final int tv_first = 2131297999;

  public static final int tv_first_progress = 2131298000;

  public static final int tv_focus = 2131298001;

  public static final int tv_folder_name = 2131298002;

  public static final int tv_follow = 2131298003;

  public static final int tv_followNum = 2131298004;

  public static final int tv_follow_hint = 2131298005;

  public static final int tv_follow_name = 2131298006;

  public static final int tv_followed = 2131298007;

  public static final int tv_forget = 2131298008;

  public static final int tv_free = 2131298009;

  public static final int tv_free_time = 2131298010;

  public static final int tv_from = 2131298011;

  public static final int tv_get = 2131298012;

  public static final int tv_get_price = 2131298013;

  public static final int tv_gift = 2131298014;

  public static final int tv_gift_count = 2131298015;

  public static final int tv_gift_do = 2131298016;

  public static final int tv_gift_name = 2131298017;

  public static final int tv_gift_num = 2131298018;

  public static final int tv_gift_show = 2131298019;

  public static final int tv_give = 2131298020;

  public static final int tv_go = 2131298021;

  public static final int tv_go_task = 2131298022;

  public static final int tv_guide_banner_text = 2131298023;

  public static final int tv_hangup = 2131298024;

  public static final int tv_high = 2131298025;

  public static final int tv_hint = 2131298026;

  public static final int tv_hinth = 2131298027;

  public static final int tv_history = 2131298028;

  public static final int tv_id = 2131298029;

  public static final int tv_ignore = 2131298030;

  public static final int tv_index = 2131298031;

  public static final int tv_info = 2131298032;

  public static final int tv_introduce = 2131298033;

  public static final int tv_item_name = 2131298034;

  public static final int tv_jump = 2131298035;

  public static final int tv_label = 2131298036;

  public static final int tv_less = 2131298037;

  public static final int tv_lianMai = 2131298038;

  public static final int tv_live = 2131298039;

  public static final int tv_liveTip = 2131298040;

  public static final int tv_live_count = 2131298041;

  public static final int tv_live_name = 2131298042;

  public static final int tv_live_title = 2131298043;

  public static final int tv_live_txt = 2131298044;

  public static final int tv_lm = 2131298045;

  public static final int tv_lmState = 2131298046;

  public static final int tv_lmUser = 2131298047;

  public static final int tv_load = 2131298048;

  public static final int tv_load_more_message = 2131298049;

  public static final int tv_low = 2131298050;

  public static final int tv_mark = 2131298051;

  public static final int tv_media_tag = 2131298052;

  public static final int tv_middle = 2131298053;

  public static final int tv_msg = 2131298054;

  public static final int tv_name = 2131298055;

  public static final int tv_name_chating = 2131298056;

  public static final int tv_net_link_m = 2131298057;

  public static final int tv_net_status = 2131298058;

  public static final int tv_net_status_m = 2131298059;

  public static final int tv_next = 2131298060;

  public static final int tv_nickName = 2131298061;

  public static final int tv_no_ask = 2131298062;

  public static final int tv_no_ask_content = 2131298063;

  public static final int tv_nointernet = 2131298064;

  public static final int tv_notice = 2131298065;

  public static final int tv_num = 2131298066;

  public static final int tv_off = 2131298067;

  public static final int tv_on = 2131298068;

  public static final int tv_open = 2131298069;

  public static final int tv_order = 2131298070;

  public static final int tv_pay_hint = 2131298071;

  public static final int tv_pay_title = 2131298072;

  public static final int tv_pay_way = 2131298073;

  public static final int tv_phone_login = 2131298074;

  public static final int tv_place = 2131298075;

  public static final int tv_place2 = 2131298076;

  public static final int tv_planet = 2131298077;

  public static final int tv_please = 2131298078;

  public static final int tv_please_mark_star = 2131298079;

  public static final int tv_please_mark_star_content = 2131298080;

  public static final int tv_position = 2131298081;

  public static final int tv_price = 2131298082;

  public static final int tv_quality = 2131298083;

  public static final int tv_quality_m = 2131298084;

  public static final int tv_question = 2131298085;

  public static final int tv_rank = 2131298086;

  public static final int tv_rank_no = 2131298087;

  public static final int tv_read = 2131298088;

  public static final int tv_recharge = 2131298089;

  public static final int tv_recharge_explain = 2131298090;

  public static final int tv_refresh = 2131298091;

  public static final int tv_remind = 2131298092;

  public static final int tv_report = 2131298093;

  public static final int tv_result = 2131298094;

  public static final int tv_role = 2131298095;

  public static final int tv_rtc_check = 2131298096;

  public static final int tv_rtc_status = 2131298097;

  public static final int tv_save = 2131298098;

  public static final int tv_screen = 2131298099;

  public static final int tv_second = 2131298100;

  public static final int tv_select_tag = 2131298101;

  public static final int tv_send = 2131298102;

  public static final int tv_service_time = 2131298103;

  public static final int tv_sex = 2131298104;

  public static final int tv_share = 2131298105;

  public static final int tv_share_counpon = 2131298106;

  public static final int tv_shen = 2131298107;

  public static final int tv_should_ask = 2131298108;

  public static final int tv_show = 2131298109;

  public static final int tv_starName = 2131298110;

  public static final int tv_start = 2131298111;

  public static final int tv_state = 2131298112;

  public static final int tv_status = 2131298113;

  public static final int tv_sticky = 2131298114;

  public static final int tv_summer = 2131298115;

  public static final int tv_switch = 2131298116;

  public static final int tv_switch_camera = 2131298117;

  public static final int tv_tab_title = 2131298118;

  public static final int tv_tag = 2131298119;

  public static final int tv_tag_item_contain = 2131298120;

  public static final int tv_tag_item_delete = 2131298121;

  public static final int tv_tags = 2131298122;

  public static final int tv_text = 2131298123;

  public static final int tv_third = 2131298124;

  public static final int tv_time = 2131298125;

  public static final int tv_timeState = 2131298126;

  public static final int tv_time_zone = 2131298127;

  public static final int tv_tip = 2131298128;

  public static final int tv_tip_give_time = 2131298129;

  public static final int tv_tips = 2131298130;

  public static final int tv_title = 2131298131;

  public static final int tv_title_live = 2131298132;

  public static final int tv_title_recom = 2131298133;

  public static final int tv_top = 2131298134;

  public static final int tv_total_duration = 2131298135;

  public static final int tv_type = 2131298136;

  public static final int tv_unfinished = 2131298137;

  public static final int tv_unread = 2131298138;

  public static final int tv_update = 2131298139;

  public static final int tv_update_content = 2131298140;

  public static final int tv_update_title = 2131298141;

  public static final int tv_value = 2131298142;

  public static final int tv_wait_mark = 2131298143;

  public static final int tv_words = 2131298144;

  public static final int tv_wtf_constellation = 2131298145;

  public static final int tv_wtf_content = 2131298146;

  public static final int tv_wtf_planet = 2131298147;

  public static final int tv_wtf_title = 2131298148;

  public static final int tv_wtf_uterine_position = 2131298149;

  public static final int tv_x = 2131298150;

  public static final int tv_yi = 2131298151;

  public static final int tv_yuan = 2131298152;

  public static final int tvlmStatus = 2131298153;

  public static final int type_circle = 2131298154;

  public static final int type_rect = 2131298155;

  public static final int ucrop = 2131298156;

  public static final int ucrop_frame = 2131298157;

  public static final int ucrop_multiple = 2131298158;

  public static final int ucrop_photobox = 2131298159;

  public static final int uid = 2131298160;

  public static final int uidLayout = 2131298161;

  public static final int unchecked = 2131298162;

  public static final int uniform = 2131298163;

  public static final int unlabeled = 2131298164;

  public static final int up = 2131298165;

  public static final int upush_notification_app_name = 2131298166;

  public static final int upush_notification_banner = 2131298167;

  public static final int upush_notification_content = 2131298168;

  public static final int upush_notification_content_layout = 2131298169;

  public static final int upush_notification_date = 2131298170;

  public static final int upush_notification_large_iv = 2131298171;

  public static final int upush_notification_shade_iv = 2131298172;

  public static final int upush_notification_small_icon = 2131298173;

  public static final int upush_notification_title = 2131298174;

  public static final int upush_notification_top_layout = 2131298175;

  public static final int useLogo = 2131298176;

  public static final int userSetting = 2131298177;

  public static final int v_coupon = 2131298178;

  public static final int v_dot = 2131298179;

  public static final int v_fans_level = 2131298180;

  public static final int v_fans_level_chating = 2131298181;

  public static final int v_fans_level_enter = 2131298182;

  public static final int v_fans_level_star = 2131298183;

  public static final int v_marbottom = 2131298184;

  public static final int v_order = 2131298185;

  public static final int v_xingyun = 2131298186;

  public static final int vertical = 2131298187;

  public static final int vertical_only = 2131298188;

  public static final int videoLayout = 2131298189;

  public static final int video_line = 2131298190;

  public static final int videoplayer = 2131298191;

  public static final int view = 2131298192;

  public static final int view1 = 2131298193;

  public static final int view2 = 2131298194;

  public static final int view3 = 2131298195;

  public static final int view4 = 2131298196;

  public static final int view5 = 2131298197;

  public static final int view6 = 2131298198;

  public static final int view7 = 2131298199;

  public static final int viewBorder = 2131298200;

  public static final int viewBottom = 2131298201;

  public static final int viewGood = 2131298202;

  public static final int viewLike = 2131298203;

  public static final int viewPager = 2131298204;

  public static final int viewResponse = 2131298205;

  public static final int view_ban_right = 2131298206;

  public static final int view_current_select = 2131298207;

  public static final int view_dot = 2131298208;

  public static final int view_focus_right = 2131298209;

  public static final int view_line = 2131298210;

  public static final int view_offset_helper = 2131298211;

  public static final int view_overlay = 2131298212;

  public static final int view_pager = 2131298213;

  public static final int view_transition = 2131298214;

  public static final int view_tree_lifecycle_owner = 2131298215;

  public static final int view_tree_saved_state_registry_owner = 2131298216;

  public static final int view_tree_view_model_store_owner = 2131298217;

  public static final int viewfinder_view = 2131298218;

  public static final int visible = 2131298219;

  public static final int visible_removing_fragment_view_tag = 2131298220;

  public static final int voiceLayout = 2131298221;

  public static final int voiceLine = 2131298222;

  public static final int voiceLine2 = 2131298223;

  public static final int voice_hint = 2131298224;

  public static final int volume_progressbar = 2131298225;

  public static final int vp_complate_emotion_layout = 2131298226;

  public static final int vp_grid_view = 2131298227;

  public static final int waitLayout = 2131298228;

  public static final int walletLayout = 2131298229;

  public static final int weChat = 2131298230;

  public static final int web = 2131298231;

  public static final int west = 2131298232;

  public static final int wheel = 2131298233;

  public static final int wheel_id_picker_container = 2131298234;

  public static final int wheel_id_picker_container2 = 2131298235;

  public static final int wheel_id_title_bar_cancel = 2131298236;

  public static final int wheel_id_title_bar_ok = 2131298237;

  public static final int wheel_id_title_bar_title = 2131298238;

  public static final int widget_container = 2131298239;

  public static final int withText = 2131298240;

  public static final int withinBounds = 2131298241;

  public static final int word = 2131298242;

  public static final int wrap = 2131298243;

  public static final int wrap_content = 2131298244;

  public static final int wrap_content_constrained = 2131298245;

  public static final int wrap_reverse = 2131298246;

  public static final int wrapper_controls = 2131298247;

  public static final int wrapper_reset_rotate = 2131298248;

  public static final int wrapper_rotate_by_angle = 2131298249;

  public static final int wrapper_states = 2131298250;

  public static final int x_left = 2131298251;

  public static final int x_right = 2131298252;

  public static final int xingyunDot = 2131298253;

  public static final int xlv = 2131298254;

  public static final int xpsLayout = 2131298255;

  public static final int year = 2131298256;

  public static final int yellow = 2131298257;

  public static final int zero_corner_chip = 2131298258;

  public static final int zhuxiao = 2131298259;

  /**
   * Last value in the run, at position 2004 from ALT: 2131296256 + 2004 = 2131298260. So the 2005
   * fields hold 2005 different values. All of them are positive and below Integer.MAX_VALUE
   * (2147483647), leaving 16185387 before an int would overflow.
   */
  public static final int zxwdLayout = 2131298260;

  /**
   * The empty private constructor stops any other class from creating an instance. Nothing here
   * needs an object, since every member is static.
   */
  private R$id() {}
}
