/* Stand-in for xUtils 2's Selector: SELECT * FROM an entity's table, with WHERE, ORDER BY and LIMIT. */
package com.lidroid.xutils.db.sqlite;

import com.lidroid.xutils.db.table.TableUtils;

import java.util.List;

public class Selector {
    private final Class<?> entityType;
    private final WhereBuilder where = new WhereBuilder();
    private String orderBy;
    private int limit;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String column, String op, Object value) {
        where.add(column, op, value);
        return this;
    }

    public Selector and(WhereBuilder other) {
        where.and(other);
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        // Each call replaces the earlier sort in this stub, unlike xUtils 2, whose Selector adds
        // each orderBy column to a list that ORDER BY joins.
        orderBy = '"' + column + '"' + (desc ? " DESC" : "");
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    /** The values for the ?s of toString(), in order. */
    public List<Object> getArgs() {
        return where.getArgs();
    }

    @Override
    public String toString() {
        StringBuilder sql = new StringBuilder("SELECT * FROM \"")
                .append(TableUtils.getTableName(entityType)).append('"');
        if (where.toString().length() > 0) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit > 0) {
            sql.append(" LIMIT ").append(limit);
        }
        return sql.toString();
    }
}
