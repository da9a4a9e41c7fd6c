/*
 * Single-method callback that reports a chosen definition as an integer code.
 */
package cn.symetix.ysb.listener;

public interface OnVideoDefinitionCallback {

	public void videoDefinition(int definition);
	
}
