package com.up366.logic.common.logic.service;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

/**
 * @Description: 持有数据库处理基本方法的接口
 */
public interface IBaseMgr {

	/**
	 * 创建指定Class对应的table
	 */
	void createTableIfNotExist(Class entityClass);
	/**
	 * 保存实体entity，根据Id进行唯一判别，如果id已存在则更新该数据库中表中对应的行记录信息，否则插入
	 */
	void saveOrUpdate(Object entity);
	/**
	 * 保存实体集合entities，相对于 saveOrUpdate 函数来说是批量处理
	 */
	void saveOrUpdateAll(List<?> entities);
	/**
	 * 返回符合条件的表记录条数
	 * @param selector 提供查询语句
	 * @return 返回符合条件的表记录条数
	 */
	int count(Selector selector);
	/**
	 * 同 saveOrUpdateAll 一样，保存或更新数据，区别在于该方法会在保存前为id绑定值
	 */
	void saveBindingIdAll(List<?> entities);
	/**
	 * 通过id从数据库中取出一条记录并返回
	 */
	<T> T findById(Class<T> entityType, Object idValue);
	/**
	 * 通过查询语句从数据库中取出一条记录并返回，注意，数据库也支持这无顺序的，如果想要取第一条平且需要提供”order by“
	 */
	<T> T findFirst(Selector selector);
	/**
	 * 通过查询语句从数据库中取出所有符合条件的记录并返回
	 */
	<T> List<T> findAll(Selector selector);
	/**
	 * 取出对应表的所有记录并返回
	 */
	<T> List<T> findAll(Class<T> entityType);
	/**
	 * 根据id删除对应表的记录
	 */
	void deleteById(Class<?> entityType, Object idValue);
	/**
	 * 删除实体对应的表记录
	 */
	void delete(Object entity);

	/**
	 * 删除符合查询条件的表记录
	 */
	void delete(Class<?> entityType, WhereBuilder whereBuilder);
	/**
	 * 删除集合中对应的表记录
	 */
	void deleteAll(List<?> entities);
	/**
	 * 删除对应class所有记录
	 */
	void deleteAll(Class<?> entityType);
	/**
	 * 更新指定的表记录
	 */
	void update(Object entity);
	/**
	 * 更新指定的表记录行对应的列名
	 */
	void update(Object entity, String... updateColumnNames);
	/**
	 * 更新查询条件获取的对应的表记录行对应的列名
	 */
	void update(Object entity, WhereBuilder whereBuilder, String... updateColumnNames);
	/**
	 * 更新多个表记录行对应的列名
	 */
	void updateAll(List<?> entities, String... updateColumnNames);
	/**
	 * 更新符合查询条件的对应的表记录行对应的列名
	 */
	void updateAll(List<?> entities, WhereBuilder whereBuilder, String... updateColumnNames);
	/**
	 * 执行一条数据库语句
	 */
	void execNonQuery(String sql);

	/**
	 * 执行sql，这个方法呢，有可能返回数据，根据clazz判断具体类型
	 */
	 <T> List<T> execute(Class<T> clazz,String sql);
}
