package industries.varo.junkfilter;

public final class R {

    private R() {}

    public static final class color {
        private color() {}
        public static int varo_amber = 0x7f050305;
        public static int varo_amber_hi = 0x7f050306;
        public static int varo_amber_tint = 0x7f050307;
        public static int varo_bg = 0x7f050308;
        public static int varo_border = 0x7f050309;
        public static int varo_border_hi = 0x7f05030a;
        public static int varo_card = 0x7f05030b;
        public static int varo_dim = 0x7f05030c;
        public static int varo_green = 0x7f05030d;
        public static int varo_muted = 0x7f05030e;
        public static int varo_red = 0x7f05030f;
        public static int varo_text = 0x7f050310;
    }

    public static final class drawable {
        private drawable() {}
        public static int bg_card = 0x7f070079;
        public static int bg_pattern_chip = 0x7f07007a;
        public static int divider_amber = 0x7f070088;
        public static int dot = 0x7f070089;
        public static int ic_add = 0x7f07008a;
        public static int ic_arrow_back = 0x7f07008b;
        public static int ic_delete = 0x7f070095;
        public static int ic_launcher_background = 0x7f070097;
        public static int ic_launcher_foreground = 0x7f070098;
    }

    public static final class font {
        private font() {}
        public static int bebas_neue = 0x7f080000;
    }

    public static final class id {
        private id() {}
        public static int addRuleButton = 0x7f090044;
        public static int caughtCount = 0x7f09005b;
        public static int chipContains = 0x7f090065;
        public static int chipEither = 0x7f090066;
        public static int chipMessage = 0x7f090067;
        public static int chipRegex = 0x7f090068;
        public static int chipSender = 0x7f090069;
        public static int chipWhole = 0x7f09006a;
        public static int clear_log = 0x7f09006d;
        public static int emptyText = 0x7f0900a1;
        public static int fieldGroup = 0x7f0900ab;
        public static int footerLink = 0x7f0900b8;
        public static int footerVersion = 0x7f0900b9;
        public static int grantButton = 0x7f0900c0;
        public static int itemRule = 0x7f0900d6;
        public static int itemSender = 0x7f0900d7;
        public static int itemText = 0x7f0900d8;
        public static int itemTime = 0x7f0900d9;
        public static int logButton = 0x7f0900e7;
        public static int logList = 0x7f0900e8;
        public static int packagesEdit = 0x7f090144;
        public static int patternLayout = 0x7f09014e;
        public static int privacyLink = 0x7f090155;
        public static int root = 0x7f090161;
        public static int ruleBody = 0x7f090164;
        public static int ruleDelete = 0x7f090165;
        public static int ruleDetail = 0x7f090166;
        public static int ruleIgnoreCase = 0x7f090167;
        public static int rulePattern = 0x7f090168;
        public static int ruleSwitch = 0x7f090169;
        public static int rulesContainer = 0x7f09016a;
        public static int savePackagesButton = 0x7f09016b;
        public static int statusBody = 0x7f09019f;
        public static int statusDot = 0x7f0901a0;
        public static int statusTitle = 0x7f0901a1;
        public static int switchEnabled = 0x7f0901a6;
        public static int switchMarkRead = 0x7f0901a7;
        public static int testButton = 0x7f0901b6;
        public static int testMessage = 0x7f0901b7;
        public static int testResult = 0x7f0901b8;
        public static int testSender = 0x7f0901b9;
        public static int toolbar = 0x7f0901cf;
        public static int typeGroup = 0x7f0901de;
    }

    public static final class layout {
        private layout() {}
        public static int activity_log = 0x7f0c001c;
        public static int activity_main = 0x7f0c001d;
        public static int dialog_rule = 0x7f0c002e;
        public static int item_caught = 0x7f0c0031;
        public static int item_rule = 0x7f0c0032;
    }

    public static final class menu {
        private menu() {}
        public static int log_menu = 0x7f0e0000;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0f0000;
    }

    public static final class string {
        private string() {}
        public static int add_rule = 0x7f11001b;
        public static int advanced_label = 0x7f11001c;
        public static int app_name = 0x7f11001e;
        public static int back = 0x7f110020;
        public static int brand_label = 0x7f110027;
        public static int cancel = 0x7f11002f;
        public static int caught_label = 0x7f110030;
        public static int caught_suffix = 0x7f110031;
        public static int caught_title = 0x7f110032;
        public static int clear_log = 0x7f110036;
        public static int clear_log_confirm = 0x7f110037;
        public static int close = 0x7f110039;
        public static int copied = 0x7f11003a;
        public static int copy = 0x7f11003b;
        public static int delete = 0x7f11003c;
        public static int delete_rule_confirm = 0x7f11003d;
        public static int delete_rule_desc = 0x7f11003e;
        public static int disclosure_agree = 0x7f11003f;
        public static int disclosure_body = 0x7f110040;
        public static int disclosure_decline = 0x7f110041;
        public static int disclosure_title = 0x7f110042;
        public static int edit_rule = 0x7f110043;
        public static int empty_pattern = 0x7f110044;
        public static int field_either = 0x7f11004a;
        public static int field_message = 0x7f11004b;
        public static int field_sender = 0x7f11004c;
        public static int filtering_on = 0x7f11004d;
        public static int footer_brand = 0x7f11004e;
        public static int footer_version = 0x7f11004f;
        public static int footnote = 0x7f110050;
        public static int grant_access = 0x7f110051;
        public static int ignore_case = 0x7f110054;
        public static int invalid_regex = 0x7f110055;
        public static int log_detail = 0x7f110057;
        public static int log_empty = 0x7f110058;
        public static int look_in = 0x7f110059;
        public static int mark_read = 0x7f11006a;
        public static int match_type = 0x7f11006b;
        public static int no = 0x7f1100c0;
        public static int no_rules = 0x7f1100c1;
        public static int no_sms_app = 0x7f1100c2;
        public static int packages_body = 0x7f1100c3;
        public static int packages_heading = 0x7f1100c4;
        public static int packages_hint = 0x7f1100c5;
        public static int pattern_hint = 0x7f1100cb;
        public static int privacy_policy = 0x7f1100cc;
        public static int privacy_url = 0x7f1100cd;
        public static int report_7726 = 0x7f1100ce;
        public static int report_hint = 0x7f1100cf;
        public static int rules_heading = 0x7f1100d0;
        public static int rules_label = 0x7f1100d1;
        public static int save = 0x7f1100d2;
        public static int saved = 0x7f1100d3;
        public static int status_off_body = 0x7f1100db;
        public static int status_off_title = 0x7f1100dc;
        public static int status_on_body = 0x7f1100dd;
        public static int status_on_title = 0x7f1100de;
        public static int status_paused_body = 0x7f1100df;
        public static int status_paused_title = 0x7f1100e0;
        public static int tagline = 0x7f1100e1;
        public static int test_button = 0x7f1100e2;
        public static int test_heading = 0x7f1100e3;
        public static int test_hit = 0x7f1100e4;
        public static int test_label = 0x7f1100e5;
        public static int test_message_hint = 0x7f1100e6;
        public static int test_miss = 0x7f1100e7;
        public static int test_sender_hint = 0x7f1100e8;
        public static int type_contains = 0x7f1100e9;
        public static int type_regex = 0x7f1100ea;
        public static int type_whole = 0x7f1100eb;
        public static int varo_url = 0x7f1100ec;
        public static int view_log = 0x7f1100ed;
        public static int yes = 0x7f1100ee;
    }

    public static final class style {
        private style() {}
        public static int TextAppearance_Varo_Body = 0x7f120208;
        public static int TextAppearance_Varo_Display = 0x7f120209;
        public static int TextAppearance_Varo_Heading = 0x7f12020a;
        public static int TextAppearance_Varo_Label = 0x7f12020b;
        public static int TextAppearance_Varo_Small = 0x7f12020c;
        public static int TextAppearance_Varo_ToolbarTitle = 0x7f12020d;
        public static int Theme_JunkFilter = 0x7f12022d;
        public static int Widget_Varo_Button = 0x7f12046d;
        public static int Widget_Varo_Button_Outlined = 0x7f12046e;
        public static int Widget_Varo_Card = 0x7f12046f;
        public static int Widget_Varo_TextInput = 0x7f120470;
    }

    public static final class xml {
        private xml() {}
        public static int data_extraction_rules = 0x7f140000;
    }
}
