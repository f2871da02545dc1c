// Stand-in for Realm Java's io.realm.RealmQuery (Realm cannot run on the JVM): filters and sorts the
// in-memory rows of one model class, reading fields by name through reflection.
package io.realm;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private String sortField;
    private Sort sortOrder;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    // Values match with equals, so an Integer matches an int field and a String a String field.
    public RealmQuery<E> equalTo(String fieldName, String value) {
        return filter(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return filter(fieldName, v -> Objects.equals(v, value));
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return filter(fieldName, v -> Arrays.asList(values).contains(v));
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        this.sortField = fieldName;
        this.sortOrder = sortOrder;
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (Object row : Realm.rows(clazz)) {
            if (conditions.stream().allMatch(c -> c.test(row))) {
                found.add(clazz.cast(row));
            }
        }
        RealmResults<E> results = new RealmResults<>(found);
        return sortField == null ? results : results.sort(sortField, sortOrder);
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }

    private RealmQuery<E> filter(String fieldName, Predicate<Object> test) {
        conditions.add(row -> test.test(RealmResults.fieldValue(row, fieldName)));
        return this;
    }
}
