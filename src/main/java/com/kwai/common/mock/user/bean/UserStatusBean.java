package com.kwai.common.mock.user.bean;

import com.kwai.common.internal.net.KwaiResponse;
import com.kwai.common.mock.login.bean.GameLoginBean.AddictionBean.RemindWayBean;

/**
 * Anti-addiction status of the logged-in user. interval is the time until the next sync; actions
 * say whether the prompt can be closed, whether the user is anonymous, how to remind and the
 * addiction state itself. Only result 1 counts as success.
 */
public class UserStatusBean extends KwaiResponse {

    private long interval;
    private ActionsBean actions;

    public long getInterval() {
        return interval;
    }

    /**
     * Null when the server sent no actions.
     */
    public ActionsBean getActions() {
        return actions;
    }

    public static class ActionsBean {

        private boolean canClose;
        private boolean anonymous;
        private RemindWayBean remind_way;
        private AddictionBean addiction;

        public boolean isCanClose() {
            return canClose;
        }

        public boolean isAnonymous() {
            return anonymous;
        }

        public RemindWayBean getRemind_way() {
            return remind_way;
        }

        public AddictionBean getAddiction() {
            return addiction;
        }

        public static class AddictionBean {

            private int status;
            private int remind_status;
            private String message;

            public int getStatus() {
                return status;
            }

            public int getRemind_status() {
                return remind_status;
            }

            public String getMessage() {
                return message;
            }

            @Override
            public String toString() {
                return "AddictionBean{status=" + status + ", remind_status=" + remind_status
                        + ", message='" + message + "'}";
            }
        }
    }
}
