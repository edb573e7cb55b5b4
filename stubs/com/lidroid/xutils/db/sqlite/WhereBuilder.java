// Stand-in for xUtils 2 (not served): a WHERE clause of "column op value" terms joined by AND, whose
// values are bound as parameters. Operators: =, ==, !=, <>, <, >, <=, >=, like, in (an array or an
// Iterable of values); "= null" / "!= null" become IS NULL / IS NOT NULL.
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.EntityTable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class WhereBuilder {

    private static final Set<String> OPERATORS = new HashSet<String>(Arrays.asList(
            "=", "==", "!=", "<>", "<", ">", "<=", ">=", "LIKE", "IN"));

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.appendTerm(null, columnName, op, value);
        return builder;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        appendTerm(sql.length() == 0 ? null : " AND ", columnName, op, value);
        return this;
    }

    private void appendTerm(String conj, String columnName, String op, Object value) {
        String operator = op == null ? "" : op.trim().toUpperCase(Locale.US);
        // Any other operator, BETWEEN among them, throws here, whereas xUtils 2 handles BETWEEN
        // and writes any other operator into the SQL as given.
        if (!OPERATORS.contains(operator)) {
            throw new IllegalArgumentException("unsupported operator: " + op);
        }
        if (conj != null) {
            sql.append(conj);
        }
        sql.append(EntityTable.quote(columnName));
        if (value == null) {
            boolean negated = "!=".equals(operator) || "<>".equals(operator);
            sql.append(negated ? " IS NOT NULL" : " IS NULL");
        } else if ("IN".equals(operator)) {
            List<Object> values = new ArrayList<Object>();
            if (value.getClass().isArray()) {
                for (int i = 0, n = Array.getLength(value); i < n; i++) {
                    values.add(Array.get(value, i));
                }
            } else if (value instanceof Iterable) {
                for (Object v : (Iterable<?>) value) {
                    values.add(v);
                }
            } else {
                values.add(value);
            }
            sql.append(" IN (");
            for (int i = 0; i < values.size(); i++) {
                sql.append(i == 0 ? "?" : ",?");
                args.add(EntityTable.toDbValue(values.get(i)));
            }
            sql.append(')');
        } else {
            // The value is bound as a parameter here, whereas xUtils 2 writes it into the SQL
            // text.
            sql.append(' ').append(operator).append(" ?");
            args.add(EntityTable.toDbValue(value));
        }
    }

    /** The clause without the WHERE keyword; empty when there is no term. */
    public String getSql() {
        return sql.toString();
    }

    /** The values for the clause's parameters, in order. */
    public List<Object> getArgs() {
        return Collections.unmodifiableList(args);
    }
}
