package renrotor.vpn;

/**
 * 自动生成的构建配置类。
 * 包含应用的构建信息。
 */
public final class BuildConfig {
  // 当前构建类型（release/debug）
  public static final String BUILD_TYPE = "release";
  // 是否为调试模式
  public static final boolean DEBUG = false;

  // 应用包名
  public static final String APPLICATION_ID = "renrotor.vpn";
  // 版本号
  public static final int VERSION_CODE = 10;
  // 版本名称
  public static final String VERSION_NAME = "0.12";
}
