package randomsource;

import java.util.Random;

import platform.PlatformDefaults;

public abstract class RandomProvider {
    /**
     * Created once when the class initializes, from PlatformDefaults.
     */
    public static final RandomProvider DEFAULT = PlatformDefaults.implementations.defaultRandom();

    public abstract Random getRandom();
}
