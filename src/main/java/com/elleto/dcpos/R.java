package com.elleto.dcpos;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int amber_bg = 2131034139;

    public static int amber_text = 2131034140;

    public static int bg = 2131034147;

    public static int bg_sunken = 2131034148;

    public static int blue = 2131034149;

    public static int card = 2131034160;

    public static int gray_bg = 2131034169;

    public static int gray_btn = 2131034170;

    public static int gray_disabled = 2131034171;

    public static int green = 2131034172;

    public static int green_tint = 2131034173;

    public static int icon_gray = 2131034176;

    public static int line = 2131034177;

    public static int line_2 = 2131034178;

    public static int line_soft = 2131034179;

    public static int orange = 2131034194;

    public static int primary = 2131034195;

    public static int primary_dark = 2131034196;

    public static int primary_light = 2131034199;

    public static int primary_soft = 2131034202;

    public static int red = 2131034207;

    public static int red_bg = 2131034208;

    public static int table_busy_bg = 2131034221;

    public static int table_busy_line = 2131034222;

    public static int table_free_bg = 2131034223;

    public static int table_free_line = 2131034224;

    public static int table_lock_bg = 2131034225;

    public static int table_pay_bg = 2131034226;

    public static int table_pay_line = 2131034227;

    public static int text_hint = 2131034228;

    public static int text_main = 2131034229;

    public static int text_strong = 2131034230;

    public static int text_sub = 2131034231;

    public static int text_white = 2131034232;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_area_bar = 2131165264;

    public static int bg_avatar = 2131165265;

    public static int bg_badge_busy = 2131165266;

    public static int bg_badge_idle = 2131165267;

    public static int bg_badge_lock = 2131165268;

    public static int bg_badge_off = 2131165269;

    public static int bg_badge_on = 2131165270;

    public static int bg_badge_soldout = 2131165271;

    public static int bg_block_soft = 2131165272;

    public static int bg_btn_add = 2131165273;

    public static int bg_btn_block = 2131165274;

    public static int bg_btn_block_green = 2131165275;

    public static int bg_btn_block_primary = 2131165276;

    public static int bg_btn_confirm = 2131165277;

    public static int bg_btn_dec = 2131165278;

    public static int bg_btn_disabled = 2131165279;

    public static int bg_btn_ghost = 2131165280;

    public static int bg_btn_gray = 2131165281;

    public static int bg_btn_green = 2131165282;

    public static int bg_btn_light = 2131165283;

    public static int bg_btn_line = 2131165284;

    public static int bg_btn_outline_white = 2131165285;

    public static int bg_btn_primary = 2131165286;

    public static int bg_card = 2131165287;

    public static int bg_card_on = 2131165288;

    public static int bg_cat_item = 2131165289;

    public static int bg_cat_item_on = 2131165290;

    public static int bg_chip_bg = 2131165291;

    public static int bg_chip_line = 2131165292;

    public static int bg_chip_on = 2131165293;

    public static int bg_chip_picked = 2131165294;

    public static int bg_chip_soft = 2131165295;

    public static int bg_circle_ok = 2131165296;

    public static int bg_dash_primary = 2131165297;

    public static int bg_dialog = 2131165298;

    public static int bg_dialog_head = 2131165299;

    public static int bg_dish_card = 2131165300;

    public static int bg_dot_gray = 2131165301;

    public static int bg_dot_green = 2131165302;

    public static int bg_dot_primary = 2131165303;

    public static int bg_dot_selected = 2131165304;

    public static int bg_field = 2131165305;

    public static int bg_field_err = 2131165306;

    public static int bg_filter_pill = 2131165307;

    public static int bg_filter_pill_on = 2131165308;

    public static int bg_filter_pill_soft = 2131165309;

    public static int bg_hair_line = 2131165310;

    public static int bg_input = 2131165311;

    public static int bg_input_white = 2131165312;

    public static int bg_logo = 2131165313;

    public static int bg_mbr_chip = 2131165314;

    public static int bg_member_card = 2131165315;

    public static int bg_modal = 2131165316;

    public static int bg_modal_close = 2131165317;

    public static int bg_nav_on = 2131165318;

    public static int bg_note_btn = 2131165319;

    public static int bg_note_btn_on = 2131165320;

    public static int bg_order_head = 2131165321;

    public static int bg_page_btn = 2131165322;

    public static int bg_page_btn_on = 2131165323;

    public static int bg_pager = 2131165324;

    public static int bg_pager_on = 2131165325;

    public static int bg_panel = 2131165326;

    public static int bg_pay_item = 2131165327;

    public static int bg_pay_item_on = 2131165328;

    public static int bg_pay_method = 2131165329;

    public static int bg_pick_card = 2131165330;

    public static int bg_pick_card_current = 2131165331;

    public static int bg_pick_card_disabled = 2131165332;

    public static int bg_pill_default = 2131165333;

    public static int bg_pill_gray = 2131165334;

    public static int bg_pill_light = 2131165335;

    public static int bg_pill_primary = 2131165336;

    public static int bg_pill_soldout = 2131165337;

    public static int bg_scan_brand = 2131165338;

    public static int bg_scan_brand_ali = 2131165339;

    public static int bg_scan_brand_wx = 2131165340;

    public static int bg_scan_corner = 2131165341;

    public static int bg_scan_frame = 2131165342;

    public static int bg_scan_frame_new = 2131165343;

    public static int bg_scan_progress = 2131165344;

    public static int bg_scan_status = 2131165345;

    public static int bg_scan_status_ok = 2131165346;

    public static int bg_select = 2131165347;

    public static int bg_spec_chip = 2131165348;

    public static int bg_spec_chip_on = 2131165349;

    public static int bg_step_btn = 2131165350;

    public static int bg_sum_scope = 2131165351;

    public static int bg_switch = 2131165352;

    public static int bg_switch_on = 2131165353;

    public static int bg_table_card = 2131165354;

    public static int bg_table_card_on = 2131165355;

    public static int bg_table_head = 2131165356;

    public static int bg_table_pick = 2131165357;

    public static int bg_tag_add = 2131165358;

    public static int bg_tag_current = 2131165359;

    public static int bg_tag_primary = 2131165360;

    public static int bg_tag_sent = 2131165361;

    public static int bg_thumb = 2131165362;

    public static int ic_dish_ph = 2131165377;

    public static int ic_launcher_bg = 2131165378;

    public static int ic_launcher_fg = 2131165379;

    public static int sw_thumb = 2131165393;

    public static int sw_track_off = 2131165394;

    public static int sw_track_on = 2131165395;
  }

  public static final class id {
    private id() {}

    public static int btnAdd = 2131230812;

    public static int btnAddDish = 2131230813;

    public static int btnAddGroup = 2131230814;

    public static int btnAddTop = 2131230815;

    public static int btnAddValue = 2131230816;

    public static int btnAllInCat = 2131230817;

    public static int btnAreaAll = 2131230818;

    public static int btnAreaHall = 2131230819;

    public static int btnAreaRoom = 2131230820;

    public static int btnAuto = 2131230821;

    public static int btnBack = 2131230822;

    public static int btnCancel = 2131230823;

    public static int btnChangeTable = 2131230824;

    public static int btnCheckout = 2131230825;

    public static int btnClear = 2131230826;

    public static int btnClearCart = 2131230827;

    public static int btnClearTable = 2131230828;

    public static int btnClose = 2131230829;

    public static int btnConfirmPay = 2131230830;

    public static int btnCopyMinus = 2131230831;

    public static int btnCopyPlus = 2131230832;

    public static int btnDec = 2131230833;

    public static int btnDefault = 2131230834;

    public static int btnDelGroup = 2131230835;

    public static int btnDelete = 2131230836;

    public static int btnDetail = 2131230837;

    public static int btnDone = 2131230838;

    public static int btnEdit = 2131230839;

    public static int btnEnabled = 2131230840;

    public static int btnExact = 2131230841;

    public static int btnFilterAll = 2131230842;

    public static int btnFilterDining = 2131230843;

    public static int btnFilterIdle = 2131230844;

    public static int btnFontScale = 2131230845;

    public static int btnHold = 2131230846;

    public static int btnLockTable = 2131230847;

    public static int btnLogin = 2131230848;

    public static int btnLogout = 2131230849;

    public static int btnManual = 2131230850;

    public static int btnMember = 2131230851;

    public static int btnMemberCancel = 2131230852;

    public static int btnMemberOk = 2131230853;

    public static int btnMergeTable = 2131230854;

    public static int btnMine = 2131230855;

    public static int btnMinus = 2131230856;

    public static int btnMixPay = 2131230857;

    public static int btnMoveTable = 2131230858;

    public static int btnNext = 2131230859;

    public static int btnOk = 2131230860;

    public static int btnOpenTable = 2131230861;

    public static int btnOrder = 2131230862;

    public static int btnPage1 = 2131230863;

    public static int btnPage2 = 2131230864;

    public static int btnPage3 = 2131230865;

    public static int btnPageNext = 2131230866;

    public static int btnPass = 2131230867;

    public static int btnPlus = 2131230868;

    public static int btnPrev = 2131230869;

    public static int btnPrinter = 2131230870;

    public static int btnRecharge = 2131230871;

    public static int btnRefresh = 2131230872;

    public static int btnRefund = 2131230873;

    public static int btnReject = 2131230874;

    public static int btnRemark = 2131230875;

    public static int btnReprint = 2131230876;

    public static int btnRescan = 2131230877;

    public static int btnReturn = 2131230878;

    public static int btnReturnAudit = 2131230879;

    public static int btnSave = 2131230880;

    public static int btnScan = 2131230881;

    public static int btnScanCancel = 2131230882;

    public static int btnScanStart = 2131230883;

    public static int btnSearch = 2131230884;

    public static int btnSearchClear = 2131230885;

    public static int btnSetServer = 2131230886;

    public static int btnSettings = 2131230887;

    public static int btnShift = 2131230888;

    public static int btnSoldOut = 2131230889;

    public static int btnSpec = 2131230890;

    public static int btnStat = 2131230891;

    public static int btnSubmit = 2131230892;

    public static int btnSwapAll = 2131230893;

    public static int btnSwapBusy = 2131230894;

    public static int btnSwapClose = 2131230895;

    public static int btnSwapIdle = 2131230896;

    public static int btnSwitchRest = 2131230897;

    public static int btnSwitchShop = 2131230898;

    public static int btnTables = 2131230899;

    public static int btnTest = 2131230900;

    public static int btnToggle = 2131230901;

    public static int btnTorch = 2131230902;

    public static int btnUnlock = 2131230903;

    public static int cardOrder = 2131230907;

    public static int cardOrders = 2131230908;

    public static int cardTables = 2131230909;

    public static int chipAll = 2131230918;

    public static int chipMonth = 2131230919;

    public static int chipToday = 2131230920;

    public static int chipWeek = 2131230921;

    public static int chipYesterday = 2131230922;

    public static int dotAuto = 2131230949;

    public static int dotDefault = 2131230950;

    public static int dotEnabled = 2131230951;

    public static int dotGateway = 2131230952;

    public static int dotPick = 2131230953;

    public static int dotSelected = 2131230954;

    public static int dotTopTable = 2131230955;

    public static int etAddr = 2131230971;

    public static int etBrief = 2131230972;

    public static int etGroupName = 2131230973;

    public static int etKeyword = 2131230974;

    public static int etName = 2131230975;

    public static int etNote = 2131230976;

    public static int etPassword = 2131230977;

    public static int etPhone = 2131230978;

    public static int etPort = 2131230979;

    public static int etPrice = 2131230980;

    public static int etSearch = 2131230981;

    public static int etSwapSearch = 2131230982;

    public static int etUsername = 2131230983;

    public static int fragmentContainer = 2131230994;

    public static int ivPic = 2131231022;

    public static int ivThumbPh = 2131231023;

    public static int layCat = 2131231026;

    public static int layClass = 2131231027;

    public static int layConn = 2131231028;

    public static int layGoodsEmpty = 2131231029;

    public static int layGroups = 2131231030;

    public static int layName = 2131231031;

    public static int layPager = 2131231032;

    public static int layPaper = 2131231033;

    public static int layPick = 2131231034;

    public static int layPort = 2131231035;

    public static int layPresets = 2131231036;

    public static int layProgress = 2131231037;

    public static int laySwapBody = 2131231038;

    public static int layTablePick = 2131231039;

    public static int layThumb = 2131231040;

    public static int layTopInfo = 2131231041;

    public static int layUsage = 2131231042;

    public static int layValues = 2131231043;

    public static int mcAvatar = 2131231054;

    public static int mcBalance = 2131231055;

    public static int mcChange = 2131231056;

    public static int mcDiscount = 2131231057;

    public static int mcLevel = 2131231058;

    public static int mcName = 2131231059;

    public static int mcPhone = 2131231060;

    public static int mcPoints = 2131231061;

    public static int mcTotal = 2131231062;

    public static int mcUseBalance = 2131231063;

    public static int memberCard = 2131231064;

    public static int navDishes = 2131231069;

    public static int navOrder = 2131231070;

    public static int navOrders = 2131231071;

    public static int navPay = 2131231072;

    public static int navTables = 2131231073;

    public static int payAlipay = 2131231094;

    public static int payCard = 2131231095;

    public static int payCash = 2131231096;

    public static int payMore = 2131231097;

    public static int payWechat = 2131231098;

    public static int progress = 2131231104;

    public static int pv = 2131231107;

    public static int rowTag1 = 2131231115;

    public static int rowTag2 = 2131231116;

    public static int rowTaste = 2131231117;

    public static int rowTemp = 2131231118;

    public static int rvCart = 2131231119;

    public static int rvCate = 2131231120;

    public static int rvDish = 2131231121;

    public static int rvDishes = 2131231122;

    public static int rvFound = 2131231123;

    public static int rvGoods = 2131231124;

    public static int rvItems = 2131231125;

    public static int rvList = 2131231126;

    public static int rvOrders = 2131231127;

    public static int rvPrinters = 2131231128;

    public static int rvTables = 2131231129;

    public static int scanAmount = 2131231131;

    public static int scanBrand = 2131231132;

    public static int scanLine = 2131231133;

    public static int scanStatus = 2131231134;

    public static int scanSub = 2131231135;

    public static int scanTimer = 2131231136;

    public static int scanTitle = 2131231137;

    public static int swAuto = 2131231183;

    public static int swDefault = 2131231184;

    public static int swEnabled = 2131231185;

    public static int swGateway = 2131231186;

    public static int tabAll = 2131231187;

    public static int tabCanceled = 2131231188;

    public static int tabDining = 2131231189;

    public static int tabOff = 2131231191;

    public static int tabOn = 2131231192;

    public static int tabPaid = 2131231193;

    public static int tabSoldout = 2131231194;

    public static int tabWaitPay = 2131231195;

    public static int tvAdded = 2131231223;

    public static int tvAddrErr = 2131231224;

    public static int tvAddrLabel = 2131231225;

    public static int tvAmount = 2131231226;

    public static int tvAmountSub = 2131231227;

    public static int tvAreaCnt = 2131231228;

    public static int tvAreaName = 2131231229;

    public static int tvAvatar = 2131231230;

    public static int tvBalance = 2131231231;

    public static int tvBase = 2131231232;

    public static int tvBrand = 2131231233;

    public static int tvBrief = 2131231234;

    public static int tvBriefLabel = 2131231235;

    public static int tvCartCount = 2131231236;

    public static int tvCartDiscount = 2131231237;

    public static int tvCartEmpty = 2131231238;

    public static int tvCartTitle = 2131231239;

    public static int tvCartTotal = 2131231240;

    public static int tvCatSelect = 2131231241;

    public static int tvCate = 2131231242;

    public static int tvChange = 2131231243;

    public static int tvClass = 2131231244;

    public static int tvClassSelect = 2131231245;

    public static int tvCnt = 2131231246;

    public static int tvCode = 2131231247;

    public static int tvConn = 2131231248;

    public static int tvCopy = 2131231249;

    public static int tvCount = 2131231250;

    public static int tvDefault = 2131231251;

    public static int tvDel = 2131231252;

    public static int tvDiscount = 2131231253;

    public static int tvDish = 2131231254;

    public static int tvDishSelect = 2131231255;

    public static int tvDot = 2131231256;

    public static int tvEmpty = 2131231257;

    public static int tvFontScale = 2131231258;

    public static int tvFoodTotal = 2131231259;

    public static int tvGatewaySn = 2131231260;

    public static int tvGoodsEmpty = 2131231261;

    public static int tvGwState = 2131231262;

    public static int tvHint = 2131231263;

    public static int tvHot = 2131231264;

    public static int tvInfo = 2131231265;

    public static int tvInfoAmount = 2131231266;

    public static int tvInfoArea = 2131231267;

    public static int tvInfoDuration = 2131231268;

    public static int tvInfoRemark = 2131231269;

    public static int tvInfoSeat = 2131231270;

    public static int tvInfoStatus = 2131231271;

    public static int tvInfoTable = 2131231272;

    public static int tvIp = 2131231273;

    public static int tvItem = 2131231274;

    public static int tvItems = 2131231275;

    public static int tvLevel = 2131231276;

    public static int tvMeta = 2131231277;

    public static int tvMethod = 2131231278;

    public static int tvName = 2131231279;

    public static int tvNameErr = 2131231280;

    public static int tvNeedPay = 2131231281;

    public static int tvNote = 2131231282;

    public static int tvOrderCode = 2131231283;

    public static int tvPage = 2131231284;

    public static int tvPaid = 2131231285;

    public static int tvPay = 2131231286;

    public static int tvPhoneTip = 2131231287;

    public static int tvPickAmount = 2131231288;

    public static int tvPickCurrent = 2131231289;

    public static int tvPickMeta = 2131231290;

    public static int tvPickNo = 2131231291;

    public static int tvPicked = 2131231292;

    public static int tvPrice = 2131231293;

    public static int tvPriceErr = 2131231294;

    public static int tvPrinterSum = 2131231295;

    public static int tvProgress = 2131231296;

    public static int tvQty = 2131231297;

    public static int tvRange = 2131231298;

    public static int tvReason = 2131231299;

    public static int tvReceived = 2131231300;

    public static int tvRemark = 2131231301;

    public static int tvRest = 2131231302;

    public static int tvRole = 2131231303;

    public static int tvRoleName = 2131231304;

    public static int tvRule = 2131231305;

    public static int tvScope = 2131231306;

    public static int tvScopeErr = 2131231307;

    public static int tvServer = 2131231308;

    public static int tvShop = 2131231309;

    public static int tvShopName = 2131231310;

    public static int tvShould = 2131231311;

    public static int tvSold = 2131231312;

    public static int tvSoldOut = 2131231313;

    public static int tvSoldTip = 2131231314;

    public static int tvSpec = 2131231315;

    public static int tvStaff = 2131231316;

    public static int tvStaffName = 2131231317;

    public static int tvStat = 2131231318;

    public static int tvStatAmount = 2131231319;

    public static int tvStatOrder = 2131231320;

    public static int tvStatPaid = 2131231321;

    public static int tvStatScope = 2131231322;

    public static int tvStatus = 2131231323;

    public static int tvStatusSelect = 2131231324;

    public static int tvSub = 2131231325;

    public static int tvSubtotal = 2131231326;

    public static int tvSum = 2131231327;

    public static int tvSumTotal = 2131231328;

    public static int tvSummary = 2131231329;

    public static int tvSwapSub = 2131231330;

    public static int tvSwapTitle = 2131231331;

    public static int tvTable = 2131231332;

    public static int tvTableInfo = 2131231333;

    public static int tvTableName = 2131231334;

    public static int tvTableStat = 2131231335;

    public static int tvTableSwap = 2131231336;

    public static int tvTag = 2131231337;

    public static int tvTime = 2131231338;

    public static int tvTip = 2131231339;

    public static int tvTitle = 2131231340;

    public static int tvToday = 2131231341;

    public static int tvTopShift = 2131231342;

    public static int tvTopShop = 2131231343;

    public static int tvTopStaff = 2131231344;

    public static int tvTopTable = 2131231345;

    public static int tvTopTime = 2131231346;

    public static int tvTotal = 2131231347;

    public static int tvTrend = 2131231348;

    public static int tvUnit = 2131231349;

    public static int tvUsage = 2131231350;

    public static int tvUsageHint = 2131231351;

    public static int tvWeek = 2131231352;

    public static int tvWhere = 2131231353;
  }

  public static final class layout {
    private layout() {}

    public static int activity_container = 2131427356;

    public static int activity_login = 2131427357;

    public static int activity_main = 2131427358;

    public static int activity_member_manage = 2131427359;

    public static int activity_mine = 2131427360;

    public static int activity_order = 2131427361;

    public static int activity_orders = 2131427362;

    public static int activity_pay = 2131427363;

    public static int activity_printer = 2131427364;

    public static int activity_return_audit = 2131427365;

    public static int activity_scan = 2131427366;

    public static int activity_settings = 2131427367;

    public static int activity_shift_manage = 2131427368;

    public static int activity_stat = 2131427369;

    public static int activity_tables = 2131427370;

    public static int dialog_dish_edit = 2131427372;

    public static int dialog_dish_picker = 2131427373;

    public static int dialog_item_area = 2131427374;

    public static int dialog_item_note = 2131427375;

    public static int dialog_item_pick = 2131427376;

    public static int dialog_lock_table = 2131427377;

    public static int dialog_member = 2131427378;

    public static int dialog_pay_success = 2131427379;

    public static int dialog_printer_edit = 2131427380;

    public static int dialog_printer_scan = 2131427381;

    public static int dialog_remark = 2131427382;

    public static int dialog_reprint = 2131427383;

    public static int dialog_scan = 2131427384;

    public static int dialog_spec_edit = 2131427385;

    public static int dialog_spec_pick = 2131427386;

    public static int dialog_swap_table = 2131427387;

    public static int fragment_dishes = 2131427388;

    public static int fragment_order = 2131427389;

    public static int fragment_orders = 2131427390;

    public static int fragment_pay = 2131427391;

    public static int fragment_tables = 2131427392;

    public static int item_cart = 2131427395;

    public static int item_category = 2131427396;

    public static int item_dish = 2131427397;

    public static int item_member = 2131427398;

    public static int item_order = 2131427399;

    public static int item_pick_dish = 2131427400;

    public static int item_printer = 2131427401;

    public static int item_product = 2131427402;

    public static int item_return_apply = 2131427403;

    public static int item_scan_printer = 2131427404;

    public static int item_shift = 2131427405;

    public static int item_spec_group = 2131427406;

    public static int item_spec_value = 2131427407;

    public static int item_table = 2131427408;

    public static int view_nav = 2131427419;

    public static int view_topbar = 2131427420;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131492866;

    public static int ic_launcher_round = 2131492867;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131558428;

    public static int shop_name = 2131558437;
  }

  public static final class style {
    private style() {}

    public static int ActionBtn = 2131623936;

    public static int ActionBtnAccent = 2131623937;

    public static int ActionBtnSmall = 2131623938;

    public static int ActionBtnSoft = 2131623939;

    public static int ActionSuccessBtn = 2131623940;

    public static int AppTheme = 2131623946;

    public static int BtnBack = 2131624103;

    public static int BtnBlock = 2131624104;

    public static int BtnBlockPrimary = 2131624105;

    public static int BtnGray = 2131624106;

    public static int BtnPrimary = 2131624107;

    public static int Card = 2131624108;

    public static int FilterGroup = 2131624109;

    public static int FilterPill = 2131624110;

    public static int FilterPillGhost = 2131624111;

    public static int InfoLabel = 2131624112;

    public static int InfoRow = 2131624113;

    public static int InfoValue = 2131624114;

    public static int InfoValueAccent = 2131624115;

    public static int InfoValueAmount = 2131624116;

    public static int PageBtn = 2131624117;

    public static int PageBtnOn = 2131624118;

    public static int PayMethod = 2131624119;

    public static int PayMethodOn = 2131624120;

    public static int Theme_DcPos_Dialog = 2131624226;
  }

  public static final class xml {
    private xml() {}

    public static int network_security_config = 2131755008;
  }
}
