// Stand-in for the social SDK's HTTP adapter: the stand-in sends nothing.
package com.box.social_lib.adapter;

public class OkHttpRequestAdapter {
}
