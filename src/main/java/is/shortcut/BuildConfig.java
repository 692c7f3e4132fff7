package is.shortcut;

public final class BuildConfig {
  public static final String APPLICATION_ID = "com.selvirex.firelauncher";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prodLauncher";
  public static final String FLAVOR_mode = "prod";
  public static final String FLAVOR_product = "launcher";
  public static final boolean DEBUG = false;

  public static final int VERSION_CODE = 20504000;
  public static final String VERSION_NAME = "2.05.04";

  public static final boolean IS_END_USER_BUILD = true;
  public static final boolean IS_LIBRARY = false;
  public static final boolean IS_LOCAL_API_SERVER = false;
}
