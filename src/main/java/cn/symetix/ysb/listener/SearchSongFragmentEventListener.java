/*
 * Event contract for a song search fragment: data changes, first query, clearing, and page changes
 * by key.
 */
package cn.symetix.ysb.listener;

/**
 * Description: 搜索事件监听器
 */
public interface SearchSongFragmentEventListener {

	void notifyDataChange();

	void firstQueryData(String key);

	void clearQueryData();

	void pageChange(String key);
}
