/*
 * Base for table entities that supplies an integer id field, read and written by the persistence
 * layer through the getter and setter.
 */
package com.up366.logic.common.logic.dao;

/**
 * 数据表实体的基类: gives the entity an auto-increment integer id, so a subclass needs no id of its
 * own (xUtils takes a field named id as the key and looks in superclasses for columns).
 */
public class EntityBase {
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
