package randomsource;

import io.realm.e_2;

import java.util.Random;

import nullcheck.NullChecks;

public final class StorageRandomProvider extends RandomProvider {
    public final e_2 storage = new e_2(1);

    @Override
    public final Random getRandom() {
        // The stored value is null-checked before the cast, so it must be a Random.
        Object value = this.storage.get();
        NullChecks.checkValueNotNull("implStorage.get()", value);
        return (Random) value;
    }
}
