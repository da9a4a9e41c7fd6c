package com.gallavia.base.net.resp;

import com.gallavia.base.bean.KNavStatus;
import com.gallavia.base.bean.KProgram;
import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KUser;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

/**
 * The answers of ApiService, one type per call.
 */
public class RespBody {

    /**
     * A list of topics under result.topics.
     */
    public static class Topics {
        private List<KTopic> topics;

        public List<KTopic> getTopics() {
            return topics;
        }
    }

    public static class CheckUpdate extends BaseResp {
    }

    public static class CheckNotify extends BaseResp {
    }

    public static class HotVideo extends Resp<Topics> {
    }

    public static class GetPrograms extends Resp<List<KProgram>> {
    }

    public static class ProgramDetail extends Resp<ProgramDetail.Result> {
        public static class Result extends Topics {
            private int page_next;

            /**
             * Equal to the page asked for when that page is the last one.
             */
            public int getPage_next() {
                return page_next;
            }
        }
    }

    public static class RecommentVideo extends Resp<List<KTopic>> {
    }

    public static class FaveriteVideo extends Resp<Topics> {
    }

    public static class CheckFavorite extends Resp<CheckFavorite.Result> {
        public static class Result {
            private String exists;

            /**
             * "1" when the topic is among the user's favourites, else "0".
             */
            public String getExists() {
                return exists;
            }
        }
    }

    public static class ShowTopicDetail extends Resp<KTopic> {
    }

    /**
     * The user, the token that later calls send as "sig", and "new" = 1 when the user was
     * created by this login.
     */
    public static class Login extends Resp<KUser> {
        private String sig;
        @SerializedName("new")
        private int isNew;

        public String getSig() {
            return sig;
        }

        public int getNew() {
            return isNew;
        }
    }

    public static class ModifyFace extends Resp<KUser> {
    }

    public static class ModifyUser extends Resp<KUser> {
    }

    public static class Property extends BaseResp {
        private int navShow;
        private KNavStatus nav0;
        private KNavStatus nav1;

        public int getNavShow() {
            return navShow;
        }

        public KNavStatus getNav0() {
            return nav0;
        }

        public KNavStatus getNav1() {
            return nav1;
        }
    }

    /**
     * content maps a group to its names and URLs: {"topic": {"hot": url}} is the key topic_hot.
     */
    public static class UrlConfig extends BaseResp {
        private String tag;
        private HashMap<String, HashMap<String, String>> content;

        public String getTag() {
            return tag;
        }

        public HashMap<String, HashMap<String, String>> getContent() {
            return content;
        }
    }
}
