/*
 * Holds the SDK version string and the integer result codes returned to callers, grouped by area:
 * general, login, payment, exit, share, plugin type, IM, VoIP, file upload and age status. Most
 * areas keep to their own band, such as the 3000s for payment and the 6000s for share, but some
 * values sit outside their section's band, such as 1023 among the general codes. SUCCESS is 0 here
 * while CommonConstant.SUCCESS is 1, so a code must be compared against the class it came from.
 * Age statuses begin at 0 too, so an age value must never be read as a result code.
 */
package com.kwai.common;

public class Code {

    public final static String VERSION = "2.7.0";//版本号

    public static final int SUCCESS = 0;//返回成功码
    /**
     * The only code in the 5000s.
     */
    public static final int QUERY_FAIL = 5001;

    // 通用错误码定义 1000—2000
    public static final int  ERROR_NO_NETWORK = 1000; //网络异常
    public static final int  ERROR_INIT_FAIL = 1002; //初始化失败
    public static final int  ERROR_UNINIT = 1003; //未初始化
    public static final int  ERROR_METHOD_UNSUPPORT = 1004; //该方法不支持|接口未实现
    public static final int  ERROR_ACTIVITY = 1005; //activity对象错误
    public static final int  ERROR_TIMEOUT = 1006; //回调超时
    public static final int  ERROR_METHOD_CALL_REPEATED = 1007; //接口重复调用
    public static final int ERROR_F_SDK = 1008; // f-sdk相关错误
    /**
     * 需要登录的接口，游戏盒没有登录
     */
    public static final int LOGIN_FAIL_HOST_NOT_LOGIN = 1023;

    public static final int  LOGIN_FAIL = 2002; //登录失败
    public static final int  LOGIN_TIMEOUT = 2003; //登录超时
    public static final int  LOGIN_UNLOGIN = 2004; //未登录
    public static final int  LOGIN_LOGOUT_SUCCESS = 2005; //退出成功
    public static final int  LOGIN_LOGOUT_FAIL = 2006; //退出失败
    public static final int  LOGIN_FAIL_CANCEL = 2007; //登录取消
    /**
     * The sequence jumps from 2007 to 2009 because 2008 is taken by LOGIN_FAIL_JSON_ERROR further
     * down.
     */
    public static final int  LOGIN_FAIL_CANCEL_SWITCH = 2009; // 取消切换回来(上次账户也不支持)
    //其他-账号登出结果返回失败，一旦账户登出结果返回失败，不能够再进行切换回老账户的操作
    public static final int  LOGIN_FAIL_SERVER_ERROR = 2010; //Web登录失败|其他-登录过程服务端登录失败
    public static final int LOGIN_FAIL_SWITCH = 2011; //账号强制切换->切换回原来账号

    public static final int  LOGIN_FAIL_BIND = 2012; //绑定开启，登录成功，游戏校验失败
    public static final int  LOGIN_FAIL_UNBIND = 2012; //绑定接口账号中台返回未实名
    public static final int  LOGOFF_ACCOUNT_CANCEL = 2013; //注销账号游戏体验接口，用户取消
    public static final int  QUIT_LOGOFF_ACCOUNT_CANCEL = 2014; //退出并且注销账号游戏体验接口，用户取消
    public static final int  LOGIN_FAIL_FORCE_UPDATE = 2015; //登录失败，强制更新为新版本
    //真实异常
    public static final int LOGIN_FAIL_JSON_ERROR = 2008; // 登录json解析异常

    /**
     * Negative, unlike the other login codes, so a check for the 2000–2999 range does not catch
     * it.
     */
    public static final int LOGIN_FAIL_PLUGIN_UN_SUPPORT = -3; //新适配客户端-老的鉴权文件不兼容

    // 通用错误码定义 3000—4000
    public static final int  PAY_FAIL = 3002; //支付失败
    public static final int  PAY_FAIL_CANCEL = 3003; //支付取消
    public static final int  PAY_PARAM_ERROR = 3004; //支付接口参数错误
    public static final int  PAY_FAIL_ACCOUNT = 3005; //非登录账户购买
    public static final int  PAY_FAIL_REALNAME = 3006; //用户未实名
    public static final int  PAY_PRODUCT_NOT_EXIST = 3007; //游戏商品信息非法
    public static final int  PAY_PRODUCT_NOT_EXIST_SOME = 3008; //游戏商品信息中部分非法
    public static final int  PAY_FAIL_SERVER = 3009; //游戏服务器内部出错
    public static final int  PAY_PRODUCT_AUTH = 3010; //商家认证异常
    public static final int  PAY_FAIL_TIMEOUT = 3011; //下单超时，用户请稍后重试
    public static final int  PAY_FAIL_OTHER = 3012; //下单异常，用户请稍后重试
    public static final int  PAY_FAIL_JSON = 3013; //下单结果解析失败
    public static final int  PAY_FAIL_STATE = 3014; //商品状态异常
    public static final int  PAY_FAIL_SIGN = 3015; //下单失败，签名错误
    public static final int  PAY_FAIL_UN_LOGIN = 3016; //未登录
    public static final int  PAY_FAIL_REPEAT_BUY = 3017; //该商品已付款，请返回首页查看
    public static final int  PAY_MERCHANT_PERMISSIONS_DENIED = 3018; //商家权限不足
    public static final int  PAY_INVALID_MERCHANT = 3019; //商户号不合法，不允许支付
    public static final int  PAY_FAIL_NET_ERROR = 3020; //支付满意度归因后台下单失败
    public static final int PAY_FAIL_CHECK = 3021; //请稍后重试，支付校验失败，未成功购买商品
    public static final int PAY_FAIL_USER_UNDERAGE_FAIL = 3022; //未成年用户，不允许支付
    public static final int PAY_FAIL_USER_UN_REAL_NAME = 3023; //用户未进行实名认证，不允许支付
    public static final int PAY_FAIL_CHILD_PAY_FORBID = 3024; //未成年用户限制类商品不允许支付
    public static final int PAY_RETRY = 3025; // 支付重试
    public static final int PAY_PENDING = 3026; //支付中
    public static final int PAY_FREQUENTLY = 3027; // 支付过于频繁
    public static final int PAY_ERROR_FINISH = 3024;//支付已经完成，调用支付接口异常

    /**
     * Lies in the 8000s that the VoIP section below uses, right after its values 8000 to 8002.
     */
    public static final int CANCEL_BY_SDK_FUNCTION_CONFILT = 8003; // SDK功能冲突
    // 通用错误码定义 4001—4002 退出回调
    public static final int  EXIT_CONFIRM = 4001; //按”确定退出“后
    public static final int  EXIT_CANCEL = 4002; //按”取消“后

    public static final int  SHARE_ERROR = 6001; //分享异常
    public static final int  SHARE_CANCEL = 6002; //用户手动取消
    public static final int  SHARE_DATA_ERROR = 6003; //分享参数异常
    public static final int  SHARE_UN_SUPPORT = 6004; //不支持该分享方式
    /**
     * These 1–3 values name a business type, not a result, and equal AGE_STATUS_YOUNG and
     * AGE_STATUS_ADULT numerically, so compare them only within their own set.
     */
    public static final int PLUGIN_USER = 1; //用户业务
    public static final int PLUGIN_PAY = 2; //支付业务
    public static final int PLUGIN_LOG = 3; //日志上报业务

    //IM SDK错误码规范7000—8000
    public static final int IM_HTTP_REQUEST_PARAM_ILLEGE = 7000; //请求参数非法，含json序列化异常、参数为空、参数格式错误
    public static final int IM_HTTP_REQUEST_PARAM_SERVER_ERROR = 7001; //服务器内部出错

    // VoIP SDK错误码规范8000—9000
    public static final int VOIP_ENTER_ROOM_CANCEL_REASON_IS_IN = 8000; // 当前正在通话中

    public static final int VOIP_ENTER_ROOM_CANCEL_PARAM_ERROR = 8001; //参数错误

    public static final int VOIP_ENTER_ROOM_CANCEL_NO_GAME_IM_TOKEN = 8002; // 获取短期IM TOKEN失败。

    // 上传文件错误码
    public static final int FILE_UPLOAD_ERRPR_FILE_NOT_EXIST = 9001;
    /**
     * Upload codes run 9001 to 9003.
     */
    public static final int FILE_UPLOAD_ERROR_NOT_LOGIN = 9002;
    public static final int FILE_UPLOAD_EXCEPTION = 9003;

    /**
     * 实名校验 错误码
     */
    public static final int AGE_STATUS_ERROR = 0; // 没有过审接口json获取失败
    public static final int AGE_STATUS_YOUNG = 1; // 未成年
    public static final int AGE_STATUS_ADULT = 2; // 成年
}
