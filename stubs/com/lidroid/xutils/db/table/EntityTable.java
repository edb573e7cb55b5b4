// Stand-in for xUtils 2 (not served): how DbUtils maps an entity class to a table. The table is
// @Table(name) or the class name with '.' -> '_'; the columns are the fields of the class and its
// superclasses (up to the java./android. classes) whose type has a column type, named by
// @Column(column) / @Id(column) or the field name. Static, transient, @Transient and @Finder fields
// are not columns. The id is the @Id field, else a field named "id" or "_id"; an int/long id without
// @NoAutoIncrement is numbered by SQLite.
package com.lidroid.xutils.db.table;

import android.database.Cursor;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Finder;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class EntityTable {

    private static final Map<Class<?>, EntityTable> TABLES = new HashMap<Class<?>, EntityTable>();

    public final Class<?> entityType;
    public final String tableName;
    /** The primary key, or null when the class has none. */
    public final ColumnField id;
    /** The columns other than the id. */
    public final List<ColumnField> columns;
    public final List<FinderField> finders;

    private final Constructor<?> constructor;

    public static synchronized EntityTable get(Class<?> entityType) {
        EntityTable table = TABLES.get(entityType);
        if (table == null) {
            table = new EntityTable(entityType);
            TABLES.put(entityType, table);
        }
        return table;
    }

    private EntityTable(Class<?> entityType) {
        this.entityType = entityType;
        Table table = entityType.getAnnotation(Table.class);
        this.tableName = table != null && table.name().trim().length() > 0
                ? table.name() : entityType.getName().replace('.', '_');

        List<ColumnField> cols = new ArrayList<ColumnField>();
        List<FinderField> finderFields = new ArrayList<FinderField>();
        ColumnField annotatedId = null;
        ColumnField namedId = null;
        java.util.Set<String> names = new java.util.HashSet<String>();
        for (Class<?> c = entityType; c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod)
                        || field.isAnnotationPresent(Transient.class)) {
                    continue;
                }
                Finder finder = field.getAnnotation(Finder.class);
                if (finder != null) {
                    field.setAccessible(true);
                    finderFields.add(new FinderField(field, finder.valueColumn(), finder.targetColumn()));
                    continue;
                }
                int kind = kindOf(field.getType());
                if (kind == KIND_NONE) {
                    continue;
                }
                field.setAccessible(true);
                Id idAnnotation = field.getAnnotation(Id.class);
                Column column = field.getAnnotation(Column.class);
                String name = field.getName();
                if (idAnnotation != null && idAnnotation.column().trim().length() > 0) {
                    name = idAnnotation.column();
                } else if (column != null && column.column().trim().length() > 0) {
                    name = column.column();
                }
                if (!names.add(name)) {
                    continue; // a subclass field of the same column name wins
                }
                boolean integral = kind == KIND_INT || kind == KIND_LONG;
                boolean autoIncrement = integral && !field.isAnnotationPresent(NoAutoIncrement.class);
                ColumnField cf = new ColumnField(field, name, kind, autoIncrement);
                if (idAnnotation != null) {
                    if (annotatedId == null) {
                        annotatedId = cf;
                        continue;
                    }
                } else if (namedId == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                    namedId = cf;
                }
                cols.add(cf);
            }
        }
        ColumnField idField = annotatedId != null ? annotatedId : namedId;
        if (idField != null && idField == namedId) {
            cols.remove(namedId);
        }
        this.id = idField;
        this.columns = Collections.unmodifiableList(cols);
        this.finders = Collections.unmodifiableList(finderFields);

        Constructor<?> ctor = null;
        try {
            ctor = entityType.getDeclaredConstructor();
            ctor.setAccessible(true);
        } catch (NoSuchMethodException e) {
            // An entity without a no-arg constructor can be stored but not loaded.
        }
        this.constructor = ctor;
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    /** The id followed by the other columns. */
    public List<ColumnField> allColumns() {
        List<ColumnField> all = new ArrayList<ColumnField>(columns.size() + 1);
        if (id != null) {
            all.add(id);
        }
        all.addAll(columns);
        return all;
    }

    /** The column of this name (the id included), or null. */
    public ColumnField column(String name) {
        if (id != null && id.name.equals(name)) {
            return id;
        }
        for (ColumnField c : columns) {
            if (c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    public String createTableSql() {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(tableName)).append(" (");
        boolean first = true;
        if (id != null) {
            sql.append(quote(id.name)).append(' ');
            if (id.autoIncrement) {
                sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
            } else {
                sql.append(id.sqlType()).append(" PRIMARY KEY");
            }
            first = false;
        }
        for (ColumnField c : columns) {
            if (!first) {
                sql.append(", ");
            }
            sql.append(quote(c.name)).append(' ').append(c.sqlType());
            first = false;
        }
        return sql.append(')').toString();
    }

    public Object newEntity() throws Exception {
        if (constructor == null) {
            throw new InstantiationException(entityType.getName() + " has no no-arg constructor");
        }
        return constructor.newInstance();
    }

    /** Reads the current cursor row into a new entity; columns missing from the cursor are left as they are. */
    public Object readEntity(Cursor cursor) throws Exception {
        Object entity = newEntity();
        for (ColumnField c : allColumns()) {
            int index = cursor.getColumnIndex(c.name);
            if (index >= 0) {
                c.setFromCursor(entity, cursor, index);
            }
        }
        return entity;
    }

    public static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    // Field kinds
    static final int KIND_NONE = 0;
    static final int KIND_INT = 1;
    static final int KIND_LONG = 2;
    static final int KIND_SHORT = 3;
    static final int KIND_BOOLEAN = 4;
    static final int KIND_FLOAT = 5;
    static final int KIND_DOUBLE = 6;
    static final int KIND_STRING = 7;
    static final int KIND_DATE = 8;
    static final int KIND_BYTES = 9;

    /**
     * Fields of type char, Character, byte or Byte get KIND_NONE and are not stored here, whereas
     * xUtils 2 has column converters for both.
     */
    static int kindOf(Class<?> type) {
        if (type == int.class || type == Integer.class) return KIND_INT;
        if (type == long.class || type == Long.class) return KIND_LONG;
        if (type == short.class || type == Short.class) return KIND_SHORT;
        if (type == boolean.class || type == Boolean.class) return KIND_BOOLEAN;
        if (type == float.class || type == Float.class) return KIND_FLOAT;
        if (type == double.class || type == Double.class) return KIND_DOUBLE;
        if (type == String.class) return KIND_STRING;
        if (Date.class.isAssignableFrom(type)) return KIND_DATE;
        if (type == byte[].class) return KIND_BYTES;
        return KIND_NONE;
    }

    /**
     * A value as SQLite stores it: Long for integers, booleans and dates, Double for floats,
     * String, byte[] or null.
     */
    public static Object toDbValue(Object value) {
        if (value == null || value instanceof String || value instanceof byte[]
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1L : 0L;
        }
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value.toString();
    }

    /** One stored field. */
    public static final class ColumnField {
        public final Field field;
        public final String name;
        public final boolean autoIncrement;
        final int kind;

        ColumnField(Field field, String name, int kind, boolean autoIncrement) {
            this.field = field;
            this.name = name;
            this.kind = kind;
            this.autoIncrement = autoIncrement;
        }

        String sqlType() {
            switch (kind) {
                case KIND_FLOAT:
                case KIND_DOUBLE:
                    return "REAL";
                case KIND_STRING:
                    return "TEXT";
                case KIND_BYTES:
                    return "BLOB";
                default:
                    return "INTEGER";
            }
        }

        public Object get(Object entity) throws IllegalAccessException {
            return field.get(entity);
        }

        /** The field's value as SQLite stores it. */
        public Object getDbValue(Object entity) throws IllegalAccessException {
            return toDbValue(field.get(entity));
        }

        /** True for an auto-numbered id that has no number yet (null or 0). */
        public boolean isUnsetId(Object entity) throws IllegalAccessException {
            Object value = field.get(entity);
            return value == null || ((Number) value).longValue() == 0;
        }

        /** Writes a row id given by SQLite into this (integer) field. */
        public void setRowId(Object entity, long rowId) throws IllegalAccessException {
            if (kind == KIND_INT) {
                field.set(entity, (int) rowId);
            } else {
                field.set(entity, rowId);
            }
        }

        void setFromCursor(Object entity, Cursor cursor, int index) throws IllegalAccessException {
            boolean primitive = field.getType().isPrimitive();
            if (cursor.isNull(index)) {
                if (!primitive) {
                    field.set(entity, null);
                }
                return;
            }
            Object value;
            switch (kind) {
                case KIND_INT:
                    value = cursor.getInt(index);
                    break;
                case KIND_LONG:
                    value = cursor.getLong(index);
                    break;
                case KIND_SHORT:
                    value = cursor.getShort(index);
                    break;
                case KIND_BOOLEAN:
                    value = cursor.getInt(index) == 1;
                    break;
                case KIND_FLOAT:
                    value = cursor.getFloat(index);
                    break;
                case KIND_DOUBLE:
                    value = cursor.getDouble(index);
                    break;
                case KIND_STRING:
                    value = cursor.getString(index);
                    break;
                case KIND_DATE:
                    value = newDate(field.getType(), cursor.getLong(index));
                    break;
                case KIND_BYTES:
                    value = cursor.getBlob(index);
                    break;
                default:
                    return;
            }
            field.set(entity, value);
        }

        private static Object newDate(Class<?> type, long time) {
            if (type == Date.class) {
                return new Date(time);
            }
            try {
                return type.getConstructor(long.class).newInstance(time);
            } catch (Exception e) {
                return new Date(time);
            }
        }
    }

    /** A @Finder field: filled with the rows of its element type whose targetColumn equals valueColumn. */
    public static final class FinderField {
        public final Field field;
        public final String valueColumn;
        public final String targetColumn;

        FinderField(Field field, String valueColumn, String targetColumn) {
            this.field = field;
            this.valueColumn = valueColumn;
            this.targetColumn = targetColumn;
        }

        public boolean isList() {
            return List.class.isAssignableFrom(field.getType());
        }

        /** The entity type of the rows: the list's element type, or the field type. */
        public Class<?> targetType() {
            if (!isList()) {
                return field.getType();
            }
            Type generic = field.getGenericType();
            if (generic instanceof ParameterizedType) {
                Type arg = ((ParameterizedType) generic).getActualTypeArguments()[0];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
            }
            return null;
        }
    }
}
