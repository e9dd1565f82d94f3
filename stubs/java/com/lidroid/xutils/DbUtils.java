/*
 * Stand-in for xUtils 2's DbUtils: stores entities in SQLite, one table per class
 * (TableUtils.getTableName). Every non-static, non-transient field of the class and its
 * superclasses whose type SQLite can hold is a column named after the field; the primary key is
 * the @Id field, else the field named id, and an int or long key is generated unless
 * @NoAutoIncrement. Values are always bound as parameters.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.TableUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DbUtils {
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();
    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<Class<?>, Table>();

    private final SQLiteDatabase database;
    private boolean allowTransaction;

    public static class DaoConfig {
        private final Context context;
        private String dbName = "xUtils.db";
        private int dbVersion = 1;
        private DbUpgradeListener dbUpgradeListener;

        public DaoConfig(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public void setDbName(String dbName) {
            this.dbName = dbName;
        }

        public void setDbVersion(int dbVersion) {
            this.dbVersion = dbVersion;
        }

        public void setDbUpgradeListener(DbUpgradeListener dbUpgradeListener) {
            this.dbUpgradeListener = dbUpgradeListener;
        }
    }

    public interface DbUpgradeListener {
        void onUpgrade(DbUtils db, int oldVersion, int newVersion);
    }

    /** One DbUtils per database file; an upgrade listener hears version changes of an existing file. */
    public static synchronized DbUtils create(DaoConfig config) {
        File file = config.context.getDatabasePath(config.dbName);
        String path = file.getAbsolutePath();
        DbUtils db = INSTANCES.get(path);
        if (db == null || !db.database.isOpen() || !file.exists()) {
            db = new DbUtils(config);
            INSTANCES.put(path, db);
        }
        db.checkVersion(config);
        return db;
    }

    private DbUtils(DaoConfig config) {
        database = config.context.openOrCreateDatabase(config.dbName, Context.MODE_PRIVATE, null);
    }

    private void checkVersion(DaoConfig config) {
        int oldVersion = database.getVersion();
        if (oldVersion != config.dbVersion) {
            // With no upgrade listener, this stub keeps the existing tables on a version change,
            // unlike xUtils, which drops every table in the database in that case.
            if (oldVersion != 0 && config.dbUpgradeListener != null) {
                config.dbUpgradeListener.onUpgrade(this, oldVersion, config.dbVersion);
            }
            database.setVersion(config.dbVersion);
        }
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    // ---- tables ----

    private static final class Table {
        String name;
        Field id;
        boolean autoIncrement;
        final List<Field> columns = new ArrayList<Field>();
    }

    private static Table table(Class<?> type) {
        Table table = TABLES.get(type);
        if (table != null) {
            return table;
        }
        table = new Table();
        table.name = TableUtils.getTableName(type);
        Map<String, Field> fields = new LinkedHashMap<String, Field>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || sqlType(field.getType()) == null || fields.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                // Each column takes the field's own name here, unlike xUtils, which uses the name
                // given in a @Column annotation when there is one.
                fields.put(field.getName(), field);
                if (table.id == null && field.isAnnotationPresent(Id.class)) {
                    table.id = field;
                }
            }
        }
        if (table.id == null) {
            // Only a field named id is the fallback key in this stub, unlike xUtils, which also
            // accepts a field named _id.
            table.id = fields.get("id");
        }
        for (Field field : fields.values()) {
            if (field != table.id) {
                table.columns.add(field);
            }
        }
        if (table.id != null) {
            Class<?> idType = table.id.getType();
            table.autoIncrement = !table.id.isAnnotationPresent(NoAutoIncrement.class)
                    && (idType == int.class || idType == Integer.class || idType == long.class || idType == Long.class);
        }
        TABLES.put(type, table);
        return table;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == char.class || type == Character.class) {
            return "INTEGER";
        }
        // Any other type gives no column, so java.util.Date and java.sql.Date fields are not
        // stored, unlike xUtils, which stores both as INTEGER milliseconds.
        return null;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        Table table = table(entityType);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
        String separator = "";
        if (table.id != null) {
            sql.append(quote(table.id.getName())).append(table.autoIncrement
                    ? " INTEGER PRIMARY KEY AUTOINCREMENT" : " " + sqlType(table.id.getType()) + " PRIMARY KEY");
            separator = ", ";
        }
        for (Field field : table.columns) {
            sql.append(separator).append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
            separator = ", ";
        }
        execNonQuery(sql.append(')').toString());
    }

    public boolean tableIsExist(Class<?> entityType) throws DbException {
        try (Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{TableUtils.getTableName(entityType)})) {
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public void dropTable(Class<?> entityType) throws DbException {
        execNonQuery("DROP TABLE IF EXISTS " + quote(TableUtils.getTableName(entityType)));
    }

    public void execNonQuery(String sql) throws DbException {
        try {
            database.execSQL(sql);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    public Cursor execQuery(String sql) throws DbException {
        try {
            return database.rawQuery(sql, null);
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    // ---- writing ----

    public void save(Object entity) throws DbException {
        Table table = table(entity.getClass());
        createTableIfNotExist(entity.getClass());
        // The generated key is set back on the entity even by save here, unlike xUtils, where only
        // saveBindingId does that and save leaves the field unchanged.
        insert(table, entity, false);
    }

    /** Inserts an entity whose generated key is still unset, else inserts or replaces it by key. */
    public void saveOrUpdate(Object entity) throws DbException {
        Table table = table(entity.getClass());
        createTableIfNotExist(entity.getClass());
        // An auto-increment key that is already set goes through INSERT OR REPLACE here, which
        // adds a row if none has that key, unlike xUtils, which issues an UPDATE in that case and
        // so adds nothing.
        insert(table, entity, table.id != null);
    }

    public void saveOrUpdateAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        createTableIfNotExist(entities.get(0).getClass());
        beginTransaction();
        try {
            for (Object entity : entities) {
                saveOrUpdate(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    private void insert(Table table, Object entity, boolean replace) throws DbException {
        try {
            Object idValue = table.id != null ? table.id.get(entity) : null;
            boolean generate = table.autoIncrement && (idValue == null || ((Number) idValue).longValue() == 0);
            List<Field> fields = new ArrayList<Field>();
            if (table.id != null && !generate) {
                fields.add(table.id);
            }
            fields.addAll(table.columns);
            StringBuilder sql = new StringBuilder(replace && !generate ? "INSERT OR REPLACE INTO " : "INSERT INTO ")
                    .append(quote(table.name)).append(" (");
            StringBuilder values = new StringBuilder();
            for (int i = 0; i < fields.size(); i++) {
                sql.append(i == 0 ? "" : ", ").append(quote(fields.get(i).getName()));
                values.append(i == 0 ? "?" : ", ?");
            }
            sql.append(") VALUES (").append(values).append(')');
            try (SQLiteStatement statement = database.compileStatement(sql.toString())) {
                for (int i = 0; i < fields.size(); i++) {
                    bind(statement, i + 1, fields.get(i).get(entity));
                }
                long rowId = statement.executeInsert();
                if (generate) {
                    Class<?> idType = table.id.getType();
                    table.id.set(entity, idType == int.class || idType == Integer.class ? (Object) (int) rowId : (Object) rowId);
                }
            }
        } catch (IllegalAccessException | RuntimeException e) {
            throw new DbException(e);
        }
    }

    private static Object toSql(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        if (value instanceof Character) {
            return (long) (Character) value;
        }
        if (value instanceof Float || value instanceof Double) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value;
    }

    private static void bind(SQLiteProgram program, int index, Object value) {
        value = toSql(value);
        if (value == null) {
            program.bindNull(index);
        } else if (value instanceof Long) {
            program.bindLong(index, (Long) value);
        } else if (value instanceof Double) {
            program.bindDouble(index, (Double) value);
        } else if (value instanceof byte[]) {
            program.bindBlob(index, (byte[]) value);
        } else {
            program.bindString(index, value.toString());
        }
    }

    // ---- deleting ----

    public void delete(Object entity) throws DbException {
        Table table = table(entity.getClass());
        if (table.id == null) {
            throw new DbException("no id in " + entity.getClass().getName());
        }
        try {
            deleteById(entity.getClass(), table.id.get(entity));
        } catch (IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public void deleteById(Class<?> entityType, Object idValue) throws DbException {
        Table table = table(entityType);
        if (table.id == null) {
            throw new DbException("no id in " + entityType.getName());
        }
        List<Object> args = new ArrayList<Object>();
        args.add(idValue);
        delete(entityType, quote(table.id.getName()) + " = ?", args);
    }

    public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
        delete(entityType, where.toString(), where.getArgs());
    }

    public void deleteAll(List<?> entities) throws DbException {
        if (entities == null || entities.isEmpty()) {
            return;
        }
        beginTransaction();
        try {
            for (Object entity : entities) {
                delete(entity);
            }
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    private void delete(Class<?> entityType, String where, List<Object> args) throws DbException {
        if (!tableIsExist(entityType)) {
            return;
        }
        String sql = "DELETE FROM " + quote(TableUtils.getTableName(entityType)) + " WHERE " + where;
        try (SQLiteStatement statement = database.compileStatement(sql)) {
            for (int i = 0; i < args.size(); i++) {
                bind(statement, i + 1, args.get(i));
            }
            statement.executeUpdateDelete();
        } catch (RuntimeException e) {
            throw new DbException(e);
        }
    }

    // ---- reading ----

    /** All rows of the entity's table, or null if the table does not exist. */
    public <T> List<T> findAll(Class<T> entityType) throws DbException {
        return findAll(Selector.from(entityType));
    }

    /** The selected rows, or null if the table does not exist. */
    @SuppressWarnings("unchecked")
    public <T> List<T> findAll(Selector selector) throws DbException {
        Class<?> entityType = selector.getEntityType();
        if (!tableIsExist(entityType)) {
            return null;
        }
        Table table = table(entityType);
        List<Object> args = selector.getArgs();
        String[] bindArgs = new String[args.size()];
        for (int i = 0; i < bindArgs.length; i++) {
            Object value = toSql(args.get(i));
            bindArgs[i] = value == null ? null : value.toString();
        }
        List<T> result = new ArrayList<T>();
        try (Cursor cursor = database.rawQuery(selector.toString(), bindArgs)) {
            while (cursor.moveToNext()) {
                Constructor<?> constructor = entityType.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object entity = constructor.newInstance();
                if (table.id != null) {
                    read(cursor, table.id, entity);
                }
                for (Field field : table.columns) {
                    read(cursor, field, entity);
                }
                result.add((T) entity);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            throw new DbException(e);
        }
        return result;
    }

    /** The first selected row, or null. */
    public <T> T findFirst(Selector selector) throws DbException {
        List<T> rows = findAll(selector.limit(1));
        return rows == null || rows.isEmpty() ? null : rows.get(0);
    }

    private static void read(Cursor cursor, Field field, Object entity) throws IllegalAccessException {
        int index = cursor.getColumnIndex(field.getName());
        if (index < 0) {
            return;
        }
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(entity, null);
            }
            return;
        }
        Object value;
        if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == short.class || type == Short.class) {
            value = cursor.getShort(index);
        } else if (type == byte.class || type == Byte.class) {
            value = (byte) cursor.getInt(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(index) == 1;
        } else if (type == char.class || type == Character.class) {
            value = (char) cursor.getInt(index);
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(index);
        } else if (type == double.class || type == Double.class) {
            value = cursor.getDouble(index);
        } else if (type == byte[].class) {
            value = cursor.getBlob(index);
        } else {
            value = cursor.getString(index);
        }
        field.set(entity, value);
    }

    // ---- transactions (only when configAllowTransaction(true)) ----

    private void beginTransaction() {
        // With transactions off, this stub locks nothing, unlike xUtils, which takes its own write
        // lock around the same writes instead.
        if (allowTransaction) {
            database.beginTransaction();
        }
    }

    private void setTransactionSuccessful() {
        if (allowTransaction) {
            database.setTransactionSuccessful();
        }
    }

    private void endTransaction() {
        if (allowTransaction) {
            database.endTransaction();
        }
    }
}
