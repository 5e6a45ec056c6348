package com.zentatro.xarch.core.plugin;

/**
 * 在所有插件加载完成后，执行 {@link #fit()}方法
 * 
 * @Title XarchPluginFit.java
 * 
 */
public interface XarchPluginFit {

	/**
	 * 在所有插件加载完成后，执行fit方法
	 */
	void fit();
}
