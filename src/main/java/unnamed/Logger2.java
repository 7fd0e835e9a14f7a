package unnamed;

public abstract class Logger2 {

    public abstract void log(String str);

    /** Picks the Android logger on Dalvik and the plain Java logger elsewhere. */
    public static Logger2 getLogger(Class cls) {
        // getProperty can return null when the VM name is unset, and equalsIgnoreCase would then
        // throw.
        return System.getProperty("java.vm.name").equalsIgnoreCase("Dalvik") ? new AndroidLogger(cls.getSimpleName()) : new StandardLogger(cls.getSimpleName());
    }
}
