package uk.co.jalrorex.punchin;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static int ButtonSize = 0x7f010000;
    public static int DeleteButtonSize = 0x7f010001;
    public static int TextSize = 0x7f010004;
    public static int et_hint = 0x7f0101e4;
    public static int et_inputType = 0x7f0101e5;
    public static int et_maxCharacters = 0x7f0101e6;
    public static int et_minCharacters = 0x7f0101e7;
  }

  public static final class color {
    private color() {}

    public static int black_color = 0x7f050021;
    public static int black_mask_color = 0x7f050022;
    public static int blue_color = 0x7f050025;
    public static int colorAccent = 0x7f050035;
    public static int colorPrimary = 0x7f050036;
    public static int colorPrimaryDark = 0x7f050037;
    public static int divider_color = 0x7f05006e;
    public static int gray_bg_color = 0x7f050075;
    public static int gray_dark_color = 0x7f050078;
    public static int gray_light_color = 0x7f050079;
    public static int green_color = 0x7f05007a;
    public static int ic_launcher_background = 0x7f05007d;
    public static int light_blue_gray_bg = 0x7f05007e;
    public static int main_bg_color = 0x7f0502dd;
    public static int normal_button_color = 0x7f0503cc;
    public static int progress_color = 0x7f0503d7;
    public static int red_color = 0x7f0503da;
    public static int top_bg_color = 0x7f0503ef;
    public static int transparent_color = 0x7f0503f1;
    public static int white_color = 0x7f0503f3;
  }

  public static final class dimen {
    private dimen() {}

    public static int default_button_size = 0x7f0602f6;
    public static int default_delete_button_size = 0x7f0602f7;
    public static int default_dot_diameter = 0x7f0602f8;
    public static int default_dot_spacing = 0x7f0602f9;
    public static int default_horizontal_spacing = 0x7f0602fa;
    public static int default_text_size = 0x7f0602fd;
    public static int default_vertical_spacing = 0x7f0602fe;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_button_normal = 0x7f07007a;
    public static int bg_circle = 0x7f07007b;
    public static int bg_common_dialog = 0x7f07007c;
    public static int bg_common_edit = 0x7f07007d;
    public static int custom_seekbar = 0x7f07009c;
    public static int dialog_bottm_bg = 0x7f0700a4;
    public static int dot_filled = 0x7f0700a5;
    public static int drawable_text_red = 0x7f0700a6;
    public static int drawable_text_white = 0x7f0700a7;
    public static int filter_radio_selector = 0x7f0700aa;
    public static int filter_text_color_selector = 0x7f0700ab;
    public static int ic_back = 0x7f0700b2;
    public static int ic_backspace_white_24dp = 0x7f0700b3;
    public static int ic_default_image = 0x7f0700bc;
    public static int ic_delete = 0x7f0700bd;
    public static int ic_done_white_24dp = 0x7f0700be;
    public static int ic_logo = 0x7f0700c3;
    public static int ic_placeholder = 0x7f0700cd;
    public static int ic_refresh = 0x7f0700ce;
    public static int ic_settings = 0x7f0700d0;
    public static int ic_switch_camera = 0x7f0700d1;
    public static int ic_upload = 0x7f0700d2;
    public static int ic_user = 0x7f0700d3;
    public static int rangebar_normal_thumb = 0x7f07011f;
    public static int ripple_default = 0x7f070121;
    public static int toggle_camera = 0x7f070125;
    public static int toolbar_shadow = 0x7f070126;
  }

  public static final class font {
    private font() {}

    public static int roboto_bold = 0x7f080000;
    public static int roboto_regular = 0x7f080001;
  }

  public static final class id {
    private id() {}

    public static int aToECb = 0x7f09000e;
    public static int accuracy_sb = 0x7f090032;
    public static int accuracy_tv = 0x7f090033;
    public static int appVersion = 0x7f090057;
    public static int btnAddFace = 0x7f09006f;
    public static int btnBack = 0x7f090070;
    public static int btnClearFaces = 0x7f090071;
    public static int btnClose = 0x7f090072;
    public static int btnConfig = 0x7f090073;
    public static int btnDelete = 0x7f090074;
    public static int btnGetUsers = 0x7f090075;
    public static int btnLogin = 0x7f090076;
    public static int btnOK = 0x7f090077;
    public static int btnRegister = 0x7f090078;
    public static int btnSave = 0x7f090079;
    public static int btnScan = 0x7f09007a;
    public static int btnSettings = 0x7f09007b;
    public static int btnUpload = 0x7f09007c;
    public static int button = 0x7f09007d;
    public static int buttonImage = 0x7f09007e;
    public static int changePassCode = 0x7f09008d;
    public static int current_access_code = 0x7f0900a7;
    public static int editConfigSw = 0x7f0900d0;
    public static int editIdentifier = 0x7f0900d1;
    public static int editName = 0x7f0900d2;
    public static int editPassword = 0x7f0900d3;
    public static int editServerUrl = 0x7f0900d4;
    public static int editTimeOut = 0x7f0900d5;
    public static int enableLockView = 0x7f0900da;
    public static int enableManualLocation = 0x7f0900db;
    public static int fToLCb = 0x7f0900e7;
    public static int graphicOverlay = 0x7f090106;
    public static int id_edit_text = 0x7f090116;
    public static int id_text = 0x7f090117;
    public static int imgFace = 0x7f09011c;
    public static int imgPicture = 0x7f09011d;
    public static int indicator_dots = 0x7f090121;
    public static int layoutHolder = 0x7f09012b;
    public static int layoutRoot = 0x7f09012c;
    public static int listview_background_shape = 0x7f090136;
    public static int mToSCb = 0x7f090139;
    public static int manualEntryCV = 0x7f09013a;
    public static int new_access_code = 0x7f090185;
    public static int notMe = 0x7f09018b;
    public static int number = 0x7f09018f;
    public static int passwordNumber = 0x7f0901ad;
    public static int passwordToggle = 0x7f0901ae;
    public static int pin_lock_view = 0x7f0901b6;
    public static int previewView = 0x7f0901ba;
    public static int profileCV = 0x7f0901bb;
    public static int progressBar = 0x7f0901bc;
    public static int project_layout = 0x7f0901c1;
    public static int project_sp = 0x7f0901c2;
    public static int recognition_value_tv = 0x7f0901c5;
    public static int recyclerView = 0x7f0901c7;
    public static int repeat_access_code = 0x7f0901c8;
    public static int site_layout = 0x7f0901f0;
    public static int site_refresh_img = 0x7f0901f1;
    public static int site_sp = 0x7f0901f2;
    public static int state_range_bar_lay = 0x7f09020c;
    public static int tTozCb = 0x7f090216;
    public static int tabLayout = 0x7f090217;
    public static int text = 0x7f090228;
    public static int toggleCamera = 0x7f090241;
    public static int txtName = 0x7f090251;
    public static int txtTime = 0x7f090252;
    public static int txtTimeIn = 0x7f090253;
    public static int txtTimeOut = 0x7f090254;
    public static int txtTitle = 0x7f090255;
    public static int txtUserName = 0x7f090256;
    public static int txt_msg_lock = 0x7f090257;
  }

  public static final class layout {
    private layout() {}

    public static int activity_configuration = 0x7f0c001c;
    public static int activity_lock = 0x7f0c001d;
    public static int activity_main = 0x7f0c001e;
    public static int activity_my_camera = 0x7f0c001f;
    public static int activity_recognized_face = 0x7f0c0020;
    public static int activity_setting = 0x7f0c0021;
    public static int activity_splash = 0x7f0c0022;
    public static int dialog_add_face = 0x7f0c0034;
    public static int dialog_change_pass_code = 0x7f0c0035;
    public static int dialog_recognized_face = 0x7f0c0036;
    public static int edittext = 0x7f0c0038;
    public static int layout_delete_item = 0x7f0c003b;
    public static int layout_done_item = 0x7f0c003c;
    public static int layout_number_item = 0x7f0c003d;
    public static int row_identification = 0x7f0c0079;
    public static int row_user = 0x7f0c007a;
    public static int row_user_search = 0x7f0c007b;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 0x7f0e0000;
    public static int ic_launcher_foreground = 0x7f0e0001;
    public static int ic_launcher_round = 0x7f0e0002;
  }

  public static final class string {
    private string() {}

    public static int accuracy = 0x7f11001c;
    public static int accurate = 0x7f11001d;
    public static int add_face = 0x7f11001e;
    public static int alert_app_setting = 0x7f11001f;
    public static int app_configuration = 0x7f110022;
    public static int app_name = 0x7f110023;
    public static int app_setting = 0x7f110024;
    public static int app_version = 0x7f110025;
    public static int call_api = 0x7f11002c;
    public static int cancel = 0x7f110034;
    public static int change = 0x7f110035;
    public static int change_access_code = 0x7f110036;
    public static int clear_faces = 0x7f11003a;
    public static int configuration = 0x7f11004e;
    public static int confirm = 0x7f11004f;
    public static int confirm_clear_faces = 0x7f110050;
    public static int confirm_delete = 0x7f110051;
    public static int current_access_code = 0x7f110052;
    public static int default_value = 0x7f110054;
    public static int default_web_client_id = 0x7f110055;
    public static int edit_config = 0x7f11005a;
    public static int enable_location_permission = 0x7f11005b;
    public static int enable_pass_code = 0x7f11005c;
    public static int error_code_access = 0x7f11005e;
    public static int error_current_code_access = 0x7f11005f;
    public static int error_not_match_code_access = 0x7f110061;
    public static int error_occurs = 0x7f110062;
    public static int fast = 0x7f110066;
    public static int faster = 0x7f110067;
    public static int gcm_defaultSenderId = 0x7f110068;
    public static int get_users = 0x7f110069;
    public static int google_api_key = 0x7f11006a;
    public static int google_app_id = 0x7f11006b;
    public static int google_crash_reporting_api_key = 0x7f11006c;
    public static int google_storage_bucket = 0x7f11006d;
    public static int identified = 0x7f110070;
    public static int identifier = 0x7f110071;
    public static int link_scan = 0x7f11007c;
    public static int location_permission_content = 0x7f11007d;
    public static int location_setting_title = 0x7f11007e;
    public static int lock_screen = 0x7f11007f;
    public static int login = 0x7f110080;
    public static int manual_location = 0x7f110092;
    public static int name = 0x7f1100eb;
    public static int new_access_code = 0x7f1100ee;
    public static int no = 0x7f1100ef;
    public static int no_internet = 0x7f1100f0;
    public static int not_allowed_all_permissions = 0x7f1100f1;
    public static int ok = 0x7f1100f2;
    public static int password = 0x7f1100f3;
    public static int please_input_name = 0x7f1100f9;
    public static int please_save_config = 0x7f1100fa;
    public static int press_again_to_exit = 0x7f1100fb;
    public static int project = 0x7f1100fc;
    public static int project_id = 0x7f1100fd;
    public static int put_your_access_code = 0x7f1100fe;
    public static int recognition_param = 0x7f1100ff;
    public static int recognized = 0x7f110100;
    public static int register = 0x7f110101;
    public static int repeat_new_access_code = 0x7f110102;
    public static int required = 0x7f110103;
    public static int save = 0x7f110104;
    public static int saved_successfully = 0x7f110105;
    public static int select_box = 0x7f11010a;
    public static int select_your_profile = 0x7f11010b;
    public static int server_url = 0x7f11010c;
    public static int setting = 0x7f11010d;
    public static int site = 0x7f110110;
    public static int start_application = 0x7f110111;
    public static int sync_users = 0x7f110113;
    public static int time_out = 0x7f110115;
    public static int unexpected_server_error = 0x7f110116;
    public static int users_sync_successfully = 0x7f110117;
    public static int very_accurate = 0x7f110118;
    public static int wrong_pin = 0x7f110119;
    public static int yes = 0x7f11011a;
  }

  public static final class style {
    private style() {}

    public static int AppTheme = 0x7f12000b;
    public static int Black_Normal_10 = 0x7f120123;
    public static int Black_Normal_12 = 0x7f120124;
    public static int CommonButton = 0x7f120128;
    public static int FontCommonDescription = 0x7f120129;
    public static int FontCommonEdit = 0x7f12012a;
    public static int Green_Bold_12 = 0x7f12012b;
    public static int Green_Bold_20 = 0x7f12012c;
    public static int Match = 0x7f12012d;
    public static int Match_Width = 0x7f12012e;
    public static int Red_Bold_12 = 0x7f120157;
    public static int White_Bold_12 = 0x7f12033b;
    public static int White_Bold_15 = 0x7f12033c;
    public static int White_Normal_12 = 0x7f12033d;
    public static int roundedImageViewRounded = 0x7f1204de;
  }

  public static final class styleable {
    private styleable() {}

    public static int[] CustomEditText = {
      0x7f0101e4, 0x7f0101e5, 0x7f0101e6, 0x7f0101e7
    };
    public static int CustomEditText_et_hint = 0;
    public static int CustomEditText_et_inputType = 1;
    public static int CustomEditText_et_maxCharacters = 2;
    public static int CustomEditText_et_minCharacters = 3;
    public static int[] CustomPinLockView = {
      0x7f010000, 0x7f010001, 0x7f010004
    };
    public static int CustomPinLockView_ButtonSize = 0;
    public static int CustomPinLockView_DeleteButtonSize = 1;
    public static int CustomPinLockView_TextSize = 2;
  }

  public static final class xml {
    private xml() {}

    public static int network_security_config = 0x7f140004;
    public static int provider_paths = 0x7f140005;
  }
}
