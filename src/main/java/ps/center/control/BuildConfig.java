package ps.center.control;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tm.soundtransformer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "soundtransformerXM";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "2.0";
}
