package com.up366.ismart.common.logic.service;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;

import java.util.List;

/**
 * Common persistence operations; implementations log database errors and return null, 0 or nothing
 * instead of throwing.
 */
public interface IBaseMgr {
    /**
     * 如果表不存在则创建表
     *
     * @param clazz
     */
    public void createTableIfNotExist(Class clazz);

    /**
     * 保存或更新
     *
     * @param item
     */
    public void saveOrUpdate(Object item);

    /**
     * 保存或更新全部
     *
     * @param entities
     */
    public void saveOrUpdateAll(List<?> entities);

    /**
     * Returns the number of rows matching the selector, or 0 on error.
     */
    public int count(Selector selector);

    /**
     * 保存绑定ID
     *
     * @param entities
     */
    public void saveBindingIdAll(List<?> entities);

    /**
     * 根据主键ID查找bean对象
     *
     * @param clazz
     * @param idValue
     * @return
     */
    public <T> T findById(Class<T> clazz, Object idValue);

    /**
     * 返回第一个值
     *
     * @param selector
     * @return
     */
    public <T> T findFirst(Selector selector);

    /**
     * Returns all rows matching the selector, or null on error.
     */
    public <T> List<T> findAll(Selector selector);

    /**
     * Returns every row of the entity's table, or null on error.
     */
    public <T> List<T> findAll(Class<T> clazz);

    /**
     * 根据ID删除
     *
     * @param clazz
     * @param idValue
     */
    public void deleteById(Class<?> clazz, Object idValue);

    /**
     * 删除对象
     *
     * @param item
     */
    public void delete(Object item);

    /**
     * 删除对象
     *
     * @param entityType
     * @param whereBuilder
     */
    public void delete(Class<?> entityType, WhereBuilder whereBuilder);

    /**
     * 删除多个对象
     *
     * @param entities
     */
    public void deleteAll(List<?> entities);

    /**
     * 删除表中所有数据，保留表结构
     *
     * @param clazz
     */
    public void deleteAll(Class<?> clazz);

    /**
     * 更新对象,实际上是更新除ID外的所有值
     *
     * @param item
     */
    public void update(Object item);

    /**
     * Updates only the named columns of the item.
     */
    void update(Object item, String... updateColumnNames);

    /**
     * 更新对象
     *
     * @param item
     * @param whereBuilder
     * @param updateColumnNames
     */
    public void update(Object item, WhereBuilder whereBuilder, String... updateColumnNames);

    /**
     * 批量更新
     *
     * @param entities          列表
     * @param updateColumnNames 要更新的字段名称
     */
    public void updateAll(List<?> entities, String... updateColumnNames);

    /**
     * 批量更新
     *
     * @param entities          列表
     * @param whereBuilder      过滤器
     * @param updateColumnNames 要更新的字段名称
     */
    public void updateAll(List<?> entities, WhereBuilder whereBuilder, String... updateColumnNames);

    /**
     * 执行自定义SQL
     *
     * @param clazz
     * @param sql
     * @return
     */
    public <T> List<T> execute(Class<T> clazz, String sql);

}
