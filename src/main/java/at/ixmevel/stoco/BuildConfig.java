package at.ixmevel.stoco;

import java.util.Date;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "at.ixmevel.stoco";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 43;
  public static final String VERSION_NAME = "glassfuture 1.1";
  public static final Date buildTime;
  static {
    buildTime = new Date(1724933047056L);
  }
}
