package renrotor.vpn;

/**
 * R类：应用程序资源索引类
 * <p>
 * 这是一个自动生成的类，包含了应用中所有资源的整数 ID 索引。
 * 用于在代码中引用各种资源，如布局、字符串、颜色、样式等。
 * </p>
 */
public final class R {

    /**
     * 数组资源索引类
     * <p>
     * 包含了应用中定义的所有字符串数组资源的 ID。
     * </p>
     */
    public static final class array {
        /**
         * 网络列表
         */
        public static int networks = 0x7f030000;
        /**
         * 协议列表
         */
        public static int protocols = 0x7f030001;
        /**
         * 公共 IP 地址列表
         */
        public static int publicIpAddresses = 0x7f030002;
        /**
         * 安全选项列表
         */
        public static int securities = 0x7f030003;
        /**
         * Shadowsocks 方法列表
         */
        public static int ss_methods = 0x7f030004;

        private array() {}
    }

    /**
     * 颜色资源索引类
     * <p>
     * 包含了应用中定义的所有颜色资源的 ID。
     * </p>
     */
    public static final class color {
        /**
         * 背景颜色
         */
        public static int backgroundColor = 0x7f06001d;
        /**
         * 黑色
         */
        public static int black = 0x7f060022;
        /**
         * 边框颜色
         */
        public static int borderColor = 0x7f060023;
        /**
         * 按钮颜色
         */
        public static int btnColor = 0x7f06002a;
        /**
         * 按钮禁用颜色
         */
        public static int btnColorDisabled = 0x7f06002b;
        /**
         * 卡片背景颜色
         */
        public static int cardBackgroundColor = 0x7f060030;
        /**
         * Google 登录按钮背景颜色
         */
        public static int google_signin_btn_bg = 0x7f06006e;
        /**
         * Google 登录按钮描边颜色
         */
        public static int google_signin_btn_stroke = 0x7f06006f;
        /**
         * Google 登录按钮文字颜色
         */
        public static int google_signin_btn_text = 0x7f060070;
        /**
         * 主色调
         */
        public static int primaryColor = 0x7f060303;
        /**
         * 主色调（浅色）
         */
        public static int primaryLightColor = 0x7f060304;
        /**
         * 主文本颜色
         */
        public static int primaryTextColor = 0x7f060305;
        /**
         * 次文本颜色
         */
        public static int secondaryTextColor = 0x7f060310;
        /**
         * 智能连接颜色
         */
        public static int smartColor = 0x7f060315;
        /**
         * 停止按钮颜色
         */
        public static int stopColor = 0x7f060316;
        /**
         * 白色
         */
        public static int white = 0x7f06031f;

        private color() {}
    }

    /**
     * 可绘制资源索引类
     * <p>
     * 包含了应用中定义的所有可绘制资源（图片、图标等）的 ID。
     * </p>
     */
    public static final class drawable {
        public static int baseline_adb = 0x7f080079;
        public static int baseline_add = 0x7f08007a;
        public static int baseline_alt_route = 0x7f08007b;
        public static int baseline_chevron_right = 0x7f08007c;
        public static int baseline_content_copy = 0x7f08007d;
        public static int baseline_delete = 0x7f08007e;
        public static int baseline_done = 0x7f08007f;
        public static int baseline_download = 0x7f080080;
        public static int baseline_edit = 0x7f080081;
        public static int baseline_file_open = 0x7f080082;
        public static int baseline_folder_open = 0x7f080083;
        public static int baseline_link = 0x7f080084;
        public static int baseline_refresh = 0x7f080085;
        public static int baseline_settings = 0x7f080086;
        public static int baseline_vpn_key = 0x7f080087;
        public static int baseline_vpn_lock = 0x7f080088;
        /**
         * Chill 模式按钮选择器
         */
        public static int chill_button_selector = 0x7f080091;
        /**
         * Chill 模式背景
         */
        public static int chill_mode_background = 0x7f080092;
        /**
         * 自定义进度条
         */
        public static int custom_progress_bar = 0x7f0800a6;
        public static int ic_archive_delete = 0x7f0800b0;
        public static int ic_browser = 0x7f0800b2;
        /**
         * 编辑图标
         */
        public static int ic_edit_pen = 0x7f0800bb;
        /**
         * Google 图标
         */
        public static int ic_google_logo = 0x7f0800bc;
        public static int ic_launcher = 0x7f0800be;
        /**
         * 电源按钮
         */
        public static int ic_power_button = 0x7f0800c6;
        public static int ic_xray = 0x7f0800c8;
        public static int renrotor = 0x7f080105;
        public static int renrotor_name_logo = 0x7f080106;
        public static int progress_spinner = 0x7f080114;
        public static int vpn_key = 0x7f080118;

        private drawable() {}
    }

    /**
     * ID 资源索引类
     * <p>
     * 包含了应用中所有通过代码引用的 View 控件的 ID。
     * </p>
     */
    public static final class id {
        /**
         * 地址输入框
         */
        public static int addressEditText = 0x7f090044;
        /**
         * 应用容器
         */
        public static int appContainer = 0x7f09004d;
        /**
         * 应用图标
         */
        public static int appIcon = 0x7f09004e;
        /**
         * 应用名称
         */
        public static int appName = 0x7f09004f;
        /**
         * 应用列表
         */
        public static int appsList = 0x7f090050;
        /**
         * 应用路由排除模式
         */
        public static int appsRoutingExcludeMode = 0x7f090051;
        /**
         * 应用路由包含模式
         */
        public static int appsRoutingIncludeMode = 0x7f090052;
        /**
         * 应用路由保存按钮
         */
        public static int appsRoutingSave = 0x7f090053;
        /**
         * 应用路由
         */
        public static int apps_routing = 0x7f090054;
        /**
         * 返回访客
         */
        public static int backToGuest = 0x7f09005c;
        /**
         * 开机自启动
         */
        public static int bootAutoStart = 0x7f090062;
        /**
         * 浏览器登录按钮
         */
        public static int browserSignInButton = 0x7f090065;
        /**
         * 绕过 LAN
         */
        public static int bypassLan = 0x7f090067;
        /**
         * 取消按钮
         */
        public static int cancel_button = 0x7f090068;
        /**
         * Chill 模式服务器列表
         */
        public static int chillModeServersList = 0x7f090072;
        /**
         * Chill 模式按钮
         */
        public static int chill_mode_button = 0x7f090073;
        /**
         * Chill 模式容器
         */
        public static int chill_mode_container = 0x7f090074;
        /**
         * Chill 模式进度条
         */
        public static int chill_mode_progress = 0x7f090075;
        /**
         * 作为访客继续按钮
         */
        public static int continueAsGuestButton = 0x7f090083;
        /**
         * 复制日志
         */
        public static int copyLogs = 0x7f090085;
        /**
         * 仪表盘
         */
        public static int dashboard = 0x7f09008d;
        /**
         * 删除日志
         */
        public static int deleteLogs = 0x7f090093;
        /**
         * 邮箱输入框
         */
        public static int emailEditText = 0x7f0900af;
        /**
         * 启用 IPv6
         */
        public static int enableIpV6 = 0x7f0900b1;
        /**
         * 流控制容器
         */
        public static int flowContainer = 0x7f0900c7;
        /**
         * 流控制输入框
         */
        public static int flowEditText = 0x7f0900c8;
        /**
         * GeoIP 地址显示 ID
         */
        public static int geoIpAddress = 0x7f0900cc;
        /**
         * GeoIP 日期显示 ID
         */
        public static int geoIpDate = 0x7f0900cd;
        /**
         * GeoIP 删除按钮 ID
         */
        public static int geoIpDelete = 0x7f0900ce;
        /**
         * GeoIP 下载按钮 ID
         */
        public static int geoIpDownload = 0x7f0900cf;
        /**
         * GeoIP 文件显示 ID
         */
        public static int geoIpFile = 0x7f0900d0;
        /**
         * GeoIP 安装状态显示 ID
         */
        public static int geoIpInstalled = 0x7f0900d1;
        /**
         * GeoIP 进度条 ID
         */
        public static int geoIpProgress = 0x7f0900d2;
        /**
         * GeoIP 设置按钮 ID
         */
        public static int geoIpSetup = 0x7f0900d3;
        public static int geoSiteAddress = 0x7f0900d4;
        public static int geoSiteDate = 0x7f0900d5;
        public static int geoSiteDelete = 0x7f0900d6;
        public static int geoSiteDownload = 0x7f0900d7;
        public static int geoSiteFile = 0x7f0900d8;
        public static int geoSiteInstalled = 0x7f0900d9;
        public static int geoSiteProgress = 0x7f0900da;
        /**
         * GeoSite 设置按钮
         */
        public static int geoSiteSetup = 0x7f0900db;
        /**
         * Google 登录按钮
         */
        public static int googleSignInButton = 0x7f0900df;
        /**
         * 访客建议文本
         */
        public static int guestSuggestionText = 0x7f0900e4;
        public static int guestSuggestionTextChill = 0x7f0900e5;
        public static int hostEditText = 0x7f0900ec;
        public static int importProfileButtonChill = 0x7f0900f4;
        public static int importProfileButtonPro = 0x7f0900f5;
        public static int isActiveSwitch = 0x7f0900fa;
        public static int isSelected = 0x7f0900fb;
        public static int linkCard = 0x7f090109;
        public static int linkDelete = 0x7f09010a;
        public static int linkEdit = 0x7f09010b;
        public static int linkName = 0x7f09010c;
        public static int linkType = 0x7f09010d;
        public static int linksRecyclerView = 0x7f09010e;
        public static int loading_text = 0x7f090111;
        public static int loginButton = 0x7f090112;
        public static int loginButtonChill = 0x7f090113;
        /**
         * 专业模式登录按钮
         */
        public static int loginButtonPro = 0x7f090114;
        /**
         * 登出按钮
         */
        public static int logout = 0x7f090115;
        /**
         * 日志
         */
        public static int logs = 0x7f090116;
        public static int logsScrollView = 0x7f090117;
        public static int logsTextView = 0x7f090118;
        public static int main_and_routing_container = 0x7f09011a;
        public static int methodContainer = 0x7f090134;
        public static int methodSpinner = 0x7f090135;
        public static int nameEditText = 0x7f090157;
        public static int networkContainer = 0x7f09015f;
        public static int networkSpinner = 0x7f090160;
        public static int newLink = 0x7f090162;
        public static int newProfile = 0x7f090163;
        public static int noProfilesContainerPro = 0x7f090164;
        public static int noProfilesTextChill = 0x7f090165;
        public static int noProfilesTextPro = 0x7f090166;
        public static int noServersContainerChill = 0x7f090168;
        public static int oneClickLoginButtonChill = 0x7f090170;
        public static int oneClickLoginButtonPro = 0x7f090171;
        public static int packageName = 0x7f090182;
        public static int passwordContainer = 0x7f090189;
        public static int passwordEditText = 0x7f09018a;
        public static int pathContainer = 0x7f09018d;
        public static int pathEditText = 0x7f09018e;
        public static int pingAddress = 0x7f090193;
        public static int pingTimeout = 0x7f090194;
        public static int portEditText = 0x7f090195;
        public static int primaryDns = 0x7f090199;
        public static int primaryDnsV6 = 0x7f09019a;
        public static int pro_mode_buttons_layout = 0x7f09019b;
        public static int pro_mode_container = 0x7f09019c;
        public static int profileCard = 0x7f09019d;
        public static int profileConfig = 0x7f09019e;
        public static int profileDelete = 0x7f09019f;
        public static int profileEdit = 0x7f0901a0;
        public static int profileLayout = 0x7f0901a1;
        public static int profileName = 0x7f0901a2;
        public static int profileSelectChevron = 0x7f0901a3;
        public static int profileSelectText = 0x7f0901a4;
        public static int profilesList = 0x7f0901a5;
        public static int protocolSpinner = 0x7f0901a8;
        public static int refreshLinks = 0x7f0901ac;
        public static int saveButton = 0x7f0901b5;
        public static int saveProfile = 0x7f0901b6;
        public static int saveSettings = 0x7f0901b7;
        public static int search_view = 0x7f0901cb;
        public static int secondaryDns = 0x7f0901cd;
        public static int secondaryDnsV6 = 0x7f0901ce;
        public static int securityContainer = 0x7f0901cf;
        public static int securitySpinner = 0x7f0901d0;
        public static int settings = 0x7f0901d4;
        public static int sniContainer = 0x7f0901e0;
        public static int sniEditText = 0x7f0901e1;
        public static int socksAddress = 0x7f0901e2;
        public static int socksPassword = 0x7f0901e3;
        public static int socksPort = 0x7f0901e4;
        public static int socksUdp = 0x7f0901e5;
        public static int socksUsername = 0x7f0901e6;
        public static int switch_mode = 0x7f0901fc;
        public static int tabLayout = 0x7f0901fd;
        public static int toggleButton = 0x7f090221;
        public static int toolbar = 0x7f090222;
        public static int toolbar_logo = 0x7f090223;
        public static int tunAddress = 0x7f090232;
        public static int tunAddressV6 = 0x7f090233;
        public static int tunMtu = 0x7f090234;
        public static int tunName = 0x7f090235;
        public static int tunPrefix = 0x7f090236;
        public static int tunPrefixV6 = 0x7f090237;
        public static int typeRadioGroup = 0x7f090238;
        public static int usernameContainer = 0x7f09023e;
        public static int usernameEditText = 0x7f09023f;
        public static int viewPager = 0x7f090240;

        private id() {}
    }

    /**
     * 布局资源索引类
     * <p>
     * 包含了应用中所有布局文件的 ID。
     * </p>
     */
    public static final class layout {
        /**
         * 资源页面布局 ID
         */
        public static int activity_assets = 0x7f0c001c;
        public static int activity_auth = 0x7f0c001d;
        public static int activity_links = 0x7f0c001e;
        public static int activity_logs = 0x7f0c001f;
        public static int activity_main = 0x7f0c0020;
        public static int activity_manual_profile = 0x7f0c0021;
        public static int activity_profile = 0x7f0c0022;
        public static int activity_settings = 0x7f0c0023;
        public static int item_recycler_exclude = 0x7f0c0036;
        public static int item_recycler_main = 0x7f0c0037;
        public static int layout_link_form = 0x7f0c0038;
        public static int layout_link_item = 0x7f0c0039;
        public static int loading_dialog = 0x7f0c003a;
        public static int tab_advanced_settings = 0x7f0c0078;
        public static int tab_basic_settings = 0x7f0c0079;

        private layout() {}
    }

    /**
     * 菜单资源索引类
     * <p>
     * 包含了应用中所有菜单文件的 ID。
     * </p>
     */
    public static final class menu {
        public static int menu_apps_routing = 0x7f0e0000;
        public static int menu_auth = 0x7f0e0001;
        public static int menu_links = 0x7f0e0002;
        public static int menu_logs = 0x7f0e0003;
        public static int menu_main = 0x7f0e0004;
        public static int menu_profile = 0x7f0e0005;
        public static int menu_settings = 0x7f0e0006;

        private menu() {}
    }

    /**
     * Mipmap 资源索引类
     * <p>
     * 包含了应用中所有 mipmap 资源的 ID。
     * </p>
     */
    public static final class mipmap {
        /**
         * 横幅图片
         */
        public static int banner = 0x7f0f0000;

        private mipmap() {}
    }

    /**
     * 字符串资源索引类
     * <p>
     * 包含了应用中所有定义的字符串资源的 ID。
     * </p>
     */
    public static final class string {
        /**
         * 添加配置
         */
        public static int addProfile = 0x7f12001b;
        /**
         * 应用完整名称
         */
        public static int appFullName = 0x7f12001d;
        /**
         * 应用图标
         */
        public static int appIcon = 0x7f12001e;
        /**
         * 应用名称
         */
        public static int appName = 0x7f12001f;
        /**
         * 应用路由
         */
        public static int appsRouting = 0x7f120022;
        /**
         * 应用路由 - 排除模式
         */
        public static int appsRoutingExcludeMode = 0x7f120023;
        /**
         * 应用路由 - 包含模式
         */
        public static int appsRoutingIncludeMode = 0x7f120024;
        /**
         * 应用路由 - 保存
         */
        public static int appsRoutingSave = 0x7f120025;
        /**
         * 资源
         */
        public static int assets = 0x7f120026;
        /**
         * 返回访客
         */
        public static int backToGuest = 0x7f120027;
        /**
         * 开机自启动
         */
        public static int bootAutoStart = 0x7f120028;
        /**
         * 绕过 LAN
         */
        public static int bypassLan = 0x7f12002f;
        /**
         * 取消
         */
        public static int cancel = 0x7f120037;
        /**
         * Chill 模式
         */
        public static int chillMode = 0x7f12003b;
        /**
         * 关闭链接
         */
        public static int closeLink = 0x7f12003d;
        /**
         * Crashlytics 映射文件 ID
         */
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f12003e;
        /**
         * 考虑订阅
         */
        public static int considerToSubscribe = 0x7f120051;
        /**
         * 作为访客继续
         */
        public static int continueAsGuest = 0x7f120052;
        /**
         * 复制日志
         */
        public static int copyLogs = 0x7f120053;
        /**
         * 创建链接
         */
        public static int createLink = 0x7f120054;
        /**
         * 仪表盘
         */
        public static int dashboard = 0x7f120055;
        /**
         * 删除图标
         */
        public static int deleteIcon = 0x7f120057;
        /**
         * 删除日志
         */
        public static int deleteLogs = 0x7f120058;
        /**
         * 下载图标
         */
        public static int downloadIcon = 0x7f120059;
        /**
         * 关闭抽屉
         */
        public static int drawerClose = 0x7f12005a;
        /**
         * 打开抽屉
         */
        public static int drawerOpen = 0x7f12005b;
        /**
         * 编辑图标
         */
        public static int editIcon = 0x7f12005c;
        /**
         * 编辑链接
         */
        public static int editLink = 0x7f12005d;
        /**
         * 编辑配置
         */
        public static int editProfile = 0x7f12005e;
        /**
         * 启用 IPv6
         */
        public static int enableIpV6 = 0x7f12005f;
        /**
         * 最快服务器
         */
        public static int fastestServer = 0x7f120065;
        /**
         * 文件打开图标
         */
        public static int fileOpenIcon = 0x7f120066;
        /**
         * 禁止 HTTP
         */
        public static int forbiddenHttp = 0x7f120067;
        /**
         * 从剪贴板获取
         */
        public static int fromClipboard = 0x7f120068;
        public static int gcm_defaultSenderId = 0x7f120069;
        public static int geoIp = 0x7f12006a;
        public static int geoIpAddress = 0x7f12006b;
        public static int geoSite = 0x7f12006c;
        public static int geoSiteAddress = 0x7f12006d;
        public static int google_api_key = 0x7f12006e;
        public static int google_app_id = 0x7f12006f;
        public static int google_crash_reporting_api_key = 0x7f120070;
        public static int google_storage_bucket = 0x7f120071;
        public static int google_web_client_id = 0x7f120072;
        /**
         * 访客模式信息
         */
        public static int guestModeInfo = 0x7f120073;
        /**
         * 访客模式建议
         */
        public static int guestModeSuggestion = 0x7f120074;
        /**
         * 忽略
         */
        public static int ignore = 0x7f120077;
        /**
         * 从剪贴板导入
         */
        public static int importClipboard = 0x7f120078;
        /**
         * 导入配置
         */
        public static int import_profile = 0x7f120079;
        /**
         * 链接无效
         */
        public static int invalidLink = 0x7f12007a;
        /**
         * 无效配置
         */
        public static int invalidProfile = 0x7f12007b;
        /**
         * 链接地址
         */
        public static int linkAddress = 0x7f120086;
        /**
         * 链接是否激活
         */
        public static int linkIsActive = 0x7f120087;
        /**
         * 链接名称
         */
        public static int linkName = 0x7f120088;
        /**
         * 链接
         */
        public static int links = 0x7f120089;
        /**
         * 加载中
         */
        public static int loading = 0x7f12008a;
        /**
         * 登录
         */
        public static int login = 0x7f12008b;
        /**
         * 日志
         */
        public static int logs = 0x7f12008c;
        /**
         * 手动输入
         */
        public static int manualEntry = 0x7f12009d;
        /**
         * 新链接
         */
        public static int newLink = 0x7f1200f2;
        /**
         * 新配置
         */
        public static int newProfile = 0x7f1200f3;
        /**
         * 无可测试配置
         */
        public static int noProfilesToTest = 0x7f1200f4;
        /**
         * 无
         */
        public static int noValue = 0x7f1200f5;
        /**
         * 无可用服务器
         */
        public static int no_available_servers = 0x7f1200f6;
        /**
         * 无配置信息
         */
        public static int no_profiles_info = 0x7f1200f7;
        /**
         * 一键登录
         */
        public static int one_click_login = 0x7f1200f8;
        /**
         * 仅支持 HTTPS
         */
        public static int onlyHttps = 0x7f1200f9;
        /**
         * 打开 JSON
         */
        public static int openJson = 0x7f1200fa;
        /**
         * Ping 地址
         */
        public static int pingAddress = 0x7f120100;
        /**
         * 已连接
         */
        public static int pingConnected = 0x7f120101;
        /**
         * 未连接
         */
        public static int pingNotConnected = 0x7f120102;
        /**
         * 测试中
         */
        public static int pingTesting = 0x7f120103;
        /**
         * Ping 超时
         */
        public static int pingTimeout = 0x7f120104;
        /**
         * 首选 DNS
         */
        public static int primaryDns = 0x7f120105;
        /**
         * 首选 DNS IPv6
         */
        public static int primaryDnsV6 = 0x7f120106;
        /**
         * 专业模式
         */
        public static int proMode = 0x7f120107;
        /**
         * 配置
         */
        public static int profileConfig = 0x7f120108;
        /**
         * 配置名称
         */
        public static int profileName = 0x7f120109;
        public static int project_id = 0x7f12010a;
        /**
         * 刷新链接
         */
        public static int refreshLinks = 0x7f12010b;
        /**
         * 保存配置
         */
        public static int saveProfile = 0x7f12010c;
        /**
         * 保存设置
         */
        public static int saveSettings = 0x7f12010d;
        /**
         * 扫描二维码
         */
        public static int scanQr = 0x7f12010e;
        /**
         * 备用 DNS
         */
        public static int secondaryDns = 0x7f120113;
        /**
         * 备用 DNS IPv6
         */
        public static int secondaryDnsV6 = 0x7f120114;
        /**
         * 设置
         */
        public static int settings = 0x7f120115;
        /**
         * 使用浏览器登录
         */
        public static int sign_in_with_browser = 0x7f120118;
        /**
         * 使用 Google 登录
         */
        public static int sign_in_with_google = 0x7f120119;
        /**
         * 智能连接
         */
        public static int smartConnect = 0x7f12011a;
        /**
         * 连接中
         */
        public static int smartConnecting = 0x7f12011b;
        /**
         * SOCKS 地址
         */
        public static int socksAddress = 0x7f12011c;
        /**
         * SOCKS 密码
         */
        public static int socksPassword = 0x7f12011d;
        /**
         * SOCKS 端口
         */
        public static int socksPort = 0x7f12011e;
        /**
         * SOCKS UDP
         */
        public static int socksUdp = 0x7f12011f;
        /**
         * SOCKS 用户名
         */
        public static int socksUsername = 0x7f120120;
        /**
         * tun2socks 标签
         */
        public static int tun2socksLabel = 0x7f120122;
        /**
         * tun2socks 版本
         */
        public static int tun2socksVersion = 0x7f120123;
        /**
         * TUN 地址
         */
        public static int tunAddress = 0x7f120124;
        /**
         * TUN 地址 IPv6
         */
        public static int tunAddressV6 = 0x7f120125;
        /**
         * TUN MTU
         */
        public static int tunMtu = 0x7f120126;
        /**
         * TUN 名称
         */
        public static int tunName = 0x7f120127;
        /**
         * TUN 前缀
         */
        public static int tunPrefix = 0x7f120128;
        /**
         * TUN 前缀 IPv6
         */
        public static int tunPrefixV6 = 0x7f120129;
        /**
         * 更新链接
         */
        public static int updateLink = 0x7f12012a;
        /**
         * VPN 服务已启动
         */
        public static int vpnIsRunning = 0x7f12012b;
        /**
         * 启动 VPN
         */
        public static int vpnStart = 0x7f12012c;
        /**
         * 轻松启动
         */
        public static int vpnStartEasy = 0x7f12012d;
        /**
         * 停止 VPN
         */
        public static int vpnStop = 0x7f12012e;
        /**
         * 轻松停止
         */
        public static int vpnStopEasy = 0x7f12012f;
        /**
         * Xray 标签
         */
        public static int xrayLabel = 0x7f120130;

        private string() {}
    }

    /**
     * 样式资源索引类
     * <p>
     * 包含了应用中所有定义的样式资源的 ID。
     * </p>
     */
    public static final class style {
        /**
         * 应用主题
         */
        public static int AppTheme = 0x7f13000b;

        private style() {}
    }

    private R() {}
}
