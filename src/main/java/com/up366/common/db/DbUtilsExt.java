/*
 * Runs raw SQL through an xUtils DbUtils and turns each result row into a new instance of a
 * caller-given class by reflection. findBySql builds two maps once per query, both keyed by column
 * name and taken from the class's public one-argument set methods: one gives a type code, the
 * other the setter. getEntity then reads each non-null, known-type column with the matching Cursor
 * getter and passes the value to the setter. Failures are logged, not thrown.
 */
package com.up366.common.db;

import android.database.Cursor;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.IOUtils;
import com.lidroid.xutils.util.LogUtils;
import com.up366.common.log.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtilsExt {

    /**
     * A null cursor gives an empty list. When mapping stops with a DbException, rows already added
     * stay in the returned list, and the cursor is always closed in the finally block.
     */
    public static <T> List<T> findBySql(DbUtils dUtils, Class<T> clazz, String sql){
        List<T> results = new ArrayList<T>();
        try{
            Cursor cursor = dUtils.execQuery(sql);
            if(cursor ==null)
                return results;
            Map[] filedMap = getFiledTypeMap(clazz);
            try{
                while (cursor.moveToNext()){
                    // getEntity returns null for a row it could not map, and that null is still
                    // added, so callers may see null elements.
                    T entity = getEntity(cursor,clazz,filedMap);
                    results.add(entity);
                }
            }catch (Throwable e) {
                throw new DbException(e);
            }finally {
                IOUtils.closeQuietly(cursor);
            }
        }catch (DbException dbe){
            Logger.warn(dbe.getMessage());
        }
        return results;
    }


    /**
     * Needs an accessible no-argument constructor for newInstance, and any throwable discards the
     * whole row. Null columns are skipped, so those fields keep what the constructor set.
     */
    private static <T> T getEntity(final Cursor cursor, Class<T> entityType,Map[] filedMap){
        T entity = null;
        try {
            int columnCount = cursor.getColumnCount();
            entity = entityType.newInstance();
            for (int i = 0; i < columnCount; i++) {
                if(cursor.isNull(i))
                    continue;
                Object value = null;
                String columnName = cursor.getColumnName(i);
                // A column with no matching setter falls to unknownType and is skipped. For
                // example, column user_name matches setUserName, while a column named userName
                // matches nothing.
                Integer filedType = (Integer) filedMap[0].get(columnName);
                if(filedType==null)
                    filedType = unknownType;
                switch (filedType){
                    case IntegerType:
                        value = cursor.getInt(i);
                        break;
                    case StringType:
                        value = cursor.getString(i);
                        break;
                    case FloatType:
                        value = cursor.getFloat(i);
                        break;
                    case DoubleType:
                        value = cursor.getDouble(i);
                        break;
                    case LongType:
                        value= cursor.getLong(i);
                        break;
                    case shortType:
                        value= cursor.getShort(i);
                        break;
                    case BooleanType:
                        // Only a stored 1 becomes true; 0, 2 or -1 all become false.
                        value = cursor.getInt(i)==1;
                        break;
                    case unknownType:
                        Logger.error("unknown type at columnName : "+columnName + " table : "+entityType.getSimpleName());
                        continue;
                }
                Method md = (Method) filedMap[1].get(columnName);
                md.invoke(entity,value);
            }

        }catch (Throwable e){
            LogUtils.e(e.getMessage(), e);
            entity = null;
        }

        return entity;
    }

    /**
     * getMethods includes inherited public methods, and any one-argument method starting with set
     * counts. When two methods give the same key, the later one overwrites both map entries
     * together.
     */
    private static Map[] getFiledTypeMap(Class<?> entityType){
        Map[] result = new Map[2];
        Map<String,Integer> mapDbName = new HashMap<String, Integer>();
        Map<String,Method> mapMethod = new HashMap<String, Method>();
        String key;
        Method[] methods = entityType.getMethods();
        for(Method md : methods){
            Class<?>[] params = md.getParameterTypes();
            if(params.length ==1){
                String name = md.getName();
                if(name.startsWith("set")){
                    key=formatDbName(name.substring(3));
                    mapDbName.put(key,formatType(params[0]));
                    mapMethod.put(key,md);
                }
            }
        }
        result[0]=mapDbName;
        result[1]=mapMethod;
        return result;
    }
    /**
     * Type codes for the switch in getEntity; 0 means the column is skipped.
     */
    private final static int unknownType=0;
    private final static int StringType=1;
    private final static int shortType=2;
    private final static int IntegerType=3;
    private final static int LongType=4;
    private final static int DoubleType=5;
    private final static int FloatType=6;
    private final static int BooleanType=7;
    /**
     * Primitives are matched by simple name, so int.class and Integer.class both give IntegerType.
     * Anything else, such as Date, gives unknownType.
     */
    private static Integer formatType(Class<?> filedType){
        Integer result;
        if(filedType == String.class || "string".equals(filedType.getSimpleName()))
            result = StringType;
        else if(filedType == Short.class || "short".equals(filedType.getSimpleName()))
            result = shortType;
        else if(filedType == Integer.class || "int".equals(filedType.getSimpleName()))
            result = IntegerType;
        else if(filedType == Long.class || "long".equals(filedType.getSimpleName()))
            result = LongType;
        else if(filedType == Double.class || "double".equals(filedType.getSimpleName()))
            result = DoubleType;
        else if(filedType == Float.class || "float".equals(filedType.getSimpleName()))
            result = FloatType;
        else if(filedType == Boolean.class || "boolean".equals(filedType.getSimpleName()))
            result = BooleanType;
        else{
            Logger.warn("non basic type ... "+filedType.getName());
            result = unknownType;
        }
        return result;
    }
    /**
     * Lowercases ASCII capitals by adding 32 and puts an underscore before each one except at
     * index 0: UserName gives user_name, and URL gives u_r_l.
     */
    private static String formatDbName(String fieldName){
        StringBuilder sb = new StringBuilder();
        char[] chs = fieldName.toCharArray();
        char ch;
        for(int i=0;i<fieldName.length();i++){
            ch=chs[i];
            if(ch>='A' && ch<='Z')
                if(i==0)
                    sb.append((char)((int)ch+32));
                else
                    sb.append("_" + (char)((int)ch+32));
            else
                sb.append(ch);
        }
        return sb.toString();
    }
}
