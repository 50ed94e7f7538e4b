/*
 * Holds the outcome of a sensitive-word check: a status code, an error message, the raw JSON text
 * and a list of per-input results, each listing the matches found in that input. Every String and
 * List getter substitutes a non-null default for a missing value, so readers need no null checks
 * on what they get back.
 */
package com.kwai.opensdk.kwaigame.client.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CheckSensitiveResponse {

    /**
     * 错误信息
     */
    private String error_msg;
    /**
     * 原始json
     */
    private String originJSON;
    /**
     * 请求状态
     * 1:成功，其他为错误码
     */
    private int result;

    /**
     * 解析出来的信息
     */
    private List<SensitiveResults> sensitiveResults;

    public String getError_msg() {
        // TextUtils.isEmpty treats null and "" alike, so both come back as "".
        if (TextUtils.isEmpty(this.error_msg)) {
            return "";
        } else {
            return this.error_msg;
        }
    }

    public String getOriginJSON() {
        if (TextUtils.isEmpty(this.originJSON)) {
            // A missing or empty raw JSON yields the text of a new empty JSONObject, {}, which is
            // what responses built without setJson report.
            return new JSONObject().toString();
        } else {
            return this.originJSON;
        }
    }

    /**
     * Stays 0, the int default, until setResult runs, so a response never given a code matches
     * neither success (1) nor any code listed in CheckSensitiveListener.
     */
    public int getResult() {
        return this.result;
    }

    public List<SensitiveResults> getSensitiveResults() {
        // A fresh empty list is returned when none was stored, so items added to that list are not
        // kept on this object.
        return sensitiveResults == null ? new ArrayList<SensitiveResults>() : sensitiveResults;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    /**
     * Stores the raw response text that getOriginJSON returns and toString prints.
     */
    public void setJson(String json) {
        this.originJSON = json;
    }

    public void setResult(int result) {
        this.result = result;
    }

    @Override
    public String toString() {
        // Leaves sensitiveResults out, so the per-input matches show only through
        // getSensitiveResults.
        return "CheckSensitiveResponse{" +
                "result=" + result +
                ", error_msg='" + error_msg + '\'' +
                ", originJSON='" + originJSON + '\'' +
                '}';
    }

    /**
     * One checked input string together with the matches found in it.
     */
    public static class SensitiveResults {
        private String input;
        private List<MatchResults> matchResults;

        public String getInput() {
            if (TextUtils.isEmpty(this.input)) {
                return "";
            }
            return this.input;
        }

        public List<MatchResults> getMatchResults() {
            // Same empty-list fallback as getSensitiveResults: additions to the returned list are
            // not kept when none was stored.
            return matchResults == null ? new ArrayList<MatchResults>() : matchResults;
        }

        /**
         * One match in an input, described by its action code, position, length, matched text and
         * replacement; the two string getters return "" when the value is empty.
         */
        public static class MatchResults {
            /**
             * 动作
             */
            private int action;
            /**
             * 长度 默认值0
             */
            private int length;
            /**
             * 匹配文字
             */
            private String matchedText;
            /**
             * 位置
             */
            private int position;
            /**
             * 替换文字
             */
            private String replacement;

            public int getAction() {
                return action;
            }

            public int getLength() {
                return length;
            }

            public String getMatchedText() {
                if (TextUtils.isEmpty(this.matchedText)) {
                    return "";
                }
                return matchedText;
            }

            public int getPosition() {
                return position;
            }

            public String getReplacement() {
                if (TextUtils.isEmpty(this.replacement)) {
                    return "";
                }
                return replacement;
            }

            @Override
            public String toString() {
                return "MatchResults{" +
                        "action=" + action +
                        ", position=" + position +
                        ", length=" + length +
                        ", replacement=" + replacement +
                        ", matchedText='" + matchedText + '\'' +
                        '}';
            }
        }
    }
}
