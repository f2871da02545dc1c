// Stand-in for Realm Java's io.realm.Realm: the real one needs its Android-only native library and
// a bytecode transformer, so this keeps every model object in one in-memory store per process.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {
    // One table per model class, in insertion order, shared by every handle.
    private static final Map<Class<?>, List<Object>> STORE = new HashMap<>();
    // As in Realm, writes outside executeTransaction throw; every caller writes inside one.
    private static final ThreadLocal<Boolean> IN_TRANSACTION = ThreadLocal.withInitial(() -> false);

    public interface Transaction {
        void execute(Realm realm);
    }

    // A new process starts with an empty store; there is nothing to configure.
    public static void init(Context context) {
        synchronized (STORE) {
            STORE.clear();
        }
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    // Writes apply at once; a transaction that throws is not rolled back.
    public void executeTransaction(Transaction transaction) {
        IN_TRANSACTION.set(true);
        try {
            transaction.execute(this);
        } finally {
            IN_TRANSACTION.set(false);
        }
    }

    public boolean isInTransaction() {
        return IN_TRANSACTION.get();
    }

    // Stores the object itself, not a copy.
    public void insert(RealmObject object) {
        checkInTransaction();
        synchronized (STORE) {
            table(object.getClass()).add(object);
        }
    }

    public void insert(Collection<? extends RealmObject> objects) {
        for (RealmObject object : objects) {
            insert(object);
        }
    }

    public void delete(Class<? extends RealmObject> clazz) {
        checkInTransaction();
        synchronized (STORE) {
            table(clazz).clear();
        }
    }

    // Reads a JSON array of objects whose keys are the model's field names.
    public <E extends RealmObject> void createAllFromJson(Class<E> clazz, InputStream inputStream) throws IOException {
        checkInTransaction();
        try (InputStreamReader reader = new InputStreamReader(inputStream, StandardCharsets.UTF_8)) {
            Object[] objects = (Object[]) new Gson().fromJson(reader, Array.newInstance(clazz, 0).getClass());
            synchronized (STORE) {
                table(clazz).addAll(Arrays.asList(objects));
            }
        }
    }

    // Handles share the store, so closing one changes nothing; callers keep using closed handles.
    @Override
    public void close() {
    }

    static List<Object> rows(Class<?> clazz) {
        synchronized (STORE) {
            return new ArrayList<>(table(clazz));
        }
    }

    static void remove(RealmObject object) {
        checkInTransaction();
        synchronized (STORE) {
            table(object.getClass()).remove(object);
        }
    }

    private static List<Object> table(Class<?> clazz) {
        return STORE.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    private static void checkInTransaction() {
        if (!IN_TRANSACTION.get()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
