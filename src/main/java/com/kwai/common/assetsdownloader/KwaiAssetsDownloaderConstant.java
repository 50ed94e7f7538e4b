/*
 * Groups the asset downloader's status values and result codes. STATUS_* run 0 to 4 and are plain
 * static fields, not final. CODE_* are final, with 1 meaning success and failures numbered from
 * 800001 upward.
 */
package com.kwai.common.assetsdownloader;

public class KwaiAssetsDownloaderConstant {
    public static int STATUS_UNKNOWN = 0;
    public static int STATUS_FINISH = 1;
    public static int STATUS_DOWNLOADING = 2;
    public static int STATUS_PAUSE = 3;
    public static int STATUS_ERROR = 4;

    public static final int CODE_SUCCESS = 1;
    public static final int CODE_ERROR_NO_SUBPACKAGE_LIST_FILE = 800001; //子包列表文件获取失败
    public static final int CODE_ERROR_NO_MATCH_FILE_NAME = 800002; //未找到匹配的文件名
    public static final int CODE_ERROR_DOWNLOAD_ERROR = 800003; //下载失败
    public static final int CODE_ERROR_DOWNLOAD_NO_SPACE = 800004; //空间不足
    public static final int CODE_ERROR_DOWNLOAD_MD5_ERROR = 800005; //md5校验失败
    public static final int CODE_ERROR_DOWNLOAD_PAUSE = 800006; //下载暂停
    public static final int CODE_ERROR_DOWNLOAD_USER_CANCEL = 800007; //用户点击取消
    public static final int CODE_ERROR_NO_LOCAL_SO_FILE = 800008; //本地无so文件
    public static final int CODE_ERROR_LOCAL_SO_PARSE_ERROR = 800009; //本地so文件解析错误
    public static final int CODE_ERROR_NET_ERROR = 800010; //当前网络不支持
    public static final int CODE_ERROR_SO_UPDATE_SWITCH_CLOSE = 800011; //so开关没打开
}
