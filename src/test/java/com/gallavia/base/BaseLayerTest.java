package com.gallavia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.gallavia.base.bean.KTopic;
import com.gallavia.base.bean.KTopicContent;
import com.gallavia.base.bean.KUser;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.storage.db.DBManager;
import com.gallavia.base.storage.db.greendao.TopicHistorySheetDao;
import com.gallavia.base.storage.db.sheets.TopicHistorySheet;
import com.gallavia.base.utils.CacheUtil;
import com.gallavia.base.utils.DialogUtils;
import com.gallavia.base.utils.SessionUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import cn.symetix.ysb.YsbApplication;

/**
 * The base rules the screens rest on, with the app's Application set up as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    private final Context context = ContextHolder.get().getContext();

    @Test
    public void applicationSetsUpContextAndDatabase() {
        assertTrue(context instanceof YsbApplication);
        assertTrue(DBManager.get().getTopicHistorySheetDao() != null);
    }

    @Test
    public void sessionIsSavedReadAgainAndRemoved() {
        KUser user = new KUser();
        user.setUid("u1");
        user.setNickname("nick");
        SessionUtil.save(context, user, 1, "sig-1");

        SessionUtil.memoryCahce = null;
        KUser read = SessionUtil.getSession(context);
        assertEquals("u1", read.getUid());
        assertEquals("sig-1", read.getSig());
        assertEquals(1, read.getNew());

        SessionUtil.remove(context);
        assertNull(SessionUtil.getSession(context));
        assertFalse(SessionUtil.isLogin(context, false));
    }

    @Test
    public void responseCacheKeepsTheAnswerUnderItsKey() {
        RespBody.Property property = new Gson().fromJson(
                "{\"code\":0,\"navShow\":1,\"nav0\":{\"name\":\"首页\",\"url\":\"http://a/b\",\"display\":0}}", RespBody.Property.class);
        CacheUtil.putCache(context, property, "cache_test");

        RespBody.Property cached = CacheUtil.getCache(context, "cache_test", RespBody.Property.class);
        assertEquals(1, cached.getNavShow());
        assertEquals("首页", cached.getNav0().getName());
        assertEquals(0, cached.getNav0().getDisplay());
        assertNull(CacheUtil.getCache(context, "cache_missing", RespBody.Property.class));
    }

    @Test
    public void historyKeepsOneRowPerTopicNewestFirstAndDeletesByEntity() throws Exception {
        TopicHistorySheetDao dao = DBManager.get().getTopicHistorySheetDao();
        dao.insertOrReplace(topic(1, "first").toTopicHistorySheet());
        Thread.sleep(5);
        dao.insertOrReplace(topic(2, "second").toTopicHistorySheet());
        Thread.sleep(5);
        dao.insertOrReplace(topic(1, "first again").toTopicHistorySheet());

        List<TopicHistorySheet> rows = dao.queryBuilder().orderDesc(TopicHistorySheetDao.Properties.Localtime).list();
        assertEquals(2, rows.size());
        assertEquals("first again", rows.get(0).toKTopic().getReal());
        assertEquals(2, rows.get(1).toKTopic().getTid());

        dao.delete(topic(2, "second").toTopicHistorySheet());
        assertEquals(1, dao.queryBuilder().list().size());
    }

    @Test
    public void topicPropertiesCopyToTheHistoryRowAndBack() {
        KTopic topic = topic(42, "title");
        topic.setPlayurl("http://media/a.mp4");
        topic.setMedia("v");
        topic.setAccess_count(7);

        TopicHistorySheet sheet = topic.toTopicHistorySheet();
        assertEquals(Long.valueOf(42), sheet.getTid());
        assertEquals(7, sheet.getAccess_count());
        assertTrue(sheet.getLocaltime() > 0);

        KTopic back = sheet.toKTopic();
        assertEquals(42, back.getTid());
        assertEquals("title", back.getReal());
        assertEquals("http://media/a.mp4", back.getPlayurl());
        assertEquals("v", back.getMedia());
    }

    @Test
    public void successNeedsAnAnswerWithCodeZero() {
        Gson gson = new Gson();
        assertTrue(BaseResp.isSuccess(context, gson.fromJson("{\"code\":0}", BaseResp.class)));
        assertFalse(BaseResp.isSuccess(context, gson.fromJson("{\"code\":1,\"msg\":\"no\"}", BaseResp.class)));
        assertFalse(BaseResp.isSuccess(context, gson.fromJson("{}", BaseResp.class)));
        assertFalse(BaseResp.isSuccess(context, null));
    }

    @Test
    public void topicTypeAndContentTakeMissingOrBrokenServerData() {
        KTopic reply = topic(5, "reply");
        reply.setType("reply");
        reply.setTo_topics(topic(4, "target without a type"));
        assertEquals(6, reply.getWeiboFanchangType());

        assertNull(KTopicContent.parseFromStr("name=50%&bzid=1&fcid=2&real=0&media=m"));
        assertNull(KTopicContent.parseFromStr(null));
    }

    @Test
    public void aLoadingDialogHiddenFromAnotherThreadLeavesTheNextOneShowing() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.showLoadingDialog(activity);
        Thread hide = new Thread(DialogUtils::hideLoadingDialogM);
        hide.start();
        hide.join();
        ProgressDialog next = DialogUtils.showLoadingDialog(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(next.isShowing());
    }

    private static KTopic topic(long tid, String real) {
        KTopic topic = new KTopic();
        topic.setTid(tid);
        topic.setReal(real);
        return topic;
    }
}
