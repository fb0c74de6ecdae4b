/*
 * Keeps the app's local search history by passing each call on to a shared DBManager, through one
 * instance held in a static field.
 */
package com.bravazo.wjhApp2.dao;

import android.content.Context;

import com.bravazo.wjhApp2.bean.SearchWord;
import com.bravazo.wjhApp2.db.DBManager;

import java.util.List;

/**
 * 商户界面的数据访问类，负责与sqlite数据库沟通传递数据
 */
public class MallLocalDao {

	private Context context;

	private DBManager manager;

	private static MallLocalDao dao;

	private MallLocalDao() {
	}

	/**
	 * 工厂方法，获取MallLocalDao唯一实例
	 * @param context 安卓程序环境上下文
	 * @return MallLocalDao实例
	 */
	public static MallLocalDao getInstance(Context context) {
		if (dao == null) {
			dao = new MallLocalDao();
		}
		// Each call replaces the stored context, which is read only to build the manager when that
		// field is null.
		dao.context = context;
		if (dao.manager == null) {
			dao.manager = DBManager.getInstance(context.getApplicationContext());
		}
		return dao;
	}

	/**
	 * 插入一条搜索记录至本地数据库（不重复插入，先搜索，有则不插入，无则插入）
	 * @param sw 搜索记录
	 */
	public void insertSearchByNoRepeat(SearchWord sw) {
		// The manager is rebuilt from the application context if it is null, before the call is
		// passed on.
		if (manager == null) {
			manager = DBManager.getInstance(context.getApplicationContext());
		}
		manager.insertSearchByNoRepeat(sw);
	}

	/**
	 * 获取所有的关键字搜索记录
	 * @return 搜索记录
	 */
	public List<SearchWord> getAllSearchWord() {
		if (manager == null) {
			manager = DBManager.getInstance(context.getApplicationContext());
		}
		return manager.selectAllSearchWord();
	}

	/**
	 * 删除全部搜索历史
	 */
	public void deleteAllSearch() {
		if (manager == null) {
			manager = DBManager.getInstance(context.getApplicationContext());
		}
		manager.deleteAllSearchWord();
	}

}
