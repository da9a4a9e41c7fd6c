// Stand-in for the social SDK's JSON adapter: the stand-in parses nothing.
package com.box.social_lib.adapter;

public class GsonJsonAdapter {
}
