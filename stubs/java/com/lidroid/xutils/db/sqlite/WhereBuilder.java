/*
 * Stand-in for xUtils 2's WhereBuilder: "column op ?" terms joined by AND, with their values kept
 * for binding. "==" means "=", and "= null" means IS NULL.
 */
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

public class WhereBuilder {
    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    public static WhereBuilder b(String column, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.add(column, op, value);
        return builder;
    }

    void add(String column, String op, Object value) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        op = "==".equals(op) ? "=" : op;
        sql.append('"').append(column).append('"');
        if (value == null) {
            sql.append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
        } else {
            sql.append(' ').append(op).append(" ?");
            args.add(value);
        }
    }

    WhereBuilder and(WhereBuilder other) {
        if (sql.length() > 0) {
            sql.append(" AND ");
        }
        sql.append('(').append(other.sql).append(')');
        args.addAll(other.args);
        return this;
    }

    /** The values for the ?s, in order. */
    public List<Object> getArgs() {
        return args;
    }

    @Override
    public String toString() {
        return sql.toString();
    }
}
