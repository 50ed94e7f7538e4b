package com.kwai.common.assetsdownloader.view;

/**
 * The progress overlay of a forced so update. It is the asset download progress view under the
 * name the so task uses: showProcessView, processChange and dismissProcessView come from
 * KwaiDownloadProcessView.
 */
public class KwaiSoDownloadProcessView extends KwaiDownloadProcessView {

    private KwaiSoDownloadProcessView() {
    }
}
