package id.web.harimurti.hadits4m.muslim.en;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
