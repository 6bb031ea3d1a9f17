/* Stand-in helper for the org.kymjs.aframe KJDB class used by this app: reflects an entity class into its table name, id and columns, and copies values between entities and rows. Not the library's code. */
package org.kymjs.aframe.database;

import android.database.Cursor;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.kymjs.aframe.core.KJException;
import org.kymjs.aframe.database.annotate.Id;
import org.kymjs.aframe.database.annotate.Property;
import org.kymjs.aframe.database.annotate.Table;

/**
 * Table name: {@code @Table(name)} or the binary class name with '.' replaced by '_'
 * (a nested class gives e.g. {@code com_x_Outer$Inner}). Id: the {@code @Id} field, else the
 * field named "id", else "_id". Columns: every non-static, non-transient, non-synthetic field of
 * a supported type (String, int, long, short, float, double, boolean and their boxes, Date),
 * superclass fields included; {@code @Id(column)}/{@code @Property(column)} rename a column.
 */
final class TableInfo {

	static final class Column {
		final Field field;
		final String name;
		final String sqlType;

		Column(Field field, String name, String sqlType) {
			this.field = field;
			this.name = name;
			this.sqlType = sqlType;
		}
	}

	private static final Map<Class<?>, TableInfo> CACHE = new HashMap<Class<?>, TableInfo>();

	final Class<?> type;
	final String tableName;
	final Column id;
	final List<Column> columns;
	private final Map<String, Column> byLowerName = new HashMap<String, Column>();

	private TableInfo(Class<?> type) {
		this.type = type;
		Table table = type.getAnnotation(Table.class);
		this.tableName = table != null && table.name().length() > 0 ? table.name()
				: type.getName().replace('.', '_');

		List<Column> cols = new ArrayList<Column>();
		Column annotatedId = null;
		Column namedId = null;
		Column underscoreId = null;
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
					continue;
				}
				String sqlType = sqlType(f.getType());
				if (sqlType == null) {
					continue;
				}
				String name = f.getName();
				Id idAnn = f.getAnnotation(Id.class);
				Property prop = f.getAnnotation(Property.class);
				if (idAnn != null && idAnn.column().length() > 0) {
					name = idAnn.column();
				} else if (prop != null && prop.column().length() > 0) {
					name = prop.column();
				}
				String key = name.toLowerCase(Locale.US);
				if (byLowerName.containsKey(key)) {
					continue; // a subclass field of the same name wins
				}
				f.setAccessible(true);
				Column col = new Column(f, name, sqlType);
				byLowerName.put(key, col);
				cols.add(col);
				if (idAnn != null && annotatedId == null) {
					annotatedId = col;
				} else if ("id".equals(f.getName()) && namedId == null) {
					namedId = col;
				} else if ("_id".equals(f.getName()) && underscoreId == null) {
					underscoreId = col;
				}
			}
		}
		this.id = annotatedId != null ? annotatedId : namedId != null ? namedId : underscoreId;
		this.columns = Collections.unmodifiableList(cols);
	}

	static synchronized TableInfo get(Class<?> type) {
		TableInfo info = CACHE.get(type);
		if (info == null) {
			info = new TableInfo(type);
			CACHE.put(type, info);
		}
		return info;
	}

	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == short.class || t == Short.class || t == boolean.class
				|| t == Boolean.class || t == Date.class) {
			return "INTEGER";
		}
		if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
			return "REAL";
		}
		return null;
	}

	/** True when the id is an integer kind that SQLite assigns (INTEGER PRIMARY KEY AUTOINCREMENT). */
	boolean idIsInteger() {
		if (id == null) {
			return false;
		}
		Class<?> t = id.field.getType();
		return t == int.class || t == Integer.class || t == long.class || t == Long.class;
	}

	Column requireId() {
		if (id == null) {
			throw new KJException("the class " + type.getName() + " has no id field");
		}
		return id;
	}

	Column column(String name) {
		return byLowerName.get(name.toLowerCase(Locale.US));
	}

	String columnDefinition(Column col) {
		if (col == id) {
			return quote(col.name) + (idIsInteger() ? " INTEGER PRIMARY KEY AUTOINCREMENT"
					: " " + col.sqlType + " PRIMARY KEY");
		}
		return quote(col.name) + " " + col.sqlType;
	}

	static String quote(String identifier) {
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	Object get(Object entity, Column col) {
		try {
			return col.field.get(entity);
		} catch (IllegalAccessException e) {
			throw new KJException(e.toString());
		}
	}

	/** The column's value of the entity as an SQL bind value (boolean as 1/0, Date as millis). */
	Object sqlValue(Object entity, Column col) {
		Object v = get(entity, col);
		if (v instanceof Boolean) {
			return ((Boolean) v) ? 1L : 0L;
		}
		if (v instanceof Date) {
			return ((Date) v).getTime();
		}
		return v;
	}

	Object newInstance() {
		try {
			if (type.isMemberClass() && !Modifier.isStatic(type.getModifiers())) {
				Class<?> outerType = type.getEnclosingClass();
				Constructor<?> outerCtor = outerType.getDeclaredConstructor();
				outerCtor.setAccessible(true);
				Constructor<?> ctor = type.getDeclaredConstructor(outerType);
				ctor.setAccessible(true);
				return ctor.newInstance(outerCtor.newInstance());
			}
			Constructor<?> ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			return ctor.newInstance();
		} catch (Exception e) {
			throw new KJException("cannot create " + type.getName() + ": " + e);
		}
	}

	/** Copies every cursor column that matches a field (by name, ignoring case) into the entity. */
	void fill(Object entity, Cursor cursor) {
		for (int i = 0; i < cursor.getColumnCount(); i++) {
			Column col = column(cursor.getColumnName(i));
			if (col == null) {
				continue;
			}
			Class<?> t = col.field.getType();
			boolean isNull = cursor.getType(i) == Cursor.FIELD_TYPE_NULL;
			try {
				if (isNull) {
					if (!t.isPrimitive()) {
						col.field.set(entity, null);
					}
				} else if (t == String.class) {
					col.field.set(entity, cursor.getString(i));
				} else if (t == int.class || t == Integer.class) {
					col.field.set(entity, cursor.getInt(i));
				} else if (t == long.class || t == Long.class) {
					col.field.set(entity, cursor.getLong(i));
				} else if (t == short.class || t == Short.class) {
					col.field.set(entity, cursor.getShort(i));
				} else if (t == float.class || t == Float.class) {
					col.field.set(entity, cursor.getFloat(i));
				} else if (t == double.class || t == Double.class) {
					col.field.set(entity, cursor.getDouble(i));
				} else if (t == boolean.class || t == Boolean.class) {
					col.field.set(entity, readBoolean(cursor, i));
				} else if (t == Date.class) {
					col.field.set(entity, readDate(cursor, i));
				}
			} catch (IllegalAccessException e) {
				throw new KJException(e.toString());
			}
		}
	}

	private static boolean readBoolean(Cursor cursor, int i) {
		if (cursor.getType(i) == Cursor.FIELD_TYPE_STRING) {
			String s = cursor.getString(i).trim();
			return "true".equalsIgnoreCase(s) || "1".equals(s);
		}
		return cursor.getLong(i) != 0;
	}

	private static Date readDate(Cursor cursor, int i) {
		if (cursor.getType(i) != Cursor.FIELD_TYPE_STRING) {
			return new Date(cursor.getLong(i));
		}
		String s = cursor.getString(i).trim();
		try {
			return new Date(Long.parseLong(s));
		} catch (NumberFormatException ignored) {
			// fall through to the text forms
		}
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" };
		for (String p : patterns) {
			try {
				return new SimpleDateFormat(p, Locale.US).parse(s);
			} catch (ParseException ignored) {
				// try the next form
			}
		}
		return null;
	}
}
