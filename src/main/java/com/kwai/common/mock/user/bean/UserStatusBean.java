package com.kwai.common.mock.user.bean;

import com.kwai.common.mock.login.bean.GameLoginBean.AddictionBean.RemindWayBean;

/**
 * Anti-addiction status of the logged-in user. interval is the time until the next sync; actions
 * say whether the prompt can be closed, whether the user is anonymous, how to remind and the
 * addiction state itself. Only result 1 counts as success.
 */
public class UserStatusBean {

    private int result;
    private String error_msg;
    private long interval;
    private ActionsBean actions;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Null when the server sent no actions.
     */
    public ActionsBean getActions() {
        return actions;
    }

    public boolean isSuccess() {
        return result == 1;
    }

    public static class ActionsBean {

        private boolean canClose;
        private boolean anonymous;
        private RemindWayBean remind_way;
        private AddictionBean addiction;

        public boolean isCanClose() {
            return canClose;
        }

        public void setCanClose(boolean canClose) {
            this.canClose = canClose;
        }

        public boolean isAnonymous() {
            return anonymous;
        }

        public void setAnonymous(boolean anonymous) {
            this.anonymous = anonymous;
        }

        public RemindWayBean getRemind_way() {
            return remind_way;
        }

        public void setRemind_way(RemindWayBean remind_way) {
            this.remind_way = remind_way;
        }

        public AddictionBean getAddiction() {
            return addiction;
        }

        public void setAddiction(AddictionBean addiction) {
            this.addiction = addiction;
        }

        public static class AddictionBean {

            private int status;
            private int remind_status;
            private String message;

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public int getRemind_status() {
                return remind_status;
            }

            public void setRemind_status(int remind_status) {
                this.remind_status = remind_status;
            }

            public String getMessage() {
                return message;
            }

            public void setMessage(String message) {
                this.message = message;
            }

            @Override
            public String toString() {
                return "AddictionBean{status=" + status + ", remind_status=" + remind_status
                        + ", message='" + message + "'}";
            }
        }
    }
}
