package ifone6.touchid.unlock;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
