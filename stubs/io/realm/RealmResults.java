// Stand-in for Realm Java's io.realm.RealmResults (Realm cannot run on the JVM): a snapshot of the
// rows a query found; deleting a row (RealmObject.deleteFromRealm) removes it from the store.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final List<E> rows;

    RealmResults(List<E> rows) {
        this.rows = rows;
    }

    @Override
    public E get(int location) {
        return rows.get(location);
    }

    @Override
    public int size() {
        return rows.size();
    }

    // Stable sort on the field's Comparable value, nulls first when ascending (as in Realm).
    @SuppressWarnings("unchecked")
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        Comparator<Comparable<Object>> values = Comparator.nullsFirst(Comparator.naturalOrder());
        Comparator<E> byField = (a, b) -> values.compare(
                (Comparable<Object>) fieldValue(a, fieldName), (Comparable<Object>) fieldValue(b, fieldName));
        List<E> sorted = new ArrayList<>(rows);
        sorted.sort(sortOrder == Sort.DESCENDING ? byField.reversed() : byField);
        return new RealmResults<>(sorted);
    }

    static Object fieldValue(Object row, String fieldName) {
        try {
            Field field = row.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(row);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalArgumentException("Invalid field name: '" + fieldName + "'.", e);
        }
    }
}
