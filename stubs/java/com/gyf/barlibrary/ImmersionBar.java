// Stand-in for ImmersionBar (status bar styling): only destroy, which the app calls.
package com.gyf.barlibrary;

public class ImmersionBar {

    public void destroy() {
    }
}
