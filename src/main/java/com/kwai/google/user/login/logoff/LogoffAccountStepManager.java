/*
 * Turns each JSON step message from the account-deletion flow into a StepStatus, reports a show or
 * click statistic for the page it names, and tells the caller's Callback the outcome. handleJson
 * parses the message with change, checks the page range, switches on the page number, and then
 * runs a separate check for a back action on page 0. The parsed status and the step number stay in
 * the one shared instance until reset clears them.
 */
package com.kwai.google.user.login.logoff;

import com.kwai.opensdk.allin.internal.log.Log;

import org.json.JSONObject;

public class LogoffAccountStepManager {
    private static final String TAG = LogoffAccountStepManager.class.getSimpleName();

    /**
     * Holds -1 until handleJson handles a page from 0 to 3, and reset sets it back to -1.
     */
    private int curStep = -1;
    private StepStatus curStepStatus;
    private static LogoffAccountStepManager instance;
    public interface Callback{
        void onSuccess();

        void onError(int retCode, String retMsg);
    }
    private LogoffAccountStepManager(){

    }

    /**
     * Lazily creates the single instance, so every caller shares curStep and curStepStatus until
     * reset is called.
     */
    public static LogoffAccountStepManager getInstance(){
        if(instance==null){
            instance = new LogoffAccountStepManager();
        }
        return instance;
    }

    /**
     * The field defaults make an unfilled status fail check, because page starts at -1 and check
     * accepts only pages 0 to 4.
     */
    private static class StepStatus{
        public int backFlag = 0;
        public int page = -1;
        public String pageType;
        public int code = -2;
        public String msg;

        public boolean check(){
            return page>-1&&page<5;
        }

        public boolean isBack(){
            return backFlag==1;

        }
    }
    private final static String SHOW_EVENT="show";

    private final static String CLICK_EVENT="click";

    /**
     * A null message, or a page outside 0 to 4, ends here with onError(-1) and nothing is
     * reported.
     */
    public void handleJson(JSONObject json,Callback callback){
        curStepStatus = change(json);
        if(curStepStatus==null||!curStepStatus.check()){
            if(callback!=null) {
                callback.onError(-1,"注销未知异常");
            }
            return;
        }

        // Each case stores the page in curStep and reports a show or click statistic; a pageType
        // that is neither string records the step without reporting anything.
        switch (curStepStatus.page){
            case 0:
                curStep = 0;
                if(SHOW_EVENT.equals(curStepStatus.pageType)){
                    LogoffAccountManager.StaticLogoffConditionPageShow();
                }else if(CLICK_EVENT.equals(curStepStatus.pageType)){
                    LogoffAccountManager.StaticLogoffConditionPageClick();
                }
                break;
            case 1:
                curStep = 1;
                if(SHOW_EVENT.equals(curStepStatus.pageType)){
                    LogoffAccountManager.StaticLogoffAgreementPageShow();
                }else if(CLICK_EVENT.equals(curStepStatus.pageType)){
                    LogoffAccountManager.StaticLogoffAgreementPageClick();
                }
                break;
            case 2:
                curStep = 2;
                if(SHOW_EVENT.equals(curStepStatus.pageType)){
                    LogoffAccountManager.StaticLogoffPageShow();
                }else if(CLICK_EVENT.equals(curStepStatus.pageType)){
                    // A click on page 2 is the only branch that reports a result: code 1 calls
                    // onSuccess, and any other code (for example 0 with msg "x") calls onError(0,
                    // "x").
                    LogoffAccountManager.StaticLogoffPageClick(curStepStatus.code);

                    if(curStepStatus.code ==1){
                        if(callback!=null) {
                            callback.onSuccess();
                        }
                    }else {
                        if(callback!=null) {
                            callback.onError(curStepStatus.code, curStepStatus.msg);
                        }
                    }
                }
                break;
            // Page 3 only reports a show event and never calls the callback.
            case 3:
                curStep = 3;
                if(SHOW_EVENT.equals(curStepStatus.pageType)){
                    LogoffAccountManager.StaticLogoffSuccessShow();
                }
                break;
        }

        // This runs after the switch, so a page 0 click with backFlag 1 first reports the click
        // statistic and then calls onError(2013).
        if(curStepStatus.isBack()&&curStepStatus.page==0){
            if(callback!=null) {
                callback.onError(2013, "用户取消了注销");
            }
        }

    }

    public void reset(){
        curStep = -1;
        curStepStatus = null;
    }

    public StepStatus getStepStatus(){
        return curStepStatus;
    }

    /**
     * Keys missing from the JSON fall back to defaults; code falls back to -1 here, not the
     * field's -2, so a page 2 click without a code reaches onError(-1, "").
     */
    private StepStatus change(JSONObject json){
        if(json==null)return null;
            try{
                StepStatus stepStatus = new StepStatus();
                stepStatus.backFlag = json.optInt("backFlag",0);
                stepStatus.page = json.optInt("page",-1);
                stepStatus.pageType = json.optString("pageType","");
                stepStatus.code = json.optInt("code",-1);
                stepStatus.msg = json.optString("msg","");
                return stepStatus;
            }catch (Exception e){
                e.printStackTrace();
                Log.e(TAG,e.getMessage());
            }
            return null;
    }
}
