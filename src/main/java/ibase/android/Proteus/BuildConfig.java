package ibase.android.Proteus;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ibase.android.Proteus";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "armv7";
  public static final int VERSION_CODE = 102962;
  public static final String VERSION_NAME = "2.4.3v21-70-0-1";
}
