/*
 * An empty class with no fields, methods or supertype beyond Object.
 */
package cn.symetix.ysb.ui.fragment;

public class WebViewFragment {

}
