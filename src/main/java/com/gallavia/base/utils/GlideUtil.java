/*
 * Builds a new Glide RequestOptions that center-crops and shows ic_default both while loading and
 * on error.
 */
package com.gallavia.base.utils;

import com.gallavia.base.R;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtil {


    public static RequestOptions defaultRequestOption(){
       return new RequestOptions()
                .centerCrop()
                .placeholder(R.drawable.ic_default)
                .error(R.drawable.ic_default);
    }


}
