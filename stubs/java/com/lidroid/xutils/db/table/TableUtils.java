/* Stand-in for xUtils 2's TableUtils: an entity's table is its class name with '.' replaced by '_'. */
package com.lidroid.xutils.db.table;

public class TableUtils {

    public static String getTableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }
}
