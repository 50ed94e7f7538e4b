package com.kwai.common.pay;

import com.kwai.common.pay.model.PayResultModel;

/**
 * The game's pay listener: finish with the paid product, or onError with a code and a message.
 */
public interface AllInPayListener {
    void finish(PayResultModel payResultModel);

    void onError(int code, String msg);
}
