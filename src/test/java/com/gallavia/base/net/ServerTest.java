package com.gallavia.base.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.gallavia.base.ContextHolder;
import com.gallavia.base.manager.PropertyManager;
import com.gallavia.base.net.resp.BaseResp;
import com.gallavia.base.net.resp.RespBody;
import com.gallavia.base.utils.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.symetix.ysb.AppRule;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The URL config and the server property load from the backend, and the backend's rules that
 * the screens rest on, driven through the app's own API.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Rule
    public AppRule server = new AppRule();

    private final Context context = ContextHolder.get().getContext();

    @Test
    public void urlConfigComesFromTheServerIsCachedAndItsTagKept() {
        final UrlManager urls = new UrlManager();
        assertEquals(UrlKey.defaultUrls.get("topic_hot"), urls.getUrlByKey("topic_hot"));

        urls.loadUrlConfig();
        AppRule.waitFor(() -> urls.getUrlByKey("topic_hot").contains("/api/v2/"));
        assertEquals("v2", SPUtils.get(context, "GET_CONFIG_TAG", ""));
        assertEquals(UrlKey.defaultUrls.get("user_userinfo"), urls.getUrlByKey("user_userinfo"));

        // With the stored tag the server sends no content: the cached config still applies.
        server.backend.stop();
        UrlManager next = new UrlManager();
        next.loadUrlConfig();
        assertTrue(next.getUrlByKey("topic_programs").contains("/api/v2/"));
    }

    @Test
    public void propertyComesFromTheServerAndFromItsCacheOffline() {
        final PropertyManager property = new PropertyManager();
        property.loadProperty();
        AppRule.waitFor(() -> property.getNavStatus(0) != null);
        assertEquals(1, property.getNavShow());
        assertEquals("推荐", property.getNavStatus(0).getName());
        assertEquals("生活", property.getNavStatus(1).getName());

        server.backend.stop();
        PropertyManager cached = new PropertyManager();
        cached.loadProperty();
        assertEquals("生活", cached.getNavStatus(1).getName());
    }

    @Test
    public void programPagesEndWithPageNextEqualToThePage() {
        String url = UrlManager.get().getUrlByKey("topic_program_detail");
        RespBody.ProgramDetail first = NetClient.getApi().getProgramsDetail(url, "1", 1).toBlocking().first();
        RespBody.ProgramDetail last = NetClient.getApi().getProgramsDetail(url, "1", 2).toBlocking().first();
        assertEquals(2, first.getResult().getTopics().size());
        assertEquals(2, first.getResult().getPage_next());
        assertEquals(1, last.getResult().getTopics().size());
        assertEquals(2, last.getResult().getPage_next());
    }

    @Test
    public void favouritesBelongToTheUserOfTheSigAndUnknownOnesAreRefused() {
        String sigA = login("code-a");
        String sigB = login("code-b");
        ApiService api = NetClient.getApi();
        UrlManager urls = UrlManager.get();

        assertTrue(BaseResp.isSuccess(context, api.addFaverite(urls.getUrlByKey("topic_favorite"), "101", sigA).toBlocking().first()));
        assertEquals("1", api.checkFaverite(urls.getUrlByKey("topic_checkfavorite"), "101", sigA).toBlocking().first().getResult().getExists());
        assertEquals("0", api.checkFaverite(urls.getUrlByKey("topic_checkfavorite"), "101", sigB).toBlocking().first().getResult().getExists());
        assertEquals(1, api.faveriteList(urls.getUrlByKey("topic_myfavorite_topics"), sigA).toBlocking().first().getResult().getTopics().size());
        assertEquals(0, api.faveriteList(urls.getUrlByKey("topic_myfavorite_topics"), sigB).toBlocking().first().getResult().getTopics().size());

        assertFalse(BaseResp.isSuccess(context, api.faveriteList(urls.getUrlByKey("topic_myfavorite_topics"), "sig-unknown").toBlocking().first()));
        assertFalse(BaseResp.isSuccess(context, api.addFaverite(urls.getUrlByKey("topic_favorite"), "999", sigA).toBlocking().first()));
        assertFalse(BaseResp.isSuccess(context, api.showTopicDetail(urls.getUrlByKey("topic_show"), "999").toBlocking().first()));
    }

    private String login(String code) {
        RespBody.Login login = NetClient.getApi().loginNew(UrlManager.get().getUrlByKey("user_register"), "weixin_code",
                RequestBody.create(MediaType.parse("text/plain"), code)).toBlocking().first();
        assertTrue(BaseResp.isSuccess(context, login));
        assertEquals(1, login.getNew());
        return login.getSig();
    }
}
