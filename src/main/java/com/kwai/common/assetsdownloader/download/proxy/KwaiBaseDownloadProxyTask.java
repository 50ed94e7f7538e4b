/*
 * Empty abstract base; listener callbacks and the factory use it as the task type.
 */
package com.kwai.common.assetsdownloader.download.proxy;

public abstract class KwaiBaseDownloadProxyTask implements IKwaiFileDownloadTaskProxy {

}
