/*
 * Holds the audio fields decoded from a topic's content string: parseFromStr URL-decodes that
 * string, splits it into key=value pairs and copies the known keys into a new instance, which
 * KTopic caches. Fields start as empty strings and 0.
 */
package com.gallavia.base.bean;

import com.gallavia.base.utils.ParseUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class KTopicContent {

    private String fcid = "";//音频Id
    private int type = 0;
    private String media = "";//音频地址
    private String bzid = "";
    private String artist = "";//歌手名称
    private String name = "";//歌曲名称
    private String real = "";

    public String getFcid() {
        return fcid;
    }

    public void setFcid(String fcid) {
        this.fcid = fcid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMedia() {
        return media;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getBzid() {
        return bzid;
    }

    public void setBzid(String bzid) {
        this.bzid = bzid;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getReal() {
        return real;
    }

    public void setReal(String real) {
        this.real = real;
    }

    public static KTopicContent parseFromStr(String content) {
        try {
            // Decoding happens before splitting, so an encoded & or = inside a value becomes a
            // separator. Malformed escapes throw IllegalArgumentException, caught as
            // RuntimeException, and yield null; an unsupported charset is only printed and the raw
            // string is parsed.
            content = URLDecoder.decode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            return null;
        }

        KTopicContent res = new KTopicContent();
        try {
            String[] array = content.split("&");
            // Needs at least five pieces; "name=A&bzid=1&fcid=2&real=0&media=m&type=3" gives six.
            // A value ends at the next =, pieces without a value are skipped, and a later
            // duplicate key overwrites an earlier one. Absent keys set that field to null,
            // replacing its empty default.
            if (array.length > 4) {
                Map<String, String> params = new HashMap<>();
                for (String strParam : array) {
                    String[] arr = strParam.split("=");
                    if (arr.length > 1) {
                        params.put(arr[0], arr[1]);
                    }
                }
                if (params.size() > 0) {
                    res.setName(params.get("name"));
                    res.setBzid(params.get("bzid"));
                    res.setFcid(params.get("fcid"));
                    res.setReal(params.get("real"));
                    res.setMedia(params.get("media"));
                    res.setArtist(params.get("artist"));
                    res.setType(ParseUtils.parseInt(params.get("type")));
                    return res;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
