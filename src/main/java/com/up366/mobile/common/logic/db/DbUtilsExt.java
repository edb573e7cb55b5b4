/*
 * Runs a raw SQL query and turns each row into a new instance of a class by calling its public
 * setters. For each query, getFiledTypeMap builds a lookup keyed by the column name that
 * formatDbName derives from each setter. The lookup holds the formatType code and the setter
 * Method. getEntity then reads each non-null column with the matching Cursor getter and invokes
 * the setter. Result classes therefore need a public no-argument constructor and setters named
 * after the columns.
 */
package com.up366.mobile.common.logic.db;

import android.database.Cursor;

import com.up366.common.log.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.common.util.IOUtil;
import org.xutils.ex.DbException;

public class DbUtilsExt {
    /**
     * 执行sql查询，通过setter方法把每行结果填充到实体中
     */
    public static <T> List<T> findBySql(DbManager manager, Class<T> entityType, String sql) {
        // Always returned. It is empty when the cursor is null or the query fails, and holds the
        // rows read before any failure inside the loop.
        List<T> result = new ArrayList<T>();
        try {
            Cursor cursor = manager.execQuery(sql);
            if (cursor != null) {
                // Reflection runs once per query, not once per row.
                Map[] map = getFiledTypeMap(entityType);
                try {
                    while (cursor.moveToNext()) {
                        T entity = getEntity(cursor, entityType, map);
                        result.add(entity);
                    }
                } catch (Throwable e) {
                    // Wrapping sends row errors to the outer catch for logging, and finally closes
                    // the cursor on every path.
                    throw new DbException(e);
                } finally {
                    IOUtil.closeQuietly(cursor);
                }
            }
        } catch (DbException e) {
            Logger.error(e.getMessage(), e);
        }

        return result;
    }

    /**
     * Columns that are NULL in SQL are skipped, so their fields keep the values set by the
     * no-argument constructor. Returns null instead of an entity if construction or a setter call
     * throws.
     */
    private static <T> T getEntity(final Cursor cursor, Class<T> entityType, Map[] map) {
        try {
            int columnCount = cursor.getColumnCount();
            final T entity = entityType.newInstance();
            for (int i = 0; i < columnCount; ++i) {
                if (cursor.isNull(i)) continue;
                String columnName = cursor.getColumnName(i);
                Integer type = (Integer) map[0].get(columnName);
                // A column with no matching setter has no entry, so it becomes type 0 and is
                // logged and skipped.
                type = type == null ? 0 : type;
                Object value = null;
                switch (type) {
                    case 1://String.class
                        value = cursor.getString(i);
                        break;
                    case 2://Short.class
                        value = cursor.getShort(i);
                        break;
                    case 3://Integer.class
                        value = cursor.getInt(i);
                        break;
                    case 4://Long.class
                        value = cursor.getLong(i);
                        break;
                    case 5://Double.class
                        value = cursor.getDouble(i);
                        break;
                    case 6://Float.class:
                        value = cursor.getFloat(i);
                        break;
                    case 7://Boolean.class
                        // Only a stored 1 reads as true; 0, 2 or -1 read as false.
                        value = cursor.getInt(i) == 1;
                        break;
                    case 0://unknown
                        Logger.error("unknown type at columnName : " + columnName + " table : " + entityType.getSimpleName());
                        continue;
                    default:
                        break;
                }
                Method m = (Method) map[1].get(columnName);
                m.invoke(entity, value);
            }
            return entity;
        } catch (Throwable e) {
            Logger.error(e.getMessage(), e);
            return null;
        }
    }

    /**
     * getMethods lists public methods, inherited ones included, and any one-argument method
     * starting with "set" counts. For example, setTotalScore(int) gives key "total_score" with
     * type 3. Index 0 holds type codes and index 1 holds setters.
     */
    private static Map[] getFiledTypeMap(Class<?> cls) {
        Map[] result = new Map[2];
        Map<String, Integer> filedTypeMap = new HashMap<String, Integer>();
        Map<String, Method> filedMethodMap = new HashMap<String, Method>();
        Method[] methods = cls.getMethods();
        for (Method m : methods) {
            Class<?>[] cs = m.getParameterTypes();
            if (cs.length == 1) {
                String mn = m.getName();
                if (mn.startsWith("set")) {
                    mn = mn.substring(3);
                    String columnName = formatDbName(mn);
                    Class<?> classType = cs[0];
                    Integer type = formatType(classType);
                    filedTypeMap.put(columnName, type);
                    filedMethodMap.put(columnName, m);
                }
            }
        }
        result[0] = filedTypeMap;
        result[1] = filedMethodMap;
        return result;
    }

    /**
     * Wrapper classes match by identity and primitives by simple name, so int and Integer both
     * give 3. Any other type, such as Date, gives 0, which makes getEntity skip that column.
     */
    private static Integer formatType(Class<?> clz) {
        if (clz == String.class || "string".equals(clz.getSimpleName()))
            return 1;

        if (clz == Short.class || "short".equals(clz.getSimpleName()))
            return 2;

        if (clz == Integer.class || "int".equals(clz.getSimpleName()))
            return 3;

        if (clz == Long.class || "long".equals(clz.getSimpleName()))
            return 4;

        if (clz == Double.class || "double".equals(clz.getSimpleName()))
            return 5;

        if (clz == Float.class || "float".equals(clz.getSimpleName()))
            return 6;

        if (clz == Boolean.class || "boolean".equals(clz.getSimpleName()))
            return 7;

        //unknown
        Logger.warn("non basic type ... " + clz.getName());
        return 0;
    }

    // 驼峰命名转为下划线小写，如 BeginTime -> begin_time
    private static String formatDbName(String name) {
        // Tracing "BeginTime": B at index 0 becomes b with no underscore, and T at index 5 becomes
        // _t, giving begin_time. Only ASCII capitals A–Z are changed, and adding 32 gives their
        // lowercase form. Digits and other characters pass through unchanged.
        StringBuilder buf = new StringBuilder();
        char[] arr = name.toCharArray();

        for (int i = 0; i < name.length(); ++i) {
            int temp = arr[i];
            int sc = 32;
            if (temp >= 65 && temp <= 90) {
                if (i == 0) {
                    buf.append((char) (temp + sc));
                } else {
                    buf.append(("_" + (char) (temp + sc)));
                }
            } else {
                buf.append((char) temp);
            }
        }

        return buf.toString();
    }
}
